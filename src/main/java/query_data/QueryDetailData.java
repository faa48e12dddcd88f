/*
 * For each day in a yyyyMMdd range, reads an input file from a data directory and writes a detail
 * file beside it, looking rows up in MySQL in batches through one MysqlHelper shared by all days.
 * In mode 2 the input mvid.<date> holds one media id per line and batquery fills
 * mvid.<date>.detail. In mode 1 the first tab field of each line in query.<date> is taken as a
 * word, repeats are dropped, and batquery_queryhistory fills query.<date>.history. The input file
 * can be deleted once its output is closed.
 */
package query_data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mysql.MysqlHelper;

public class QueryDetailData {
	public static void main(String[] args) throws IOException {
		long t0 = System.currentTimeMillis();
		String datadir = null;
		System.out.println("come!");
		int startDate = -1;
		int endDate = -1;
		boolean deleteFlag = false;
		String url = "jdbc:mysql://203.0.113.10:3306/mediadb";
		String dbuser = "db_reader";
		String dbpw = "YOUR_DB_PASSWORD";
		String dburl = null;
		String dbname = null;
		String port = null;
		// Mode 2 is the default; any value other than 1 or 2 is rejected below.
		int queryormv = 2;//1代表query数据故行查询，2代表mvid数据行查询
		// Each known flag takes the next argument as its value, so a flag given last throws
		// ArrayIndexOutOfBoundsException; unknown arguments are only echoed.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			System.out.println(arg);
			if (arg.equals("-datadir")) {
				i++;
				datadir = args[i];
			} else if (arg.equals("-startDate")) {
				i++;
				startDate = Integer.parseInt(args[i]);
			} else if (arg.equals("-endDate")) {
				i++;
				endDate = Integer.parseInt(args[i]);
			} else if (arg.equals("-delete")) {
				i++;
				// parseBoolean yields true only for "true" in any letter case; any other text
				// means no deletion.
				deleteFlag = Boolean.parseBoolean(args[i]);
			} else if (arg.equals("-dburl")) {
				i++;
				dburl = args[i];
			} else if (arg.equals("-dbname")) {
				i++;
				dbname = args[i];
			} else if (arg.equals("-port")) {
				i++;
				port = args[i];
			} else if (arg.equals("-dbuser")) {
				i++;
				dbuser = args[i];
			} else if (arg.equals("-dbpw")) {
				i++;
				dbpw = args[i];
			} else if (arg.equals("-queryormv")) {
				i++;
				queryormv = Integer.parseInt(args[i]);
			}

		}
		// The URL is rebuilt only when host, port and name are all given; otherwise the default
		// stays.
		if ((dburl!=null)&&(dbname!=null)&&(port!=null)) {
			url = "jdbc:mysql://" + dburl + ":" + port + "/" + dbname;
		}
		if ((queryormv != 1) && (queryormv != 2)) {
			System.err.println("ERROR:queryormode Must in (1,2)!");
			System.exit(1);
		}

		// The -1 and null starting values mark options that were not given.
		if ((startDate == -1) || (endDate == -1) || (datadir == null)) {
			System.out
					.println("ERROR: startDate==-1 || endDate==-1 || datadir=null");
			System.exit(1);
		}
		MysqlHelper helper = new MysqlHelper(url, dbuser, dbpw);
		// The bounds are yyyyMMdd dates and each next day is visited, across month and year ends; a
		// missing input file for any of them ends the run with FileNotFoundException.
		for (int date = startDate; date <= endDate; date = Integer.parseInt(LocalDate.parse(String.valueOf(date),
				DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE))) {
			// Each day's file is handled fully, output closed, before the next day starts.
			if (queryormv == 2) {
				// 根据mvid来查询
				mvid_detail(date, datadir, deleteFlag, helper);
			} else {
				// 根据query来来查询
				query_history_detail(date, datadir, deleteFlag, helper);
			}
		}
		System.out.println("time=" + (System.currentTimeMillis() - t0));

	}

	/**
	 * 根据query来返回query的详细信息
	 * 
	 * @param date
	 * @param datadir
	 * @param deleteFlag
	 * @param helper
	 * @throws IOException
	 */
	public static void query_history_detail(int date, String datadir,
			boolean deleteFlag, MysqlHelper helper) throws IOException {
		String datafilename = "query." + date;
		 String outfilename = "query." + date + ".history";
		 String datafilepath = datadir + "/" + datafilename;
			System.out.println("datafilepath="+datafilepath);

		// Counts distinct words, not lines.
		int wc = 0;
		
		Set<String> query_set=new HashSet<String>();
		List<String> batQuery = new LinkedList<String>();
		String detailfilepath = datadir + "/" +outfilename;
		System.out.println("detailfilepath="+detailfilepath);
		BufferedReader br = new BufferedReader(new FileReader(datafilepath));
		BufferedWriter bw = new BufferedWriter(new FileWriter(detailfilepath));
		String line;
		while ((line = br.readLine()) != null) {
			String fields[] = line.split("\t");
			// An empty line splits to one empty field, so the empty word is still queried; only a
			// line made of tabs alone gives no fields.
			if (fields.length==0) {
				continue;
			}
			String curQueryword = fields[0];
			// add returns false for a word already seen, so each word is queried once per file.
			if (!query_set.add(curQueryword)) {
				//该查询词已经处理过了
				continue;
			}
			wc++;

			// The batch is sent before the current word is added, so the first batch holds 999
			// words: at wc 1000 the list has words 1 to 999, and word 1000 starts the next batch,
			// which is sent full at wc 2000.
			if ((wc % 1000) == 0) {
				List<String> result = helper.batquery_queryhistory(batQuery);//1000条一批查询
				if (result != null) {
					for (String res : result) {
						bw.write(res);
						bw.newLine();
					}
				}
				// Progress output and a writer flush happen every 10000 distinct words.
				if ((wc % 10000) == 0) {
					System.out.println("wc=" + wc);
					bw.flush();
				}
				batQuery.clear();// 清空语句
			}
			batQuery.add(curQueryword);
		}
		// Sends the words left after the last full batch; the list is not empty here, so the
		// result is not null.
		if (batQuery.size() != 0) {
			List<String> result = helper.batquery_queryhistory(batQuery);
			for (String res : result) {
				bw.write(res);
				bw.newLine();
			}
			batQuery.clear();// 清空语句
		}
		bw.close();
		br.close();
		if (deleteFlag) {
			// Deletion happens only after both files are closed.
			new File(datafilepath).delete();
		}
	}

	
	/**
	 * 根据mvid来查询
	 * @param date
	 * @param datadir
	 * @param deleteFlag
	 * @param helper
	 * @throws IOException
	 */
	public static void mvid_detail(int date, String datadir,
			boolean deleteFlag, MysqlHelper helper) throws IOException {
		String datafilename = "mvid." + date;
		 String outfilename = "mvid." + date + ".detail";
		 String datafilepath = datadir + "/" + datafilename;
			System.out.println("datafilepath="+datafilepath);
		int wc = 0;
		
		List<Integer> batMvids = new LinkedList<Integer>();// 保存批量语句
		String detailfilepath = datadir + "/" +outfilename;
		System.out.println("detailfilepath="+detailfilepath);
		BufferedReader br = new BufferedReader(new FileReader(datafilepath));
		BufferedWriter bw = new BufferedWriter(new FileWriter(detailfilepath));
		String line;
		while ((line = br.readLine()) != null) {
			
			++wc;
			int mvid = -1;
			try {
				// parseInt does not trim, so a line with surrounding spaces is skipped as
				// unparsable.
				mvid = Integer.parseInt(line);
			} catch (NumberFormatException e) {
				continue;
			}
			if (mvid <= 0) {
				continue;
			}
			
			if ((wc % 1000) == 0) {
				List<String> result = helper.batquery(batMvids);
				if (result != null) {
					for (String res : result) {
						bw.write(res);
						bw.newLine();
					}
				}
				if ((wc % 10000) == 0) {
					System.out.println("wc=" + wc);
					bw.flush();
				}
				batMvids.clear();// 清空语句
			}
			// Added after the send, so this id opens the next batch.
			batMvids.add(mvid);
		}
		if (batMvids.size() != 0) {
			List<String> result = helper.batquery(batMvids);
			for (String res : result) {
				bw.write(res);
				bw.newLine();
			}
			batMvids.clear();// 清空语句
		}
		bw.close();
		br.close();
		if (deleteFlag) {
			new File(datafilepath).delete();
		}
	}
}
