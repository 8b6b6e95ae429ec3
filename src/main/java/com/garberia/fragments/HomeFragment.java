/*
 * Home screen built on the articles list: it loads the latest articles and a headline carousel in
 * parallel, with the carousel added as a list header. A refresh clears two flags and starts both
 * requests. The observer fills the list or the carousel as each one succeeds, and it ends the
 * refresh and progress dialog only when both have finished, whether by success, cancel or error.
 * The base class hooks are overridden to use the last-articles request. Carousel taps and headline
 * selection open the matching article through the detail activity class.
 */
package com.garberia.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garberia.R;
import com.garberia.activities.DetailedArticleActivity;
import com.garberia.model.Article;
import com.garberia.model.Headline;
import com.garberia.webservices.WebServices;
import com.garberia.widgets.HeadlinesFlipperView;

import java.util.ArrayList;

public class HomeFragment extends ArticlesListFragment implements HeadlinesFlipperView.OnSelectHeadlineListener {

	/**
	 * Request ids the observer checks against. They are protected and not final, so a subclass can
	 * set other ids.
	 */
	protected int GET_ARTICLES = WebServices.GET_LAST_ARTICLES;
	protected int GET_HEADLINES = WebServices.GET_HEADLINES;
	
	protected HeadlinesFlipperView mHeadlinesFlipperView;
	
	protected ArrayList<Headline> mHeadlines;
	
	/**
	 * Each flag goes true when its request ends in any way, and the refresh counts as done only
	 * when both are true.
	 */
	protected boolean mGotArticles = false, mGotHeadlines = false;
	
	@Override
	protected int contentViewId() {
		return R.layout.home_fragment;
	}
	
	@Override
	protected void setupViews(View view) {
		// The flipper is built before the superclass setup, so it is not null when the header code
		// adds it.
		mHeadlinesFlipperView = new HeadlinesFlipperView(getActivity());
		mHeadlinesFlipperView.setOnSelectHeadlineListener(this);
		
		super.setupViews(view);
	}
	
	@Override
	protected void setHeaders() {
		mListView.addHeaderView(mHeadlinesFlipperView);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Page flipping only runs while the fragment is resumed.
		mHeadlinesFlipperView.stopFlipping();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mHeadlinesFlipperView.startFlipping();
	}
	
	@Override
	protected void setObserver() {
		mWebServiceObserver = new PullToRefreshListFragmentWebServiceObserver() {
			@Override
			public void onStart(int requestId) {
				if (requestId == GET_ARTICLES) {
					// The progress dialog opens only for the articles request, and headlines start
					// without one.
					showDialog(PROGRESS_DIALOG);
				}
			}
			@Override
			public void onSuccess(int requestId) {
				if (requestId == GET_ARTICLES || requestId == GET_HEADLINES) {
					if (requestId == GET_ARTICLES) {
						mData = (ArrayList) getArticlesObjects().clone();
						updateDataWithAds();
						mGotArticles = true;
					}
					else if (requestId == GET_HEADLINES) {						
						mHeadlines = getHeadlinesObjects();
						mHeadlinesFlipperView.setHeadlines(mHeadlines);
						mGotHeadlines = true;
					}
					
					// Whichever response arrives second closes the dialog; if headlines come
					// first, nothing closes until articles arrive.
					if (mGotArticles && mGotHeadlines) {
						dismissDialog(PROGRESS_DIALOG);
						onRefreshComplete();
					}
				}
				else {
					super.onSuccess(requestId);
				}
			}
			
			@Override
			public void onCancel(int requestId) {
				// A cancelled request counts as finished, so the other request alone can still
				// complete the refresh.
				if (requestId == GET_ARTICLES || requestId == GET_HEADLINES) {
					if (requestId == GET_ARTICLES) {
						mGotArticles = true;
					}
					else if (requestId == GET_HEADLINES) {						
						mGotHeadlines = true;
					}
					
					if (mGotArticles && mGotHeadlines) {
						onRefreshComplete();
					}
				}
				else {
					super.onCancel(requestId);
				}
			}
			
			@Override
			public void onError(int requestId, int error, int status) {
				if (requestId == GET_ARTICLES || requestId == GET_HEADLINES) {
					if (requestId == GET_ARTICLES) {
						mGotArticles = true;
					}
					else if (requestId == GET_HEADLINES) {						
						mGotHeadlines = true;
					}
					
					if (mGotArticles && mGotHeadlines) {
						dismissDialog(PROGRESS_DIALOG);
						onRefreshComplete();
					}
				}
				// Error processing runs for every request id, including the two handled above.
				processError(requestId, error, status);
			}
		};
	}
	
	@Override
	protected void addObservers() {
		super.addObservers();
		
		addHeadlinesObserver();
	}
	
	@Override
	protected void removeObservers() {
		super.removeObservers();
		
		removeHeadlinesObserver();
	}
	
	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		
		cancelGetHeadlines();
	}
	
	@Override
	protected void onRefresh() {
		// The flags are cleared before the requests start, so true values left from the last
		// refresh cannot end this one early.
		mGotArticles = false;
		mGotHeadlines = false;
		
		super.onRefresh();
		
		// Headlines are requested after super.onRefresh has asked for articles, which sends both
		// requests.
		getHeadlines();
	}
	
	@Override
	protected void getArticles() {
		if (mWebServices.getSessionObject() != null) {
			if (!mWebServices.isGettingLastArticles()) {
				mWebServices.getLastArticles();
			}
		}
		else {
			renewSession();
		}
	}
	
	@Override
	protected void cancelGetArticles() {
		if (mWebServices.isGettingLastArticles()) {
			mWebServices.cancelGetLastArticles();
		}
	}
	
	@Override
	protected void addGetArticlesObserver() {
		mWebServices.addGetLastArticlesObserver(mWebServiceObserver);
	}
	
	@Override
	protected void removeGetArticlesObserver() {
		mWebServices.removeGetLastArticlesObserver(mWebServiceObserver);
	}
	
	@Override
	protected ArrayList<Article> getArticlesObjects() {
		return mWebServices.getLastArticlesObjects();
	}
	
	// Tools
	
	protected void getHeadlines() {
		if (mWebServices.getSessionObject() != null) {
			if (!mWebServices.isGettingHeadlines()) {
				mWebServices.getHeadlines();
			}
		}
		else {
			renewSession();
		}
	}
	
	protected void cancelGetHeadlines() {
		if (mWebServices.isGettingHeadlines()) {
			mWebServices.cancelGetHeadlines();
		}
	}
	
	protected void addHeadlinesObserver() {
		mWebServices.addGetHeadlinesObserver(mWebServiceObserver);
	}
	
	protected void removeHeadlinesObserver() {
		mWebServices.removeGetHeadlinesObserver(mWebServiceObserver);
	}
	
	protected ArrayList<Headline> getHeadlinesObjects() {
		return mWebServices.getHeadlinesObjects();
	}
	
	// ListView.OnItemClickListener
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerCount = mListView.getHeaderViewsCount();
		// The headline flipper is the last header, at position headerCount-1. Tapping it opens the
		// article on the current page, once there is one.
		if (position == headerCount-1) {
			if (mHeadlines == null || mHeadlines.isEmpty())
				return;
			Intent intent = new Intent(getActivity(), getDetailedArticleActivityClass());
			// The flipper's current page indexes mHeadlines.
			intent.putExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, mHeadlines.get(mHeadlinesFlipperView.getCurrentPage()).getArticle());
			startActivity(intent);
		}
		else {
			// Other positions go to the base handling, which maps them to articles or the banner.
			super.onItemClick(parent, view, position, id);
		}
	}

	// HeadlinesFlipperView.OnSelectHeadlineListener
	
	@Override
	public void onHeadlineSelected(int headlinePosition) {
		Intent intent = new Intent(getActivity(), getDetailedArticleActivityClass());
		// headlinePosition indexes mHeadlines, the list last given to the flipper.
		intent.putExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, mHeadlines.get(headlinePosition).getArticle());
		startActivity(intent);
	}
}
