/*
 * Represents one media item and a text form for it. In that form each record starts with MO|| and
 * its fields are joined by --|--. serialize writes eight fields (title, url, artist, type,
 * startTime, position, startMillis, endMillis), and deserialize reads them back in the same order.
 * parseList splits a run of such records into objects, and trimList cuts the last record from a
 * long run.
 */
package zalvolin.android.zalarm.model;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

public class MediaObject {
	public String title = "";
	public String url = "";
	public String artist = "";
	public String startTime = "00:00";
	public int position = 0;
	public long startMillis = 0;
	public long endMillis = 0;
	

	public MediaType type = MediaType.none;
	private String separator = "--|--";


	public String serialize()
	{
		return "MO||" + this.title + separator + this.url  + separator + this.artist + separator + 
				this.type.toString() + separator + this.startTime + separator + this.position + separator + this.startMillis + separator + this.endMillis;
	}

	/**
	 * Leaves out the MO|| prefix, so its output cannot be passed straight to deserialize. When
	 * "youtube." appears past index 0 of the url, the title is dropped too, giving seven fields.
	 */
	public String serializeShort()
	{
		if(this.url.indexOf("youtube.") > 0){
			//salta il title
			return this.url + separator + this.artist + separator + this.type.toString() + separator + this.startTime + separator + this.position + separator + this.startMillis + separator + this.endMillis;
		}else{
			return this.title + separator + this.url + separator + this.artist + separator + this.type.toString() + separator + this.startTime + separator + this.position + separator + this.startMillis + separator + this.endMillis;
		}		
	}


	/**
	 * Expects the serialize layout: MO|| followed by eight --|-- separated fields. Each step takes
	 * the leading field, then cuts it and its separator; endMillis takes whatever remains. A
	 * missing separator makes indexOf -1 and substring throw; an unknown type name makes valueOf
	 * throw.
	 */
	public void deserialize(String media)
	{
			AppUtils.logDebug("WAD-mediaObj", "deserializzo "  + media);
			media = media.substring("MO||".length());
			this.title = media.substring(0, media.indexOf(separator));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.url = media.substring(0, media.indexOf(separator));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.artist = media.substring(0, media.indexOf(separator));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.type = MediaType.valueOf(media.substring(0, media.indexOf(separator)));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.startTime = media.substring(0, media.indexOf(separator));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.position = Integer.parseInt(media.substring(0, media.indexOf(separator)));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.startMillis = Long.parseLong(media.substring(0, media.indexOf(separator)));
			media = media.substring(media.indexOf(separator) + separator.length());
			this.endMillis = Long.parseLong(media.substring(0));
	}



	/**
	 * The input is assumed to start with MO||, because the first four characters are cut without
	 * checking. Each pass rebuilds one record up to the next MO|| found past index 0 and keeps the
	 * rest from that marker on. When no later marker is found, the final record takes all the
	 * remaining text.
	 */
	public static ArrayList<MediaObject> parseList(String conn_results)
	{
		ArrayList<MediaObject> medias = new ArrayList<MediaObject>();

		AppUtils.logDebug("WAD-mediaObj", "ritornarisultati con " + conn_results);

		while(conn_results.indexOf("MO||") >= 0)
		{

			// When five or fewer characters remain, no record can follow and the loop ends.
			if(conn_results.length() > 5)
			{

				conn_results= conn_results.substring("MO||".length());
				String serializedObject = "";
				if(conn_results.indexOf("MO||") > 0)
				{
					serializedObject = "MO||" + conn_results.substring(0, conn_results.indexOf("MO||"));
					conn_results = conn_results.substring(conn_results.indexOf("MO||"));
				}
				else
				{
					serializedObject = "MO||" + conn_results; 
				}

				MediaObject object = new MediaObject();

				try { object.deserialize(serializedObject);

				// A record that throws is logged and skipped, so the list can hold fewer objects
				// than there are MO|| markers.
				medias.add(object);}
				catch(Exception ex)
				{
					AppUtils.logError("WAD-mediaObj", "eccezzione", ex);
					CrashReporter.logException(ex);
				}
			}
			else
			{
				break;
			}

		}

		AppUtils.logDebug("WAD-mediaObj", "ritornarisultati torna lista di lunghezza " + medias.size());
		return medias;
	}

	/**
	 * count starts at 1 and rises by one for each marker passed. The loop stops when no marker
	 * remains or when one sits at index 0 of the remaining text. Once count passes ten, the text
	 * from the last MO|| onward is removed, which drops one record per call.
	 */
	public static String trimList(String conn_results)
	{
		int count = 1;
		String serializedObject = conn_results; 
		while(serializedObject.indexOf("MO||") > 0)
		{
			serializedObject = serializedObject.substring(serializedObject.indexOf("MO||") + "MO||".length());	
			count ++;
		}

		if(count > 10)
		{
			conn_results = conn_results.substring(0, conn_results.lastIndexOf("MO||"));
		}

		AppUtils.logDebug("WAD-mediaObj", "controllaepusha torna lista di lunghezza " + conn_results.length());
		return conn_results;
	}


}
