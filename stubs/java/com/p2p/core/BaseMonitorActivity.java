// Stand-in for the P2P SDK's BaseMonitorActivity (outside SDK, no registry serves it): the base of a
// live view screen, a plain BaseP2PviewActivity. The app only tests for it (MonitorOneFragment).
package com.p2p.core;

public abstract class BaseMonitorActivity extends BaseP2PviewActivity {
}
