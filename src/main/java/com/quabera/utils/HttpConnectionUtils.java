package com.quabera.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnectionUtils {

	static DefaultHttpClient client;
	/**
	 * Every call builds a new DefaultHttpClient and overwrites the static field, so each request
	 * gets its own client and the field holds only the latest one.
	 */
	public static DefaultHttpClient getClient(){
		client = new DefaultHttpClient();
		return client;
	}
	
	/**
	 * Loads the resource of a given url and returns it as pure String.
	 * @param url Url to be processed.
	 * @return String value of a loaded resource.
	 */
	public static String readFromUrl(String url){
		// Stays empty if the request or the read throws, so callers cannot tell a failed load from
		// an empty body.
		String response = "";
		try {
			HttpGet getRequest = new HttpGet(url);
			HttpResponse resp = getClient().execute(getRequest);
			// Reading the entity to the end and closing its stream happens inside
			// convertStreamToString.
			response = convertStreamToString(resp.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Loads the InputStream by the given URL
	 * @param url
	 * @return InputStream as value if succed or null in error case. 
	 */
	public static InputStream readFromUrlIS(String url){
		// Stays null if execute or getContent throws; the caller owns the returned stream and must
		// close it.
		InputStream response = null;
		try {
			HttpGet getRequest = new HttpGet(url);
			HttpResponse resp = getClient().execute(getRequest);
			response = resp.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return response;
	}
	
	/**
	 * Convertes InputStream to String
	 * @param is
	 * @return String value of a given InputStream.
	 */
	public static String convertStreamToString(InputStream is) {

	    // InputStreamReader without a charset decodes with the platform default charset.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // readLine drops the line terminators, so every line, including the last, ends
	            // with a single "\n" in the result.
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            // The stream is closed here even after a read error, so callers must not reuse it.
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * Loads the resource by given HashMap of parameters and url.
	 * @param params Parameters to add to URL;
	 * @param uploadUrl Main URL to be processed.
	 * @return Returns response of results as String
	 */
	public static String readFromUrl(HashMap<String, Object> params, String uploadUrl){
		// Keys and values are URL-encoded as UTF-8 and appended in the map's iteration order.
		Set<Map.Entry<String, Object>> entries = params.entrySet();
		String key;
		Object value;
        Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
        String prms = "";
        if(!uploadUrl.contains("?"))
        	prms = "?sent=sa";
    	while (iterator.hasNext()) {
            Map.Entry<String, Object> mapentry = iterator.next();
            key = mapentry.getKey().toString();
            value = mapentry.getValue();
            try {
                prms += "&"+URLEncoder.encode(key, "UTF-8")+"="+URLEncoder.encode(String.valueOf(value), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
     
    	}
            // A null or empty params map throws or just adds "?sent=sa", and the GET goes through
            // readFromUrl, which returns "" on failure.
            return readFromUrl(uploadUrl+prms);
	}
	
	
	/**
	 * Sends POST request with given parameter to the server. 
	 * @param params HashMap of String values to send to the server.
	 * @return String response of given request.
	 */
	public static String doPost(HashMap<String, String> params, String url){
		HttpPost httpost = new HttpPost(url);
	    List<NameValuePair> nvps = new ArrayList <NameValuePair>();
	   
	    Set<Map.Entry<String, String>> entries = params.entrySet();
	    String key;
	    String value;
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> mapentry = iterator.next();
            key = mapentry.getKey().toString();
            value = mapentry.getValue();
            nvps.add(new BasicNameValuePair(key, value));
     
        }
        // Stays null if encoding, execute or reading fails, unlike readFromUrl, which returns "".
        String s = null;
	    try {
	        // The pairs are form-encoded as UTF-8 in the request body.
	        httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
	        
	        HttpResponse response = getClient().execute(httpost);
	        HttpEntity entity = response.getEntity();

	        s = convertStreamToString(entity.getContent());

	      } catch (Exception e) {
	    	  e.printStackTrace();
	     }
		return s;	    
	    
	}
	
	/**
	 * Sends POST request with given parameter to the server and returns InputStream.
	 * @param params HashMap of String values to send to the server.
	 * @return InputStream of the response, or null in error case.
	 */
	public static InputStream doPostIS(HashMap<String, String> params, String url){
		HttpPost httpost = new HttpPost(url);
		// This changes the caller's map: any existing "hash" entry is replaced with the current
		// time in milliseconds, so repeated identical posts differ.
		params.put("hash", System.currentTimeMillis() + "");
		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
	   
	    Set<Map.Entry<String, String>> entries = params.entrySet();
	    String key;
	    String value;
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> mapentry = iterator.next();
            key = mapentry.getKey().toString();
            value = mapentry.getValue();
            nvps.add(new BasicNameValuePair(key, value));
        }
        InputStream s = null;
	    try {
	        httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
	        
	        HttpResponse response = getClient().execute(httpost);
	        HttpEntity entity = response.getEntity();

	        // The caller owns this stream and must close it; null means the request failed.
	        s = entity.getContent();

	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }
		return s;	    
	    
	}
	
}
