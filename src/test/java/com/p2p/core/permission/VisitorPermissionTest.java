package com.p2p.core.permission;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VisitorPermissionTest {

    @Test
    public void setsAndClearsOneItemLeavingTheOthers() {
        VisitorPermission p = new VisitorPermission(8);
        p.setItemPermission(4, 1);
        assertEquals(24, p.getPermission());
        assertEquals(1, p.getItemPermission(4));
        assertEquals(1, p.getItemPermission(3));
        assertEquals(0, p.getItemPermission(2));
        p.setItemPermission(4, 0);
        assertEquals(8, p.getPermission());
        assertEquals(0, p.getItemPermission(4));
    }
}
