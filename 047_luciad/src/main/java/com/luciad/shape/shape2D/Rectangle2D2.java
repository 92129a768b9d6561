package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.internal.shape.shape2D.ShapeOps2D;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;

/**
 * A rectangle that stores its location and dimensions as single-precision floats.
 */
public class Rectangle2D2 extends AbstractBounds2D implements com.luciad.shape.shape2D.ILcd2DEditableBounds {

    static final long serialVersionUID = -858330422065439628L;

    /** Smallest x-value of this rectangle. */
    private float minX;

    /** Smallest y-value of this rectangle. */
    private float minY;

    /** Width of this rectangle. */
    private float width;

    /** Height of this rectangle. */
    private float height;


    /**
     * Creates a default rectangle with width and height 0 and and upper-left corner at (0, 0).
     */
    public Rectangle2D2() {
        // The delegated constructor marks the rectangle as defined through setWidth. Only after it
        // finishes can the default state be switched back to undefined.
        this( 0f, 0f, 0f, 0f );
        // We cannot call setDefined( false ) before object is initialised
        setDefined( false );
    }

    /**
     * Creates a copy of the specified rectangle.
     * <p/>
     * This constructor will normalize the dimension of the given rectangle, if necessary.
     * As a result, a subsequent invocation of {@link #getWidth} and {@link #getHeight} may return a different value
     * than a previous invocation of {@link #getWidth} and {@link #getHeight} on the provided source rectangle.
     *
     * @param source the rectangle shape to be copied.
     */
    public Rectangle2D2( ILcdBounds source ) {
        this( source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight() );
        // Copying the defined flag matters, because the delegated constructor always leaves it set
        // to true.
        setDefined( source.isDefined() );
    }

    /**
     * Creates a 2D rectangle with the given upper-left corner and the given width and height.
     * <p/>
     * This constructor will normalize the dimension of the rectangle, if necessary.
     * As a result, a subsequent invocation of {@link #getWidth} and {@link #getHeight} may return a different value
     * than the given {@code aWidth} and {@code aHeight}.
     *
     * @param aUpperLeftCorner the upper-left corner in the rectangle.
     * @param aWidth     the width of the rectangle.
     * @param aHeight    the height of the rectangle.
     */
    public Rectangle2D2( ILcdPoint aUpperLeftCorner, double aWidth, double aHeight ) {
        this( aUpperLeftCorner.getX(), aUpperLeftCorner.getY(), aWidth, aHeight );
    }

    /**
     * Creates a rectangle with width and height 0 and and upper-left corner at (x, y).
     *
     * @param aUpperLeftCorner The new rectangle's upper-left corner.
     */
    public Rectangle2D2( ILcdPoint aUpperLeftCorner ) {
        this( aUpperLeftCorner, 0, 0 );
    }

    public Rectangle2D2( double x, double y, double aWidth, double aHeight ) {
        // Values are narrowed to float, so coordinates lose precision beyond about 7 significant
        // digits.
        this( (float) x, (float) y, (float) aWidth, (float) aHeight );
    }

    /**
     * Creates a 2D rectangle with the given upper-left corner and the given width and height.
     * <p/>
     * This constructor will normalize the dimension of the rectangle, if necessary.
     * As a result, a subsequent invocation of {@link #getWidth} and {@link #getHeight} may return a different value
     * than the given {@code aWidth} and {@code aHeight}.
     *
     * @param aUpperLeftCornerX the x location of the upper-left corner
     * @param aUpperLeftCornerY the y location of the upper-left corner
     * @param aWidth            the width of the rectangle.
     * @param aHeight           the height of the rectangle.
     */
    public Rectangle2D2( float aUpperLeftCornerX, float aUpperLeftCornerY, float aWidth, float aHeight ) {
        // move2D must run before setHeight, because the height is clamped against the normalized
        // minY.
        move2D( aUpperLeftCornerX, aUpperLeftCornerY );
        setWidth( aWidth );
        setHeight( aHeight );
    }


    // --------------------
    // Shape API
    // --------------------

    /**
     * Returns a new Point2D2 with the minX and minY values of this rectangle.
     *
     * @return a new Point2D2 with the minX and minY values of this rectangle.
     *
     * @see #getMinX
     * @see #getMinY
     */
    @Override
    public final ILcdPoint getLocation() {
        // Both coordinates are already floats, so building the point loses no further precision.
        return new Point2D2( (float) minX, (float) minY );
    }

    @Override
    public double getMinX() {
        return minX;
    }

    @Override
    public double getMinY() {
        return minY;
    }

    @Override
    public double getMinZ() {
        return 0;
    }

    @Override
    public double getMaxX() {
        return minX + width;
    }

    @Override
    public double getMaxY() {
        return minY + height;
    }

    @Override
    public double getMaxZ() {
        return 0;
    }

    /**
     * Returns the width of this rectangle.
     *
     * @return the width of this rectangle.
     *
     * @see #setWidth
     */
    @Override
    public final double getWidth() {
        return ( width );
    }

    /**
     * Sets the width of this rectangle to the given value.
     *
     * @param aWidth the new width of this rectangle. Can be negative.
     * @see #getWidth
     */
    @Override
    public void setWidth( double aWidth ) {
        // A negative width moves minX left by that amount and then stores the absolute value. For
        // example, minX 10 with width -30 gives minX -20 and width 30.
        if ( aWidth < 0 ) {
            // a negative width moves minX to the left, clamped at -180
            minX = (float) ( minX + aWidth );
            aWidth = -aWidth;
            if ( minX < -180 ) {
                minX = -180;
            }
        }
        // A width above 360 spans the whole longitude range, so it is pinned to [-180, 180].
        if ( aWidth > 360 ) {
            aWidth = 360;
            minX = -180;
        }
        width = (float) ( aWidth );
        setDefined( true );
    }

    /**
     * @return the height of this rectangle.
     *
     * @see #setHeight
     */
    @Override
    public final double getHeight() {
        return ( height );
    }

    /**
     * Sets the height of this rectangle to the given value.
     *
     * @param aHeight The new height of this rectangle. Can be negative.
     * @see #getHeight
     */
    @Override
    public void setHeight( double aHeight ) {
        // A negative height moves minY down and flips the sign, with minY clamped at -90. For
        // example, minY 0 with height -100 gives minY -90 and height 100.
        if ( aHeight < 0 ) {
            // a negative height moves minY down, clamped at -90
            minY = (float) ( minY + aHeight );
            aHeight = -aHeight;
            if ( minY < -90 ) {
                minY = -90;
            }
        }
        // The top edge is capped at 90. For example, minY 80 with height 20 gives height 10.
        if ( minY + aHeight > 90 ) {
            aHeight = 90.0 - minY;
        }
        height = (float) ( aHeight );

        setDefined( true );
    }

    // --------------------
    // Rectangle API
    // --------------------

    @Override
    public void move2D( double aNewMinX, double aNewMinY ) {
        // Longitude and latitude are normalized before the float cast. The height is then reduced
        // so that the top edge stays at or below 90.
        minX = (float) com.luciad.util.CoordinateUtil.normalizeLon( aNewMinX );
        minY = (float) com.luciad.util.CoordinateUtil.normalizeLat( aNewMinY );
        // During construction, height is still 0 at this point, so this clamp has no effect here.
        // setHeight applies its own clamp afterwards.
        if ( minY + height > 90 ) {
            height = (float) ( 90 - minY );
        }
        setDefined( true );
    }

    /**
     * Tells if the given point is inside this rectangle.
     *
     * @param aMinX An x-coordinate.
     * @param aMinY A y-coordinate.
     * @return true if the given coordinate is inside this rectangle, false otherwise.
     */
    @Override
    public boolean contains2D( double aMinX, double aMinY ) {
        return ShapeOps2D.containsPoint( this, aMinX, aMinY );
    }

    @Override
    public boolean interacts2D( double aMinX, double aMinY, double aWidth, double aHeight ) {
        return ShapeOps2D.interactsRect( this, aMinX, aMinY, aWidth, aHeight );
    }

    @Override
    public boolean contains2D( double aMinX, double aMinY, double aWidth, double aHeight ) {
        return ShapeOps2D.containsRect( this, aMinX, aMinY, aWidth, aHeight );
    }

    @Override
    public void setTo2DIntersection( double aMinX, double aMinY, double aWidth, double aHeight ) {
        ShapeOps2D.intersectRect( this, aMinX, aMinY, aWidth, aHeight );
    }

    @Override
    public void setTo2DUnion( double aMinX, double aMinY, double aWidth, double aHeight ) {
        ShapeOps2D.unionRect( this, aMinX, aMinY, aWidth, aHeight );
    }

    // --------------------
    // Object API
    // --------------------

    /**
     * Returns a clone of this rectangle.
     *
     * @return a clone of this rectangle.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
        return (ILcd2DEditableBounds) clone();
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
        // The copy is built with a different bounds type, not as a clone.
        return new TLcdLonLatHeightBounds( this );
    }

}
