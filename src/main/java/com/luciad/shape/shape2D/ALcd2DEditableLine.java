package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * Base class for a two-dimensional editable line that stores x and y coordinates internally in
 * instances of <code>ILcd2DEditablePoint</code>.
 */
public abstract class ALcd2DEditableLine extends ALcd2DEditableShape implements ILcd2DEditablePolyline, ILcdCache {

    protected ILcd2DEditablePoint fPoint1;
    protected ILcd2DEditablePoint fPoint2;
    /**
     * The bounds of this line. Will always contain all points on this line
     */
    protected ILcdBounds fBounds;
    /**
     * Caching the focus point, could be <code>null</code>
     */
    protected ILcd2DEditablePoint fFocusPoint;

    // ILcdCache
    private transient TLcdCache cache;


    /**
     * Creates a line between the two given points.
     *
     * @param aPoint1 the one point of the line.
     * @param aPoint2 the other point of the line
     */
    public ALcd2DEditableLine( ILcd2DEditablePoint aPoint1, ILcd2DEditablePoint aPoint2 ) {
        fPoint1 = aPoint1;
        fPoint2 = aPoint2;
    }

    public final int getPointCount() {
        return 2;
    }

    public final ILcdPoint getPoint( int aIndex ) {
        // Any index other than 0 selects the second point; no range check is done.
        return (aIndex == 0 ? fPoint1 : fPoint2);
    }

    public void move2DPoint( int aIndex, double aX, double aY ) {
        ILcd2DEditablePoint point = (aIndex == 0 ? fPoint1 : fPoint2);
        point.move2D( aX, aY );

        // The cached bounds and focus point depend on both endpoints and must be dropped after
        // every change.
        invalidateBounds();
        clearCache();
    }

    public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
        ILcd2DEditablePoint point = (aIndex == 0 ? fPoint1 : fPoint2);
        point.translate2D( aDeltaX, aDeltaY );

        invalidateBounds();
        clearCache();
    }

    /**
     * A line always has exactly two points, so inserting is silently ignored.
     */
    public void insert2DPoint( int aIndex, double aX, double aY ) {
        // not supported
    }

    public void removePointAt( int aIndex ) {
        // not supported
    }

    /**
     * To be called when <code>fPoint1</code> or <code>fPoint2</code> change.
     */
    protected synchronized void invalidateBounds() {
        fBounds = null;
        fFocusPoint = null;
    }

    /**
     * Recalculates the bounds of this line from the coordinates of <code>fPoint1</code> and <code>fPoint2</code>
     */
    protected abstract void calculateBounds();

    public synchronized ILcdBounds getBounds() {
        if( fBounds == null ) {
            calculateBounds();
        }
        return fBounds;
    }

    /**
     * Recalculates the focus point of this line as the midpoint of <code>fPoint1</code> and <code>fPoint2</code>
     */
    protected void calculateFocusPoint() {
        // Cloning the first point gives the focus point the same concrete point type before it is
        // moved to the midpoint.
        fFocusPoint = fPoint1.cloneAs2DEditablePoint();
        fFocusPoint.move2D( (fPoint1.getX() + fPoint2.getX()) / 2, (fPoint1.getY() + fPoint2.getY()) / 2 );
    }

    public synchronized ILcdPoint getFocusPoint() {
        if( fFocusPoint == null ) {
            calculateFocusPoint();
        }
        return fFocusPoint;
    }

    public void setFocusPoint( ILcd2DEditablePoint aFocusPoint ) {
        fFocusPoint = aFocusPoint;
    }

    public boolean contains2D( double aX, double aY ) {
        return TLcdCartesian.contains2D( fPoint1.getX(), fPoint1.getY(), fPoint2.getX(), fPoint2.getY(), aX, aY );
    }

    public void translate2D( double aDeltaX, double aDeltaY ) {
        fPoint1.translate2D( aDeltaX, aDeltaY );
        fPoint2.translate2D( aDeltaX, aDeltaY );
        // The cached focus point is shifted too, but invalidateBounds below discards it anyway.
        if( fFocusPoint != null ) {
            fFocusPoint.translate2D( aDeltaX, aDeltaY );
        }

        invalidateBounds();
        clearCache();
    }

    public void move2D( double aX, double aY ) {
        // Shifting by the offset from the midpoint places the line's midpoint on (aX, aY).
        double dx = aX - getFocusPoint().getX();
        double dy = aY - getFocusPoint().getY();

        translate2D( dx, dy );

        invalidateBounds();
        clearCache();
    }

    public void insertIntoCache( Object aKey, Object aObject ) {
        if( cache == null ) {
            cache = new TLcdCache();
        }
        cache.insertIntoCache( aKey, aObject );
    }

    public Object getCachedObject( Object aKey ) {
        return cache == null ? null : cache.getCachedObject( aKey );
    }

    public Object removeCachedObject( Object aKey ) {
        Object value = null;
        if( cache != null ) {
            value = cache.removeCachedObject( aKey );
            // An empty cache is released so that it takes no memory until something is inserted
            // again.
            if( cache.size() == 0 ) {
                cache = null;
            }
        }
        return value;
    }

    public void clearCache() {
        cache = null;
    }

    // Overrides of Object

    public Object clone() {
        ALcd2DEditableLine polyline = (ALcd2DEditableLine) super.clone();

        // Cached state is reset in the clone so it recomputes from its own points rather than
        // sharing them with the original.
        polyline.fBounds = null;
        polyline.fFocusPoint = null;
        polyline.cache = null;

        return polyline;
    }

    public boolean equals( Object aObject ) {
        if( this == aObject ) {
            return true;
        }
        if( !super.equals( aObject ) ) {
            return false;
        }
        // This cast relies on super.equals having already checked the argument's type.
        ILcd2DEditablePolyline other = (ILcd2DEditablePolyline) aObject;

        return getPoint( 0 ).equals( other.getPoint( 0 ) ) &&
               getPoint( 1 ).equals( other.getPoint( 1 ) );
    }

    public int hashCode() {
        return super.hashCode() ^
               getPoint( 0 ).hashCode() ^
               getPoint( 1 ).hashCode();
    }

    public String toString() {
        return getClass().getName() + "(" + getPoint( 0 ) + ", " + getPoint( 1 ) + ")";
    }

}
