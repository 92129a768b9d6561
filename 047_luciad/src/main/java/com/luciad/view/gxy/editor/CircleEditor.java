package com.luciad.view.gxy.editor;

import com.luciad.format.DistanceFormat;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.painter.IconPointStyle;
import com.luciad.internal.view.gxy.editor.RenderStateHolder;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.view.paint.line.LineStylePainter;
import com.luciad.internal.view.paint.line.PaintLineStyle;
import com.luciad.math.geometry.CartesianMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.DefaultModelTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.DistanceUnit;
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
import com.luciad.view.graphics.GXYProjector;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.map.GeodeticPen;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.Format;

public class CircleEditor extends AbstractGXYShapeEditor implements ILcdGXYPainter, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {
  private static Logger sLogger = LoggerFactory.getLogger(CircleEditor.class.getName());

  private static final int HIT_NONE = 0;
  private static final int HIT_CENTER = 1;
  private static final int HIT_MODE = 2;
  private static final int HIT_OUTLINE = 3;

  /**
   * The label position to use: the bounds of the shape
   */
  public static final int ANCHOR_BOUNDS = 0;
  /**
   * The label position to use: the position of the focus point
   */
  public static final int ANCHOR_FOCUS_POINT = 1;
  /**
   * The label position to use: the center point of the circle
   */
  public static final int ANCHOR_CENTER = 2;

  // Cursor shown while moving the circle, and the resize cursors indexed by the direction
  // of the pointer as seen from the center of the circle.
  public static volatile Cursor moveCursor = MoveCursors.getMoveCursor();
  public static Cursor sCursorResizing[];

  static {
    MoveCursors.applyMoveCursor(new CursorInitializer());
    // One cursor per octant, counter-clockwise starting from the east; the last entry wraps around.
    sCursorResizing = new Cursor[]{
        Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),  //E
        Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR), //NE
        Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),  //N
        Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR), //NW
        Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),  //W
        Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR), //SW
        Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),  //S
        Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR), //SE
        Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)   //E
    };
  }

  /**
   * The editing mode of this editor, can be MODE_NONE, MODE_MOVE, or MODE_RESIZE.
   */
  public static final int MODE_NONE = 0;

  public static final int MODE_MOVE = 1;

  public static final int MODE_RESIZE = 2;

  private boolean snapToInvisiblePoints = false;

  /**
   * Minimum number of pixels the pointer has to be dragged before the circle is moved.
   */
  private int minimumEditDelta = 3;

  /**
   * The anchor point location.
   */
  private int anchorPointLocation = ANCHOR_BOUNDS;

  /**
   * The painting cache.
   */
  private PaintCacheDelegate paintDelegate;

  /**
   * This Icon is shown when snapping is enabled and the user is hovering over
   * a snap target.
   */
  private ILcdIcon snapIcon;
  /**
   * The format for the center point of the circle in some of the labels.
   */
  private Format pointFormat;
  /**
   * The format for the distances in the labels that indicate the edited radius values
   */
  private Format distanceFormat;

  /**
   * The font used to draw the edited value labels
   */
  private Font editingLabelFont;
  /**
   * The color of the edited value labels
   */
  private Color editingLabelForeground;
  /**
   * The background color of edited value labels.
   */
  private Color editingLabelBackground;
  /**
   * To determine whether the edited value labels are visible.
   */
  private boolean editingLabel;
  /**
   * To determine whether the edited value labels have a filled background.
   */
  private boolean editingLabelFilled;
  /**
   * To determine whether edited value labels are surrounded by a frame.
   */
  private boolean editingLabelFrame;

  /**
   * The horizontal padding in pixels of the edited value labels.
   */
  private int labelPadding;

  /**
   * The horizontal offset of the edited value labels with respect to their anchor position.
   */
  private int labelOffsetX;

  /**
   * The vertical offset of the edited value labels with respect to their anchor position.
   */
  private int labelOffsetY;

  /**
   * The transformation used to transform the snap target reference to the model reference.
   */
  private ModelXYTransformation modelTransformation;

  /**
   * Data fields that are reused during editing and painting. They are not serialized.
   */
  private transient ILcdCircle circle;
  transient MutableCircle2D circleCopy;
  private transient PathBuilder lineSpace;
  private transient PathBuilder fillSpace;
  private transient PathBuilder boundsSpace;
  private transient Rectangle boundsRect;
  private transient Point3D transformedCenter;
  private transient MutablePoint2D tempPoint;
  private transient RadiusValue radiusValue;
  private transient PointLabelRenderer labelPainter;
  private transient DirtyBoundsHolder dirtyBounds;

  private IconPointStyle centerMarker;

  /**
   * Constructs a new <code>CircleEditor</code>.
   */
  public CircleEditor() {
    snapToInvisiblePoints = false;
    snapIcon = new SymbolIcon(2, 10, Color.red);
    pointFormat = new PointCoordinateFormat();
    distanceFormat = new DistanceFormat(DistanceUnit.KILOMETRE);
    editingLabelFont = new Font("Dialog", Font.PLAIN, 10);
    editingLabelForeground = Color.black;
    editingLabelBackground = Color.lightGray;
    editingLabel = false;
    editingLabelFilled = false;
    editingLabelFrame = false;
    labelPadding = 5;
    labelOffsetX = 10;
    labelOffsetY = -10;
    modelTransformation = new DefaultModelTransformation();
    paintDelegate = new PaintCacheDelegate(this);

    // transient values, also recreated after deserialization
    lineSpace = new PathBuilder();
    fillSpace = new PathBuilder();
    // Clips to the int range so bounds computed from the path fit in a Rectangle.
    boundsSpace = new PathBuilder(100, 1.0, (double) Integer.MIN_VALUE, (double) Integer.MAX_VALUE);
    boundsRect = new Rectangle();
    transformedCenter = new Point3D();
    tempPoint = new MutablePoint2D();
    radiusValue = new RadiusValue();
    labelPainter = new PointLabelRenderer(this);
    dirtyBounds = new DirtyBoundsHolder(this);

    centerMarker = new IconPointStyle();

    setDisplayName("Circle");
  }

  @Override
  public void setTraceOn(boolean pTraceAtDebugLevel) {
    sLogger = LogConfig.withTracedObject(sLogger, this, pTraceAtDebugLevel);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the edited shape.
   *
   * @param aObject the shape, must be an instance of <code>PolylineShape</code>
   */
  @Override
  public void setObject(Object aObject) {
    // Any object that is not a PolylineShape fails here with ClassCastException.
    circle = (ILcdCircle) aObject;
  }

  /**
   * Returns the edited shape.
   */
  @Override
  public final Object getObject() {
    return circle;
  }

  public void setPaintCache(boolean cache) {
    paintDelegate.setPaintCache(cache);
  }

  public boolean getPaintCache() {
    return paintDelegate.getPaintCache();
  }

  /**
   * Sets to indicate if the center snap point should be painted or not.
   *
   * @param aDisplayCenter <code>true</code> to indicate that the center snap point should be painted,
   *                       <code>false</code> otherwise.
   * @see #isDisplayCenter()
   */
  public void setDisplayCenter(boolean aDisplayCenter) {
    boolean oldCenter = centerMarker.isNormalIconEnabled();
    if (oldCenter != aDisplayCenter) {
      centerMarker.setNormalIconEnabled(aDisplayCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "displayCenter", oldCenter, aDisplayCenter));
    }
  }

  /**
   * Returns whether the center snap point is painted.
   *
   * @return whether the center snap point is painted.
   * @see #setDisplayCenter(boolean)
   */
  public boolean isDisplayCenter() {
    // Shares its state with the drawCenter property: both read and write the normal icon flag of
    // the center marker.
    return isDrawCenter();
  }

  /**
   * Toggles whether the center snap point is painted or not, if the editor is selected.
   *
   * @param aDisplayCenterOnSelection whether to show the center of the circle when the editor is selected.
   */
  public void setDisplayCenterOnSelection(boolean aDisplayCenterOnSelection) {
    boolean oldCenter = centerMarker.isSelectedIconEnabled();
    if (oldCenter != aDisplayCenterOnSelection) {
      centerMarker.setSelectedIconEnabled(aDisplayCenterOnSelection);
      firePropertyChangeEvent(new PropertyChangeEvent(this,"displayCenterOnSelection",oldCenter, aDisplayCenterOnSelection));
    }
  }

  /**
   * Returns whether the center snap point is painted or not, if the editor is selected.
   */
  public boolean isDisplayCenterOnSelection() {
    // Shares its state with drawCenterWhenSelected through the selected icon flag.
    return isDrawCenterWhenSelected();
  }

  /**
   * Set whether or not the center should be drawn.
   * @param aDrawCenter whether or not the center should be drawn.
   * @see #isDrawCenter()
   */
  public void setDrawCenter(boolean aDrawCenter) {
    boolean oldDraw = centerMarker.isNormalIconEnabled();
    if (oldDraw != aDrawCenter) {
      centerMarker.setNormalIconEnabled(aDrawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", oldDraw, aDrawCenter));
    }
  }

  /**
   * Return whether or not the center is drawn.
   * @return whether or not the center is drawn.
   * @see #setDrawCenter(boolean)
   */
  public boolean isDrawCenter() {
    return centerMarker.isNormalIconEnabled();
  }

  /**
   * Set whether or not the center should be drawn when the editor is selected.
   * @param aDrawCenterOnSelection whether or not the center should be drawn when the editor is selected.
   * @see #isDrawCenterWhenSelected()
   */
  public void setDrawCenterWhenSelected(boolean aDrawCenterOnSelection) {
    boolean oldDraw = centerMarker.isSelectedIconEnabled();
    if (oldDraw != aDrawCenterOnSelection) {
      centerMarker.setSelectedIconEnabled(aDrawCenterOnSelection);
      firePropertyChangeEvent(new PropertyChangeEvent(this,"drawCenterWhenSelected", oldDraw, aDrawCenterOnSelection));
    }
  }

  /**
   * Returns whether or not the center is drawn when the editor is selected.
   * @return whether or not the center is drawn when the editor is selected.
   * @see #setDrawCenterWhenSelected(boolean)
   */
  public boolean isDrawCenterWhenSelected() {
    return centerMarker.isSelectedIconEnabled();
  }

  /**
   * Set the Icon2 that is used to display the center of the circle.
   * @param aIcon the icon to be used.
   * @see #getCenterIcon()
   */
  public void setCenterIcon(ILcdIcon aIcon) {
    ILcdIcon oldIcon = centerMarker.getNormalIcon();
    // Event only when the icon really changes; equality with null on either side is handled
    // explicitly.
    if (oldIcon != null && !oldIcon.equals(aIcon) || oldIcon == null && aIcon != null) {
      centerMarker.setNormalIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", oldIcon, aIcon));
    }
  }

  /**
   * Return the Icon2 that is used to display the center.
   * @return the icon used to display the center.
   * @see #setCenterIcon(Icon2)
   */
  public ILcdIcon getCenterIcon() {
    return centerMarker.getNormalIcon();
  }

  /**
   * Set the Icon2 that is used to display the center of the circle, when the editor is selected.
   * @param aIcon the icon to be used.
   * @see #getCenterIconWhenSelected()
   */
  public void setCenterIconWhenSelected(ILcdIcon aIcon) {
    ILcdIcon oldIcon = centerMarker.getSelectedIcon();
    if (oldIcon != null && !oldIcon.equals(aIcon) || oldIcon == null && aIcon != null) {
      centerMarker.setSelectedIcon(aIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", oldIcon, aIcon));
    }
  }

  /**
   * Return the Icon2 that is used to display the center when the editor is selected.
   * @return the icon used to display the center when the editor is selected.
   * @see #setCenterIconWhenSelected(Icon2)
   */
  public ILcdIcon getCenterIconWhenSelected() {
    return centerMarker.getSelectedIcon();
  }

  /**
   * Toggles whether the center snap point is actually snapped to or not.
   *
   * @param aSnapToInvisiblePoints if <code>true</code> the center snap point will by snapped to,
   *                               and a snap icon is shown.
   * @see #isSnapToInvisiblePoints()
   * @see #setSnapIcon(Icon2)
   */
  public void setSnapToInvisiblePoints(boolean aSnapToInvisiblePoints) {
    if (snapToInvisiblePoints != aSnapToInvisiblePoints) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if (snapToInvisiblePoints)
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE));
      else
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE));
    }
  }

  /**
   * Returns whether the center snap point is actually snapped to or not.
   *
   * @return whether the center snap point is actually snapped to or not.
   * @see #setSnapToInvisiblePoints(boolean)
   * @see #setSnapIcon(Icon2)
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Sets the <code>Icon2</code> that is painted when this editor may be snapped
   * to.
   *
   * @param aSnapIcon the <code>Icon2</code> to be painted.
   *
   * @see #getSnapIcon()
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if (snapIcon != null && !snapIcon.equals(aSnapIcon) || snapIcon == null && aSnapIcon != null) {
      ILcdIcon oldIcon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldIcon, snapIcon));
    }
  }

  /**
   * Returns the <code>Icon2</code> that is painted when this editor may be snapped
   * to.
   *
   * @return the <code>Icon2</code> to be painted.
   * @see #setSnapIcon(Icon2)
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the minimum number of pixels to change before actually preforming an edit.
   *
   * @param aMinDelta the minimum number of pixels to change before actually preforming an edit.
   */
  public void setMinimumEditDelta(int aMinDelta) {
    minimumEditDelta = aMinDelta;
  }

  /**
   * Returns the minimum number of pixels to change before actually preforming an edit.
   *
   * @see #setMinimumEditDelta(int)
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Returns the label position: one of {@link #ANCHOR_FOCUS_POINT}, {@link #ANCHOR_CENTER}, or {@link #ANCHOR_BOUNDS}.
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the label position: one of {@link #ANCHOR_FOCUS_POINT}, {@link #ANCHOR_CENTER}, or {@link #ANCHOR_BOUNDS}.
   */
  public void setAnchorPointLocation(int aLocation) {
    anchorPointLocation = aLocation;
  }

  /**
   * Called when preparing to paint the line.
   * Default implementation uses getLineStyle().setupGraphics if not null.
   *
   * @param pGraphics The Graphics context where the line needs to be drawn.
   * @param pPaintMode A bitwise mask which determines what should be painted.
   * @param pContext   The LabelContext associated with this line.
   */
  protected void setupGraphicsForLine(Graphics pGraphics, int pPaintMode, ILcdGXYContext pContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(pGraphics, circle, pPaintMode, pContext);
    }
  }

  /**
   * Called when preparing to paint the fill.
   * Default implementation uses getFillStyle().setupGraphics if not null.
   *
   * @param pGraphics The Graphics context where the line needs to be drawn.
   * @param pPaintMode A bitwise mask which determines what should be painted.
   * @param pContext   The LabelContext associated with this line.
   */
  protected void setupGraphicsForFill(Graphics pGraphics, int pPaintMode, ILcdGXYContext pContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(pGraphics, circle, pPaintMode, pContext);
    }
  }

  // Implementation of GXYPainter
  @Override
  public void paint(Graphics pGraphics, int pPaintMode, ILcdGXYContext pContext) {
    ILcdCircle currentPS = circle;
    GXYPen pen = pContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = pContext.getModelXYWorldTransformation();
    GXYProjector projector = pContext.getGXYViewXYWorldTransformation();

    setupGraphicsForLine(pGraphics, pPaintMode, pContext);

    try {

      // Bit 1 of the paint mode enables the body (fill, outline, labels). The center marker and
      // the snap icon below are painted regardless of it.
      if ((pPaintMode & 1) != 0) {
        int[] hitMapStartIndex = new int[]{0};
        boolean isFilled = isFilled(pPaintMode);
        LabelGeometry[] geovalue = new LabelGeometry[2];
        currentPS = (ILcdCircle) paintDelegate.preparePaths(currentPS, pGraphics, pPaintMode, pContext, hitMapStartIndex, lineSpace,
                                                    isFilled ? fillSpace : null, geovalue);

        // The outline path decides whether both fill and outline may be drawn as an AWT ellipse,
        // which is smoother than the polyline.
        Rectangle ellipseBounds = getEllipseBounds(geovalue[0]);
        if (isFilled) {
          setupGraphicsForFill(pGraphics, pPaintMode, pContext);
          if (ellipseBounds != null) {
            ((Graphics2D) pGraphics).fill(new Ellipse2D.Double(ellipseBounds.getX(),
                                                               ellipseBounds.getY(), ellipseBounds.getWidth(),
                                                               ellipseBounds.getHeight()));
          }
          else {
            geovalue[1].paintOverlay(pGraphics);
          }
        }


        if (isOutlineVisible(pPaintMode)) {
          if (getLineStyle() instanceof PaintLineStyle) {
            LineStylePainter.paintStyledLine(
                    (Graphics2D) pGraphics,
                    geovalue[0],
                    (PaintLineStyle) getLineStyle(),
                    pPaintMode
            );
          } else {
            setupGraphicsForLine(pGraphics, pPaintMode, pContext);
            if (ellipseBounds != null) {
              ((Graphics2D) pGraphics).draw(new Ellipse2D.Double(ellipseBounds.getX(),
                                                                 ellipseBounds.getY(), ellipseBounds.getWidth(),
                                                                 ellipseBounds.getHeight()));
            }
            else {
              geovalue[0].paintForeground(pGraphics);
            }
          }
        }

        // Measurement labels appear only while moving, resizing or radius editing (0x40, 0x80,
        // 0x100) is part of the paint mode.
        if (isEditingLabel() && ((pPaintMode & 0x80) != 0 ||
                             (pPaintMode & 0x40) != 0 ||
                             (pPaintMode & 0x100) != 0
        )) {
          paintMeasurementLabel(pGraphics, currentPS, pPaintMode, pContext);
        }
      }

      centerMarker.paintPoint(currentPS.getCenter(), pGraphics, pPaintMode, pContext, currentPS instanceof MutableCircle2D);

      // The snap icon is drawn centered on the circle's center when bit 4 is set and the pointer
      // touches the center.
      if ((pPaintMode & 4) != 0 && isCenterTouched(pContext, currentPS)) {
        pen.moveTo(currentPS.getCenter(), transformation, projector);
        snapIcon.paintIcon(null,
                           pGraphics,
                           pen.getX() - snapIcon.getIconWidth() / 2,
                           pen.getY() - snapIcon.getIconHeight() / 2);
      }
    } catch (TLcdOutOfBoundsException ce) {
      // stop painting when a point cannot be converted
    }
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext pContext, int pPaintMode, LabelGeometry pLabelSpace) {
    try {
      pContext.getGXYPen().appendArc(circle.getCenter(),
                                            circle.getRadius(), circle.getRadius(),
                                            0, 0, 360,
                                            pContext.getModelXYWorldTransformation(),
                                            pContext.getGXYViewXYWorldTransformation(), pLabelSpace);
      pLabelSpace.endUpdate();
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext pContext, int pPaintMode, GXYNavigationState pLabelSpace) {
    try {
      pContext.getGXYPen().appendArc(circle.getCenter(),
                                            circle.getRadius(), circle.getRadius(),
                                            0, 0, 360,
                                            pContext.getModelXYWorldTransformation(),
                                            pLabelSpace);
      pLabelSpace.redo();
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  private void appendCircleOutlineReversed(ILcdCircle pPS, ILcdGXYContext pContext, LabelGeometry pLabelSpace) {
    GXYPen pen = pContext.getGXYPen();
    pen.resetState();
    pLabelSpace.reset();
    try {
      pen.appendArc(
              // compute the poly-line representing the circle
              pPS.getCenter(), pPS.getRadius(), pPS.getRadius(), 0, 0, -360, pContext.getModelXYWorldTransformation(),
              pContext.getGXYViewXYWorldTransformation(), pLabelSpace);
    } catch (TLcdOutOfBoundsException cex) {
      // the outline is not appended
    }
  }

  /**
   * Returns the pixel bounds of the path when it is close enough to an axis-aligned ellipse
   * to be drawn as one, <code>null</code> otherwise.
   */
  private Rectangle getEllipseBounds(LabelGeometry aPS) {
    // Only a single-part path can be tested against one ellipse; paths split into several parts
    // always fall back to the generic path painting.
    if (aPS.getStateCount() == 1) {
      try {
        aPS.computeBounds(boundsRect);
        double width = boundsRect.getWidth();
        double height = boundsRect.getHeight();
        // sumX and sumY are twice the bounds center. With x2 = 2*x - sumX, each vertex offset is
        // measured in doubled units, which is why full width and height are used as the axes
        // instead of semi-axes.
        double sumX = 2 * boundsRect.getX() + width;
        double sumY = 2 * boundsRect.getY() + height;
        // Pixel tolerance on each axis. Every vertex must lie between the ellipse shrunk by 4
        // pixels and the ellipse grown by 4 pixels. For example, with bounds 100x60 the allowed
        // ring lies between the 96x56 and 104x64 ellipses.
        int ERROR = 4;
        double wellipse2 = (width - ERROR) * (width - ERROR);
        double hellipse2 = (height - ERROR) * (height - ERROR);
        double wellipseExt2 = (width + ERROR) * (width + ERROR);
        double hellipseExt2 = (height + ERROR) * (height + ERROR);
        double denominator1 = wellipse2 * hellipse2;
        double denominator2 = wellipseExt2 * hellipseExt2;
        int lineCount = aPS.getStateAt(0);
        for (int i = 0; i < lineCount; i++) {
          double x2 = 2 * aPS.getRowPosition(0, i) - sumX;
          double y2 = 2 * aPS.getColumnPosition(0, i) - sumY;
          double x4 = x2 * x2;
          double y4 = y2 * y2;
          // The ellipse test is rearranged with multiplication only, to avoid dividing by axes
          // that can be zero. A vertex inside the inner ellipse or outside the outer one rejects
          // the fast ellipse drawing.
          if (x4 * hellipse2 + y4 * wellipse2 < denominator1 || x4 * hellipseExt2 + y4 * wellipseExt2 > denominator2) {
            return null;
          }
        }
        // The returned rectangle is the shared boundsRect field, so the next bounds computation
        // overwrites it.
        return boundsRect;
      } catch (TLcdNoBoundsException e) {
      }
    }
    return null;
  }

  private void appendCircleOutlineReversedGeneral(ILcdCircle pPS, ILcdGXYContext pContext, GXYNavigationState
      pLabelSpace) {
    GXYPen pen = pContext.getGXYPen();
    pen.resetState();
    pLabelSpace.reset();
    try {
      pen.appendArc(
              // compute the poly-line representing the circle
              pPS.getCenter(), pPS.getRadius(), pPS.getRadius(), 0, 0, -360, pContext.getModelXYWorldTransformation(),
              pLabelSpace);
    } catch (TLcdOutOfBoundsException cex) {
      // the outline is not appended
    }
  }

  // Implementation of GXYEditor
  @Override
  public boolean edit(Graphics pGraphics, int pInteractMode, ILcdGXYContext pContext) {
    return applyEdit(pGraphics, circle, pContext, pInteractMode);
  }

  /**
   * Moves the center point to the snap target, if there possible.
   *
   *
   * @return <code>true</code> if the snap operation succeeded,
   *         <code>false</code> otherwise.
   */
  private boolean moveCenterToSnapTarget(Graphics aGraphics, MutableCircle2D aCircle,
                                         ILcdGXYContext aContext) {
    if (acceptSnapTarget(aGraphics, aContext)) {
      ILcdPoint snapTarget = (ILcdPoint) aContext.getSnapTarget();
      ILcdGXYLayer editedLayer = aContext.getGXYLayer();
      ILcdGXYLayer targetLayer = aContext.getSnapTargetLayer();

      ILcdPoint domainPoint = snapTarget;
      // The snap point is converted to the edited model only when the two layers differ and their
      // references are not equivalent. Otherwise it is used as it is.
      if (targetLayer != editedLayer && !TLinReferenceUtil.equalForTransformation(
              targetLayer.getModel().getModelReference(), editedLayer
              .getModel().getModelReference())) {
        try {
          getModelTransformation().destinationToSource(snapTarget, transformedCenter);
          domainPoint = transformedCenter;
        } catch (TLcdOutOfBoundsException ce) {
          return false;
        }
      }

      // A 3D editable center is moved with move3D so the snap target's height is kept; other
      // centers only move in 2D.
      if (aCircle.getCenter() instanceof ILcd3DEditablePoint) {
        ((ILcd3DEditablePoint) aCircle.getCenter()).move3D(domainPoint);
      } else {
        aCircle.move2D(domainPoint);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Applies the requested edit, changing the shape
   *
   * @param pGraphics The Graphics context.
   * @param aPS   The shape is actually being edited. Can be a clone of circle.
   * @param pContext     The context of the edit.
   * @param pInteractMode The kind of edit to apply.
   * @return true if the edit was applied successfully, false indicates that the
   *         edit was somehow refused.
   */
  private boolean applyEdit(Graphics pGraphics, ILcdCircle aPS,
                            ILcdGXYContext pContext, int pInteractMode) {
    boolean result = false;
    boolean resizing = (pInteractMode & 0x80) != 0;
    boolean snapping = (pInteractMode & 0x200) != 0 ||
                       (pInteractMode & 0x100) != 0 ||
                       (pInteractMode & 0x400) != 0;

    try {
      MutableCircle2D currentCircle = (MutableCircle2D) aPS;
      GXYPen pen = pContext.getGXYPen();
      ILcdModelXYWorldTransformation transformation = pContext.getModelXYWorldTransformation();
      GXYProjector projector = pContext.getGXYViewXYWorldTransformation();

      ILcdModelReference lcdModelReference = pContext.getGXYLayer().getModel().getModelReference();

      boolean outlineTouched = isOutlineTouched(pContext, pGraphics, aPS);

      // The snap/resize render state is installed only for the acceptSnapTarget call and then
      // restored. acceptSnapTarget reads it through RenderStateHolder.getState to decide whether
      // an outline hit counts as snapping.
      Object snapMode = RenderStateHolder.swapState(pContext, ShapeRenderState.createState(snapping, resizing));
      boolean acceptSnapTarget = acceptSnapTarget(pGraphics, pContext);
      RenderStateHolder.swapState(pContext, snapMode);

      // Mode flags are tested in a fixed order. A move with snap (0x200) wins over radius edits
      // (0x100, 0x400 or resizing on the outline), and those win over a plain drag (0x40).
      if ((pInteractMode & 0x200) != 0) {
        if (acceptSnapTarget) {
          // The shared transformation is reconfigured here from the snap layer to the edited
          // layer. acceptSnapTarget sets it the opposite way, so it must be set again before each
          // use.
          getModelTransformation().setTargetReference(lcdModelReference);
          getModelTransformation().setSourceReference(
                  pContext.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint snapTarget = (ILcdPoint) pContext.getSnapTarget();
          getModelTransformation().sourceToDestination(snapTarget, transformedCenter);
          currentCircle.move2D(transformedCenter);
        } else {
          projector.projectScreenPoint(pContext.getX(), pContext.getY(), tempPoint);
          ILcd3DEditablePoint newCenter = currentCircle.getCenter().cloneAs3DEditablePoint();
          transformation.worldPoint2modelSFCT(tempPoint, newCenter);
          currentCircle.move2D(newCenter);
        }
        result = true;
      } else if ((pInteractMode & 0x100) != 0 || (pInteractMode & 0x400) != 0
                 || (resizing && outlineTouched)) {
        double oldradius;
        double newradius;
        if (acceptSnapTarget) {
          getModelTransformation().setTargetReference(lcdModelReference);
          getModelTransformation().setSourceReference(
                  pContext.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint snapTarget = (ILcdPoint) pContext.getSnapTarget();
          getModelTransformation().sourceToDestination(snapTarget, transformedCenter);
          // For geographic references the radius is the geodesic distance on the datum ellipsoid,
          // taken from the first element of the result array. Other references use the planar 2D
          // distance.
          if (lcdModelReference instanceof GeographicModelReference) {
            double[] az_axis =  new double[2];
            GeodesyUtil.geodesicDistanceAndAzimuth(currentCircle.getCenter(),
                    transformedCenter, ((GeographicModelReference) lcdModelReference).getGeodeticDatum().getEllipsoid(), az_axis);
            newradius = az_axis[0];
          } else {
            newradius = CartesianMath.distance2D(currentCircle.getCenter(), transformedCenter);
          }
        } else {
          pen.moveTo(currentCircle.getCenter(), transformation, projector);
          oldradius = pen.modelDistance(pen.getCurrentX(), pen.getCurrentY(), pContext.getX(), pContext.getY(),
                  transformation, projector);
          // Without a snap target, the radius is the model distance from the projected center to
          // the current pointer position.
          newradius = oldradius;

        }
        // With geodetic lines, a radius longer than the distance from the center to either pole is
        // refused and the shape is left unchanged. For example, a center at 80 degrees north
        // cannot get a radius past the north pole.
        if (lcdModelReference instanceof GeographicModelReference && pen instanceof GeodeticPen
                && ((GeodeticPen)pen).getLineType() == LineType.GEODETIC) {
          MutablePoint2D np = new MutablePoint2D(currentCircle.getCenter().getX(), 90);
          MutablePoint2D sp = new MutablePoint2D(currentCircle.getCenter().getX(), -90);
          double sphero = ((GeographicModelReference) lcdModelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(
                  currentCircle.getCenter(), np);
          double spherp = ((GeographicModelReference) lcdModelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(
                  currentCircle.getCenter(), sp);
          if(newradius > sphero || newradius > spherp){
            return false;
          }
        }
        currentCircle.setRadius(newradius);
        result = true;
      } else if ((pInteractMode & 0x40) != 0) {
        // A drag shorter than minimumEditDelta pixels on both axes is ignored and reports no edit,
        // so small jitter does not move the circle.
        if (Math.abs(pContext.getDeltaX()) >= minimumEditDelta || Math.abs(pContext.getDeltaY()) >= minimumEditDelta) {
          if (!moveCenterToSnapTarget(pGraphics, currentCircle, pContext)) {

            pen.moveTo(currentCircle.getCenter(), transformation, projector);
            // The new center is the old center's screen position shifted by the drag offset, then
            // mapped back to model coordinates. A clone keeps the center's 3D type.
            projector.unprojectShape(new MutablePoint2D(pen.getCurrentX() + pContext
                    .getDeltaX(), pen.getCurrentY() + pContext.getDeltaY()), tempPoint);
            ILcd3DEditablePoint newCenter = currentCircle.getCenter().cloneAs3DEditablePoint();
            transformation.worldPoint2modelSFCT(tempPoint, newCenter);
            currentCircle.move2D(newCenter);
          }
          result = true;
        }
      }
    } catch (TLcdOutOfBoundsException ce) {
    }
    // A cached shape must drop its cache after a successful change, or its later painting and
    // bounds would use the old geometry.
    if (result && aPS instanceof ILcdCache) {
      ((ILcdCache) aPS).clearCache();
    }
    return result;
  }

  /**
   * Paints the label with the values currently edited.
   */
  public void paintMeasurementLabel(Graphics aGraphics, ILcdCircle aPS, int aInteractMode, ILcdGXYContext aContext) {
    paintLabel(aInteractMode, aContext, aPS, aGraphics, labelPainter);
  }

  private void paintLabel(int aInteractMode, ILcdGXYContext aContext, ILcdCircle aPS, Graphics aGraphics,
                          LabelRenderer aLabelRenderer) {
    Color originalColor = aGraphics.getColor();
    Font originalFont = aGraphics.getFont();
    // A move shows the formatted center near the center on screen. Resizing shows the radius near
    // the pointer; both are offset by labelOffsetX/Y.
    if ((aInteractMode & 0x40) != 0) {
      GXYPen pen = aContext.getGXYPen();
      ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
      GXYProjector projector = aContext.getGXYViewXYWorldTransformation();
      ILcdPoint point = aPS.getCenter();

      try {
        pen.moveTo(point, transformation, projector);
        aLabelRenderer.drawLabel(aGraphics, pointFormat.format(point), pen.getCurrentX() + labelOffsetX, pen.getCurrentY() + labelOffsetY);
      } catch (TLcdOutOfBoundsException cex) {
      }
    } else if ((aInteractMode & 0x100) != 0 || (aInteractMode & 0x80) != 0) {
      radiusValue.setValue(aPS.getRadius());
      aLabelRenderer.drawLabel(aGraphics, distanceFormat.format(radiusValue), aContext.getX() +
                                                                         labelOffsetX, aContext.getY() + labelOffsetY);
    }
    // The color and font changed by the label renderer are restored so later painting is
    // unaffected.
    aGraphics.setColor(originalColor);
    aGraphics.setFont(originalFont);
  }

  /**
   * Draws a label at the given point on screen.
   *
   * @param aGraphics The graphics context to draw the label on.
   * @param aStr      The string to use for the label text.
   * @param aX        The x position
   * @param aY        The y position
   */
  final void drawLabelText(Graphics aGraphics, String aStr, double aX, double aY) {
    aGraphics.setFont(getEditingLabelFont());
    FontMetrics fm = aGraphics.getFontMetrics();
    int sw = fm.stringWidth(aStr);
    int sh = fm.getHeight();
    // The label's baseline is raised by descent and leading, so the text's bottom sits at aY and
    // its top at aY minus the font height.
    double ly = aY - sh;
    double lx = aX;
    // Draw the background of the editing label only if so desired.
    if (isEditingLabelFilled()) {
      aGraphics.setColor(getEditingLabelBackground());
      ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(lx - getLabelPadding(), ly, sw + 2 * getLabelPadding(),
                                      sh));
    }
    // Draw the frame of the editing label only if so desired.
    if (isEditingLabelFrame()) {
      aGraphics.setColor(getEditingLabelForeground());
      ((Graphics2D) aGraphics).draw(new Rectangle2D.Double(lx - getLabelPadding(), ly, sw + 2 * getLabelPadding(),
                                      sh));
    }
    aGraphics.setColor(getEditingLabelForeground());

    aGraphics.drawString(aStr, ShapeRenderState.toPixel(aX), ShapeRenderState.toPixel(aY - fm.getDescent() - fm.getLeading()));
  }

  //Implementation of GXYEditor
  @Override
  public int getCreationClickCount() {
    // A circle is created with two clicks.
    return 2;
  }

  private boolean isOutlineTouched(ILcdGXYContext pContext, Graphics pGraphics, ILcdCircle aPS) {
    LabelGeometry[] geo = new LabelGeometry[2];
    paintDelegate.preparePaths(aPS, pGraphics, 1,
                                             pContext, null, lineSpace, null, geo);
    // The hit is tested at the drag start (pointer minus drag offset), so an ongoing drag keeps
    // the hit found at press time.
    return geo[0].containsPoint(
            pContext.getX() - pContext.getDeltaX(),
            pContext.getY() - pContext.getDeltaY(),
            ShapeRenderState.getSensitivity(pContext, pContext.getGXYPen()
                                            .getPrecision())
    );
  }

  private boolean isCenterTouched(ILcdGXYContext pContext, ILcdCircle aPS) {
    return pContext.getGXYPen().isTouched(
            aPS.getCenter(),
            pContext.getX() - pContext.getDeltaX(),
            pContext.getY() - pContext.getDeltaY(),
            ShapeRenderState.getPointSensitivity(pContext, pContext.getGXYPen()
                                            .getPrecision()),
            pContext.getModelXYWorldTransformation(),
            pContext.getGXYViewXYWorldTransformation()
    );
  }

  @Override
  public boolean isTouched(Graphics pGraphics, int pTouchMode, ILcdGXYContext pContext) {
    return getHitCode(circle, pTouchMode, pContext, pGraphics) != HIT_NONE;
  }

  private int getHitCode(ILcdCircle aPS, int aTouchMode, ILcdGXYContext pContext, Graphics pGraphics) {
    int hitCode = HIT_NONE;
    boolean hitOutline = (aTouchMode & 1) != 0;
    // The outline is tested before the center marker, so a center lying on the outline reports an
    // outline hit.
    if (hitOutline && isOutlineTouched(pContext, pGraphics, aPS)) {
      return HIT_OUTLINE;
    }

    if (centerMarker.hitTest(aPS.getCenter(), aTouchMode, pContext, aPS instanceof MutableCircle2D)) {
      return HIT_CENTER;
    }

    // The interior counts as a hit only in move or resize mode, or in selection mode when touch
    // bit 0x20 is set.
    if (hitOutline && (isInsideForMode(pContext, getMode()) ||
                       (aTouchMode & 0x20) != 0 &&
                       isInsideForMode(pContext, getSelectionMode()))) {
      hitCode = HIT_MODE;
    }

    return hitCode;
  }

  /**
   * Returns whether the pointer lies inside the circle, for the modes that allow moving or resizing.
   *
   *
   * @return true is the shape can be touched, false otherwise
   */
  private boolean isInsideForMode(ILcdGXYContext pContext, int aMode) {
    if (aMode == MODE_MOVE || aMode == MODE_RESIZE) {
      try {
        pContext.getGXYViewXYWorldTransformation().projectScreenPoint(
                pContext.getX() - pContext.getDeltaX(),
                pContext.getY() - pContext.getDeltaY(),
                tempPoint
        );
        pContext.getModelXYWorldTransformation().worldPoint2modelSFCT(tempPoint, transformedCenter);
        // Interior hits are tested in model coordinates against the edited shape, not against any
        // edited copy.
        return circle.contains2D(transformedCenter);
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    return false;
  }

  @Override
  public void boundsSFCT(Graphics pGraphics, int pPaintMode, ILcdGXYContext pContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    // Without a move or resize in the paint mode, or when the shape is not a MutableCircle2D, the
    // bounds come from the shape path as it stands.
    if ((pPaintMode & 0x100) == 0 && (pPaintMode & 0x80) == 0 &&
        (pPaintMode & 0x40) == 0 || !(circle instanceof MutableCircle2D)) {
      boundsSpace.reset();
      paintDelegate.appendShapePath(circle, pContext, 16, false,  false, boundsSpace);
      boundsSpace.computeBounds(boundsRect);
      aBounds.move2D(boundsRect.getX(), boundsRect.getY());
      aBounds.setWidth(boundsRect.getWidth());
      aBounds.setHeight(boundsRect.getHeight());
    } else {
      // the edit in progress can change the circle, so it is applied to a copy first
      computeBounds(pGraphics, pContext, pPaintMode, aBounds);
    }

  }

  private void computeBounds(Graphics pGraphics, ILcdGXYContext pContext, int pPaintMode, ILcd2DEditableBounds aBounds)
      throws TLcdNoBoundsException {
    try {
      // compute the bounds of the subparts painted in the given mode;
      // the edit mode may affect the spatial location of the shape.
      ILcdCircle currentCircle = circle;
      // The copy is reused across calls and recreated only when the edited shape's class changes,
      // so bounds computation allocates nothing in the common case.
      if (circleCopy == null || circleCopy.getClass() != currentCircle.getClass()) {
        circleCopy = (MutableCircle2D) currentCircle.clone();
      } else {
        circleCopy.move2D(currentCircle.getCenter());
        circleCopy.setRadius(currentCircle.getRadius());
      }
      currentCircle = circleCopy;

      // apply the edits on the circle
      int editMode = ShapeRenderState.paintModeToEditMode(pPaintMode);
      // The pending edit is applied to the copy, never to the edited circle, so the bounds reflect
      // the edited shape without changing the model.
      applyEdit(pGraphics, currentCircle, pContext, editMode);

      appendCircleOutlineReversed(currentCircle, pContext, lineSpace);
      lineSpace.computeBounds(boundsRect);
      aBounds.move2D(boundsRect.getX(), boundsRect.getY());
      aBounds.setWidth(boundsRect.getWidth());
      aBounds.setHeight(boundsRect.getHeight());

      // paint the label in an abstract Graphics context to get the label bounds
      dirtyBounds.dirty = false;
      paintLabel(pPaintMode, pContext, currentCircle, pGraphics, dirtyBounds);
      if (dirtyBounds.dirty) {
        aBounds.setToIncludePoint2D(dirtyBounds.bounds.x, dirtyBounds.bounds.y);
        aBounds.setToIncludePoint2D(dirtyBounds.bounds.x + dirtyBounds.bounds.width,
                                                 dirtyBounds.bounds.y + dirtyBounds.bounds.height);
      }
    } catch (Throwable pT) {
      // Any failure, checked or not, is propagated unchanged, including the declared GXYException.
      throw rethrowUndeclared(pT);
    }
  }

  public void setModelModelTransformationClass(Class aModelTransformationClass) {
    try {
      modelTransformation = (ModelXYTransformation) aModelTransformationClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error(
              "Could not instantiate a" + aModelTransformationClass.getName() +
              " as a model to model transformation. Instantiation exception:"
              + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error(
              "Could not instantiate a" + aModelTransformationClass.getName() +
              " as a model to model transformation. Illegal access exception:"
              + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error(
              "Could not instantiate a" + aModelTransformationClass.getName() +
              " as a model to model transformation. The class does not implement ILcdModelModelTransformation:"
              + e.getMessage() + ".");
    }
    catch (NullPointerException nulp) {
      // A null class, reported as a NullPointerException, clears the transformation.
      // acceptSnapTarget then refuses targets in other references.
      modelTransformation = null;
    }
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics pGraphics, ILcdGXYContext pContext) {
    if (!(circle instanceof MutableCircle2D)) {
      return false;
    }
    Object targetObject = pContext.getSnapTarget();
    ILcdGXYLayer editedLayer = pContext.getGXYLayer();
    ILcdGXYLayer targetLayer = pContext.getSnapTargetLayer();

    if (targetObject instanceof ILcdPoint) {
      ILcdPoint snapTarget = (ILcdPoint) targetObject;

      // ignore if we're on top of our own center
      if (snapTarget.equals(circle.getCenter())) {
        return false;
      }

      boolean sameLayer = targetLayer == editedLayer;
      // A null target layer counts as a different reference. In that case the transformation step
      // below is skipped.
      boolean sameReference = targetLayer != null &&
                              TLinReferenceUtil.equalForTransformation(
                                      editedLayer.getModel().getModelReference(), targetLayer.getModel().getModelReference());

      boolean canTransform = false;
      if (!sameReference && targetLayer != null) {
        if (getModelTransformation() != null) {
          try {
            getModelTransformation().setSourceReference(
                    editedLayer.getModel().getModelReference());
            getModelTransformation().setTargetReference(
                    targetLayer.getModel().getModelReference());
            getModelTransformation().destinationToSource(snapTarget, transformedCenter);
            canTransform = true;
          } catch (TLcdOutOfBoundsException exc) {
            // Do nothing
          }
        }
      }

      // Touch mode 35 combines 1 and 0x20 (plus 2), so both the outline and the selection-mode
      // interior are tested.
      int touchLocation = getHitCode(circle, 35, pContext, pGraphics);
      int renderMode = RenderStateHolder.getState(pContext);
      boolean snapCenter = touchLocation == HIT_CENTER;
      if (touchLocation == HIT_OUTLINE) {
        snapCenter = snapCenter || ShapeRenderState.isSnapMode(renderMode) || ShapeRenderState.isResizeMode(renderMode);
      }
      // A zero-radius circle accepts any reachable snap target, even without a hit on its center
      // or outline.
      return (sameLayer || sameReference || canTransform) && (snapCenter || isZeroRadius());
    }
    return false;
  }

  private boolean isZeroRadius(){
    return circle.getRadius() == 0;
  }


  @Override
  public boolean supportSnap(Graphics pGraphics, ILcdGXYContext pContext) {
    return true;
  }

  @Override
  public Object snapTarget(Graphics pGraphics, ILcdGXYContext pContext) {
    // The center is offered as a snap target only while it is drawn or when invisible-point
    // snapping is on, and only when the pointer is on it.
    if ((isDrawCenter() || isSnapToInvisiblePoints()) && isCenterTouched(pContext, circle)) {
      return circle.getCenter();
    }
    return null;
  }

  @Override
  public Cursor getCursor(Graphics pGraphics, int pInteractMode, ILcdGXYContext pContext) {
    if (isTouched(pGraphics, pInteractMode, pContext)) {
      if ((pInteractMode & 0x40) != 0) {
        return moveCursor;
      } else if ((pInteractMode & 0x80) != 0 && isOutlineTouched(pContext, pGraphics, circle)) {
        GXYPen pen = pContext.getGXYPen();
        try {
          pen.moveTo(circle.getCenter(), pContext.getModelXYWorldTransformation(),
                                pContext.getGXYViewXYWorldTransformation());
          double o = pContext.getX() - pen.getCurrentX();
          double h = pContext.getY() - pen.getCurrentY();
          double radius = Math.sqrt(o * o + h * h);

          // The sign of h selects the half-plane, so h == 0 (pointer level with the center)
          // returns no cursor at all. A zero or NaN radius would make the cosine undefined.
          if (!(radius > 0.0) || h == 0) {
            return null;
          }

          double cosinus = o / radius;
          // Screen y grows downwards, so a negative h means the pointer is above the center, which
          // gives a positive angle in (0, PI). A positive h gives a negative angle, which is then
          // shifted into (PI, 2PI).
          double angle = -h / Math.abs(h) * Math.acos(cosinus);
          if (angle < 0) {
            angle += 2 * Math.PI;
          }
          // Rotates by a sixteenth of a turn so each octant's cursor covers the angles centred on
          // its direction. For example, a pointer straight east (angle 0) becomes PI/8, giving
          // index 0 (E); due north (PI/2) becomes 5PI/8, giving index 2 (N).
          angle -= -Math.PI / 8;    // center of the cursors in the array
          // Angles just below a full turn map to index 8, which is why the cursor array repeats E
          // as its ninth entry. The angle never reaches 2PI + PI/8 here, so the index stays within
          // 0..8.
          int index = (int) (angle * 8 / (2 * Math.PI));

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("GetCursor: angle[" + (angle) +
                          "]: index[" + (index) + "]");
          }
          return sCursorResizing[index];
        } catch (TLcdOutOfBoundsException ce) {
          return null;
        }
      }
    }

    return null;
  }

  @Override
  public void anchorPointSFCT(Graphics pGraphics, int pPaintMode, ILcdGXYContext pContext, Point aAnchorPoint)
      throws TLcdNoBoundsException {
    // An unknown anchor code raises GXYException; conversion failures for focus or center fall
    // back to the bounds anchor.
    if (anchorPointLocation == ANCHOR_BOUNDS) {
      super.anchorPointSFCT(pGraphics, pPaintMode, pContext, aAnchorPoint);
    } else if (anchorPointLocation == ANCHOR_FOCUS_POINT) {
      try {
        ILcdPoint focusPoint = circle.getFocusPoint();
        GXYPen pen = pContext.getGXYPen();
        pen.moveTo(focusPoint, pContext.getModelXYWorldTransformation(), pContext
                .getGXYViewXYWorldTransformation());
        aAnchorPoint.setLocation(pen.getCurrentX(), pen.getCurrentY());
      } catch (TLcdOutOfBoundsException cex) {
        // the conversion failed: return the standard anchor point
        super.anchorPointSFCT(pGraphics, pPaintMode, pContext, aAnchorPoint);
      }
    } else if (anchorPointLocation == ANCHOR_CENTER) {
      try {
        ILcdPoint focusPoint = circle.getCenter();
        GXYPen pen = pContext.getGXYPen();
        pen.moveTo(focusPoint, pContext.getModelXYWorldTransformation(), pContext
                .getGXYViewXYWorldTransformation());
        aAnchorPoint.setLocation(pen.getCurrentX(), pen.getCurrentY());
      } catch (TLcdOutOfBoundsException cex) {
        // the conversion failed: return the standard anchor point
        super.anchorPointSFCT(pGraphics, pPaintMode, pContext, aAnchorPoint);
      }
    } else {
      throw new TLcdNoBoundsException("Invalid anchor point location code: "
                             + anchorPointLocation);
    }
  }

  // Implementation of the GXYEditorProvider interface

  @Override
  public ILcdGXYEditor getGXYEditor(Object pDomainObject) {
    // The single editor instance serves every object: asking for another object rebinds it, so
    // editors are not independent per object.
    if (pDomainObject != getObject()) {
      setObject(pDomainObject);
    }
    return this;
  }

  /**
   * Sets the <code>Format</code> to apply to the center point in the labels
   *
   * @param aFormat the <code>Format</code> to apply to points.
   *
   * @see #getPointFormat()
   */
  public void setPointFormat(Format aFormat) {
    if (pointFormat != null && !pointFormat.equals(aFormat) ||
        pointFormat == null && aFormat != null) {
      Format oldFormat = pointFormat;
      pointFormat = aFormat;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "pointFormat", oldFormat, pointFormat));
    }
  }

  /**
   * Returns the <code>Format</code> applied to the center point in the labels.
   *
   *
   * @see #setPointFormat(Format)
   */
  public Format getPointFormat() {
    return pointFormat;
  }

  /**
   * Sets the <code>Format</code> to apply to the edited radius.
   *
   * @param aFormat the <code>Format</code> to apply to the edited radius.
   *
   * @see #getDistanceFormat()
   */
  public void setDistanceFormat(Format aFormat) {
    if (distanceFormat != null && !distanceFormat.equals(aFormat) ||
        distanceFormat == null && aFormat != null) {
      Format oldFormat = distanceFormat;
      distanceFormat = aFormat;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "distanceFormat", oldFormat, distanceFormat));
    }
  }

  /**
   * Returns the <code>Format</code> applied to the edited radius.
   *
   *
   * @see #setDistanceFormat(Format)
   */
  public Format getDistanceFormat() {
    return distanceFormat;
  }

  /**
   * Sets the <code>Font</code> of the labels containing editing values.
   *
   * @param aFont the <code>Font</code> used to draw the edited values.
   *
   * @see #getEditingLabelFont()
   */
  public void setEditingLabelFont(Font aFont) {
    if (editingLabelFont != null && !editingLabelFont.equals(aFont) ||
        editingLabelFont == null && aFont != null) {
      Font oldFont = editingLabelFont;
      editingLabelFont = aFont;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabelFont", oldFont, editingLabelFont));
    }
  }

  /**
   * Returns the <code>Font</code> for the labels containing editing values.
   *
   *
   * @see #setEditingLabelFont(Font)
   */
  public Font getEditingLabelFont() {
    return editingLabelFont;
  }

  /**
   * Sets the forground <code>Color</code> of the labels containing editing values.
   *
   * @param aColor the <code>Color</code> used to draw the edited values.
   *
   * @see #getEditingLabelForeground()
   */
  public void setEditingLabelForeground(Color aColor) {
    if (editingLabelForeground != null && !editingLabelForeground
            .equals(aColor) ||
        editingLabelForeground == null && aColor != null) {
      Color oldColor = editingLabelForeground;
      editingLabelForeground = aColor;
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "editingLabelForeground", oldColor, editingLabelForeground));
    }
  }

  /**
   * Returns the foreground <code>Color</code> for the labels containing editing values.
   *
   *
   * @see #setEditingLabelForeground(java.awt.Color)
   */
  public Color getEditingLabelForeground() {
    return editingLabelForeground;
  }

  /**
   * Sets the background <code>Color</code> of the labels containing editing values.
   *
   * @param aColor the background <code>Color</code> used to draw the edited values.
   *
   * @see #getEditingLabelBackground()
   */
  public void setEditingLabelBackground(Color aColor) {
    if (editingLabelBackground != null && !editingLabelBackground
            .equals(aColor) ||
        editingLabelBackground == null && aColor != null) {
      Color oldColor = editingLabelBackground;
      editingLabelBackground = aColor;
      firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                      "editingLabelBackground", oldColor, editingLabelBackground));
    }
  }

  /**
   * Returns the background <code>Color</code> for the labels containing editing values.
   * Warning, this color is only used if <code>editingLabelFilled == true</code>.
   *
   * @return the background <code>Color</code> for the labels containing editing values.
   *
   * @see #setEditingLabelBackground(java.awt.Color)
   * @see #isEditingLabelFilled()
   */
  public Color getEditingLabelBackground() {
    return editingLabelBackground;
  }

  /**
   * Sets to indicate if the edited value labels should have a filled rectangle background.
   *
   * @param aEditingLabelFilled whether the edited values labels should have a filled rectangle background.
   *
   * @see #isEditingLabelFilled()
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
   * Returns whether the labels containing editing values have a filled rectangle background.
   *
   * @return whether the labels containing editing values have a filled rectangle background.
   *
   * @see #setEditingLabelFilled(boolean)
   */
  public boolean isEditingLabelFilled() {
    return editingLabelFilled;
  }

  /**
   * Sets to indicate if the labels containing editing values have a frame.
   *
   * @param aEditingLabelFrame whether the labels containing editing values have a frame.
   *
   * @see #isEditingLabelFrame()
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
   * Returns whether the labels containing editing values have a frame.
   *
   * @return whether the labels containing editing values have a frame.
   *
   * @see #setEditingLabelFrame(boolean)
   */
  public boolean isEditingLabelFrame() {
    return editingLabelFrame;
  }

  /**
   * Sets to indicate whether the labels containing editing values should be shown.
   *
   * @param aEditingLabel whether the labels containing editing values should be shown.
   *
   * @see #isEditingLabel()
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
   * Indicates whether the labels containing editing values should be shown.
   *
   * @return whether the labels containing editing values should be shown.
   *
   * @see #setEditingLabel(boolean)
   */
  public boolean isEditingLabel() {
    return editingLabel;
  }


  final int getLabelPadding() {
    return labelPadding;
  }

  @Override
  public Object clone() {
    CircleEditor clone = null;
    try {
      clone = (CircleEditor) super.clone();
      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      if (modelTransformation != null) {
        clone.modelTransformation = TransformationUtil.copy(modelTransformation);
      }
      if (pointFormat != null) {
        clone.pointFormat = (Format) pointFormat.clone();
      }
      if (distanceFormat != null) {
        clone.distanceFormat = (Format) distanceFormat.clone();
      }
      clone.centerMarker = (IconPointStyle) centerMarker.clone();
      // Transient buffers are rebuilt so the clone shares no scratch state with this editor. The
      // paint cache is cloned afterwards and pointed back at the clone.
      clone.initTransientState();
      clone.paintDelegate = (PaintCacheDelegate) paintDelegate.clone();
      clone.paintDelegate.setEditor(clone);
      return clone;
    } catch (Throwable pT) {
      throw rethrowUndeclared(pT);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Transient scratch fields are not serialized and must be recreated before the editor is used
    // again.
    initTransientState();
  }

  private void initTransientState() {
    circleCopy = null;
    lineSpace = new PathBuilder();
    fillSpace = new PathBuilder();
    boundsSpace = new PathBuilder(100, 1.0, (double) Integer.MIN_VALUE, (double) Integer.MAX_VALUE);
    boundsRect = new Rectangle();
    transformedCenter = new Point3D();
    tempPoint = new MutablePoint2D();
    radiusValue = new RadiusValue();
    labelPainter = new PointLabelRenderer(this);
    dirtyBounds = new DirtyBoundsHolder(this);
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUndeclared(Throwable aThrown) throws T {
    // The unchecked cast to T is erased, so any throwable leaves this method as it is. Callers
    // write "throw rethrowUndeclared(t)" only to satisfy flow analysis.
    throw (T) aThrown;
  }
}
