package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.format.asterix.datamodel.DataModelChecker;

import java.util.Arrays;

/**
 * Service message record, decoded on demand from its bytes.
 */
class Category34Record extends ALcdShapeList implements ILcdDataObject, ILcdTimeBounded {

  // The profile containing the elements to access a record
  private ALcdASTERIXUserApplicationProfile profile;

  // The value of the record.
  private byte[] bytes;

  // The featureSettings of the values
  private FeatureSettings featureSettings;

  // The absolute time of this record
  private final long absoluteTime;

  // The record number
  private final int recordNumber;


  /**
   * Built on first request and then cached; absoluteTime is final, so the cached bounds stay
   * valid.
   */
  private TLcdTimeBounds timeBounds = null;

  /**
   * Constructs a new Service message record.
   *
   * @param profile      the user application profile used to decode the record.
   * @param fs      the featureSettings to decode the record.
   * @param data    the data of the service message.
   * @param absoluteTime the absolute time of this service message.
   * @param recordNumber the record number.
   */
  Category34Record(ALcdASTERIXUserApplicationProfile profile,
                   FeatureSettings fs,
                   byte[] data,
                   long absoluteTime,
                   int recordNumber) {
    this.profile = profile;
    this.featureSettings = fs;
    this.bytes = data;
    this.absoluteTime = absoluteTime;
    this.recordNumber = recordNumber;
  }

  @Override
  public Object getValue(TLcdDataProperty property) {
    TLinDataObjectHelper.validateProperty(this, property);
    // Only properties declared by this record's own data type are accepted.
    if (!property.getDeclaringType().equals(getDataType())) {
      throw new IllegalArgumentException("Requesting a property[" + property + "] of data type["
                                         + property.getDeclaringType()
                                         + "] which does not match data type of record["
                                         + getDataType() + "]");
    }

    return profile.getPropertyValue(property, bytes, featureSettings, new RecordBytesSetter());
  }

  @Override
  public TLcdDataType getDataType() {
    return TLcdASTERIXDataTypes.getTrackModelElementDataType(profile);
  }

  @Override
  public void setValue(TLcdDataProperty property, Object value) {
    TLinDataObjectHelper.validateProperty(this, property);
    DataModelChecker.checkModifiable(property);
    // The encoded result replaces the byte array, so equals and hashCode change with it.
    this.bytes = profile.encodePropertyValue(property, value, bytes, featureSettings);

  }

  @Override
  public Object getValue(String s) {
    return TLinDataObjectHelper.getValue(this, s);
  }

  @Override
  public void setValue(String s, Object o) {
    TLinDataObjectHelper.setValue(this, s, o);
  }

  @Override
  public boolean hasValue(TLcdDataProperty property) {
    return TLinDataObjectHelper.hasValue(this, property);
  }

  @Override
  public boolean hasValue(String s) {
    return TLinDataObjectHelper.hasValue(this, s);
  }

  int getRecordNumber() {
    return recordNumber;
  }

  public ILcdTimeBounds getTimeBounds() {
    if (timeBounds == null) {
      timeBounds = createTimeBounds();
    }
    return timeBounds;
  }

  private TLcdTimeBounds createTimeBounds() {
    // A negative time means no time is known.
    if (absoluteTime < 0) {
      // no time: return empty bounds
      return new TLcdTimeBounds();
    }
    return new TLcdTimeBounds(absoluteTime, absoluteTime);
  }

  /**
   * Returns the data of the encoded service message.
   *
   * @return the data of the encoded service message.
   */
  public byte[] getBytes() {
    return bytes;
  }

  /**
   * @return a deep copy of this record.
   */
  public Category34Record copyRecord() {
    // The profile is shared, while the time bounds, settings and bytes are copied, so changes to
    // the clone do not reach this record.
    Category34Record clone = (Category34Record) super.clone();
    clone.timeBounds = this.timeBounds == null ? null : new TLcdTimeBounds(this.timeBounds);
    clone.featureSettings = this.featureSettings == null ? null : (FeatureSettings) this.featureSettings.clone();
    clone.bytes = this.bytes == null ? null : this.bytes.clone();
    clone.profile = this.profile;
    return clone;
  }

  /**
   * Equals method
   */
  @Override
  public boolean equals(Object other) {
    // Equality depends only on the encoded bytes: records with equal bytes but different times or
    // record numbers are equal.
    if (this == other) {
      return true;
    }
    if (!(other instanceof Category34Record)) {
      return false;
    }
    Category34Record that = (Category34Record) other;
    return Arrays.equals(this.bytes, that.bytes);
  }

  /**
   * Hashcode to be in sync with the equals
   *
   * @return the hashcode.
   */
  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  /**
   * Returns an empty shapelist.
   *
   * @return 0
   */
  public int getShapeCount() {
    return 0;
  }

  /**
   * Throws an IndexOutOfBounds exception.
   *
   * @param index
   * @return throws an exception
   * @throws IndexOutOfBoundsException
   */
  public ILcdShape getShape(int index) throws IndexOutOfBoundsException {
    throw new IndexOutOfBoundsException("Index should be less than "+ getShapeCount() + " (was: "+ index +")");
  }

  /**
   * Clone implementation
   */
  @Override
  public Object clone() {
    return copyRecord();
  }

  /**
   * Writes a replaced byte array back into the enclosing record.
   */
  private final class RecordBytesSetter implements DataItemListener {
    @Override
    public void setBytes(byte[] bytes) {
      Category34Record.this.bytes = bytes;
    }
  }
}
