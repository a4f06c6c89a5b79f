/*
 * Runs device-ID filters in the order they were added, consuming the list as it goes.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import java.util.LinkedList;

/**
 *
 * 把Filter值合并成一个链
 *
 */
class DevFilterChainImpl implements DevFilterChain {

    LinkedList<DeviceIDFilter> deviceIDFilterLinkedList = new LinkedList<DeviceIDFilter>();


    public void add(DeviceIDFilter devFilter) {
        deviceIDFilterLinkedList.add(devFilter);
    }

    @Override
    public String execute() {
        String deviceId = null;
        if (hasNextFilter()) {
            DeviceIDFilter deviceIDFilter = getNextFilter();
            // The filter gets this chain and calls execute again to defer, so one call walks the
            // filters until one returns an ID; popped filters are gone, so the chain is single-use
            // and an exhausted chain yields null.
            deviceId =  deviceIDFilter.doFilter(this);
        }
        return deviceId;
    }

    public boolean hasNextFilter() {
        return !deviceIDFilterLinkedList.isEmpty();
    }

    public DeviceIDFilter getNextFilter() {
        return deviceIDFilterLinkedList.pop();
    }

}
