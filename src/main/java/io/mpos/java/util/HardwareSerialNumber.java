package io.mpos.java.util;

/**
 * One way of reading the serial number of the underlying machine; null when it cannot be found.
 */
public interface HardwareSerialNumber {

    String getSerialNumber();
}
