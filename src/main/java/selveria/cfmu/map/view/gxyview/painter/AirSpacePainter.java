package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCache;
import selveria.cfmu.map.model.geometry.GeometryPolygon;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.view.gxyview.painter.label.PolygonLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModelFillStyle;
import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModelLineStyle;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Painter that paints an airspace.
 */
public class AirSpacePainter extends ALcdGXYAreaPainter implements ILcdGXYLabelPainterProvider, ILcdGXYMultiLabelPainter {

  private static final long serialVersionUID = -1245668544760764412L;

  /**
   * Label positions tried in order for vertex labels when deconfliction is on; with it off only
   * the first position is used.
   */
  private static final int[] LABEL_DECONFLICTION_POSITIONS_LIST = {2, 0, 1, 3};

  private static final int[] NO_LABEL_DECONFLICTION_POSITIONS_LIST = {2};

  // Current airspace.
  private IAirSpace airSpace;
  // Point list painter delegate to paint the shape of the airspace.
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();
  // Shape list delegate to paint the shape of the airspace.
  private TLcdGXYShapeListPainter shapeListPainter = new TLcdGXYShapeListPainter(pointListPainter);
  // Determines whether to label the composing shapes of the airspace.
  private boolean displayComposingAirSpaceLabel = false;
  // Temporary bounds polygon
  private BoundsPolygon boundsPolygon = new BoundsPolygon();
  // Painter that paints the labels at vertex position.
  private AppendixLabelPainter pointLabelPainter;
  // Painter that paints label for the airspace object.
  private PolygonLabelPainter polygonLabelPainter;
  // Icon painter to paint points.
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  // Indicates which label is displayed on screen.
  private int labelIndex;
  /**
   * Shared by both delegate label painters; setLocationIndex pushes the same value to each.
   */
  private int locationIndex;
  private boolean drawPointLabels = false;
  /**
   * Starts at 16, the same mode used to pick the label color in setObject, until a paint or query
   * call records the real mode.
   */
  private int lastUsedMode = 16;
  /**
   * Starts as an empty context with no layer, so retrieveCache returns null from
   * getPossibleLocationCount until a paint or query call stores a real one.
   */
  private ILcdGXYContext lastUsedContext = new TLcdGXYContext();

  public AirSpacePainter(AirSpaceColorModel aAirSpaceColorModel, Color aLabelColor) {
    setLineStyle(new MyAirSpaceColorModelLineStyle(aAirSpaceColorModel));
    setFillStyle(new MyAirSpaceColorModelFillStyle(aAirSpaceColorModel));
    setMode(OUTLINED_FILLED);
    setSelectionMode(OUTLINED_FILLED);
    polygonLabelPainter = new PolygonLabelPainter();
    polygonLabelPainter.setForeground(aLabelColor);
    polygonLabelPainter.setSelectionColor(aLabelColor);
    polygonLabelPainter.setBackground(new Color(140, 140, 140));
    polygonLabelPainter.setFilled(true);
    polygonLabelPainter.setFrame(false);
    pointLabelPainter = new AppendixLabelPainter();
    pointLabelPainter.setWithPin(true);
    pointLabelPainter.setPositionList(LABEL_DECONFLICTION_POSITIONS_LIST);
    pointLabelPainter.setForeground(aLabelColor);
    pointLabelPainter.setSelectionColor(aLabelColor);
    pointLabelPainter.setFilled(true);
    pointLabelPainter.setFrame(false);
  }

  public boolean isDisplayLatLon() {
    return drawPointLabels;
  }

  public void setDisplayLatLon(boolean aDisplayLatLon) {
    this.drawPointLabels = aDisplayLatLon;
  }

  public boolean isDisplayComposingASLabel() {
    return displayComposingAirSpaceLabel;
  }

  public void setDisplayComposingASLabel(boolean aDisplayComposingASLabel) {
    this.displayComposingAirSpaceLabel = aDisplayComposingASLabel;
  }

  public boolean isFillLabelBackground() {
    return polygonLabelPainter.isFilled();
  }

  public void setFillLabelBackground(boolean aFillLabelBackground) {
    polygonLabelPainter.setFilled(aFillLabelBackground);
    pointLabelPainter.setFilled(aFillLabelBackground);
  }

  public Color getLabelBackgroundColor() {
    return polygonLabelPainter.getBackground();
  }

  public void setLabelBackgroundColor(Color aLabelBackgroundColor) {
    polygonLabelPainter.setBackground(aLabelBackgroundColor);
    pointLabelPainter.setBackground(aLabelBackgroundColor);
  }

  public void setLabelDeconfliction(boolean labelDeconfliction) {
    polygonLabelPainter.setLabelDeconfliction(labelDeconfliction);
    if (labelDeconfliction) {
      pointLabelPainter.setPositionList(LABEL_DECONFLICTION_POSITIONS_LIST);
    }
    else {
      pointLabelPainter.setPositionList(NO_LABEL_DECONFLICTION_POSITIONS_LIST);
    }
  }

  public void setObject(Object aObject) {
    // The label colors are only recomputed when a different airspace is set, so repeated calls
    // with the same object cost nothing.
    if (airSpace != aObject) {
      airSpace = (IAirSpace) aObject;
      // set the color for the points
      ILcdGXYPainterStyle lineStyle = getLineStyle();
      if (lineStyle instanceof AirSpaceColorModelLineStyle) {
        // Mode 16 is passed regardless of the current paint mode, so labels always take the line
        // color for that one mode.
        Color lineColor = ((AirSpaceColorModelLineStyle) lineStyle).getLineColor(airSpace, 16);
        pointLabelPainter.setForeground(lineColor);
        polygonLabelPainter.setForeground(lineColor);
      }
    }
  }

  public Object getObject() {
    return airSpace;
  }

  /**
   * Airspaces get this painter; any point gets the shared icon painter, which is re-targeted on
   * each call, so a returned icon painter is only valid until the next point is requested.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof IAirSpace) {
      return super.getGXYPainter(aObject);
    }
    else if (aObject instanceof ILcdPoint) {
      iconPainter.setObject(aObject);
      return iconPainter;
    }
    return null;
  }

  /**
   * Without a display cache in the layer's dynamic model there is nothing to measure, so the call
   * signals no bounds instead of returning a stale anchor.
   */
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedMode(aMode);
      setLastUsedContext(aGXYContext);
      // The shape list painter is a single shared delegate, so it must be pointed at this
      // airspace's cache right before every delegated call.
      shapeListPainter.setObject(cache);
      shapeListPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    }
    else {
      throw new TLcdNoBoundsException();
    }
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedMode(aMode);
      setLastUsedContext(aGXYContext);
      shapeListPainter.setObject(cache);
      shapeListPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
    }
    else {
      throw new TLcdNoBoundsException();
    }
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedMode(aMode);
      setLastUsedContext(aGXYContext);
      shapeListPainter.setObject(cache);
      return shapeListPainter.isTouched(aGraphics, aMode, aGXYContext);
    }
    return false;
  }

  /**
   * Nothing is painted when the layer model is not a dynamic model or holds no cache for the
   * airspace.
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedMode(aMode);
      setLastUsedContext(aGXYContext);
      shapeListPainter.setObject(cache);
      shapeListPainter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  /**
   * Clone this painter and carry the state
   *
   * @return the cloned painter
   */
  public Object clone() {
    // The mode and context are copied explicitly so the clone resolves the same cache and label
    // layout as the original.
    AirSpacePainter clone = (AirSpacePainter) super.clone();
    clone.setLastUsedMode(getLastUsedMode());
    clone.setLastUsedContext(getLastUsedContext());
    return clone;
  }

  // Implementations for ILcdGXYLabelPainterProvider.

  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Returns this painter itself after re-targeting it, so the returned label painter shares
    // state with any earlier caller.
    if (aObject instanceof IAirSpace) {
      setObject(aObject);
      return this;
    }
    return null;
  }

  // Implementations for ILcdGXYMultiLabelPainter to implement painting the composing airspace labels.

  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedContext(aGXYContext);
      int labelCount = 0;
      // for each shape in the airspace
      if (drawPointLabels) {
        int shapeCount = cache.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
          ILcdComplexPolygon shape = (ILcdComplexPolygon) cache.getShape(i);
          // one label per point of the complex polygon
          labelCount += shape.getPointCount();
        }
      }
      // Uses the mode remembered from the last paint or query call, since no mode is passed here.
      if (isComposingAirspaceLabeled(cache, getLastUsedMode(), aGXYContext)) {
        labelCount += cache.getShapeCount();
      }
      // plus one more, to paint the label of the airspace itself
      labelCount += 1;
      return labelCount;
    }
    return 0;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public void setLabelIndex(int aLabelIndex) {
    this.labelIndex = aLabelIndex;
  }

  public int getSubLabelCount(int aLabelIndex) {
    return 1;
  }

  public int getSubLabelIndex() {
    return 0;
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
  }

  /**
   * Relies on the context stored by the last call, since none is passed in; before any such call
   * no cache is found and 0 is returned.
   */
  public int getPossibleLocationCount(Graphics aGraphics) {
    TAirSpaceDisplayCache cache = retrieveCache(getLastUsedContext());
    if (cache != null) {
      if (drawPointLabels) {
        int possibleLocationCount = 0;
        // count all points in the airspace
        int shapeCount = cache.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
          ILcdComplexPolygon shape = (ILcdComplexPolygon) cache.getShape(i);
          possibleLocationCount += shape.getPointCount();
        }
        // check if the label index is in the area of the point labels or in the area of airspace label
        if (labelIndex < possibleLocationCount) {
          return pointLabelPainter.getPossibleLocationCount(aGraphics);
        }
        else {
          return polygonLabelPainter.getPossibleLocationCount(aGraphics);
        }
      }
      else {
        return polygonLabelPainter.getPossibleLocationCount(aGraphics);
      }
    }
    return 0;
  }

  public int getLocationIndex() {
    return locationIndex;
  }

  public void setLocationIndex(int aIndex) {
    this.locationIndex = aIndex;
    polygonLabelPainter.setLocationIndex(locationIndex);
    pointLabelPainter.setLocationIndex(locationIndex);
  }

  /**
   * Walks the same index layout as getLabelCount; the index is reduced by the labels consumed so
   * far to find the point or shape within its group.
   */
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedMode(aMode);
      setLastUsedContext(aGXYContext);
      int labelCount = 0;
      // for each shape in the airspace
      if (drawPointLabels) {
        int shapeCount = cache.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
          ILcdComplexPolygon shape = (ILcdComplexPolygon) cache.getShape(i);
          // Example: shapes of 4 and 5 points with index 6 skip the first shape (count becomes 4)
          // and pick point 2 of the second.
          if (labelIndex < labelCount + shape.getPointCount()) {
            // if the label index is in the set of points in this polygon
            // set the point to the point label painter
            pointLabelPainter.setObject(shape.getPoint(labelIndex - labelCount));
            return pointLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
          }
          else {
            labelCount += shape.getPointCount();
          }
        }
      }

      if (isComposingAirspaceLabeled(cache, aMode, aGXYContext)) {
        if (labelIndex < labelCount + cache.getShapeCount()) {
          polygonLabelPainter.setObject(cache.getShape(labelIndex - labelCount));
          return polygonLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
        }
      }
    }
    // Reached when the index lies past the vertex and shape labels, or when there is no cache; the
    // whole airspace is labeled through a rectangle built from its bounds.
    boundsPolygon.setBounds(airSpace.getBounds());
    boundsPolygon.setName(airSpace.getBusinessId());
    polygonLabelPainter.setObject(boundsPolygon);
    return polygonLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    doPaintLabel(aGraphics, aMode, aGXYContext);
  }

  /**
   * The mode and style setters are mirrored to the point list painter because the shape list
   * painter draws through it, not through this painter's own settings.
   */
  public void setMode(int aMode) {
    super.setMode(aMode);
    pointListPainter.setMode(aMode);
  }

  public void setSelectionMode(int aMode) {
    super.setSelectionMode(aMode);
    pointListPainter.setSelectionMode(aMode);
  }

  public void setLineStyle(ILcdGXYPainterStyle aPainterStyle) {
    super.setLineStyle(aPainterStyle);
    pointListPainter.setLineStyle(aPainterStyle);
  }

  public void setFillStyle(ILcdGXYPainterStyle aPainterStyle) {
    super.setFillStyle(aPainterStyle);
    pointListPainter.setFillStyle(aPainterStyle);
  }

  /**
   * @return Returns the last used mode.
   */
  private int getLastUsedMode() {
    return lastUsedMode;
  }

  /**
   * Sets the last used mode and fires property change event.
   *
   * @param aMode the new last used mode
   */
  private void setLastUsedMode(int aMode) {
    // An event is fired only on an actual change, so listeners are not flooded on every paint.
    if (lastUsedMode != aMode) {
      int oldGXYMode = lastUsedMode;
      lastUsedMode = aMode;
      firePropertyChangeEvent(new PropertyChangeEvent(
              this,
              "lastUsedMode",
              oldGXYMode,
              lastUsedMode));
    }
  }

  /**
   * @return Returns the last used context.
   */
  private ILcdGXYContext getLastUsedContext() {
    return lastUsedContext;
  }

  /**
   * Sets the last used context and fires property change event.
   *
   * @param aGXYContext the new last used context
   */
  private void setLastUsedContext(ILcdGXYContext aGXYContext) {
    // The stored context is replaced only when there is none, it has no layer, or the layer model
    // differs; calls on the same model keep the first stored copy.
    if (lastUsedContext == null || // previous context was not set
        lastUsedContext.getGXYLayer() == null || // or the layer of previous context was not set
        lastUsedContext.getGXYLayer().getModel() != aGXYContext.getGXYLayer().getModel()) { // or the model of layer has changed
      ILcdGXYContext oldGXYContext = lastUsedContext;
      // A copy is stored so later changes to the caller's context do not alter the remembered one.
      lastUsedContext = aGXYContext != null ? new TLcdGXYContext(aGXYContext) : null;
      firePropertyChangeEvent(new PropertyChangeEvent(
              this,
              "lastUsedContext",
              oldGXYContext,
              lastUsedContext));
    }
  }

  /**
   * Retrieve the airspace display cache from the given context.
   *
   * @param aGXYContext The GXYContext in which the cache has to be retrieved
   * @return the airspace display cache. Null will be returned if
   *         <ul>
   *         <li>there is no dynamic model declared in the specified context</li>
   *         <li>the model has no display cache for the airspace</li>
   *         </ul>
   */
  private TAirSpaceDisplayCache retrieveCache(ILcdGXYContext aGXYContext) {
    // Only dynamic models hold display caches; any other model, or a context without a layer,
    // yields null.
    if (aGXYContext != null && aGXYContext.getGXYLayer() != null && aGXYContext.getGXYLayer().getModel() instanceof ADynamicModel) {
      ADynamicModel model = (ADynamicModel) aGXYContext.getGXYLayer().getModel();
      return (TAirSpaceDisplayCache) model.getDisplayCache(getObject());
    }
    else {
      return null;
    }
  }

  /**
   * @return Determines whether to draw the composing shapes labels.
   */
  private boolean isComposingAirspaceLabeled(TAirSpaceDisplayCache aCache, int aMode, ILcdGXYContext aGXYContext) {
    // Composing labels are shown only when enabled or when selected labels are being painted, and
    // never at depth level 0.
    return (displayComposingAirSpaceLabel ||
            ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView()).paintingSelectedLabels(aMode)) && aCache.getDepthLevel() != 0;
  }

  /**
   * Paints the label of the specified area (polygon).
   */
  private void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TAirSpaceDisplayCache cache = retrieveCache(aGXYContext);
    if (cache != null) {
      setLastUsedMode(aMode);
      setLastUsedContext(aGXYContext);
      int labelCount = 0;
      // for each shape in the airspace
      if (drawPointLabels) {
        int shapeCount = cache.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
          ILcdComplexPolygon shape = (ILcdComplexPolygon) cache.getShape(i);
          if (labelIndex < labelCount + shape.getPointCount()) {
            // if the label index is in the set of points in this polygon
            // set the point to the point label painter
            pointLabelPainter.setObject(shape.getPoint(labelIndex - labelCount));
            // The appendix is the 1-based position of the vertex within its shape, e.g. "/3" for
            // the third point.
            pointLabelPainter.paintLabel(aGraphics, aMode, aGXYContext, "/" + (labelIndex - labelCount + 1));
            return;
          }
          else {
            // update the label counter
            labelCount += shape.getPointCount();
          }
        }
      }

      if (isComposingAirspaceLabeled(cache, aMode, aGXYContext)) {
        if (labelIndex < labelCount + cache.getShapeCount()) {
          // if the label index is in the set of shapes
          // set the shape to the shape label painter
          polygonLabelPainter.setObject(cache.getShape(labelIndex - labelCount));
          polygonLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
          return;
        }
      }
    }
    // paint the label of the airspace.
    boundsPolygon.setBounds(airSpace.getBounds());
    boundsPolygon.setName(airSpace.getBusinessId());
    polygonLabelPainter.setObject(boundsPolygon);
    polygonLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
  }

  private class MyAirSpaceColorModelLineStyle extends AirSpaceColorModelLineStyle {
    private static final long serialVersionUID = 1L;

    public MyAirSpaceColorModelLineStyle(AirSpaceColorModel aAirSpaceColorModel) {
      super(aAirSpaceColorModel);
    }

    /**
     * The passed object is ignored and the current airspace used, so shapes from the display cache
     * get the airspace's colors.
     */
    public Color getLineColor(Object aObject, int aMode) {
      return super.getLineColor(airSpace, aMode);
    }
  }

  private class MyAirSpaceColorModelFillStyle extends AirSpaceColorModelFillStyle {
    private static final long serialVersionUID = 1L;

    public MyAirSpaceColorModelFillStyle(AirSpaceColorModel aAirSpaceColorModel) {
      super(aAirSpaceColorModel);
    }

    public Paint getFillPaint(Object aObject, int aMode) {
      return super.getFillPaint(airSpace, aMode);
    }
  }

  /**
   * Represents a simple rectangular polygon built from bounds.
   */
  private static class BoundsPolygon extends GeometryPolygon {

    /**
     * Unique ID.
     */
    private static final long serialVersionUID = 6296660457826375333L;

    /**
     * Creates a new bounds polygon.
     */
    public BoundsPolygon() {
    }

    /**
     * Sets the four corners of this polygon to the given bounds.
     */
    public void setBounds(ILcdBounds aBounds) {
      double x = aBounds.getLocation().getX();
      double y = aBounds.getLocation().getY();
      double w = aBounds.getWidth();
      double h = aBounds.getHeight();
      // The four corners are moved in place once they exist, so repeated calls reuse the same
      // polygon instead of growing it.
      if (getPointCount() == 4) {
        move2DPoint(0, x, y);
        move2DPoint(1, x + w, y);
        move2DPoint(2, x + w, y + h);
        move2DPoint(3, x, y + h);
      }
      else {
        insert2DPoint(0, x, y);
        insert2DPoint(1, x + w, y);
        insert2DPoint(2, x + w, y + h);
        insert2DPoint(3, x, y + h);
      }
    }
  }

  private class AppendixLabelPainter extends TLcdGXYLabelPainter {
    private static final long serialVersionUID = -640043797865894965L;
    // Temporary appendix
    private String tempAppendix = "";
    // Label values.
    private String labelValues[] = {""};

    /**
     * Paint with an appendix added to the display name.
     *
     * @param aGraphics    Graphis object to paint on
     * @param aMode        GXYPainter mode
     * @param aGXYContext  GXYContext to paint in
     * @param appendix     Appendix added
     */
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, String appendix) {
      // Kept in a field because retrieveLabels builds the text itself and has no access to the
      // appendix argument.
      tempAppendix = appendix;
      // The appendix is added to the display name while painting, and the original display name
      // is put back afterwards.
      String displayName = getDisplayName();
      setDisplayName(displayName + appendix);
      try {
        paintLabel(aGraphics, aMode, aGXYContext);
      } finally {
        setDisplayName(displayName);
      }
    }

    /**
     * Retrieve the labels as a single string holding the formatted position of the point.
     * <p/>
     * The tempAppendix is appended to the label.
     */
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      ILcdPoint point = (ILcdPoint) getObject();
      if (point instanceof IPoint) {
        // Model points are prefixed with their own text before the formatted longitude and
        // latitude.
        labelValues[0] = point.toString() + "-" + LonLatParser.formatLonLat(point.getX(), point.getY()) + tempAppendix;
      }
      else {
        labelValues[0] = LonLatParser.formatLonLat(point.getX(), point.getY()) + tempAppendix;
      }
      // The same one-element array is reused and overwritten on every call.
      return labelValues;
    }
  }

}
