/*
 * Holds pending edits to one alarm and turns them into ContentValues for a database write.
 * buildChangeValues puts only the string fields that are non-empty, so an empty string means leave
 * that column as it is. Label, date, headline, details, vibration and the other remaining fields
 * are never put.
 */
package zalvolin.android.zalarm.model;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

public class AlarmChanges {
	public Bundle extras;
	public Application application = null;
	public int id;
	public int repeatCount = 0;
	public String text = "";
	public String tone = "";
	public String weatherCondition = "";
	public String temperature = "";
	public String label = "";
	public String date = "";
	public String weatherCity = "";
	public String toneDefault = "";
	public String headline = "";
	public String details = "";
	public String vibration="";
	public boolean flagged = false;
	private boolean activate = false;
	public String weatherImageUrl = "";
	public Context mContext;
	
	public ContentValues buildChangeValues()
	{
		ContentValues values = new ContentValues();
		if (text.length() > 0) {
			values.put("text", text);
		}
		if(temperature.length() > 0){
			values.put("temperature", temperature);
		}
		if(weatherCondition.length() > 0)
		{
			values.put("weather_condition", weatherCondition);
		}
		if(tone.length() > 0)
		{
			values.put("tone", tone);
		}
		if(weatherCity.length() > 0){
			values.put("weather_city", weatherCity);
		}
		if(weatherImageUrl.length() > 0){
			values.put("weather_image_url", weatherImageUrl);
		}

		// The active flag is one-shot: it is cleared once written, so a second call leaves active
		// out.
		if(activate)
		{
			values.put("active", 1);
			activate = false;
		}
		
		return values;
	}
}
