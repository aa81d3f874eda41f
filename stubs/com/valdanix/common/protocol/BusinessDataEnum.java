package com.valdanix.common.protocol;

/**
 * Stand-in for the platform's business data tags.
 */
public enum BusinessDataEnum {
    STAFF_GPS
}
