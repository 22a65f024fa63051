/*
 * Exercises SqliteOper on the default database. onCreate opens the helper and makes sure a
 * two-column user table exists. insert, delete and query each take the clicked View and run fixed
 * statements on that table. onCreate must run first, because the other methods use
 * cur_Sqlite_oper.
 */
package com.elmenix.sqlite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elmenix.util.MessageUtils;
import com.privotra.ym.R;

import java.util.List;
import java.util.Map;

public class test01 extends Activity {
	
	public SqliteOper  cur_Sqlite_oper =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test01);
		
		// 实例化 sqlite_oper,连接数据库
		if (cur_Sqlite_oper == null) {
			cur_Sqlite_oper = new SqliteOper(this);
		}
		
		// 创建表。用sql语句,create_table直接执行sql语句
		String sql ="create table if not exists user(id int,name varchar(20))";
        cur_Sqlite_oper.create_table(sql);
      

        
	}
	
	// 简单例子
	public void insert(View v){		
		// The table has no key, so each call adds another row with id 1. The delete statement then
		// removes all of them at once.
		String sql="insert into user(id,name) values(1,'李四')";
		cur_Sqlite_oper.insert_sql(sql);
	}
	
	
	public void delete(View v){
		String sql="delete from user where id=1 ";
		cur_Sqlite_oper.delete_sql(sql);
	}

	public void query(View v){
		List<Map> list = cur_Sqlite_oper.query_sql("select * from user ");
		// With no rows, kk_msg stays empty and showToast shows nothing.
		String kk_msg="";
		for (int i = 0; i < list.size(); i++) {
				Map map = list.get(i);
				kk_msg+=map.get("id").toString()+"  ==== ";
				kk_msg+=map.get("name").toString()+"  ==== ";
		}
		MessageUtils.showToast(this, kk_msg);

		
	}


	
}
