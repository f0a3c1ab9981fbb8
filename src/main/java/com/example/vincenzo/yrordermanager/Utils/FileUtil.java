package com.example.vincenzo.yrordermanager.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

public final class FileUtil {

    /***
     * Turns the tree Uri of a folder picked with ACTION_OPEN_DOCUMENT_TREE into its file path:
     * "primary:Backup" is the folder Backup of the external storage, "1234-5678:Backup" the one
     * of that volume under /storage.
     * @return the folder's path, or null when the Uri is null
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        if (treeUri == null) return null;
        String[] volumeAndPath = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        File volume = volumeAndPath[0].equals("primary")
                ? Environment.getExternalStorageDirectory()
                : new File("/storage", volumeAndPath[0]);
        return volumeAndPath.length > 1 ? new File(volume, volumeAndPath[1]).getPath() : volume.getPath();
    }
}
