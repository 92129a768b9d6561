package com.luciad.view.gxy.editor;

import com.luciad.internal.view.paint.a_2;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.editor.a;
import com.luciad.view.gxy.editor.be;
import com.luciad.view.gxy.editor.d;
import com.luciad.view.gxy.editor.f;
import com.luciad.view.gxy.editor.g;
import com.luciad.view.gxy.editor.h;
import com.luciad.view.gxy.editor.i;
import com.luciad.view.gxy.editor.k;
import com.luciad.view.gxy.editor.l;
import com.luciad.view.gxy.editor.m;
import com.luciad.view.gxy.editor.n;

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
import java.text.Format;

/**
 * Painter and editor for arc bands: bands between two circular arcs around a center point.
 * The band can be drawn as an outline (mode <code>OUTLINED_ARC_BAND</code>), as a filled shape (<code>FILLED_ARC_BAND</code>) or as a filled shape
 * with an outline (<code>OUTLINED_FILLED_ARC_BAND</code>).
 * This implementation supports creation, moving and reshaping.
 */
public class ArcBandPainter extends a implements com.luciad.view.graphics.I, d, com.luciad.view.gxy.r, com.luciad.view.gxy.s {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ArcBandPainter.class.getName());

  /** Style that displays the arc band as an outline. */
  public static final int OUTLINED_ARC_BAND = 0;
  /** Style that displays the arc band as a filled shape. */
  public static final int FILLED_ARC_BAND = 1;
  /** Style that displays the arc band as a filled shape with an outline. */
  public static final int OUTLINED_FILLED_ARC_BAND = 2;

  private static final String[] MODE_NAMES = new String[]{
      "OutlinedArcBand", "FilledArcBand", "OutlinedFilledArcBand"};

  // hit type
  private static final int NONE = 0;
  /** The center of the arc band. */
  protected static final int CENTER = 1;
  /** The interior of the arc band. */
  protected static final int BODY = 2;
  /** The arc with the smaller radius. */
  protected static final int MIN_RADIUS_ARC = 3;
  /** The arc with the bigger radius. */
  protected static final int MAX_RADIUS_ARC = 4;
  /** The line segment that is oriented according to the first angle. */
  protected static final int START_ANGLE_LINE = 5;
  /** The line segment that is oriented according to the second angle. */
  protected static final int END_ANGLE_LINE = 6;
  /** The corner point that lies on the radius corresponding to the smaller radius and oriented according to the first angle. */
  protected static final int MIN_RADIUS_START_CORNER = 7;
  /** The corner point that lies on the radius corresponding to the bigger radius and oriented according to the first angle. */
  protected static final int MAX_RADIUS_START_CORNER = 8;
  /** The corner point that lies on the radius corresponding to the smaller radius and oriented according to the second angle. */
  protected static final int MIN_RADIUS_END_CORNER = 9;
  /** The corner point that lies on the radius corresponding to the bigger radius and oriented according to the second angle. */
  protected static final int MAX_RADIUS_END_CORNER = 10;

  private static final int[] HANDLE_CODES = new int[]{
      CENTER, MIN_RADIUS_START_CORNER, MAX_RADIUS_START_CORNER,
      MIN_RADIUS_END_CORNER, MAX_RADIUS_END_CORNER
  };

  public static volatile Cursor MOVE_CURSOR = com.luciad.internal.samples.common.Y.getMoveCursor();

  public static Cursor sCursorReshaping;
  public static Cursor[] sCursorResizing;

  static {
    com.luciad.internal.samples.common.Y.a(new f());
    sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    // Nine entries cover eight 45 degree sectors plus a wrap-around slot. The cursor index
    // computed in getCursor can reach 8, so dropping the last entry would throw
    // ArrayIndexOutOfBoundsException.
    sCursorResizing = new Cursor[]{
        Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
        Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)
    };
  }

  /**
   * Options for the orientation that will be used when creating a new band in interactive mode.
   */

  /** Specifies that a new band will be created clockwise. */
  public static final int CLOCKWISE = 0;

  /** Specifies that a new band will be created counterclockwise. */
  public static final int COUNTERCLOCKWISE = 1;

  private int creationOrientation = COUNTERCLOCKWISE;
  private boolean snapToInvisiblePoints = false;
  private int minimumEditDelta = 3;
  private m bandPainter = new m(this);
  private com.luciad.internal.view.gxy.painter.C centerStyle = new com.luciad.internal.view.gxy.painter.C();
  private com.luciad.gui.j snapIcon = new com.luciad.gui.az(2, 9, Color.MAGENTA);
  private com.luciad.transformation.a modelToModelTransformation = new com.luciad.transformation.j();
  private Format centerLabelFormat = new h();
  private Format handleLabelFormat = new g();
  private Format minRadiusLabelFormat = new n(0);
  private Format maxRadiusLabelFormat = new n(1);
  private transient com.luciad.shape.g shape;
  transient com.luciad.shape.shape2D.l shapeCache;
  private transient com.luciad.view.graphics.X strokeBuffer = new com.luciad.view.graphics.X();
  private transient com.luciad.view.graphics.X fillBuffer = new com.luciad.view.graphics.X();
  private transient com.luciad.shape.shape2D.TLcdXYBounds labelBounds = new com.luciad.shape.shape2D.TLcdXYBounds();
  private transient Rectangle boundsRect = new Rectangle();
  private transient com.luciad.shape.b.x tempPoint3D = new com.luciad.shape.b.aj();
  private transient com.luciad.shape.shape2D.TLcdXYPoint tempPoint2D = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient com.luciad.shape.shape2D.TLcdXYPoint boundsPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient com.luciad.shape.shape2D.TLcdXYPoint handlePoint = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient com.luciad.shape.shape2D.TLcdXYPoint minRadiusStartPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient com.luciad.shape.shape2D.TLcdXYPoint maxRadiusStartPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient com.luciad.shape.shape2D.TLcdXYPoint minRadiusEndPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient com.luciad.shape.shape2D.TLcdXYPoint maxRadiusEndPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
  private transient k labelPainter = new k();
  private transient i boundsLabelPainter = new i();
  
  /** Indicates that the anchor point should be a point right on the band. */
  public static final int ANCHOR_DEFAULT = 0;
  /** Indicates that the anchor point should lie on the center of the arc band. */
  public static final int ANCHOR_FOCUS_POINT = 1;
  /** Indicates that the anchor point should lie on the middle of the arc band. */
  public static final int ANCHOR_MIDDLE = 2;
  private int anchorPointLocation = ANCHOR_DEFAULT;

  /**
   * Constructor for creating an arc band painter.
   */
  public ArcBandPainter() {
    //set a default name
    setDisplayName("Arc Band");
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so switching trace on one painter changes it for all instances.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject(Object aShape) {
    this.shape = (com.luciad.shape.g) aShape;
  }

  @Override
  public final Object getObject() {
    return shape;
  }


  /**
   * Sets whether the band painter uses a paint cache.
   * @param aPaintCache <code>true</code> if the paint cache should be used,
   * <code>false</code> otherwise.
   */
  public void setPaintCache(boolean aPaintCache) {
    bandPainter.setPaintCache(aPaintCache);
  }

  /**
   * Indicates whether the band painter uses a paint cache.
   *
   * @return <code>true</code> if the paint cache is used, <code>false</code> otherwise.
   * @see #setPaintCache
   */
  public boolean getPaintCache() {
    return bandPainter.getPaintCache();
  }

  /**
   * Sets the creation orientation to clockwise (for <code>aCCW==false</code>) or counterclockwise (for
   * <code>aCCW==true</code>).
   *
   * @param aCCW If the <code>aCCW</code> argument is <code>true</code>, a new band
   *             will be created counterclockwise.
   *             Otherwise, newly created bands will be created clockwise.
   */
  public void setCreateCounterClockwise(boolean aCCW) {
    // Events fire only when the value really changes, so listeners see no duplicate notifications.
    if ((creationOrientation == COUNTERCLOCKWISE) != aCCW) {
      if (aCCW) {
        setCreationOrientation(COUNTERCLOCKWISE);
        firePropertyChangeEvent(new PropertyChangeEvent(this, "createCounterClockwise", Boolean.FALSE, Boolean.TRUE));
      } else {
        setCreationOrientation(CLOCKWISE);
        firePropertyChangeEvent(new PropertyChangeEvent(this, "createCounterClockwise", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether new bands are set to be created counterclockwise or clockwise.
   *
   * @return <code>true</code> if new bands are created counterclockwise,
   * <code>false</code> if new bands are created clockwise.
   * @see #setCreateCounterClockwise
   */
  public boolean isCreateCounterClockwise() {
    return creationOrientation == COUNTERCLOCKWISE;
  }

  /**
   * Sets the orientation of newly created bands to <code>aCreationOrientation</code>, which should be either
   * {@link #CLOCKWISE CLOCKWISE} or {@link #COUNTERCLOCKWISE COUNTERCLOCKWISE}.
   *
   * @param aCreationOrientation the new orientation for newly created bands.
   */
  public void setCreationOrientation(int aCreationOrientation) {
    if (aCreationOrientation != creationOrientation) {
      // Invalid orientation values are logged and the old orientation is kept.
      if (aCreationOrientation == CLOCKWISE || aCreationOrientation == COUNTERCLOCKWISE) {
        int old = creationOrientation;
        creationOrientation = aCreationOrientation;
        firePropertyChangeEvent(new PropertyChangeEvent(this, "creationOrientation", old, creationOrientation));
      } else {
        sLogger.error("Creation orientation should be either CLOCKWISE or COUNTERCLOCKWISE.");
      }
    }
  }

  /**
   * Returns the orientation of newly created bands.
   *
   * @return the orientation of newly created bands.
   */
  public int getCreationOrientation() {
    return creationOrientation;
  }

  /**
   * Sets the type of the band to one of the following constants:
   * <ul>
   * <li><code>OUTLINED_ARC_BAND</code> draw only an outline of the band</li>
   * <li><code>FILLED_ARC_BAND</code> draw only a filled shape</li>
   * <li><code>OUTLINED_FILLED_ARC_BAND</code> draw both a filled shape and an an outline</li>
   * </ul>
   *
   * @param aMode one of the constants specified above.
   */
  @Override
  public void setMode(int aMode) {
    if (getMode() != aMode) {
      super.setMode(aMode);
      // Modes outside the known range keep the generic name "ArcBand".
      setDisplayName(aMode >= 0 && aMode < MODE_NAMES.length ? MODE_NAMES[aMode] : "ArcBand");
      // some modes need a line style
      if ((aMode == OUTLINED_ARC_BAND || aMode == OUTLINED_FILLED_ARC_BAND) && getLineStyle() == null) {
        setLineStyle(defaultLineStyle);
      }
    }
  }

  /**
   * Indicates whether the center of the band should be drawn or not.
   *
   * @param aDrawCenter <code>true</code> if you want to draw the center of the band.
   * <code>false</code> if you don't want the center to be visible.
   */
  public void setDrawCenter(boolean aDrawCenter) {
    boolean old = centerStyle.eLa();
    if (old != aDrawCenter) {
      centerStyle.og(aDrawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", old, aDrawCenter));
    }
  }

  /**
   * Indicates whether the band is drawing its center.
   *
   * @return <code>true</code> if it is drawing the center of the band, <code>false</code> otherwise.
   */
  public boolean isDrawCenter() {
    return centerStyle.eLa();
  }

  /**
   * Indicates whether the center of the selected band should be drawn or not.
   *
   * @param aDrawCenterWhenSelected <code>true</code>
   * if you want to draw the center of a band when it is selected.
   * <code>false</code> if you don't want the center to be visible when selected.
   */
  public void setDrawCenterWhenSelected(boolean aDrawCenterWhenSelected) {
    boolean old = centerStyle.eLb();
    if (old != aDrawCenterWhenSelected) {
      centerStyle.oh(aDrawCenterWhenSelected);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", old, aDrawCenterWhenSelected));
    }
  }

  /**
   * Indicates whether the band is drawing its center when selected.
   *
   * @return <code>true</code> if it is drawing the center of a selected band, <code>false</code> otherwise.
   */
  public boolean isDrawCenterWhenSelected() {
    return centerStyle.eLb();
  }

  /**
   * Defines the icon of the center point.
   *
   * @param aCenterIcon an icon for the center point.
   * @see #getCenterIcon
   */
  public void setCenterIcon(com.luciad.gui.j aCenterIcon) {
    com.luciad.gui.j old = centerStyle.bto();
    // Null-safe change test: an event fires if the old icon differs by equals or if a non-null
    // icon replaces null.
    if ( (old != null && !old.equals(aCenterIcon)) ||
         (old == null && aCenterIcon != null)) {
      centerStyle.a(aCenterIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", old, aCenterIcon));
    }
  }

  /**
   * Returns the icon of the center point, set by {@link #setCenterIcon}.
   *
   * @return icon of the center point, set by {@link #setCenterIcon}.
   */
  public com.luciad.gui.j getCenterIcon() {
    return centerStyle.bto();
  }

  /**
   * Defines the icon of the center point when the point is selected.
   *
   * @param aCenterIcon an icon for the center point.
   * @see #setCenterIcon
   */
  public void setCenterIconWhenSelected(com.luciad.gui.j aCenterIcon) {
    com.luciad.gui.j old = centerStyle.getSelectedIcon();
    if ( (old != null && !old.equals(aCenterIcon)) ||
         (old == null && aCenterIcon != null)) {
      centerStyle.setSelectedIcon(aCenterIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", old, aCenterIcon));
    }
  }

  /**
   * Returns the center icon for selected points, set by {@link #setCenterIconWhenSelected}.
   *
   * @return the center icon for selected points, or <code>null</code> if no icon is used for selected points.
   */
  public com.luciad.gui.j getCenterIconWhenSelected() {
    return centerStyle.getSelectedIcon();
  }

  /**
   * Label format for the center of the arc band.
   *
   * @param aLabelFormat A label format for the center of the band.
   */
  public void setCenterLabelFormat(Format aLabelFormat) {
    this.centerLabelFormat = aLabelFormat;
  }

  /**
   * Label format for the handles of the arc band.
   *
   * @param aLabelFormat A label format for the handles of the band.
   */
  public void setHandleLabelFormat(Format aLabelFormat) {
    this.handleLabelFormat = aLabelFormat;
  }

  /**
   * Label format for the inner radius of the arc band.
   *
   * @param aLabelFormat A label format for the inner radius of the band.
   */
  public void setMinRadiusLabelFormat(Format aLabelFormat) {
    this.minRadiusLabelFormat = aLabelFormat;
  }

  /**
   * Label format for the outer radius of the arc band.
   *
   * @param aLabelFormat A label format for the outer radius of the band.
   */
  public void setMaxRadiusLabelFormat(Format aLabelFormat) {
    this.maxRadiusLabelFormat = aLabelFormat;
  }

  /**
   * Specifies whether snapping to an invisible center point should be enabled.
   *
   * @param aSnap <code>true</code> if you want to snap to invisible points. False otherwise.
   */
  public void setSnapToInvisiblePoints(boolean aSnap) {
    if (snapToInvisiblePoints != aSnap) {
      snapToInvisiblePoints = aSnap;
      if (snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether snapping to an invisible center point is enabled.
   *
   * @return whether snapping to an invisible center point is enabled.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets the minimum distance in pixels between two edit actions.
   * Translations smaller than the specified value are ignored.
   * The default is 3 pixels.
   *
   * @param aPixels the minimum distance in pixels between two edit actions.
   */
  public void setMinimumEditDelta(int aPixels) {
    minimumEditDelta = aPixels;
  }

  /**
   * Returns the minimum distance in pixels between two edit actions.
   * Translations smaller than this value are ignored.
   * The default is 3 pixels.
   *
   * @return the minimum distance in pixels between two edit actions.
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Sets the icon that is drawn as feedback for snapping.
   *
   * @param aSnapIcon The icon that is shown when the pointer lies on a
   * 'snappable' point of the arc band.
   *
   * @see #getSnapIcon
   */
  public void setSnapIcon(com.luciad.gui.j aSnapIcon) {
    if ( (snapIcon != null && !snapIcon.equals(aSnapIcon)) ||
         (snapIcon == null && aSnapIcon != null)) {
      com.luciad.gui.j old = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old, snapIcon));
    }
  }

  /**
   * Returns the snap icon that is drawn as feedback for snapping.
   *
   * @return the snap icon.
   *
   * @see #setSnapIcon
   */
  public com.luciad.gui.j getSnapIcon() {
    return snapIcon;
  }

  /**
   * Indicates the location of the (default) anchor point for this arc band.
   *
   * @return the location code. The following constants are possible:
   * <ul>
   * <li>ANCHOR_DEFAULT: the anchor point will be determined by the default implementation.</li>
   * <li>ANCHOR_FOCUS_POINT: the anchor point will lie on the center of the arc band.</li>
   * <li>ANCHOR_MIDDLE: the anchor point will lie on the middle of the arc band.</li>
   * </ul>
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the location of the (default) anchor point for the arc band.
   *
   * @param aAnchorPointLocation the location. The following constants can be used:
   * <ul>
   * <li>ANCHOR_DEFAULT: the anchor point will be determined by the default implementation.</li>
   * <li>ANCHOR_FOCUS_POINT: the anchor point will lie on the center of the arc band.</li>
   * <li>ANCHOR_MIDDLE: the anchor point will lie on the middle of the arc band.</li>
   * </ul>
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    anchorPointLocation = aAnchorPointLocation;
  }

  protected void setupLineStyle(Graphics g, Object aObject, int aPaintFlags, com.luciad.view.gxy.o aContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(g, aObject, aPaintFlags, aContext);
    }
  }

  /**
   * Setups the graphics context to draw the interior.<br>
   * This method is used by the implementation of paint to fill the shape of the arc band.
   *
   * @param g           The Graphics context to draw the interior of the arc band.
   * @param aPaintFlags The flags of the paint call.
   * @param aContext    The context of the paint.
   */
  protected void setupGraphicsForFill(Graphics g, int aPaintFlags, com.luciad.view.gxy.o aContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(g, getObject(), aPaintFlags, aContext);
    }
  }

  /**
   * Paints the arc band using the settings of this painter.
   *
   * @param g           The Graphics context to paint on.
   * @param aPaintFlags The value indicates how the object is painted, using flags like selected ...
   * @param aContext    The context of this paint.
   */
  @Override
  public void paint(Graphics g, int aPaintFlags, com.luciad.view.gxy.o aContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(describePaintFlags(aPaintFlags));
    }
    com.luciad.shape.g shape = this.shape;
    com.luciad.view.graphics.L gxyPen = aContext.getGXYPen();
    com.luciad.transformation.b pixelToWorld = aContext.bEV();
    com.luciad.view.graphics.R labelStyle = aContext.ghp();

    int[] interruptedPath = {0};

    // Bit 1 is the body flag. Paths are built only when the body is painted, which also fills
    // interruptedPath for the labels drawn below.
    if ((aPaintFlags & 1) != 0) {
      // Constructs the path of the arc band and, when it is filled, also the path of its fill.
      boolean hasFill = FW(aPaintFlags);
      com.luciad.view.gxy.n[] labelGeometry = new com.luciad.view.gxy.n[2];
      // The band painter may return another shape to paint, so later steps use its result rather
      // than this.shape.
      shape = (com.luciad.shape.g) bandPainter.a(shape, g, aPaintFlags, aContext, interruptedPath,
                                                  strokeBuffer, hasFill ? fillBuffer : null, labelGeometry);
      if (hasFill) {
        setupGraphicsForFill(g, aPaintFlags, aContext);
        labelGeometry[1].Q(g);
      }
      if (FV(aPaintFlags)) {
        // Line styles of this internal type draw the outline themselves; others set up the
        // graphics and then stroke the path.
        if (getLineStyle() instanceof com.luciad.internal.view.h.a.c) {
          a_2.b((Graphics2D) g,
                                   labelGeometry[0],
                                   (com.luciad.internal.view.h.a.c) getLineStyle(),
                                   aPaintFlags);
        } else {
          setupLineStyle(g, shape, aPaintFlags, aContext);
          labelGeometry[0].P(g);
        }
      }
    }
    // draw center point
    centerStyle.a(shape.getCenter(), g, aPaintFlags, aContext, shape instanceof com.luciad.shape.shape2D.l);

    // draw the handles
    if ((aPaintFlags & 2) != 0 || (aPaintFlags & 0x100) != 0) {
      computeCorners(shape);
      setupLineStyle(g, shape, aPaintFlags, aContext);
      try {
        gxyPen.a(shape.getCenter(), minRadiusStartPoint, pixelToWorld, labelStyle, g);
      } catch (com.luciad.util.aM e) {
        //empty;
      }
      try {
        gxyPen.a(shape.getCenter(), minRadiusEndPoint, pixelToWorld, labelStyle, g);
      } catch (com.luciad.util.aM e) {
        //empty;
      }
      try {
        gxyPen.b((com.luciad.shape.ILcdPoint) minRadiusStartPoint, pixelToWorld, labelStyle, g);
        gxyPen.b((com.luciad.shape.ILcdPoint) maxRadiusStartPoint, pixelToWorld, labelStyle, g);
        gxyPen.b((com.luciad.shape.ILcdPoint) minRadiusEndPoint, pixelToWorld, labelStyle, g);
        gxyPen.b((com.luciad.shape.ILcdPoint) maxRadiusEndPoint, pixelToWorld, labelStyle, g);
      } catch (com.luciad.util.aM e) {
        //empty;
      }
    }

    if ((aPaintFlags & 4) != 0) {
      boolean isTouched = false;
      // The loop stops at the first touched handle, leaving its point in handlePoint for the snap
      // marker below.
      for (int i = 0; i < HANDLE_CODES.length && !isTouched; i++) {
        // this.shape is used here and not the local shape, so snap feedback follows the edited
        // object even when the band painter returned another shape.
        computeHandlePoint(this.shape, HANDLE_CODES[i], handlePoint);
        isTouched = isPointTouched(aContext, handlePoint);
        //do not show the center if not visible
        if (HANDLE_CODES[i] == CENTER) {
          isTouched = isTouched && (isDrawCenter() || isSnapToInvisiblePoints());
        }
      }
      if (isTouched) {
        try {
          gxyPen.a((com.luciad.shape.ILcdPoint) handlePoint, pixelToWorld, labelStyle);
          if (snapIcon != null) {
            snapIcon.paintIcon(null, g,
                               gxyPen.aRw() - snapIcon.getIconWidth() / 2,
                               gxyPen.aRx() - snapIcon.getIconHeight() / 2);
          } else {
            ((Graphics2D) g).draw(new Rectangle2D.Double(gxyPen.ght() -
                3.0, gxyPen.ghu() - 3.0, 6.0, 6.0));
          }
        } catch (com.luciad.util.aM e) {
          //empty;
        }
      }
    }

    // draw the labels when creating, translating or reshaping
    if (((aPaintFlags & 0x100) != 0
         || (aPaintFlags & 0x80) != 0
         || (aPaintFlags & 0x40) != 0)
         && shape instanceof com.luciad.shape.shape2D.l) {
      paintLabels(g, shape, interruptedPath[0], aContext);
    }
  }

  /**
   * Computes the point of a handle: the center or one of the corners of the arc band.
   * The result is returned in the provided point.
   *
   * @param aArcBand the arc band for which the point is requested.
   * @param aHandleIndex the index of the handle whose point has to be returned.
   * @param aResultPoint the point of the handle will be put into this argument.
   *
   */
  private void computeHandlePoint(com.luciad.shape.g aArcBand, int aHandleIndex, com.luciad.shape.shape2D.ILcd2DEditablePoint aResultPoint) {
    if (aHandleIndex == CENTER) {
      aResultPoint.move2D(aArcBand.getCenter());
    } else {
      // Any non-center code maps through getCornerIndex; codes other than the four corners give
      // -1.
      aArcBand.corner2DEditablePointSFCT(getCornerIndex(aHandleIndex), aResultPoint);
    }
  }

  /**
   * Appends the path of the shape to the given path.
   * @param aLabelContext  the context
   * @param aPaintFlags    PaintFlags of the shape.
   * @param aLabelGeometry the path to append to.
   */
  @Override
  public boolean appendAWTPath(com.luciad.view.gxy.o aLabelContext, int aPaintFlags, com.luciad.view.gxy.n aLabelGeometry) {
    bandPainter.a(shape, aLabelContext, aPaintFlags, true, false, aLabelGeometry);
    return true;
  }

  @Override
  public boolean appendGeneralPath(com.luciad.view.gxy.o aLabelContext, int aPaintFlags, com.luciad.view.graphics.T aGeneralPath) {
    bandPainter.b(shape, aLabelContext, aPaintFlags, aGeneralPath, true);
    return true;
  }

  private void appendArcBandAWTPath(com.luciad.shape.g aArcBand, com.luciad.view.gxy.o aContext,
                                    com.luciad.view.gxy.n aCurrentGXYObject, boolean aClosePath) {

    com.luciad.view.graphics.L gxyPen = aContext.getGXYPen();
    com.luciad.transformation.b pixelToWorld = aContext.bEV();
    com.luciad.view.graphics.R labelStyle = aContext.ghp();
    computeCorners(aArcBand);
    gxyPen.fpS();

    // An extent of exactly 360 is a full ring: there are no radial sides, and the outer circle
    // becomes a separate closed subpath.
    boolean openArcBand = aArcBand.cj() != 360.0;
    // A zero inner radius has no inner arc, so the band closes through the center.
    boolean fixedMinRaidus = aArcBand.cQ() != 0.0;

    // start angle line
    try {
      if (openArcBand) {
        gxyPen.a((com.luciad.shape.ILcdPoint) minRadiusStartPoint, pixelToWorld, labelStyle);
        gxyPen.b((com.luciad.shape.ILcdPoint) maxRadiusStartPoint, pixelToWorld, labelStyle, aCurrentGXYObject);
      } else {
        gxyPen.a((com.luciad.shape.ILcdPoint) maxRadiusStartPoint, pixelToWorld, labelStyle);
      }
    } catch (com.luciad.util.aM e) {
      //Empty
    }

    // maximum radius
    try {
      gxyPen.b(aArcBand.getCenter(),
                     aArcBand.cR(),
                     aArcBand.cR(),
                     0.0,
                     aArcBand.ci(),
                     aArcBand.cj(),
                     pixelToWorld,
                     labelStyle,
                     aCurrentGXYObject);
    } catch (com.luciad.util.aM e) {
      //Empty
    }

    if (openArcBand) {
      // end angle line
      gxyPen.b((com.luciad.shape.ILcdPoint) minRadiusEndPoint, pixelToWorld, labelStyle, aCurrentGXYObject);
    } else {
      aCurrentGXYObject.dhi();
      try {
        gxyPen.a((com.luciad.shape.ILcdPoint) minRadiusEndPoint, pixelToWorld, labelStyle);
      } catch (com.luciad.util.aM e) {
        //Empty;
      }
    }
    if (fixedMinRaidus) {
      //Minimum radius arc
      try {
        gxyPen.b(aArcBand.getCenter(),
                       aArcBand.cQ(),
                       aArcBand.cQ(),
                       0.0,
                       aArcBand.ci() + aArcBand.cj(),
                       -aArcBand.cj(),
                       pixelToWorld,
                       labelStyle,
                       aCurrentGXYObject);
      } catch (com.luciad.util.aM e) {
        //Empty;
      }

    }

    if (aClosePath) {
      aCurrentGXYObject.dhi();
    } else {
      aCurrentGXYObject.aSo();
    }
  }

  private void appendArcBandGeneralPath(com.luciad.shape.g aArcBand, com.luciad.view.gxy.o aContext,
                                        com.luciad.view.graphics.T aGXYObject, boolean aCloseUpdate) {

    com.luciad.view.graphics.L gxyPen = aContext.getGXYPen();
    com.luciad.transformation.b aGXY2WorldTransformation = aContext.bEV();
    computeCorners(aArcBand);
    gxyPen.fpS();

    boolean openArcBand = aArcBand.cj() != 360.0;
    boolean fixedMinRaidus = aArcBand.cQ() != 0.0;

    // start angle line
    try {
      if (openArcBand) {
        gxyPen.a(minRadiusStartPoint, aGXY2WorldTransformation);
        gxyPen.b((com.luciad.shape.ILcdPoint) maxRadiusStartPoint, aGXY2WorldTransformation, aGXYObject);
      } else {
        gxyPen.a(maxRadiusStartPoint, aGXY2WorldTransformation);
      }
    } catch (com.luciad.util.aM e) {
      //Empty
    }

    // maximum radius
    try {
      gxyPen.b(aArcBand.getCenter(), aArcBand.cR(), aArcBand.cR(), 0.0, aArcBand.ci(),
                     aArcBand.cj(), aGXY2WorldTransformation, aGXYObject);
    } catch (com.luciad.util.aM e) {
      //Empty
    }

    if (openArcBand) {
      // end angle line
      gxyPen.b((com.luciad.shape.ILcdPoint) minRadiusEndPoint, aGXY2WorldTransformation, aGXYObject);
    } else {
      aGXYObject.dhi();
      try {
        gxyPen.a(minRadiusEndPoint, aGXY2WorldTransformation);
      } catch (com.luciad.util.aM e) {
        //Empty;
      }
    }
    if (fixedMinRaidus) {
      //Minimum radius arc
      try {
        gxyPen.b(aArcBand.getCenter(), aArcBand.cQ(), aArcBand.cQ(), 0.0,
                       aArcBand.ci() + aArcBand.cj(), -aArcBand.cj(), aGXY2WorldTransformation,
                       aGXYObject);
      } catch (com.luciad.util.aM e) {
        //Empty;
      }
    }

    if (aCloseUpdate) {
      aGXYObject.dhi();
    } else {
      aGXYObject.aSo();
    }
  }

  /**
   * Initializes all the transient corner points with the corners of the arc band.
   */
  private final void computeCorners(com.luciad.shape.g aAreaShape2) {
    aAreaShape2.corner2DEditablePointSFCT(0, minRadiusStartPoint);
    aAreaShape2.corner2DEditablePointSFCT(1, maxRadiusStartPoint);
    aAreaShape2.corner2DEditablePointSFCT(2, minRadiusEndPoint);
    aAreaShape2.corner2DEditablePointSFCT(3, maxRadiusEndPoint);
  }

  /**
   * Paints the labels for the given arc band, given the specified handle.
   *
   * @param aGraphics the graphics to paint on.
   * @param aArcBand the arc band.
   * @param aHandle the handle index, or 0 if no handle is touched.
   * @param aLabelContext context for the paint.
   */
  protected void paintLabels(Graphics aGraphics, com.luciad.shape.g aArcBand, int aHandle, com.luciad.view.gxy.o aLabelContext) {
    Color saveColor = aGraphics.getColor();
    // The label colour is forced to black for the paint and restored afterwards, so the caller's
    // colour is untouched.
    aGraphics.setColor(Color.black);
    paintLabel(aHandle, aArcBand, aGraphics, aLabelContext, labelPainter);
    aGraphics.setColor(saveColor);
  }

  private void paintLabel(int aHandle, com.luciad.shape.g aArcBand, Graphics aGraphics,
                          com.luciad.view.gxy.o aContext, l aLabelPainter) {
    if (aHandle == CENTER) {
      if (centerLabelFormat != null) {
        // write the center label at the center of the arc band bounds
        try {
          // Bounds with flags 65 (0x40 | 0x01) are used to centre the label; they reuse the stroke
          // buffer from the last path build.
          computeBoundsInto(aArcBand, 65, aContext, labelBounds);
          String centerString = centerLabelFormat.format(aArcBand);
          if (centerString != null) {

            aLabelPainter.a(aGraphics, centerString, (int) (labelBounds
                .getLocation().getX() + labelBounds.getWidth() / 2.0) - aGraphics
                .getFontMetrics()
                .stringWidth(centerString) / 2, (int) (labelBounds.getLocation()
                    .getY() + labelBounds.getHeight() / 2.0));
          }
        } catch (com.luciad.util.aL e) {
          //Empty
        }
      }

    } else if (aHandle >= START_ANGLE_LINE && aHandle <= MAX_RADIUS_END_CORNER) {
      if (handleLabelFormat != null) {
        aLabelPainter.a(aGraphics, handleLabelFormat.format(aArcBand),
                             aContext.aRw(), aContext.aRx());
      }
    } else if (aHandle == MIN_RADIUS_ARC) {
      if (minRadiusLabelFormat != null) {
        aLabelPainter.a(aGraphics, minRadiusLabelFormat.format(aArcBand),
            aContext.aRw(), aContext.aRx());
      }
    } else if (aHandle == MAX_RADIUS_ARC) {
      // maximum radius case
      if (maxRadiusLabelFormat != null) {
        aLabelPainter.a(aGraphics, maxRadiusLabelFormat.format(aArcBand),
                             aContext.aRw(), aContext.aRx());
      }
    }
  }

  /**
   * Computes the bounds of the arc band in view coordinates. The results of this
   * calculation are then stored in a provided rectangle.
   *
   * @param aGraphics              The graphics to paint on.
   * @param aPaintFlags            The value indicates how the object has to be painted, using flags like selected ...
   * @param r                      The context of this paint.
   * @param aMutableBounds2D mutable object to contain the bounds in pixels.
   * @throws com.luciad.util.aL if the bounds could not be computed.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aPaintFlags, com.luciad.view.gxy.o r,
                         com.luciad.shape.shape2D.m aMutableBounds2D) throws com.luciad.util.aL {

    com.luciad.shape.g shape = this.shape;
    int[] interruptedPath = {0};

    com.luciad.view.gxy.n[] labelGeometry = new com.luciad.view.gxy.n[2];
    shape = (com.luciad.shape.g) bandPainter.a(shape,
            aGraphics, aPaintFlags, r,
            interruptedPath,
            strokeBuffer,
            null, labelGeometry);
    computeBoundsInto(shape, aPaintFlags, r, aMutableBounds2D);

    if ((aPaintFlags & 0x100) != 0
        || (aPaintFlags & 0x80) != 0
        || (aPaintFlags & 0x40) != 0) {
      // add the bounds of the labels
      computeLabelBounds(aGraphics, shape, interruptedPath[0], r, aMutableBounds2D);
    }

    // With handles drawn, the bounds are widened by the pen's value on each side so the handle
    // markers are included.
    if ((aPaintFlags & 2) != 0) {
      // enlarge the bounds on all sides
      double lw = r.getGXYPen().dUY();
      aMutableBounds2D.translate2D(-lw, -lw);
      aMutableBounds2D.setWidth(aMutableBounds2D.getWidth() + lw * 2.0);
      aMutableBounds2D.setHeight(aMutableBounds2D.getHeight() + lw * 2.0);
    }
  }

  private void computeBoundsInto(com.luciad.shape.g shape2, int aPaintFlags, com.luciad.view.gxy.o r,
                                 com.luciad.shape.shape2D.m aMutableBounds2D) throws com.luciad.util.aL {
    // Bounds come from the stroke buffer, so the path must have been built by the band painter
    // just before this call.
    strokeBuffer.g(boundsRect);
    aMutableBounds2D.move2D(boundsRect.getX(), boundsRect.getY());
    aMutableBounds2D.setWidth(boundsRect.getWidth());
    aMutableBounds2D.setHeight(boundsRect.getHeight());

    // we must add the bounds of elements that are not part of the band itself,
    // i.e. the center icon

    com.luciad.transformation.b lGXY2WorldTransformation = r.bEV();
    com.luciad.view.graphics.R lWorldReference = r.ghp();
    
    // add the center icon
    try {
      if (centerStyle.v(aPaintFlags, shape2 instanceof com.luciad.shape.shape2D.l)) {
        lGXY2WorldTransformation.f(shape2.getCenter(), tempPoint2D);
        lWorldReference.b(tempPoint2D, boundsPoint);
        aMutableBounds2D.setToIncludePoint2D(boundsPoint);
      }
    } catch (com.luciad.util.aM e) {
      //Empty;
    }
  }

  /**
   * Adds the bounds of the labels to an existing bounding box for the arcband.
   *
   * @param graphics the graphics used to draw the arcband.
   * @param shape    the band to paint the label for.
   * @param handle   the handle index, or 0 if no handle is active.
   * @param r        the context associated with the paint call.
   * @param bounds   a bounds object that is to be modified to include the label bounds.
   */
  protected void computeLabelBounds(Graphics graphics, com.luciad.shape.g shape, int handle, com.luciad.view.gxy.o r,
                                    com.luciad.shape.shape2D.m bounds) {
    // The bounds painter sets this flag only if a label was actually laid out; otherwise the
    // bounds stay unchanged.
    boundsLabelPainter.VnJ = false; // we only want to build the bounds first
    paintLabel(handle, shape, graphics, r, boundsLabelPainter);
    if (boundsLabelPainter.VnJ) {
      bounds.setToIncludePoint2D(boundsLabelPainter.VLz.x, boundsLabelPainter.VLz.y);
      bounds.setToIncludePoint2D(
          boundsLabelPainter.VLz.x + boundsLabelPainter.VLz.width,
          boundsLabelPainter.VLz.y + boundsLabelPainter.VLz.height);
    }
  }

  /**
   * Tests whether one of the handles is being touched.
   *
   * @param aGraphics the graphics used for painting
   * @param aPaintFlags the paint flags to specify how the band should be painted.
   * @param aContext    the context
   *
   * @return true if one of the handles is being touched at the pointer position, false otherwise.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aPaintFlags, com.luciad.view.gxy.o aContext) {
    // The selection mode is consulted only for selected objects (flag 0x20), so a selected band
    // can expose handles its normal mode hides.
    return getTouchedHandleForMode(shape, aPaintFlags, aContext, getMode()) > 0
           || ((aPaintFlags & 0x20) != 0 && getTouchedHandleForMode(shape, aPaintFlags, aContext, getSelectionMode()) > 0);
  }

  /**
   * Returns a string similar to the paintflag name which describes the actual paint call, e.g.
   * "BODY SELECTED"
   *
   * @param aPaintFlags the paint flags to describe.
   *
   * @return a string describing the paintflags.
   */
  private String describePaintFlags(int aPaintFlags) {
    String flags = "";
    if ((aPaintFlags & 1) != 0) {
      flags += "BODY ";
    }
    if ((aPaintFlags & 0x100) != 0) {
      flags += "CREATING ";
    }
    if ((aPaintFlags & 0x10) != 0) {
      flags += "DEFAULT ";
    }
    if ((aPaintFlags & 2) != 0) {
      flags += "HANDLES ";
    }
    if ((aPaintFlags & 0x80) != 0) {
      flags += "RESHAPING ";
    }
    if ((aPaintFlags & 0x20) != 0) {
      flags += "SELECTED ";
    }
    if ((aPaintFlags & 4) != 0) {
      flags += "SNAPS ";
    }
    if ((aPaintFlags & 0x40) != 0) {
      flags += "TRANSLATING ";
    }
    return flags;
  }

  /**
   * Returns one of the handle constants like MIN_RADIUS_START_CORNER or BODY when the
   * painter determines one is touched.
   *
   * @param aArcBand the arc band.
   * @param aPaintFlags the paint flags to specify how the band should be painted.
   * @param aContext the context.
   *
   * @return returns the constant of the touched handle.
   */
  private int getTouchedHandle(com.luciad.shape.g aArcBand, int aPaintFlags, com.luciad.view.gxy.o aContext) {
    //Returns the touched handle of the drawing mode
    int handle = getTouchedHandleForMode(aArcBand, aPaintFlags, aContext, getMode());

    //if nothing touched and is a selected object, the handles of the selected mode can be touched.
    return handle != NONE ? handle : ((aPaintFlags & 0x20) != 0 ?
                                      //Returns the touched handle of the selected mode
                                      getTouchedHandleForMode(aArcBand, aPaintFlags, aContext, getSelectionMode()) : NONE);
  }

  /**
   * Returns one of the handle constants like MIN_RADIUS_START_CORNER or BODY when the
   * painter determines one is touched for a specific drawing mode.
   *
   * @param aArcBand the arc band.
   * @param aPaintFlags the paint flags to specify how the band should be painted.
   * @param aContext the context.
   * @param aDrawingMode the drawing mode that is used.
   *
   * @return returns the constant of the touched handle.
   */
  private int getTouchedHandleForMode(com.luciad.shape.g aArcBand, final int aPaintFlags, com.luciad.view.gxy.o aContext, int aDrawingMode) {
    com.luciad.shape.g arcBand = aArcBand;
    // easy hit: outside bounds
    int hitX = aContext.aRw() - aContext.ix();
    int hitY = aContext.aRx() - aContext.iy();
    com.luciad.view.graphics.L gxyPen = aContext.getGXYPen();
    com.luciad.transformation.b gxy2World = aContext.bEV();
    com.luciad.view.graphics.R worldReference = aContext.ghp();
    try {
      // compute the flags to only compute the bounds corresponding to the geometry, but not the labels
      int flags = aPaintFlags;
      // Creating, translating and reshaping flags are removed because they make boundsSFCT add
      // label bounds; the hit pre-test should cover only the geometry.
      if ((flags & 0x100) != 0) {
        flags -= 256;
      }
      if ((flags & 0x40) != 0) {
        flags -= 64;
      }
      if ((flags & 0x80) != 0) {
        flags -= 128;
      }
      boundsSFCT(null, flags, aContext, labelBounds);
      int xy = gxyPen.dUY();
      // The bounds are grown by the pen's value on every side so hits slightly outside the
      // geometry still pass this cheap rejection test.
      labelBounds.translate2D(-xy, -xy);
      labelBounds.setWidth(labelBounds.getWidth() + xy * 2);
      labelBounds.setHeight(labelBounds.getHeight() + xy * 2);
      // Points outside the grown bounds cannot touch any part, so the detailed tests are skipped.
      // If the bounds cannot be computed, the exception is swallowed and the detailed tests run
      // anyway.
      if (!labelBounds.contains2D(hitX, hitY)) {
        return NONE;
      }
    } catch (com.luciad.util.aL e) {
      //Empty
    }

    // corner handles
    if ((aPaintFlags & 2) != 0) {
      // corner points
      computeCorners(arcBand);
      try {
        int hotspotSize = com.luciad.internal.view.gxy.c.q.a(aContext, gxyPen.dUY());
        // max-start
        if (gxyPen.a(maxRadiusStartPoint, hitX, hitY, hotspotSize, gxy2World,
                           worldReference)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                              "]: " + "MAX_RADIUS_START_CORNER");
          }
          return MAX_RADIUS_START_CORNER;
        }
        // max-end
        if (gxyPen.a(maxRadiusEndPoint, hitX, hitY, hotspotSize, gxy2World,
                           worldReference)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                              "]: " + "MAX_RADIUS_END_CORNER");
          }
          return MAX_RADIUS_END_CORNER;
        }
        // min-start
        if (gxyPen.a(minRadiusStartPoint, hitX, hitY, hotspotSize, gxy2World,
                           worldReference)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                              "]: " + "MIN_RADIUS_START_CORNER");
          }
          return MIN_RADIUS_START_CORNER;
        }
        // min-end
        if (gxyPen.a(minRadiusEndPoint, hitX, hitY, hotspotSize, gxy2World,
                           worldReference)) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                              "]: " + "MIN_RADIUS_END_CORNER");
          }
          return MIN_RADIUS_END_CORNER;
        }
      } catch (Exception e) {
        //Empty;
      }
    }

    // center
    if (centerStyle.a(arcBand.getCenter(), aPaintFlags, aContext, arcBand instanceof com.luciad.shape.shape2D.l)) {
      return CENTER;
    }

    if ((aPaintFlags & 1) != 0) {
      // inner radius arc
      if (gxyPen.a(arcBand.getCenter(),
                         arcBand.cQ(),  // inner radius
                         arcBand.cQ(),  // same as inner for circle
                         0.0,  // tilt
                         arcBand.ci(),  // start angle
                         arcBand.cj(),  // angular extent
                         hitX, hitY,
                         com.luciad.internal.view.gxy.c.q.getSensitivity(aContext, aContext.getGXYPen().dUY()),
                         gxy2World,
                         worldReference)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                            "]: " + "MIN_RADIUS_ARC");
        }
        return MIN_RADIUS_ARC;
      }
      // outer radius arc
      if (gxyPen.a(arcBand.getCenter(),
                         arcBand.cR(),  // outer radius
                         arcBand.cR(),  // same as outer for circle
                         0.0,  // tilt
                         arcBand.ci(),  // start angle
                         arcBand.cj(),  // angular extent
                         hitX, hitY,
                         com.luciad.internal.view.gxy.c.q.getSensitivity(aContext, aContext.getGXYPen().dUY()),
                         gxy2World,
                         worldReference)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                            "]: " + "MAX_RADIUS_ARC");
        }
        return MAX_RADIUS_ARC;
      }

      // crossbars
      computeCorners(arcBand);
      if (gxyPen.a(minRadiusStartPoint,
                         maxRadiusStartPoint,
                         hitX, hitY,
                         true,
                         com.luciad.internal.view.gxy.c.q.getSensitivity(aContext, aContext.getGXYPen().dUY()),
                         gxy2World,
                         worldReference)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                            "]: " + "START_ANGLE_LINE");
        }
        return START_ANGLE_LINE;
      }
      if (gxyPen.a(minRadiusEndPoint,
                         maxRadiusEndPoint,
                         hitX, hitY,
                         true,
                         com.luciad.internal.view.gxy.c.q.getSensitivity(aContext, aContext.getGXYPen().dUY()),
                         gxy2World,
                         worldReference)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                            "]: " + "END_ANGLE_LINE");
        }
        return END_ANGLE_LINE;
      }

      // interior shape
      if (aDrawingMode == OUTLINED_FILLED_ARC_BAND || aDrawingMode == FILLED_ARC_BAND) {
        try {
          // View coordinates are converted to world and then to model space so that the
          // containment test runs in the shape's own coordinates.
          worldReference.a(hitX, hitY, tempPoint2D);
          gxy2World.d(tempPoint2D, tempPoint3D);
          if (!arcBand.contains2D(tempPoint3D)) {
            return NONE;
          }
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("TLcdGXYArcBandPainter: isTouched[" + arcBand + "][" + hitX + "," + hitY +
                                              "]: " + "BODY");
          }
          return BODY;
        } catch (com.luciad.util.aM e) {
          return NONE;
        }
      }
    }

    return NONE;
  }

  /**
   * Returns the touch cursor. When no handle is touched at the cursor position this method returns null.
   *
   * @param aGraphics   the graphics
   * @param aPaintFlags the paint flags to specify how the band should be painted.
   * @param aContext    the context
   *
   * @return the cursor to use when the arc band is touched.
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aPaintFlags, com.luciad.view.gxy.o aContext) {

    if ((aPaintFlags & 0x40) != 0) {
      int hitType = getTouchedHandle(shape, aPaintFlags, aContext);
      if (hitType == MIN_RADIUS_START_CORNER
          || hitType == MAX_RADIUS_START_CORNER
          || hitType == MIN_RADIUS_END_CORNER
          || hitType == MAX_RADIUS_END_CORNER) {
        return sCursorReshaping;
      } else if (hitType != 0) {
        return MOVE_CURSOR;
      }

      return null;
    } else if ((aPaintFlags & 0x80) != 0) {
      int hitType = getTouchedHandle(shape, aPaintFlags, aContext);
      if (hitType == MIN_RADIUS_ARC
          || hitType == MAX_RADIUS_ARC
          || hitType == START_ANGLE_LINE
          || hitType == END_ANGLE_LINE) {
        // depending on the angle of the touched side use a different cursor
        double angle = 0.0;
        if (hitType == START_ANGLE_LINE || hitType == END_ANGLE_LINE) {
          // Angle lines run radially, so their resize direction is a quarter turn from that of the
          // arcs; this offset rotates the sector table by 90 degrees.
          angle = (double) Math.PI / 2.0;
        }
        com.luciad.view.graphics.L gxyPen = aContext.getGXYPen();
        com.luciad.shape.shape2D.l arcBand = (com.luciad.shape.shape2D.l) shape;
        try {
          gxyPen.a(arcBand.getCenter(),
              aContext.bEV(),
              aContext.ghp());
          double x = (double) (aContext.aRw() - gxyPen.ght());
          double y = (double) (aContext.aRx() - gxyPen.ghu());
          double length = Math.sqrt(x * x + y * y);

          if (length > 0.0 && y != 0) {
            // acos(x / length) gives 0..PI and the sign of -y picks the half plane, so cursorAngle
            // lies in -PI..PI before the shift. Screen y grows downward, which is why y is
            // negated. When y is 0 the branch is skipped and no cursor is returned, even for a
            // pointer exactly left or right of the center.
            double cursorAngle = (double) (-y / Math.abs(y) * Math.acos(x / length));
            // Shifting angles below the side's base angle by a full turn keeps cursorAngle - angle
            // non-negative, so the index computed below never goes negative.
            if (cursorAngle < angle) {
              cursorAngle += 2.0 * Math.PI;
            }

            // divide in 8 segments of 45 degrees
            int index = (int) (8.0 * ((cursorAngle + Math.PI / 8) - angle) / (2.0 * Math.PI));
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("GetCursor: angle[" + ((cursorAngle + Math.PI / 8.0)
                                               - angle) + "]: index[" + index + "]");
            }
            return sCursorResizing[index];
          }
        } catch (com.luciad.util.aM e) {
          //Empty;
        }

        return null;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Returns <code>this</code>, after setting the given object.
   *
   * @return this editor.
   */
  @Override
  public com.luciad.view.gxy.r getGXYEditor(Object aObject) {
    // The painter is its own editor, so the returned editor shares this painter's current object.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Edits the arc band using the given paint flags and the given <code>aContext</code> context values.
   * If the eventtype is a translating event then first the correct component to be reshaped is determined,
   * then this component is edited to reflect the touch location specified by the event.
   *
   * @param aGraphics   The <code>Graphics</code> context.
   * @param aPaintFlags The value that should contain the paintflags.
   * @param aContext    Context object to use for editing.
   *
   * @return <code>true</code> when the arc band could be edited (successfully moved or reshaped), <code>false</code> otherwise.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aPaintFlags, com.luciad.view.gxy.o aContext) {
    // The shape is cast to the editable type; editing a band of another type throws
    // ClassCastException.
    return editArcBand(aGraphics, (com.luciad.shape.shape2D.l) shape, aPaintFlags, aContext) > 0;
  }

  /**
   * Edits an arc band using the given paint flags and the given <code>aContext</code> context values.
   * If the eventtype is a translating event then first the correct component to be reshaped is determined,
   * then this component is edited to reflect the touch location specified by the event.
   *
   * @param aGraphics   The <code>Graphics</code> context.
   * @param aGXYObject  The arc band object to edit.
   * @param aPaintFlags The value that should contain the paintflags.
   * @param aContext    Context object to use for editing.
   *
   * @return the handle that was used to edit the object, or <code>0</code> when nothing was edited.
   *
   * @see #getTouchedHandle
   */
  private int editArcBand(Graphics aGraphics, com.luciad.shape.shape2D.l aGXYObject, int aPaintFlags,
                          com.luciad.view.gxy.o aContext) {
    // init default value, no reshaping performed
    int ret = NONE;

    // limit the number of reshapes
    if ((aPaintFlags & 0x40) != 0
        && Math.abs(aContext.ix()) < minimumEditDelta
        && Math.abs(aContext.iy()) < minimumEditDelta) {
      return ret;
    }

    //catch the exceptions converting the coordinates
    try {
      com.luciad.view.graphics.L aGXYPen = aContext.getGXYPen();
      com.luciad.transformation.b aGXY2World = aContext.bEV();
      com.luciad.view.graphics.R aWorld2ScreenTransformation = aContext.ghp();
      if ((aPaintFlags & 0x200) != 0) {
        // When the center is being placed and an accepted snap target exists, the target is
        // transformed from the snap layer's model reference into this layer's before the band is
        // moved there.
        if (acceptSnapTarget(aGraphics, aContext)) {
          //If there is a valid snap point, then use it
          getModelToModelTransformation().aM(aContext.getGXYLayer().getModel().getModelReference());
          getModelToModelTransformation().aL(aContext.ghs().getModel().getModelReference());
          com.luciad.shape.ILcdPoint domain = (com.luciad.shape.ILcdPoint) aContext.ghr();
          getModelToModelTransformation().x(domain, tempPoint3D);
          aGXYObject.move2D(tempPoint3D);
        } else {
          //move to the pointer location
          aWorld2ScreenTransformation.a(aContext.aRw(),
              aContext.aRx(), tempPoint2D);
          aGXY2World.d(tempPoint2D, tempPoint3D);
          aGXYObject.move2D(tempPoint3D);
        }
        ret = CENTER;
      } else if ((aPaintFlags & 0x100) != 0
          || (aPaintFlags & 0x400) != 0) {

        // A zero inner radius means the first corner has not been placed yet, so this branch
        // positions the first corner and the else branch drags the opposite corner.
        if (aGXYObject.cQ() == 0.0) {
          // Set a very large maximum radius before placing the first corner.
          aGXYObject.y(1.e10);
          if (snapHandleIfAccepted(aGraphics, aGXYObject, MIN_RADIUS_START_CORNER, aContext)) {
            ret = MIN_RADIUS_START_CORNER;
          } else {
            //correct the end point
            aWorld2ScreenTransformation.a(aContext.aRw(),
                aContext.aRx(), tempPoint2D);
            aGXY2World.d(tempPoint2D, tempPoint3D);
            aGXYObject.a(0, tempPoint3D.getX(), tempPoint3D.getY());
            ret = MIN_RADIUS_START_CORNER;
          }
          // After the first click the band collapses to zero extent with both radii equal to the
          // clicked distance; the following moves then open it through the MAX_RADIUS_END_CORNER
          // handle.
          aGXYObject.A(0.0);
          aGXYObject.y(aGXYObject.cQ());
        } else {
          ret = reshapeHandle(aGraphics, aContext, aGXYObject, MAX_RADIUS_END_CORNER, true);
        }
      } else if (((aPaintFlags & 0x80) != 0) ||
          ((aPaintFlags & 0x40) != 0)) {
        // A zero offset means there is nothing to reshape or move.
        if (aContext.ix() == 0 && aContext.iy() == 0) {
          return ret;
        }

        // then compute the hit location
        int hitType = getTouchedHandle(aGXYObject, com.luciad.internal.view.gxy.c.q.RP(aPaintFlags), aContext);
        //On the corners
        if (hitType == MIN_RADIUS_START_CORNER
            || hitType == MIN_RADIUS_END_CORNER
            || hitType == MAX_RADIUS_START_CORNER
            || hitType == MAX_RADIUS_END_CORNER) {
          ret = reshapeHandle(aGraphics, aContext, aGXYObject, hitType, false);
        } else {

          // While translating, any hit that is not a corner moves the whole band, not only a hit
          // on the center.
          if (hitType == CENTER || ((aPaintFlags & 0x40) != 0)) {
            if (snapHandleIfAccepted(aGraphics, aGXYObject, hitType, aContext)) {
              ret = CENTER;
            } else {
              // translate the center by the pointer offset
              aGXYPen.a(aGXYObject.getCenter(), aGXY2World, aWorld2ScreenTransformation);
              // The center's screen position is shifted by the drag offset and mapped back to the
              // model, so the band follows the pointer delta rather than jumping to the pointer.
              com.luciad.shape.shape2D.TLcdXYPoint mousePos = new com.luciad.shape.shape2D.TLcdXYPoint(
                  aGXYPen.ght() + aContext.ix(),
                  aGXYPen.ghu() + aContext.iy());
              aWorld2ScreenTransformation.c(mousePos, tempPoint2D);
              aGXY2World.d(tempPoint2D, tempPoint3D);
              aGXYObject.move2D(tempPoint3D);
              ret = CENTER;
            }
          } else if (hitType == MIN_RADIUS_ARC || hitType == MAX_RADIUS_ARC) {
            aGXYPen.a(aGXYObject.getCenter(), aGXY2World, aWorld2ScreenTransformation);
            //determine the distance between the center of the arc band
            // and the current location of the mouse
            double dis = aGXYPen.b(aGXYPen.ght(),
                aGXYPen.ghu(),
                aContext.aRw(),
                aContext.aRx(),
                aGXY2World,
                aWorld2ScreenTransformation);
            // When dragging one arc past the other, the radii are swapped and the other handle is
            // reported, so the inner radius never exceeds the outer one.
            if (hitType == MIN_RADIUS_ARC) {
              if (dis < aGXYObject.cR()) {
                aGXYObject.x(dis);
                ret = MIN_RADIUS_ARC;
              } else {
                // minimum radius arc selected, the mouse is now to the other side of the maximum
                // radius arc. swap the roles
                aGXYObject.x(aGXYObject.cR());
                aGXYObject.y(dis);
                ret = MAX_RADIUS_ARC;
              }
            } else // hitType == MAX_RADIUS_ARC
            {
              if (dis > aGXYObject.cQ()) {
                aGXYObject.y(dis);
                ret = MAX_RADIUS_ARC;
              } else {
                // maximum radius arc selected, the mouse is now to the other side of the minimum
                // radius arc. swap the roles
                aGXYObject.y(aGXYObject.cQ());
                aGXYObject.x(dis);
                ret = MIN_RADIUS_ARC;
              }
            }
          } else if (hitType == START_ANGLE_LINE || hitType == END_ANGLE_LINE) {
            // first compute the angle
            aWorld2ScreenTransformation.a(
                aContext.aRw(), aContext.aRx(), tempPoint2D);
            aGXY2World.d(tempPoint2D, tempPoint3D);
            double angle = Double.NaN;
            com.luciad.reference.c modelRef = getEllipsoidReference(aContext);
            if (modelRef != null) {
              // The azimuth is converted from radians to degrees with 180 / PI, and 90 minus it
              // turns a north-based clockwise bearing into an east-based counterclockwise angle,
              // the convention the start angle uses.
              angle = 90.0 - 57.29577951308232 * modelRef.emi().getEllipsoid().o(
                      aGXYObject.getCenter(), tempPoint3D);
            } else {
              angle = 90.0 - 57.29577951308232 * com.luciad.c.a.d.o(
                      aGXYObject.getCenter(), tempPoint3D);
            }
            if (hitType == START_ANGLE_LINE) {
              // reshaping with start angle line, angular extent changes instead
              double range = aGXYObject.cj() + aGXYObject.ci() - angle;
              // set start angle
              aGXYObject.z(angle);
              // set angular extent
              angle = range;
            } else // end angle line
            {
              // set angular extent
              angle = angle - aGXYObject.ci();
            }

            // normalize the angle
            if (creationOrientation == COUNTERCLOCKWISE) {
              while (angle > 360) {
                angle -= 360;
              }
              while (angle < 0) {
                angle += 360;
              }
            } else { // clockwise
              while (angle > 0) {
                angle -= 360;
              }
              while (angle < -360) {
                angle += 360;
              }
            }

            // set the angular extent
            aGXYObject.A(angle);
            ret = hitType;
          }
        }
      }
    } catch (Exception e) {
      sLogger.error("edit [" + aGXYObject + "]: " + e);
    }

    // Only a successful edit clears the shape's cache, so cached geometry is recomputed only after
    // a change.
    if (ret != 0) {
      if (aGXYObject instanceof com.luciad.util.o) {
        ((com.luciad.util.o) aGXYObject).clearCache();
      }
    }

    return ret;
  }

  /**
   * Returns the corner index, for the handle index, for use in the corner2D(...) method.
   *
   * @param aHandleIndex the handle index.
   *
   * @return the corner index.
   */
  private static int getCornerIndex(int aHandleIndex) {
    switch (aHandleIndex) {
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
   * Returns the opposite handle for the handle that is passed.
   *
   * @param aHandle the handle index.
   *
   * @return the opposite handle index.
   */
  private static int getOppositeHandle(int aHandle) {
    switch (aHandle) {
      case MIN_RADIUS_START_CORNER:
        return MAX_RADIUS_END_CORNER;
      case MIN_RADIUS_END_CORNER:
        return MAX_RADIUS_START_CORNER;
      case MAX_RADIUS_START_CORNER:
        return MIN_RADIUS_END_CORNER;
      case MAX_RADIUS_END_CORNER:
        return MIN_RADIUS_START_CORNER;
    }
    return 0;
  }

  /**
   * Returns the mirror handle for the handle that is passed.
   *
   * @param aHandle the handle index.
   *
   * @return the mirrored handle index.
   */
  private static int getMirroredHandle(int aHandle) {
    switch (aHandle) {
      case MIN_RADIUS_START_CORNER:
        return MIN_RADIUS_END_CORNER;
      case MIN_RADIUS_END_CORNER:
        return MIN_RADIUS_START_CORNER;
      case MAX_RADIUS_START_CORNER:
        return MAX_RADIUS_END_CORNER;
      case MAX_RADIUS_END_CORNER:
        return MAX_RADIUS_START_CORNER;
    }
    return 0;
  }

  /**
   * Returns whether the given radii are ordered correctly for the given handle.
   *
   * @param aHandle    the handle whose radius is the first argument.
   * @param aMinRadius the radius of the handle.
   * @param aMaxRadius the radius of the opposite handle.
   * @return <code>true</code> if the radii are correctly ordered, <code>false</code> otherwise.
   */
  private static boolean isValidRadiusOrder(int aHandle, double aMinRadius, double aMaxRadius) {
    switch (aHandle) {
      case MIN_RADIUS_START_CORNER:
      case MIN_RADIUS_END_CORNER:
        return aMinRadius <= aMaxRadius;
      case MAX_RADIUS_START_CORNER:
      case MAX_RADIUS_END_CORNER:
        return aMinRadius >= aMaxRadius;
    }
    return true;
  }

  /**
   * Returns the model reference of the layer if it is a geodetic reference, so that
   * distances and azimuths can be computed on its ellipsoid.
   *
   * @param aContext the context.
   *
   * @return the geodetic reference, or <code>null</code>.
   */
  private com.luciad.reference.c getEllipsoidReference(com.luciad.view.gxy.o aContext) {
    ILcdModelReference model = aContext.getGXYLayer().getModel().getModelReference();
    return (model instanceof com.luciad.reference.c) ? (com.luciad.reference.c) model : null;
  }


  /**
   * Reshape the arc band by means of the corner specified by the aHandle1 argument.
   *
   * @param aGraphics the graphics to paint the geometry on.
   * @param aContext the context
   * @param aArcBand the arc band object to be reshaped
   * @param aHandle1 meant to be the handle that should be reshaped.
   * @param aReverseWhenNeeded if <code>true</code>, the angular extent is adjusted to the creation orientation.
   *
   * @return the handle that was reshaped (can be different from <code>aHandle1</code>, in case of mirroring).
   *
   * @throws com.luciad.util.aM if a point could not be converted.
   */
  private int reshapeHandle(Graphics aGraphics, com.luciad.view.gxy.o aContext, com.luciad.shape.shape2D.l aArcBand,
                            int aHandle1, boolean aReverseWhenNeeded) throws com.luciad.util.aM {
    // Reshaping is done relative to the opposite corner, which stays fixed unless mirroring moves
    // it.
    int opposite = getOppositeHandle(aHandle1);
    // get model point from screen coordinates
    com.luciad.view.graphics.R worldReference = aContext.ghp();
    com.luciad.transformation.b gxy2World = aContext.bEV();
    worldReference.a(aContext.aRw(), aContext.aRx(), tempPoint2D);
    gxy2World.d(tempPoint2D, tempPoint3D);
    // The cloned point is needed because tempPoint3D is reused for the opposite handle right
    // below; without the clone the update point would be overwritten.
    com.luciad.shape.b.x update = tempPoint3D.cloneAs3DEditablePoint();

    // compute the point of the opposite handle
    computeHandlePoint(aArcBand, opposite, tempPoint3D);

    // Cloned for the same reason: later code may reuse tempPoint3D while opp is still needed.
    com.luciad.shape.b.x opp = tempPoint3D.cloneAs3DEditablePoint();

    double updateRadius;
    double oppositeRadius;
    com.luciad.reference.c mr = getEllipsoidReference(aContext);
    if (mr != null) {
      updateRadius = mr.emi().getEllipsoid().n(aArcBand.getCenter(), update);
      oppositeRadius = mr.emi().getEllipsoid().n(aArcBand.getCenter(), opp);
    } else {
      updateRadius = com.luciad.c.a.d.D(aArcBand.getCenter(), update);
      oppositeRadius = com.luciad.c.a.d.D(aArcBand.getCenter(), opp);
    }

    // compute the corner that is actually reshaped from the reshape event
    int selected = aHandle1;

    boolean onHandle = acceptSnapTarget(aGraphics, aContext);

    // If the radius is not valid, mirror the band and reshape accordingly.
    if (!isValidRadiusOrder(selected, updateRadius, oppositeRadius)) {
      int mirrored = getMirroredHandle(selected);
      // store opposite
      aArcBand.a(getCornerIndex(mirrored), opp.getX(), opp.getY());
      // reverse the selected handle
      selected = getOppositeHandle(mirrored);
    }
    if (onHandle) {
      snapHandle(aArcBand, aContext, selected);
    } else {
      aArcBand.a(getCornerIndex(selected), update.getX(), update.getY());
    }

    // adjust the angular extent to the creation orientation
    if (aReverseWhenNeeded) {
      if (creationOrientation == COUNTERCLOCKWISE) {
        // During creation a corner drag can flip the sign of the extent; adding or subtracting one
        // full turn restores the sign the creation orientation asks for, so -90 becomes 270
        // counterclockwise.
        if (aArcBand.cj() < 0.0) {
          aArcBand.A(aArcBand.cj() + 360.0);
        }
      } else {
        if (aArcBand.cj() > 0.0) {
          aArcBand.A(aArcBand.cj() - 360.0);
        }
      }
    }
    return selected;
  }

  /**
   * Checks if the snap target of aContext is accepted
   * and sets it on the arc band on the given handle if this is the case.
   * Returns whether the snap was performed.
   */
  private boolean snapHandleIfAccepted(Graphics aGraphics, com.luciad.shape.shape2D.l aArcBand, int aHandle, com.luciad.view.gxy.o aContext) {
    if (acceptSnapTarget(aGraphics, aContext)) {
      return snapHandle(aArcBand, aContext, aHandle);
    }
    return false;
  }

  /**
   * Snaps the arc band on the given handle with the snap target of aContext.
   *
   * @param aArcBand The arc band to snap.
   * @param aContext The context to use.
   * @return If the snapping succeeded.
   */
  private boolean snapHandle(com.luciad.shape.shape2D.l aArcBand, com.luciad.view.gxy.o aContext, int aHandle) {
    com.luciad.shape.ILcdPoint point = (com.luciad.shape.ILcdPoint) aContext.ghr();
    com.luciad.view.graphics.A gxyLayer = aContext.getGXYLayer();
    com.luciad.view.graphics.A snapLayer = aContext.ghs();
    com.luciad.shape.ILcdPoint eCandidate;
    // if the model references are not the same, transform the snap point
    if ((snapLayer != gxyLayer) &&
        !com.luciad.internal.reference.format.c.ad(snapLayer.getModel().getModelReference(), gxyLayer
            .getModel().getModelReference())) {
      try {
        getModelToModelTransformation().y(point, tempPoint3D);
        eCandidate = tempPoint3D;
      } catch (com.luciad.util.aM e) {
        return false;
      }
    } else {
      eCandidate = point;
    }

    switch (aHandle) {
      case MIN_RADIUS_START_CORNER:
      case MAX_RADIUS_START_CORNER:
      case MIN_RADIUS_END_CORNER:
      case MAX_RADIUS_END_CORNER:
        aArcBand.a(getCornerIndex(aHandle), eCandidate.getX(), eCandidate.getY());
        break;
      case CENTER:
        // An editable 3D center is moved in 3D so its elevation follows the snap point; otherwise
        // only the 2D position changes.
        if (aArcBand.getCenter() instanceof com.luciad.shape.b.x) {
          ((com.luciad.shape.b.x) aArcBand.getCenter()).move3D(eCandidate);
        } else {
          aArcBand.move2D(eCandidate);
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Returns the point count of an arcband: three.
   *
   * @return the number of points of the arcband.
   */
  @Override
  public int getCreationClickCount() {
    // Creation takes three clicks: the center, the first corner and the opposite corner.
    return 3;
  }

  /**
   * Sets the class of the transformation to be used to
   * transform points between different model references.
   */
  public void setModelModelTransformationClass(Class aModelModelTransformation) {
    try {
      modelToModelTransformation = (com.luciad.transformation.a) aModelModelTransformation.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aModelModelTransformation.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aModelModelTransformation.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aModelModelTransformation.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      // A null class clears the transformation, which disables snapping across model references.
      modelToModelTransformation = null;
    }
  }

  /**
   * Returns the model to model transformation used for interpreting snap points.
   *
   * @return the model to model transformation
   */
  private com.luciad.transformation.a getModelToModelTransformation() {
    return modelToModelTransformation;
  }

  /*--------------Snapping----------------------------*/

  /**
   * Returns true if the snap target of aContext can be accepted as snap target
   * for this painter.
   * @param aGraphics The Graphics context.
   * @param aContext The context to use.
   * @return If the target is accepted.
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, com.luciad.view.gxy.o aContext) {
    if (!(shape instanceof com.luciad.shape.shape2D.l)) {
      return false;
    }

    Object snapObject = aContext.ghr();

    com.luciad.view.graphics.A gxyLayer = aContext.getGXYLayer();
    com.luciad.view.graphics.A snapLayer = aContext.ghs();
    if (!(snapObject instanceof com.luciad.shape.ILcdPoint)) {
      return false;
    }
    com.luciad.shape.ILcdPoint point = (com.luciad.shape.ILcdPoint) snapObject;
    // a point of the arc band itself is not accepted
    for (int i = 0; i < HANDLE_CODES.length; i++) {
      computeHandlePoint(shape, HANDLE_CODES[i], tempPoint3D);
      if (point.equals(tempPoint3D)) {
        return false;
      }
    }
    boolean modelsMatch = snapLayer == gxyLayer;
    //Convert the snap point into the painter model
    boolean transformable = snapLayer != null &&
        com.luciad.internal.reference.format.c.ad(gxyLayer.getModel().getModelReference(),
                                                     snapLayer.getModel().getModelReference());
    if (!transformable && getModelToModelTransformation() != null) {
      try {
        getModelToModelTransformation().aL(gxyLayer.getModel().getModelReference());
        getModelToModelTransformation().aM(snapLayer.getModel().getModelReference());
        getModelToModelTransformation().y(point, tempPoint3D);
        transformable = true;
      } catch (com.luciad.util.aM e) {
        transformable = false;
      }
    }
    //Check against the handles
    int handle = getTouchedHandle(shape, 34, aContext);
    switch (handle) {
      case CENTER:
      case MIN_RADIUS_START_CORNER:
      case MIN_RADIUS_END_CORNER:
      case MAX_RADIUS_END_CORNER:
      case MAX_RADIUS_START_CORNER:
        return modelsMatch || transformable;
      default:
        // Away from the handles a snap is accepted only while both radii are zero, which is the
        // state of a band still being created.
        return hasZeroRadii();
    }
  }

  /**
   * Returns <code>true</code> if this arcband has zero minimum radius and maximum radius.
   */
  private boolean hasZeroRadii() {
    return shape.cQ() == 0.0 && shape.cR() == 0.0;
  }

  /**
   * Returns the snap target for this painter: the center or a copy of the touched corner point.
   * @param aGraphics The Graphics context in order to enable computation of the snap target.
   * @param aContext The context to use.
   * @return The snap target for this painter, or <code>null</code>.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, com.luciad.view.gxy.o aContext) {
    boolean found = false;
    int i = 0;
    //Cycle through all the handles
    for (; i < HANDLE_CODES.length && !found; i++) {
      computeHandlePoint(shape, HANDLE_CODES[i], handlePoint);
      found = isPointTouched(aContext, handlePoint);
      //do not show the center if not visible
      if (HANDLE_CODES[i] == CENTER) {
        found = found && (isDrawCenter() || isSnapToInvisiblePoints());
      }
    }
    if (found) {
      i--;
      if (HANDLE_CODES[i] == CENTER) {
        return shape.getCenter();
      } else if(shape.getCenter() instanceof com.luciad.shape.b.x) {
        return handlePoint.cloneAs3DEditablePoint();
      } else {
        return handlePoint.clone();
      }
    } else {
      return null;
    }
  }

  /**
   * Returns <code>true</code> as this class supports snapping.
   *
   * @param aGraphics the graphics to paint the geometry on.
   * @param aLabelContext the context
   *
   * @return <code>true</code>
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, com.luciad.view.gxy.o aLabelContext) {
    return true;
  }


  /**
   * Returns the location of an anchor point on the arc band.
   *
   * @param aGraphics           The graphics to paint on.
   * @param aPaintFlags         The value indicates how the object has to be painted.
   * @param aLabelContext       The context of this paint.
   * @param aAnchorPointToReset the location of the anchor point.
   *
   * @throws com.luciad.util.aL When the anchor point could not be determined for the object.
   *
   * @see #setAnchorPointLocation(int)
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aPaintFlags, com.luciad.view.gxy.o aLabelContext,
                         Point aAnchorPointToReset)
      throws com.luciad.util.aL {
    switch (anchorPointLocation) {
      case ANCHOR_DEFAULT:
        // default implementation
        super.anchorPointSFCT(aGraphics, stripSelectedFlag(aPaintFlags), aLabelContext, aAnchorPointToReset);
        break;
      case ANCHOR_FOCUS_POINT:
        // focus point case
        try {
          com.luciad.shape.ILcdPoint focusPoint = shape.getFocusPoint();
          com.luciad.view.graphics.L gxyPen = aLabelContext.getGXYPen();
          gxyPen.a(focusPoint, aLabelContext.bEV(), aLabelContext.ghp());
          aAnchorPointToReset.setLocation(gxyPen.ght(), gxyPen.ghu());
        } catch (com.luciad.util.aM e) {
          // If the focus point cannot be projected, the default anchor is used with the unmodified
          // flags.
          super.anchorPointSFCT(aGraphics, aPaintFlags, aLabelContext, aAnchorPointToReset);
        }
        break;
      case ANCHOR_MIDDLE:
        setAnchorPointToMiddle(aLabelContext, aAnchorPointToReset);
        break;
      default:
        // Unknown anchor codes are only rejected here, because setAnchorPointLocation accepts any
        // value.
        throw new com.luciad.util.aL("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  private void setAnchorPointToMiddle(com.luciad.view.gxy.o aLabelContext, Point aAnchorPointToReset) throws com.luciad.util.aL {
    com.luciad.reference.c gmr = getEllipsoidReference(aLabelContext);
    com.luciad.geodesy.f ellipsoid = null;
    if (gmr != null) {
      ellipsoid = gmr.emi().getEllipsoid();
    }
    // With a geodetic model reference the middle is computed on its ellipsoid; otherwise ellipsoid
    // stays null.
    com.luciad.shape.shape2D.ILcd2DEditablePoint point = com.luciad.internal.shape.shape2D.I.a(shape, ellipsoid);
    com.luciad.transformation.b modelXY2WorldTransformation = aLabelContext.bEV();
    com.luciad.view.graphics.R worldReference = aLabelContext.ghp();
    try {
      com.luciad.shape.shape2D.TLcdXYPoint mutableViewPoint2D = new com.luciad.shape.shape2D.TLcdXYPoint();
      modelXY2WorldTransformation.f(point, mutableViewPoint2D);
      worldReference.a(mutableViewPoint2D, aAnchorPointToReset);
    } catch (com.luciad.util.aM e) {
      throw new com.luciad.util.aL("Could not compute middle of arcband", e);
    }
  }

  private int stripSelectedFlag(int aPaintFlags) {
    int flags = aPaintFlags;
    // The check tests the selected flag 0x20 and subtracts 32, which is 0x20.
    if ((aPaintFlags & 0x20) != 0) {
      flags -= 32;
    }
    return flags;
  }

  /**
   * Returns true if the given point is touched by the pointer.
   *
   * @param aContext the context.
   * @param handlePoint the handle point.
   */
  private boolean isPointTouched(com.luciad.view.gxy.o aContext, com.luciad.shape.ILcdPoint handlePoint) {
    com.luciad.view.graphics.L gxyPen = aContext.getGXYPen();
    return gxyPen
                   .a(handlePoint, aContext.aRw(),
                      aContext.aRx(),
                      com.luciad.internal.view.gxy.c.q.a(aContext, aContext.getGXYPen().dUY()),
                      aContext.bEV(),
                      aContext.ghp());
  }

  /**
   * Returns a clone of this arc band painter.
   *
   * @return a clone of this arc band painter.
   */
  @Override
  public Object clone() {
    ArcBandPainter clone;
    try {
      clone = (ArcBandPainter) super.clone();
      if (snapIcon != null) {
        clone.snapIcon = (com.luciad.gui.j) snapIcon.clone();
      }
      if (modelToModelTransformation != null) {
        clone.modelToModelTransformation = be.f(modelToModelTransformation);
      }
      if (centerLabelFormat != null) {
        clone.centerLabelFormat = (Format) centerLabelFormat.clone();
      }
      if (handleLabelFormat != null) {
        clone.handleLabelFormat = (Format) handleLabelFormat.clone();
      }
      if (minRadiusLabelFormat != null) {
        clone.minRadiusLabelFormat = (Format) minRadiusLabelFormat.clone();
      }
      if (maxRadiusLabelFormat != null) {
        clone.maxRadiusLabelFormat = (Format) maxRadiusLabelFormat.clone();
      }
      // The band painter holds a back-reference to its owner, so the clone's copy must point to
      // the clone and not to this painter.
      clone.bandPainter = (m)bandPainter.clone();
      clone.bandPainter.a(clone);
      clone.centerStyle = (com.luciad.internal.view.gxy.painter.C) centerStyle.clone();
      // Transient scratch points and buffers are recreated so the clone does not share mutable
      // working state with this painter.
      clone.initTransientFields();
    } catch (Throwable e) {
      // Any failure, checked or not, is rethrown unchanged without declaring it on clone.
      throw sneakyThrow(e);
    }
    return clone;
  }


  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // Transient fields are not serialized and must be rebuilt after reading, or painting would hit
    // null buffers.
    initTransientFields();
  }

  private void initTransientFields() {
    shapeCache = null;
    strokeBuffer = new com.luciad.view.graphics.X();
    fillBuffer = new com.luciad.view.graphics.X();
    labelBounds = new com.luciad.shape.shape2D.TLcdXYBounds();
    boundsRect = new Rectangle();
    tempPoint3D = new com.luciad.shape.b.aj();
    tempPoint2D = new com.luciad.shape.shape2D.TLcdXYPoint();
    boundsPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
    handlePoint = new com.luciad.shape.shape2D.TLcdXYPoint();
    minRadiusStartPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
    maxRadiusStartPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
    minRadiusEndPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
    maxRadiusEndPoint = new com.luciad.shape.shape2D.TLcdXYPoint();
    labelPainter = new k();
    boundsLabelPainter = new i();
  }

  // rethrows any throwable unchanged, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    throw (T) aThrowable;
  }
}
