/*
 * Shows one article fetched by its identifier. When the article request succeeds, the observer
 * stores the article, lays it out through setDetailedArticle and sets the zoom buttons' state.
 * setDetailedArticle rebuilds the linear layout from the article's contents and keeps a lead media
 * view at the top. It wires video and image contents back to onPlay and onDisplay, and starts
 * video fetches whose results the observer's GET_VIDEO case writes into the tracked video
 * contents. The zoom buttons resize text contents, save the sizes and rebuild the layout, and
 * protected hooks let a subclass cap media, show media as buttons or hide contents.
 */
package com.garberia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garberia.R;
import com.garberia.model.DetailedArticle;
import com.garberia.model.DetailedArticle.Content;
import com.garberia.model.DetailedArticle.ImageContent;
import com.garberia.model.DetailedArticle.OnDisplayImageListener;
import com.garberia.model.DetailedArticle.OnPlayVideoListener;
import com.garberia.model.DetailedArticle.TextContent;
import com.garberia.model.DetailedArticle.VideoContent;
import com.garberia.model.Video;
import com.garberia.webservices.WebServices;

import java.util.ArrayList;

public class DetailedArticleActivity extends AbstractActivity implements OnPlayVideoListener, OnDisplayImageListener {
	public static final String KEY_ARTICLE_IDENTIFIER = "com.garberia.article.identifier";

	protected int mArticleIdentifier;

	protected DetailedArticle mDetailedArticle;
	protected LinearLayout mLayout;
	/**
	 * Null until the lead media view is built; it is reset to null when a new article arrives so
	 * the lead media is built again.
	 */
	protected View mMediaContentView;
	/**
	 * Lead media content taken from the article; the GET_VIDEO case fills in its video.
	 */
	protected Content mMediaContent;
	/**
	 * Video contents shown in the body, refilled on each layout pass; the GET_VIDEO case fills in
	 * their videos.
	 */
	protected ArrayList<VideoContent> mVideoContents;

	protected Button mZoomInButton;
	protected Button mZoomOutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the base onCreate runs; with no extras, or no such key, the identifier stays
		// 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mArticleIdentifier = extras.getInt(KEY_ARTICLE_IDENTIFIER);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected int contentViewId() {
		return R.layout.detailed_article;
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		mLayout = (LinearLayout) findViewById(R.id.layout);

		mZoomInButton = (Button) findViewById(R.id.bigger_text_button);
		mZoomInButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each resizable text content zooms in, and the button stays enabled only if every
				// zoomIn returns true: results true, true, false give false. With no resizable
				// text the button stays enabled.
				if (mDetailedArticle != null) {
					boolean enabled = true;
					int count = mDetailedArticle.getContents().size();
					for (int i = 0; i < count; i++) {
						Content content = mDetailedArticle.getContents().get(i);
						if (content instanceof TextContent) {
							TextContent textContent = (TextContent) content;
							if (textContent.canChangeTextSize()) {
								enabled &= textContent.zoomIn();
							}
						}
					}
					// Sizes are saved before the rebuild, and zoom out is enabled again because
					// the text has just grown.
					storeTextSizes();
					mZoomInButton.setEnabled(enabled);
					mZoomOutButton.setEnabled(true);
					setDetailedArticle();
				}
			}
		});

		mZoomOutButton = (Button) findViewById(R.id.smaller_text_button);
		mZoomOutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of zoom in: the button stays enabled only if every resizable text could
				// shrink, and zoom in is enabled again.
				if (mDetailedArticle != null) {
					boolean enabled = true;
					int count = mDetailedArticle.getContents().size();
					for (int i = 0; i < count; i++) {
						Content content = mDetailedArticle.getContents().get(i);
						if (content instanceof TextContent) {
							TextContent textContent = (TextContent) content;
							if (textContent.canChangeTextSize()) {
								enabled &= textContent.zoomOut();
							}
						}
					}
					storeTextSizes();
					mZoomOutButton.setEnabled(enabled);
					mZoomInButton.setEnabled(true);
					setDetailedArticle();
				}
			}
		});
	}

	@Override
	protected void onCancelDialog(int id) {
		if (id == PROGRESS_DIALOG) {
			// The progress dialog belongs to the article request, so cancelling it stops that
			// fetch.
			mWebServices.cancelGetDetailedArticle();
		}

		super.onCancelDialog(id);
	}

	@Override
	public void onPlay(Video video) {
		// The player gets the video URL, a video flag and the ad key from the hook, which is null
		// by default.
		Intent intent = new Intent(this, getMediaPlayerActivityClass());
		intent.putExtra("url", video.getVideoUrl());
		intent.putExtra("video", true);
		intent.putExtra("sas_interstitial_ad_key", getMediaPlayerSASInterstitialAdKey());
		startActivity(intent);
	}

	@Override
	public void onDisplay(String imageUrl) {
		Intent intent = new Intent(this, getImageViewActivityClass());
		intent.putExtra(ImageViewActivity.KEY_URL, imageUrl);
		startActivity(intent);
	}

	@Override
	protected void setObserver() {
		mWebServiceObserver = new ActivityWebServiceObserver() {

			@Override
			public void onStart(int requestId) {
				// Video fetches run in the background and skip the base start handling.
				if (requestId != WebServices.GET_VIDEO) {
					super.onStart(requestId);
				}
			}

			@Override
			public void onSuccess(int requestId) {
				switch (requestId) {
				case WebServices.GET_DETAILED_ARTICLE:
					// The base success handling runs first, and then the article is laid out.
					super.onSuccess(requestId);

					mDetailedArticle = mWebServices.getDetailedArticle();
					if (mDetailedArticle != null) {
						// A newly fetched article brings its own lead media, built afresh.
						mMediaContentView = null;
						setDetailedArticle();
						// Each button stays enabled only if every resizable text content allows
						// that direction; if no text is resizable, both stay enabled.
						boolean zoomInEnabled = true, zoomOutEnabled = true;
						int count = mDetailedArticle.getContents().size();
						for (int i = 0; i < count; i++) {
							Content content = mDetailedArticle.getContents().get(i);
							if (content instanceof TextContent) {
								TextContent textContent = (TextContent) content;
								if (textContent.canChangeTextSize()) {
									zoomInEnabled &= textContent.canZoomIn();
									zoomOutEnabled &= textContent.canZoomOut();
								}
							}
						}
						mZoomInButton.setEnabled(zoomInEnabled);
						mZoomOutButton.setEnabled(zoomOutEnabled);
					}
					break;
				case WebServices.GET_VIDEO:
					// The lead video is given whatever the cache returns, while each tracked body
					// video is updated only once its video is available.
					if (mMediaContent instanceof VideoContent) {
						((VideoContent) mMediaContent).setVideo(mWebServices.getVideo(((VideoContent) mMediaContent).getVideoIdentifier()));
					}

					if (mVideoContents != null) {
						int count = mVideoContents.size();
						for (int i = 0; i < count; i++) {
							VideoContent videoContent = mVideoContents.get(i);
							Video video = mWebServices.getVideo(videoContent.getVideoIdentifier());
							if (video != null) {
								videoContent.setVideo(video);
							}
						}
					}
					break;
				default:
					super.onSuccess(requestId);
					break;
				}
			}

			@Override
			public void onError(int requestId, int errorType, int errorCode) {
				switch (requestId) {
				// Only article failures reach the base error handling; video failures are dropped
				// without notice.
				case WebServices.GET_DETAILED_ARTICLE:
					super.onError(requestId, errorType, errorCode);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void addObservers() {
		super.addObservers();

		mWebServices.addGetDetailedArticleObserver(mWebServiceObserver);
		mWebServices.addGetVideoObserver(mWebServiceObserver);
	}

	@Override
	protected void removeObservers() {
		super.removeObservers();

		mWebServices.removeGetDetailedArticleObserver(mWebServiceObserver);
		// Detaching also cancels any request still running, since no observer here would receive
		// its result.
		if (mWebServices.isGettingDetailedArticle()) {
			mWebServices.cancelGetDetailedArticle();
		}

		mWebServices.removeGetVideoObserver(mWebServiceObserver);
		if (mWebServices.isGettingVideo()) {
			mWebServices.cancelGetVideo();
		}
	}

	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();

		if (mWebServices.isGettingDetailedArticle()) {
			mWebServices.cancelGetDetailedArticle();
		}
		if (mWebServices.isGettingVideo()) {
			mWebServices.cancelGetVideo();
		}
	}

	@Override
	protected void onRefresh() {
		// A refresh while the article request is running is ignored rather than starting a second
		// request.
		if (!mWebServices.isGettingDetailedArticle()) {
			mWebServices.getDetailedArticle(mArticleIdentifier);
		}
	}

	protected Class<? extends MediaPlayerActivity> getMediaPlayerActivityClass() {
		return MediaPlayerActivity.class;
	}

	protected String getMediaPlayerSASInterstitialAdKey() {
		return null;
	}

	protected Class<? extends ImageViewActivity> getImageViewActivityClass() {
		return ImageViewActivity.class;
	}
	
	/**
	 * Subclass hook: Integer.MAX_VALUE means no cap, and 0 suppresses both the lead media and body
	 * media.
	 */
	protected int getMaximumNumberOfMediaContents() {
		return Integer.MAX_VALUE;
	}
	
	/**
	 * When true, no lead media is extracted and each media content within the cap appears as a
	 * button from getButton instead of a full view.
	 */
	protected boolean shouldDisplayMediaContentsAsButtons() {
		return false;
	}
	
	/**
	 * Returning false hides a content from both the lead media slot and the body.
	 */
	protected boolean shouldDisplayContent(Content content) {
		return true;
	}

	protected void setDetailedArticle() {
		// Requires mDetailedArticle and mLayout to be set.
		int oldChildCount = mLayout.getChildCount();
		// Once built, the lead media view stays at index 0 across rebuilds such as zooming, and
		// only the views after it are replaced. The lead media is therefore only built on the
		// first call for an article, and counted as already shown on the later ones.
		if (mMediaContentView == null) {
			mLayout.removeViews(0, oldChildCount);
		} else if (oldChildCount > 1) {
			mLayout.removeViews(1, oldChildCount - 1);
		}

		// The lead media counts toward the cap: with a cap of 2 and a lead view, one more media
		// content is shown and later ones are dropped.
		int numberOfMediaContents = mMediaContentView == null ? 0 : 1;
		if (!shouldDisplayMediaContentsAsButtons() && mMediaContentView == null && getMaximumNumberOfMediaContents() > 0) {
			mMediaContent = mDetailedArticle.getMediaContent();
			if (mMediaContent != null && shouldDisplayContent(mMediaContent)) {
				numberOfMediaContents++;
				if (mMediaContent instanceof VideoContent) {
					((VideoContent) mMediaContent).setOnPlayVideoListener(this);
					// A cached video is used directly. Otherwise a fetch is started, and the
					// observer's GET_VIDEO case fills it in later.
					Video video = mWebServices.getVideo(((VideoContent) mMediaContent).getVideoIdentifier());
					if (video != null) {
						((VideoContent) mMediaContent).setVideo(video);
					} else {
						mWebServices.getVideo(((VideoContent) mMediaContent).getVideoIdentifier(), 4);
					}
				}
				mMediaContentView = mMediaContent.getView(this);
				if (mMediaContentView != null) {
					mLayout.addView(mMediaContentView);
				}
			}
		}

		// Rebuilt on every call, so the GET_VIDEO case only updates videos that are currently shown.
		if (mVideoContents == null) {
			mVideoContents = new ArrayList<VideoContent>();
		} else {
			mVideoContents.clear();
		}
		int count = mDetailedArticle.getContents().size();
		for (int i = 0; i < count; i++) {
			Content content = mDetailedArticle.getContents().get(i);
			if (!shouldDisplayContent(content)) {
				continue;
			}
			if (content.isMediaContent()) {
				// Outside button mode the lead media fails both branches, so it is never shown
				// twice.
				if (content != mMediaContent && numberOfMediaContents < getMaximumNumberOfMediaContents() && !shouldDisplayMediaContentsAsButtons()) {
					numberOfMediaContents++;
					if (content instanceof VideoContent) {
						mVideoContents.add((VideoContent) content);
						((VideoContent) content).setOnPlayVideoListener(this);
						Video video = mWebServices.getVideo(((VideoContent) content).getVideoIdentifier());
						if (video != null) {
							((VideoContent) content).setVideo(video);
						} else {
							mWebServices.getVideo(((VideoContent) content).getVideoIdentifier(), 2);
						}
					}
					View view = content.getView(this);
					if (view != null) {
						mLayout.addView(view);
					}
				}else if (numberOfMediaContents < getMaximumNumberOfMediaContents() && shouldDisplayMediaContentsAsButtons()) {
					numberOfMediaContents++;
					if (content instanceof VideoContent) {
						mVideoContents.add((VideoContent) content);
						((VideoContent) content).setOnPlayVideoListener(this);
						Video video = mWebServices.getVideo(((VideoContent) content).getVideoIdentifier());
						if (video != null) {
							((VideoContent) content).setVideo(video);
						} else {
							mWebServices.getVideo(((VideoContent) content).getVideoIdentifier(), 2);
						}
					} else if (content instanceof ImageContent)  {
						((ImageContent) content).setOnDisplayImageListener(this);
					}
					View view = content.getButton(this);
					if (view != null) {
						mLayout.addView(view);
					}
				}
			} else {
				View view = content.getView(this);
				if (view != null) {
					mLayout.addView(view);
				}
			}
		}
		Resources resources = getResources();
		// A share button is appended on every rebuild; because every view after index 0 is removed
		// first, only one is ever present.
		Button btnShare = new Button(this);
		btnShare.setText(R.string.btn_share);
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDetailedArticle != null) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, mDetailedArticle.getTitle());
					sendIntent.putExtra(Intent.EXTRA_TITLE, mDetailedArticle.getTitle());
					// For example, the title Rain with short URL u gives the text "Rain, u".
					sendIntent.putExtra(Intent.EXTRA_TEXT, mDetailedArticle.getTitle() + ", " + mDetailedArticle.getShortUrl());
					startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
				}
			}
		});
		// The margins come from dimension resources, converted to pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.share_button_padding_top);
		layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.share_button_padding_left);
		layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.share_button_padding_right);
		layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.share_button_padding_bottom);
		mLayout.addView(btnShare, layoutParams);
	}

	/**
	 * Every text content writes its size, resizable or not, into preferences named by the app_name
	 * string; commit writes them synchronously.
	 */
	protected void storeTextSizes() {
		if (mDetailedArticle != null) {
			String name = getResources().getString(R.string.app_name);
			SharedPreferences sharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			int count = mDetailedArticle.getContents().size();
			for (int i = 0; i < count; i++) {
				Content content = mDetailedArticle.getContents().get(i);
				if (content instanceof TextContent) {
					TextContent textContent = (TextContent) content;
					textContent.storeTextSize(editor);
				}
			}
			editor.commit();
		}
	}
}
