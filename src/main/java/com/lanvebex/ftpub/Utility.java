package com.lanvebex.ftpub;

/**
 * Names of the four data files that Index writes and Search reads inside the index root directory.
 */
class Utility
{
	public static final String		WORD_LIST_FN	= "ftw.data"; //ftw = Full Text Words
	public static final String		TITLE_LIST_FN	= "ftt.data"; //ftt = Full Text Titles
	public static final String		FILE_LIST_FN	= "ftf.data"; //ftf = Full Text Files
	public static final String		MATCHES_LIST_FN	= "ftm.data"; //ftm = Full Text Matches
}
