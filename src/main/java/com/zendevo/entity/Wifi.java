package com.zendevo.entity;

/**
 * A Wi-Fi network of the camera (the type of NetControlFrag's unused field).
 */
public class Wifi {
}
