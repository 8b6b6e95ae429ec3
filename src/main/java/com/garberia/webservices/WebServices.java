/*
 * Wraps a remote radio and news API as one shared object, with one parser per kind of request and
 * a public group of methods for each: start, cancel, add or remove an observer, and read the
 * results. The flow is setAppId (and optionally setProduction) to build the base URL, then
 * getSession, then the token-based requests, whose URLs all embed the session token. Array parsers
 * keep their own parsed lists, read back through the get...Objects methods. Each of the six object
 * parsers also reports to the private mWebServiceObserver, which turns the raw JSON into the
 * session, detailed article, cached videos, bets or the current poll. Poll answers and the last
 * interstitial ad time are kept in the app-named SharedPreferences file.
 */
package com.garberia.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garberia.R;
import com.garberia.model.Article;
import com.garberia.model.ArticleCategory;
import com.garberia.model.Bet;
import com.garberia.model.BetCategory;
import com.garberia.model.BlogPost;
import com.garberia.model.Contact;
import com.garberia.model.Contest;
import com.garberia.model.DetailedArticle;
import com.garberia.model.Frequence;
import com.garberia.model.Headline;
import com.garberia.model.LiveNews;
import com.garberia.model.LiveStream;
import com.garberia.model.Podcast;
import com.garberia.model.PodcastCategory;
import com.garberia.model.PodcastItem;
import com.garberia.model.Poll;
import com.garberia.model.PollCategory;
import com.garberia.model.Program;
import com.garberia.model.ScoreCenterEvent;
import com.garberia.model.Session;
import com.garberia.model.Tweet;
import com.garberia.model.Video;
import com.smartadserver.library.SmartAdServerAd;

import fr.obdelor.webservices.Reachability;
import fr.obdelor.webservices.model.JSONParsable;
import fr.obdelor.webservices.observers.SimpleWebServiceObserver;
import fr.obdelor.webservices.observers.WebServiceObserver;
import fr.obdelor.webservices.parsers.WebServiceDOMArrayParser;
import fr.obdelor.webservices.parsers.WebServiceJSONArrayParser;
import fr.obdelor.webservices.parsers.WebServiceJSONObjectParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; holds the request state that all callers
 * share.
 */
public class WebServices {
	
	/**
	 * Action identifiers, each given to one parser's constructor; mWebServiceObserver compares the
	 * action it receives against them to decide which result to decode.
	 */
	public static final int GET_SESSION = 0;
	public static final int GET_HEADLINES = 1;
	public static final int GET_EVENT_HEADLINES = 2;
	public static final int GET_LAST_ARTICLES = 3;
	public static final int GET_EVENT_LAST_ARTICLES = 4;
	public static final int GET_ARTICLE_CATEGORIES = 5;
	/**
	 * Passed as the error argument, not as an action, when the articles list reply carries an
	 * INVALID_VALUE error; it shares the number 6 with GET_ARTICLES.
	 */
	public static final int INVALID_VALUE_ERROR = 6;
	public static final int GET_ARTICLES = 6;
	public static final int GET_DETAILED_ARTICLE = 7;
	public static final int GET_VIDEO = 8;
	public static final int GET_LIVE_NEWS = 9;
	public static final int GET_PODCAST_CATEGORIES = 10;
	public static final int GET_PODCASTS = 11;
	public static final int GET_PODCAST_ITEMS = 12;
	public static final int GET_BLOG_POSTS = 13;
	public static final int GET_LIVE_STREAMS = 14;
	public static final int GET_PROGRAMS = 15;
	public static final int GET_CONTACTS = 16;
	public static final int GET_FREQUENCIES = 17;
	public static final int GET_CONTESTS = 18;
	public static final int GET_BET_CATEGORIES = 19;
	public static final int GET_BETS = 20;
	public static final int GET_SCORE_CENTER_EVENTS = 21;
	public static final int GET_POLL_CATEGORIES = 22;
	public static final int GET_POLLS = 23;
	public static final int ANSWER_POLL = 24;
	public static final int GET_POLL_RESULTS = 25;
	public static final int GET_TWEETS = 26;
	
	private static final boolean mUseProxy = false;
	/**
	 * Capacity of the video cache; on the eleventh distinct video, the oldest stored entry is
	 * dropped first.
	 */
	private static final int MAX_VIDEOS = 10;
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static WebServices mInstance;
	
	/**
	 * Accented French vowels mapped to plain lowercase letters, filled by the static block and
	 * read by removeAccents.
	 */
	private static HashMap<Character,Character> UNACCENTUATED_CHARACTERS = new HashMap<Character,Character>();

	/**
	 * Application context from the first getInstance call; used to open the app-named preferences
	 * file for poll answers and ad timestamps.
	 */
	private Context mContext;
	private String mAppId;
	private boolean mDebug;
	/**
	 * Null until a GET_SESSION success holds a "session" object, so every token-based request
	 * needs a finished getSession first, or it throws NullPointerException.
	 */
	private Session mSession;
	/**
	 * Base endpoint ending in the app id; only setUrl assigns it, so it stays null until setAppId
	 * or setProduction has been called.
	 */
	private String mUrl;
	private boolean mProduction;
	private Reachability mReachability;
	
	// Session
	private boolean mIsGettingSession;
	/**
	 * Reports to mWebServiceObserver, which decodes its "session" object into mSession.
	 */
	private WebServiceJSONObjectParser mSessionParser;
	
	// Articles
	private WebServiceJSONArrayParser<Headline> mHeadlinesParser;
	private WebServiceJSONArrayParser<Headline> mEventHeadlinesParser;
	private WebServiceJSONArrayParser<Article> mLastArticlesParser;
	private WebServiceJSONArrayParser<Article> mEventLastArticlesParser;
	private WebServiceJSONArrayParser<ArticleCategory> mArticleCategoriesParser;
	private WebServiceJSONArrayParser<Article> mArticlesParser;
	private WebServiceJSONObjectParser mDetailedArticleParser;
	/**
	 * Replaced with a new object on each successful GET_DETAILED_ARTICLE, so a reader holding the
	 * old one keeps the earlier article.
	 */
	private DetailedArticle mDetailedArticle;
	
	// Video
	private WebServiceJSONObjectParser mVideoParser;
	/**
	 * Id of the most recent getVideo request; the success handler files the decoded video under
	 * it, so a reply is keyed by whichever request was issued last.
	 */
	private String mVideoIdentifier;
	/**
	 * Insertion-ordered map, so the first key from its iterator is the oldest entry; the success
	 * handler evicts that entry when the size reaches MAX_VIDEOS.
	 */
	private LinkedHashMap<String,Video> mVideos = new LinkedHashMap<String,Video>(MAX_VIDEOS);
	
	// Live news
	private WebServiceJSONArrayParser<LiveNews> mLiveNewsParser;
	
	// Podcasts
	private WebServiceJSONArrayParser<PodcastCategory> mPodcastCategoriesParser;
	private WebServiceJSONArrayParser<Podcast> mPodcastsParser;
	private WebServiceDOMArrayParser<PodcastItem> mPodcastItemsParser;
	
	// Blog posts
	private WebServiceDOMArrayParser<BlogPost> mBlogPostsParser;
	
	// Live streams
	private WebServiceJSONArrayParser<LiveStream> mLiveStreamsParser;
	
	// Others
	private WebServiceJSONArrayParser<Program> mProgramsParser;
	private WebServiceJSONArrayParser<Contact> mContactsParser;
	private WebServiceJSONArrayParser<Frequence> mFrequenciesParser;
	private WebServiceJSONArrayParser<Contest> mContestsParser;
	
	// Bets
	private WebServiceJSONArrayParser<BetCategory> mBetCategoriesParser;
	/**
	 * The bets reply is a nested object rather than a flat array, so an object parser is used and
	 * mWebServiceObserver extracts the list into mBets.
	 */
	private WebServiceJSONObjectParser mBetsParser;
	/**
	 * Null until the first bets success; rebuilt as a fresh list on each success.
	 */
	private ArrayList<Bet> mBets;
	
	// Score center events
	private WebServiceJSONArrayParser<ScoreCenterEvent> mScoreCenterEventsParser;
	
	// Polls
	private WebServiceJSONArrayParser<PollCategory> mPollCategoriesParser;
	private WebServiceJSONArrayParser<Poll> mPollsParser;
	private WebServiceJSONObjectParser mAnswerPollParser;
	private WebServiceJSONObjectParser mPollResultsParser;
	/**
	 * Poll and category id recorded by answerPoll or getPollResults; the observer reads both when
	 * the reply arrives, so a newer call before a reply redirects that reply to the newer poll.
	 */
	private Poll mPoll;
	private int mPollCategoryIdentifier;
	
	// Tweets
	private WebServiceJSONArrayParser<Tweet> mTweetsParser;
	
	/**
	 * Preferences key holding the epoch-millisecond time saved by setInterstitialAdTimestamp.
	 */
	private static final String KEY_INTERSTITIAL_TIMESTAMP = "interstitial_timestamp";
	
	static {
		// Uppercase letters map to lowercase too, so removeAccents also lowers the case of these
		// letters.
		UNACCENTUATED_CHARACTERS.put('à','a');
		UNACCENTUATED_CHARACTERS.put('â','a');
		UNACCENTUATED_CHARACTERS.put('é','e');
		UNACCENTUATED_CHARACTERS.put('è','e');
		UNACCENTUATED_CHARACTERS.put('ê','e');
		UNACCENTUATED_CHARACTERS.put('î','i');
		UNACCENTUATED_CHARACTERS.put('ï','i');
		UNACCENTUATED_CHARACTERS.put('ô','o');
		UNACCENTUATED_CHARACTERS.put('ù','u');
		UNACCENTUATED_CHARACTERS.put('À','a');
		UNACCENTUATED_CHARACTERS.put('Â','a');
		UNACCENTUATED_CHARACTERS.put('É','e');
		UNACCENTUATED_CHARACTERS.put('È','e');
		UNACCENTUATED_CHARACTERS.put('Ê','e');
		UNACCENTUATED_CHARACTERS.put('Î','i');
		UNACCENTUATED_CHARACTERS.put('Ï','i');
		UNACCENTUATED_CHARACTERS.put('Ô','o');
		UNACCENTUATED_CHARACTERS.put('Ù','u');
	}

	/**
	 * Lazy creation: the context given on the first call is kept, and later arguments are ignored.
	 */
	public static WebServices getInstance(Context context) {
		if (mInstance == null)
			mInstance = new WebServices(context);
		return mInstance;
	}
	
	/**
	 * Creates and sets up every parser; mUrl is not set here, so setAppId must run before any
	 * request.
	 */
	private WebServices(Context context) {
		// Passing false applies the XML defaults only the first time, so values the user has
		// changed are not overwritten.
		PreferenceManager.setDefaultValues(context,R.xml.preferences,false);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		mDebug = preferences.getBoolean("debug_mode_preference",false);
		mProduction = preferences.getBoolean("production_server_preference",true);
		
		// Kept as given; the observer and the poll and ad helpers read preferences through it.
		mContext = context;
		
		mReachability = Reachability.getInstance(context);
		
		// mWebServiceObserver is a field initializer, so it is already built when the constructor
		// body runs, even though it is declared further down.
		mSessionParser = new WebServiceJSONObjectParser(GET_SESSION,mReachability);
		mSessionParser.setObserver(mWebServiceObserver);
		mSessionParser.setDebug(mDebug);
		
		// Array parsers get no internal observer; callers add their own and read results with
		// getObjects.
		mHeadlinesParser = new WebServiceJSONArrayParser<Headline>(GET_HEADLINES,mReachability);
		mHeadlinesParser.setDebug(mDebug);
		
		mEventHeadlinesParser = new WebServiceJSONArrayParser<Headline>(GET_EVENT_HEADLINES,mReachability);
		mEventHeadlinesParser.setDebug(mDebug);
		
		mLastArticlesParser = new WebServiceJSONArrayParser<Article>(GET_LAST_ARTICLES,mReachability);
		mLastArticlesParser.setDebug(mDebug);
		
		mEventLastArticlesParser = new WebServiceJSONArrayParser<Article>(GET_EVENT_LAST_ARTICLES,mReachability);
		mEventLastArticlesParser.setDebug(mDebug);
		
		mArticleCategoriesParser = new WebServiceJSONArrayParser<ArticleCategory>(GET_ARTICLE_CATEGORIES,mReachability);
		mArticleCategoriesParser.setDebug(mDebug);
		
		// Articles use the subclass below so an INVALID_VALUE error in the reply becomes a
		// dedicated error instead of an empty result.
		mArticlesParser = new MyWebServiceJSONArrayParser<Article>(GET_ARTICLES,mReachability);
		mArticlesParser.setDebug(mDebug);
		
		mDetailedArticleParser = new WebServiceJSONObjectParser(GET_DETAILED_ARTICLE,mReachability);
		mDetailedArticleParser.setObserver(mWebServiceObserver);
		mDetailedArticleParser.setDebug(mDebug);
		
		mVideoParser = new WebServiceJSONObjectParser(GET_VIDEO,mReachability);
		mVideoParser.setObserver(mWebServiceObserver);
		mVideoParser.setDebug(mDebug);
		
		mLiveNewsParser = new WebServiceJSONArrayParser<LiveNews>(GET_LIVE_NEWS,mReachability);
		mLiveNewsParser.setDebug(mDebug);
		
		mPodcastCategoriesParser = new WebServiceJSONArrayParser<PodcastCategory>(GET_PODCAST_CATEGORIES,mReachability);
		mPodcastCategoriesParser.setDebug(mDebug);
		
		mPodcastsParser = new WebServiceJSONArrayParser<Podcast>(GET_PODCASTS,mReachability);
		mPodcastsParser.setDebug(mDebug);
		
		mPodcastItemsParser = new WebServiceDOMArrayParser<PodcastItem>(GET_PODCAST_ITEMS,mReachability);
		mPodcastItemsParser.setDebug(mDebug);
		
		mBlogPostsParser = new WebServiceDOMArrayParser<BlogPost>(GET_BLOG_POSTS,mReachability);
		mBlogPostsParser.setDebug(mDebug);
		
		mLiveStreamsParser = new WebServiceJSONArrayParser<LiveStream>(GET_LIVE_STREAMS,mReachability);
		mLiveStreamsParser.setDebug(mDebug);
		
		mProgramsParser = new WebServiceJSONArrayParser<Program>(GET_PROGRAMS,mReachability);
		mProgramsParser.setDebug(mDebug);
		
		mContactsParser = new WebServiceJSONArrayParser<Contact>(GET_CONTACTS,mReachability);
		mContactsParser.setDebug(mDebug);
		
		mFrequenciesParser = new WebServiceJSONArrayParser<Frequence>(GET_FREQUENCIES,mReachability);
		mFrequenciesParser.setDebug(mDebug);
		
		mContestsParser = new WebServiceJSONArrayParser<Contest>(GET_CONTESTS,mReachability);
		mContestsParser.setDebug(mDebug);
		
		mBetCategoriesParser = new WebServiceJSONArrayParser<BetCategory>(GET_BET_CATEGORIES,mReachability);
		mBetCategoriesParser.setDebug(mDebug);
		
		mBetsParser = new WebServiceJSONObjectParser(GET_BETS,mReachability);
		mBetsParser.setObserver(mWebServiceObserver);
		mBetsParser.setDebug(mDebug);
		
		mScoreCenterEventsParser = new WebServiceJSONArrayParser<ScoreCenterEvent>(GET_SCORE_CENTER_EVENTS,mReachability);
		mScoreCenterEventsParser.setDebug(mDebug);
		
		mPollCategoriesParser = new WebServiceJSONArrayParser<PollCategory>(GET_POLL_CATEGORIES,mReachability);
		mPollCategoriesParser.setDebug(mDebug);
		
		mPollsParser = new WebServiceJSONArrayParser<Poll>(GET_POLLS,mReachability);
		mPollsParser.setDebug(mDebug);
		
		mAnswerPollParser = new WebServiceJSONObjectParser(ANSWER_POLL,mReachability);
		mAnswerPollParser.setObserver(mWebServiceObserver);
		mAnswerPollParser.setDebug(mDebug);
		
		mPollResultsParser = new WebServiceJSONObjectParser(GET_POLL_RESULTS,mReachability);
		mPollResultsParser.setObserver(mWebServiceObserver);
		mPollResultsParser.setDebug(mDebug);
		
		mTweetsParser = new WebServiceJSONArrayParser<Tweet>(GET_TWEETS,mReachability);
		mTweetsParser.setDebug(mDebug);
	}
	
	/**
	 * Rebuilds mUrl at once, so a base URL picked earlier by setProduction stays in use, now with
	 * the new app id.
	 */
	public void setAppId(String appId) {
		mAppId = appId;
		setUrl();
	}
	
	public void setDebug(boolean debug) {
		mDebug = debug;
	}
	
	public void setProduction(boolean production) {
		mProduction = production;
		setUrl();
	}
	
	/**
	 * Picks the production or demo base from a system property, falling back to the default in the
	 * code, and appends mAppId; a null app id gives a URL ending in "null".
	 */
	private void setUrl() {
		if (mProduction)
			mUrl = System.getProperty("business.api.url", "http://api.radio.example/") + mAppId;
		else
			mUrl = System.getProperty("business.demo.api.url", "http://demo.api.radio.example/") + mAppId;
	}
	
	public String getAppId() {
		return mAppId;
	}
	
	public boolean getDebug() {
		return mDebug;
	}

	public boolean isGettingSession() {
		return mIsGettingSession;
	}
	
	/**
	 * The flag is set before loading and cleared by the observer on success, cancel or error, so
	 * isGettingSession stays true for the whole request.
	 */
	public void getSession() {
		mIsGettingSession = true;
		mSessionParser.load(mUrl + "/");
	}
	
	public void cancelGetSession() {
		mSessionParser.cancel();
	}
	
	public void addGetSessionObserver(WebServiceObserver webServiceObserver) {
		mSessionParser.addObserver(webServiceObserver);
	}
	
	public void removeGetSessionObserver(WebServiceObserver webServiceObserver) {
		mSessionParser.removeObserver(webServiceObserver);
	}
	
	/**
	 * Null until a session success holds a "session" object.
	 */
	public Session getSessionObject() {
		return mSession;
	}
	
	public boolean isGettingHeadlines() {
		return mHeadlinesParser.isLoading();
	}
	
	public void getHeadlines() {
		// Reads the list under the "articles" key of the reply; the same pattern, with a path and
		// a key, is repeated for the other list requests below.
		mHeadlinesParser.load(Headline.class,mUrl + "/" + mSession.getToken() + "/getHeadlines","articles");
	}
	
	public void cancelGetHeadlines() {
		mHeadlinesParser.cancel();
	}
	
	public void addGetHeadlinesObserver(WebServiceObserver webServiceObserver) {
		mHeadlinesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetHeadlinesObserver(WebServiceObserver webServiceObserver) {
		mHeadlinesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Headline> getHeadlinesObjects() {
		return mHeadlinesParser.getObjects();
	}
	
	public boolean isGettingEventHeadlines() {
		return mEventHeadlinesParser.isLoading();
	}
	
	public void getEventHeadlines() {
		mEventHeadlinesParser.load(Headline.class,mUrl + "/" + mSession.getToken() + "/getEventHeadlines","articles");
	}
	
	public void cancelGetEventHeadlines() {
		mEventHeadlinesParser.cancel();
	}
	
	public void addGetEventHeadlinesObserver(WebServiceObserver webServiceObserver) {
		mEventHeadlinesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetEventHeadlinesObserver(WebServiceObserver webServiceObserver) {
		mEventHeadlinesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Headline> getEventHeadlinesObjects() {
		return mEventHeadlinesParser.getObjects();
	}
	
	public boolean isGettingLastArticles() {
		return mLastArticlesParser.isLoading();
	}
	
	public void getLastArticles() {
		mLastArticlesParser.load(Article.class,mUrl + "/" + mSession.getToken() + "/getLastArticles","articles");
	}
	
	public void cancelGetLastArticles() {
		mLastArticlesParser.cancel();
	}
	
	public void addGetLastArticlesObserver(WebServiceObserver webServiceObserver) {
		mLastArticlesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetLastArticlesObserver(WebServiceObserver webServiceObserver) {
		mLastArticlesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Article> getLastArticlesObjects() {
		return mLastArticlesParser.getObjects();
	}
	
	public boolean isGettingEventLastArticles() {
		return mEventLastArticlesParser.isLoading();
	}
	
	public void getEventLastArticles() {
		mEventLastArticlesParser.load(Article.class,mUrl + "/" + mSession.getToken() + "/getEventLastArticles","articles");
	}
	
	public void cancelGetEventLastArticles() {
		mEventLastArticlesParser.cancel();
	}
	
	public void addGetEventLastArticlesObserver(WebServiceObserver webServiceObserver) {
		mEventLastArticlesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetEventLastArticlesObserver(WebServiceObserver webServiceObserver) {
		mEventLastArticlesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Article> getEventLastArticlesObjects() {
		return mEventLastArticlesParser.getObjects();
	}
	
	public boolean isGettingArticleCategories() {
		return mArticleCategoriesParser.isLoading();
	}
	
	public void getArticleCategories() {
		mArticleCategoriesParser.load(ArticleCategory.class,mUrl + "/" + mSession.getToken() + "/getArticleCategories","categories");
	}
	
	public void getArticleCategories(String group) {
		// The group is appended as given without URL encoding, so callers must pass a value
		// already safe in a query string.
		mArticleCategoriesParser.load(ArticleCategory.class,mUrl + "/" + mSession.getToken() + "/getArticleCategories?group="+group,"categories");
	}
	
	public void cancelGetArticleCategories() {
		mArticleCategoriesParser.cancel();
	}
	
	public void addGetArticleCategoriesObserver(WebServiceObserver webServiceObserver) {
		mArticleCategoriesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetArticleCategoriesObserver(WebServiceObserver webServiceObserver) {
		mArticleCategoriesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<ArticleCategory> getArticleCategoriesObjects() {
		return mArticleCategoriesParser.getObjects();
	}
	
	public boolean isGettingArticles() {
		return mArticlesParser.isLoading();
	}
	
	public void getArticles(int categoryIdentifier) {
		// The category is an int, so the query needs no encoding; the request is handled by
		// MyWebServiceJSONArrayParser.
		mArticlesParser.load(Article.class,mUrl + "/" + mSession.getToken() + "/getArticlesList?category=" + categoryIdentifier, "articles");
	}
	
	public void cancelGetArticles() {
		mArticlesParser.cancel();
	}
	
	public void addGetArticlesObserver(WebServiceObserver webServiceObserver) {
		mArticlesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetArticlesObserver(WebServiceObserver webServiceObserver) {
		mArticlesParser.removeObserver(webServiceObserver);
	}
	
	/**
	 * Array parser whose network thread, unlike its base class, reads an "error" field and reports
	 * INVALID_VALUE as the INVALID_VALUE_ERROR error before it looks for the list.
	 */
	private class MyWebServiceJSONArrayParser<T extends JSONParsable> extends WebServiceJSONArrayParser<T> {
		
		/**
		 * Replaces the base network thread and performs the whole request inside work().
		 */
		private class MyNetworkThread extends WebServiceJSONArrayParser<T>.MyNetworkThread {
			
			public MyNetworkThread(Class<T> cls, String url, String key, HttpContext httpContext) {
				// Forwards url, key and HTTP context to the base thread, with null as the fourth
				// argument.
				super(cls, url, key, null, httpContext);
			}
			
			/**
			 * Returns true only when a list was found and each element was parsed and posted; an
			 * error, or a missing list under the key, returns false.
			 */
			@Override
			protected boolean work() throws ClientProtocolException, IOException, Exception {
				// Start connection
				BasicHttpParams httpParams = new BasicHttpParams();
				// Sets only a socket read timeout; the client is stored in mOwnClient as well.
				HttpConnectionParams.setSoTimeout(httpParams,mTimeout);
				DefaultHttpClient httpClient = mOwnClient = new DefaultHttpClient(httpParams);
				HttpGet httpRequest = new HttpGet(mUrl);
				if (mDebug)
					Log.i(MyWebServiceJSONArrayParser.this.getClass().getName(),mUrl);
				
				// Blocks this worker thread until the response arrives; results go back through
				// mHandler.
				HttpResponse httpResponse = httpClient.execute(httpRequest,mContext);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (mDebug)
					Log.i(MyWebServiceJSONArrayParser.this.getClass().getName(),Integer.toString(statusCode));
				
				// Parse response if status code is in the 200s
				if (200 <= statusCode && statusCode <= 205) {
					// Only status codes 200 to 205 reach here; the whole body is read into one
					// string before parsing.
					String jsonString = EntityUtils.toString(httpResponse.getEntity());
					if (mDebug)
						Log.i(MyWebServiceJSONArrayParser.this.getClass().getName(),jsonString);
					
					JSONArray jsonArray = null;
					// With a key, the body must be a JSON object; without one, it must be a bare
					// array.
					if (mKey != null) {
						JSONObject jsonObject = new JSONObject(jsonString);
						// optString gives an empty string when "error" is absent, so the check
						// below only matches an explicit INVALID_VALUE, in any case.
						String error = jsonObject.optString("error");
						if (error != null && error.equalsIgnoreCase("INVALID_VALUE")) {
							mHandler.post(new ErrorRunnable(INVALID_VALUE_ERROR,statusCode));
							return false;
						}
						
						// optJSONArray gives null when the key is missing or not an array, which
						// leads to returning false with no error posted.
						jsonArray = jsonObject.optJSONArray(mKey);
					} else {
						jsonArray = new JSONArray(jsonString);
					}
					
					if (jsonArray != null) {
						int length = jsonArray.length();
						
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each item is built through the class's no-argument constructor and
							// fills itself from its JSON object.
							T object = mClass.newInstance();
							object.parse(jsonObject);
							// Posts one progress event per item with its index and the total, so
							// observers see items one by one on the handler's thread.
							mHandler.post(new ProgressRunnable(i,length,object));
						}
						
						return true;
					}
				} else {
					// Any status outside 200 to 205 is reported as error 2 along with the HTTP
					// status.
					mHandler.post(new ErrorRunnable(2,statusCode));
				}
				
				return false;
			}
		}
		
		public MyWebServiceJSONArrayParser(int identifier, Reachability reachability) {
			super(identifier, reachability);
		}
		
		@Override
		public void load(Class<T> cls, String url, String key, HttpContext httpContext) {
			// Stops any request in flight first, so only the newest load delivers results.
			cancel();

			mLoading = true;

			// Swaps in the subclass thread so work() above runs instead of the base logic.
			mNetworkThread = new MyNetworkThread(cls,url,key,httpContext);
			mNetworkThread.start();
		}
	}
	
	public ArrayList<Article> getArticlesObjects() {
		return mArticlesParser.getObjects();
	}
	
	public boolean isGettingDetailedArticle() {
		return mDetailedArticleParser.isLoading();
	}
	
	public void getDetailedArticle(int articleIdentifier) {
		// The reply's "detailedArticle" object is decoded by mWebServiceObserver into
		// mDetailedArticle.
		mDetailedArticleParser.load(mUrl + "/" + mSession.getToken() + "/getDetailedArticle?article=" + articleIdentifier);
	}
	
	public void cancelGetDetailedArticle() {
		mDetailedArticleParser.cancel();
	}
	
	public void addGetDetailedArticleObserver(WebServiceObserver webServiceObserver) {
		mDetailedArticleParser.addObserver(webServiceObserver);
	}
	
	public void removeGetDetailedArticleObserver(WebServiceObserver webServiceObserver) {
		mDetailedArticleParser.removeObserver(webServiceObserver);
	}
	
	public DetailedArticle getDetailedArticle() {
		return mDetailedArticle;
	}
	
	public boolean isGettingVideo() {
		return mVideoParser.isLoading();
	}
	
	public void getVideo(String identifier, int quality) {
		// Cancels first so a late reply for the previous id cannot be cached under the id set
		// next.
		cancelGetVideo();
		mVideoIdentifier = identifier;
		mVideoParser.load(mUrl + "/" + mSession.getToken() + "/getVideo?idVideo=" + identifier + "&quality=" + quality);
	}
	
	public void cancelGetVideo() {
		mVideoParser.cancel();
	}
	
	public void addGetVideoObserver(WebServiceObserver webServiceObserver) {
		mVideoParser.addObserver(webServiceObserver);
	}
	
	public void removeGetVideoObserver(WebServiceObserver webServiceObserver) {
		mVideoParser.removeObserver(webServiceObserver);
	}
	
	/**
	 * Returns the cached video, or null if the id was never loaded or has been evicted.
	 */
	public Video getVideo(String identifier) {
		return mVideos.get(identifier);
	}
	
	public boolean isGettingLiveNews() {
		return mLiveNewsParser.isLoading();
	}
	
	public void getLiveNews() {
		mLiveNewsParser.load(LiveNews.class,mUrl + "/" + mSession.getToken() + "/getLiveNewsList","liveNews");
	}
	
	public void cancelGetLiveNews() {
		mLiveNewsParser.cancel();
	}
	
	public void addGetLiveNewsObserver(WebServiceObserver webServiceObserver) {
		mLiveNewsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetLiveNewsObserver(WebServiceObserver webServiceObserver) {
		mLiveNewsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<LiveNews> getLiveNewsObjects() {
		return mLiveNewsParser.getObjects();
	}
	
	public boolean isGettingPodcastCategories() {
		return mPodcastCategoriesParser.isLoading();
	}
	
	public void getPodcastCategories() {
		mPodcastCategoriesParser.load(PodcastCategory.class,mUrl + "/" + mSession.getToken() + "/getPodcastCategories","podcastCategories");
	}
	
	public void cancelGetPodcastCategories() {
		mPodcastCategoriesParser.cancel();
	}
	
	public void addGetPodcastCategoriesObserver(WebServiceObserver webServiceObserver) {
		mPodcastCategoriesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetPodcastCategoriesObserver(WebServiceObserver webServiceObserver) {
		mPodcastCategoriesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<PodcastCategory> getPodcastCategoriesObjects() {
		return mPodcastCategoriesParser.getObjects();
	}
	
	public boolean isGettingPodcasts() {
		return mPodcastsParser.isLoading();
	}
	
	public void getPodcasts(String categoryIdentifier) {
		// Category is appended unencoded; the list is read from the "podcast_pere" key.
		mPodcastsParser.load(Podcast.class,mUrl + "/" + mSession.getToken() + "/getPodcastsList?category=" + categoryIdentifier,"podcast_pere");
	}
	
	public void cancelGetPodcasts() {
		mPodcastsParser.cancel();
	}
	
	public void addGetPodcastsObserver(WebServiceObserver webServiceObserver) {
		mPodcastsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetPodcastsObserver(WebServiceObserver webServiceObserver) {
		mPodcastsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Podcast> getPodcastsObjects() {
		return mPodcastsParser.getObjects();
	}
	
	public boolean isGettingPodcastItems() {
		return mPodcastItemsParser.isLoading();
	}
	
	/**
	 * Takes a full URL rather than a token-based one; the reply goes to the DOM parser, not the
	 * JSON one.
	 */
	public void getPodcastItems(String url) {
		mPodcastItemsParser.load(PodcastItem.class,url);
	}
	
	public void cancelGetPodcastItems() {
		mPodcastItemsParser.cancel();
	}
	
	public void addGetPodcastItemsObserver(WebServiceObserver webServiceObserver) {
		mPodcastItemsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetPodcastItemsObserver(WebServiceObserver webServiceObserver) {
		mPodcastItemsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<PodcastItem> getPodcastItemsObjects() {
		return mPodcastItemsParser.getObjects();
	}
	
	public boolean isGettingBlogPosts() {
		return mBlogPostsParser.isLoading();
	}
	
	/**
	 * Same pattern as getPodcastItems: an external URL parsed by the DOM parser into BlogPost
	 * objects.
	 */
	public void getBlogPosts(String url) {
		mBlogPostsParser.load(BlogPost.class,url);
	}
	
	public void cancelGetBlogPosts() {
		mBlogPostsParser.cancel();
	}
	
	public void addGetBlogPostsObserver(WebServiceObserver webServiceObserver) {
		mBlogPostsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetBlogPostsObserver(WebServiceObserver webServiceObserver) {
		mBlogPostsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<BlogPost> getBlogPostsObjects() {
		return mBlogPostsParser.getObjects();
	}
	
	public boolean isGettingLiveStreams() {
		return mLiveStreamsParser.isLoading();
	}
	
	public void getLiveStreams() {
		getLiveStreams(null,null);
	}
	
	/**
	 * Adds only the filters that are non-null: both gives "?device=D&connection_type=C", only a
	 * device gives "?device=D", and neither leaves the bare getLive path.
	 */
	public void getLiveStreams(String deviceType, String connectionType) {
		String url = mUrl + "/" + mSession.getToken() + "/getLive";
		if (deviceType != null && connectionType != null) {
			url += "?device=" + deviceType + "&connection_type=" + connectionType;
		} else if (deviceType != null) {
			url += "?device=" + deviceType;
		} else if (connectionType != null)  {
			url += "?connection_type=" + connectionType;
		}
		mLiveStreamsParser.load(LiveStream.class,url,"lives");
	}
	
	public void cancelGetLiveStreams() {
		mLiveStreamsParser.cancel();
	}
	
	public void addGetLiveStreamsObserver(WebServiceObserver webServiceObserver) {
		mLiveStreamsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetLiveStreamsObserver(WebServiceObserver webServiceObserver) {
		mLiveStreamsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<LiveStream> getLiveStreamsObjects() {
		return mLiveStreamsParser.getObjects();
	}
	
	public boolean isGettingPrograms() {
		return mProgramsParser.isLoading();
	}
	
	public void getPrograms() {
		mProgramsParser.load(Program.class,mUrl + "/" + mSession.getToken() + "/getProgramsList","programs");
	}
	
	public void cancelGetPrograms() {
		mProgramsParser.cancel();
	}
	
	public void addGetProgramsObserver(WebServiceObserver webServiceObserver) {
		mProgramsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetProgramsObserver(WebServiceObserver webServiceObserver) {
		mProgramsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Program> getProgramsObjects() {
		return mProgramsParser.getObjects();
	}
	
	public boolean isGettingContacts() {
		return mContactsParser.isLoading();
	}
	
	public void getContacts() {
		mContactsParser.load(Contact.class,mUrl + "/" + mSession.getToken() + "/getContactsList","contacts");
	}
	
	public void cancelGetContacts() {
		mContactsParser.cancel();
	}
	
	public void addGetContactsObserver(WebServiceObserver webServiceObserver) {
		mContactsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetContactsObserver(WebServiceObserver webServiceObserver) {
		mContactsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Contact> getContactsObjects() {
		return mContactsParser.getObjects();
	}
	
	public boolean isGettingFrequencies() {
		return mFrequenciesParser.isLoading();
	}
	
	public void getFrequencies() {
		mFrequenciesParser.load(Frequence.class,mUrl + "/" + mSession.getToken() + "/getFrequencies","frequences");
	}
	
	public void cancelGetFrequencies() {
		mFrequenciesParser.cancel();
	}
	
	public void addGetFrequenciesObserver(WebServiceObserver webServiceObserver) {
		mFrequenciesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetFrequenciesObserver(WebServiceObserver webServiceObserver) {
		mFrequenciesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Frequence> getFrequencesObjects() {
		return mFrequenciesParser.getObjects();
	}
	
	public boolean isGettingContests() {
		return mContestsParser.isLoading();
	}
	
	public void getContests() {
		mContestsParser.load(Contest.class,mUrl + "/" + mSession.getToken() + "/getContests","contests");
	}
	
	public void cancelGetContests() {
		mContestsParser.cancel();
	}
	
	public void addGetContestsObserver(WebServiceObserver webServiceObserver) {
		mContestsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetContestsObserver(WebServiceObserver webServiceObserver) {
		mContestsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Contest> getContestsObjects() {
		return mContestsParser.getObjects();
	}
	
	public boolean isGettingBetCategories() {
		return mBetCategoriesParser.isLoading();
	}
	
	public void getBetCategories() {
		mBetCategoriesParser.load(BetCategory.class,mUrl + "/" + mSession.getToken() + "/getBetCategories","betCategories");
	}
	
	public void cancelGetBetCategories() {
		mBetCategoriesParser.cancel();
	}
	
	public void addGetBetCategoriesObserver(WebServiceObserver webServiceObserver) {
		mBetCategoriesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetBetCategoriesObserver(WebServiceObserver webServiceObserver) {
		mBetCategoriesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<BetCategory> getBetCategoriesObjects() {
		return mBetCategoriesParser.getObjects();
	}
	
	public boolean isGettingBets() {
		return mBetsParser.isLoading();
	}
	
	public void getBets(int category) {
		mBetsParser.load(mUrl + "/" + mSession.getToken() + "/getBets?category=" + category);
	}
	
	public void cancelGetBets() {
		mBetsParser.cancel();
	}
	
	public void addGetBetsObserver(WebServiceObserver webServiceObserver) {
		mBetsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetBetsObserver(WebServiceObserver webServiceObserver) {
		mBetsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Bet> getBetsObjects() {
		return mBets;
	}
	
	public boolean isGettingScoreCenterEvents() {
		return mScoreCenterEventsParser.isLoading();
	}
	
	public void getScoreCenterEvents() {
		mScoreCenterEventsParser.load(ScoreCenterEvent.class,mUrl + "/" + mSession.getToken() + "/getScoreCenterEvent","hotEvent");
	}
	
	public void cancelGetScoreCenterEvents() {
		mScoreCenterEventsParser.cancel();
	}
	
	public void addGetScoreCenterEventsObserver(WebServiceObserver webServiceObserver) {
		mScoreCenterEventsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetScoreCenterEventsObserver(WebServiceObserver webServiceObserver) {
		mScoreCenterEventsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<ScoreCenterEvent> getScoreCenterEventsObjects() {
		return mScoreCenterEventsParser.getObjects();
	}
	
	public boolean isGettingPollCategories() {
		return mPollCategoriesParser.isLoading();
	}
	
	public void getPollCategories() {
		mPollCategoriesParser.load(PollCategory.class,mUrl + "/" + mSession.getToken() + "/getPollCategories","categories");
	}
	
	public void cancelGetPollCategories() {
		mPollCategoriesParser.cancel();
	}
	
	public void addGetPollCategoriesObserver(WebServiceObserver webServiceObserver) {
		mPollCategoriesParser.addObserver(webServiceObserver);
	}
	
	public void removeGetPollCategoriesObserver(WebServiceObserver webServiceObserver) {
		mPollCategoriesParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<PollCategory> getPollCategoriesObjects() {
		return mPollCategoriesParser.getObjects();
	}
	
	public boolean isGettingPolls() {
		return mPollsParser.isLoading();
	}
	
	public void getPolls(int category) {
		mPollsParser.load(Poll.class,mUrl + "/" + mSession.getToken() + "/getTodaysPoll?category=" + category,"qa");
	}
	
	public void cancelGetPolls() {
		mPollsParser.cancel();
	}
	
	public void addGetPollsObserver(WebServiceObserver webServiceObserver) {
		mPollsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetPollsObserver(WebServiceObserver webServiceObserver) {
		mPollsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Poll> getPollsObjects() {
		return mPollsParser.getObjects();
	}
	
	public boolean isAnsweringPoll() {
		return mAnswerPollParser.isLoading();
	}
	
	/**
	 * Sends the answer as a form POST and records the poll and category so the success handler can
	 * mark the poll answered and refresh it.
	 */
	public void answerPoll(Poll poll, int categoryIdentifier, int answerIdentifier) {
		mPoll = poll;
		mPollCategoryIdentifier = categoryIdentifier;
		// Encoding post parameters
		List<NameValuePair> values = new ArrayList<NameValuePair>(3);
		// Form fields are category, QId (poll id) and AId (answer id), each as a decimal string.
		values.add(new BasicNameValuePair("category",Integer.toString(categoryIdentifier)));
		values.add(new BasicNameValuePair("QId",Integer.toString(poll.getIdentifier())));
		values.add(new BasicNameValuePair("AId",Integer.toString(answerIdentifier)));
		UrlEncodedFormEntity entity = null;	
		try {
			// If this constructor throws, entity stays null and is passed to load as null.
			entity = new UrlEncodedFormEntity(values);
		} catch (UnsupportedEncodingException e) {
		}
		// The POST goes to the same answerPoll path that getPollResults reads with GET.
		mAnswerPollParser.load(mUrl + "/" + mSession.getToken() + "/answerPoll", entity);
	}
	
	public void cancelAnswerPoll() {
		mAnswerPollParser.cancel();
	}
	
	public void addAnswerPollObserver(WebServiceObserver webServiceObserver) {
		mAnswerPollParser.addObserver(webServiceObserver);
	}
	
	public void removeAnswerPollObserver(WebServiceObserver webServiceObserver) {
		mAnswerPollParser.removeObserver(webServiceObserver);
	}
	
	public Poll getPoll() {
		return mPoll;
	}
	
	/**
	 * Clears the polls list and the current poll; the per-category answered flags in preferences
	 * are kept.
	 */
	public void resetPoll() {
		mPollsParser.clear();
		mPoll = null;
	}
	
	public boolean isGettingPollResults() {
		return mPollResultsParser.isLoading();
	}
	
	/**
	 * Fetches results with a GET using query parameters in place of a POST; the observer decodes
	 * the reply's "qa" object into the given poll.
	 */
	public void getPollResults(Poll poll, int categoryIdentifier) {
		mPoll = poll;
		mPollCategoryIdentifier = categoryIdentifier;
		mPollResultsParser.load(mUrl + "/" + mSession.getToken() + "/answerPoll?category=" + categoryIdentifier + "&QId=" + poll.getIdentifier());
	}
	
	public void cancelGetPollResults() {
		mPollResultsParser.cancel();
	}
	
	public void addGetPollResultsObserver(WebServiceObserver webServiceObserver) {
		mPollResultsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetPollResultsObserver(WebServiceObserver webServiceObserver) {
		mPollResultsParser.removeObserver(webServiceObserver);
	}
	
	/**
	 * Reads the flag that the ANSWER_POLL success handler writes: preference key is the category
	 * id, value a JSON object from poll id to true.
	 */
	public boolean hasAnsweredPoll(Poll poll, int categoryIdentifier) {
		boolean hasAnsweredPoll = false;
		
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
		try {
	        // A missing category key gives "{}" and a parseable empty object.
	        JSONObject jsonObject = new JSONObject(preferences.getString(Integer.toString(categoryIdentifier),"{}"));
	        // getBoolean throws JSONException when the poll id is absent, so an unanswered poll
	        // falls through to false; for example, category 3 stored as {"42":true} gives true for
	        // poll 42 and false for poll 7.
	        hasAnsweredPoll = jsonObject.getBoolean(Integer.toString(poll.getIdentifier()));
	    } catch (JSONException e) {
	    }
		
		return hasAnsweredPoll;
	}
	
	public boolean isGettingTweets() {
		return mTweetsParser.isLoading();
	}
	
	/**
	 * Searches for any of the tags: ["#radio", "foot"] becomes "#radio OR foot", sent URL-encoded
	 * as "%23radio+OR+foot"; an empty list sends an empty q.
	 */
	public void getTweets(ArrayList<String> tags) {
		StringBuffer tagStringBuffer = new StringBuffer();
		int count = tags.size();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				tagStringBuffer.append(" OR ");
			tagStringBuffer.append(tags.get(i));
		}
		
		// The base can be overridden by a system property; the default is the public search
		// endpoint.
		String url = System.getProperty("business.twitter.url", "http://search.twitter.com/search.json");
		try {
			// Fixes French results and 20 results per page; the list is read from the "results"
			// key.
			url += "?q=" + URLEncoder.encode(tagStringBuffer.toString(),"UTF-8") + "&lang=fr&rpp=20";
		} catch (UnsupportedEncodingException e) {
			// Fallback on encoding failure; spaces and special characters then go out unencoded.
			url += "?q=" + tagStringBuffer.toString() + "&lang=fr&rpp=20";
		}
		
		mTweetsParser.load(Tweet.class,url,"results");
	}
	
	public void cancelGetTweets() {
		mTweetsParser.cancel();
	}
	
	public void addGetTweetsObserver(WebServiceObserver webServiceObserver) {
		mTweetsParser.addObserver(webServiceObserver);
	}
	
	public void removeGetTweetsObserver(WebServiceObserver webServiceObserver) {
		mTweetsParser.removeObserver(webServiceObserver);
	}
	
	public ArrayList<Tweet> getTweetsObjects() {
		return mTweetsParser.getObjects();
	}
	
	/**
	 * Stores the current time, which shouldDisplayInterstitialAd measures against.
	 */
	public void setInterstitialAdTimestamp() {
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(KEY_INTERSTITIAL_TIMESTAMP,(new Date()).getTime());
		editor.commit();
	}
	
	/**
	 * True only when more than the given milliseconds have passed since the saved time; with a
	 * 60000 minimum and a save 90 s ago, 90000 > 60000 gives true.
	 */
	public boolean shouldDisplayInterstitialAd(long minimumTimeBetweenInterstitialAds) {
		// Getting current timestamps
		long now = (new Date()).getTime();
		SharedPreferences preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
		// Defaults to now when nothing was saved, so the difference is 0 and the answer is false
		// until setInterstitialAdTimestamp has been called once.
		long dateInterstitialAdShown = preferences.getLong(KEY_INTERSTITIAL_TIMESTAMP,now);
		
		return (now - dateInterstitialAdShown > minimumTimeBetweenInterstitialAds);
	}

	/**
	 * Internal observer on the six object parsers; it turns their raw JSON into typed state before
	 * callers read it through the getters.
	 */
	private SimpleWebServiceObserver mWebServiceObserver = new SimpleWebServiceObserver() {
		@Override
		public void onSuccess(int action) {
			// The session flag is cleared even when the reply has no "session" object, in which
			// case mSession keeps its old value.
			if (action == GET_SESSION) {
				if (mSessionParser.getObject() != null) {
					JSONObject jsonObject = mSessionParser.getObject().optJSONObject("session");
					if (jsonObject != null) {
						mSession = new Session();
						mSession.parse(jsonObject);
						// Hands the ad site id from the session to the ad library so later ads use
						// it.
						SmartAdServerAd.setSiteId(mSession.getSASSiteId());
					}
				}
				
				mIsGettingSession = false;
			} else if (action == GET_DETAILED_ARTICLE) {
				// Assumes a non-null parser object; the article is taken from its
				// "detailedArticle" field.
				mDetailedArticle = new DetailedArticle();
				mDetailedArticle.parse(mDetailedArticleParser.getObject().optJSONObject("detailedArticle"));
			} else if (action == GET_VIDEO) {
				if (mVideoParser.getObject() != null) {
					Video video = new Video();
					video.parse(mVideoParser.getObject().optJSONObject("video"));
					// At capacity, removes the first key in insertion order, the oldest, before
					// storing the new video.
					if (mVideos.size() == MAX_VIDEOS)
						mVideos.remove(mVideos.keySet().iterator().next());
					mVideos.put(mVideoIdentifier,video);
				}
			} else if (action == GET_BETS) {
				// Starts from an empty list, so a reply without "todaysBets" or "bets" leaves
				// mBets empty rather than null.
				mBets = new ArrayList<Bet>();
				JSONObject jsonObject = mBetsParser.getObject().optJSONObject("todaysBets");
				if (jsonObject != null) {
					JSONArray jsonArray = jsonObject.optJSONArray("bets");
					if (jsonArray != null) {
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							// An entry that is not a JSON object is skipped and the rest are still
							// read.
							try {
								Bet bet = new Bet();
								bet.parse(jsonArray.getJSONObject(i));
								mBets.add(bet);
							} catch (JSONException e) {
								
							}
						}
					}
				}
			} else if (action == ANSWER_POLL) {
				// Marks the poll answered in preferences before updating the poll, in the format
				// hasAnsweredPoll reads.
				SharedPreferences preferences = mContext.getSharedPreferences(mContext.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				try {
					// Merges into the existing JSON for the category, so flags for other polls in
					// it are kept.
					JSONObject jsonObject = new JSONObject(preferences.getString(Integer.toString(mPollCategoryIdentifier),"{}"));
					jsonObject.put(Integer.toString(mPoll.getIdentifier()),true);
					editor.putString(Integer.toString(mPollCategoryIdentifier),jsonObject.toString());
					editor.commit();
				} catch (JSONException e) {
					
				}
				
				// Updates the poll object held by the caller, using the "qa" object of the reply.
				JSONObject jsonObject = mAnswerPollParser.getObject().optJSONObject("qa");
				mPoll.parse(jsonObject);
			} else if (action == GET_POLL_RESULTS) {
				// Same decode as after answering: "qa" is parsed into the poll given to
				// getPollResults.
				JSONObject jsonObject = mPollResultsParser.getObject().optJSONObject("qa");
				mPoll.parse(jsonObject);
			}
		}
		
		@Override
		public void onCancel(int action) {
			// Clears the session flag on cancel as well, so isGettingSession does not stay true.
			if (action == GET_SESSION) {
				mIsGettingSession = false;
			}
		}
		
		@Override
		public void onError(int action, int error, int code) {
			// Clears the session flag on error too; mSession keeps any earlier value.
			if (action == GET_SESSION) {
				mIsGettingSession = false;
			}
		}
	};
	
	/**
	 * Replaces each mapped accented character with its plain lowercase letter and leaves every
	 * other character as it is, so "Élève" becomes "eleve" with the same length; a null argument
	 * throws NullPointerException.
	 */
	public static String removeAccents(String string) {
		StringBuilder stringBuilder = new StringBuilder(string);
		// Each replacement is one char, so string indices stay aligned with the builder's.
		for (int i = 0; i < string.length(); i++) {
			Character c = UNACCENTUATED_CHARACTERS.get(stringBuilder.charAt(i));
			if (c != null)
				stringBuilder.setCharAt(i,c);
		}
		
		return stringBuilder.toString();
	}
}
