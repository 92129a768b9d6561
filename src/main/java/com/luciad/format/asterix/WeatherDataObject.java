/*
 * Wraps the bytes of one ASTERIX weather record, together with its feature settings and record
 * index, as a read-only data object and featured object. Each read of a property or feature is
 * decoded from the stored bytes on demand by the weather user application profile. Every setter
 * throws UnsupportedOperationException. Cloning gives the copy its own byte array and feature
 * settings.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.util.ILcdFeatured;

/**
 * <p>A read-only data object backed by the bytes of a single ASTERIX weather record.</p>
 */
class WeatherDataObject implements ILcdDataObject, ILcdFeatured {

  /**
   * Supplies the data type and feature count, and decodes property and feature values from the
   * bytes.
   */
  private final ALcdASTERIXWeatherUserApplicationProfile userApplicationProfile;
  private byte[] bytes;
  private FeatureSettings featureSettings;
  private final int recordIndex;

  public WeatherDataObject(
      ALcdASTERIXWeatherUserApplicationProfile aUserApplicationProfile,
      byte[] aBytes,
      FeatureSettings aFeatureSettings,
      int aRecordIndex ) {
    userApplicationProfile = aUserApplicationProfile;
    bytes = aBytes;
    featureSettings = aFeatureSettings;
    recordIndex = aRecordIndex;
  }

  public TLcdDataType getDataType() {
    return userApplicationProfile.getContourDataType();
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // The listener is how decoding would write changed bytes back; it throws, so any attempt to
    // modify the record through a decoded value fails.
    return userApplicationProfile.getPropertyValue(
        aProperty,
        bytes,
        featureSettings,
        new DataItemListener() {
          @Override
          public void setBytes(byte[] aBytes) {
            throw new UnsupportedOperationException("Modifying weather data is not supported.");
          }
        }
    );
  }

  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    throw new UnsupportedOperationException("Weather records cannot be modified");
  }

  public void setValue(String aPropertyName, Object aValue) {
    throw new UnsupportedOperationException("Weather records cannot be modified");
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  public int getFeatureCount() {
    return userApplicationProfile.getFeatureCount();
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return userApplicationProfile.getFeatureValue(aIndex, bytes, featureSettings);
  }

  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    throw new UnsupportedOperationException("Weather records cannot be modified");
  }

  public boolean canSetFeature(int aIndex) {
    return false;
  }

  /**
   * The shallow copy from super.clone shares every field, so the byte array and feature settings
   * are replaced by copies; the profile and record index stay shared.
   */
  protected WeatherDataObject cloneRecord() throws CloneNotSupportedException {
    WeatherDataObject clone = (WeatherDataObject) super.clone();
    clone.bytes = bytes.clone();
    clone.featureSettings = (FeatureSettings) featureSettings.clone();
    return clone;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return cloneRecord();
  }

  int getMessageType() {
    // Looks up the property named MessageType by name and converts the decoded value to an int
    // through the profile.
    return userApplicationProfile.asInt(getValue("MessageType"));
  }

  /**
   * Returns the backing array itself, so changes to it show up in later decoded values.
   */
  public byte[] getBytes() {
    return bytes;
  }

  public FeatureSettings getFeatureSettings() {
    return featureSettings;
  }

  public int getRecordIndex() {
    return recordIndex;
  }
}
