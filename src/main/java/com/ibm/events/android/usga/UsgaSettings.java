/*
 * Names the keys under which app settings are stored and looked up, and maps a subset of them to
 * string resources bundled with the app. getStringResourceID compares a key against a fixed chain
 * of names and returns the matching R.string id. It returns 0 for any key not in the chain,
 * including several declared here. Other classes pass these constants to getSettingsString, as the
 * Twitter client list and cache size lookups do.
 */
package com.ibm.events.android.usga;

import com.ibm.events.android.core.AppSettings;

/**
 * Besides the key constants, the class has a single override, getStringResourceID.
 */
public class UsgaSettings extends AppSettings {

	//Feed URLs
	public static final String FEED_LIVEVIDEO = "feed_livevideo";
	/**
	 * FEED_LIVEVIDEO, FEED_EVENTGUIDE, FEED_DRAWS, FEED_LIVEUPDATE, FEED_COURSE_LANDMARKS and
	 * FEED_DYNAMICMESSAGING have no branch in getStringResourceID, so it returns 0 for them. The
	 * remaining feed keys map to R.string entries of the same name.
	 */
	public static final String FEED_EVENTGUIDE = "feed_eventguide";
	public static final String FEED_SCORES = "feed_scores";
	public static final String FEED_PHOTOS = "feed_photos";
	public static final String FEED_RADIO = "feed_radio";
	public static final String FEED_PAIRINGS = "feed_pairings";
	public static final String FEED_DRAWS = "feed_draws";
	public static final String FEED_TWEETS = "feed_tweets";
	public static final String FEED_PLAYERS = "feed_players";
	public static final String FEED_NEWS = "feed_news";
	public static final String FEED_VIDEO = "feed_video";
	public static final String FEED_LIVEUPDATE = "feed_liveupdate";
	public static final String FEED_COURSE_HOLES = "feed_course_holes";
	public static final String FEED_COURSE_LANDMARKS = "feed_course_landmarks";

	public static final String FEED_DYNAMICMESSAGING = "feed_dynamicmessaging";
	
	public static final String FEED_GEO_CHECK = "feed_geo_check";
	
	/**
	 * This maps to R.string.url_amex_profile. Apart from the flash player key, it is the only URL_
	 * key with a resource branch.
	 */
	public static final String URL_AMEX_PROFILE = "url_amex_profile";
	
	//Radio-specific settings
	public static final String MSG_AMEX_RADIO = "msg_amexradio";

	//Message keys
	public static final String MSG_AMEX = "msg_amex";
	/**
	 * MSG_FLASH_LOADING, MSG_NO_WIFI, MSG_RADIO_HINT and MSG_RADIO_SCHEDULE have no resource
	 * mapping. MSG_PREROLL_BUFFERING and MSG_VIDEO_BUFFERING map to R.string.preroll_buffer and
	 * R.string.video_buffer, whose names differ from their keys.
	 */
	public static final String MSG_FLASH_LOADING = "msg_flash_loading";
	/**
	 * The home screen keys, MSG_SPONSOR and MSG_VIDEO_SCHEDULE carry no msg_ prefix, so settings
	 * must use these exact names, such as home_course or live_schedule.
	 */
	public static final String MSG_HOME_COURSE = "home_course";
	public static final String MSG_HOME_NEWS = "home_news";
	public static final String MSG_HOME_PHOTOS = "home_photos";
	public static final String MSG_HOME_PLAYERS = "home_players";
	public static final String MSG_HOME_RADIO = "home_radio";
	public static final String MSG_HOME_SCORES = "home_scores";
	public static final String MSG_HOME_TEETIMES = "home_teetimes";
	public static final String MSG_HOME_TWEETS = "home_tweets";
	public static final String MSG_HOME_VIDEO = "home_video";
	public static final String MSG_IBM = "msg_ibm";
	public static final String MSG_LIVE_OFFLINE = "msg_live_offline";
	public static final String MSG_LOADING_NO_CONNECT = "msg_loading_no_connect";
	public static final String MSG_NO_LIVE_VIDEO = "msg_no_live_video";
	public static final String MSG_NO_WIFI = "msg_no_wifi";
	public static final String MSG_PREROLL_BUFFERING = "msg_preroll_buffering";
	public static final String MSG_RADIO_HINT = "msg_radio_hint";
	public static final String MSG_RADIO_SCHEDULE = "msg_radio_schedule";
	public static final String MSG_SPONSOR = "sponsor";
	public static final String MSG_TWITTER_MISSING = "msg_twitter_missing";
	public static final String MSG_TWITTER_OLDVERSION = "msg_twitter_oldversion";
	public static final String MSG_VIDEO_BUFFERING = "msg_video_buffering";
	public static final String MSG_VIDEO_SCHEDULE = "live_schedule";

	//player urls
	public static final String FEED_PLAYERS_MEN = "feed_players_men";
	/**
	 * Neither player list key has a resource mapping, so getStringResourceID returns 0 for both.
	 */
	public static final String FEED_PLAYERS_WOMEN = "feed_players_women";

	/**
	 * URL_FLASHADTAG, URL_FLASHPLAYER and URL_FLASHCONFIG all hold the same key string. Each
	 * therefore reads the same setting, and each resolves to R.string.url_flashplayer.
	 */
	public static final String URL_FLASHADTAG = "url_flashplayer";

	
	/**
	 * No key from here to URL_VISITING_TRANSPORT, and none of the URL_DRAWS_ keys, appears in
	 * getStringResourceID, so each maps to 0.
	 */
	public static final String URL_DIRECTIONS = "url_directions"; 
	public static final String URL_FACEBOOK = "url_facebook";
	public static final String URL_FACEBOOK_ALT = "url_facebook_alt";
	public static final String URL_FOURSQUARE = "url_foursquare";
	public static final String URL_FOURSQUARE_ALT = "url_foursquare_alt";
	public static final String URL_SCORES_COMPLETED = "url_scores_completed";
	public static final String URL_SCORES_MIP_LAND = "url_scores_mip_land";
	public static final String URL_SCORES_MIP_PORT = "url_scores_mip_port";
	public static final String URL_PARKING = "url_parking";
	public static final String URL_SCHEDULE = "url_schedule";
	public static final String URL_RADIO_POST = "url_radio_post";

	public static final String URL_VISITING_DINING = "url_visiting_dining";
	public static final String URL_VISITING_MEMBER = "url_visiting_member";
	public static final String URL_VISITING_PICKS = "url_visiting_picks";
	public static final String URL_VISITING_SHOPPING = "url_visiting_shopping";
	public static final String URL_VISITING_TRANSPORT = "url_visiting_transport";
	
	
	public static final String URL_DRAWS_WS = "url_draws_ws";
	public static final String URL_DRAWS_MS = "url_draws_ms";
	public static final String URL_DRAWS_MD = "url_draws_md";
	public static final String URL_DRAWS_WD = "url_draws_wd";
	public static final String URL_DRAWS_XD = "url_draws_xd";
	
	
	/**
	 * Every STUB_ key maps to an R.string entry of the same name, so each has a bundled resource.
	 */
	public static final String STUB_NEWS = "stub_news";
	public static final String STUB_PLAYERS = "stub_players";
	public static final String STUB_PHOTOS = "stub_photos";
	public static final String STUB_TWEETS = "stub_tweets";
	public static final String STUB_COURSE = "stub_course";
	public static final String STUB_TEETIMES = "stub_teetimes";
	public static final String STUB_SCORES = "stub_scores";
	public static final String STUB_RADIO = "stub_radio";
	public static final String STUB_VIDEO = "stub_video";
	
	/**
	 * Both tag keys map to resources of the same name.
	 */
	public static final String TAG_TWEET_RADIO ="tag_tweet_radio";
	public static final String TAG_TWEET_NEXTCONTENDERS ="tag_tweet_nextcontenders";
	
	//Url for fetching playoff information
	public static final String URL_PLAYOFF = "url_playoff";
	/**
	 * Neither playoff key has a resource mapping.
	 */
	public static final String URL_PLAYOFF_SUDDENDEATH = "url_playoff_suddendeath";

	
	//Format parameters
	public static final String FORMAT_SCORECARD_THUMB = "format_scorecard_thumb";
	/**
	 * Of these four keys, only ID_DEFAULTPLAYER maps to a resource.
	 */
	public static final String FORMAT_SCORECARD_VIDEO = "format_scorecard_video";
	public static final String ID_DEFAULTSCOREITEM = "id_defaultscoreitem";
	public static final String ID_DEFAULTPLAYER = "id_defaultplayer";

	/**
	 * Only the players, news, photos and course cache times map to resources. The event guide,
	 * video, tweets, pairings and draws cache times return 0 from getStringResourceID.
	 */
	public static final String TIME_CACHE_PLAYERS = "time_cache_players";
	public static final String TIME_CACHE_NEWS = "time_cache_news";
	public static final String TIME_CACHE_PHOTOS = "time_cache_photos";
	public static final String TIME_CACHE_EVENTGUIDE = "time_cache_eventguide";
	public static final String TIME_CACHE_VIDEO = "time_cache_video";
	public static final String TIME_CACHE_COURSE = "time_cache_course";
	public static final String TIME_CACHE_TWEETS = "time_cache_tweets";
	public static final String TIME_CACHE_PAIRINGS = "time_cache_pairings";
	public static final String TIME_CACHE_DRAWS = "time_cache_draws";
	
	/**
	 * Every reload time except TIME_RELOAD_LIVEUPDATES maps to a resource of the same name.
	 */
	public static final String TIME_RELOAD_MAIN = "time_reload_main";
	public static final String TIME_RELOAD_RADIO = "time_reload_radio";
	public static final String TIME_RELOAD_SCORES = "time_reload_scores";
	public static final String TIME_RELOAD_LIVE_VIDEO = "time_reload_live_video";
	public static final String TIME_RELOAD_TWEETS = "time_reload_tweets";
	public static final String TIME_RELOAD_LIVEUPDATES = "time_reload_liveupdates";
	
	/**
	 * INT_VIDEO_MAXITEMS and INT_NEWS_MAXITEMS have no resource mapping.
	 */
	public static final String INT_VIDEO_MAXITEMS = "int_video_maxitems";
	public static final String URL_FLASHPLAYER = "url_flashplayer";
	public static final String URL_FLASHCONFIG = "url_flashplayer";
	
	public static final String INT_NEWS_MAXITEMS = "int_news_maxitems";

	/**
	 * UsgaApplication.getTwitterClients splits this value on '|' into package names, so a value
	 * such as a|b yields two clients.
	 */
	public static final String LIST_TWITTER_CLIENTS = "list_twitter_clients";
	
	//Baseurl parameters
	public static final String BASEURL_PLAYERTHUMB = "baseurl_playerthumb";
	/**
	 * Neither thumbnail key has a resource mapping.
	 */
	public static final String URL_PLAYERTHUMB_NOTAVAILABLE = "url_playerthumb_notavailable";
	
	
	/**
	 * Only the Twitter minimum version maps to a resource; the Facebook one returns 0.
	 */
	public static final String INT_TWITTER_VERSION_MIN = "int_twitter_version_min";
	public static final String INT_FACEBOOK_VERSION_MIN = "int_facebook_version_min";

	
	/**
	 * UsgaApplication.cleanCache reads this key with a default of 2000000, parses it with
	 * Integer.parseInt and passes the number to AppSettings.CacheManager. If the value does not
	 * parse, the exception is caught and cleanCache does nothing.
	 */
	public static final String INT_MAX_CACHE = "int_max_cache";
	
	/**
	 * This key, like the two live video enable flags below, maps to a resource of the same name.
	 */
	public static final String INT_RADIO_ENABLE_GTV = "int_radio_enable_gtv";

	
	//Live video configuration parameters
	public static final String INT_LIVE_VIDEO_ENABLE_GTV = "int_live_video_enable_gtv";
	public static final String INT_LIVE_VIDEO_ENABLE = "int_live_video_enable";
	
	/**
	 * Neither of these two keys has a resource mapping.
	 */
	public static final String INT_MOBILE_LIVEVIDEO = "int_mobile_livevideo";
	public static final String INT_SMIL_MANUALPARSE = "int_smil_manualparse";

	/**
	 * Keys that have no constant in this class, such as app_name, msg_no_net, feed_main,
	 * baseurl_site and key_scores, are matched by literal strings in the chain.
	 */
	@Override
	protected int getStringResourceID(String paramname) {
		// Each condition is tested in order, and the first equal key wins. For example,
		// time_reload_main passes the earlier branches and returns R.string.time_reload_main,
		// while feed_draws matches none and reaches the final 0. A null paramname throws
		// NullPointerException at the first equals.
		return     
		(paramname.equals("app_name")) ? R.string.app_name: 
		(paramname.equals("msg_no_net")) ? R.string.msg_no_net: 
		(paramname.equals(UsgaSettings.MSG_NO_LIVE_VIDEO)) ? R.string.msg_no_live_video: 
		(paramname.equals(UsgaSettings.MSG_LIVE_OFFLINE)) ? R.string.msg_live_offline: 
		(paramname.equals(UsgaSettings.MSG_LOADING_NO_CONNECT)) ? R.string.msg_loading_no_connect:
		(paramname.equals(UsgaSettings.MSG_PREROLL_BUFFERING)) ? R.string.preroll_buffer:
		(paramname.equals(UsgaSettings.MSG_VIDEO_BUFFERING)) ? R.string.video_buffer:
		(paramname.equals(UsgaSettings.MSG_IBM)) ? R.string.msg_ibm:
		(paramname.equals(UsgaSettings.MSG_AMEX)) ? R.string.msg_amex:
		(paramname.equals(UsgaSettings.MSG_AMEX_RADIO)) ? R.string.msg_amexradio:

		(paramname.equals("msg_settings_invalid")) ? R.string.msg_settings_invalid:
		(paramname.equals("msg_deactivated")) ? R.string.msg_deactivated:
		(paramname.equals("msg_upgrade")) ? R.string.msg_upgrade:
		(paramname.equals(UsgaSettings.MSG_HOME_SCORES)) ? R.string.home_scores:
		(paramname.equals(UsgaSettings.MSG_HOME_TEETIMES)) ? R.string.home_teetimes:
		(paramname.equals(UsgaSettings.MSG_HOME_VIDEO)) ? R.string.home_video:
		(paramname.equals(UsgaSettings.MSG_HOME_NEWS)) ? R.string.home_news:
		(paramname.equals(UsgaSettings.MSG_HOME_PHOTOS)) ? R.string.home_photos:
		(paramname.equals(UsgaSettings.MSG_HOME_PLAYERS)) ? R.string.home_players:
		(paramname.equals(UsgaSettings.MSG_HOME_TWEETS)) ? R.string.home_tweets:
		(paramname.equals(UsgaSettings.MSG_HOME_COURSE)) ? R.string.home_course:
		(paramname.equals(UsgaSettings.MSG_HOME_RADIO)) ? R.string.home_radio:
		(paramname.equals(UsgaSettings.MSG_SPONSOR)) ? R.string.sponsor:
		(paramname.equals(UsgaSettings.MSG_TWITTER_MISSING)) ? R.string.msg_twitter_missing:
		(paramname.equals(UsgaSettings.MSG_TWITTER_OLDVERSION)) ? R.string.msg_twitter_oldversion:
		(paramname.equals(UsgaSettings.MSG_VIDEO_SCHEDULE)) ? R.string.live_schedule:
		//feeds
		(paramname.equals(UsgaSettings.FEED_VIDEO)) ? R.string.feed_video:  
		(paramname.equals("feed_main")) ? R.string.feed_main:
		(paramname.equals(UsgaSettings.FEED_SCORES)) ? R.string.feed_scores:	
		(paramname.equals(UsgaSettings.FEED_PLAYERS)) ? R.string.feed_players:	
		(paramname.equals(UsgaSettings.FEED_NEWS)) ? R.string.feed_news:
		(paramname.equals(UsgaSettings.FEED_TWEETS)) ? R.string.feed_tweets:
		(paramname.equals(UsgaSettings.FEED_PHOTOS)) ?  R.string.feed_photos :
		(paramname.equals(UsgaSettings.FEED_RADIO)) ? R.string.feed_radio:
		(paramname.equals(UsgaSettings.FEED_GEO_CHECK)) ? R.string.feed_geo_check:
		(paramname.equals(UsgaSettings.FEED_PAIRINGS)) ? R.string.feed_pairings:
		(paramname.equals(UsgaSettings.FEED_COURSE_HOLES)) ? R.string.feed_course_holes:
		//			settings params
		(paramname.equals(UsgaSettings.LIST_TWITTER_CLIENTS)) ? R.string.list_twitter_clients:
	    (paramname.equals(UsgaSettings.TIME_CACHE_PLAYERS)) ? R.string.time_cache_players:
	    (paramname.equals(UsgaSettings.TIME_CACHE_NEWS)) ? R.string.time_cache_news:
	    (paramname.equals(UsgaSettings.TIME_CACHE_PHOTOS)) ? R.string.time_cache_photos:
	    (paramname.equals(UsgaSettings.TIME_CACHE_COURSE)) ? R.string.time_cache_course:
		(paramname.equals(UsgaSettings.TIME_RELOAD_SCORES)) ? R.string.time_reload_scores:
		(paramname.equals(UsgaSettings.TIME_RELOAD_TWEETS)) ? R.string.time_reload_tweets:			
		(paramname.equals(UsgaSettings.TIME_RELOAD_MAIN)) ? R.string.time_reload_main:
		(paramname.equals(UsgaSettings.TIME_RELOAD_RADIO)) ? R.string.time_reload_radio:
		(paramname.equals(UsgaSettings.TIME_RELOAD_LIVE_VIDEO)) ? R.string.time_reload_live_video:
		//Base urls
		(paramname.equals("baseurl_playerbios")) ? R.string.baseurl_playerbios:		  
		(paramname.equals("baseurl_site")) ?  R.string.baseurl_site:
		//Application-wide keys
		(paramname.equals("key_scores")) ? R.string.key_scores:

		(paramname.equals(UsgaSettings.URL_FLASHCONFIG)) ? R.string.url_flashplayer:
		//Url fetching
		(paramname.equals(UsgaSettings.URL_AMEX_PROFILE)) ? R.string.url_amex_profile:
		//Mock data
		(paramname.equals(UsgaSettings.STUB_NEWS)) ? R.string.stub_news:
		(paramname.equals(UsgaSettings.STUB_PLAYERS)) ? R.string.stub_players:
		(paramname.equals(UsgaSettings.STUB_VIDEO)) ? R.string.stub_video:
		(paramname.equals(UsgaSettings.STUB_PHOTOS)) ? R.string.stub_photos:
		(paramname.equals(UsgaSettings.STUB_SCORES)) ? R.string.stub_scores:
		(paramname.equals(UsgaSettings.STUB_COURSE)) ? R.string.stub_course:
		(paramname.equals(UsgaSettings.STUB_RADIO)) ? R.string.stub_radio:
		(paramname.equals(UsgaSettings.STUB_TWEETS)) ? R.string.stub_tweets:
		(paramname.equals(UsgaSettings.STUB_TEETIMES)) ? R.string.stub_teetimes:
		//TAG settings
		(paramname.equals(UsgaSettings.TAG_TWEET_RADIO)) ? R.string.tag_tweet_radio:
		(paramname.equals(UsgaSettings.TAG_TWEET_NEXTCONTENDERS)) ? R.string.tag_tweet_nextcontenders:
		//Integer
		(paramname.equals(UsgaSettings.INT_TWITTER_VERSION_MIN)) ? R.string.int_twitter_version_min:
		(paramname.equals(UsgaSettings.INT_MAX_CACHE)) ? R.string.int_max_cache:
		//booleans
	    (paramname.equals(UsgaSettings.INT_RADIO_ENABLE_GTV)) ? R.string.int_radio_enable_gtv:
	    (paramname.equals(UsgaSettings.INT_LIVE_VIDEO_ENABLE_GTV)) ? R.string.int_live_video_enable_gtv:
	    (paramname.equals(UsgaSettings.INT_LIVE_VIDEO_ENABLE)) ? R.string.int_live_video_enable:
	    (paramname.equals(UsgaSettings.ID_DEFAULTPLAYER)) ? R.string.id_defaultplayer:
       0;
	}
 
	

}
