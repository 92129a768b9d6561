package com.luciad.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.HaloIconPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class TLcdGXYArcBandPainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {

    /**
     * Static and non-final because setTraceOn replaces it, so the change is seen by every
     * instance.
     */
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(com.luciad.view.gxy.painter.TLcdGXYArcBandPainter.class.getName());

    public static final int OUTLINED = 0;
    public static final int FILLED = 1;
    public static final int OUTLINED_FILLED = 2;
    private static final String[] modeNames = new String[] { "OutlinedArcBand", "FilledArcBand", "OutlinedFilledArcBand" };

    /**
     * NOT_TOUCHED is 0 and every other location is positive; isTouched and edit test for a hit
     * with "> 0".
     */
    private static final int NOT_TOUCHED = 0;
    protected static final int CENTER = 1;
    protected static final int BODY = 2;
    protected static final int MIN_RADIUS_ARC = 3;
    protected static final int MAX_RADIUS_ARC = 4;
    protected static final int START_ANGLE_LINE = 5;
    protected static final int END_ANGLE_LINE = 6;
    protected static final int MIN_RADIUS_START_CORNER = 7;
    protected static final int MAX_RADIUS_START_CORNER = 8;
    protected static final int MIN_RADIUS_END_CORNER = 9;
    protected static final int MAX_RADIUS_END_CORNER = 10;
    /**
     * Order matters: CENTER is first, so it wins ties in the snap loops. acceptSnapTarget also
     * walks this list to refuse the band's own handles.
     */
    private static final int[] snapPointIndices = new int[] { CENTER, MIN_RADIUS_START_CORNER, MAX_RADIUS_START_CORNER, MIN_RADIUS_END_CORNER, MAX_RADIUS_END_CORNER };

    public static Cursor sCursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
    public static Cursor sCursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);
    /**
     * Indexed by 45° sectors counterclockwise from east, as computed in getCursor. The ninth entry
     * repeats east because the computed index can reach 8.
     */
    public static Cursor sCursorResizing[] = {
            new Cursor(Cursor.E_RESIZE_CURSOR),
            new Cursor(Cursor.NE_RESIZE_CURSOR),
            new Cursor(Cursor.N_RESIZE_CURSOR),
            new Cursor(Cursor.NW_RESIZE_CURSOR),
            new Cursor(Cursor.W_RESIZE_CURSOR),
            new Cursor(Cursor.SW_RESIZE_CURSOR),
            new Cursor(Cursor.S_RESIZE_CURSOR),
            new Cursor(Cursor.SE_RESIZE_CURSOR),
            new Cursor(Cursor.E_RESIZE_CURSOR),
    };

    /**
     * 弧带创建方向的静态常数：顺时针
     *
     * @see com.luciad.view.gxy.painter.TLcdGXYArcBandPainter#setCreationOrientation(int)
     */
    public static final int CLOCKWISE = 0;

    /**
     * 弧带创建方向的静态常数：逆时针
     *
     * @see com.luciad.view.gxy.painter.TLcdGXYArcBandPainter#setCreationOrientation(int)
     */
    public static final int COUNTERCLOCKWISE = 1;

    private int creationOrientation = COUNTERCLOCKWISE;

    private boolean snapToInvisiblePoints = false;

    private int minimumEditDelta = 3;

    private ArcBandPathSupport pathSupport = new ArcBandPathSupport(this);

    private HaloIconPainter centerPainter = new HaloIconPainter();

    private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);

    private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();
    private Format centerPointFormat = new CenterPointFormat();
    private Format anglesFormat = new AnglesFormat();
    private Format minRadiusFormat = new RadiusFormat(RadiusFormat.MIN_MODE);
    private Format maxRadiusFormat = new RadiusFormat(RadiusFormat.MAX);

    /**
     * Set by setObject; any object that is not an ILcdArcBand fails there with a
     * ClassCastException.
     */
    private transient ILcdArcBand fArcBand;
    private transient ILcd2DEditableArcBand editableArcBand;
    private transient TLcdAWTPath awtPath = new TLcdAWTPath();
    private transient TLcdAWTPath fillAwtPath = new TLcdAWTPath();
    private transient TLcdXYBounds labelBounds = new TLcdXYBounds();
    private transient Rectangle awtBounds = new Rectangle();
    private transient ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
    private transient TLcdXYPoint worldPoint = new TLcdXYPoint();
    private transient TLcdXYPoint viewPoint = new TLcdXYPoint();
    private transient TLcdXYPoint handlePoint = new TLcdXYPoint();

    private transient TLcdXYPoint minStartCorner = new TLcdXYPoint();
    private transient TLcdXYPoint maxStartCorner = new TLcdXYPoint();
    private transient TLcdXYPoint minEndCorner = new TLcdXYPoint();
    private transient TLcdXYPoint maxEndCorner = new TLcdXYPoint();

    private transient LabelDrawer labelDrawer = new LabelDrawer();
    private transient LabelBoundsCollector labelBoundsCollector = new LabelBoundsCollector();

    /**
     * 锚点位置的取值，见 {@link #setAnchorPointLocation}。
     */
    //包围盒中心位置
    public static final int MIDDLE_OF_BOUNDS = 0;
    //焦点位置
    public static final int FOCUS_POINT = 1;
    //弧带中间位置
    public static final int MIDDLE_OF_ARCBAND = 2;

    private int anchorPointLocation = MIDDLE_OF_BOUNDS;

    public TLcdGXYArcBandPainter() {
        setDisplayName("Arc Band");
    }

    @Override
    public void setTraceOn(boolean aTraceOn) {
        sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    }

    /**
     * Returns whether the trace on mode is on.
     *
     * @see #setTraceOn
     */
    @Override
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    @Override
    public void setObject(Object aObject) {
        fArcBand = (ILcdArcBand) aObject;
    }

    @Override
    public final Object getObject() {
        return fArcBand;
    }

    /**
     * 指定是否在缓存中存储路径副本。启用缓存以改善绘制性能。
     *
     * @param aPaintCache true to cache paths and false otherwise
     * @see #getPaintCache
     */
    public void setPaintCache(boolean aPaintCache) {
        pathSupport.setPaintCache(aPaintCache);
    }

    /**
     * 返回是否启用路径缓存。
     *
     * @see #setPaintCache
     */
    public boolean getPaintCache() {
        return pathSupport.getPaintCache();
    }

    /**
     * Indicates whether or not the creation of an arc band should be counterclockwise or clockwise.
     * The default value is true.
     * <p/>
     *
     * @param aCreateCounterClockwise true means the creation must be counterclockwise, and false means the creation must be clockwise.
     * @see #isCreateCounterClockwise
     * @see #setCreationOrientation
     */
    public void setCreateCounterClockwise(boolean aCreateCounterClockwise) {
        // Changing the flag fires both a creationOrientation event and a createCounterClockwise
        // event.
        if ((creationOrientation == COUNTERCLOCKWISE) != aCreateCounterClockwise) {
            if (aCreateCounterClockwise) {
                setCreationOrientation(COUNTERCLOCKWISE);
                firePropertyChangeEvent(new PropertyChangeEvent(this, "createCounterClockwise", Boolean.FALSE, Boolean.TRUE));
            } else {
                setCreationOrientation(CLOCKWISE);
                firePropertyChangeEvent(new PropertyChangeEvent(this, "createCounterClockwise", Boolean.TRUE, Boolean.FALSE));
            }
        }
    }

    /**
     * Returns whether the creation of an arc band will be counterclockwise or clockwise.
     * The default value is true.
     * <p/>
     *
     * @return true if the creation must be counterclockwise, and false if the creation must be clockwise.
     * @see #setCreateCounterClockwise
     * @see #getCreationOrientation
     */
    public boolean isCreateCounterClockwise() {
        return creationOrientation == COUNTERCLOCKWISE;
    }

    /**
     * Indicates whether the creation of an arc band should be counterclockwise or clockwise.
     * The default value is counterclockwise.
     * <p/>
     *
     * @param aCreationOrientation one of CLOCKWISE and COUNTERCLOCKWISE.
     * @see #isCreateCounterClockwise
     * @see #getCreationOrientation
     */
    public void setCreationOrientation(int aCreationOrientation) {
        if (aCreationOrientation != creationOrientation) {
            // An invalid value is logged and ignored; no event is fired.
            if (aCreationOrientation != CLOCKWISE && aCreationOrientation != COUNTERCLOCKWISE) {
                sLogger.error("Creation orientation should be either CLOCKWISE or COUNTERCLOCKWISE.");
            } else {
                int old_creation_orientation = creationOrientation;
                creationOrientation = aCreationOrientation;
                firePropertyChangeEvent(new PropertyChangeEvent(
                        this,
                        "creationOrientation",
                        new Integer(old_creation_orientation),
                        new Integer(creationOrientation)));
            }
        }
    }

    /**
     * Returns whether the creation of an arc band will be counterclockwise or clockwise.
     * The default value for this property is COUNTERCLOCKWISE.
     * <p/>
     *
     * @return one of CLOCKWISE and COUNTERCLOCKWISE.
     * @see #setCreationOrientation
     */
    public int getCreationOrientation() {
        return creationOrientation;
    }

    /**
     * 设置弧带的绘制模式，取值的范围是：0（OUTLINED），1（FILLED），2（OUTLINED_FILLED）.
     *
     * @param aDefaultMode the new mode for this painter.
     * @see #OUTLINED
     * @see #FILLED
     * @see #OUTLINED_FILLED
     */
    @Override
    public void setMode(int aDefaultMode) {
        if (getMode() != aDefaultMode) {
            super.setMode(aDefaultMode);
            // Modes outside 0..2 still reach super.setMode and get the generic display name
            // "ArcBand".
            setDisplayName(((aDefaultMode >= 0) && (aDefaultMode < modeNames.length)) ? modeNames[aDefaultMode] : "ArcBand");

            // Outlined modes need a line style, so the default is installed when none is set.
            if ((aDefaultMode == OUTLINED || aDefaultMode == OUTLINED_FILLED) && (getLineStyle() == null)) {
                setLineStyle(defaultLineStyle);
            }
        }
    }

    /**
     * 指定在未选中状态下是否绘制弧带中心。
     * @param aDrawCenter true means that the center should be painted in any render mode without RENDER_MODE_SELECTED, and false otherwise.
     * @see #isDrawCenter
     */
    public void setDrawCenter(boolean aDrawCenter) {
        boolean old = centerPainter.isDrawDefault();
        if (old != aDrawCenter) {
            centerPainter.setDrawDefault(aDrawCenter);
            firePropertyChangeEvent(new PropertyChangeEvent(
                    this, "drawCenter", Boolean.valueOf(old), Boolean.valueOf(aDrawCenter)
            ));
        }
    }

    /**
     * Returns whether the center should be painted, if any render mode except RENDER_MODE_SELECTED is set.
     *
     * @return true when the center should be painted, false when not.
     * @see #setDrawCenter
     */
    public boolean isDrawCenter() {
        return centerPainter.isDrawDefault();
    }

    /**
     * Indicates whether or not the center should be painted when the arc band is selected.
     *
     * @param aDrawCenterWhenSelected true means that the center should be painted when RENDER_MODE_SELECTED is set.
     * @see #isDrawCenterWhenSelected
     */
    public void setDrawCenterWhenSelected(boolean aDrawCenterWhenSelected) {
        boolean old = centerPainter.isDrawSelected();
        if (old != aDrawCenterWhenSelected) {
            centerPainter.setDrawSelected(aDrawCenterWhenSelected);
            firePropertyChangeEvent(new PropertyChangeEvent(
                    this, "drawCenterWhenSelected", Boolean.valueOf(old), Boolean.valueOf(aDrawCenterWhenSelected)));
        }
    }

    /**
     * Returns whether the center should be painted when the arc band is selected.
     *
     * @return true when the center will be painted, false otherwise.
     * @see #setDrawCenterWhenSelected
     */
    public boolean isDrawCenterWhenSelected() {
        return centerPainter.isDrawSelected();
    }

    /**
     * 设置弧带中心图标
     * @param aIcon the center icon of this arc band painter.
     * @see #isDrawCenter
     * @see #getCenterIcon
     */
    public void setCenterIcon(ILcdIcon aIcon) {
        ILcdIcon old = centerPainter.getDefaultIcon();
        // An event fires only on a real change by equals, and null counts as a value.
        if ((old != null && !old.equals(aIcon)) || (old == null && aIcon != null)) {
            centerPainter.setDefaultIcon(aIcon);
            firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", old, aIcon));
        }
    }

    /**
     * Returns the icon that is used to paint the center.
     *
     * @return the icon that is used to paint the center.
     * @see #setCenterIcon
     */
    public ILcdIcon getCenterIcon() {
        return centerPainter.getDefaultIcon();
    }

    /**
     * Sets the icon that is painted at the center of the arc band when the arc band is selected.
     *
     * @param aIcon the icon that should be painted at the centre of the arc band when it is selected.
     * @see #setCenterIcon
     */
    public void setCenterIconWhenSelected(ILcdIcon aIcon) {
        ILcdIcon old = centerPainter.getSelectedIcon();
        if ((old != null && !old.equals(aIcon)) || (old == null && aIcon != null)) {
            centerPainter.setSelectedIcon(aIcon);
            firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", old, aIcon));
        }
    }

    /**
     * Returns the icon that is painted at the center of the arc band when the arc band is selected.
     *
     * @return the icon that is painted at the center of the arc band when it is selected.
     * @see #setCenterIconWhenSelected
     */
    public ILcdIcon getCenterIconWhenSelected() {
        return centerPainter.getSelectedIcon();
    }

    /**
     * Sets the center point format. This format is used by the painter to display
     * a label at the center position.
     *
     * @param aCenterPointFormat format for displaying the center point of this painter (copy is not made).
     */
    public void setCenterPointFormat(Format aCenterPointFormat) {
        centerPointFormat = aCenterPointFormat;
    }

    /**
     * Sets the angles format. This format is used by the painter to display
     * a label at the cursor position.
     *
     * @param aAnglesFormat format for displaying the angles of this painter (copy is not made).
     */
    public void setAnglesFormat(Format aAnglesFormat) {
        anglesFormat = aAnglesFormat;
    }

    /**
     * Sets the minimum radius format. This format is used by the painter to display
     * a label at the cursor position.
     *
     * @param aMinRadiusFormat format for displaying the minimum radius of this painter (copy is not made).
     */
    public void setMinRadiusFormat(Format aMinRadiusFormat) {
        minRadiusFormat = aMinRadiusFormat;
    }

    /**
     * Sets the maximum radius format. This format is used by the painter to display
     * a label at the cursor position.
     *
     * @param aMaxRadiusFormat format for displaying the maximum radius of this painter (copy is not made).
     */
    public void setMaxRadiusFormat(Format aMaxRadiusFormat) {
        maxRadiusFormat = aMaxRadiusFormat;
    }

    /**
     * Determines whether the invisible arc band center can be snapped to.
     *
     * @param aSnapToInvisiblePoints true if the invisible arc band center can be snapped to, and false otherwise
     * @see #isSnapToInvisiblePoints
     */
    public void setSnapToInvisiblePoints(boolean aSnapToInvisiblePoints) {
        if (snapToInvisiblePoints != aSnapToInvisiblePoints) {
            snapToInvisiblePoints = aSnapToInvisiblePoints;

            if (snapToInvisiblePoints) {
                firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE));
            } else {
                firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE));
            }
        }
    }

    /**
     * Returns whether the invisible arc band center can be snapped to.
     *
     * @return true if the invisible arc band center can be snapped to, false otherwise.
     * @see #setSnapToInvisiblePoints
     */
    public boolean isSnapToInvisiblePoints() {
        return snapToInvisiblePoints;
    }

    /**
     * Sets the minimum number of pixels that the cursor must have been moved before any editing actually occurs.
     * If the cursor has been moved less than <code>aDelta</code> pixels no editing will be done.
     * When <code>aDelta</code> is 0 or negative, editing will occur independent of the number of pixels
     * that the cursor has been moved.
     * <p>
     * Setting this parameter ensures that when a point of a arc band is picked up for editing,
     * it is not moved until the mouse has moved a certain distance.
     * The default minimum delta is 3 pixels.
     * </p>
     *
     * @param aDelta the new minimum delta.
     * @see #getMinimumEditDelta
     */
    public void setMinimumEditDelta(int aDelta) {
        minimumEditDelta = aDelta;
    }

    /**
     * Returns the minimum number of pixels that the cursor must have been moved before any editing actually occurs.
     *
     * @return the minimum number of pixels that the cursor must have been moved before any editing actually occurs.
     * @see #setMinimumEditDelta
     */
    public int getMinimumEditDelta() {
        return minimumEditDelta;
    }

    /**
     * Sets the icon used to mark the snap point of an arc band to be snapped to.
     * When <CODE>null</CODE> is passed, a small square is drawn.
     *
     * @param aSnapIcon a TLcdIcon object.
     * @see #getSnapIcon
     * @see #paint
     * @see #acceptSnapTarget
     */
    public void setSnapIcon(ILcdIcon aSnapIcon) {

        // An event fires only on a real change by equals, and null counts as a value.
        if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
            ILcdIcon old_snap_icon = snapIcon;
            snapIcon = aSnapIcon;
            firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
        }
    }

    /**
     * Returns the icon used to mark the snap point of an arc band to be snapped to.
     *
     * @return a TLcdIcon object.
     * @see #setSnapIcon
     * @see #acceptSnapTarget
     */
    public ILcdIcon getSnapIcon() {
        return snapIcon;
    }

    public int getAnchorPointLocation() {
        return anchorPointLocation;
    }

    /**
     * Sets the anchor point location code
     *
     * @param aAnchorPointLocation one of MIDDLE_OF_BOUNDS, FOCUS_POINT or MIDDLE_OF_ARCBAND.
     * @see #getAnchorPointLocation
     * @see #anchorPointSFCT
     */
    public void setAnchorPointLocation(int aAnchorPointLocation) {
        // No validation is done here; an unknown value surfaces in anchorPointSFCT.
        anchorPointLocation = aAnchorPointLocation;
    }

    /**
     * Without a line style, the graphics keep whatever settings they already had.
     */
    protected void setupGraphicsForLine(Graphics aGraphics, Object aObject, int aRenderMode, ILcdGXYContext aGXYContext) {
        //使用线样式设置画笔
        if (getLineStyle() != null) {
            getLineStyle().setupGraphics(aGraphics, aObject, aRenderMode, aGXYContext);
        }
    }

    protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
        //使用填充样式设置画笔
        if (getFillStyle() != null) {
            getFillStyle().setupGraphics(aGraphics, getObject(), aRenderMode, aGXYContext);
        }
    }

    /**
     * 渲染弧带
     * @param aGraphics  paint gfx to this Graphics object.
     * @param aRenderMode  mode for this painter.
     * @param aGXYContext  the current viewing context.
     */
    @Override
    public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
        if (sLogger.isTraceEnabled()) {
            sLogger.trace(painterMode(aRenderMode));
        }

        // Set painter context variables
        ILcdArcBand arc_band = fArcBand;
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        // Single-element array used as an out parameter; pathSupport stores the touched location
        // in it, and the editing labels read it.
        int[] touched_edit = new int[]{NOT_TOUCHED};

        // BODY
        if ((aRenderMode & 1) != 0) {
            //判断多边形渲染模式：填充
            boolean drawFilled = isFilledMode(aRenderMode);

            //由pathSupport计算（或从缓存取得）编辑后的轮廓和填充路径
            ILcdAWTPath[] paths = new ILcdAWTPath[2];
            // arc_band is replaced by the copy returned for painting, so the center, handles and
            // labels below follow an edit in progress.
            arc_band = (ILcdArcBand) pathSupport.retrieveEditedPaths(
                    arc_band, aGraphics, aRenderMode, aGXYContext, touched_edit, awtPath, drawFilled ? fillAwtPath : null, paths);

            // Fill is drawn before the outline so the outline stays on top; paths[1] is only
            // filled in when drawFilled is true.
            if (drawFilled) {
                //样式化设置，笔填充
                setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
                paths[1].fillPolygon(aGraphics);
            }

            if (isOutlinedMode(aRenderMode)) {
                //样式化设置，笔描线
                setupGraphicsForLine(aGraphics, arc_band, aRenderMode, aGXYContext);
                paths[0].drawPolygon(aGraphics);
            }
        }

        // The center is always handed to centerPainter, which decides from the render mode and
        // editability whether anything is drawn.
        centerPainter.paint(arc_band.getCenter(), aGraphics, aRenderMode, aGXYContext, arc_band instanceof ILcd2DEditableArcBand);

        // Paint the lines connecting the center with the corners (HANDLES or CREATING)
        if ((aRenderMode & 2) != 0 || (aRenderMode & 0x100) != 0) {
            updateCornerPoints(arc_band);
            //样式化设置，笔描线
            setupGraphicsForLine(aGraphics, arc_band, aRenderMode, aGXYContext);
            // Each line is tried separately, so one endpoint outside the world bounds does not
            // suppress the other line.
            try {
                pen.drawLine(arc_band.getCenter(), minStartCorner, mwt, vwt, aGraphics);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
            try {
                pen.drawLine(arc_band.getCenter(), minEndCorner, mwt, vwt, aGraphics);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
            try {
                pen.drawHotPoint(minStartCorner, mwt, vwt, aGraphics);
                pen.drawHotPoint(maxStartCorner, mwt, vwt, aGraphics);
                pen.drawHotPoint(minEndCorner, mwt, vwt, aGraphics);
                pen.drawHotPoint(maxEndCorner, mwt, vwt, aGraphics);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
        }

        // Paint the snap point if applicable (SNAPS)
        if ((aRenderMode & 4) != 0) {
            boolean touched = false;
            // When the loop ends on a hit, handlePoint still holds the touched snap point used
            // below.
            for (int snap_point_index = 0; snap_point_index < snapPointIndices.length && !touched; snap_point_index++) {
                setHandlePoint(fArcBand, snapPointIndices[snap_point_index], handlePoint);
                touched = isPointTouched(aGXYContext, handlePoint);

                // Make sure the center acts as a snap point only if it is actually painted.
                if (snapPointIndices[snap_point_index] == CENTER) {
                    touched = touched && (isDrawCenter() || isSnapToInvisiblePoints());
                }
            }
            if (touched) {
                try {
                    pen.moveTo(handlePoint, mwt, vwt);
                    if (snapIcon != null) {
                        snapIcon.paintIcon(
                                null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2);
                    } else {
                        // Without a snap icon, a 6×6 square is drawn centered on the snap point.
                        aGraphics.drawRect(pen.getX() - 3, pen.getY() - 3, 6, 6);
                    }
                } catch (TLcdOutOfBoundsException e) {
                    // ignore
                }
            }
        }

        // Paint the editing labels (CREATING, RESHAPING or TRANSLATING)
        if (((aRenderMode & 0x100) != 0 || (aRenderMode & 0x80) != 0 || (aRenderMode & 0x40) != 0) && arc_band instanceof ILcd2DEditableArcBand) {
            paintEditingLabels(aGraphics, arc_band, touched_edit[0], aGXYContext);
        }
    }

    /**
     * Sets the given point to the handle point with the given index.
     *
     * @param aArcBand  arc band for which to return the handle point.
     * @param aIndex    CENTER or one of the corner locations.
     * @param aPointSFCT 2D editable point.
     * @see #supportSnap
     * @see #snapTarget
     */
    private void setHandlePoint(ILcdArcBand aArcBand, int aIndex, ILcd2DEditablePoint aPointSFCT) {
        if (aIndex == CENTER) {
            aPointSFCT.move2D(aArcBand.getCenter());
        } else {
            aArcBand.corner2DEditablePointSFCT(toCornerIndex(aIndex), aPointSFCT);
        }
    }

    /**
     * Appends this arcband to the view coordinate based path.
     *
     * @param aGXYContext the context in which path information is returned.
     * @param aRenderingMode the rendering mode for which the path is to be returned.
     * @param aAWTPathSFCT the XY-path to append to.
     * @return true if the method was executed successfully, false otherwise.
     */
    @Override
    public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderingMode, ILcdAWTPath aAWTPathSFCT) {
        pathSupport.appendAWTPath(fArcBand, aGXYContext, aRenderingMode, true, false, aAWTPathSFCT);
        return true;
    }

    /**
     * Appends this arcband to the world coordinate based path.
     *
     * @param aGXYContext the context in which path information is returned.
     * @param aRenderingMode the rendering mode for which the path is to be returned.
     * @param aGeneralPathSFCT the XY-path to append to.
     * @return true if the method was executed successfully, false otherwise.
     */
    @Override
    public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderingMode, ILcdGeneralPath aGeneralPathSFCT) {
        pathSupport.appendGeneralPath(fArcBand, aGXYContext, aRenderingMode, aGeneralPathSFCT, true);
        return true;
    }

    private void calculateAWTPath2(ILcdArcBand aArcBand, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        updateCornerPoints(aArcBand);

        // Resetting the pen keeps the first segment from joining whatever the pen drew before.
        pen.resetPosition();

        // For a full 360° circle there are no radial lines. The outer circle starts at the max
        // start corner, and the inner circle is drawn as a separate ring.
        boolean paint_middle_lines = aArcBand.getArcAngle() != 360.0;
        boolean paint_inner_arc = aArcBand.getMinRadius() != 0.0;

        try {
            if (paint_middle_lines) {
                pen.moveTo(minStartCorner, mwt, vwt);
                pen.appendLineTo(maxStartCorner, mwt, vwt, aAWTPathSFCT);
            } else {
                pen.moveTo(maxStartCorner, mwt, vwt);
            }
        } catch (TLcdOutOfBoundsException e) {
            //Do nothing
        }

        //外弧
        try {
            pen.appendArc(aArcBand.getCenter(),
                    aArcBand.getMaxRadius(),
                    aArcBand.getMaxRadius(),
                    0.0,
                    aArcBand.getStartAngle(),
                    aArcBand.getArcAngle(),
                    mwt, vwt, aAWTPathSFCT);
        } catch (TLcdOutOfBoundsException e) {
            //Do nothing
        }

        if (paint_middle_lines) {
            pen.appendLineTo(minEndCorner, mwt, vwt, aAWTPathSFCT);
        } else {
            // Breaking here keeps the outer circle and the inner circle as two separate rings,
            // instead of joining them with a line.
            aAWTPathSFCT.breakPolygon();
            try {
                pen.moveTo(minEndCorner, mwt, vwt);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
        }

        //内弧，反向绘制
        if (paint_inner_arc) {
            // The inner arc runs backwards from the end angle, so the outline continues from the
            // min end corner back to the min start corner as one loop. A zero min radius skips it.
            try {
                pen.appendArc(aArcBand.getCenter(),
                        aArcBand.getMinRadius(),
                        aArcBand.getMinRadius(),
                        0.0,
                        aArcBand.getStartAngle() + aArcBand.getArcAngle(),
                        -aArcBand.getArcAngle(),
                        mwt, vwt, aAWTPathSFCT);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
        }

        // A subpath is broken and left open so the caller can append more; otherwise the polygon
        // is closed.
        if (aIsSubPath) {
            aAWTPathSFCT.breakPolygon();
        } else {
            aAWTPathSFCT.closePolygon();
        }
    }

    /**
     * Same outline as calculateAWTPath2, built in world coordinates without the view
     * transformation.
     */
    private void calculateGeneralPath2(ILcdArcBand aArcBand, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

        updateCornerPoints(aArcBand);

        pen.resetPosition();

        boolean paint_middle_lines = aArcBand.getArcAngle() != 360.0;
        boolean paint_inner_arc = aArcBand.getMinRadius() != 0.0;

        try {
            if (paint_middle_lines) {
                pen.moveTo(minStartCorner, mwt);
                pen.appendLineTo(maxStartCorner, mwt, aGeneralPathSFCT);
            } else {
                pen.moveTo(maxStartCorner, mwt);
            }
        } catch (TLcdOutOfBoundsException e) {
            //Do nothing
        }

        try {
            pen.appendArc(aArcBand.getCenter(),
                    aArcBand.getMaxRadius(),
                    aArcBand.getMaxRadius(),
                    0.0,
                    aArcBand.getStartAngle(),
                    aArcBand.getArcAngle(),
                    mwt, aGeneralPathSFCT);
        } catch (TLcdOutOfBoundsException e) {
            //Do nothing
        }

        if (paint_middle_lines) {
            pen.appendLineTo(minEndCorner, mwt, aGeneralPathSFCT);
        } else {
            aGeneralPathSFCT.breakPolygon();
            try {
                pen.moveTo(minEndCorner, mwt);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
        }

        if (paint_inner_arc) {
            try {
                pen.appendArc(aArcBand.getCenter(),
                        aArcBand.getMinRadius(),
                        aArcBand.getMinRadius(),
                        0.0,
                        aArcBand.getStartAngle() + aArcBand.getArcAngle(),
                        -aArcBand.getArcAngle(),
                        mwt, aGeneralPathSFCT);
            } catch (TLcdOutOfBoundsException e) {
                //Do nothing
            }
        }

        if (aIsSubPath) {
            aGeneralPathSFCT.breakPolygon();
        } else {
            aGeneralPathSFCT.closePolygon();
        }
    }

    /**
     * Refreshes the shared corner scratch points, indices 0 to 3 being min start, max start, min
     * end and max end. Every reader of those fields must call this first.
     */
    private final void updateCornerPoints(final ILcdArcBand a2DEditableArcBand) {
        a2DEditableArcBand.corner2DEditablePointSFCT(0, minStartCorner);
        a2DEditableArcBand.corner2DEditablePointSFCT(1, maxStartCorner);
        a2DEditableArcBand.corner2DEditablePointSFCT(2, minEndCorner);
        a2DEditableArcBand.corner2DEditablePointSFCT(3, maxEndCorner);
    }

    /**
     * Labels are drawn in black, and the caller's colour is restored afterwards.
     */
    protected void paintEditingLabels(Graphics aGraphics, ILcdArcBand aArcBand, int aTouchedLocation, ILcdGXYContext aGXYContext) {
        Color save_color = aGraphics.getColor();
        aGraphics.setColor(Color.black);
        drawEditingLabel(aTouchedLocation, aArcBand, aGraphics, aGXYContext, labelDrawer);
        aGraphics.setColor(save_color);
    }

    /**
     * This is an auxiliary method. Can be used for drawing the labels or for calculating the bounds of the labels.
     */
    private void drawEditingLabel(
            int aTouchedLocation, ILcdArcBand aArcBand, Graphics aGraphics, ILcdGXYContext aGXYContext, LabelFunction aMyLabelFunction) {
        // Shared by drawing and by bounds collection, so both see the same text and position for
        // each touched location; a null format yields no label.
        if (aTouchedLocation == CENTER) { // The center is touched
            if (centerPointFormat != null) {
                try {
                    // 65 is 0x40 | 1, the TRANSLATING and BODY bits as named in painterMode. The
                    // bounds come from awtPath as last computed by paint or boundsSFCT.
                    calculateBounds(aArcBand, 65, aGXYContext, labelBounds);
                    String text = centerPointFormat.format(aArcBand);
                    if (text != null) {
                        // The label is centered horizontally on the path bounds and placed at
                        // their vertical middle. Example: bounds x 100, width 60, text width 40
                        // gives x = 100 + 30 - 20 = 110.
                        aMyLabelFunction.drawLabel(aGraphics,
                                text,
                                (int) (labelBounds.getLocation().getX() + labelBounds.getWidth() / 2.0) - aGraphics.getFontMetrics().stringWidth(
                                        text) / 2,
                                (int) (labelBounds.getLocation().getY() + labelBounds.getHeight() / 2.0)
                        );

                    }
                } catch (TLcdNoBoundsException ex) {
                    // awtPath is empty => no bounds => ignore.
                }
            }
        } else if (aTouchedLocation == START_ANGLE_LINE
                || aTouchedLocation == END_ANGLE_LINE
                || aTouchedLocation == MIN_RADIUS_START_CORNER
                || aTouchedLocation == MAX_RADIUS_START_CORNER
                || aTouchedLocation == MIN_RADIUS_END_CORNER
                || aTouchedLocation == MAX_RADIUS_END_CORNER) {               // One of the angle lines or corners touched
            if (anglesFormat != null) {
                aMyLabelFunction.drawLabel(aGraphics,
                        anglesFormat.format(aArcBand), aGXYContext.getX(), aGXYContext.getY());
            }
        } else if (aTouchedLocation == MIN_RADIUS_ARC) {                 // min radius arc
            if (minRadiusFormat != null) {

                aMyLabelFunction.drawLabel(aGraphics,
                        minRadiusFormat.format(aArcBand),
                        aGXYContext.getX(),
                        aGXYContext.getY()
                );

            }
        } else if (aTouchedLocation == MAX_RADIUS_ARC) {                 // max radius arc
            if (maxRadiusFormat != null) {
                aMyLabelFunction.drawLabel(aGraphics,
                        maxRadiusFormat.format(aArcBand),
                        aGXYContext.getX(),
                        aGXYContext.getY()
                );

            }
        }
    }

    /**
     * Gives the bounds of the painted arc band in view coordinates.
     *
     * @param aGraphics     the graphics used to produce the painting.
     * @param aRenderMode   the mode in which the object is painted.
     * @param aGXYContext   the converters that will be used to transform points.
     * @param aBoundsSFCT   the object that will be used to store the calculated bounds.
     * @throws TLcdNoBoundsException
     */
    @Override
    public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT)
            throws TLcdNoBoundsException {
        ILcdArcBand arc_band = fArcBand;

        int[] touched_edit = new int[]{NOT_TOUCHED};

        arc_band = (ILcdArcBand) pathSupport.retrieveEditedPaths(
                arc_band, aGraphics, aRenderMode, aGXYContext, touched_edit, awtPath, null, new ILcdAWTPath[2]);

        // calculateBounds reads awtPath, so it must run after retrieveEditedPaths has refilled it.
        calculateBounds(arc_band, aRenderMode, aGXYContext, aBoundsSFCT);

        // Calculate the bounds of the editing labels
        if ((aRenderMode & 0x100) != 0
                || (aRenderMode & 0x80) != 0
                || (aRenderMode & 0x40) != 0) {
            boundsOfEditingLabelsSFCT(aGraphics, arc_band, touched_edit[0], aGXYContext, aBoundsSFCT);
        }

        // Calculate the bounds of the painting of the handles
        if ((aRenderMode & 2) != 0) {
            double d = aGXYContext.getGXYPen().getHotPointSize();
            aBoundsSFCT.translate2D(-d, -d);
            aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2.0 * d);
            aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2.0 * d);
        }
    }

    private void calculateBounds(ILcdArcBand aArcBand, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT)
            throws TLcdNoBoundsException {
        // An empty awtPath throws TLcdNoBoundsException here, and the caller gets no bounds.
        awtPath.calculateAWTBoundsSFCT(awtBounds);
        aBoundsSFCT.move2D(awtBounds.x, awtBounds.y);
        aBoundsSFCT.setWidth(awtBounds.width);
        aBoundsSFCT.setHeight(awtBounds.height);

        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        try {
            // The center is included only when centerPainter would render it in this mode.
            if (centerPainter.isRenderable(aRenderMode, aArcBand instanceof ILcd2DEditableArcBand)) {
                mwt.modelPoint2worldSFCT(aArcBand.getCenter(), worldPoint);
                vwt.worldPoint2viewXYPointSFCT(worldPoint, viewPoint);
                aBoundsSFCT.setToIncludePoint2D(viewPoint);
            }
        } catch (TLcdOutOfBoundsException e) {
            // Do nothing
        }
    }

    /**
     * Calculates the bounds of the editing labels.
     *
     * @param aGraphics
     * @param aArcBand
     * @param aTouchedLocation
     * @param aGXYContext
     * @param aBoundsSFCT the object that will be used to store the calculated bounds.
     */
    protected void boundsOfEditingLabelsSFCT(
            Graphics aGraphics, ILcdArcBand aArcBand, int aTouchedLocation, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
        // The collector is reused, so the flag is reset; when no label applies, the bounds are
        // left unchanged.
        labelBoundsCollector.boundsFound = false;
        drawEditingLabel(aTouchedLocation, aArcBand, aGraphics, aGXYContext, labelBoundsCollector);
        if (labelBoundsCollector.boundsFound) {
            aBoundsSFCT.setToIncludePoint2D(labelBoundsCollector.bounds.x, labelBoundsCollector.bounds.y);
            aBoundsSFCT.setToIncludePoint2D(labelBoundsCollector.bounds.x + labelBoundsCollector.bounds.width,
                    labelBoundsCollector.bounds.y + labelBoundsCollector.bounds.height);
        }
    }

    /**
     * Returns true if this gxy painter is touched at (aGXYContext.getX(), aGXYContext.getY())
     * (in view coordinates), using the painter mode and, when selected, the selection mode.
     */
    @Override
    public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
        // Tested first with the painter mode, then, only when the SELECTED bit is set, with the
        // selection mode. A filled selection mode can therefore make interior hits count.
        boolean touched = computeTouchedLocation(fArcBand, aRenderMode, aGXYContext, getMode()) > 0;
        if (!touched && ((aRenderMode & 0x20) != 0)) {
            touched = computeTouchedLocation(fArcBand, aRenderMode, aGXYContext, getSelectionMode()) > 0;
        }
        return touched;
    }

    private String painterMode(int aRenderMode) {
        String str = "";
        if ((aRenderMode & 1) != 0) {
            str = str + "BODY ";
        }
        if ((aRenderMode & 0x100) != 0) {
            str = str + "CREATING ";
        }
        if ((aRenderMode & 0x10) != 0) {
            str = str + "DEFAULT ";
        }
        if ((aRenderMode & 2) != 0) {
            str = str + "HANDLES ";
        }
        if ((aRenderMode & 0x80) != 0) {
            str = str + "RESHAPING ";
        }
        if ((aRenderMode & 0x20) != 0) {
            str = str + "SELECTED ";
        }
        if ((aRenderMode & 4) != 0) {
            str = str + "SNAPS ";
        }
        if ((aRenderMode & 0x40) != 0) {
            str = str + "TRANSLATING ";
        }
        return str;
    }

    /**
     * Determines where the arc band was touched.
     * Returns one of NOT_TOUCHED, CENTER, BODY, MIN_RADIUS_ARC, MAX_RADIUS_ARC, START_ANGLE_LINE, END_ANGLE_LINE
     * or one of the corner locations.
     *
     * @param aArcBand The arc band to test the touched location with.
     * @param aRenderingMode the render mode of the painter to test the touched location with.
     * @param aGXYContext the gxycontext relative to which the touching is tested.
     * @return a locationCode indicating where the arc band was touched, or 0 if it wasn't touched.
     */
    private final int getTouchedLocation(ILcdArcBand aArcBand, int aRenderingMode, ILcdGXYContext aGXYContext) {
        // Same fallback to the selection mode as isTouched, but returns the location code.
        int touched = computeTouchedLocation(aArcBand, aRenderingMode, aGXYContext, getMode());
        if (touched != NOT_TOUCHED) {
            return touched;
        } else {
            if ((aRenderingMode & 0x20) != 0) {
                return computeTouchedLocation(aArcBand, aRenderingMode, aGXYContext, getSelectionMode());
            } else {
                return NOT_TOUCHED;
            }
        }
    }

    /**
     * Worker method for getTouchedLocation, that computes the touched location using a specified filled or outlined mode
     *
     * @param aArcBand
     * @param aRenderMode
     * @param aGXYContext
     * @param aFilledOrOutlinedMode
     */
    private final int computeTouchedLocation(ILcdArcBand aArcBand, int aRenderMode, ILcdGXYContext aGXYContext, int aFilledOrOutlinedMode) {
        ILcdArcBand arc_band = aArcBand;

        //获取触摸点的位置(视图坐标系)
        int x = aGXYContext.getX() - aGXYContext.getDeltaX();
        // Both coordinates subtract the drag delta, so hit testing uses the cursor position before
        // the latest mouse move.
        int y = aGXYContext.getY() - aGXYContext.getDeltaY();

        ILcdGXYPen pen = aGXYContext.getGXYPen();

        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        try {
            // The creating, translating and reshaping bits are removed so that boundsSFCT skips
            // the editing-label bounds. Those need a Graphics for font metrics, and null is passed
            // here. The quick-reject box then covers only the band itself.
            int mode = aRenderMode;
            if ((mode & 0x100) != 0) {
                mode -= 0x100;
            }
            if ((mode & 0x40) != 0) {
                mode -= 0x40;
            }
            if ((mode & 0x80) != 0) {
                mode -= 0x80;
            }
            // boundsSFCT also refills awtPath and is given labelBounds as a scratch bounds; both
            // are shared fields and are overwritten here.
            boundsSFCT(null, mode, aGXYContext, labelBounds);

            // The quick-reject box is widened by the hot point size on every side, so handles
            // sitting on the path's edge still pass.
            int d1 = pen.getHotPointSize();
            labelBounds.translate2D(-d1, -d1);
            labelBounds.setWidth(labelBounds.getWidth() + 2 * d1);
            labelBounds.setHeight(labelBounds.getHeight() + 2 * d1);

            if (!labelBounds.contains2D(x, y))
                // The screen coordinates lie outside the bounds, so return immediately.
                return NOT_TOUCHED;
        } catch (TLcdNoBoundsException ex) {
            // No bounds available, so continue the function.
        }

        boolean touched;

        // Corner handles are tested first and the max corners before the min corners, so where
        // they overlap a handle wins over the center, the arcs and the lines.
        if ((aRenderMode & 2) != 0) {
            updateCornerPoints(arc_band);
            try {
                //判断选中的角点
                int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, pen.getHotPointSize());
                touched = pen.isTouched(maxStartCorner, x, y, sensitivityH, mwt, vwt);
                if (touched) {
                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: MAX_RADIUS_START_CORNER");
                    }
                    return MAX_RADIUS_START_CORNER;
                }
                touched = pen.isTouched(maxEndCorner, x, y, sensitivityH, mwt, vwt);
                if (touched) {
                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: MAX_RADIUS_END_CORNER");
                    }
                    return MAX_RADIUS_END_CORNER;
                }
                touched = pen.isTouched(minStartCorner, x, y, sensitivityH, mwt, vwt);
                if (touched) {
                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: MIN_RADIUS_START_CORNER");
                    }
                    return MIN_RADIUS_START_CORNER;
                }
                touched = pen.isTouched(minEndCorner, x, y, sensitivityH, mwt, vwt);
                if (touched) {
                    if (sLogger.isTraceEnabled()) {
                        sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: MIN_RADIUS_END_CORNER");
                    }
                    return MIN_RADIUS_END_CORNER;
                }
            } catch (Exception ex) {
                // Drop exception while hot point could not be obtained properly
            }
        }

        // The center is tested after the corner handles, so an overlapping corner wins.
        if (centerPainter.hitTest(arc_band.getCenter(),
                aRenderMode,
                aGXYContext,
                arc_band instanceof ILcd2DEditableArcBand)) {
            // The center of the arcband has been touched.
            return CENTER;
        }

        // Arcs and angle lines count only when the BODY bit is set; the min arc is tested before
        // the max arc.
        if ((aRenderMode & 1) != 0) {
            // Test whether one of the arcs or angle lines has been touched.
            touched = pen.isArcTouched(aArcBand.getCenter(),
                    aArcBand.getMinRadius(),
                    aArcBand.getMinRadius(),
                    0.0,
                    aArcBand.getStartAngle(),
                    aArcBand.getArcAngle(),
                    x, y,
                    TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                    mwt, vwt);
            if (touched) {
                if (sLogger.isTraceEnabled()) {
                    sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: MIN_RADIUS_ARC");
                }
                return MIN_RADIUS_ARC;
            }
            touched = pen.isArcTouched(aArcBand.getCenter(),
                    aArcBand.getMaxRadius(),
                    aArcBand.getMaxRadius(),
                    0.0,
                    aArcBand.getStartAngle(),
                    aArcBand.getArcAngle(),
                    x, y,
                    TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                    mwt, vwt);
            if (touched) {
                if (sLogger.isTraceEnabled()) {
                    sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: MAX_RADIUS_ARC");
                }
                return MAX_RADIUS_ARC;
            }
            updateCornerPoints(arc_band);
            touched = pen.isLineTouched(minStartCorner,
                    maxStartCorner,
                    x,
                    y,
                    true,
                    TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                    mwt,
                    vwt
            );
            if (touched) {
                if (sLogger.isTraceEnabled()) {
                    sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: START_ANGLE_LINE");
                }
                return START_ANGLE_LINE;
            }
            touched = pen.isLineTouched(minEndCorner,
                    maxEndCorner,
                    x,
                    y,
                    true,
                    TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                    mwt,
                    vwt
            );
            if (touched) {
                if (sLogger.isTraceEnabled()) {
                    sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: END_ANGLE_LINE");
                }
                return END_ANGLE_LINE;
            }

            // Test whether the inside of the arc band has been touched.
            if ((aFilledOrOutlinedMode == FILLED) || (aFilledOrOutlinedMode == OUTLINED_FILLED)) {
                try {
                    // Transform view point to model point.
                    vwt.viewXYPoint2worldSFCT(x, y, worldPoint);
                    mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

                    touched = arc_band.contains2D(modelPoint);
                    if (touched) {
                        if (sLogger.isTraceEnabled()) {
                            sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arc_band + "][" + x + "," + y + "]: BODY");
                        }
                        return BODY;
                    } else {
                        return NOT_TOUCHED;
                    }
                } catch (TLcdOutOfBoundsException e) {
                    // Do nothing
                }
            }
        }
        return NOT_TOUCHED;
    }

    //根据编辑状态和触摸位置返回鼠标样式
    @Override
    public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
        // While translating, corners show the reshaping cursor, any other hit shows the move
        // cursor, and a miss gives null.
        if ((aRenderMode & 0x40) != 0) {
            int touched = getTouchedLocation(fArcBand, aRenderMode, aGXYContext);
            return touched == MIN_RADIUS_START_CORNER ||
                    touched == MAX_RADIUS_START_CORNER ||
                    touched == MIN_RADIUS_END_CORNER ||
                    touched == MAX_RADIUS_END_CORNER ? sCursorReshaping : (touched != NOT_TOUCHED ? sCursorTranslating : null);
        } else if ((aRenderMode & 0x80) != 0) {
            int touched = getTouchedLocation(fArcBand, aRenderMode, aGXYContext);

            if ((touched == MIN_RADIUS_ARC) || (touched == MAX_RADIUS_ARC) ||
                    (touched == START_ANGLE_LINE) || (touched == END_ANGLE_LINE)) {
                double correction_value = 0.0;
                // Arcs use the radial direction; angle lines are turned a quarter turn so the
                // arrow points across the line.
                if ((touched == START_ANGLE_LINE) || (touched == END_ANGLE_LINE)) {
                    correction_value = Math.PI / 2.0;
                }

                ILcdGXYPen pen = aGXYContext.getGXYPen();
                ILcd2DEditableArcBand arc_band = (ILcd2DEditableArcBand) fArcBand;

                try {
                    pen.moveTo(arc_band.getCenter(),
                            aGXYContext.getModelXYWorldTransformation(),
                            aGXYContext.getGXYViewXYWorldTransformation());
                    // Offset from the center to the cursor in view pixels. AWT view y grows
                    // downward, so the angle below is negated to count counterclockwise on screen.
                    double x = (double) (aGXYContext.getX() - pen.getX());
                    double y = (double) (aGXYContext.getY() - pen.getY());
                    double d = Math.sqrt(x * x + y * y);
                    // With the cursor on the center or exactly level with it (y == 0), no resize
                    // cursor is chosen.
                    if (d > 0.0 && y != 0.0) {
                        // The screen angle lies in (-π, π). Values below the correction are lifted
                        // by a full turn, so after the shift below the angle is in [π/8, 2π +
                        // π/8).
                        double angle = -y / Math.abs(y) * Math.acos(x / d);
                        if (angle < correction_value) {
                            angle += 2.0 * Math.PI;
                        }
                        // Adding π/8 centers each 45° sector on its direction. Example for an arc
                        // (correction 0) with the cursor straight above the center: π/2 + π/8
                        // gives index 2, N_RESIZE. The π/2 correction for angle lines turns the
                        // arrow across the line, so the same spot gives index 0, E_RESIZE.
                        angle = angle + Math.PI / 8 - correction_value;
                        // The index runs from 0 to 8. Angles just below a full turn reach 8, which
                        // is why the cursor table repeats E_RESIZE at its end.
                        int index = (int) (8.0 * angle / (2.0 * Math.PI));
                        if (sLogger.isTraceEnabled()) {
                            sLogger.trace("GetCursor: angle[" + angle + "]: index[" + index + "]");
                        }
                        return sCursorResizing[index];
                    } else {
                        return null;
                    }
                } catch (TLcdOutOfBoundsException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns this object.
     *
     * @param aObject the object for which to return an editor.
     */
    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
        // Compared by identity; the painter itself acts as editor for the current object.
        if (aObject != getObject()) {
            setObject(aObject);
        }

        return this;
    }

    /**
     * Edit the object according to the position of the cursor and the cursor's movement since the previous edit event.
     * These parameters are extracted both from the parameter <CODE>aGXYContext</CODE>.
     *
     * @param aGraphics     the Graphics object onto which the rendering is drawn.
     * @param aEditMode     the edit mode to apply.
     * @param aGXYContext   the gxy context for the editor.
     *
     * @return true if the editor modified the object.
     */
    @Override
    public boolean edit(Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
        // Editing requires the current object to be an ILcd2DEditableArcBand. Any positive
        // location code counts as a modification, since NOT_TOUCHED is 0.
        return editArcBand(aGraphics, (ILcd2DEditableArcBand) fArcBand, aEditMode, aGXYContext) > 0;
    }

    /**
     * 编辑弧带，返回被编辑的位置
     * @param aGraphics
     * @param aArcBand
     * @param aEditMode
     * @param aGXYContext
     */
    private int editArcBand(Graphics aGraphics, ILcd2DEditableArcBand aArcBand, int aEditMode, ILcdGXYContext aGXYContext) {

        int result = NOT_TOUCHED;

        // The threshold applies only to edit bit 0x40. The comparison is strict and both axes must
        // be below it: with the default 3, a move of (2, 2) is ignored and (3, 0) edits. Zero or a
        // negative value never skips an edit.
        if ((aEditMode & 0x40) != 0) {
            if (
                    (Math.abs(aGXYContext.getDeltaX()) < minimumEditDelta) &&
                            (Math.abs(aGXYContext.getDeltaY()) < minimumEditDelta)) {
                // Don't bother editing if not the minimum delta has been moved.
                return 0;
            }
        }

        try {
            // Used for editing
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
            ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

            // Edit bit 0x200 places the center, either on an accepted snap target or under the
            // cursor.
            if ((aEditMode & 0x200) != 0) {
                //移动弧带中心到捕捉点或鼠标位置
                if (acceptSnapTarget(aGraphics, aGXYContext)) {
                    ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
                    // Without a transformation, a snap is only accepted for the same layer or model reference.
                    if (getModelModelTransformation() == null) {
                        aArcBand.move2D(snap_target);
                    } else {
                        // The transformation is configured here from the snap layer to this layer, so
                        // the snap point is converted into this layer's model reference.
                        getModelModelTransformation().setDestinationReference(aGXYContext.getGXYLayer().getModel().getModelReference());
                        getModelModelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
                        getModelModelTransformation().sourcePoint2destinationSFCT(snap_target, modelPoint);
                        aArcBand.move2D(modelPoint);
                    }
                } else {
                    vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
                    mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
                    aArcBand.move2D(modelPoint);
                }
                result = CENTER;
            } else if (((aEditMode & 0x100) != 0) || ((aEditMode & 0x400) != 0)) {
                //创建弧带
                if (aArcBand.getMinRadius() == 0) {
                    // Temporarily set a large max radius.
                    aArcBand.setMaxRadius(10000000000.0);
                    if (trySnapEdit(aGraphics, aArcBand, MIN_RADIUS_START_CORNER, aGXYContext)) {
                        result = MIN_RADIUS_START_CORNER;
                    } else {
                        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
                        mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
                        aArcBand.moveCornerPoint2D(0, modelPoint.getX(), modelPoint.getY());
                        result = MIN_RADIUS_START_CORNER;
                    }
                    // Reset the arc angle.
                    aArcBand.setArcAngle(0.0);
                    // Reset the max to the min, to make it a zero size arc band.
                    aArcBand.setMaxRadius(aArcBand.getMinRadius());
                } else {
                    // Later creation steps drag the max end corner, with the sign of the arc angle
                    // forced by creationOrientation.
                    result = editCornerPoint(aGraphics, aGXYContext, aArcBand, MAX_RADIUS_END_CORNER, true);
                }
            } else if ((aEditMode & 0x40) != 0 || ((aEditMode & 0x80) != 0)) {
                // A zero drag delta edits nothing, and NOT_TOUCHED is returned.
                if ((aGXYContext.getDeltaX() != 0) || (aGXYContext.getDeltaY() != 0)) {

                    // The touched location decides the kind of edit, and it is found at the
                    // pre-move cursor position (see computeTouchedLocation).
                    int touched = getTouchedLocation(aArcBand, TLinGXYPainterUtil.editModeToPaintMode(aEditMode), aGXYContext);

                    if ((touched == MIN_RADIUS_START_CORNER) || (touched == MIN_RADIUS_END_CORNER) || (touched == MAX_RADIUS_START_CORNER) || (touched == MAX_RADIUS_END_CORNER)) {
                        result = editCornerPoint(aGraphics, aGXYContext, aArcBand, touched, false);
                    } else if ((touched == CENTER) || ((aEditMode & 0x40) != 0)) {
                        boolean snap_edit = trySnapEdit(aGraphics, aArcBand, touched, aGXYContext);
                        if (!snap_edit) {
                            pen.moveTo(aArcBand.getCenter(), mwt, vwt);
                            vwt.viewXYPoint2worldSFCT(pen.getX() + aGXYContext.getDeltaX(), pen.getY() + aGXYContext.getDeltaY(), worldPoint);
                            mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

                            aArcBand.move2D(modelPoint);
                        }
                        result = CENTER;
                    } else if ((touched == MIN_RADIUS_ARC) || (touched == MAX_RADIUS_ARC)) {
                        pen.moveTo(aArcBand.getCenter(), mwt, vwt);
                        // Model distance from the center to the cursor becomes the new radius of
                        // the dragged arc.
                        double radius = pen.modelDistance(pen.getX(), pen.getY(), aGXYContext.getX(), aGXYContext.getY(), mwt, vwt);
                        if (touched == MIN_RADIUS_ARC) {
                            // Dragging an arc past the other one swaps the roles. Example: min
                            // 100, max 200, min dragged to 250 gives min 200, max 250, and
                            // MAX_RADIUS_ARC is reported.
                            if (radius < aArcBand.getMaxRadius()) {
                                aArcBand.setMinRadius(radius);
                                result = MIN_RADIUS_ARC;
                            } else {
                                aArcBand.setMinRadius(aArcBand.getMaxRadius());
                                aArcBand.setMaxRadius(radius);
                                result = MAX_RADIUS_ARC;
                            }
                        } else {
                            if (radius > aArcBand.getMinRadius()) {
                                aArcBand.setMaxRadius(radius);
                                result = MAX_RADIUS_ARC;
                            } else {
                                aArcBand.setMaxRadius(aArcBand.getMinRadius());
                                aArcBand.setMinRadius(radius);
                                result = MIN_RADIUS_ARC;
                            }
                        }
                    } else if ((touched == START_ANGLE_LINE) || (touched == END_ANGLE_LINE)) {
                        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
                        mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
                        // Perform the edit
                        double angle = 180.0 / Math.PI;
                        ILcdGeodeticReference geodetic_ref = getGeodeticReference(aGXYContext);
                        if (geodetic_ref != null) {
                            angle *= Math.PI / 2.0 - geodetic_ref.getGeodeticDatum().getEllipsoid().forwardAzimuth2D(aArcBand.getCenter(), modelPoint);
                        } else {
                            angle *= Math.PI / 2.0 - TLcdCartesian.forwardAzimuth2D(aArcBand.getCenter(), modelPoint);
                        }
                        double arc_angle;
                        // Moving the start line keeps the end angle fixed. Example: start 30, arc
                        // 60, start dragged to 350 gives arc = 60 + 30 - 350 = -260, which
                        // normalizes below to 100.
                        if (touched == START_ANGLE_LINE) {
                            arc_angle = aArcBand.getArcAngle() + aArcBand.getStartAngle() - angle;
                            aArcBand.setStartAngle(angle);
                        } else { //END_ANGLE_LINE
                            // Moving the end line keeps the start angle and changes only the span.
                            arc_angle = angle - aArcBand.getStartAngle();
                        }
                        // COUNTERCLOCKWISE keeps the arc angle in [0, 360] and CLOCKWISE keeps it
                        // in [-360, 0]. Both loops end for any finite input.
                        if (creationOrientation == COUNTERCLOCKWISE) {
                            while (arc_angle > 360.0) {
                                arc_angle -= 360.0;
                            }
                            while (arc_angle < 0.0) {
                                arc_angle += 360.0;
                            }
                        } else {
                            while (arc_angle > 0.0) {
                                arc_angle -= 360.0;
                            }
                            while (arc_angle < -360.0) {
                                arc_angle += 360.0;
                            }
                        }
                        aArcBand.setArcAngle(arc_angle);
                        result = touched;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the result is whatever location was set before it,
            // usually NOT_TOUCHED, so no change is reported.
            sLogger.error("edit [" + aArcBand + "]: " + e);
        }

        // Clear the internal cache of the object, if the painted gxyobject is an ILcdCache.
        if ((result != NOT_TOUCHED) && (aArcBand instanceof ILcdCache)) {
            ((ILcdCache) aArcBand).clearCache();
        }

        return result;
    }

    /**
     * Converts the touched point to a corner index if the touched point indicates a corner point.
     * <p/>
     *
     * @param aTouchedPoint      the given touched point.
     * @return the corner index for the given touched point or -1 if the touched point does not indicate a corner point.
     */
    private static int toCornerIndex(int aTouchedPoint) {
        // The corner indices match the order used in updateCornerPoints; non-corner codes give -1.
        switch (aTouchedPoint) {
            case MIN_RADIUS_START_CORNER:
                return 0;
            case MAX_RADIUS_START_CORNER:
                return 1;
            case MIN_RADIUS_END_CORNER:
                return 2;
            case MAX_RADIUS_END_CORNER:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Returns the opposite touched point
     * <p/>
     *
     * @param aTouchedPoint      the given touched point.
     * @return the opposite touched point (MIN_RADIUS_START_CORNER &harr; MAX_RADIUS_END_CORNER, MAX_RADIUS_START_CORNER &harr; MIN_RADIUS_END_CORNER)
     */
    private static int getOppositeTouchedPoint(int aTouchedPoint) {
        // Opposite means the diagonal corner, on the other radius and the other angle side.
        switch (aTouchedPoint) {
            case MIN_RADIUS_START_CORNER:
                return MAX_RADIUS_END_CORNER;
            case MAX_RADIUS_START_CORNER:
                return MIN_RADIUS_END_CORNER;
            case MIN_RADIUS_END_CORNER:
                return MAX_RADIUS_START_CORNER;
            case MAX_RADIUS_END_CORNER:
                return MIN_RADIUS_START_CORNER;
            default:
                return NOT_TOUCHED;
        }
    }

    /**
     * Adjacent means the same radius on the other angle side.
     */
    private static int getAdjacentTouchedPoint(int aTouchedPoint) {
        switch (aTouchedPoint) {
            case MIN_RADIUS_START_CORNER:
                return MIN_RADIUS_END_CORNER;
            case MAX_RADIUS_START_CORNER:
                return MAX_RADIUS_END_CORNER;
            case MIN_RADIUS_END_CORNER:
                return MIN_RADIUS_START_CORNER;
            case MAX_RADIUS_END_CORNER:
                return MAX_RADIUS_START_CORNER;
            default:
                return NOT_TOUCHED;
        }
    }

    /**
     * A min corner may not lie farther from the center than the corner it is compared with, and a
     * max corner may not lie nearer. Equal distances are allowed.
     */
    private static boolean isCornerDistanceValid(int aTouchedPoint, double aDistanceNewPoint, double aDistanceOppositePoint) {
        switch (aTouchedPoint) {
            case MIN_RADIUS_START_CORNER:
            case MIN_RADIUS_END_CORNER:
                return aDistanceNewPoint <= aDistanceOppositePoint;
            case MAX_RADIUS_START_CORNER:
            case MAX_RADIUS_END_CORNER:
                return aDistanceNewPoint >= aDistanceOppositePoint;
            default:
                return true;
        }
    }

    /**
     * A null result means a non-geodetic model reference, for which Cartesian distances and
     * azimuths are used.
     */
    private ILcdGeodeticReference getGeodeticReference(ILcdGXYContext aGXYContext) {
        ILcdModelReference reference = aGXYContext.getGXYLayer().getModel().getModelReference();
        return reference instanceof ILcdGeodeticReference ? (ILcdGeodeticReference) reference : null;
    }

    private int editCornerPoint(
            Graphics aGraphics, ILcdGXYContext aGXYContext, ILcd2DEditableArcBand aArcBand, int aTouchedPoint, boolean aCreatingMode
    ) throws TLcdOutOfBoundsException {
        aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);

        // The new corner position is taken before modelPoint is reused below.
        ILcd3DEditablePoint new_corner_point = modelPoint.cloneAs3DEditablePoint();

        // modelPoint is reused for the opposite corner point, so both are cloned.
        setHandlePoint(aArcBand, getOppositeTouchedPoint(aTouchedPoint), modelPoint);
        ILcd3DEditablePoint opposite_corner_point = modelPoint.cloneAs3DEditablePoint();

        double distance_new_point;
        double distance_opposite_point;

        ILcdGeodeticReference geodetic_ref = getGeodeticReference(aGXYContext);
        if (geodetic_ref != null) {
            distance_new_point = geodetic_ref.getGeodeticDatum().getEllipsoid().geodesicDistance(aArcBand.getCenter(), new_corner_point);
            distance_opposite_point = geodetic_ref.getGeodeticDatum().getEllipsoid().geodesicDistance(aArcBand.getCenter(), opposite_corner_point);
        } else {
            distance_new_point = TLcdCartesian.distance2D(aArcBand.getCenter(), new_corner_point);
            distance_opposite_point = TLcdCartesian.distance2D(aArcBand.getCenter(), opposite_corner_point);
        }

        // acceptSnapTarget writes into modelPoint, so both candidate corners have to be cloned
        // before this call; otherwise the distances and moves below would read overwritten values.
        boolean snap_target_accepted = acceptSnapTarget(aGraphics, aGXYContext);

        int corner_to_edit = aTouchedPoint;
        // A corner dragged past its diagonal partner makes the min and max roles swap. Example:
        // dragging MIN_RADIUS_START_CORNER farther out than MAX_RADIUS_END_CORNER moves the min
        // end corner onto the old max end position. The edit then continues on
        // MAX_RADIUS_START_CORNER, and that code is what gets returned.
        if (!isCornerDistanceValid(corner_to_edit, distance_new_point, distance_opposite_point)) {
            // The corner point on the other side will be moved as well.
            int other_corner = getAdjacentTouchedPoint(corner_to_edit);
            aArcBand.moveCornerPoint2D(toCornerIndex(other_corner), opposite_corner_point.getX(), opposite_corner_point.getY());
            corner_to_edit = getOppositeTouchedPoint(other_corner);
        }

        // Snapping is applied to corner_to_edit, the corner left after any swap, and not
        // necessarily to the corner that was touched.
        if (snap_target_accepted) {
            moveToSnapTarget(aArcBand, aGXYContext, corner_to_edit);
        } else {
            aArcBand.moveCornerPoint2D(toCornerIndex(corner_to_edit), new_corner_point.getX(), new_corner_point.getY());
        }

        // During creation the sign of the arc angle follows creationOrientation. For example, -90
        // becomes 270 for COUNTERCLOCKWISE, and 90 becomes -270 for CLOCKWISE.
        if (aCreatingMode) {
            // Set the arc angle to its positive/negative value depending on creationOrientation.
            if (creationOrientation == COUNTERCLOCKWISE) {
                if (aArcBand.getArcAngle() < 0.0) {
                    aArcBand.setArcAngle(aArcBand.getArcAngle() + 360.0);
                }
            } else {
                if (aArcBand.getArcAngle() > 0.0) {
                    aArcBand.setArcAngle(aArcBand.getArcAngle() - 360.0);
                }
            }
        }
        return corner_to_edit;
    }

    /**
     * Snapping is attempted only when acceptSnapTarget agrees, which also prepares the
     * transformation.
     */
    private boolean trySnapEdit(Graphics aGraphics, ILcd2DEditableArcBand aArcBand, int aTouchedPoint, ILcdGXYContext aGXYContext) {
        if (acceptSnapTarget(aGraphics, aGXYContext)) {
            return moveToSnapTarget(aArcBand, aGXYContext, aTouchedPoint);
        } else {
            return false;
        }
    }

    /**
     * Returns false when the point cannot be converted or the location cannot be snapped, leaving
     * the band unchanged.
     */
    private boolean moveToSnapTarget(ILcd2DEditableArcBand aArcBand, ILcdGXYContext aGXYContext, int aTouchedPoint) {
        ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();

        ILcdGXYLayer circle_layer = aGXYContext.getGXYLayer();
        ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

        ILcdPoint tmp_point;
        // When the snap target shares this layer or its model reference, its coordinates are used
        // as they are. Otherwise the transformation configured by the latest acceptSnapTarget call
        // is used, so that call must come first.
        if (snap_layer == circle_layer || snap_layer.getModel().getModelReference().equals(circle_layer.getModel().getModelReference())) {
            tmp_point = snap_point;
        } else {
            try {
                getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
                tmp_point = modelPoint;
            } catch (TLcdOutOfBoundsException e) {
                return false;
            }
        }

        switch (aTouchedPoint) {
            case CENTER:
                // A 3D center keeps the snap target's height; otherwise only x and y are moved.
                if (aArcBand.getCenter() instanceof ILcd3DEditablePoint) {
                    ((ILcd3DEditablePoint) aArcBand.getCenter()).move3D(tmp_point);
                } else {
                    aArcBand.move2D(tmp_point);
                }
                break;
            case MIN_RADIUS_START_CORNER:
            case MAX_RADIUS_START_CORNER:
            case MIN_RADIUS_END_CORNER:
            case MAX_RADIUS_END_CORNER:
                aArcBand.moveCornerPoint2D(toCornerIndex(aTouchedPoint), tmp_point.getX(), tmp_point.getY());
                break;
            // Body, arcs and angle lines cannot be snapped, so false is returned and the caller
            // falls back to cursor-based editing.
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns the number of clicks needed to create an arc band.
     * Arc bands can be created in 3 clicks.
     *
     * @return the number of clicks needed to create an arc band
     */
    @Override
    public int getCreationClickCount() {
        // One click places the center, one the first corner, and one the opposite corner.
        return 3;
    }

    /**
     * The class needs an accessible no-argument constructor. A null class sets the transformation
     * to null, which turns off snapping across model references; other failures keep the previous
     * transformation.
     */
    public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
        try {
            modelModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
        } catch (InstantiationException instantiation_exception) {
            sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName()
                    + " as a model to model transformation. Instantiation exception:" + instantiation_exception.getMessage() + ".");
        } catch (IllegalAccessException illegal_access_exception) {
            sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName()
                    + " as a model to model transformation. Illegal access exception:" + illegal_access_exception.getMessage() + ".");
        } catch (ClassCastException class_cast_exception) {
            sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName()
                    + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + class_cast_exception.getMessage() + ".");
        } catch (NullPointerException null_pointer_exception) {
            modelModelTransformation = null;
        }
    }

    private ILcdModelModelTransformation getModelModelTransformation() {
        return modelModelTransformation;
    }

    /**
     * Returns true if a valid snap point is available and false otherwise.
     * The handles of the arc band itself are never accepted as snap target.
     *
     * @param aGraphics   the estimated Graphics used for painting.
     * @param aGXYContext the context including the snap distance.
     */
    @Override
    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        if (!(fArcBand instanceof ILcd2DEditableArcBand)) {
            return false;
        }

        Object snap_target = aGXYContext.getSnapTarget();
        ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
        ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

        // Only points can be snap targets.
        if (!(snap_target instanceof ILcdPoint)) {
            return false;
        }

        ILcdPoint snap_point = (ILcdPoint) snap_target;

        // Do not snap to the handles
        for (int i = 0; i < snapPointIndices.length; i++) {
            setHandlePoint(fArcBand, snapPointIndices[i], modelPoint);
            if (snap_point.equals(modelPoint)) {
                return false;
            }
        }
        boolean same_layer = snap_target_layer == object_layer;
        boolean same_model_ref = (snap_target_layer == null) ? false : (object_layer.getModel().getModelReference().equals(snap_target_layer.getModel().getModelReference()));
        boolean compatible_model_ref = false;

        // When the references differ, a trial conversion of the snap point decides compatibility.
        // This also leaves the transformation set from this layer to the snap layer, the setup
        // moveToSnapTarget relies on. The trial result overwrites modelPoint.
        if (!same_model_ref && (getModelModelTransformation() != null)) {
            try {
                getModelModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
                getModelModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());

                getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
                compatible_model_ref = true;
            } catch (TLcdOutOfBoundsException e) {
                compatible_model_ref = false;
            }
        }

        // SELECTED | HANDLES
        int touched = getTouchedLocation(fArcBand, 0x20 | 2, aGXYContext);

        switch (touched) {
            case CENTER:
            case MIN_RADIUS_START_CORNER:
            case MAX_RADIUS_START_CORNER:
            case MIN_RADIUS_END_CORNER:
            case MAX_RADIUS_END_CORNER:
                return (same_layer || same_model_ref || compatible_model_ref);
            default:
                // Elsewhere, snapping is only accepted when both radii are zero.
                return hasZeroRadii();
        }
    }

    /* Returns true if the two radii of the arc band are zero. */
    private boolean hasZeroRadii() {
        return (fArcBand.getMinRadius() == 0.0) && (fArcBand.getMaxRadius() == 0.0);
    }

    /**
     * Returns the touched snap point (the center or a copy of a corner point), or <CODE>null</CODE>
     * when no snap point is touched.
     *
     * @param aGraphics   the estimated Graphics for painting.
     * @param aGXYContext the context for indicating the mouse position and snap point.
     */
    @Override
    public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        int snap_point_index = 0;
        boolean touched = false;
        // The loop stops at the first touched point. CENTER comes first in snapPointIndices, so it
        // wins over an overlapping corner.
        for (; snap_point_index < snapPointIndices.length && !touched; snap_point_index++) {

            setHandlePoint(fArcBand, snapPointIndices[snap_point_index], handlePoint);
            touched = isPointTouched(aGXYContext, handlePoint);

            // Make sure the center acts as a snap point only if it is actually painted.
            if (snapPointIndices[snap_point_index] == CENTER) {
                touched = touched && (isDrawCenter() || isSnapToInvisiblePoints());
            }
        }
        if (touched) {
            // The loop increments once more after the hit, so the index is stepped back to the
            // matching entry.
            snap_point_index--;
            if (snapPointIndices[snap_point_index] == CENTER) {
                // The center is returned as the live point, while corners are returned as copies
                // because handlePoint is reused on every call.
                return fArcBand.getCenter();
            } else {
                if (fArcBand.getCenter() instanceof ILcd3DEditablePoint) {
                    return handlePoint.cloneAs3DEditablePoint();
                } else {
                    return handlePoint.clone();
                }
            }
        } else {
            return null;
        }

    }

    /**
     * Returns <CODE>true</CODE> if this painter takes snap points into account.
     *
     * @param aGraphics   the estimated Graphics used for painting.
     * @param aGXYContext the context including the snap distance.
     */
    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        return true;
    }

    /**
     * Sets the output parameter aPointSFCT to this location.
     * In this case the location is calculated according to the painter anchor point policy
     * set in method {@link #setAnchorPointLocation}
     *
     * @param aGraphics     the estimated Graphics used for calculating the bounds.
     * @param aRenderMode   the mode in which the object is painted.
     * @param aGXYContext   the ILcdXYWorld transformation to be used.
     * @param aPointSFCT     the resulting anchorpoint.
     */
    @Override
    public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
        switch (anchorPointLocation) {
            case MIDDLE_OF_BOUNDS:
                super.anchorPointSFCT(aGraphics, clearSelectedFlag(aRenderMode), aGXYContext, aPointSFCT);
                break;
            case FOCUS_POINT:
                try {
                    ILcdPoint focus_point = fArcBand.getFocusPoint();
                    ILcdGXYPen pen = aGXYContext.getGXYPen();
                    pen.moveTo(focus_point,
                            aGXYContext.getModelXYWorldTransformation(),
                            aGXYContext.getGXYViewXYWorldTransformation());
                    aPointSFCT.setLocation(pen.getX(), pen.getY());
                } catch (TLcdOutOfBoundsException e) {
                    // This fallback uses the unmodified render mode, unlike MIDDLE_OF_BOUNDS.
                    super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
                }
                break;
            case MIDDLE_OF_ARCBAND:
                calculateAnchorPoint(aGXYContext, aPointSFCT); // We need to override the default implementation is this case
                break;
            default:
                // setAnchorPointLocation accepts any int, so an unknown code fails only here.
                throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
        }
    }

    private void calculateAnchorPoint(ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
        // Angle and distance of the middle of the arc band
        final double ANGLE = (this.fArcBand.getStartAngle() + this.fArcBand.getArcAngle() / 2.0);
        final double DISTANCE = (this.fArcBand.getMinRadius() + this.fArcBand.getMaxRadius()) / 2.0;

        ILcdGeodeticReference geodetic_ref = getGeodeticReference(aGXYContext);
        ILcd2DEditablePoint point;
        if (geodetic_ref != null) {
            point = new TLcdLonLatPoint();
            // The geodesic call takes an azimuth from north, hence 90 minus the angle: 60° becomes
            // 30°.
            geodetic_ref.getGeodeticDatum().getEllipsoid().geodesicPointSFCT(this.fArcBand.getCenter(), DISTANCE, 90.0 - (ANGLE), point);
        } else {
            double angle_rad = Math.toRadians(ANGLE); // Convert to radians
            point = new TLcdXYPoint(
                    this.fArcBand.getCenter().getX() + (DISTANCE * Math.cos(angle_rad)),
                    this.fArcBand.getCenter().getY() + (DISTANCE * Math.sin(angle_rad)));
        }
        ILcdModelXYWorldTransformation mw = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vw = aGXYContext.getGXYViewXYWorldTransformation();

        try {
            TLcdXYPoint world_point = new TLcdXYPoint();
            mw.modelPoint2worldSFCT(point, world_point);
            vw.worldPoint2viewAWTPointSFCT(world_point, aPointSFCT);
        } catch (TLcdOutOfBoundsException e) {

            // If some of the transformation fails, then the middle of the arcband cannot be
            // calculated. This is not illegal. We just send an exception to prevent that painting is been done.
            throw new TLcdNoBoundsException("Could not compute middle of arcband", e);
        }
    }

    /**
     * Example: 0x31 becomes 0x11.
     */
    private int clearSelectedFlag(int aRenderMode) {
        int mode = aRenderMode;
        // Subtracts the SELECTED bit value when the SELECTED flag is set.
        if ((aRenderMode & 0x20) != 0) {
            mode -= 0x20;
        }
        return mode;
    }

    /**
     * Uses the raw cursor position, without subtracting the drag delta as computeTouchedLocation
     * does.
     */
    private boolean isPointTouched(ILcdGXYContext aGXYContext, ILcdPoint aPoint) {
        return aGXYContext.getGXYPen().isTouched(aPoint,
                aGXYContext.getX(),
                aGXYContext.getY(),
                TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                aGXYContext.getModelXYWorldTransformation(),
                aGXYContext.getGXYViewXYWorldTransformation());
    }

    /**
     * Clones this painter.
     *
     * @return a new painter.
     * @see Object#clone
     */
    @Override
    public Object clone() {
        try {
            // super.clone shares every reference, so each mutable member is replaced below.
            com.luciad.view.gxy.painter.TLcdGXYArcBandPainter clone = (com.luciad.view.gxy.painter.TLcdGXYArcBandPainter) super.clone();

            if (snapIcon != null) {
                clone.snapIcon = (ILcdIcon) snapIcon.clone();
            }
            if (modelModelTransformation != null) {
                clone.modelModelTransformation = GeometryUtil.cloneTransformation(modelModelTransformation);
            }

            if (centerPointFormat != null) {
                clone.centerPointFormat = (Format) centerPointFormat.clone();
            }

            if (anglesFormat != null) {
                clone.anglesFormat = (Format) anglesFormat.clone();
            }

            if (minRadiusFormat != null) {
                clone.minRadiusFormat = (Format) minRadiusFormat.clone();
            }

            if (maxRadiusFormat != null) {
                clone.maxRadiusFormat = (Format) maxRadiusFormat.clone();
            }

            clone.pathSupport = (ArcBandPathSupport) pathSupport.clone();
            // The copied support still points at the original painter; reattaching routes its
            // edits and events to the clone.
            clone.pathSupport.attachToPainter(clone);

            clone.centerPainter = (HaloIconPainter) centerPainter.clone();

            // Gives the clone its own scratch buffers and drops the shared editable copy.
            clone.initTransientFields();

            return clone;

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // Transient fields come back null after deserialization and must be rebuilt before any
        // painting.
        initTransientFields();
    }

    private void initTransientFields() {
        // Dropping the cached editable copy keeps two painters from sharing one working object.
        editableArcBand = null;
        awtPath = new TLcdAWTPath();
        fillAwtPath = new TLcdAWTPath();
        labelBounds = new TLcdXYBounds();
        awtBounds = new Rectangle();
        modelPoint = new TLcdXYZPoint();
        worldPoint = new TLcdXYPoint();
        viewPoint = new TLcdXYPoint();
        handlePoint = new TLcdXYPoint();

        minStartCorner = new TLcdXYPoint();
        maxStartCorner = new TLcdXYPoint();
        minEndCorner = new TLcdXYPoint();
        maxEndCorner = new TLcdXYPoint();

        labelDrawer = new LabelDrawer();
        labelBoundsCollector = new LabelBoundsCollector();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable escapes without a throws clause. The
        // method never returns normally; its return type only allows "throw rethrow(t)".
        throw (T) thrown;
    }

    /**
     * Holds a world-space path together with the world reference it was built for.
     */
    static class PathCache {

        private ILcdXYWorldReference worldReference;
        public TLcdGeneralPath generalPath;

        public PathCache(ILcdGXYContext aGXYContext, TLcdGeneralPath aGeneralPath) {
            worldReference = aGXYContext.getGXYView().getXYWorldReference();
            generalPath = aGeneralPath;
        }

        /**
         * Valid only while the view still uses an equal world reference and the path has not been
         * cleared.
         */
        public boolean isValid(ILcdGXYContext aGXYContext) {
            ILcdGXYView view = aGXYContext.getGXYView();
            return generalPath != null
                    && worldReference != null
                    && worldReference.equals(view.getXYWorldReference());
        }

        public void clear() {
            generalPath = null;
        }

    }

    private static class LabelDrawer implements LabelFunction {

        @Override
        public void drawLabel(Graphics aGraphics, String aLabelText, int aX, int aY) {
            FontMetrics fm = aGraphics.getFontMetrics();
            // The baseline is raised by descent and leading, so aY is the bottom of the text,
            // matching the rectangle in LabelBoundsCollector.
            aGraphics.drawString(aLabelText, aX, aY - fm.getDescent() - fm.getLeading());
        }
    }

    private static class LabelBoundsCollector implements LabelFunction {

        private Rectangle bounds = new Rectangle();
        private boolean boundsFound = false;

        @Override
        public void drawLabel(Graphics aGraphics, String aLabelText, int aX, int aY) {
            FontMetrics fm = aGraphics.getFontMetrics();
            int width = fm.stringWidth(aLabelText);
            int height = fm.getHeight();

            // The rectangle extends one font height above aY, the same area LabelDrawer paints.
            bounds.setBounds(aX, aY - height, width, height);
            boundsFound = true;
        }
    }

    private static class CenterPointFormat extends Format {

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            ILcdArcBand arcband = (ILcdArcBand) obj;
            ILcdPoint point = arcband.getCenter();
            // Coordinates are truncated toward zero: 4.9 shows as 4 and -4.9 as -4.
            int x = (int) point.getX();
            int y = (int) point.getY();
            toAppendTo.append("Center[");
            toAppendTo.append(x);
            toAppendTo.append(",");
            toAppendTo.append(y);
            toAppendTo.append("]");
            return toAppendTo;
        }
    }

    private static class AnglesFormat extends Format {

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            ILcdArcBand aArcBand = (ILcdArcBand) obj;
            toAppendTo.append("Angles[");
            // Angles are truncated to whole degrees.
            toAppendTo.append((int) aArcBand.getStartAngle());
            toAppendTo.append(",");
            toAppendTo.append((int) aArcBand.getArcAngle());
            toAppendTo.append("]");
            return toAppendTo;
        }
    }

    private static class RadiusFormat extends Format {

        public static final int MIN_MODE = 0;
        public static final int MAX = 1;

        private int mode = MIN_MODE;

        private RadiusFormat(int aMode) {
            mode = aMode;
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            ILcdArcBand aArcBand = (ILcdArcBand) obj;
            int radius = 0;
            if (mode == MIN_MODE) {
                radius = (int) aArcBand.getMinRadius();
            } else {
                radius = (int) aArcBand.getMaxRadius();
            }

            String radius_str;
            // Values above 10000 are shown in whole kilometres by integer division: 25999 gives
            // "25Km", while 10000 still gives "10000m".
            if (radius > 10000) {
                radius_str = "" + radius / 1000 + "Km";
            } else {
                radius_str = "" + radius + "m";
            }
            if (mode == MIN_MODE) {
                toAppendTo.append("MinRadius[");
            } else {
                toAppendTo.append("MaxRadius[");
            }
            toAppendTo.append(radius_str);
            toAppendTo.append("]");
            return toAppendTo;
        }
    }

    private static class ArcBandPathSupport extends ALinGXYPathPainterSupport {

        private TLcdGXYArcBandPainter painter;

        public ArcBandPathSupport(TLcdGXYArcBandPainter aPainter) {
            super(aPainter);
            painter = aPainter;
            // The support is constructed with this painter as its owner; clone must call
            // attachToPainter to move it.
            setSlidingCache(true);
        }

        public void attachToPainter(TLcdGXYArcBandPainter aPainter) {
            painter = aPainter;
            setEventSource(aPainter);
        }

        @Override
        protected boolean isEditable(Object aObject) {
            return aObject instanceof ILcd2DEditableArcBand;
        }

        @Override
        protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
            // Edits from the path support go through the same editArcBand as direct edits.
            return painter.editArcBand(aGraphics, (ILcd2DEditableArcBand) aObject, aEditMode, aGXYContext);
        }

        @Override
        protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
            painter.firePropertyChangeEvent(aPropertyChangeEvent);
        }

        @Override
        protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
            painter.calculateAWTPath2((ILcdArcBand) aObject, aGXYContext, aAWTPathSFCT, aIsSubPath);
            return true;
        }

        @Override
        protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
            painter.calculateGeneralPath2((ILcdArcBand) aObject, aGXYContext, aGeneralPathSFCT, aIsSubPath);
            return true;
        }

        /**
         * Returns a single working copy owned by the painter, overwritten on the next call.
         * Callers must not keep it across objects.
         */
        @Override
        protected Object cloneObject(Object aObject) {
            try {
                ILcdArcBand arc_band = (ILcdArcBand) aObject;

                // Reuse the editable copy when it has the same class.
                if (painter.editableArcBand != null &&
                        painter.editableArcBand.getClass() == arc_band.getClass()) {
                    painter.editableArcBand.move2D(arc_band.getCenter());
                    painter.editableArcBand.setMinRadius(arc_band.getMinRadius());
                    painter.editableArcBand.setMaxRadius(arc_band.getMaxRadius());
                    painter.editableArcBand.setStartAngle(arc_band.getStartAngle());
                    painter.editableArcBand.setArcAngle(arc_band.getArcAngle());
                } else {
                    painter.editableArcBand = (ILcd2DEditableArcBand) arc_band.clone();
                }

                return painter.editableArcBand;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Lets drawEditingLabel either draw a label or only measure it.
     */
    private interface LabelFunction {

        void drawLabel(Graphics aGraphics, String aLabelText, int aX, int aY);
    }
}
