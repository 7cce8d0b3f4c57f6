package com.dordato.ipclibrary.util;

public class DataUtil {

    /**
     * The bit at index bit (0 = lowest) of word, as 0 or 1.
     */
    public static int getBData(int word, int bit) {
        // e.g. word 6 (binary 110): bit 1 gives 1, bit 0 gives 0; Java takes the shift count
        // modulo 32.
        return (word >> bit) & 1;
    }
}
