/*
 * Typed view over a WmtsDataTypes2.getFeatureInfoType data object holding an identifier, a version
 * and a description as strings, a nested LayerDescriptor, and a start and an end time. As in
 * LayerDescriptor, the time accessors store a boxed Long and return a primitive long, reading an
 * unset value as 0.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object holding an identifier, a version, a layer descriptor, a start and end time and a description.
 */
public class ServiceDescriptor extends TLcdDataObject {

  /**
   * Indexes 0 to 5 follow the declaration order of getFeatureInfoType's properties.
   */
  public static final TLcdDataProperty IDENTIFIER = WmtsDataTypes2.getFeatureInfoType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty VERSION = WmtsDataTypes2.getFeatureInfoType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty LAYER_DESCRIPTOR = WmtsDataTypes2.getFeatureInfoType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty START_TIME = WmtsDataTypes2.getFeatureInfoType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty END_TIME = WmtsDataTypes2.getFeatureInfoType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty DESCRIPTION = WmtsDataTypes2.getFeatureInfoType.getDeclaredProperties().get(5);

  public ServiceDescriptor() {
    this(WmtsDataTypes2.getFeatureInfoType);
  }

  public ServiceDescriptor(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getIdentifier() {
    return (String) getValue(IDENTIFIER);
  }

  public void setIdentifier(String aIdentifier) {
    setValue(IDENTIFIER, aIdentifier);
  }

  public String getVersion() {
    return (String) getValue(VERSION);
  }

  public void setVersion(String aVersion) {
    setValue(VERSION, aVersion);
  }

  public LayerDescriptor getLayerDescriptor() {
    // The cast requires the LayerDescriptor class itself; a different data object stored under
    // this property would throw ClassCastException here, even if it uses getTileType.
    return (LayerDescriptor) getValue(LAYER_DESCRIPTOR);
  }

  public void setLayerDescriptor(LayerDescriptor aLayerDescriptor) {
    setValue(LAYER_DESCRIPTOR, aLayerDescriptor);
  }

  public long getStartTime() {
    Long startTime = (Long) getValue(START_TIME);
    // An unset start time reads as 0L, which avoids an unboxing NullPointerException. For example,
    // a service with only an end time of 500 set reports a span of 0 to 500.
    return startTime == null ? 0L : startTime;
  }

  public void setStartTime(long aStartTime) {
    setValue(START_TIME, aStartTime);
  }

  public long getEndTime() {
    Long endTime = (Long) getValue(END_TIME);
    // The end time follows the same rule, so a service with neither time set reports 0 for both.
    return endTime == null ? 0L : endTime;
  }

  public void setEndTime(long aEndTime) {
    setValue(END_TIME, aEndTime);
  }

  public String getDescription() {
    return (String) getValue(DESCRIPTION);
  }

  public void setDescription(String aDescription) {
    setValue(DESCRIPTION, aDescription);
  }
}
