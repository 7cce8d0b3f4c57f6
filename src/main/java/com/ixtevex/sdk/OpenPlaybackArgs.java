/*
 * An empty base class; OpenPlaybackArgsType3 extends it and adds a path.
 */
package com.ixtevex.sdk;

public class OpenPlaybackArgs {
}
