/*
 * Holds a weather rule made of a delay text, an if/if-not switch and four condition flags: sun,
 * rain, cloudy and snow. serialize joins delayText and the five flags with |!|, and deserialize
 * reads the same six fields back in order. getDelay and isValidDelay read delayText in slightly
 * different ways, and describe builds a display line from the labels.
 */
package zalvolin.android.zalarm.model;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

public class WeatherCondition {
	public boolean ifEnabled = true;
	public boolean sunEnabled = true;
	public boolean rainEnabled = true;
	public boolean cloudyEnabled = true;
	public String sunLabel = "Sole";
	public String rainLabel = "Pioggia";
	public String cloudyLabel = "Nuvoloso";
	public String snowLabel = "Neve";
	public String ifLabel = "Se";
	public String alwaysLabel = "SEMPRE";
	public String ifNotLabel = "Se NON";
	public boolean snowEnabled = true;
	public String serialize()
	{
		// The trailing |!| gives the snow flag an end marker for deserialize. With the defaults
		// the output is "0|!|true|!|true|!|true|!|true|!|true|!|".
		return  delayText + "|!|" + ifEnabled + "|!|" + sunEnabled + "|!|" + rainEnabled + "|!|" + cloudyEnabled + "|!|" + snowEnabled + "|!|";
	}

	/**
	 * Delay kept as text; it may carry a + or - sign, and isValidDelay also accepts a "min"
	 * suffix.
	 */
	public String delayText = "0";

	public int getDelay()
	{
		int delay_int = 0;
		try
		{
			// Only "+" is removed, so "+15" gives 15 and "-5" gives -5. Text like "15 min", or any
			// other non-number, is logged and 0 is returned.
			delay_int = Integer.valueOf(delayText.replace("+", "")) ;
		}
		catch(Exception ex)
		{
			AppUtils.logError("WAD-ClassWeatherCond", "eccezzione", ex);
			CrashReporter.logException(ex);
		}

		return delay_int;
	}

	public boolean isValidDelay()
	{
		boolean validated = false;

		// Needs at least one weather flag set and non-empty text; ifEnabled does not count.
		// Example: "+10 min" becomes "10 min", then "10", which parses, so the delay is valid.
		if((sunEnabled || rainEnabled || snowEnabled || cloudyEnabled) && delayText.length() != 0)
		{
			try
			{
				String delaySimplified = delayText.replace("+", "");
				if(delaySimplified.indexOf("min") > 0)
				{
					delaySimplified = delaySimplified.replace("min", "").trim();
				}

				Integer autovalue = Integer.valueOf(delaySimplified);
				validated = true;
			}
			catch(Exception ex)
			{
				AppUtils.logError("WAD-ClassWeatherCond", "eccezzione", ex);
				CrashReporter.logException(ex);
			}
		}


		return validated;
	}

	public void deserialize(String weatherString)
	{
		try
		{
			// Empty input keeps the current values. On a parse failure the exception is reported:
			// fields read before the failure keep their new values, and the rest stay as they
			// were.
			if(weatherString.equals(""))
			{
				return;
			}
			this.delayText = weatherString.substring(0, weatherString.indexOf("|!|"));
			weatherString = weatherString.substring(weatherString.indexOf("|!|") + "|!|".length());

			this.ifEnabled = Boolean.valueOf(weatherString.substring(0, weatherString.indexOf("|!|")));
			weatherString = weatherString.substring(weatherString.indexOf("|!|") + "|!|".length());

			this.sunEnabled = Boolean.valueOf(weatherString.substring(0, weatherString.indexOf("|!|")));
			weatherString = weatherString.substring(weatherString.indexOf("|!|") + "|!|".length());

			this.rainEnabled = Boolean.valueOf(weatherString.substring(0, weatherString.indexOf("|!|")));
			weatherString = weatherString.substring(weatherString.indexOf("|!|") + "|!|".length());

			this.cloudyEnabled = Boolean.valueOf(weatherString.substring(0, weatherString.indexOf("|!|")));
			weatherString = weatherString.substring(weatherString.indexOf("|!|") + "|!|".length());

			// Needs the trailing |!| that serialize writes; without it indexOf is -1 and the
			// exception is caught below.
			this.snowEnabled = Boolean.valueOf(weatherString.substring(0, weatherString.indexOf("|!|")));
		}
		catch(Exception e){ CrashReporter.logException((e));}
	}

	public String describe()
	{

		// Adds "+" when delayText has no sign, and each label brings its own trailing space. For
		// example, delay "10" with if on and only rain set gives "+10 min Se Pioggia ".
		String description =  ((delayText.indexOf("+") < 0 && delayText.indexOf("-") < 0) ? ("+" + delayText) : delayText) + " min " + (ifEnabled ?  (ifLabel + " ") : (ifNotLabel + " ")) +                 
				(sunEnabled ? (sunLabel + " ")  : "") + (rainEnabled ? (rainLabel   + " "): "") + (cloudyEnabled ? (cloudyLabel + " "): "") + (snowEnabled ? (snowLabel + " "): "") ;

		// With all four flags on, the condition list and the if/if-not word give way to
		// alwaysLabel, for example "+10 min SEMPRE".
		if(sunEnabled && rainEnabled && snowEnabled && cloudyEnabled)
		{
			description =  ((delayText.indexOf("+") < 0 && delayText.indexOf("-") < 0) ? ("+" + delayText) : delayText) + " min " + this.alwaysLabel;
		}

		return description;
	}
}
