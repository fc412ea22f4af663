/*
 * Reads city and region rows from the local SQLite table area and returns them as AreaInfo
 * objects, a raw Cursor, or lists of string maps for a city list. Each method gets the database
 * through SqliteHelper.Instance; most close the cursor and then call close on the readable
 * database, so the next call opens it again through getReadableDatabase. Map keys come from string
 * resources (s_Area_AreaID, s_Area_AreaName, s_Area_AreaPY), so readers must look values up
 * through the same resources. The AreaPY entry of a map also acts as a section tag: a location
 * marker, a hot marker, or the row's own AreaPY value.
 */
package com.torbenex.numb.data;

import android.content.Context;
import android.database.Cursor;

import com.torbenex.numb.R;
import com.torbenex.numb.model.AreaInfo;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaDataHelper  {
	
	private SqliteHelper openHelper;
	private static final String TABLE_NAME="area";
	private  Context context;
	public AreaDataHelper(Context context){
		this.openHelper=SqliteHelper.Instance(context);
		this.context=context;
	}
	
	/**
     * 返回记录总数
     * @return
     */
   public long getCount(){
  	    // count(*) always yields exactly one row, so moveToFirst succeeds and getLong(0) is the
  	    // total, 0 for an empty table.
  	    String sql="SELECT count(*) FROM "+TABLE_NAME+"  ";
		Cursor cursor=	openHelper.getReadableDatabase().rawQuery(sql,null);	
		cursor.moveToFirst();		
       return cursor.getLong(0);
    }
   /**
    * 返回数据集列表
    * @param startIndex
    * @param pageSize
    * @return
    */
   public List<AreaInfo>getScrollData(long startIndex,long pageSize){
			// SQLite reads LIMIT ?,? as offset then count: startIndex 20 and pageSize 10 return
			// the 21st to 30th rows in table order, fewer near the end.
			String sql="SELECT AreaId,AreaPId,AreaName,AreaPY,Level,IsHot FROM "+TABLE_NAME+"  LIMIT ?,?";
		    String[] selectionArgs = { String.valueOf(startIndex),String.valueOf(pageSize) };
		    Cursor cursor=	openHelper.getReadableDatabase().rawQuery(sql,selectionArgs);	
			List<AreaInfo> AreaInfos = new ArrayList<AreaInfo>();		    
			while(cursor.moveToNext()){
				// The column order in the SELECT fixes the constructor arguments: AreaId, AreaPId,
				// AreaName, AreaPY, Level, IsHot.
				AreaInfo ai=new AreaInfo(
						cursor.getInt(0),
						cursor.getInt(1),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getInt(4),
						cursor.getInt(5));
				AreaInfos.add(ai);
			}
			cursor.close();
			openHelper.getReadableDatabase().close();
		    return AreaInfos;
   }
   /**
    * 取得城市列表：定位项、热门城市（"#"）及其余城市
    * @return
    */
   public ArrayList<HashMap<String, String>>getShowData(){
	    ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
       String sql="";
       // The first entry is a placeholder with id -1 and a name from resources, tagged as the
       // location item, so it heads the list before any database row.
       HashMap<String,String> maptop=new HashMap<String,String>();
    		  maptop.put(context.getString(R.string.s_Area_AreaID),"-1");
    		  maptop.put(context.getString(R.string.s_Area_AreaName),context.getString(R.string.changecity_locationing));
    		  maptop.put(context.getString(R.string.s_Area_AreaPY),ConstUtil.CITYLIST_TAG_LOCATION);
    		  result.add(maptop);
      sql="SELECT  AreaId,AreaName,AreaPY   FROM "+TABLE_NAME+" WHERE IsHot=1  order by AreaPY,AreaId,IsHot DESC";
      Cursor	cursor=openHelper.getReadableDatabase().rawQuery(sql,null);
		while(cursor.moveToNext()){
			   HashMap<String,String> map=new HashMap<String,String>();
			   map.put(context.getString(R.string.s_Area_AreaID),cursor.getString(0));
			   map.put(context.getString(R.string.s_Area_AreaName),cursor.getString(1));
			   // Hot rows get the hot tag instead of their AreaPY, so they form one section; a hot
			   // row that also matches the next query appears a second time under its own AreaPY.
			   map.put(context.getString(R.string.s_Area_AreaPY),ConstUtil.CITYLIST_TAG_HOT);
			   result.add(map);
		}
		cursor.close();
		openHelper.getReadableDatabase().close();
         // Second section: rows with Level above 0 plus four fixed AreaIds, sorted by AreaPY and
         // then AreaId so rows with the same tag stay next to each other.
         sql="SELECT  AreaId,AreaName,AreaPY   FROM "+TABLE_NAME+" WHERE (Level>0) OR (AreaId in (1,419,750,1060))  order by AreaPY,AreaId,IsHot DESC";
        				    	 cursor=openHelper.getReadableDatabase().rawQuery(sql,null);
							 	while(cursor.moveToNext()){
							     HashMap<String,String> map=new HashMap<String,String>();
							   map.put(context.getString(R.string.s_Area_AreaID),cursor.getString(0));
							   map.put(context.getString(R.string.s_Area_AreaName),cursor.getString(1));
							   map.put(context.getString(R.string.s_Area_AreaPY),cursor.getString(2));
							   result.add(map);
							   }	
		    cursor.close();
		openHelper.getReadableDatabase().close();
         
       return result;
   }
   
   /**
    * 根据分页取得数据集合
    * @param startIndex
    * @param pageSize
    * @return
    */
  public Cursor getScrollDataCursor(long startIndex,long pageSize){
		String sql="SELECT AreaId,AreaPId,AreaName,AreaPY,Level,IsHot FROM "+TABLE_NAME+"  LIMIT ?,?";
	    String[] selectionArgs = { String.valueOf(startIndex),String.valueOf(pageSize) };
	    Cursor cursor=	openHelper.getReadableDatabase().rawQuery(sql,selectionArgs);	
		    // The cursor is filled as it is read, so the database stays open; the caller closes the cursor.

	    return cursor;
}
  /**
   * 根据城市名称查找城市
   * @param AreaName
   * @return
   */
  public HashMap<String,String> findByAreaName(String AreaName){  	  	   
  	    String sql="SELECT AreaId,AreaName,AreaPY  FROM "+TABLE_NAME+"  WHERE AreaName=?";
  	    // String.valueOf turns a null name into the text "null", which is then matched like any
  	    // other name.
  	    String[] selectionArgs = { String.valueOf(AreaName)};
        Cursor cursor=	openHelper.getReadableDatabase().rawQuery(sql,selectionArgs);	
        HashMap<String,String> result =new HashMap<String,String>();
      // With no match the map stays empty; with several matches only the first row is used. The
      // AreaPY entry is set to the location tag, not read from the row.
      if(cursor.moveToFirst()){
  	  	 result.put(context.getString(R.string.s_Area_AreaID),cursor.getString(0));
		 result.put(context.getString(R.string.s_Area_AreaName),cursor.getString(1));
		 result.put(context.getString(R.string.s_Area_AreaPY),ConstUtil.CITYLIST_TAG_LOCATION);
      }
        cursor.close();		
		openHelper.getReadableDatabase().close();
        return result;
   }
  
}
