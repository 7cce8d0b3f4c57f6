/*
 * Extends PlaybackPauseArgs and adds no fields or methods of its own.
 */
package com.ixtevex.sdk;

public class PlaybackPauseArgsType1 extends PlaybackPauseArgs {
}
