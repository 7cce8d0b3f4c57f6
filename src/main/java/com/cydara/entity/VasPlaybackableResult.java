package com.cydara.entity;

/**
 * Cloud answer that adds no fields to HttpResult's error code and text.
 */
public class VasPlaybackableResult extends HttpResult {
}
