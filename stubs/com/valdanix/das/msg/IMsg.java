package com.valdanix.das.msg;

/**
 * Stand-in for the platform's message type.
 */
public interface IMsg {
}
