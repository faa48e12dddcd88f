/*
 * Tests MysqlHelper against the local test database: main and query print rows to standard output,
 * the two batch methods are checked on empty lists, and a run without arguments is checked.
 */
package mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;

public class MysqlHelperTest {
	/**
	 * Rebuilds the tables before each test, so every test starts from the same rows.
	 */
	@Before
	public void setUp() throws Exception {
		TestDb.load();
	}

	@Test
	public void mainLooksOneMediaUpById() throws Exception {
		// Arguments are the media id, host:port, database name, user and password.
		String out = TestDb.out(() -> MysqlHelper.main(new String[] { "729447616",
				TestDb.HOST + ":" + TestDb.PORT, TestDb.NAME, TestDb.USER, TestDb.PASSWORD }));
		assertTrue(out, out.startsWith("select mc.*,"));
		assertTrue(out, out.endsWith("where mc.id = ?\n第一行\n第二行\nwang=第一行第二行\n"));
	}

	@Test
	public void queryRunsTheGivenSql() throws Exception {
		MysqlHelper helper = new MysqlHelper(TestDb.URL, TestDb.USER, TestDb.PASSWORD);
		String out = TestDb.out(() -> helper.query("select caption from medias where id=729447616"));
		helper.close();
		assertEquals("第一行\n第二行\nwang=第一行第二行\n", out);
	}

	@Test
	public void emptyBatchesReturnNull() {
		MysqlHelper helper = new MysqlHelper(TestDb.URL, TestDb.USER, TestDb.PASSWORD);
		assertNull(helper.batquery(new LinkedList<Integer>()));
		assertNull(helper.batquery_queryhistory(new LinkedList<String>()));
		helper.close();
	}

	@Test
	public void mainWithoutArgumentExitsWithOne() throws Exception {
		// Runs in a new JVM, so the exit cannot end the test run.
		assertEquals("1\nneed args[0] \n", TestDb.exit("mysql.MysqlHelper"));
	}
}
