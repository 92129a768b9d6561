/*
 * Wraps the area geometries that FeatureFactory.createAreaFeature builds with AreaShapeBuilder,
 * together with the VPF table and record id that hold the feature's attributes. The geometry array
 * goes to the superclass, which is read as shape 0 for the outer ring and later shapes for the
 * holes. Every attribute, data-model and identity method hands this instance to FeatureDelegates,
 * which reads the descriptor from aZm() at row aZn(). Index and property writes are refused there.
 */
package com.luciad.internal.format.vpf.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.D;
import com.luciad.format.vpf.c;
import com.luciad.shape.H;
import com.luciad.shape.K;
import com.luciad.shape.N;
import com.luciad.shape.V;

import java.util.List;

class VpfAreaFeature extends V implements c, N {

  private D dataDescriptor;
  private int featureId;
  private final com.luciad.model.ILcdModel model;

  public VpfAreaFeature( D aDataDescriptor, int aID, H[] aGeom, com.luciad.model.ILcdModel aModel ) {
    super( aGeom );
    dataDescriptor = aDataDescriptor;
    featureId = aID;
    model = aModel;
  }

  /**
   * Gets the exterior ring of this area feature.
   */
  public K aal() {
    return (K) hK( 0 );
  }

  /**
   * Gets the interior rings of this area feature.
   */
  public List<K> aam() {
    // Returns a live view rather than a copy: HoleList calls hK on every get. With three shapes
    // the list has size 2, and element 0 is hK(1).
    return new HoleList( this );
  }

  @Override
  public String aZl() {
    // Reads the f_code attribute; a table without that column gives an empty string, never null.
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
    return FeatureDelegates.getValueByName( this, aAttributeName );
  }

  @Override
  public Object qo( int aIndex ) {
    // Unlike getFeature, the index is first mapped through the shared r.cFM() lookup for this
    // descriptor before the row value is read.
    return FeatureDelegates.getValueByIndex( this, aIndex );
  }

  @Override
  public D aZm() {
    return dataDescriptor;
  }

  @Override
  public int aZn() {
    // Record id within the descriptor's table; together with the descriptor it defines equals and
    // hashCode.
    return featureId;
  }

  @Override
  public String aZo() {
    return FeatureDelegates.readFeatureCode( this );
  }

  @Override
  public boolean aZp() {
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
    // Always throws UnsupportedOperationException.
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
    FeatureDelegates.setFeature( this, aIndex, aValue );
  }

  public boolean canSetFeature( int aIndex ) {
    return FeatureDelegates.canSetFeature( this, aIndex );
  }

  @Override
  public boolean equals( Object aThat ) {
    // Equal only to an instance of exactly this class with the same id and an equal descriptor;
    // the geometry is not compared.
    return FeatureDelegates.equalsFeature( this, aThat );
  }

  @Override
  public int hashCode() {
    // Computed as 31 * descriptor hash + id, which matches equals; for example, descriptor hash 10
    // and id 4 give 314.
    return FeatureDelegates.featureHashCode( this );
  }

  @Override
  public String toString() {
    // Field 0, then ", ID: " and the id, or an empty string when the table has no fields.
    return FeatureDelegates.describeFeature( this );
  }
}
