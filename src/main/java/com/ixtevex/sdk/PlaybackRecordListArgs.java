/*
 * An empty base class; PlaybackRecordListArgsType2 extends it and adds the page fields.
 */
package com.ixtevex.sdk;

public class PlaybackRecordListArgs {
}
