/*
 * Pairs an axis object with a list of interval values on TLinLTSDataTypes.DimensionType. The
 * interval list is typed List<Object>, so this class does not fix its element types, and it has
 * only a getter.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSDimension extends TLcdDataObject {

  public TLinLTSDimension() {
    this( TLinLTSDataTypes.DimensionType );
  }

  public TLinLTSDimension( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Indices 0 and 1 follow DimensionType's declaration order.
   */
  public static final TLcdDataProperty AXIS_PROPERTY = TLinLTSDataTypes.DimensionType.getDeclaredProperties().get( 0 );

  public TLinLTSAxis getAxis() {
    return (TLinLTSAxis) getValue( AXIS_PROPERTY );
  }

  public void setAxis( TLinLTSAxis aValue ) {
    setValue( AXIS_PROPERTY, aValue );
  }

  public static final TLcdDataProperty INTERVAL_PROPERTY = TLinLTSDataTypes.DimensionType.getDeclaredProperties().get( 1 );

  public List<Object> getInterval() {
    return (List) getValue( INTERVAL_PROPERTY );
  }
}
