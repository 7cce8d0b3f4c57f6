/*
 * An empty base class; PlaybackSeekArgsType3 extends it and adds seekTime.
 */
package com.ixtevex.sdk;

public class PlaybackSeekArgs {
}
