/*
 * Shows favorites as pages of tappable grids in a ViewPager, with a row of plain views under it
 * that marks the current page. The favorites come either from a JSON array kept in the app's
 * shared preferences, which can be edited through an add tile and a long-press menu, or from
 * article categories fetched through mWebServices, optionally led by a home tile. setupViews and
 * update both run the same sequence: setPagesCount fills mPagesCount, a new FavoritesPagerAdapter
 * reads it, and setPagesController builds one indicator per page. Each page is a
 * FavoritesGridFragment that reaches this fragment through its target fragment and builds a
 * FavoritesGridAdapter for its slice of the list. Static helpers let other screens test, toggle or
 * remove a category in the same preference store.
 */
package com.garberia.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.activities.SlidingTabActivity;
import com.garberia.model.ArticleCategory;
import com.garberia.widgets.MaskImageView;

import fr.obdelor.images.ImagesManager;
import fr.obdelor.images.SoftImagesManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement setDefaultFavorites and may override the hooks near the end of the
 * class. mLoadFromWebService must be set before setupViews runs, because it decides which views
 * are bound, whether the observer exists and which data source every count and slice reads.
 */
public abstract class FavoritesFragment
	extends AbstractFragment
	implements ViewPager.OnPageChangeListener {

	/**
	 * The value under this key is a JSON array string in the preferences file named by the
	 * app_name string; the instance methods and the static helpers share it.
	 */
	protected static final String KEY_FAVORITES = "favorites";

	private ViewPager				mViewPager;
	/**
	 * Holds one child view per page; showPage recolors them to mark the current page.
	 */
	private LinearLayout			mPagesController;
	private FavoritesPagerAdapter	mAdapter;

	protected LinearLayout			mLoadingLayout;
	protected TextView				mLoadingText;
	protected Button				mLoadingButton;
	protected ProgressBar			mLoadingProgress;
	/**
	 * Written only by setPagesCount and read by the pager adapter's getCount, so it must be
	 * current before an adapter is attached.
	 */
	private int						mPagesCount;
	/**
	 * Page size taken from resources. Every page count and slice is derived from it, so it must be
	 * read before setPagesCount divides by it.
	 */
	private int						mNumberOfFavoritesPerPage;

	private int						mBackgroundColor;
	private int						mSelectedBackgroundColor;

	protected boolean				mLoadFromWebService;
	/**
	 * Set true on a successful load and false on an error. While it is false, setPagesCount starts
	 * a request instead of counting categories.
	 */
	protected boolean				mDidLoadFromWebService	= false;

	@Override
	protected boolean useContainerWhenInflating() {
		return true;
	}

	@Override
	protected int contentViewId() {
		return R.layout.favorites_fragment;
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

		mNumberOfFavoritesPerPage = getResources().getInteger(R.integer.number_of_favorites_per_page);

		// The loading views are bound only in web mode, so in local mode these fields stay null
		// and setObserver creates nothing that would touch them.
		if (mLoadFromWebService) {
			mLoadingLayout = (LinearLayout)view.findViewById(R.id.loading_layout);
			mLoadingText = (TextView)view.findViewById(R.id.loading_text);
			mLoadingButton = (Button)view.findViewById(R.id.loading_button);
			mLoadingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry after an error: mDidLoadFromWebService is false at that point, so
					// setPagesCount issues a new category request.
					setPagesCount();
				}
			});
			mLoadingProgress = (ProgressBar)view.findViewById(R.id.loading_progress);
		}

		mPagesController = (LinearLayout)view.findViewById(R.id.pages_controller);
		mBackgroundColor = getActivity().getResources().getColor(R.color.page_control_background_color);
		mSelectedBackgroundColor = getActivity().getResources().getColor(R.color.page_control_selected_background_color);

		// Must come after mPagesController is found, because setPagesCount sets its visibility,
		// and before the adapter is created, because getCount returns mPagesCount.
		setPagesCount();

		mViewPager = (ViewPager)view.findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(this);

        mAdapter = new FavoritesPagerAdapter(getActivity().getSupportFragmentManager(), getActivity());
        mViewPager.setAdapter(mAdapter);

        // Builds one indicator per page from the count just computed and highlights page 0.
        setPagesController();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add tile starts its list activities with startActivityForResult, so returning from
		// them always rebuilds the pages, whatever the result code.
		update();
	}

	@Override
	protected void onRefresh() {
	}

	@Override
	protected void setObserver() {
		if (mLoadFromWebService) {
			// onStart shows the spinner and hides the retry button. onSuccess hides the loading
			// layout, sets the flag and calls update, which can now count the loaded categories.
			// onError swaps the spinner for a failure message and the retry button.
			mWebServiceObserver = new FragmentWebServiceObserver() {
				@Override
				public void onStart(int identifier) {
					mLoadingLayout.setVisibility(View.VISIBLE);
					mLoadingText.setText(R.string.loading_favorites);
					mLoadingButton.setVisibility(View.GONE);
					mLoadingProgress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(int identifier) {
					mLoadingLayout.setVisibility(View.GONE);
					mDidLoadFromWebService = true;
					update();
				}

				@Override
				public void onError(int identifier, int errorType, int errorCode) {
					mLoadingText.setText(R.string.loading_favorites_failed);
					mLoadingButton.setVisibility(View.VISIBLE);
					mLoadingProgress.setVisibility(View.GONE);
					mDidLoadFromWebService = false;
				}
			};
		}
	}

	@Override
	protected void addObservers() {
		super.addObservers();
		if (mLoadFromWebService) {
			// Registered only in web mode, matching setObserver, which creates the observer only
			// in that mode.
			mWebServices.addGetArticleCategoriesObserver(mWebServiceObserver);
		}
	}

	@Override
	protected void removeObservers() {
		super.removeObservers();
		if (mLoadFromWebService) {
			mWebServices.removeGetArticleCategoriesObserver(mWebServiceObserver);
		}
	}

	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		if (mLoadFromWebService) {
			// Only cancels a request that is actually in progress.
			if (mWebServices.isGettingArticleCategories()) {
				mWebServices.cancelGetArticleCategories();
			}
		}
	}

	/**
	 * Called when the preferences have no favorites key yet; the local branch of setPagesCount
	 * then reads whatever this writes.
	 */
	abstract protected void setDefaultFavorites();

	public void requestFocus() {
	}

	protected Class<? extends ArticlesListFragment> getArticlesListFragmentClass() {
		return null;
	}

	protected String[] getDefaultFavoritesToRemove() {
		return null;
	}

	/**
	 * Gives the child at position the selected color and every other child the plain color; a
	 * position past the last child leaves all of them plain.
	 */
	protected void showPage(int position) {
		int childCount = mPagesController.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (i == position) {
				mPagesController.getChildAt(i).setBackgroundColor(mSelectedBackgroundColor);
			} else {
				mPagesController.getChildAt(i).setBackgroundColor(mBackgroundColor);
			}
		}
	}

	/**
	 * Local mode seeds defaults, drops stored entries whose title is in
	 * getDefaultFavoritesToRemove, and counts one extra slot for the add tile. Web mode first
	 * requests categories and leaves the count unchanged; once loaded, it counts categories plus
	 * one when a home tile is configured. A JSON parse failure falls back to a single page.
	 */
	protected void setPagesCount() {
		SharedPreferences settings = getActivity().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

		if (!mLoadFromWebService) {
			if (!settings.contains(KEY_FAVORITES)) {
				setDefaultFavorites();
			}
		}

		try {
			if (!mLoadFromWebService) {
				JSONArray favorites = new JSONArray(settings.getString(KEY_FAVORITES, "[]"));

				String[] defaultFavoritesToRemove = getDefaultFavoritesToRemove();
				if (defaultFavoritesToRemove != null) {
					JSONArray validFavorites = new JSONArray();
					int count = favorites.length();
					for (int i = 0; i < count; i++) {
						JSONObject favorite = favorites.getJSONObject(i);
						String title = favorite.getString(FavoriteItem.KEY_TITLE);
						if (title != null) {
							int j;
							// Linear search in which j reaches the array length only when no title
							// matched, so only unmatched favorites are kept.
							for (j = 0; j < defaultFavoritesToRemove.length; j++) {
								if (defaultFavoritesToRemove[j].equals(title))
									break;
							}
							if (j == defaultFavoritesToRemove.length)
								validFavorites.put(favorite);
						} else {
							validFavorites.put(favorite);
						}
					}
					// Writes back only when something was actually removed, so ordinary refreshes
					// do not commit the preferences.
					if (validFavorites.length() != favorites.length()) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(KEY_FAVORITES, validFavorites.toString());
						editor.commit();
					}
					favorites = validFavorites;
				}
				// The +1 reserves the add tile's slot. With 6 per page, 11 favorites give
				// ceil(12/6) = 2 pages, and 12 favorites give ceil(13/6) = 3 pages, the last
				// holding only the add tile.
				mPagesCount = (int)FloatMath.ceil((float)(favorites.length() + 1) / mNumberOfFavoritesPerPage);
			} else if (!mDidLoadFromWebService) {
				mWebServices.getArticleCategories();
			} else if (getHomeFavoriteTitle() == null || getHomeFavoriteImage() == 0) {
				// There is no home tile here, and web mode has no add tile, so only categories are
				// counted. For example, 7 categories at 6 per page give 2 pages.
				mPagesCount = (int)FloatMath.ceil((float)(mWebServices.getArticleCategoriesObjects().size()) / mNumberOfFavoritesPerPage);
			} else {
				mPagesCount = (int)FloatMath.ceil((float)(mWebServices.getArticleCategoriesObjects().size() + 1) / mNumberOfFavoritesPerPage);
			}
		} catch (JSONException e) {
			mPagesCount = 1;
		}

		// A single page needs no indicator row, so the row is hidden.
		if (mPagesCount > 1) {
			mPagesController.setVisibility(View.VISIBLE);
		} else {
			mPagesController.setVisibility(View.GONE);
		}
	}

	protected void setPagesController() {
		// Clears the indicators from an earlier build so the child count matches the new page
		// count.
		mPagesController.removeAllViews();
        // Width 0 with weight 1 makes the indicators share the row's width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        if (mPagesCount > 1) {
        	mPagesController.setVisibility(View.VISIBLE);
        } else {
        	mPagesController.setVisibility(View.GONE);
        }
        for (int i = 0; i < mPagesCount; i++) {
            mPagesController.addView(getPageControl(), params);
        }
        showPage(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	private class FavoritesPagerAdapter extends FragmentPagerAdapter {

		public FavoritesPagerAdapter(FragmentManager fm, Context context) {
	        super(fm);
		}

	    @Override
	    public int getCount() {
	        return mPagesCount;
	    }

	    @Override
	    public Fragment getItem(int position) {
        	// Each page carries only its index; its content is read from this fragment's current
        	// state when the page's view is created.
        	return new FavoritesGridFragment(FavoritesFragment.this, position);
	    }
	}

	/**
	 * Static and public with an empty constructor, so that the fragment manager can create it again
	 * when it restores the activity; the page is in its arguments and the favorites fragment is its
	 * target fragment.
	 */
	public static class FavoritesGridFragment
		extends Fragment {

		private static final String KEY_POSITION = "position";

		private int mPosition;

		public FavoritesGridFragment() {
		}

		public FavoritesGridFragment(FavoritesFragment favoritesFragment, int position) {
			Bundle args = new Bundle();
			args.putInt(KEY_POSITION, position);
			setArguments(args);
			setTargetFragment(favoritesFragment, 0);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read from the arguments so the index survives re-creation through the empty
			// constructor.
			mPosition = getArguments().getInt(KEY_POSITION);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			FavoritesFragment favoritesFragment = (FavoritesFragment)getTargetFragment();
			GridView gridView = (GridView)inflater.inflate(R.layout.favorites_grid_fragment, container, false);
			// FavoritesGridAdapter is an inner class of the outer fragment, so it is created
			// through the target instance and reads that fragment's page size, mode and web
			// services.
			FavoritesGridAdapter adapter = favoritesFragment.new FavoritesGridAdapter(getActivity(), mPosition);
			// The long-press select/delete menu is offered only for stored favorites; web
			// categories respond only to taps.
			if (!favoritesFragment.mLoadFromWebService)
				gridView.setOnItemLongClickListener(adapter);
			gridView.setOnItemClickListener(adapter);
			gridView.setAdapter(adapter);

			return gridView;
		}
	}

	/**
	 * Returns a bare view used as a page indicator; subclasses can override it to return a styled
	 * one.
	 */
	protected View getPageControl() {
		return new View(getActivity());
	}

	private class FavoritesGridAdapter
		extends BaseAdapter
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

		private LayoutInflater 					mInflater;
		private ArrayList<FavoriteItem>			mFavorites;
		private Context 						mContext;
		private ImagesManager					mImagesManager;
		private Bitmap							mDefaultImage;

		/**
		 * Builds the favorites for page position. The first page starts at index 0 and each later
		 * page starts one page size further on. In local mode it uses the stored array plus an add
		 * tile. In web mode it uses categories, with the home tile taking global index 0 when
		 * configured.
		 */
		public FavoritesGridAdapter(Context context, final int position) {
			super();
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mFavorites = new ArrayList<FavoriteItem>();

			if (!mLoadFromWebService) {
				SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
				try {
					JSONArray favorites = new JSONArray(settings.getString(KEY_FAVORITES, "[]"));
					// The first argument of the outer min is always at least the page size, so the
					// length is min(N, total − N·position). With N = 6 and 14 favorites, page 2
					// covers indices 12 and 13, giving a length of 2.
					int length = Math.min((mNumberOfFavoritesPerPage *  position) + mNumberOfFavoritesPerPage,
							Math.min(mNumberOfFavoritesPerPage, favorites.length() - (mNumberOfFavoritesPerPage * position)));
					for (int i = mNumberOfFavoritesPerPage * position; i < (mNumberOfFavoritesPerPage *  position) + length; i++) {
						FavoriteItem favoriteItem = new FavoriteItem(favorites.getJSONObject(i));
						mFavorites.add(favoriteItem);
					}
					// A page with a free slot gets the add tile. When the total is a multiple of
					// N, the extra page from the +1 in setPagesCount holds only this tile.
					if (length < mNumberOfFavoritesPerPage)
						mFavorites.add(new AddFavoriteItem());
				} catch (JSONException e) {
				}
			} else {
				// Without a home tile, categories map one-to-one onto global indices.
				if (getHomeFavoriteTitle() == null || getHomeFavoriteImage() == 0) {
					int length = Math.min((mNumberOfFavoritesPerPage *  position) + mNumberOfFavoritesPerPage,
							Math.min(mNumberOfFavoritesPerPage, mWebServices.getArticleCategoriesObjects().size() - (mNumberOfFavoritesPerPage * position)));
					 for (int i = mNumberOfFavoritesPerPage * position; i < (mNumberOfFavoritesPerPage *  position) + length; i++) {
						ArticleCategory articleCategory = mWebServices.getArticleCategoriesObjects().get(i);
						FavoriteItem favoriteItem = new FavoriteItem(articleCategory.getTitle(), articleCategory.getImageUrl(), articleCategory.getIdentifier(), articleCategory.getPageId(), getArticlesListFragmentClass());
						mFavorites.add(favoriteItem);
					 }
				} else {
					// The home tile occupies global index 0, so the total is categories + 1 and
					// each later index i shows category i − 1. With 6 per page and 5 categories,
					// one page shows home followed by all 5.
					int length = Math.min((mNumberOfFavoritesPerPage *  position) + mNumberOfFavoritesPerPage,
							Math.min(mNumberOfFavoritesPerPage, (mWebServices.getArticleCategoriesObjects().size() + 1) - (mNumberOfFavoritesPerPage * position)));
					for (int i = mNumberOfFavoritesPerPage * position; i < (mNumberOfFavoritesPerPage *  position) + length; i++) {
						if (i == 0) {
							FavoriteItem favoriteItem = new FavoriteItem(getHomeFavoriteTitle(), getHomeFavoriteImage(), getHomeFavoriteFragmentClass());
							mFavorites.add(favoriteItem);
						} else {
							ArticleCategory articleCategory = mWebServices.getArticleCategoriesObjects().get(i - 1);
							FavoriteItem favoriteItem = new FavoriteItem(articleCategory.getTitle(), articleCategory.getImageUrl(), articleCategory.getIdentifier(), articleCategory.getPageId(), getArticlesListFragmentClass());
							mFavorites.add(favoriteItem);
						}
					}
				}
			}

			// Every adapter uses the shared instance returned by getInstance, with its debug flag
			// mirrored from the web services.
			mImagesManager = SoftImagesManager.getInstance();
			mImagesManager.setDebug(mWebServices.getDebug());

			// Decoded once per adapter and passed to the images manager as the fallback bitmap for
			// URL images.
			mDefaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.favorite_item_default_image);
		}

		public int getCount() {
			return mFavorites.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the favorite; the click handlers index
			// mFavorites directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			if (!mLoadFromWebService) {
				// In local mode there are two view types when the last entry is the add tile or
				// when the page holds a single entry; otherwise there is one. Web pages never
				// contain an add tile.
				return getCount() == 1 ? 2 : mFavorites.get(getCount() - 1) instanceof AddFavoriteItem ? 2 : 1;
			} else {
				return 1;
			}
		}

		@Override
		public int getItemViewType(int position) {
			// With two types, only the last position gets type 1, the add tile, so recycled
			// add-tile views never reach the branch that expects a ViewHolder.
			return getViewTypeCount() == 2 ? position == getCount() - 1 ? 1 : 0 : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.favorite_grid_item, null);
					// Cells are a 100dp square converted to pixels with the display metrics. They
					// are set explicitly because inflation used a null parent.
					int dimension = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
					convertView.setLayoutParams(new GridView.LayoutParams(dimension, dimension));

					holder = new ViewHolder();
					holder.image = (MaskImageView)convertView.findViewById(R.id.image);
					holder.image.setImageMask(R.drawable.favorite_item_photo_mask);
					holder.title = (TextView)convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				// Runs for new and recycled views alike, so a recycled cell always gets the
				// current entry's title and image.
				setHolder(position, holder);
			} else {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.favorite_grid_item_add, null);
					int dimension = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
					convertView.setLayoutParams(new GridView.LayoutParams(dimension, dimension));
				}
			}
			return convertView;
		}

		private void setHolder(int position, ViewHolder holder) {
			FavoriteItem favoriteItem = mFavorites.get(position);

			// A resource image takes precedence over a URL. When neither is set, the image view
			// keeps whatever it already showed.
			if (favoriteItem.getImageResourceId() != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), favoriteItem.getImageResourceId());
				holder.image.setImageBitmap(bitmap);
			} else if (favoriteItem.getImageUrl() != null) {
				// The manager receives the target view, the URL and the default bitmap, and the
				// bitmap it returns is shown immediately.
				holder.image.setImageBitmap(mImagesManager.get(holder.image, favoriteItem.getImageUrl(), mDefaultImage));
			}

			holder.title.setText(favoriteItem.getTitle().toUpperCase());
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// A favorite is handed to the hosting activity, which must be a SlidingTabActivity.
			// The add tile opens the groups list if that hook is enabled, otherwise the categories
			// list. Both use startActivityForResult so onActivityResult rebuilds the pages. With
			// neither hook enabled, a tap on the add tile does nothing.
			if (getItemViewType(position) == 0) {
				((SlidingTabActivity)getActivity()).setCurrentFavorite(mFavorites.get(position));
			} else {
				if (hasFavoritesGroups()) {
					Intent intent = new Intent(getActivity(), getFavoritesGroupsListActivityClass());
					startActivityForResult(intent, 0);
				} else if (hasFavoritesCategories()) {
					Intent intent = new Intent(getActivity(), getFavoritesCategoriesListActivityClass());
					startActivityForResult(intent, 0);
				}
			}
		}

		protected static final String CONTEXT_MENU_DIALOG_TAG = "context_menu_dialog";

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
			// Any existing menu dialog is removed in the same transaction before the new one is
			// shown. The transaction goes on the back stack, and returning true consumes the press
			// so no click follows. The add tile returns false.
			if (getItemViewType(position) == 0) {
				FavoriteItem favoriteItem = mFavorites.get(position);

				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment dialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag(CONTEXT_MENU_DIALOG_TAG);
				if (dialogFragment != null)
					fragmentTransaction.remove(dialogFragment);
				fragmentTransaction.addToBackStack(null);
				ContextMenuDialogFragment contextMenuDialogFragment = new ContextMenuDialogFragment(favoriteItem);
				// The outer fragment becomes the dialog's target so the delete action can reach
				// removeFavoriteCategory and update.
				contextMenuDialogFragment.setTargetFragment(FavoritesFragment.this, 0);
				contextMenuDialogFragment.show(fragmentTransaction, CONTEXT_MENU_DIALOG_TAG);
				return true;
			}
			return false;
		}

		private class ViewHolder {

			public MaskImageView image;
			public TextView title;
		}

		/**
		 * Static and public with an empty constructor, so that the fragment manager can create it
		 * again when it restores the activity; the favorite is in its arguments and the favorites
		 * fragment is its target fragment.
		 */
		public static class ContextMenuDialogFragment
			extends DialogFragment
			implements DialogInterface.OnClickListener {

			private static final String KEY_FAVORITE = "favorite";

			private FavoriteItem mFavorite;

			public ContextMenuDialogFragment() {
			}

			public ContextMenuDialogFragment(FavoriteItem favoriteItem) {
				Bundle args = new Bundle();
				// The favorite travels as a JSON string in the arguments and is parsed back in
				// onCreate, so the dialog can be re-created without the original object.
				args.putString(KEY_FAVORITE, favoriteItem.getJSONObject().toString());
				setArguments(args);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				try {
					// If parsing fails, mFavorite stays null.
					mFavorite = new FavoriteItem(new JSONObject(getArguments().getString(KEY_FAVORITE)));
				} catch (JSONException e) {
				}
			}

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {

				// Index 0 is select and index 1 is delete; onClick and ItemsAdapter.isEnabled both
				// rely on this order.
				CharSequence items[] = new CharSequence[] {
						getString(R.string.context_menu_item_select),
						getString(R.string.context_menu_item_delete)
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(mFavorite.getTitle());
				builder.setAdapter(new ItemsAdapter(getActivity(), items, mFavorite.isDeletable()), this);
				return builder.create();
			}

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					((SlidingTabActivity)getActivity()).setCurrentFavorite(mFavorite);
				} else {
					FavoritesFragment favoritesFragment = (FavoritesFragment)getTargetFragment();
					// Removal filters by category identifier, so every stored entry with that
					// identifier is dropped before the pages are rebuilt.
					favoritesFragment.removeFavoriteCategory(mFavorite.getCategoryIdentifier());
					favoritesFragment.update();
				}
			}

			private class ItemsAdapter
				extends ArrayAdapter<CharSequence> {

				/**
				 * When false, the delete entry at index 1 is disabled and drawn disabled, and
				 * areAllItemsEnabled reports false.
				 */
				private boolean mIsDeletable;

				public ItemsAdapter(Context context, CharSequence items[], boolean isDeletable) {
					super(context, android.R.layout.simple_list_item_1, android.R.id.text1, items);
					mIsDeletable = isDeletable;
				}

				@Override
				public boolean areAllItemsEnabled() {
					return mIsDeletable;
				}

				@Override
				public boolean isEnabled(int position) {
					return mIsDeletable ? true : position != 1;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
	                View view = super.getView(position, convertView, parent);
	                // Mirrors isEnabled on the row view so a disabled entry also looks disabled.
	                view.setEnabled(isEnabled(position));
	                return view;
				}
			}
		}
	}

	/**
	 * The default hook values below (null title, image 0, false flags, null classes) mean no home
	 * tile and no add-favorite activities.
	 */
	protected String getHomeFavoriteTitle() {
		return null;
	}

	protected int getHomeFavoriteImage() {
		return 0;
	}

	protected boolean hasFavoritesGroups() {
		return false;
	}

	protected boolean hasFavoritesCategories() {
		return false;
	}

	protected Class<? extends HomeFragment> getHomeFavoriteFragmentClass() {
		return null;
	}

	protected Class<? extends FragmentActivity> getFavoritesGroupsListActivityClass() {
		return null;
	}

	protected Class<? extends FragmentActivity> getFavoritesCategoriesListActivityClass() {
		return null;
	}

	/**
	 * A marker entry with no title, image or class. It is recognized only by instanceof in
	 * getViewTypeCount and is never passed to setHolder.
	 */
	public class AddFavoriteItem extends FavoriteItem {

		public AddFavoriteItem() {
			super(null, 0, null);
		}
	}

	/**
	 * Used both as a stored preference entry and as a dialog argument. getJSONObject and the JSON
	 * constructor use the same keys so an entry can round-trip.
	 */
	public static class FavoriteItem {

		private static final String KEY_TITLE = "title";
		private static final String KEY_IMAGE_URL = "image_url";
		private static final String KEY_IMAGE_RESOURCE_ID = "image_resource_id";
		private static final String KEY_CATEGORY_IDENTIFIER = "category_identifier";
		private static final String KEY_CATEGORY_PAGE_ID = "category_page_id";
		private static final String KEY_FRAGMENT_CLASS = "fragment_class";
		private static final String KEY_DELETABLE = "deletable";

		private String mTitle;
		private String mImageUrl;
		private int mImageResourceId;
		private int mCategoryIdentifier;
		private String mCategoryPageId;
		private boolean mIsDeletable;
		private Class<?> mFragmentClass;

		/**
		 * optString yields an empty string for a missing key, so a stored entry has an empty
		 * rather than null title or URL. If the fragment class name cannot be loaded, the stack
		 * trace is printed and the class stays null.
		 */
		public FavoriteItem(JSONObject json) {
			if (json != null) {
				mTitle = json.optString(KEY_TITLE);
				mImageUrl = json.optString(KEY_IMAGE_URL);
				mImageResourceId = json.optInt(KEY_IMAGE_RESOURCE_ID);
				mCategoryIdentifier = json.optInt(KEY_CATEGORY_IDENTIFIER);
				mCategoryPageId = json.optString(KEY_CATEGORY_PAGE_ID);
				mIsDeletable = json.optBoolean(KEY_DELETABLE);
				try {
					mFragmentClass = Class.forName(json.optString(KEY_FRAGMENT_CLASS));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Used for resource-image entries such as the home tile. These have category identifier 0
		 * and are not deletable, since the flag keeps its default false.
		 */
		public FavoriteItem(String title, int imageResourceId, Class<?> fragmentClass) {
			mTitle = title;
			mImageResourceId = imageResourceId;
			mFragmentClass = fragmentClass;
		}

		public FavoriteItem(String title, String imageUrl, int categoryIdentifier, Class<?> fragmentClass) {
			this(title, imageUrl, categoryIdentifier, null, fragmentClass);
		}

		/**
		 * Used for category favorites, which are always deletable.
		 */
		public FavoriteItem(String title, String imageUrl, int categoryIdentifier, String categoryPageId, Class<?> fragmentClass) {
			mTitle = title;
			mImageUrl = imageUrl;
			mCategoryIdentifier = categoryIdentifier;
			mCategoryPageId = categoryPageId;
			mIsDeletable = true;
			mFragmentClass = fragmentClass;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getImageUrl() {
			return mImageUrl;
		}

		public int getImageResourceId() {
			return mImageResourceId;
		}

		public int getCategoryIdentifier() {
			return mCategoryIdentifier;
		}

		public String getCategoryPageId() {
			return mCategoryPageId;
		}

		public boolean isDeletable() {
			return mIsDeletable;
		}

		public Class<?> getFragmentClass() {
			return mFragmentClass;
		}

		public JSONObject getJSONObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(KEY_TITLE, mTitle);
				jsonObject.put(KEY_IMAGE_URL, mImageUrl);
				jsonObject.put(KEY_IMAGE_RESOURCE_ID, mImageResourceId);
				jsonObject.put(KEY_CATEGORY_IDENTIFIER, mCategoryIdentifier);
				jsonObject.put(KEY_CATEGORY_PAGE_ID, mCategoryPageId);
				jsonObject.put(KEY_DELETABLE, mIsDeletable);
				// The fragment class is recorded by name so the JSON constructor can load it with
				// Class.forName.
				jsonObject.put(KEY_FRAGMENT_CLASS, mFragmentClass.getCanonicalName());
			} catch (JSONException e) { }
			return jsonObject;
		}
	}

	/**
	 * Scans the stored favorites for a matching category identifier. A parse error reports false.
	 */
	public static boolean isFavoriteCategory(ArticleCategory articleCategory, Context context) {

		try {
			SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
			JSONArray favorites = new JSONArray(settings.getString(KEY_FAVORITES, "[]"));
			int length = favorites.length();
			for (int i = 0; i < length; i++) {
				FavoriteItem favoriteItem = new FavoriteItem(favorites.getJSONObject(i));
				if (favoriteItem.getCategoryIdentifier() == articleCategory.getIdentifier()) {
					return true;
				}
			}
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Acts as a toggle: it drops every entry whose identifier matches, and only if none matched
	 * does it append a new deletable entry at the end. The result is committed in both cases, for
	 * example turning [A, B] into [A] when B is passed, or [A, B, C] when C is passed.
	 */
	public static void setFavoriteCategory(ArticleCategory articleCategory, Context context, Class<? extends ArticlesListFragment> articlesListFragmentClass) {

		try {
			SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			JSONArray favorites = new JSONArray(settings.getString(KEY_FAVORITES, "[]"));
			JSONArray validFavorites = new JSONArray();
			boolean deleteFavorites = false;
			int length = favorites.length();
			for (int i = 0; i < length; i++) {
				FavoriteItem favoriteItem = new FavoriteItem(favorites.getJSONObject(i));
				if (favoriteItem.getCategoryIdentifier() != articleCategory.getIdentifier()) {
					validFavorites.put(favorites.getJSONObject(i));
				} else {
					deleteFavorites = true;
				}
			}
			if (!deleteFavorites) {
				FavoriteItem newFavoriteItem = new FavoriteItem(articleCategory.getTitle(), articleCategory.getImageUrl(), articleCategory.getIdentifier(), articleCategory.getPageId(), articlesListFragmentClass);
				validFavorites.put(newFavoriteItem.getJSONObject());
			}
			editor.putString(KEY_FAVORITES, validFavorites.toString());
			editor.commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * Same filter as setFavoriteCategory, but it never adds an entry. It needs an attached
	 * activity to open the preferences.
	 */
	public void removeFavoriteCategory(int categoryIdentifier) {

		try {
			SharedPreferences settings = getActivity().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			JSONArray favorites = new JSONArray(settings.getString(KEY_FAVORITES, "[]"));
			JSONArray validFavorites = new JSONArray();
			int length = favorites.length();
			for (int i = 0; i < length; i++) {
				FavoriteItem favoriteItem = new FavoriteItem(favorites.getJSONObject(i));
				if (favoriteItem.getCategoryIdentifier() != categoryIdentifier) {
					validFavorites.put(favorites.getJSONObject(i));
				}
			}
			editor.putString(KEY_FAVORITES, validFavorites.toString());
			editor.commit();
		} catch (JSONException e) {
		}
	}

	/**
	 * Order matters: the count must be recomputed before the new adapter reads it through
	 * getCount, and the indicators are rebuilt from that same count.
	 */
	public void update() {
		setPagesCount();
		mAdapter = new FavoritesPagerAdapter(getActivity().getSupportFragmentManager(), getActivity());
        mViewPager.setAdapter(mAdapter);
        setPagesController();
	}
}
