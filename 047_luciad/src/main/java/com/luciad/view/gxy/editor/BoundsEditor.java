package com.luciad.view.gxy.editor;

import com.luciad.internal.util.PropertyKey;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.CornerPosition;
import com.luciad.internal.view.CornerResizer;
import com.luciad.internal.view.gxy.editor.DragMarker;
import com.luciad.internal.view.gxy.editor.InteractionType;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.paint.style.PaintLineStyle;
import com.luciad.internal.view.paint.style.StyledPainter;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.shape.shape2D.PointArray2D;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.transformation.DefaultModelXYTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.CacheClearable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.LineType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.Projection;
import com.luciad.view.map.GeodeticPen;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>Class used to paint and edit a <code>{@link Bounds}</code> object.</p>
 *
 * <p>
 * This editor:
 * <ul>
 * <li>paints the graphical representation of a Bounds object,</li>
 * <li>manipulates the object with the mouse, in particular:
 * <ul><li>move</li>
 * <li>reshape</li>
 * </ul>
 * </li>
 * <li>performs mouse hit testing,</li>
 * <li>proposes snap targets.</li>
 * </ul>
 * </p>
 * <p>
 * A Bounds is described by a location (lower left corner) and its dimension (width and height).
 * </p>
 * <p><b>Editing:</b></p>
 * <p>
 * Reshaping is done by dragging one of the corners or one of the edges of the Bounds.
 * The width and the height can be modified.<br>
 * Moving is done by clicking on any part of the object and by dragging it to the desired location.<br>
 * </p>
 * <p>
 * <b>Configurability</b>
 * <ul>
 * <li>Color and line style can be set for the graphic using the line and fill styles.</li>
 * <li>The method <code>{@link BoundsEditor#setPaintCache(boolean)}</code>:
 * if <code>true</code> allows using the cached geometry when redrawing the graphic.</li>
 * <li>The method <code>{@link BoundsEditor#setFillSelection(boolean)}</code>:
 * if <code>true</code> the interior of the Bounds is also painted during the selection.</li>
 * <li>The method <code>{@link BoundsEditor#setSnapIcon(Icon)}</code>
 * specifies an icon to show at the corner that is hit when snapping.</li>
 * </ul>
 * </p>
 * <p><b>Modes</b>
 * <ul><li>
 * setMode(BoundsEditor.OUTLINED):
 * only the outline of the Bounds object is painted.</li>
 * <li>
 * setMode(BoundsEditor.FILLED):
 * only the body of the Bounds object is painted.</li>
 * <li>
 * setMode(BoundsEditor.OUTLINED_FILLED):
 * the outline and the body of the Bounds object are painted.</li>
 * </ul>
 * </p>
 */

public class BoundsEditor extends AbstractGXYShapeEditor implements ILcdGXYPainter, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

    /**
     * Not final because setTraceOn replaces it, and that replacement is shared by every instance
     * of this class.
     */
    private static Logger sLogger = LoggerFactory.getLogger(BoundsEditor.class.getName());

    /**
     * Internal index that refer to the lower left corner of the Bounds.
     */
    public static final int CORNER_LOWER_LEFT = 0;
    /**
     * Internal index that refer to the upper left corner of the Bounds.
     */
    public static final int CORNER_UPPER_LEFT = 1;
    /**
     * Internal index that refer to the upper right corner of the Bounds.
     */
    public static final int CORNER_UPPER_RIGHT = 2;
    /**
     * Internal index that refer to the lower right corner of the Bounds.
     */
    public static final int CORNER_LOWER_RIGHT = 3;

    /**
     * These private indices have the same values as the public CORNER_* constants. hitEdge also
     * reuses them to name edges: left = UpperLeft, bottom = LowerLeft, right = LowerRight, top =
     * UpperRight.
     */
    private static final int cornerIndexLowerLeft = 0;
    private static final int cornerIndexUpperLeft = 1;
    private static final int cornerIndexUpperRight = 2;
    private static final int cornerIndexLowerRight = 3;

    /**
     * Normal mode used for the Bounds. Only the outline of the Bounds will be painted.
     */
    public static final int OUTLINED = 0;
    /**
     * Mode used for the Bounds. Only the body of the Bounds will be painted.
     */
    public static final int FILLED = 1;
    /**
     * Mode used for the Bounds. The outline and the body of the Bounds will be painted.
     */
    public static final int OUTLINED_FILLED = 2;

    private static Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    private static Cursor horizontalResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    private static Cursor verticalResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

    private static final int cornerCount = 4;

    // property key of the start location

    private PropertyKey startLocationKey = new PropertyKey("start location");

    // editing properties

    private boolean fillSelection = false;
    /**
     * Pixel threshold applied to each axis separately during a move drag. With the default of 3,
     * an offset of (2, 2) does nothing, while (3, 0) or (0, -3) triggers the edit.
     */
    private int minimumEditDelta = 3;
    private ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);

    // functional properties
    private ModelXYTransformation modelTransformation = new DefaultModelXYTransformation();

    // fields
    private transient ILcdBounds fBounds;
    private transient PathBuilder paintParams = new PathBuilder();
    /**
     * The last two arguments are the int range as doubles (Integer.MIN_VALUE and
     * Integer.MAX_VALUE). initTransientState repeats the same construction.
     */
    private transient PathBuilder boundsParams = new PathBuilder(100, 1.0, -2.147483648E9, 2.147483647E9);
    private transient PathBuilder paintOptionalParams = new PathBuilder();
    private transient PathBuilder boundsParamsAlt = new PathBuilder(100, 1.0, -2.147483648E9, 2.147483647E9);
    /**
     * Eleven slots, exactly the number of points written by updateHandlePoints. The two sizes must
     * change together.
     */
    private transient MutablePointSequence2D handlePoints = new PointArray2D(new double[11], new double[11], false);
    private transient Rectangle tempRectangle = new Rectangle();
    /**
     * Shared scratch point. hitCorner, getCornerPoint, acceptSnapTarget and linkToSnapTarget all
     * overwrite it, so any value held here is lost after one of those calls.
     */
    private ILcd3DEditablePoint workPoint = new Point3D();
    private MutablePoint2D viewPoint = new MutablePoint2D();
    private BoundsGeometryCache paintCache = new BoundsGeometryCache(this);


    /**
     * Constructs a BoundsEditor. The interior of the Bounds will not be painted.
     */
    public BoundsEditor() {
        // The fill-related hit tests in isTouched depend on this mode, so OUTLINED makes only the
        // edges and corners touchable.
        setMode( BoundsEditor.OUTLINED );
        setDisplayName("Bounds");
    }

    /**
     * Sets whether debug information should be shown.
     *
     * @param aTraceOn <code>true</code> to enable tracing
     */
    @Override
    public void setTraceOn(boolean aTraceOn) {
        // Because the logger is static, switching tracing on one instance affects them all.
        sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
    }

    @Override
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    @Override
    public void setObject(Object aBounds) {
        fBounds = (ILcdBounds) aBounds;
    }

    /**
     * Get the <code>Bounds</code> this editor can manipulate.
     *
     * @return the <code>Bounds</code> this editor can manipulate
     */
    @Override
    public final Object getObject() {
        return fBounds;
    }

    /**
     * Sets whether the paint operation will rely on a cached geometry for optimal speed when painting
     * a Bounds.
     *
     * @param aPaintCache <code>true</code> to use the cached geometry
     */
    public void setPaintCache(boolean aPaintCache) {
        paintCache.setPaintCache(aPaintCache);
    }

    public boolean getPaintCache() {
        return paintCache.getPaintCache();
    }

    public void setFillSelection(boolean aFillSelection) {
        // The event fires only when the value actually changes, and setting the same value again
        // is a no-op. The selection mode is updated before listeners are notified, so they see the
        // new state.
        if (fillSelection != aFillSelection) {
            fillSelection = aFillSelection;
            setSelectionMode(fillSelection ? OUTLINED_FILLED : OUTLINED);

            if (fillSelection) {
                firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.FALSE, Boolean.TRUE));
            }
            else {
                firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.TRUE, Boolean.FALSE));
            }

        }
    }

    /**
     * Indicates whether the interior of the Bounds will be painted during selection or not.
     *
     * @return <code>true</code> if the interior is painted during selection
     */
    public boolean getFillSelection() {
        return fillSelection;
    }

    /**
     * Sets the icon painted at the corner that is hit while snapping.
     *
     * @param aSnapIcon the snap icon used as an indication of the hit target
     */
    public void setSnapIcon(ILcdIcon aSnapIcon) {
        // Null-aware inequality: the event fires for null to icon, icon to null, and between two
        // icons that are not equal. Nothing happens for null to null or for equal icons.
        if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
            ILcdIcon oldIcon = snapIcon;
            snapIcon = aSnapIcon;
            firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldIcon, snapIcon));
        }
    }

    public ILcdIcon getSnapIcon() {
        return snapIcon;
    }

    /**
     * Sets the minimum effective difference of the mouse position.
     * If the difference between the current mouse position and the previous one is
     * inferior to this distance then no change is performed, if at least one of
     * the differences along the abscissas or the ordinates is superior or equal to
     * this distance then the current edit operation is performed.
     * This can be interpreted as a very small cursor only detecting larger changes
     * in the mouse position.
     * This prevents, for example,
     * <ul>
     * <li>an object from unintentionally being moved</li>
     * <li>an object from being reshaped</li>
     * </ul>
     *
     * @param aDelta the minimum effective difference of the mouse position.
     */
    public void setMinimumEditDelta(int aDelta) {
        minimumEditDelta = aDelta;
    }

    public int getMinimumEditDelta() {
        return minimumEditDelta;
    }

    /**
     * Returns the cursor that represents this editor.
     */
    @Override
    public Cursor getCursor(Graphics aGraphics, int aFlags, ILcdGXYContext aContext) {
        // The cursor is resolved in a fixed priority: corner reshaping first, then edge resizing
        // (only when bit 0x80 is set), then the move cursor. Null means the editor does not claim
        // the cursor.
        if ((aFlags & 0x40) != 0 || (aFlags & 0x80) != 0) {
            int corner = hitCorner(fBounds, aContext);
            if ((corner >= 0) && (corner < cornerCount)) {
                return sCursorReshaping;
            }

            if ((aFlags & 0x80) != 0) {
                int edgeIndex = hitEdge(aContext, true);
                // Edge ids 1 and 3 are the left and right (vertical) edges, which are dragged
                // horizontally. Ids 0 and 2 are the bottom and top edges, which are dragged
                // vertically.
                if (edgeIndex == cornerIndexUpperLeft || edgeIndex == cornerIndexLowerRight) {
                    return horizontalResizeCursor;
                }
                if (edgeIndex == cornerIndexLowerLeft || edgeIndex == cornerIndexUpperRight) {
                    return verticalResizeCursor;
                }
            }

            if (isTouched(aGraphics, aFlags, aContext)) {
                return MoveCursors.getMoveCursor();
            }
        }
        return null;
    }

    // Implementations for GXYEditorProvider.

    /**
     * Get a GXYEditor that can manipulate the <code>Object</code> <code>aObject</code>.
     * This method can be implemented making 2 calls on this editor:
     * <code>setObject( aObject );</code> and
     * <code>return this</code> (the returned editor must be able to manipulate the object passed in parameter).
     *
     * @param aObject the <code>Object</code> to be manipulated by the editor.
     * @return a <code>GXYEditor</code> that can manipulate the <code>Object</code> aObject.
     */
    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
        // Identity comparison, so re-requesting the same object does not call setObject again. The
        // single editor instance is returned and reused for every object.
        if (aObject != getObject()) {
            setObject(aObject);
        }
        return this;
    }

    /**
     * Returns the number of mouse clicks required to create the Bounds.
     */
    @Override
    public int getCreationClickCount() {
        // two clicks are required to create the Bounds
        // the first one is an anchor, the second is at a distance that gives the shape
        return 2;
    }

    /**
     * Returns the result of the hit-testing for the Bounds.
     * A mouse click on a corner or on the edge (outlined) of the Bounds will return true.
     * If the mode or the selection mode fills the Bounds, then a mouse click on the body
     * will also return true.
     */
    @Override
    public boolean isTouched(Graphics aGraphics, int aFlags, ILcdGXYContext aContext) {
        boolean touched = false;
        // Corners count as touched only when bit 2 is set. Otherwise edges are tested, and then
        // the interior if either the mode or the selection mode paints a body.
        if (((aFlags & 2) != 0) && (hitCorner(fBounds, aContext) != -1)) {
            touched = true;
        }
        else if ((aFlags & 1) != 0) {
            if (hitEdge(aContext, true) != -1) {
                touched = true;
            }
            else if (getMode() == FILLED || getMode() == OUTLINED_FILLED || ((aFlags & 0x20) != 0 && (getSelectionMode() == FILLED || getSelectionMode() == OUTLINED_FILLED))) {
                // the body is painted, so a hit inside the interior counts
                int[] pathOffset = new int[]{0};
                LabelGeometry[] result = new LabelGeometry[2];
                paintCache.computeGeometry(fBounds, aGraphics, aFlags, aContext, pathOffset, boundsParams, boundsParamsAlt, result);
                // Index 1 of the computed geometry is the interior; index 0 is the border.
                touched = result[1].isInside(aContext.getX(), aContext.getY());
            }
        }
        return touched;
    }

    /**
     * Paint this Bounds on the provided <code>java.awt.Graphics</code>
     */
    @Override
    public void paint(Graphics aGraphics, int aFlags, ILcdGXYContext aContext) {

        try {
            ILcdBounds bounds = fBounds;
            GXYPen pen = aContext.getGXYPen();
            ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
            Projection style = aContext.getGXYViewXYWorldTransformation();
            int[] pathOffset = new int[]{0};
            // When extended, the optional builder is handed to the cache as well; otherwise null
            // is passed.
            boolean boost = isExtended(aFlags);
            // try to speedup screen rendering
            LabelGeometry[] result = new LabelGeometry[2];         // results: [0] : border, [1] : interior.
            // The cache may return a different Bounds instance from fBounds. It is used for the
            // corner handles, while the snap marker below still reads fBounds.
            bounds = (ILcdBounds) paintCache.computeGeometry(bounds, aGraphics, aFlags, aContext, pathOffset, paintParams, (boost ? paintOptionalParams : null), result);

            if ((aFlags & 1) != 0) {

                int fillKey = getFillType(aFlags);
                if (fillKey == FILLED || fillKey == OUTLINED_FILLED) {
                    setupGraphicsForFill(aGraphics, aFlags, aContext);
                    // The fill is painted before the outline so that the stroke is drawn on top of
                    // the body.
                    result[1].paintOverlay(aGraphics);
                }
                if (fillKey == OUTLINED || fillKey == OUTLINED_FILLED) {
                    if (getLineStyle() instanceof PaintLineStyle) {
                        StyledPainter.paintStyled((Graphics2D) aGraphics, result[0], (PaintLineStyle) getLineStyle(), aFlags);
                    } else {
                        setupGraphicsForLine(aGraphics, aFlags, aContext);
                        result[0].paintBackground(aGraphics);
                    }
                }

            }

            if ((aFlags & 2) != 0) {
                // paints a handle on each corner
                paintCorners(bounds, pen, aContext, aGraphics);
            }

            if ((aFlags & 4) != 0) {
                // manage the case of snap: draw corner for snap
                int corner = hitCorner(fBounds, aContext);
                if (corner >= 0) {
                    try {
                        // get the point corresponding to the index of corner
                        getCornerPoint(fBounds, corner, workPoint);
                        // put the pen to the location.
                        pen.setLocation(workPoint, transformation, style);
                        if (snapIcon != null) {
                            // The icon is centred on the corner: for a 9-pixel icon the top-left
                            // lands 4 pixels left of and above the pen point.
                            snapIcon.paintIcon(null, aGraphics, pen.getPointX() - snapIcon.getIconWidth() / 2, pen.getPointY() - snapIcon.getIconHeight() / 2);
                        }
                        else {
                            // default
                            Rectangle2D targetShape = new Rectangle2D.Double(pen.getPenX() - 3.0, pen.getPenY() - 3.0, 6.0, 6.0);
                            ((Graphics2D) aGraphics).draw(targetShape);
                        }
                    }
                    catch (TLcdOutOfBoundsException e) {
                        // if fail, do nothing
                    }
                }
            }

        }
        catch (Exception e) {
            // Every failure while painting is swallowed, so a broken shape never interrupts
            // painting of the rest of the layer. Errors are reported only when tracing is on.
            if (sLogger.isTraceEnabled()) {
                sLogger.error("painting[" + fBounds + "]: " + e);
            }
        }
    }

    /**
     * Edit the Bounds according to the <code>aFlags</code> and the information of the
     * context.
     *
     * @param aGraphics the Graphics related to the editor
     * @param aFlags    describes the state of the edit operation
     * @param aContext  the context that supplies the editor with the GXYPen, the indexes,
     *                  the point coordinate and some other useful information.
     * @return <code>true</code> if the bounds was modified.
     */
    @Override
    public boolean edit(Graphics aGraphics, int aFlags, ILcdGXYContext aContext) {
        // The cast requires the edited object to be a MutableBounds2D; any other Bounds fails here
        // with a ClassCastException.
        ILcd2DEditableBounds bounds = (ILcd2DEditableBounds) fBounds;
        return applyEdit(aContext, bounds, aFlags, aGraphics);
    }

    /**
     * Edit a MutableBounds according to the <code>aFlags</code> and the information of the
     * context.
     *
     * @param aContext context that supplies the editor with the GXYPen, the indexes,
     *                 the point coordinate and some other useful information.
     * @param aBounds  MutableBounds to be edited.
     * @param aFlags   describes the state of the edit operation
     * @param aGraphics the Graphics related to the editor
     * @return <code>true</code> if the bounds was modified.
     */
    private boolean applyEdit(ILcdGXYContext aContext, ILcd2DEditableBounds aBounds, int aFlags, Graphics aGraphics) {
        boolean returnValue = false;

        try {
            GXYPen pen = aContext.getGXYPen();
            ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
            Projection style = aContext.getGXYViewXYWorldTransformation();
            // first point of the creation: place the location at the snap target
            // or at the mouse position
            if ((aFlags & 0x200) != 0) {
                // When a snap target is accepted, the target point is mapped back with the inverse
                // model-to-model transformation. The target and source references are set in the
                // reverse order from acceptSnapTarget for that reason.
                if (acceptSnapTarget(aGraphics, aContext)) {
                    // use the closest point: must change the transformation
                    ILcdPoint domainPointSnap = (ILcdPoint) aContext.getSnapTarget();
                    getTransformation().setTargetReference(aContext.getGXYLayer().getModel().getModelReference());
                    getTransformation().setSourceReference(aContext.getSnapTargetLayer().getModel().getModelReference());
                    getTransformation().inverseTransformPoint3D(domainPointSnap, workPoint);

                    aBounds.move2D(workPoint);
                }
                else {
                    ILcd3DEditablePoint panelPoint = transformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
                    // take in account the current projection to have a point in the model space
                    style.projectScreenPoint(aContext.getX(), aContext.getY(), viewPoint);
                    // take also in account the transformation to go to the modelReference space
                    transformation.worldPoint2modelSFCT(viewPoint, panelPoint);
                    aBounds.move2D(panelPoint);
                }

                // The creation anchor is stored in the context so that later steps can rebuild the
                // bounds from it while dragging.
                aContext.getProperties().put(startLocationKey, aBounds.getLocation());
                returnValue = true;
                if (sLogger.isTraceEnabled()) {
                    sLogger.trace("\n editor :first point" +
                                  " loc_x " + aBounds.getLocation().getX() +
                                  " loc_y " + aBounds.getLocation().getY() +
                                  " height " + aBounds.getHeight() +
                                  " width " + aBounds.getWidth()
                    );
                }

            }
            else if ((aFlags & 0x100) != 0 || (aFlags & 0x400) != 0) {
                style.projectScreenPoint(aContext.getX(), aContext.getY(), viewPoint);
                transformation.worldPoint2modelSFCT(viewPoint, workPoint);
                ILcdPoint startLocation = (ILcdPoint) aContext.getProperties().get(startLocationKey);
                // Creation by dragging rebuilds the bounds from scratch on every step. Example:
                // start (5,5) and mouse (2,8) give location (2,5) with width 3 and height 3,
                // whatever the drag direction.
                if (startLocation != null && aContext.getProperties().get(DragMarker.class) != null
                    && aContext.getProperties().get(InteractionType.class) == InteractionType.DRAG) {
                    // created by dragging: span the bounds from the start location to the current point
                    aBounds.setWidth(0.0);
                    aBounds.setHeight(0.0);
                    aBounds.move2D(startLocation);
                    aBounds.setToIncludePoint2D(workPoint);
                }
                else if (!linkToSnapTarget(aGraphics, aBounds, cornerIndexUpperRight, aFlags, aContext)) {
                    // set up the drawing mode and the coordinate of the pen set with constraint
                    style.projectScreenPoint(aContext.getX(), aContext.getY(), viewPoint);
                    transformation.worldPoint2modelSFCT(viewPoint, workPoint);

                    // force the second point to the second corner, third one is not used.
                    snapCorner(aBounds, cornerIndexUpperRight, workPoint, aContext);
                }
                returnValue = true;
            }
            else if ((aFlags & 0x80) != 0) {
                int cornerIndex = hitCorner(aBounds, aContext);
                int edgeIndex = hitEdge(aContext, false);

                // Corners take precedence over edges when both are hit.
                if (cornerIndex >= 0) {
                    // reshaping an existing shape
                    if (!linkToSnapTarget(aGraphics, aBounds, cornerIndex, aFlags, aContext)) {
                        // Move point.
                        style.projectScreenPoint(aContext.getX(), aContext.getY(), viewPoint);
                        transformation.worldPoint2modelSFCT(viewPoint, workPoint);

                        snapCorner(aBounds, cornerIndex, workPoint, aContext);
                    }
                }
                else if (edgeIndex >= 0) {
                    // reshaping along a single edge
                    reshapeSide(edgeIndex, aBounds, aContext);
                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("\n reshape segment" +
                                      " loc_x " + aBounds.getLocation().getX() +
                                      " loc_y " + aBounds.getLocation().getY() +
                                      " height " + aBounds.getHeight() +
                                      " width " + aBounds.getWidth()
                        );
                    }
                }

                returnValue = true;
            }
            else if (((aFlags & 0x40) != 0) && (Math.abs(aContext.getDeltaX()) >= minimumEditDelta || Math.abs(aContext.getDeltaY()) >= minimumEditDelta)) {
                // dragging
                int cornerIndex = hitCorner(aBounds, aContext);
                if (cornerIndex >= 0) {
                    // reshaping an existing shape
                    if (!linkToSnapTarget(aGraphics, aBounds, cornerIndex, aFlags, aContext)) {
                        // Moving point.
                        style.projectScreenPoint(aContext.getX(), aContext.getY(), viewPoint);
                        transformation.worldPoint2modelSFCT(viewPoint, workPoint);

                        snapCorner(aBounds, cornerIndex, workPoint, aContext);
                    }
                    returnValue = true;
                }
                else {

                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("\n move" +
                                      " loc_x " + aBounds.getLocation().getX() +
                                      " loc_y " + aBounds.getLocation().getY() +
                                      " height " + aBounds.getHeight() +
                                      " width " + aBounds.getWidth()
                        );
                    }

                    try {
                        // The new location is the current location's screen position plus the
                        // mouse offset, converted back to model coordinates.
                        pen.setLocation(aBounds.getLocation(), transformation, style);
                        // get the new location point in 3d
                        style.unprojectShape(new MutablePoint2D((pen.getPenX() + aContext.getDeltaX()),
                                                                (pen.getPenY() + aContext.getDeltaY())),
                                             viewPoint);
                        transformation.worldPoint2modelSFCT(viewPoint, workPoint);
                    }
                    catch (TLcdOutOfBoundsException ce) {
                        // retry from the upper right corner and shift back to the location
                        ILcd2DEditablePoint temp = aBounds.getLocation().cloneAs2DEditablePoint();
                        getCornerPoint(aBounds, cornerIndexUpperRight, temp);
                        pen.setLocation(temp, transformation, style);
                        style.unprojectShape(new MutablePoint2D((pen.getPenX() + aContext.getDeltaX()),
                                                                (pen.getPenY() + aContext.getDeltaY())),
                                             viewPoint);
                        transformation.worldPoint2modelSFCT(viewPoint, workPoint);
                        workPoint.translate2D(-aBounds.getWidth(), -aBounds.getHeight());
                    }

                    // check if new location compatible with Bounds, if compatible then set the location
                    ILcd2DEditableBounds bounds1 = aBounds.cloneAs2DEditableBounds();
                    bounds1.move2D(workPoint);

                    if (bounds1.getWidth() == aBounds.getWidth() && bounds1.getHeight() == aBounds.getHeight()) {
                        aBounds.move2D(workPoint);
                        returnValue = true;
                    }
                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("\n to" +
                                      " loc_x " + aBounds.getLocation().getX() +
                                      " loc_y " + aBounds.getLocation().getY() +
                                      " height " + aBounds.getHeight() +
                                      " width " + aBounds.getWidth()
                        );
                    }

                }
            }

        }
        catch (TLcdOutOfBoundsException e) {
            // the point could not be converted, ignore
        }

        // Cached geometry of the shape is cleared only when the edit reported a change.
        if (returnValue) {
            if (aBounds instanceof CacheClearable) {
                ((CacheClearable) aBounds).clearCache();
            }
        }

        return returnValue;
    }

    /**
     * Computes the view bounds of the painted Bounds object into <code>aSFCT</code>.
     */
    @Override
    public void boundsSFCT(Graphics aGraphics, int aFlags, ILcdGXYContext aContext, ILcd2DEditableBounds aSFCT) throws TLcdNoBoundsException {
        // Undefined bounds have no geometry to measure, so the call fails instead of returning an
        // empty rectangle.
        if (!fBounds.isDefined()) {
            throw TLcdNoBoundsException.getSharedInstance();
        }

        // Try to speedup screen rendering
        int[] pathOffset = new int[]{0};
        LabelGeometry[] result = new LabelGeometry[2];         // results: [0] : border, [1] : interior.
        paintCache.computeGeometry(fBounds, aGraphics, aFlags, aContext, pathOffset, boundsParams, boundsParamsAlt, result);

        // Retrieve the bounds of the interior.
        result[1].computeBounds(tempRectangle);
        aSFCT.move2D(tempRectangle.getX(), tempRectangle.getY());
        aSFCT.setWidth(tempRectangle.getWidth());
        aSFCT.setHeight(tempRectangle.getHeight());
        // take care of the pen dimension if the mode includes the stroke
        if ((aFlags & 2) != 0) {
            double penWidth = aContext.getGXYPen().getPenWidth();
            // so it also goes beyond the limits of the bounds.
            aSFCT.translate2D(-penWidth, -penWidth);
            aSFCT.setWidth(aSFCT.getWidth() + 2 * penWidth);
            aSFCT.setHeight(aSFCT.getHeight() + 2 * penWidth);
        }

    }

    /**
     * Returns true if this editor supports Snap. This method always returns true.
     */
    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aContext) {
        return true;
    }

    @Override
    public Object snapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
        int selectedCornerIndex = hitCorner(fBounds, aContext);

        if (selectedCornerIndex != -1) {
            if (fBounds instanceof EditableBounds) {
                ILcd3DEditablePoint cornerWorkPoint = fBounds.getLocation().cloneAs3DEditablePoint();
                getCornerPoint(fBounds, selectedCornerIndex, cornerWorkPoint);

                // The corner is lifted to the top of the box by adding its depth to z.
                cornerWorkPoint.translate3D(0, 0, fBounds.getDepth());
                return cornerWorkPoint;
            }
            else {
                ILcd2DEditablePoint cornerWorkPoint = fBounds.getLocation().cloneAs2DEditablePoint();
                getCornerPoint(fBounds, selectedCornerIndex, cornerWorkPoint);
                return cornerWorkPoint;
            }

        }
        else {
            return null;
        }

    }

    @Override
    public boolean appendAWTPath(ILcdGXYContext aContext, int aFlags, LabelGeometry aPath) {
        paintCache.fillAWTPath(fBounds, aContext, 16, true, false, aPath);
        return true;
    }

    @Override
    public boolean appendGeneralPath(ILcdGXYContext aContext, int aFlags, GXYNavigationState aGeneralPath) {
        paintCache.fillGeneralPath(fBounds, aContext, aFlags, aGeneralPath, true);
        return true;
    }

    /**
     * This methods sets a model-to-model transformation to use when snapping an object of this editor.
     * This needs to be set if the editor can snap to objects of a model with a different reference,
     * than the model this editor is added to.
     *
     * @param aTransformationClass Class of the transformation that will transform
     *                             a source object to the target coordinate system.
     */
    public void setModelModelTransformationClass(Class aTransformationClass) {
        try {

            // Requires a public no-argument constructor. The failures caught below are logged and
            // leave the previous transformation in place.
            modelTransformation = (ModelXYTransformation) aTransformationClass.newInstance();

        }
        catch (InstantiationException e) {
            sLogger.error("Could not instantiate a" + aTransformationClass.getName()
                          + " as a model to model transformation."
                          + " Instantiation exception:"
                          + e.getMessage() + ".");
        }
        catch (IllegalAccessException e) {
            sLogger.error("Could not instantiate a" + aTransformationClass.getName()
                          + " as a model to model transformation."
                          + " Illegal access exception:"
                          + e.getMessage() + ".");
        }
        catch (ClassCastException e) {
            sLogger.error("Could not instantiate a" + aTransformationClass.getName()
                          + " as a model to model transformation."
                          + " The class does not implement ILcdModelModelTransformation:"
                          + e.getMessage() + ".");
        }
        // if the parameter is null, setting this property to null.
        catch (NullPointerException e) {
            // A null class throws NullPointerException on the call above, and that is mapped to
            // clearing the transformation.
            modelTransformation = null;

        }
    }

    /**
     * Returns the model-to-model transformation.
     */
    private ModelXYTransformation getTransformation() {
        return modelTransformation;
    }

    /**
     * Verifies if the editor can snap to the snap target of the context.
     * The target must be a point that is not one of the corners of the Bounds,
     * in the same layer, in a layer with an equivalent reference, or transformable
     * with the model-to-model transformation. Moreover a corner of the Bounds
     * must be hit, or the Bounds must be degenerate.
     *
     * @return <code>true</code> if the editor can snap to the target
     */
    @Override
    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
        // Only mutable 2D bounds can be moved to a snap target.
        if (!(fBounds instanceof ILcd2DEditableBounds)) {
            return false;
        }
        Object pointObj = aContext.getSnapTarget();
        ILcdGXYLayer layer = aContext.getGXYLayer();
        ILcdGXYLayer labellingLayer = aContext.getSnapTargetLayer();

        boolean acceptable = false;

        if (pointObj instanceof ILcdPoint){
            ILcdPoint domainPoint = (ILcdPoint) pointObj;

            // test all corners and check if they are present in the object

            for (int i = 0; i < 4; i++) {
                getCornerPoint(fBounds, i, workPoint);
                if (domainPoint.equals(workPoint)) {
                    return false;
                }
            }

            // 1. snap if layer of which the snap candidate is chosen is the same as the layer of aContext.
            boolean sameLayer = (labellingLayer == layer);
            // 2. equivalent references.
            boolean sameReference = labellingLayer != null && TLinReferenceUtil.equalForTransformation(layer.getModel().getModelReference(), labellingLayer.getModel().getModelReference());
            // 3. Transformation
            boolean transformationAvailable = false;
            // The transformation is tried only when the references differ, and the result it
            // writes into workPoint is discarded here; only success or failure matters.
            if (!sameReference && (getTransformation() != null)) {
                try {
                    getTransformation().setSourceReference(layer.getModel().getModelReference());
                    getTransformation().setTargetReference(labellingLayer.getModel().getModelReference());
                    getTransformation().transformPoint3D(domainPoint, workPoint);
                    transformationAvailable = true;
                }
                catch (TLcdOutOfBoundsException e) {
                    transformationAvailable = false;
                }
            }
            acceptable = (sameLayer) || (sameReference) || (transformationAvailable);

            // only snap while a corner is hit or when the bounds has no area
            if (acceptable) {
                // Snapping needs a hit corner to move, except for degenerate bounds, where every
                // corner coincides, as right after the first creation click.
                acceptable = (hitCorner(fBounds, aContext) != -1) || isDegenerate();
            }
        }
        return acceptable;
    }

    /**
     * Query whether the Bounds is a degenerate shape, i.e. whether it has no area.
     * This is the case when its width and its height are both zero.
     *
     * @return <code>true</code> if the Bounds is degenerate; <code>false</code> otherwise.
     */
    private boolean isDegenerate() {
        // Exact comparison: a width or height of 1e-12 already counts as non-degenerate.
        return (fBounds.getWidth() == 0) && (fBounds.getHeight() == 0);
    }

    /**
     * Setup the graphics attributes of the editor for a drawing to
     * be performed using the provided Graphics.
     *
     * @param aGraphics Graphics that will be used to draw the geometry of the editor.
     * @param aFlags    flags that characterize the set of paint operations to be performed.
     * @param aInfo     describes the rendering context to be used to perform specialized
     *                  rendering.
     */
    protected void setupGraphicsForLine(Graphics aGraphics, int aFlags, ILcdGXYContext aInfo) {
        if (getLineStyle() != null) {
            getLineStyle().setupGraphics(aGraphics, getObject(), aFlags, aInfo);
        }
    }

    /**
     * Setup the graphics attributes of the editor for a filling to
     * be performed using the provided Graphics.
     *
     * @param aGraphics Graphics that will be used to fill the geometry of the editor.
     * @param aFlags    flags that characterize the set of paint operations to be performed.
     * @param aInfo     describes the rendering context to be used to perform specialized
     *                  rendering.
     */
    protected void setupGraphicsForFill(Graphics aGraphics, int aFlags, ILcdGXYContext aInfo) {
        if (getFillStyle() != null) {
            getFillStyle().setupGraphics(aGraphics, getObject(), aFlags, aInfo);
        }
    }

    /**
     * Snaps the given corner of the bounds to the snap target of the context, if it is accepted.
     *
     * @param aBounds  bounds to be edited.
     * @param aGraphics graphics to be used to decide whether the object snap or not.
     * @param cornerIndex index of the corner to snap.
     * @param aContext context of the edit operation.
     * @return <code>true</code> if the current operation snapped on any object, <code>false</code>
     * otherwise.
     */
    protected boolean linkToSnapTarget(Graphics aGraphics, ILcd2DEditableBounds aBounds, int cornerIndex, int aFlags, ILcdGXYContext aContext) {
        if (sLogger.isTraceEnabled()) {
            sLogger.trace("Snap corner index " + cornerIndex +
                          " [" + getCornerName(cornerIndex) + "].");
        }
        if (acceptSnapTarget(aGraphics, aContext)) {
            ILcdPoint domainPoint = (ILcdPoint) aContext.getSnapTarget();
            ILcdGXYLayer layer = aContext.getGXYLayer();
            ILcdGXYLayer labellingLayer = aContext.getSnapTargetLayer();
            ILcdPoint point = null;
            // when the layers differ and the references are not equivalent,
            // the snap target is transformed first.
            if ((labellingLayer == layer) ||
                TLinReferenceUtil.equalForTransformation(labellingLayer.getModel().getModelReference(), layer.getModel().getModelReference())) {
                point = domainPoint;
            }
            else {
                try {
                    getTransformation().transformPoint3D(domainPoint, workPoint);
                    point = workPoint;
                }
                catch (TLcdOutOfBoundsException e) {
                    point = null;
                    return false;
                }
            }

            snapCorner(aBounds, cornerIndex, point, aContext);
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Index 0 leaves the point at the location. An index outside 0 to 3 also leaves the point at
     * the location and is not rejected.
     */
    private void getCornerPoint(ILcdBounds aBounds, int aIndex, ILcd2DEditablePoint aPoint) {
        aPoint.move2D(aBounds.getLocation());
        switch (aIndex) {
            case cornerIndexLowerLeft:
                break;
            case cornerIndexUpperLeft:
                aPoint.translate2D(0, aBounds.getHeight());
                break;
            case cornerIndexUpperRight:
                aPoint.translate2D(aBounds.getWidth(), aBounds.getHeight());
                break;
            case cornerIndexLowerRight:
                aPoint.translate2D(aBounds.getWidth(), 0);
                break;
        }
    }

    private int hitCorner(ILcdBounds aBounds, ILcdGXYContext aInfo) {
        for (int i = 0; i < 4; i++) {
            getCornerPoint(aBounds, i, workPoint);
            // The hit test uses the previous mouse position (point minus offset), so a corner
            // grabbed at the start of a drag stays hit while the bounds moves under the cursor.
            if (aInfo.getGXYPen().hitTestPoint(workPoint,
                                               aInfo.getX() - aInfo.getDeltaX(),
                                               aInfo.getY() - aInfo.getDeltaY(),
                                               ShapeRenderState.getTolerance(aInfo, aInfo.getGXYPen().getPenWidth()),
                                               aInfo.getModelXYWorldTransformation(),
                                               aInfo.getGXYViewXYWorldTransformation())) {
                return i;
            }
        }
        return -1;
    }

    private int hitEdge(ILcdGXYContext aInfo, boolean aStroke) {
        int mouseX = aInfo.getX() - aInfo.getDeltaX();
        int mouseY = aInfo.getY() - aInfo.getDeltaY();
        GXYPen pen = aInfo.getGXYPen();
        Projection style = aInfo.getGXYViewXYWorldTransformation();
        ILcdModelXYWorldTransformation transformation = aInfo.getModelXYWorldTransformation();
        // test the left, bottom, right and top edge in turn
        if (pen.hitTestVerticalEdge(fBounds.getLocation(), fBounds.getHeight(), mouseX, mouseY, aStroke, ShapeRenderState.getSensitivity(aInfo, aInfo.getGXYPen().getPenWidth()), transformation, style)) {
            return cornerIndexUpperLeft;
        }
        if (pen.hitTestHorizontalEdge(fBounds.getLocation(), fBounds.getWidth(), mouseX, mouseY, aStroke, ShapeRenderState.getSensitivity(aInfo, aInfo.getGXYPen().getPenWidth()), transformation, style)) {
            return cornerIndexLowerLeft;
        }
        ILcd2DEditablePoint tempPoint = fBounds.getLocation().cloneAs2DEditablePoint();
        tempPoint.translate2D(fBounds.getWidth(), 0);
        if (pen.hitTestVerticalEdge(tempPoint, fBounds.getHeight(), mouseX, mouseY, aStroke, ShapeRenderState.getSensitivity(aInfo, aInfo.getGXYPen().getPenWidth()), transformation, style)) {
            return cornerIndexLowerRight;
        }
        tempPoint.move2D(fBounds.getLocation());
        tempPoint.translate2D(0, fBounds.getHeight());
        if (pen.hitTestHorizontalEdge(tempPoint, fBounds.getWidth(), mouseX, mouseY, aStroke, ShapeRenderState.getSensitivity(aInfo, aInfo.getGXYPen().getPenWidth()), transformation, style)) {
            return cornerIndexUpperRight;
        }
        return -1;
    }

    private void buildAWTPath(ILcdPoint aSFCTLocation, double aSFCTWidth, double aSFCTHeight, ILcdGXYContext aInfo, LabelGeometry aPath, boolean aNormalization) {
        GXYPen pen = aInfo.getGXYPen();
        // clears the input path
        aPath.reset();
        pen.resetPen();
        ILcdModelXYWorldTransformation transformation = aInfo.getModelXYWorldTransformation();
        Projection projection = aInfo.getGXYViewXYWorldTransformation();
        // transform the Bounds parameter into the handlePoints.
        updateHandlePoints(aSFCTLocation, aSFCTWidth, aSFCTHeight);
        // force use of a plain segment for the construction of the shape.
        LineType lineType = null;
        // Geodetic pens would bend the edges, so the line type is forced to solid for the build
        // and restored afterwards.
        if (pen instanceof GeodeticPen) {
            GeodeticPen geodeticPen = (GeodeticPen) pen;
            lineType = geodeticPen.getLineType();
            geodeticPen.setLineType(LineType.SOLID);
        }
        pen.appendPath(handlePoints, transformation, projection, aPath);
        // reset the line to its origin
        if (pen instanceof GeodeticPen) {
            GeodeticPen geodeticPen = (GeodeticPen) pen;
            geodeticPen.setLineType(lineType);
        }

        // Normalising ends the path update; otherwise only the cached state of the path is
        // dropped.
        if (aNormalization) {
            aPath.endUpdate();
        }
        else {
            aPath.clearCache();
        }
    }

    /**
     * Builds the general path for the edges of the bounds.
     *
     * @param aSFCTLocation    Point that encodes the Bounds Location (= Lower left point)
     * @param aSFCTWidth       double that encodes the Bounds Width
     * @param aSFCTHeight      double that encodes the Bounds Height
     * @param aInfo            the context of the label
     * @param aBuffer          the attribute where the general path shall be stored.
     * @param aNormalize       a <code>boolean</code> to force the normalization.
     */
    private void buildGeneralPath(ILcdPoint aSFCTLocation, double aSFCTWidth, double aSFCTHeight,
                                  ILcdGXYContext aInfo, GXYNavigationState aBuffer, boolean aNormalize) {
        GXYPen pen = aInfo.getGXYPen();
        aBuffer.reset();
        pen.resetPen();
        ILcdModelXYWorldTransformation transformation = aInfo.getModelXYWorldTransformation();
        // transform the Bounds parameter into the handlePoints.
        updateHandlePoints(aSFCTLocation, aSFCTWidth, aSFCTHeight);
        // force use of a plain segment for the construction of the shape.
        LineType lineType = null;
        if (pen instanceof GeodeticPen) {
            GeodeticPen geodeticPen = (GeodeticPen) pen;
            lineType = geodeticPen.getLineType();
            geodeticPen.setLineType(LineType.SOLID);
        }
        pen.appendPath(handlePoints, transformation, aBuffer);
        // reset the line to its origin
        if (pen instanceof GeodeticPen) {
            GeodeticPen geodeticPen = (GeodeticPen) pen;
            geodeticPen.setLineType(lineType);
        }

        if (aNormalize) {
            aBuffer.redo();
        }
        else {
            aBuffer.clearHistory();
        }
    }


    /**
     * Update the handlePoints with the parameters of the Bounds.
     */
    private void updateHandlePoints(ILcdPoint aSFCTLocation, double aSFCTWidth, double aSFCTHeight) {
        int k = 0;
        // A closed ring of 11 points going counter-clockwise from the location. Bottom and top are
        // split in thirds and the sides in halves. Example: (0,0), width 9, height 4 gives (0,0)
        // (3,0) (6,0) (9,0) (9,2) (9,4) (6,4) (3,4) (0,4) (0,2) (0,0).
        handlePoints.move2DPoint(k++, aSFCTLocation.getX(), aSFCTLocation.getY());
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + (1.0 / 3.0) * aSFCTWidth, aSFCTLocation.getY());
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + (2.0 / 3.0) * aSFCTWidth, aSFCTLocation.getY());
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + aSFCTWidth, aSFCTLocation.getY());
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + aSFCTWidth, aSFCTLocation.getY() + aSFCTHeight / 2);
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + aSFCTWidth, aSFCTLocation.getY() + aSFCTHeight);
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + (2.0 / 3.0) * aSFCTWidth, aSFCTLocation.getY() + aSFCTHeight);
        handlePoints.move2DPoint(k++, aSFCTLocation.getX() + (1.0 / 3.0) * aSFCTWidth, aSFCTLocation.getY() + aSFCTHeight);
        handlePoints.move2DPoint(k++, aSFCTLocation.getX(), aSFCTLocation.getY() + aSFCTHeight);
        handlePoints.move2DPoint(k++, aSFCTLocation.getX(), aSFCTLocation.getY() + aSFCTHeight / 2);
        handlePoints.move2DPoint(k, aSFCTLocation.getX(), aSFCTLocation.getY());

    }

    /**
     * Paints handle points on each corner.
     */
    private void paintCorners(ILcdBounds aSFCT, GXYPen aPen, ILcdGXYContext aContext, Graphics aGraphics) {
        // in case of the box, only the 4 corners are painted

        for (int i = 0; i < 4; i++) {
            // obtain the coordinates of the corner point
            getCornerPoint(aSFCT, i, workPoint);
            try {
                aPen.paintHandle(workPoint, aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation(), aGraphics);
            }
            catch (TLcdOutOfBoundsException e) {
                // if fail, do nothing
            }
        }
    }

    /**
     * This method can be used to force the setting of the coordinates of
     * the corner point.
     *
     * @param aSFCT    MutableBounds whose corner is being moved.
     * @param aIndex   integer that refers to the index of the corner.
     * @param aPoint   Point that encodes the new corner point.
     * @param aContext context of the edit operation.
     */
    private void snapCorner(ILcd2DEditableBounds aSFCT, int aIndex, ILcdPoint aPoint, ILcdGXYContext aContext) {
        // UPPER_RIGHT is also used for any index outside 0 to 3.
        CornerPosition position = CornerPosition.UPPER_RIGHT;
        switch (aIndex) {
            case cornerIndexLowerLeft: {
                position = CornerPosition.LOWER_LEFT;
                break;
            }
            case cornerIndexUpperLeft: {
                position = CornerPosition.UPPER_LEFT;
                break;
            }
            case cornerIndexLowerRight: {
                position = CornerPosition.LOWER_RIGHT;
                break;
            }
            case cornerIndexUpperRight: {
                position = CornerPosition.UPPER_RIGHT;
                break;
            }
        }
        // The resizer is given the view's world reference, so the corner is placed in that space.
        new CornerResizer(sLogger).resize(position, aPoint, aSFCT, aContext.getGXYView().getXYWorldReference());
    }


    private static String getCornerName(int aIndex) {
        String cornerName = "Not a corner index!";
        switch (aIndex) {
            case cornerIndexLowerLeft: {
                cornerName = "Lower Left Corner";
                break;
            }
            case cornerIndexUpperLeft: {
                cornerName = "Upper Left Corner";
                break;
            }
            case cornerIndexLowerRight: {
                cornerName = "Lower Right Corner";
                break;
            }
            case cornerIndexUpperRight: {
                cornerName = "Upper Right Corner";
                break;
            }
        }
        return cornerName;
    }

    /**
     * Modify one side of the Bounds object (reshape) so that it reaches the mouse position.
     *
     * @param aIndex   an index representing the edge of the Bounds to be reshaped.
     * @param aSFCT     MutableBounds object to be modified.
     * @param aInfo    context with all the required information (indexes, mouse position etc...)
     */
    private void reshapeSide(int aIndex, ILcd2DEditableBounds aSFCT, ILcdGXYContext aInfo) {
        try {
            ILcdModelXYWorldTransformation transformation = aInfo.getModelXYWorldTransformation();
            Projection style = aInfo.getGXYViewXYWorldTransformation();

            style.projectScreenPoint(aInfo.getX(), aInfo.getY(), viewPoint);
            transformation.worldPoint2modelSFCT(viewPoint, workPoint);
            double height = aSFCT.getHeight();
            double width = aSFCT.getWidth();
            switch (aIndex) {
                case cornerIndexLowerLeft: {
                    // For the bottom edge, the location is moved to the top edge and the height
                    // collapsed, so the box then spans from the top edge to the mouse. Example: y
                    // 0, height 10, mouse y 3 gives y 3 and height 7; a mouse above the top edge
                    // flips the box.
                    aSFCT.translate2D(0, height);
                    aSFCT.setHeight(0.0);
                    aSFCT.setToIncludePoint2D(aSFCT.getLocation().getX(), workPoint.getY());
                    break;
                }
                case cornerIndexUpperLeft: {
                    // The same idea for the left edge: it is anchored on the right edge, and the
                    // box spans to the mouse x.
                    aSFCT.translate2D(width, 0);
                    aSFCT.setWidth(0.0);
                    aSFCT.setToIncludePoint2D(workPoint.getX(), aSFCT.getLocation().getY());
                    break;
                }
                case cornerIndexUpperRight: {
                    // For the top and right edges the location is kept as the anchor; only the
                    // size is rebuilt toward the mouse.
                    aSFCT.setHeight(0.0);
                    aSFCT.setToIncludePoint2D(aSFCT.getLocation().getX(), workPoint.getY());
                    break;
                }
                case cornerIndexLowerRight: {
                    aSFCT.setWidth(0.0);
                    aSFCT.setToIncludePoint2D(workPoint.getX(), aSFCT.getLocation().getY());
                    break;
                }
            }

        }
        catch (TLcdOutOfBoundsException e) {
            // the mouse position could not be converted; leave the bounds unchanged
        }

    }

    @Override
    public Object clone() {
        BoundsEditor clone;
        try {
            clone = (BoundsEditor) super.clone();
            // The icon and transformation are copied, and the cache is given the clone as owner.
            // Fresh scratch buffers prevent two editors from sharing mutable state.
            if (snapIcon != null) {
                clone.snapIcon = (ILcdIcon) snapIcon.clone();
            }
            if (modelTransformation != null) {
                clone.setModelModelTransformationClass(modelTransformation.getClass());
            }
            clone.paintCache = (BoundsGeometryCache) paintCache.clone();
            clone.paintCache.setOwner(clone);
            clone.initTransientState();
            return clone;
        }
        catch (Throwable e) {
            // Any Throwable, including CloneNotSupportedException, is rethrown unchanged without
            // being declared.
            throw sneakyThrow(e);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields are null after deserialisation, so they are rebuilt here.
        // startLocationKey is recreated as well.
        initTransientState();
    }

    private void initTransientState() {
        paintParams = new PathBuilder();
        boundsParams = new PathBuilder(100, 1.0, -2.147483648E9, 2.147483647E9);
        paintOptionalParams = new PathBuilder();
        boundsParamsAlt = new PathBuilder(100, 1.0, -2.147483648E9, 2.147483647E9);
        tempRectangle = new Rectangle();
        viewPoint = new MutablePoint2D();
        workPoint = new Point3D();
        handlePoints = new PointArray2D(new double[11], new double[11], false);
        // This is a new key instance each time, so the creation anchor stored by one editor is not
        // found by another.
        startLocationKey = new PropertyKey("start location");
    }

    /**
     * Rethrows the given throwable without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
        // The unchecked cast lets a checked exception pass through code that does not declare it.
        // The method never returns normally.
        throw (T) aThrowable;
    }

}
