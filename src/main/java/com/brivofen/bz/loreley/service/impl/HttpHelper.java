/*
 * Sends form POST requests through one shared Apache HttpClient and returns the response body as a
 * string, or null when something fails. post sends URL-encoded fields and returns a body only for
 * status 200. postWithFile sends the same fields plus files as a multipart body and returns the
 * body whatever the status. Both add a time field to the caller's map. Both go through getClient,
 * which builds the pooled client on first use from the shared params and schemeRegistry set up in
 * the static block.
 */
package com.brivofen.bz.loreley.service.impl;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.brivofen.loreley.utils.AppUtils;

/**
 * HttpPost请求
 * */
public final class HttpHelper {

	private static String tag = "ApachHttpClient";

	private static HttpClient client;

	/**
	 * Shared by the static block and getClient; both write into this one object, so later settings
	 * replace earlier ones.
	 */
	private static final BasicHttpParams params = new BasicHttpParams();

	/**
	 * Maps http to port 80 with plain sockets and https to port 443 with the default SSL factory;
	 * the connection manager built in getClient resolves each request's scheme here.
	 */
	private static final SchemeRegistry schemeRegistry = new SchemeRegistry();


	static {
		// 设置连接超时和 Socket 超时
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 1000 * 8);
		// Both timeouts start at 8 seconds, but the first getClient call sets the socket timeout
		// to 60 seconds on this same object.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 8);
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
				443));
	}

	/**
	 * Returns the body text only when the status is 200; a non-200 status, an encoding failure or
	 * an I/O error yields null. Inside this method params names the map argument, not the static
	 * field, and a null map sends an empty form.
	 */
	public static String post(Map<String, String> params, String serverURI) {
		String result = null;
		HttpResponse response;
		HttpPost httpPost = new HttpPost(serverURI);
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			// Writes the current Unix time in whole seconds into the caller's map, replacing any
			// time entry already there, so the map must be mutable; for example 5123 ms becomes
			// "5".
			params.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
			for (String key : params.keySet()) {
				String val = params.get(key);
				// The first entry opens the bracket and later ones are comma-separated, so a map
				// holding a=1 and b=2 gives ["a":"1","b":"2"] in map order.
				if (builder.length() > 0) {
					builder.append(',');
				} else {
					builder.append('[');
				}
				builder.append("\"" + key + "\":\"" + val + "\"");
				paramsList.add(new BasicNameValuePair(key, val));
			}
			if (builder.length() > 0) {
				builder.append(']');
				new StringBuilder(serverURI).append("接口参数-->").append(builder.toString()).toString();
				AppUtils.log();
			}
		
		}
		try {
			// Fields are percent-encoded as UTF-8 form data.
			httpPost.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		}
		try {
			response = getClient().execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {

				try {
					// Reading the body into a string consumes it, which lets the connection go
					// back to the pool of three.
					result = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (response.getEntity() != null) {
				// Releases the connection to the pool; the body of any other status is dropped.
				response.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * Sends params as UTF-8 text parts and each imagePathList pair as a file part, named by the
	 * pair's name and read from the file path in its value. imagePathList must not be null. Unlike
	 * post, this method reads and returns the body for any status.
	 */
	public static String postWithFile(Map<String, String> params,
			String serverURI, List<NameValuePair> imagePathList) {
		String result = null;
		HttpResponse response;

		StringBuilder builder = new StringBuilder();

		try {
			URI uri = new URI(serverURI);
			// Rebuilds the target from scheme, host, port and path only, so a query such as ?a=1
			// after the path is dropped.
			URI url = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), null, null);
			MultipartEntity entity = new MultipartEntity();

			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			if (params != null) {
				params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				for (String key : params.keySet()) {
					String val = params.get(key);
					if (builder.length() > 0) {
						builder.append(',');
					} else {
						builder.append('[');
					}
					builder.append("\"" + key + "\":\"" + val + "\"");
					paramsList.add(new BasicNameValuePair(key, val));
				}
			}

			for (NameValuePair param : paramsList) {
				FormBodyPart formBodyPart = new FormBodyPart(
						param.getName(),
						new StringBody(param.getValue(), Charset.forName("UTF-8")));
				entity.addPart(formBodyPart);
			}

			// File entries are appended to the same bracketed text as the fields, so one field and
			// one file give two entries.
			for (int i = 0; i < imagePathList.size(); i++) {
				String name = imagePathList.get(i).getName();
				String value = imagePathList.get(i).getValue();

				if (builder.length() > 0) {
					builder.append(',');
				} else {
					builder.append('[');
				}
				builder.append("\"" + name + "\":\"" + value + "\"");
			}

			if (builder.length() > 0) {
				builder.append(']');
				new StringBuilder(serverURI).append(" POST文件-->").append(builder.toString()).toString();
				AppUtils.log();
			}

			for (NameValuePair param : imagePathList) {
				File tempFile = new File(param.getValue());
				// The MIME type comes from AppUtils.getMimeType for each file; the file content is
				// read when the entity is written during execute.
				FileBody fileBody = new FileBody(tempFile, AppUtils.getMimeType(tempFile));
				FormBodyPart formBodyPart = new FormBodyPart(
						param.getName(), fileBody);
				entity.addPart(formBodyPart);
			}

			httpPost.setEntity(entity);

			response = getClient().execute(httpPost);

			String statusMessage = "httpPostWithFile [2] StatusLine = " + response.getStatusLine();
			AppUtils.log();

			// Read regardless of the status line, unlike post.
			result = EntityUtils.toString(response.getEntity());

			String responseMessage = "httpPostWithFile [3] responseData = " + result;
			AppUtils.log();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the client on the first call and returns that same instance afterwards. The pool
	 * allows at most three connections in total and three per route.
	 */
	private static HttpClient getClient() {
		if (client == null) {
			ConnManagerParams.setMaxTotalConnections(params, 3);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(3);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// Expect: 100-continue is off, so bodies follow the headers without waiting for an
			// interim response.
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpProtocolParams.setUserAgent(params, AppUtils.getUserAgent());

			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			
			// 连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, 8 * 1000);
			// Socket超时时间
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);
			
			// The one reused client keeps received cookies and sends them back on later requests
			// under browser-compatible rules.
			HttpClientParams.setCookiePolicy(params,
							CookiePolicy.BROWSER_COMPATIBILITY);
	
			// 设置从socket读取的buffer的大小
			HttpConnectionParams.setSocketBufferSize(params, 5 * 1024);
		
			client = new DefaultHttpClient(cm, params);
		}
		return client;
	}

}
