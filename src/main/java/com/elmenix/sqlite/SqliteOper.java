/*
 * Wraps one SQLite database file behind methods that take ready-made SQL text. Callers must create
 * their tables through create_table, because onCreate and onUpgrade only print a message and build
 * no schema. Reads go through query_sql, which turns each row into a map from column name to
 * string, and query_value builds a single-field select on top of it. Writes go through exec_sql,
 * which insert_sql, delete_sql and update_sql all delegate to, so success is reported as a boolean
 * instead of an exception.
 */
package com.elmenix.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteOper extends SQLiteOpenHelper {
	@SuppressWarnings("deprecation")	// 数据库命名
	private final static String DB_NAME = "dvdym";
	/**
	 * Schema version handed to the helper; onUpgrade runs when an existing file has a lower
	 * version, and it changes nothing here.
	 */
	private final static int VERSION = 1;

	@SuppressWarnings("deprecation")
	public SqliteOper(Context ctx, String src) {
	      // src becomes the database file name, with VERSION and no cursor factory.
	      this(ctx,src,VERSION);
	}

	@SuppressWarnings("deprecation")
	public SqliteOper(Context ctx) {
		this(ctx,DB_NAME,VERSION);
	}

	@SuppressWarnings("deprecation")
	public SqliteOper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public SqliteOper(Context ctx, String name, int version) {
	      this(ctx,name,null,version);
	}

	/**
	 * Runs only when the file is first created and makes no tables, so create_table (with "if not
	 * exists") must run before other queries.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create a database");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	      System.out.println("upgrade a database");
	}
	  
	
	public void create_table(String sql){
		// Unlike the other helpers, this does not catch errors, so a bad statement throws to the
		// caller.
		SQLiteDatabase db = this.getWritableDatabase();		
		db.execSQL(sql);
			
	}
	
	public void drop_table(String kkname){
		String kk_sql;
		kk_sql="drop table " +kkname;
		SQLiteDatabase db = this.getWritableDatabase();
		// Any failure here, such as the table not existing, is caught and ignored.
		try{
			db.execSQL(kk_sql);
		}catch(Exception e){}
		
	}
	
	
	/**
	 * Returns one map per row in cursor order, keyed by column name, with every value read as a
	 * string. No rows gives an empty list, but a failure while opening, querying or reading gives
	 * null, so callers must check for null.
	 */
	public List<Map> query_sql(String kk_sql){
		List<Map> listData = new ArrayList<Map>();
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(kk_sql, null);
			while (cursor.moveToNext()) {
				Map<String,String> map = new HashMap<String ,String >();
				for(int i=0;i<cursor.getColumnCount();i++){
					String fieldname=cursor.getColumnName(i);
					String fieldvalue=cursor.getString(i);
					map.put(fieldname,fieldvalue);
				}
				listData.add(map);
			}
			cursor.close();
			Log.e("=执行sql成功=:" , kk_sql);
		}catch(Exception ex){
			Log.e("=执行sql异常=:" , ex.toString() );
			listData =null;
		}
			
		return listData;	
		
	}
	

	public String query_value(String kk_tname,String kk_not_sub_where_sql,String field_value_name){
		String kk_result = "";
		// Builds "select F from T where W" from the arguments, so W must be a complete condition.
		// Only the first row is read, and it is looked up by field_value_name, so that name must
		// match the column name the cursor reports.
		String kk_sql = " select "+field_value_name +" from " + kk_tname +" where " + kk_not_sub_where_sql;
		List<Map> listmap = query_sql(kk_sql);
		if (listmap == null){
		    return kk_result; //返回空
		}
		if (listmap.size() <= 0){
		    return kk_result; //返回空
		}
		Map map = listmap.get(0);
		// Returns "" for a failed query, for no rows, or for a NULL value.
		kk_result = (map.get(field_value_name) == null) ? "" : map.get(field_value_name).toString();
		return kk_result;
	}


	// 主要用于 update delete insert 等语句
	public boolean exec_sql(String kk_sql){
		// True only when execSQL completed. Any exception, including a failure to open the
		// database, is logged and gives false.
		boolean b=false;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(kk_sql);
			b=true;
			Log.e("=执行sql成功=:" , kk_sql);
		}catch(Exception ex){
			Log.e("=执行sql异常=:" + kk_sql, ex.toString() );
			b=false;
		}
			
		return b;	
		
	}

	public boolean insert_sql(String kk_sql){
		// The insert, delete and update wrappers are identical, and none checks what kind of
		// statement it runs.
		return exec_sql(kk_sql);
	}

	public boolean delete_sql(String kk_sql){
		return exec_sql(kk_sql);
	}



	public boolean update_sql(String kk_sql){
		return exec_sql(kk_sql);
	}


	
}
