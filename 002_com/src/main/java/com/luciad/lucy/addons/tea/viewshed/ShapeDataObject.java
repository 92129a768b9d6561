/*
 * Pairs a shape delegate with a data type so one object can act both as that shape and as a data
 * object. Every shape query forwards straight to the delegate. The typed getValue and setValue
 * handle only the minimum Z, maximum Z and base shape properties defined in TreeNodeModelFactory
 * and throw IllegalArgumentException for anything else. The name-based accessors and both hasValue
 * methods pass this object to an internal helper in com.luciad.internal.d.i.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

class ShapeDataObject implements ILcdDataObject, com.luciad.shape.b.H {

  /**
   * Returned unchanged by getDataType; set only in the constructor.
   */
  private TLcdDataType dataType;
  private com.luciad.shape.b.H delegate;

  ShapeDataObject( TLcdDataType aDataType, com.luciad.shape.b.H aDelegate ) {
    dataType = aDataType;
    delegate = aDelegate;
  }

  public com.luciad.shape.ILcdShape getBaseShape() {
    return delegate.getBaseShape();
  }

  public double getMinimumZ() {
    return delegate.getMinimumZ();
  }

  public double getMaximumZ() {
    return delegate.getMaximumZ();
  }

  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  public boolean contains2D( com.luciad.shape.ILcdPoint aPoint ) {
    return delegate.contains2D( aPoint );
  }

  public boolean contains2D( double x, double y ) {
    return delegate.contains2D( x, y );
  }

  public boolean contains3D( com.luciad.shape.ILcdPoint aPoint ) {
    return delegate.contains3D( aPoint );
  }

  public boolean contains3D( double x, double y, double z ) {
    return delegate.contains3D( x, y, z );
  }

  public com.luciad.shape.ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public Object getValue( TLcdDataProperty aProperty ) {
    // The comparison calls equals on the argument, so a null property throws NullPointerException
    // rather than IllegalArgumentException.
    if ( aProperty.equals( TreeNodeModelFactory.MIN_Z_PROPERTY ) ) {
      // The primitive Z value from the delegate is returned boxed as a Double.
      return getMinimumZ();
    } else if ( aProperty.equals( TreeNodeModelFactory.MAX_Z_PROPERTY ) ) {
      return getMaximumZ();
    } else if ( aProperty.equals( TreeNodeModelFactory.BASE_SHAPE_PROPERTY) ) {
      return getBaseShape();
    } else {
      throw new IllegalArgumentException();
    }
  }

  public Object getValue( String aPropertyName ) {
    return com.luciad.internal.d.i.d( this, aPropertyName );
  }

  public void setValue( TLcdDataProperty aProperty, Object value ) {
    if ( aProperty.equals( TreeNodeModelFactory.MIN_Z_PROPERTY) ) {
      // A write reaches the delegate only if it is also a G. For any other delegate the value is
      // silently ignored, and a later getValue still returns the delegate's old value. The value
      // is cast to Double here, so a value of any other type throws ClassCastException.
      if ( delegate instanceof com.luciad.shape.b.G) {
        (( com.luciad.shape.b.G ) delegate).U((Double) value );
      }
    } else if ( aProperty.equals( TreeNodeModelFactory.MAX_Z_PROPERTY ) ) {
      if ( delegate instanceof com.luciad.shape.b.G ) {
        (( com.luciad.shape.b.G ) delegate).V((Double) value );
      }
    } else if ( aProperty.equals( TreeNodeModelFactory.BASE_SHAPE_PROPERTY ) ) {
      // The new base shape is cast to ILcdShape before it is handed to the delegate.
      if ( delegate instanceof com.luciad.shape.b.G ) {
        (( com.luciad.shape.b.G ) delegate).b(( com.luciad.shape.ILcdShape ) value );
      }
    } else {
      // An unknown property throws even when the delegate could not have been written to, matching
      // getValue.
      throw new IllegalArgumentException();
    }
  }

  public void setValue( String aPropertyName, Object value ) {
    com.luciad.internal.d.i.b(this, aPropertyName, value );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return com.luciad.internal.d.i.a( this, aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return com.luciad.internal.d.i.e( this, aPropertyName );
  }

  /**
   * When cloning succeeds, the copy shares the same delegate and data type objects, because
   * super.clone copies the field references. A CloneNotSupportedException is rethrown as an
   * unchecked RuntimeException.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Clone not supported" );
    }
  }
}
