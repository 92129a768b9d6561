package com.luciad.view.gxy.painter;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.HaloIconPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdLineType;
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
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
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

/**
 * Painter and editor for <code>ILcdCircle</code> objects.
 * <p>
 * Creating a circle takes two clicks: the first click places the center, the second
 * click (or a drag) sets the radius. Dragging the arc of an editable circle changes its radius,
 * dragging the circle otherwise translates it. The center can be snapped to other points.
 * </p>
 * <p>
 * Editing labels can show the center coordinate (formatted with the point format) while
 * translating, and the radius (formatted with the distance format) while creating or reshaping.
 * The anchor point can be the middle of the bounds, the focus point or the center point of the circle.
 * </p>
 */
public class TLcdGXYCirclePainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYCirclePainter.class.getName());

  private static final int NOT_TOUCHED = 0;
  private static final int CENTER = 1;
  private static final int BODY = 2;
  private static final int ARC = 3;

  /**
   * Paint mode in which only the outline of the circle is painted.
   */
  public static final int OUTLINED = 0;
  /**
   * Paint mode in which the circle is filled.
   */
  public static final int FILLED = 1;
  /**
   * Paint mode in which the circle is filled and its outline is painted.
   */
  public static final int OUTLINED_FILLED = 2;

  /**
   * Cursor shown when translating a circle.
   */
  public static Cursor sCursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  /**
   * Cursors shown when resizing a circle, by direction from the center, counterclockwise starting east.
   */
  public static Cursor[] sCursorResizing = new Cursor[]{
      new Cursor(Cursor.E_RESIZE_CURSOR), // E
      new Cursor(Cursor.NE_RESIZE_CURSOR),  // NE
      new Cursor(Cursor.N_RESIZE_CURSOR), // N
      new Cursor(Cursor.NW_RESIZE_CURSOR),  // NW
      new Cursor(Cursor.W_RESIZE_CURSOR), // W
      new Cursor(Cursor.SW_RESIZE_CURSOR),  // SW
      new Cursor(Cursor.S_RESIZE_CURSOR), // S
      new Cursor(Cursor.SE_RESIZE_CURSOR),  // SE
      new Cursor(Cursor.E_RESIZE_CURSOR), // E
  };

  /**
   * When used with <code>setAnchorPointLocation()</code>, the middle of the bounds should be used.
   */
  public static final int MIDDLE_OF_BOUNDS = 0;
  /**
   * When used with <code>setAnchorPointLocation()</code>, the focus point of the circle should be used.
   */
  public static final int FOCUS_POINT = 1;
  /**
   * When used with <code>setAnchorPointLocation()</code>, the center point of the circle should be used.
   */
  public static final int CENTER_POINT = 2;

  private boolean snapToInvisiblePoints = false;
  private int minimumEditDelta = 3;
  private int anchorPointLocation = MIDDLE_OF_BOUNDS;

  private CirclePathSupport pathPainterSupport = new CirclePathSupport(this);

  /**
   * The snap icon.
   */
  private ILcdIcon snapIcon = new TLcdSymbol(2, 10, Color.red);
  /**
   * The format used to format points.
   */
  private Format pointFormat = new ToStringFormat();
  /**
   * The format used to format distances.
   */
  private Format distanceFormat = new TLcdDistanceFormat(TLcdDistanceUnit.KM_UNIT);
  /**
   * The font used for editing labels.
   */
  private Font editingLabelFont = new Font("Dialog", Font.PLAIN, 10);
  /**
   * The foreground color for editing labels.
   */
  private Color editingLabelForeground = Color.black;
  /**
   * The background color for editing labels.
   */
  private Color editingLabelBackground = Color.lightGray;
  /**
   * If <code>true</code>, an editing label is painted when editing a circle.
   */
  private boolean editingLabel = false;
  /**
   * If <code>true</code>, the background of an editing label is filled.
   */
  private boolean editingLabelFilled = false;
  /**
   * If <code>true</code>, a frame is put around the background rectangle of an editing label.
   */
  private boolean editingLabelFrame = false;
  /**
   * Margin of editing labels.
   */
  private int editingLabelMargin = 5;
  /**
   * X-offset of editing labels.
   */
  private int labelOffsetX = 10;
  /**
   * Y-offset of editing labels.
   */
  private int labelOffsetY = -10;
  /**
   * Model to model transformation
   */
  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  /**
   * The circle this TLcdGXYCirclePainter paints.
   */
  private transient ILcdCircle fCircle;
  private transient ILcd2DEditableCircle cachedEditableCircle;
  private transient TLcdAWTPath circlePath = new TLcdAWTPath();
  private transient TLcdAWTPath filledPath = new TLcdAWTPath();
  private transient TLcdAWTPath boundsPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
  private transient TLcdXYZPoint tmpModelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint tmpWorldPoint = new TLcdXYPoint();
  private transient RadiusNumber radiusNumber = new RadiusNumber();
  private transient DirectLabelFunction drawLabelFunction = new DirectLabelFunction();
  private transient BoundsLabelFunction boundsLabelFunction = new BoundsLabelFunction();
  private transient Rectangle boundsRectangle = new Rectangle();

  private HaloIconPainter centerPainter = new HaloIconPainter();

  /**
   * Creates a new <code>TLcdGXYCirclePainter</code> with no initial
   * <code>ILcdCircle</code>.
   */
  public TLcdGXYCirclePainter() {
    setDisplayName("Circle");
  }

  /**
   * Enables or disables trace logging for this painter.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether trace logging is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Specifies an object to be controlled by this ILcdGXYEditor.
   *
   * @param aObject the object to be controlled by this editor.
   */
  public void setObject(Object aObject) {
    fCircle = (ILcdCircle) aObject;
  }

  /**
   * Returns the object controlled by this ILcdGXYEditor.
   *
   * @return the object controlled by this editor.
   */
  public final Object getObject() {
    return fCircle;
  }

  /**
   * Sets the PaintCache property, which controls whether a cache is used.
   *
   * @param aPaintCache The new paintCache property.
   */
  public void setPaintCache(boolean aPaintCache) {
    pathPainterSupport.setPaintCache(aPaintCache);
  }

  /**
   * Gets the PaintCache property, which controls whether a cache is used.
   *
   * @return The current paintCache property.
   */
  public boolean getPaintCache() {
    return pathPainterSupport.getPaintCache();
  }

  /**
   * Sets whether the center is displayed.
   *
   * @param aDrawCenter defines whether the center is displayed
   */
  public void setDisplayCenter(boolean aDrawCenter) {
    boolean old_display_center = centerPainter.isDrawDefault();
    if (old_display_center != aDrawCenter) {
      centerPainter.setDrawDefault(aDrawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "displayCenter", Boolean.valueOf(old_display_center),
                                                      Boolean.valueOf(aDrawCenter)));
    }
  }

  /**
   * Returns whether the center is displayed.
   *
   * @return true when the center is displayed, false otherwise.
   */
  public boolean isDisplayCenter() {
    return isDrawCenter();
  }

  /**
   * Sets whether the center is displayed when the object has focus.
   *
   * @param aDrawCenterWhenSelected defines whether the center is displayed when the object has focus
   */
  public void setDisplayCenterOnSelection(boolean aDrawCenterWhenSelected) {
    boolean old_display_center_when_selected = centerPainter.isDrawSelected();
    if (old_display_center_when_selected != aDrawCenterWhenSelected) {
      centerPainter.setDrawSelected(aDrawCenterWhenSelected);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "displayCenterOnSelection", Boolean.valueOf(old_display_center_when_selected), Boolean.valueOf(aDrawCenterWhenSelected)));
    }
  }

  /**
   * Returns whether the center is displayed when the object has focus.
   *
   * @return true when the center is displayed when the object has focus, false otherwise.
   */
  public boolean isDisplayCenterOnSelection() {
    return isDrawCenterWhenSelected();
  }

  /**
   * Sets whether the center is displayed.
   *
   * @param aDrawCenter defines whether the center is displayed
   */
  public void setDrawCenter(boolean aDrawCenter) {
    boolean old_draw_center = centerPainter.isDrawDefault();
    if (old_draw_center != aDrawCenter) {
      centerPainter.setDrawDefault(aDrawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", Boolean.valueOf(old_draw_center), Boolean.valueOf(aDrawCenter)));
    }
  }

  /**
   * Returns whether the center is displayed.
   *
   * @return true when the center is displayed, false otherwise.
   */
  public boolean isDrawCenter() {
    return centerPainter.isDrawDefault();
  }

  /**
   * Sets whether the center is displayed when the object has focus.
   *
   * @param aDrawCenterWhenSelected defines whether the center is displayed when the object has focus
   */
  public void setDrawCenterWhenSelected(boolean aDrawCenterWhenSelected) {
    boolean old_draw_center_when_selected = centerPainter.isDrawSelected();
    if (old_draw_center_when_selected != aDrawCenterWhenSelected) {
      centerPainter.setDrawSelected(aDrawCenterWhenSelected);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", Boolean.valueOf(old_draw_center_when_selected), Boolean.valueOf(aDrawCenterWhenSelected)));
    }
  }

  /**
   * Returns whether the center is displayed when the object has focus.
   *
   * @return true when the center is displayed when the object has focus, false otherwise.
   */
  public boolean isDrawCenterWhenSelected() {
    return centerPainter.isDrawSelected();
  }

  /**
   * Sets the icon used to draw the center of the circle.
   *
   * @param aIcon the icon
   */
  public void setCenterIcon(ILcdIcon aIcon) {
    ILcdIcon old = centerPainter.getDefaultIcon();
    if ((old != null && !old.equals(aIcon)) ||
        (old == null && aIcon != null)) {
      centerPainter.setDefaultIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", old, aIcon));
    }
  }

  /**
   * Returns the icon used to draw the center of the circle.
   *
   * @return the icon
   */
  public ILcdIcon getCenterIcon() {
    return centerPainter.getDefaultIcon();
  }

  /**
   * Sets the icon used to draw the center of the circle when the object is selected.
   *
   * @param aIcon the icon
   */
  public void setCenterIconWhenSelected(ILcdIcon aIcon) {
    ILcdIcon old = centerPainter.getSelectedIcon();
    if ((old != null && !old.equals(aIcon)) ||
        (old == null && aIcon != null)) {
      centerPainter.setSelectedIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", old, aIcon));
    }
  }

  /**
   * Returns the icon used to draw the center of the circle when the object is selected.
   *
   * @return the icon
   */
  public ILcdIcon getCenterIconWhenSelected() {
    return centerPainter.getSelectedIcon();
  }

  /**
   * Sets whether this painter takes part in Snapping through its points, even if not displayed.
   *
   * @param aSnapToInvisiblePoints defines whether not displayed points also take part in Snapping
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
   * Returns whether this painter takes part in Snapping through its points, even if not displayed.
   *
   * @return true when this painter takes part in Snapping through its points, false otherwise.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets the icon for snap target feedback.
   *
   * @param aSnapIcon the ILcdIcon to use when showing a snap target
   * @see #getSnapIcon()
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  /**
   * Returns the icon for snap target feedback.
   *
   * @return the ILcdIcon used when showing a snap target
   * @see #setSnapIcon(com.luciad.gui.ILcdIcon)
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the minimum screen pixel delta to trigger editing behavior.
   *
   * @param aDelta the minimum screen pixel delta to trigger editing behavior.
   */
  public void setMinimumEditDelta(int aDelta) {
    minimumEditDelta = aDelta;
  }

  /**
   * Returns the minimum screen pixel delta to trigger editing behavior.
   *
   * @return the minimum screen pixel delta to trigger editing behavior.
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Returns the anchor point location code.
   *
   * @return the anchor point location code.
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the anchor point location code.
   *
   * @param aAnchorPointLocation the anchor point location code.
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    anchorPointLocation = aAnchorPointLocation;
  }


  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, fCircle, aRenderMode, aGXYContext);
    }
  }

  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, fCircle, aRenderMode, aGXYContext);
    }
  }

  /**
   * Paints the circle, its editing labels, its center and the snap feedback,
   * depending on the render mode.
   *
   * @param aGraphics   the graphics object to paint 2D shapes.
   * @param aRenderMode the render mode flags.
   * @param aGXYContext the GXY context provided by a GXYLayer instance.
   */
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdCircle circle = fCircle;
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
    try {
      // Bit 1 is the body paint; the center icon and snap feedback below are painted regardless.
      if ((aRenderMode & 1) != 0) {
        int[] touched_edit = new int[]{0};
        boolean drawFilled = isFilledMode(aRenderMode);
        ILcdAWTPath[] paths = new ILcdAWTPath[2];
        // The support class may return the path of an edited copy while editing, so circle is
        // reassigned and labels use that copy.
        circle = (ILcdCircle) pathPainterSupport.retrieveEditedPaths(circle, aGraphics, aRenderMode, aGXYContext, touched_edit, circlePath, drawFilled ? filledPath : null, paths);
        Rectangle ellipse_bounds = getCircleBounds(paths[0]);
        // A perfect oval is drawn with drawOval/fillOval for smoothness; otherwise the polygon
        // path is used.
        if (drawFilled) {
          setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
          if (ellipse_bounds != null) {
            aGraphics.fillOval(ellipse_bounds.x, ellipse_bounds.y, ellipse_bounds.width, ellipse_bounds.height);
          } else {
            paths[1].fillPolygon(aGraphics);
          }
        }
        if (isOutlinedMode(aRenderMode)) {
          setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
          if (ellipse_bounds != null) {
            aGraphics.drawOval(ellipse_bounds.x, ellipse_bounds.y, ellipse_bounds.width, ellipse_bounds.height);
          } else {
            paths[0].drawPolygon(aGraphics);
          }
        }
        // Labels appear only during translate (0x40), reshape (0x80) or creation (0x100).
        if (isEditingLabel() && (((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0) || ((aRenderMode & 0x100) != 0))) {
          paintEditingLabels(aGraphics, circle, aRenderMode, aGXYContext);
        }
      }

      this.centerPainter.paint(circle.getCenter(), aGraphics, aRenderMode, aGXYContext, (circle instanceof ILcd2DEditableCircle));

      // Bit 4 requests snap feedback; it is shown when the mouse is on this circle's center.
      if (((aRenderMode & 4) != 0) && isPointTouched(aGXYContext, circle)) {
        pen.moveTo(circle.getCenter(), mwt, vwt);
        snapIcon.paintIcon(null, aGraphics,
                           pen.getX() - snapIcon.getIconWidth() / 2,
                           pen.getY() - snapIcon.getIconHeight() / 2);
      }
    } catch (TLcdOutOfBoundsException e) {
      return;
    }

  }

  /**
   * Appends the outline of the geometry as seen in the view to an AWTPath.
   *
   * @param aGXYContext     the context in which the painter is used.
   * @param aRenderMode     the render mode; not used.
   * @param aAWTPathSFCT the awt path to which the outline should be appended.
   * @return Whether the outline could be appended. False if the geometry
   *         could not be transformed.
   */
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    try {
      aGXYContext.getGXYPen().appendArc(fCircle.getCenter(), fCircle.getRadius(),
                                        fCircle.getRadius(), 0, 0, 360,
                                        aGXYContext.getModelXYWorldTransformation(),
                                        aGXYContext.getGXYViewXYWorldTransformation(),
                                        aAWTPathSFCT);
      // Closes this outline as its own polygon so later appended geometry does not connect to it.
      aAWTPathSFCT.breakPolygon();
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Appends the outline of the geometry to a GeneralPath.
   *
   * @param aGXYContext       the context in which the painter is used.
   * @param aRenderMode       the render mode; not used.
   * @param aGeneralPathSFCT the general path to which the outline should be appended.
   * @return Whether the outline could be appended. False if the geometry
   *         could not be transformed.
   */
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    try {
      aGXYContext.getGXYPen().appendArc(fCircle.getCenter(), fCircle.getRadius(),
                                        fCircle.getRadius(), 0, 0, 360,
                                        aGXYContext.getModelXYWorldTransformation(),
                                        aGeneralPathSFCT);
      aGeneralPathSFCT.breakPolygon();
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Replaces the path by the circle's outline; out-of-bounds transformation errors are ignored.
   *
   * @param aCircle     the circle to render.
   * @param aGXYContext the context in which the painter is used.
   * @param aAWTPathSFCT an AWT path to store the painter path.
   */
  private void appendCircleToAwtPath(ILcdCircle aCircle, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    aAWTPathSFCT.reset();
    try {
      // Sweep of -360 draws the outline clockwise, while appendAWTPath uses +360; resetPosition
      // first keeps the path from joining to the pen's previous point.
      pen.appendArc(aCircle.getCenter(), aCircle.getRadius(), aCircle.getRadius(), 0, 0, -360, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aAWTPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
  }

  /**
   * We attempt to render the circle as a simple oval.
   *
   * @param aAWTPath a composite polyline path.
   * @return The bounds of the actual rendered oval if it can be rendered as an oval, else <code>null</code>.
   */
  private Rectangle getCircleBounds(ILcdAWTPath aAWTPath) {
    // Only a single closed sub-path can be one oval; a path split by the view or projection falls
    // back to polygon drawing.
    if (aAWTPath.subPathCount() != 1) {
      return null;
    }
    try {
      aAWTPath.calculateAWTBoundsSFCT(boundsRectangle);
      int radius_x = boundsRectangle.width;
      int radius_y = boundsRectangle.height;
      // The bounds width and height are the full diameters, not radii; all values here are doubled
      // so the center stays an integer. Example: bounds x=10, width=21 gives center_x 41,
      // half-pixel 20.5 scaled by two.
      int center_x = 2 * boundsRectangle.x + radius_x;
      int center_y = 2 * boundsRectangle.y + radius_y;
      // A vertex passes if it lies between the ellipses with diameters widened and narrowed by
      // this many doubled pixels, that is two pixels either way; otherwise the path is not oval
      // enough for drawOval.
      int allowedDifference = 4;
      // The products are computed in int and only then widened, so very large on-screen circles
      // can overflow before reaching the long.
      long min_radius_x2 = (radius_x - allowedDifference) * (radius_x - allowedDifference);
      long min_radius_y2 = (radius_y - allowedDifference) * (radius_y - allowedDifference);
      long max_radius_x2 = (radius_x + allowedDifference) * (radius_x + allowedDifference);
      long max_radius_y2 = (radius_y + allowedDifference) * (radius_y + allowedDifference);
      long min_radius_xy2 = min_radius_x2 * min_radius_y2;
      long max_radius_xy2 = max_radius_x2 * max_radius_y2;
      int count = aAWTPath.subPathLength(0);
      for (int index = 0; index < count; index++) {
        // Coordinates relative to the center;
        // Value range is 2 * min_x ... 2 * max_x.
        int x = 2 * aAWTPath.getX(0, index) - center_x;
        // Value range is 2 * min_y ... 2 * max_y.
        int y = 2 * aAWTPath.getY(0, index) - center_y;
        long x2 = x * x;
        long y2 = y * y;
        // Ellipse test without division: x²/a² + y²/b² compared with 1, multiplied through by
        // a²·b². Any vertex inside the inner ellipse or outside the outer one rejects the oval.
        if ((x2 * min_radius_y2 + y2 * min_radius_x2 < min_radius_xy2) ||
            (x2 * max_radius_y2 + y2 * max_radius_x2 > max_radius_xy2)) {
          return null;
        }
      }
    } catch (TLcdNoBoundsException e) {
      return null;
    }
    // The returned rectangle is the shared boundsRectangle field, so it is overwritten by the next
    // bounds computation on this painter.
    return boundsRectangle;
  }

  /**
   * Replaces the path by the circle's outline; out-of-bounds transformation errors are ignored.
   *
   * @param aCircle     the circle to render.
   * @param aGXYContext the context in which the painter is used.
   * @param aGeneralPathSFCT a GeneralPath to store the painter path.
   */
  private void appendCircleToGeneralPath(ILcdCircle aCircle, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    aGeneralPathSFCT.reset();
    try {
      pen.appendArc(aCircle.getCenter(), aCircle.getRadius(), aCircle.getRadius(), 0, 0, -360, aGXYContext.getModelXYWorldTransformation(), aGeneralPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
  }

  /**
   * Edits the ILcdCircle object according to the user's interaction.
   *
   * @param aGraphics   the graphics context used for (possible) rendering during
   *                    the editing interaction.
   * @param aRenderMode encodes the editing active at the time editing is attempted.
   * @param aGXYContext the context in which the editor is used.
   * @return true <=> the editing was successful, false otherwise.
   */
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return editCircle(aGraphics, fCircle, aGXYContext, aRenderMode);
  }

  /**
   * Edit the circle because of a successful snap target.
   *
   * @param aGraphics the graphics for possible repaints
   * @param aCircle   circle to edit.
   * @param aGXYContext the context in which the editor is used.
   * @return True when snapTarget accepted for editing, false otherwise.
   */
  private boolean editBySnapTarget(Graphics aGraphics, ILcd2DEditableCircle aCircle, ILcdGXYContext aGXYContext) {
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
      ILcdGXYLayer circle_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
      ILcdPoint tmp_point;
      // A snap target from another layer with a different model reference is mapped back into the
      // circle's reference before moving; a point outside that reference rejects the edit.
      if (snap_layer != circle_layer &&
          !snap_layer.getModel().getModelReference().equals(circle_layer.getModel().getModelReference())) {
        try {
          getModelTransformation().destinationPoint2sourceSFCT(snap_point, tmpModelPoint);
          tmp_point = tmpModelPoint;
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      } else {
        tmp_point = snap_point;
      }
      // A 3D-editable center is moved with move3D so the snap target's height is kept too.
      if (aCircle.getCenter() instanceof ILcd3DEditablePoint) {
        ((ILcd3DEditablePoint) aCircle.getCenter()).move3D(tmp_point);
      } else {
        aCircle.move2D(tmp_point);
      }
      return true;
    }
    return false;
  }

  private boolean editCircle(Graphics aGraphics, ILcdCircle aCircle, ILcdGXYContext aGXYContext, int aEditMode) {
    boolean result = false;
    // Edit-mode bits as used in this file: 0x40 translate, 0x80 reshape, 0x100 and 0x400 creation
    // radius steps, 0x200 placing the center during creation.
    boolean reshaping = (aEditMode & 0x80) != 0;
    boolean creating = ((aEditMode & 0x100) != 0 ||
                        (aEditMode & 0x400) != 0 || ((aEditMode & 0x200) != 0));
    try {
      ILcd2DEditableCircle circle = (ILcd2DEditableCircle) aCircle;
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelReference modelReference = aGXYContext.getGXYLayer().getModel().getModelReference();
      boolean arc_touched = isArcTouched3(aGXYContext, aCircle);
      boolean snap = acceptSnapTarget(aGraphics, new TLinGXYCreationContext(aGXYContext, creating, reshaping));
      // The first creation click moves the center either onto the snap target, converted into the
      // circle's model reference, or onto the mouse position.
      if ((aEditMode & 0x200) != 0) {
        if (snap) {
          // Convert the snap target to the model reference of the circle.
          getModelTransformation().setDestinationReference(modelReference);
          getModelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          getModelTransformation().sourcePoint2destinationSFCT(snap_target, tmpModelPoint);
          circle.move2D(tmpModelPoint);
        } else {
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), tmpWorldPoint);
          ILcd3DEditablePoint new_center = circle.getCenter().cloneAs3DEditablePoint();
          mwt.worldPoint2modelSFCT(tmpWorldPoint, new_center);
          circle.move2D(new_center);
        }
        result = true;
      } else if ((aEditMode & 0x100) != 0 || (aEditMode & 0x400) != 0 || (reshaping && arc_touched)) {
        double radius;
        if (snap) {
          // Convert the snap target to the model reference of the circle.
          getModelTransformation().setDestinationReference(modelReference);
          getModelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          getModelTransformation().sourcePoint2destinationSFCT(snap_target, tmpModelPoint);
          // In a geodetic model the radius is the ellipsoid geodesic distance in meters; otherwise
          // it is the plain 2D distance in model units.
          if (modelReference instanceof ILcdGeodeticReference) {
            double[] distanceAndAzimuth = new double[2];
            TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(circle.getCenter(), tmpModelPoint,
                                                                ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid(),
                                                                distanceAndAzimuth);
            radius = distanceAndAzimuth[0];
          } else {
            radius = TLcdCartesian.distance2D(circle.getCenter(), tmpModelPoint);
          }
        } else {
          pen.moveTo(circle.getCenter(), mwt, vwt);
          int center_x = pen.getX();
          int center_y = pen.getY();
          int start_x = aGXYContext.getX();
          int start_y = aGXYContext.getY();
          // Without a snap target the radius is the model distance from the center's view position
          // to the current mouse position.
          radius = pen.modelDistance(center_x, center_y, start_x, start_y, mwt, vwt);
        }

        // With a rhumb-line pen a radius reaching past either pole cannot be drawn, so the edit is
        // refused and the circle keeps its old radius.
        if (modelReference instanceof ILcdGeodeticReference && pen instanceof TLcdGeodeticPen &&
            ((TLcdGeodeticPen) pen).getLineType() == TLcdLineType.RHUMBLINE) {
          TLcdXYPoint northPole = new TLcdXYPoint(circle.getCenter().getX(), 90);
          TLcdXYPoint southPole = new TLcdXYPoint(circle.getCenter().getX(), -90);
          double distanceToNorthPole = ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(
              circle.getCenter(), northPole);
          double distanceToSouthPole = ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(
              circle.getCenter(), southPole);
          if (radius > distanceToNorthPole || radius > distanceToSouthPole) {
            return false;
          }
        }
        circle.setRadius(radius);
        result = true;
      } else if ((aEditMode & 0x40) != 0) {
        // Small jitters below minimumEditDelta pixels in both directions do not start a
        // translation.
        if ((Math.abs(aGXYContext.getDeltaX()) >= minimumEditDelta) ||
            (Math.abs(aGXYContext.getDeltaY()) >= minimumEditDelta)) {
          if (!editBySnapTarget(aGraphics, circle, aGXYContext)) {
            pen.moveTo(circle.getCenter(), mwt, vwt);
            // The new center is the center's current view position shifted by the mouse delta,
            // converted back through world to model; cloning keeps the center's point type for
            // move2D.
            vwt.viewXYPoint2worldSFCT(pen.getX() + aGXYContext.getDeltaX(), pen.getY() + aGXYContext.getDeltaY(), tmpWorldPoint);

            ILcd3DEditablePoint new_center = circle.getCenter().cloneAs3DEditablePoint();
            mwt.worldPoint2modelSFCT(tmpWorldPoint, new_center);
            circle.move2D(new_center);
          }
          result = true;
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // Center point is out of bounds
    }
    // Circles that cache derived data must drop it after any successful change, or later paints
    // may use stale geometry.
    if (result && (aCircle instanceof ILcdCache)) {
      ((ILcdCache) aCircle).clearCache();
    }
    return result;
  }

  /**
   * Paints the editing labels.
   *
   * @param aGraphics   the <code>Graphics</code> object to paint the labels with.
   * @param aCircle     the circle for which the labels will be painted.
   * @param aRenderMode the mode in which the circle will be painted.
   * @param aGXYContext the context in which the labels will be painted.
   */
  public void paintEditingLabels(Graphics aGraphics, ILcdCircle aCircle, int aRenderMode, ILcdGXYContext aGXYContext) {
    paintEditingLabel(aRenderMode, aGXYContext, aCircle, aGraphics, drawLabelFunction);
  }

  private void paintEditingLabel(int aRenderMode, ILcdGXYContext aGXYContext, ILcdCircle aCircle, Graphics aGraphics,
                                 LabelFunction aMyLabelFunction) {
    // Saved and restored because the label functions change the graphics font and color.
    Color save_color = aGraphics.getColor();
    Font save_font = aGraphics.getFont();

    String labelText;
    // Translation labels the center coordinate near the center; creation and reshape label the
    // radius next to the mouse.
    if ((aRenderMode & 0x40) != 0) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdPoint center = aCircle.getCenter();
      try {
        pen.moveTo(center, mwt, vwt);
        labelText = pointFormat.format(center);
        aMyLabelFunction.drawLabel(aGraphics, labelText, pen.getX() + labelOffsetX, pen.getY() + labelOffsetY);
      } catch (TLcdOutOfBoundsException e) {
        // Circle is out of bounds
      }
    } else if (((aRenderMode & 0x100) != 0) || ((aRenderMode & 0x80) != 0)) {
      // A reused Number wrapper lets the distance format read the radius without allocating.
      radiusNumber.setRadius(aCircle.getRadius());
      labelText = distanceFormat.format(radiusNumber);
      aMyLabelFunction.drawLabel(aGraphics, labelText, aGXYContext.getX() + labelOffsetX, aGXYContext.getY() + labelOffsetY);
    }

    aGraphics.setColor(save_color);
    aGraphics.setFont(save_font);
  }

  private void drawEditingLabel(Graphics aGraphics, String aLabelText, int aX, int aY) {
    // Determine the bounds of the label.
    aGraphics.setFont(getEditingLabelFont());
    FontMetrics fm = aGraphics.getFontMetrics();
    int width_label = fm.stringWidth(aLabelText);
    int height_label = fm.getHeight();
    // Bounds in view pixel coordinates.
    int ul_x = aX;
    // aY is the label's baseline-bottom; the box extends one font height upward, and the text
    // baseline is raised by descent and leading to sit inside it.
    int ul_y = aY - height_label;
    if (isEditingLabelFilled()) {
      // Draw filled label.
      aGraphics.setColor(getEditingLabelBackground());
      aGraphics.fillRect(ul_x - getEditingLabelMargin(),
                         ul_y,
                         width_label + 2 * getEditingLabelMargin(),
                         height_label);
    }
    if (isEditingLabelFrame()) {
      // Draw label frame.
      aGraphics.setColor(getEditingLabelForeground());
      aGraphics.drawRect(ul_x - getEditingLabelMargin(),
                         ul_y,
                         width_label + 2 * getEditingLabelMargin(),
                         height_label);
    }
    // Draw label text.
    aGraphics.setColor(getEditingLabelForeground());
    aGraphics.drawString(aLabelText,
                         aX,
                         aY - fm.getDescent() - fm.getLeading());
  }

  /**
   * Returns the number of mouse clicks needed to create a circle.
   *
   * @return the number of mouse clicks needed to create a circle.
   */
  public int getCreationClickCount() {
    return 2;
  }

  /**
   * Determines if the arc of the circle is touched.
   *
   * @param aGXYContext the context in which the painter is used.
   * @param aCircle     the circle that is tested.
   * @return true <=> the arc is touched
   */
  private boolean isArcTouched3(ILcdGXYContext aGXYContext,
                                ILcdCircle aCircle) {

    return aGXYContext.getGXYPen().isArcTouched(
        aCircle.getCenter(), aCircle.getRadius(), aCircle.getRadius(), 0.0, 0.0, 360,
        aGXYContext.getX() - aGXYContext.getDeltaX(),
        aGXYContext.getY() - aGXYContext.getDeltaY(),
        TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
        aGXYContext.getModelXYWorldTransformation(),
        aGXYContext.getGXYViewXYWorldTransformation());
  }

  /**
   * Returns whether the center of the circle is touched.
   *
   * @param aGXYContext the context in which the painter is used.
   * @param aCircle     the circle that is painted and tested.
   * @return <i>true</i> when a touch is detected, <i>false</i> otherwise.
   */
  private boolean isPointTouched(ILcdGXYContext aGXYContext, ILcdCircle aCircle) {
    return aGXYContext.getGXYPen().isTouched(aCircle.getCenter(),
                                             aGXYContext.getX() - aGXYContext.getDeltaX(),
                                             aGXYContext.getY() - aGXYContext.getDeltaY(),
                                             TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                             aGXYContext.getModelXYWorldTransformation(),
                                             aGXYContext.getGXYViewXYWorldTransformation());
  }

  /**
   * Checks if the painted object has been touched.
   *
   * @param aGraphics   the graphics object to paint shapes.
   * @param aRenderMode the render mode flags.
   * @param aGXYContext the context in which the painter is used.
   * @return <i>true</i> when a touch is detected, <i>false</i> otherwise.
   * @see #paint(java.awt.Graphics, int, com.luciad.view.gxy.ILcdGXYContext)
   */
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return getTouchMode(fCircle, aRenderMode, aGXYContext) != NOT_TOUCHED;
  }

  /**
   * Order matters: the arc wins over the center, and the center over the body, so the cursor and
   * edits react to the most specific part.
   */
  private int getTouchMode(ILcdCircle aCircle, int aRenderMode, ILcdGXYContext aGXYContext) {
    boolean checkBody = (aRenderMode & 1) != 0;
    if (checkBody && isArcTouched3(aGXYContext, aCircle)) {
      return ARC;
    } else if (centerPainter.hitTest(aCircle.getCenter(), aRenderMode, aGXYContext, aCircle instanceof ILcd2DEditableCircle)) {
      return CENTER;
    } else if (checkBody && (isInsideCircle(aGXYContext, getMode())
                             || ((aRenderMode & 0x20) != 0 && isInsideCircle(aGXYContext, getSelectionMode())))) {
      return BODY;
    }
    return NOT_TOUCHED;
  }

  /**
   * @param aGXYContext the context in which the painter is used.
   * @param aPaintMode  the paint mode; only filled modes can be touched inside.
   * @return Whether the point given by update and feedback coordinates is within the body of the circle
   */
  private boolean isInsideCircle(ILcdGXYContext aGXYContext, int aPaintMode) {
    if (aPaintMode == FILLED || aPaintMode == OUTLINED_FILLED) {
      try {
        aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(
            aGXYContext.getX() - aGXYContext.getDeltaX(),
            aGXYContext.getY() - aGXYContext.getDeltaY(),
            tmpWorldPoint);
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint);
        if (!fCircle.contains2D(tmpModelPoint)) {
          return false;
        }
        return true;
      } catch (TLcdOutOfBoundsException e) {
        // Point is out of bounds;
        return false;
      }
    }
    return false;
  }

  /**
   * Calculates the AWT-bounding-box depending on the rendermode.
   *
   * @param aGraphics    the graphics object to paint 2D shapes.
   * @param aRenderMode  the render mode flags.
   * @param aGXYContext  the context to which the shape is drawn.
   * @param aBoundsSFCT the result bounds.
   * @throws TLcdNoBoundsException if no bounds could be calculated.
   */
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Plain painting uses the regular path bounds; only editing modes on an editable circle need
    // bounds of the circle as it will be after the pending edit, plus its label.
    if (!(((aRenderMode & 0x100) != 0) || ((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0)) || !(fCircle instanceof ILcd2DEditableCircle)) {
      boundsPath.reset();
      pathPainterSupport.appendAWTPath(fCircle, aGXYContext, 16, false, false, boundsPath);
      boundsPath.calculateAWTBoundsSFCT(boundsRectangle);
      aBoundsSFCT.move2D(boundsRectangle.x, boundsRectangle.y);
      aBoundsSFCT.setWidth(boundsRectangle.width);
      aBoundsSFCT.setHeight(boundsRectangle.height);
    } else {
      // Interactive bounds are required.
      calculateEditBounds(aGraphics, aGXYContext, aRenderMode, aBoundsSFCT);
    }
  }

  /**
   * Calculates the AWT-bounding-box of the object as it would be displayed
   * after editing using the interaction of aEditMode.
   */
  private void calculateEditBounds(Graphics aGraphics, ILcdGXYContext aGXYContext, int aRenderMode, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      ILcdCircle circle = fCircle;
      // Reuses one scratch copy of the circle across calls as long as the class matches, to avoid
      // cloning on every mouse move; the real circle is never edited here.
      if (cachedEditableCircle != null && cachedEditableCircle.getClass() == circle.getClass()) {
        cachedEditableCircle.move2D(circle.getCenter());
        cachedEditableCircle.setRadius(circle.getRadius());
      } else {
        cachedEditableCircle = (ILcd2DEditableCircle) circle.clone();
      }
      // Applies the pending interaction to the copy so the returned bounds cover the shape the
      // user will see after this step.
      editCircle(aGraphics, cachedEditableCircle, aGXYContext, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode));
      circle = cachedEditableCircle;
      // Calculate the bounds of the circle itself.
      appendCircleToAwtPath(circle, aGXYContext, circlePath);
      circlePath.calculateAWTBoundsSFCT(boundsRectangle);
      aBoundsSFCT.move2D(boundsRectangle.x, boundsRectangle.y);
      aBoundsSFCT.setWidth(boundsRectangle.width);
      aBoundsSFCT.setHeight(boundsRectangle.height);
      // Compute the editing labels as they would be after the interaction of this
      // edit mode and add the bounds of that.
      boundsLabelFunction.hasBounds = false;
      paintEditingLabel(aRenderMode, aGXYContext, circle, aGraphics, boundsLabelFunction);
      if (boundsLabelFunction.hasBounds) {
        aBoundsSFCT.setToIncludePoint2D(boundsLabelFunction.bounds.x, boundsLabelFunction.bounds.y);
        aBoundsSFCT.setToIncludePoint2D(boundsLabelFunction.bounds.x + boundsLabelFunction.bounds.width,
                                        boundsLabelFunction.bounds.y + boundsLabelFunction.bounds.height);
      }
    } catch (Throwable e) {
      // Rethrows checked exceptions such as CloneNotSupportedException unchanged, without
      // declaring them.
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Sets the model model transformation class.
   *
   * @param aModel2ModelTransformationClass The transformation class.
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    try {
      // A null class makes the painter drop its transformation, which disables snapping across
      // different model references.
      modelModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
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
      modelModelTransformation = null;
    }
  }

  /**
   * Returns the model model transformation.
   */
  private ILcdModelModelTransformation getModelTransformation() {
    return modelModelTransformation;
  }

  /**
   * Accept the snap target given the layer and the GXY view.
   *
   * @param aGraphics   the graphics context used for the painting.
   * @param aGXYContext the context in which the editor is used.
   */
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!(fCircle instanceof ILcd2DEditableCircle)) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();
    if (!(snap_target instanceof ILcdPoint)) {
      return false;
    }
    ILcdPoint snap_point = (ILcdPoint) snap_target;
    // Snapping onto the circle's own center would be a no-op and is refused.
    if (snap_point.equals(fCircle.getCenter())) {
      return false;
    }
    boolean same_layer = (snap_target_layer == object_layer);
    // snap_target_layer may be null here; same_model_ref is then false and the transformation
    // below is skipped.
    boolean same_model_ref = snap_target_layer != null && object_layer.getModel().getModelReference().equals(snap_target_layer.getModel().getModelReference());
    boolean compatible_model_ref = false;
    if (!same_model_ref && snap_target_layer != null && (getModelTransformation() != null)) {
      try {
        getModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        getModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelTransformation().destinationPoint2sourceSFCT(snap_point, tmpModelPoint);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException ex) {
        compatible_model_ref = false;
      }
    }
    // 35 is the render-mode bits 1, 2 and 0x20, so the body, arc and selection-mode hit tests all
    // take part in this touch check.
    int touchedResult = getTouchMode(fCircle, 35, aGXYContext);
    // The arc only counts as a snap handle while reshaping or creating; the center always counts.
    boolean touched = (touchedResult == CENTER) || (touchedResult == ARC) && aGXYContext instanceof TLinGXYCreationContext && (((TLinGXYCreationContext) aGXYContext).isReshaping() || ((TLinGXYCreationContext) aGXYContext).getCreation());
    // A zero-radius circle accepts any compatible snap target, so the first creation click can
    // snap its center even though nothing is touched yet.
    return (same_layer || same_model_ref || compatible_model_ref) && (touched || hasZeroRadius());
  }

  private boolean hasZeroRadius() {
    return fCircle.getRadius() == 0.0;
  }

  /**
   * Checks if the editor supports displaying a snap target.
   *
   * @param aGraphics   the graphics context used for the painting.
   * @param aGXYContext the context in which the editor is used.
   */
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  /**
   * Obtain the snap target given the view's coordinates.
   * If this returns other than null, then additional feedback may be shown.
   *
   * @param aGraphics   the graphics context to use for painting.
   * @param aGXYContext the context in which the editor is used.
   * @return The object to use to hook into the snap process. A null value
   *         indicates that there is no snap target.
   */
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // No snap target is offered when the center is hidden, unless invisible points may take part
    // in snapping.
    return (!isDrawCenter() && !isSnapToInvisiblePoints()) ||
           !isPointTouched(aGXYContext, fCircle) ? null : fCircle.getCenter();
  }

  /**
   * Returns the Cursor for the circle, appropriate for the given edit mode.
   *
   * @param aGraphics   the graphics when the cursor is to be painted.
   * @param aRenderMode the render mode at hand.
   * @param aGXYContext the context in which the editor is used.
   * @return the cursor to display when the mouse is located at the given screen context and the render mode is active.
   */
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (isTouched(aGraphics, aRenderMode, aGXYContext)) {
      if ((aRenderMode & 0x40) != 0) {
        return sCursorTranslating;
      } else if (((aRenderMode & 0x80) != 0) && isArcTouched3(aGXYContext, fCircle)) {
        ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
        try {
          gxy_pen.moveTo(fCircle.getCenter(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
          double x = aGXYContext.getX() - gxy_pen.getX();
          double y = aGXYContext.getY() - gxy_pen.getY();
          double d = Math.sqrt(x * x + y * y);
          if (d <= 0.0 || y == 0.0) {
            return null;
          }
          // acos gives 0..π; the sign of -y picks the half-plane because view y grows downward, so
          // the angle runs counterclockwise from east as seen on screen. y == 0 is excluded above
          // to avoid dividing by zero.
          double angle = -y / Math.abs(y) * Math.acos(x / d);
          if (angle < 0) {
            // Shifts negative angles into 0..2π.
            angle += 6.283185307179586;
          }
          // Adds π/8 so each of the eight cursors covers a sector centered on its direction.
          // Example: an angle of 0.2 rad becomes 0.59, index 0 (E); an angle just below 2π wraps
          // to index 8, which is why the cursor table repeats E at its end.
          angle += 0.39269908169872414;
          int index = (int) (8.0 * angle / 6.283185307179586);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("GetCursor: angle[" + angle + "]: index[" + index + "]");
          }
          return sCursorResizing[index];
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Returns an anchor point for this painter that can be used to align
   * other paint objects to it.
   *
   * @param aGraphics   a graphics used for painting.
   * @param aMode       the paint mode. @see #paint(java.awt.Graphics,int, ILcdGXYContext)
   * @param aGXYContext the context in which the painter is used.
   * @param aPointSFCT  the point to set the anchor point in.
   * @throws TLcdNoBoundsException if the painter has no anchor point.
   */
  public void anchorPointSFCT(final Graphics aGraphics,
                              final int aMode,
                              final ILcdGXYContext aGXYContext, final Point aPointSFCT
  ) throws TLcdNoBoundsException {

    if (anchorPointLocation == MIDDLE_OF_BOUNDS) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } else if (anchorPointLocation == FOCUS_POINT) {
      try {
        ILcdPoint focus_point = fCircle.getFocusPoint();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(focus_point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
        aPointSFCT.setLocation(pen.getX(), pen.getY());
      } catch (TLcdOutOfBoundsException e) {
        // Default: middle of bounds.
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      }
    } else if (anchorPointLocation == CENTER_POINT) {
      try {
        ILcdPoint center = fCircle.getCenter();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(center, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
        aPointSFCT.setLocation(pen.getX(), pen.getY());
      } catch (TLcdOutOfBoundsException e) {
        // Default: middle of bounds.
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      }
    } else {
      // Any code other than the three constants is rejected here, not in the setter.
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  /**
   * This method is called to obtain the GXY editor object which is used to
   * interact with the circle object.
   *
   * @param aObject the object for which the editor suggests an editor.
   * @return this editor
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // One painter instance serves as editor for every object, so the controlled object is switched
    // on each request.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * The format used to print the circle points.
   * This format is applied on ILcdPoints.
   * By default, a simple format is used that prints the result of the toString() method
   * of the object.
   *
   * @param aPointFormat the new format for points
   */
  public void setPointFormat(Format aPointFormat) {
    if ((pointFormat != null && !pointFormat.equals(aPointFormat)) || (pointFormat == null && aPointFormat != null)) {
      Format old_point_format = pointFormat;
      pointFormat = aPointFormat;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "pointFormat", old_point_format, pointFormat));
    }
  }

  /**
   * Returns the format used to format points.
   *
   * @return the format used to format points
   */
  public Format getPointFormat() {
    return pointFormat;
  }

  /**
   * The format used to print the circle radius.
   * This format is applied on numbers.
   *
   * @param aDistanceFormat the new format for distances
   */
  public void setDistanceFormat(Format aDistanceFormat) {
    if ((distanceFormat != null && !distanceFormat.equals(aDistanceFormat)) || (distanceFormat == null && aDistanceFormat != null)) {
      Format old_distance_format = distanceFormat;
      distanceFormat = aDistanceFormat;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "distanceFormat", old_distance_format, distanceFormat));
    }
  }

  /**
   * Returns the format used to format distances.
   *
   * @return the format used to format distances.
   */
  public Format getDistanceFormat() {
    return distanceFormat;
  }

  /**
   * Sets the font used for editing labels.
   *
   * @param aEditingLabelFont the font used for editing labels
   */
  public void setEditingLabelFont(Font aEditingLabelFont) {
    if ((editingLabelFont != null && !editingLabelFont.equals(aEditingLabelFont)) || (editingLabelFont == null && aEditingLabelFont != null)) {
      Font old_editing_label_font = editingLabelFont;
      editingLabelFont = aEditingLabelFont;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelFont", old_editing_label_font, editingLabelFont));
    }
  }

  /**
   * Returns the font used for editing labels.
   *
   * @return the font used for editing labels.
   */
  public Font getEditingLabelFont() {
    return editingLabelFont;
  }

  /**
   * Sets the color used to display the editing label's text in an editing mode.
   *
   * @param aEditingLabelForeground the color used to display the editing label's text in editing mode
   */
  public void setEditingLabelForeground(Color aEditingLabelForeground) {
    if ((editingLabelForeground != null && !editingLabelForeground.equals(aEditingLabelForeground)) || (editingLabelForeground == null && aEditingLabelForeground != null)) {
      Color old_label_foreground = editingLabelForeground;
      editingLabelForeground = aEditingLabelForeground;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelForeground", old_label_foreground, editingLabelForeground));
    }
  }

  /**
   * Returns the color used to display the editing label's text in an editing mode.
   *
   * @return the color used to display the editing label's text in editing mode.
   */
  public Color getEditingLabelForeground() {
    return editingLabelForeground;
  }

  /**
   * Sets the background color of the editing label if the label is filled.
   *
   * @param aEditingLabelBackground the background color if the editing label is filled
   */
  public void setEditingLabelBackground(Color aEditingLabelBackground) {
    if ((editingLabelBackground != null && !editingLabelBackground.equals(aEditingLabelBackground)) || (editingLabelBackground == null && aEditingLabelBackground != null)) {
      Color old_background_color = editingLabelBackground;
      editingLabelBackground = aEditingLabelBackground;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelBackground", old_background_color, editingLabelBackground));
    }
  }

  /**
   * Returns the background color of the editing label if the label is filled.
   *
   * @return the background color of the editing label if the label is filled.
   */
  public Color getEditingLabelBackground() {
    return editingLabelBackground;
  }

  /**
   * Specifies whether a filled label has to be drawn or not.
   *
   * @param aEditingLabelFilled the filled state of the editing label
   */
  public void setEditingLabelFilled(boolean aEditingLabelFilled) {
    if (editingLabelFilled != aEditingLabelFilled) {
      editingLabelFilled = aEditingLabelFilled;
      if (editingLabelFilled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelFilled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelFilled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether a filled label is drawn or not.
   *
   * @return whether a filled label is drawn or not.
   */
  public boolean isEditingLabelFilled() {
    return editingLabelFilled;
  }

  /**
   * Sets whether a frame is drawn around the editing label.
   *
   * @param aEditingLabelFrame Specifies whether a frames surrounds the editing label.
   */
  public void setEditingLabelFrame(boolean aEditingLabelFrame) {
    if (editingLabelFrame != aEditingLabelFrame) {
      editingLabelFrame = aEditingLabelFrame;
      if (editingLabelFrame) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelFrame", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelFrame", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether a frame is drawn around the editing label.
   *
   * @return whether a frame is drawn around the editing label.
   */
  public boolean isEditingLabelFrame() {
    return editingLabelFrame;
  }

  /**
   * Sets whether the editing label is drawn when editing.
   *
   * @param aEditingLabel when <code>true</code>, editing labels are drawn
   * @see #paint(Graphics, int, ILcdGXYContext)
   */
  public void setEditingLabel(boolean aEditingLabel) {
    if (editingLabel != aEditingLabel) {
      editingLabel = aEditingLabel;
      if (editingLabel) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabel", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabel", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the editing label is drawn when editing.
   *
   * @return whether the editing label is drawn when editing.
   */
  public boolean isEditingLabel() {
    return editingLabel;
  }

  private int getEditingLabelMargin() {
    return editingLabelMargin;
  }

  /**
   * Overrides <code>Object.clone()</code> to provide a copy of this
   * <code>TLcdGXYCirclePainter</code> instance.
   *
   * @return a copy of this <code>TLcdGXYCirclePainter</code>.
   */
  public Object clone() {
    try {
      TLcdGXYCirclePainter clone = (TLcdGXYCirclePainter) super.clone();

      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      if (modelModelTransformation != null) {
        clone.modelModelTransformation = GeometryUtil.cloneTransformation(modelModelTransformation);
      }
      if (pointFormat != null) {
        clone.pointFormat = (Format) pointFormat.clone();
      }
      if (distanceFormat != null) {
        clone.distanceFormat = (Format) distanceFormat.clone();
      }

      clone.centerPainter = (HaloIconPainter) centerPainter.clone();

      // Fresh scratch objects for the clone so two painters never share paths, temporary points or
      // the cached circle.
      clone.resetTransientState();

      clone.pathPainterSupport = (CirclePathSupport) pathPainterSupport.clone();
      // The cloned support must point back to the clone, or edits and events would go to the
      // original painter.
      clone.pathPainterSupport.setPainter(clone);

      return clone;
    } catch (Throwable e) {
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Transient scratch fields are null after deserialization and are rebuilt here.
   */
  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
    aInputStream.defaultReadObject();
    resetTransientState();
  }

  private void resetTransientState() {
    cachedEditableCircle = null;
    circlePath = new TLcdAWTPath();
    filledPath = new TLcdAWTPath();
    boundsPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    boundsRectangle = new Rectangle();
    tmpModelPoint = new TLcdXYZPoint();
    tmpWorldPoint = new TLcdXYPoint();
    radiusNumber = new RadiusNumber();
    drawLabelFunction = new DirectLabelFunction();
    boundsLabelFunction = new BoundsLabelFunction();
  }

  // Rethrows any throwable without wrapping it, also checked ones.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable aThrown) throws T {
    throw (T) aThrown;
  }

  // An interface used to draw editing labels.
  private interface LabelFunction {
    void drawLabel(Graphics aGraphics, String aLabelText, int aX, int aY);
  }

  /**
   * Adapts the generic path painter support to circles: path building, editing and copying of the
   * edited object all delegate back to the painter.
   */
  private static class CirclePathSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYCirclePainter painter;

    public CirclePathSupport(TLcdGXYCirclePainter aPainter) {
      super(aPainter);
      painter = aPainter;
      // Turns on the sliding cache for the painted paths.
      setSlidingCache(true);
    }

    public void setPainter(TLcdGXYCirclePainter aPainter) {
      painter = aPainter;
      setEventSource(painter);
    }

    protected int getInitialPathCapacity(Object aObject) {
      return 20;
    }

    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditableCircle;
    }

    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      return painter.editCircle(aGraphics, (ILcdCircle) aObject, aGXYContext, aEditMode) ? 1 : 0;
    }

    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      painter.appendCircleToAwtPath((ILcdCircle) aObject, aGXYContext, aAWTPathSFCT);
      return true;
    }

    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      painter.appendCircleToGeneralPath((ILcdCircle) aObject, aGXYContext, aGeneralPathSFCT);
      return true;
    }

    protected Object cloneObject(Object aObject) {
      try {
        ILcdCircle circle = (ILcdCircle) aObject;
        // Shares the painter's single cached editable circle with calculateEditBounds; the
        // returned object is overwritten on the next call.
        if (painter.cachedEditableCircle != null && painter.cachedEditableCircle.getClass() == circle.getClass()) {
          painter.cachedEditableCircle.move2D(circle.getCenter());
          painter.cachedEditableCircle.setRadius(circle.getRadius());
        } else {
          painter.cachedEditableCircle = (ILcd2DEditableCircle) circle.clone();
        }
        return painter.cachedEditableCircle;
      } catch (Throwable e) {
        throw rethrowUnchecked(e);
      }
    }
  }

  /**
   * Mutable Number holding the radius for the distance format; integral views truncate toward
   * zero.
   */
  private static class RadiusNumber extends Number {
    double radius;

    public int intValue() {
      return (int) radius;
    }

    public long longValue() {
      return (long) radius;
    }

    public float floatValue() {
      return (float) radius;
    }

    public double doubleValue() {
      return radius;
    }

    public void setRadius(double aDoubleValue) {
      this.radius = aDoubleValue;
    }
  }

  private static class PathCache {
    private ILcdXYWorldReference viewReference;
    public TLcdGeneralPath generalPath;

    public PathCache(ILcdGXYContext aGXYContext, TLcdGeneralPath aGeneralPath) {
      viewReference = aGXYContext.getGXYView().getXYWorldReference();
      generalPath = aGeneralPath;
    }

    public boolean isValid(ILcdGXYContext aGXYContext) {
      ILcdGXYView view = aGXYContext.getGXYView();
      return (generalPath != null) && (viewReference != null) && (viewReference.equals(view.getXYWorldReference()));
    }

    public void clear() {
      generalPath = null;
    }
  }

  /**
   * Default point format: appends toString() of the object; parsing is not supported and returns
   * null.
   */
  private static class ToStringFormat extends Format {
    public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPos) {
      aToAppendTo.append(aObject.toString());
      return aToAppendTo;
    }

    /**
     * Always returns null, so this format cannot parse text back into points.
     */
    public Object parseObject(String source, ParsePosition status) {
      return null;
    }
  }

  private class DirectLabelFunction implements LabelFunction {
    public void drawLabel(Graphics aGraphics, String aLabelText, int aX, int aY) {
      drawEditingLabel(aGraphics, aLabelText, aX, aY);
    }
  }

  private class BoundsLabelFunction implements LabelFunction {
    private Rectangle bounds = new Rectangle();
    private boolean hasBounds = false;

    /**
     * Must measure exactly like drawEditingLabel, or the repaint area will not cover the drawn
     * label.
     */
    public void drawLabel(Graphics aGraphics, String aLabelText, int aX, int aY) {
      // Determine the bounds of the label.
      aGraphics.setFont(getEditingLabelFont());
      FontMetrics fm = aGraphics.getFontMetrics();
      int width_label = fm.stringWidth(aLabelText);
      int height_label = fm.getHeight();
      // Bounds in view pixel coordinates.
      int ul_x = aX;
      int ul_y = aY - height_label;
      bounds.setBounds(ul_x - getEditingLabelMargin(),
                       ul_y,
                       width_label + 2 * getEditingLabelMargin(),
                       height_label);
      hasBounds = true;
    }
  }
}
