package com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6AShape;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;

/**
 * This buffer implementation delegates all the buffer related methods to an underlying {@link ILin2DEditableBuffer}. This delegation object is created from
 * the given object in one of the following ways:
 * <ul>
 * <li>ILcdMS2525bShape (if its point list is a {@link ILcd2DEditablePointList})</li>
 * <li>ILcdAPP6AShape (if its point list is a {@link ILcd2DEditablePointList})</li>
 * <li>ILcdGeoBuffer (if its {@link ILcdGeoBuffer#getBaseShape() base shape} is a {@link ILcd2DEditablePointList})</li>
 * <li>TLcdLonLatBuffer</li>
 * </ul>
 * The width is read from and written to the given object, and {@link #invalidateObject()} is forwarded to it if it is invalidateable.
 */
public class TLinMilitarySymbologyBuffer implements ILin2DEditableBuffer, ILcdInvalidateable
{
  /**
   * The wrapped object; width is read from and written to it, and it receives all invalidation.
   */
  private Object shape;
  /**
   * Delegate geometry built over the object's point list; all point queries and edits go through
   * it.
   */
  private ILin2DEditableBuffer buffer;

  /**
   * Creates and returns a {@link TLinMilitarySymbologyBuffer} instance that is based on the given object, or <code>null</code> if this is not possible.
   *
   * @param aObject     an object, from which this buffer should gather its delegation object.
   * @param aEllipsoid  the ellipsoid to be associated with this buffer.
   * @return a TLinMilitarySymbologyBuffer instance, or <code>null</code> if this was not possible for the given object.
   */
  public static TLinMilitarySymbologyBuffer create( Object aObject, ILcdEllipsoid aEllipsoid )
  {
    // Order matters: a TLcdLonLatBuffer is tested before the generic ILcdGeoBuffer case so it is
    // used directly as the axis point list. Anything matching no case yields null.
    if ( aObject instanceof ILcdMS2525bShape && ( (ILcdMS2525bShape) aObject ).getPointList() instanceof ILcd2DEditablePointList )
      return new TLinMilitarySymbologyBuffer( aObject, (ILcd2DEditablePointList) ( (ILcdMS2525bShape) aObject ).getPointList(), aEllipsoid );
    else if ( aObject instanceof ILcdAPP6AShape && ( (ILcdAPP6AShape) aObject ).getPointList() instanceof ILcd2DEditablePointList )
      return new TLinMilitarySymbologyBuffer( aObject, (ILcd2DEditablePointList) ( (ILcdAPP6AShape) aObject ).getPointList(), aEllipsoid );
    else if ( aObject instanceof TLcdLonLatBuffer )
      return new TLinMilitarySymbologyBuffer( aObject, (TLcdLonLatBuffer) aObject, aEllipsoid );
    else if ( aObject instanceof ILcdGeoBuffer && ( (ILcdGeoBuffer) aObject ).getBaseShape() instanceof ILcd2DEditablePointList )
      return new TLinMilitarySymbologyBuffer( aObject, (ILcd2DEditablePointList) ( (ILcdGeoBuffer) aObject ).getBaseShape(), aEllipsoid );
    return null;
  }

  /**
   * Creates and returns a {@link TLinMilitarySymbologyBuffer} instance that is based on the given object, or <code>null</code> if this is not possible.
   *
   * @param aObject     an object, which this buffer should be associated with.
   * @param aPointList  the geometry to be used by the created buffer.
   * @param aEllipsoid  the ellipsoid to be associated with this buffer.
   * @return a TLinMilitarySymbologyBuffer instance, or <code>null</code> if this was not possible for the given object.
   */
  public static TLinMilitarySymbologyBuffer create( Object aObject, ILcd2DEditablePointList aPointList, ILcdEllipsoid aEllipsoid )
  {
    // The same type checks as the other factory decide whether a buffer can be built, but the
    // given point list is used instead of the object's own.
    if ( aObject instanceof ILcdMS2525bShape && ( (ILcdMS2525bShape) aObject ).getPointList() instanceof ILcd2DEditablePointList )
      return new TLinMilitarySymbologyBuffer( aObject, aPointList, aEllipsoid );
    else if ( aObject instanceof ILcdAPP6AShape && ( (ILcdAPP6AShape) aObject ).getPointList() instanceof ILcd2DEditablePointList )
      return new TLinMilitarySymbologyBuffer( aObject, aPointList, aEllipsoid );
    else if ( aObject instanceof TLcdLonLatBuffer )
      return new TLinMilitarySymbologyBuffer( aObject, aPointList, aEllipsoid );
    else if ( aObject instanceof ILcdGeoBuffer && ( (ILcdGeoBuffer) aObject ).getBaseShape() instanceof ILcd2DEditablePointList )
      return new TLinMilitarySymbologyBuffer( aObject, aPointList, aEllipsoid );
    return null;
  }

  private TLinMilitarySymbologyBuffer( Object aObject, ILcd2DEditablePointList aPointList, ILcdEllipsoid aEllipsoid )
  {
    shape = aObject;
    // getWidth() reads from shape, so shape must be assigned first; the width is copied here
    // and later setWidth calls copy it to this delegate again.
    buffer = new LonLatPolylineBuffer( new TLcdLonLatPolyline( aPointList, aEllipsoid ), getWidth(), aEllipsoid );
  }

  @Override
  public double getWidth()
  {
    // MS2525b and APP6A are tested before ILcdGeoBuffer; any other object falls to the last cast
    // and throws ClassCastException.
    if ( shape instanceof ILcdMS2525bShape )
      return ( (ILcdMS2525bShape) shape ).getWidth();
    else if ( shape instanceof ILcdAPP6AShape )
      return ( (ILcdAPP6AShape) shape ).getWidth();
    else if ( shape instanceof ILcdGeoBuffer )
      return ( (ILcdGeoBuffer) shape ).getWidth();
    else
      return ( (TLcdLonLatBuffer) shape ).getWidth();
  }

  @Override
  public void setWidth( double aWidth )
  {
    // Objects that are not editable are left unchanged, but invalidation still happens.
    if ( shape instanceof ILcdEditableMS2525bShape )
      ( (ILcdEditableMS2525bShape) shape).setWidth( aWidth );
    else if ( shape instanceof ILcdEditableAPP6AShape )
      ( (ILcdEditableAPP6AShape) shape).setWidth( aWidth );
    else if ( shape instanceof ILcd2DEditableGeoBuffer )
      ( (ILcd2DEditableGeoBuffer) shape ).setWidth( aWidth );
    else if ( shape instanceof TLcdLonLatBuffer )
      ( (TLcdLonLatBuffer) shape ).setWidth( aWidth );
    buffer.setWidth( getWidth() );

    // Every mutating method ends with invalidateObject so the wrapped object can drop cached state
    // after its geometry or width changes.
    invalidateObject();
  }

  @Override
  public ILcdEllipsoid getEllipsoid()
  {
    return buffer.getEllipsoid();
  }

  @Override
  public int getPointCount()
  {
    return buffer.getPointCount();
  }

  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException
  {
    return buffer.getPoint( aIndex );
  }

  @Override
  public boolean contains2D( double x, double y )
  {
    return buffer.contains2D( x, y );
  }

  @Override
  public void move2D( ILcdPoint aPoint )
  {
    buffer.move2D( aPoint );
    invalidateObject();
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ )
  {
    return buffer.contains3D( aX, aY, aZ );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint )
  {
    return buffer.contains3D( aPoint );
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint )
  {
    return buffer.contains2D( aPoint );
  }

  @Override
  public void move2D( double aX, double aY )
  {
    buffer.move2D( aX, aY );
    invalidateObject();
  }

  @Override
  public void translate2D( double aX, double aY )
  {
    buffer.translate2D( aX, aY );
    invalidateObject();
  }

  @Override
  public void move2DPoint( int aIndex, double aX, double aY )
  {
    buffer.move2DPoint( aIndex, aX, aY );
    invalidateObject();
  }

  @Override
  public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY )
  {
    buffer.translate2DPoint( aIndex, aDeltaX, aDeltaY );
    invalidateObject();
  }

  @Override
  public void insert2DPoint( int aIndex, double aX, double aY )
  {
    buffer.insert2DPoint( aIndex, aX, aY );
    invalidateObject();
  }

  @Override
  public void removePointAt( int aIndex )
  {
    buffer.removePointAt( aIndex );
    invalidateObject();
  }

  @Override
  public ILcdPoint getFocusPoint()
  {
    return buffer.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds()
  {
    return buffer.getBounds();
  }

  @Override
  public void invalidateObject()
  {
    // Objects that do not implement ILcdInvalidateable are simply not notified.
    if ( shape instanceof ILcdInvalidateable )
      ( (ILcdInvalidateable) shape ).invalidateObject();
  }

  @Override
  public Object clone()
  {
    try
    {
      TLinMilitarySymbologyBuffer clone = (TLinMilitarySymbologyBuffer) super.clone();
      // The wrapped object must implement ILcdCloneable or this cast throws ClassCastException.
      // The cloned delegate still shares nothing with the new shape beyond what its own clone
      // copies.
      clone.shape = ( (ILcdCloneable) shape ).clone();
      clone.buffer = (ILin2DEditableBuffer) buffer.clone();
      return clone;
    }
    catch ( CloneNotSupportedException e )
    {
      // Should not occur, since super.clone is on a Cloneable type; wrapped so callers need no
      // checked exception.
      throw new RuntimeException( e );
    }
  }

  @Override
  public boolean equals( Object o )
  {
    if ( this == o )
      return true;
    if ( !( o instanceof TLinMilitarySymbologyBuffer ) )
      return false;

    TLinMilitarySymbologyBuffer that = (TLinMilitarySymbologyBuffer) o;

    if ( !buffer.equals( that.buffer ) )
      return false;
    // Equality needs both the delegate geometry and the wrapped object to be equal; hashCode
    // combines the same two fields to stay consistent.
    if ( !shape.equals( that.shape ) )
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    int result = shape.hashCode();
    result = 31 * result + buffer.hashCode();
    return result;
  }

  @Override
  public String toString()
  {
    return "TLcdMilitarySymbologyBuffer{" +
           "Object=" + shape +
           ", Buffer=" + buffer +
           '}';
  }

  /**
   * Special case of TLcdLonLatBuffer that implements ILin2DEditableBuffer.
   */
  private final class LonLatPolylineBuffer extends TLcdLonLatBuffer implements ILin2DEditableBuffer
  {
    /**
     * Gives a TLcdLonLatBuffer the ILin2DEditableBuffer type so it can serve as the delegate.
     */
    private LonLatPolylineBuffer( TLcdLonLatPolyline aAxisPolyline, double aWidth, ILcdEllipsoid aEllipsoid )
    {
      super( aAxisPolyline, aWidth, aEllipsoid );
    }

    @Override
    public Object clone()
    {
      // Rebuilds from a cloned axis polyline so the clone's points can be edited without affecting
      // this buffer.
      return new LonLatPolylineBuffer( (TLcdLonLatPolyline) getAxisPolyline().clone(), getWidth(), getEllipsoid() );
    }
  }
}
