/*
 * An empty base class; PlaybackPauseArgsType1 extends it without adding anything.
 */
package com.ixtevex.sdk;

public class PlaybackPauseArgs {
}
