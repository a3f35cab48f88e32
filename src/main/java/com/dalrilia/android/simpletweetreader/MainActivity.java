/*
 * Restores app-wide settings from the "DataSave" preferences into the TimelineSettings singleton,
 * then branches on whether a user is logged in. When logged in, it decrypts the token and secret
 * kept in "AuthSave" and rebuilds a TwitterSession. It then loads per-user settings whose keys end
 * in the user ID, colours the window from the saved theme, and either opens the timeline or
 * refetches user info after an account switch. When logged out, it shows the FAQ link, the login
 * button and a language spinner, and onActivityResult finishes the login that the button starts.
 */
package com.dalrilia.android.simpletweetreader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.BoundedLinkedHashMap;
import com.dalrilia.android.simpletweetreader.util.BoundedLinkedHashSet;
import com.dalrilia.android.simpletweetreader.util.CryptoHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.TwitterCore;

import com.google.gson.reflect.TypeToken;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
	/**
	 * Shared singleton instances; everything onCreate loads is written into appSettings rather
	 * than kept in this activity.
	 */
	private final TimelineSettings appSettings = TimelineSettings.getInstance();
	private final TimelineHelper sessionManager = TimelineHelper.getInstance();
	/**
	 * Assigned only in the logged-out branch of onCreate; onActivityResult and the spinner
	 * listener both rely on it.
	 */
	TwitterLoginButton twitterLoginButton;

	/**
	 * Hands the result to the login button so the Twitter SDK can finish authorization, then loads
	 * the user's info on RESULT_OK and logs out on any other result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		//Call onActivityResult to complete the authorization flow
		twitterLoginButton.onActivityResult(requestCode, responseCode, intent);

		if (responseCode == RESULT_OK) {
			//Success
			sessionManager.fetchLoginUserInfo(this);
		} else {
			TimelineHelper.getInstance().logout(MainActivity.this);
		}
	}

	/**
	 * Sends the whole task to the background instead of finishing this activity, so Back never
	 * returns to a previous screen.
	 */
	@Override
	public void onBackPressed() {
		// Disabling back key
		moveTaskToBack(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//Called by the system when the device configuration changes while your activity is running.
		super.onConfigurationChanged(newConfig);
		Log.d("LookUpError", "MA:onConfigurationChanged:");
	}

	/**
	 * Order matters here: night mode and theme are set before setContentView so the layout
	 * inflates with them, and the Twitter SDK is initialized before the layout holding the login
	 * button is inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Investigate", "MainActivity:onCreate");
		// If the framework throws IllegalStateException, the stack trace is logged and the helper
		// is asked to restart the app; the rest of onCreate still runs afterwards.
		try {
			//Called when the activity is starting. This is where most initialization should go
			super.onCreate(savedInstanceState);
		} catch (IllegalStateException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e("TweetUi", "onCreate(savedInstanceState) : " + sw.toString());
			sessionManager.restartApp(this);
		}

		Log.d("FullScreenAd", "MobileAds.initialize()");
		// Starts ad SDK initialization asynchronously; the listener only logs completion.
		MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				// 初期化完了
				Log.d("FullScreenAd", "Google.onInitializationComplete");
			}
		});

		Log.d("LookUpError", "ログインに掛かわらず初期化");
		// Follows the system dark setting by default; the logged-in branch overrides this from the
		// user's own preference.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

		setTheme(R.style.AppTheme_Main);

		sessionManager.initializeTwitterSdk(getApplicationContext());

		// Sets the layout for MainActivity
		setContentView(R.layout.activity_main);

		// Load Crypto
		final CryptoHelper cryptoHelper = CryptoHelper.getInstance(getBaseContext());

		//Load settings from preferences into memory
		SharedPreferences settings = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
		// アプリ内のフラグ以外はここで初期化
		appSettings.setScrollToTop(false);
		// Each stored key is mapped onto a TimelineSettings field under its own name, with the
		// given default on first launch; a userLocaleNum of -1 means no language was chosen yet,
		// which the logged-out branch resolves from the device locale.
		appSettings.setThemeIndex(settings.getInt("fontSize", 11));
		appSettings.setFullscreen(settings.getBoolean("showTweetButton", false));
		appSettings.setVibrateOnNew(settings.getBoolean("includeRetweets", true));
		appSettings.setSelectedTheme(settings.getInt("userLocaleNum", -1));

		// Ad
		appSettings.setLastUpdateTime(settings.getLong("CanShowAdMillis", 0L)); // 0秒はnull扱いへ
		// A stored 0 counts as "never saved", so the helper computes and stores a starting value.
		if (appSettings.getLastUpdateTime() == 0) {
			sessionManager.initializeCanShowAdMillis(settings);
		}

		appSettings.setRefreshInProgress(settings.getBoolean("TurnOnAdSound", false));

		com.google.gson.Gson gson = new com.google.gson.Gson();
		Type linkedHashSetType = new TypeToken<LinkedHashSet<String>>() {
		}.getType();
		// Gson returns null for the empty default string, hence the null check; saved IDs are
		// added into the existing set rather than replacing it.
		LinkedHashSet<String> tempTweetIdNoPollSet = gson.fromJson(settings.getString("TweetIdPollNoMap", ""), linkedHashSetType);
		Log.d("ReplyApi2Timeline", "tempTweetIdNoPollSet:" + tempTweetIdNoPollSet);
		if (tempTweetIdNoPollSet != null) {
			Log.d("ReplyApi2Timeline", "tempTweetIdNoPollSet:" + tempTweetIdNoPollSet.size());
			appSettings.getTweetIdNoPollSet().addAll(tempTweetIdNoPollSet);
			Log.d("ReplyApi2Timeline", "tempTweetIdNoPollSet:" + appSettings.getTweetIdNoPollSet().size());
		}

		Type linkedHashMapType = new TypeToken<LinkedHashMap<String, Long>>() {
		}.getType();
		// Same pattern for the ID-to-Long map, merged with putAll so entries under other keys are
		// kept.
		LinkedHashMap<String, Long> tempTweetIdPollMap = gson.fromJson(settings.getString("TweetIdPollMap", ""), linkedHashMapType);
		Log.d("Investigate", "tempTweetIdPollMap:" + tempTweetIdPollMap);
		if (tempTweetIdPollMap != null) {
			Log.d("Investigate", "tempTweetIdPollMap:" + tempTweetIdPollMap.size());
			appSettings.getTweetIdPollMap().putAll(tempTweetIdPollMap);
			Log.d("Investigate", "tweetIdPollMap:" + appSettings.getTweetIdPollMap().size());
		}

		Type hashMapType = new TypeToken<LinkedHashMap<String, String[]>>() {
		}.getType();
		// Deserialized into a LinkedHashMap so the saved key order is preserved.
		LinkedHashMap<String, String[]> accountMap = gson.fromJson(settings.getString("AccountMap", ""), hashMapType);
		appSettings.setListMembers(accountMap);
		Log.d("Investigate", "onCreate:accountMap:" + appSettings.getListMembers().size());

		if (appSettings.isLoggedIn(this)) {
			Log.d("Investigate", "セッション再構築");
			//初期化済みなので復元
			SharedPreferences sharedPreferences = getSharedPreferences("AuthSave", Context.MODE_PRIVATE);
			// All three values default to empty strings when absent.
			String encryptKey = sharedPreferences.getString("encryptKey", "");
			String strToken = sharedPreferences.getString("token", "");
			String strSecret = sharedPreferences.getString("secret", "");
			// Without the key the stored tokens cannot be decrypted, so the user is logged out and
			// onCreate stops here.
			if (encryptKey.equals("")) {
				// 暗号化キーが無い場合は戻す
				TimelineHelper.getInstance().logout(this);
				return;
			}
			// The token was saved as the text of a byte array, e.g. "[12, -3, 45]": the brackets
			// are cut off, the rest is split on ", " and each part is parsed back, giving bytes
			// {12, -3, 45} to decrypt.
			if (strToken != null) {
				//toStringがされているので先頭と末尾の括弧を削除し配列に戻す。
				strToken = strToken.substring(1, strToken.length() - 1);
				String[] strTokensArray = strToken.split(", ");
				byte[] token_bytes = new byte[strTokensArray.length];
				for (int i = 0; i < strTokensArray.length; i++) {
					token_bytes[i] = Byte.parseByte(strTokensArray[i]);
				}
				// A decryption failure logs out and returns before any session is built.
				try {
					strToken = new String(cryptoHelper.decrypt(token_bytes));
				} catch (RuntimeException r) {
					r.printStackTrace();
					TimelineHelper.getInstance().logout(this);
					return;
				}
			}
			// Same byte-array parsing and decryption as for the token.
			if (strSecret != null) {
				strSecret = strSecret.substring(1, strSecret.length() - 1);
				//String型をbyte[]にパース
				String[] strSecretArray = strSecret.split(", ");
				byte[] secret_bytes = new byte[strSecretArray.length];
				for (int i = 0; i < strSecretArray.length; i++) {
					secret_bytes[i] = Byte.parseByte(strSecretArray[i]);
				}
				try {
					strSecret = new String(cryptoHelper.decrypt(secret_bytes));
				} catch (RuntimeException r) {
					r.printStackTrace();
					TimelineHelper.getInstance().logout(this);
					return;
				}
			}
			TwitterAuthToken authToken = new TwitterAuthToken(strToken, strSecret);
			// Defaults to 0 when no ID was saved; this ID also suffixes every per-user key read
			// below.
			Long userId = sharedPreferences.getLong("userId", 0);
			appSettings.setAccountId(String.valueOf(userId));
			String userName = sharedPreferences.getString("userName", "");
			appSettings.setScreenName(userName);
			// Read from the "protected" key, defaulting to true.
			Boolean autoUpdate = sharedPreferences.getBoolean("protected", true);
			appSettings.setAutoUpdate(autoUpdate);
			// Migration runs before any per-user key is read, so those reads see the migrated
			// values.
			sessionManager.migratePreferences(this, settings, userId, userName);
			appSettings.setLastTweetDateString(settings.getString("FMT" + userId, ""));
			//Manually create a session out of the users tokens
			TwitterSession session = new TwitterSession(authToken, userId, userName);

			// Makes the rebuilt session current in Twitter Kit so later API calls use the restored
			// credentials.
			TwitterCore.getInstance().getSessionManager().setActiveSession(session);

			//Load user's settings from preferences
			appSettings.setThemeColor(settings.getInt("THEME" + userId, TimelineSettings.primaryBlueColor));
			Log.d("LookUpError", "ログイン時、明暗モード上書き");
			// The user's own dark-mode choice replaces the follow-system default set earlier.
			if (sessionManager.isDarkModeEnabled(this)) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); // 端末設定を無視してもダークモードにする場合
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // ダークモードは不許可の場合
			}
			appSettings.setAnimateEnabled(settings.getBoolean("showImage" + userId, true));
			appSettings.setRefreshPending(settings.getBoolean("showTwitterLink" + userId, false));
			appSettings.setSoundOnNew(settings.getBoolean("showReplies" + userId, true));
			appSettings.setNewTweetsFlag(settings.getBoolean("showRetweets" + userId, true));
			appSettings.setShowTweets(settings.getBoolean("syncTimeline" + userId, false));
			appSettings.setListsEnabled(settings.getBoolean("showLists" + userId, false));
			// Falls back to the global "readingUpFlg" value, and to true if that is missing too.
			appSettings.setProfileLoaded(settings.getBoolean("readingUpFlg" + userId, settings.getBoolean("readingUpFlg", true)));

			// Raw classes are passed, so Gson fills these without element type information; a
			// missing key yields null.
			appSettings.setDisplayNames(gson.fromJson(settings.getString("FullNameHistory" + userId, ""), BoundedLinkedHashMap.class));
			appSettings.setSeenIds(gson.fromJson(settings.getString("FavoriteHistory" + userId, ""), BoundedLinkedHashSet.class));
			appSettings.setPinnedTimelineIds(gson.fromJson(settings.getString("VerifiedAtScreenNameHistory" + userId, ""), BoundedLinkedHashSet.class));
			Type hashMapType1 = new TypeToken<HashMap<String, Long>>() {
			}.getType();
			appSettings.setTweetTimestamps(gson.fromJson(settings.getString("UserTweetIds" + userId, ""), hashMapType1));
			Type hashMapType2 = new TypeToken<HashMap<String, Long>>() {
			}.getType();
			appSettings.setUserTimestamps(gson.fromJson(settings.getString("LikeTweetIds" + userId, ""), hashMapType2));

			Log.d("KeepScrollPosition", "changeLang():MA:isLoggedIn");
			// Applies the saved language to this activity; the returned context is not used here.
			TimelineSettings.wrapWithLocale(this);

			// CanGetBlockedMutedIdMillisのみLongの為同期
			SharedPreferences settings2 = getSharedPreferences("HideIds", Context.MODE_PRIVATE);
			// Three cases follow: with the key absent the value is null and the block and mute
			// lists are fetched from the server; a nonzero stored time loads the saved ID sets; a
			// stored 0 loads neither.
			if (settings2.contains("CanGetBlockedMutedIdMillis" + userId)) {
				appSettings.setSinceId(settings2.getLong("CanGetBlockedMutedIdMillis" + userId, 0));
			} else {
				TimelineSettings.getInstance().setSinceId(null);
			}
			Log.d("ReplyTimeline", "canGetBlockedMutedIdMillis:" + appSettings.getSinceId());
			if (appSettings.getSinceId() == null) {
				Log.d("ReplyTimeline", "サーバーから取得");
				sessionManager.initializeBlockedIdSet2(this);
				sessionManager.initializeMutedIdSet2(this);

			} else if (appSettings.getSinceId() != 0L) {
				Log.d("ReplyTimeline", "XMLから取得");
				Type linkedHashSetType2 = new TypeToken<HashSet<Long>>() {
				}.getType();
				// The same HashSet<Long> type serves for both the blocked and the muted set.
				appSettings.setTweetIds(gson.fromJson(settings2.getString("BlockedIdSet" + userId, "0"), linkedHashSetType2));
				appSettings.setHiddenTweetIds(gson.fromJson(settings2.getString("MutedIdSet" + userId, "0"), linkedHashSetType2));
			}

			Log.d("ReplyTimeline", "BLOCKED_ID_SET:" + appSettings.getTweetIds());
			Log.d("ReplyTimeline", "MUTED_ID_SET:" + appSettings.getHiddenTweetIds());

			// The colour chain below is checked top to bottom and the first match wins: dark blue
			// keeps its own colours even in night mode, night mode otherwise forces the dark black
			// colours, and the default blue keeps the styled status bar.
			getSupportActionBar().hide();

			// navigation のステータスバーの色を変更
			if (appSettings.getThemeColor() == TimelineSettings.primaryDarkBlueColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.darkBlueColorPrimaryDark)); // navigation のステータスバーの色を変更
				findViewById(R.id.mainLinearLayout).setBackgroundColor(TimelineSettings.screenBgDarkBlueColor);
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryDarkBlackColor ||
					AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.darkBlackColorPrimaryDark)); // navigation のステータスバーの色を変更
				// The RGB(46, 46, 46) background goes with the dark black status bar.
				findViewById(R.id.mainLinearLayout).setBackgroundColor(Color.rgb(46, 46, 46));
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryBlueColor) {
				// 既定の色のまま
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryBlueLightColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.blueLightColorPrimaryDark)); // navigation のステータスバーの色を変更
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryGreenColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.greenColorPrimaryDark)); // navigation のステータスバーの色を変更
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryYellowColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.yellowColorPrimaryDark)); // navigation のステータスバーの色を変更
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryOrangeColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.orangeColorPrimaryDark)); // navigation のステータスバーの色を変更
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryBrownColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.brownColorPrimaryDark)); // navigation のステータスバーの色を変更
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryPinkColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.pinkColorPrimaryDark)); // navigation のステータスバーの色を変更
				findViewById(R.id.mainLinearLayout).setBackgroundColor(TimelineSettings.screenBgPinkColor);
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryPurpleColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.purpleColorPrimaryDark)); // navigation のステータスバーの色を変更
			} else if (appSettings.getThemeColor() == TimelineSettings.primaryBlackColor) {
				getWindow().setStatusBarColor(this.getResources().getColor(R.color.blackColorPrimaryDark)); // navigation のステータスバーの色を変更
			}

			//Check if this is a root app run to switch an account, or if its a normal start up
			boolean root = appSettings.getRoot();

			// The root flag marks a run started to switch accounts; it is cleared first so the
			// next start goes straight to the timeline, then the new user's info is fetched.
			if (!root) {
				//If this is a normal start up run, then direct to TimelineActivity
				Log.d("Investigate", "通常復帰時");
				sessionManager.startTimelineActivity(this);
			} else {
				Log.d("Investigate", "アカウント切り替え時");
				appSettings.setRoot(false);

				sessionManager.fetchLoginUserInfo(this);
			}  // end root
		} else {
			//Start up sequence, or deliberately logged out by the user [onCreate()]
			TextView faq = findViewById(R.id.FAQ);
			// Builds the FAQ link as HTML; LinkMovementMethod makes it tappable.
			faq.setText(Html.fromHtml("<a href=\"" + getResources().getString(R.string.FAQUrl) + "\">" + getResources().getString(R.string.FAQ) + "</a>"));
			faq.setMovementMethod(LinkMovementMethod.getInstance());
			faq.setVisibility(View.VISIBLE);

			twitterLoginButton = findViewById(R.id.login_button);
			final TextView noTwitterInApp = findViewById(R.id.textViewForNoTwitter);
			final Spinner langSelect = findViewById(R.id.languageList);
			// The no-Twitter notice is INVISIBLE, so it stays hidden but keeps its layout space.
			noTwitterInApp.setVisibility(View.INVISIBLE);
			twitterLoginButton.setVisibility(View.VISIBLE);
			langSelect.setVisibility(View.VISIBLE);
			// A saved index of 0 or more is reused; otherwise it is picked from the device locale
			// and checked in order, e.g. "en_US" contains "en" and gives 1, an exact "ja_JP" gives
			// 2, and a locale containing "zh_TW" gives 4.
			if (appSettings.getSelectedTheme() >= 0) {
				langSelect.setSelection(appSettings.getSelectedTheme());
			} else {
				if (Locale.getDefault().toString().indexOf(Locale.ENGLISH.toString()) > -1) {
					langSelect.setSelection(1);
					appSettings.setSelectedTheme(1);
				} else if (Locale.JAPAN.equals(Locale.getDefault())) {
					langSelect.setSelection(2);
					appSettings.setSelectedTheme(2);
				} else if (Locale.getDefault().toString().indexOf(Locale.TRADITIONAL_CHINESE.toString()) > -1) {
					langSelect.setSelection(4);
					appSettings.setSelectedTheme(4);
				} else if (Locale.getDefault().toString().indexOf(Locale.SIMPLIFIED_CHINESE.toString()) > -1) {
					langSelect.setSelection(5);
					appSettings.setSelectedTheme(5);
				} else {
					// Any locale matched by none of the checks falls back to index 0.
					langSelect.setSelection(0);
					appSettings.setSelectedTheme(0);
				}
			}

			// Each selection stores the index, re-reads the login button text and FAQ link through
			// a locale-wrapped context, and saves the index under "userLocaleNum", which onCreate
			// reads back on the next launch.
			langSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
					// 言語設定への保存
					appSettings.setSelectedTheme(position);
					Log.d("KeepScrollPosition", "changeLang():MA:onItemSelected");
					Context localizedContext = TimelineSettings.wrapWithLocale(MainActivity.this);
					// スピナーの指す言語選択の言語をログインボタンに適用
					twitterLoginButton.setText(localizedContext.getResources().getString(R.string.tw__login_btn_txt));
					faq.setText(Html.fromHtml("<a href=\"" + localizedContext.getResources().getString(R.string.FAQUrl) + "\">" + localizedContext.getResources().getString(R.string.FAQ) + "</a>"));
					// 言語設定への保存（メモリに格納済）
					SharedPreferences settings = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("userLocaleNum", appSettings.getSelectedTheme());
					// apply writes to disk in the background; the in-memory value is already set.
					editor.apply();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					//何もしない
				}
			});

			// Login results arrive through this callback, and onActivityResult above passes the
			// activity result to the button.
			twitterLoginButton.setCallback(sessionManager.createLoginCallback(this));
		}
	}
}
