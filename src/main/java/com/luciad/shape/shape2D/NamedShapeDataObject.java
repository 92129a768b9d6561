package com.luciad.shape.shape2D;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.FeatureArray;
import com.luciad.util.ILcdFeatured;

/**
 * Instances of this class bundle a 2D shape with a name and a set
 * of features related to the shape. The shape methods are delegated to the
 * wrapped shape.
 */
public class NamedShapeDataObject implements ILcdDataObject, ILcd2DEditablePoint, ILcdFeatured {

  static final long serialVersionUID = 7262454400685043952L;
  private ILcd2DEditablePoint wrappedShape = null;
  private ILcdFeatured features = null;
  private String name = null;
  /**
   * With no name set, the feature at this index becomes the display name, so by default the first
   * feature.
   */
  private int displayIndex = 0;

  /**
   * Creates a new NamedShapeDataObject without a shape.
   */
  public NamedShapeDataObject() {
  }

  /**
   * Creates a new NamedShapeDataObject for a given name.
   *
   * @param name the name of the object.
   */
  public NamedShapeDataObject( String name ) {
    // The shape stays null, so every shape method throws NullPointerException until setShape is
    // called.
    this.name = name;
  }

  /**
   * Creates a new NamedShapeDataObject for a given name and feature set.
   *
   * @param name  the name of the object.
   * @param props the feature set associated to the data object.
   */
  public NamedShapeDataObject( String name, ILcdFeatured props ) {
    this.name = name;
    this.features = props;
  }

  /**
   * Creates a new wrapper for the data object and shape.
   *
   * @param name   the name of the object.
   * @param props  the feature set associated with the object.
   * @param shape2 the shape of the object.
   */
  public NamedShapeDataObject( String name, ILcdFeatured props, ILcd2DEditablePoint shape2 ) {
    this.name = name;
    this.features = props;
    this.wrappedShape = shape2;
  }

  /**
   * Copy constructor. The shape is cloned, the feature set is shared.
   *
   * @param txt the NamedShapeDataObject to copy.
   */
  public NamedShapeDataObject( NamedShapeDataObject txt ) {
    super();
    try {
      // Only the shape is cloned; the feature set is shared. A null shape throws
      // NullPointerException.
      this.wrappedShape = (ILcd2DEditablePoint) txt.wrappedShape.clone();
      this.features = txt.features;
      this.name = txt.name;
      this.displayIndex = txt.displayIndex;
    } catch ( Throwable tr ) {
      // A clone failure is rethrown unchanged, even though it is a checked exception, without
      // being declared.
      throw sneakyThrow( tr );
    }
  }

  public void setShape( ILcd2DEditablePoint shape2 ) {
    this.wrappedShape = shape2;
  }

  public ILcd2DEditablePoint getShape() {
    return wrappedShape;
  }


  public double getX() {
    // All shape methods delegate directly and need a non-null wrapped shape.
    return wrappedShape.getX();
  }

  public double getY() {
    return wrappedShape.getY();
  }

  public double getZ() {
    return wrappedShape.getZ();
  }

  public double getSinX() {
    return wrappedShape.getSinX();
  }

  public double getSinY() {
    return wrappedShape.getSinY();
  }

  public double getCosX() {
    return wrappedShape.getCosX();
  }

  public double getCosY() {
    return wrappedShape.getCosY();
  }

  public double getTanX() {
    return wrappedShape.getTanX();
  }

  public double getTanY() {
    return wrappedShape.getTanY();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return wrappedShape.cloneAs3DEditablePoint();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return wrappedShape.cloneAs2DEditablePoint();
  }

  public ILcdPoint getFocusPoint() {
    return wrappedShape.getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return wrappedShape.getBounds();
  }

  public boolean contains3D( double a_x, double a_y, double a_z ) {
    return wrappedShape.contains3D( a_x, a_y, a_z );
  }

  public boolean contains3D( ILcdPoint a_p ) {
    return wrappedShape.contains3D( a_p );
  }

  public boolean contains2D( double a_x, double a_y ) {
    return wrappedShape.contains2D( a_x, a_y );
  }

  public boolean contains2D( ILcdPoint a_p ) {
    return wrappedShape.contains2D( a_p );
  }

  public void translate2D( double a_dx, double a_dy ) {
    wrappedShape.translate2D( a_dx, a_dy );
  }

  public void move2D( double a_x, double a_y ) {
    wrappedShape.move2D( a_x, a_y );
  }

  public void move2D( ILcdPoint p ) {
    wrappedShape.move2D( p );
  }

  public int getFeatureCount() {
    // A null feature set counts as zero features, but getFeature still calls into it directly.
    return features == null ? 0 : features.getFeatureCount();
  }

  public Object getFeature( int a_nIndex ) throws IndexOutOfBoundsException {
    return features.getFeature( a_nIndex );
  }


  public ILcdFeatured getFeatures() {
    return features;
  }

  public void setFeature( int a_nIndex, Object a_property ) {
    if ( features == null ) {
      // The first setFeature on an object without features creates a FeatureArray.
      features = new FeatureArray();
    }
    features.setFeature( a_nIndex, a_property );
  }

  public boolean canSetFeature( int a_nIndex ) {
    // Always true, whatever the index.
    return true;
  }

  public void setFeatures( ILcdFeatured features ) {
    this.features = features;
  }


  public String getDisplayName() {
    if ( name != null ) {
      return name;
    }
    // fallback implementation.
    if ( displayIndex < 0 || displayIndex >= getFeatureCount() ) {
      return "";
    }
    return "" + features.getFeature( displayIndex );
  }

  public void setDisplayIndex( int index ) {
    displayIndex = index;
  }


  public int getDisplayIndex() {
    return displayIndex;
  }


  public Object clone() {
    try {
      NamedShapeDataObject result = (NamedShapeDataObject) super.clone();
      // The clone shares the feature set and name with this object, so changing features on one
      // affects both.
      result.wrappedShape = (ILcd2DEditablePoint) wrappedShape.clone();
      // only the shape is cloned, the other fields are copied shallowly.
      return result;
    } catch ( CloneNotSupportedException e ) {
      // will not happen
    }
    // Only reached when super.clone throws.
    throw new InternalError( "Clone not supported by " + this.getClass().getName() );
  }


  /**
   * Two instances are considered equal if they are of the same type, have equal shapes,
   * equal display names and display indices, and equal features.
   *
   * @param o the object to check.
   * @return <code>true</code> if they are considered equal, <code>false</code> otherwise.
   */
  public boolean equals( Object o ) {
    // Exact class match, so a subclass instance never equals a base instance.
    if ( o == null || !getClass().equals( o.getClass() ) ) {
      return false;
    }

    NamedShapeDataObject dao = (NamedShapeDataObject) o;

    if ( !valuesEqual( getShape(), dao.getShape() ) ) {
      return false;
    }

    // Counts are compared first so the loop below never indexes past the other object's features.
    if ( getFeatureCount() != dao.getFeatureCount() ) {
      return false;
    }

    if ( !valuesEqual( getDisplayName(), dao.getDisplayName() ) ) {
      return false;
    }

    if ( getDisplayIndex() != dao.getDisplayIndex() ) {
      return false;
    }

    for ( int i = 0; i < getFeatureCount(); i++ ) {
      if ( !valuesEqual( getFeature( i ), dao.getFeature( i ) ) ) {
        return false;
      }
    }

    return true;
  }

  private boolean valuesEqual( Object o1, Object o2 ) {
    // Null-safe: two nulls are equal, and null never equals a non-null value.
    return ( o1 != null && o1.equals( o2 ) ) || ( o1 == null && o2 == null );
  }


  /**
   * The hash-code is the exclusive OR of the hash codes of the components
   * that determine equality.
   *
   * @return the hash code of this object.
   */
  public int hashCode() {
    // XOR of the parts that equals compares. Null parts add fixed values, and null features add a
    // value that depends on their position.
    int nHash = getClass().hashCode()
                ^ ( getShape() == null ? 1 : getShape().hashCode() )
                ^ getFeatureCount()
                ^ ( getDisplayName() == null ? 3 : getDisplayName().hashCode() )
                ^ getDisplayIndex();
    for ( int i = 0; i < getFeatureCount(); i++ ) {
      nHash ^= ( getFeature( i ) == null ? 4 + i : getFeature( i ).hashCode() );
    }
    return nHash;
  }

  /**
   * The toString() method returns the display name of this object.
   */
  public String toString() {
    return getDisplayName();
  }


  public java.lang.Object getValue( TLcdDataProperty aProperty ) {
    DataObjects.checkProperty( this, aProperty );
    // The feature set must implement ILcdDataObject; otherwise the cast throws ClassCastException.
    return ( (ILcdDataObject) getFeatures() ).getValue( aProperty );
  }


  public TLcdDataType getDataType() {
    // Feature sets that are not data objects report the unknown data type.
    if ( getFeatures() instanceof ILcdDataObject ) {
      return ( (ILcdDataObject) getFeatures() ).getDataType();
    } else {
      return TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }
  }


  public void setValue( com.luciad.datamodel.TLcdDataProperty aProperty, Object aValue ) {
    DataObjects.checkProperty( this, aProperty );
    ( (ILcdDataObject) getFeatures() ).setValue( aProperty, aValue );
  }


  public Object getValue( String aPropertyName ) {
    return DataObjects.getValueByName( this, aPropertyName );
  }


  public void setValue( String aPropertyName, Object aValue ) {
    DataObjects.setValueByName( this, aPropertyName, aValue );
  }


  public boolean hasValue( TLcdDataProperty aProperty ) {
    return DataObjects.hasValue( this, aProperty );
  }


  public boolean hasValue( String s ) {
    return DataObjects.hasValueByName( this, s );
  }

  // Rethrows the given throwable unchanged, also when it is a checked exception.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrowable ) throws T {
    // The cast to T is erased, so the original throwable is thrown without being wrapped.
    throw (T) aThrowable;
  }

}
