/*
 * Opens a drawing through an explicit Intent to a fixed external activity, passing the path as the
 * "filepath" extra after recording it in FavoritesStore. Any exception, such as no matching
 * activity, shows a BaseDialog whose negative button dismisses it and whose positive button
 * dismisses it and runs ExplorerLauncher. getRelativePath trims a path so it starts at a storage
 * root's last folder.
 */
package com.gardevik.cadfileexplorer.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.fileManager.FavoritesStore;
import com.gardevik.cadfileexplorer.fileManager.FileUtils;

import java.io.File;
import java.util.List;

public final class DrawingOpener
{
    public static void openDrawing(String filePath, Context context)
    {
        try
        {
            FavoritesStore.getInstance().addRecentOpened(filePath);

            ComponentName cmp = new ComponentName(
                    "com.gardevik.drawingexplorer",
                    "com.gardevik.drawingexplorer.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(cmp);
            intent.putExtra("filepath", filePath);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // show() comes first because it triggers onCreate, which inflates the layout that the
            // button lookups below depend on.
            Dialog failDialog = new BaseDialog(context);
            failDialog.show();

            Button cancelbtn = (Button) failDialog
                    .findViewById(R.id.dialog_negativebutton);
            Button retrybtn = (Button) failDialog
                    .findViewById(R.id.dialog_positivebutton);

            cancelbtn.setOnClickListener(new DismissClickListener(failDialog));
            retrybtn.setOnClickListener(new DismissAndOpenListener(failDialog, context));
        }
    }

    /**
     * Example: root /storage/emulated/0 splits into four parts, so copying starts at index 3, and
     * /storage/emulated/0/cad/a.dwg gives 0/cad/a.dwg/ with a trailing separator. Each matching
     * root appends its own piece to result.
     */
    public static String getRelativePath(Context context, String childPath)
    {
        List<File> roots = FileUtils.listRootFiles(context);
        String[] childPaths = childPath.split(File.separator);
        String result = "";

        String splitor = File.separator;
        int childLen = childPaths.length;

        for (File root : roots)
        {
            String[] dirs = root.getPath().split(File.separator);
            int startIndex = dirs.length - 1;
            if (childPath.startsWith(root.getPath()))
                for (int i = startIndex; i < childLen; i++)
                    result = result + childPaths[i] + splitor;

        }
        return result;
    }
}
