/*
 * Extends OpenPlaybackArgs with a single field, the public string filePath.
 */
package com.ixtevex.sdk;

public class OpenPlaybackArgsType3 extends OpenPlaybackArgs {
  public String filePath;
}
