/*
 * Keeps one JDBC connection, opened by the constructor, that every query method uses until close()
 * closes it, so calls must come between those two. The media lookups join medias_counters,
 * medias_index, users, users_counters and medias by id to gather a media's counters, owner figures
 * and caption. batquery turns a list of integer ids into one IN query and formats each row as a
 * line, while batquery_queryhistory binds words as parameters to read their counts. main reads a
 * media id and optional connection settings, prints that media's caption, then closes the
 * connection.
 */
package mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MysqlHelper {
	/**
	 * Set only in the constructor; after close() any further query raises SQLException on it.
	 */
	Connection conn;

	/**
	 * args[0] is the media id. With all five arguments, args[1] to args[4] are read as host,
	 * database name, user and password.
	 */
	public static void main(String[] args) {
		// The one ? is bound to the id text by queryById; the select list is the same one batquery
		// builds.
		String sql = "select mc.*,mi.uid,mi.created_at,mi.category,u.status,uc.followers_count,uc.videos_count,uc.friends_count,u.screen_name,m.caption from medias_counters mc join medias_index mi on mc.id=mi.id join users u on mi.uid=u.id join users_counters uc on u.id=uc.id join medias m on mi.id=m.id where mc.id = ?";
		String url = "jdbc:mysql://203.0.113.10:3306/mediadb";
		String id = null;
		String dbuser = "db_reader";
		String dbpw = "YOUR_DB_PASSWORD";

		if (args.length != 0) {
			id = args[0];
			// With two to four arguments only the id is used and the defaults stay; args[1]
			// becomes the host part, so a port, if any, goes into it, as in host:3306.
			if (args.length >= 5) {
				String dburl = args[1];
				String dbname = args[2];
				dbuser = args[3];
				dbpw = args[4];
				url = "jdbc:mysql://" + dburl + "/" + dbname;
			}
		} else {
			// Without an id the program exits with status 1 before any connection is made.
			System.out.println("need args[0] ");
			System.exit(1);
		}
		System.out.println(sql);
		MysqlHelper helper = new MysqlHelper(url, dbuser, dbpw);
		helper.queryById(sql, id);
		helper.close();
	}

	private void queryById(String sql, String id) {
		try {
			// The id is bound as a string and only the first row is read; a SQLException is
			// printed, not passed on.
			PreparedStatement stmt = this.conn.prepareStatement(sql);
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				String caption = rs.getString("caption");
				System.out.println(caption);

				// replaceAll takes a regex, and this one removes only line feeds, so "a\r\nb"
				// becomes "a\rb".
				String wang = caption.replaceAll("\n", "");
				System.out.println("wang="+wang);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If connecting fails, the exception is thrown on, so no helper is made without a connection.
	 */
	public MysqlHelper(String url, String user, String pw) {
		try {
			this.conn = DriverManager.getConnection(url, user, pw);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void query(String sql) {
		try {
			// Runs the given SQL text as it stands and needs a caption column in its result; only
			// the first row is printed.
			Statement stmt = this.conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				String caption = rs.getString("caption");
				System.out.println(caption);

				String wang = caption.replaceAll("\n", "");
				System.out.println("wang="+wang);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			
		}

	}

	/**
	 * Returns one "id\tcounters|...|caption" line per media found. It returns null for an empty
	 * list and throws on SQLException. Rows come in database order, and ids with no match produce
	 * no line.
	 */
	public List<String> batquery(List<Integer> batMvids) {
		try {

			if (batMvids.size() == 0) {
				return null;
			}
			Statement stmt = this.conn.createStatement();
			 String sql = "select mc.*,mi.uid,mi.created_at,mi.category,u.status,uc.followers_count,uc.videos_count,uc.friends_count,u.screen_name,m.caption from medias_counters mc join medias_index mi on mc.id=mi.id join users u on mi.uid=u.id join users_counters uc on u.id=uc.id join medias m on mi.id=m.id where mc.id in (";
			Set<Integer> batMvids2set = new HashSet<Integer>();
			// Ids are written straight into the SQL text, each followed by a comma; for [5, 7] the
			// text ends "in (5,7," and the next two steps turn it into "in (5,7)".
			for (int i = 0; i < batMvids.size(); i++) {
				sql += batMvids.get(i) + ",";
				batMvids2set.add(batMvids.get(i));
			}
			sql = sql.substring(0, sql.length() - 1);// 去掉最后一个逗号
			sql += ")";

			ResultSet rs = stmt.executeQuery(sql);
			List<String> result = new LinkedList<String>();
			Set<Integer> res_set = new HashSet<Integer>();
			while (rs.next()) {
				// getInt gives 0 for an SQL NULL, so a missing counter shows as 0 in the line.
				int id = rs.getInt("id");
				res_set.add(id);
				int plays_count = rs.getInt("plays_count");
				int reposts_count = rs.getInt("reposts_count");
				int brush_likes_count = rs.getInt("brush_likes_count");
				int share_count = rs.getInt("share_count");
				int comments_count = rs.getInt("comments_count");
				int likes_count = rs.getInt("likes_count");
				int uid = rs.getInt("uid");
				// created_at is read as text, so its format is whatever the driver returns for
				// that column.
				String createtime = rs.getString("created_at");
				int category = rs.getInt("category");
				int status = rs.getInt("status");
				int followers_count = rs.getInt("followers_count");
				int videos_count = rs.getInt("videos_count");
				int friends_count = rs.getInt("friends_count");
				String screen_name = rs.getString("screen_name");
				String caption = rs.getString("caption");
				caption = caption.replaceAll("\n", "");
				// The line is the id, a tab, then fifteen values split by |: six media counters,
				// uid, created_at, category, status, three user counters, screen_name and caption.
				String msg = id + "\t" + plays_count + "|" + reposts_count
						+ "|" + brush_likes_count + "|" + share_count + "|"
						+ comments_count + "|" + likes_count + "|" + uid + "|"
						+ createtime + "|" + category + "|" + status + "|"
						+ followers_count + "|" + videos_count + "|"
						+ friends_count + "|" + screen_name + "|" + caption;
				result.add(msg);
			}
			// 剩下的是数据库中找不到的id
			batMvids2set.removeAll(res_set);
			// Closing the statement also closes its result set.
			stmt.close();
			return result;
		} catch (SQLException e) {
			// The SQLException is wrapped unchecked, so one failing batch ends the caller's whole
			// run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Puts one ? per word so that words are bound as parameters. Returns "id\tword\tall_num"
	 * lines, or null for empty input, and throws on SQLException.
	 */
	public List<String> batquery_queryhistory(List<String> batQueryWord) {
		try {

			if (batQueryWord.size() == 0) {
				return null;
			}
			 String sql = "select * from search_word_count_test where word in (";
			Set<String> batQueryWord2set = new HashSet<String>();
			for (int i = 0; i < batQueryWord.size(); i++) {
				String curword = batQueryWord.get(i);
				// One ? per list entry, repeats included; three words give "in (?,?,?)".
				sql += "?,";
				batQueryWord2set.add(curword);
			}
			sql = sql.substring(0, sql.length() - 1);// 去掉最后一个逗号
			sql += ")";

			PreparedStatement stmt = this.conn.prepareStatement(sql);
			for (int i = 0; i < batQueryWord.size(); i++) {
				// JDBC parameters start at 1, so word i goes to position i + 1.
				stmt.setString(i + 1, batQueryWord.get(i));
			}
			ResultSet rs = stmt.executeQuery();
			List<String> result = new LinkedList<String>();
			// An IN list matches each row once, so a word given twice still yields one line per
			// matching row.
			while (rs.next()) {
				int wordid = rs.getInt("id");
				int all_num = rs.getInt("all_num");
				String word = rs.getString("word");
				String msg = wordid + "\t"+word+"\t" + all_num ;
				result.add(msg);
			}
			stmt.close();
			return result;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void close() {
		try {
			// A failure to close is printed, not thrown.
			this.conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
