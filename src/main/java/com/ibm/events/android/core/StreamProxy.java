package com.ibm.events.android.core;

/**
 * Type of RadioService's unused proxy field; the stream is played without a proxy.
 */
public class StreamProxy {
}
