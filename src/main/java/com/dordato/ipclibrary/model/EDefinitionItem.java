package com.dordato.ipclibrary.model;

/**
 * The picture qualities a device offers. Devices without stream modes have two, the main and the
 * 320x240 sub stream, switched by stream type; the others have three stream modes.
 */
public enum EDefinitionItem {
    LOWEST(3),
    MSTAR_313E(3),
    MSTAR_400W(3),
    NORMAL(2);

    private final int length;

    EDefinitionItem(int length) {
        this.length = length;
    }

    /**
     * The number of qualities offered; valid indexes are 0 to length - 1.
     */
    public int getLength() {
        return length;
    }
}
