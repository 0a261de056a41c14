/*
 * Typed access to the private SharedPreferences file named myprefs through one shared instance;
 * the preferences and one long-lived Editor are held in static PreferencesHolder fields, so every
 * put and remove goes to the same editor and stays pending until a call with commit true writes
 * them all.
 */
package zalvolin.android.zalarm.utils;

import android.content.Context;

public final class PreferencesHelper {
 
	public static PreferencesHelper getInstance(Context context){
		if(PreferencesHolder.instance == null){ 
  		   PreferencesHolder.instance = new PreferencesHelper(context);
  		}
		return PreferencesHolder.instance;
  	}
	
	private PreferencesHelper(Context context){
		// Each holder field is filled only while null, so later instances reuse the same
		// preferences and editor.
		if(PreferencesHolder.preferences == null){
			PreferencesHolder.preferences = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
		}
		if(PreferencesHolder.editor == null){
			PreferencesHolder.editor = PreferencesHolder.preferences.edit();
		}
	}
	
	public Object get(String key, Object defaultValue){
		Object envValue = null;
		// The runtime type of defaultValue picks the getter, e.g. get("k", 5) reads an int; a null
		// or other-typed default returns null.
		if (defaultValue instanceof Boolean){
			envValue = PreferencesHolder.preferences.getBoolean(key, (Boolean)defaultValue);
		}else if (defaultValue instanceof Float){
			envValue = PreferencesHolder.preferences.getFloat(key, (Float)defaultValue);
		}else if (defaultValue instanceof Integer){
			envValue = PreferencesHolder.preferences.getInt(key, (Integer)defaultValue);
		}else if (defaultValue instanceof Long){
			envValue = PreferencesHolder.preferences.getLong(key, (Long)defaultValue);
		}else if (defaultValue instanceof String){
			envValue = PreferencesHolder.preferences.getString(key, (String)defaultValue);
		}
		return envValue;
	}
	
	public void putValue(String key, Object value){
		// Values of any type other than Boolean, Float, Integer, Long or String, and null, are
		// ignored silently.
		if (value instanceof Boolean){
			PreferencesHolder.editor.putBoolean(key, (Boolean)value);
		}else if (value instanceof Float){
			PreferencesHolder.editor.putFloat(key, (Float) value);
		}else if (value instanceof Integer){
			PreferencesHolder.editor.putInt(key, (Integer) value);
		}else if (value instanceof Long){
			PreferencesHolder.editor.putLong(key, (Long) value);
		}else if (value instanceof String){
			PreferencesHolder.editor.putString(key, (String) value);
		}
	}
	
	public void putValueCommit(String key, Object value, boolean commit){
		putValue(key, value);
		if(commit){
			PreferencesHolder.editor.commit();
		}
	}
	
	private void removeValue(String key){
		PreferencesHolder.editor.remove(key);
	}
	
	public void removeValueCommit(String key, boolean commit){
		removeValue(key);
		if(commit){
			PreferencesHolder.editor.commit();
		}
	}
}
