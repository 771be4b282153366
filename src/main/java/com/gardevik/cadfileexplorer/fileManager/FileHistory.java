/*
 * Keeps one process-wide list of file-path records plus a keyword, stored as JSON of the form
 * {"Keyword":..., "Records":[{"FileName":...}], "Version":1}. load(path) clears the list,
 * remembers the path and parses the file; save() writes the current list back to that same path.
 * load must run before save, because save derives its directory from filePath and fails with a
 * NullPointerException while it is still null. Other classes edit records directly, for example
 * the delete popup removing a deleted file.
 */
package com.gardevik.cadfileexplorer.fileManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class FileHistory
{
	/**
	 * Created once in the static initializer and returned by getInstance; there is no other way to
	 * build one.
	 */
	private static final FileHistory instance;
	
	private final String versionKey = "Version";
	private final String keywordKey = "Keyword";
	private final String recordsKey = "Records";
	private final String fileNameKey = "FileName";
	
	private final int version = 1;
	
	private String filePath;
	
	/**
	 * Raw List of String file paths, one per record, in file order.
	 */
	public List records;
	
	public String keyword;
	
	static
	{
		instance = new FileHistory();
	}
	
	public static FileHistory getInstance()
	{
		return instance;
	}
	
	private FileHistory() {
		records = new ArrayList();
	}
	
    /**
     * Returns true when the file had content, even if parsing then failed part-way; false when the
     * file is missing or empty.
     */
    public final boolean load(String path) {
       records.clear();
       filePath = path;
       
       // The list is already cleared and filePath set, so a later save() creates the file at this
       // path.
       if (new File(filePath).exists() == false) {
    	   return false;
       }
       
       char cbuf[] = new char[1024];
       
       BufferedReader bufferedReader = null;
       String historyData = "";
       try {
    	   bufferedReader = new BufferedReader(new FileReader(filePath));
           while (bufferedReader.read(cbuf) != -1) {
        	   historyData += (new String(cbuf));
           }
       }
       catch (IOException e) {
    	   e.printStackTrace();
       }
       finally {
    	   try {
    		   if (bufferedReader != null)
    		   {
    			   bufferedReader.close();
    		   }
    	   } catch (IOException e) {
    	   }
       }
       
       JSONObject jsonObject;

       // An empty read leaves records empty and keyword at its previous value.
       if (historyData.length() > 0) {
    	   try {
    		   // A missing Keyword or Records key throws JSONException, which is only logged;
    		   // records then holds whatever was added before the failure.
    		   jsonObject = (JSONObject)new JSONTokener(historyData).nextValue();
    		   keyword = jsonObject.getString(keywordKey);
    		   
    		   JSONArray recordsArray = jsonObject.getJSONArray(recordsKey);
    		   for (int i = 0; i < recordsArray.length(); i++) 
    		   {
    			   String recordFileName = recordsArray.getJSONObject(i).getString(fileNameKey);
    			   records.add(recordFileName);
    		   }
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
    	   
    	   return true;    	   
       }
       else
       {
    	   return false;
       }
    }
    
    /**
     * Any I/O or JSON error is swallowed, so callers get no sign that the write failed.
     */
    public final void save() {
    	// The directory is everything before the last separator, for example
    	// /data/app/history.json gives /data/app; a path with no separator makes lastIndexOf
    	// return -1 and substring throw.
    	String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
    	// If the directory is gone the save is skipped rather than creating it.
    	if (new File(dirPath).exists() == false) {
    		return;
    	}
    	
    	File historyFile = new File(filePath);
    	BufferedWriter bufferedWriter = null;
    	try {
    		if (historyFile.exists() == false) {
    			historyFile.createNewFile();
    		}
    		
    		bufferedWriter = new BufferedWriter(new FileWriter(historyFile));
    		try {
    			JSONObject jsonObject = new JSONObject();
    			
    			jsonObject.put(keywordKey, keyword);
    			
    			JSONArray recordsArray = new JSONArray();
    			for (int i = 0; i < records.size(); i++) 
    			{
    				JSONObject recordObject = new JSONObject();
    				recordObject.put(fileNameKey, (String)records.get(i));
    				recordsArray.put(recordObject);
    			}
    			jsonObject.put(recordsKey, recordsArray);
    			
    			// The version is written but load never reads it back.
    			jsonObject.put(versionKey, version);
    			bufferedWriter.write(jsonObject.toString());
    		}
    		finally {
    			try {
    	    		if (bufferedWriter != null) {
    	    			bufferedWriter.close();
    	    		}
    	    	} catch (Exception e) {
    	    	}
			}
    	}
    	catch (Exception e) {
		}
    	finally {
    		try {
	    		if (bufferedWriter != null) {
	    			bufferedWriter.close();
	    		}
	    	} catch (Exception e) {
	    	}
    	}
    }
}
