/*
 * Holds INI-style data in memory as a map from section name to a map of key to string value, fills
 * it from a file or stream through INIFileLoader, and writes it back out as text. Lookups go
 * through isExistsSection and isExistsKey, so getKeys and getValue return null for an absent
 * section or key instead of failing. storeValue creates a section on first use. Both writers emit
 * sections and keys in HashMap iteration order, which is not the insertion order.
 */
package cn.com.talvevo.ida.util.ini;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

public class ProFile
{
    /**
     * Maps each section name to a HashMap of key to value; the casts throughout rely on every
     * section entry being such a map.
     */
    private HashMap content = null;
    private INIFileLoader loader = null;

    public ProFile()
    {
        content = new HashMap();
    }

    /**
     * Returns false for a null or empty path, a path that does not exist, or any exception from
     * the loader. On failure the previous content is kept, because content is only replaced after
     * a successful load.
     */
    public boolean load(String file_path)
    {
        if ((file_path == null) || ("".equals(file_path)))
        {
            return false;
        }
        File f = new File(file_path);
        if (!f.exists())
        {
            return false;
        }

        loader = new INIFileLoader();
        try
        {
            content = loader.loadIniFromFile(f);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Unlike the path overload, failures are only printed and not reported, and content stays as
     * it was when the loader throws.
     */
    public void load(InputStream inputstream)
    {
        loader = new INIFileLoader();
        try
        {
            content = loader.loadIniFromStream(inputstream);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Returns null rather than an empty array when there are no sections, because convertObj maps
     * zero length to null.
     */
    public String[] getSections()
    {
        return convertObj(content.keySet().toArray());
    }

    /**
     * Null means either that the section is absent or that it exists with no keys.
     */
    public String[] getKeys(String section)
    {
        if (!isExistsSection(section))
        {
            return null;
        }
        return convertObj(((HashMap) content.get(section)).keySet().toArray());
    }

    /**
     * Values come back filtered by convert, so a stored "a>b " is returned as "ab".
     */
    public String getValue(String section, String key)
    {
        if (!isExistsKey(section, key))
        {
            return null;
        }
         return  convert((String) ((HashMap) content.get(section)).get(key));
    }


    /**
     * An existing key is overwritten and a missing section is created first; other keys in the
     * section are left as they are.
     */
    public void storeValue(String section, String key, String data)
    {
        if (isExistsSection(section))
        {
            if (isExistsKey(section, key))
            {
                ((HashMap) content.get(section)).remove(key);
            }
            ((HashMap) content.get(section)).put(key, data);

        }
        else
        {
            createSection(section);
            ((HashMap) content.get(section)).put(key, data);


        }
    }

    /**
     * Writes each section as a [name] line, then its key=value lines, then a blank line, all
     * ending in CRLF. Values are written as stored, without the '>' removal that getValue applies.
     * The writer is closed in finally even when a write fails.
     */
    public void writeToFile(String filename) throws Exception
    {
        FileWriter fw = new FileWriter(filename);
        try
        {
        String[] sec = getSections();
        // An empty profile yields a null sections array, which this check turns into an empty
        // file.
        for (int i = 0; sec != null && i < sec.length; i++)
        {
            fw.write("[" + sec[i] + "]");
            fw.write("\r\n");
            String[] keys = getKeys(sec[i]);
            if (keys != null)
            {
                for (int j = 0; j < keys.length; j++)
                {
                    fw.write(keys[j] + "=" + (String) ((HashMap) content.get(sec[i])).get(keys[j]));
                    fw.write("\r\n");
                }
            }
            fw.write("\r\n");
        }
        }
        finally
        {
            fw.close();
        }
    }

    /**
     * Produces the same text as writeToFile, but through a PrintWriter, which reports no
     * IOException. Closing it also closes the caller's stream.
     */
    public void writeToOutputStream(OutputStream outputStream) throws Exception
    {
        PrintWriter pw = new PrintWriter(outputStream);

        String[] sec = getSections();
        for (int i = 0; sec != null && i < sec.length; i++)
        {
            pw.write("[" + sec[i] + "]");
            pw.write("\r\n");
            String[] keys = getKeys(sec[i]);
            if (keys != null)
            {
                for (int j = 0; j < keys.length; j++)
                {
                    pw.write(keys[j] + "=" + (String) ((HashMap) content.get(sec[i])).get(keys[j]));
                    pw.write("\r\n");
                }
            }
            pw.write("\r\n");
        }
        pw.close();

    }

    /**
     * Replaces any existing section of that name with an empty one, dropping its keys.
     */
    public void createSection(String section)
    {
        content.put(section, new HashMap());
    }

    public boolean isExistsSection(String section)
    {
        return content.containsKey(section);
    }

    public boolean isExistsKey(String section, String key)
    {
        if (!isExistsSection(section))
        {
            return false;
        }
        return ((HashMap) content.get(section)).containsKey(key);
    }

    /**
     * Converts keys to strings with toString. An empty array becomes null, which callers treat as
     * no entries.
     */
    private String[] convertObj(Object[] obj)
    {
        if (obj.length == 0)
        {
            return null;
        }
        String[] str = new String[obj.length];
        for (int i = 0; i < str.length; i++)
        {
            str[i] = obj[i].toString();
        }
        return str;
    }

    // Removes every '>' character from the value and trims the result
    private String convert(String value)
    {
    	StringBuffer sb = new StringBuffer();
    	int idx;
    	// Example: "a>b> c " appends "a" and then "b", leaving " c ", so the result is "ab c".
    	while(true)
    	{
    		idx = value.indexOf(">");
    		if (idx == -1)
    		{
    			break;
    		}
    		else
    		{
    			sb.append(value.substring(0,idx));
    			value = value.substring(idx+1);
    		}
    		
    	}
    	return sb.append(value).toString().trim();
    }

    /**
     * Empties the profile, so later lookups see no sections.
     */
    public void clear()
    {
        loader = new INIFileLoader();
        content = new HashMap();
    }
    /**
     * Builds two sections with two keys each and writes them to a fixed file path, ignoring any
     * write failure.
     */
    public static void main(String[] args) {
        ProFile i = new ProFile();
        i.storeValue("Student Name", "001", "Zhangsandfgsdfgsdfgdsfgdsfgdfsgsdfgsdfgsdfgsdgasdfasdfasdfasdddddddddddddddddddfffffffffffffffffffaweeeeeeeeeeeeeeeeeeefffffffffffffffffffasdf");
        i.storeValue("Student Name", "002", "Wangwu");
        i.storeValue("Student Age", "zhangsan", "23");
        i.storeValue("Student Age", "sunqi", "23");
        System.out.println("\n".getBytes()[0]);
        try {
            i.writeToFile("c:/111.ini");
        } catch (Exception ex) {
        }

    }
}
