/*
 * Decides which storage roots, directories and files the browser lists, and classifies paths as
 * drawings or archives by extension. Root volumes come from StorageManager through reflection,
 * with a fallback that lists the parent of external storage. A file is visible only with a
 * supported extension, and archives qualify only when the ZIP or RAR scanner finds CAD entries in
 * them. Extension checks all go through getExtension and ignore case.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.gardevik.cadfileexplorer.AppPaths;
import com.gardevik.cadfileexplorer.archive.RarScanner;
import com.gardevik.cadfileexplorer.archive.ZipScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    /**
     * Extensions that may appear in listings; zip and rar entries are further checked for CAD
     * content in isSupportedFile.
     */
    private static String supportedExtensions[] =
    {
    	"dwg", 
    	"dxf",
    	"zip",
    	"rar"
    };

    private static String archiveExtensions[] =
    {
    	"zip",
    	"rar"
    };

    private static String drawingExtensions[] =
    {
    	"dwg", 
    	"dxf"
    };

    /**
     * Extensions isArchiveFile treats as archives, checked by name only and without opening the
     * file.
     */
    private static String compressedExtensions[] =
    {
    	"zip", 
    	"rar"
    };
    
    /**
     * Storage roots that fail isVisibleFile, such as unreadable or empty volumes, are dropped, so
     * the result can be empty.
     */
    public static List listRootFiles(Context context) {
        List result = new ArrayList();
        String[] roots = getStorageRoots(context);
        for (String rootPath : roots) {
            File rootFile = new File(rootPath);
            if (isVisibleFile(rootFile)) {
                result.add(rootFile);
            }
        }
        return result;
    }

    /**
     * Missing, hidden or unreadable entries are rejected; a directory needs at least one entry of
     * any kind; a regular file needs a supported extension; anything that is neither a file nor a
     * directory is accepted.
     */
    public static boolean isVisibleFile(File file) {
        if (!file.exists() || file.isHidden() || !file.canRead()) {
            return false;
        }
        if (file.isDirectory()) {
        	if (file.list() == null || file.list().length <= 0) {
        		return false;
        	}
        	return true;
        	
        }
        if (file.isFile()) {
        	return isSupportedFile(file.getAbsolutePath());
        }
        return true;
    }
    
    /**
     * Comparison ignores case, so plan.DWG matches dwg; a matching zip or rar name returns
     * whatever the scanner says about its contents, while a file with no dot gives an empty
     * extension and matches nothing.
     */
    public static boolean isSupportedFile(String filePath) {
    	boolean isSupportedFlag = false;
    	for (String extensionString : supportedExtensions) 
        {
        	if (getExtension(filePath).compareToIgnoreCase(extensionString) == 0) 
        	{
        		isSupportedFlag = true;
        		// An archive counts only if it holds CAD entries, whatever the case of its extension
        		// (extensionString is the list's lower-case entry that matched).
        		if (extensionString.equals("zip") || extensionString.equals("rar")) 
        		{
        			if (extensionString.equals("zip")) 
        			{
        				isSupportedFlag = ZipScanner.getInstance().hasCadEntries(filePath);
        			}
        			if (extensionString.equals("rar")) 
        			{
        				isSupportedFlag = RarScanner.getInstance().hasCadEntries(filePath);
        			}
        		}
        		break;
        	}
        }
    	
    	return isSupportedFlag;
    }
    
    /**
     * Returns null when the directory cannot be listed or is empty, but an empty list when entries
     * exist and none are visible, so callers must handle both.
     */
    public static List listChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }

        List result;
        String rootPath = AppPaths.getInstance().getRootPath();
        // The excluded-folder check runs only directly under the app's root path, not in deeper
        // levels.
        boolean atRoot = dir.getAbsolutePath().equals(rootPath);

        result = new ArrayList();
        for (File file : files) {
            if (!file.exists() || !isVisibleFile(file)) {
                continue;
            }
            if (atRoot && file.isDirectory() && AppPaths.getInstance().isExcluded(file)) {
                continue;
            }
            result.add(file);
        }
        return result;
    }

    public static boolean isDrawingFile(String filePath) {
    	boolean isDrawingFlag = false;
    	for (String extensionString : drawingExtensions) {
        	if (getExtension(filePath).compareToIgnoreCase(extensionString) == 0) 
        	{
        		isDrawingFlag = true;
        		break;
        	}
        }
        
    	return isDrawingFlag;
    }

    public static boolean isArchiveFile(String filePath) {
    	boolean isArchiveFlag = false;
    	for (String extensionString : compressedExtensions) {
        	if (getExtension(filePath).compareToIgnoreCase(extensionString) == 0) 
        	{
        		isArchiveFlag = true;
        		break;
        	}
        }
        
    	return isArchiveFlag;
    }

    /**
     * Asks StorageManager for its volume paths through reflection; any exception, including the
     * method being absent, falls through to listing the filesystem.
     */
    private static String[] getStorageRoots(Context context) {
		StorageManager storageManager;
		String volumePaths[];
		
        try {
        	storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            java.lang.reflect.Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            volumePaths = (String[]) getVolumePathsMethod.invoke(storageManager);
            return volumePaths;
        }
        catch (Exception e) {
        }
        
        // For example, with external storage at /storage/emulated/0 the parent /storage/emulated
        // is listed and each child becomes a root.
        File externalStorageRootFolder = Environment.getExternalStorageDirectory().getParentFile();
        if (externalStorageRootFolder == null) {
            externalStorageRootFolder = Environment.getExternalStorageDirectory();
        }
        File children[] = externalStorageRootFolder.listFiles();
        // The parent cannot be listed on recent releases: external storage itself is the root then.
        if (children == null) {
            children = new File[] { Environment.getExternalStorageDirectory() };
        }
        volumePaths = new String[children.length];
        for (int i = 0; i < children.length; i++) {
        	volumePaths[i] = children[i].getAbsolutePath();
        }
        
        return volumePaths;
    }

    /**
     * Takes the text after the last dot in the whole path: a.tar.gz gives gz, name. gives an empty
     * string, and /x.y/file gives y/file because directory names are not skipped.
     */
    public static String getExtension(String filePath) {
    	String extension;
    	int pos;

        pos = filePath.lastIndexOf(".");
	        
        if (pos == -1)
        {
        	extension = "";
        }
        else
        {
            extension = filePath.substring(pos + 1);        	
        }
        
        return extension;
    }
}
