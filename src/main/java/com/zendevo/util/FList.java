package com.zendevo.util;

import com.zendevo.entity.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of the list last loaded, shared by the screens of the camera section.
 */
public class FList {

    private static FList fList;
    /**
     * Guarded by this object's lock and never handed out; list() returns a copy.
     */
    private final List<Camera> lists = new ArrayList<Camera>();

    public static synchronized FList getInstance() {
        if (fList == null) {
            fList = new FList();
        }
        return fList;
    }

    public synchronized List<Camera> list() {
        // A copy, so callers can iterate or change it without holding the lock.
        return new ArrayList<Camera>(lists);
    }

    public synchronized void setLists(List<Camera> list) {
        lists.clear();
        lists.addAll(list);
    }

    /** Removes camera, or the one with its uid. */
    public synchronized void delete(Camera camera, int position) {
        // position is not used; matching is by uid, so a different object with the same uid is
        // removed.
        Camera c = camera == null ? null : isContact(camera.getUid());
        if (c != null) {
            lists.remove(c);
        }
    }

    /** The camera with this uid, or null. */
    public synchronized Camera isContact(String uid) {
        for (Camera c : lists) {
            // A null uid never matches, and the first camera with the uid wins.
            if (c.getUid() != null && c.getUid().equals(uid)) {
                return c;
            }
        }
        return null;
    }

    /** Puts camera in place of the one with its uid. */
    public synchronized void update(Camera camera) {
        Camera c = isContact(camera.getUid());
        if (c != null) {
            // Does nothing when no camera has this uid; it never adds one.
            lists.set(lists.indexOf(c), camera);
        }
    }
}
