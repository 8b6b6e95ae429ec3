/*
 * Lists the article categories of one favorites group with a checkbox for each, and a tap toggles
 * that category as a favorite. The group key arrives in the fragment arguments. Once the activity
 * exists, the categories for that group are requested from the shared web service, and on success
 * the observer stores them and redraws the list. Each checkbox state is read from
 * FavoritesFragment.isFavoriteCategory at bind time, so redrawing after a tap shows the new state.
 * The OK button finishes the hosting activity.
 */
package com.garberia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.model.ArticleCategory;

import java.util.ArrayList;

public abstract class FavoritesCategoriesListFragment extends AbstractListFragment {

	public static final String KEY_GROUP = "group";
	
	protected String mGroup;
	protected ArrayList<ArticleCategory> mFavoritesCategories;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		if (args != null) {
			// mGroup is read before the superclass builds the view, so it is set before any
			// request that uses it.
			mGroup = args.getString(KEY_GROUP);
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
	
		setRightButtonTitle(R.string.btn_okay);
	}
	
	@Override
	protected int contentViewId() {
		return R.layout.favorites_groups_list_fragment;
	}
	
	@Override
	protected void onActivityCreated() {
		// Without a session, only renewSession runs and no categories are requested here.
		if (mWebServices.getSessionObject() != null) {			
			mWebServices.getArticleCategories(mGroup);
		}
		else {
			renewSession();
		}
	}
	
	@Override
	protected void onRightButton() {
		getActivity().finish();
	}

	@Override
	protected void setAdapter() {
		mAdapter = new FavoritesCategoriesAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void setObserver() {
		mWebServiceObserver = new FragmentWebServiceObserver() {
			@Override
			public void onSuccess(int requestId) {
				// The list is stored as returned by the web service and is not copied.
				mFavoritesCategories = mWebServices.getArticleCategoriesObjects();
				mAdapter.notifyDataSetChanged();
				super.onSuccess(requestId);
			};
		};
	}
	
	@Override
	protected void addObservers() {
		super.addObservers();
		
		mWebServices.addGetArticleCategoriesObserver(mWebServiceObserver);
	}
	
	@Override
	protected void removeObservers() {
		super.removeObservers();
		
		mWebServices.removeGetArticleCategoriesObserver(mWebServiceObserver);
	}
	
	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		
		if (mWebServices.isGettingArticleCategories()) {
			mWebServices.cancelGetArticleCategories();
		}
	}
	
	@Override
	protected void onRefresh() {
		// Unlike onActivityCreated, a refresh without a session does nothing.
		if (mWebServices.getSessionObject() != null) {			
			mWebServices.getArticleCategories(mGroup);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerCount = mListView.getHeaderViewsCount();
		// Taps on header views are ignored. Otherwise position - headerCount indexes
		// mFavoritesCategories, so with no headers position 2 is category 2.
		if (position >= headerCount) {
			ArticleCategory favoritesCategory = mFavoritesCategories.get(position-headerCount);
			// The concrete articles list class from the subclass goes with the category into
			// FavoritesFragment.
			FavoritesFragment.setFavoriteCategory(favoritesCategory, getActivity(), getArticlesListFragmentClass());
			// Rebinding re-reads each checkbox from the stored favorites.
			mAdapter.notifyDataSetChanged();
		}
	}

	private class FavoritesCategoriesAdapter extends AbstractListAdapter {

		public FavoritesCategoriesAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			return mFavoritesCategories == null ? 0 : mFavoritesCategories.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			
			if (convertView == null) {
				view = mInflater.inflate(R.layout.favorites_category_list_item, null);
				
				holder = new ViewHolder();
				holder.checkbox = (CheckBox)view.findViewById(R.id.checkbox);
				holder.title = (TextView)view.findViewById(R.id.title);
				
				view.setTag(holder);
			}
			else {
				view = convertView;
				holder = (ViewHolder)convertView.getTag();
			}
			setHolder(position, holder);
			
			return view;
		}

		private void setHolder(int position, ViewHolder holder) {
			ArticleCategory category = mFavoritesCategories.get(position);
			
			holder.checkbox.setChecked(FavoritesFragment.isFavoriteCategory(category, getActivity()));
			// Titles are uppercased with the default locale.
			holder.title.setText(category.getTitle().toUpperCase());
		}

		private class ViewHolder {
			public CheckBox checkbox;
			public TextView title;
		}
		
	}

	/**
	 * Supplies the articles list fragment class that is recorded when a category is toggled.
	 */
	protected abstract Class<? extends ArticlesListFragment> getArticlesListFragmentClass();
}
