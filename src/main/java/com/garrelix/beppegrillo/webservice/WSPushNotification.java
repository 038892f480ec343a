/*
 * Sends a device's arn to a remote web service: execute builds an updateTopic JSON request, posts
 * it synchronously through WebServiceUtil and parses any non-empty reply. No result reaches the
 * caller, since errors are only printed. Because postMethod blocks on HTTP, execute must run off
 * Android's main thread.
 */
package com.garrelix.beppegrillo.webservice;

import android.content.Context;

import com.garrelix.beppegrillo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSPushNotification{
	private Context context;
	
	public WSPushNotification(Context context){
		this.context=context;
	}

	public void execute(String arn){
		String jsonString = generateJSON(arn);
		
		WebServiceUtil webServiceUtil = new WebServiceUtil();

		String response = webServiceUtil.postMethod(jsonString);

		// postMethod returns an empty string on any failure, so parsing is skipped then.
		if (response != null && response.length() > 0) {
			this.parseJSON(response);
		}
	}
	
	/**
	 * Genera la stringa json per inviare la richiesta al webservice updateTopic
	 * @return : la stringa json
	 */
	private String generateJSON(String arn)
	{
		// Stays empty if building the JSON throws, and execute still posts that empty body.
		String jsonString = "";
		try
		{
			JSONObject jsMain = new JSONObject();
			JSONArray jsArray = new JSONArray();
			JSONObject jsBody = new JSONObject();

			// Produces {"method":"updateTopic","body":[{"devicetype":"android","arn":arn}]}, with
			// the body an array holding one object.
			jsBody.put("devicetype", "android");
			jsBody.put("arn", arn);
			jsArray.put(jsBody);
			
			jsMain.put("method", "updateTopic");
			jsMain.put("body", jsArray);
			
			Utils.debugLogE(jsMain.toString());
			jsonString = jsMain.toString();

		}
		catch(JSONException jsonEx)
		{
			jsonEx.printStackTrace();
		}
		
		return jsonString;
	}
	
	/**
	 * Esegue il parsing della risposta ricevuta dal webservice
	 */
	private void parseJSON(String json)
	{
		try 
		{
			// The parsed object is discarded; this only checks that the reply is valid JSON.
			new JSONObject(json);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
	}
}
