/*
 * Runs QueryDetailData's main over a two-day range of input files in a temporary folder and checks
 * the last day's output file against the test database's rows. Media ids in the default mode give
 * one detail line per known media, and search words with -queryormv 1 give one history line per
 * known word. Large inputs and bad options are checked too.
 */
package query_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mysql.TestDb;

public class QueryDetailDataTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes content to both days' input files and puts the given options after the fixed date and
	 * database options. It returns the lines of input.20261201.output sorted, so the check does
	 * not depend on output order.
	 */
	private List<String> run(String input, String output, String content, String... options) throws Exception {
		Path dir = tmp.getRoot().toPath();
		// The range crosses a month end: 20261130 is followed by 20261201.
		for (String date : new String[] { ".20261130", ".20261201" }) {
			Files.write(dir.resolve(input + date), content.getBytes(StandardCharsets.UTF_8));
		}
		List<String> args = new ArrayList<String>(List.of("-datadir", dir.toString(), "-startDate", "20261130", "-endDate", "20261201",
				"-dburl", TestDb.HOST, "-port", TestDb.PORT, "-dbname", TestDb.NAME, "-dbuser", TestDb.USER,
				"-dbpw", TestDb.PASSWORD));
		args.addAll(Arrays.asList(options));
		TestDb.out(() -> QueryDetailData.main(args.toArray(new String[0])));
		List<String> lines = Files.readAllLines(dir.resolve(input + ".20261201." + output), StandardCharsets.UTF_8);
		Collections.sort(lines);
		return lines;
	}

	@Test
	public void mediaDetailsAndDeleteTheInput() throws Exception {
		TestDb.load();
		assertEquals(Arrays.asList("7\t10|20|30|40|50|60|100|2026-02-03 00:00:00.0|1|1|11|12|13|小王|plain",
				"729447616\t1|2|3|4|5|6|100|2026-01-02 03:04:05.0|9|1|11|12|13|小王|第一行第二行"),
				run("mvid", "detail", "729447616\nabc\n999\n7\n", "-delete", "true"));
		// With -delete true, the last day's input file is removed.
		assertFalse(Files.exists(tmp.getRoot().toPath().resolve("mvid.20261201")));
	}

	@Test
	public void searchWordHistory() throws Exception {
		TestDb.load();
		// Each known word appears once, with its id and count from the table, although 猫 is listed
		// twice. The counts in the input are not in the output.
		assertEquals(Arrays.asList("1\t猫\t42", "2\tdog\t7"),
				run("query", "history", "猫\t3\ndog\nnone\t1\n猫\t5\n", "-queryormv", "1"));
		// Without -delete, the input file stays.
		assertTrue(Files.exists(tmp.getRoot().toPath().resolve("query.20261201")));
	}

	@Test
	public void moreThanOneBatchFindsEveryEntry() throws Exception {
		StringBuilder counters = new StringBuilder("INSERT INTO medias_counters VALUES (10000,0,0,0,0,0,0)");
		StringBuilder index = new StringBuilder("INSERT INTO medias_index VALUES (10000,100,'2026-01-01',0)");
		StringBuilder medias = new StringBuilder("INSERT INTO medias VALUES (10000,'c')");
		StringBuilder words = new StringBuilder("INSERT INTO search_word_count_test VALUES (10000,'w10000',0)");
		StringBuilder mvids = new StringBuilder("10000\n");
		StringBuilder queries = new StringBuilder("w10000\n");
		// Adds ids 10001 to 11499, so each table and input holds 1500 entries starting at 10000.
		for (int id = 10001; id < 11500; id++) {
			counters.append(",(" + id + ",0,0,0,0,0,0)");
			index.append(",(" + id + ",100,'2026-01-01',0)");
			medias.append(",(" + id + ",'c')");
			words.append(",(" + id + ",'w" + id + "',0)");
			mvids.append(id + "\n");
			queries.append("w" + id + "\n");
		}
		TestDb.load(counters.toString(), index.toString(), medias.toString(), words.toString());
		assertEquals(1500, run("mvid", "detail", mvids.toString()).size());
		assertEquals(1500, run("query", "history", queries.toString(), "-queryormv", "1").size());
	}

	@Test
	public void badOptionsExitWithOne() throws Exception {
		String out = TestDb.exit("query_data.QueryDetailData", "-queryormv", "3", "-datadir", "x", "-startDate", "1", "-endDate", "1");
		assertTrue(out, out.startsWith("1\n") && out.contains("\nERROR:queryormode Must in (1,2)!\n"));
		out = TestDb.exit("query_data.QueryDetailData", "-datadir", "x", "-startDate", "1");
		assertTrue(out, out.startsWith("1\n") && out.endsWith("\nERROR: startDate==-1 || endDate==-1 || datadir=null\n"));
	}
}
