package selveria.cfmu.map.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * <b>TBoundsCalculator</b><br>
 * Utility class providing functions related to the calculation of bounds on a
 * collection  list of LuciadLightspeed bounded objects.
 */
public class TBoundsCalculator {
    
    /**
     * A <code>ILcdBounds</code> object that represents the entire world, from -180 to 180 degrees longitude, from -90 to 90 degrees latitude.
     */
    public static final ILcdBounds WORLD_BOUNDS = new TLcdLonLatFloatBounds( -180.0f, -90.0f, 360.0f, 180.0f );

    /**
     * Private constructor.
     */
    private TBoundsCalculator() {
    }

    /**
     * Calculates the 2D bounds of the given point list.
     */
    public static ILcdBounds calculate2DBounds( ILcdPointList aPointList ) {
        // An empty point list returns null, not an empty bounds, just like a null list.
        if ( aPointList != null ) {
            ILcd2DEditableBounds lBoundsSFCT = null;
            for ( int i = 0; i < aPointList.getPointCount(); i++ ) {
                // The running bounds starts as null and is created from the first point, then
                // grown by union.
                lBoundsSFCT = update2DBoundsSFCT( aPointList.getPoint( i ), lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 3D bounds of the given point list.
     */
    public static ILcdBounds calculate3DBounds( ILcdPointList aPointList ) {
        if ( aPointList != null ) {
            ILcd3DEditableBounds lBoundsSFCT = null;
            for ( int i = 0; i < aPointList.getPointCount(); i++ ) {
                lBoundsSFCT = update3DBoundsSFCT( aPointList.getPoint( i ), lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 2D bounds for the given array of ILcdBounded objects.
     */
    public static ILcdBounds calculate2DBounds( ILcdBounded[] aBoundedObjects ) {
        if ( aBoundedObjects != null ) {
            ILcd2DEditableBounds lBoundsSFCT = null;
            // Null entries in the array are skipped; the result is null if every entry is null or
            // the array is empty.
            for ( ILcdBounded boundedObject : aBoundedObjects ) {
                lBoundsSFCT = update2DBoundsSFCT( boundedObject, lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 3D bounds for the given array of ILcdBounded objects.
     */
    public static ILcdBounds calculate3DBounds( ILcdBounded[] aBoundedObjects ) {
        if ( aBoundedObjects != null ) {
            ILcd3DEditableBounds lBoundsSFCT = null;
            for ( ILcdBounded boundedObject : aBoundedObjects ) {
                lBoundsSFCT = update3DBoundsSFCT( boundedObject, lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 2D bounds for the given collection of <code>ILcdBounded</code> objects.
     */
    public static ILcdBounds calculate2DBounds( Collection<? extends ILcdBounded> aBoundedObjects ) {
        if ( aBoundedObjects != null ) {
            ILcd2DEditableBounds lBoundsSFCT = null;
            for ( ILcdBounded boundedObject : aBoundedObjects ) {
                lBoundsSFCT = update2DBoundsSFCT( boundedObject, lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 3D bounds for the given collection of  <code>ILcdBounded</code> objects.
     */
    public static ILcdBounds calculate3DBounds( Collection<? extends ILcdBounded> aBoundedObjects ) {
        if ( aBoundedObjects != null ) {
            ILcd3DEditableBounds lBoundsSFCT = null;
            for ( ILcdBounded boundedObject : aBoundedObjects ) {
                lBoundsSFCT = update3DBoundsSFCT( boundedObject, lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 2D bounds for the given enumeration of <code>ILcdBounded</code> objects.
     */
    public static ILcdBounds calculate2DBounds( Enumeration<? extends ILcdBounded> aBoundedObjects ) {
        if ( aBoundedObjects != null ) {
            ILcd2DEditableBounds lBoundsSFCT = null;
            // Consumes the enumeration; it cannot be reused afterwards.
            while ( aBoundedObjects.hasMoreElements() ) {
                lBoundsSFCT = update2DBoundsSFCT( aBoundedObjects.nextElement(), lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 3D bounds for the given enumeration of <code>ILcdBounded</code> objects.
     */
    public static ILcdBounds calculate3DBounds( Enumeration<? extends ILcdBounded> aBoundedObjects ) {
        if ( aBoundedObjects != null ) {
            ILcd3DEditableBounds lBoundsSFCT = null;
            while ( aBoundedObjects.hasMoreElements() ) {
                lBoundsSFCT = update3DBoundsSFCT( aBoundedObjects.nextElement(), lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 2D bounds for the given  Iterator of <code>ILcdBounded</code> objects.
     */
    public static ILcdBounds calculate2DBounds( Iterator<? extends ILcdBounded> aBoundedObjects) {
        if ( aBoundedObjects != null ) {
            ILcd2DEditableBounds lBoundsSFCT = null;
            // Consumes the iterator; it cannot be reused afterwards.
            while ( aBoundedObjects.hasNext() ) {
                lBoundsSFCT = update2DBoundsSFCT( aBoundedObjects.next(), lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Calculates the 3D bounds for the given  Iterator of <code>ILcdBounded</code> objects.
     */
    public static ILcdBounds calculate3DBounds( Iterator<? extends ILcdBounded> aBoundedObjects) {
        if ( aBoundedObjects != null ) {
            ILcd3DEditableBounds lBoundsSFCT = null;
            while ( aBoundedObjects.hasNext() ) {
                lBoundsSFCT = update3DBoundsSFCT( aBoundedObjects.next(), lBoundsSFCT );
            }
            return lBoundsSFCT;
        } else {
            return null;
        }
    }

    /**
     * Convenience method for getting a settable bounds object and calculate its 2D union with the given bounded object.
     * @return null if both aBoundedObject and aBoundsSFCT are null
     */
    public static ILcd2DEditableBounds update2DBoundsSFCT( ILcdBounded aBoundedObject, ILcd2DEditableBounds aBoundsSFCT ) {
        // A null object leaves the running bounds unchanged.
        if ( aBoundedObject != null ) {
            return update2DBoundsSFCT( aBoundedObject.getBounds(), aBoundsSFCT );
        } else {
            return aBoundsSFCT;
        }
    }

    /**
     * Convenience method for getting a settable bounds object and calculate its 3D union with the given bounded object.
     * @return null if both aBoundedObject and aBoundsSFCT are null
     */
    public static ILcd3DEditableBounds update3DBoundsSFCT( ILcdBounded aBoundedObject, ILcd3DEditableBounds aBoundsSFCT ) {
        if ( aBoundedObject != null ) {
            return update3DBoundsSFCT( aBoundedObject.getBounds(), aBoundsSFCT );
        } else {
            return aBoundsSFCT;
        }
    }

    /**
     * Convenience method for getting a settable bounds object and calculate its 2D union with the given bounds.
     * @return null if both aBounds and aBoundsSFCT are null
     */
    public static ILcd2DEditableBounds update2DBoundsSFCT( ILcdBounds aBounds, ILcd2DEditableBounds aBoundsSFCT ) {
        if ( aBounds != null ) {
            // The first bounds is cloned so the caller's object is never modified by later unions.
            if ( aBoundsSFCT == null ) {
                aBoundsSFCT = aBounds.cloneAs2DEditableBounds();
            } else {
                // Later bounds grow the running bounds in place, which is why it must be the clone
                // made above.
                aBoundsSFCT.setTo2DUnion( aBounds );
            }
        }
        return aBoundsSFCT;
    }

    /**
     * Convenience method for getting a settable bounds object and calculate its 3D union with the given bounds.
     * @return null if both aBounds and aBoundsSFCT are null
     */
    public static ILcd3DEditableBounds update3DBoundsSFCT( ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT ) {
        if ( aBounds != null ) {
            if ( aBoundsSFCT == null ) {
                // Cloned as editable 3D bounds so later unions do not alter the source bounds.
                aBoundsSFCT = aBounds.cloneAs3DEditableBounds();
            } else {
                // Grows the running bounds in place by the 3D union.
                aBoundsSFCT.setTo3DUnion( aBounds );
            }
        }
        return aBoundsSFCT;
    }

}
