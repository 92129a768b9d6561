package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.internal.util.Identifiable;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFeatured;

import java.io.IOException;

/**
 * <code>ILcdDataObject</code> implementation for SHP files
 */
abstract class ShpDomainObject implements
                               ILcdDataObject,
                               Identifiable,
                               ILcdShape,
                               ILcdFeatured,
                               ILcdCache {

  /**
   * 1-based logical position; used in getId as "SHP_" plus this number.
   */
  private final int recordNumber;

  // The raw data of the SHP record.
  private byte[] data;

  // All property values; only filled in once a value has been set.
  private Object[] values;

  protected final RecordDescriptor domainType;
  private com.luciad.util.ReferenceCache cache;

  /**
   * Creates a new <code>TLcdSHPDomainObject</code>. For internal use only.
   *
   * @param record     The record number.
   * @param data       The underlying data.
   * @param domainType The record descriptor for the domain object.
   */
  ShpDomainObject(int record, byte[] data, RecordDescriptor domainType) {
    this.recordNumber = record;
    this.data = data;
    this.domainType = domainType;
  }

  /**
   * Returns the record number of this domain object. This number is the logical position for this
   * object in a SHP file.
   *
   * @return the record number of this domain object.
   */
  public int getRecordNumber() {
    return recordNumber;
  }

  @Override
  public String toString() {
    return "TLcdSHPDomainObject[" + recordNumber + "]";
  }

  // Implementations for Identifiable

  @Override
  public String getId() {
    return "SHP_" + Integer.toString(recordNumber);
  }

  /**
   * Retrieves the recordnumber from the id.
   *
   * @param id The object's id
   * @return The record number, or -1 if this id does not start with "SHP_".
   */
  public static int parseObjectId(String id) {
    // Only ids with at least one character after "SHP_" are parsed; a non-numeric rest throws
    // NumberFormatException.
    if (id != null && id.length() > 4 && id.charAt(0) == 'S' && id.charAt(1) == 'H' && id.charAt(2) == 'P' && id.charAt(3) == '_') {
      return Integer.parseInt(id.substring(4));
    }
    return -1;
  }

  // Implementations for ILcdDataObject

  @Override
  public Object getValue( TLcdDataProperty property ) {
    DataObjects.checkProperty( this, property );
    try {
      // Once a value has been set, all values are kept in the values array.
      if (values != null) {
        // Set values take priority over the record data.
        return values[property.getIndex()];
      }
      data = domainType.getRecordSource().loadRecord( data);
      return domainType.getRecordSource().readValue( data, property.getIndex());
    } catch ( IOException e ) {
      throw new IllegalStateException( e );
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return domainType.getDataType();
  }

  protected abstract ILcdShape getShape();

  @Override
  public Object getValue(String propertyName) {
    return DataObjects.getValueByName(  this,  propertyName);
  }

  @Override
  public void setValue( TLcdDataProperty property, Object value ) {
    DataObjects.checkProperty( this, property );
    // On the first change, load all values from the record data before setting the property.
    if (values == null) {
      try {
        int propertyCount = domainType.getDataType().getProperties().size();
        values = new Object[ propertyCount ];
        // All values are read before the first set, so later reads of other properties still
        // return the record values.
        data = domainType.getRecordSource().loadRecord( data);

        for (int i = 0; i < propertyCount; i++) {
          values[i] = domainType.getRecordSource().readValue( data, i);
        }
      } catch ( IOException e ) {
        throw new IllegalStateException( e );
      }
    }
    values[ property.getIndex() ] = value;
  }

  @Override
  public void setValue(String propertyName, Object value) {
    DataObjects.setValueByName( this, propertyName, value);
  }

  @Override
  public boolean hasValue(TLcdDataProperty property) {
    return DataObjects.hasValue( this,  property);
  }

  @Override
  public boolean hasValue(String propertyName) {
    return DataObjects.hasValueByName( this, propertyName);
  }

  // Implementations for FeatureSet

  @Override
  public int getFeatureCount() {
    return domainType.getDataType().getProperties().size();
  }

  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return getValue( domainType.getDataType().getProperties().get( i ) );
  }

  @Override
  public boolean canSetFeature(int i) {
    return true;
  }

  @Override
  public void setFeature(int i, Object o) throws IllegalArgumentException {
    setValue( domainType.getDataType().getProperties().get( i ), o );
  }

  // Implementations for Shape

  @Override
  public ILcdBounds getBounds() {
    // Computed from the shape on each call, so shape edits show without clearing the cache.
    return AbstractBounds.fromDomainObject( getShape() );
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getShape().getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint point) {
    return getShape().contains2D( point );
  }

  @Override
  public boolean contains2D(double x, double y) {
    return getShape().contains2D(x, y );
  }

  @Override
  public boolean contains3D(ILcdPoint _point) {
    return getShape().contains3D( _point );
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return getShape().contains3D( x, y, z );
  }


  @Override
  public void insertIntoCache(Object key, Object item) {
    // The cache is created lazily; lookups on an empty cache return null without creating it.
    if (cache == null) {
      cache = new com.luciad.util.ReferenceCache();
    }
    cache.insertIntoCache(key, item);
  }

  @Override
  public Object getCachedObject(Object key) {
    if (cache == null) {
      return null;
    }
    return cache.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    if (cache == null) {
      return null;
    }
    return cache.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    // Drops all cached items; subclasses call this after every shape change.
    cache = null;
  }

  // Implementation of Object.clone()
  @Override
  public Object clone() {
    // The record data, shape and values array are cloned so changes to the clone do not reach this
    // object. create returns null for a null shape, so the clone can be null.
    ShpDomainObject clone = create( this.recordNumber, this.data == null ? null : (byte[]) this.data.clone(), this.domainType, this.getShape() == null ? null : (ILcdShape) this.getShape().clone() );
    if ( clone != null ) {
      clone.values = this.values == null ? null : (Object[]) this.values.clone();
    }
    return clone;
  }

  /**
   * Creates a new TLcdSHPDomainObject with the given shape, creating the best suited domain-object
   * Implementation based on the shape-interfaces the given shape implements.
   *
   * @param record     The shape-record in the SHP file
   * @param data       The underlying data.
   * @param domainType The TLcdSHPDomainType of this object.
   * @param shape      The shape for the domain object
   * @return the domain object, or null if the shape is null
   */
  static ShpDomainObject create( int record , byte[] data , RecordDescriptor domainType , ILcdShape shape ) {
    // Order matters: the measured checks must come before their plain point checks, or measured
    // points would lose getMeasure.
    if ( shape == null ) {
      return null;
    }
    if ( shape instanceof ILcd3DEditablePoint && shape instanceof Measured ) {
      return new ShpMeasuredPointObject3D(record, data, domainType, (ILcd3DEditablePoint) shape);
    }
    else if ( shape instanceof ILcd3DEditablePoint) {
      return new CachedShape3D( record , data , domainType , (ILcd3DEditablePoint) shape );
    }
    else if (shape instanceof ILcd2DEditablePoint && shape instanceof Measured) {
      return new ShpMeasuredPointObject(record, data, domainType, (ILcd2DEditablePoint) shape);
    }
    else if ( shape instanceof ILcd2DEditablePoint ) {
      return new ShpPointDomainObject( record , data , domainType , (ILcd2DEditablePoint) shape );
    }
    else if ( shape instanceof ShapeCollection2 ) {
      return new ShpCompositeDomainObject( record , data , domainType , (ShapeCollection2) shape );
    }
    else {
      return new SingleShapeContainer( record , data , domainType , shape );
    }
  }

}
