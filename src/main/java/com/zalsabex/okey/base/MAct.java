package com.zalsabex.okey.base;

import com.zalsabex.support.common.module.RestModule;

/**
 * Activity-lifetime modules: the event bus and the REST module. Both are null after dispose().
 */
public class MAct {
    private static MBus bus;
    private static RestModule rest;

    /**
     * Run before getBus or getRest. Calling it again replaces the bus, so registrations on the old
     * bus no longer receive posts.
     */
    public static void initialize() {
        bus = new MBus();
        rest = new RestModule();
    }

    public static void dispose() {
        bus = null;
        rest = null;
    }

    public static MBus getBus() {
        return bus;
    }

    public static RestModule getRest() {
        return rest;
    }
}
