/*
 * Checks how VisitorPermission sets, reads and clears single items of its bit mask, where item n
 * is the bit 1 << n.
 */
package com.p2p.core.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VisitorPermissionTest {

    @Test
    public void setsAndClearsOneItemLeavingTheOthers() {
        VisitorPermission p = new VisitorPermission(8);
        // Item 4 is the bit 16, so 8 becomes 8 | 16 = 24; item 3 reads 1 because 8 already sets
        // it.
        p.setItemPermission(4, 1);
        assertEquals(24, p.getPermission());
        assertEquals(1, p.getItemPermission(4));
        assertEquals(1, p.getItemPermission(3));
        assertEquals(0, p.getItemPermission(2));
        p.setItemPermission(4, 0);
        assertEquals(8, p.getPermission());
        assertEquals(0, p.getItemPermission(4));
    }

    @Test
    public void itemsPastBit31StayInTheLongAndOnlyOneTurnsAnItemOn() {
        VisitorPermission p = new VisitorPermission(0, 0b111111000L);
        // Item 40 lands as 1L << 40, beyond any int; setting it to 2 then clears it, since only 1
        // turns an item on.
        p.setItemPermission(40, 1);
        assertEquals(1L << 40, p.getPermission());
        assertEquals(1, p.getItemPermission(40));
        p.setItemPermission(40, 2);
        assertEquals(0, p.getPermission());
        assertTrue(p.isSupport(VisitorPermission.START_PERMISSION_INDEX));
        assertTrue(p.isSupport(VisitorPermission.END_PERMISSION_INDEX));
        assertFalse(p.isSupport(Permission.GERNERRY_PERMISSION));
        assertFalse(new VisitorPermission(-1).isSupport(Permission.SPEAK));
    }
}
