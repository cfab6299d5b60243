package com.zendatia.wpimapi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends one action with its items to the server and returns its JSON answer.
 */
public class WpimWebAction {

	private String action="";
	private JSONObject items=new JSONObject();

	/**
	 * The url is given to each doAction call.
	 */
	public WpimWebAction(WpimApiConfig config){
	}

	public void setAction(String action){
		this.action=action;
	}

	/**
	 * A null value is not sent.
	 */
	public void addItem(String name,Object value){
		items.put(name,value);
	}

	public void clearItems(){
		items=new JSONObject();
	}

	/**
	 * POSTs {"Action": action, item name: item value, ...} in UTF-8 to url.
	 * @return the answer, or null when there is no JSON object to be had
	 */
	public JSONObject doAction(String url){
		items.put("Action",action);
		HttpURLConnection conn=null;
		try {
			conn=(HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
			try (OutputStream os=conn.getOutputStream()) {
				os.write(items.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new JSONObject(new JSONTokener(conn.getInputStream()));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
