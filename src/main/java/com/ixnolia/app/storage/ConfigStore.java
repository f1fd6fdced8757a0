/*
 * Holds the key names used across the app and stores string settings in a Properties file kept in
 * a private app directory. It also offers a helper for the default SharedPreferences. Every write
 * loads the whole file, changes it in memory and writes the whole file back, so each put, merge or
 * remove is a full rewrite. The shared instance keeps the context from its first getInstance call.
 */
package com.ixnolia.app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/** 配置文件管理类 */
public class ConfigStore {

	/** APP唯一标识符 */
	public static final String UNIQUE_ID = "GARVAFEN_APP_UNIQUEID" ;

	/** Cookie */
	public static final String COOKIE = "beileyouxue_cookie" ;
	
	/** 是否第一次启动APP */
	public static final String FIRST_START = "GARVAFEN_KEY_FRIST_START" ;
	
	/** 位置的纬度 */
	public static final String LOCATION_LATITUDE = "GARVAFEN_KEY_LOCATION_LATITUDE" ;
	
	/** 位置的经度 */
	public static final String LOCATION_LONGITUDE = "GARVAFEN_KEY_LOCATION_LONGITUDE" ;
	
	/** 定位到的城市 */
	public static final String LOCATION_CITY = "GARVAFEN_KEY_LOCATION_CITY" ;
	
	/** 定位到的城市Code */
	public static final String LOCATION_CITY_CODE = "GARVAFEN_KEY_LOCATION_CITY_CODE" ;
	
	/** 自定义配置文件名称 */
	private static final String CONFIG_FILE_NAME = "beileyouxue_config" ;
	
	/** 加载图片的管理 */
	public static final String LOAD_IMAGE = "GARVAFEN_KEY_LOAD_IMAGE" ;
	
	/** 是否允许通知 */
	public static final String NOTIFICATION_ACCEPT = "GARVAFEN_KEY_NOTIFICATION_ACCEPT" ;
	
	/** 是否开启声音 */
	public static final String NOTIFICATION_SOUND = "GARVAFEN_KEY_NOTIFICATION_SOUND" ;
	
	/** 是否开启振动 */
	public static final String NOTIFICATION_VIBRATION = "GARVAFEN_KEY_NOTIFICATION_VIBRATION" ;
	
	/** 退出时是否关闭通知 */
	public static final String NOTIFICATION_DISABLE_WHEN_EXIT = "GARVAFEN_KEY_NOTIFICATION_DISABLE_WHEN_EXIT" ;
	
	/** 是否检查更新 */
	public static final String CHECK_UPDATE = "GARVAFEN_KEY_CHECK_UPDATE" ;
	
	/** 是否启用双击退出程序 */
	public static final String DOUBLE_CLICK_EXIT = "GARVAFEN_KEY_DOUBLE_CLICK_EXIT" ;
	
	public static final String SHOW_BOOK_AUDITION = "IS_SHOW_BOOK_AUDITION" ;
	
	/** 最后一次加载的答疑分类ID */
	public static final String LAST_QUESTION_CATEGORY_IDX = "GARVAFEN_LAST_QUESTION_CATEGORY_IDX" ;
	
	/** 最后一次加载的每日一句英文 */
	public static final String DAILY_ENGLISH = "GARVAFEN_KEY_DAILY_ENGLISH" ;
	
	/** 最后一次获取的每日一句英文的时间 */
	public static final String GET_LAST_DAILY_ENG = "GARVAFEN_KEY_GET_LAST_DAILY_ENG" ;
	
	/** 发布动弹的内容 */
	public static final String TWEET_DRAFT = "GARVAFEN_KEY_TWEET_DRAFT" ;
	
	/** 发布笔记的内容 */
	public static final String NOTE_DRAFT = "GARVAFEN_KEY_NOTE_DRAFT" ;
	
	/** 发布答疑的题目内容 */
	public static final String QUESTION_TITLE_DRAFT = "GARVAFEN_KEY_QUESTION_TITLE_DRAFT" ;
	/** 发布答疑的正文内容 */
	public static final String QUESTION_CONTENT_DRAFT = "GARVAFEN_KEY_QUESTION_CONTENT_DRAFT" ;
	/** 发布答疑的分类类型 */
	public static final String QUESTION_TYPE_DRAFT = "GARVAFEN_KEY_QUESTION_TYPE_DRAFT" ;
	
	/** 草稿箱的状态 */
	public static final String QUESTION_LMK_DRAFT = "GARVAFEN_KEY_QUESTION_LMK_DRAFT" ;
	
	/**已经登录的问题，用于再次登录成功后进入相应页面**/
	public static final String QUESTION_ISLOGIN = "GARVAFEN_KEY_QUESTION_ISLOGIN" ;
	
	public static final String FAVORITE_STATE = "GARVAFEN_SHOU_CANG_STATE" ;
	
	/** 学生端FragmentId，刷新*/
	public static final String STUDENT_FRAGMENT_RUSH="STUDENT_FRAGMENT_RUSH";
	/**刷新作业列表**/
	public static final String ASSIGNMENT_REFRESH="GARVAFEN_ASSIGNMENT_REFRESH";
	/**刷新动弹列表**/
	public static final String TWEET_REFRESH="GARVAFEN_TWEET_REFRESH";
	
	/**官方消息未读数**/
	public static final String OFFICAL_NEWS_UNREADNUM="OFFICAL_NEWS_UNREADNUM";
	
	public static final String OFFICAL_NEWS_READ_INTERFACE="OFFICAL_NEWS_READ_INTERFACE";
	
	/** 转换视频地址 */
	public static final String VIDEO_PATH="VIDEO_PATH";
	
	private Context context;
	private static ConfigStore instance;

	/**
	 * Later calls return the same instance and ignore their context argument.
	 */
	public static ConfigStore getInstance(Context context){
	  if(instance == null){
	    instance = new ConfigStore();
	    instance.context = context;
	  }
	  return instance;
	}

	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns null when the key is absent or the file could not be read.
	 */
	public String getProperty(String key) {
		Properties props = loadProperties();
		try {
			if(props != null) {
				return props.getProperty(key);		
			}
		} catch (Exception e) { 
			
			
			return null;
		}
		return null;
	}

	/**
	 * getDir creates the private directory if needed, and the file inside it carries the same
	 * name. Any read failure, including a first run with no file, is swallowed and yields whatever
	 * properties were loaded so far, usually none.
	 */
	public Properties loadProperties() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = context.getDir(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + CONFIG_FILE_NAME);
			props.load(fis);
		} catch (Exception e) { 
			// 配置文件读取失败时返回已加载的内容
		} finally {
			try {
				fis.close();
			} catch (Exception e) {} 
		}
		return props;
	}

	/**
	 * store replaces the whole file content with the given set. A caller must therefore pass every
	 * key it wants kept, which is why the public writers load the file first.
	 */
	private void saveProperties(Properties props) {
		FileOutputStream fos = null;
		try {
			File dirConf = context.getDir(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
			File conf = new File(dirConf, CONFIG_FILE_NAME);
			fos = new FileOutputStream(conf);
			props.store(fos, null);
			fos.flush();
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {} 
		}
	}

	/**
	 * Incoming keys override stored keys of the same name, and all other stored keys stay.
	 */
	public void mergeProperties(Properties properties) {
		Properties props = loadProperties();
		props.putAll(properties);
		saveProperties(props);
	}
	/**
	 * Properties.setProperty throws NullPointerException on a null key or value, before anything
	 * is saved.
	 */
	public void putProperty(String key, String val) {
		Properties props = loadProperties();
		props.setProperty(key, val);
		saveProperties(props);
	}
	/**
	 * Keys that are not stored are skipped, and an empty argument list still rewrites the file
	 * unchanged.
	 */
	public void removeProperties(String... keys) {
		Properties props = loadProperties();
		for (String key : keys)
			props.remove(key);
		saveProperties(props);
	}

}
