// Stand-in for Google Drive: only the app-folder scope name.
package com.google.android.gms.drive;

public class Drive {
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";
}
