/*
 * Runnable that feeds one properties object through each read method of an EditUnitCodec, which
 * applies the stored units and formats to the Lucy environment; EditUnitCodec.decode hands it to
 * TLcdAWTUtil.invokeAndWait.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.properties.ALcyProperties;

class EditUnitApplyTask implements Runnable {
  final ALcyProperties settings;
  final EditUnitCodec codec;

  EditUnitApplyTask(EditUnitCodec aOwner, ALcyProperties aSettings) {
    codec = aOwner;
    settings = aSettings;
  }

  @Override
  public void run() {
    // A missing key keeps the current value, except the precision reads, which fall back to 2.
    codec.readAzimuthFormat(settings);
    codec.readLonLatFormat(settings);
    codec.readAltitudeUnit(settings);
    codec.readSpeedUnit(settings);
    codec.readDistanceUnit(settings);
    codec.readDistancePrecision(settings);
    codec.readAltitudePrecision(settings);
    codec.readSpeedPrecision(settings);
    codec.readModelReference(settings);
    codec.readDurationFormat(settings);
    codec.readDateTimeFormat(settings);
  }
}
