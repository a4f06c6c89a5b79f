/*
 * Parses INI text into a map from section name to a map of key to value, reading line by line as
 * UTF-8. loadIniFromFile opens a stream, passes it to loadIniFromStream and closes it in a finally
 * block. loadIniFromStream itself never closes the stream it is given.
 */
package cn.com.talvevo.ida.util.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * INI文件读取：[section] 行开始一节，key=value 行属于当前节；以 ; 或 # 开头的行是注释。
 * 结果为 节名 -> (键 -> 值) 的映射，键和值去掉首尾空白；节外的键值行被忽略。
 */
public class INIFileLoader
{
    public HashMap loadIniFromFile(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            return loadIniFromStream(in);
        }
        finally
        {
            in.close();
        }
    }

    public HashMap loadIniFromStream(InputStream inputstream) throws IOException
    {
        HashMap content = new HashMap();
        HashMap section = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null)
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
            {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]"))
            {
                String name = line.substring(1, line.length() - 1).trim();
                // A repeated section header reuses the existing map, so keys from both blocks
                // merge and a later value for the same key overwrites the earlier one.
                section = (HashMap) content.get(name);
                if (section == null)
                {
                    section = new HashMap();
                    content.put(name, section);
                }
                continue;
            }
            int idx = line.indexOf('=');
            // idx > 0 drops lines with no '=' and lines starting with '='. Only the first '='
            // splits, so "a=b=c" gives key a and value b=c.
            if (section != null && idx > 0)
            {
                section.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
            }
        }
        return content;
    }
}
