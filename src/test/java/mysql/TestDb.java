package mysql;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tests' database on the local server, set by the system properties db.host, db.port,
 * db.name, db.user and db.password, and the tables of the shipped schema.sql.
 */
public class TestDb {
	public static final String HOST = System.getProperty("db.host", "127.0.0.1");
	public static final String PORT = System.getProperty("db.port", "3306");
	public static final String NAME = System.getProperty("db.name", "test");
	public static final String USER = System.getProperty("db.user", "root");
	public static final String PASSWORD = System.getProperty("db.password", "");
	public static final String URL = "jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME;

	/**
	 * Rows of every test: media 729447616 with a two-line caption and media 7, both of user 100,
	 * and two search words.
	 */
	static final String[] ROWS = {
			"INSERT INTO medias_counters VALUES (729447616,1,2,3,4,5,6),(7,10,20,30,40,50,60)",
			"INSERT INTO medias_index VALUES (729447616,100,'2026-01-02 03:04:05',9),(7,100,'2026-02-03 00:00:00',1)",
			"INSERT INTO users VALUES (100,1,'小王')",
			"INSERT INTO users_counters VALUES (100,11,12,13)",
			"INSERT INTO medias VALUES (729447616,'第一行\n第二行'),(7,'plain')",
			"INSERT INTO search_word_count_test VALUES (1,'猫',42),(2,'dog',7)" };

	/** Creates the schema's tables anew with ROWS, then runs the given statements. */
	public static void load(String... statements) throws Exception {
		String schema = new String(TestDb.class.getResourceAsStream("/schema.sql").readAllBytes(),
				StandardCharsets.UTF_8);
		try (Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
				Statement stmt = conn.createStatement()) {
			stmt.execute("DROP TABLE IF EXISTS medias_counters, medias_index, users, users_counters, medias, search_word_count_test");
			for (String sql : schema.replaceAll("--.*", "").split(";")) {
				if (!sql.isBlank()) {
					stmt.execute(sql);
				}
			}
			for (String[] group : new String[][] { ROWS, statements }) {
				for (String sql : group) {
					stmt.execute(sql);
				}
			}
		}
	}

	public interface Job {
		void run() throws Exception;
	}

	/** Runs job and returns what it printed to System.out. */
	public static String out(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	/**
	 * Starts mainClass in a new JVM on the project's classes alone (no driver) and returns its
	 * exit code followed by what it printed.
	 */
	public static String exit(String mainClass, String... args) throws Exception {
		String classes = new File(MysqlHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
				"-Dfile.encoding=UTF-8", "-cp", classes, mainClass));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String printed = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return p.waitFor() + "\n" + printed;
	}
}
