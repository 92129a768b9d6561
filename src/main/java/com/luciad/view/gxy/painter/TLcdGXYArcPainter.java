package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.HaloIconPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>
 * Painter and editor for <code>{@link com.luciad.shape.ILcdArc ILcdArc}</code> objects.
 * The arc is set with <code>setObject</code>; it is painted, can be edited,
 * is used to compute the anchor point and can be touch-tested.
 * </p>
 * <p>
 * In handles mode the four radius corners of the arc's ellipse are drawn,
 * connected to the center, together with the start and end points of the arc.
 * New arcs can be created with two, three or five clicks, see
 * {@link #setCreationMode(int)}.
 * </p>
 */
public class TLcdGXYArcPainter extends ALcdGXYPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYArcPainter.class.getName());

  /**
   * Indicates that nothing of the arc is touched.
   */
  private static final int NOT_TOUCHED = 0;
  /**
   * Indicates that the touched element is the center point.
   */
  public static final int CENTER = 1;
  /**
   * Indicates that the touched element is the body.
   */
  public static final int BODY = 2;
  /**
   * Indicates that the touched element is the major radius corner.
   */
  public static final int MAJOR_RADIUS_CORNER = 3;
  /**
   * Indicates that the touched element is the minor radius corner.
   */
  public static final int MINOR_RADIUS_CORNER = 4;
  /**
   * Indicates that the touched element is the major radius opposite corner.
   */
  public static final int MAJOR_RADIUS_OPPOSITE_CORNER = 5;
  /**
   * Indicates that the touched element is the minor radius opposite corner.
   */
  public static final int MINOR_RADIUS_OPPOSITE_CORNER = 6;
  /**
   * Indicates that the touched element is the arc start corner.
   */
  public static final int ARC_START_CORNER = 7;
  /**
   * Indicates that the touched element is the arc end corner.
   */
  public static final int ARC_END_CORNER = 8;

  /**
   * Anchor point location code indicating that the anchor point will be the
   * middle of the object's bounding box.
   */
  public static final int MIDDLE_OF_BOUNDS = 0;
  /**
   * Anchor point location code indicating that the anchor point will be the
   * focus point of the <code>ILcdArc</code>.
   */
  public static final int FOCUS_POINT = 1;
  /**
   * Anchor point location code indicating that the anchor point will be the
   * middle of the chord between the start and the end point.
   */
  public static final int MIDDLE_OF_CHORD = 2;
  /**
   * Anchor point location code indicating that the anchor point will be the
   * point halfway along the arc between the start and the end point.
   */
  public static final int MIDDLE_OF_ARC = 3;
  /**
   * Anchor point location code indicating that the anchor point will be the
   * middle of the curve, when the arc is an <code>ILcdCurve</code>.
   */
  public static final int MIDDLE_OF_CURVE = 4;
  /**
   * Anchor point location code indicating that the anchor point will be the
   * start point of the curve, when the arc is an <code>ILcdCurve</code>.
   */
  public static final int START_OF_CURVE = 5;
  /**
   * Anchor point location code indicating that the anchor point will be the
   * end point of the curve, when the arc is an <code>ILcdCurve</code>.
   */
  public final static int END_OF_CURVE = 6;

  private static final int[] radiusCornerHandles = new int[]{MAJOR_RADIUS_CORNER, MINOR_RADIUS_CORNER, MAJOR_RADIUS_OPPOSITE_CORNER, MINOR_RADIUS_OPPOSITE_CORNER};
  private static final int[] arcEndCornerHandles = new int[]{ARC_START_CORNER, ARC_END_CORNER};
  private static final int[] snapHandles = new int[]{CENTER, ARC_START_CORNER, ARC_END_CORNER};

  private static Cursor sCursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  private static Cursor sCursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Creation orientation that leaves the direction of a created arc as it results from the clicks.
   */
  public static final int DEFAULT_ORIENTATION = 0;
  /**
   * Creation orientation that makes created arcs clockwise (arc angle not positive).
   */
  public static final int CLOCKWISE = 1;
  /**
   * Creation orientation that makes created arcs counterclockwise (arc angle not negative).
   */
  public static final int COUNTERCLOCKWISE = 2;
  private int creationOrientation = DEFAULT_ORIENTATION;

  /**
   * Creation mode in which the center and a radius corner are clicked; a circular arc of 45 degrees is created.
   */
  public static final int TWO_CLICK = 2;
  /**
   * Creation mode in which the center, the radius and start corner, and the end corner are clicked.
   */
  public static final int THREE_CLICK = 3;
  /**
   * Creation mode in which the center, the major radius corner, the minor radius, the start corner and the
   * end corner are clicked.
   */
  public static final int FIVE_CLICK = 5;

  private int creationMode = TWO_CLICK;

  private boolean snapToInvisiblePoints = false;
  private int minimumEditDelta = 3;

  private ArcPathPainterSupport pathSupport = new ArcPathPainterSupport(this);

  private HaloIconPainter centerPainter = new HaloIconPainter();

  private int anchorLocation = MIDDLE_OF_BOUNDS;
  private ILcdGXYPainterStyle lineStyle = defaultLineStyle;
  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);
  private ILcdModelModelTransformation modelTransformation = new TLcdGeoReference2GeoReference();

  private transient ILcdArc fArc;
  private transient ILcd2DEditableArc editableArc;

  // for reuse
  private transient TLcdAWTPath fAWTPath = new TLcdAWTPath();
  private transient Rectangle fAWTBounds = new Rectangle();
  private transient ILcd3DEditablePoint fModelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint fGPPoint = new TLcdXYPoint();
  private transient TLcdXYPoint fViewPoint = new TLcdXYPoint();
  private transient TLcdXYPoint snapPoint = new TLcdXYPoint();

  public TLcdGXYArcPainter() {
    setDisplayName("Arc");
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject(Object aObject) {
    fArc = (ILcdArc) aObject;
  }

  @Override
  public Object getObject() {
    return fArc;
  }

  /**
   * <p>Sets how new <code>ILcdArc</code> instances are created.
   * The value should be one of:
   * <ul>
   * <li><code>{@link #TWO_CLICK}</code>: center and radius corner</li>
   * <li><code>{@link #THREE_CLICK}</code>: center, radius and start corner, end corner</li>
   * <li><code>{@link #FIVE_CLICK}</code>: center, major radius corner, minor radius, start corner, end corner</li>
   * </ul>
   * </p>
   *
   * @param aCreationMode {@link #TWO_CLICK}, {@link #THREE_CLICK}, or {@link #FIVE_CLICK}; default is
   *                      {@link #TWO_CLICK}.
   */
  public void setCreationMode(int aCreationMode) {
    if (aCreationMode != creationMode) {
      // Invalid values are logged and ignored, so the mode is left unchanged.
      if (aCreationMode != TWO_CLICK && aCreationMode != THREE_CLICK && aCreationMode != FIVE_CLICK) {
        sLogger.error("Creation mode should be either TWO_CLICK, THREE_CLICK or FIVE_CLICK");
      } else {
        int old_creation_mode = creationMode;
        creationMode = aCreationMode;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "creationMode", new Integer(old_creation_mode), new Integer(creationMode)));
      }
    }
  }

  /**
   * <p>Sets whether new <code>ILcdArc</code> instances are created
   * clockwise or counterclockwise. The value should be one of:
   * <ul>
   * <li><code>{@link #DEFAULT_ORIENTATION}</code>
   * </li>
   * <li><code>{@link #CLOCKWISE}</code>
   * </li>
   * <li><code>{@link #COUNTERCLOCKWISE}</code>
   * </li>
   * </ul>
   * </p>
   *
   * @param aCreationOrientation {@link #DEFAULT_ORIENTATION},
   *                             {@link #CLOCKWISE}, or {@link #COUNTERCLOCKWISE}; default is
   *                             {@link #DEFAULT_ORIENTATION}.
   */
  public void setCreationOrientation(int aCreationOrientation) {
    if (aCreationOrientation != creationOrientation) {
      if (aCreationOrientation != DEFAULT_ORIENTATION && aCreationOrientation != CLOCKWISE &&
          aCreationOrientation != COUNTERCLOCKWISE) {
        sLogger.error("Creation orientation should be either DEFAULT, CLOCKWISE or COUNTERCLOCKWISE");
      } else {
        int old_creation_orientation = creationOrientation;
        creationOrientation = aCreationOrientation;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "creationOrientation", new Integer(old_creation_orientation), new Integer(creationOrientation)));
      }
    }
  }

  public int getCreationOrientation() {
    return creationOrientation;
  }

  /**
   * Sets whether the paint cache should be enabled.
   *
   * @param aPaintCache a boolean indicating whether the paint cache should be enabled.
   */
  public void setPaintCache(boolean aPaintCache) {
    pathSupport.setPaintCache(aPaintCache);
  }

  /**
   * Returns whether the paint cache is enabled.
   */
  public boolean getPaintCache() {
    return pathSupport.getPaintCache();
  }

  /**
   * <p>
   * Sets whether the center icon is painted when the painter is in DEFAULT mode.
   * </p>
   *
   * @param aDrawCenter a boolean specifying whether the center point is painted in DEFAULT
   *                    mode.
   * @see #setDrawCenterWhenSelected(boolean) setDrawCenterWhenSelected
   * @see #setCenterIcon(ILcdIcon) setCenterIcon
   * @see #setCenterIconWhenSelected(ILcdIcon) setCenterIconWhenSelected
   */
  public void setDrawCenter(boolean aDrawCenter) {
    boolean old = centerPainter.isDrawDefault();
    if (old != aDrawCenter) {
      centerPainter.setDrawDefault(aDrawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", old, aDrawCenter));
    }
  }

  /**
   * Returns whether the center point of an arc is drawn while in DEFAULT
   * mode.
   */
  public boolean isDrawCenter() {
    return centerPainter.isDrawDefault();
  }

  /**
   * <p>
   * Sets whether the center icon is painted when the painter is in SELECTED mode.
   * </p>
   *
   * @param aDrawCenterWhenSelected a boolean specifying whether the center point is painted in
   *                                SELECTED mode.
   * @see #setDrawCenter(boolean) setDrawCenter
   * @see #setCenterIcon(ILcdIcon) setCenterIcon
   * @see #setCenterIconWhenSelected(ILcdIcon) setCenterIconWhenSelected
   */
  public void setDrawCenterWhenSelected(boolean aDrawCenterWhenSelected) {
    boolean old = centerPainter.isDrawSelected();
    if (old != aDrawCenterWhenSelected) {
      centerPainter.setDrawSelected(aDrawCenterWhenSelected);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", old, aDrawCenterWhenSelected));
    }
  }

  /**
   * Returns whether the center point of an arc is drawn while in SELECTED
   * mode.
   */
  public boolean isDrawCenterWhenSelected() {
    return centerPainter.isDrawSelected();
  }

  /**
   * <p>
   * Sets the icon that is painted at the center point of an arc that is not selected.
   * </p>
   *
   * @param aIcon an ILcdIcon instance to be painted;
   * @see #setCenterIconWhenSelected(ILcdIcon) setCenterIconWhenSelected
   * @see #setDrawCenter(boolean) setDrawCenter
   * @see #setDrawCenterWhenSelected(boolean) setDrawCenterWhenSelected
   */
  public void setCenterIcon(ILcdIcon aIcon) {
    ILcdIcon old = centerPainter.getDefaultIcon();
    if (old != null && !old.equals(aIcon) || old == null && aIcon != null) {
      centerPainter.setDefaultIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", old, aIcon));
    }
  }

  /**
   * Returns the icon painted at the center point in the default mode.
   */
  public ILcdIcon getCenterIcon() {
    return centerPainter.getDefaultIcon();
  }

  /**
   * <p>
   * Sets the icon that is painted at the center point of a selected arc.
   * </p>
   *
   * @param aIcon an ILcdIcon instance to be painted;
   * @see #setCenterIcon(ILcdIcon) setCenterIcon
   * @see #setDrawCenter(boolean) setDrawCenter
   * @see #setDrawCenterWhenSelected(boolean) setDrawCenterWhenSelected
   */
  public void setCenterIconWhenSelected(ILcdIcon aIcon) {
    ILcdIcon old = centerPainter.getSelectedIcon();
    if (old != null && !old.equals(aIcon) || old == null && aIcon != null) {
      centerPainter.setSelectedIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", old, aIcon));
    }
  }

  /**
   * Returns the icon painted at the center point in the selected mode.
   */
  public ILcdIcon getCenterIconWhenSelected() {
    return centerPainter.getSelectedIcon();
  }

  /**
   * <p>
   * Sets whether the center point of an <code>ILcdArc</code> is a valid snap
   * point even when it is not drawn.
   * </p>
   *
   * @param aSnapToInvisiblePoints a boolean indicating whether the snap point should be
   *                               enabled or not.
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
   * Returns whether the points that are not painted are considered for snapping.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * <p>
   * Specifies the style used to paint the arc line.
   * </p>
   *
   * @param aLineStyle an <code>ILcdGXYPainterStyle</code> instance.
   */
  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    if (lineStyle != null && !lineStyle.equals(aLineStyle) || lineStyle == null &&
        aLineStyle != null) {
      Object old_line_style = lineStyle;
      lineStyle = aLineStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle", old_line_style, lineStyle));
    }
  }

  /**
   * Returns the <code>ILcdGXYPainterStyle</code> used for defining the style with which the
   * <code>ILcdArc</code> is actually painted.
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * <p>
   * Sets the <code>ILcdIcon</code> painted at a touched snap point. When it is
   * <code>null</code>, a small rectangle is drawn instead.
   * </p>
   *
   * @param aSnapIcon an <code>ILcdIcon</code> instance to be painted at snap points.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if (snapIcon != null && !snapIcon.equals(aSnapIcon) || snapIcon == null &&
        aSnapIcon != null) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  /**
   * Returns the <code>ILcdIcon</code> painted at a touched snap point.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * <p>
   * Specifies the minimum mouse displacement, in pixels, for a translation edit.
   * While the displacement is smaller than this value in both directions,
   * no edit is performed. The default value is <code>3</code>.
   * </p>
   *
   * @param aDelta the minimum displacement in pixels.
   */
  public void setMinimumEditDelta(int aDelta) {
    minimumEditDelta = aDelta;
  }

  /**
   * Returns the minimum mouse displacement, in pixels, for a translation edit.
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Returns a location code to indicate where the anchor point should be
   * located.
   *
   * @return an integer >= 0.
   */
  public int getAnchorPointLocation() {
    return anchorLocation;
  }

  /**
   * <p>Sets how the anchor point for an arc is computed. The value should be one of:
   * <ul>
   * <li><code>{@link #MIDDLE_OF_BOUNDS}</code>
   * </li>
   * <li><code>{@link #FOCUS_POINT}
   * </code></li>
   * <li><code>{@link #MIDDLE_OF_CHORD}
   * </code></li>
   * <li><code>{@link #MIDDLE_OF_ARC}
   * </code></li>
   * <li><code>{@link #MIDDLE_OF_CURVE}
   * </code></li>
   * <li><code>{@link #START_OF_CURVE}
   * </code></li>
   * <li><code>{@link #END_OF_CURVE}
   * </code></li>
   * </ul>
   * </p>
   *
   * @param aAnchorPointLocation a location code indicating where the anchor point should be
   *                             located.
   * @see #getAnchorPointLocation getAnchorPointLocation
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    anchorLocation = aAnchorPointLocation;
  }

  protected void setupGraphicsForLine(Graphics aGraphics,
                                      Object aObject,
                                      int aRenderMode,
                                      ILcdGXYContext aGXYContext) {

    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, aObject, aRenderMode, aGXYContext);
    }

  }

  @Override
  public void paint(Graphics aGraphics,
                    int aRenderMode,
                    ILcdGXYContext aGXYContext) {

    ILcdArc arc = fArc;
    int[] touched_edit = new int[]{NOT_TOUCHED};

    if (sLogger.isTraceEnabled()) {
      sLogger.trace(painterMode(aRenderMode));
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    if ((aRenderMode & ILcdGXYPainter.BODY) != 0) {

      ILcdAWTPath[] paths = new ILcdAWTPath[2];
      arc = (ILcdArc) pathSupport.retrieveEditedPaths(arc, aGraphics, aRenderMode, aGXYContext, touched_edit, fAWTPath, null, paths);
      setupGraphicsForLine(aGraphics, arc, aRenderMode, aGXYContext);

      paths[0].drawPolyline(aGraphics);

    }

    centerPainter.paint(arc.getCenter(), aGraphics, aRenderMode, aGXYContext, arc instanceof ILcd2DEditableArc);

    if (    (aRenderMode & ILcdGXYPainter.HANDLES) != 0 ||
            (aRenderMode & ILcdGXYPainter.CREATING) != 0) {
      // Handles are skipped for an arc with a zero radius, because its corners coincide with the
      // center.
      if (arc.getA() != 0. && arc.getB() != 0.) {
        setupGraphicsForLine(aGraphics, arc, aRenderMode, aGXYContext);

        // radius corner handles, connected to the center
        for (int i = 0; i < radiusCornerHandles.length; i++) {
          try {
            placeHandle(arc, radiusCornerHandles[i], fGPPoint);
            pen.moveTo(arc.getCenter(), mwt, vwt);
            pen.drawLineTo(fGPPoint, mwt, vwt, aGraphics);
            pen.drawHotPoint(pen.getX(), pen.getY(), aGraphics);
          } catch (TLcdOutOfBoundsException e) {
            // can't draw handle.
          }
        }

        // arc start and end handles
        for (int i = 0; i < arcEndCornerHandles.length; i++) {
          try {
            placeHandle(arc, arcEndCornerHandles[i], fGPPoint);
            pen.moveTo(fGPPoint, mwt, vwt);
            pen.drawHotPoint(pen.getX(), pen.getY(), aGraphics);
          } catch (TLcdOutOfBoundsException e) {
            // can't draw handle.
          }
        }
      }
    }

    if ((aRenderMode & ILcdGXYPainter.SNAPS) != 0) {
      boolean touched = false;
      // Stops at the first touched snap handle, in the order center, start, end. The center counts
      // only when it is drawn or invisible snapping is enabled.
      for (int snap_point_index = 0; snap_point_index < snapHandles.length && !touched; snap_point_index++) {
        // Uses fArc rather than the edited copy, so snaps follow the model arc.
        placeHandle(fArc, snapHandles[snap_point_index], snapPoint);
        touched = isHandleTouched(aGXYContext, snapPoint);
        if (snapHandles[snap_point_index] == CENTER) {
          touched = touched && (isDrawCenter() || isSnapToInvisiblePoints());
        }
      }
      if (touched) {
        try {
          pen.moveTo(snapPoint, mwt, vwt);
          if (snapIcon != null) {
            snapIcon.paintIcon(null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2,
                               pen.getY() - snapIcon.getIconHeight() / 2);
          } else {
            aGraphics.drawRect(pen.getX() - 3, pen.getY() - 3, 6, 6);
          }
        } catch (TLcdOutOfBoundsException e) {
          // can't draw snap icon.
        }
      }
    }

    if (((aRenderMode & ILcdGXYPainter.RESHAPING) != 0 ||
         (aRenderMode & ILcdGXYPainter.TRANSLATING) != 0 ||
         (aRenderMode & ILcdGXYPainter.CREATING) != 0) && arc instanceof ILcd2DEditableArc) {
      paintEditingLabels(aGraphics, arc, touched_edit[0], aGXYContext);
    }
  }

  /**
   * Places a handle.
   *
   * @param aArc        The arc
   * @param aIndex      The index of the handle.
   * @param aPointSFCT  The resulting point.
   */
  private void placeHandle(ILcdArc aArc, int aIndex, ILcd2DEditablePoint aPointSFCT) {
    if (aIndex == CENTER) {
      aPointSFCT.move2D(aArc.getCenter());
    } else {
      switch (aIndex) {
        case MAJOR_RADIUS_CORNER: {
          aArc.corner2DEditablePointSFCT(0, aPointSFCT);
          break;
        }
        case MINOR_RADIUS_CORNER: {
          aArc.corner2DEditablePointSFCT(1, aPointSFCT);
          break;
        }
        case MAJOR_RADIUS_OPPOSITE_CORNER: {
          aArc.corner2DEditablePointSFCT(2, aPointSFCT);
          break;
        }
        case MINOR_RADIUS_OPPOSITE_CORNER: {
          aArc.corner2DEditablePointSFCT(3, aPointSFCT);
          break;
        }
        case ARC_START_CORNER: {
          aArc.corner2DEditablePointSFCT(4, aPointSFCT);
          break;
        }
        case ARC_END_CORNER: {
          aArc.corner2DEditablePointSFCT(5, aPointSFCT);
          break;
        }
      }
    }
  }


  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    pathSupport.appendAWTPath(fArc, aGXYContext, aRenderMode, true, false, aAWTPathSFCT);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode,
                                   ILcdGeneralPath aGeneralPathSFCT) {
    pathSupport.appendGeneralPath(fArc, aGXYContext, aRenderMode, aGeneralPathSFCT, true);
    return true;
  }

  private void appendArcPath(ILcdArc aArc, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    try {
      pen.appendArc(aArc.getCenter(),
                    aArc.getA(), aArc.getB(), aArc.getRotAngle(),
                    aArc.getStartAngle(), aArc.getArcAngle(),
                    aGXYContext.getModelXYWorldTransformation(),
                    aGXYContext.getGXYViewXYWorldTransformation(),
                    aAWTPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
      // do nothing
    }
  }

  private void appendCenterLinePath(ILcdArc aArc, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    pen.resetPosition();
    try {
      pen.moveTo(aArc.getCenter(), mwt, vwt);
      fViewPoint.move2D(aGXYContext.getX(), aGXYContext.getY());
      vwt.viewXYPoint2worldSFCT(fViewPoint, fGPPoint);
      mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
      pen.appendLineTo(fModelPoint, mwt, vwt, aAWTPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
      // do nothing
    }
  }

  private void appendArcGeneralPath(ILcdArc aArc, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    aGeneralPathSFCT.reset();
    try {
      pen.appendArc(aArc.getCenter(),
                    aArc.getA(), aArc.getB(), aArc.getRotAngle(),
                    aArc.getStartAngle(), aArc.getArcAngle(),
                    aGXYContext.getModelXYWorldTransformation(),
                    aGeneralPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
      // do nothing
    }
  }

  /**
   * Paints labels for the edited arc.
   * <p/>
   * Subclasses can override this method to paint specific labels.
   *
   * @param aGraphics         The graphics to paint on.
   * @param aArc              The arc
   * @param aTouchedLocation  Specifies the location which is touched or edited.
   * @param aGXYContext       an ILcdGXYContext that defines the view, pen and layer to which to draw
   *                          the current object.
   */
  protected void paintEditingLabels(Graphics aGraphics,
                                    ILcdArc aArc,
                                    int aTouchedLocation,
                                    ILcdGXYContext aGXYContext) {
    //no default implementation
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

    ILcdArc arc = fArc;
    int touchedEdit = NOT_TOUCHED;

    if ((aRenderMode & ILcdGXYPainter.CREATING) == 0 &&
        (aRenderMode & ILcdGXYPainter.RESHAPING) == 0 &&
        (aRenderMode & ILcdGXYPainter.TRANSLATING) == 0 || !(arc instanceof ILcd2DEditableArc)) {
      fAWTPath.reset();
      pathSupport.appendAWTPath(fArc, aGXYContext, ILcdGXYPainter.DEFAULT, false, false, fAWTPath);
    } else {
      // The editable copy is reused when it has the same class as the arc, and its fields are
      // overwritten. Otherwise a new clone is made. The edit is then replayed on the copy so the
      // bounds reflect the edited shape without changing the model.
      if (editableArc != null && editableArc.getClass() == arc.getClass()) {
        editableArc.move2D(arc.getCenter());
        editableArc.setA(arc.getA());
        editableArc.setB(arc.getB());
        editableArc.setRotAngle(arc.getRotAngle());
        editableArc.setStartAngle(arc.getStartAngle());
        editableArc.setArcAngle(arc.getArcAngle());
      } else {
        editableArc = (ILcd2DEditableArc) arc.clone();
      }

      touchedEdit = editArc(aGraphics, editableArc, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode), aGXYContext);
      arc = editableArc;
      fAWTPath.reset();
      appendArcPath(arc, aGXYContext, fAWTPath);
    }

    // The bounds start as the AWT bounds of the path, in view pixels. Handles, the center and the
    // labels are added to them afterwards.
    fAWTPath.calculateAWTBoundsSFCT(fAWTBounds);

    aBoundsSFCT.move2D(fAWTBounds.x, fAWTBounds.y);
    aBoundsSFCT.setWidth(fAWTBounds.width);
    aBoundsSFCT.setHeight(fAWTBounds.height);

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      if (centerPainter.isRenderable(aRenderMode, arc instanceof ILcd2DEditableArc)) {
        mwt.modelPoint2worldSFCT(arc.getCenter(), fGPPoint);
        vwt.worldPoint2viewXYPointSFCT(fGPPoint, fViewPoint);
        aBoundsSFCT.setToIncludePoint2D(fViewPoint);
      }
    } catch (TLcdOutOfBoundsException ex) {
      //Do nothing
    }

    if ((aRenderMode & ILcdGXYPainter.HANDLES) != 0) {
      fModelPoint.move3D(0., 0., 0.);
      for (int i = 0; i < radiusCornerHandles.length; i++) {
        try {
          placeHandle(arc, radiusCornerHandles[i], fModelPoint);
          mwt.modelPoint2worldSFCT(fModelPoint, fGPPoint);
          vwt.worldPoint2viewXYPointSFCT(fGPPoint, fViewPoint);
          aBoundsSFCT.setToIncludePoint2D(fViewPoint);
        } catch (TLcdOutOfBoundsException ex) {
          // do nothing
        }
      }
    }

    if ((aRenderMode & ILcdGXYPainter.SNAPS) != 0) {
      fModelPoint.move3D(0., 0., 0.);
      try {
        placeHandle(arc, CENTER, fModelPoint);
        mwt.modelPoint2worldSFCT(fModelPoint, fGPPoint);
        vwt.worldPoint2viewXYPointSFCT(fGPPoint, fViewPoint);
        aBoundsSFCT.setToIncludePoint2D(fViewPoint);
      } catch (TLcdOutOfBoundsException ex) {
        // do nothing
      }
    }

    if ((aRenderMode & ILcdGXYPainter.RESHAPING) != 0 || (aRenderMode & ILcdGXYPainter.TRANSLATING) != 0 || (aRenderMode & ILcdGXYPainter.CREATING) != 0) {
      boundsOfEditingLabelsSFCT(aGraphics, arc, touchedEdit, aGXYContext, aBoundsSFCT);
    }

    // Grows the bounds by the hot point size on each side, so the handles drawn at the extreme
    // corners are fully included.
    if ((aRenderMode & ILcdGXYPainter.HANDLES) != 0) {
      double d1 = aGXYContext.getGXYPen().getHotPointSize();
      aBoundsSFCT.translate2D(-d1, -d1);
      aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2 * d1);
      aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2 * d1);
    }
  }

  /**
   * Extends the bounds with the bounds of the labels for the edited arc,
   * in view coordinates.
   * <p/>
   * Subclasses can override this method to include the correct label bounds.
   *
   * @param aGraphics         The graphics to paint on.
   * @param aArc              The object to be painted.
   * @param aTouchedLocation  One of the location constants of this class
   *                          or {@link #NOT_TOUCHED}.
   * @param aGXYContext       an {@link com.luciad.view.gxy.ILcdGXYContext ILcdGXYContext} that defines the view,
   *                          pen and layer to which to draw the current object.
   * @param aBoundsSFCT       a {@link com.luciad.shape.shape2D.ILcd2DEditableBounds ILcd2DEditableBounds}
   *                          object to fill in the label bounds.
   */
  protected void boundsOfEditingLabelsSFCT(Graphics aGraphics, ILcdArc aArc,
                                           int aTouchedLocation,
                                           ILcdGXYContext aGXYContext,
                                           ILcd2DEditableBounds aBoundsSFCT) {
    //no default implementation
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return touchedPartAt(fArc, aRenderMode, aGXYContext) > NOT_TOUCHED;
  }

  /**
   * Returns the names of the painter modes in a String separated
   * by spaces, for tracing.
   *
   * @param aRenderMode an ILcdGXYPainter mode.
   */
  private String painterMode(int aRenderMode) {


    String str = "";
    if ((aRenderMode & ILcdGXYPainter.BODY) != 0) {
      str += "BODY ";
    }
    if ((aRenderMode & ILcdGXYPainter.CREATING) != 0) {
      str += "CREATING ";
    }
    if ((aRenderMode & ILcdGXYPainter.DEFAULT) != 0) {
      str += "DEFAULT ";
    }
    if ((aRenderMode & ILcdGXYPainter.HANDLES) != 0) {
      str += "HANDLES ";
    }
    if ((aRenderMode & ILcdGXYPainter.RESHAPING) != 0) {
      str += "RESHAPING ";
    }
    if ((aRenderMode & ILcdGXYPainter.SELECTED) != 0) {
      str += "SELECTED ";
    }
    if ((aRenderMode & ILcdGXYPainter.SNAPS) != 0) {
      str += "SNAPS ";
    }
    if ((aRenderMode & ILcdGXYPainter.TRANSLATING) != 0) {
      str += "TRANSLATING ";
    }
    return str;
  }

  /**
   * Returns the arc start or end handle if it hits the target
   * location and returns 0 otherwise.
   *
   * @param aArc        The arc
   * @param aGXYContext The gxy context
   * @return the location of the handle hit.
   */
  private int touchedArcEndHandle(ILcdArc aArc, ILcdGXYContext aGXYContext) {
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    for (int i = 0; i < arcEndCornerHandles.length; i++) {
      placeHandle(aArc, arcEndCornerHandles[i], fGPPoint);
      if (pen.isTouched(fGPPoint, x, y, TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext,
                                                                                    pen.getHotPointSize()), mwt, vwt))
        return arcEndCornerHandles[i];
    }
    return NOT_TOUCHED;
  }

  /**
   * Returns one of the four radius handles of an ellipse if it hits the target
   * location and returns 0 otherwise.
   *
   * @param aArc        The arc
   * @param aGXYContext The gxy context
   * @return the radius handle location if there was an hit, NOT_TOUCHED (= 0) otherwise.
   */
  private int touchedRadiusHandle(ILcdArc aArc, ILcdGXYContext aGXYContext) {
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    for (int i = 0; i < radiusCornerHandles.length; i++) {

      placeHandle(aArc, radiusCornerHandles[i], fGPPoint);
      if (pen.isTouched(fGPPoint, x, y, TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext,
                                                                                    pen.getHotPointSize()), mwt, vwt))
        return radiusCornerHandles[i];
    }
    return NOT_TOUCHED;
  }

  /**
   * Returns the part of the arc that is touched at the target location.
   * In handles mode the arc end handles are tested first, then the radius
   * handles; after that the center point and, in body mode, the body.
   *
   * @param aArc        The arc
   * @param aRenderMode The render mode in which the test is performed.
   * @param aGXYContext The context in which the test is performed.
   * @return the touched location, NOT_TOUCHED when nothing is touched
   */
  private int touchedPartAt(ILcdArc aArc, int aRenderMode, ILcdGXYContext aGXYContext) {

    if ((aRenderMode & ILcdGXYPainter.HANDLES) != 0) {
      // Arc end handles are tested only when both radii are nonzero, as in paint.
      if (aArc.getA() != 0. && aArc.getB() != 0.) {
        int touched_arc_handle = touchedArcEndHandle(aArc, aGXYContext);
        if (touched_arc_handle != NOT_TOUCHED) {
          return touched_arc_handle;
        }
      }
      int touched_axis_handle = touchedRadiusHandle(aArc, aGXYContext);
      if (touched_axis_handle != NOT_TOUCHED) {
        return touched_axis_handle;
      }
    }

    if (centerPainter.hitTest(aArc.getCenter(), aRenderMode, aGXYContext, aArc instanceof ILcd2DEditableArc)) {
      return CENTER;
    }

    if ((aRenderMode & ILcdGXYPainter.BODY) != 0) {
      if (isArcTouched2(aArc, aGXYContext)) {
        return BODY;
      }
    }

    return NOT_TOUCHED;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (isTouched(aGraphics, aRenderMode, aGXYContext)) {
      // Over a radius handle, or over an arc end handle, the cursor is the reshaping cursor.
      // Elsewhere it is the translating cursor. The cursor is given only in translating mode.
      int axisHandle = touchedRadiusHandle(fArc, aGXYContext);
      if ((aRenderMode & ILcdGXYPainter.TRANSLATING) != 0) {
        if (axisHandle == NOT_TOUCHED) {
          int arcHandle = touchedArcEndHandle(fArc, aGXYContext);
          if (arcHandle == NOT_TOUCHED) {
            return sCursorTranslating;
          } else {
            return sCursorReshaping;
          }
        } else if (axisHandle == CENTER) {
          return sCursorTranslating;
        } else {
          return sCursorReshaping;
        }
      }
    }
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
    return editArc(aGraphics, (ILcd2DEditableArc) fArc, aEditMode, aGXYContext) > NOT_TOUCHED;
  }

  private int editArc(Graphics aGraphics, ILcd2DEditableArc aArc, int aEditMode, ILcdGXYContext aGXYContext) {
    int result = NOT_TOUCHED;
    // Mode bit 0x40 is the translate or reshape edit. Moves smaller than minimumEditDelta in both
    // directions are ignored, so a small jitter during a click does not change the arc.
    if ((aEditMode & 0x40) != 0 &&
        Math.abs(aGXYContext.getDeltaX()) < minimumEditDelta &&
        Math.abs(aGXYContext.getDeltaY()) < minimumEditDelta) {
      return result;
    } else {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();

        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        int touched = touchedPartAt(aArc, TLinGXYPainterUtil.editModeToPaintMode(aEditMode), aGXYContext);

        ILcdPoint snap_target = null;
        // Mode bit 0x200 places the center at the first creation click. The center goes to the
        // snap target when one is accepted, otherwise to the mouse position. The arc angle is set
        // to 0 so that later clicks start from an empty sweep.
        if ((aEditMode & 0x200) != 0) {
          if (acceptSnapTarget(aGraphics, aGXYContext)) {
            snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
            if (modelTransformation() == null) {
              // Without a transformation, only targets in the same reference are accepted.
              aArc.move2D(snap_target);
            } else {
              // The destination is this layer's reference and the source is the snap layer's
              // reference. This is the reverse of the setup in acceptSnapTarget.
              modelTransformation().setDestinationReference(aGXYContext.getGXYLayer().getModel().getModelReference());
              modelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
              modelTransformation().sourcePoint2destinationSFCT(snap_target, fModelPoint);
              aArc.move2D(fModelPoint);
            }
          } else {
            vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
            mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
            aArc.move2D(fModelPoint);
          }
          aArc.setArcAngle(0.);
          result = CENTER;
        } else if ((aEditMode & 0x100) != 0 ||
                   (aEditMode & 0x400) != 0) {
          // creation
          if (creationMode == TWO_CLICK) {
            if (!trySnapHandle(aGraphics, aArc, MAJOR_RADIUS_CORNER, aGXYContext)) {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
              mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
              aArc.updateForCornerPoint2D(0, fModelPoint);
            }
            // Two-click arcs are always circular: B is set equal to A, with no rotation and a
            // fixed 45 degree sweep starting at angle 0.
            aArc.setB(aArc.getA());
            aArc.setRotAngle(0.);
            aArc.setStartAngle(0.);
            aArc.setArcAngle(45.);
            result = MAJOR_RADIUS_CORNER;
          } else if (creationMode == THREE_CLICK) {
            // A still at 0 means the radius click has not happened yet. That click also fixes the
            // start corner on the major radius corner, with a zero sweep.
            if (aArc.getA() == 0.) {
              if (!trySnapHandle(aGraphics, aArc, MAJOR_RADIUS_CORNER, aGXYContext)) {
                vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
                mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
                aArc.updateForCornerPoint2D(0, fModelPoint);
              }
              placeHandle(aArc, MAJOR_RADIUS_CORNER, fGPPoint);
              aArc.updateForCornerPoint2D(4, fGPPoint);
              aArc.setStartAngle(aArc.getRotAngle());
              aArc.setB(aArc.getA());
              aArc.setArcAngle(0.);
              result = ARC_START_CORNER;
            } else {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
              mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
              aArc.updateForCornerPoint2D(5, fModelPoint);
              if (creationOrientation == CLOCKWISE) {
                // Shifts the arc angle by whole turns until its sign matches the requested
                // orientation. For example, with CLOCKWISE, an angle of 90 becomes -270.
                while (aArc.getArcAngle() > 0) {
                  aArc.setArcAngle(aArc.getArcAngle() - 360);
                }
              } else if (creationOrientation == COUNTERCLOCKWISE) {
                while (aArc.getArcAngle() < 0) {
                  aArc.setArcAngle(aArc.getArcAngle() + 360);
                }
              }
              result = ARC_END_CORNER;
            }
          } else if (creationMode == FIVE_CLICK) {
            // Five-click progress is read from the arc state. A==0 means the major radius is next.
            // B==0 means the minor radius is next. A start angle equal to the rotation angle means
            // the start corner is next. An arc angle of 0 means the end corner is next.
            if (aArc.getA() == 0.) {
              if (!trySnapHandle(aGraphics, aArc, MAJOR_RADIUS_CORNER, aGXYContext)) {
                vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
                mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
                aArc.updateForCornerPoint2D(0, fModelPoint);
              }
              // temporary minor radius while the start corner is derived
              aArc.setB(1000.);
              placeHandle(aArc, MAJOR_RADIUS_CORNER, fGPPoint);
              aArc.updateForCornerPoint2D(4, fGPPoint);
              aArc.setB(0.);
              aArc.setStartAngle(aArc.getRotAngle());
              aArc.setArcAngle(0.);
              result = MAJOR_RADIUS_CORNER;
            } else if (aArc.getB() == 0.) {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
              mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
              // A nonzero B is set first so that the major radius corner can be placed. The
              // distance from the click to the major axis through the center and that corner then
              // becomes B.
              aArc.setB(1000.);
              placeHandle(aArc, MAJOR_RADIUS_CORNER, fGPPoint);
              double distance_to_axis;
              ILcdGeodeticReference geodeticReference = geodeticReferenceOf(aGXYContext);
              if (geodeticReference != null) {
                distance_to_axis = GeometryUtil.geodesicDistance(fModelPoint,
                                                            aArc.getCenter(), fGPPoint, geodeticReference.getGeodeticDatum().getEllipsoid());
              } else {
                distance_to_axis = GeometryUtil.segmentDistance(fModelPoint,
                                                             aArc.getCenter(), fGPPoint);
              }
              aArc.setB(distance_to_axis);
              aArc.setArcAngle(0.);
              result = MINOR_RADIUS_CORNER;
            } else if (aArc.getStartAngle() == aArc.getRotAngle()) {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
              mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
              aArc.updateForCornerPoint2D(4, fModelPoint);
              aArc.setArcAngle(0.);
              result = ARC_START_CORNER;
            } else if (aArc.getArcAngle() == 0.) {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
              mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
              aArc.updateForCornerPoint2D(5, fModelPoint);
              if (creationOrientation == CLOCKWISE) {
                while (aArc.getArcAngle() > 0) {
                  aArc.setArcAngle(aArc.getArcAngle() - 360);
                }
              } else if (creationOrientation == COUNTERCLOCKWISE) {
                while (aArc.getArcAngle() < 0) {
                  aArc.setArcAngle(aArc.getArcAngle() + 360);
                }
              }
              result = ARC_END_CORNER;
            }
          }

        } else if ((aEditMode & 0x40) != 0) {
          // Only an actual displacement edits the arc. The touched part decides whether a corner
          // is reshaped or the whole arc is moved.
          if (aGXYContext.getDeltaX() != 0 || aGXYContext.getDeltaY() != 0) {
            result = touched;
            if (!trySnapHandle(aGraphics, aArc, touched, aGXYContext)) {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), fGPPoint);
              mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
              switch (touched) {
                case MAJOR_RADIUS_CORNER: {
                  aArc.updateForCornerPoint2D(0, fModelPoint);
                  break;
                }
                case MINOR_RADIUS_CORNER: {
                  aArc.updateForCornerPoint2D(1, fModelPoint);
                  break;
                }
                case MAJOR_RADIUS_OPPOSITE_CORNER: {
                  aArc.updateForCornerPoint2D(2, fModelPoint);
                  break;
                }
                case MINOR_RADIUS_OPPOSITE_CORNER: {
                  aArc.updateForCornerPoint2D(3, fModelPoint);
                  break;
                }
                case ARC_START_CORNER: {
                  aArc.updateForCornerPoint2D(4, fModelPoint);
                  break;
                }
                case ARC_END_CORNER: {
                  aArc.updateForCornerPoint2D(5, fModelPoint);
                  break;
                }
                // For the body or the center, the arc is moved by the mouse delta. The delta is
                // applied to the center's view position rather than to the absolute mouse
                // position, so the grab offset is kept.
                default: {
                  pen.moveTo(aArc.getCenter(), mwt, vwt);
                  vwt.viewXYPoint2worldSFCT(pen.getX() + aGXYContext.getDeltaX(),
                                            pen.getY() + aGXYContext.getDeltaY(),
                                            fGPPoint);
                  mwt.worldPoint2modelSFCT(fGPPoint, fModelPoint);
                  aArc.move2D(fModelPoint);
                  result = CENTER;
                  break;
                }
              }
            }
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        // do nothing
      }
    }
    // Cached data on the arc is cleared after any change that has an effect, so the changed
    // geometry is used the next time.
    if (result != NOT_TOUCHED && getObject() instanceof ILcdCache) {
      ((ILcdCache) getObject()).clearCache();
    }
    return result;
  }

  private ILcdGeodeticReference geodeticReferenceOf(ILcdGXYContext aGXYContext) {
    ILcdModelReference reference = aGXYContext.getGXYLayer().getModel().getModelReference();
    return reference instanceof ILcdGeodeticReference ? (ILcdGeodeticReference) reference : null;
  }

  private boolean trySnapHandle(Graphics aGraphics, ILcd2DEditableArc aArc,
                                int aTouchedPoint,
                                ILcdGXYContext aGXYContext) {
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      return snapHandleTo(aGXYContext, aArc, aTouchedPoint);
    } else {
      return false;
    }
  }

  private boolean snapHandleTo(ILcdGXYContext aGXYContext, ILcd2DEditableArc aArc,
                               int aTouchedPoint) {
    // must be called after checking snap availability
    ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
    ILcdGXYLayer circle_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
    ILcdPoint tmp_point;

    // When the models share a reference, the snap point is used as is. Otherwise it goes through
    // the transformation that acceptSnapTarget configured.
    if (snap_layer == circle_layer
        || snap_layer.getModel().getModelReference()
           .equals(circle_layer.getModel().getModelReference())) {
      tmp_point = snap_point;
    } else {
      try {
        modelTransformation().destinationPoint2sourceSFCT(snap_point, fModelPoint);
        tmp_point = fModelPoint;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }

    switch (aTouchedPoint) {
      case CENTER: {
        if (aArc.getCenter() instanceof ILcd3DEditablePoint) {
          ((ILcd3DEditablePoint) aArc.getCenter()).move3D(tmp_point);
        } else {
          aArc.move2D(tmp_point);
        }
        break;
      }
      case MAJOR_RADIUS_CORNER: {
        aArc.updateForCornerPoint2D(0, tmp_point);
        break;
      }
      case MINOR_RADIUS_CORNER: {
        aArc.updateForCornerPoint2D(1, tmp_point);
        break;
      }
      case MAJOR_RADIUS_OPPOSITE_CORNER: {
        aArc.updateForCornerPoint2D(2, tmp_point);
        break;
      }
      case MINOR_RADIUS_OPPOSITE_CORNER: {
        aArc.updateForCornerPoint2D(3, tmp_point);
        break;
      }
      // Arc start and end corners cannot be snapped. Returning false makes the caller fall back to
      // the mouse position.
      default: {
        return false;
      }
    }
    return true;
  }


  /**
   * <p>
   * Returns the number of clicks required for creating an <code>ILcdArc</code>
   * with this painter, as set with {@link #setCreationMode(int)}.
   * </p>
   *
   * @return either <code>{@link #TWO_CLICK}</code>, <code>
   *         {@link #THREE_CLICK}</code> or <code>
   *         {@link #FIVE_CLICK}</code>.
   */
  @Override
  public int getCreationClickCount() {
    switch (creationMode) {
      case TWO_CLICK:
        return TWO_CLICK;
      case THREE_CLICK:
        return THREE_CLICK;
      case FIVE_CLICK:
        return FIVE_CLICK;
    }
    // Not reached, because setCreationMode only accepts the three modes.
    return 0;
  }


  /**
   * <p>Sets a new <code>ILcdModelModelTransformation</code> class that will provide the
   * transformation used to do snapping between other model references and
   * the model reference of the <code>ILcdArc</code>.
   * </p>
   *
   * @param aModel2ModelTransformationClass a Class that implements the
   *                                        <code>ILcdModelModelTransformation</code> interface.
   * @see #acceptSnapTarget(java.awt.Graphics, ILcdGXYContext) acceptSnapTarget
   * @see #edit(java.awt.Graphics, int, ILcdGXYContext) edit
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    try {
      modelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      // A null class clears the transformation, which disables snapping across references.
      modelTransformation = null;
    }
  }

  private ILcdModelModelTransformation modelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!(fArc instanceof ILcd2DEditableArc)) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    if (!(snap_target instanceof ILcdPoint)) {
      return false;
    }

    ILcdPoint snap_point = (ILcdPoint) snap_target;

    // A point equal to the arc's own center is rejected, so the arc never snaps onto itself.
    if (snap_point.equals(fArc.getCenter())) {
      return false;
    }

    boolean same_layer = snap_target_layer == object_layer;
    boolean same_model_ref = snap_target_layer != null &&
                             object_layer.getModel().getModelReference().equals(snap_target_layer.getModel().getModelReference());
    boolean compatible_model_ref = false;
    if (!same_model_ref && modelTransformation() != null) {
      try {
        modelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        modelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        modelTransformation().destinationPoint2sourceSFCT(snap_point, fModelPoint);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException ex) {
        compatible_model_ref = false;
      }
    }

    // Snapping is accepted for the center and the radius corners only when the reference is the
    // same or can be transformed. For anything else it is accepted only while the arc is still
    // unsized, that is, during the first creation click.
    switch (touchedPartAt(fArc, ILcdGXYPainter.HANDLES | ILcdGXYPainter.SELECTED, aGXYContext)) {
      case CENTER: {
        return same_layer || same_model_ref || compatible_model_ref;
      }
      case MAJOR_RADIUS_CORNER:
      case MINOR_RADIUS_CORNER:
      case MAJOR_RADIUS_OPPOSITE_CORNER:
      case MINOR_RADIUS_OPPOSITE_CORNER: {
        return same_layer || same_model_ref || compatible_model_ref;
      }
      default: {
        return isUnsized();
      }
    }
  }


  /**
   * <p>
   * <code>true</code> if the painted <code>ILcdArc</code> has two zero
   * radius arguments and therefore has zero-size.
   * </p>
   *
   * @return true when the <code>ILcdArc</code> painted by this painter is
   *         zero-sized.
   */
  private boolean isUnsized() {
    return fArc.getA() == 0. && fArc.getB() == 0.;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {

    int snap_point_index = 0;
    boolean touched = false;
    for (; snap_point_index < snapHandles.length && !touched; snap_point_index++) {
      placeHandle(fArc, snapHandles[snap_point_index], snapPoint);
      touched = isHandleTouched(aGXYContext, snapPoint);
      if (snapHandles[snap_point_index] == CENTER) {
        touched = touched && (isDrawCenter() || isSnapToInvisiblePoints());
      }
    }
    if (touched) {
      // The for loop has already incremented past the touched index, so the index is stepped back
      // here.
      switch (snapHandles[--snap_point_index]) {
        case CENTER:
          return fArc.getCenter();
        default:
          // Corners are returned as copies because snapPoint is reused. The center is returned as
          // the arc's own point.
          if (fArc.getCenter() instanceof ILcd3DEditablePoint) {
            return snapPoint.cloneAs3DEditablePoint();
          } else {
            return snapPoint.clone();
          }
      }
    } else {
      return null;
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics,
                              int aRenderMode,
                              ILcdGXYContext aGXYContext,
                              Point aPointSFCT) throws TLcdNoBoundsException {
    switch (anchorLocation) {
      case MIDDLE_OF_BOUNDS:
        super.anchorPointSFCT(aGraphics, toDefaultPaintMode(aRenderMode), aGXYContext, aPointSFCT);
        break;
      case FOCUS_POINT: {
        try {
          ILcdPoint focus_point = fArc.getFocusPoint();
          ILcdGXYPen pen = aGXYContext.getGXYPen();
          pen.moveTo(focus_point,
                     aGXYContext.getModelXYWorldTransformation(),
                     aGXYContext.getGXYViewXYWorldTransformation());
          aPointSFCT.setLocation(pen.getX(), pen.getY());
        } catch (TLcdOutOfBoundsException e) {
          // too bad, just take the default anchor point
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      }
      case MIDDLE_OF_CHORD: {
        anchorAtChordMiddle(aGXYContext, aPointSFCT);
        break;
      }
      case MIDDLE_OF_ARC: {
        anchorAtArcMiddle(aGXYContext, aPointSFCT);
        break;
      }
      case MIDDLE_OF_CURVE: {
        if (fArc instanceof ILcdCurve) {
          ILcdCurve curve = (ILcdCurve) fArc;
          ILcd3DEditablePoint curve_middle = new TLcdXYZPoint();
          curve.computePointSFCT(0.5, curve_middle);
          try {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            pen.moveTo(curve_middle,
                       aGXYContext.getModelXYWorldTransformation(),
                       aGXYContext.getGXYViewXYWorldTransformation());
            aPointSFCT.setLocation(pen.getX(), pen.getY());
          } catch (TLcdOutOfBoundsException e) {
            // too bad, just take the default anchor point
            super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
          }
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      }
      case START_OF_CURVE: {
        if (fArc instanceof ILcdCurve) {
          ILcdCurve curve = (ILcdCurve) fArc;
          ILcdPoint curve_start = curve.getStartPoint();
          try {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            pen.moveTo(curve_start,
                       aGXYContext.getModelXYWorldTransformation(),
                       aGXYContext.getGXYViewXYWorldTransformation());
            aPointSFCT.setLocation(pen.getX(), pen.getY());
          } catch (TLcdOutOfBoundsException e) {
            // too bad, just take the default anchor point
            super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
          }
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      }
      case END_OF_CURVE: {
        if (fArc instanceof ILcdCurve) {
          ILcdCurve curve = (ILcdCurve) fArc;
          ILcdPoint curve_end = curve.getEndPoint();
          try {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            pen.moveTo(curve_end,
                       aGXYContext.getModelXYWorldTransformation(),
                       aGXYContext.getGXYViewXYWorldTransformation());
            aPointSFCT.setLocation(pen.getX(), pen.getY());
          } catch (TLcdOutOfBoundsException e) {
            // too bad, just take the default anchor point
            super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
          }
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      }
      default:
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorLocation);
    }
  }

  private void anchorAtArcMiddle(ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ILcd2DEditablePoint point;
    ILcdGeodeticReference geodetic_ref = geodeticReferenceOf(aGXYContext);
    if (geodetic_ref != null) {
      point = new TLcdLonLatPoint();
      moveToGeodeticArcPoint(point, geodetic_ref.getGeodeticDatum().getEllipsoid());
    } else {
      point = new TLcdXYPoint();
      moveToArcPoint(point);
    }

    ILcdModelXYWorldTransformation mw = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vw = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      TLcdXYPoint world_point = new TLcdXYPoint();
      mw.modelPoint2worldSFCT(point, world_point);
      vw.worldPoint2viewAWTPointSFCT(world_point, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Could not compute middle of arc", e);
    }
  }

  /**
   * Walks inward from both ends of the arc in equal angular steps, always advancing the shorter
   * side, so both walks meet near the point that splits the arc length in half. Step lengths are
   * measured along geodesics on the given ellipsoid.
   */
  private void moveToGeodeticArcPoint(ILcd2DEditablePoint aPointSFCT, ILcdEllipsoid aEllipsoid) {
    // Finds the point halfway along the arc by walking from both ends and
    // refining the number of intervals until the two lengths converge.

    final double EPS = 0.01;

    final double A2 = fArc.getA() * fArc.getA();
    final double B2 = fArc.getB() * fArc.getB();
    final double AB = fArc.getA() * fArc.getB();
    final double ROT_ANGLE = Math.toRadians(fArc.getRotAngle());
    final double CARTESIAN_START_ANGLE = fArc.getStartAngle() - fArc.getRotAngle();

    double last_difference = Double.NaN;
    double last_length = Double.MAX_VALUE;

    TLcdLonLatPoint point_1 = new TLcdLonLatPoint();
    TLcdLonLatPoint point_2 = new TLcdLonLatPoint();
    // Refines with 8, 16, 32, 64, 128 and 256 intervals and stops once two successive passes
    // agree. If no pass agrees, the result of the 256-interval pass is used.
    for (int interval_count = 8; interval_count < 512; interval_count *= 2) {
      int interval_1 = 0;
      int interval_2 = interval_count;
      double interval_length = fArc.getArcAngle() / interval_count;

      double length_1 = 0;
      double length_2 = 0;

      double cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE);
      double cos = Math.cos(cartesian_angle);
      double sin = Math.sin(cartesian_angle);
      // Gives the radius of the ellipse at this angle, measured from its own major axis. For
      // example, with A=2 and B=1 at 90 degrees, cos=0 and sin=1, so factor = 2/sqrt(4) = 1, which
      // is the minor radius.
      double factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
      double cartesian_x = factor * cos;
      double cartesian_y = factor * sin;
      // The azimuth is 90 minus the mathematical angle because the geodesic azimuth is measured
      // clockwise from north, while the arc angles are measured counterclockwise from east.
      aEllipsoid.geodesicPointSFCT(fArc.getCenter(),
                          Math.hypot(cartesian_x, cartesian_y),
                          90. - Math.toDegrees(cartesian_angle + ROT_ANGLE),
                          point_1);
      cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE + fArc.getArcAngle());
      cos = Math.cos(cartesian_angle);
      sin = Math.sin(cartesian_angle);
      factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
      cartesian_x = factor * cos;
      cartesian_y = factor * sin;
      aEllipsoid.geodesicPointSFCT(fArc.getCenter(),
                          Math.hypot(cartesian_x, cartesian_y),
                          90. - Math.toDegrees(cartesian_angle + ROT_ANGLE),
                          point_2);
      while (interval_1 < interval_2) {
        // Extends whichever side is shorter, so the two walks meet where both lengths are about
        // equal. The loop ends when the interval indices meet, and point_1 then lies at that
        // meeting point.
        if (length_1 <= length_2) {
          interval_1++;

          cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE + interval_1 * interval_length);
          cos = Math.cos(cartesian_angle);
          sin = Math.sin(cartesian_angle);
          factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
          cartesian_x = factor * cos;
          cartesian_y = factor * sin;
          TLcdLonLatPoint new_point_1 = new TLcdLonLatPoint();
          aEllipsoid.geodesicPointSFCT(fArc.getCenter(),
                              Math.hypot(cartesian_x, cartesian_y),
                              90. - Math.toDegrees(cartesian_angle + ROT_ANGLE),
                              new_point_1);
          length_1 += aEllipsoid.geodesicDistance(point_1, new_point_1);
          point_1 = new_point_1;
        } else {
          interval_2--;

          cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE + interval_2 * interval_length);
          cos = Math.cos(cartesian_angle);
          sin = Math.sin(cartesian_angle);
          factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
          cartesian_x = factor * cos;
          cartesian_y = factor * sin;
          TLcdLonLatPoint new_point_2 = new TLcdLonLatPoint();
          aEllipsoid.geodesicPointSFCT(fArc.getCenter(),
                              Math.hypot(cartesian_x, cartesian_y),
                              90. - Math.toDegrees(cartesian_angle + ROT_ANGLE),
                              new_point_2);
          length_2 += aEllipsoid.geodesicDistance(point_2, new_point_2);
          point_2 = new_point_2;
        }
      }

      double difference = Math.abs(length_1 - length_2);
      double length = length_1 + length_2;
      // Stops only from the second pass on. The pass must split the two halves within 1 percent of
      // the total length, and the total length must have grown by less than 1 percent since the
      // previous pass.
      if (!Double.isNaN(last_difference) &&
          difference / (length_1 + length_2) < EPS &&
          1 - last_length / length < EPS) {
        break;
      }
      last_difference = difference;
      last_length = length_1 + length_2;
    }

    // point_1 is the endpoint of the forward walk, which ends where it meets the backward walk.
    aPointSFCT.move2D(point_1);
  }

  /**
   * This is the planar form of moveToGeodeticArcPoint. Each ellipse point is rotated by the
   * rotation angle about the center, and the step lengths are Euclidean.
   */
  private void moveToArcPoint(ILcd2DEditablePoint aPointSFCT) {
    // Finds the point halfway along the arc by walking from both ends and
    // refining the number of intervals until the two lengths converge.

    final double EPS = 0.01;

    final double A2 = fArc.getA() * fArc.getA();
    final double B2 = fArc.getB() * fArc.getB();
    final double AB = fArc.getA() * fArc.getB();
    final double ROT_ANGLE = Math.toRadians(fArc.getRotAngle());
    final double CARTESIAN_START_ANGLE = fArc.getStartAngle() - fArc.getRotAngle();

    final double COS_ROT = Math.cos(ROT_ANGLE);
    final double SIN_ROT = Math.sin(ROT_ANGLE);

    double last_difference = Double.NaN;
    double last_length = Double.MAX_VALUE;

    double x_1 = 0;
    double y_1 = 0;
    for (int interval_count = 8; interval_count < 512; interval_count *= 2) {
      int interval_1 = 0;
      int interval_2 = interval_count;
      double interval_length = fArc.getArcAngle() / interval_count;

      double length_1 = 0;
      double length_2 = 0;

      double cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE);
      double cos = Math.cos(cartesian_angle);
      double sin = Math.sin(cartesian_angle);
      double factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
      double cartesian_x = factor * cos;
      double cartesian_y = factor * sin;

      // Rotates the unrotated ellipse offset by ROT_ANGLE and adds the center to get the model
      // coordinates.
      x_1 = fArc.getCenter().getX() + cartesian_x * COS_ROT - cartesian_y * SIN_ROT;
      y_1 = fArc.getCenter().getY() + cartesian_x * SIN_ROT + cartesian_y * COS_ROT;
      cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE + fArc.getArcAngle());
      cos = Math.cos(cartesian_angle);
      sin = Math.sin(cartesian_angle);
      factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
      cartesian_x = factor * cos;
      cartesian_y = factor * sin;
      double x_2 = fArc.getCenter().getX() + cartesian_x * COS_ROT - cartesian_y * SIN_ROT;
      double y_2 = fArc.getCenter().getY() + cartesian_x * SIN_ROT + cartesian_y * COS_ROT;
      while (interval_1 < interval_2) {
        if (length_1 <= length_2) {
          interval_1++;

          cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE + interval_1 * interval_length);
          cos = Math.cos(cartesian_angle);
          sin = Math.sin(cartesian_angle);
          factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
          cartesian_x = factor * cos;
          cartesian_y = factor * sin;
          double new_x1 = fArc.getCenter().getX() + cartesian_x * COS_ROT - cartesian_y * SIN_ROT;
          double new_y1 = fArc.getCenter().getY() + cartesian_x * SIN_ROT + cartesian_y * COS_ROT;
          length_1 += Math.hypot(new_x1 - x_1, new_y1 - y_1);
          x_1 = new_x1;
          y_1 = new_y1;
        } else {
          interval_2--;

          cartesian_angle = Math.toRadians(CARTESIAN_START_ANGLE + interval_2 * interval_length);
          cos = Math.cos(cartesian_angle);
          sin = Math.sin(cartesian_angle);
          factor = AB / Math.sqrt(B2 * cos * cos + A2 * sin * sin);
          cartesian_x = factor * cos;
          cartesian_y = factor * sin;
          double new_x2 = fArc.getCenter().getX() + cartesian_x * COS_ROT - cartesian_y * SIN_ROT;
          double new_y2 = fArc.getCenter().getY() + cartesian_x * SIN_ROT + cartesian_y * COS_ROT;
          length_2 += Math.hypot(new_x2 - x_2, new_y2 - y_2);
          x_2 = new_x2;
          y_2 = new_y2;
        }
      }

      double difference = Math.abs(length_1 - length_2);
      double length = length_1 + length_2;
      if (!Double.isNaN(last_difference) &&
          difference / (length_1 + length_2) < EPS &&
          1 - last_length / length < EPS) {
        break;
      }
      last_difference = difference;
      last_length = length_1 + length_2;
    }

    aPointSFCT.move2D(x_1, y_1);
  }

  private void anchorAtChordMiddle(ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ILcd2DEditablePoint point = null;
    ILcd2DEditablePoint start, end;
    ILcdGeodeticReference geodetic_ref = geodeticReferenceOf(aGXYContext);
    if (geodetic_ref != null) {
      start = new TLcdLonLatPoint();
      end = new TLcdLonLatPoint();
      point = new TLcdLonLatPoint();
    } else {
      start = new TLcdXYPoint();
      end = new TLcdXYPoint();
    }
    fArc.corner2DEditablePointSFCT(4, start);
    fArc.corner2DEditablePointSFCT(5, end);

    if (geodetic_ref != null) {
      ILcdEllipsoid ellipsoid = geodetic_ref.getGeodeticDatum().getEllipsoid();
      // The midpoint of the chord is taken along the geodesic between the arc's start and end
      // points.
      ellipsoid.geodesicPointSFCT(start, end, 0.5, point);
    } else {
      // Cartesian midpoint. For example, (0,0) and (4,2) give (2,1).
      point = new TLcdXYPoint((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
    }
    ILcdModelXYWorldTransformation mw = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vw = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      TLcdXYPoint world_point = new TLcdXYPoint();
      mw.modelPoint2worldSFCT(point, world_point);
      vw.worldPoint2viewAWTPointSFCT(world_point, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Could not compute middle of arc", e);
    }
  }

  /**
   * Clears SELECTED and ensures DEFAULT is set, so the bounds anchor ignores the selected-only
   * decorations.
   */
  private int toDefaultPaintMode(int aRenderMode) {
    int mode = aRenderMode;
    if ((mode & ILcdGXYPainter.SELECTED) != 0) {
      mode ^= ILcdGXYPainter.SELECTED;
    }
    if ((mode & ILcdGXYPainter.DEFAULT) == 0) {
      mode += ILcdGXYPainter.DEFAULT;
    }
    return mode;
  }

  private boolean isArcTouched2(ILcdArc aArc, ILcdGXYContext aGXYContext) {
    return aGXYContext.getGXYPen().isArcTouched(aArc.getCenter(), aArc.getA(), aArc.getB(),
                                                aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(),
                                                aGXYContext.getX() - aGXYContext.getDeltaX(),
                                                aGXYContext.getY() - aGXYContext.getDeltaY(),
                                                TLinGXYPainterUtil.getSensitivity(aGXYContext,
                                                                                  aGXYContext.getGXYPen().getHotPointSize()), aGXYContext.getModelXYWorldTransformation(),
                                                aGXYContext.getGXYViewXYWorldTransformation());
  }

  private boolean isHandleTouched(ILcdGXYContext aGXYContext, ILcdPoint aPoint) {
    return aGXYContext.getGXYPen().isTouched(aPoint,
                                             aGXYContext.getX(), aGXYContext.getY(),
                                             TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                             aGXYContext.getModelXYWorldTransformation(),
                                             aGXYContext.getGXYViewXYWorldTransformation());
  }

  @Override
  public Object clone() {
    TLcdGXYArcPainter clone = (TLcdGXYArcPainter) super.clone();
    if (snapIcon != null) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    if (modelTransformation != null) {
      clone.modelTransformation = GeometryUtil.cloneTransformation(modelTransformation);
    }
    if (lineStyle instanceof ILcdCloneable) {
      clone.lineStyle = (ILcdGXYPainterStyle) ((ILcdCloneable) lineStyle).clone();
    }
    clone.centerPainter = (HaloIconPainter) centerPainter.clone();

    // The transient scratch objects are recreated so that the clone never shares mutable buffers
    // with this painter.
    clone.resetTransients();

    clone.pathSupport = (ArcPathPainterSupport) pathSupport.clone();
    // The cloned support still points at this painter, so it is rebound to the clone for edits and
    // events.
    clone.pathSupport.attachPainter(clone);
    return clone;
  }

  /**
   * Transient fields are not restored by deserialization, so they are rebuilt here.
   */
  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    resetTransients();
  }

  private void resetTransients() {
    editableArc = null;
    fAWTPath = new TLcdAWTPath();
    fAWTBounds = new Rectangle();
    fGPPoint = new TLcdXYPoint();
    fModelPoint = new TLcdXYZPoint();
    fViewPoint = new TLcdXYPoint();
    snapPoint = new TLcdXYPoint();
  }


  static class ArcPathCache {

    private ILcdXYWorldReference worldReference;

    public TLcdGeneralPath path;

    public ArcPathCache(ILcdGXYContext aGXYContext,
                        TLcdGeneralPath aGeneralPath) {
      this.worldReference = aGXYContext.getGXYView().getXYWorldReference();
      this.path = aGeneralPath;
    }

    /**
     * The cached path is valid only for the world reference of the view it was built in.
     */
    public boolean isValid(ILcdGXYContext aGXYContext) {
      ILcdGXYView view = aGXYContext.getGXYView();
      return (path != null &&
              worldReference != null && worldReference.equals(view.getXYWorldReference()));
    }

    public void clear() {
      path = null;
    }
  }

  private static class ArcPathPainterSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYArcPainter arcPainter;

    public ArcPathPainterSupport(TLcdGXYArcPainter aPainter) {
      super(aPainter);
      arcPainter = aPainter;
      setSlidingCache(true);
    }

    public void attachPainter(TLcdGXYArcPainter aPainter) {
      this.arcPainter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditableArc;
    }

    @Override
    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      return arcPainter.editArc(aGraphics, (ILcd2DEditableArc) aObject, aEditMode, aGXYContext);
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      arcPainter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      ILcdArc arc = (ILcdArc) aObject;
      // No path is drawn while A is 0. While B is 0, only the creation preview line from the
      // center to the mouse is drawn.
      if (arc.getA() != 0.) {
        if (arc.getB() == 0.) {
          // while creating, only a line from the center to the mouse is shown
          if ((aRenderMode & ILcdGXYPainter.CREATING) != 0) {
            arcPainter.appendCenterLinePath(arc, aGXYContext, aAWTPathSFCT);
          }
        } else {
          arcPainter.appendArcPath(arc, aGXYContext, aAWTPathSFCT);
        }
      }
      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      arcPainter.appendArcGeneralPath((ILcdArc) aObject, aGXYContext, aGeneralPathSFCT);
      return true;
    }

    @Override
    protected Object cloneObject(Object aObject) {
      ILcdArc arc = (ILcdArc) aObject;
      // Shares editableArc with boundsSFCT, so the edited copy is reused across the painter and
      // its path support.
      if (arcPainter.editableArc != null && arcPainter.editableArc.getClass() == arc.getClass()) {
        arcPainter.editableArc.move2D(arc.getCenter());
        arcPainter.editableArc.setA(arc.getA());
        arcPainter.editableArc.setB(arc.getB());
        arcPainter.editableArc.setRotAngle(arc.getRotAngle());
        arcPainter.editableArc.setStartAngle(arc.getStartAngle());
        arcPainter.editableArc.setArcAngle(arc.getArcAngle());
      } else {
        arcPainter.editableArc = (ILcd2DEditableArc) arc.clone();
      }
      return arcPainter.editableArc;
    }
  }
}
