package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInvalidateable;

import java.io.Serializable;

/**
 * Line object that keeps the set of edges as a 2D point list.
 */
public class TLcdS57Line extends TLcdXYPolyline implements ILcdDataObject, ILcdS57Object, ILcdS57Depth, ILcdFeatured, ILcdInvalidateable, Serializable {

  static final long serialVersionUID = 3000876157544379381L;

  private TLcdS57FeatureObject featureObject;
  private float minimumAdjacentDepth;
  private float maximumDepth;

  public TLcdS57Line( ILcd2DEditablePointList aPointList ) {
    super( aPointList );
    // This constructor keeps an ordinary point list, so the edge accessors, which cast it to
    // EdgePointList, throw ClassCastException for such lines.
    featureObject = new TLcdS57FeatureObject();
  }

  public TLcdS57Line( TLcdS57FeatureObject aFeatureObject, TLcdS57Edge[] aEdges, int[] aEdgeOrientations,
                      int[] aEdgeUsages, int aEdgeMasks[] ) {
    this.featureObject = aFeatureObject;
    // pack orientation, usage and mask of each edge into one byte
    byte[] edgeData = new byte[aEdgeOrientations.length];
    // All three arrays are indexed alike and must be at least as long as the orientations array.
    for ( int i = 0; i < aEdgeOrientations.length; i++ ) {
      EdgeDataCodec.encodeOrientation( edgeData, i, aEdgeOrientations[i] );
      EdgeDataCodec.encodeUsage( edgeData, i, aEdgeUsages[i] );
      EdgeDataCodec.encodeMask( edgeData, i, aEdgeMasks[i] );
    }

    set2DEditablePointList( new EdgePointList( aEdges, edgeData ) );
  }

  TLcdS57Line( TLcdS57FeatureObject aFeatureObject, TLcdS57Edge[] aEdges, byte[] aEdgeData ) {
    this.featureObject = aFeatureObject;
    set2DEditablePointList( new EdgePointList( aEdges, aEdgeData ) );
  }

  /**
   * Returns the number of edges.
   *
   * @return the number of edges.
   */
  public int getEdgeCount() {
    return getEdgeList().getEdgeCount();
  }

  /**
   * Returns the edge at the specified index.
   *
   * @param aIndex index in this line.
   * @return the edge at the specified index.
   */
  public TLcdS57Edge getEdge( int aIndex ) {
    return getEdgeList().getEdge( aIndex );
  }

  /**
   * Returns the orientation of the edge at the specified index.
   *
   * @param aIndex index in this edge.
   * @return the orientation of the edge at the specified index.
   */
  public int getEdgeOrientation( int aIndex ) {
    return EdgeDataCodec.decodeOrientation( getEdgeData(), aIndex );
  }

  /**
   * Returns the usageIndicator of the edge at the specified index.
   *
   * @param aIndex index in this edge.
   * @return the usageIndicator of the edge at the specified index.
   */
  public int getEdgeUsage( int aIndex ) {
    return EdgeDataCodec.decodeUsage( getEdgeData(), aIndex );
  }

  /**
   * Returns the masking indicator of the edge at the specified index.
   *
   * @param aIndex index in this edge.
   * @return the masking indicator of the edge at the specified index.
   */
  public int getEdgeMask( int aIndex ) {
    return EdgeDataCodec.decodeMask( getEdgeData(), aIndex );
  }

  /**
   * Sets the minimum adjacent depth.
   *
   * @param aMinimumAdjacentDepth the minimum adjacent depth.
   */
  public void setMinimumAdjacentDepth( float aMinimumAdjacentDepth ) {
    this.minimumAdjacentDepth = aMinimumAdjacentDepth;
  }

  /**
   * Returns the minimum adjacent depth.
   *
   * @return the minimum adjacent depth.
   */
  public float getMinimumAdjacentDepth() {
    return minimumAdjacentDepth;
  }

  /**
   * Sets the minimum depth.
   * This is the same value as the minimum adjacent depth.
   *
   * @param aMinimumDepth the minimum depth.
   * @see TLcdS57Line#setMinimumAdjacentDepth(float)
   */
  public void setMinimumDepth( float aMinimumDepth ) {
    // Shares its field with the minimum adjacent depth, so the two setters overwrite each other.
    this.minimumAdjacentDepth = aMinimumDepth;
  }

  /**
   * Returns the minimum depth.
   *
   * @return the minimum depth.
   * @see TLcdS57Line#getMinimumAdjacentDepth()
   */
  public float getMinimumDepth() {
    return minimumAdjacentDepth;
  }

  /**
   * Sets the maximum depth.
   *
   * @param aMaximumDepth the maximum depth.
   */
  public void setMaximumDepth( float aMaximumDepth ) {
    this.maximumDepth = aMaximumDepth;
  }

  /**
   * Returns the maximum depth.
   *
   * @return the maximum depth.
   */
  public float getMaximumDepth() {
    return maximumDepth;
  }

  public void invalidateObject() {
    invalidateBounds();
    clearCache();
  }

  /**
   * Indicates that this object has changed and that this instance must reset
   * its buffered runtime elements. Also clears the cache of every edge.
   */
  @Override
  public void clearCache() {
    super.clearCache();
    // Edges cache their own data, so clearing only this polyline would leave stale edge state.
    if ( get2DEditablePointList() instanceof EdgePointList ) {
      for ( int i = 0; i < getEdgeCount(); i++ ) {
        getEdge( i ).clearCache();
      }
    }
  }

  /**
   * Bounds are the union of the non-empty edges' bounds; if every edge is empty, fBounds stays as
   * it was.
   */
  protected void calculateBounds() {
    TLcdS57Edge[] edges = getEdges();
    for ( TLcdS57Edge edge : edges ) {
      if ( edge.getPointCount() > 0 ) {
        if ( fBounds == null ) {
          fBounds = edge.getBounds().cloneAs2DEditableBounds();
        } else {
          fBounds.setTo2DUnion( edge.getBounds() );
        }
      }
    }
  }

  public boolean contains2D( double aX, double aY ) {
    boolean contains = false;
    if ( getPointCount() > 0 ) {
      // A single-point line contains only its exact point.
      contains = getPoint( 0 ).getX() == aX && getPoint( 0 ).getY() == aY;
      double prev_x = getPoint( 0 ).getX();
      double prev_y = getPoint( 0 ).getY();
      for ( int i = 0; i < getEdgeCount(); i++ ) {
        TLcdS57Edge edge = getEdge( i );
        ILcdPointList2 list = (ILcdPointList2) edge.get2DEditablePointList();
        int point_count = list.getPointCount();
        // Reversed edges are walked from last point to first, so segments join consecutive points
        // in line order, including the joins between edges.
        if ( getEdgeList().isForward( i ) ) {
          for ( int j = 0; j < point_count; j++ ) {
            double cur_x = list.getX( j );
            double cur_y = list.getY( j );
            contains = TLcdCartesian.contains2D( prev_x, prev_y, cur_x, cur_y, aX, aY );
            if ( contains ) {
              return true;
            }
            prev_x = cur_x;
            prev_y = cur_y;
          }
        } else {
          for ( int j = point_count - 1; j >= 0; j-- ) {
            double cur_x = list.getX( j );
            double cur_y = list.getY( j );
            contains = TLcdCartesian.contains2D( prev_x, prev_y, cur_x, cur_y, aX, aY );
            if ( contains ) {
              return true;
            }
            prev_x = cur_x;
            prev_y = cur_y;
          }
        }
      }
    }
    return contains;
  }

  @Override
  public void setIdentifier( ILcdS57Identifier aIdentifier ) {
    featureObject.setIdentifier( aIdentifier );
  }

  @Override
  public void setGroup( int aGroup ) {
    featureObject.setGroup( aGroup );
  }

  @Override
  public void setRelationships( ILcdS57Relationship[] aRelationships ) {
    featureObject.setRelationships( aRelationships );
  }

  @Override
  public ILcdS57Identifier getIdentifier() {
    return featureObject.getIdentifier();
  }

  @Override
  public int getGroup() {
    return featureObject.getGroup();
  }

  @Override
  public int getShape() {
    // Fixed shape code for lines, used in place of a value from the feature object.
    return 1;
  }

  @Override
  public int getRelationshipCount() {
    return featureObject.getRelationshipCount();
  }

  @Override
  public ILcdS57Relationship getRelationship( int aIndex ) {
    return featureObject.getRelationship( aIndex );
  }

  //Implementation of ILcdDataObject interface

  @Override
  public TLcdDataType getDataType() {
    return featureObject.getDataType();
  }

  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    return featureObject.getValue( aProperty );
  }

  public Object getValue( String aPropertyName ) {
    return featureObject.getValue( aPropertyName );
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    featureObject.setValue( aProperty, aValue );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    featureObject.setValue( aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return featureObject.hasValue( aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return featureObject.hasValue( aPropertyName );
  }

  //Implementation of ILcdFeatured interface

  @Override
  public boolean canSetFeature( int aIndex ) {
    return featureObject.canSetFeature( aIndex );
  }

  @Override
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    return featureObject.getFeature( aIndex );
  }

  @Override
  public int getFeatureCount() {
    return featureObject.getFeatureCount();
  }

  @Override
  public void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    featureObject.setFeature( aIndex, aFeature );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }
    TLcdS57Line that = (TLcdS57Line) o;
    // Equality also requires equal polyline geometry through super.equals.
    return featureObject.equals( that.featureObject );

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + featureObject.hashCode();
    return result;
  }

  @Override
  public String toString() {
    if ( getIdentifier() instanceof TLcdS57Identifier ) {
      return ( (TLcdS57Identifier) getIdentifier() ).getObjectClassDescriptor().getAcronym();
    }
    // The prefix text says point even though this is a line.
    return "S-57 point: " + getIdentifier().toString();
  }

  @Override
  public Object clone() {
    TLcdS57Line clone = (TLcdS57Line) super.clone();
    // The feature object is cloned so the copies do not share identifier or relationships.
    clone.featureObject = (TLcdS57FeatureObject) featureObject.clone();
    return clone;
  }

  TLcdS57Edge[] getEdges() {
    return getEdgeList().getEdges();
  }

  void applyToEdges( ILcdFunction aFunction ) {
    ( (EdgePointList) get2DEditablePointList() ).forEachPoint( aFunction );
  }

  private EdgePointList getEdgeList() {
    return (EdgePointList) super.get2DEditablePointList();
  }

  private byte[] getEdgeData() {
    return getEdgeList().getEdgeData();
  }
}
