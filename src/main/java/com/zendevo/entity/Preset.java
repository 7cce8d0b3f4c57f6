package com.zendevo.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 预置位: a preset point of a camera, by name, with its cover picture if one was taken.
 */
public class Preset implements Serializable {

    private String name;

    /**
     * java.io.File is Serializable, so a Preset serializes with its picture; null means no picture
     * yet.
     */
    private File file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
