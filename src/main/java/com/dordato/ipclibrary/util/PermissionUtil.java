/*
 * Checks Android runtime permissions for an array of permission names. The activity and fragment
 * variants request the whole array as soon as one entry is not granted. The Context variant only
 * reports the state and never requests. Request results come back, tagged with the caller's
 * requestCode, through the activity's or the fragment's permission-result callback.
 */
package com.dordato.ipclibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class PermissionUtil {


    /**
     * Returns true only if every permission is granted. At the first missing one, it requests all
     * of perms, not just the missing entry, and stops checking. An empty array returns true with
     * no request.
     */
    public   static boolean chkPermission(Activity activity,String[] perms,int requestCode){
        boolean hasPermission=true;
        for (int i=0;i<perms.length;i++){
            String per=perms[i];
            if (ActivityCompat.checkSelfPermission(activity,per)
                    !=PackageManager.PERMISSION_GRANTED){
                requestPermission(activity,perms,requestCode);
                hasPermission=false;
                break;
            }else {
                hasPermission=true;
            }
        }
        return hasPermission;

    }

    /**
     * Read-only check that returns false at the first denied entry, so it can run from any Context
     * without prompting the user.
     */
    public static boolean chkPermission(Context context,String[] perms){

        boolean hasPermission=true;
        for (int i=0;i<perms.length;i++){
            String per=perms[i];
            if (ActivityCompat.checkSelfPermission(context,per)!=PackageManager.PERMISSION_GRANTED ){
                return false;

            }else {
                hasPermission=true;
            }

        }
        return hasPermission;

    }
    /**
     * Because the request goes through the fragment, the result reaches that fragment's
     * onRequestPermissionsResult rather than the activity's.
     */
    public   static boolean chkPermissionFragemt(Activity activity, String[] perms,int requestCode, Fragment fragment){
        boolean hasPermission=true;
        for (int i=0;i<perms.length;i++){
            String per=perms[i];
            if (ActivityCompat.checkSelfPermission(activity,per)
                    !=PackageManager.PERMISSION_GRANTED){
                fragment.requestPermissions(perms, requestCode);
                hasPermission=false;
                break;
            }else {
                hasPermission=true;
            }
        }
        return hasPermission;

    }
    /**
     * Scans for any entry that would show a rationale, stopping at the first. In either case the
     * full array is then requested with requestCode.
     */
    private static void requestPermission(Activity activity,final String[] perms,int requestCode) {

        boolean  show=false;
        for (int i =0;i<perms.length;i++){
            String per=perms[i];
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,per)){
                show=true;
                break;
            }else {
                show=false;
            }
        }
        if (show){
            ActivityCompat.requestPermissions(activity,perms,requestCode);

        }else {
            ActivityCompat.requestPermissions(activity,perms,requestCode);
        }


    }
}
