/*
 * Holds the state of a label move in a GXY view. It stores a view, layer, pen, style and
 * model-to-world transformation, plus four per-point lists of screen locations, deltas, snap
 * objects and snap layers. The constructors fill this state from start and end location lists,
 * from explicit values, or by copying another ILcdGXYContext. Every indexed setter grows the four
 * lists together through ensureCapacity, so one index addresses the same point in each list. The
 * pen and label-style getters fall back to the layer and view when no own value is set, and
 * copyState gives a copy whose point lists and cloneable members are independent.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.view.DeviceScale;
import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeltaGXYContext implements com.luciad.util.Buffer3, ILcdGXYContext {
  private transient ILcdGXYView fView;
  private transient ILcdGXYLayer fLayer;
  private transient ILcdModelXYWorldTransformation fTransformation;
  private transient LabelStyle fStyle;
  private transient GXYPen fGXYPen;
  private transient List<Object> fObjects = new ArrayList<Object>();
  private transient List<ILcdGXYLayer> fLayers = new ArrayList<ILcdGXYLayer>();
  /**
   * A value of -1 means no sensitivity has been set; the copy constructor replaces it with the
   * source context's value.
   */
  private transient int fSensitivity = -1;

  /**
   * Cleared on reset, and whenever setLayer switches to a different layer, so entries only apply
   * to the current layer.
   */
  private transient Map<Object, Object> fProperties = new HashMap<Object, Object>();

  /**
   * Filled lazily by getViewScale; null means the scale has not yet been computed for the current
   * view.
   */
  private transient Double fViewScale;
  //lists store Points using (x, y) instead of (IndexX/Y, PointX/Y)
  private transient List<Point> fDeltas = new ArrayList<Point>();
  /**
   * fLocations, fDeltas, fObjects and fLayers are kept the same length. getLabelFlags reports the
   * size of fLocations, and every indexed getter checks its index against that size.
   */
  private transient List<Point> fLocations = new ArrayList<Point>();

  public DeltaGXYContext() {
  }

  /**
   * Does not go through reset, so the layer, transformation and style stay null. The view is set
   * last, which also drops any cached view scale.
   */
  public DeltaGXYContext(ILcdGXYView aView, GXYPen aGXYPen, int anX, int anY, int aDeltaX, int aDeltaY) {
    fGXYPen = aGXYPen;
    setFirstLocationX(anX);
    setFirstLocationY(anY);
    setFirstDeltaX(aDeltaX);
    setFirstDeltaY(aDeltaY);
    setGXYView(aView);
  }

  /**
   * Creates a new <code>DeltaGXYContext</code>.
   *
   * @param aGXYView The <code>GXYView</code> on which the label will be painted.
   * @param aGXYLayer The <code>GXYLayer</code> which contains the label.
   * @param aStartLocations The screen locations of the label when the move
   * operation started.
   * @param aEndLocations The screen location of the label when the move
   * operation ends.
   */
  public DeltaGXYContext(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer, List<Point> aStartLocations, List<Point> aEndLocations) {
    // The two-argument constructor runs reset, which builds the transformation and empties every
    // list before the points are appended.
    this(aGXYView, aGXYLayer);

    // Validation runs before the loop, so a size mismatch is reported up front instead of failing
    // partway through get(i).
    checkLists(aStartLocations, aEndLocations);

    // Appends to all four lists directly, so their lengths stay equal. The end Points are stored
    // as given, so later setLocationXAt calls modify the caller's objects. Example: a start of
    // (10,20) and an end of (15,18) give location (15,18) and delta (5,-2).
    for (int i=0; i<aEndLocations.size(); i++) {
      Point pointEnd = aEndLocations.get(i);
      fLocations.add(pointEnd);
      Point pointStart = aStartLocations.get(i);
      fDeltas.add(new Point(pointEnd.x - pointStart.x, pointEnd.y - pointStart.y));
      fObjects.add(null);
      fLayers.add(null);
    }
  }

  public DeltaGXYContext(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    reset(aGXYLayer, aGXYView);
  }

  private void checkLists(List<Point> aStartLocations, List<Point> aEndLocations) throws IllegalArgumentException {
    if ((aStartLocations == null) || (aEndLocations == null)) {
      throw new IllegalArgumentException("The lists of locations must not be null. Use empty lists instead.");
    }
    if (aStartLocations.size() != aEndLocations.size()) {
      throw new IllegalArgumentException("Both location lists should have the same size.");
    }
  }

  /**
   * The view and layer are set first, so any property clearing done by setLayer happens before the
   * source's properties are copied at the end. The style, transformation and pen are cloned, and a
   * clone failure becomes an IllegalArgumentException.
   */
  public DeltaGXYContext(ILcdGXYContext aLabelContext) {
    this();

    setGXYView(aLabelContext.getGXYView());
    setLayer(aLabelContext.getGXYLayer());

    try {
      LabelStyle labelStyle = aLabelContext.getGXYViewXYWorldTransformation();
      // A style that is the same object as the view's default label style is stored as null. This
      // way getLabelStyle keeps returning the view's current default instead of a frozen clone.
      if (labelStyle != null && (fView == null || labelStyle != fView.getDefaultLabelStyle())) {
        setStyle((LabelStyle) labelStyle.clone());
      } else {
        setStyle((LabelStyle) null);
      }

      if (aLabelContext.getModelXYWorldTransformation() != null) {
        setTransformation((ILcdModelXYWorldTransformation) aLabelContext.getModelXYWorldTransformation().clone());
      } else {
        setTransformation((ILcdModelXYWorldTransformation) null);
      }

      if (aLabelContext.getGXYPen() != null) {
        setPen((GXYPen)aLabelContext.getGXYPen().clone());
      } else {
        setPen((GXYPen)null);
      }
    } catch (CloneNotSupportedException e) {
      throw new IllegalArgumentException("The passed context has reference to certain objects that should," +
                                         "but don't support cloning.");
    }

    // Index 0 is set here and again by the loop below. Setting it here guarantees one entry in
    // each list even when the source reports no input points.
    setFirstLocationX(aLabelContext.getX());
    setFirstLocationY(aLabelContext.getY());
    setFirstDeltaX(aLabelContext.getDeltaX());
    setFirstDeltaY(aLabelContext.getDeltaY());

    setFirstObject(aLabelContext.getSnapTarget());
    setFirstLayer(aLabelContext.getSnapTargetLayer());

    setSensitivity(aLabelContext.getSensitivity());

    for (int i = 0; i < aLabelContext.getInputPointCount(); i++) {
      setLocationXAt(aLabelContext.getX(i),i);
      setLocationYAt(aLabelContext.getY(i),i);
      setDeltaXAt(aLabelContext.getDeltaX(i),i);
      setDeltaYAt(aLabelContext.getDeltaY(i),i);
    }

    // The snap targets and their layers fill the same indices as the locations and deltas above.
    for (int i = 0; i < aLabelContext.getInputPointCount(); i++) {
      setObjectAt(aLabelContext.getSnapTarget(i),i);
      setLayerAt(aLabelContext.getSnapTargetLayer(i),i);
    }
    fProperties.putAll(aLabelContext.getProperties());
  }

  @Override
  public Map<Object, Object> getProperties() {
    return fProperties;
  }

  @Override
  public final LabelStyle getLabelStyle() {
    // A null own style falls back to the view's default label style, but only when a view is set;
    // otherwise it returns null.
    return fStyle == null && fView != null
        ? fView.getDefaultLabelStyle()
        : fStyle;
  }

  public void setStyle(LabelStyle aStyle) {
    fStyle = aStyle;
  }

  @Override
  public final ILcdModelXYWorldTransformation getTransformation() {
    return fTransformation;
  }

  private void updateTransformation() {
    // The current transformation is kept only if its class equals the layer's transformation class
    // and its world and model references are the very same objects as the view's and the layer
    // model's. Otherwise a new one is created and pointed at those references. This requires a
    // non-null layer, view and layer model.
    if (fTransformation == null
        || fTransformation.getClass() != fLayer.getModelXYWorldTransfoClass()
        || fTransformation.getXYWorldReference() != fView.getXYWorldReference()
        || fTransformation.getModelReference() != fLayer.getModel().getModelReference()) {
      try {
        fTransformation = com.luciad.internal.transform.TransformFactory.createTransformation(fLayer.getModelXYWorldTransfoClass());
      } catch (Exception e) {
        // Any instantiation failure is rethrown with the class and layer label attached, and the
        // original exception is kept as the cause.
        throw new IllegalArgumentException("Cannot instantiate ILcdModelXYWorldTransformation class [" + fLayer.getModelXYWorldTransfoClass() + "] of ILcdGXYLayer [" + fLayer.getLabel() + "]", e);
      }
      fTransformation.setXYWorldReference(fView.getXYWorldReference());
      fTransformation.setModelReference(fLayer.getModel().getModelReference());
    }
  }

  public void setTransformation(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    fTransformation    = aModelXYWorldTransformation;
  }

  @Override
  public final ILcdGXYView getGXYView() {
    return fView;
  }

  public void setGXYView(ILcdGXYView aView) {
    fView = aView;
    // The cached scale belongs to the previous view's graphics, so it is dropped here and
    // recomputed on demand.
    fViewScale = null;
  }

  @Override
  public final ILcdGXYLayer getGXYLayer() {
    return fLayer;
  }

  public void setLayer(ILcdGXYLayer aLayer) {
    // Setting the same layer again keeps the properties; only an actual change clears them.
    if (fLayer != aLayer) {
      fProperties.clear();
    }

    fLayer = aLayer;
  }

  public final void reset(ILcdGXYLayer aLayer, ILcdGXYView aView) {
    // The layer and view must be assigned before updateTransformation, which reads both. The pen
    // and sensitivity survive a reset; everything else that is per-view or per-point is cleared.
    fLayer = aLayer;
    fView = aView;
    updateTransformation();
    fStyle = null;
    fViewScale = null;
    fDeltas.clear();
    fLocations.clear();
    fObjects.clear();
    fLayers.clear();
    fProperties.clear();
  }

  @Override
  public final GXYPen getGXYPen() {
    // Resolution order: this context's own pen, then the layer's pen, then the view's render
    // context. The result is null only when none of these yields one.
    GXYPen result = fGXYPen;
    if ((result == null) && (fLayer != null)) {
      result = fLayer.getGXYPen();
    }
    if ((result == null) && (fView != null)) {
      result = fView.getRenderContext();
    }
    return result;
  }

  public final void setPen(GXYPen aPen) {
    fGXYPen = aPen;
  }

  /**
   * Pads each list to anIndex+1 entries with (0,0) points or nulls; for example, index 2 on empty
   * lists gives three entries in each. A negative index adds nothing, so the get or set that
   * follows throws IndexOutOfBoundsException.
   */
  private void ensureCapacity(int anIndex) {
    while (fDeltas.size() < anIndex + 1) {
      fDeltas.add(new Point(0, 0));
    }

    while (fLocations.size() < anIndex + 1) {
      fLocations.add(new Point(0, 0));
    }

    while (fObjects.size() < anIndex + 1) {
      fObjects.add(null);
    }

    while (fLayers.size() < anIndex + 1) {
      fLayers.add(null);
    }
  }

  @Override
  public int getLabelFlags() {
    return fLocations.size();
  }

  public final void setFirstLocationX(int anX) {
    setLocationXAt(anX, 0);
  }

  public void setLocationXAt(int anX, int anIndex) {
    ensureCapacity(anIndex);
    // Mutates the stored Point in place, so the other coordinate at this index is kept.
    fLocations.get(anIndex).x = anX;
  }

  public final void setFirstLocationY(int anY) {
    setLocationYAt(anY, 0);
  }

  public void setLocationYAt(int anY, int anIndex) {
    ensureCapacity(anIndex);
    fLocations.get(anIndex).y = anY;
  }

  @Override
  public final int getPointX() {
    // An empty context yields 0 instead of the exception that getPointXAt(0) would throw.
    return !fLocations.isEmpty() ? getPointXAt(0) : 0;
  }

  @Override
  public int getPointXAt(int anIndex) throws IndexOutOfBoundsException {
    // The bound is the size of fLocations; it is valid for the delta, object and layer lists too,
    // because they always have the same length.
    if (anIndex < 0 || anIndex >= getLabelFlags()) {
      throw new IndexOutOfBoundsException("Index [" + anIndex + "] must be positive and smaller than " + getLabelFlags());
    }
    return fLocations.get(anIndex).x;
  }

  @Override
  public final int getPointY() {
    return !fLocations.isEmpty() ? getPointYAt(0) : 0;
  }

  @Override
  public int getPointYAt(int anIndex) throws IndexOutOfBoundsException {
    if (anIndex < 0 || anIndex >= getLabelFlags()) {
      throw new IndexOutOfBoundsException("Index [" + anIndex + "] must be positive and smaller than " + getLabelFlags());
    }
    return fLocations.get(anIndex).y;
  }

  public final void setFirstDeltaX(int anIndexX) {
    setDeltaXAt(anIndexX, 0);
  }

  public void setDeltaXAt(int anIndexX, int anIndex) {
    ensureCapacity(anIndex);
    fDeltas.get(anIndex).x = anIndexX;
  }

  public final void setFirstDeltaY(int anIndexY) {
    setDeltaYAt(anIndexY, 0);
  }

  public void setDeltaYAt(int anIndexY, int anIndex) {
    ensureCapacity(anIndex);
    fDeltas.get(anIndex).y = anIndexY;
  }

  @Override
  public final int getIndexX() {
    return !fDeltas.isEmpty() ? getIndexXAt(0) : 0;
  }

  @Override
  public int getIndexXAt(int anIndex) throws IndexOutOfBoundsException {
    if (anIndex < 0 || anIndex >= getLabelFlags()) {
      throw new IndexOutOfBoundsException("Index [" + anIndex + "] must be positive and smaller than " + getLabelFlags());
    }
    return fDeltas.get(anIndex).x;
  }

  @Override
  public final int getIndexY() {
    return !fDeltas.isEmpty() ? getIndexYAt(0) : 0;
  }

  @Override
  public int getIndexYAt(int anIndex) throws IndexOutOfBoundsException {
    if (anIndex < 0 || anIndex >= getLabelFlags()) {
      throw new IndexOutOfBoundsException("Index [" + anIndex + "] must be positive and smaller than " + getLabelFlags());
    }
    return fDeltas.get(anIndex).y;
  }

  @Override
  public String toString() {
    // Example output: "Delta's [(5,-2)] Current locations [(15,18)]".
    String result = "Delta's [" + formatPoints(fDeltas) + "] " +
                    "Current locations [" + formatPoints(fLocations) + "]";
    return result;
  }

  private String formatPoints(List<Point> aPointList) {
    String result = "";
    // Entries are separated by commas with none after the last, and an empty list gives an empty
    // string.
    for (int i=0; i<aPointList.size(); i++) {
      Point point = aPointList.get(i);
      result += "(" + point.x + "," + point.y + ")";
      if (i != aPointList.size()-1) {
        result += ",";
      }
    }
    return result;
  }

  @Override
  public Object getDomainObject() {
    return !fObjects.isEmpty() ? getDomainObjectAt(0) : null;
  }

  @Override
  public Object getDomainObjectAt(int anIndex) throws IndexOutOfBoundsException {
    if (anIndex < 0 || anIndex >= getLabelFlags()) {
      throw new IndexOutOfBoundsException("Index [" + anIndex + "] must be positive and smaller than " + getLabelFlags());
    }
    return fObjects.get(anIndex);
  }

  public void setFirstObject(Object aObject) {
    setObjectAt(aObject, 0);
  }

  public void setObjectAt(Object aObject, int anIndex) {
    ensureCapacity(anIndex);
    // Uses set rather than add, because ensureCapacity has already created the slot.
    fObjects.set(anIndex, aObject);
  }

  @Override
  public ILcdGXYLayer getLabelLayer() {
    return !fLayers.isEmpty() ? getLabelLayerAt(0) : null;
  }

  @Override
  public ILcdGXYLayer getLabelLayerAt(int anIndex) throws IndexOutOfBoundsException {
    if (anIndex < 0 || anIndex >= getLabelFlags()) {
      throw new IndexOutOfBoundsException("Index [" + anIndex + "] must be positive and smaller than " + getLabelFlags());
    }
    return fLayers.get(anIndex);
  }

  public void setFirstLayer(ILcdGXYLayer aLayer) {
    setLayerAt(aLayer, 0);
  }

  public void setLayerAt(ILcdGXYLayer aLayer, int anIndex) {
    ensureCapacity(anIndex);
    fLayers.set(anIndex, aLayer);
  }

  @Override
  public final int getSensitivity() {
    return fSensitivity;
  }

  public final void setSensitivity(int aSensitivity) {
    fSensitivity = aSensitivity;
  }

  /**
   * Returns the scale of the view in device pixel units.
   *
   * @see DeviceScale
   */
  public double getViewScale() {
    if (fView == null) {
      throw new IllegalStateException("View is null"); // NOI18N
    }
    // Computed once from the view's Graphics and kept until setGXYView or reset clears it.
    if (fViewScale == null) {
      fViewScale = DeviceScale.getScale(fView.getGraphics());
    }
    return fViewScale;
  }

  public DeltaGXYContext copyState() {
    try {
      // The superclass clone copies every field shallowly, so the properties map and the view and
      // layer references remain shared with this context. Next, the style, transformation and pen
      // are replaced by clones, the point lists by new lists of new Points, and the object and
      // layer lists by new lists holding the same elements.
      DeltaGXYContext result = (DeltaGXYContext) super.clone();

      if (fStyle != null) {
        result.setStyle((LabelStyle) fStyle.clone());
      }

      if (fTransformation != null) {
        result.setTransformation((ILcdModelXYWorldTransformation) fTransformation.clone());
      }

      if (fGXYPen != null) {
        result.setPen((GXYPen) fGXYPen.clone());
      }

      result.fDeltas = new ArrayList<Point>();
      for (Point p : fDeltas) {
        result.fDeltas.add(new Point(p));
      }

      result.fLocations = new ArrayList<Point>();
      for (Point p : fLocations) {
        result.fLocations.add(new Point(p));
      }

      result.fObjects = new ArrayList<Object>();
      for (Object obj : fObjects) {
        result.fObjects.add(obj);
      }

      result.fLayers = new ArrayList<ILcdGXYLayer>();
      for (ILcdGXYLayer gxyLayer : fLayers) {
        result.fLayers.add(gxyLayer);
      }

      return result;
    }
    catch (CloneNotSupportedException exception) {
      // A clone failure becomes an InternalError, so callers of copyState never see a checked
      // exception.
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copyState, so clone and copyState produce the same kind of copy.
    return copyState();
  }


}
