/*
 * Holds the TwitterLogin object handed over through setTwitterLogin for the life of the process;
 * the field is null until then.
 */
package com.garrelix.beppegrillo;

import android.app.Application;

import com.garrelix.beppegrillo.twitter.TwitterLogin;

/**
 * The app's Application: keeps the Twitter login that a share started.
 */
public class MyApplication extends Application {

	private TwitterLogin twitterLogin;

	public void setTwitterLogin(TwitterLogin twitterLogin) {
		this.twitterLogin = twitterLogin;
	}
}
