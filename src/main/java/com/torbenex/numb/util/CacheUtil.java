/*
 * Loads the album list cached as JSON in albumlist.txt under the album cache directory and answers
 * one of three queries about it, chosen by an int code. GetAlbumListFromString turns the file text
 * into string maps, getLocalOid gives each map its index, and getCacheIResource then decodes a
 * cover or avatar image or returns one entry per album. Each call rereads the file and replaces
 * the shared static local list.
 */
package com.torbenex.numb.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：CacheUtil.java
 * 描述：名片夹缓存操作
 */
public class CacheUtil {

	public static final String jobCache = "/torbenex/joblist";
	public static final String imageCache = "/torbenex/albumcache";
	/**
	 * Public and static, so other code sees the list from the latest getCacheIResource call, and
	 * each call replaces it.
	 */
	public static ArrayList<HashMap<String, String>> local;
	/**
	 * 读取相册封面本地缓存信息
	 * 
	 * @return
	 */
	public static Object getCacheIResource(int k) {
		local = GetAlbumListFromString(getFileContent(ToolsUtil
				.getExternalFile(CacheUtil.imageCache,
						"albumlist.txt")));
		if (local != null) {
			for (int i = 0; i < local.size(); i++) {
					// Codes 100 and 101 match the string itype values of the cover and avatar
					// constants. A non-matching entry breaks only the switch, so the loop moves on
					// to the next entry. Code 10086 returns on the first pass.
					switch (k) {
					case 100:
						if (ConstUtil.ALBUMIMAGETYPE_CONVER.equals(local.get(i).get("itype"))) {
							// Only the part after the last slash is kept, so "x/y/c.jpg" gives
							// "c.jpg". With no slash, lastIndexOf gives -1, so the whole value is
							// used.
							File file = ToolsUtil.getExternalFile(CacheUtil.imageCache, local.get(i).get("imagefile").substring(local.get(i).get("imagefile").lastIndexOf("/")+1));
							return  ImageUtil.compressImage(file);
						}
						break;
					case 101:
						if (ConstUtil.ALBUMIMAGETYPE_AVATAR.equals(local.get(i).get("itype"))) {
							File file = ToolsUtil.getExternalFile(CacheUtil.imageCache, local.get(i).get("imagefile").substring(local.get(i).get("imagefile").lastIndexOf("/")+1));
							return  ImageUtil.compressImage(file);
						}
						break;
					case 10086:
						ArrayList<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>(); 
						albums.add(local.get(0));
						
						// An entry is kept only if its album differs from the first entry's album.
						// With albums A, A, B, B the result holds entries 0, 2 and 3.
						for (int j = 1; j < local.size(); j++) { 
							/* 相册名称与第一项不同时，添加到临时集合 */
							if (!(local.get(0).get("album").equals(local.get(j).get("album")))) {
								albums.add(local.get(j));
							}
							}
						
						return albums;
					}
				}
				// Returns the string "null", not a null reference, when no entry matched, the list
				// was empty or the code is unknown.
				return "null";
		}
			
        return "null" ;
	}

	/**
	 * 获取相册封面信息列表实体
	 * 
	 * @param sJson
	 * @return
	 */
	private static ArrayList<HashMap<String, String>> GetAlbumListFromString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray jsonArr = JsonUtil.getJSONObject(sJson)
					.getJSONArray("list");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("imagefile", jsonObject.getString("imagefile"));
				map.put("album", jsonObject.getString("album"));
				map.put("imagedesc", jsonObject.getString("imagedesc"));
				map.put("itype", jsonObject.getString("itype"));
				map.put("album_otime", jsonObject.getString("otime"));
				map.put("album_oid", "");
				// nextInt(4) yields 0 to 3, so cnt is a random value from 1 to 4 that changes on
				// each parse.
				map.put("cnt", (new Random().nextInt(4)) + 1 + "");
				result.add(map);
			}

			// This loop runs only after every entry exists, because getLocalOid searches the whole
			// list. A missing field throws during the first loop, which skips this one, so the
			// partial result keeps empty album_oid values.
			for (int i = 0; i < jsonArr.length(); i++) {
				// 获取相册OID
				result.get(i).put("album_oid",
						getLocalOid(result.get(i).get("imagefile"), result));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断相册缓存集合里是否存在当前文件名称
	 * 
	 * @param url
	 *            ，local
	 * @return "" or (String)j
	 */
	private static String getLocalOid(String url,
			ArrayList<HashMap<String, String>> local) {
		String oid = "";
		// The first matching index wins, so entries that share an image path share one oid: paths
		// x, y, x give "0", "1", "0". An unmatched path gives an empty string.
		for (int j = 0; j < local.size(); j++) {
			if (url.equals(local.get(j).get("imagefile"))) {
				oid = j + "";
				break;
			}
		}
		return oid;
	}

	/**
	 * 读取本地文本文件信息
	 * 
	 * @param file
	 * @return
	 */
	private static String getFileContent(File file) {
		String result = "";
		if (null != file) {
			result = ToolsUtil.loadStringFromFile(file, "UTF-8");
		}
		return result;
	}
}
