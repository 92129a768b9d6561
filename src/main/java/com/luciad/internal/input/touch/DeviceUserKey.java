/*
 * Identifies one device and user pair so each pair gets its own touch generator; two keys match
 * when both the device ID and the user ID are equal.
 */
package com.luciad.internal.input.touch;

/**
 * Simple key class for the combination of device and user identifiers.
 */
class DeviceUserKey {

  private final long deviceId;
  private final String userId;

  DeviceUserKey(long aDeviceId, String aUserId) {
    deviceId = aDeviceId;
    userId = aUserId;
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null || getClass() != aObj.getClass()) {
      return false;
    }

    DeviceUserKey that = (DeviceUserKey) aObj;
    return deviceId == that.deviceId && userId.equals(that.userId);
  }

  @Override
  public int hashCode() {
    // For example, device 2 with a user hash of 5 gives 31*2+5 = 67; the sum is a long, and the
    // cast keeps its low 32 bits.
    return (int) (31 * deviceId + userId.hashCode());
  }
}
