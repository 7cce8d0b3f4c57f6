/*
 * An empty base class; GetPlaybackListArgsType2 extends it and adds the query fields.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgs {
}
