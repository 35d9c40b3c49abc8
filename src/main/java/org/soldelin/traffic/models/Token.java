/*
 * Plain holder pairing a device id with key, value and phone strings.
 */
package org.soldelin.traffic.models;

public class Token {
    public String DeviceId;

    public String Key;

    public String Value;

    public String Phone;
}
