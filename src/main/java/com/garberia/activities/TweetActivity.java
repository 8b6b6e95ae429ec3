package com.garberia.activities;

import android.os.Bundle;

/**
 * Class for Tweet display (share on Twitter). The necessary intent extras are:
 * <br/>
 * - {@link #KEY_TWEET_ID}<br/>
 * - {@link #KEY_TWEET_USER}<br/>
 * 
 */
public class TweetActivity extends WebViewActivity {

    public static final String KEY_TWEET_ID = "tweet_id";
    public static final String KEY_TWEET_USER = "tweet_user";

    protected String mTweetId;
    protected String mTweetUser;
    
    @Override
    protected void setUrl() {
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            mTweetId = extras.getString(KEY_TWEET_ID);
            mTweetUser = extras.getString(KEY_TWEET_USER);

            mUrl = "https://twitter.com/#!/" + mTweetUser + "/status/" + mTweetId;
        }
    }
}
