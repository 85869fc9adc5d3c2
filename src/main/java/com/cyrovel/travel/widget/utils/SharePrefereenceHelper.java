/*
 * Wraps one private SharedPreferences file named at construction. Each save or remove opens its
 * own editor and commits synchronously, returning commit's result. Any exception is swallowed and
 * reported as false. Reads return the stored String or the caller's default.
 */
package com.cyrovel.travel.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级数据存储操作类
 *
 */
public class SharePrefereenceHelper {
	
	private String mTag="SharedPreferenceHelper";
	private SharedPreferences preference;
	
	public SharePrefereenceHelper(Context context, String preferenceFileName) {
		preference = context.getSharedPreferences(preferenceFileName,Context.MODE_PRIVATE);
	}

	public boolean saveData(String key, String value){
		boolean success = false;
		try{
			SharedPreferences.Editor editor = preference.edit();   
			editor.putString(key, value); 
			// commit writes before returning; its boolean is passed straight to the caller.
			success = editor.commit();
		}catch (Exception e) {
		}
		return success;
	}
	
	/**
	 * 存储数据
	 * @param str_name
	 * @param str_val
	 * @return boolean  true:成功 false：失败
	 */
	public boolean saveData(String str_name, int str_val){
		boolean success = false;
		try{
			SharedPreferences.Editor editor = preference.edit();   
			editor.putInt(str_name, str_val);  
			success = editor.commit();
		} catch(Exception e){
		}
		return success;
	}
	
	
	
	/**
	 * 删除key对应的数据
	 * @param key
	 * @return
	 */
	public boolean remove(String key){
		boolean success = false;
		try{
			SharedPreferences.Editor editor = preference.edit();   
			editor.remove(key); 
			// Removing a key that is not stored still commits and normally reports true.
			success = editor.commit();
		}catch(Exception e){
		}
		
		return success;
	}
	
	/**
	 * 存储数据
	 * @param str_name
	 * @param str_val
	 * @return boolean  true:成功 false：失败
	 */
	public boolean saveData(String str_name, Long str_val){
		boolean success = false;
		try{
			SharedPreferences.Editor editor = preference.edit();   
			editor.putLong(str_name, str_val);  
			success = editor.commit();
		} catch(Exception e){
		}
		return success;
	}
	
	/**
	 * 
	 * @param key
	 * @param defVal default value return when given key is not exist
	 * @return
	 */
	public String getString(String key, String defVal){
		// Unlike the saves this is not wrapped, so a key stored as a non-String makes getString
		// throw ClassCastException.
		return preference.getString(key, defVal);
	}
	
	/**
	 * 保存数据
	 * @param str_name
	 * @param str_val
	 * @return boolean  true:成功 false：失败
	 */
	public boolean saveData(String[] str_name, String[] str_val){
		boolean success = false;
		SharedPreferences.Editor editor;
		try{
			if(str_name != null && str_val != null && str_name.length == str_val.length){
				editor = preference.edit();   
				for (int i = 0,length=str_name.length; i < length; i++) {
					editor.putString(str_name[i], str_val[i]); 
				}
				success = editor.commit();
			}
		}catch (Exception e) {
		}
		
		return success;
	}
}
