package com.garrelix.beppegrillo.webservice;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * La classe utility per la gestione della connessione ws.
 */
public class WebServiceUtil {
	private String url = "http://ws.example/webservicesphp/client.php";
	
	/**
	 * Funzione per la gestione della richieste webservice postMethod passando la stringa json da inviare
	 * @param postData : e' la stringa json da inviare
	 * @return : ritorna la risposta del webservice in formato stringa
	 */
	public String postMethod(String postData)
	{
		String response = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try
		{
			// The server reads the JSON from the form field post_data_string, matching the form
			// encoding declared below.
			postData = "post_data_string=" + postData;			
			
			StringEntity stringEntity = new StringEntity(postData);
			httppost.setEntity(stringEntity);
			httppost.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
						
			// Blocks until the server responds; Android forbids this on the main thread.
			HttpResponse httpResponse = httpClient.execute(httppost);

			response = convertInputStreamToString(httpResponse);
			Log.e("response", response);

		}
		catch(Exception ex)
		{
			// Any failure, including network errors, yields "", which callers treat as no
			// response.
			ex.printStackTrace();
			response = "";
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}
	
	/**
	 * Funzione che legge il contenuto della risposta http e lo converte in stringa.
	 * @param httpResponse : la risposta http
	 * @return : ritorna la stringa corrispondente al contenuto della risposta
	 */
	private String convertInputStreamToString(HttpResponse httpResponse)
	{
		String strRes = "";

		InputStream inputStream;
		String line = "";
		StringBuffer stringBuffer = new StringBuffer("");
		BufferedReader bufferedReader = null;

		try
		{
			inputStream = httpResponse.getEntity().getContent();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

			String lineSeparator = System.getProperty("line.separator");
			// Each line gets the platform separator back, so a non-empty body ends with one: "{}"
			// becomes "{}\n".
			while ((line = bufferedReader.readLine()) != null)
			{
				stringBuffer.append(line + lineSeparator);
			}
			// Assigned only after the whole body is read, so a read error returns "" rather than
			// partial text.
			strRes = stringBuffer.toString();
		}
		catch (IllegalStateException illegalStateException)
		{
			illegalStateException.printStackTrace();
		}
		catch (IOException ioEx)
		{
			ioEx.printStackTrace();
		}
		finally 
		{
			try 
			{
				// Null when getContent failed; closing the reader also closes the response stream.
				if (bufferedReader != null) 
				{
					bufferedReader.close();
				}
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}

		return strRes;
	}
}
