/*
 * Fetches recent search results as JSON from a fixed Twitter search query and turns them into
 * TweetData objects. getRawString returns the response body, or an empty string on a non-200
 * status or any request error. parser streams that body with Jackson, reads only the results
 * array, and keeps from_user, text and created_at from each entry.
 */
package edu.valdenix.cs;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class GetTweet2 {    
	public String getRawString(){
		String searchUrl="http://search.twitter.com/search.json?q=lalinbdg%20-from:BandungTraffic%20-from:infobdg%20-from:CelotehBandung%20-from:YeahBandung&rpp=20&result_type=recent";
		// The client is closed on every path: the non-OK return, after the body is read, and in
		// the catch.
		AndroidHttpClient myClient=AndroidHttpClient.newInstance("Android");
		HttpGet getRequest=new HttpGet(searchUrl);
		InputStream in_stream;
		String resbody="";
		try{
			Log.v("yw","Memulai request");
			HttpResponse response=myClient.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.v("yw"," status code ="+statusCode);
			if(statusCode!=HttpStatus.SC_OK){
				Log.e("yw","Error "+statusCode+" while retrieving from "+searchUrl);
				myClient.close();
				return "";
			}
			HttpEntity entity = response.getEntity();
			in_stream = entity.getContent();
			//convert response to string
			resbody = new Scanner(in_stream).useDelimiter("\\A").next();
			myClient.close();

		}catch(Exception ex){
			myClient.close();
			ex.printStackTrace();
			Log.e("yw"," error get request: "+ex.getMessage());
		}
		return resbody;
	}
	/**
	 * Throws ParseException when the body does not start with an object or yields no tweets, so an
	 * empty string from getRawString ends in an exception rather than an empty list.
	 */
	public ArrayList<TweetData> parser(String resBody) throws Exception{
		ArrayList<TweetData> alTweet = new ArrayList<TweetData>();
		JsonFactory jfact = new JsonFactory();
		JsonParser jp = jfact.createJsonParser(resBody);
		//parser pertama harus merupakan start object
		if(jp.nextToken() !=JsonToken.START_OBJECT){
			throw new ParseException("Expected data to start with an Object",-1);
		}
		boolean isError=false;
		while(jp.nextToken() !=JsonToken.END_OBJECT && isError==false){
			String fieldName = jp.getCurrentName();
			if(fieldName.equals("results")!=true){
				Log.d("yw","jp="+jp.toString());
				jp.nextToken();

			}else{
				jp.nextToken();//baca token base arraynya				
				// Each pass handles one result object. The break after this loop leaves the outer
				// loop, so fields after results are never read.
				while(jp.nextToken()!=JsonToken.END_ARRAY && isError==false){
					String fromUser="";
					Boolean isUser=false;
					String text="";
					Boolean isText=false;
					String createdAt="";
					Boolean isCreatedAt=false;
					boolean stop=false;
					// Reading a result stops as soon as user, text and creation time have all been
					// seen; its remaining fields are then skipped.
					while(stop==false && jp.nextToken()!=JsonToken.END_OBJECT){
						String fieldNameRes=jp.getCurrentName();
						Log.d("yw","proses field name:"+fieldNameRes);
						// A token with no current name sets isError, which ends both enclosing
						// loops while keeping the tweets already parsed.
						if(fieldNameRes==null){
							Log.d("yw","errror fieldname  null, abort");
							isError=true;
							break;
						}
						//loncat keluar jalur
						if(fieldNameRes.equals("metadata")){
							// The metadata object is read up to its first END_OBJECT.
							jp.nextToken();//START_OBJECT
							while(!(jp.nextToken()==JsonToken.END_OBJECT)){
								//nothing
							}
						}
						else if(fieldNameRes.equals("geo")){
							// geo is null for a tweet without a location
							if(jp.nextToken()==JsonToken.START_OBJECT){
								while(!(jp.nextToken()==JsonToken.END_OBJECT)){
									//nothing
								}
							}
						}
						else if(fieldNameRes.equals("from_user")){
							jp.nextToken();
							fromUser=jp.getText();
							isUser=true;							
						}else if(fieldNameRes.equals("text")){
							Log.d("yw","masuk teks");
							jp.nextToken();
							text=jp.getText();
							Log.d("yw","teks="+text);
							isText=true;
						}else if(fieldNameRes.equals("created_at")){
							jp.nextToken();
							createdAt=jp.getText();
							isCreatedAt=true;							
						}else{
							jp.nextToken();
						}

						if (isUser && isCreatedAt && isText){
							stop=true;
						}
					}
					// Once stop is set, the rest of the result object is consumed. skipChildren
					// steps over nested values so that their END_OBJECT is not taken for the
					// result's own.
					if(stop){
						while(jp.nextToken()!=JsonToken.END_OBJECT){
							jp.skipChildren();
						}
					}
					// Entries without from_user are dropped, and the summary starts empty.
					if(!(fromUser.equals(""))){
						TweetData td=new TweetData(fromUser,text,createdAt,"");					
						alTweet.add(td);
					} 

				}
				break;
			}
		}
		// error jumlah node tidak boleh 0
		if(alTweet.size()==0){
			throw new ParseException("Empty data",-2);
		}
		return alTweet;
	}
}
