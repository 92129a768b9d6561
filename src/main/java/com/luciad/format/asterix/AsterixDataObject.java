/*
 * Wraps one encoded ASTERIX record as both a data object and a point, decoding only on request
 * through the user application profile. setRecord loads the record bytes, decoding settings,
 * profile and model, so one instance can be reused for record after record. Property reads go
 * straight to the profile each time. The position is decoded lazily once per record, then cached
 * in a reused point that every ILcdPoint method delegates to. Writing properties is not supported.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * This class offers a decoder for a byte[] representation of an ASTERIX record one to one.
 */
class AsterixDataObject implements ILcdDataObject, ILcdPoint {

  private byte[] recordBytes;
  private FeatureDecodingSettings featureSettings;
  private ALcdASTERIXUserApplicationProfile userApplicationProfile;
  private boolean pointComputed = false;
  /**
   * Single point reused across records and filled by getComputedPoint; pointComputed says whether
   * it holds the current record's position.
   */
  private TLcdLonLatHeightPoint computedPoint = new TLcdLonLatHeightPoint();
  private ILcdModel model;

  /**
   * Returns this for chaining; clearing pointComputed forces the next coordinate query to decode
   * the new record instead of returning the previous record's cached position.
   */
  public AsterixDataObject setRecord(byte[] aRecord, FeatureDecodingSettings aFeatureSettings, ALcdASTERIXUserApplicationProfile aUAP, ILcdModel aModel) {
    recordBytes = aRecord;
    featureSettings = aFeatureSettings;
    userApplicationProfile = aUAP;
    pointComputed = false;
    model = aModel;
    return this;
  }

  @Override
  public TLcdDataType getDataType() {
    // The type is derived from the profile, so it changes whenever setRecord supplies a different
    // profile.
    return TLcdASTERIXDataTypes.getTrackModelElementDataType(userApplicationProfile);
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    TLcdDataType recordType = TLcdASTERIXDataTypes.getTrackModelElementDataType(userApplicationProfile);

    // Only properties declared directly on this profile's track element type are accepted; a
    // property from another profile's type, or a nested type, raises IllegalArgumentException.
    if (!recordType.equals(aProperty.getDeclaringType())) {
      throw new IllegalArgumentException("Requesting a property[" + aProperty +
                                         "] of data type[" + aProperty.getDeclaringType() + "]" +
                                         " which does not match data type of record[" + recordType + "]");
    }
    // Decoded from the bytes on every call; nothing is cached here, and the listener discards the
    // data item bytes it is given.
    return userApplicationProfile.getPropertyValue(aProperty, recordBytes, featureSettings, NO_OP_LISTENER);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Validation runs first, so an unknown property reports that failure rather than the
    // unsupported-operation one.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    throw new UnsupportedOperationException("Can't set property '" + aProperty + "' during decoding.");
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }


  /**
   * Decodes the position at most once per setRecord call; later calls return the cached point.
   */
  private ILcdPoint getComputedPoint() {
    if (!pointComputed) {
      // reuse a single point instance; this avoids creating new objects.
      computedPoint.move3D(0, 0, 0);
      boolean validCoordinates = userApplicationProfile.updateGeometry(recordBytes, this, featureSettings, computedPoint, model);

      // set x, y, z to NaN if we have an invalid geometry
      if (!validCoordinates) {
        // An invalid geometry yields NaN for x, y and z, so callers see no usable position rather
        // than stale or zero values.
        computedPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
      }
      pointComputed = true;
    }

    return computedPoint;
  }

  @Override
  public double getX() {
    return getComputedPoint().getX();
  }

  @Override
  public double getY() {
    return getComputedPoint().getY();
  }

  @Override
  public double getZ() {
    return getComputedPoint().getZ();
  }

  @Override
  public double getCosX() {
    return getComputedPoint().getCosX();
  }

  @Override
  public double getCosY() {
    return getComputedPoint().getCosY();
  }

  @Override
  public double getSinX() {
    return getComputedPoint().getSinX();
  }

  @Override
  public double getSinY() {
    return getComputedPoint().getSinY();
  }

  @Override
  public double getTanX() {
    return getComputedPoint().getTanX();
  }

  @Override
  public double getTanY() {
    return getComputedPoint().getTanY();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return getComputedPoint().cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return getComputedPoint().cloneAs3DEditablePoint();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getComputedPoint().getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getComputedPoint().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getComputedPoint().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return getComputedPoint().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getComputedPoint().contains3D(aX, aY, aZ);
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the record bytes, settings, profile and model stay
      // shared with the original.
      AsterixDataObject clone = (AsterixDataObject) super.clone();
      // The point is copied so that recomputing on either object cannot change the other's cached
      // position.
      clone.computedPoint = (TLcdLonLatHeightPoint) computedPoint.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }


  @Override
  public ILcdBounds getBounds() {
    return getComputedPoint().getBounds();
  }

  /**
   * Shared by all instances; property decoding here needs no notification of the raw data item
   * bytes.
   */
  private static final NullDataItemListener NO_OP_LISTENER = new NullDataItemListener();

  private static class NullDataItemListener implements DataItemListener {
    @Override
    public void setBytes(byte[] aBytes) {
    }
  }

}
