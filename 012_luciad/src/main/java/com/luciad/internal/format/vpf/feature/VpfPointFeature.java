/*
 * Represents one double-precision 2D point record of a VPF table as a lon/lat point.
 * FeatureFactory.createPointFeature builds it when the coordinates are doubles, the index has two
 * dimensions and isFeatureLevelModel is set. The position lives in the superclass, and attributes
 * are looked up in the descriptor at the row given by the feature id. Every attribute, data-model
 * and identity method hands this instance to FeatureDelegates, so it behaves like the other VPF
 * feature classes.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.D;
import com.luciad.format.vpf.c;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class VpfPointFeature extends TLcdLonLatPoint implements c {

  private D dataDescriptor;
  private int featureId;
  private final com.luciad.model.ILcdModel model;

  /**
   * Creates a new instance.
   *
   * @param aThePoint the point
   */
  public VpfPointFeature( D aDataDescriptor, int aFeatureId, double[] aThePoint, com.luciad.model.ILcdModel aModel ) {
    dataDescriptor = aDataDescriptor;
    featureId = aFeatureId;
    model = aModel;
    // Only the first two array entries are read, as x then y; an array shorter than two throws
    // ArrayIndexOutOfBoundsException.
    move2D( aThePoint[ 0 ], aThePoint[ 1 ] );
  }

  @Override
  public String aZl() {
    return FeatureDelegates.getFeatureCode( this );
  }

  @Override
  public String qn( int aIndex ) {
    return FeatureDelegates.getAttributeName( this, aIndex );
  }

  @Override
  public int getAttributeCount() {
    return FeatureDelegates.getAttributeCount( this );
  }

  @Override
  public Object rX( String aAttributeName ) {
    // Returns null when the table has no attribute with that name.
    return FeatureDelegates.getValueByName( this, aAttributeName );
  }

  @Override
  public Object qo( int aIndex ) {
    return FeatureDelegates.getValueByIndex( this, aIndex );
  }

  @Override
  public D aZm() {
    return dataDescriptor;
  }

  @Override
  public int aZn() {
    return featureId;
  }

  @Override
  public String aZo() {
    // Gives the same result as aZl: the f_code value, or an empty string.
    return FeatureDelegates.readFeatureCode( this );
  }

  @Override
  public boolean aZp() {
    // Always true; dU cannot change it because applyFlag does nothing.
    return FeatureDelegates.isSelectable( this );
  }

  @Override
  public void dU( boolean aSelectable ) {
    FeatureDelegates.applyFlag( this, aSelectable );
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  @Override
  public TLcdDataType getDataType() {
    return FeatureDelegates.getDataTypeOf( this );
  }

  @Override
  public Object getValue( TLcdDataProperty aDataProperty ) {
    return FeatureDelegates.getValueByProperty( this, aDataProperty );
  }

  public Object getValue( String aPropertyName ) {
    return FeatureDelegates.fetchValue( this, aPropertyName );
  }

  public void setValue( TLcdDataProperty aDataProperty, Object aValue ) {
    // Always throws UnsupportedOperationException; point features cannot be edited.
    FeatureDelegates.setValueByProperty( this, aDataProperty, aValue );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    FeatureDelegates.setValueByName( this, aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aDataProperty ) {
    return FeatureDelegates.hasPropertyValue( this, aDataProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return FeatureDelegates.hasNamedValue( this, aPropertyName );
  }

  public int getFeatureCount() {
    return FeatureDelegates.getVisibleFieldCount( this );
  }

  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    return FeatureDelegates.getVisibleValue( this, aIndex );
  }

  public void setFeature( int aIndex, Object aValue ) throws IllegalArgumentException {
    // Always throws IllegalArgumentException, and canSetFeature reports false for every index.
    FeatureDelegates.setFeature( this, aIndex, aValue );
  }

  public boolean canSetFeature( int aIndex ) {
    return FeatureDelegates.canSetFeature( this, aIndex );
  }

  @Override
  public boolean equals( Object aThat ) {
    // Two instances are equal when they have the same class, the same id and equal descriptors,
    // even if their coordinates differ.
    return FeatureDelegates.equalsFeature( this, aThat );
  }

  @Override
  public int hashCode() {
    return FeatureDelegates.featureHashCode( this );
  }

  @Override
  public String toString() {
    // Empty string when the table has no visible fields; otherwise field 0 followed by ", ID: "
    // and the id.
    return FeatureDelegates.describeFeature( this );
  }
}
