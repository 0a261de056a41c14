/*
 * Key/value/extra record with two text parsers and one writer. parse splits text into items with
 * SharedLibUtils.splitItems and reads each item as key|??|extra. parseAll splits on |??| and reads
 * each segment as key|+|value, with an optional third |+| part as extra. serialize writes each
 * entry that has a key and value as "key : value" followed by |P|2 and a space.
 */
package zalvolin.android.zalarm.model;

import zalvolin.android.zalarm.utils.SharedLibUtils;

public class SettingEntry {
	public SettingEntry()
	{
		this.key = "";
		this.extra = "";
		this.value = "";
	}
	public String key = "";
	public String value = "";
	public String extra = "";
	public String tag = "";
	
	public static SettingEntry[] parse(String entries)
	{
		String[] objects = SharedLibUtils.splitItems(entries);
		SettingEntry[] extras = new SettingEntry[objects.length];
		for(int index = 0; index < objects.length; index++)
		{
			SettingEntry entry = new SettingEntry();
			// Each item must contain |??|; otherwise indexOf is -1 and substring throws.
			// Everything after the first |??| goes to extra, and value stays empty.
			entry.key = objects[index].substring(0, objects[index].indexOf("|??|"));
			entry.extra = objects[index].substring(objects[index].indexOf("|??|") + "|??|".length());
			extras[index] = entry;
		}
		return extras;
	}
	
	public static SettingEntry[] parseAll(String entries)
	{
		String[] objects = SharedLibUtils.splitSegments(entries,"|??|");
		SettingEntry[] all = new SettingEntry[objects.length];
		for(int index = 0; index < objects.length; index++)
		{
			SettingEntry entry = new SettingEntry();
			
			// A segment with no |+| past index 0, or with an empty key or value, leaves its slot
			// null, so callers must null-check the array. For example, "a|+|b|+|c" gives key a,
			// value b and extra c.
			if(objects[index].indexOf("|+|") > 0){
				String[] prop = SharedLibUtils.splitSegments(objects[index],"|+|");
				if(prop.length >= 2){					
					if(prop[0] != null && prop[0].length() > 0){						
						if(prop[1] != null && prop[1].length() > 0){
							entry.key = prop[0];
							entry.value = prop[1];
							if(prop.length > 2){						
								//vedi se c'Ã¨ qualche extra
								if(prop[2] != null && prop[2].length() > 0){
									entry.extra = prop[2];						
								}
								
							}
							
							all[index] = entry;
						}
					}
				}
			}
			
			
			
		}
		return all;
	}
	
	
	public static String serialize (SettingEntry[] entries)
	{
		String serial = "";
		for(int index = 0; index < entries.length; index++)
		{
			// Null slots, which parseAll can return, are skipped. An entry with key a and value b
			// adds "a : b|P|2 ".
			if(entries[index] != null && entries[index].key != null && entries[index].value != null){
				serial += entries[index].key + " : " + entries[index].value + "|P|2 ";
			}
		}
		
		return serial;
	}
	
}
