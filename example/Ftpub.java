// Plays WebL's part: does with Index and Search what a WebL script does. Run against the built classes:
//   java -cp target/classes example/Ftpub.java index DIR FILE...
//   java -cp target/classes example/Ftpub.java search DIR QUERY...
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import com.lanvebex.ftpub.Index;
import com.lanvebex.ftpub.Search;

import webl.lang.expr.IntExpr;
import webl.lang.expr.ListExpr;
import webl.lang.expr.ObjectExpr;
import webl.lang.expr.SetExpr;
import webl.lang.expr.StringExpr;

public class Ftpub
{
	public static void main(String[] args) throws Exception
	{
		// Both modes need at least the directory argument; anything else, including no arguments
		// at all, only prints the usage line.
		if (args.length >= 2 && args[0].equals("index")) index(args);
		else if (args.length >= 2 && args[0].equals("search")) search(args);
		else System.err.println("usage: index DIR FILE... | search DIR QUERY...");
	}

	private static void index(String[] args) throws Exception
	{
		// Creates the index directory and any missing parents; an existing directory is left as it
		// is.
		new File(args[1]).mkdirs();
		ListExpr files = new ListExpr();
		ListExpr titles = new ListExpr();
		// A TreeMap iterates its keys in ascending String order, so wordList below is built
		// already sorted.
		TreeMap<String, SetExpr> words = new TreeMap<String, SetExpr>();
		for (int i = 2; i < args.length; i++)
		{
			String text = new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8);
			files = files.Append(StringExpr.NewString(args[i]));
			// The title is the text before the first line break of any kind, so "Alpha\nmore"
			// gives "Alpha" and an empty file gives "".
			titles = titles.Append(StringExpr.NewString(text.split("\\R", 2)[0]));
			// Splits the lowercased text on runs of anything but letters and digits, so "Hi,
			// there!" yields "hi" and "there"; a leading separator yields an empty first token,
			// skipped below.
			for (String wd : text.toLowerCase().split("[^\\p{L}\\p{Nd}]+"))
			{
				if (wd.isEmpty()) continue;
				SetExpr set = words.containsKey(wd) ? words.get(wd) : new SetExpr();
				// The number stored is the file's position in files, counting from 0; Put ignores
				// a number already present, so a word repeated in one file lists that file once.
				words.put(wd, set.Put(new IntExpr(i - 2)));
			}
		}
		ListExpr wordList = new ListExpr();
		ObjectExpr wordToFiles = new ObjectExpr();
		for (Map.Entry<String, SetExpr> e : words.entrySet())
		{
			StringExpr wd = StringExpr.NewString(e.getKey());
			wordList = wordList.Append(wd);
			// StringExpr keys compare by text, so any StringExpr with the same word finds this
			// set.
			wordToFiles.put(wd, e.getValue());
		}
		Index index = new Index(args[1]);
		index.setFileList(files);
		index.setTitleList(titles);
		index.setWordList(wordList);
		index.setMatches(wordList, wordToFiles);
		System.out.println("Indexed " + files.getSize() + " files and " + wordList.getSize() + " words in " + args[1]);
	}

	private static void search(String[] args)
	{
		Search search = new Search(args[1]);
		// The word list is loaded first because executeQuery returns an empty set before it is
		// loaded, as the test checks.
		search.getWordList();
		for (int q = 2; q < args.length; q++)
		{
			SetExpr hits = search.executeQuery(args[q]);
			if (hits.getSize() == 0) System.out.println(args[q] + ": no match");
			for (Enumeration e = hits.getContent(); e.hasMoreElements();)
			{
				// Parses each hit's printed decimal form back into the file number that getTitle
				// and getPath take.
				int i = Integer.parseInt(e.nextElement().toString());
				System.out.println(args[q] + ": " + i + " " + search.getTitle(i) + " (" + search.getPath(i) + ")");
			}
		}
	}
}
