/*
 * An empty base class; PlaybackResumeArgsType1 extends it without adding anything.
 */
package com.ixtevex.sdk;

public class PlaybackResumeArgs {
}
