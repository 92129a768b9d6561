package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.s57.BitPairs;
import com.luciad.shape.CoordinateList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.Featured;
import com.luciad.util.PointTransformation;

import java.io.Serializable;

/**
 * An S-57 surface: a shape made up of one or more parts, together with the attributes
 * of the object it represents.
 * <p/>
 * All parts of an object's geometry are stored in one shape.
 */
public class S57Surface extends com.luciad.shape.shape2D.PointListShape2D implements ILcdDataObject, FeatureBuilder, FeatureView,
                                                                       Featured, com.luciad.util.EditableFeatured, Serializable {

  final static long serialVersionUID = 3000876157544379381L;

  private AttributeTable attributes;
  private float displayPriority;
  private float displayScale;

  /**
   * Creates an S57 surface with new, empty attributes.
   *
   * @param aShape Shape describing the geometry of the object.
   */
  public S57Surface( ILcd2DEditablePointList aShape ) {
    super( aShape );
    attributes = new AttributeTable();
  }

  /**
   * The orientation and direction arrays must be at least as long as aCategory, or the loop
   * throws. Each part's three codes are packed into the byte array through BitPairs and
   * later read back with the matching readPair methods.
   */
  public S57Surface( AttributeTable aAttributes, Vertex[] aParts, int[] aCategory, int[] aOrientation, int[] aDirection ) {
    attributes = aAttributes;
    byte[] b = new byte[aCategory.length];
    for ( int i = 0; i < aCategory.length; i++ ) {
      BitPairs.writePair0( b, i, aCategory[i] );
      BitPairs.writePair2( b, i, aOrientation[i] );
      BitPairs.writePair4( b, i, aDirection[i] );
    }
    set2DEditablePointList( new CompositePointList( aParts, b ) );
  }

  /**
   * Takes codes that are already packed, so no per-part conversion happens here.
   */
  S57Surface( AttributeTable aAttributes, Vertex[] aParts, byte[] aPointBytes ) {
    attributes = aAttributes;
    set2DEditablePointList( new CompositePointList( aParts, aPointBytes ) );
  }

  /**
   * Returns the number of parts of which this face consists.
   *
   * @return the number of parts of which this face consists.
   */
  public int getPartCount() {
    return getPointList().getPartCount();
  }

  /**
   * Returns one part of this face.
   *
   * @param aIndex the index of the part.
   * @return one part of this face.
   */
  public Vertex getPart( int aIndex ) {
    return getPointList().getPart( aIndex );
  }

  /**
   * Returns the category code of the part at the given index.
   */
  public int getPartCategory( int aIndex ) {
    // The index must lie within the packed byte array.
    return BitPairs.readPair0( getPointBytes(), aIndex );
  }

  /**
   * Returns the orientation code of the part at the given index.
   */
  public int getPartOrientation( int aIndex ) {
    return BitPairs.readPair2( getPointBytes(), aIndex );
  }

  /**
   * Returns the direction code of the part at the given index.
   */
  public int getPartDirection( int aIndex ) {
    return BitPairs.readPair4( getPointBytes(), aIndex );
  }

  /**
   * Sets the display priority of this surface.
   *
   * @param aPriorityValue the priority value.
   */
  public void setPriority( float aPriorityValue ) {
    displayPriority = aPriorityValue;
  }

  /**
   * Returns the display priority of this surface.
   *
   * @return the display priority of this surface.
   */
  public float getPriority() {
    return displayPriority;
  }

  /**
   * Sets the display priority; the same value as {@link #setPriority(float)}.
   *
   * @param aPriority the priority value.
   */
  public void setPriorityFloat( float aPriority ) {
    displayPriority = aPriority;
  }

  /**
   * Returns the display priority; the same value as {@link #getPriority()}.
   *
   * @return the priority value.
   */
  public float getPriorityFloat() {
    return displayPriority;
  }

  /**
   * Sets the scale for this object.
   *
   * @param aScale the scale.
   */
  public void setScale( float aScale ) {
    displayScale = aScale;
  }

  /**
   * Returns the scale for this object.
   *
   * @return the scale.
   */
  public float getScale() {
    return displayScale;
  }

  /**
   * Bounds are invalidated before the caches are cleared, so both the shape and its parts
   * recompute on next use.
   */
  public void invalidateObject() {
    invalidateBounds();
    clearCache();
  }

  @Override
  public void clearCache() {
    super.clearCache();

    if ( get2DEditablePointList() instanceof CompositePointList ) {
      for ( int i = 0; i < getPartCount(); i++ ) {
        getPart( i ).clearCache();
      }
    }
  }

  /**
   * Parts with no points are skipped. If every part is empty, fBounds stays null. The first
   * non-empty part is cloned, so the union never modifies that part's own bounds.
   */
  protected void calculateBounds() {
    for ( Vertex part : getParts() ) {
      if ( part.getPointCount() > 0 ) {
        if ( fBounds == null ) {
          fBounds = part.getBounds().cloneAs2DEditableBounds();
        } else {
          fBounds.setTo2DUnion( part.getBounds() );
        }
      }
    }
  }

  /**
   * Tests the given point against the first point and against each edge of the parts,
   * walking every part in its stored direction.
   */
  public boolean contains2D( double aX, double aY ) {

    // The result is true when the point equals the first point or lies on any segment. The segment
    // end carries over between parts, so the last point of one part and the first visited point of
    // the next also form a segment. A shape with no points always returns false.
    boolean inside = false;
    if ( getPointCount() > 0 ) {
      inside = ( getPoint( 0 ).getX() == aX ) && ( getPoint( 0 ).getY() == aY );

      double ax = getPoint( 0 ).getX();
      double ay = getPoint( 0 ).getY();
      double bx;
      double by;
      for ( int j = 0; j < getPartCount(); j++ ) {
        CoordinateList pointList = ( CoordinateList ) getPart( j ).getEditablePointList();
        int aNumberOfPoints = pointList.getPointCount();
        // Parts not stored forward are walked from their last point to their first.
        boolean forward = getPointList().isForward( j );
        //Check all edges of the polygon
        //and assign start and end points of the edge
        if ( forward ) {
          for ( int i = 0; i < aNumberOfPoints; i++ ) {
            bx = pointList.getX( i );
            by = pointList.getY( i );

            inside = com.luciad.geometry.cartesian.Segments.contains( ax, ay, bx, by, aX, aY );

            if ( inside ) {
              return true;
            }

            //re-assign variables for next iteration
            ax = bx;
            ay = by;
          }
        } else {
          for ( int i = aNumberOfPoints - 1; i >= 0; i-- ) {
            bx = pointList.getX( i );
            by = pointList.getY( i );

            inside = com.luciad.geometry.cartesian.Segments.contains( ax, ay, bx, by, aX, aY );

            if ( inside ) {
              return true;
            }

            //re-assign variables for next iteration
            ax = bx;
            ay = by;
          }
        }
      }
    }
    return inside;
  }

  @Override
  public void addEntry( Spatial aAttributes ) {
    attributes.addEntry( aAttributes );
  }

  @Override
  public void removeEntry( int aObjectId ) {
    attributes.removeEntry( aObjectId );
  }

  @Override
  public void addEdges( Edge[] aEdges ) {
    attributes.addEdges( aEdges );
  }

  @Override
  public Spatial getGeometry() {
    return attributes.getGeometry();
  }

  @Override
  public int getNodeCount() {
    return attributes.getNodeCount();
  }

  @Override
  public int getEdgeCount() {
    return 1;
  }

  @Override
  public int getFaceCount() {
    return attributes.getFaceCount();
  }

  @Override
  public Edge getEdge( int aIndex ) {
    return attributes.getEdge( aIndex );
  }

  @Override
  public TLcdDataType getDataType() {
    return attributes.getDataType();
  }

  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    return attributes.getValue( aProperty );
  }

  public Object getValue( String aPropertyName ) {
    return attributes.getValue( aPropertyName );
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    attributes.setValue( aProperty, aValue );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    attributes.setValue( aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return attributes.hasValue( aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return attributes.hasValue( aPropertyName );
  }

  @Override
  public boolean canSetFeature( int aIndex ) {
    return attributes.canSetFeature( aIndex );
  }

  @Override
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    return attributes.getFeature( aIndex );
  }

  @Override
  public int getFeatureCount() {
    return attributes.getFeatureCount();
  }

  @Override
  public void setFeature( int aIndex, Object aValue ) throws IllegalArgumentException {
    attributes.setFeature( aIndex, aValue );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    // Comparing classes means a subclass instance never equals an S57Surface, even with the same
    // points and attributes.
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    S57Surface that = ( S57Surface ) o;

    return attributes.equals( that.attributes );

  }

  @Override
  public int hashCode() {
    // Combines the shape hash with the attribute hash, matching the two checks in equals.
    int result = super.hashCode();
    result = 31 * result + attributes.hashCode();
    return result;
  }

  @Override
  public String toString() {
    if ( getGeometry() instanceof S57Object ) {
      return ( ( S57Object ) getGeometry() ).getObjectClass().getAcronym();
    } else {
      return "S-57 point: " + getGeometry().toString();
    }
  }

  @Override
  public Object clone() {
    S57Surface clone = ( S57Surface ) super.clone();

    // Gives the clone its own attribute table object instead of sharing the original's reference.
    clone.attributes = ( AttributeTable ) attributes.clone();

    return clone;
  }

  Vertex[] getParts() {
    return getPointList().getParts();
  }

  /**
   * Moves the points in place through the composite list.
   */
  void transform( PointTransformation aTransformation ) {
    ( ( CompositePointList ) get2DEditablePointList() ).applyToPoints( aTransformation );
  }

  private CompositePointList getPointList() {
    return ( CompositePointList ) super.get2DEditablePointList();
  }

  private byte[] getPointBytes() {
    return getPointList().getPointBytes();
  }

}
