/*
 * Each test starts from a fresh temporary folder holding a small fixed index of three files and
 * five words, written through Index by the write helper. Every check then reads that index back
 * through Search. The tests cover the word list, the file set of each word, titles and paths, and
 * exact and prefix queries. They also check file numbers past the end and an index rewritten under
 * a Search that has already read it. The hits helper turns any result set into a sorted string, so
 * results compare independently of enumeration order.
 */
package com.lanvebex.ftpub;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webl.lang.expr.IntExpr;
import webl.lang.expr.ListExpr;
import webl.lang.expr.ObjectExpr;
import webl.lang.expr.SetExpr;
import webl.lang.expr.StringExpr;

/**
 * Writes an index with Index and reads it with Search, as a WebL script joins the two.
 */
public class IndexSearchTest
{
	private static final String[]	PATHS	= {"a.txt", "b.txt", "c.txt"};
	private static final String[]	TITLES	= {"Alpha", "Beta", "Gamma"};
	/**
	 * Kept in ascending order, like the list Ftpub writes; the index of each word here is also its
	 * index in MATCHES.
	 */
	private static final String[]	WORDS	= {"apple", "apricot", "banana", "cherry", "date"};
	/**
	 * MATCHES[i] lists the positions in PATHS holding WORDS[i]; for example, apricot, {1, 2}, is
	 * in b.txt and c.txt.
	 */
	private static final int[][]	MATCHES	= {{0, 2}, {1, 2}, {1}, {0}, {2}};

	@Rule
	public TemporaryFolder			tmp = new TemporaryFolder();
	private File					dir;
	private Search					search;

	@Before
	public void setUp() throws Exception
	{
		dir = tmp.getRoot();
		write(PATHS, TITLES, WORDS, MATCHES);
		// Created only after the index is written into the folder.
		search = new Search(dir.getPath());
	}

	private void write(String[] paths, String[] titles, String[] words, int[][] matches)
	{
		ListExpr wordList = strings(words);
		ObjectExpr wordToFiles = new ObjectExpr();
		for (int i = 0; i < words.length; i++)
		{
			SetExpr files = new SetExpr();
			for (int f : matches[i]) files = files.Put(new IntExpr(f));
			wordToFiles.put(StringExpr.NewString(words[i]), files);
		}
		Index index = new Index(dir.getPath());
		index.setFileList(strings(paths));
		index.setTitleList(strings(titles));
		index.setWordList(wordList);
		// The same word list object is passed to both calls, as Ftpub does.
		index.setMatches(wordList, wordToFiles);
	}

	private static ListExpr strings(String[] values)
	{
		ListExpr list = new ListExpr();
		for (String v : values) list = list.Append(StringExpr.NewString(v));
		return list;
	}

	private static String hits(SetExpr set)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (Enumeration e = set.getContent(); e.hasMoreElements();) list.add(Integer.valueOf(e.nextElement().toString()));
		// Sorting makes the result independent of insertion order, so it reads like
		// Arrays.toString of a MATCHES row, e.g. "[0, 2]".
		Collections.sort(list);
		return list.toString();
	}

	@Test
	public void indexIsReadBackAsWritten()
	{
		ListExpr words = search.getWordList();
		assertEquals(WORDS.length, words.getSize());
		for (int i = 0; i < WORDS.length; i++)
		{
			assertEquals(WORDS[i], ((StringExpr)words.getElementAt(i)).val());
			// The first, a middle and the last word each take their own branch of the binary search
			assertEquals(WORDS[i], Arrays.toString(MATCHES[i]), hits(search.executeQuery(WORDS[i])));
		}
		for (int i = 0; i < PATHS.length; i++)
		{
			assertEquals(PATHS[i], search.getPath(i));
			assertEquals(TITLES[i], search.getTitle(i));
		}
	}

	@Test
	public void exactQueryMissesGiveEmptySet()
	{
		// Even a listed word misses while the word list is not yet loaded.
		assertEquals("before getWordList", "[]", hits(search.executeQuery("apple")));
		search.getWordList();
		assertEquals("empty query", "[]", hits(search.executeQuery("")));
		// "aaa" sorts before the first word, "blueberry" between banana and cherry, and "zebra"
		// after the last word.
		assertEquals("[]", hits(search.executeQuery("aaa")));
		assertEquals("[]", hits(search.executeQuery("blueberry")));
		assertEquals("[]", hits(search.executeQuery("zebra")));
	}

	@Test
	public void prefixQueryJoinsTheFilesOfEveryMatchingWord()
	{
		search.getWordList();
		// "ap%" matches apple {0, 2} and apricot {1, 2}, and their union is [0, 1, 2].
		assertEquals("[0, 1, 2]", hits(search.executeQuery("ap%")));
		assertEquals("first word only", "[0, 2]", hits(search.executeQuery("app%")));
		assertEquals("last word only", "[2]", hits(search.executeQuery("da%")));
		assertEquals("[]", hits(search.executeQuery("zz%")));
	}

	@Test
	public void titleAndPathPastTheEndArePlaceholders()
	{
		// PATHS.length, here 3, is one past the last file number.
		assertEquals("(No Title)", search.getTitle(PATHS.length));
		assertEquals("(No Path)", search.getPath(PATHS.length));
	}

	@Test
	public void rewrittenIndexIsSeenBySameSearch()
	{
		// Reads every part of the first index so that all of it is held before the rewrite.
		search.getWordList();
		search.executeQuery("apple");
		search.getTitle(0);
		search.getPath(0);
		write(new String[] {"d.txt"}, new String[] {"Delta"}, new String[] {"fig", "grape"}, new int[][] {{0}, {0}});
		// Moves each file's modification time 5000 ms later, so the rewrite is dated clearly after
		// the first write even when both land within one timestamp tick.
		for (File f : dir.listFiles()) f.setLastModified(f.lastModified() + 5000);

		assertEquals(2, search.getWordList().getSize());
		assertEquals("[0]", hits(search.executeQuery("grape")));
		// Words of the old index are gone after the reload.
		assertEquals("[]", hits(search.executeQuery("apple")));
		assertEquals("Delta", search.getTitle(0));
		assertEquals("d.txt", search.getPath(0));
		// File 1 existed in the old index but not in the new one.
		assertEquals("(No Title)", search.getTitle(1));
	}
}
