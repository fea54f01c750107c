/*
 * Reads the index files from a root directory and answers word queries with sets of file indexes.
 * getWordList loads the sorted word array that executeQuery binary-searches; a hit's position goes
 * to getMatchList, and getTitle and getPath turn the returned file indexes into titles and paths.
 * Each loader caches its file in memory and reloads whenever the file's last-modified time differs
 * from the stored one. executeQuery only searches words already loaded by getWordList.
 */
package com.lanvebex.ftpub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import webl.lang.expr.IntExpr;
import webl.lang.expr.ListExpr;
import webl.lang.expr.SetExpr;
import webl.lang.expr.StringExpr;

/***************************************************************************
 *
 * Name:        Search
 *
 * Description: Responsible of searching in the Index file
 *
 ***************************************************************************/

public class Search {

	private String   m_rootPath   = null;      // Index file location
	private String[] m_WordList   = null;      // Words contained inside the index file 
	// (File Date) Last-modification date of each data file when it was loaded
	private long     nTimeWordFile    = 0;
	private long     nTimeMatchesFile = 0;
	private long     nTimeTitlesFile  = 0;
	private long     nTimePathsFile   = 0;    
	// (Local Cache) 2-Dimension array containing the match indexes for every word from the word List
	private int[][]	 lstMatches   = null;
	/**
	 * Cached titles, where element i belongs to file index i.
	 */
	private String[] lstTitles    = null;
	/**
	 * Cached paths, where element i belongs to file index i.
	 */
	private String[] lstPaths     = null;
	/**
	 * Leaves the root null, so the file names resolve against the current working directory.
	 */
	protected Search() {}

	public Search(String rootPath) 
	{
		this.m_rootPath = rootPath;
	}

	/**
	 * Builds a new ListExpr on every call, either from the cached array when the timestamp is
	 * unchanged or while rereading the file.
	 */
	public ListExpr getWordList() 
	{
		ListExpr lstReturn = new ListExpr();
		File wfile = new File(m_rootPath, Utility.WORD_LIST_FN);
		if(m_WordList!=null && nTimeWordFile==wfile.lastModified())
		{
			try
			{
				for (int i = 0; i < m_WordList.length; i++) 
				{
					lstReturn = lstReturn.Append(StringExpr.NewString(m_WordList[i]));
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		else
		{
			// The timestamp is stored before reading, but a failed read sets m_WordList to null,
			// and that null forces another load on the next call.
			nTimeWordFile = wfile.lastModified();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(wfile);
				DataInputStream dis = new DataInputStream(fis);
				// The count prefix sizes the array, then strings are read until EOFException ends
				// the loop, so the count must equal the number of strings written, as setWordList
				// ensures.
				m_WordList = new String[dis.readInt()];
				int i = 0;
				try {
					while (true) 
					{
						String wd = dis.readUTF();
						m_WordList[i++] = wd;
						lstReturn = lstReturn.Append(StringExpr.NewString(wd));
					}
				}
				catch (EOFException e) {dis.close(); fis.close();}
			}catch (IOException e) {m_WordList = null; e.printStackTrace();}
			finally {try {if (fis != null) fis.close();} catch (IOException e) {}}
		}
		return lstReturn;
	}

	/**
	 * For a file with 3 titles, getTitle(5) returns "(No Title)" instead of failing.
	 */
	public synchronized String getTitle(int nIndex) 
	{
		File tfile = new File(m_rootPath, Utility.TITLE_LIST_FN);
		if (lstTitles == null || nTimeTitlesFile != tfile.lastModified()) //First time or file changed
		{
			nTimeTitlesFile = tfile.lastModified();
			FileInputStream fis = null;
			DataInputStream dis = null;
			Vector lines = new Vector();
			try {
				fis = new FileInputStream(tfile);
				dis = new DataInputStream(fis);
				// readUTF never returns null. The loop ends only on EOFException, which skips the
				// close calls below; the finally block closes the file.
				for (String a; (a = dis.readUTF()) != null;) 
				{
					lines.addElement(a);
				}
				dis.close();
				fis.close();
			} catch (EOFException e) {} 
			catch (IOException ioe) {ioe.printStackTrace();}
			finally {try {if (fis != null) fis.close();} catch (IOException ioe) {}}
			// The array is built from whatever was read, so a missing or unreadable file gives an
			// empty array and every lookup returns the placeholder.
			lstTitles = new String[lines.size()];
			lines.copyInto(lstTitles);
		}
		if (nIndex < lstTitles.length) return lstTitles[nIndex];
		else return "(No Title)";
	}

	/**
	 * Works like getTitle for the path file, returning "(No Path)" past the end.
	 */
	public synchronized String getPath(int i) 
	{
		File pfile = new File(m_rootPath, Utility.FILE_LIST_FN);
		if(lstPaths == null || nTimePathsFile != pfile.lastModified())
		{
			nTimePathsFile = pfile.lastModified();
			FileInputStream fis = null;
			DataInputStream dis = null;
			Vector lines = new Vector();
			try 
			{
				fis = new FileInputStream(pfile);
				dis = new DataInputStream(fis);
				for (String a; (a = dis.readUTF()) != null;)
				{
					lines.addElement(a);
				}
				dis.close();
				fis.close();
			} 
			catch (EOFException e) {} 
			catch (IOException ioe) {ioe.printStackTrace();}
			finally {try {if (fis != null) fis.close();} catch (IOException ioe) {}}
			lstPaths = new String[lines.size()];
			lines.copyInto(lstPaths);
		}
		if (i < lstPaths.length) return lstPaths[i];
		else return "(No Path)";
	}

	/**
	 * Loads the whole match file into a jagged array on first use or after the file changes, then
	 * copies the file indexes of word position nIndex into a new set; an out-of-range index gives
	 * an empty set.
	 */
	private synchronized SetExpr getMatchList(int nIndex) 
	{
		SetExpr lstReturn = new SetExpr();
		File mfile = new File(m_rootPath, Utility.MATCHES_LIST_FN);
		if(lstMatches==null || nTimeMatchesFile!=mfile.lastModified())
		{
			System.out.println("######## DEV ######### Search.getMatchList(int wordIndex) : Loading data from file...");
			nTimeMatchesFile = mfile.lastModified();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(mfile);
				DataInputStream dis = new DataInputStream(fis);
				// A file holding 2, then 2, 0, 4, then 1, 3 becomes {{0, 4}, {3}}.
				int count = dis.readInt();
				lstMatches = new int[count][];
				for (int i = 0; i < count; i++) 
				{
					int nIndexSize = dis.readInt();
					int[] matches = new int[nIndexSize];
					lstMatches[i] = matches;					// Match indexes of word i
					for(int j=0; j<nIndexSize; j++) matches[j] = dis.readInt();
				}
				dis.close();
				fis.close();
			}catch (IOException ioe) {lstMatches = null; ioe.printStackTrace();}
			finally {try {if (fis != null) fis.close();} catch (IOException ioe) {}}
		}
		else System.out.println("######## DEV ######### Search.getMatchList(int wordIndex) : Loading data from cache...");
		// If loading failed, lstMatches is null; the resulting exception is caught and printed,
		// and an empty set is returned.
		try
		{
			if (nIndex < lstMatches.length) 
			{
				int[] matches = lstMatches[nIndex];	// Match indexes of the requested word
				for(int i=0; i<matches.length; i++) lstReturn = lstReturn.Put(new IntExpr(matches[i]));
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return lstReturn;
	}

	//A trailing '%' in the query matches every word starting with the rest of the query
	public SetExpr executeQuery(String query)
	{
		System.out.println("######## DEV ######### Search.getWordList() : Query = "+query);
		SetExpr file_index = null;
		boolean wildcard = false;
		// No timestamp check here: words come only from the last getWordList call, and if none are
		// loaded the result is an empty set.
		if (m_WordList != null && m_WordList.length > 0)
		{
			//Strip the wildcard from the query
			if (query.endsWith("%")) 
			{
				// For example "app%" becomes "app" with wildcard set.
				query = query.substring(0, query.length() - 1);
				wildcard = true;
			}
			//Find the word by binary search
			int low = 0;
			int high = m_WordList.length - 1;
			while (true) 
			{
				String s1,s2;
				int i = 0;
				int j = 0;
				// Both bounds move to mid instead of past it, so narrowing stops once they are
				// adjacent and the ends are then checked separately.
				int mid = (low + high) / 2;
				if (wildcard)
				{
					// Only the word's first query.length() characters are compared, so "app"
					// against "apple" compares "app" with "app" and counts as a hit.
					if (m_WordList[mid].length() >= query.length()) {
						s1 = query.substring(0, query.length());
						s2 = m_WordList[mid].substring(0, query.length());
					} else {
						s1 = query;
						s2 = m_WordList[mid];
					}
					i = s1.compareTo(s2);
				} else 
				{
					i = query.compareTo(m_WordList[mid]);
				}

				if (i < 0) 
				{
					high = mid;
				} 
				else if (i > 0) 
				{
					low = mid;
				} 
				else 
				{
					// Sorted order keeps every word sharing the prefix next to the hit, so the
					// scans left and right stop at the first word without it and union in each
					// one's file set.
					file_index = getMatchList(mid);
					if (wildcard) 
					{
						boolean search = true;
						//Go left
						for (int look = mid - 1; look >= 0 && search; look--) 
						{
							search = m_WordList[look].startsWith(query); 
							if (search) file_index = file_index.Union(getMatchList(look));
						}
						search = true;
						//Go right
						for (int look = mid + 1; look < m_WordList.length && search; look++) 
						{
							search = m_WordList[look].startsWith(query); 
							if (search) file_index = file_index.Union(getMatchList(look));
						}
					}
					break;
				}

				// Keep narrowing while at least one position lies strictly between low and high.
				if (low + 1 < high) continue;

				boolean firstHasPrefix = false;
				boolean lastHasPrefix = false;
				i = 0;
				j = 0;

				//Check bottom matched word
				if (low == 0 && file_index == null) 
				{
					if (wildcard)
					{
						firstHasPrefix = m_WordList[0].startsWith(query);
					}
					else 
					{
						j = query.compareTo(m_WordList[0]);
					}

					if (wildcard ? firstHasPrefix : j == 0)
					{
						file_index = getMatchList(0);
						break;
					}
				}

				//Check top matched word
				if (high == m_WordList.length - 1 && file_index == null) 
				{
					if (wildcard)
					{
						lastHasPrefix = m_WordList[m_WordList.length - 1].startsWith(query);
					}
					else
					{
						i = query.compareTo(m_WordList[m_WordList.length - 1]);
					}

					if (wildcard ? !lastHasPrefix : i != 0) break;
					file_index = getMatchList(m_WordList.length - 1);
				}
				break;
			}
		}
		// A null result, meaning no match or no loaded words, becomes an empty set, so callers
		// never receive null.
		if (file_index == null) file_index = new SetExpr();
		return file_index;
	}
}
