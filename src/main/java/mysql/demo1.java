/*
 * Checks that the MySQL JDBC driver loads and a connection can be opened, then prints the counters
 * of one fixed media id as pipe-separated values.
 */
package mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class demo1 {
	public static void main(String[] args) {
		try {
	        // If the driver class is not on the classpath, the program exits with status 1 before
	        // trying to connect.
	        Class.forName("com.mysql.jdbc.Driver");//动态加载mysql驱动
	        System.out.println("成功加载MySQL驱动！");
	    } catch (Exception e1) {
	        System.out.println("找不到MySQL驱动!");
	        e1.printStackTrace();
	        System.exit(1);
	    }
		String url = "jdbc:mysql://203.0.113.10:3306/mediadb";
		String dbuser = "db_reader";
		String dbpw = "YOUR_DB_PASSWORD";
		// With three arguments, args[0] to args[2] are read as JDBC URL, user and password.
		if (args.length >= 3) {
			url = args[0];
			dbuser = args[1];
			dbpw = args[2];
		}
		try {
			// conn1 and conn2 bracket the connect call, so the output shows whether getConnection
			// returned.
			System.out.println("conn1");
			Connection conn = DriverManager.getConnection(url, dbuser,
					dbpw);
			System.out.println("conn2");
			Statement stmt = conn.createStatement();
			// The id is fixed in the SQL; every matching row is printed.
			ResultSet rs = stmt
					.executeQuery("select * from medias_counters where id=729447616");
			while (rs.next()) {
				int id = rs.getInt("id");
				int plays_count = rs.getInt("plays_count");//播放次数
				int reposts_count = rs.getInt("reposts_count");//转发次数
				int brush_likes_count = rs.getInt("brush_likes_count");//赞
				int share_count = rs.getInt("share_count");//分享次数
				int comments_count = rs.getInt("comments_count");//评论次数
				int likes_count = rs.getInt("likes_count");
				System.out.println(id + "|" + plays_count + "|" + reposts_count + "|" + brush_likes_count + "|" + share_count + "|" + comments_count + "|" + likes_count );
				
				
			}

			// Reached only when connecting and reading all succeeded; any exception skips it and
			// is printed below.
			System.out.print("成功连接到数据库！");
			stmt.close();
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
