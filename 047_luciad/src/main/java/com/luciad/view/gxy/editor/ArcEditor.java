/*
 * Paints an elliptical arc in a GXY view and lets the user create, move and reshape it with the
 * mouse, with one instance acting as both painter and editor for the arc set through setObject or
 * getGXYEditor. Paint flags (body, handles, snaps, translating, reshaping, creating) select what
 * paint and boundsSFCT draw or measure. The body path comes from a ShapeRenderState paint cache;
 * handles, snap markers and the center icon are added around it. Hit tests walk the handles in a
 * fixed order, and the resulting edit code steers reshapeWithMouse, which serves real edits and
 * the drag preview that boundsSFCT builds on a copy. Transient scratch points are shared by all
 * methods, so calls on one instance must not overlap.
 */
package com.luciad.view.gxy.editor;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.editor.EditInteraction;
import com.luciad.internal.view.gxy.editor.EditModeUtil;
import com.luciad.internal.view.gxy.editor.EditPropertyKey;
import com.luciad.internal.view.gxy.painter.IconPointStyle;
import com.luciad.internal.view.paint.style.PaintLineStyle;
import com.luciad.internal.view.paint.style.PathStylePainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.AbstractPoint2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.transformation.IdentityModelXYTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ForwardSampleMapper;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.GXYProjector;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * One object fills the painter, editor and editor-provider roles, so all of them read the same
 * shape field and the same scratch points.
 */
public class ArcEditor extends AbstractGXYPainter implements ILcdGXYPainter, CompositeCurveElement,
                                                             ILcdGXYEditor, GXYEditorProvider {
  /**
   * Static, so setTraceOn on any instance swaps the logger for every ArcEditor.
   */
  private static Logger logger = LoggerFactory.getLogger(ArcEditor.class.getName());

  /**
   * Edit codes returned by the hit tests and by reshapeWithMouse: 1 is the center, 2 a hit on the
   * arc body, 3 to 6 map to corner indexes 0 to 3, and 7 and 8 to corner indexes 4 and 5. Any
   * value above zero means something was hit or changed.
   */
  private static final int EDIT_CODE_NONE = 0;
  public static final int EDIT_CODE_CENTER = 1;
  public static final int EDIT_CODE_HANDLE_2 = 2;
  public static final int EDIT_CODE_HANDLE_3 = 3;
  public static final int EDIT_CODE_HANDLE_4 = 4;
  public static final int EDIT_CODE_HANDLE_5 = 5;
  public static final int EDIT_CODE_HANDLE_6 = 6;
  public static final int EDIT_CODE_HANDLE_7 = 7;
  public static final int EDIT_CODE_HANDLE_8 = 8;

  /**
   * Uses the default anchor point.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_DEFAULT = 0;

  /**
   * Renders the anchor at the focus point location.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_FOCUS = 1;

  /**
   * Renders the anchor at the chord middle point location.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_CORNER_MIDDLE = 2;

  /**
   * Renders the anchor at the arc middle point location.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_ARC_MIDDLE = 3;

  /**
   * Renders the anchor at the point of the curve computed for parameter 0.5.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_CURVE_MIDDLE = 4;

  /**
   * Renders the anchor at the location of the start point.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_START = 5;

  /**
   * Renders the anchor at the location of the end point.
   *
   * @see #setAnchorPointLocation(int)
   */
  public static final int ANCHOR_END = 6;

  /**
   * Handles drawn with a connecting line from the center, tested after the secondary handles in
   * hitTestHandles.
   */
  private final static int[] CORNER_HANDLES = new int[]{
      EDIT_CODE_HANDLE_3,
      EDIT_CODE_HANDLE_4,
      EDIT_CODE_HANDLE_5,
      EDIT_CODE_HANDLE_6,
  };

  /**
   * Corner indexes 4 and 5 of the arc, which computeChordMiddle uses as the start and end points.
   * They are drawn as bare hot points and are hit-tested before the corner handles.
   */
  private final static int[] SECONDARY_HANDLES = new int[]{
      EDIT_CODE_HANDLE_7,
      EDIT_CODE_HANDLE_8
  };

  /**
   * The order decides which snap point wins when several lie under the mouse: the center is tried
   * first, then the start point, then the end point.
   */
  private final static int[] SNAP_HANDLES = new int[]{
      EDIT_CODE_CENTER,
      EDIT_CODE_HANDLE_7,
      EDIT_CODE_HANDLE_8
  };

  /**
   * Shared cursor shown while the pointer is over a corner or secondary handle during translation.
   */
  private static Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Orientation codes for the final creation click. DEFAULT leaves the arc angle exactly as the
   * mouse produced it.
   */
  public static final int ORIENTATION_DEFAULT = 0;
  public static final int ORIENTATION_CLOCKWISE = 0x01;
  public static final int ORIENTATION_COUNTERCLOCKWISE = 0x02;
  private int creationOrientation = ORIENTATION_DEFAULT;

  /**
   * Each creation-mode value equals its click count, which getCreationClickCount reports.
   */
  public static final int TWO_CLICK = 0x02;
  public static final int THREE_CLICK = 0x03;
  public static final int FIVE_CLICK = 0x05;

  /**
   * Decides which branch of reshapeWithMouse builds a new arc.
   */
  private int creationMode = TWO_CLICK;
  /**
   * When true, the center counts as a snap point even when the center icon is not drawn.
   */
  private boolean snapToInvisiblePoints = false;

  /**
   * Pixel threshold applied only to the 0x40 edit bit. Smaller drags on both axes are ignored.
   */
  private int minimumEditDelta = 3;

  /**
   * Holds the cached screen path of the arc. It keeps a back reference to this painter, which
   * clone re-points to the copy.
   */
  private ShapeRenderState paintCache = new ShapeRenderState(this);
  /**
   * Draws and hit-tests the center icon, and holds the normal and selected icons together with
   * their enable flags.
   */
  private IconPointStyle centerPainter = new IconPointStyle();
  private int anchorPointLocation = ANCHOR_DEFAULT;

  /**
   * A PaintLineStyle is stroked by PathStylePainter; any other style only sets up the Graphics
   * before the cached path is filled.
   */
  private Style lineStyle = defaultLineStyle;

  /**
   * Icon centered on the snap point in SNAPS mode. When it is null, a 6 by 6 pixel square is drawn
   * instead.
   */
  private com.luciad.gui.ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);

  /**
   * Converts snap targets between the snap layer's model reference and the edited layer's model
   * reference. A null value makes the center snap move the shape to the target point without any
   * conversion.
   */
  private ModelXYTransformation modelTransformation = new IdentityModelXYTransformation();

  // transient working state, reused to avoid creating temporary objects
  private transient ILcdArc shape;
  /**
   * Copy of the edited shape that boundsSFCT reshapes during a drag, so the preview path never
   * alters the real shape. It is reused while its class matches the shape's class.
   */
  transient MutableRotatedRectangle reshapeShape;
  private transient PathBuilder boundsPath = new PathBuilder();
  private transient Rectangle boundsRectangle = new Rectangle();
  /**
   * Scratch model point. It is three-dimensional so that model transformations and snap moves can
   * fill in a height.
   */
  private transient ILcd3DEditablePoint tempPoint = new Point3D();
  private transient MutablePoint2D workPoint = new MutablePoint2D();
  private transient MutablePoint2D workPoint2 = new MutablePoint2D();
  private transient MutablePoint2D snapPoint = new MutablePoint2D();

  /**
   * Only the display name is set here; all other settings start from their field initializers.
   */
  public ArcEditor() {
    this.setDisplayName("Arc");
  }

  @Override
  public void setTraceOn(boolean aOn) {
    // Replaces the logger with one tied to this object when aOn is true; isTraceOn then reads the
    // trace level from it.
    logger = LogConfig.withTracedObject(logger, this, aOn);
  }

  @Override
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  @Override
  public void setObject(Object aObject) {
    // The cast fails with a ClassCastException for anything that is not an ILcdArc. edit and the
    // preview in boundsSFCT further need a MutableRotatedRectangle.
    this.shape = (ILcdArc) aObject;
  }

  @Override
  public Object getObject() {
    return this.shape;
  }

  /**
   * Only the three click constants are accepted. An equal value fires nothing, and any other value
   * is logged and leaves the mode unchanged.
   */
  public void setCreationMode(int aIndex) {
    if (aIndex != creationMode) {
      if (aIndex == TWO_CLICK ||
          aIndex == THREE_CLICK ||
          aIndex == FIVE_CLICK) {
        int oldValue = creationMode;
        this.creationMode = aIndex;
        this.firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                             "creationMode",
                                                             oldValue,
                                                             creationMode));
      } else {
        logger.error("Creation mode should be either TWO_CLICK, THREE_CLICK or FIVE_CLICK");
      }
    }
  }

  /**
   * Sets the creation orientation to use for the curve. According to this orientation,
   * the start angle and end angles of the curve will result in a segment that travels clockwise or counterclockwise.
   * @param aOrientation  An integer that can be {@link #ORIENTATION_DEFAULT}, {@link #ORIENTATION_CLOCKWISE} or {@link #ORIENTATION_COUNTERCLOCKWISE}.
   */
  public void setCreationOrientation(int aOrientation) {
    // Same validation pattern as setCreationMode: an unchanged value is a no-op, and an unknown
    // value is logged and dropped.
    if (aOrientation != creationOrientation) {
      if (aOrientation == ORIENTATION_DEFAULT ||
          aOrientation == ORIENTATION_CLOCKWISE ||
          aOrientation == ORIENTATION_COUNTERCLOCKWISE) {
        int oldValue = creationOrientation;
        this.creationOrientation = aOrientation;
        this.firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                             "creationOrientation",
                                                             oldValue,
                                                             creationOrientation));
      } else {
        logger.error("Creation orientation should be either DEFAULT, CLOCKWISE or COUNTERCLOCKWISE");
      }
    }
  }

  /**
   * Retrieves the creation orientation for the curve.
   * @return  An integer that can be compared against the static fields
   *          {@link #ORIENTATION_DEFAULT}, {@link #ORIENTATION_CLOCKWISE} and {@link #ORIENTATION_COUNTERCLOCKWISE}.
   */
  public int getCreationOrientation() {
    return creationOrientation;
  }

  /**
   * Sets whether painted geometries are cached.
   */
  public void setPaintCache(boolean aPaintCache) {
    // Delegates to the render state; when caching is off, the render state decides how paths are
    // rebuilt.
    paintCache.setPaintCache(aPaintCache);
  }

  public boolean getPaintCache() {
    return paintCache.getPaintCache();
  }

  public void setDrawCenter(boolean aIsVisible) {
    // The flag lives in centerPainter, so the event fires only when the stored value really
    // changes.
    boolean oldValue = centerPainter.isNormalIconEnabled();
    if (oldValue != aIsVisible) {
      centerPainter.setNormalIconEnabled(aIsVisible);
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "drawCenter",
                                                      oldValue,
                                                      aIsVisible));
    }
  }

  public boolean isDrawCenter() {
    return centerPainter.isNormalIconEnabled();
  }

  /**
   * Sets whether or not the center handle should be painted when the arc editor is selected.
   */
  public void setDrawCenterWhenSelected(boolean aIsVisible) {
    // Stored separately from the normal flag, so the center can be hidden normally and still shown
    // while selected.
    boolean oldValue = centerPainter.isSelectedIconEnabled();
    if (oldValue != aIsVisible) {
      centerPainter.setSelectedIconEnabled(aIsVisible);
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "drawCenterWhenSelected",
                                                      oldValue,
                                                      aIsVisible));
    }
  }

  public boolean isDrawCenterWhenSelected() {
    return centerPainter.isSelectedIconEnabled();
  }

  /**
   * Sets the icon to draw if the arc editor is not selected and center handle painting is enabled. Also see {@link #setDrawCenter(boolean)}.
   */
  public void setCenterIcon(com.luciad.gui.ILcdIcon aIcon) {
    com.luciad.gui.ILcdIcon oldValue = centerPainter.getNormalIcon();
    // Fires only on a real change, testing both directions of null so that null to null stays
    // silent and icon to null fires.
    if ((oldValue != null && !oldValue.equals(aIcon)) || (oldValue == null && aIcon != null)) {
      centerPainter.setNormalIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "centerIcon",
                                                      oldValue,
                                                      aIcon));
    }
  }

  public com.luciad.gui.ILcdIcon getCenterIcon() {
    return centerPainter.getNormalIcon();
  }

  /**
   * Sets the icon to draw if the arc editor is selected and center handle painting is enabled. Also see {@link #setDrawCenterWhenSelected(boolean)}.
   */
  public void setCenterIconWhenSelected(com.luciad.gui.ILcdIcon aIcon) {
    com.luciad.gui.ILcdIcon oldValue = centerPainter.getSelectedIcon();
    // Same null-aware change test as setCenterIcon, applied to the selected icon.
    if ((oldValue != null && !oldValue.equals(aIcon)) || (oldValue == null && aIcon != null)) {
      centerPainter.setSelectedIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "centerIconWhenSelected",
                                                      oldValue,
                                                      aIcon));
    }
  }

  public com.luciad.gui.ILcdIcon getCenterIconWhenSelected() {
    return centerPainter.getSelectedIcon();
  }

  /**
   * This value determines whether the center is a snap
   * target when it is not drawn.
   */
  public void setSnapToInvisiblePoints(boolean aSnap) {
    // The event's old and new values are always the opposite Boolean constants, because the method
    // only gets here on a real change.
    if (snapToInvisiblePoints != aSnap) {
      // set new value
      snapToInvisiblePoints = aSnap;
      // fire property change event
      if (snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                        "snapToInvisiblePoints",
                                                        Boolean.FALSE,
                                                        Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                        "snapToInvisiblePoints",
                                                        Boolean.TRUE,
                                                        Boolean.FALSE));
      }
    }
  }

  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }


  /**
   * Set the style of the arc line.
   */
  public void setLineStyle(Style aLineStyle) {
    // Null-aware change test. A null style makes applyLineStyle do nothing and paint fall back to
    // a plain background fill of the path.
    if (((this.lineStyle != null) && !this.lineStyle.equals(aLineStyle)) ||
        ((this.lineStyle == null) && (aLineStyle != null))) {
      Style oldValue = this.lineStyle;
      this.lineStyle = aLineStyle;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle", oldValue, this.lineStyle));
    }
  }

  /**
   * Returns the style of the arc line.
   */
  public Style getLineStyle() {
    return lineStyle;
  }


  /**
   * Set the snap icon for the arc editor.
   */
  public void setSnapIcon(com.luciad.gui.ILcdIcon aSnapIcon) {
    // Same null-aware check as setLineStyle; a null icon switches paint to the square marker.
    if (((this.snapIcon != null) && !this.snapIcon.equals(aSnapIcon)) ||
        ((this.snapIcon == null) && (aSnapIcon != null))) {
      com.luciad.gui.ILcdIcon oldValue = this.snapIcon;
      this.snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldValue, this.snapIcon));
    }
  }

  /**
   * Returns the snap icon for the arc editor.
   */
  public com.luciad.gui.ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Set the minimum edit delta, in pixels. Translations that are smaller than this
   * delta in both directions are ignored.
   */
  public void setMinimumEditDelta(int aMinimumEditDelta) {
    // Not validated. A value of 0 or less never trips the small-drag check, because Math.abs never
    // returns less than zero.
    this.minimumEditDelta = aMinimumEditDelta;
  }

  /**
   * Get the minimum edit delta, in pixels. Translations that are smaller than this
   * delta in both directions are ignored.
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }


  /**
   * Returns the anchor point location.
   *
   * The anchor point location can be one of the following codes:
   * <ul>
   *   <li>{@link #ANCHOR_ARC_MIDDLE}</li>
   *   <li>{@link #ANCHOR_CORNER_MIDDLE}</li>
   *   <li>{@link #ANCHOR_CURVE_MIDDLE}</li>
   *   <li>{@link #ANCHOR_DEFAULT}</li>
   *   <li>{@link #ANCHOR_END}</li>
   *   <li>{@link #ANCHOR_FOCUS}</li>
   *   <li>{@link #ANCHOR_START}</li>
   * </ul>
   * By default, the anchor point location is {@link #ANCHOR_DEFAULT}.
   * @see #setAnchorPointLocation(int)
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the anchor point location.
   *
   * The anchor point location can be one of the following codes:
   * <ul>
   *   <li>{@link #ANCHOR_ARC_MIDDLE}</li>
   *   <li>{@link #ANCHOR_CORNER_MIDDLE}</li>
   *   <li>{@link #ANCHOR_CURVE_MIDDLE}</li>
   *   <li>{@link #ANCHOR_DEFAULT}</li>
   *   <li>{@link #ANCHOR_END}</li>
   *   <li>{@link #ANCHOR_FOCUS}</li>
   *   <li>{@link #ANCHOR_START}</li>
   * </ul>
   * By default, the anchor point location is {@link #ANCHOR_DEFAULT}.
   * @see #getAnchorPointLocation()
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    // Not validated and fires no event; an unknown code only shows up later, when anchorPointSFCT
    // throws TLcdNoBoundsException.
    this.anchorPointLocation = aAnchorPointLocation;
  }

  /**
   * Does nothing when the line style is null, leaving the Graphics as the caller set it.
   */
  protected void applyLineStyle(Graphics aGraphics, Object aShape, int aPaintMode, ILcdGXYContext aContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, aShape, aPaintMode, aContext);
    }
  }

  //
  // GXYPainter methods
  //
  @Override
  public void paint(Graphics aGraphics,
                    int aPaintMode,
                    ILcdGXYContext aContext) {
    // Starts from the bound shape. In BODY mode prepareShape may hand back another arc, such as a
    // drag preview, and everything after that uses the returned one.
    ILcdArc workPointCloudShape = shape;
    // One-slot out-parameter that prepareShape can fill with the mode it applied. That value is
    // then passed to paintAdditions.
    int[] workMode = new int[]{0};
    if (logger.isTraceEnabled()) {
      logger.trace(describePaintMode(aPaintMode));
    }
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    GXYProjector projector = aContext.getGXYProjector();

    // BODY bit. The path in labelGeometry[0], filled by prepareShape, is what gets stroked or
    // filled below.
    if ((aPaintMode & 0x01) != 0) { // BODY
      LabelGeometry[] labelGeometry = new LabelGeometry[2]; // label geometry
      // Render by using the paint cache
      workPointCloudShape = (ILcdArc) paintCache.prepareShape(workPointCloudShape, aGraphics, aPaintMode,
                                                                      aContext, workMode, boundsPath, null, labelGeometry);
      // This is where we actually paint the object!
      if (getLineStyle() instanceof PaintLineStyle) {
        PathStylePainter.paintPath((Graphics2D) aGraphics, labelGeometry[0],
                                   (PaintLineStyle) getLineStyle(), aPaintMode);
      } else {
        // default line style
        applyLineStyle(aGraphics, workPointCloudShape, aPaintMode, aContext);
        labelGeometry[0].paintBackground(aGraphics);
      }
    }

    // Drawn on every call; centerPainter decides from the paint mode and the
    // MutableRotatedRectangle flag whether the normal or selected icon appears at all.
    centerPainter.paintPoint(workPointCloudShape.getCenter(),
                             aGraphics, aPaintMode, aContext, workPointCloudShape instanceof MutableRotatedRectangle);

    // Handles are drawn when the HANDLES or CREATING flag is set.
    if (((aPaintMode & 0x02) != 0) ||   // HANDLES
        ((aPaintMode & 0x100) != 0)) {  // CREATING
      // With a zero A or B the corner and end points collapse, so no handles are drawn until both
      // axes are non-zero. This covers the early clicks of three- and five-click creation.
      if (workPointCloudShape.getA() != 0.0 && workPointCloudShape.getB() != 0.0) {
        applyLineStyle(aGraphics, workPointCloudShape, aPaintMode, aContext);

        for (int i = 0; i < CORNER_HANDLES.length; i++) {
          try {
            // A corner that cannot be projected throws TLcdOutOfBoundsException, which skips only
            // that handle.
            movePoint(workPointCloudShape, CORNER_HANDLES[i], workPoint);

            // Line from the center to the handle, then the handle itself
            gxyPen.moveTo(workPointCloudShape.getCenter(), transformation, projector);
            gxyPen.drawLineTo(workPoint, transformation, projector, aGraphics);
            // The pen ends at the handle after drawLineTo, so the hot point is drawn at its
            // current position.
            gxyPen.drawHotPoint(gxyPen.getX(), gxyPen.getY(), aGraphics);
          } catch (TLcdOutOfBoundsException e) {
            // not our problem
            continue;
          }
        }

        for (int i = 0; i < SECONDARY_HANDLES.length; i++) {
          try {
            movePoint(workPointCloudShape, SECONDARY_HANDLES[i], workPoint);

            // Draw the handle at the point
            gxyPen.moveTo(workPoint, transformation, projector);
            gxyPen.drawHotPoint(gxyPen.getX(), gxyPen.getY(), aGraphics);
          } catch (TLcdOutOfBoundsException e) {
            // not our problem
            continue;
          }
        }
      }
    }

    // SNAPS: only the first snap handle under the mouse, in SNAP_HANDLES order, gets a marker. The
    // search mirrors snapTarget so that the marker matches the point snapTarget returns.
    if ((aPaintMode & 0x04) != 0) { // SNAPS
      MutablePoint2D point = this.snapPoint;
      boolean snapped = false;
      for (int i = 0; (i < SNAP_HANDLES.length) && !snapped; i++) {
        int SNAP_HANDLE = SNAP_HANDLES[i];
        movePoint(shape, SNAP_HANDLE, point);
        snapped = isSnapTouched(aContext, point);
        // The center only counts when it is drawn or snapToInvisiblePoints is set; start and end
        // points always count.
        if (SNAP_HANDLE == EDIT_CODE_CENTER) {
          snapped = snapped && (isDrawCenter() || isSnapToInvisiblePoints());
        }
      }

      if (snapped) {
        try {
          gxyPen.moveTo(point, transformation, projector);
          com.luciad.gui.ILcdIcon snapIcon = this.snapIcon;
          if (snapIcon != null) {
            // Centers the icon on the pixel, for example a 9 by 9 icon at (100, 50) is drawn from
            // (96, 46), because 9 / 2 is 4 in integer division.
            snapIcon.paintIcon(null, aGraphics, gxyPen.getIntX() - snapIcon.getIconWidth() / 2,
                    gxyPen.getIntY() - snapIcon.getIconHeight() / 2);
          } else {
            ((Graphics2D) aGraphics).draw(new Rectangle2D.Double(gxyPen.getX() - 3.0, gxyPen.getY() - 3.0, 6.0, 6.0));
          }
        } catch (TLcdOutOfBoundsException e) {
          // not our problem
        }
      }
    }

    // Subclass hook, called only while translating, reshaping or creating, and only for a
    // MutableRotatedRectangle.
    if (((aPaintMode & 0x80) != 0) ||   // RESHAPING
        ((aPaintMode & 0x40) != 0) ||   // TRANSLATING
        ((aPaintMode & 0x100) != 0)) {  // CREATING
      if (workPointCloudShape instanceof MutableRotatedRectangle) {
        paintAdditions(aGraphics, workPointCloudShape, workMode[0], aContext);
      }
    }
  }

  // geometry helper methods

  private void movePoint(ILcdArc aPointCloudShape, int aEditCode, ILcd2DEditablePoint aPoint) {
    // Writes the model position of a handle into aPoint. Edit codes 3 to 8 map to corner indexes 0
    // to 5, and any other code, such as 2 for the body, leaves aPoint untouched.
    if (aEditCode == EDIT_CODE_CENTER) {
      aPoint.move2D(aPointCloudShape.getCenter());
    } else {
      switch (aEditCode) {
      case EDIT_CODE_HANDLE_3:
        aPointCloudShape.corner2DEditablePointSFCT(0, aPoint);
        break;
      case EDIT_CODE_HANDLE_4:
        aPointCloudShape.corner2DEditablePointSFCT(1, aPoint);
        break;
      case EDIT_CODE_HANDLE_5:
        aPointCloudShape.corner2DEditablePointSFCT(2, aPoint);
        break;
      case EDIT_CODE_HANDLE_6:
        aPointCloudShape.corner2DEditablePointSFCT(3, aPoint);
        break;
      case EDIT_CODE_HANDLE_7:
        aPointCloudShape.corner2DEditablePointSFCT(4, aPoint);
        break;
      case EDIT_CODE_HANDLE_8:
        aPointCloudShape.corner2DEditablePointSFCT(5, aPoint);
        break;
      }
    }
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aLabelContext, int aPaintMode, LabelGeometry aLabelGeometry) {
    // Delegates to the paint cache, which builds or reuses the screen path of the bound shape; the
    // flags pass true then false for its two options. It always reports success.
    paintCache.appendCachedPath(this.shape, aLabelContext, aPaintMode, true, false, aLabelGeometry);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aLabelContext, int aPaintMode,
                                   GXYNavigationState aNavigationState) {
    // Same delegation for the world-space general path that the navigation state collects.
    paintCache.appendCachedGeneralPath(this.shape, aLabelContext, aPaintMode, aNavigationState, true);
    return true;
  }

  /**
   * Projects the elliptical arc through the pen into aLabelGeometry. An arc that falls outside the
   * projection is silently left out of the path.
   */
  private void appendCurvePath(ILcdArc aPointCloudShape, ILcdGXYContext aLabelContext, LabelGeometry aLabelGeometry) {
    // Append the points that form the arc to the given path
    GXYPen gxyPen = aLabelContext.getGXYPen();
    // reset the pen to initial state
    gxyPen.resetState();
    try {
      gxyPen.appendArc(aPointCloudShape.getCenter(),
                       aPointCloudShape.getA(),
                       aPointCloudShape.getB(),
                       aPointCloudShape.getRotAngle(),
                       aPointCloudShape.getStartAngle(),
                       aPointCloudShape.getArcAngle(),
                       aLabelContext.getModelXYWorldTransformation(),
                       aLabelContext.getGXYProjector(),
                       aLabelGeometry);

    } catch (TLcdOutOfBoundsException e) {
      // not our problem
    }
  }

  /**
   * Builds the rubber-band line from the arc center to the current mouse position.
   */
  final void appendReshapePath(ILcdArc aPointCloudShape, ILcdGXYContext aLabelContext, LabelGeometry aLabelGeometry) {
    GXYPen gxyPen = aLabelContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
    GXYProjector projector = aLabelContext.getGXYProjector();

    // reset the pen to initial state
    gxyPen.resetState();
    try {
      gxyPen.moveTo(aPointCloudShape.getCenter(), transformation, projector);

      // The mouse position goes from screen pixels to world coordinates and then to model
      // coordinates, the reverse of how the center is drawn.
      workPoint2.move2D(aLabelContext.getX(), aLabelContext.getY());
      projector.unprojectShape(workPoint2, workPoint);
      transformation.worldPoint2modelSFCT(workPoint, tempPoint);

      gxyPen.appendLineTo(tempPoint, transformation, projector, aLabelGeometry);
    } catch (TLcdOutOfBoundsException e) {
      // not our problem
    }
  }

  /**
   * Resets both the pen and the navigation state, so the path holds only this arc and boundsSFCT
   * measures nothing left over from before.
   */
  private void appendCurveGeneralPath(ILcdArc aPointCloudShape, ILcdGXYContext aLabelContext, GXYNavigationState aNavigationState) {
    GXYPen gxyPen = aLabelContext.getGXYPen();
    // reset the pen to initial state
    gxyPen.resetState();
    aNavigationState.reset();
    try {
      // Append the whole arc
      gxyPen.appendGeneralArc(aPointCloudShape.getCenter(), aPointCloudShape.getA(), aPointCloudShape.getB(), aPointCloudShape.getRotAngle(),
                              aPointCloudShape.getStartAngle(), aPointCloudShape.getArcAngle(),
                              aLabelContext.getModelXYWorldTransformation(), aNavigationState);

    } catch (TLcdOutOfBoundsException e) {
      // not our problem
    }
  }

  /**
   * Empty hook for subclasses that draw extra geometry during interaction. aPaintMode receives the
   * mode that prepareShape reported.
   */
  protected void paintAdditions(Graphics aGraphics, ILcdArc aShape, int aPaintMode, ILcdGXYContext aLabelContext) {
    // this method can be optionally overridden
  }

  //
  // GXYPainter methods
  //
  @Override
  public void boundsSFCT(Graphics aGraphics,
                         int aPaintMode,
                         ILcdGXYContext aLabelContext,
                         ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    try {
      ILcdArc workPointCloudShape = shape;
      int workEditCode = 0; // edit code
      // During CREATING, TRANSLATING or RESHAPING of a MutableRotatedRectangle, bounds come from a
      // reshaped copy so that they cover where the drag will put the arc.
      if ((((aPaintMode & 0x100) != 0) ||   // CREATING
           ((aPaintMode & 0x40) != 0) ||    // TRANSLATING
           ((aPaintMode & 0x80) != 0))      // RESHAPING
          && (workPointCloudShape instanceof MutableRotatedRectangle)) {
        // retrieve edit shape before moving the point, modify using setXXX
        if (reshapeShape != null && reshapeShape.getClass() == workPointCloudShape.getClass()) {
          reshapeShape.move2D(workPointCloudShape.getCenter());
          reshapeShape.setA(workPointCloudShape.getA());
          reshapeShape.setB(workPointCloudShape.getB());
          reshapeShape.setRotAngle(workPointCloudShape.getRotAngle());
          // The copy keeps the start angle in pivot X and the arc angle in pivot Y, mirroring the
          // getters read from the real shape.
          reshapeShape.setPivotX(workPointCloudShape.getStartAngle());
          reshapeShape.setPivotY(workPointCloudShape.getArcAngle());
        } else {
          // Cloned only the first time, or when the shape's class differs from the stored copy's;
          // after that the copy is overwritten field by field.
          reshapeShape = (MutableRotatedRectangle) workPointCloudShape.clone();
        }

        // This shape is currently being moved with the mouse, which results in
        // a different path than with the paint cache
        // move the shape according to the mouse position
        workEditCode = reshapeWithMouse(aGraphics, reshapeShape, EditModeUtil.paintModeToEditMode(aPaintMode), aLabelContext);
        workPointCloudShape = reshapeShape;
        // This is how we can obtain the bounds of this shape
        boundsPath.reset();
        appendCurveGeneralPath(workPointCloudShape, aLabelContext, boundsPath);
      } else {
        // In all other cases, use the paint cache
        boundsPath.reset();
        // Outside interaction the cached path is asked for with mode 0x10, the DEFAULT flag, so
        // the body is measured without selection effects.
        paintCache.appendCachedPath(this.shape, aLabelContext, 0x10, false, false, boundsPath);
      }

      // Screen bounds of the path. The center, handles and snap point are added to them below.
      boundsPath.computeBounds(boundsRectangle);
      aBounds.move2D(boundsRectangle.getX(), boundsRectangle.getY());
      aBounds.setWidth(boundsRectangle.getWidth());
      aBounds.setHeight(boundsRectangle.getHeight());

      ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
      GXYProjector projector = aLabelContext.getGXYProjector();

      try {
        // The center icon only widens the bounds when centerPainter would actually draw it in this
        // mode.
        if (centerPainter.shouldPaintIcon(aPaintMode, workPointCloudShape instanceof MutableRotatedRectangle)) {
          transformation.modelPoint2worldSFCT(workPointCloudShape.getCenter(), workPoint);
          projector.projectShape(workPoint, workPoint2);
          aBounds.setToIncludePoint2D(workPoint2);
        }
      } catch (TLcdOutOfBoundsException e) {
        // not our problem
      }

      if ((aPaintMode & 0x02) != 0) { // HANDLES
        // Clears the height so a previous use of the shared 3D scratch point leaves no z value
        // behind.
        tempPoint.move3D(0, 0, 0);
        for (int i = 0; i < CORNER_HANDLES.length; i++) {
          try {
            movePoint(workPointCloudShape, CORNER_HANDLES[i], tempPoint);
            transformation.modelPoint2worldSFCT(tempPoint, workPoint);
            projector.projectShape(workPoint, workPoint2);
            aBounds.setToIncludePoint2D(workPoint2);
          } catch (TLcdOutOfBoundsException e) {
            // not our problem
            continue; // ---->
          }
        }
      }

      // SNAPS: only the center is added to the bounds, while the start and end snap points are not
      // added here.
      if ((aPaintMode & 0x04) != 0) { // SNAPS
        tempPoint.move3D(0, 0, 0);
        try {
          movePoint(workPointCloudShape, EDIT_CODE_CENTER, tempPoint);
          transformation.modelPoint2worldSFCT(tempPoint, workPoint);
          projector.projectShape(workPoint, workPoint2);
          aBounds.setToIncludePoint2D(workPoint2);
        } catch (TLcdOutOfBoundsException e) {
          // not our problem
        }
      }

      // Add extra bounds
      if (((aPaintMode & 0x100) != 0) ||
          ((aPaintMode & 0x80) != 0) ||
          ((aPaintMode & 0x40) != 0)) {
        paintAdditionsWithBounds(aGraphics, workPointCloudShape, workEditCode, aLabelContext, aBounds);
      }

      // Pads every side by the hot point size so the handle squares are not clipped. For example,
      // with size 4, bounds at (10, 10) 100 wide become (6, 6) 108 wide.
      if ((aPaintMode & 0x02) != 0) { // HANDLES
        double delta = aLabelContext.getGXYPen().getHotPointSize();
        // Add a border of the hot point size on every side
        aBounds.translate2D(-delta, -delta);
        aBounds.setWidth(aBounds.getWidth() + 2 * delta);
        aBounds.setHeight(aBounds.getHeight() + 2 * delta);
      }
    } catch (Throwable e) {
      // Any throwable, checked ones included, is rethrown as it is, so TLcdNoBoundsException and
      // runtime errors reach the caller unwrapped.
      throw sneakyThrow(e);
    }
  }

  /**
   * Empty hook for growing the bounds to cover whatever paintAdditions draws. aEditMode receives
   * the edit code from reshapeWithMouse, not a paint mode.
   */
  protected void paintAdditionsWithBounds(Graphics aGraphics,
                                          ILcdArc aShape,
                                          int aEditMode,
                                          ILcdGXYContext aLabelContext,
                                          ILcd2DEditableBounds aBounds) {
    // this method can be optionally overridden
  }

  @Override
  public boolean isTouched(Graphics aGraphics,
                           int aPaintMode,
                           ILcdGXYContext aLabelContext) {
    // True for any hit, since every edit code except none is positive.
    return hitTestHandles(shape, aPaintMode, aLabelContext) > 0;
  }

  /**
   * Builds a readable list of the set paint flags for trace logging, for example 0x23 gives "BODY
   * SELECTED HANDLES " with its trailing space. It is also the only place that names each flag
   * bit.
   */
  private String describePaintMode(int aPaintMode) {
    String result = "";
    if ((aPaintMode & 0x01) != 0) {
      result += "BODY ";
    }
    if ((aPaintMode & 0x100) != 0) {
      result += "CREATING ";
    }
    if ((aPaintMode & 0x10) != 0) {
      result += "DEFAULT ";
    }
    if ((aPaintMode & 0x02) != 0) {
      result += "HANDLES ";
    }
    if ((aPaintMode & 0x80) != 0) {
      result += "RESHAPING ";
    }
    if ((aPaintMode & 0x20) != 0) {
      result += "SELECTED ";
    }
    if ((aPaintMode & 0x04) != 0) {
      result += "SNAPS ";
    }
    if ((aPaintMode & 0x40) != 0) {
      result += "TRANSLATING ";
    }
    return result;
  }

  /**
   * Finds a secondary handle at the current pick location using the current pick offset range.
   */
  private int findSecondaryHandleAt(ILcdArc aRotatedRectangle,
                                    ILcdGXYContext aLabelContext) {
    // Tests against the press position, not the current one. For example, the mouse at (110, 50)
    // after a drag of (10, 0) is tested at (100, 50), so a handle keeps being hit while it moves
    // away from under the pointer.
    int deltaX = aLabelContext.getX() - aLabelContext.getDeltaX();
    int deltaY = aLabelContext.getY() - aLabelContext.getDeltaY();
    GXYPen gxyPen = aLabelContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
    GXYProjector projector = aLabelContext.getGXYProjector();

    // Returns the first handle within the point sensitivity, so handle 7 wins over handle 8 when
    // the two overlap.
    for (int i = 0; i < SECONDARY_HANDLES.length; i++) {
      movePoint(aRotatedRectangle, SECONDARY_HANDLES[i], workPoint);

      if (gxyPen.isPointTouched(workPoint, deltaX, deltaY,
                                EditModeUtil.getPointSensitivity(aLabelContext, gxyPen.getHotPointSize()),
                                transformation, projector)) {
        return SECONDARY_HANDLES[i];
      }
    }

    return EDIT_CODE_NONE;
  }

  /**
   * Finds a corner handle at the current pick location using the current pick offset range.
   */
  private int findCornerHandleAt(ILcdArc aRotatedRectangle,
                                 ILcdGXYContext aLabelContext) {
    int deltaX = aLabelContext.getX() - aLabelContext.getDeltaX();
    int deltaY = aLabelContext.getY() - aLabelContext.getDeltaY();
    GXYPen gxyPen = aLabelContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
    GXYProjector projector = aLabelContext.getGXYProjector();

    // Same press-position test as findSecondaryHandleAt, applied to the four corner handles in
    // array order.
    for (int i = 0; i < CORNER_HANDLES.length; i++) {
      movePoint(aRotatedRectangle, CORNER_HANDLES[i], workPoint);

      if (gxyPen.isPointTouched(workPoint, deltaX, deltaY,
                                EditModeUtil.getPointSensitivity(aLabelContext, gxyPen.getHotPointSize()),
                                transformation, projector)) {
        return CORNER_HANDLES[i];
      }
    }

    return EDIT_CODE_NONE;
  }

  /**
   * Priority order: secondary handles, then corners, then the center icon, then the arc line. The
   * first match decides the edit, so overlapping handles resolve to the earliest group.
   */
  private int hitTestHandles(ILcdArc aShape, int aPaintMode, ILcdGXYContext aLabelContext) {
    int hitHandle;

    // Handles can only be hit when the HANDLES bit is set, which is why acceptSnapTarget passes
    // 0x22.
    if ((aPaintMode & 0x02) != 0) { // HANDLES
      // Check the secondary handles first
      if (aShape.getA() != 0.0 && aShape.getB() != 0.0) {
        hitHandle = findSecondaryHandleAt(aShape, aLabelContext);
        if (hitHandle != EDIT_CODE_NONE) {
          return hitHandle;
        }
      }

      // Check the handles for the corners
      hitHandle = findCornerHandleAt(aShape, aLabelContext);
      if (hitHandle != EDIT_CODE_NONE) {
        return hitHandle;
      }
    }

    // centerPainter applies its own visibility rules, so a hidden center is not hit.
    boolean result =
        centerPainter.hitTest(aShape.getCenter(), aPaintMode, aLabelContext, aShape instanceof MutableRotatedRectangle);
    if (result) {
      return EDIT_CODE_CENTER;
    }

    // Check whether the center line of the arc is hit
    if ((aPaintMode & 0x01) != 0) { // BODY
      // The body is hit when the press position lies within the line sensitivity of the drawn arc;
      // moving it translates the whole shape in reshapeWithMouse.
      if (isArcTouched(aShape, aLabelContext)) {
        return EDIT_CODE_HANDLE_2;
      }
    }

    return EDIT_CODE_NONE;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    // A cursor is chosen only in TRANSLATING mode and only when something is touched; otherwise
    // null is returned and the caller's default applies.
    Cursor result = null;
    if (isTouched(aGraphics, aPaintMode, aLabelContext)) {
      // Uses the bound shape and the press position, like every other handle search.
      int cornerHandle = findCornerHandleAt(shape, aLabelContext);
      if ((aPaintMode & 0x40) != 0) { // TRANSLATING
        if (cornerHandle == EDIT_CODE_NONE) {
          if (findSecondaryHandleAt(shape, aLabelContext) == EDIT_CODE_NONE) {
            // A touch that is neither a corner nor a secondary handle, that is the center or the
            // body, shows the move cursor.
            result = MoveCursors.getMoveCursor();
          } else {
            result = sCursorReshaping;
          }
        } else if (cornerHandle == EDIT_CODE_CENTER) {
          result = MoveCursors.getMoveCursor();
        } else {
          result = sCursorReshaping;
        }
      }
    }
    return result;
  }

  // implementation of GXYEditorProvider

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // The same GXYEditor handles all editing for all reshapes of this painter.
    if (aObject != getObject()) {
      this.setObject(aObject);
    }
    return this;
  }

  // implementation of GXYEditor

  @Override
  public boolean edit(Graphics aGraphics,
                      int aEditMode,
                      ILcdGXYContext aLabelContext) {
    // Works directly on the bound shape, which has to be a MutableRotatedRectangle for this cast
    // to succeed.
    return reshapeWithMouse(aGraphics, (MutableRotatedRectangle) shape, aEditMode, aLabelContext) > 0;
  }

  /**
   * Applies one mouse step to aShape and returns the edit code it acted on, or 0 when nothing
   * changed. The edit-mode bits choose between a center snap (0x200), handle reshaping or
   * translation (neither 0x100 nor 0x400), and creation.
   */
  private int reshapeWithMouse(Graphics aGraphics, MutableRotatedRectangle aShape, int aEditMode, ILcdGXYContext aLabelContext) {
    int result = 0;

    // For example, with the default delta of 3, a drag of (2, -1) is ignored while (3, 0) goes on,
    // because only one axis has to reach the threshold.
    if ((aEditMode & 0x40) != 0) {
      if ((Math.abs(aLabelContext.getDeltaX()) < minimumEditDelta) &&
          (Math.abs(aLabelContext.getDeltaY()) < minimumEditDelta)) {
        return 0;
      }
    }

    try {
      GXYPen gxyPen = aLabelContext.getGXYPen();

      ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
      GXYProjector projector = aLabelContext.getGXYProjector();

      // Hit-tested once, up front, on the shape as it was before this step; every branch below
      // reads this result.
      int hitHandle = hitTestHandles(aShape, EditModeUtil.editModeToPaintMode(aEditMode), aLabelContext);

      // Snap-move of the whole shape: the center goes to the accepted snap target, or to the mouse
      // when no target is accepted. The arc angle is reset to 0 afterwards.
      if ((aEditMode & 0x200) != 0) {
        if (acceptSnapTarget(aGraphics, aLabelContext)) {
          ILcdPoint domainObject = (ILcdPoint) aLabelContext.getSnapTarget();
          // Without a transformation the target is taken as already lying in the edited layer's
          // model reference.
          if (getModelTransformation() == null) {
            // Without a transformation, only targets in an equivalent reference are accepted.
            aShape.move2D(domainObject);
          } else {
            // Source is the snap layer and target the edited layer, so the inverse transformation
            // brings the snap point from the edited layer's side into the snap layer's model
            // reference.
            getModelTransformation().setTargetReference(aLabelContext.getGXYLayer().getModel().getModelReference());
            getModelTransformation().setSourceReference(aLabelContext.getSnapTargetLayer().getModel().getModelReference());
            getModelTransformation().inverseTransformPoint3D(domainObject, tempPoint);
            aShape.move2D(tempPoint);
          }
        } else {
          projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
          transformation.worldPoint2modelSFCT(workPoint, tempPoint);
          aShape.move2D(tempPoint);
        }
        aShape.setPivotY(0);
        result = EDIT_CODE_CENTER;
      } else if ((aEditMode & 0x100) == 0 && (aEditMode & 0x400) == 0) {
        // translation moves the center (in model space!)
        if ((aEditMode & 0x40) != 0 &&
            (aLabelContext.getDeltaX() != 0 || aLabelContext.getDeltaY() != 0)) {
          result = hitHandle;
          // A snap is tried first; mouse-driven reshaping runs only when no snap target applies to
          // the hit handle.
          if (!trySnapReshape(aGraphics, aShape, hitHandle, aLabelContext)) {
            projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
            transformation.worldPoint2modelSFCT(workPoint, tempPoint);

            switch (hitHandle) {
            case EDIT_CODE_HANDLE_3:
              // Moving a corner reshapes the arc through updateForCornerPoint2D with the same
              // corner index that movePoint reads.
              aShape.updateForCornerPoint2D(0, tempPoint);
              break;
            case EDIT_CODE_HANDLE_4:
              aShape.updateForCornerPoint2D(1, tempPoint);
              break;
            case EDIT_CODE_HANDLE_5:
              aShape.updateForCornerPoint2D(2, tempPoint);
              break;
            case EDIT_CODE_HANDLE_6:
              aShape.updateForCornerPoint2D(3, tempPoint);
              break;
            case EDIT_CODE_HANDLE_7:
              aShape.updateForCornerPoint2D(4, tempPoint);
              break;
            case EDIT_CODE_HANDLE_8:
              aShape.updateForCornerPoint2D(5, tempPoint);
              break;
            // The body, the center or no hit all translate the whole shape.
            default:
              // translation is always done in model space
              gxyPen.moveTo(aShape.getCenter(), transformation, projector);
              // The center is projected to screen, shifted by the drag delta and unprojected. For
              // example, a center at pixel (200, 100) with delta (5, -3) goes to (205, 97), so the
              // shape follows the mouse in screen space.
              projector.unprojectShape(new MutablePoint2D(gxyPen.getX() + aLabelContext.getDeltaX(),
                                                          gxyPen.getY() + aLabelContext.getDeltaY()), workPoint);
              transformation.worldPoint2modelSFCT(workPoint, tempPoint);
              aShape.move2D(tempPoint);
              result = EDIT_CODE_CENTER;
            }
          }
        }
      } else if (creationMode == TWO_CLICK ||
                 aLabelContext.getProperties().get(EditPropertyKey.class) != null &&
                 aLabelContext.getProperties().get(EditInteraction.class) == EditInteraction.DRAG) {
        // creates a bounding box and set the center
        if (!trySnapReshape(aGraphics, aShape, EDIT_CODE_HANDLE_3, aLabelContext)) {
          projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
          transformation.worldPoint2modelSFCT(workPoint, tempPoint);
          aShape.updateForCornerPoint2D(0, tempPoint);
        }
        // Forces a circular outline (B equal to A, no rotation) with a start angle of 0 and a 45
        // degree arc, so the drag immediately shows a visible arc.
        aShape.setB(aShape.getA());
        aShape.setRotAngle(0.0);
        aShape.setPivotX(0.0);
        aShape.setPivotY(45.0);
        result = EDIT_CODE_HANDLE_3;
      } else {
        if (creationMode == THREE_CLICK) {
          // An A of zero marks the first click, before any extent exists.
          if (aShape.getA() == 0.0) {
            // creates a bounding box and set the center
            if (!trySnapReshape(aGraphics, aShape, EDIT_CODE_HANDLE_3, aLabelContext)) {
              projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
              transformation.worldPoint2modelSFCT(workPoint, tempPoint);
              aShape.updateForCornerPoint2D(0, tempPoint);
            }
            // Copies corner 0 into corner 4 so the start point lies where the first click landed.
            // Pivot X then stores the rotation angle, and a zero arc angle marks the arc as not
            // yet swept.
            movePoint(aShape, EDIT_CODE_HANDLE_3, workPoint);
            aShape.updateForCornerPoint2D(4, workPoint);
            aShape.setPivotX(aShape.getRotAngle());
            aShape.setB(aShape.getA());
            aShape.setPivotY(0.0);
            result = EDIT_CODE_HANDLE_7;
          } else {
            // creates a arc
            projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
            transformation.worldPoint2modelSFCT(workPoint, tempPoint);
            // The last click fixes the end point through corner 5, which sets the arc angle.
            aShape.updateForCornerPoint2D(5, tempPoint);

            if (creationOrientation == ORIENTATION_CLOCKWISE) {
              // Shifts the angle by whole turns until it has the requested sign. For example,
              // clockwise turns 90 into -270, and counterclockwise turns -90 into 270.
              while (aShape.getArcAngle() > 0.0) {
                aShape.setPivotY(aShape.getArcAngle() - 360.0);
              }
            } else if (creationOrientation == ORIENTATION_COUNTERCLOCKWISE) {
              while (aShape.getArcAngle() < 0.0) {
                aShape.setPivotY(aShape.getArcAngle() + 360.0);
              }
            }
            result = EDIT_CODE_HANDLE_8;
          }
        } else if (creationMode == FIVE_CLICK) {
          // Five-click creation goes through four states, each told apart by which value is still
          // zero or unset: A, then B, then a start angle equal to the rotation, then the arc
          // angle.
          if (aShape.getA() == 0.0) {
            // the arc is not even started yet, so creates a bounding box and set the center
            if (!trySnapReshape(aGraphics, aShape, EDIT_CODE_HANDLE_3, aLabelContext)) {
              projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
              transformation.worldPoint2modelSFCT(workPoint, tempPoint);
              aShape.updateForCornerPoint2D(0, tempPoint);
            }
            aShape.setB(1000.0); // anything but zero
            movePoint(aShape, EDIT_CODE_HANDLE_3, workPoint);
            aShape.updateForCornerPoint2D(4, workPoint);
            // B goes back to zero so the next call lands in the B-setting state below.
            aShape.setB(0.0);
            // A start angle equal to the rotation angle is the marker that the state after B reads
            // as "start angle not set".
            aShape.setPivotX(aShape.getRotAngle());
            aShape.setPivotY(0.0);
            result = EDIT_CODE_HANDLE_3;
          } else {
            if (aShape.getB() == 0.0) {
              // the center is set, but the aShape is not yet exploded
              projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
              transformation.worldPoint2modelSFCT(workPoint, tempPoint);

              // Calculate B from the current mouse position
              aShape.setB(1000.0); // anything but zero
              movePoint(aShape, EDIT_CODE_HANDLE_3, workPoint);
              // B is the mouse's distance to the axis through the center and the corner 0 point,
              // measured on the ellipsoid for a geographic reference and in plain plane units
              // otherwise.
              GeographicModelReference geoRef = getGeodeticReference(aLabelContext);
              double newB;
              if (geoRef != null) {
                newB = TransformationUtil.geodeticDistanceToAxis(tempPoint, aShape.getCenter(), workPoint,
                                                                 geoRef.getGeodeticDatum().getEllipsoid());
              } else {
                newB = TransformationUtil.cartesianDistanceToAxis(tempPoint, aShape.getCenter(), workPoint);
              }
              aShape.setB(newB);

              aShape.setPivotY(0.0);
              result = EDIT_CODE_HANDLE_4;
            } else if (aShape.getStartAngle() == aShape.getRotAngle()) {
              // the start angle is not set yet
              projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
              transformation.worldPoint2modelSFCT(workPoint, tempPoint);
              aShape.updateForCornerPoint2D(4, tempPoint);
              aShape.setPivotY(0.0);
              result = EDIT_CODE_HANDLE_7;
            } else if (aShape.getArcAngle() == 0.0) {
              // the arc is not yet visible
              projector.projectScreenPoint(aLabelContext.getX(), aLabelContext.getY(), workPoint);
              transformation.worldPoint2modelSFCT(workPoint, tempPoint);
              aShape.updateForCornerPoint2D(5, tempPoint);

              if (creationOrientation == ORIENTATION_CLOCKWISE) {
                while (aShape.getArcAngle() > 0.0) {
                  aShape.setPivotY(aShape.getArcAngle() - 360.0);
                }
              } else if (creationOrientation == ORIENTATION_COUNTERCLOCKWISE) {
                while (aShape.getArcAngle() < 0.0) {
                  aShape.setPivotY(aShape.getArcAngle() + 360.0);
                }
              }
              result = EDIT_CODE_HANDLE_8;
            }
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // not our problem
    }

    // A changed shape that caches samples gets its cache cleared, so later sampling reflects the
    // new geometry.
    if ((result != 0) && (getObject() instanceof ForwardSampleMapper)) {
      ForwardSampleMapper curve = (ForwardSampleMapper) getObject();
      curve.clearCache();
    }

    return result;
  }

  private GeographicModelReference getGeodeticReference(ILcdGXYContext aLabelContext) {
    // Returns null for any non-geographic reference, which sends the callers down their Cartesian
    // branch.
    ILcdModelReference modelRef = aLabelContext.getGXYLayer().getModel().getModelReference();
    return (modelRef instanceof GeographicModelReference) ? (GeographicModelReference) modelRef : null;
  }

  /**
   * Tries to reshape the shape with a snap target, yielding true if success or false if failure.
   */
  private boolean trySnapReshape(Graphics aGraphics, MutableRotatedRectangle aShape, int aEditCode,
                                 ILcdGXYContext aLabelContext) {
    // acceptSnapTarget runs first; it checks the target and may configure the model transformation
    // before applySnapTarget reads it.
    if (acceptSnapTarget(aGraphics, aLabelContext)) {
      return applySnapTarget(aLabelContext, aShape, aEditCode);
    } else {
      return false;
    }
  }

  private boolean applySnapTarget(ILcdGXYContext aLabelContext, MutableRotatedRectangle aShape, int aEditCode) {
    ILcdPoint snapPoint;

    // The cast relies on acceptSnapTarget having confirmed that the target is an ILcdPoint.
    ILcdPoint domainObject = (ILcdPoint) aLabelContext.getSnapTarget();
    ILcdGXYLayer layer = aLabelContext.getGXYLayer();
    ILcdGXYLayer snapLayer = aLabelContext.getSnapTargetLayer();
    // Snap points from the same layer or from an equivalent reference are used as they are.
    if (snapLayer == layer || TLinReferenceUtil.equalForTransformation(
        snapLayer.getModel().getModelReference(), layer.getModel().getModelReference())) {
      snapPoint = domainObject;
    } else {
      try {
        getModelTransformation().transformPoint3D(domainObject, tempPoint);
        snapPoint = tempPoint;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }

    switch (aEditCode) {
    case EDIT_CODE_CENTER:
      // A 3D center takes the snap point's height as well as its x and y.
      if (aShape.getCenter() instanceof ILcd3DEditablePoint) {
        ((ILcd3DEditablePoint) aShape.getCenter()).move3D(snapPoint);
      } else {
        aShape.move2D(snapPoint);
      }
      break;
    case EDIT_CODE_HANDLE_3:
      aShape.updateForCornerPoint2D(0, snapPoint);
      break;
    case EDIT_CODE_HANDLE_4:
      aShape.updateForCornerPoint2D(1, snapPoint);
      break;
    case EDIT_CODE_HANDLE_5:
      aShape.updateForCornerPoint2D(2, snapPoint);
      break;
    case EDIT_CODE_HANDLE_6:
      aShape.updateForCornerPoint2D(3, snapPoint);
      break;
    // Start and end handles, the body and no hit do not snap, so the caller falls back to the
    // mouse position.
    default:
      return false;
    }

    return true;
  }

  @Override
  public int getCreationClickCount() {
    switch (creationMode) {
    case ArcEditor.TWO_CLICK:
      return 2;
    case ArcEditor.THREE_CLICK:
      return 3;
    case ArcEditor.FIVE_CLICK:
      return 5;
    }
    // Returned for a creation mode outside the three constants, which setCreationMode never
    // stores.
    return 0;
  }

  /**
   * Sets the class of the transformation that is used to transform snap targets between
   * the model of the snap layer and the model of the edited layer.
   * <p>If the class is <code>null</code>, no transformation is used.
   * @param transformationClass
   */
  public void setModelModelTransformationClass(Class transformationClass) {
    try {
      // The class needs an accessible no-argument constructor and must be a ModelXYTransformation.
      // On failure the error is logged and the previous transformation is kept.
      modelTransformation = (ModelXYTransformation) transformationClass.newInstance();
    } catch (InstantiationException e) {
      logger.error("Could not instantiate a" + transformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      logger.error("Could not instantiate a" + transformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      logger.error("Could not instantiate a" + transformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      // A null class makes getName-free newInstance throw a NullPointerException, which is turned
      // into "no transformation".
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics,
                                  ILcdGXYContext aLabelContext) {
    // Snapping needs a shape that reshapeWithMouse can edit.
    if (!(shape instanceof MutableRotatedRectangle)) {
      return false;
    }

    Object snap = aLabelContext.getSnapTarget();
    ILcdGXYLayer layer = aLabelContext.getGXYLayer();
    ILcdGXYLayer snapLayer = aLabelContext.getSnapTargetLayer();

    if (!(snap instanceof ILcdPoint)) {
      return false;
    }
    ILcdPoint point = (ILcdPoint) snap;

    // Never snap the shape to its own center.
    if (point.equals(shape.getCenter())) {
      return false;
    }

    boolean isSameLayer = (snapLayer == layer);

    boolean hasSameModelRef = false;
    // A null snap layer leaves this false and skips the reference comparison.
    if (snapLayer != null && TLinReferenceUtil.equalForTransformation(
        layer.getModel().getModelReference(), snapLayer.getModel().getModelReference())) {
      hasSameModelRef = true;
    }

    boolean hasTransformation = false;
    if (!hasSameModelRef && getModelTransformation() != null) {
      // A successful trial transformation shows that the two references can be converted; the
      // result in tempPoint is not used here.
      try {
        getModelTransformation().setSourceReference(layer.getModel().getModelReference());
        getModelTransformation().setTargetReference(snapLayer.getModel().getModelReference());
        getModelTransformation().transformPoint3D(point, tempPoint);
        hasTransformation = true;
      } catch (TLcdOutOfBoundsException e) {
        // hit gxy layer is in unknown reference -> don't do transformation
        hasTransformation = false;
      }
    }
    // 0x22: HANDLES | SELECTED
    switch (hitTestHandles(shape, 0x22, aLabelContext)) {
      case EDIT_CODE_CENTER:
      case EDIT_CODE_HANDLE_3:
      case EDIT_CODE_HANDLE_4:
      case EDIT_CODE_HANDLE_5:
      case EDIT_CODE_HANDLE_6:
        return isSameLayer || hasSameModelRef || hasTransformation;
    }

    // For the start and end handles, the body or no hit, acceptance falls to isCircle.
    return isCircle();
  }

  private boolean isCircle() {
    // True only when both axes are exactly zero.
    return shape.getA() == 0.0 && shape.getB() == 0.0;
  }

  @Override
  public Object snapTarget(Graphics aGraphics,
                           ILcdGXYContext aLabelContext) {
    // Read out the corner that is being snapped
    boolean snapped = false;
    // Uses the current mouse position, unlike the handle searches, which use the press position.
    MutablePoint2D point = this.snapPoint;
    int i;
    for (i = 0; (i < SNAP_HANDLES.length) && !snapped; i++) {
      movePoint(shape, SNAP_HANDLES[i], point);
      snapped = isSnapTouched(aLabelContext, point);
      if (SNAP_HANDLES[i] == EDIT_CODE_CENTER) {
        snapped = snapped && (isDrawCenter() || isSnapToInvisiblePoints());
      }
    }

    if (snapped) {
      // undo the last increment of the loop
      i--;
      if (SNAP_HANDLES[i] == EDIT_CODE_CENTER) {
        // The live center object is returned rather than a copy, so snapping to it refers to this
        // shape's own point.
        return shape.getCenter();
      }
      if (shape.getCenter() instanceof ILcd3DEditablePoint) {
        // Start and end snaps return copies of the scratch point, so later reuse of snapPoint
        // cannot move the returned target.
        return point.cloneAs3DEditablePoint();
      } else {
        return point.clone();
      }
    }
    return null;
  }

  @Override
  public boolean supportSnap(Graphics aGraphics,
                             ILcdGXYContext aLabelContext) {
    return true;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aEditMode, ILcdGXYContext aContext, Point aAnchorPoint)
      throws TLcdNoBoundsException {
    switch (anchorPointLocation) {
      case ANCHOR_DEFAULT:
        // Only the default case strips SELECTED and adds DEFAULT before delegating; the fallbacks
        // in the other cases pass the mode unchanged.
        super.anchorPointSFCT(aGraphics, // graphics context
                              normalizeEditMode(aEditMode), // edit or paint mode
                              aContext, // label context
                              aAnchorPoint); // the incoming anchor point return value
        break;
      case ANCHOR_FOCUS:
        try {
          // A focus point that cannot be projected falls back to the default anchor.
          ILcdPoint focusPoint = shape.getFocusPoint();
          GXYPen gxyPen = aContext.getGXYPen();
          gxyPen.moveTo(focusPoint,
                        aContext.getModelXYWorldTransformation(), aContext.getGXYProjector());
          aAnchorPoint.setLocation(gxyPen.getX(), gxyPen.getY());
        } catch (TLcdOutOfBoundsException e) {
          // not our problem
          super.anchorPointSFCT(aGraphics, // graphics context
                                aEditMode, // edit or paint mode
                                aContext, // label context
                                aAnchorPoint); // the incoming anchor point return value
        }
        break;
      case ANCHOR_CORNER_MIDDLE:
        computeChordMiddle(aContext, aAnchorPoint);
        break;
      case ANCHOR_ARC_MIDDLE:
        computeArcMiddle(aContext, aAnchorPoint);
        break;
      case ANCHOR_CURVE_MIDDLE:
        // Non-curve shapes, and points that fail to project, fall back to the default anchor. The
        // same applies to the start and end cases below.
        if (shape instanceof ILcdCurve) {
          ILcdCurve annotationShape = (ILcdCurve) shape;
          Point3D pointOnCurve = new Point3D();
          // Parameter 0.5 is the middle of the curve's own parameterization, which need not be the
          // middle of its length.
          annotationShape.computePointSFCT(0.5, pointOnCurve);
          try {
            GXYPen gxyPen = aContext.getGXYPen();
            gxyPen.moveTo(pointOnCurve, aContext.getModelXYWorldTransformation(), aContext.getGXYProjector());
            aAnchorPoint.setLocation(gxyPen.getX(), gxyPen.getY());
          } catch (TLcdOutOfBoundsException e) {
            // not our problem
            super.anchorPointSFCT(aGraphics, // graphics context
                                  aEditMode, // edit or paint mode
                                  aContext, // label context
                                  aAnchorPoint); // the incoming anchor point return value
          }
        } else {
          super.anchorPointSFCT(aGraphics, // graphics context
                                aEditMode, // edit or paint mode
                                aContext, // label context
                                aAnchorPoint); // the incoming anchor point return value
        }
        break;
      case ANCHOR_START:
        if (shape instanceof ILcdCurve) {
          ILcdPoint startPoint = ((ILcdCurve) shape).getStartPoint();
          try {
            GXYPen gxyPen = aContext.getGXYPen();
            gxyPen.moveTo(startPoint, aContext.getModelXYWorldTransformation(), aContext.getGXYProjector());
            aAnchorPoint.setLocation(gxyPen.getX(), gxyPen.getY());
          } catch (TLcdOutOfBoundsException e) {
            // not our problem
            super.anchorPointSFCT(aGraphics, // graphics context
                                  aEditMode, // edit or paint mode
                                  aContext, // label context
                                  aAnchorPoint); // the incoming anchor point return value
          }
        } else {
          super.anchorPointSFCT(aGraphics, // graphics context
                                aEditMode, // edit or paint mode
                                aContext, // label context
                                aAnchorPoint); // the incoming anchor point return value
        }
        break;
      case ANCHOR_END:
        if (shape instanceof ILcdCurve) {
          ILcdPoint endPoint = ((ILcdCurve) shape).getEndPoint();
          try {
            GXYPen gxyPen = aContext.getGXYPen();
            gxyPen.moveTo(endPoint, aContext.getModelXYWorldTransformation(), aContext.getGXYProjector());
            aAnchorPoint.setLocation(gxyPen.getX(), gxyPen.getY());
          } catch (TLcdOutOfBoundsException e) {
            // not our problem
            super.anchorPointSFCT(aGraphics, // graphics context
                                  aEditMode, // edit or paint mode
                                  aContext, // label context
                                  aAnchorPoint); // the incoming anchor point return value
          }
        } else {
          super.anchorPointSFCT(aGraphics, // graphics context
                                aEditMode, // edit or paint mode
                                aContext, // label context
                                aAnchorPoint); // the incoming anchor point return value
        }
        break;
      default:
        // Reached only when setAnchorPointLocation stored a code outside the seven constants.
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  /**
   * The anchor sits at the arc-length middle, found by integration on the ellipsoid for a
   * geographic reference and in the plane otherwise, then projected to screen. A projection
   * failure becomes TLcdNoBoundsException.
   */
  private void computeArcMiddle(ILcdGXYContext aContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    AbstractPoint2D middle;
    GeographicModelReference geoRef = getGeodeticReference(aContext);
    if (geoRef != null) {
      middle = new GeodesicPoint();
      computeGeodesicArc(middle, geoRef.getGeodeticDatum().getEllipsoid());
    } else {
      middle = new MutablePoint2D();
      computeCartesianArc(middle);
    }

    ILcdModelXYWorldTransformation modelToWorld = aContext.getModelXYWorldTransformation();
    GXYProjector modelToScreen = aContext.getGXYProjector();
    try {
      MutablePoint2D point2d = new MutablePoint2D();
      modelToWorld.modelPoint2worldSFCT(middle, point2d);
      modelToScreen.projectPoint(point2d, aAnchorPoint);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Could not compute middle of arc", e);
    }
  }

  private void computeGeodesicArc(ILcd2DEditablePoint aResult, Ellipsoid aEllipsoid) {
    // arc length middle point
    int maxN = 512;
    double convergenceTolerance = 0.01;

    double aSquared = shape.getA() * shape.getA();
    double bSquared = shape.getB() * shape.getB();
    double abProduct = shape.getA() * shape.getB();

    // Polar radius of the ellipse at an angle t from its major axis: ab divided by sqrt(b²cos²t +
    // a²sin²t). For example, with a=2 and b=1, t=0 gives 2 and t=90° gives 1.
    double r, s;

    double previousError = Double.NaN;
    double previousLength = Double.MAX_VALUE;
    double rotAngleRad = Math.toRadians(shape.getRotAngle());
    // Start angle relative to the rotation, in degrees, despite the name; it is converted to
    // radians where used.
    double startRadAngle = shape.getStartAngle() - shape.getRotAngle();

    GeodesicPoint aStartPoint = new GeodesicPoint();
    GeodesicPoint aEndPoint = new GeodesicPoint();

    int maxSteps;
    // Each pass splits the arc angle into maxSteps equal slices and integrates chord lengths from
    // both ends.
    for (maxSteps = 8; maxSteps < maxN; maxSteps = maxSteps * 2) {
      int steps = 0;
      int numSteps = maxSteps;
      double totalStep = shape.getArcAngle() / maxSteps;
      double startLength = 0.0,
          endLength = 0.0;

      double startStep = Math.toRadians(startRadAngle);
      double cosStartStep = Math.cos(startStep);
      double sinStartStep = Math.sin(startStep);

      // radius of the ellipse in this direction
      r = abProduct / Math.sqrt(bSquared * cosStartStep * cosStartStep + aSquared * sinStartStep * sinStartStep);

      double distanceToStart = Math.hypot(r * cosStartStep, r * sinStartStep);
      // 90 minus the math angle turns a counterclockwise-from-east angle into a
      // clockwise-from-north azimuth for the ellipsoid's geodesic step.
      aEllipsoid.geodesicPointSFCT(shape.getCenter(), distanceToStart, 90.0 - Math.toDegrees(startStep + rotAngleRad), aStartPoint);

      double endStep = Math.toRadians(startRadAngle + shape.getArcAngle());
      double cosEndStep = Math.cos(endStep);
      double sinEndStep = Math.sin(endStep);

      s = abProduct / Math.sqrt(bSquared * cosEndStep * cosEndStep + aSquared * sinEndStep * sinEndStep);

      double distanceToEnd = Math.hypot(s * cosEndStep, s * sinEndStep);
      aEllipsoid.geodesicPointSFCT(shape.getCenter(), distanceToEnd, 90.0 - Math.toDegrees(endStep + rotAngleRad), aEndPoint);

      // Integrate from both ends towards the middle, always advancing the shorter side
      while (steps < numSteps) {
        // The side with less length so far takes the next slice, so the two sides meet near the
        // point that halves the arc length.
        if (startLength <= endLength) {
          steps++;
          startStep = Math.toRadians(startRadAngle + steps * totalStep);
          cosStartStep = Math.cos(startStep);
          sinStartStep = Math.sin(startStep);

          r = abProduct / Math.sqrt(bSquared * cosStartStep * cosStartStep + aSquared * sinStartStep * sinStartStep);

          double x = r * cosStartStep;
          double y = r * sinStartStep;

          GeodesicPoint newPoint = new GeodesicPoint();
          distanceToStart = Math.hypot(x, y);
          aEllipsoid.geodesicPointSFCT(shape.getCenter(), distanceToStart, 90.0 - Math.toDegrees(startStep + rotAngleRad), newPoint);
          // Adds the geodesic length of the slice just walked to the start-side total.
          startLength += aEllipsoid.geodesicDistance(aStartPoint, newPoint);
          aStartPoint = newPoint;
        } else {
          numSteps--;
          startStep = Math.toRadians(startRadAngle + numSteps * totalStep);
          cosStartStep = Math.cos(startStep);
          sinStartStep = Math.sin(startStep);

          r = abProduct / Math.sqrt(bSquared * cosStartStep * cosStartStep + aSquared * sinStartStep * sinStartStep);

          double x = r * cosStartStep;
          double y = r * sinStartStep;

          GeodesicPoint newPoint = new GeodesicPoint();
          distanceToEnd = Math.hypot(x, y);
          aEllipsoid.geodesicPointSFCT(shape.getCenter(), distanceToEnd, 90.0 - Math.toDegrees(startStep + rotAngleRad), newPoint);
          endLength += aEllipsoid.geodesicDistance(aEndPoint, newPoint);
          aEndPoint = newPoint;
        }
      }

      // Convergence needs two passes: the two sides must differ by under 1% of the total, and the
      // total must have grown by under 1% since the last pass. For example, 10 and 9.95 after a
      // previous total of 19.8 gives 0.0025 and 0.0075, which ends the loop.
      double absoluteError = Math.abs(startLength - endLength);
      if (!Double.isNaN(previousError)) {
        double relativeError = absoluteError / (startLength + endLength);
        double deltaLength = 1.0 - previousLength / (startLength + endLength);
        if (relativeError < convergenceTolerance && deltaLength < convergenceTolerance) {
          break;
        }
      }
      previousError = absoluteError;
      previousLength = startLength + endLength;
    }

    // The last start-side point is where the two sweeps met, that is the estimated middle.
    aResult.move2D(aStartPoint);
  }

  /**
   * Planar version of computeGeodesicArc: the same two-ended integration and stopping rule, but
   * with rotated x and y offsets from the center and straight-line slice lengths.
   */
  private void computeCartesianArc(ILcd2DEditablePoint aResult) {
    // arc length middle point
    int maxN = 512;
    double convergenceTolerance = 0.01;

    double aSquared = shape.getA() * shape.getA();
    double bSquared = shape.getB() * shape.getB();
    double abProduct = shape.getA() * shape.getB();

    double previousError = Double.NaN;
    double previousLength = Double.MAX_VALUE;
    double rotAngleRad = Math.toRadians(shape.getRotAngle());
    double startRadAngle = shape.getStartAngle() - shape.getRotAngle();

    double cosRotation = Math.cos(rotAngleRad);
    double sinRotation = Math.sin(rotAngleRad);

    double previousX = 0;
    double previousY = 0;

    double r, s;
    int maxSteps;
    for (maxSteps = 8; maxSteps < maxN; maxSteps = maxSteps * 2) {
      int steps = 0;
      int numSteps = maxSteps;
      double totalStep = shape.getArcAngle() / maxSteps;
      double startLength = 0.0,
          endLength = 0.0;

      double startStep = Math.toRadians(startRadAngle);
      double cosStartStep = Math.cos(startStep);
      double sinStartStep = Math.sin(startStep);

      r = abProduct / Math.sqrt(bSquared * cosStartStep * cosStartStep + aSquared * sinStartStep * sinStartStep);
      double x1 = r * cosStartStep;
      double y1 = r * sinStartStep;

      // Rotates the ellipse-frame offset by the rotation angle and adds the center, giving the
      // start point in model coordinates.
      previousX = shape.getCenter().getX() + x1 * cosRotation - y1 * sinRotation;
      previousY = shape.getCenter().getY() + x1 * sinRotation + y1 * cosRotation;

      double endStep = Math.toRadians(startRadAngle + shape.getArcAngle());
      double cosEndStep = Math.cos(endStep);
      double sinEndStep = Math.sin(endStep);

      s = abProduct / Math.sqrt(bSquared * cosEndStep * cosEndStep + aSquared * sinEndStep * sinEndStep);
      double x2 = s * cosEndStep;
      double y2 = s * sinEndStep;

      double endX = shape.getCenter().getX() + x2 * cosRotation - y2 * sinRotation;
      double endY = shape.getCenter().getY() + x2 * sinRotation + y2 * cosRotation;

      // Integrate from both ends towards the middle, always advancing the shorter side
      while (steps < numSteps) {
        if (startLength <= endLength) {
          steps++;
          startStep = Math.toRadians(startRadAngle + steps * totalStep);
          cosStartStep = Math.cos(startStep);
          sinStartStep = Math.sin(startStep);

          r = abProduct / Math.sqrt(bSquared * cosStartStep * cosStartStep + aSquared * sinStartStep * sinStartStep);
          double x = r * cosStartStep;
          double y = r * sinStartStep;

          double currentX = shape.getCenter().getX() + x * cosRotation - y * sinRotation;
          double currentY = shape.getCenter().getY() + x * sinRotation + y * cosRotation;

          // Straight chord length of this slice added to the start-side total.
          startLength += (Math.hypot(currentX - previousX, currentY - previousY));

          previousX = currentX;
          previousY = currentY;
        } else {
          numSteps--;
          startStep = Math.toRadians(startRadAngle + numSteps * totalStep);
          cosStartStep = Math.cos(startStep);
          sinStartStep = Math.sin(startStep);

          r = abProduct / Math.sqrt(bSquared * cosStartStep * cosStartStep + aSquared * sinStartStep * sinStartStep);
          double x = r * cosStartStep;
          double y = r * sinStartStep;

          double startX = shape.getCenter().getX() + x * cosRotation - y * sinRotation;
          double startY = shape.getCenter().getY() + x * sinRotation + y * cosRotation;

          endLength += (Math.hypot(startX - endX, startY - endY));

          endX = startX;
          endY = startY;
        }
      }

      double absoluteError = Math.abs(startLength - endLength);
      if (!Double.isNaN(previousError)) {
        double relativeError = absoluteError / (startLength + endLength);
        double deltaLength = 1.0 - previousLength / (startLength + endLength);
        if (relativeError < convergenceTolerance && deltaLength < convergenceTolerance) {
          break;
        }
      }
      previousError = absoluteError;
      previousLength = startLength + endLength;
    }

    // previousX and previousY last hold the start-side sweep's final point, that is where it met
    // the end-side sweep.
    aResult.move2D(previousX, previousY);
  }

  /**
   * The anchor sits midway between the arc's start and end points, on the geodesic for a
   * geographic reference and on the straight chord otherwise.
   */
  private void computeChordMiddle(ILcdGXYContext aContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    ILcd2DEditablePoint corner1;
    ILcd2DEditablePoint corner2;
    AbstractPoint2D middle = null;

    GeographicModelReference geoRef = getGeodeticReference(aContext);
    if (geoRef != null) {
      corner1 = new GeodesicPoint();
      corner2 = new GeodesicPoint();
      middle = new GeodesicPoint();
    } else {
      corner1 = new MutablePoint2D();
      corner2 = new MutablePoint2D();
    }
    // start point and end point of the arc
    shape.corner2DEditablePointSFCT(4, corner1);
    shape.corner2DEditablePointSFCT(5, corner2);

    if (geoRef != null) {
      geoRef.getGeodeticDatum().getEllipsoid().interpolateSFCT(corner1, corner2, 0.5, middle);
    } else {
      // Plain average, for example (0, 0) and (4, 2) give (2, 1).
      middle = new MutablePoint2D((corner1.getX() + corner2.getX()) / 2,
                                  (corner1.getY() + corner2.getY()) / 2);

    }

    ILcdModelXYWorldTransformation modelToWorld = aContext.getModelXYWorldTransformation();
    GXYProjector modelToScreen = aContext.getGXYProjector();
    try {
      MutablePoint2D point2d = new MutablePoint2D();
      modelToWorld.modelPoint2worldSFCT(middle, point2d);
      modelToScreen.projectPoint(point2d, aAnchorPoint);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException("Could not compute middle of arc", e);
    }
  }

  /**
   * Returns the given mode without the SELECTED flag and with the DEFAULT flag set.
   */
  private int normalizeEditMode(int aOriginalPaintMode) {
    // Uses subtraction and addition only after testing each bit, so no bit is removed or added
    // twice. For example, 0x23 becomes 0x13.
    int editMode = aOriginalPaintMode;

    if ((editMode & 0x20) != 0) {
      // remove SELECTED
      editMode -= 0x20;
    }

    if ((editMode & 0x10) == 0) {
      // add DEFAULT
      editMode += 0x10;
    }
    return editMode;
  }

  private boolean isArcTouched(ILcdArc aRotatedRectangle,
                               ILcdGXYContext aLabelContext) {
    // Tests the press position against the projected arc with the line sensitivity derived from
    // the hot point size.
    return aLabelContext.getGXYPen().isArcTouched(aRotatedRectangle.getCenter(),
                                                  aRotatedRectangle.getA(), aRotatedRectangle.getB(),
                                                  aRotatedRectangle.getRotAngle(),
                                                  aRotatedRectangle.getStartAngle(),
                                                  aRotatedRectangle.getArcAngle(),
                                                  aLabelContext.getX() -
                                                  aLabelContext.getDeltaX(),
                                                  aLabelContext.getY() -
                                                  aLabelContext.getDeltaY(),
                                                  EditModeUtil.getSensitivity(aLabelContext,
        aLabelContext.getGXYPen().getHotPointSize()),
                                                  aLabelContext.getModelXYWorldTransformation(),
                                                  aLabelContext.getGXYProjector());
  }

  private boolean isSnapTouched(ILcdGXYContext aLabelContext,
                                ILcdPoint aPointOfInterest) {
    // Tests the current mouse position, unlike the handle searches, so snap markers follow the
    // pointer.
    return aLabelContext.getGXYPen().isPointTouched(aPointOfInterest,
                                                    aLabelContext.getX(),
                                                    aLabelContext.getY(),
                                                    EditModeUtil.getPointSensitivity(aLabelContext,
        aLabelContext.getGXYPen().getHotPointSize()),
                                                    aLabelContext.getModelXYWorldTransformation(),
                                                    aLabelContext.getGXYProjector());
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the mutable members are replaced below to keep the
      // clone from sharing them.
      ArcEditor clone = (ArcEditor) super.clone();

      if (snapIcon != null) {
        clone.snapIcon = (com.luciad.gui.ILcdIcon) snapIcon.clone();
      }
      if (modelTransformation != null) {
        clone.modelTransformation = TransformationUtil.cloneTransformation(modelTransformation);
      }
      // Only styles that are Buffer3 instances are cloned; other styles stay shared with the
      // original.
      if (lineStyle instanceof Buffer3) {
        clone.lineStyle = (Style) ((Buffer3) lineStyle).clone();
      }

      clone.centerPainter = (IconPointStyle) centerPainter.clone();

      // Gives the clone its own scratch points and drops the reshape copy, so the two editors
      // never write to the same temporaries.
      clone.resetTransientState();

      // deep-clone caches
      clone.paintCache = (ShapeRenderState) paintCache.clone();
      // The cloned cache still pointed at the original painter until this call.
      clone.paintCache.setPainter(clone);

      return clone;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    aStream.defaultReadObject();

    // Transient fields come back null after deserialization and their initializers do not run, so
    // the scratch objects are rebuilt here.
    resetTransientState();
  }

  private void resetTransientState() {
    reshapeShape = null;
    boundsPath = new PathBuilder();
    boundsRectangle = new Rectangle();
    workPoint = new MutablePoint2D();
    tempPoint = new Point3D();
    workPoint2 = new MutablePoint2D();
    snapPoint = new MutablePoint2D();
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast to T lets checked exceptions escape without a throws clause; the declared
    // RuntimeException return value is never produced.
    throw (T) aThrowable;
  }
}
