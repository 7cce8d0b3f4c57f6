/*
 * Plain holder of detection settings, where even the on/off flags are integers.
 */
package com.dordato.ipclibrary.model;

public class PedestrianDetectConfig {
    public int isEnable;
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public int sensitivity;
    public int isTrackEnable;
}
