/*
 * Value key pairing a touch device ID with a user ID, so equal pairs find the same map entry.
 */
package com.luciad.internal.input;

class TouchDeviceKey {
  private final long deviceId;
  private final String userId;

  TouchDeviceKey(long aTouchDeviceID, String aUserID) {
    deviceId = aTouchDeviceID;
    userId = aUserID;
  }

  public int hashCode() {
    // Adds the user ID hash to the low 32 bits of the device ID.
    return (int) ((long) userId.hashCode() +
                  Long.valueOf(deviceId).intValue());
  }

  public boolean equals(Object anOther) {
    return super.equals(anOther) ||
           ((anOther instanceof TouchDeviceKey)
            && ((TouchDeviceKey) anOther).deviceId == deviceId
            && ((TouchDeviceKey) anOther).userId.equals(userId));
  }
}
