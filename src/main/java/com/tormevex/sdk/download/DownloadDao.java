package com.tormevex.sdk.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores resume state keyed by download path: one downloadfile row per file and one downloadthread
 * row per thread segment. Each method opens and closes its own database handle.
 */
public class DownloadDao {
	   private DownloadDbHelper dbHelper;
	   
	   public DownloadDao(Context context){
		   dbHelper = new DownloadDbHelper(context);
	   }
	   
	   /**
	    * 获取下载的所有线程信息
	    * @param path
	    * @return
	    */
	   public Map<Integer, Integer[]> loadThreadInfos(String path){
		   
		   SQLiteDatabase db = dbHelper.getReadableDatabase();
		   Cursor cursor = db.rawQuery("select threadid,startPos,length, downlength from downloadthread where downpath=?", new String[]{path});
		   Map<Integer, Integer[]> map = new HashMap<Integer, Integer[]>();
		   // Keys are row positions 0..n-1, not thread ids. The map is empty when the path has no
		   // rows.
		   int i=0;
		   while(cursor.moveToNext()){
			   // Each value is {threadid, startPos, length, downlength}, the order
			   // saveDownloadInfo writes them in.
			   Integer[] ids= new Integer[]{cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3)} ;
			   map.put(i,ids);
			   i++;
		   }
		   cursor.close();
		   db.close();
		   return map;
	   }
	   /**
	    * 保存下载的线程信息
	    * @param path
	    * @param threadcount
	    * @param threads
	    */
	   public boolean saveDownloadInfo(String path, int threadcount, int filesize,Map<Integer, Integer[]> threads){
		  // Old rows for the path are removed first, in their own transaction, so a save replaces
		  // them instead of appending.
		  deleteDownloadInfo(path);
		  SQLiteDatabase db = dbHelper.getWritableDatabase();
		  db.beginTransaction();
		  try{
		   db.execSQL("insert into downloadfile (downpath,threadcount,length) values(?,?,?)", new String[]{path,threadcount+"",filesize+""});
		   for(Map.Entry<Integer, Integer[]> entry: threads.entrySet()){
			   Integer[] ids = entry.getValue();
			   db.execSQL("insert into downloadthread(downpath, threadid, startPos,length,downlength) values(?,?,?,?,?)", 
						   new String[] {path, ids[0] + "", ids[1] + "", ids[2] + "", ids[3] + ""});
			}
		   db.setTransactionSuccessful();
		  }catch(Exception e){
			  e.printStackTrace();
			  // Returning here leaves the transaction unmarked, so endTransaction rolls back the
			  // inserts. The delete above is already committed.
			  return false;
		  }finally{
			   db.endTransaction();
			   db.close();   
		  }
		  return true;
	   }
	   
	   /**
	    * 删除数据库中对应的下载线程信息//将指向同一个文件的所有数据删除
	    * @param path
	    */
	   public void deleteDownloadInfo(String path){
		   SQLiteDatabase db = dbHelper.getWritableDatabase();
		   db.beginTransaction();
		   db.execSQL("delete from downloadfile where downpath=?", new String[]{path});
		   db.execSQL("delete from downloadthread where downpath=?", new String[]{path});
		   db.setTransactionSuccessful();
		   db.endTransaction();
		   db.close();   
	   }
	   
	   /**
	    * 判断该文件是否有下载记录
	    * @param fileName
	    * @param length
	    * @return
	    */
	   public boolean hasRecord(String fileName, int length){
		   SQLiteDatabase db = dbHelper.getReadableDatabase();
		   // A record matches only when both the path and the file size match, so a changed size
		   // on the server means no resume.
		   Cursor cursor = db.rawQuery("select * from downloadfile where downpath=? and length=?", new String[]{fileName,length+""});
		   int count = cursor.getCount();
		   cursor.close();
		   db.close();
		   return count>0;
	   }
	   
	   /**
	    * 获取该文件之前下载时的线程数
	    * @param fileName
	 * @param filesize
	    * @return
	    */
	   public int getThreadCount(String fileName, int filesize){
		   // Stays 0 when no record matches, and 0 never equals a positive thread count.
		   int threadCount = 0;
		   SQLiteDatabase db = dbHelper.getReadableDatabase();
		   Cursor cursor = db.rawQuery("select threadcount from downloadfile where downpath=? and length=?", new String[]{fileName,filesize+""});
		   if(cursor.moveToNext()){
			   threadCount = cursor.getInt(0);
		   }
		   cursor.close();
		   db.close();
		   return threadCount;
	   }
	   
}
