/*
 * Shows one category's articles in a pull-to-refresh list, with a banner row mixed in, and opens
 * the tapped article in a detail activity. A refresh asks the shared web service for the
 * category's articles. On success, the observer copies the result into mData and adds the ads, and
 * the adapter then draws view type 0 as article rows and other types as the banner. Scroll state
 * switches a busy flag that every image lookup receives, and when scrolling stops the visible rows
 * are asked for their images again. Subclasses can swap the request, observer hooks and data
 * source through the protected methods.
 */
package com.garberia.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.R;
import com.garberia.activities.DetailedArticleActivity;
import com.garberia.model.Article;
import com.garberia.webservices.WebServices;
import com.garberia.widgets.MaskImageView;

import fr.obdelor.images.ImagesManager;
import fr.obdelor.images.SoftImagesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments under these keys are read once in onCreate, and a missing bundle leaves the fields at
 * their defaults (null or 0).
 */
public class ArticlesListFragment extends PullToRefreshListFragment implements AbsListView.OnScrollListener {

	public static final String KEY_TITLE = "title";
	public static final String KEY_CATEGORY_IDENTIFIER = "category_identifier";
	public static final String KEY_CATEGORY_PAGE_ID = "category_page_id";
	
	protected ImagesManager mImagesManager;
	protected int mCategoryIdentifier;
	protected String mTitle;
	protected String mCategoryPageId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			mTitle = args.getString(KEY_TITLE);
			mCategoryIdentifier = args.getInt(KEY_CATEGORY_IDENTIFIER);
			mCategoryPageId = args.getString(KEY_CATEGORY_PAGE_ID);
		}
	}
	
	@Override
	protected int contentViewId() {
		return R.layout.articles_list_fragment;
	}
	
	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		
		mListView.setOnScrollListener(this);
		mImagesManager = SoftImagesManager.getInstance();
		mImagesManager.setDebug(mWebServices.getDebug());
	}
	
	@Override
	protected void setAdapter() {
		// The adapter reads mData, which stays null until the first successful request, so
		// getCount reports 0 until then.
		mAdapter = new ArticlesAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void setObserver() {
		mWebServiceObserver = new PullToRefreshListFragmentWebServiceObserver() {
			@Override
			public void onSuccess(int requestId) {
				// clone gives a separate shallow list, so updateDataWithAds can insert banner
				// entries without changing the list the web service keeps.
				mData = (ArrayList)getArticlesObjects().clone();
				updateDataWithAds();
				super.onSuccess(requestId);
			}
		};
	}
	
	@Override
	protected void addObservers() {
		super.addObservers();
		addGetArticlesObserver();
	}
	
	@Override
	protected void removeObservers() {
		super.removeObservers();
		removeGetArticlesObserver();
	}
	
	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		
		cancelGetArticles();
	}
	
	@Override
	protected void onRefresh() {
		super.onRefresh();
		
		getArticles();
	}
	
	
	/**
	 * Subclasses can return their own detail activity, and every article tap here and in
	 * HomeFragment uses it.
	 */
	protected Class<? extends DetailedArticleActivity> getDetailedArticleActivityClass() {
		return DetailedArticleActivity.class;
	}
	
	// AbsListView.OnScrollListener
	
	private boolean mBusy;
	/**
	 * mBusy, just above, is true during a touch scroll or fling and false once idle, and it is
	 * passed to each image lookup.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			// Once scrolling settles, visible article rows ask for their images again with mBusy
			// false, so rows bound mid-fling get refreshed.
			mAdapter.updateViews((ListView)view);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		}
	}
	
	// Tools
	
	protected void getArticles() {
		// With no session, the session is renewed and no articles are asked for in this call. With
		// a session, a request already in flight is not repeated.
		if (mWebServices.getSessionObject() != null) {
			if (!mWebServices.isGettingArticles()) {				
				mWebServices.getArticles(mCategoryIdentifier);
			}
		}
		else {
			renewSession();
		}
	}
	
	protected void cancelGetArticles() {
		if (mWebServices.isGettingArticles()) {
			mWebServices.cancelGetArticles();
		}
	}
	
	protected void addGetArticlesObserver() {
		mWebServices.addGetArticlesObserver(mWebServiceObserver);
	}
	
	protected void removeGetArticlesObserver() {
		mWebServices.removeGetArticlesObserver(mWebServiceObserver);
	}
	
	protected ArrayList<Article> getArticlesObjects() {
		return mWebServices.getArticlesObjects();
	}
	
	@Override
	protected JSONObject getSASAdObject() {
		JSONObject sasAdObject = super.getSASAdObject();

		// The ad object is changed only for a non-empty page id. Otherwise, or if building the
		// copy throws, the superclass object is returned as is.
		if (mCategoryPageId != null && mCategoryPageId.length() > 0) {
			try {
				// The page id goes into a copy, so the session's entry stays as the server sent it.
				sasAdObject = new JSONObject(sasAdObject.toString()).put("id", mCategoryPageId);
			}
			catch (JSONException e) {}
		}
		
		return sasAdObject;
	}

	
	// ListView.OnItemClickListener
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views first, so data index = position - headerCount; with
		// one header, position 3 reads mData index 2.
		int headerCount = mListView.getHeaderViewsCount();
		if (position >= headerCount && mAdapter.getItemViewType(position-headerCount) == 0) {
			Intent intent = new Intent(getActivity(), getDetailedArticleActivityClass());
			intent.putExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, ((Article)mData.get(position-headerCount)).getArticle());
			startActivity(intent);
		}
		else if (position == 0) {
			onRefresh();
		}
	}
	
	@Override
	protected void processError(int requestId, int error, int status) {
		// An INVALID_VALUE answer adds a toast. The default error handling always runs afterwards.
		if (error == WebServices.INVALID_VALUE_ERROR) {
			Toast.makeText(getActivity(), R.string.get_articles_failed, Toast.LENGTH_LONG).show();
		}
		
		super.processError(requestId, error, status);
	}
	
	/**
	 * Binds mData rows: view type 0 is an article row, and any other type is a banner row that
	 * holds the single shared mAdView.
	 */
	private class ArticlesAdapter extends AbstractListAdapter {

		private Bitmap mDefaultImage;
		private SimpleDateFormat mDateFormat;
		
		public ArticlesAdapter(Context context) {
			super(context);
			// The date pattern comes from a string resource, and one formatter plus one decoded
			// default bitmap serve every row.
			mDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
			mDefaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.article_list_item_default_image);
		}
		
		@Override
		public void updateViews(ListView listView) {
			// Child views cover only visible rows, so child i is at list position first + i; with
			// first 5 and one header, child 2 is data index 6.
			int headerCount = listView.getHeaderViewsCount();
			int firstVisibleItemPosition = listView.getFirstVisiblePosition();
			int childCount = listView.getChildCount();
			
			for (int i=0; i<childCount; i++) {
				// Header children and banner rows are skipped, and only article rows are cast to
				// ViewHolder.
				if (firstVisibleItemPosition+i >= headerCount && getItemViewType(firstVisibleItemPosition+i-headerCount) == 0) {
					Article article = (Article)mData.get(firstVisibleItemPosition+i-headerCount);
					ViewHolder holder = (ViewHolder)listView.getChildAt(i).getTag();
					holder.image.setImageBitmap(mImagesManager.get(holder.image, article.getImageUrl(), firstVisibleItemPosition+i-headerCount, mDefaultImage, mBusy));
				}
			}
		}
		
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			if (getItemViewType(position) == 0) {
				ViewHolder holder;
				if (convertView == null) {
					view = mInflater.inflate(R.layout.article_list_item, null);
					
					holder = new ViewHolder();
					holder.image = (MaskImageView)view.findViewById(R.id.image);
					holder.image.setImageMask(R.drawable.list_item_photo_mask);
					holder.title = (TextView)view.findViewById(R.id.title);
					holder.date = (TextView)view.findViewById(R.id.date);
					
					view.setTag(holder);
				}
				else {
					view = convertView;
					holder = (ViewHolder)view.getTag();
				}
				setHolder(position, holder);
			}
			else {
				BannerHolder holder;
				if (convertView == null) {
					view = mInflater.inflate(R.layout.banner_list_item, null);
					
					holder = new BannerHolder();
					holder.layout = (RelativeLayout)view.findViewById(R.id.layout);
					
					view.setTag(holder);
				}
				else {
					view = convertView;
					holder = (BannerHolder)view.getTag();
				}
				// An Android view can have only one parent, so the ad view is taken off the banner
				// row it was last in before it is added to this one.
				if (mAdView.getParent() != null) {
					((RelativeLayout)mAdView.getParent()).removeView(mAdView);
				}
				holder.layout.addView(mAdView, holder.getLayoutParams());
			}
			
			return view;
		}
		
		private void setHolder(int position, ViewHolder holder) {
			Article article = (Article)mData.get(position);
			// The default bitmap and the busy flag go to the images manager together with the row
			// position. What it returns is shown right away.
			holder.image.setImageBitmap(mImagesManager.get(holder.image, article.getImageUrl(), position, mDefaultImage, mBusy));
			holder.image.setTag(position);
			holder.title.setText(article.getTitle());
			holder.date.setText(mDateFormat.format(article.getDate()));
		}
		
		private class ViewHolder {
			public MaskImageView image;
			public TextView title;
			public TextView date;
		}
	}
}
