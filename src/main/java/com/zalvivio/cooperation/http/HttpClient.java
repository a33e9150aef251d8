/*
 * Sends JSON or single-file multipart POST requests through one process-wide AsyncHttpClient, but
 * only after a network check passes. Before each post, the shared client's timeout and identity
 * headers are refreshed from app config and stored preferences. The request and the caller's
 * handler then go to the client, which reports the result asynchronously. Because the client is
 * static, settings made for one request stay on it for all later ones.
 */
package com.zalvivio.cooperation.http;

import android.content.Context;
import android.os.Build;

import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class HttpClient {
	/**
	 * Generated once per process. The multipart builder and FILE_REQUEST_TYPE must both use this
	 * same value, or the server cannot find the part delimiters in the body.
	 */
	private static String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	private static final String FILE_REQUEST_TYPE = "multipart/form-data;boundary=" + BOUNDARY; // 内容类型

	private static final String REQUEST_TYPE = "application/json";

	/**
	 * Created during class initialization through getInstance, so this field and httpClient refer
	 * to the same object. httpClient has no initializer, so the value stored there is not reset
	 * afterwards.
	 */
	private static AsyncHttpClient client = HttpClient.getInstance();
	
	public static AsyncHttpClient httpClient;

	/**
	 * 模拟post
	 * 
	 * @param url
	 *            url
	 * @param postContent
	 *            post的内容，需要为UTF-8编码的json数据
	 * @param handler
	 *            返回response的handler
	 */

	public static boolean post(Context context, String url, String postContent,
			AsyncHttpResponseHandler handler) {
		if (ConfigUtil.isNetworkAvailable(context)) {
			// getBytes() uses the platform default charset, so the body is UTF-8 only where that
			// default is UTF-8.
			ByteArrayEntity entity = new ByteArrayEntity(postContent.getBytes());
			initClient(context);
			client.post(context, url, entity, REQUEST_TYPE, handler);
			return true;
		} else {
			// When offline, nothing is sent and the handler is never called, so false is the
			// caller's only signal.
			return false;
		}

	}

	public static void post(Context context, String url, File file,
			AsyncHttpResponseHandler handler) {
		// Unlike the JSON post, offline calls here are dropped with no result and no callback.
		if (ConfigUtil.isNetworkAvailable(context)) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置浏览器兼容模式
			builder.setCharset(Charset.forName("utf-8")); // 设置请求的编码格式
			builder.setBoundary(BOUNDARY); // 设置边界
			// The part takes the file's own name as its field name, e.g. avatar.jpg.
			builder.addBinaryBody(file.getName(), file); // 添加二进制数据
			HttpEntity entity = builder.build();
			initFileClient(context);
			client.post(context, url, entity, FILE_REQUEST_TYPE, handler);
		}
	}

	private static void initFileClient(Context context) {
		// 获取自定义Header
		String clientVersion = ""
				+ Double.parseDouble(ConfigUtil.getVerName(context));
		String localIp = ConfigUtil.getPhoneIp();
		String phoneModel = SharedPreferencesUtil.getPhoneNumber();
		String OSVersion = Build.VERSION.RELEASE;

		String token = SharedPreferencesUtil.getStringValue("token");
		String deviceId = SharedPreferencesUtil.getStringValue("deviceId");

		client.setTimeout(5 * 1000);
		client.addHeader("version", clientVersion);
		client.addHeader("clientIp", localIp);
		client.addHeader("channel", "android");
		client.addHeader("osVersion", OSVersion);
		client.addHeader("phoneNumber", phoneModel);
		client.addHeader("token", token);
		client.addHeader("deviceId", deviceId);
		// This is the only step initClient lacks. Because the client is shared, JSON posts sent
		// after any file upload also carry this user agent.
		client.setUserAgent("Android");
	}

	private static void initClient(Context context) {
		// 获取自定义Header
		String clientVersion = ""
				+ Double.parseDouble(ConfigUtil.getVerName(context));
		String localIp = ConfigUtil.getPhoneIp();
		String phoneModel = SharedPreferencesUtil.getPhoneNumber();
		String OSVersion = Build.VERSION.RELEASE;

		String token = SharedPreferencesUtil.getStringValue("token");
		String deviceId = SharedPreferencesUtil.getStringValue("deviceId");
		client.setTimeout(5 * 1000);
		client.addHeader("version", clientVersion);
		client.addHeader("clientIp", localIp);
		client.addHeader("channel", "android");
		client.addHeader("osVersion", OSVersion);
		client.addHeader("phoneNumber", phoneModel);
		client.addHeader("token", token);
		client.addHeader("deviceId",deviceId);
	}

	public static synchronized AsyncHttpClient getInstance(){
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
		}
		return httpClient;
	}
}
