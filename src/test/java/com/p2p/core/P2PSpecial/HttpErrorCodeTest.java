/*
 * Checks by reflection that every public field of HttpErrorCode is named ERROR_ followed by its
 * own value; get(null) reads static fields.
 */
package com.p2p.core.P2PSpecial;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class HttpErrorCodeTest {

    @Test
    public void eachConstantHoldsTheCodeItIsNamedFor() throws Exception {
        for (Field f : HttpErrorCode.class.getFields()) {
            assertEquals(f.getName(), "ERROR_" + f.get(null));
        }
    }
}
