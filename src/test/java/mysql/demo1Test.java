/*
 * Checks that demo1's main prints the driver and connection messages and the counter row of media
 * 729447616, and that it exits with code 1 without the driver.
 */
package mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class demo1Test {
	@Test
	public void mainReadsTheCountersOfMedia729447616() throws Exception {
		TestDb.load();
		String out = TestDb.out(() -> demo1.main(new String[] { TestDb.URL, TestDb.USER, TestDb.PASSWORD }));
		assertEquals("成功加载MySQL驱动！\nconn1\nconn2\n729447616|1|2|3|4|5|6\n成功连接到数据库！", out);
	}

	@Test
	public void mainWithoutDriverExitsWithOne() throws Exception {
		assertTrue(TestDb.exit("mysql.demo1").startsWith("1\n找不到MySQL驱动!\n"));
	}
}
