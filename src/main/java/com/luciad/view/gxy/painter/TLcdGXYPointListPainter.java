package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolypoint;
import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.GeneralPathCopier;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.gxy.pathpainter.HotPointGeneralPath;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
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

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;

/**
 * <p>
 * Paints and edits an ILcdPointList. Depending on its mode, the list is painted as:
 * </p>
 * <ul>
 * <li> a polygon
 * <li> a filled area
 * <li> a filled area with an outline
 * <li> points, using the line style
 * <li> a polyline
 * </ul>
 * <p>
 * By default the painter is in the POLYLINE mode. Curves with a "rhumb" or "linear" interpolation
 * are painted with rhumb lines or cartesian lines respectively when a TLcdGeodeticPen is used.
 * </p>
 */
public class TLcdGXYPointListPainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYPointListPainter.class.getName());

  public static final int POLYGON = 0;
  public static final int FILLED = 1;
  public static final int OUTLINED_FILLED = 2;
  public static final int POINT = 3;
  public static final int POLYLINE = 4;

  public static final int AREA = 1; // SelectionMode
  public static final int OUTLINE_AREA = 2; // SelectionMode

  /**
   * Anchor point at the center of the enclosing bounds
   */
  public static final int MIDDLE_OF_BOUNDS = 0;
  /**
   * Anchor point at the focus of the ILcdShape (if applicable)
   */
  public static final int FOCUS_POINT = 1;
  /**
   * Anchor point at the average position of all points in the ILcdPointList
   */
  public static final int COORDINATES_AVERAGE = 2;
  /**
   * Anchor point at the first ILcdPoint in the list for which the view coordinates can be calculated.
   * This is the so-called "first possible point".
   * When no such point can be found, the "middle bounds" anchor point will be used as a fall-back.
   */
  public static final int FIRST_POSSIBLE_POINT = 3;
  /**
   * Anchor point at the middle point of the ILcdPointList
   */
  public static final int MEDIAN_POINT = 4;
  /**
   * Anchor point is set at the middle of the curve.
   */
  public static final int MIDDLE_OF_CURVE = 5;
  /**
   * Anchor point is set at the start of the curve.
   */
  public static final int START_OF_CURVE = 6;
  /**
   * Anchor point is set at the end of the curve.
   */
  public static final int END_OF_CURVE = 7;
  /**
   * Anchor point is set to a point within the polygon
   */
  public static final int INSIDE_POLYGON = 8;

  private static Cursor cursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  private static Cursor cursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);

  private boolean fillSelection = false;
  private boolean moveOnlyOnEdit = false;
  private int minimumEditDelta = 3;

  private int fAnchorPointLocation = FOCUS_POINT;

  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);

  private ILcdModelModelTransformation modelTransformation = new TLcdGeoReference2GeoReference();

  private transient ILcdPointList pointList;

  private static final int minBorderWidth = 50;

  private int minBound = -1;
  private int maxBound = 1;

  private transient Graphics2D measureGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

  private transient TLcdAWTPath areaPath = new TLcdAWTPath(100, 1.0d, minBound, maxBound);

  private transient TLcdAWTPath filledAreaPath = new TLcdAWTPath(100, 1.0d, minBound, maxBound);

  private transient ILcdAWTPath boundsPath = new TLcdAWTPath(100, 1.0d, Integer.MIN_VALUE, Integer.MAX_VALUE);

  private transient ILcdGeneralPath tempGeneralPath = new TLcdGeneralPath();

  private transient TLcdXYBounds tempLineBounds = new TLcdXYBounds();

  private transient TLcdXYBounds touchBounds = new TLcdXYBounds();

  private transient Rectangle awtBounds = new Rectangle();

  private transient TLcdXYZPoint modelPoint = new TLcdXYZPoint();

  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();

  private transient TLcdXYPoint worldPoint2 = new TLcdXYPoint();

  private transient Point viewPoint = new Point();

  PointListPainterSupport pointListSupport;

  private TLinInternalPointUtil pointUtil = new TLinInternalPointUtil();

  private TLcdAWTPath.WindingRule windingRule = TLcdAWTPath.WindingRule.WIND_EVEN_ODD;

  /**
   * Constructs a new TLcdGXYPointListPainter in the POLYLINE mode.
   */
  public TLcdGXYPointListPainter() {
    this(POLYLINE);
  }

  /**
   * Constructs a new TLcdGXYPointListPainter in the POLYLINE mode.
   *
   * @param aDisplayName the painter's display name
   */
  public TLcdGXYPointListPainter(String aDisplayName) {
    this(aDisplayName, POLYLINE);
  }

  /**
   * Constructs a new TLcdGXYPointListPainter with the given mode
   *
   * @param aDefaultMode the default mode of this painter.
   */
  public TLcdGXYPointListPainter(int aDefaultMode) {
    // When the requested mode already equals the current mode, setMode does nothing. The display
    // name is then set here so it still matches the mode.
    if (aDefaultMode == getMode())  // always ensure that name matches mode
    {
      setDisplayName(getModeName());
    }
    setMode(aDefaultMode);
    pointListSupport = createPointListSupport();
  }

  /**
   * Constructs a new TLcdGXYPointListPainter with the given display name and mode.
   *
   * @param aDisplayName the painter's display name
   * @param aDefaultMode the default mode of this painter.
   */
  public TLcdGXYPointListPainter(String aDisplayName, int aDefaultMode) {
    setMode(aDefaultMode);
    setDisplayName(aDisplayName);
    pointListSupport = createPointListSupport();
  }

  PointListPainterSupport createPointListSupport() {
    return new TLcdGXYPointListPainter.PointListPainterSupport(this);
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
    pointList = (ILcdPointList) aObject;
  }

  @Override
  public Object getObject() {
    return pointList;
  }

  /**
   * Sets whether the painted paths are cached.
   *
   * @param aPaintCache when true the painter gets a cache for the general path
   */
  public void setPaintCache(boolean aPaintCache) {
    pointListSupport.setPaintCache(aPaintCache);
  }

  /**
   * Returns whether the painted paths are cached.
   *
   * @return if the caching is enabled.
   */
  public boolean getPaintCache() {
    return pointListSupport.getPaintCache();
  }

  /**
   * Sets the painter mode.  The mode must be either <code>TLcdGXYPointListPainter.POLYGON</code> (paints the object as polygon),
   * <code>TLcdGXYPointListPainter.FILLED</code> (paints the object as a filled polygon), <code>TLcdGXYPointListPainter.OUTLINED_FILLED</code> (paints the object as a filled polygon with outline),
   * <code>TLcdGXYPointListPainter.POINT</code> (just a point with the color of the linestyle),
   * or <code>TLcdGXYPointListPainter.POLYLINE</code> (paints the object as a polyline).
   *
   * @param aDefaultMode the default mode of this painter.
   */
  @Override
  public void setMode(int aDefaultMode) {
    if (getMode() != aDefaultMode) {
      super.setMode(aDefaultMode);
      setDisplayName(getModeName());
      // Outlined-filled needs an outline style, so the default line style is installed when none
      // is set.
      if (aDefaultMode == OUTLINED_FILLED && getLineStyle() == null) {
        setLineStyle(defaultLineStyle);
      }
    }
  }

  /**
   * Returns the mode of this TLcdGXYPointListPainter.
   *
   * @return The painter mode - either <code>TLcdGXYPointListPainter.POLYGON</code> (paints the object as polygon),
   *         <code>TLcdGXYPointListPainter.FILLED</code> (paints the object as a filled polygon), <code>TLcdGXYPointListPainter.OUTLINED_FILLED</code> (paints the object as a filled polygon
   * with outline),
   *         <code>TLcdGXYPointListPainter.POINT</code> (just a point with the color of the linestyle),
   *         or <code>TLcdGXYPointListPainter.POLYLINE</code> (paints the object as a polyline).
   */
  @Override
  public int getMode() {
    return super.getMode();
  }

  private ILcdModelModelTransformation getModelTransformation() {
    return modelTransformation;
  }

  /**
   * Set the transformation between models coordinate reference systems to an instance of the argument class.
   * Passing null removes the transformation.
   *
   * @param aModel2ModelTransformationClass A class, assignable to ILcdModelModelTransformation.
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    try {
      // A null class reaches the NullPointerException handler, which clears the transformation.
      // Instantiation failures keep the previous transformation and log an error.
      this.modelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      this.modelTransformation = null; // reset the handling of a different model coordinate reference system
    }
  }

  /**
   * Returns whether editing is restricted to moving the whole object.
   * When true, individual points are not added, moved or removed.
   */
  public boolean isMoveOnlyOnEdit() {
    return moveOnlyOnEdit;
  }

  /**
   * Sets whether editing is restricted to moving the whole object.
   */
  public void setMoveOnlyOnEdit(boolean aMoveOnlyOnEdit) {
    if (moveOnlyOnEdit != aMoveOnlyOnEdit) {
      this.moveOnlyOnEdit = aMoveOnlyOnEdit;
      if (moveOnlyOnEdit) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "moveOnlyOnEdit", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "moveOnlyOnEdit", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public void setFillSelection(boolean aFillSelection) {
    if (fillSelection != aFillSelection) {
      this.fillSelection = aFillSelection;
      // Selecting with fill reports touches inside the area. Otherwise selection falls back to
      // outline-only hit testing.
      setSelectionMode(fillSelection ? OUTLINE_AREA : POLYGON);
      if (fillSelection) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getFillSelection() {
    return fillSelection;
  }

  /**
   * Sets the number of pixels by which the mouse has to be dragged while
   * translating a point list before it is moved. The default value is 3 pixels.
   *
   * @param aDelta the threshold, in number of pixels
   */
  public void setMinimumEditDelta(int aDelta) {
    this.minimumEditDelta = aDelta;
  }

  /**
   * Returns the number of pixels by which the mouse has to be dragged while
   * translating a point list before it is moved.
   *
   * @return the threshold, in number of pixels
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Returns the location of the anchor point. Possible values are:
   * <ul>
   *   <li>{@link TLcdGXYPointListPainter#MIDDLE_OF_BOUNDS MIDDLE_OF_BOUNDS}</li>
   *   <li>{@link TLcdGXYPointListPainter#FOCUS_POINT FOCUS_POINT}</li>
   *   <li>{@link TLcdGXYPointListPainter#COORDINATES_AVERAGE COORDINATES_AVERAGE}</li>
   *   <li>{@link TLcdGXYPointListPainter#FIRST_POSSIBLE_POINT FIRST_POSSIBLE_POINT}</li>
   *   <li>{@link TLcdGXYPointListPainter#MEDIAN_POINT MEDIAN_POINT}</li>
   *   <li>{@link TLcdGXYPointListPainter#MIDDLE_OF_CURVE MIDDLE_OF_CURVE}</li>
   *   <li>{@link TLcdGXYPointListPainter#START_OF_CURVE START_OF_CURVE}</li>
   *   <li>{@link TLcdGXYPointListPainter#END_OF_CURVE END_OF_CURVE}</li>
   *   <li>{@link TLcdGXYPointListPainter#INSIDE_POLYGON INSIDE_POLYGON}</li>
   * </ul>
   */
  public int getAnchorPointLocation() {
    return fAnchorPointLocation;
  }

  /**
   * Sets the location of the anchor point.
   * For valid values, please see {@link #getAnchorPointLocation}.
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    this.fAnchorPointLocation = aAnchorPointLocation;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Retrieve the field value of the winding rule. Default it is <em>WIND_EVEN_ODD</em>.
   *
   * @return the winding rule
   */
  public TLcdAWTPath.WindingRule getWindingRule() {
    return windingRule;
  }

  /**
   * Sets the winding rule used for the painted paths.
   * The default is <em>WIND_EVEN_ODD</em>.
   *
   * @param aWindingRule the winding rule
   */
  public void setWindingRule(TLcdAWTPath.WindingRule aWindingRule) {
    this.windingRule = aWindingRule;
  }

  /**
   * Returns the name of the current mode, used as display name.
   */
  protected String getModeName() {
    switch (getMode()) {
      case POLYGON:
        return "POLYGON";
      case FILLED:
        return "FILLED";
      case OUTLINED_FILLED:
        return "OUTLINED_FILLED";
      case POINT:
        return "POINT";
      case POLYLINE:
        return "POLYLINE";
      default:
        return "UNKNOWN";
    }
  }

  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, pointList, aRenderMode, aGXYContext);
    }
  }

  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, pointList, aRenderMode, aGXYContext);
    }
  }

  protected void setupGraphicsForPoint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, pointList, aRenderMode, aGXYContext);
    }
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    switch (fAnchorPointLocation) {
      case MIDDLE_OF_BOUNDS:
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        break;
      case FOCUS_POINT:
        // The focus point is tried first, then the average of the points, then the bounds centre.
        // Each step is used only when its view position can be computed.
        if (pointList instanceof ILcdShape) {
          ILcdShape shape = (ILcdShape) pointList;
          modelPoint.move2D(shape.getFocusPoint());
          try {
            getViewPointOf(aGXYContext, modelPoint, aPointSFCT);
            return;
          } catch (TLcdOutOfBoundsException o) {
          }
        }

        // we either don't have a shape, or the shape's focuspoint was out of bounds
        if (getAveragePoint(pointList, modelPoint)) {
          try {
            getViewPointOf(aGXYContext, modelPoint, aPointSFCT);
            return;
          } catch (TLcdOutOfBoundsException o) {
          }
        }
        // still nothing ... fallback
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        break;
      case COORDINATES_AVERAGE:
        if (getAveragePoint(pointList, modelPoint)) {
          try {
            getViewPointOf(aGXYContext, modelPoint, aPointSFCT);
            return;
          } catch (TLcdOutOfBoundsException e) {
          }
        }
        // fall-back
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        break;
      case MEDIAN_POINT:
        if (getMiddlePoint(pointList, modelPoint)) {
          try {
            getViewPointOf(aGXYContext, modelPoint, aPointSFCT);
            return;
          } catch (TLcdOutOfBoundsException e) {
          }
        }
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        break;
      case FIRST_POSSIBLE_POINT:
        int point_count = pointList.getPointCount();
        for (int i = 0; i < point_count; ++i) {
          ILcdPoint point = pointList.getPoint(i);

          // get view point
          try {
            getViewPointOf(aGXYContext, point, aPointSFCT);
            return;
          } catch (TLcdOutOfBoundsException e) {
          }
        }
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        break;
      case MIDDLE_OF_CURVE:
        if (pointList instanceof ILcdCurve) {
          try {
            ILcdCurve curve = (ILcdCurve) pointList;
            ILcd3DEditablePoint model_point = new TLcdXYZPoint();
            curve.computePointSFCT(0.5, model_point);
            getViewPointOf(aGXYContext, model_point, aPointSFCT);
          } catch (TLcdOutOfBoundsException to) {
            super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
          }
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      case START_OF_CURVE:
        if (pointList instanceof ILcdCurve) {
          try {
            ILcdCurve curve = (ILcdCurve) pointList;
            ILcdPoint model_point = curve.getStartPoint();
            getViewPointOf(aGXYContext, model_point, aPointSFCT);
          } catch (TLcdOutOfBoundsException to) {
            super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
          }
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      case END_OF_CURVE:
        if (pointList instanceof ILcdCurve) {
          try {
            ILcdCurve curve = (ILcdCurve) pointList;
            ILcdPoint model_point = curve.getEndPoint();
            getViewPointOf(aGXYContext, model_point, aPointSFCT);
          } catch (TLcdOutOfBoundsException to) {
            super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
          }
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      case INSIDE_POLYGON:
        // The path is built without caching so the inside point is computed in world coordinates.
        // The result is cached per context and mode when caching is allowed.
        ILcdGeneralPath general_path = new TLcdGeneralPath();
        pointListSupport.appendGeneralPath(getObject(), aGXYContext, aRenderMode, general_path, false);
        ALinGXYPathPainterSupport.MyCache cache = null;
        if (getPaintCache() && pointListSupport.canUseCache(getObject(), aGXYContext, aRenderMode)) {
          cache = pointListSupport.retrieveFromCache(getObject(), aGXYContext, aRenderMode);
        }
        ILcdPoint insidePoint = null;
        if (cache instanceof InsidePointCache) {
          InsidePointCache pointListCache = (InsidePointCache) cache;
          insidePoint = pointListCache.getInsidePoint();
        }
        if (insidePoint == null) {
          insidePoint = getInsidePoint(general_path);
          if (cache instanceof InsidePointCache) {
            InsidePointCache pointListCache = (InsidePointCache) cache;
            pointListCache.setInsidePoint(insidePoint);
          }
        }
        if (insidePoint != null) {
          ILcdGXYViewXYWorldTransformation transformation = aGXYContext.getGXYViewXYWorldTransformation();
          // The inside point is already in world coordinates, so only the view transformation is
          // applied.
          transformation.worldPoint2viewAWTPointSFCT(insidePoint, aPointSFCT);
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
        break;
      default:
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + fAnchorPointLocation);
    }
  }
  private ILcdPoint getInsidePoint(final ILcdGeneralPath aGeneralPath) {

    int sub_path_count = aGeneralPath.subPathCount();
    if (sub_path_count == 0) {
      return null;
    }

    // the first subpath is used as the exterior outline
    ILcdPointList exterior_point_list;
    exterior_point_list = new ILcdPointList() {
      private ILcd2DEditablePoint point = new TLcdXYPoint();

      @Override
      public int getPointCount() {
        return aGeneralPath.subPathLength(0);
      }

      @Override
      public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
        point.move2D(aGeneralPath.getX(0, aIndex), aGeneralPath.getY(0, aIndex));
        return point;
      }
    };
    if (!pointUtil.findLocation(exterior_point_list, worldPoint2)) {
      return null;
    }
    return worldPoint2;
  }
  private boolean getAveragePoint(ILcdPointList aPointList, ILcd2DEditablePoint aPointSFCT) {
    // return the average of all points coordinates
    int point_count = aPointList.getPointCount();
    // An empty list gives no average, so the caller falls back.
    if (point_count <= 0) return false;

    double x_sum = 0.;
    double y_sum = 0.;
    for (int i = 0; i < point_count; ++i) {
      x_sum += aPointList.getPoint(i).getX();
      y_sum += aPointList.getPoint(i).getY();
    }
    aPointSFCT.move2D(x_sum / point_count, y_sum / point_count);
    return true;
  }

  private boolean getMiddlePoint(ILcdPointList aPointList, ILcd2DEditablePoint aPointSFCT) {
    // return the middle point
    int point_count = aPointList.getPointCount();
    if (point_count <= 0) return false;

    // For an even count the lower middle point is used. Example: 4 points give index 1.
    int index = (point_count - 1) / 2;
    aPointSFCT.move2D(aPointList.getPoint(index));
    return true;
  }

  private void getViewPointOf(ILcdGXYContext aGXYContext, ILcdPoint aPoint, Point aPointSFCT) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    // The pen line type is switched for rhumb or linear curves and always restored in finally.
    TLcdLineType penSettings = setupPenForCurve(pointList, pen);
    try {
      pen.moveTo(aPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
      aPointSFCT.x = pen.getX();
      aPointSFCT.y = pen.getY();
    } finally {
      restorePen(pen, penSettings);
    }
  }

  private int getBorderWidth(int aRenderMode, ILcdGXYContext aGXYContext) {
    setupGraphicsForLine(measureGraphics, aRenderMode, aGXYContext);
    int minWidth = 0;
    // take into account the width of the stroke used during painting.
    Stroke stroke = measureGraphics.getStroke();
    if (stroke instanceof BasicStroke) {
      BasicStroke basicStroke = (BasicStroke) stroke;
      // The stroke width is truncated, then 1 is added, so a 2.5px stroke yields 3. The 50px
      // minimum still dominates unless the stroke is wider than 49px.
      minWidth = ((int) basicStroke.getLineWidth()) + 1;
    }
    // apply the border width to always use the same minimum width for clipping
    return Math.max(minBorderWidth, minWidth);
  }

  private void updateBounds(int aRenderMode, ILcdGXYContext aGXYContext) {
    // clip window outside viewable area.
    int border_width = getBorderWidth(aRenderMode, aGXYContext);
    ILcdGXYView view = aGXYContext.getGXYView();
    int max = Math.max(view.getWidth(), view.getHeight());
    boolean recalculate = false;
    // Bounds are rebuilt only when they drift outside a 10% tolerance band. The band is [-border,
    // -1.1*border] for the minimum and [max+border, 1.1*(max+border)] for the maximum. Example: a
    // 800x600 view with a 50px border gives minBound -50 and maxBound 850. Any maxBound from 850
    // to 935 is kept.
    if (minBound > -border_width) {
      recalculate = true;
    } else if (minBound < -border_width * 1.1) {
      recalculate = true;
    } else if (maxBound < max + border_width) {
      recalculate = true;
    } else if (maxBound > (max + border_width) * 1.1) {
      recalculate = true;
    }
    if (recalculate) {
      // The clipping paths are recreated because their clip range is fixed when they are
      // constructed. Changing minBound and maxBound alone would not affect the existing paths.
      minBound = -border_width;
      maxBound = max + border_width;
      areaPath = new TLcdAWTPath(100, 1.0d, minBound, maxBound);
      filledAreaPath = new TLcdAWTPath(100, 1.0d, minBound, maxBound);
    }
  }

  private boolean hasVisibleSegment(ILcdAWTPath aAWTPath, boolean aPolygon) {
    // check whether path has line segments that intersect bounds.
    int path_count = aAWTPath.subPathCount();
    for (int path_index = 0; path_index < path_count; path_index++) {
      int subpath_length = aAWTPath.subPathLength(path_index);
      if (subpath_length > 1) {
        // Polygons test the closing segment back to point 0 as well, but only with three or more
        // points. Two-point polygons are tested as a single segment.
        int point_count = aPolygon && subpath_length > 2 ? subpath_length : subpath_length - 1;
        for (int point_index = 0; point_index < point_count; point_index++) {
          int x0 = aAWTPath.getX(path_index, point_index);
          int y0 = aAWTPath.getY(path_index, point_index);
          int x1 = aAWTPath.getX(path_index, (point_index + 1) % subpath_length);
          int y1 = aAWTPath.getY(path_index, (point_index + 1) % subpath_length);
          // Only axis-aligned or degenerate segments can lie entirely outside the clip box after
          // clipping. Any diagonal segment is treated as visible without further testing.
          if (x0 == x1 && y0 == y1) {
            // test if the point is between the bounding box.
            if (x0 > minBound && x0 < maxBound && y0 > minBound && y0 < maxBound) {
              return true;
            }
          } else if (x0 == x1) {
            if (x0 > minBound && x0 < maxBound) {
              return true;
            }
          } else if (y0 == y1) {
            if (y0 > minBound && y0 < maxBound) {
              return true;
            }
          } else {
            return true; // some diagonal line
          }
        }
      } else if (subpath_length == 1) {
        int x0 = aAWTPath.getX(path_index, 0);
        int y0 = aAWTPath.getY(path_index, 0);
        if (x0 > minBound && y0 > minBound && x0 < maxBound && y0 < maxBound) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdPointList point_list = pointList;
    int point_count = point_list.getPointCount();
    // An empty list paints nothing, not even handles.
    if (point_count <= 0) {
      return;
    }

    final ILcdGXYPen pen = aGXYContext.getGXYPen();

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // decide the type of painting necessary.

    int areaPaintMode = resolveMode(aRenderMode);
    boolean polylineOutlined = areaPaintMode == POLYLINE;
    boolean polygonOutlined = areaPaintMode == POLYGON || areaPaintMode == OUTLINED_FILLED;
    boolean drawFilled = isFilledMode(aRenderMode);

    // paint the body
    if ((aRenderMode & 1) != 0) {
      // find indices for polygon, update bounds and clip to bounds while appending path
      int[] touched_edit = {0};
      updateBounds(aRenderMode, aGXYContext);
      ILcdAWTPath[] paths = new ILcdAWTPath[2]; // to receive generated paths for outlines and fills.
      areaPath.setWindingRule(windingRule);
      filledAreaPath.setWindingRule(windingRule);
      // The support may return an edited copy of the list. Handles are then drawn from that copy,
      // so they follow the drag.
      point_list = (ILcdPointList) pointListSupport.retrieveEditedPaths(point_list, aGraphics, aRenderMode, aGXYContext, touched_edit, areaPath, drawFilled ? filledAreaPath : null, paths);

      if (drawFilled) {
        setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
        paths[1].fillPolygon(aGraphics);
      }

      if (polylineOutlined && hasVisibleSegment(areaPath, false)) {
        setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
        paths[0].drawPolyline(aGraphics);
      }

      if (polygonOutlined && hasVisibleSegment(areaPath, true)) {
        setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
        paths[0].drawPolygon(aGraphics);
      }

      if (sLogger.isTraceEnabled() && drawFilled && aGraphics instanceof Graphics2D) {
        // draw the stroke path if tracing is enabled.
        Stroke stroke = ((Graphics2D) aGraphics).getStroke();
        ((Graphics2D) aGraphics).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{1.0f, 4.0f}, 0.0f));
        paths[1].drawPolygon(aGraphics);
        ((Graphics2D) aGraphics).setStroke(stroke);
      }
    }

    // POINT mode always draws the points as handles, even without the handle bit.
    if ((aRenderMode & 2) != 0 || areaPaintMode == POINT) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("paint handles[" + point_count + "]");
      }
      if (areaPaintMode == POINT) {
        setupGraphicsForPoint(aGraphics, aRenderMode, aGXYContext);
      }
      for (int index = 0; index < point_list.getPointCount(); index++) {
        try {
          pen.drawHotPoint(point_list.getPoint(index), mwt, vwt, aGraphics);
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing in case the handles are out of bounds
        }
      }
    }

    if ((aRenderMode & 4) != 0) {
      // special rendering for a touched point.
      int touched_point_index = getTouchedPoint(aGXYContext);
      if (touched_point_index >= 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("paint snap point[" + touched_point_index + "]");
        }
        try {
          pen.moveTo(pointList.getPoint(touched_point_index), mwt, vwt);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("paint: draw snap icon at[" + pen.getX() + "," + pen.getY() + "] ...");
          }
          // don't try to paint if out of bounds.
          if (snapIcon != null) {
            snapIcon.paintIcon(null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2);
          } else {
            // Without a snap icon, a 6x6 rectangle centred on the point is drawn instead.
            aGraphics.drawRect(pen.getX() - 3, pen.getY() - 3, 6, 6);
          }
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }
  }

  @Override
  int resolveMode(int aRenderMode) {
    // in POINT or POLYLINE mode, the paint mode stays in those modes.
    int paint_mode = getMode();
    // POINT and POLYLINE ignore the selection-related remapping of the superclass.
    return paint_mode == POINT || paint_mode == POLYLINE ? paint_mode : super.resolveMode(aRenderMode);
  }

  private static ILcd2DEditablePointList copyToEditablePointList(ILcdPointList aPointList) {
    // Null gives an empty list. Rhumb polylines and polygons are rewrapped so the copy keeps rhumb
    // interpolation while it is being edited.
    if (aPointList == null) return new TLcd3DEditablePointList();
    ILcd3DEditablePoint[] point_array = new ILcd3DEditablePoint[aPointList.getPointCount()];
    for (int index = 0; index < point_array.length; index++) {
      point_array[index] = aPointList.getPoint(index).cloneAs3DEditablePoint();
    }
    TLcd3DEditablePointList list = new TLcd3DEditablePointList(point_array, false);
    if (isRhumbCurve(aPointList)) {
      if (aPointList instanceof ILcdPolyline) {
        return new TLcdLonLatRhumbPolyline(list);
      } else if (aPointList instanceof ILcdPolygon) {
        return new TLcdLonLatRhumbPolygon(list);
      }
    }
    return list;
  }

  /**
   * Copies the painted AWTPath into aAWTPathSFCT.
   */
  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    pointListSupport.appendAWTPath(pointList, aGXYContext, resolveMode(aRenderMode), true, false, aAWTPathSFCT);
    return true;
  }

  /**
   * Copies the painted GeneralPath into aGeneralPathSFCT.
   */
  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    pointListSupport.appendGeneralPath(pointList, aGXYContext, aRenderMode, aGeneralPathSFCT, true);
    return true;
  }


  /**
   * Appends the given point list to the AWT path, closing it when it is a polygon.
   */
  private void appendPointListPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext, boolean aPolygon, ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    TLcdLineType penSettings = setupPenForCurve(aPointList, pen);
    pen.appendPointList(aPointList, mwt, vwt, aAWTPathSFCT);
    // Polygons are closed by a segment back to the first point, but only with two or more points.
    if (aPolygon && aPointList.getPointCount() > 1) {
      pen.appendLineTo(aPointList.getPoint(0), mwt, vwt, aAWTPathSFCT);
    }
    restorePen(pen, penSettings);
  }

  /**
   * Appends the given point list to the general path, closing it when it is a polygon.
   *
   * @return the point counter after the appended points
   */
  private int appendPointListToGeneralPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext, boolean aPolygon, int aPointCounter, ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    TLcdLineType penSettings = setupPenForCurve(aPointList, pen);


    // Hot-point paths record which path vertex belongs to which global point index, so handles can
    // be matched to points. A first point that is out of bounds breaks the line but still advances
    // the counter.
    if (aGeneralPathSFCT instanceof HotPointGeneralPath) {
      HotPointGeneralPath extended = (HotPointGeneralPath) aGeneralPathSFCT;
      if (aPointList.getPointCount() > 1) {
        try {
          pen.moveTo(aPointList.getPoint(0), mwt);
          extended.beginMark(aPointCounter);
        } catch (TLcdOutOfBoundsException e) {
          // ignore; the point's out of bounds
          aGeneralPathSFCT.breakLine();
        }
        aPointCounter++;
      }
      if (aPointList instanceof ILcdPointList2) {
        // ILcdPointList2 fills a reusable point, so it is not allocated per point. It is seeded
        // with a clone of point 0 so the right point type is used.
        ILcd3DEditablePoint point = aPointList.getPointCount() > 0 ? aPointList.getPoint(0).cloneAs3DEditablePoint() : null;
        ILcdPointList2 pointList2 = (ILcdPointList2) aPointList;
        for (int i = 1; i < pointList2.getPointCount(); i++) {
          pointList2.getPointSFCT(i, point);
          pen.appendLineTo(point, mwt, aGeneralPathSFCT);
          extended.markHotPoint(aPointCounter);
          aPointCounter++;
        }
      } else {
        for (int i = 1; i < aPointList.getPointCount(); i++) {
          pen.appendLineTo(aPointList.getPoint(i), mwt, aGeneralPathSFCT);
          extended.markHotPoint(aPointCounter);
          aPointCounter++;
        }
      }
    } else {
      pen.appendPointList(aPointList, mwt, aGeneralPathSFCT);
    }
    if (aPolygon && aPointList.getPointCount() > 1) {
      pen.appendLineTo(aPointList.getPoint(0), mwt, aGeneralPathSFCT);
    }
    restorePen(pen, penSettings);
    return aPointCounter;
  }

  private boolean includesHotPoints(int aRenderMode) {
    return (aRenderMode & 2) != 0 || resolveMode(aRenderMode) == POINT;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // try the faster way ... bounds
    try {
      // The cheap bounds test rejects cursors outside the painted bounds grown by the handle
      // sensitivity on every side. Example: bounds 10,10 of size 20x20 with sensitivity 3 becomes
      // 7,7 of size 26x26.
      boundsSFCT(aGraphics, aRenderMode, aGXYContext, touchBounds);
      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
      touchBounds.translate2D(-sensitivity, -sensitivity);
      touchBounds.setWidth(touchBounds.getWidth() + 2 * sensitivity);
      touchBounds.setHeight(touchBounds.getHeight() + 2 * sensitivity);
      // make sure that cursor is inside the bounds
      if (!touchBounds.contains2D(aGXYContext.getX(), aGXYContext.getY())) return false;
      // Continue with more performant checks, after we know the cursor is inside the bounds
    } catch (TLcdNoBoundsException e) {
      // a failed bounds computation does not mean nothing will be painted
    }

    boolean include_hot_points = includesHotPoints(aRenderMode);
    int touched_point_index = getTouchedPoint(aGXYContext);

    // With bit 0x20 set, the selection mode is tried first. So a fill-selection painter can report
    // a touch inside the area even when the painting mode is an outline.
    if ((aRenderMode & 0x20) != 0 &&
        (aRenderMode & 1) != 0 &&
        isTouchedForMode(aGraphics, aGXYContext, include_hot_points, touched_point_index, getSelectionMode())) {
      return true;
    }

    return ((aRenderMode & 1) != 0 &&
            isTouchedForMode(aGraphics, aGXYContext, include_hot_points, touched_point_index, getMode()))
           ||
           (((aRenderMode & 2) != 0) &&
            touched_point_index != -1);
  }

  private boolean isTouchedForMode(Graphics aGraphics, ILcdGXYContext aGXYContext, boolean include_hot_points, int touched_point_index, int aPaintMode) {
    switch (aPaintMode) {
      case POLYGON:
        // -1 from the touch helpers means nothing was touched.
        return touched_point_index != -1 || getTouchedSegment(aGraphics, aPaintMode, aGXYContext) != -1;

      case FILLED:
      case OUTLINED_FILLED:
        return touched_point_index != -1 || getTouchedSegment(aGraphics, aPaintMode, aGXYContext) != -1 || insidePolygon(aGXYContext);

      case POINT:
        return touched_point_index != -1;

      case POLYLINE:
        return touched_point_index != -1 ||
               getTouchedSegment(aGraphics, aPaintMode, aGXYContext) != -1;

      default:
        return false;
    }
  }

  /**
   * Returns whether the cursor location before the drag lies inside the area formed by the list of points.
   *
   * @param aGXYContext the context holding the cursor location.
   * @return true when the location is inside the area formed by the list of points
   */
  public boolean insidePolygon(ILcdGXYContext aGXYContext) {
    int paintMode = resolveMode(1);
    updateBounds(paintMode, aGXYContext);
    areaPath.reset();
    areaPath.setWindingRule(getWindingRule());
    pointListSupport.appendAWTPath(pointList, aGXYContext, paintMode, false, true, areaPath);
    // The hit test uses the location before the drag, so the cursor minus its delta. This keeps a
    // polygon being dragged matched against its original position.
    return areaPath.polygonContains(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY());
  }

  public int getTouchedPoint(ILcdGXYContext aGXYContext) {
    int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    // A single point is tested directly against its view position. Otherwise the support would
    // search for a handle in a list with no segments.
    if (pointList.getPointCount() == 1) {
      try {
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(pointList.getPoint(0), worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        return TLinGXYPainterUtil.isTouched(viewPoint.x, viewPoint.y, aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext
            .getDeltaY(), sensitivity) ? 0 : -1;
      } catch (TLcdOutOfBoundsException e) {
        return -1;
      }
    }
    // Render mode 16 is passed here regardless of the caller's render mode.
    return pointListSupport.getTouchedPoint(null, 16, aGXYContext, pointList, sensitivity);
  }

  public int getTouchedSegment(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    return pointListSupport.getTouchedSegment(aGraphics, aRenderMode, aGXYContext, pointList, sensitivity);
  }

  /**
   * Returns the index of the touched segment.
   *
   * @return the index of the touched segment, or -1 if none is touched.
   */
  public final int getTouchedSegment(ILcdGXYPen aPen, int aX, int aY, boolean includesHotPoints, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    try {
      if (pointList instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complex_polygon = (ILcdComplexPolygon) pointList;
        int segment_count = 0;
        int polygon_count = complex_polygon.getPolygonCount();
        for (int index = 0; index < polygon_count; index++) {
          ILcdPolygon polygon = complex_polygon.getPolygon(index);
          TLcdLineType penSettings = setupPenForCurve(polygon, aPen);
          int touched_segment_index = aPen.getTouchedSegment(polygon, true, aX, aY, includesHotPoints, aMWT, aVWT);
          restorePen(aPen, penSettings);
          // Indices are made global across the rings by adding the point counts of the preceding
          // polygons. Example: rings of 4 and 5 points with segment 2 of the second ring give 6.
          if (touched_segment_index >= 0) {
            return segment_count + touched_segment_index;
          }
          segment_count += polygon.getPointCount();
        }
        return -1;
      } else {
        int paint_mode = getMode();
        boolean is_polygon = (paint_mode == POLYGON) ||
                             (paint_mode == FILLED) ||
                             (paint_mode == OUTLINED_FILLED);
        if (sLogger.isTraceEnabled()) {
          sLogger.debug(" getTouchedSegment: isPolygon = " + is_polygon);
        }
        TLcdLineType penSettings = setupPenForCurve(pointList, aPen);
        int touchedSegment = aPen.getTouchedSegment(pointList, is_polygon, aX, aY, includesHotPoints, aMWT, aVWT);
        restorePen(aPen, penSettings);
        return touchedSegment;
      }
    } catch (Exception e) {
      // Failures are only traced, and the method reports no touched segment.
      if (aPen == null) {
        sLogger.trace("FAILED: TLcdPolylinePainter.getTouchedSegment: " + pointList + " : NO PEN Given ...");
      } else {
        sLogger.trace("FAILED: TLcdPolylinePainter.getTouchedSegment: " + pointList + " : " + e);
      }
    }
    return -1;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    if (pointList.getPointCount() <= 0)
      throw TLcdNoBoundsException.getSharedInstance();
    updateBounds(aRenderMode, aGXYContext);
    boundsPath.reset();
    boolean filled = pointListSupport.isAsPolygon(pointList);
    pointListSupport.appendAWTPath(pointList, aGXYContext, resolveMode(aRenderMode), false, filled, boundsPath);

    if (pointList.getPointCount() == 1) {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(pointList.getPoint(0), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());

        // A single point has no path extent. Its bounds are a square of twice the hot-point size
        // centred on the pen position.
        aBoundsSFCT.move2D(pen.getX() - pen.getHotPointSize(), pen.getY() - pen.getHotPointSize());
        aBoundsSFCT.setWidth(2 * pen.getHotPointSize());
        aBoundsSFCT.setHeight(2 * pen.getHotPointSize());

      } catch (TLcdOutOfBoundsException e) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } else {
      // calculate bounds for path
      boundsPath.calculateAWTBoundsSFCT(awtBounds);
      aBoundsSFCT.move2D(awtBounds.x, awtBounds.y);
      aBoundsSFCT.setWidth(awtBounds.width);
      aBoundsSFCT.setHeight(awtBounds.height);
    }

    // extend bounds with line segments being edited.
    if ((aRenderMode & 0x100) != 0 ||
        (aRenderMode & 0x80) != 0 ||
        (aRenderMode & 0x40) != 0) {
      extendBoundsForHandles(aRenderMode, aGXYContext, aBoundsSFCT);
    }

    // Handles drawn at the ends stick out by up to the hot-point size, so the bounds grow by that
    // amount on each side.
    if (includesHotPoints(aRenderMode)) {
      double d = aGXYContext.getGXYPen().getHotPointSize();
      aBoundsSFCT.translate2D(-d, -d);
      aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2 * d);
      aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2 * d);
    }
  }

  private void extendBoundsForHandles(int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    int dx = 0;
    int dy = 0;
    int touched_point_index = getTouchedPoint(aGXYContext);
    // The whole shape is shifted by the drag delta only when no single handle is being dragged, or
    // when moving is forced.
    if (touched_point_index < 0 || isMoveOnlyOnEdit()) {
      if ((aRenderMode & 0x40) != 0) {
        dx = aGXYContext.getDeltaX();
        dy = aGXYContext.getDeltaY();
      }
    }

    int paint_mode = resolveMode(aRenderMode);
    boolean paint_moved_point_mode = touched_point_index >= 0 && !isMoveOnlyOnEdit() &&
                                     (((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0));

    if (paint_moved_point_mode) {
      // when a point is moved the bounds have to include the neighbouring segments
      TLcdLineType penSettings = setupPenForCurve(pointList, pen);
      try {
        if (paint_mode == POINT) {
          aBoundsSFCT.setToIncludePoint2D(aGXYContext.getX(), aGXYContext.getY());
        } else {
          ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
          ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

          // having a moved point, take neighbouring points into account
          // the bounds are the union of the neighbouring lines.
          if (touched_point_index > 0) {
            pen.lineBoundsSFCT(pointList.getPoint(touched_point_index - 1), modelPoint, mwt, vwt, tempLineBounds);
            aBoundsSFCT.setTo2DUnion(tempLineBounds);
          }
          if (touched_point_index >= 0 && touched_point_index < pointList.getPointCount() - 1) {
            pen.lineBoundsSFCT(pointList.getPoint(touched_point_index + 1), modelPoint, mwt, vwt, tempLineBounds);
            aBoundsSFCT.setTo2DUnion(tempLineBounds);
          }
          // For polygon modes, the first and last points are also neighbours through the closing
          // edge. Their connecting segment must be included too.
          if ((paint_mode == POLYGON || paint_mode == FILLED || paint_mode == OUTLINED_FILLED) &&
              touched_point_index == 0 && pointList.getPointCount() > 1) {
            pen.lineBoundsSFCT(pointList.getPoint(pointList.getPointCount() - 1), modelPoint, mwt, vwt, tempLineBounds);
            aBoundsSFCT.setTo2DUnion(tempLineBounds);
          }
          if ((paint_mode == POLYGON || paint_mode == FILLED || paint_mode == OUTLINED_FILLED) &&
              touched_point_index == pointList.getPointCount() - 1 && pointList.getPointCount() > 1) {
            pen.lineBoundsSFCT(pointList.getPoint(0), modelPoint, mwt, vwt, tempLineBounds);
            aBoundsSFCT.setTo2DUnion(tempLineBounds);
          }
        }
      } catch (TLcdOutOfBoundsException o) {
        // nothing to add
      } catch (TLcdNoBoundsException e) {
        // nothing to add
      } catch (IndexOutOfBoundsException e) {
        // nothing to add
      } finally {
        restorePen(pen, penSettings);
      }
    } else {
      if ((aRenderMode & 0x40) != 0) {
        aBoundsSFCT.translate2D(dx, dy);
      }
      if ((aRenderMode & 0x100) != 0) {
        TLcdLineType penSettings = setupPenForCurve(pointList, pen);
        try {
          // the segments from the cursor to the last and first point must be added to the bounds
          ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
          ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
          // While creating, the rubber-band segment runs from the last point to the cursor.
          // Polygon modes also close back to the first point.
          pen.lineBoundsSFCT(pointList.getPoint(pointList.getPointCount() - 1), modelPoint, mwt, vwt, tempLineBounds);
          aBoundsSFCT.setTo2DUnion(tempLineBounds);
          if ((paint_mode == POLYGON || paint_mode == FILLED || paint_mode == OUTLINED_FILLED) && pointList.getPointCount() > 1) {
            pen.lineBoundsSFCT(pointList.getPoint(0), modelPoint, mwt, vwt, tempLineBounds);
            aBoundsSFCT.setTo2DUnion(tempLineBounds);
          }
        } catch (TLcdOutOfBoundsException o) {
          // do nothing when not possible to paint
        } catch (TLcdNoBoundsException to) {
          // do nothing when not possible to paint
        } finally {
          restorePen(pen, penSettings);
        }
      }
    }
  }

  /**
   * Can a snap be performed ?
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return pointList.getPointCount() > 0;
  }

  /**
   * Return the snap point for this context.  If no point is touched in the
   * current context, null is returned.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int index = getTouchedPoint(aGXYContext);
    return index != -1 ? pointList.getPoint(index) : null;
  }

  /**
   * Returns the reshape or translate cursor while editing the object, otherwise null.
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if ((aRenderMode & 0x80) != 0 || (aRenderMode & 0x40) != 0) {
      // Over a handle the reshape cursor is shown, unless editing is move-only. Over the body the
      // move cursor is shown, and elsewhere nothing.
      return (getTouchedPoint(aGXYContext) != -1 && !isMoveOnlyOnEdit()) ? cursorReshaping : (isTouched(aGraphics, aRenderMode, aGXYContext) ? cursorTranslating : null);
    }
    return null;
  }

  public void removePointAt(final ILcd2DEditablePointList a2DEditablePointList, final int aIndex, final int aRenderMode, final ILcdGXYContext aGXYContext) {
    a2DEditablePointList.removePointAt(aIndex);
  }

  //minimal amount of points in the pointlist depend on the painter_mode
  protected int retrieveMinimalPointcount(final int aPainterMode) {
    switch (aPainterMode) {
      case POLYGON:
      case FILLED:
      case OUTLINED_FILLED:
        return 3;
      case POLYLINE:
        return 2;
      case POINT:
      default:
        return 1;
    }
  }

  public void insert2DPoint(final ILcd2DEditablePointList a2DEditablePointList, final int aIndex, final double aX, final double aY, final int aRenderMode, final ILcdGXYContext aGXYContext) {
    if (a2DEditablePointList instanceof ILcd3DEditablePointList) {

      ILcd3DEditablePointList point_list_3d_editable = (ILcd3DEditablePointList) a2DEditablePointList;

      // This reads point aIndex - 1, so aIndex must be at least 1 here. Callers insert at touched
      // segment + 1, which is always at least 1.
      double x1 = a2DEditablePointList.getPoint(aIndex - 1).getX();
      double y1 = a2DEditablePointList.getPoint(aIndex - 1).getY();
      double z1 = a2DEditablePointList.getPoint(aIndex - 1).getZ();
      // The modulo wraps an insertion index equal to the point count back to point 0. That is the
      // closing segment of a polygon. For a 4-point polygon, index 4 interpolates between point 3
      // and point 0.
      double x2 = a2DEditablePointList.getPoint(aIndex % a2DEditablePointList.getPointCount()).getX();
      double y2 = a2DEditablePointList.getPoint(aIndex % a2DEditablePointList.getPointCount()).getY();
      double z2 = a2DEditablePointList.getPoint(aIndex % a2DEditablePointList.getPointCount()).getZ();

      // Ratio of the distance from the previous point to the new point over the previous segment
      // length, used to interpolate Z linearly. Example: previous point (0,0,10), next point
      // (4,0,30), new point (1,0) gives ratio 0.25 and Z 15. A zero-length segment divides by
      // zero, so Z becomes NaN or infinite.
      double ratio = Math.sqrt((x1 - aX) * (x1 - aX) + (y1 - aY) * (y1 - aY)) /
                     Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
      double new_z = z1 + ratio * (z2 - z1);

      point_list_3d_editable.insert3DPoint(aIndex, aX, aY, new_z);
    } else {
      a2DEditablePointList.insert2DPoint(aIndex, aX, aY);
    }
  }

  public void append2DPoint(final ILcd2DEditablePointList a2DEditablePointList, final double aX, final double aY, final int aRenderMode, final ILcdGXYContext aGXYContext) {
    a2DEditablePointList.insert2DPoint(a2DEditablePointList.getPointCount(), aX, aY);
  }

  public void translate2D(final ILcd2DEditablePointList a2DEditablePointList, double aDeltaX, double aDeltaY, final int aRenderMode, final ILcdGXYContext aGXYContext) {
    a2DEditablePointList.translate2D(aDeltaX, aDeltaY);
  }

  public void move2DPoint(final ILcd2DEditablePointList a2DEditablePointList, final int aIndex, final double aX, final double aY, final int aRenderMode, final ILcdGXYContext aGXYContext) {
    a2DEditablePointList.move2DPoint(aIndex, aX, aY);
  }

  public void translate2DPoint(final ILcd2DEditablePointList a2DEditablePointList, final int aIndex, final double aDeltaX, final double aDeltaY, final int aRenderMode, final ILcdGXYContext aGXYContext) {
    a2DEditablePointList.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  /**
   * Edits the current object.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return editObject(aGraphics, pointList, aRenderMode, aGXYContext);
  }

  private boolean editObject(Graphics aGraphics, Object aObject, int aEditMode, ILcdGXYContext aGXYContext) {
    if (aObject instanceof ILcdEditableComplexPolygon) {
      return editComplexPolygon(aGraphics, (ILcdEditableComplexPolygon) aObject, aEditMode, aGXYContext);
    } else {
      return editPointList(aGraphics, (ILcd2DEditablePointList) aObject, aEditMode, aGXYContext);
    }
  }

  /**
   * Determine the polygon and point index to the complex polygon.
   *
   * @param aComplexPolygon the complex polygon
   * @param aPointIndex     the point index in the list of all complex polygon points
   * @param aResultSFCT      an array in which the result will be stored: position 0 = polygon index, position 1 = point index in the polygon
   */
  private static void findPolygonIndex(ILcdComplexPolygon aComplexPolygon, int aPointIndex, int[] aResultSFCT) {
    int numPoints = 0;
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      // This maps a global point index to a ring and a local index using the same running point
      // count as segment numbering. Example: rings of 4 and 5 points with global index 6 give ring
      // 1, local 2. Out-of-range indices yield -1,-1.
      if (aPointIndex >= numPoints && aPointIndex < numPoints + aComplexPolygon.getPolygon(i).getPointCount()) {
        aResultSFCT[0] = i;
        aResultSFCT[1] = aPointIndex - numPoints;
        return;
      } else {
        numPoints += aComplexPolygon.getPolygon(i).getPointCount();
      }
    }
    aResultSFCT[0] = -1;
    aResultSFCT[1] = -1;
  }

  private boolean editComplexPolygon(Graphics aGraphics, ILcdEditableComplexPolygon aComplexPolygon, int aEditMode, ILcdGXYContext aGXYContext) {
    boolean object_has_changed = false;
    int index_point = getTouchedPoint(aGXYContext);
    int index_segment = getTouchedSegment(aGraphics, aEditMode, aGXYContext);
    int operation = -1;
    int delta_x = aGXYContext.getDeltaX();
    int delta_y = aGXYContext.getDeltaY();
    if ((aEditMode & 0x40) != 0) {
      // if there is a touched point, move it, else translate
      if (index_point >= 0) {
        operation = 1;
      } else {
        operation = 0;
      }
    } else if ((aEditMode & 0x80) != 0) {
      // if there is a touched point
      int index_hot_point = getTouchedPoint(aGXYContext);
      if (index_hot_point >= 0) {
        // and if there isn't a dragging operation, remove the point
        if (delta_x == 0 && delta_y == 0) {
          operation = 3;
        } else {
          // otherwise move the point
          operation = 1;
        }
      } else {
        // there is no touched point, if we are not dragging, add a point
        if (delta_x == 0 && delta_y == 0) {
          operation = 2;
        }
      }
    }
    if (operation == 0) {
      for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
        object_has_changed |= translatePointList((ILcd2DEditablePointList) aComplexPolygon.getPolygon(i), aEditMode, aGXYContext);
      }
    } else if (operation == 1) {
      if (index_point >= 0) {
        int[] polygon_point = new int[2];
        findPolygonIndex(aComplexPolygon, index_point, polygon_point);
        if (polygon_point[0] >= 0) {
          if (aComplexPolygon.getPolygon(polygon_point[0]) instanceof ILcd2DEditablePointList) {
            ILcd2DEditablePointList list = (ILcd2DEditablePointList) aComplexPolygon.getPolygon(polygon_point[0]);
            if (linkToSnapTarget(aGraphics, list, polygon_point[1], aEditMode, aGXYContext)) {
              object_has_changed = true;
            } else {
              ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
              ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
              try {
                viewPoint.x = aGXYContext.getX();
                viewPoint.y = aGXYContext.getY();
                vwt.viewAWTPoint2worldSFCT(viewPoint, worldPoint2);
                mwt.worldPoint2modelSFCT(worldPoint2, modelPoint);
                move2DPoint(list, polygon_point[1], modelPoint.getX(), modelPoint.getY(), aEditMode, aGXYContext);
                object_has_changed = true;
              } catch (TLcdOutOfBoundsException e) {
              }
            }
          }
        }
      }
    } else if (operation == 2) {
      // case where the index of the touched segment matters, need 'global' point index
      int[] polygon_segment = new int[2];
      findPolygonIndex(aComplexPolygon, index_segment, polygon_segment);
      if (polygon_segment[0] >= 0) { // found it?
        if (aComplexPolygon.getPolygon(polygon_segment[0]) instanceof ILcd2DEditablePointList) {
          if (aComplexPolygon.getPolygon(polygon_segment[0]).getPointCount() > 0) {
            ILcd2DEditablePointList list = (ILcd2DEditablePointList) aComplexPolygon.getPolygon(polygon_segment[0]);
            int segment = polygon_segment[1];
            ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
            ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

            try {
              // insert after the start of the touched segment
              ILcd3DEditablePoint point = list.getPoint(0).cloneAs3DEditablePoint();
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
              // The inserted point is cloned from point 0 first, so it keeps the list's point type
              // and Z before X and Y are overwritten.
              mwt.worldPoint2modelSFCT(worldPoint, point);
              insert2DPoint(list, segment + 1, point.getX(), point.getY(), aEditMode, aGXYContext);
              object_has_changed = true;
            } catch (TLcdOutOfBoundsException to) {

            }
          }
        }
      }
    } else if (operation == 3) {
      // case where the index of the touched point matters, need 'global' point index
      int[] polygon_point = new int[2];
      findPolygonIndex(aComplexPolygon, index_point, polygon_point);
      if (polygon_point[0] >= 0) { // found it?
        // A ring at or below the mode's minimum point count is not shrunk. Instead the whole ring
        // is dropped, unless it is the only ring.
        if (aComplexPolygon.getPolygon(polygon_point[0]).getPointCount() > retrieveMinimalPointcount(getMode())) {
          if (aComplexPolygon.getPolygon(polygon_point[0]) instanceof ILcd2DEditablePointList) {
            ILcd2DEditablePointList list = (ILcd2DEditablePointList) aComplexPolygon.getPolygon(polygon_point[0]);
            int point = polygon_point[1];
            removePointAt(list, point, getMode(), aGXYContext);
            object_has_changed = true;
          }
        } else {
          if (aComplexPolygon.getPolygonCount() > 1) { // Not allowed to delete the last polygon
            aComplexPolygon.removePolygon(polygon_point[0]);
            object_has_changed = true;
          }
        }
      }
    }

    if (object_has_changed) {
      // The complex polygon is only notified of changed rings when the painted object is also a
      // cache.
      if (pointList instanceof ILcdCache) {
        ((ILcdCache) pointList).clearCache();
        aComplexPolygon.polygonsChanged();
      }
    }

    return object_has_changed;
  }

  private boolean editPointList(Graphics aGraphics, ILcd2DEditablePointList aPointList, int aEditMode, ILcdGXYContext aGXYContext) {
    boolean object_has_changed = false;

    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      int delta_x = aGXYContext.getDeltaX();
      int delta_y = aGXYContext.getDeltaY();
      int x_origin = aGXYContext.getX() - delta_x;
      int y_origin = aGXYContext.getY() - delta_y;

      // add a point at the cursor location
      if (((aEditMode & 0x200) != 0) && !isMoveOnlyOnEdit()) {
        ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
        mwt.worldPoint2modelSFCT(worldPoint, new_point);
        append2DPoint(aPointList, new_point.getX(), new_point.getY(), aEditMode, aGXYContext);
        linkToSnapTarget(aGraphics, aPointList, aPointList.getPointCount() - 1, aEditMode, aGXYContext);
        if (sLogger.isTraceEnabled()) {
          gxy_pen.moveTo(new_point, mwt, vwt);
          sLogger.trace("new ILcdpoint[" + new_point.getX() + "," + new_point.getY() + "]: XY[" + gxy_pen.getX() + "," + gxy_pen.getY() + "]");
        }
        object_has_changed = true;
      } else if ((((aEditMode & 0x100) == 0) && ((aEditMode & 0x400) == 0)) || isMoveOnlyOnEdit()) {
        if (((aEditMode & 0x80) != 0) && !isMoveOnlyOnEdit()) {
          // the touched point determines which point has to be changed
          int index_hot_point = getTouchedPoint(aGXYContext);
          if (sLogger.isTraceEnabled()) {
            sLogger.debug("Reshape: " + pointList + " : hp: " + index_hot_point + " dxy: " + aGXYContext.getDeltaX() + " " + aGXYContext.getDeltaY());
          }

          if (index_hot_point >= 0) {
            if (delta_x == 0 && delta_y == 0) {
              // Points are never removed below the minimum count for the mode: 3 for polygon
              // modes, 2 for a polyline, 1 otherwise.
              if (aPointList.getPointCount() > retrieveMinimalPointcount(getMode())) {
                removePointAt(aPointList, index_hot_point, getMode(), aGXYContext);
                object_has_changed = true;
              }
            } else {
              // Handle moves ignore drags smaller than the hot-point size, so a jittery click does
              // not displace a point.
              if ((Math.abs(delta_x) >= gxy_pen.getHotPointSize()) || (Math.abs(delta_y) >= gxy_pen.getHotPointSize())) {
                if (!linkToSnapTarget(aGraphics, aPointList, index_hot_point, aEditMode, aGXYContext)) {
                  viewPoint.x = aGXYContext.getX();
                  viewPoint.y = aGXYContext.getY();
                  vwt.viewAWTPoint2worldSFCT(viewPoint, worldPoint2);
                  mwt.worldPoint2modelSFCT(worldPoint2, modelPoint);
                  move2DPoint(aPointList, index_hot_point, modelPoint.getX(), modelPoint.getY(), aEditMode, aGXYContext);
                }
                object_has_changed = true;
              }
            }
          } else if (delta_x == 0 && delta_y == 0) {
            int index_touched_segment = getTouchedSegment(aGraphics, aEditMode, aGXYContext);
            if (sLogger.isTraceEnabled()) {
              sLogger.debug("Adding point on segment: " + index_touched_segment);
            }
            if (index_touched_segment >= 0) {
              // Adds a point after the index of the touched segment
              ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
              // A segment insertion uses the press location, the cursor minus its delta, where the
              // segment was hit.
              vwt.viewXYPoint2worldSFCT(x_origin, y_origin, worldPoint);
              mwt.worldPoint2modelSFCT(worldPoint, new_point);
              insert2DPoint(aPointList, index_touched_segment + 1, new_point.getX(), new_point.getY(), aEditMode, aGXYContext);
              object_has_changed = true;
            }
          }
        } else if ((aEditMode & 0x40) != 0) {
          // Translation waits until the drag exceeds minimumEditDelta on either axis. The default
          // is 3 pixels.
          if (Math.abs(delta_x) >= minimumEditDelta || Math.abs(delta_y) >= minimumEditDelta) {
            int index_hot_point = getTouchedPoint(aGXYContext);
            if (index_hot_point >= 0 && !isMoveOnlyOnEdit()) {
              if (!linkToSnapTarget(aGraphics, aPointList, index_hot_point, aEditMode, aGXYContext)) {
                viewPoint.x = aGXYContext.getX();
                viewPoint.y = aGXYContext.getY();
                vwt.viewAWTPoint2worldSFCT(viewPoint, worldPoint2);
                mwt.worldPoint2modelSFCT(worldPoint2, modelPoint);
                move2DPoint(aPointList, index_hot_point, modelPoint.getX(), modelPoint.getY(), aEditMode, aGXYContext);
              }
              object_has_changed = true;
            } else {
              object_has_changed = translatePointList(aPointList, aEditMode, aGXYContext);
            }
          }
        }
      } else {
        // append a point at the cursor location
        ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
        mwt.worldPoint2modelSFCT(worldPoint, new_point);
        append2DPoint(aPointList, new_point.getX(), new_point.getY(), aEditMode, aGXYContext);
        linkToSnapTarget(aGraphics, aPointList, aPointList.getPointCount() - 1, aEditMode, aGXYContext);
        object_has_changed = true;
      }
    } catch (TLcdOutOfBoundsException to) {
    }

    if (object_has_changed && pointList instanceof ILcdCache) {
      ((ILcdCache) pointList).clearCache();
    }

    return object_has_changed;
  }

  private boolean translatePointList(ILcd2DEditablePointList aPointList, int aEditMode, ILcdGXYContext aGXYContext) {
    try {
      ILcdGXYViewXYWorldTransformation aVwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation aMwt = aGXYContext.getModelXYWorldTransformation();

      // The model delta is the difference between the model positions of the current and original
      // cursor. It is not a scaled pixel delta, which keeps translation correct for non-linear
      // projections.
      viewPoint.x = aGXYContext.getX();
      viewPoint.y = aGXYContext.getY();
      aVwt.viewAWTPoint2worldSFCT(viewPoint, worldPoint2);
      aMwt.worldPoint2modelSFCT(worldPoint2, modelPoint);
      double model_x = modelPoint.getX();
      double model_y = modelPoint.getY();

      viewPoint.x = aGXYContext.getX() - aGXYContext.getDeltaX();
      viewPoint.y = aGXYContext.getY() - aGXYContext.getDeltaY();
      aVwt.viewAWTPoint2worldSFCT(viewPoint, worldPoint2);
      aMwt.worldPoint2modelSFCT(worldPoint2, modelPoint);
      double model_dx = model_x - modelPoint.getX();
      double model_dy = model_y - modelPoint.getY();
      translate2D(aPointList, model_dx, model_dy, aEditMode, aGXYContext);
      return true;

    } catch (TLcdOutOfBoundsException to) {
    }

    return false;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!(pointList instanceof ILcd2DEditablePointList) &&
        !(pointList instanceof ILcdEditableComplexPolygon)) {
      return false;
    }

    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();
    if (!(snap_target instanceof ILcdPoint)) {
      return false;
    }

    ILcdPoint snap_point = (ILcdPoint) snap_target;

    // Test if the point to move is the last point of the object (when adding)
    boolean creation = (aGXYContext instanceof TLinGXYCreationContext && ((TLinGXYCreationContext) aGXYContext).getCreation());
    int nr_of_points = pointList.getPointCount();
    if (!creation) {
      // maybe we are not dragging the handle, but the entire line/polygon/... or a newly added point
      // so lets make sure it's a handle
      // and if it is a complex polygon, the handle itself should be an editable handle!
      int touchedPoint = getTouchedPoint(aGXYContext);
      // When not creating, only a dragged handle may snap. A drag of the whole shape or the body
      // must not pull a point onto the target.
      if (nr_of_points > 0 && touchedPoint == -1) {
        return false;
      }
      if (pointList instanceof ILcdEditableComplexPolygon) {
        int[] polygonIndex = new int[2];
        findPolygonIndex((ILcdComplexPolygon) pointList, touchedPoint, polygonIndex);
        if (!(((ILcdComplexPolygon) pointList).getPolygon(polygonIndex[0]) instanceof ILcd2DEditablePointList)) {
          return false;
        }
      }
    }
    // During creation, snapping onto the point just added is refused. Otherwise the new point
    // would duplicate the previous one.
    if (creation && nr_of_points > 0 && snap_point.equals(pointList.getPoint(nr_of_points - 1))) {
      return false;
    }

    boolean same_layer = (snap_target_layer == object_layer);
    boolean same_model_ref = (snap_target_layer != null) &&
                             (object_layer.getModel().getModelReference().equals(snap_target_layer.getModel().getModelReference()));
    boolean compatible_model_ref = false;
    // Snap targets in another model reference are accepted only if the model-to-model
    // transformation can map the point. The mapped result is left in modelPoint.
    if (!same_model_ref && (getModelTransformation() != null)) {
      try {
        getModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        getModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException to) {
      }
    }

    return same_layer || same_model_ref || compatible_model_ref;
  }

  protected boolean linkToSnapTarget(Graphics aGraphics, ILcd2DEditablePointList aPointList, int aPointIndex, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

      ILcdPoint tmp_point;

      // This must match acceptSnapTarget: the same layer or an equal reference uses the point as
      // is. Otherwise it is transformed into the object's reference.
      if (snap_layer == pointlist_layer || snap_layer.getModel().getModelReference().equals(pointlist_layer.getModel().getModelReference())) {
        tmp_point = snap_point;
      } else {
        try {
          getModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
          tmp_point = modelPoint;
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      }

      // For 3D lists the snap target's Z is copied along with X and Y.
      if (aPointList instanceof ILcd3DEditablePointList) {
        ((ILcd3DEditablePointList) aPointList).move3DPoint(aPointIndex, tmp_point.getX(), tmp_point.getY(), tmp_point.getZ());

      } else {
        // 2D lists go through move2DPoint, so subclasses overriding it also see snapped moves.
        move2DPoint(aPointList, aPointIndex, tmp_point.getX(), tmp_point.getY(), aRenderMode, aGXYContext);
      }

      return true;
    }
    return false;
  }

  /**
   * Returns the click count to use when creating a new shape:
   * -2 in the POLYLINE mode, 1 in the POINT mode and -3 otherwise.
   *
   * @return the click count to use when creating a new shape
   */
  @Override
  public int getCreationClickCount() {
    // A negative count appears to mean a variable number of clicks with the given minimum: 2 for a
    // polyline and 3 for polygons. POINT needs a single click.
    if (getMode() == POLYLINE) {
      return -2;
    }
    return (getMode() == POINT) ? 1 : -3;
  }

  private static boolean isRhumbCurve(ILcdPointList aPointList) {
    return aPointList instanceof ILcdCurve && "rhumb".equals(((ILcdCurve) aPointList).getInterpolation());
  }

  private static boolean isLinearCurve(ILcdPointList aPointList) {
    return aPointList instanceof ILcdCurve && "linear".equals(((ILcdCurve) aPointList).getInterpolation());
  }

  /**
   * Sets up the pen for rhumb or linear interpolation.
   *
   * @param aPointList the curve used by the painter.
   * @param aPen       the pen to set up.
   * @return previous pen settings to restore, or <code>null</code> if pen was not changed.
   */
  private TLcdLineType setupPenForCurve(ILcdPointList aPointList, ILcdGXYPen aPen) {
    TLcdLineType oldSettings = null;
    // The linear check runs after the rhumb check, so a linear curve overrides it. Only
    // non-geodetic pens are left untouched, and null is returned for them.
    if (isRhumbCurve(aPointList) && aPen instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen pen = (TLcdGeodeticPen) aPen;
      oldSettings = pen.getLineType();
      pen.setLineType(TLcdLineType.RHUMBLINE);
    }
    if (isLinearCurve(aPointList) && aPen instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen pen = (TLcdGeodeticPen) aPen;
      oldSettings = pen.getLineType();
      pen.setLineType(TLcdLineType.CARTESIAN);
    }
    return oldSettings;
  }

  /**
   * Restores the previous pen settings.
   *
   * @param aPen       the pen to restore.
   * @param aSettings  the previous pen settings.
   */
  private void restorePen(ILcdGXYPen aPen, TLcdLineType aSettings) {
    // Null means setupPenForCurve changed nothing, so there is nothing to restore.
    if (aSettings != null) {
      ((TLcdGeodeticPen) aPen).setLineType(aSettings);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGXYPointListPainter clone = (TLcdGXYPointListPainter) super.clone();
      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      if (modelTransformation != null) {
        clone.modelTransformation = GeometryUtil.cloneTransformation(modelTransformation);
      }
      // The support is cloned and pointed back at the clone, so events and edits reach the clone
      // rather than the original.
      clone.pointListSupport = (PointListPainterSupport) pointListSupport.clone();
      clone.pointListSupport.setPainter(clone);
      // The clone gets its own scratch points, paths and measuring graphics, because sharing them
      // would make two painters overwrite each other's temporaries.
      clone.resetTransientState();
      return clone;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Transient scratch fields are null after deserialization and must be rebuilt before use.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    resetTransientState();
  }

  private void resetTransientState() {
      // minBound -1 and maxBound 1 force updateBounds to recalculate on first use.
      minBound = -1;

    maxBound = 1;

    areaPath = new TLcdAWTPath(100, 1.0d, minBound, maxBound);

    filledAreaPath = new TLcdAWTPath(100, 1.0d, minBound, maxBound);

    boundsPath = new TLcdAWTPath(100, 1.0d, Integer.MIN_VALUE, Integer.MAX_VALUE);

    tempGeneralPath = new TLcdGeneralPath();

    tempLineBounds = new TLcdXYBounds();

    touchBounds = new TLcdXYBounds();

    awtBounds = new Rectangle();

    modelPoint = new TLcdXYZPoint();

    worldPoint = new TLcdXYPoint();

    worldPoint2 = new TLcdXYPoint();

    viewPoint = new Point();

    pointUtil = new TLinInternalPointUtil();

    measureGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    // The unchecked cast lets a checked Throwable propagate from clone without being declared.
    throw (T) aThrown;
  }

  static class PointListPainterSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYPointListPainter painter;

    public PointListPainterSupport(TLcdGXYPointListPainter aPainter) {
      super(aPainter);
      this.painter = aPainter;
    }

    public void setPainter(TLcdGXYPointListPainter aPainter) {
      painter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditablePointList ||
             aObject instanceof ILcdEditableComplexPolygon;
    }

    @Override
    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      return painter.editObject(aGraphics, aObject, aEditMode, aGXYContext) ? 1 : 0;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected boolean fixPathForFill() {
      // Even-odd fills need the fill path corrected by the support. Non-zero fills do not.
      return painter.windingRule == TLcdAWTPath.WindingRule.WIND_EVEN_ODD;
    }

    @Override
    protected boolean calculateAWTPath(Object aObject,
                                       ILcdGXYContext aGXYContext,
                                       int aRenderMode,
                                       ILcdAWTPath aAWTPathSFCT,
                                       boolean aIsSubPath) {
      boolean asPolygon = isAsPolygon(aObject);
      if (aObject instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complex_polygon = (ILcdComplexPolygon) aObject;
        // Sequentially paint the polygons
        for (int polygon_index = 0; polygon_index < complex_polygon.getPolygonCount(); polygon_index++) {
          ILcdPolygon polygon = complex_polygon.getPolygon(polygon_index);
          // in a complex polygon, each subpath is a polygon.
          painter.appendPointListPath(polygon, aGXYContext, true, aAWTPathSFCT);
          // Each ring of a complex polygon becomes its own subpath, so the winding rule can cut
          // holes.
          aAWTPathSFCT.breakPolygon();
        }
      } else {
        painter.appendPointListPath((ILcdPointList) aObject, aGXYContext, asPolygon, aAWTPathSFCT);
      }

      // close the polygon, or break it when it is a subpath
      if (asPolygon && !aIsSubPath) {
        aAWTPathSFCT.closePolygon();
      } else if (asPolygon && aIsSubPath) {
        aAWTPathSFCT.breakPolygon();
      }
      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject,
                                           ILcdGXYContext aGXYContext,
                                           int aRenderMode,
                                           ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      boolean asPolygon = isAsPolygon(aObject);
      if (aObject instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complex_polygon = (ILcdComplexPolygon) aObject;
        int point_counter = 0;
        // Sequentially paint the polygons
        for (int polygon_index = 0; polygon_index < complex_polygon.getPolygonCount(); polygon_index++) {
          ILcdPolygon polygon = complex_polygon.getPolygon(polygon_index);
          // with several polygons, each one is built in a temporary path first
          if (!(aGeneralPathSFCT instanceof HotPointGeneralPath) && complex_polygon.getPolygonCount() > 1) {
            ILcdGeneralPath tempPath = painter.tempGeneralPath;
            tempPath.reset();
            point_counter = painter.appendPointListToGeneralPath(polygon, aGXYContext, true, point_counter, tempPath);
            GeneralPathCopier.copyPathTo(tempPath, aGeneralPathSFCT, aGXYContext);
          } else {
            point_counter = painter.appendPointListToGeneralPath(polygon, aGXYContext, true, point_counter, aGeneralPathSFCT);
          }
          aGeneralPathSFCT.breakPolygon();
        }
      } else {
        painter.appendPointListToGeneralPath((ILcdPointList) aObject, aGXYContext, asPolygon, 0, aGeneralPathSFCT);
      }

      // close the polygon, or break it when it is a subpath
      if (asPolygon && !aIsSubPath) {
        aGeneralPathSFCT.closePolygon();
      } else if (asPolygon && aIsSubPath) {
        aGeneralPathSFCT.breakPolygon();
      }
      return true;
    }

    @Override
    protected int getInitialPathCapacity(Object aObject) {
      return ((ILcdPointList) aObject).getPointCount();
    }

    protected boolean isAsPolygon(Object aObject) {
      int paintMode = painter.getMode();
      return paintMode == POLYGON || paintMode == FILLED || paintMode == OUTLINED_FILLED
             || (aObject instanceof ILcdComplexPolygon);
    }

    @Override
    protected Object cloneObject(Object aObject) {
      // Complex polygons and the internal linear lon-lat polypoints are cloned themselves. Other
      // lists are copied into an editable list.
      return aObject instanceof ILcdComplexPolygon || aObject instanceof ALin3DEditableLinearLonLatPolypoint ? ((ILcdCloneable) aObject).clone() : TLcdGXYPointListPainter.copyToEditablePointList((ILcdPointList) aObject);
    }

    /**
     * Create a new object to store caches for the painting.
     *
     * @param aGXYContext the GXYContext to use
     */
    @Override
    protected ALinGXYPathPainterSupport.MyCache createCacheObject(ILcdGXYContext aGXYContext) {
      return new InsidePointCache(aGXYContext, painter);
    }
  }

  /**
   * Cache that also holds the point inside the polygon, valid as long as the painter mode does not change.
   */
  static class InsidePointCache extends ALinGXYPathPainterSupport.MyCache {

    private WeakReference<TLcdGXYPointListPainter> painterRef;
    private int paintMode = -1;
    private ILcd2DEditablePoint insidePoint;

    InsidePointCache(ILcdGXYContext aGXYContext, TLcdGXYPointListPainter aPainter) {
      super(aGXYContext);
      this.painterRef = new WeakReference<TLcdGXYPointListPainter>(aPainter);
      this.paintMode = aPainter.getMode();
    }

    @Override
    public boolean isValid(ILcdGXYContext aGXYContext) {
      TLcdGXYPointListPainter painter = painterRef.get();
      // The cached inside point stays valid only while the painter is alive and its mode is
      // unchanged since the cache was created.
      return super.isValid(aGXYContext) &&
             painter != null &&
             paintMode == painter.getMode();
    }

    public ILcdPoint getInsidePoint() {
      return insidePoint;
    }

    public void setInsidePoint(final ILcdPoint aInsidePolygonPoint) {
      if (aInsidePolygonPoint == null) {
        insidePoint = null;
        return;
      }
      // The point is copied into an owned instance, because the caller passes a reused scratch
      // point.
      if (this.insidePoint == null) {
        insidePoint = new TLcdXYPoint();
      }
      insidePoint.move2D(aInsidePolygonPoint);
    }
  }
}
