package com.zendevo.fragment;

import android.support.v4.app.Fragment;

/**
 * Second live view panel; MonitorActivity only keeps a field of this type.
 */
public class MonitorTwoFrag extends Fragment {
}
