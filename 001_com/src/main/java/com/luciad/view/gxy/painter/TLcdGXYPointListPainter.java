package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.SampleCursors;
import com.luciad.internal.shape.shape3D.ALin3DEditableLinearLonLatPolypoint;
import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.GeneralPathBoundaryUtil;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.gxy.pathpainter.PointIndexedGeneralPath;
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

import lombok.SneakyThrows;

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
import java.lang.ref.WeakReference;

/**
 * <p> A <code>TLcdGXYPointListPainter</code> paints an object which implements the <code>ILcdPointList</code>
 * interface. The exact look of the object depends on the painter mode that is set. Possible modes for
 * this painter are: </p>
 * <ul>
 * <li><b>POLYGON</b>: as a polygon</li>
 * <li><b>POLYLINE</b>: as a polyline (default)</li>
 * <li><b>FILLED</b>: as a filled polygon</li>
 * <li><b>OUTLINED_FILLED</b>: as an outlined and filled polygon</li>
 * <li><b>POINT</b>: as handles on the individual points</li>
 * </ul>
 * <p> Lines are painted with the line style defined by <code>setLineStyle</code>
 * and areas with the fill style defined by <code>setFillStyle</code>. </p>
 */

public class TLcdGXYPointListPainter
    extends ALcdGXYAreaPainter
    implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter,
               ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYPointListPainter.class.getName());

  /**
   * Draw the <code>ILcdPointList</code> as a polygon that can not be filled.
   */
  public static final int POLYGON = 0;

  /**
   * Draw the <code>ILcdPointList</code> as a filled area without outlining it.
   */
  public static final int FILLED = 1;

  /**
   * Draw the <code>ILcdPointList</code> as a filled and outlined area.
   */
  public static final int OUTLINED_FILLED = 2;

  /**
   * Draw the <code>ILcdPointList</code> as handles at the points.
   */
  public static final int POINT = 3;

  /**
   * Draw the <code>ILcdPointList</code> as a polyline.<br>
   * <code>FILLED</code> and <code>OUTLINED_FILLED</code> are invalid for polylines.
   */
  public static final int POLYLINE = 4;

  /**
   * This mode flag shows a line of the given outline and fill style as the border of the area.
   */
  public static final int AREA = 0x1;

  /**
   * This mode flag shows the line that shapes the area.
   */
  public static final int OUTLINE_AREA = 0x2;

  /**
   * The shape's location is in the center of its bounds.
   */
  public static final int MIDDLE_OF_BOUNDS = 0;

  /**
   * The shape's location is its focus point.
   */
  public static final int FOCUS_POINT = 1;

  /**
   * The shape's location is in the average of all its points.
   */
  public static final int COORDINATES_AVERAGE = 2;

  /**
   * The shape's location is its first point that can be shown in the view.
   */
  public static final int FIRST_POSSIBLE_POINT = 3;

  /**
   * The shape's location is its middle point.
   */
  public static final int MEDIAN_POINT = 4;

  /**
   * The shape's location is in the middle of its trace.<br>
   * Used for traces that implement the <code>ILcdCurve</code> interface.
   */
  public static final int MIDDLE_OF_CURVE = 5;

  /**
   * The shape's location is the start point of its trace.<br>
   * Used for traces that implement the <code>ILcdCurve</code> interface.
   */
  public static final int START_OF_CURVE = 6;

  /**
   * The shape's location is the end point of its trace.<br>
   * Used for traces that implement the <code>ILcdCurve</code> interface.
   */
  public static final int END_OF_CURVE = 7;

  /**
   * The shape's location is inside its borders.
   */
  public static final int INSIDE_POLYGON = 8;

  private static Cursor cursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  private boolean fillSelection = false;
  private boolean moveOnlyOnEdit = false;
  private int minimumEditDelta = 3;
  private int anchorPointLocation = FOCUS_POINT;

  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);

  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();
  private transient ILcdPointList pointList;
  private double lowerBound = -1.0;
  private double upperBound = 1.0;
  /**
   * A 1×1 image is used only to read back the line stroke width in getBorderWidth.
   */
  private Graphics2D scratchGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
  /**
   * These paths clip to lowerBound..upperBound, and updateBounds replaces them whenever that range
   * changes.
   */
  private transient TLcdAWTPath awtPath = new TLcdAWTPath(100, 1.0, lowerBound, upperBound);
  private transient TLcdAWTPath filledAwtPath = new TLcdAWTPath(100, 1.0, lowerBound, upperBound);
  /**
   * Bounds are computed on a path with an unlimited clip range, so shapes beyond the view still
   * yield their full extent.
   */
  private transient ILcdAWTPath boundsAwtPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
  private transient ILcdGeneralPath tempGeneralPath = new TLcdGeneralPath();

  private transient TLcdXYBounds segmentBounds = new TLcdXYBounds();
  private transient TLcdXYBounds touchBounds = new TLcdXYBounds();
  private transient Rectangle awtBounds = new Rectangle();
  private transient TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();
  private transient TLcdXYPoint tempWorldPoint = new TLcdXYPoint();
  private transient TLcdXYPoint viewPoint = new TLcdXYPoint();
  /**
   * Builds the paths, owns the cache and routes edits for this painter. Clones must rebind it to
   * themselves.
   */
  PainterPathSupport pathSupport;

  private TLinInternalPointUtil pointUtil = new TLinInternalPointUtil();
  private PointListEditor editor = new EditorDelegate();
  private TLcdAWTPath.WindingRule windingRule = TLcdAWTPath.WindingRule.WIND_EVEN_ODD;

  /**
   * Creates a <code>TLcdGXYPointListPainter</code> in the default (POLYLINE) mode.
   */
  public TLcdGXYPointListPainter() {
    this(POLYLINE);
  }

  /**
   * Creates a <code>TLcdGXYPointListPainter</code> in the default (POLYLINE) mode.
   * @param aDisplayName the display name
   */
  public TLcdGXYPointListPainter(String aDisplayName) {
    this(aDisplayName, POLYLINE);
  }

  /**
   * Creates a <code>TLcdGXYPointListPainter</code> in the indicated mode.
   */
  public TLcdGXYPointListPainter(int aDefaultMode) {
    // setMode only renames on a real change, so when the requested mode is already the current
    // one, the name is set here instead.
    if (aDefaultMode == getMode()) {
      setDisplayName(getModeName());
    }
    setMode(aDefaultMode);
    pathSupport = createPathSupport();
  }

  /**
   * Creates a <code>TLcdGXYPointListPainter</code> in the indicated mode.
   * @param aDisplayName the display name
   * @param aDefaultMode the initial painter mode
   */
  public TLcdGXYPointListPainter(String aDisplayName, int aDefaultMode) {
    setMode(aDefaultMode);
    setDisplayName(aDisplayName);
    pathSupport = createPathSupport();
  }

  PainterPathSupport createPathSupport() {
    return new PainterPathSupport(this);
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
   * Sets whether this painter is allowed to paint this object into an image cache.
   * @param aPaintCache whether this painter is allowed to paint this object into an image cache
   */
  public void setPaintCache(boolean aPaintCache) {
    pathSupport.setPaintCache(aPaintCache);
  }

  /**
   * Gets whether this painter is allowed to paint this object into an image cache.
   * @return whether this painter is allowed to paint this object into an image cache.
   */
  public boolean getPaintCache() {
    return pathSupport.getPaintCache();
  }

  /**
   * Changes the mode. See the class description for more information about the standard modes.
   * @param aDefaultMode the new mode.
   */
  @Override
  public void setMode(int aDefaultMode) {
    // The display name is only reset when the mode actually changes.
    if (getMode() != aDefaultMode) {

      super.setMode(aDefaultMode);

      setDisplayName(getModeName());

      // Outlining needs a line style, so the default is installed when none is set.
      if ((aDefaultMode == OUTLINED_FILLED) && (getLineStyle() == null)) {
        setLineStyle(defaultLineStyle);
      }

    }
  }

  /**
   * Returns the mode used to paint the points as a polyline, a polygon, or anything else if set
   * for an extension.
   * @return the mode used to paint the points
   */
  @Override
  public int getMode() {
    return super.getMode();
  }

  private ILcdModelModelTransformation getModelModelTransformation() {
    return modelModelTransformation;
  }

  /**
   * Sets the transformation to convert a model representing the location of a source point on a
   * <code>ILcdLayer</code> to a model representing the same location on the layer on which the
   * <CODE>ILcdPoint</CODE> is painted.<p/>
   * The <CODE>ILcdModelModelTransformation</CODE> is used to transform the coordinates of a
   * destination model to a source model when the <CODE>ILcdLayer</CODE> holding
   * this point has a different model reference than the <CODE>ILcdLayer</CODE> that is used for
   * painting the points.
   * @param aModel2ModelTransformationClass the model to model transformation to use to convert
   * coordinates in the model of the layer on which the points in the list are painted to
   * coordinates in the source model.
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    try {
      modelModelTransformation = (ILcdModelModelTransformation)
          aModel2ModelTransformationClass.newInstance();
    }
    catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Instantiation exception:" +
                    e.getMessage() + ".");
    }
    catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Illegal access exception:" +
                    e.getMessage() + ".");
    }
    catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. The class does not implement " +
                    "ILcdModelModelTransformation:" + e.getMessage() + ".");
    }
    catch (NullPointerException e) {
      // A null class clears the transformation, so only same-layer or same-reference snap targets
      // are accepted from then on.
      modelModelTransformation = null;
    }

  }

  /**
   * Indicates whether the point list can only be moved when being edited.
   * @return <code>true</code> if the point list is movable only when being edited,
   *         <code>false</code> if the point list is always movable. The default value is <code>false</code>.
   */
  public boolean isMoveOnlyOnEdit() {
    return moveOnlyOnEdit;
  }

  /**
   * Controls the interaction with the point list. When the point list can only be moved
   * when being edited, its individual points can not be reshaped.
   *
   * @param aMoveOnlyOnEdit if set to <code>true</code> the point list can only be moved when being edited;
   *                        if set to <code>false</code> it is always movable (default behavior)
   */
  public void setMoveOnlyOnEdit(boolean aMoveOnlyOnEdit) {
    if (moveOnlyOnEdit != aMoveOnlyOnEdit) {
      moveOnlyOnEdit = aMoveOnlyOnEdit;

      if (moveOnlyOnEdit) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "moveOnlyOnEdit", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "moveOnlyOnEdit", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Switches the selection to be a filled rectangle around the object instead of just an outlined
   * bounds.
   */
  public void setFillSelection(boolean aFillSelection) {
    if (fillSelection != aFillSelection) {
      fillSelection = aFillSelection;
      // Selection mode 2 gives a filled selection and 0 an outlined one.
      setSelectionMode(fillSelection ? 2 : 0);

      if (fillSelection) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Indicates whether the selection is a filled or only an outlined bounds.
   * @return <code>true</code> when the selection is a filled rectangle around the object,
   *         <code>false</code> when the selection is a simple bounds.
   */
  public boolean getFillSelection() {
    return fillSelection;
  }

  /**
   * Sets the minimum mouse delta to start a new edit action on this painter.
   * For example, a minimum mouse delta of three means that the mouse must first be moved
   * at least three pixels in any direction before the edit action is initiated.
   * @param aDelta the minimum mouse delta to start a new edit action on this painter
   */
  public void setMinimumEditDelta(int aDelta) {
    minimumEditDelta = aDelta;
  }

  /**
   * Returns the minimum mouse delta to start a new edit action on this painter.
   * @return the minimum mouse delta to start a new edit action on this painter
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  /**
   * Returns the location on the object from which the anchor point is calculated.
   * By default this is the focus point of the shape.
   * @see ILcdGXYPainter#anchorPointSFCT(Graphics, int, ILcdGXYContext, java.awt.Point)
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the location on the object from which the anchor point is calculated.
   * Possible values are:
   * <ul>
   *   <li>{@link #MIDDLE_OF_BOUNDS}</li>
   *   <li>{@link #FOCUS_POINT} (default)</li>
   *   <li>{@link #COORDINATES_AVERAGE}</li>
   *   <li>{@link #FIRST_POSSIBLE_POINT}</li>
   *   <li>{@link #MEDIAN_POINT}</li>
   *   <li>{@link #MIDDLE_OF_CURVE}</li>
   *   <li>{@link #START_OF_CURVE}</li>
   *   <li>{@link #END_OF_CURVE}</li>
   *   <li>{@link #INSIDE_POLYGON}</li>
   * </ul>
   * @param aAnchorPointLocation the location on the object from which the anchor
   * point is calculated
   * @see ILcdGXYPainter#anchorPointSFCT(Graphics, int, ILcdGXYContext, java.awt.Point)
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    anchorPointLocation = aAnchorPointLocation;
  }

  /**
   * Returns the <code>ILcdGXYEditor</code> for the painting object.
   * @param aObject the object for which the editor is created
   * @return this painter, set to the given object.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Changes the icon displayed to indicate the point being hovered on.
   * @param aSnapIcon the icon displayed to indicate the point being hovered on.
   * @see #getSnapIcon
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) ||
        (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  /**
   * Returns the icon displayed to indicate the point being hovered on.
   * @return the icon displayed to indicate the point being hovered on.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Returns the winding rule used for polygons.
   * @return {@code TLcdAWTPath.WindingRule.WIND_NONZERO} or {@code TLcdAWTPath.WindingRule.WIND_EVEN_ODD}.
   */
  public TLcdAWTPath.WindingRule getWindingRule() {
    return windingRule;
  }

  /**
   * Sets the winding rule used for polygons. WIND_EVEN_ODD is set by default.
   * @param aWindingRule {@code TLcdAWTPath.WindingRule.WIND_NONZERO} - draw the shape in a more dense way where polygons overlap.,
   *                     {@code TLcdAWTPath.WindingRule.WIND_EVEN_ODD} - flip the shape on where polygons overlap.
   */
  public void setWindingRule(TLcdAWTPath.WindingRule aWindingRule) {
    windingRule = aWindingRule;
  }

  /**
   * Returns the mode name for this painter.
   * In case you want a custom mode, you need to overwrite this method to return the corresponding mode name.
   * @return a name for the current mode.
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

  /**
   * Sets up the graphics object to draw lines.
   * @param aGraphics The graphics object for which the style should be changed.
   * @param aRenderMode Mode indicating which representation is required.
   * @param aGXYContext The layer on which this object will be painted.
   */
  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, pointList, aRenderMode, aGXYContext);
    }
  }

  /**
   * Sets up the graphics object to draw the area.
   * @param aGraphics The graphics object for which the style should be changed.
   * @param aRenderMode Mode indicating which representation is required.
   * @param aGXYContext The layer on which this object will be painted.
   */
  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, pointList, aRenderMode, aGXYContext);
    }
  }

  /**
   * Sets up the graphics object to draw individual handles.
   * @param aGraphics The graphics object for which the style should be changed.
   * @param aRenderMode Mode indicating which representation is required.
   * @param aGXYContext The layer on which this object will be painted.
   */
  protected void setupGraphicsForPoint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, pointList, aRenderMode, aGXYContext);
    }
  }

  /**
   * Returns the anchor point in view coordinates. The anchor point is a fixed point to which a
   * label will be attached. This can be any point, not necessarily on the painted object.
   * The anchor point is for instance retrieved by the TLcdGXYLabelPainter, and represents the
   * graphical link between a label and an object.
   * In this implementation, the location where the anchor point is calculated from is by default
   * the focuspoint of the shape.
   * You can change this location by changing the anchor point location.
   * @param aGraphics     the Graphics on which this object will be painted.
   * @param aRenderMode   render mode indicating which state the object should be rendered.
   * @param aGXYContext   the layer on which this object will be painted.
   * @param aPointSFCT    the object that will receive the view coordinate result
   * @throws com.luciad.util.TLcdNoBoundsException
   *          if the anchor point could not be found or the anchor point location is invalid.
   * @see ILcdGXYPainter#anchorPointSFCT(Graphics, int, ILcdGXYContext, java.awt.Point)
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // Each location falls back to the middle of the bounds when its point cannot be computed or
    // lies outside the model. An unknown code throws.
    switch (anchorPointLocation) {
    case (MIDDLE_OF_BOUNDS): {
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (FOCUS_POINT): {
      if (pointList instanceof ILcdShape) {
        ILcdShape shape = (ILcdShape) pointList;
        modelPoint.move2D(shape.getFocusPoint());
        try {
          computeAnchorPoint(aGXYContext, modelPoint, aPointSFCT);
          return;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
    }
    //$FALL-THROUGH$
    case (COORDINATES_AVERAGE): {
      if (averagePoint(pointList, modelPoint)) {
        try {
          computeAnchorPoint(aGXYContext, modelPoint, aPointSFCT);
          return;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (FIRST_POSSIBLE_POINT): {
      int point_count = pointList.getPointCount();
      for (int i = 0; i < point_count; i++) {
        ILcdPoint point = pointList.getPoint(i);
        try {
          computeAnchorPoint(aGXYContext, point, aPointSFCT);
          return;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (MEDIAN_POINT): {
      if (middlePoint(pointList, modelPoint)) {
        try {
          computeAnchorPoint(aGXYContext, modelPoint, aPointSFCT);
          return;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (MIDDLE_OF_CURVE): {
      if (pointList instanceof ILcdCurve) {
        try {
          ILcdCurve curve = (ILcdCurve) pointList;
          ILcd3DEditablePoint model_point = new TLcdXYZPoint();
          curve.computePointSFCT(0.5, model_point);
          computeAnchorPoint(aGXYContext, model_point, aPointSFCT);
          break;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (START_OF_CURVE): {
      if (pointList instanceof ILcdCurve) {
        try {
          ILcdCurve curve = (ILcdCurve) pointList;
          ILcdPoint model_point = curve.getStartPoint();
          computeAnchorPoint(aGXYContext, model_point, aPointSFCT);
          break;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (END_OF_CURVE): {
      if (pointList instanceof ILcdCurve) {
        try {
          ILcdCurve curve = (ILcdCurve) pointList;
          ILcdPoint model_point = curve.getEndPoint();
          computeAnchorPoint(aGXYContext, model_point, aPointSFCT);
          break;
        } catch (TLcdOutOfBoundsException e) {
          // Do nothing, just try next option
        }
      }
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    }
    case (INSIDE_POLYGON): {
      ILcdGeneralPath general_path = new TLcdGeneralPath();
      pathSupport.appendGeneralPath(getObject(), aGXYContext, aRenderMode, general_path, false);

      // Find a cached position
      ALinGXYPathPainterSupport.MyCache cache = null;
      if (getPaintCache() && pathSupport.canUseCache(getObject(), aGXYContext, aRenderMode)) {
        cache = pathSupport.retrieveFromCache(getObject(), aGXYContext, aRenderMode);
      }
      ILcdPoint insidePoint = null;
      if (cache instanceof InsidePointCache) {
        InsidePointCache pointListCache = (InsidePointCache) cache;
        insidePoint = pointListCache.getInsidePoint();
      }
      // The inside point is only computed on a cache miss and then stored, when a cache entry of
      // this kind exists.
      if (insidePoint == null) {
        insidePoint = findInsidePoint(general_path);
        //cache the insidePoint computation
        if (cache instanceof InsidePointCache) {
          InsidePointCache pointListCache = (InsidePointCache) cache;
          pointListCache.setInsidePoint(insidePoint);
        }
      }

      if (insidePoint != null) {
        ILcdGXYViewXYWorldTransformation transformation = aGXYContext.getGXYViewXYWorldTransformation();
        // The inside point is in world coordinates, so only the view-world transformation is
        // applied.
        transformation.worldPoint2viewAWTPointSFCT(insidePoint, aPointSFCT);
        break;
      } else {
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        break;
      }
    }
    default: {
      throw new TLcdNoBoundsException("Invalid anchor point location code: " +
                                      anchorPointLocation);
    }
    }

  }

  /**
   * Returns a world point inside the first sub-path, or null when there is none. The returned
   * point is the shared tempWorldPoint, so it must be copied before it is kept.
   */
  private ILcdPoint findInsidePoint(ILcdGeneralPath aGeneralPath) {
    int sub_path_count = aGeneralPath.subPathCount();
    if (sub_path_count == 0) {
      return null;
    }
    // The first sub path is used as the exterior of the shape
    ILcdPointList exterior_point_list = new ILcdPointList() {
      private ILcd2DEditablePoint editablePoint = new TLcdXYPoint();

      @Override
      public int getPointCount() {
        return aGeneralPath.subPathLength(0);
      }

      @Override
      public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
        editablePoint.move2D(aGeneralPath.getX(0, aIndex), aGeneralPath.getY(0, aIndex));
        return editablePoint;
      }
    };

    if (! pointUtil.findLocation(exterior_point_list, tempWorldPoint)) {
      return null;
    }
    return tempWorldPoint;
  }

  /**
   * Returns false for an empty list. Otherwise it stores the plain mean of x and y. For (0,0),
   * (4,0) and (2,6) this gives (2,2).
   */
  private boolean averagePoint(ILcdPointList aPointList, ILcd2DEditablePoint aPointSFCT) {
    int point_count = aPointList.getPointCount();
    if (point_count <= 0) {
      return false;
    }

    double x_sum = 0.0;
    double y_sum = 0.0;

    for (int i = 0; i < point_count; i++) {
      x_sum += aPointList.getPoint(i).getX();
      y_sum += aPointList.getPoint(i).getY();
    }
    aPointSFCT.move2D(
        (x_sum / point_count),
        (y_sum / point_count));
    return true;
  }

  private boolean middlePoint(ILcdPointList aPointList, ILcd2DEditablePoint aPointSFCT) {
    int point_count = aPointList.getPointCount();
    if (point_count <= 0) {
      return false;
    }
    // The lower middle is taken: 5 points give index 2, and 4 points give index 1.
    int index = (point_count - 1) / 2;
    aPointSFCT.move2D(aPointList.getPoint(index));
    return true;
  }

  /**
   * Puts the view position of a model point into aPointSFCT using the pen, with the line type
   * matched to the list. Throws when the point is outside the model.
   */
  private void computeAnchorPoint(ILcdGXYContext aGXYContext, ILcdPoint aPoint, Point aPointSFCT) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    TLcdLineType penSettings = setLineTypeFor(pointList, pen);
    try {
      pen.moveTo(
          aPoint,
          aGXYContext.getModelXYWorldTransformation(),
          aGXYContext.getGXYViewXYWorldTransformation());

      aPointSFCT.x = pen.getX();
      aPointSFCT.y = pen.getY();
    } finally {
      restoreLineType(pen, penSettings);
    }
  }

  /**
   * Returns the clip margin in pixels: the line width plus 1, but at least 50. A 2-pixel line
   * gives 50, and a 60-pixel line gives 61.
   */
  private double getBorderWidth(int aRenderMode, ILcdGXYContext aGXYContext) {
    setupGraphicsForLine(scratchGraphics, aRenderMode, aGXYContext);
    Stroke stroke = scratchGraphics.getStroke();

    double minWidth = 0.;
    if (stroke instanceof BasicStroke) {
      BasicStroke basicStroke = (BasicStroke) stroke;
      minWidth = basicStroke.getLineWidth() + 1f;
    }

    return Math.max(50D, minWidth);
  }

  private void updateBounds(int aRenderMode, ILcdGXYContext aGXYContext) {
    double border_width = getBorderWidth(aRenderMode, aGXYContext);
    ILcdGXYView view = aGXYContext.getGXYView();

    // The clip range runs from -border to the larger view side plus border. It is rebuilt only
    // when the current range falls outside a 10% band. For an 800×600 view with border 50, the
    // range becomes -50..850 and stays while lowerBound is in -55..-50 and upperBound is in
    // 850..935.
    int max = Math.max(view.getWidth(), view.getHeight());

    boolean recalculate = false;
    if (lowerBound > -border_width) {
      recalculate = true;
    } else if (lowerBound < -border_width * 1.1) {
      recalculate = true;
    } else if (upperBound < max + border_width) {
      recalculate = true;
    } else if (upperBound > ((max + border_width) * 1.1)) {
      recalculate = true;
    }

    if (recalculate) {
      lowerBound = -border_width;
      upperBound = max + border_width;
      // the AWTPath needs to be recalculated
      awtPath = new TLcdAWTPath(100, 1.0, lowerBound, upperBound);
      filledAwtPath = new TLcdAWTPath(100, 1.0, lowerBound, upperBound);
    }
  }

  /**
   * A quick test for whether any part of the path lies inside the clip range. A point, or a
   * horizontal or vertical segment, counts only when its fixed coordinate is within the range. Any
   * sloped segment always counts. For a polygon with more than 2 points, the modulo adds the
   * closing segment from the last point back to point 0.
   */
  private boolean intersectsView(ILcdAWTPath aAWTPath, boolean aPolygon) {
    // Checks whether a point, a horizontal or vertical segment lies within the bounds; other segments always count
    int path_count = aAWTPath.subPathCount();
    for (int path_index = 0; path_index < path_count; path_index++) {
      int subpath_length = aAWTPath.subPathLength(path_index);
      if (subpath_length > 1) {
        int point_count = (aPolygon && (subpath_length > 2)) ? subpath_length : subpath_length - 1;
        for (int point_index = 0; point_index < point_count; point_index++) {
          double x0 = aAWTPath.getXAsDouble(path_index, point_index);
          double y0 = aAWTPath.getYAsDouble(path_index, point_index);
          double x1 = aAWTPath.getXAsDouble(path_index, (point_index + 1) % (subpath_length));
          double y1 = aAWTPath.getYAsDouble(path_index, (point_index + 1) % (subpath_length));
          if (x0 == x1 && y0 == y1) {
            if (x0 > lowerBound && x0 < upperBound && y0 > lowerBound && y0 < upperBound) {
              return true;
            }

          } else if (x0 == x1) {
            if (x0 > lowerBound && x0 < upperBound) {
              return true;
            }
          } else if (y0 == y1) {
            if (y0 > lowerBound && y0 < upperBound) {
              return true;
            }
          } else {
            return true;
          }
        }
      } else if (subpath_length == 1) {
        double x0 = aAWTPath.getXAsDouble(path_index, 0);
        double y0 = aAWTPath.getYAsDouble(path_index, 0);
        if (x0 > lowerBound && y0 > lowerBound && x0 < upperBound && y0 < upperBound) {
          return true;
        }
      }
    }
    return false;
  }

  // Implementations of ILcdGXYPainter.

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {

    ILcdPointList point_list = pointList;
    int point_count = point_list.getPointCount();
    // An empty list paints nothing.
    if (point_count <= 0) {
      return;
    }
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    int areaPaintMode = getAreaPaintMode(aRenderMode);
    boolean polylineOutlined =  areaPaintMode == POLYLINE;
    boolean polygonOutlined = areaPaintMode == POLYGON || areaPaintMode == OUTLINED_FILLED;
    boolean drawFilled = isAreaFilled(aRenderMode);

    if ((aRenderMode & 1) != 0) {
      int[] touched_edit = {0};
      // The clip range is refreshed before the paths are built, so it matches the current view
      // size and line width.
      updateBounds(aRenderMode, aGXYContext);

      ILcdAWTPath[] paths = new ILcdAWTPath[2];
      awtPath.setWindingRule(windingRule);
      filledAwtPath.setWindingRule(windingRule);
      // paths[0] receives the outline and paths[1] the fill, possibly built from an edited copy.
      // The filled path is only requested when something is filled.
      point_list = (ILcdPointList) pathSupport.retrieveEditedPaths(point_list, aGraphics, aRenderMode, aGXYContext, touched_edit, awtPath, drawFilled ? filledAwtPath : null, paths);
      // The fill is painted before the outline so that the outline stays on top.
      if (drawFilled) {
        setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
        paths[1].fillPolygon(aGraphics);
      }
      if (polylineOutlined) {
        if (intersectsView(awtPath, false)) {
          setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
          paths[0].drawPolyline(aGraphics);
        }
      }
      if (polygonOutlined) {
        // The outline is skipped when no segment crosses the padded view.
        if (intersectsView(awtPath, true)) {
          setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
          paths[0].drawPolygon(aGraphics);
        }
      }
      // Trace output outlines the fill path with a dotted stroke and restores the previous stroke
      // afterwards.
      if (sLogger.isTraceEnabled() && drawFilled && aGraphics instanceof Graphics2D) {
        Stroke stroke = ((Graphics2D) aGraphics).getStroke();
        ((Graphics2D) aGraphics).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{1.0f, 4.0f}, 0.0f));
        paths[1].drawPolygon(aGraphics);
        ((Graphics2D) aGraphics).setStroke(stroke);
      }
    }

    // Handles are drawn for bit 2, and always in POINT mode, where they are the only thing
    // painted.
    if (((aRenderMode & 2) != 0) ||
        (areaPaintMode == POINT)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("paint handles[" +
                      point_count +
                      "]");
      }
      if (areaPaintMode == POINT) {
        setupGraphicsForPoint(aGraphics, aRenderMode, aGXYContext);
      }

      // Draw a handle at each point.
      for (int index = 0; index < point_list.getPointCount(); index++) {
        try {

          // Handles of vertices outside the model are skipped one at a time, so the others are
          // still drawn.
          pen.drawHotPoint(point_list.getPoint(index), mwt, vwt, aGraphics);

        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }

    if ((aRenderMode & 4) != 0) {
      // Draw a special cursor to show the user the destination point.
      int touched_point_index = getTouchedPoint(aGXYContext);
      if (touched_point_index >= 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("paint snap point[" +
                        touched_point_index +
                        "]");
        }
        try {
          pen.moveTo(pointList.getPoint(touched_point_index), mwt, vwt);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("paint: draw snap icon at[" +
                          pen.getX() +
                          "," +
                          pen.getY() +
                          "] ...");
          }
          if (snapIcon != null) {
            // The snap icon is centred on the vertex. A 9-pixel icon at pen x 100 is painted from
            // x 96. Without an icon, a 6×6 square is drawn instead.
            snapIcon.paintIcon(null, aGraphics,
                               pen.getX() - snapIcon.getIconWidth() / 2,
                               pen.getY() - snapIcon.getIconHeight() / 2);
          } else {
            ((Graphics2D) aGraphics).draw(
                new Rectangle2D.Double(pen.getXAsDouble() - 3, pen.getYAsDouble() - 3, 6, 6));
          }
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }
  }

  @Override
  int getAreaPaintMode(int aRenderMode) {
    int paint_mode = getMode();
    // POINT and POLYLINE are painted as they are. All other modes are resolved by the area painter
    // for the render mode.
    if (paint_mode == POINT ||
        paint_mode == POLYLINE) {
      return paint_mode;
    } else {
      return super.getAreaPaintMode(aRenderMode);
    }
  }

  /**
   * Deep-copies every point so that edits on the copy never touch the source. A null list gives an
   * empty list.
   */
  private static ILcd2DEditablePointList toEditablePointList(ILcdPointList aPointList) {
    if (aPointList == null) {
      return new TLcd3DEditablePointList();
    } else {
      ILcd3DEditablePoint[] point_array = new ILcd3DEditablePoint[aPointList.getPointCount()];
      for (int index = 0; index < point_array.length; index++) {
        point_array[index] = aPointList.getPoint(index).cloneAs3DEditablePoint();
      }
      TLcd3DEditablePointList list = new TLcd3DEditablePointList(point_array, false);
      // A rhumb curve is rewrapped as a rhumb polyline or polygon so that the copy keeps the same
      // interpolation.
      if (isRhumbCurve(aPointList)) {
        if (aPointList instanceof ILcdPolyline) {
          return new TLcdLonLatRhumbPolyline(list);
        } else if (aPointList instanceof ILcdPolygon) {
          return new TLcdLonLatRhumbPolygon(list);
        }
      }
      return list;
    }
  }

  // Implementations of ILcdGXYPathPainter.

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    pathSupport.appendAWTPath(pointList, aGXYContext, getAreaPaintMode(aRenderMode), true, false, aAWTPathSFCT);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    pathSupport.appendGeneralPath(pointList, aGXYContext, aRenderMode, aGeneralPathSFCT, true);
    return true;
  }

  private void appendToAWTPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext,
                               boolean aPolygon, ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    TLcdLineType penSettings = setLineTypeFor(aPointList, pen);
    pen.appendPointList(aPointList, mwt, vwt, aAWTPathSFCT);
    // A polygon is closed back to its first point when it has more than one point.
    if (aPolygon && (aPointList.getPointCount() > 1)) {
      pen.appendLineTo(aPointList.getPoint(0), mwt, vwt, aAWTPathSFCT);
    }
    restoreLineType(pen, penSettings);
  }

  /**
   * Appends the list to a general path and returns the counter advanced past the points appended.
   * On a point-indexed path each segment is tagged with its point index, so later lookups map path
   * parts back to list indices.
   */
  int appendToGeneralPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext,
                          boolean aPolygon, int aPointCounter, ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    TLcdLineType penSettings = setLineTypeFor(aPointList, pen);
    if (aGeneralPathSFCT instanceof PointIndexedGeneralPath) {
      PointIndexedGeneralPath extended = (PointIndexedGeneralPath) aGeneralPathSFCT;
      if (aPointList.getPointCount() > 1) {
        try {
          pen.moveTo(aPointList.getPoint(0), mwt);
          extended.markMoveTo(aPointCounter);
        } catch (TLcdOutOfBoundsException e) {
          // A first point outside the model breaks the line instead of starting it.
          aGeneralPathSFCT.breakLine();
        }
        // The counter advances even when moveTo fails, so the marked indices stay aligned with the
        // list indices.
        aPointCounter++;
      }

      if (aPointList instanceof ILcdPointList2) {
        ILcd3DEditablePoint point = aPointList.getPointCount() > 0 ? aPointList.getPoint(0).cloneAs3DEditablePoint() : null;
        //efficient point traversal
        ILcdPointList2 pointList2 = (ILcdPointList2) aPointList;
        // A single cloned point is refilled for each index, so ILcdPointList2 lists are traversed
        // without a new point per vertex.
        for (int i = 1; i < pointList2.getPointCount(); i++) {
          pointList2.getPointSFCT(i, point);
          pen.appendLineTo(point, mwt, aGeneralPathSFCT);
          extended.markLineTo(aPointCounter);
          aPointCounter++;
        }
      } else {
        for (int i = 1; i < aPointList.getPointCount(); i++) {
          pen.appendLineTo(aPointList.getPoint(i), mwt, aGeneralPathSFCT);
          extended.markLineTo(aPointCounter);
          aPointCounter++;
        }
      }
    } else {
      pen.appendPointList(aPointList, mwt, aGeneralPathSFCT);
    }
    // A polygon is closed by an explicit line back to its first point. Lists of 0 or 1 points are
    // left open.
    if (aPolygon && (aPointList.getPointCount() > 1)) {
      pen.appendLineTo(aPointList.getPoint(0), mwt, aGeneralPathSFCT);
    }
    restoreLineType(pen, penSettings);

    return aPointCounter;
  }

  private boolean includeHotPoints(int aRenderMode) {
    return ((aRenderMode & 2) != 0) || (getAreaPaintMode(aRenderMode) == POINT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    //check coarse first...
    try {
      boundsSFCT(aGraphics, aRenderMode, aGXYContext, touchBounds);
      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
      // The coarse box is grown by the sensitivity on every side. With sensitivity 3, 10×10 bounds
      // at (0,0) become 16×16 at (-3,-3). When no bounds are found, the exact test below decides.
      touchBounds.translate2D(-sensitivity, -sensitivity);
      touchBounds.setWidth(touchBounds.getWidth() + 2 * sensitivity);
      touchBounds.setHeight(touchBounds.getHeight() + 2 * sensitivity);
      if (!touchBounds.contains2D(aGXYContext.getX(), aGXYContext.getY())) {
        return false;
      }
    } catch (TLcdNoBoundsException e) {
      //ignore, try to figure it out exactly...
    }
    boolean include_hot_points = includeHotPoints(aRenderMode);
    int touched_point_index = getTouchedPoint(aGXYContext);

    // When bits 0x20 and 1 are both set, the selection look is tried first, so a filled selection
    // can be hit inside its area.
    if (((aRenderMode & 0x20) != 0) && ((aRenderMode & 1) != 0)) {
      if (isTouchedInMode(aGraphics, aGXYContext, include_hot_points, touched_point_index, getSelectionMode())) {
        return true;
      }
    }

    // Bit 1 tests the painted body and bit 2 tests only the vertex handles.
    return ((aRenderMode & 1) != 0) && isTouchedInMode(aGraphics, aGXYContext, include_hot_points, touched_point_index, getMode()) ||
           ((aRenderMode & 2) != 0) && (touched_point_index != (-1));
  }

  /**
   * Tests one paint mode. Vertices count in every mode, segments count except in POINT mode, and
   * the interior counts only for FILLED and OUTLINED_FILLED.
   */
  private boolean isTouchedInMode(Graphics aGraphics, ILcdGXYContext aGXYContext, boolean include_hot_points, int touched_point_index, int aPaintMode) {
    switch (aPaintMode) {
    case POLYLINE:
      return (touched_point_index != -1) || (getTouchedSegment(aGraphics, aPaintMode, aGXYContext) != -1);
    case POINT:
      return (touched_point_index != -1);
    case OUTLINED_FILLED:
    case POLYGON:
      return (touched_point_index != -1) || (getTouchedSegment(aGraphics, aPaintMode, aGXYContext) != -1)
             || ((aPaintMode == OUTLINED_FILLED) && insidePolygon(aGXYContext));
    case FILLED:
      return (touched_point_index != -1) || (getTouchedSegment(aGraphics, aPaintMode, aGXYContext) != -1)
             || (insidePolygon(aGXYContext));
    default:
      return false;
    }
  }

  /**
   * Tests whether the press position is inside the filled area. Because the shared awtPath is
   * rebuilt here, it must not be in use by a paint at the same time.
   */
  public boolean insidePolygon(ILcdGXYContext aGXYContext) {
    int paintMode = getAreaPaintMode(FILLED);
    updateBounds(paintMode, aGXYContext);
    awtPath.reset();
    awtPath.setWindingRule(getWindingRule());
    pathSupport.appendAWTPath(pointList, aGXYContext, paintMode, false, true, awtPath);
    // The press position is tested, not the current one, so a drag that moves off the shape still
    // counts as starting inside it.
    return awtPath.polygonContains(aGXYContext.getX() - aGXYContext.getDeltaX(),
                                   aGXYContext.getY() - aGXYContext.getDeltaY());
  }

  /**
   * Returns the index of the point that will be edited at the given position. -1 is returned if no
   * point would be touched.
   */
  public int getTouchedPoint(ILcdGXYContext aGXYContext) {
    int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());

    // A single point has no segments, so it is tested directly against the press position, which
    // is the current position minus the delta.
    if (pointList.getPointCount() == 1) {
      try {
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(pointList.getPoint(0), worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(worldPoint, viewPoint);
        return TLinGXYPainterUtil.isTouched(viewPoint.getX(), viewPoint.getY(), aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY(), sensitivity) ? 0 : -1;
      } catch (TLcdOutOfBoundsException e) {
        return -1;
      }
    }
    // Lists with more than one point are resolved by the path support.
    return pathSupport.getTouchedPoint(null, 16, aGXYContext, pointList, sensitivity);
  }

  public int getTouchedSegment(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    return pathSupport.getTouchedSegment(aGraphics, aRenderMode, aGXYContext, pointList, sensitivity);
  }

  /**
   * Returns the index of the segment that was snapped and whose middle
   * point can be edited. -1 is returned if no segment would be touched.
   * The index of a segment is the index of its starting endpoint. E.g. index 0
   * in polyline "A----B-----C" is A, 1 is B, and so on.
   */
  public final int getTouchedSegment(ILcdGXYPen aPen, int aX, int aY, boolean includesHotPoints, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    // Returns the index of the touched segment, or -1 on any failure. Failures are only traced.
    int paint_mode;
    boolean is_polygon;
    try {
      if (pointList instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complex_polygon = (ILcdComplexPolygon) pointList;
        int segment_count = 0;
        int polygon_count = complex_polygon.getPolygonCount();
        for (int index = 0; index < polygon_count; index++) {
          ILcdPolygon polygon = complex_polygon.getPolygon(index);
          TLcdLineType penSettings = setLineTypeFor(polygon, aPen);
          int touched_segment_index = aPen.getTouchedSegment(polygon, true, aX, aY, includesHotPoints, aMWT, aVWT);
          restoreLineType(aPen, penSettings);
          if (touched_segment_index >= 0) {
            return segment_count + touched_segment_index;
          } else {
            // Each closed ring has as many segments as points, so adding the point count keeps the
            // segment numbering global across rings.
            segment_count += polygon.getPointCount();
          }
        }
        return -1;
      } else {
        paint_mode = getMode();
        is_polygon = (paint_mode == POLYGON) || (paint_mode == FILLED) || (paint_mode == OUTLINED_FILLED);
        if (sLogger.isTraceEnabled()) {
          sLogger.debug(" getTouchedSegment: isPolygon = " + is_polygon);
        }
        TLcdLineType penSettings = setLineTypeFor(pointList, aPen);
        int touchedSegment = aPen.getTouchedSegment(pointList, is_polygon, aX, aY, includesHotPoints, aMWT, aVWT);
        restoreLineType(aPen, penSettings);
        return touchedSegment;
      }
    } catch (Exception e) {
      if (aPen == null) {
        sLogger.trace("FAILED: TLcdPolylinePainter.getTouchedSegment: " +
                      pointList +
                      " : NO PEN Given ...");
      } else {
        sLogger.trace("FAILED: TLcdPolylinePainter.getTouchedSegment: " +
                      pointList +
                      " : " +
                      e);
      }
    }
    return -1;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // An empty list has no bounds.
    if (pointList.getPointCount() <= 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    updateBounds(aRenderMode, aGXYContext);
    boundsAwtPath.reset();
    boolean filled = pathSupport.isPolygonMode(pointList);
    pathSupport.appendAWTPath(pointList, aGXYContext, getAreaPaintMode(aRenderMode), false, filled, boundsAwtPath);
    // A single point has no extent in the path, so a 2×hotPointSize square is centred on it
    // instead.
    if (pointList.getPointCount() == 1) {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(pointList.getPoint(0), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
        aBoundsSFCT.move2D(pen.getXAsDouble() - pen.getHotPointSize(), pen.getYAsDouble() - pen.getHotPointSize());
        aBoundsSFCT.setWidth(2 * pen.getHotPointSize());
        aBoundsSFCT.setHeight(2 * pen.getHotPointSize());
      } catch (TLcdOutOfBoundsException e) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } else {
      boundsAwtPath.calculateAWTBoundsSFCT(awtBounds);
      aBoundsSFCT.move2D(awtBounds.getX(), awtBounds.getY());
      aBoundsSFCT.setWidth(awtBounds.getWidth());
      aBoundsSFCT.setHeight(awtBounds.getHeight());
    }

    // Any of the edit bits 0x40, 0x80 or 0x100 may paint outside the shape, so the bounds are
    // widened for them.
    if (((aRenderMode & 0x100) != 0) ||
        ((aRenderMode & 0x80) != 0) ||
        ((aRenderMode & 0x40) != 0)) {
      extendBoundsForEditing(aRenderMode, aGXYContext, aBoundsSFCT);
    }

    // Check hot points.
    if (includeHotPoints(aRenderMode)) {
      // Add one hot point size to the bounds, because the hot points draw around the middle of points!
      double d = aGXYContext.getGXYPen().getHotPointSize();
      // Hot points are drawn centred on each vertex, so the bounds grow by one hot point size on
      // every side. For example, 10×10 bounds at (0,0) with size 3 become 16×16 at (-3,-3).
      aBoundsSFCT.translate2D(-d, -d);
      aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2 * d);
      aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2 * d);
    }
  }

  /**
   * Grows the given view bounds to cover what an ongoing edit will paint.
   */
  private void extendBoundsForEditing(int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    int dx = 0;
    int dy = 0;
    int touched_point_index = getTouchedPoint(aGXYContext);

    // The whole shape follows the mouse only when no vertex is touched, or when only moves are
    // allowed.
    if (((touched_point_index < 0) || isMoveOnlyOnEdit()) && ((aRenderMode & 0x40) != 0)) {
      // The whole shape is dragged by the mouse delta
      dx = aGXYContext.getDeltaX();
      dy = aGXYContext.getDeltaY();
    }
    int paint_mode = getAreaPaintMode(aRenderMode);

    // A touched vertex that can be reshaped grows the bounds to cover the new segments to the
    // cursor. Otherwise the whole bounds are only shifted by the drag.
    boolean paint_moved_point_mode =
        (touched_point_index >= 0) && !isMoveOnlyOnEdit() && (((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0));
    if (paint_moved_point_mode) {

      // Reshape point mode
      TLcdLineType penSettings = setLineTypeFor(pointList, pen);
      try {
        if (paint_mode == POINT) {
          aBoundsSFCT.setToIncludePoint2D(aGXYContext.getX(), aGXYContext.getY());
        } else {
          ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
          ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

          // The segment to the previous vertex is included when one exists. Without it, the
          // stretched edge would be clipped on repaint.
          if (touched_point_index > 0) {
            pen.lineBoundsSFCT(pointList.getPoint(touched_point_index - 1), modelPoint, mwt, vwt, segmentBounds);
            aBoundsSFCT.setTo2DUnion(segmentBounds);
          }

          // The segment to the next vertex is included when a next vertex exists.
          if ((touched_point_index >= 0) && (touched_point_index < (pointList.getPointCount() - 1))) {
            pen.lineBoundsSFCT(pointList.getPoint(touched_point_index + 1), modelPoint, mwt, vwt, segmentBounds);
            aBoundsSFCT.setTo2DUnion(segmentBounds);
          }
          if (((paint_mode == POLYGON) || (paint_mode == FILLED) || (paint_mode == OUTLINED_FILLED))) {

            if ((touched_point_index == 0)) {
              if (pointList.getPointCount() > 1) {
                pen.lineBoundsSFCT(pointList.getPoint(pointList.getPointCount() - 1), modelPoint, mwt, vwt, segmentBounds);
                aBoundsSFCT.setTo2DUnion(segmentBounds);
              }
            }

            // The segment that closes a polygon joins the last vertex to the first, so moving
            // either end also changes that segment.
            if (touched_point_index == (pointList.getPointCount() - 1)) {
              if (pointList.getPointCount() > 1) {
                pen.lineBoundsSFCT(pointList.getPoint(0), modelPoint, mwt, vwt, segmentBounds);
                aBoundsSFCT.setTo2DUnion(segmentBounds);
              }
            }
          }
        }

      } catch (TLcdOutOfBoundsException e) {
        return;
      } catch (TLcdNoBoundsException e) {
        return;
      } catch (IndexOutOfBoundsException e) {
        // getPoint not available.
        return;
      } finally {
        restoreLineType(pen, penSettings);
      }
    } else {
      if ((aRenderMode & 0x40) != 0) {
        // During drag translate the bounds.
        aBoundsSFCT.translate2D(dx, dy);
      }

      // Bit 0x100 grows the bounds by the segment from the last point to the cursor.
      if ((aRenderMode & 0x100) != 0) {
        TLcdLineType penSettings = setLineTypeFor(pointList, pen);
        try {
          ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
          ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
          pen.lineBoundsSFCT(pointList.getPoint(pointList.getPointCount() - 1), modelPoint, mwt, vwt, segmentBounds);
          aBoundsSFCT.setTo2DUnion(segmentBounds);
          // For polygon modes the segment back to the first point is included as well, because the
          // shape closes through the cursor.
          if (((paint_mode == POLYGON) || (paint_mode == FILLED) || (paint_mode == OUTLINED_FILLED)) && (pointList.getPointCount() > 1)) {
            pen.lineBoundsSFCT(pointList.getPoint(0), modelPoint, mwt, vwt, segmentBounds);
            aBoundsSFCT.setTo2DUnion(segmentBounds);
          }
        } catch (TLcdOutOfBoundsException e) {
        } catch (TLcdNoBoundsException e) {
        } finally {
          restoreLineType(pen, penSettings);
        }
      }
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return pointList.getPointCount() > 0;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int index = getTouchedPoint(aGXYContext);
    return (index != -1) ? pointList.getPoint(index) : null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // Return a special cursor based on the current mouse location and snap point.
    if (((aRenderMode & 0x80) != 0) || ((aRenderMode & 0x40) != 0)) {
      // Over a vertex, and unless only moves are allowed, the reshape cursor is shown. Over the
      // body the move cursor is shown, and elsewhere null is returned.
      if ((getTouchedPoint(aGXYContext) != -1) && !isMoveOnlyOnEdit()) {
        return cursorReshaping;
      } else {
        if (isTouched(aGraphics, aRenderMode, aGXYContext)) {
          return SampleCursors.getMoveCursor();
        }
      }
    }
    return null;
  }

  /**
   * Remove the point at the given index from the given point list.
   * Subclasses can override this method to add custom behavior, which will be used instead of {@link ILcd2DEditablePointList#removePointAt(int)}
   * @param a2DEditablePointList the edited point list, must not be <code>null</code>
   * @param aIndex the index to remove
   * @param aRenderMode the render mode
   * @param aGXYContext the current {@link ILcdGXYContext}
   */
  public void removePointAt(ILcd2DEditablePointList a2DEditablePointList, int aIndex, int aRenderMode, ILcdGXYContext aGXYContext) {
    a2DEditablePointList.removePointAt(aIndex);
  }

  /**
   * Retrieves the minimalPointcount.
   * @param aPainterMode Mode indicating which representation is required.
   * @return the minimalPointcount: the number of points for this mode:<ul>
   * <li>POLYGON = 3
   * <li>FILLED = 3
   * <li>OUTLINED_FILLED = 3
   * <li>POINT = 1
   * <li>POLYLINE = 2
   * </ul>
   * In any other mode, 1 is returned.
   */
  protected int retrieveMinimalPointcount(int aPainterMode) {
    // The minimum is checked before removing a vertex: 3 for any polygon mode, 2 for a polyline,
    // and 1 otherwise.
    switch (aPainterMode) {
    case POLYGON:
    case FILLED:
    case OUTLINED_FILLED:
      return 3;
    case POLYLINE:
      return 2;
    default:
      return 1;
    }
  }

  /**
   * Inserts a new point into the edited point list. When the list is an <code>ILcd3DEditablePointList</code>,
   * the z value of the new point is interpolated between the neighbouring points.
   * @param a2DEditablePointList the edited point list
   * @param aIndex the index where to insert the point in the list
   * @param aX the x coordinate of the new point
   * @param aY the y coordinate of the new point
   * @param aRenderMode the rendering mode
   * @param aGXYContext the current {@link ILcdGXYContext}
   */
  public void insert2DPoint(ILcd2DEditablePointList a2DEditablePointList, int aIndex, double aX, double aY, int aRenderMode, ILcdGXYContext aGXYContext) {

    if (a2DEditablePointList instanceof ILcd3DEditablePointList) {
      ILcd3DEditablePointList point_list_3d_editable = (ILcd3DEditablePointList) a2DEditablePointList;

      double x1 = a2DEditablePointList.getPoint(aIndex - 1).getX();
      double y1 = a2DEditablePointList.getPoint(aIndex - 1).getY();
      double z1 = a2DEditablePointList.getPoint(aIndex - 1).getZ();
      double x2 = a2DEditablePointList.getPoint(aIndex % a2DEditablePointList.getPointCount()).getX();
      double y2 = a2DEditablePointList.getPoint(aIndex % a2DEditablePointList.getPointCount()).getY();
      double z2 = a2DEditablePointList.getPoint(aIndex % a2DEditablePointList.getPointCount()).getZ();
      // The new z is interpolated by the 2D distance from the previous point over the length of
      // the segment. For (0,0,z 10) to (4,0,z 20) and a new point at (1,0), the ratio is 0.25 and
      // z is 12.5. The modulo wraps index == count back to point 0, which is the closing segment
      // of a polygon.
      double ratio = Math.sqrt((x1 - aX) * (x1 - aX) + (y1 - aY) * (y1 - aY)) / Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
      double new_z = z1 + ratio * (z2 - z1);

      point_list_3d_editable.insert3DPoint(aIndex, aX, aY, new_z);
    } else {
      a2DEditablePointList.insert2DPoint(aIndex, aX, aY);
    }
  }

  /**
   * Appends a new point at the end of the given point list.
   * @param a2DEditablePointList the edited point list
   * @param aX the x coordinate of the point to add to the point list
   * @param aY the y coordinate of the point to add to the point list
   * @param aRenderMode the rendering mode
   * @param aGXYContext the current {@link ILcdGXYContext}
   */
  public void append2DPoint(ILcd2DEditablePointList a2DEditablePointList, double aX, double aY, int aRenderMode, ILcdGXYContext aGXYContext) {
    a2DEditablePointList.insert2DPoint(a2DEditablePointList.getPointCount(), aX, aY);
  }

  /**
   * Translates the given point list.
   * @param a2DEditablePointList the point list to translate
   * @param aDeltaX x value of the delta
   * @param aDeltaY y value of the delta
   * @param aRenderMode the rendering mode
   * @param aGXYContext the current {@link ILcdGXYContext}
   */
  public void translate2D(ILcd2DEditablePointList a2DEditablePointList, double aDeltaX, double aDeltaY, int aRenderMode, ILcdGXYContext aGXYContext) {
    a2DEditablePointList.translate2D(aDeltaX, aDeltaY);
  }

  /**
   * Moves the indicated point to the new coordinates.
   * @param a2DEditablePointList the point list containing the point to move
   * @param aIndex the index of the point to move
   * @param aX the new X coordinate
   * @param aY the new Y coordinate
   * @param aRenderMode the rendering mode
   * @param aGXYContext the current {@link ILcdGXYContext}
   */
  public void move2DPoint(ILcd2DEditablePointList a2DEditablePointList, int aIndex, double aX, double aY, int aRenderMode, ILcdGXYContext aGXYContext) {
    a2DEditablePointList.move2DPoint(aIndex, aX, aY);
  }

  /**
   * Translates the indicated point with the given delta values.
   * @param a2DEditablePointList the point list it is editing
   * @param aIndex the index of the point to move
   * @param aDeltaX x value of the delta
   * @param aDeltaY y value of the delta
   * @param aRenderMode the rendering mode
   * @param aGXYContext the current {@link ILcdGXYContext}
   */
  public void translate2DPoint(ILcd2DEditablePointList a2DEditablePointList, int aIndex, double aDeltaX, double aDeltaY, int aRenderMode, ILcdGXYContext aGXYContext) {
    a2DEditablePointList.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return editObject(aGraphics, pointList, aRenderMode, aGXYContext);
  }

  private boolean editObject(Graphics aGraphics, Object aObject, int aEditMode, ILcdGXYContext aGXYContext) {
    // Any object that is not a complex polygon is cast to an editable point list, so callers must
    // only pass editable objects.
    if (aObject instanceof ILcdEditableComplexPolygon) {
      return editComplexPolygon(aGraphics, (ILcdEditableComplexPolygon) aObject, aEditMode, aGXYContext);
    } else {
      return editPointList(aGraphics, (ILcd2DEditablePointList) aObject, aEditMode, aGXYContext);
    }
  }

  /**
   * Turns a global point index into a ring number and a local index. With rings of 4 and 5 points,
   * index 6 gives ring 1, local index 2. An index outside every ring gives -1, -1.
   */
  private static void locatePoint(ILcdComplexPolygon aComplexPolygon, int aPointIndex, int[] aResultSFCT) {
    int numPoints = 0;

    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      if (aPointIndex >= numPoints &&
          aPointIndex < numPoints + aComplexPolygon.getPolygon(i).getPointCount()) {
        aResultSFCT[0] = i;
        aResultSFCT[1] = aPointIndex - numPoints;
        return;
      }
      numPoints += aComplexPolygon.getPolygon(i).getPointCount();
    }
    aResultSFCT[0] = -1;
    aResultSFCT[1] = -1;
  }

  /**
   * Edits a complex polygon with the operation chosen below. Point and segment indices count
   * through all rings one after the other.
   */
  private boolean editComplexPolygon(Graphics aGraphics,
                                     ILcdEditableComplexPolygon aComplexPolygon,
                                     int aEditMode,
                                     ILcdGXYContext aGXYContext) {
    boolean object_has_changed = false;
    int index_point = getTouchedPoint(aGXYContext);
    int index_segment = getTouchedSegment(aGraphics, aEditMode, aGXYContext);
    // Operations: 0 = translate all polygons, 1 = move a point, 2 = insert a point, 3 = remove a point or polygon
    int operation = -1;
    int delta_x = aGXYContext.getDeltaX();
    int delta_y = aGXYContext.getDeltaY();
    // Bit 0x40 drags either the touched vertex or all rings. Bit 0x80 removes a vertex on click,
    // moves it on drag, or inserts a point on a segment click.
    if ((aEditMode & 0x40) != 0) {
      // Translation: move the touched point, or else the whole shape.
      if ((index_point >= 0)) {
        operation = 1;
      } else {
        operation = 0;
      }
    } else if ((aEditMode & 0x80) != 0) {
      // Reshape
      int index_hot_point = getTouchedPoint(aGXYContext);
      if (index_hot_point >= 0) {
        if ((delta_x == 0) && (delta_y == 0)) {
          operation = 3;
        } else {
          operation = 1;
        }
      } else if ((delta_x == 0) && (delta_y == 0)) {
        // A click without drag and away from any vertex inserts a point on the touched segment.
        operation = 2; // When a segment is touched
      }
    }
    //---------------------------------------------------------------------------------
    // Depending on the edit operation, apply the appropriate change to the point array
    //---------------------------------------------------------------------------------
    if (operation == 0) {
      for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
        object_has_changed |= translatePointList((ILcd2DEditablePointList) aComplexPolygon.getPolygon(i), aEditMode, aGXYContext);
      }
    } else if (operation == 1) {
      if (index_point >= 0) {
        int[] polygon_point = new int[2];
        // The global touched index is split into a ring number and a local index within that ring.
        locatePoint(aComplexPolygon, index_point, polygon_point);
        if (polygon_point[0] >= 0 &&
            aComplexPolygon.getPolygon(polygon_point[0]) instanceof ILcd2DEditablePointList) {
          ILcd2DEditablePointList list = (ILcd2DEditablePointList) aComplexPolygon.getPolygon(polygon_point[0]);
          if (linkToSnapTarget(aGraphics, list, polygon_point[1], aEditMode, aGXYContext)) {
            object_has_changed = true;
          } else {
            ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
            ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
            try {
              viewPoint.move2D(aGXYContext.getX(), aGXYContext.getY());
              vwt.viewXYPoint2worldSFCT(viewPoint, tempWorldPoint);
              mwt.worldPoint2modelSFCT(tempWorldPoint, modelPoint);
              move2DPoint(list, polygon_point[1], modelPoint.getX(), modelPoint.getY(), aEditMode, aGXYContext);
              object_has_changed = true;
            } catch (TLcdOutOfBoundsException ex) {
            }
          }
        }
      }
    } else if (operation == 2) {
      int[] polygon_segment = new int[2];
      // Segment indices use the same global numbering as points, because every closed ring has as
      // many segments as points.
      locatePoint(aComplexPolygon, index_segment, polygon_segment);
      if ((polygon_segment[0] >= 0) &&
          (aComplexPolygon.getPolygon(polygon_segment[0]) instanceof ILcd2DEditablePointList) &&
          (aComplexPolygon.getPolygon(polygon_segment[0]).getPointCount() > 0)) {
        ILcd2DEditablePointList list = (ILcd2DEditablePointList) aComplexPolygon.getPolygon(polygon_segment[0]);
        int segment = polygon_segment[1];
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        try {
          // The point is cloned from the ring's first vertex to get a point of the ring's own type
          // to convert into.
          ILcd3DEditablePoint point = list.getPoint(0).cloneAs3DEditablePoint();
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, point);
          // A new point goes after the start of the touched segment, at local index segment + 1.
          insert2DPoint(list, segment + 1, point.getX(), point.getY(), aEditMode, aGXYContext);
          object_has_changed = true;
        } catch (TLcdOutOfBoundsException ex) {
        }
      }
    } else if (operation == 3) {
      int[] polygon_point = new int[2];
      locatePoint(aComplexPolygon, index_point, polygon_point);
      if (polygon_point[0] >= 0) {
        // A vertex is removed only when its ring has more points than the mode minimum.
        if (aComplexPolygon.getPolygon(polygon_point[0]).getPointCount() >
            retrieveMinimalPointcount(getMode())) {
          if (aComplexPolygon.getPolygon(polygon_point[0]) instanceof ILcd2DEditablePointList) {
            ILcd2DEditablePointList list = (ILcd2DEditablePointList) aComplexPolygon.getPolygon(polygon_point[0]);
            int point = polygon_point[1];
            removePointAt(list, point, getMode(), aGXYContext);
            object_has_changed = true;
          }
        } else if (aComplexPolygon.getPolygonCount() > 1) {
          aComplexPolygon.removePolygon(polygon_point[0]);
          object_has_changed = true;
        }
      }
    }
    if (object_has_changed) {
      // Cached data of the shape is cleared and the polygon is told its rings changed, but only
      // when the painted object implements ILcdCache.
      if (pointList instanceof ILcdCache) {
        ((ILcdCache) pointList).clearCache();
        aComplexPolygon.polygonsChanged();
      }
    }
    return object_has_changed;
  }

  /**
   * Applies one edit step to a plain editable point list. Outside-of-model positions abort the
   * step silently, and any change clears the list's cache.
   */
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

      // With bit 0x200 set, the cursor position is appended as a new point, then snapped if a
      // target is accepted. Move-only-on-edit lists never grow.
      if ((aEditMode & 0x200) != 0 && !isMoveOnlyOnEdit()) {
        // Create and add a new point to the list.
        ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
        mwt.worldPoint2modelSFCT(worldPoint, new_point);

        append2DPoint(aPointList, new_point.getX(), new_point.getY(), aEditMode, aGXYContext);
        linkToSnapTarget(aGraphics, aPointList, aPointList.getPointCount() - 1, aEditMode, aGXYContext);
        if (sLogger.isTraceEnabled()) {
          gxy_pen.moveTo(new_point, mwt, vwt);
          sLogger.trace("new point[" + new_point.getX() + "," + new_point.getY() + "]: XY[" + gxy_pen.getX() + "," + gxy_pen.getY() + "]");
        }
        object_has_changed = true;

      } else if ((aEditMode & 0x100) == 0 && (aEditMode & 0x400) == 0 ||
                 isMoveOnlyOnEdit()) {
        if ((aEditMode & 0x80) != 0 && !isMoveOnlyOnEdit()) {
          // Check whether a hot point is being dragged.
          int index_hot_point = getTouchedPoint(aGXYContext);
          if (sLogger.isTraceEnabled()) {
            sLogger.debug("Reshape: " +
                          pointList +
                          " : hp: " +
                          index_hot_point +
                          " dxy: " +
                          aGXYContext.getDeltaX() +
                          " " +
                          aGXYContext.getDeltaY());
          }
          if (index_hot_point >= 0) { // Reshape
            if ((delta_x == 0) && (delta_y == 0)) {
              // If no drag removes point.
              if (aPointList.getPointCount() > retrieveMinimalPointcount(getMode())) // Check minimum size
              {
                removePointAt(aPointList, index_hot_point, getMode(), aGXYContext);
                object_has_changed = true;
              }
            } else {
              // A vertex is moved only once the drag reaches the hot point size on either axis, so
              // small jitter on a click never reshapes.
              if ((Math.abs(delta_x) >= gxy_pen.getHotPointSize()) ||
                  (Math.abs(delta_y) >= gxy_pen.getHotPointSize())) {
                if (!linkToSnapTarget(aGraphics, aPointList, index_hot_point, aEditMode, aGXYContext)) {
                  viewPoint.move2D(aGXYContext.getX(), aGXYContext.getY());
                  vwt.viewXYPoint2worldSFCT(viewPoint, tempWorldPoint);
                  mwt.worldPoint2modelSFCT(tempWorldPoint, modelPoint);
                  move2DPoint(aPointList, index_hot_point, modelPoint.getX(), modelPoint.getY(), aEditMode, aGXYContext);
                }
                object_has_changed = true;
              }
            }
          } else {
            // If no drag inserts a new point.
            if ((delta_x == 0) && (delta_y == 0)) {
              int index_touched_segment = getTouchedSegment(aGraphics, aEditMode, aGXYContext);
              if (sLogger.isTraceEnabled()) {
                sLogger.debug("Adding point on segment: " + index_touched_segment);
              }

              if (index_touched_segment >= 0) {
                // Add point
                ILcd3DEditablePoint new_point = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
                // A new vertex is placed at the press position, the current position minus the
                // delta, which is where the touched segment was found.
                vwt.viewXYPoint2worldSFCT(x_origin, y_origin, worldPoint);
                mwt.worldPoint2modelSFCT(worldPoint, new_point);
                insert2DPoint(aPointList, index_touched_segment + 1, new_point.getX(), new_point.getY(), aEditMode, aGXYContext);
                object_has_changed = true;
              }
            }
          }
        } else if ((aEditMode & 0x40) != 0) {
          // A translation drag starts only after the mouse has moved minimumEditDelta pixels on
          // either axis. With the default of 3, a drag of (2, 2) does nothing and a drag of (0, 3)
          // applies.
          if ((Math.abs(delta_x) >= minimumEditDelta) || (Math.abs(delta_y) >= minimumEditDelta)) {
            // Before dragging moved the hot point?
            int index_hot_point = getTouchedPoint(aGXYContext);
            if ((index_hot_point >= 0) && !isMoveOnlyOnEdit()) {
              if (!linkToSnapTarget(aGraphics, aPointList, index_hot_point, aEditMode, aGXYContext)) {
                viewPoint.move2D(aGXYContext.getX(), aGXYContext.getY());
                vwt.viewXYPoint2worldSFCT(viewPoint, tempWorldPoint);
                mwt.worldPoint2modelSFCT(tempWorldPoint, modelPoint);
                move2DPoint(aPointList, index_hot_point, modelPoint.getX(), modelPoint.getY(), aEditMode, aGXYContext);
              }
              object_has_changed = true;
            } else {
              object_has_changed = translatePointList(aPointList, aEditMode, aGXYContext);
            }
          }
        }
      } else {
        // All other edit modes go to the shared point-list editor. A result other than NONE counts
        // as a change.
        object_has_changed = editor.edit(aPointList, aGraphics, aGXYContext) != PointListEditor.EditResult.NONE;
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    if (object_has_changed) {
      if (pointList instanceof ILcdCache) {
        ((ILcdCache) pointList).clearCache();
      }
    }
    return object_has_changed;
  }

  /**
   * Translates the whole list by the mouse drag, expressed in model units. Returns false, and
   * leaves the list unchanged, when either position falls outside the model.
   */
  private boolean translatePointList(ILcd2DEditablePointList aPointList, int aEditMode, ILcdGXYContext aGXYContext) {
    try {

      ILcdGXYViewXYWorldTransformation aVwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation aMwt = aGXYContext.getModelXYWorldTransformation();

      viewPoint.move2D(aGXYContext.getX(), aGXYContext.getY());
      aVwt.viewXYPoint2worldSFCT(viewPoint, tempWorldPoint);
      aMwt.worldPoint2modelSFCT(tempWorldPoint, modelPoint);

      double model_x = modelPoint.getX();
      double model_y = modelPoint.getY();

      // The delta is found by converting both the current and the press view position into model
      // coordinates and subtracting them. It is not found by scaling the pixel delta, so it stays
      // correct under non-linear projections.
      viewPoint.move2D(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY());
      aVwt.viewXYPoint2worldSFCT(viewPoint, tempWorldPoint);
      aMwt.worldPoint2modelSFCT(tempWorldPoint, modelPoint);
      double model_dx = model_x - modelPoint.getX();
      double model_dy = model_y - modelPoint.getY();

      translate2D(aPointList, model_dx, model_dy, aEditMode, aGXYContext);
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * A snap target is accepted only for editable lists or complex polygons, only when it is a
   * point, and only if it shares the layer or the model reference or can be converted into the
   * object's reference.
   */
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

    boolean creation = TLinGXYPainterUtil.isCreatingEditMode(TLinGXYContextUtil.getEditMode(aGXYContext));
    int nr_of_points = pointList.getPointCount();
    if (!creation) {
      int touchedPoint = getTouchedPoint(aGXYContext);
      // When not creating, a non-empty list may only snap through one of its own vertices.
      if (nr_of_points > 0 && touchedPoint == -1) {
        return false;
      }
      if (pointList instanceof ILcdEditableComplexPolygon) {
        int[] polygonIndex = new int[2];
        locatePoint((ILcdComplexPolygon) pointList, touchedPoint, polygonIndex);
        if (!(((ILcdComplexPolygon) pointList).getPolygon(polygonIndex[0]) instanceof ILcd2DEditablePointList)) {
          return false;
        }
      }
    }

    // While creating, a snap onto the point that was just added is refused, so no duplicate
    // consecutive vertex is made.
    if (creation && nr_of_points > 0) {
      if (snap_point.equals(pointList.getPoint(nr_of_points - 1))) {
        return false;
      }
    }

    boolean same_layer = snap_target_layer == object_layer;

    boolean same_model_ref = (snap_target_layer != null) && (
        TLinReferenceUtil.equalForTransformation(object_layer.getModel().getModelReference(),
                                                 snap_target_layer.getModel().getModelReference()));

    boolean compatible_model_ref = false;
    // With no matching reference, the target is still accepted if it converts into the object's
    // reference. This check is skipped when no model-model transformation is set.
    if (!same_model_ref && getModelModelTransformation() != null) {
      try {
        getModelModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        getModelModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    return same_layer || same_model_ref || compatible_model_ref;
  }

  /**
   * Moves the given vertex onto the current snap target and returns true, or returns false when
   * the target is refused or cannot be converted.
   */
  protected boolean linkToSnapTarget(Graphics aGraphics, ILcd2DEditablePointList aPointList, int aPointIndex, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      ILcdPoint tmp_point;
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

      // Snap points from a layer with a different reference are converted with the transformation
      // whose references acceptSnapTarget has just set. acceptSnapTarget must therefore run first,
      // as it does above.
      if (snap_layer != pointlist_layer && !TLinReferenceUtil.equalForTransformation(snap_layer.getModel().getModelReference(), pointlist_layer.getModel().getModelReference())) {
        try {
          getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
          tmp_point = modelPoint;
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      } else {
        tmp_point = snap_point;
      }

      // A 3D list takes the snap point's z as well, so the edited vertex lands exactly on the
      // target's height.
      if (aPointList instanceof ILcd3DEditablePointList) {
        ((ILcd3DEditablePointList) aPointList).move3DPoint(aPointIndex, tmp_point.getX(), tmp_point.getY(), tmp_point.getZ());
      } else {
        move2DPoint(aPointList, aPointIndex, tmp_point.getX(), tmp_point.getY(), aRenderMode, aGXYContext);
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the number of mouse clicks needed to create a shape in the current mode:
   * <ul>
   * <li>-2 in POLYLINE mode</li>
   * <li>1 in POINT mode</li>
   * <li>-3 in any other mode</li>
   * </ul>
   * @return the number of mouse clicks for this mode.
   */
  @Override
  public int getCreationClickCount() {
    if (getMode() == POLYLINE) {
      return -2;
    } else if (getMode() == POINT) {
      return 1;
    } else {
      return -3;
    }
  }

  private static boolean isRhumbCurve(ILcdPointList aPointList) {
    return (aPointList instanceof ILcdCurve) && "rhumb".equals(((ILcdCurve) aPointList).getInterpolation());
  }

  private static boolean isLinearCurve(ILcdPointList aPointList) {
    return (aPointList instanceof ILcdCurve) && "linear".equals(((ILcdCurve) aPointList).getInterpolation());
  }

  /**
   * The pen's line type is switched to follow the curve's interpolation: rhumb maps to RHUMBLINE
   * and linear to CARTESIAN. The previous type is returned only when it was changed, so every
   * caller must pass the result to restoreLineType.
   */
  private TLcdLineType setLineTypeFor(ILcdPointList aPointList, ILcdGXYPen aPen) {
    TLcdLineType oldSettings = null;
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
   * A null setting means setLineTypeFor changed nothing, so there is nothing to restore. A
   * non-null value only ever comes from a geodetic pen, so the cast holds.
   */
  private void restoreLineType(ILcdGXYPen aPen, TLcdLineType aSettings) {
    if (aSettings != null) {
      ((TLcdGeodeticPen) aPen).setLineType(aSettings);
    }
  }

  @Override
  @SneakyThrows
  public Object clone() {
    TLcdGXYPointListPainter clone = (TLcdGXYPointListPainter) super.clone();
    if (snapIcon != null) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    if (modelModelTransformation != null) {
      clone.modelModelTransformation = ModelModelTransformationCloner.cloneTransformation(modelModelTransformation);
    }
    clone.pathSupport = (PainterPathSupport) pathSupport.clone();
    // Rebinding must follow the clone so that events and edits reach the clone and not the source
    // painter.
    clone.pathSupport.rebind(clone);

    clone.resetTransientState();
    return clone;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    resetTransientState();
  }

  /**
   * All scratch state is rebuilt so that clones and deserialized copies never share buffers with
   * another painter. Resetting the bounds to -1..1 forces updateBounds to recompute them on the
   * next paint, because -1 is always above -borderWidth (which is at least -50).
   */
  private void resetTransientState() {
    lowerBound = -1.0;
    upperBound = 1.0;
    awtPath = new TLcdAWTPath(100, 1.0, lowerBound, upperBound);
    filledAwtPath = new TLcdAWTPath(100, 1.0, lowerBound, upperBound);
    boundsAwtPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    tempGeneralPath = new TLcdGeneralPath();
    segmentBounds = new TLcdXYBounds();
    touchBounds = new TLcdXYBounds();
    awtBounds = new Rectangle();
    modelPoint = new TLcdXYZPoint();
    worldPoint = new TLcdXYPoint();
    tempWorldPoint = new TLcdXYPoint();
    viewPoint = new TLcdXYPoint();
    pointUtil = new TLinInternalPointUtil();
    editor = new EditorDelegate();
    scratchGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
  }

  static class PainterPathSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYPointListPainter painter;

    public PainterPathSupport(TLcdGXYPointListPainter aPainter) {
      super(aPainter);
      painter = aPainter;
    }

    /**
     * A cloned support object still points at the original painter until it is rebound. Without
     * rebinding, edits and property events would go to the original.
     */
    public void rebind(TLcdGXYPointListPainter aPainter) {
      painter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditablePointList || aObject instanceof ILcdEditableComplexPolygon;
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
      // Paths are fixed for filling only under the even-odd rule.
      return painter.windingRule == TLcdAWTPath.WindingRule.WIND_EVEN_ODD;
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      boolean asPolygon = isPolygonMode(aObject);
      if (aObject instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complex_polygon = (ILcdComplexPolygon) aObject;
        for (int polygon_index = 0; polygon_index < complex_polygon.getPolygonCount(); polygon_index++) {
          ILcdPolygon polygon = complex_polygon.getPolygon(polygon_index);
          painter.appendToAWTPath(polygon, aGXYContext, true, aAWTPathSFCT);
          aAWTPathSFCT.breakPolygon();
        }
      } else {
        painter.appendToAWTPath((ILcdPointList) aObject, aGXYContext, asPolygon, aAWTPathSFCT);
      }
      // A top-level polygon closes the path. A sub-path only breaks it, so its caller can keep
      // appending.
      if (asPolygon && !aIsSubPath) {
        aAWTPathSFCT.closePolygon();
      } else if (asPolygon && aIsSubPath) {
        aAWTPathSFCT.breakPolygon();
      }
      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      boolean asPolygon = isPolygonMode(aObject);
      if (aObject instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aObject;
        int point_counter = 0;
        for (int polygonIndex = 0; polygonIndex < complexPolygon.getPolygonCount(); polygonIndex++) {
          ILcdPolygon polygon = complexPolygon.getPolygon(polygonIndex);

          // Only the last ring of a top-level complex polygon closes the path. Every other ring
          // only breaks the polygon, so the rings stay in one path.
          boolean last = polygonIndex == (complexPolygon.getPolygonCount() - 1) && !aIsSubPath;
          // Each ring is rerouted through a temporary path so that it starts at a boundary. This
          // happens only when there is more than one ring and the target is not a point-indexed
          // path.
          boolean startAtBoundary = !(aGeneralPathSFCT instanceof PointIndexedGeneralPath) && complexPolygon.getPolygonCount() > 1;
          point_counter = appendPointList(polygon, aGXYContext, point_counter, aGeneralPathSFCT,
                                          asPolygon, last, startAtBoundary);
        }
      } else {
        appendPointList((ILcdPointList) aObject, aGXYContext, 0, aGeneralPathSFCT, asPolygon, !aIsSubPath, false);
      }
      return true;
    }

    protected int appendPointList(ILcdPointList aPointList, ILcdGXYContext aGXYContext, int aPointCounter, ILcdGeneralPath aGeneralPathSFCT, boolean aPolygon, boolean aLastPointList, boolean aShouldStartAtBoundary) {
      ILcdGeneralPath tempPath = painter.tempGeneralPath;

      tempPath.reset();
      int result = painter.appendToGeneralPath(aPointList, aGXYContext, aPolygon, aPointCounter, aShouldStartAtBoundary ? tempPath : aGeneralPathSFCT);
      if (aShouldStartAtBoundary) {
        GeneralPathBoundaryUtil.appendStartingAtBoundary(tempPath, aGeneralPathSFCT, aGXYContext);
      }
      if (aPolygon) {
        if (aLastPointList) {
          aGeneralPathSFCT.closePolygon();
        } else {
          aGeneralPathSFCT.breakPolygon();
        }
      }
      return result;
    }

    @Override
    protected int getInitialPathCapacity(Object aObject) {
      return ((ILcdPointList) aObject).getPointCount();
    }

    protected boolean isPolygonMode(Object aObject) {
      int paintMode = painter.getMode();
      return paintMode == TLcdGXYPointListPainter.POLYGON ||
             paintMode == TLcdGXYPointListPainter.FILLED ||
             paintMode == TLcdGXYPointListPainter.OUTLINED_FILLED ||
             aObject instanceof ILcdComplexPolygon;
    }

    @Override
    protected Object cloneObject(Object aObject) {
      // Complex polygons and this particular polypoint type are cloned as a whole. Any other list
      // is deep-copied into an editable list, so edits act on the copy and not on the source.
      if (aObject instanceof ILcdComplexPolygon || aObject instanceof ALin3DEditableLinearLonLatPolypoint) {
        return ((ILcdCloneable) aObject).clone();
      } else {
        return toEditablePointList((ILcdPointList) aObject);
      }
    }

    @Override
    protected ALinGXYPathPainterSupport.MyCache createCacheObject(ILcdGXYContext aGXYContext) {
      return new InsidePointCache(aGXYContext, painter);
    }
  }

  static class InsidePointCache extends ALinGXYPathPainterSupport.MyCache {
    /**
     * The cache holds the painter only weakly, so cached entries never keep a painter alive.
     */
    private WeakReference<TLcdGXYPointListPainter> painterRef;
    private int cachedMode = -1;

    InsidePointCache(ILcdGXYContext aGXYContext, TLcdGXYPointListPainter aPainter) {
      super(aGXYContext);
      painterRef = new WeakReference<TLcdGXYPointListPainter>(aPainter);
      cachedMode = aPainter.getMode();
    }

    @Override
    public boolean isValid(ILcdGXYContext aGXYContext) {
      TLcdGXYPointListPainter painter = painterRef.get();
      // A cached entry is dropped once the painter has been collected or its mode has changed
      // since the entry was made, because a point found for one mode need not hold for another.
      return super.isValid(aGXYContext) && painter != null && cachedMode == painter.getMode();
    }

    private ILcd2DEditablePoint insidePoint;

    public ILcdPoint getInsidePoint() {
      return insidePoint;
    }

    public void setInsidePoint(ILcdPoint aInsidePolygonPoint) {
      if (aInsidePolygonPoint == null) {
        this.insidePoint = null;
        return;
      }

      // The point is copied into a cache-owned instance rather than kept by reference, because
      // findInsidePoint returns the painter's reusable tempWorldPoint, which later calls
      // overwrite.
      if (this.insidePoint == null) {
        this.insidePoint = new TLcdXYPoint();
      }

      insidePoint.move2D(aInsidePolygonPoint);
    }
  }

  /**
   * Routes the shared edit logic's point moves, snapping and appends back through this painter's
   * overridable methods, so subclass overrides of move2DPoint and append2DPoint also apply to
   * those edits.
   */
  private class EditorDelegate extends PointListEditor {
    @Override
    protected void move2DPoint(ILcd2DEditablePointList aPointList, int aIndex, double aX, double aY, int aEditMode, ILcdGXYContext aGXYContext) {
      TLcdGXYPointListPainter.this.move2DPoint(aPointList, aIndex, aX, aY, aEditMode, aGXYContext);
    }

    @Override
    protected void linkToSnapTarget(Graphics aGraphics, ILcd2DEditablePointList aPointList, int aIndex, int aEditMode, ILcdGXYContext aGXYContext) {
      TLcdGXYPointListPainter.this.linkToSnapTarget(aGraphics, aPointList, aIndex, aEditMode, aGXYContext);
    }

    @Override
    protected void append2DPoint(ILcd2DEditablePointList aPointList, double aX, double aY, int aEditMode, ILcdGXYContext aGXYContext) {
      TLcdGXYPointListPainter.this.append2DPoint(aPointList, aX, aY, aEditMode, aGXYContext);
    }
  }
}
