package com.luciad.view.gxy.editor;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.internal.util.MaxRectangleFinder;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.editor.CacheEntry;
import com.luciad.internal.view.gxy.editor.EditContextUtil;
import com.luciad.internal.view.gxy.editor.TouchUtil;
import com.luciad.internal.view.gxy.hotpoint.HotPointPath;
import com.luciad.internal.view.paint.line.ComplexLineStyle;
import com.luciad.internal.view.paint.line.LineStylePainter;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.MultiShape2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.RhumbPolygon;
import com.luciad.shape.shape2D.RhumbPolyline;
import com.luciad.shape.geodesic.PointList3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.PointList;
import com.luciad.transformation.DefaultModelTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.LineType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.FillWindingRule;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.ReferenceProjection;
import com.luciad.view.graphics.ShapePath;
import com.luciad.view.map.GeodeticPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Painter and editor for point lists, which can be drawn as polylines, polygons, filled polygons or points.
 */
public class ShapeEditor extends AbstractGXYShapeEditor implements ILcdGXYPainter, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {
  private static Logger sLogger = LoggerFactory.getLogger(ShapeEditor.class.getName());

  /**
   * Constants identifying the anchor point location.
   * Anchor point code doing the default anchor point calculation.
   */
  public static final int ANCHOR_DEFAULT = 0;
  /**
   * Anchor point code doing the anchor point calculation based on the shape's FocusPoint
   */
  public static final int ANCHOR_FOCUS_POINT = 1;
  /**
   * Anchor point code doing the anchor point calculation based on the shape's Centroid
   */
  public static final int ANCHOR_CENTROID = 2;
  /**
   * Anchor point code doing the anchor point calculation based on the first point of the shape that can be transformed
   */
  public static final int ANCHOR_ANY_POINT = 3;
  /**
   * Anchor point code doing the anchor point calculation based on the shape's middle point
   */
  public static final int ANCHOR_MIDDLE_POINT = 4;
  /**
   * Anchor point code doing the anchor point calculation based on the point halfway along the shape
   */
  public static final int ANCHOR_MID_SEGMENT = 5;

  /**
   * Anchor point code doing the anchor point calculation based on the shape's start point
   *
   */
  public static final int ANCHOR_START_POINT = 6 ;
  /**
   * Anchor point code doing the anchor point calculation based on the shape's end point
   *
   */
  public static final int ANCHOR_END_POINT = 7;

  /**
     * Anchor point code doing the anchor point calculation based on the painted geometry of the shape
     *
     */
    public static final int ANCHOR_PAINT_CACHE = 8;

  /**
   * Flag specifying the selection based on the shape itself
   */
  public static final int SELECTION_MODE_SHAPE = 1;
  /**
   * Flag specifying the selection based on the filled shape
   */
  public static final int SELECTION_MODE_FILL = 2;


  /**
   * Constants identifying the drawing mode of this painter.
   * Drawing mode causing a polygon outline to be drawn.
   */
  public static final int MODE_POLYGON = 0;
  /**
   * Drawing mode causing a filled polygon to be drawn.
   */
  public static final int MODE_FILLED = 1;
  /**
   * Drawing mode causing a filled polygon with outline to be drawn.
   */
  public static final int MODE_OUTLINED_FILLED = 2;

  /**
   * Drawing mode causing the points to be drawn.
   */
  public static final int MODE_POINT = 3;
  /**
   * Drawing mode causing a polyline to be drawn.
   */
  public static final int MODE_POLYLINE = 4;

  private static Cursor cursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  private boolean fillSelection = false;

  private boolean moveOnlyOnEdit = false;

  private int minimumEditDelta = 3;

  private int anchorMode = ANCHOR_FOCUS_POINT;

  private ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);

  private ModelXYTransformation modelTransformation = new DefaultModelTransformation();

  private transient Object object;
  private transient ILcdPointList pointList;

  private static final double MIN_TOUCH_TOLERANCE = 50;

  private double viewMin = -1;
  private double viewMax = 1;
  private transient Graphics2D scratchGraphics = (Graphics2D)new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

  private transient PathBuilder paintCoverage = new PathBuilder(100, 1.0, viewMin, viewMax);
  private transient PathBuilder fillCoverage = new PathBuilder(100, 1.0, viewMin, viewMax);
  private transient LabelGeometry boundsCoverage = new PathBuilder(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
  transient GXYNavigationState geometryCache = new ShapePath();

  private transient ILcd2DEditableBounds segmentScratch = new TLcdXYBounds();
  private transient ILcd2DEditableBounds touchBounds = new TLcdXYBounds();
  private transient Rectangle boundsRect = new Rectangle();
  private transient Point3D modelPoint = new Point3D();
  private transient MutablePoint2D viewPoint = new MutablePoint2D();
  private transient MutablePoint2D anchorPoint = new MutablePoint2D();
  private transient MutablePoint2D dragPoint = new MutablePoint2D();

  ShapePainter painter;

  private MaxRectangleFinder anchorFinder = new MaxRectangleFinder();

  private ShapeCreator creator = new DefaultShapeCreator(this);

  FillWindingRule windingRule = FillWindingRule.WIND_EVEN_ODD;

  public ShapeEditor() {
    this(MODE_POLYLINE);
  }

  public ShapeEditor(String name) {
    this(name, MODE_POLYLINE);
  }

  public ShapeEditor(int aMode) {
    // Sets the display name only if the mode is already the current one. Otherwise setMode sets it
    // when the mode changes.
    if (aMode == getMode()) {
      setDisplayName(getModeName());
    }
    setMode(aMode);
    painter = createPainter();
  }

  public ShapeEditor(String name, int aMode) {
    setMode(aMode);
    setDisplayName(name);
    painter = createPainter();
  }

  ShapePainter createPainter() {
    return new ShapePainter(this);
  }

  @Override
  public void setTraceOn(boolean trace) {
    sLogger = LogConfig.withTracedObject(sLogger, this, trace);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Defines the object represented by this painter. The specified object must be an instance of
   * {@link EllipseShape}, otherwise an exception is thrown.
   *
   * @param aObject the object represented by this painter.
   */
  @Override
  public void setObject(Object aObject) {
    object = aObject;
    pointList = retrievePointList(aObject);
  }

  /**
   * Extracts a point list from the given object. The default implementation casts the given object to a point list.
   *
   * @param aObject the object from which to extract a point list
   * @return the point list, or <code>null</code> if the given object is <code>null</code>.
   */
  protected ILcdPointList retrievePointList(Object aObject) {
    return (ILcdPointList) aObject;
  }

  /**
   * Returns the object represented by this painter.
   *
   * @return the object represented by this painter.
   */
  @Override
  public Object getObject() {
    return object;
  }

  public void setPaintCache(boolean aPaintCache) {
    painter.setPaintCache(aPaintCache);
  }

  public boolean getPaintCache() {
    return painter.getPaintCache();
  }

  /**
   * Specifies the drawing mode used for the styled shapes.
   *
   * @param aMode the drawing mode
   * @see #MODE_POLYGON
   * @see #MODE_FILLED
   * @see #MODE_OUTLINED_FILLED
   * @see #MODE_POINT
   * @see #MODE_POLYLINE
   */
  @Override
  public void setMode(int aMode) {
    if (getMode() != aMode) {
      super.setMode(aMode);
      setDisplayName(getModeName());

      // Initialize default and missing styles when necessary
      if (aMode == MODE_OUTLINED_FILLED && getLineStyle() == null) {
        setLineStyle(defaultLineStyle);
      }
    }
  }

  /**
   * Returns the currently used drawing mode.
   *
   * @return the currently used drawing mode.
   * @see #MODE_POLYGON
   * @see #MODE_FILLED
   * @see #MODE_OUTLINED_FILLED
   * @see #MODE_POINT
   * @see #MODE_POLYLINE
   */
  @Override
  public int getMode() {
    return super.getMode();
  }

  private ModelXYTransformation getModelTransformation() {
    return modelTransformation;
  }

  /**
   * Defines the class of the transformation used to convert snap points between the model references of the
   * edited layer and the snap target layer.
   *
   * @param aClass the transformation class, or <code>null</code> to disable the conversion.
   */
  public void setModelModelTransformationClass(Class aClass) {
    try {
      // A null class raises a NullPointerException, which is caught to switch conversion off.
      // Other failures are logged, and the previous transformation is kept.
      modelTransformation = (ModelXYTransformation) aClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      modelTransformation = null;
    }
  }

  /**
   * Returns whether editing only moves the shape as a whole. By default this property is set to "false".
   *
   * @return <code>true</code> if editing only moves the shape as a whole, <code>false</code> otherwise.
   */
  public boolean isMoveOnlyOnEdit() {
    return moveOnlyOnEdit;
  }

  /**
   * Defines whether editing only moves the shape as a whole. By default this property is set to "false".
   *
   * @param moveOnlyOnEdit <code>true</code> if editing should only move the shape as a whole.
   */
  public void setMoveOnlyOnEdit(boolean moveOnlyOnEdit) {
    if (this.moveOnlyOnEdit != moveOnlyOnEdit) {
      this.moveOnlyOnEdit = moveOnlyOnEdit;
      if (this.moveOnlyOnEdit) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "moveOnlyOnEdit", false, true));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "moveOnlyOnEdit", true, false));
      }
    }
  }

  public void setFillSelection(boolean aFillSelection) {
    if (fillSelection != aFillSelection) {
      fillSelection = aFillSelection;
      // Area selection swaps the selection drawing mode between outlined-filled and outline-only.
      setSelectionMode(fillSelection ? MODE_OUTLINED_FILLED : MODE_POLYGON);
      if (fillSelection) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", false, true));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", true, false));
      }
    }
  }

  public boolean getFillSelection() {
    return fillSelection;
  }

  /**
   * Defines the number of pixels that a shape must be moved before the operation should be considered as a shape move
   * event. The default is 3 pixels.
   *
   * @param aDelta the number of pixels that a shape must be moved before the operation should be considered as a shape
   *               move event.
   */
  public void setMinimumEditDelta(int aDelta) {
    minimumEditDelta = aDelta;
  }

  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  public int getAnchorMode() {
    return anchorMode;
  }

  public void setAnchorMode(int aAnchorMode) {
    anchorMode = aAnchorMode;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != object) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Sets the icon drawn when a point is touched close enough that it can be dragged on top of it.
   *
   * @param aSnapIcon the new icon for snapping
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    // Fires a change event only when the icon really differs, comparing with equals and treating
    // null safely.
    if (snapIcon != null && !snapIcon.equals(aSnapIcon) || snapIcon == null && aSnapIcon != null) {
      ILcdIcon oldSnapIcon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldSnapIcon, snapIcon));
    }
  }

  /**
   * Returns the icon drawn when a point is touched close enough that it can be dragged on top of it.
   *
   * @return the icon when snapping
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  public FillWindingRule getWindingRule() {
    return windingRule;
  }

  public void setWindingRule(FillWindingRule aWindingRule) {
    windingRule = aWindingRule;
  }

  protected String getModeName() {
    switch (getMode()) {
    case MODE_POLYGON:
      return "POLYGON";
    case MODE_FILLED:
      return "FILLED";
    case MODE_OUTLINED_FILLED:
      return "OUTLINED_FILLED";
    case MODE_POINT:
      return "POINT";
    case MODE_POLYLINE:
      return "POLYLINE";
    default:
      return "UNKNOWN";
    }
  }

  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabel) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, pointList, aRenderFlags, aLabel);
    }
  }

  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabel) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, pointList, aRenderFlags, aLabel);
    }
  }

  protected void setupGraphicsForStroke(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabel) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, pointList, aRenderFlags, aLabel);
    }
  }

  /**
   * Determines the view coordinates of the anchor point for the shape and stores them in the given point.
   * <P>
   * The anchor point is a suitable position to draw an icon attached to the shape. The position returned depends on the
   * current anchor point mode. By default the anchor point is the focus point of the shape.
   *
   * @param aAnchorPoint view coordinates of the anchor point.
   */
  @Override
  public void anchorPointSFCT(Graphics aTMPGraphics, int aRenderFlags, ILcdGXYContext aLabel, Point aAnchorPoint) throws TLcdNoBoundsException {
    switch (anchorMode) {
    case ANCHOR_DEFAULT:
      super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      break;
    case ANCHOR_FOCUS_POINT:
      // Tries the focus point first. If the shape has none, or it cannot be transformed, falls
      // through to the centroid and then to the default.
      if (pointList instanceof ILcdShape) {
        ILcdShape shape = (ILcdShape) pointList;
        modelPoint.move2D(shape.getFocusPoint());
        try {
          anchorPointTo(aLabel, modelPoint, aAnchorPoint);
          // Breaking out of the try skips the centroid fallback; a ConversionException falls
          // through to it instead.
          break;
        } catch (TLcdOutOfBoundsException ce) {
        }
      }
      //if the pointlist doesn't have a focus point, or we can't transform it, try to compute the centroid.
      //if this still doesn't work, fall back to the default behavior
      if (computeCentroid(pointList, modelPoint)) {
        try {
          anchorPointTo(aLabel, modelPoint, aAnchorPoint);
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
        }
      } else {
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;
    case ANCHOR_CENTROID:
      if (computeCentroid(pointList, modelPoint)) {
        try {
          anchorPointTo(aLabel, modelPoint, aAnchorPoint);
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
        }
      } else {
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;
    case ANCHOR_ANY_POINT: {
        // Uses the first point that transforms without error; only if all fail, or the list is
        // empty, the default is used.
        int nrPoints = pointList.getPointCount();
        for (int i = 0; i < nrPoints; i++) {
          ILcdPoint point = pointList.getPoint(i);
          try {
            anchorPointTo(aLabel, point, aAnchorPoint);
            return;
          } catch (TLcdOutOfBoundsException ce) {
            // try the next point
          }
        }
      }
      super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      break;
    case ANCHOR_MIDDLE_POINT:
      if (computeMiddlePoint(pointList, modelPoint)) {
        try {
          anchorPointTo(aLabel, modelPoint, aAnchorPoint);
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
        }
      } else {
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;

    case ANCHOR_MID_SEGMENT:
      if (pointList instanceof ILcdCurve) {
        try {
          ILcdCurve list = (ILcdCurve) pointList;
          Point3D p = new Point3D();
          // 0.5 asks for the point halfway along the shape.
          list.computePointSFCT(0.5, p);
          anchorPointTo(aLabel, p, aAnchorPoint);
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
        }
      } else {
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;
    case ANCHOR_START_POINT:
      if (pointList instanceof ILcdCurve) {
        try {
          ILcdCurve list = (ILcdCurve) pointList;
          anchorPointTo(aLabel, list.getStartPoint(), aAnchorPoint);
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
        }
      } else {
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;
    case ANCHOR_END_POINT:
      if (pointList instanceof ILcdCurve) {
        try {
          ILcdCurve list = (ILcdCurve) pointList;
          anchorPointTo(aLabel, list.getEndPoint(), aAnchorPoint);
        } catch (TLcdOutOfBoundsException ce) {
          super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
        }
      } else {
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;
    case ANCHOR_PAINT_CACHE:
      ShapePath path = new ShapePath();
      painter.appendWorldPath(pointList, aLabel, aRenderFlags, path, false);
      CacheEntry entry = null;
      // Looks up a cache entry only when paint caching is on. Otherwise the anchor is recomputed
      // from the path on every call.
      if(getPaintCache() && painter.hasCacheEntry(pointList, aLabel, aRenderFlags)){
        entry = painter.getCacheEntry(pointList, aLabel, aRenderFlags);
      }
      
      //reuse the anchor point stored in the paint cache when available
      ILcdPoint pp = null;
      if(entry instanceof PaintCacheEntry){
        pp = ((PaintCacheEntry) entry).getAnchorPoint();
      }
      
      // Computes the anchor once per cache entry and stores it there, so later calls skip the
      // rectangle search.
      if(pp == null) {
        pp = computeShapeAnchor(path);
        if(entry instanceof PaintCacheEntry){
          ((PaintCacheEntry) entry).setAnchorPoint(pp);
        }
      }  
      
      if(pp != null){
        aLabel.getReferenceProjection().projectToPoint(pp, aAnchorPoint);
      }else{
        super.anchorPointSFCT(aTMPGraphics, aRenderFlags, aLabel, aAnchorPoint);
      }
      break;
    default:
      // Unknown anchor codes are rejected rather than silently mapped to a default.
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorMode);
    }
  }

  private ILcdPoint computeShapeAnchor(GXYNavigationState aPath) {
    // An empty path has no area to place a label in, so the caller falls back to the default
    // anchor.
    if (aPath.getHistorySize() == 0) {
      return null;
    }
    AnchorCandidate ac = new AnchorCandidate(this, aPath);
    boolean result = anchorFinder.findLargestRectangle(ac, anchorPoint);
    if (!result) {
      return null;
    } else {
      // Returns the shared anchorPoint field itself; the caller projects it at once, and
      // PaintCacheEntry copies the point it stores.
      return anchorPoint;
    }
  }

  private boolean computeCentroid(ILcdPointList aShape, ILcd2DEditablePoint aResult) {
    int nrPoints = aShape.getPointCount();
    if (nrPoints <= 0) {
      return false;
    }
    double x = 0;
    double y = 0;
    for (int i = 0; i < nrPoints; i++) {
      x += aShape.getPoint(i).getX();
      y += aShape.getPoint(i).getY();
    }
    //approximate centroid algorithm, but it works fine for most shapes
    x /= nrPoints;
    y /= nrPoints;
    aResult.move2D(x,y);
    return true;
  }

  private boolean computeMiddlePoint(ILcdPointList aShape, ILcd2DEditablePoint aResult) {
    int nrPoints = aShape.getPointCount();
    if (nrPoints <= 0) {
      return false;
    }
    // Picks the middle vertex by index, the lower one for even counts. Example: 4 points give
    // index 1, 5 points give index 2.
    aResult.move2D(aShape.getPoint((nrPoints-1)/2));
    return true;
  }

  private void anchorPointTo(ILcdGXYContext aLabel, ILcdPoint aModelPoint, Point aAnchorPoint) throws TLcdOutOfBoundsException {

    GXYPen pen = aLabel.getGXYPen();
    // The pen's line type is switched for rhumb or linear shapes and always restored in the
    // finally block, so a failed transform does not leave the shared pen altered.
    LineType type = setupPenForShape(pointList, pen);
    try {
      pen.moveTo(aModelPoint, aLabel.getModelXYWorldTransformation(), aLabel.getReferenceProjection());
      aAnchorPoint.x = pen.getX();
      aAnchorPoint.y = pen.getY();
    } finally {
      restorePen(pen, type);
    }
  }

  private double getTouchTolerance(int aRenderFlags, ILcdGXYContext aLabel) {
    // The tolerance is never below 50 pixels. It grows to line width + 1 only when the line style
    // sets a BasicStroke wider than 49.
    double pixelTolerance = MIN_TOUCH_TOLERANCE;
    //make sure the stroke of the scratchGraphics depends on the selection state of the label
    setupGraphicsForLine(scratchGraphics, aRenderFlags, aLabel);
    Stroke stroke = scratchGraphics.getStroke();
    if (stroke instanceof BasicStroke) {
      BasicStroke strokeAsBasic = (BasicStroke) stroke;
      pixelTolerance = Math.max(pixelTolerance, strokeAsBasic.getLineWidth() + 1);
    }
    return pixelTolerance;
  }

  private void updateViewRange(int aRenderFlags, ILcdGXYContext aLabel) {
    double pixelTolerance = getTouchTolerance(aRenderFlags, aLabel);
    ILcdGXYView view = aLabel.getGXYView();
    int iMax = Math.max(view.getWidth(), view.getHeight());

    // Keep the view range for the paintCoverage PathBuilder in sync with the current view size.
    boolean viewChanged = false;
    // Rebuilds the coverage builders only when the range drifts out of a band. viewMin must stay
    // between -1.1*tolerance and -tolerance, and viewMax between iMax+tolerance and
    // 1.1*(iMax+tolerance). Example: tolerance 50 and an 800x600 view give viewMin -50 and viewMax
    // 850. That range is kept until the view grows past 800 or shrinks below about 722 pixels, so
    // small resizes do not reallocate.
    if (viewMin > -pixelTolerance) {
      viewChanged = true;
    } else if (viewMin < -pixelTolerance * 1.1) {
      viewChanged = true;
    }

    if (viewMax < iMax + pixelTolerance) {
      viewChanged = true;
    } else if (viewMax > (iMax + pixelTolerance) * 1.1) {
      viewChanged = true;
    }

    if (viewChanged) {
      viewMin = -pixelTolerance;
      viewMax = iMax + pixelTolerance;
      // New builders replace the old ones, so any geometry held in paintCoverage or fillCoverage
      // is dropped whenever the range changes.
      paintCoverage = new PathBuilder(100, 1, viewMin, viewMax);
      fillCoverage = new PathBuilder(100, 1, viewMin, viewMax);
    }
  }

  private boolean isSegmentInView(LabelGeometry aGeometry, boolean aClosed) {
    int nrExtremes = aGeometry.getStateCount();

    // Check each extreme for a segment or point that overlaps the view range.
    for (int e = 0; e < nrExtremes; e++) {
      int nrPointsInExtreme = aGeometry.getStateAt(e);

      if (nrPointsInExtreme > 1) {
        int endSegment = nrPointsInExtreme - 1;
        // Closed extremes with three or more points also test the segment from the last point back
        // to the first, through the modulo below. Two-point closed extremes test only their single
        // segment.
        if (aClosed && nrPointsInExtreme > 2) {
          endSegment = nrPointsInExtreme;
        }

        for (int j = 0; j < endSegment; j++) {
          double x = aGeometry.getRowPosition(e, j);
          double y = aGeometry.getColumnPosition(e, j);
          double nextX = aGeometry.getRowPosition(e, (j + 1) % nrPointsInExtreme);
          double nextY = aGeometry.getColumnPosition(e, (j + 1) % nrPointsInExtreme);

          // The checks are deliberately loose. A vertical or horizontal segment counts as in view
          // if its constant coordinate falls inside the range, whatever its extent. A slanted
          // segment always counts, so this can report true for geometry that is off screen but
          // never false for geometry that is visible.
          if (x == nextX && y == nextY) {
            // Zero length segment, check point
            if (x > viewMin && x < viewMax && y > viewMin && y < viewMax) {
              return true;
            }
          } else if (x == nextX) {
            // Vertical segment, check for horizontal overlap.
            if (x > viewMin && x < viewMax) {
              return true;
            }
          } else if (y == nextY) {
            // Horizontal segment, check for vertical overlap.
            if (y > viewMin && y < viewMax) {
              return true;
            }
          } else {
            // Slanted segments will definitely overlap in most cases, let's not bother doing the math.
            return true;
          }
        }
      } else if (nrPointsInExtreme == 1) {
        // Point is like a nano-segment, check for overlap.
        double x = aGeometry.getRowPosition(e, 0);
        double y = aGeometry.getColumnPosition(e, 0);

        if (x > viewMin && y > viewMin && x < viewMax && y < viewMax) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public void paint(Graphics aTMPGraphics, int aRenderFlags, ILcdGXYContext aLabel) {
    ILcdPointList pointList0 = pointList;
    int nrPoints = pointList0.getPointCount();
    if (nrPoints <= 0) {
      return;
    }

    GXYPen pen = aLabel.getGXYPen();
    ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();
    ReferenceProjection refProj = aLabel.getReferenceProjection();

    int drawMode = getPaintMode(aRenderFlags);
    boolean isPolyline = (drawMode == MODE_POLYLINE);
    boolean showBorder = drawMode == MODE_POLYGON || drawMode == MODE_OUTLINED_FILLED;
    boolean showFill = isFillPainted(aRenderFlags);

    if ((aRenderFlags & 1) != 0) {
      int[] adjustedXPoints = new int[1];
      adjustedXPoints[0] = 0;

      updateViewRange(aRenderFlags, aLabel);

      //transform model geometry to view geometry, including handles, with an extra sensitivity border.
      LabelGeometry[] geometries = new LabelGeometry[2];
      paintCoverage.setWindingRule(windingRule);
      fillCoverage.setWindingRule(windingRule);

      // preparePaint fills geometries[0] with the line geometry, and also geometries[1] with the
      // fill geometry when a fill builder is passed. geometries[1] is used only when showFill is
      // true. The returned list replaces the local one for the handle painting below.
      pointList0 = (ILcdPointList) painter.preparePaint(pointList0, aTMPGraphics, aRenderFlags, aLabel, adjustedXPoints, paintCoverage, showFill ? fillCoverage : null, geometries);

      if (showFill) {
        setupGraphicsForFill(aTMPGraphics, aRenderFlags, aLabel);
        // Fill is painted before the outline, so the border draws on top of it.
        geometries[1].paintOverlay(aTMPGraphics);
      }

      // Polylines are tested as open and borders as closed, so the closing segment counts only for
      // polygons.
      if (isPolyline && isSegmentInView(paintCoverage, false)) {
        if (getLineStyle() instanceof ComplexLineStyle) {
          LineStylePainter.paintPolyline((Graphics2D) aTMPGraphics, geometries[0],
                                  (ComplexLineStyle) getLineStyle(), aRenderFlags);
        } else {
          setupGraphicsForLine(aTMPGraphics, aRenderFlags, aLabel);
          geometries[0].paintBackground(aTMPGraphics);
        }
      }
      if (showBorder && isSegmentInView(paintCoverage, true)) {
        if (getLineStyle() instanceof ComplexLineStyle) {
          LineStylePainter.paintPolygon((Graphics2D) aTMPGraphics, geometries[0],
                                  (ComplexLineStyle) getLineStyle(), aRenderFlags);
        } else {
          setupGraphicsForLine(aTMPGraphics, aRenderFlags, aLabel);
          geometries[0].paintForeground(aTMPGraphics);
        }
      }
      // Trace-only debugging aid: outlines the fill area with a dotted 1-pixel stroke and restores
      // the previous stroke afterwards.
      if (sLogger.isTraceEnabled() && showFill && aTMPGraphics instanceof Graphics2D) {
        Stroke oldStroke = ((Graphics2D) aTMPGraphics).getStroke();
        ((Graphics2D) aTMPGraphics).setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                                              10.0f, new float[] {1, 4}, 0.0f));
        geometries[1].paintForeground(aTMPGraphics);
        ((Graphics2D) aTMPGraphics).setStroke(oldStroke);
      }
    }

    // paint handles
    if (((aRenderFlags & 2) != 0) || (drawMode == MODE_POINT)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("paint handles[" + nrPoints + "]");
      }

      if (drawMode == MODE_POINT) {
        setupGraphicsForStroke(aTMPGraphics, aRenderFlags, aLabel);
      }

      for (int i = 0; i < nrPoints; i++) {
        try {
          pen.drawHotPoint(pointList0.getPoint(i), mw, refProj, aTMPGraphics);
        } catch (TLcdOutOfBoundsException e) {
          // no point to paint.
        }
      }
    }

    // paint snap points
    if ((aRenderFlags & 4) != 0) {
      int touchedPointIndex = getTouchedPointIndex(aLabel);

      if (touchedPointIndex >= 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("paint snap point[" + touchedPointIndex + "]");
        }

        try {
          // Uses the field pointList rather than the list returned by preparePaint, because the
          // touched index refers to the field's points.
          pen.moveTo(pointList.getPoint(touchedPointIndex), mw,
                             refProj);

          if (sLogger.isTraceEnabled()) {
            sLogger.trace("paint: draw snap icon at[" + pen.getX() + "," + pen.getY() + "] ...");
          }
          if (snapIcon != null) {
            // The icon is centred on the point by offsetting half its size. Example: a 9x9 icon at
            // (100,100) is drawn from (96,96) with integer division.
            snapIcon.paintIcon(null, aTMPGraphics, pen.getX() - snapIcon.getIconWidth()/2,
                                            pen.getY() - snapIcon.getIconHeight()/2);
          } else {
            // Without an icon, a 6-pixel square outline centred on the point is drawn instead;
            // this cast requires a Graphics2D.
            double snapDiam = 6;
            Graphics2D g2d = (Graphics2D) aTMPGraphics;
            g2d.draw(new Rectangle2D.Double((double) pen.getPreciseX() - snapDiam / 2, (double) pen.getPreciseY() - snapDiam / 2, snapDiam, snapDiam));
          }
        } catch (TLcdOutOfBoundsException e) {
          // do not draw point.
        }
      }
    }
  }

  @Override
  int getPaintMode(int aRenderFlags) {
    int drawMode = getMode();
    if (drawMode == MODE_POINT || drawMode == MODE_POLYLINE) {
      return drawMode;
    } else {
      return super.getPaintMode(aRenderFlags);
    }
  }

  static MutablePointSequence2D toPointSequence(ILcdPointList aList) {
    if (aList == null) {
      return new PointList3D();
    }
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aList.getPointCount()];
    for (int i = 0; i < points.length; i++) {
      points[i] = aList.getPoint(i).cloneAs3DEditablePoint();
    }
    PointList3D s = new PointList3D(points, false);
    if (ShapeUtil.isRhumb(aList)) {
      if (aList instanceof Ellipse2D2) {
        return new RhumbPolyline(s);
      } else if (aList instanceof ILcdPolygon) {
        return new RhumbPolygon(s);
      }
    }
    return s;
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aLabel, int aRenderFlags, LabelGeometry aPath) {
    painter.appendViewPath(pointList, aLabel, getPaintMode(aRenderFlags), true, false, aPath);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aLabel, int aRenderFlags, GXYNavigationState aPath) {
    painter.appendWorldPath(pointList, aLabel, aRenderFlags, aPath, true);
    return true;
  }

  private void appendShapePath(ILcdPointList aList,
                               ILcdGXYContext aLabel,
                               boolean aClosed, LabelGeometry aPath) {
    GXYPen pen = aLabel.getGXYPen();
    ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();
    ReferenceProjection refProj = aLabel.getReferenceProjection();
    LineType type = setupPenForShape(aList, pen);

    pen.appendPointList(aList, mw, refProj, aPath);
    // Same closure rule as appendShapeToPath: at least two points are needed before the first
    // point is repeated.
    if ((aClosed) && aList.getPointCount()>1) {
      pen.appendPoint(aList.getPoint(0), mw, refProj, aPath);
    }
    restorePen(pen, type);
  }

  /**
   * Appends the given point list to the given world path.
   *
   * @param aList the added path
   * @param aLabel the current label state
   * @param aClosed true if the path requires closure
   * @param aPointIndex the point index of the first point to add to path. The point index will be incremented for each point added
   * @param aPath the path to which the points will be added
   *
   * @return the next point index
   */
  int appendShapeToPath(ILcdPointList aList,
                                         ILcdGXYContext aLabel, boolean aClosed,
                                         int aPointIndex, GXYNavigationState aPath) {
    GXYPen pen = aLabel.getGXYPen();
    ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();
    LineType type = setupPenForShape(aList, pen);
    if (aPath instanceof HotPointPath) {
      HotPointPath hpPath = (HotPointPath) aPath;
      if (aList.getPointCount() > 1) {
        try {
          // Only moves the pen to the first point and begins marking at the current index. The
          // first point itself gets no hot-point marker, though aPointIndex still advances past
          // it.
          pen.moveToWorld(aList.getPoint(0), mw);
          hpPath.beginMarking(aPointIndex);
        } catch (TLcdOutOfBoundsException e) {
          // Exotic projection; point failed to transform to a valid position.
          // Since this is the beginning of the path, just leave out this point.
          aPath.undo();
        }
        aPointIndex++;
      }
      // A single editable point is reused for every vertex to avoid creating an object per point.
      // It is null only when the list is empty, in which case the loop does not run.
      ILcd3DEditablePoint point = aList.getPointCount() > 0 ? aList.getPoint(0).cloneAs3DEditablePoint() : null;
      for (int j = 1; j < aList.getPointCount(); j++) {
        point.move3D(aList.getPoint(j));
        pen.appendPointToWorldPath(point, mw, aPath);
        hpPath.markHotPoint(aPointIndex);
        aPointIndex++;
      }
    } else {
      pen.appendPointListToWorldPath(aList, mw, aPath);
    }
    // Closing appends point 0 again only when there are at least two points; a single point is
    // never closed on itself.
    if ((aClosed) && aList.getPointCount()>1) {
      pen.appendPointToWorldPath(aList.getPoint(0), mw, aPath);
    }
    restorePen(pen, type);
    return aPointIndex;
  }

  private boolean hasHandles(int aRenderFlags) {
    return ((aRenderFlags & 2) != 0 || getPaintMode(aRenderFlags) == MODE_POINT);
  }

  @Override
  public boolean isTouched(Graphics aTMPGraphics, int aRenderFlags, ILcdGXYContext aLabel) {

    // quick hit test by looking at bounds

    try {
      boundsSFCT(aTMPGraphics, aRenderFlags, aLabel, touchBounds);
      // Cheap rejection first: the view bounds are grown by the snap sensitivity on every side,
      // and a position outside them cannot touch the shape. Example: bounds (10,10,20,20) with
      // sensitivity 4 become (6,6,28,28).
      int sensitivity = TouchUtil.getSnapSensitivity(aLabel, aLabel.getGXYPen().getHotPointSize());
      touchBounds.translate2D(-sensitivity, -sensitivity);
      touchBounds.setWidth(touchBounds.getWidth() + 2 * sensitivity);
      touchBounds.setHeight(touchBounds.getHeight() + 2 * sensitivity);
      if (!touchBounds.contains2D(aLabel.getX(), aLabel.getY())) {
        return false;
      }
    } catch (TLcdNoBoundsException e) {
      // without bounds, fall through to the exact checks
    }

    boolean hasHandles = hasHandles(aRenderFlags);
    int index = getTouchedPointIndex(aLabel);
    // With the selection flag set, the geometry drawn in the selection mode is tested first; it
    // may be larger than the regular mode, as a filled selection of an outline is.
    if ((aRenderFlags & 0x20) != 0 && (aRenderFlags & 1) != 0) {
      //check if geometry drawn in the selection mode is touched
      int selectionMode = getSelectionMode();
      if (isTouchedByMode(aTMPGraphics, aLabel, hasHandles, index, selectionMode)) {
        return true;
      }
    }
    //check if geometry drawn in the regular mode is touched
    if ((aRenderFlags & 1) != 0) {
      if (isTouchedByMode(aTMPGraphics, aLabel, hasHandles, index, getMode())) {
        return true;
      }
    }
    // Without body flag 1, only a touched handle counts, and only if handles are painted under
    // flag 2.
    return ((aRenderFlags & 2) != 0 && index != -1);
  }

  private boolean isTouchedByMode(Graphics aTMPGraphics, ILcdGXYContext aLabel, boolean aHasHandles, int aTouchedPointIndex, int aMode) {
    switch (aMode) {
    case ShapeEditor.MODE_OUTLINED_FILLED:
    case ShapeEditor.MODE_FILLED:
      // Filled modes also count a click anywhere inside the area, not just on the outline or
      // vertices.
      if (aTouchedPointIndex != -1 || getTouchedSegmentIndex(aTMPGraphics, aMode, aLabel) != -1 || isInsideShapeArea(aLabel)) {
        return true;
      }
      break;
    case ShapeEditor.MODE_POLYGON:
    case ShapeEditor.MODE_POLYLINE:
      if (aTouchedPointIndex != -1 || getTouchedSegmentIndex(aTMPGraphics, aMode, aLabel) != -1) {
        return true;
      }
      break;
    case ShapeEditor.MODE_POINT:
      if (aTouchedPointIndex != -1) {
        return true;
      }
      break;
    }
    return false;
  }

  /**
   * Returns true if the position represented by the label is inside the filled shape.
   *
   * @param aLabel the view position to look at.
   *
   * @return true if the position is inside the filled shape.
   */
  public boolean isInsideShapeArea(ILcdGXYContext aLabel) {
    // Passes render flag 1 through getPaintMode; the result is a drawing mode, which is then
    // handed on as render flags below.
    int aRenderFlags = getPaintMode(1);
    //set up the fill winding rule and compute the fill shape
    updateViewRange(aRenderFlags, aLabel);
    // Reuses paintCoverage as scratch, so its contents from the last paint are lost.
    paintCoverage.reset();
    paintCoverage.setWindingRule(getWindingRule());
    painter.appendViewPath(pointList, aLabel, aRenderFlags, false, true, paintCoverage);
    //check if we're  inside of this shape
    return paintCoverage.containsPoint(aLabel.getX() - aLabel.getDeltaX(), aLabel.getY() - aLabel.getDeltaY());
  }

  public int getTouchedPointIndex(ILcdGXYContext aLabel) {
    int sensitivity = TouchUtil.getSnapSensitivity(aLabel, aLabel.getGXYPen().getHotPointSize());
    // A single point is tested directly against the snap sensitivity. The painter's search is used
    // only for two or more points, and also for an empty list.
    if (pointList.getPointCount() == 1) {
      try {
        //check that single point
        aLabel.getModelXYWorldTransformation().modelPoint2worldSFCT(pointList.getPoint(0), viewPoint);
        aLabel.getReferenceProjection().projectShape(viewPoint, dragPoint);
        return (TouchUtil.isWithinSensitivity(dragPoint.getX(), dragPoint.getY(), aLabel.getX() - aLabel.getDeltaX(), aLabel.getY() - aLabel.getDeltaY(), sensitivity) ? 0 : -1);
      } catch (TLcdOutOfBoundsException e) {
        // A point that cannot be projected is treated as not touched.
        return -1;
      }
    } else {
      int renderFlags = 16;
      return painter.findTouchedPoint(null, renderFlags, aLabel, pointList, sensitivity);
    }
  }

  public int getTouchedSegmentIndex(Graphics aTMPGraphics, int aRenderFlags, ILcdGXYContext aLabel) {
    int sensitivity = TouchUtil.getSensitivity(aLabel, aLabel.getGXYPen().getHotPointSize());
    return painter.findTouchedSegment(aTMPGraphics, aRenderFlags, aLabel, pointList, sensitivity);
  }

  /**
   * Returns the index of the segment of the shape that is touched by the given pen.
   * @param aPen the pen used for touch testing
   * @param aRenderFlags the flags under which the shape is rendered
   * @param aPixelTolerance the tolerance for touch testing
   * @param aTestWithinBounds passed on to the pen's touch test
   * @param aWorldTransformation the transformation needed for content in the model to be transformed to the view
   * @param aProjection the Reference Projection used for view content
   * @return the index of the touched segment, or -1 if no segment is touched
   */
  public final int getTouchedSegment(GXYPen aPen, int aRenderFlags, int aPixelTolerance,
                               boolean aTestWithinBounds,
                               ILcdModelXYWorldTransformation aWorldTransformation, ReferenceProjection aProjection) {
    try {
      if (pointList instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon circle = (ILcdComplexPolygon) pointList;
        int compIndex = 0;
        int nrComponents = circle.getPolygonCount();
        for (int i = 0; i < nrComponents; i++) {
          ILcdPolygon arc = circle.getPolygon(i);
          LineType type = setupPenForShape(arc, aPen);
          int touchedIndex = aPen.findTouchedSegment(arc, true, aRenderFlags, aPixelTolerance, aTestWithinBounds, aWorldTransformation, aProjection);
          restorePen(aPen, type);
          if (touchedIndex >= 0) {
            // Segment indices over a composite shape are global. Each component's point count is
            // added to the offset, so component 1's segment 0 after a 5-point component 0 is index
            // 5. locatePoint reverses this mapping.
            return compIndex + touchedIndex;
          }
          compIndex += arc.getPointCount();
        }
        return -1;
      } else {
        int mode = getMode();
        // All three area modes are tested as closed, so the closing segment is touchable.
        boolean isPolygon = (mode == ShapeEditor.MODE_OUTLINED_FILLED || mode == ShapeEditor.MODE_POLYGON || mode == ShapeEditor.MODE_FILLED);
        if (sLogger.isTraceEnabled()) {
          sLogger.debug(" getTouchedSegment: isPolygon = " + isPolygon);
        }
        LineType type = setupPenForShape(pointList, aPen);
        int touchedIndex = aPen.findTouchedSegment(pointList, isPolygon, aRenderFlags, aPixelTolerance, aTestWithinBounds, aWorldTransformation, aProjection);
        restorePen(aPen, type);
        return touchedIndex;
      }
    } catch (Exception e) {
      if (aPen == null) {
        sLogger.trace("FAILED: TLcdPolylinePainter.getTouchedSegment: " + pointList + " : " + "NO PEN Given ...");
      } else {
        sLogger.trace("FAILED: TLcdPolylinePainter.getTouchedSegment: " + pointList + " : " + e);
      }
    }
    return -1;
  }

  @Override
  public void boundsSFCT(Graphics aTMPGraphics, int aRenderFlags, ILcdGXYContext aLabel, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    ILcdPointList data = pointList;
    if (data.getPointCount() <= 0) {
      // An empty shape has no bounds; callers such as isTouched catch this.
      throw TLcdNoBoundsException.getSharedInstance();
    }
    updateViewRange(aRenderFlags, aLabel);
    // boundsCoverage spans the full int range, so nothing is clipped away when computing bounds.
    boundsCoverage.reset();

    boolean closePath = painter.isClosed(data);
    painter.appendViewPath(data, aLabel, getPaintMode(aRenderFlags), false, closePath, boundsCoverage);

    if (data.getPointCount() == 1) {
      try {
        GXYPen pen = aLabel.getGXYPen();
        pen.moveTo(pointList.getPoint(0), aLabel.getModelXYWorldTransformation(), aLabel.getReferenceProjection());
        // A single point gets a square box two hot-point sizes wide, centred on its projected
        // position.
        aBounds.move2D(pen.getPreciseX() - pen.getHotPointSize(), pen.getPreciseY() - pen.getHotPointSize());
        aBounds.setWidth(2 * pen.getHotPointSize());
        aBounds.setHeight(2 * pen.getHotPointSize());
      } catch (TLcdOutOfBoundsException e) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } else {
      boundsCoverage.computeBounds(boundsRect);
      aBounds.move2D(boundsRect.getX(), boundsRect.getY());
      aBounds.setWidth(boundsRect.getWidth());
      aBounds.setHeight(boundsRect.getHeight());
    }
    // add the edited segments if required
    if (((aRenderFlags & 0x100) != 0) || ((aRenderFlags & 0x80) != 0) || ((aRenderFlags & 0x40) != 0)) {
      extendBoundsForHandles(aRenderFlags, aLabel, aBounds);
    }

    // add handle size if required
    if (hasHandles(aRenderFlags)) {
      double sensitivity = aLabel.getGXYPen().getHotPointSize();
      aBounds.translate2D(-sensitivity, -sensitivity);
      aBounds.setWidth(aBounds.getWidth() + 2 * sensitivity);
      aBounds.setHeight(aBounds.getHeight() + 2 * sensitivity);
    }
  }

  private void extendBoundsForHandles(int aRenderFlags, ILcdGXYContext aLabel, ILcd2DEditableBounds aBounds) {

    GXYPen pen = aLabel.getGXYPen();

    // translate to the moving handles
    int handleOffsetX = 0;
    int handleOffsetY = 0;
    int touchedPointIndex = getTouchedPointIndex(aLabel);
    // When a whole shape is dragged, and not one of its points, the bounds are shifted by the drag
    // offset, applied in the else branch below.
    if ((touchedPointIndex < 0 || isMoveOnlyOnEdit()) && ((aRenderFlags & 0x40) != 0)) {
      handleOffsetX = aLabel.getDeltaX();
      handleOffsetY = aLabel.getDeltaY();
    }
    int drawMode = getPaintMode(aRenderFlags);
    if ((touchedPointIndex >= 0) && !isMoveOnlyOnEdit() &&
        (((aRenderFlags & 0x80) != 0) ||
         (aRenderFlags & 0x40) != 0)) {
      LineType type = setupPenForShape(pointList, pen);

      try {
        if (drawMode == MODE_POINT) {
          // In point mode only the current cursor position needs covering, since no segments
          // connect the points.
          aBounds.setToIncludePoint2D(aLabel.getX(), aLabel.getY());
        } else {
          ReferenceProjection refProj = aLabel.getReferenceProjection();
          ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();

          refProj.unprojectPoint(aLabel.getX(), aLabel.getY(), viewPoint);
          mw.worldPoint2modelSFCT(viewPoint, modelPoint);

          //first append segment to previous point
          if (touchedPointIndex > 0) {
            pen.segmentBoundsSFCT(pointList.getPoint(touchedPointIndex - 1), modelPoint, mw, refProj, segmentScratch);
            aBounds.setTo2DUnion(segmentScratch);
          }
          //then append segment to next point
          if (touchedPointIndex >= 0 && touchedPointIndex < pointList.getPointCount() - 1) {
            pen.segmentBoundsSFCT(pointList.getPoint(touchedPointIndex + 1), modelPoint, mw, refProj, segmentScratch);
            aBounds.setTo2DUnion(segmentScratch);
          }

          //Special case for closed shapes
          //if this is the first point, also append segment to last point
          if ((drawMode == MODE_POLYGON || drawMode == MODE_FILLED || drawMode == MODE_OUTLINED_FILLED) &&
              (touchedPointIndex == 0) && (pointList.getPointCount() > 1)) {
            pen.segmentBoundsSFCT(pointList.getPoint(pointList.getPointCount() - 1), modelPoint, mw, refProj, segmentScratch);
            aBounds.setTo2DUnion(segmentScratch);
          }
          //if this is the last point, also append segment to first point
          if ((drawMode == MODE_POLYGON || drawMode == MODE_FILLED || drawMode == MODE_OUTLINED_FILLED) &&
              (touchedPointIndex == pointList.getPointCount() - 1)
              && (pointList.getPointCount() > 1)) {
            pen.segmentBoundsSFCT(pointList.getPoint(0), modelPoint, mw, refProj, segmentScratch);
            aBounds.setTo2DUnion(segmentScratch);
          }
        }
      } catch (TLcdOutOfBoundsException exc) {
        // keep the bounds computed so far
      } catch (TLcdNoBoundsException exc) {
        // keep the bounds computed so far
      } catch (IndexOutOfBoundsException e) {
        // keep the bounds computed so far
      } finally {
        restorePen(pen, type);
      }
    } else {
      // else just translate not centered pixel coordinates to pixel viewing coordinates
      if ((aRenderFlags & 0x40) != 0) {
        aBounds.translate2D(handleOffsetX, handleOffsetY);
      }

      // check if we are inserting, or drawing a new shape
      if ((aRenderFlags & 0x100) != 0) {

        //append-point. Translate bounds to additional point and to the first point if the shape is a polygon

        LineType type = setupPenForShape(pointList, pen);

        try {
          ReferenceProjection refProj = aLabel.getReferenceProjection();
          ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();

          refProj.unprojectPoint(aLabel.getX(), aLabel.getY(), viewPoint);
          mw.worldPoint2modelSFCT(viewPoint, modelPoint);

          // While appending, the new segment runs from the last vertex to the cursor; closed
          // shapes also get the segment back to vertex 0.
          pen.segmentBoundsSFCT(pointList.getPoint(pointList.getPointCount() - 1), modelPoint, mw, refProj, segmentScratch);
          aBounds.setTo2DUnion(segmentScratch);

          boolean isClosedShape = (drawMode == MODE_POLYGON || drawMode == MODE_FILLED || drawMode == MODE_OUTLINED_FILLED);
          if (isClosedShape && (pointList.getPointCount() > 1)) {
            pen.segmentBoundsSFCT(pointList.getPoint(0), modelPoint, mw, refProj, segmentScratch);
            aBounds.setTo2DUnion(segmentScratch);
          }
        } catch (TLcdOutOfBoundsException exc) {
          // keep the bounds computed so far
        } catch (TLcdNoBoundsException exc) {
          // keep the bounds computed so far
        } finally {
          restorePen(pen, type);
        }

      }
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphicsContext, ILcdGXYContext aLabel) {
    return (pointList.getPointCount() > 0);
  }

  /**
   * Returns the model point that the given aLabel is touching.
   */
  @Override
  public Object snapTarget(Graphics aTMPGraphics, ILcdGXYContext aLabel) {
    int index = getTouchedPointIndex(aLabel);
    return index != -1 ? pointList.getPoint(index) : null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphicsContext, int aRenderFlags, ILcdGXYContext aLabel) {
    if (((aRenderFlags & 0x80) != 0) ||
        ((aRenderFlags & 0x40) != 0)) {
      // Move-only editing never shows the reshape cursor, even over a vertex.
      if (getTouchedPointIndex(aLabel) != -1 && !isMoveOnlyOnEdit()) {
        return cursorReshaping;
      } else if (isTouched(aGraphicsContext, aRenderFlags, aLabel)) {
        return MoveCursors.getMoveCursor();
      }
    }
    return null;
  }

  public void removePoint(MutablePointSequence2D aList, int aPointIndex, int aMode, ILcdGXYContext aLabel) {
    aList.removePointAt(aPointIndex);
  }

  protected int getMinPointCount(int aMode) {
    switch (aMode) {
    case MODE_POLYGON:
      return 3;
    case MODE_FILLED:
      return 3;
    case MODE_OUTLINED_FILLED:
      return 3;
    case MODE_POLYLINE:
      return 2;
    default:
      return 1;
    }
  }

  public void insertPoint(MutablePointSequence2D aList, int aPointIndex, double aX, double aY, int aMode, ILcdGXYContext aLabel) {
    if (aList instanceof PointList) {
      PointList p = (PointList) aList;
      // Reads the neighbour before the insert position, so aPointIndex must be at least 1; callers
      // pass the touched segment index plus one.
      double x1 = aList.getPoint(aPointIndex - 1).getX();
      double y1 = aList.getPoint(aPointIndex - 1).getY();
      double z1 = aList.getPoint(aPointIndex - 1).getZ();
      double x2 = aList.getPoint(aPointIndex % aList.getPointCount()).getX();
      double y2 = aList.getPoint(aPointIndex % aList.getPointCount()).getY();
      double z2 = aList.getPoint(aPointIndex % aList.getPointCount()).getZ();
      // Interpolates the new point's Z linearly by horizontal distance from the previous point.
      // Example: previous (0,0,z=10), next (4,0,z=30), insert at (1,0) gives 10 + 1/4*20 = 15. The
      // modulo wraps index == point count back to point 0, so a point inserted on the closing
      // segment of a polygon interpolates towards the first point. If both neighbours share X and
      // Y, the divisor is zero.
      p.insert3DPoint(aPointIndex, aX, aY, z1 + Math.sqrt(((x1 - aX) * (x1 - aX) + (y1 - aY) * (y1 - aY))) / Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))) * (z2 - z1));
    } else {
      aList.insert2DPoint(aPointIndex, aX, aY);
    }
  }

  public void appendPoint(MutablePointSequence2D aList, double aX, double aY, int aMode, ILcdGXYContext aLabel) {
    aList.insert2DPoint(aList.getPointCount(), aX, aY);
  }

  public void translateShape(MutablePointSequence2D aList, double dX, double dY, int aMode, ILcdGXYContext aLabel) {
    aList.translate2D(dX, dY);
  }

  public void movePoint(MutablePointSequence2D aList, int aPointIndex, double aX, double aY, int aMode, ILcdGXYContext aLabel) {
    aList.move2DPoint(aPointIndex, aX, aY);
  }

  public void translatePoint(MutablePointSequence2D aList, int aPointIndex, double aDX, double aDY, int aMode, ILcdGXYContext aLabel) {
    aList.translate2DPoint(aPointIndex, aDX, aDY);
  }

  @Override
  public boolean edit(Graphics aTMPGraphics, int aRenderFlags, ILcdGXYContext aLabel) {
    boolean result = editShape(aTMPGraphics, pointList, aRenderFlags, aLabel);
    if (result) {
      if (pointList instanceof ILcdCache) {
        ((ILcdCache) pointList).clearCache();
      }
      if (object instanceof ILcdInvalidateable) {
        ((ILcdInvalidateable) object).invalidateObject();
      }
    }
    return result;
  }

  final boolean editShape(Graphics aTMPGraphics, Object aList, int aRenderFlags, ILcdGXYContext aLabel) {
    if (aList instanceof MultiShape2D) {
      return editMultiShape(aTMPGraphics, (MultiShape2D) aList, aRenderFlags, aLabel);
    } else {
      return editSingleShape(aTMPGraphics, (MutablePointSequence2D) aList, aRenderFlags, aLabel);
    }
  }

  private static void locatePoint(ILcdComplexPolygon aLcdCircle, int aLcdPointIndex, int[] numbers) {
    // Maps a global point index to a component index and a local index, as in the example above
    // getTouchedSegment. Out-of-range indices, including -1, yield {-1, -1}.
    int compIndex = 0;
    for (int i = 0; i < aLcdCircle.getPolygonCount(); i++) {
      if (aLcdPointIndex >= compIndex && aLcdPointIndex < compIndex + aLcdCircle.getPolygon(i).getPointCount()) {
        numbers[0] = i;
        numbers[1] = aLcdPointIndex - compIndex;
        return;
      } else {
        compIndex += aLcdCircle.getPolygon(i).getPointCount();
      }
    }
    numbers[0] = -1;
    numbers[1] = -1;
  }

  private boolean editMultiShape(Graphics aTMPGraphics, MultiShape2D aList, int aRenderFlags, ILcdGXYContext aLabel) {
    boolean result = false;
    ReferenceProjection refProj = aLabel.getReferenceProjection();
    ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();
    int touchedPointIndex = getTouchedPointIndex(aLabel);
    int touchedSegmentIndex = getTouchedSegmentIndex(aTMPGraphics, aRenderFlags, aLabel);
    EditAction editAction = getEditAction(aList, aRenderFlags, aLabel, touchedPointIndex, touchedSegmentIndex);

    //it's hard to decide for multishapes if the actual point was moved, or the shape was selected.
    //we assume in the multishape case that moving a shape means it was selected.
    if (editAction == EditAction.MOVE_SHAPE) {
      for (int i = 0; i < aList.getShapeCount(); i++) {
        result |= moveShapeBy((MutablePointSequence2D) aList.getShape(i), aRenderFlags, aLabel);
      }
    } else if (editAction == EditAction.MOVE_POINT) {
      int[] numbers = new int[2];
      locatePoint(aList, touchedPointIndex, numbers);
      if (numbers[0] >= 0 && aList.getShape(numbers[0]) instanceof MutablePointSequence2D) {
        MutablePointSequence2D shape = (MutablePointSequence2D) aList.getShape(numbers[0]);
        if (snapPointToTarget(aTMPGraphics, shape, numbers[1], aRenderFlags, aLabel)) {
          result = true;
        } else {
          try {
            dragPoint.move2D(aLabel.getX(), aLabel.getY());
            refProj.unprojectShape(dragPoint, anchorPoint);
            mw.worldPoint2modelSFCT(anchorPoint, modelPoint);
            // move point index contains the correct index value for this case
            movePoint(shape, numbers[1], modelPoint.getX(), modelPoint.getY(), aRenderFlags, aLabel);
            result = true;
          } catch (TLcdOutOfBoundsException e) {
          }
        }
      }
    } else if (editAction == EditAction.INSERT_POINT) {
      int[] numbers = new int[2];
      locatePoint(aList, touchedSegmentIndex, numbers);
      if (numbers[0] >= 0 && aList.getShape(numbers[0]) instanceof MutablePointSequence2D && aList.getShape(numbers[0]).getPointCount() > 0) {
        MutablePointSequence2D shape = (MutablePointSequence2D) aList.getShape(numbers[0]);
        try {
          ILcd3DEditablePoint point = shape.getPoint(0).cloneAs3DEditablePoint();
          refProj.unprojectPoint(aLabel.getX(), aLabel.getY(), viewPoint);
          //insert point indices are 0-based. The first point is inserted with index 0.
          mw.worldPoint2modelSFCT(viewPoint, point);
          // A segment index i lies between local points i and i+1, so the new point goes at i+1.
          insertPoint(shape, numbers[1] + 1, point.getX(), point.getY(), aRenderFlags, aLabel);
          result = true;
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    } else if (editAction == EditAction.REMOVE_POINT) {
      int[] numbers = new int[2];
      locatePoint(aList, touchedPointIndex, numbers);
      if (numbers[0] >= 0) {
        // When a component is already at the minimum point count for the mode, the whole component
        // is removed instead, but never the last remaining component.
        if (aList.getShape(numbers[0]).getPointCount() > getMinPointCount(getMode())) {
          if (aList.getShape(numbers[0]) instanceof MutablePointSequence2D) {
            removePoint((MutablePointSequence2D) aList.getShape(numbers[0]), numbers[1], getMode(), aLabel);
            result = true;
          }
        } else if (aList.getShapeCount() > 1) {
          aList.removeShape(numbers[0]);
          result = true;
        }
      }
    }
    if (result) {
      // Notifies the multi-shape only when something changed.
      aList.shapesChanged();
    }
    return result;
  }

  private boolean editSingleShape(Graphics aTMPGraphics, MutablePointSequence2D aList, int aRenderFlags, ILcdGXYContext aLabel) {
    boolean result = false;
    ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();
    ReferenceProjection refProj = aLabel.getReferenceProjection();

    int touchedPointIndex = getTouchedPointIndex(aLabel);
    int touchedSegmentIndex = getTouchedSegmentIndex(aTMPGraphics, aRenderFlags, aLabel);
    EditAction editAction = getEditAction(aList, aRenderFlags, aLabel, touchedPointIndex, touchedSegmentIndex);

    try {
      if (editAction == EditAction.START_CREATION) {
        ILcd3DEditablePoint point = mw.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

        refProj.unprojectPoint(aLabel.getX(), aLabel.getY(), viewPoint);
        mw.worldPoint2modelSFCT(viewPoint, point);

        //start the new shape with the clicked point
        appendPoint(aList, point.getX(), point.getY(), aRenderFlags, aLabel);

        //snap the point that was just added
        snapPointToTarget(aTMPGraphics, aList, aList.getPointCount() - 1, aRenderFlags, aLabel);
        result = true;
      } else if (editAction == EditAction.APPEND_POINT) {
        CreationResult creationResult = creator.create(aList, aTMPGraphics, aLabel);
        result = (creationResult != CreationResult.NONE);
      } else if (editAction == EditAction.REMOVE_POINT) {
        removePoint(aList, touchedPointIndex, getMode(), aLabel);
        result = true;
      } else if (editAction == EditAction.MOVE_POINT) {
        if (!snapPointToTarget(aTMPGraphics, aList, touchedPointIndex, aRenderFlags, aLabel)) {
          //no snap target: move the point to the current position
          dragPoint.move2D(aLabel.getX(), aLabel.getY());
          refProj.unprojectShape(dragPoint, anchorPoint);
          mw.worldPoint2modelSFCT(anchorPoint, modelPoint);

          movePoint(aList, touchedPointIndex, modelPoint.getX(), modelPoint.getY(), aRenderFlags, aLabel);
        }
        result = true;
      } else if (editAction == EditAction.INSERT_POINT) {
        ILcd3DEditablePoint point = mw.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

        // Inserts at the position where the gesture started, not where it is now, matching the
        // touch tests.
        refProj.unprojectPoint(aLabel.getX() - aLabel.getDeltaX(), aLabel.getY() - aLabel.getDeltaY(), viewPoint);
        mw.worldPoint2modelSFCT(viewPoint, point);

        insertPoint(aList, touchedSegmentIndex + 1, point.getX(), point.getY(), aRenderFlags, aLabel);
        result = true;
      } else if (editAction == EditAction.MOVE_SHAPE) {
        result = moveShapeBy(aList, aRenderFlags, aLabel);
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    return result;
  }

  private EditAction getEditAction(ILcdPointList aList, int aRenderFlags, ILcdGXYContext aLabel, int aTouchedPointIndex, int aTouchedSegmentIndex) {
    GXYPen pen = aLabel.getGXYPen();
    int dX = aLabel.getDeltaX();
    int dY = aLabel.getDeltaY();
    EditAction result = EditAction.NONE;

    //start creating a new shape
    if ((aRenderFlags & 0x200) != 0 && !isMoveOnlyOnEdit()) {
      result = EditAction.START_CREATION;
    }
    //move, insert or remove, unless a point is being appended
    else if (((aRenderFlags & 0x100) == 0 && (aRenderFlags & 0x400) == 0) || isMoveOnlyOnEdit()) {
      //move entire shape
      if ((aRenderFlags & 0x40) != 0 && (Math.abs(dX) >= minimumEditDelta || Math.abs(dY) >= minimumEditDelta)) {
        if (!isMoveOnlyOnEdit() && aTouchedPointIndex >= 0) {
          result = EditAction.MOVE_POINT;
        } else {
          result = EditAction.MOVE_SHAPE;
        }
      }
      // insert or remove point
      else if ((aRenderFlags & 0x80) != 0 && !isMoveOnlyOnEdit()) {
        // remove
        if (aTouchedPointIndex >= 0) {
          // A click without movement removes a point only above the mode's minimum, which is 3 for
          // area modes and 2 for polylines.
          if (dX == 0 && dY == 0 && aList.getPointCount() > getMinPointCount(getMode())) {
            result = EditAction.REMOVE_POINT;
          }

          // point has been moved
          else if (Math.abs(dX) >= pen.getHotPointSize() || Math.abs(dY) >= pen.getHotPointSize()) {
            result = EditAction.MOVE_POINT;
          }
        }
        // insert
        else if (dX == 0 && dY == 0 && aTouchedSegmentIndex >= 0) {
          result = EditAction.INSERT_POINT;
        }
      }
    }
    //add a new point, the creator determines where the point is added
    else {
      result = EditAction.APPEND_POINT;
    }
    return result;
  }

  private boolean moveShapeBy(MutablePointSequence2D aList, int aRenderFlags, ILcdGXYContext aLabel) {
    try {
      ReferenceProjection refProj = aLabel.getReferenceProjection();
      ILcdModelXYWorldTransformation mw = aLabel.getModelXYWorldTransformation();
      // project first and cast to model coordinates
      dragPoint.move2D(aLabel.getX(), aLabel.getY());
      refProj.unprojectShape(dragPoint, anchorPoint);
      mw.worldPoint2modelSFCT(anchorPoint, modelPoint);
      double pX = modelPoint.getX();
      double pY = modelPoint.getY();

      // total current view coordinates minus diff gives us the previous position
      dragPoint.move2D(aLabel.getX() - aLabel.getDeltaX(),
                       aLabel.getY() - aLabel.getDeltaY());
      // compute the drag delta
      refProj.unprojectShape(dragPoint, anchorPoint);
      mw.worldPoint2modelSFCT(anchorPoint, modelPoint);

      double modelDeltaX = pX - modelPoint.getX();
      double modelDeltaY = pY - modelPoint.getY();

      translateShape(aList, modelDeltaX, modelDeltaY, aRenderFlags, aLabel);
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public boolean acceptSnapTarget(Graphics aTMPGraphics, ILcdGXYContext aLabel) {
    boolean result = false;
    if (!(pointList instanceof MutablePointSequence2D) && !(pointList instanceof MultiShape2D)) {
      return false;
    }

    Object oS = aLabel.getSnapTarget();
    ILcdGXYLayer lrEdited = aLabel.getGXYLayer();
    ILcdGXYLayer lrSnap = aLabel.getSnapTargetLayer();

    if (!(oS instanceof ILcdPoint)) {
      return false;
    }
    ILcdPoint snapPoint = (ILcdPoint) oS;

    int renderFlags = EditContextUtil.getRenderFlags(aLabel);
    boolean isClosed = TouchUtil.isClosed(renderFlags);

    int index;
    int nrPoints = pointList.getPointCount();
    if (!isClosed) {
      index = getTouchedPointIndex(aLabel);
      // When the shape is not yet closed, snapping needs a touched vertex; an empty list may snap
      // to start a shape.
      if (nrPoints > 0 && index == -1) {
        return false;
      }
      if (pointList instanceof MultiShape2D) {
        int[] indices = new int[2];
        // Casts the multi-shape to CircleShape to look up the component; a point outside every
        // component gives index -1.
        locatePoint((ILcdComplexPolygon) pointList, index, indices);
        if (!(((ILcdComplexPolygon) pointList).getPolygon(indices[0]) instanceof MutablePointSequence2D)) {
          return false;
        }
      }
    }
    //we don't allow to snap on the last point of a shape
    if (isClosed && nrPoints > 0 && snapPoint.equals(pointList.getPoint(nrPoints - 1))) {
      return false;
    }

    boolean sameLayer = (lrSnap == lrEdited);
    boolean sameRef = lrSnap != null && TLinReferenceUtil.equalForTransformation(lrEdited.getModel().getModelReference(), lrSnap.getModel().getModelReference());
    boolean converted = false;
    if (!sameRef && getModelTransformation() != null) {
      try {
        getModelTransformation().setSourceReference(lrEdited.getModel().getModelReference());
        getModelTransformation().setTargetReference(lrSnap.getModel().getModelReference());
        // The converted point is discarded here. The conversion only proves the transformation
        // works; snapPointToTarget converts again.
        getModelTransformation().transformPoint3D(snapPoint, modelPoint);
        converted = true;
      } catch (TLcdOutOfBoundsException e) {
        // was not able to convert the current model point.
      }
    }
    result = sameLayer || sameRef || converted;
    return result;
  }

  protected boolean snapPointToTarget(Graphics aTMPGraphics, MutablePointSequence2D aList, int aPointIndex, int aRenderFlags, ILcdGXYContext aLabel) {
    if (acceptSnapTarget(aTMPGraphics, aLabel)) {
      ILcdPoint snapPoint = (ILcdPoint) aLabel.getSnapTarget();
      ILcdPoint targetPoint;
      ILcdGXYLayer lrEdited = aLabel.getGXYLayer();
      ILcdGXYLayer lrSnap = aLabel.getSnapTargetLayer();

      // Mirrors acceptSnapTarget: a point from the same layer or an equivalent reference is used
      // as is, otherwise it is converted.
      if (lrSnap == lrEdited || TLinReferenceUtil.equalForTransformation(lrSnap.getModel().getModelReference(), lrEdited.getModel().getModelReference())) {
        targetPoint = snapPoint;
      } else {
        try {
          getModelTransformation().transformPoint3D(snapPoint, modelPoint);
          targetPoint = modelPoint;
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      }
      if (aList instanceof PointList) {
        PointList pl = (PointList) aList;
        // Point lists keep the snap target's Z as well; other lists take only X and Y.
        pl.move3DPoint(aPointIndex, targetPoint.getX(), targetPoint.getY(), targetPoint.getZ());
      } else {
        movePoint(aList, aPointIndex, targetPoint.getX(), targetPoint.getY(), aRenderFlags, aLabel);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int getCreationClickCount() {
    if (getMode() == MODE_POLYLINE) {
      // Negative counts mean a minimum: at least 2 clicks for a polyline and 3 for area modes.
      // Point mode finishes after one click.
      return -2;
    } else if (getMode() == MODE_POINT) {
      return 1;
    } else {
      return -3;
    }
  }

  /**
   * When a shape is both rhumb and linear, the LINEAR setting wins. The returned type is then the
   * one set for rhumb, so restorePen restores RHUMB rather than the original type. Returns null
   * when nothing was changed, which restorePen treats as a no-op.
   */
  private LineType setupPenForShape(ILcdPointList aList, GXYPen aPen) {
    LineType type = null;
    if (ShapeUtil.isRhumb(aList) &&
        aPen instanceof GeodeticPen) {
      type = ((GeodeticPen) aPen).getLineType();
      ((GeodeticPen) aPen).setLineType(LineType.RHUMB);
    }
    if (ShapeUtil.isLinear(aList) &&
        aPen instanceof GeodeticPen) {
      type = ((GeodeticPen) aPen).getLineType();
      ((GeodeticPen) aPen).setLineType(LineType.LINEAR);
    }
    return type;
  }

  private void restorePen(GXYPen aPen, LineType aLineType) {
    // The cast is safe only because a non-null type is returned only for a GeodeticPen.
    if (aLineType != null) {
      ((GeodeticPen) aPen).setLineType(aLineType);
    }
  }

  @Override
  public Object clone() {
    try {
      ShapeEditor result = (ShapeEditor) super.clone();
      if (snapIcon != null) {
        result.snapIcon = (ILcdIcon)snapIcon.clone();
      }
      if (modelTransformation != null) {
        result.modelTransformation = EditorUtil.cloneTransformation(modelTransformation);
      }
      // The painter keeps a back reference to its editor, so the clone's painter is repointed at
      // the clone.
      result.painter = (ShapePainter) painter.clone();
      result.painter.setEditor(result);
      // Transient scratch objects are recreated so that the clone shares no mutable buffers with
      // the original.
      result.resetTransientState();
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Transient fields are not deserialized, so they are rebuilt here before the editor is used.
    resetTransientState();
  }

  private void resetTransientState(){
    viewMin = -1;
    viewMax = 1;

    paintCoverage = new PathBuilder(100, 1.0, viewMin, viewMax);
    fillCoverage = new PathBuilder(100, 1.0, viewMin, viewMax);
    boundsCoverage = new PathBuilder(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    geometryCache = new ShapePath();

    segmentScratch = new TLcdXYBounds();
    touchBounds = new TLcdXYBounds();
    boundsRect = new Rectangle();
    modelPoint = new Point3D();
    viewPoint = new MutablePoint2D();
    anchorPoint = new MutablePoint2D();
    dragPoint = new MutablePoint2D();
    anchorFinder = new MaxRectangleFinder();

    creator = new DefaultShapeCreator(this);

    scratchGraphics = (Graphics2D)new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast is erased at runtime, so checked exceptions from clone pass through
    // undeclared.
    throw (T) aThrowable;
  }


}
