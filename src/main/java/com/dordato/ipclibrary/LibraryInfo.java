/*
 * Exposes the build's version code and name as mutable static fields.
 */
package com.dordato.ipclibrary;

public class LibraryInfo {
  public static int VersionCode = BuildConfig.VERSION_CODE;
  public static String VersionName = BuildConfig.VERSION_NAME;
}
