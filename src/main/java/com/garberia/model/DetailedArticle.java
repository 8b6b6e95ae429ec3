/*
 * Parses one article's JSON into plain fields and an ordered list of display items, each of which
 * builds its own Android view. parse fills the fields, then builds mContents as section, date and
 * title items, then the body items that Content.create makes from the contents array, then an
 * author item last, while picking one media item. Text items read their size from the app's shared
 * preferences when their view is built; they can then be zoomed in steps and written back through
 * an editor the caller supplies. Image and video items report taps through listeners, and a video
 * item keeps its views so that a later setVideo can fill them.
 */
package com.garberia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garberia.R;

import fr.obdelor.images.SoftImagesManager;
import fr.obdelor.webservices.model.JSONParsable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed article; every getter returns null or zero until parse has run with a non-null
 * object.
 */
public class DetailedArticle implements JSONParsable {
	
	private static final String KEY_ARTICLE = "article";
	private static final String KEY_DATE = "date";
	private static final String KEY_EDIT_DATE = "edit_date";
	private static final String KEY_TITLE = "title";
	private static final String KEY_AUTHOR = "author";
	private static final String KEY_SECTION = "section";
	private static final String KEY_SUBSECTION = "subsection";
	private static final String KEY_SUBHEADING = "subheading";
	private static final String KEY_KEYWORDS = "keywords";
	private static final String KEY_SHORT_URL = "short_url";
	private static final String KEY_CONTENTS = "contents";
	
	private int mArticle;
	private Date mDate;
	private Date mEditDate;
	private String mTitle;
	private String mAuthor;
	private String mSection;
	private String mSubsection;
	private String mSubheading;
	private String mKeywords;
	private String mShortUrl;
	private ArrayList<Content> mContents;
	
	/**
	 * The item that represents the article's media, chosen during parse from the body items: the
	 * first video if any exists, otherwise the first image, otherwise null.
	 */
	private Content mMediaContent;
	
	@Override
	public void parse(JSONObject json) {
		// A null object leaves every field untouched, so getContents stays null and callers must
		// check for it.
		if (json != null) {
			mArticle = json.optInt(KEY_ARTICLE);
			// The JSON holds seconds and Date wants milliseconds, so 1000 becomes 1,000,000; a
			// missing key reads as 0, which gives the epoch rather than null.
			mDate = new Date(json.optLong(KEY_DATE) * 1000);
			mEditDate = new Date(json.optLong(KEY_EDIT_DATE) * 1000);
			// unescapeHtml turns entities such as &amp; back into plain characters before the text
			// is shown.
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mAuthor = StringEscapeUtils.unescapeHtml(json.optString(KEY_AUTHOR));
			mSection = StringEscapeUtils.unescapeHtml(json.optString(KEY_SECTION));
			mSubsection = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUBSECTION));
			mSubheading = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUBHEADING));
			mKeywords = StringEscapeUtils.unescapeHtml(json.optString(KEY_KEYWORDS));
			// The short URL is kept as sent, without HTML unescaping.
			mShortUrl = json.optString(KEY_SHORT_URL);
			
			JSONArray contents = json.optJSONArray(KEY_CONTENTS);
			// A fresh list is built on each parse; the header items are added first, so they
			// always come before the body items.
			mContents = new ArrayList<Content>();
			
			// optString returns an empty string rather than null for a missing key, so this
			// section item is added even when the key is absent.
			if (mSection != null) {
				SectionContent sectionContent = new SectionContent();
				sectionContent.setText(mSection);
				
				mContents.add(sectionContent);
			}
			
			// mDate was just constructed, so the date item is always added.
			if (mDate != null) {
				DateContent dateContent = new DateContent();
				dateContent.setDate(mDate);
				
				mContents.add(dateContent);
			}
			
			if (mTitle != null) {
				TitleContent titleContent = new TitleContent();
				titleContent.setText(mTitle);
				
				mContents.add(titleContent);
			}
			
			// Without a contents array the list holds only the section, date, title and author
			// items.
			if (contents != null) {
				int length = contents.length();
				Content content;
				for (int index = 0; index < length; index++) {
					try {
						// getJSONObject throws if an entry is not an object; the empty catch below
						// then skips that entry and the loop goes on with the next one.
						content = Content.create(this, contents.getJSONObject(index));
						if (content != null) {
							// A video takes precedence over an image as the article's media content
							if (content instanceof VideoContent) {
								// For body items image, video, video the first video replaces the
								// image and the second video is ignored, because the check fails
								// once a video is held.
								if (mMediaContent == null || !(mMediaContent instanceof VideoContent)) {
									mMediaContent = content;
								}
							} else if (content instanceof ImageContent && mMediaContent == null) {
								mMediaContent = content;
							}
							
							// Media items stay in the list as well as being stored in
							// mMediaContent.
							mContents.add(content);
						}
					} catch (JSONException exception) {}
				}
			}
			
			// As with the section, this is true even when the key is missing, so the author item
			// always closes the list.
			if (mAuthor != null) {
				AuthorContent authorContent = new AuthorContent();
				authorContent.setText("Auteur(s) : " + mAuthor);
				
				mContents.add(authorContent);
			}
		}
	}

	public int getArticle() {
		return mArticle;
	}
	
	public Date getDate() {
		return mDate;
	}
	
	public Date getEditDate() {
		return mEditDate;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public String getAuthor() {
		return mAuthor;
	}
	
	public String getSection() {
		return mSection;
	}
	
	public String getSubsection() {
		return mSubsection;
	}
	
	public String getSubheading() {
		return mSubheading;
	}
	
	public String getKeywords() {
		return mKeywords;
	}
	
	public String getShortUrl() {
		return mShortUrl;
	}

	public ArrayList<Content> getContents() {
		return mContents;
	}
	
	public Content getMediaContent() {
		return mMediaContent;
	}

	/**
	 * Base type for every display item; create maps the JSON "type" value to a concrete inner item
	 * bound to the given article.
	 */
	public abstract static class Content implements JSONParsable {
		
		private static final String KEY_TYPE = "type";
		protected static final String KEY_ELEMENT = "element";
		
		private static final String KEY_TYPE_CHAPO = "chapo";
		private static final String KEY_TYPE_NEW_PAGE = "newpage";
		private static final String KEY_TYPE_INTERTITRE = "intertitre";
		private static final String KEY_TYPE_PARAGRAPHE = "paragraphe";
		private static final String KEY_TYPE_ENCADRE = "encadre";
		private static final String KEY_TYPE_IMAGE = "image";
		private static final String KEY_TYPE_VIDEO = "video";
		
		/**
		 * Returns null for an unknown type, and also for the encadre and image types when their
		 * element object is missing, so callers must check the result.
		 */
		public static Content create(DetailedArticle article, JSONObject json) {
			Content content = null;
			String type = json.optString(KEY_TYPE);
			if (type.equals(KEY_TYPE_CHAPO)) {
				content = article.new ChapoContent();
				content.parse(json);
			} else if (type.equals(KEY_TYPE_NEW_PAGE)) {
				content = article.new NewPageContent();
				content.parse(json);
			} else if (type.equals(KEY_TYPE_INTERTITRE)) {
				content = article.new IntertitreContent();
				content.parse(json);
			} else if (type.equals(KEY_TYPE_PARAGRAPHE)) {
				content = article.new ParagrapheContent();
				content.parse(json);
			} else if (type.equals(KEY_TYPE_ENCADRE)) {
				// The encadre and image types are parsed from the nested element object, not from
				// the outer item.
				json = json.optJSONObject(KEY_ELEMENT);
				if (json != null) {
					content = article.new EncadreContent();
					content.parse(json);
				}
			} else if (type.equals(KEY_TYPE_IMAGE)) {
				json = json.optJSONObject(KEY_ELEMENT);
				if (json != null) {
					content = article.new ImageContent();
					content.parse(json);
				}
			} else if (type.equals(KEY_TYPE_VIDEO)) {
				// A video item parses the outer object, because its element value is read as a
				// plain string identifier.
				content = article.new VideoContent();
				content.parse(json);
			}
			
			return content;
		}
		
		/**
		 * True only for VideoContent and ImageContent, the same two types that parse can pick as
		 * media content.
		 */
		public boolean isMediaContent() {
			return (this instanceof VideoContent || this instanceof ImageContent);
		}

		public abstract View getView(Context context);
		
		/**
		 * The default gives no button; ImageContent and VideoContent override it to build a
		 * tappable row.
		 */
		public View getButton(Context context) {
			return null;
		}
		
	}
	
	/**
	 * A text item whose size, in scaled pixels, is loaded from preferences when its view is built
	 * and can then be changed within bounds and saved.
	 */
	public abstract class TextContent extends Content {
		
		protected String mText;
		/**
		 * The current size in sp; it is only meaningful after getView has loaded it.
		 */
		protected int mTextSize;
		protected int mMinTextSize;
		protected int mMaxTextSize;
		protected int mTextSizeStep;
		protected boolean mCanChangeTextSize;
		
		@Override
		public void parse(JSONObject json) {
			mText = StringEscapeUtils.unescapeHtml(json.optString(KEY_ELEMENT));
		}
		
		@Override
		public View getView(Context context) {
			// The size and all limits are reset on each getView, so setMinTextSize,
			// setMaxTextSize, setTextSizeStep and setCanChangeTextSize take effect only if called
			// after the view is built.
			mTextSize = getTextSize(context);
			mMinTextSize = 6;
			mMaxTextSize = 60;
			mTextSizeStep = 1;
			mCanChangeTextSize = true;
			
			TextView textView = new TextView(context);
			textView.setText(mText);
			setTextAppearance(textView, context.getResources());
			// The size is applied in sp units to match the value that the preference holds.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			
			return textView;
		}
		
		protected abstract int getTextSize(Context context);
		
		/**
		 * On first use the default, given in pixels, is divided by scaledDensity and saved: a
		 * 24-pixel dimension on a 1.5 scaledDensity screen stores 16. Later calls return the
		 * stored value unchanged.
		 */
		protected int getTextSizeFromPreferences(Context context, String key, int defaultValue) {
			SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
			if (!preferences.contains(key)) {
				// The default is stored in scaled pixels
				Editor editor = preferences.edit();
				editor.putInt(key, (int) (defaultValue / context.getResources().getDisplayMetrics().scaledDensity));
				editor.commit();
			}
			
			// After the write above the key exists, so defaultValue is only returned if the commit
			// did not take effect.
			return preferences.getInt(key, defaultValue);
		}
		
		protected abstract void setTextAppearance(TextView textView, Resources resources);

		public void setText(String text) {
			mText = text;
		}
		
		/**
		 * A size outside the min to max range, or any size while changes are disabled, is ignored
		 * without any signal.
		 */
		public void setTextSize(int textSize) {
			if (mCanChangeTextSize) {
				if (mMinTextSize <= textSize && textSize <= mMaxTextSize) {
					mTextSize = textSize;
				}
			}
		}
		
		/**
		 * Raising the minimum above the current size moves the size up to it: with min 6 and size
		 * 8, setMinTextSize(10) gives size 10, provided changes are enabled and 10 is not above
		 * the maximum.
		 */
		public void setMinTextSize(int textSize) {
			mMinTextSize = textSize;
			if (mTextSize < mMinTextSize) {
				setTextSize(mMinTextSize);
			}
		}
		
		/**
		 * Lowering the maximum below the current size moves the size down to it, under the same
		 * conditions as setTextSize.
		 */
		public void setMaxTextSize(int textSize) {
			mMaxTextSize = textSize;
			if (mTextSize > mMaxTextSize) {
				setTextSize(mMaxTextSize);
			}
		}
		
		public void setTextSizeStep(int textSizeStep) {
			mTextSizeStep = textSizeStep;
		}
		
		public void setCanChangeTextSize(boolean canChangeTextSize) {
			mCanChangeTextSize = canChangeTextSize;
		}
		
		/**
		 * With max 60 and step 1, a size of 59 can still grow and a size of 60 cannot.
		 */
		public boolean canZoomIn() {
			return (mCanChangeTextSize && mTextSize + mTextSizeStep <= mMaxTextSize);
		}
		
		/**
		 * Returns whether one more step is still possible after this one: from 58 with max 60 it
		 * goes to 59 and returns true, and from 59 it goes to 60 and returns false.
		 */
		public boolean zoomIn() {
			if (canZoomIn()) {
				setTextSize(mTextSize + mTextSizeStep);
				return (mTextSize + mTextSizeStep <= mMaxTextSize);
			}
			return false;
		}
		
		public boolean canZoomOut() {
			return (mCanChangeTextSize && mMinTextSize <= mTextSize - mTextSizeStep);
		}
		
		/**
		 * Mirrors zoomIn: from 8 with min 6 it goes to 7 and returns true, and from 7 it goes to 6
		 * and returns false.
		 */
		public boolean zoomOut() {
			if (canZoomOut()) {
				setTextSize(mTextSize - mTextSizeStep);
				return (mMinTextSize <= mTextSize - mTextSizeStep);
			}
			return false;
		}
		
		public boolean canChangeTextSize() {
			return mCanChangeTextSize;
		}

		/**
		 * Each subclass saves under its own preference key, so every kind of text item keeps a
		 * separate size.
		 */
		public abstract void storeTextSize(Editor editor);
		
		/**
		 * Only writes into the editor; the caller must commit or apply it for the size to persist.
		 */
		protected void storeTextSizeInPreferences(Editor editor, String key) {
			editor.putInt(key, mTextSize);
		}

	}
	
	/**
	 * Styled and sized title text, stored under its own preference key.
	 */
	public class TitleContent extends TextContent {
		
		private static final String KEY_TITLE_CONTENT_TEXT_SIZE = "title_content_text_size";

		@Override
		protected int getTextSize(Context context) {
			// The dimension resource is passed in pixels; the helper turns it into sp before
			// storing it.
			return getTextSizeFromPreferences(context, KEY_TITLE_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.title_content_text_size));
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.TitleContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.title_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.title_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.title_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.title_content_padding_bottom));
		}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_TITLE_CONTENT_TEXT_SIZE);
		}

	}
	
	/**
	 * Text is derived from a Date when the view is built, not from the JSON.
	 */
	public class DateContent extends TextContent {
		
		private static final String KEY_DATE_CONTENT_TEXT_SIZE = "date_content_text_size";
		
		private Date mDate;
		
		@Override
		public View getView(Context context) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
			// The date is formatted with a pattern from resources just before super.getView reads
			// mText, so any text set earlier is replaced.
			mText = dateFormat.format(mDate);
			
			return super.getView(context);
		}

		@Override
		protected int getTextSize(Context context) {
			return getTextSizeFromPreferences(context, KEY_DATE_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.date_content_text_size));
		}

		public void setDate(Date date) {
			mDate = date;
		}
		
		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.DateContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.date_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.date_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.date_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.date_content_padding_bottom));
		}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_DATE_CONTENT_TEXT_SIZE);
		}
		
	}
	
	/**
	 * Section heading text; parse fills it from the article's section field.
	 */
	public class SectionContent extends TextContent {
		
		private static final String KEY_SECTION_CONTENT_TEXT_SIZE = "section_content_text_size";

		@Override
		protected int getTextSize(Context context) {
			return getTextSizeFromPreferences(context, KEY_SECTION_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.section_content_text_size));
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.SectionContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.section_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.section_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.section_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.section_content_padding_bottom));
		}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_SECTION_CONTENT_TEXT_SIZE);
		}

	}
	
	/**
	 * Body paragraph text taken from the item's element value.
	 */
	public class ParagrapheContent extends TextContent {
		
		private static final String KEY_PARAGRAPHE_CONTENT_TEXT_SIZE = "paragraphe_content_text_size";

		@Override
		protected int getTextSize(Context context) {
			return getTextSizeFromPreferences(context, KEY_PARAGRAPHE_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.paragraphe_content_text_size));
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.ParagrapheContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.paragraphe_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.paragraphe_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.paragraphe_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.paragraphe_content_padding_bottom));
		}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_PARAGRAPHE_CONTENT_TEXT_SIZE);
		}

	}
	
	/**
	 * Intertitre text taken from the item's element value, with its own style and padding.
	 */
	public class IntertitreContent extends TextContent {

		private static final String KEY_INTERTITRE_CONTENT_TEXT_SIZE = "intertitre_content_text_size";

		@Override
		protected int getTextSize(Context context) {
			return getTextSizeFromPreferences(context, KEY_INTERTITRE_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.intertitre_content_text_size));
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.IntertitreContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.intertitre_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.intertitre_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.intertitre_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.intertitre_content_padding_bottom));
		}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_INTERTITRE_CONTENT_TEXT_SIZE);
		}
		
	}
	
	/**
	 * Text item for the newpage type, with no style and no padding of its own.
	 */
	public class NewPageContent extends TextContent {

		private static final String KEY_NEW_PAGE_CONTENT_TEXT_SIZE = "new_page_content_text_size";

		@Override
		protected int getTextSize(Context context) {
			// With a default of 0, the first stored size is 0 sp, and it stays so until a zoom
			// step or a saved value changes it.
			return getTextSizeFromPreferences(context, KEY_NEW_PAGE_CONTENT_TEXT_SIZE, 0);
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_NEW_PAGE_CONTENT_TEXT_SIZE);
		}

	}
	
	/**
	 * Chapo text taken from the item's element value.
	 */
	public class ChapoContent extends TextContent {

		private static final String KEY_CHAPO_CONTENT_TEXT_SIZE = "chapo_content_text_size";

		@Override
		protected int getTextSize(Context context) {
			return getTextSizeFromPreferences(context, KEY_CHAPO_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.chapo_content_text_size));
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.ChapoContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.chapo_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.chapo_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.chapo_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.chapo_content_padding_bottom));
		}

		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_CHAPO_CONTENT_TEXT_SIZE);
		}

	}
	
	/**
	 * Author line; parse gives it its prefixed text.
	 */
	public class AuthorContent extends TextContent {

		private static final String KEY_AUTHOR_CONTENT_TEXT_SIZE = "author_content_text_size";
		
		@Override
		protected int getTextSize(Context context) {
			return getTextSizeFromPreferences(context, KEY_AUTHOR_CONTENT_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.author_content_text_size));
		}

		@Override
		protected void setTextAppearance(TextView textView, Resources resources) {
			textView.setTextAppearance(textView.getContext(), R.style.AuthorContent);
			textView.setPadding(resources.getDimensionPixelSize(R.dimen.author_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.author_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.author_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.author_content_padding_bottom));
		}
		
		@Override
		public void storeTextSize(Editor editor) {
			storeTextSizeInPreferences(editor, KEY_AUTHOR_CONTENT_TEXT_SIZE);
		}
		
	}
	
	/**
	 * Keeps no data and getView returns null, so code that lays out the item list must accept a
	 * null view.
	 */
	public class EncadreContent extends Content {

		@Override
		public void parse(JSONObject json) {
		}

		@Override
		public View getView(Context context) {
			return null;
		}

	}
	
	/**
	 * An image item whose URL, texts and size come from the nested element object; it is shown as
	 * a fixed-height cropped view or as a tappable row.
	 */
	public class ImageContent extends Content {
		
		private static final String KEY_URL = "image_url";
		private static final String KEY_TITLE = "image_title";
		private static final String KEY_CAPTION = "image_caption";
		private static final String KEY_COPYRIGHT = "image_copyright";
		private static final String KEY_WIDTH = "image_width";
		private static final String KEY_HEIGHT = "image_height";
		
		private String mUrl;
		private String mTitle;
		private String mCaption;
		private String mCopyright;
		private int mWidth;
		private int mHeight;
		
		/**
		 * Receives the image URL when the row from getButton is tapped.
		 */
		private OnDisplayImageListener mListener;
		
		@Override
		public void parse(JSONObject json) {
			mUrl = json.optString(KEY_URL);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mCaption = StringEscapeUtils.unescapeHtml(json.optString(KEY_CAPTION));
			mCopyright = StringEscapeUtils.unescapeHtml(json.optString(KEY_COPYRIGHT));
			// getInt reads numbers and numeric strings; if either key fails, both values are read
			// again by parsing their text.
			try {
				mWidth = json.getInt(KEY_WIDTH);
				mHeight = json.getInt(KEY_HEIGHT);
			} catch (JSONException exception) {
				// If parsing also fails, width and height keep whatever was assigned before, which
				// is zero for a fresh item.
				try {
					mWidth = Integer.parseInt(json.optString(KEY_WIDTH));
					mHeight = Integer.parseInt(json.optString(KEY_HEIGHT));
				} catch (NumberFormatException secondException) {}
			}
		}
		
		public void setOnDisplayImageListener(OnDisplayImageListener listener) {
			mListener = listener;
		}

		@Override
		public View getView(Context context) {
			ImageView imageView = new ImageView(context);
			// Full width and a fixed height from resources; CENTER_CROP fills that box and cuts
			// off the overflow.
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.image_content_height)));
			imageView.setBackgroundResource(R.drawable.media_default_image);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			
			// The bitmap comes from SoftImagesManager for this view and URL, over the default
			// background set above.
			imageView.setImageBitmap(SoftImagesManager.getInstance().get(imageView, mUrl));
			
			return imageView;
		}

		@Override
		public View getButton(Context context) {
			Resources resources = context.getResources();
			
			LinearLayout buttonLayout = new LinearLayout(context);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setClickable(true);
			layout.setBackgroundDrawable(resources.getDrawable(R.integer.btn_media_content));
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no listener set, taps do nothing.
					if (mListener != null) {
						mListener.onDisplay(mUrl);
					}
				}
				
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(resources.getDimensionPixelSize(R.dimen.image_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.image_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.image_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.image_content_padding_bottom));
			buttonLayout.addView(layout, params);
			
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.ic_media_image);
			layout.addView(imageView);
			
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// An empty or missing title falls back to the generic image label.
			if (mTitle != null && mTitle.length() > 0) {
				textView.setText(mTitle);
			} else {
				textView.setText(R.string.btn_image);
			}
			textView.setSingleLine();
			textView.setEllipsize(TruncateAt.END);
			textView.setTextAppearance(context, R.style.ImageContent);
			// Zero width with weight 1 lets the title take all the space left after the icon, and
			// it is cut with an ellipsis at the end.
			params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			params.setMargins(resources.getDimensionPixelSize(R.dimen.image_content_text_padding_left), 0, 0, 0);
			layout.addView(textView, params);
			
			return buttonLayout;
		}
		
	}
	
	/**
	 * A video item known at parse time only by its identifier; the Video object comes later
	 * through setVideo, and both views adapt to when it arrives.
	 */
	public class VideoContent extends Content {
		
		private String mVideoIdentifier;
		private Video mVideo;
		
		private OnPlayVideoListener mListener;
		
		/**
		 * References to the built views, kept so that setVideo can update them after they are
		 * shown.
		 */
		private ImageView mImageView;
		private TextView mTitleView;
		private Button mPlayButton;
		
		@Override
		public void parse(JSONObject json) {
			mVideoIdentifier = json.optString(KEY_ELEMENT);
		}
		
		public void setOnPlayVideoListener(OnPlayVideoListener listener) {
			mListener = listener;
		}

		@Override
		public View getView(Context context) {
			Resources resources = context.getResources();
			
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.video_content_height)));
			
			mImageView = new ImageView(context);
			mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			mImageView.setBackgroundResource(R.drawable.media_default_image);
			mImageView.setScaleType(ScaleType.CENTER_CROP);
			// Without a video yet, only the default background shows until setVideo loads the
			// preview image.
			if (mVideo != null) {
				mImageView.setImageBitmap(SoftImagesManager.getInstance().get(mImageView, mVideo.getImageUrl()));
			}
			frameLayout.addView(mImageView);
			
			ImageView playImageView = new ImageView(context);
			playImageView.setImageResource(R.drawable.btn_play);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = resources.getDimensionPixelSize(R.dimen.video_content_play_button_image_margin_left);
			params.bottomMargin = resources.getDimensionPixelSize(R.dimen.video_content_play_button_image_margin_bottom);
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			frameLayout.addView(playImageView, params);
			
			// Transparent button covering the whole view; enabled once the video is known
			mPlayButton = new Button(context);
			mPlayButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			mPlayButton.setBackgroundResource(android.R.color.transparent);
			if (mVideo == null) {
				mPlayButton.setEnabled(false);
			}
			// The listener gets mVideo, and the button stays disabled while it is null, so this
			// only fires after a video is known.
			mPlayButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onPlay(mVideo);
					}
				}
				
			});
			// Added last so that it lies on top of the image and the play icon and receives the
			// taps.
			frameLayout.addView(mPlayButton);
			
			return frameLayout;
		}
		
		@Override
		public View getButton(Context context) {
			Resources resources = context.getResources();
			
			LinearLayout buttonLayout = new LinearLayout(context);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setClickable(true);
			layout.setBackgroundDrawable(resources.getDrawable(R.integer.btn_media_content));
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the view's button, this row stays clickable, so the null video is
					// checked here instead.
					if (mVideo != null) {
						if (mListener != null) {
							mListener.onPlay(mVideo);
						}
					}
				}
				
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(resources.getDimensionPixelSize(R.dimen.image_content_padding_left),
					resources.getDimensionPixelSize(R.dimen.image_content_padding_top),
					resources.getDimensionPixelSize(R.dimen.image_content_padding_right),
					resources.getDimensionPixelSize(R.dimen.image_content_padding_bottom));
			buttonLayout.addView(layout, params);
			
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.ic_media_video);
			layout.addView(imageView);
			
			mTitleView = new TextView(context);
			mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (mVideo != null && mVideo.getTitle() != null && mVideo.getTitle().length() > 0) {
				mTitleView.setText(mVideo.getTitle());
			} else {
				mTitleView.setText(R.string.btn_video);
			}
			mTitleView.setSingleLine();
			mTitleView.setEllipsize(TruncateAt.END);
			// The video row reuses the image row's text style.
			mTitleView.setTextAppearance(context, R.style.ImageContent);
			params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			params.setMargins(resources.getDimensionPixelSize(R.dimen.video_content_text_padding_left), 0, 0, 0);
			layout.addView(mTitleView, params);
			
			return buttonLayout;
		}
		
		/**
		 * Safe to call before or after the views exist: views built later read mVideo themselves,
		 * and views built earlier are updated here.
		 */
		public void setVideo(Video video) {
			mVideo = video;
			if (mImageView != null && mVideo != null) {
				mImageView.setImageBitmap(SoftImagesManager.getInstance().get(mImageView, mVideo.getImageUrl()));
			}
			// The title falls back to the generic video label whenever there is no video or its
			// title is empty.
			if (mTitleView != null && mVideo != null && mVideo.getTitle() != null && mVideo.getTitle().length() > 0) {
				mTitleView.setText(mVideo.getTitle());
			} else if (mTitleView != null) {
				mTitleView.setText(R.string.btn_video);
			}
			// Only enables the button; a null video leaves the button and the image as they were.
			if (mPlayButton != null && mVideo != null) {
				mPlayButton.setEnabled(true);
			}
		}
		
		public String getVideoIdentifier() {
			return mVideoIdentifier;
		}
		
	}
	
	/**
	 * Called with the image URL when an image row is tapped.
	 */
	public interface OnDisplayImageListener {
		public void onDisplay(String imageUrl);
	}
	
	/**
	 * Called with the video when a video view or row is tapped.
	 */
	public interface OnPlayVideoListener {
		public void onPlay(Video video);
	}

}
