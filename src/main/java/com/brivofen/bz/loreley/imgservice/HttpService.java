package com.brivofen.bz.loreley.imgservice;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * No method returns a value. Results reach the caller only through the JsonAsyncTask.Callback.
 */
public interface HttpService {
	/**
	 * Lets an object hand out its HttpService without exposing the implementation.
	 */
	public interface ServiceHolder {
		public HttpService getService();
	}

	public void get(JsonAsyncTask.Callback callback);

	public void get(String url, JsonAsyncTask.Callback callback);

	public void get(String url, String queryString,
			JsonAsyncTask.Callback callback);

	public void get(String url, String queryString, String user,
			JsonAsyncTask.Callback callback);

	/**
	 * get's order is url, queryString, user, pw, with supplement last.
	 */
	public void get(String url, String queryString, String user, String pw,
			JsonAsyncTask.Callback callback);

	public void get(String url, String queryString, String user, String pw,
			String supplement, JsonAsyncTask.Callback callback);

	public void post(JsonAsyncTask.Callback callback);

	public void post(String url, JsonAsyncTask.Callback callback);

	/**
	 * post and put put supplement right after url, before queryString. All arguments are Strings,
	 * so a swapped order still compiles.
	 */
	public void post(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void post(String url, String supplement, String queryString,
			JsonAsyncTask.Callback callback);

	public void post(String url, String supplement, String queryString,
			String user, JsonAsyncTask.Callback callback);

	public void post(String url, String supplement, String queryString,
			String user, String pw, JsonAsyncTask.Callback callback);

	public void put(JsonAsyncTask.Callback callback);

	public void put(String url, JsonAsyncTask.Callback callback);

	public void put(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void put(String url, String supplement, String queryString,
			JsonAsyncTask.Callback callback);

	/**
	 * put stops at user and has no pw overload, unlike get and post.
	 */
	public void put(String url, String supplement, String queryString,
			String user, JsonAsyncTask.Callback callback);

	public void delete(JsonAsyncTask.Callback callback);

	public void delete(String url, JsonAsyncTask.Callback callback);

	public void delete(String url, String supplement,
			JsonAsyncTask.Callback callback);

	/**
	 * head, patch, options, trace, upload and download take only url and an optional supplement.
	 */
	public void head(String url, JsonAsyncTask.Callback callback);

	public void head(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void patch(String url, JsonAsyncTask.Callback callback);

	public void patch(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void options(String url, JsonAsyncTask.Callback callback);

	public void options(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void trace(String url, JsonAsyncTask.Callback callback);

	public void trace(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void upload(String url, JsonAsyncTask.Callback callback);

	public void upload(String url, String supplement,
			JsonAsyncTask.Callback callback);

	public void download(String url, JsonAsyncTask.Callback callback);

	public void download(String url, String supplement,
			JsonAsyncTask.Callback callback);
}
