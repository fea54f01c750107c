/*
 * Writes the four binary data files of a full-text index into one root directory, each method
 * creating or replacing its own file through a DataOutputStream. Paths and titles are bare runs of
 * modified-UTF strings, words are an int count followed by strings, and matches are an int count
 * followed by, for each word, an int size and that many int file indexes. Search reads these back,
 * locating a word's match record by the word's position in the word file and finding words by
 * binary search.
 */
package com.lanvebex.ftpub;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import webl.lang.expr.Expr;
import webl.lang.expr.ListExpr;
import webl.lang.expr.ObjectExpr;
import webl.lang.expr.SetExpr;
import webl.lang.expr.StringExpr;

/***************************************************************************
 *
 * Name:        Index
 *
 * Description: Writes the data files of a Full Text Search index
 *
 ***************************************************************************/

public class Index
{
	/**
	 * Directory in which every data file is created; the File(parent, child) constructor treats a
	 * null parent as if only the child name were given.
	 */
	private String			m_RootPath = null;

	/**
	 * Leaves the root null, so the files resolve against the current working directory.
	 */
	protected Index() {}

	public Index(String rootPath) 
	{
		this.m_RootPath = rootPath;
	}

	/**
	 * Writes one modified-UTF string per path with no count prefix, so the reader takes strings
	 * until end of file. Element i is the path of file index i. An IOException is thrown on as a
	 * RuntimeException and can leave a partial file.
	 */
	public void setFileList(ListExpr someFiles) 
	{
		File pfile = new File(m_RootPath, Utility.FILE_LIST_FN);
		FileOutputStream fos = null;
		try {
		  fos = new FileOutputStream(pfile);
		  DataOutputStream dos = new DataOutputStream(fos);
		  int count = someFiles.getSize();
		  for (int i = 0; i < count; i++) 
		  {
			dos.writeUTF(((StringExpr)someFiles.getElementAt(i)).val());
		  }
		  dos.close();
		  fos.close();
		} catch (IOException e) {throw new RuntimeException(e);}
		finally {try {if (fos != null) fos.close();} catch (IOException e) {}}
    }

   /**
    * Same layout as setFileList with no count prefix; element i is the title of file index i,
    * which Search.getTitle reads back until end of file.
    */
   public void setTitleList(ListExpr someTitles)
   {
		File tfile = new File(m_RootPath, Utility.TITLE_LIST_FN);
		int i=0;
		FileOutputStream fos = null;
		try {
		  fos = new FileOutputStream(tfile);
		  DataOutputStream dos = new DataOutputStream(fos);
		  int count = someTitles.getSize();
		  for (i=0; i<count; i++) 
		  {
            dos.writeUTF(((StringExpr)someTitles.getElementAt(i)).val());
          }
          dos.close();
          fos.close();
		}
		catch(IOException e){throw new RuntimeException(e);}
		finally {try {if (fos != null) fos.close();} catch (IOException e) {}}
    }

    /**
     * The count prefix lets the reader size its array before reading, for example ["apple", "bee"]
     * writes 2 then two strings; the words must be in ascending String.compareTo order because
     * Search finds them by binary search.
     */
    public void setWordList(ListExpr someWords) 
    {
		int i = 0;
		File wfile = new File(m_RootPath, Utility.WORD_LIST_FN);
		FileOutputStream fos = null;
		try {
		    fos = new FileOutputStream(wfile);
		    DataOutputStream dos = new DataOutputStream(fos);
		    int count = someWords.getSize();
		    dos.writeInt(count);
		    for (i = 0; i < count; i++) 
		    {
				dos.writeUTF(((StringExpr)someWords.getElementAt(i)).val());			  
			}
			dos.close();
			fos.close();
		} catch (IOException e) {throw new RuntimeException(e);}
		finally {try {if (fos != null) fos.close();} catch (IOException e) {}}
	}

	/**
	 * wordList must be the same list, in the same order, as the one given to setWordList, because
	 * the reader takes record i as the matches of word i.
	 */
	public void setMatches(ListExpr wordList, ObjectExpr wordToFileList) 
	{
		File mfile = new File(m_RootPath, Utility.MATCHES_LIST_FN);
		FileOutputStream fos = null;
		try {
		    fos = new FileOutputStream(mfile);
		    DataOutputStream dos = new DataOutputStream(fos);
		    int count = wordList.getSize();
		    dos.writeInt(count);
		    for (int i = 0; i < count; i++) 
		    {
				Expr wd = wordList.getElementAt(i);
				// Every word needs an entry in the map holding a SetExpr of file indexes.
				SetExpr files = (SetExpr) wordToFileList.get(wd);
				dos.writeInt(files.getSize());
				for (Enumeration f = files.getContent(); f.hasMoreElements();) 
				{
					Expr file = (Expr) f.nextElement();
					// Each element's string form is parsed as a decimal int, so a word found in
					// files {0, 4} writes 2, 0, 4; an element that does not print as an integer
					// throws NumberFormatException.
					dos.writeInt(Integer.parseInt(file.toString()));
				}
		    }
		    dos.close();
		    fos.close();
		} catch (IOException e) {throw new RuntimeException(e);}
		finally {try {if (fos != null) fos.close();} catch (IOException e) {}}
	}
}
