/*
 * Paints an ILcdCurve in a GXY view, filling it when it is a ring and the mode asks for fill, and
 * outlining it when the mode asks for outline. Painting, bounds and hit testing each ask the
 * nested support object for the edited paths of the stored curve; the support discretizes the
 * curve through the context's pen into one of the painter's reusable AWT paths. The painter mode
 * (0 outline, 1 fill, 2 both) and a selection bit in the render mode decide what is drawn.
 * setObject must come before the methods that read the stored curve. Cloning rebuilds the paths
 * and rebinds a cloned support to the new painter.
 */
package com.luciad.view.gxy;

import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * <p>ILcdGXYPainter class for drawing curves model object.</p>
 */
class CurvePainter extends ALcdGXYAreaPainter implements ILcdGXYPathPainter {
    /**
     * Used by the support class to report a pen that cannot discretize curves.
     */
    private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( CurvePainter.class );

    /**
     * Set only through setObject; it stays null until then, and paint, bounds, hit testing and
     * snapping all read it.
     */
    private ILcdCurve curve;
    /**
     * Bound to this painter at construction; clone replaces it with a copy bound to the clone.
     */
    private CurvePainterSupport support = new CurvePainterSupport( this );

    // Path used for painting and hit testing.
    private transient ILcdAWTPath primaryPath;
    // Secondary path passed along when retrieving the edited paths.
    private transient ILcdAWTPath secondaryPath;
    // Path without coordinate clipping, used to compute the bounds.
    private transient ILcdAWTPath boundsPath;

    /**
     * Constructs a new curve painter
     */
    public CurvePainter() {
        // The paths must exist before any paint, bounds or hit-test call, since those pass them to
        // the support.
        initPaths();
        support.setSlidingCache( true );
    }

    @Override
    public void setObject( Object aObject ) {
        // A non-curve object fails here with a ClassCastException, while null is stored as is.
        curve = (ILcdCurve) aObject;
    }

    @Override
    public Object getObject() {
        return curve;
    }

    @Override
    public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
        // Filled by retrieveEditedPaths; paint draws and fills paths[0] only.
        ILcdAWTPath[] paths = new ILcdAWTPath[2];
        // The returned edited object, not the stored curve, drives the style setup and the ring
        // checks below.
        Object editedObject = support.retrieveEditedPaths( curve, aGraphics, aMode, aGXYContext, null, primaryPath, secondaryPath, paths );

        // Apply the fill style.
        if ( editedObject instanceof ILcdRing && isFilledMode( aMode ) ) {
            // Apply the fill style.
            getFillStyle().setupGraphics( aGraphics, editedObject, aMode, aGXYContext );
            // Fill the area using the complete path.
            paths[0].fillPolygon( aGraphics );
        }

        // Apply the line style.
        if ( isOutlinedMode( aMode ) ) {
            // Apply the line style.
            getLineStyle().setupGraphics( aGraphics, editedObject, aMode, aGXYContext );
            // Rings are closed with drawPolygon, while open curves stay a polyline so no closing
            // segment is drawn.
            if ( editedObject instanceof ILcdRing ) {
                paths[0].drawPolygon( aGraphics );
            } else {
                paths[0].drawPolyline( aGraphics );
            }
        }

    }

    @Override
    public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
        ILcdAWTPath paths[] = new ILcdAWTPath[2];
        // boundsPath is used instead of primaryPath so the bounds come from a path without
        // coordinate clipping.
        support.retrieveEditedPaths( curve, aGraphics, aMode, aGXYContext, null, boundsPath, secondaryPath, paths );

        // The AWT rectangle is copied field by field, so a Rectangle at x 10, y 20, width 30,
        // height 5 moves the bounds to (10, 20) with width 30 and height 5.
        Rectangle boundsSFCT = new Rectangle();
        paths[0].calculateAWTBoundsSFCT( boundsSFCT );
        aBoundsSFCT.move2D( boundsSFCT.x, boundsSFCT.y );
        aBoundsSFCT.setWidth( boundsSFCT.width );
        aBoundsSFCT.setHeight( boundsSFCT.height );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
        ILcdAWTPath[] paths = new ILcdAWTPath[2];
        support.retrieveEditedPaths( curve, aGraphics, aMode, aGXYContext, null, primaryPath, secondaryPath, paths );

        // Without bit 1 in the render mode nothing counts as touched; the same bit gates fill and
        // outline in paint.
        if ( ( aMode & 1 ) != 0 ) {
            // The area test runs first and short-circuits, so the polyline test only runs when the
            // area is not hit.
            return isAreaTouched( aGXYContext, paths[1] ) ||
                   isLineTouched( aGXYContext, paths[0] );
        }
        return false;

    }

    /**
     * Returns whether the line is touched, taking into account the current painter mode.
     *
     * @param aGXYContext the context.
     * @param aPath       the path.
     * @return whether the line of the border is touched.
     */
    private boolean isLineTouched( ILcdGXYContext aGXYContext, ILcdAWTPath aPath ) {
        // Uses getMode rather than resolveMode, so the selection mode does not affect hit testing;
        // modes 0 and 2 test the outline.
        if ( getMode() == 0 || getMode() == 2 ) {
            // The pixel tolerance is derived from the pen's hot point size.
            int sensitivity = TLinGXYPainterUtil.getSensitivity( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() );
            return aPath.isPolylineTouched( aGXYContext.getX(), aGXYContext.getY(), sensitivity );
        }
        return false;
    }

    /**
     * Returns whether the area is touched, taking into account the current painter mode.
     *
     * @param aGXYContext the context.
     * @param aPaths      the paths.
     * @return whether the area of the shape is touched.
     */
    private boolean isAreaTouched( ILcdGXYContext aGXYContext, ILcdAWTPath aPaths ) {
        // Checks the stored curve rather than the edited object, and only modes 1 and 2 test the
        // interior.
        if ( curve instanceof ILcdRing && ( getMode() == 1 || getMode() == 2 ) ) {
            return aPaths.polygonContains( aGXYContext.getX(), aGXYContext.getY() );
        }
        return false;
    }

    @Override
    public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
        // Parameter 0.5 asks the curve for the point halfway along its parameter range.
        TLcdXYZPoint pointSFCT = new TLcdXYZPoint();
        // Get the centre of the curve as anchor point.
        curve.computePointSFCT( 0.5, pointSFCT );
        // Convert to view SFCT AWT.
        try {
            // The same point object serves as input and output for the model-to-world step.
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT( pointSFCT, pointSFCT );
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT( pointSFCT, aPointSFCT );
        } catch ( TLcdOutOfBoundsException e ) {
            // An out-of-bounds transformation is reported as TLcdNoBoundsException, the only
            // checked exception this method declares.
            throw new TLcdNoBoundsException( "Anchor point out of bounds", e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
        // The start point is tested first, so when both end points lie within the tolerance the
        // start point is returned.
        int sensitivity = TLinGXYPainterUtil.getSensitivity( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() );
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        if ( pen.isTouched( curve.getStartPoint(), aGXYContext.getX(), aGXYContext.getY(), sensitivity, aGXYContext.getModelXYWorldTransformation(),
                            aGXYContext.getGXYViewXYWorldTransformation() ) ) {
            return curve.getStartPoint();
        } else if ( pen.isTouched( curve.getEndPoint(), aGXYContext.getX(), aGXYContext.getY(), sensitivity, aGXYContext.getModelXYWorldTransformation(),
                                   aGXYContext.getGXYViewXYWorldTransformation() ) ) {
            return curve.getEndPoint();
        }
        // Null means neither end point is near the cursor, so nothing is offered for snapping.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
        // Null lets the caller choose its own cursor.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        return "Curve painter";
    }

    public void setPaintCache( boolean aPaintCache ) {
        support.setPaintCache( aPaintCache );
    }

    public boolean getPaintCache() {
        return support.getPaintCache();
    }

    @Override
    public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
        // The support's outcome is not checked; the caller is told true in every case.
        support.appendAWTPath( getObject(), aGXYContext, aRenderMode, true, false, aAWTPathSFCT );
        return true;
    }

    @Override
    public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
        support.appendGeneralPath( getObject(), aGXYContext, aRenderMode, aGeneralPathSFCT, true );
        return true;
    }

    @Override
    public Object clone() {
        // super.clone copies fields shallowly, so without the steps below the clone would share
        // paths and support with this painter.
        CurvePainter clone = (CurvePainter) super.clone();
        clone.initPaths();
        clone.support = (CurvePainterSupport) support.clone();
        // Rebinding makes the cloned support fire events from, and report to, the clone instead of
        // the original.
        clone.support.setPainter( clone );

        return clone;
    }

    /**
     * Initializes the paths.
     */
    private void initPaths() {
        primaryPath = new TLcdAWTPath( 50 );
        secondaryPath = new TLcdAWTPath( 50 );
        // The bounds path gets the full int range, which keeps coordinates from being clipped when
        // the bounds are computed.
        boundsPath = new TLcdAWTPath( 50, 1.0d, Integer.MIN_VALUE, Integer.MAX_VALUE );
    }

    int resolveMode( int aRenderingMode ) {
        // Selected objects use the selection mode.
        if ( ( aRenderingMode & 0x20 ) != 0 ) {
            return getSelectionMode();
        }
        return getMode();
    }

    /**
     * Example: render mode 0x01 with painter mode 1 gives false, while 0x21 with selection mode 2
     * gives true.
     */
    boolean isOutlinedMode( int aMode ) {
        if ( ( aMode & 1 ) == 0 ) {
            return false;
        }
        int mode = resolveMode( aMode );
        return mode == 2 ||
               mode == 0;
    }

    /**
     * Example: render mode 0x01 with painter mode 0 gives false, while painter mode 1 or 2 gives
     * true.
     */
    boolean isFilledMode( int aMode ) {
        if ( ( aMode & 1 ) == 0 ) {
            return false;
        }
        int mode = resolveMode( aMode );
        return mode == 2 ||
               mode == 1;
    }

    /**
     * Adapts the generic path support to curves: nothing is editable, discretization goes through
     * the pen, and property events are forwarded to the owning painter.
     */
    private static class CurvePainterSupport extends ALinGXYPathPainterSupport {

        /**
         * Kept in step with the event source by setPainter so a cloned support points at its own
         * painter.
         */
        private CurvePainter owner;

        public CurvePainterSupport( CurvePainter aPainter ) {
            super( aPainter );
            owner = aPainter;
        }

        /**
         * Returning false keeps every object out of editing, so edit below is never expected to
         * change anything.
         */
        @Override
        protected boolean isEditable( Object aObject ) {
            return false;
        }

        @Override
        protected int edit( Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
            // Reports 0 without touching the object, since curves are not editable here.
            return 0;
        }

        @Override
        protected boolean calculateAWTPath( Object aObject,
                                            ILcdGXYContext aGXYContext,
                                            int aRenderMode,
                                            ILcdAWTPath aAWTPathSFCT,
                                            boolean aIsSubPath ) {
            // Only an ALcdGXYPen can append a curve; any other pen is logged and the path is
            // reported as not computed.
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            if ( pen instanceof ALcdGXYPen ) {
                ( (ALcdGXYPen) pen ).appendCurve( (ILcdCurve) aObject, true, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aAWTPathSFCT );
                return true;
            } else {
                logger.warn( "ALcdGXYPen needed to discretize an ILcdCurve, but got " + pen );
                return false;
            }
        }

        @Override
        protected boolean calculateGeneralPath( Object aObject,
                                                ILcdGXYContext aGXYContext,
                                                int aRenderMode,
                                                ILcdGeneralPath aGeneralPathSFCT,
                                                boolean aIsSubPath ) {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            if ( pen instanceof ALcdGXYPen ) {
                ( (ALcdGXYPen) pen ).appendCurve( (ILcdCurve) aObject, true, aGXYContext.getModelXYWorldTransformation(), aGeneralPathSFCT );
                return true;
            } else {
                logger.warn( "ALcdGXYPen needed to discretize an ILcdCurve, but got " + pen );
                return false;
            }
        }

        @Override
        protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
            // Forwarding makes listeners registered on the painter receive events raised by the
            // support.
            owner.firePropertyChangeEvent( aPropertyChangeEvent );
        }

        public void setPainter( CurvePainter aPainter ) {
            owner = aPainter;
            // Both the owner and the event source must change together, or events would still
            // carry the old painter.
            setEventSource( aPainter );
        }
    }

}
