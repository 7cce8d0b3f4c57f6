package com.elvavik.atlas.utils;

/**
 * Held by the home screen; it checks nothing yet.
 */
public class JsonValidator {
}
