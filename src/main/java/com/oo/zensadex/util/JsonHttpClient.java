/*
 * Sends a form-encoded POST or GET request with Apache HttpClient and parses the whole response
 * body as one JSON object. A network IOException, an unreadable body or text that is not a JSON
 * object all make request return null.
 */
package com.oo.zensadex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
	private final boolean verbose = false;

	public JsonHttpClient() {}

	public JSONObject request(String url, String method, List pars) {
		// Each call has its own stream, text and result, so calls running at once don't mix.
		InputStream inputStream = null;
		JSONObject jsonResult = null;
		String responseText = "";
		try {
			// The method must be exactly "POST" or "GET"; any other value leaves inputStream null,
			// reading it throws and the catch swallows the error, and parsing the empty text then
			// returns null.
			if (method.equals("POST")){

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(pars, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

			}else if (method.equals("GET")){

				DefaultHttpClient httpClient = new DefaultHttpClient();
				String paramString = URLEncodedUtils.format(pars, "UTF-8");
				// GET sends the pairs as a form-encoded query string; for example a=1 and q="b c"
				// give ?a=1&q=b+c.
				url += "?" + paramString;
				HttpGet httpGet = new HttpGet(url);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// The body is decoded as UTF-8 and read line by line, with a newline added back after
			// each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			inputStream.close();
			responseText = sb.toString();
		} catch (Exception e) {}
		try {
			// If parsing fails, this returns null.
			jsonResult = new JSONObject(responseText);
		} catch (JSONException e) { jsonResult = null; }
		return jsonResult;
	}
}
