/*
 * Extends PlaybackResumeArgs and adds no fields or methods of its own.
 */
package com.ixtevex.sdk;

public class PlaybackResumeArgsType1 extends PlaybackResumeArgs {
}
