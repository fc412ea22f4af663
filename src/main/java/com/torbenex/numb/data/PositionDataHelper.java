/*
 * Looks up position names and the list of top-level positions in the local SQLite table position,
 * closing the cursor and the readable database after each query. Results are plain strings or
 * lists of string maps keyed by the s_Position_PositionID and s_Position_PositionName resources.
 */
package com.torbenex.numb.data;

import android.content.Context;
import android.database.Cursor;

import com.torbenex.numb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PositionDataHelper  {
	
	private SqliteHelper openHelper;
	private static final String TABLE_NAME="position";
	private Context context;	
	public PositionDataHelper(Context context){
		this.openHelper=SqliteHelper.Instance(context);
		this.context=context;
	}
	/**
	 * 根据职位ID取得职位名称
	 * @param PositionId
	 * @return
	 */
   public String findByPositionId(String PositionId){
	  	    // Stays "" when no row has this PositionId, so callers get an empty name rather than
	  	    // null; only column 1, PositionName, is returned.
	  	    String result="";
		    String sql="SELECT PositionId,PositionName,IsHot FROM "+TABLE_NAME+" WHERE PositionId=?";
			String[] selectionArgs = { String.valueOf(PositionId)};
			Cursor cursor=	openHelper.getReadableDatabase().rawQuery(sql,selectionArgs);	
			if(cursor.moveToFirst()){
				result=cursor.getString(1);
			}
			cursor.close();		
		    openHelper.getReadableDatabase().close();
		    return result;
	   }
   /**
    * 获得记录总数
    * @return
    */
   public long getCount(){
	    // Stays 0 only if the cursor has no row; count(*) gives one row even for an empty table,
	    // holding 0.
	    long result=0L;
    	String sql="SELECT count(*) FROM  "+TABLE_NAME +"  order by PositionId , IsHot desc ";
    	Cursor cursor=	openHelper.getReadableDatabase().rawQuery(sql,null);	
		if(cursor.moveToFirst()){
			result=	cursor.getLong(0);
		}
		cursor.close();	
		openHelper.getReadableDatabase().close();
		return result;
   }  
   /**
    * 取得顶级职位类别列表
    * @return
    */
  public ArrayList<HashMap<String, String>>getShowData(){
       String sql="";    		 
       // Only rows whose parentid is 0 are listed, in whatever order SQLite returns them, since
       // the query has no ORDER BY.
       sql="SELECT  PositionId,PositionName  FROM  "+ TABLE_NAME +" where parentid=0 ";
		   Cursor cursor=openHelper.getReadableDatabase().rawQuery(sql,null);	
		   ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		while(cursor.moveToNext()){
			   HashMap<String,String> map=new HashMap<String,String>();						   
			   map.put(context.getString(R.string.s_Position_PositionID),cursor.getString(0));
			   map.put(context.getString(R.string.s_Position_PositionName),cursor.getString(1));						   						   
			   result.add(map);
		}
		 cursor.close();
		 openHelper.getReadableDatabase().close();
         return result;
   }
}
