package com.ixtevex.sdk;

/**
 * A long that the native library sets. Only getPlaybackStreamYUV420P names it.
 */
public class IxteVexLong {
}
