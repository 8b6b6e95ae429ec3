/*
 * Lists the favorites groups a subclass supplies, and opens the category list for a tapped group
 * inside the same activity. No web request is made here: the groups come from getGroups when the
 * adapter is set, and refresh does nothing. A tap builds a category fragment of the class the
 * subclass chooses, passes the group key under KEY_GROUP, and shows it in R.id.content. The OK
 * button finishes the hosting activity.
 */
package com.garberia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garberia.R;

import java.util.ArrayList;

public abstract class FavoritesGroupsListFragment extends AbstractListFragment {

	protected ArrayList<FavoritesGroup> mGroups;
	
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
	protected void setAdapter() {
		// The group list is fetched once here and stays fixed for this view.
		mGroups = getGroups();
		mAdapter = new FavoritesGroupsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onRightButton() {
		getActivity().finish();
	}
	
	@Override
	protected void onRefresh() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerCount = mListView.getHeaderViewsCount();
		// Taps on header views are ignored. Otherwise position - headerCount indexes mGroups.
		if (position >= headerCount) {
			FavoritesGroup group = mGroups.get(position-headerCount);
			
			Bundle args = new Bundle();
			args.putString(FavoritesCategoriesListFragment.KEY_GROUP, group.getGroup());
			// Fragment.instantiate builds the fragment by class name and sets the bundle as its
			// arguments, and FavoritesCategoriesListFragment reads the group from there.
			Fragment fragment = Fragment.instantiate(getActivity(), getFavoritesCategoriesListFragmentClass().getName(), args);
			show(fragment, R.id.content);
		}
	}
	
	private class FavoritesGroupsAdapter extends AbstractListAdapter {

		public FavoritesGroupsAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			return mGroups == null ? 0 : mGroups.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			
			if (convertView == null) {
				view = mInflater.inflate(R.layout.favorites_group_list_item, null);
				
				holder = new ViewHolder();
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
			FavoritesGroup group = mGroups.get(position);
			
			// Titles are uppercased with the default locale.
			holder.title.setText(group.getTitle().toUpperCase());
		}

		private class ViewHolder {
			public TextView title;
		}
		
	}
	
	protected abstract ArrayList<FavoritesGroup> getGroups();
	protected abstract Class<? extends FavoritesCategoriesListFragment> getFavoritesCategoriesListFragmentClass();
	
	
	/**
	 * Pairs the title shown in the list with the key handed to the category list.
	 */
	protected class FavoritesGroup {
		private String mTitle;
		private String mGroup;
		
		public FavoritesGroup(String title, String group) {
			mTitle = title;
			mGroup = group;
		}
		
		public String getTitle() {
			return mTitle;
		}
		
		public String getGroup() {
			return mGroup;
		}
	}
}
