package com.luciad.view.gxy;

import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCloneable;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link ILcdGXYContext}.
 *
 */

public class TLcdGXYContext implements ILcdCloneable, ILcdGXYContext {

  /**
   * Variable containing the view.
   */
  private transient ILcdGXYView gxyView;
  /**
   * Variable containing the layer.
   */
  private transient ILcdGXYLayer gxyLayer;
  /**
   * Variable containing the transformation from model to world.
   */
  private transient ILcdModelXYWorldTransformation fModelXYWorldTransformation;
  /**
   * Variable containing the transformation from world to view.
   */
  private transient ILcdGXYViewXYWorldTransformation fGXYViewXYWorldTransformation;
  /**
   * Variable containing the pen.
   */
  private transient ILcdGXYPen gxyPen;
  /**
   * Variables containing the objects that can be snapped to.
   */
  private transient List<Object> snapTargets = new ArrayList<Object>();
  /**
   * Parallel to snapTargets; both lists grow together with the location lists through
   * ensureLocationCapacity, so any index below getInputPointCount is valid in all four.
   */
  private transient List<ILcdGXYLayer> snapTargetLayers = new ArrayList<ILcdGXYLayer>();

  /**
   * Variable containing the sensitivity.
   */
  private transient int sensitivity = -1;
  /**
   * This is a map on which one can put additional things that don't belong to this context.
   */
  private transient Map<Object, Object> fProperties = new HashMap<Object, Object>();

  /**
   * Variables containing the movement of all input points.
   */
  private transient List<Point> deltaLocations = new ArrayList<Point>();
  /**
   * Variables containing the current locations
   */
  private transient List<Point> currentLocations = new ArrayList<Point>();

  /**
   * Creates an empty context.
   */
  public TLcdGXYContext() {
  }

  /**
   * Creates a context with an <code>ILcdGXYView</code> and an <code>ILcdGXYPen</code> instance.
   * @param aGXYView   The corresponding <code>ILcdGXYView</code> instance.
   * @param aGXYPen    The corresponding <code>ILcdGXYPen</code> instance.
   * @param aX         The initial x of the context.
   * @param aY         The initial y of the context.
   * @param aDeltaX    The initial deltaX of the context.
   * @param aDeltaY    The initial deltaY of the context.
   */
  public TLcdGXYContext(ILcdGXYView aGXYView, ILcdGXYPen aGXYPen, int aX, int aY, int aDeltaX, int aDeltaY) {
    // The view is set last; nothing here depends on it, and the layer stays null, so no
    // model-to-world transformation is created by this constructor.
    gxyPen = aGXYPen;
    setX(aX);
    setY(aY);
    setDeltaX(aDeltaX);
    setDeltaY(aDeltaY);
    setGXYView(aGXYView);
  }

  /**
   * Creates a context with an <code>ILcdGXYView</code> instance and with locations that
   * correspond with the actual locations of the input points. The delta location of each
   * input point is set to the difference between its current and its original location.
   *
   * @param aGXYView the reference to the <code>ILcdGXYView</code>
   * @param aGXYLayer the reference to the <code>ILcdGXYLayer</code>
   * @param aOriginalLocations the original locations
   * @param aCurrentLocations the current user-defined locations
   * @throws IllegalArgumentException if one or both lists are <code>null</code> or if their sizes differ.
   */
  public TLcdGXYContext(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer, List<Point> aOriginalLocations, List<Point> aCurrentLocations) {
    // resetFor runs first and clears all four per-point lists, so the loop below starts from index
    // 0. It needs a non-null layer with a model and a non-null view, or
    // updateModelXYWorldTransformation fails.
    this(aGXYView, aGXYLayer);
    checkLocationListSizes(aOriginalLocations, aCurrentLocations);
    // Initialize the x/y's
    for (int i = 0; i < aCurrentLocations.size(); i++) {
      // The caller's Point objects are stored, not copied, so later setX or setY calls change the
      // caller's points. Example: original (10,20), current (15,18) gives delta (5,-2).
      Point point = aCurrentLocations.get(i);
      currentLocations.add(point);
      Point originalLocation = aOriginalLocations.get(i);
      deltaLocations.add(new Point(point.x - originalLocation.x, point.y - originalLocation.y));
      snapTargets.add(null);
      snapTargetLayers.add(null);
    }
  }

  /**
   * Checks whether the 2 provided lists of locations are not <code>null</code> and have the same size.
   * If this is the case, the method will return normally. Otherwise an <code>IllegalArgumentException</code> will be thrown.
   * @param aFirstList the first list
   * @param aSecondList the second list
   * @throws IllegalArgumentException if one or both list are <code>null</code> or if the sizes do not correspond.
   */
  private void checkLocationListSizes(List<Point> aFirstList, List<Point> aSecondList) throws IllegalArgumentException {
    // Empty lists pass and leave the context with zero input points.
    if (aFirstList != null && aSecondList != null) {
      if (aFirstList.size() != aSecondList.size()) {
        throw new IllegalArgumentException("Both location lists should have the same size.");
      }
    } else {
      throw new IllegalArgumentException("The lists of locations must not be null. Use empty lists instead.");
    }
  }

  /**
   * Creates a context with a given <code>ILcdGXYView</code> and a given <code>ILcdGXYLayer</code> instance.
   * @param aGXYView  The corresponding <code>ILcdGXYView</code> instance.
   * @param aGXYLayer The corresponding <code>ILcdGXYLayer</code> instance.
   */
  public TLcdGXYContext(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    // Also builds or reuses the model-to-world transformation, so both arguments must be non-null.
    resetFor(aGXYLayer, aGXYView);
  }

  /**
   * Creates a copy of a GXY context. The transformations and the pen are cloned,
   * the other objects are copied by reference.
   *
   * @param aGXYContext the context to be copied.
   *
   */
  public TLcdGXYContext(ILcdGXYContext aGXYContext) {
    // Goes through the empty constructor, not resetFor, so no model transformation is created from
    // the layer; it is copied from the source context below.
    this();

    // The view is set before the transformation check below, which compares against this view's
    // own transformation.
    setGXYView(aGXYContext.getGXYView());
    setGXYLayer(aGXYContext.getGXYLayer());

    try {
      // Only clone transformations if they are different from defaults.
      ILcdGXYViewXYWorldTransformation v2wt = aGXYContext.getGXYViewXYWorldTransformation();
      // If the source only inherits the view's transformation, it stays null here so the copy
      // keeps following its view instead of freezing a clone.
      if (v2wt != null && (gxyView == null || v2wt != gxyView.getGXYViewXYWorldTransformation())) {
        setGXYViewXYWorldTransformation((ILcdGXYViewXYWorldTransformation) v2wt.clone());
      } else {
        setGXYViewXYWorldTransformation(null);
      }

      if (aGXYContext.getModelXYWorldTransformation() != null) {
        setModelXYWorldTransformation((ILcdModelXYWorldTransformation) aGXYContext.getModelXYWorldTransformation().clone());
      } else {
        setModelXYWorldTransformation(null);
      }

      if (aGXYContext.getGXYPen() != null) {
        setGXYPen((ILcdGXYPen) aGXYContext.getGXYPen().clone());
      } else {
        setGXYPen(null);
      }
    } catch (CloneNotSupportedException e) {
      // Any CloneNotSupportedException from a transformation or pen turns into
      // IllegalArgumentException, leaving this copy half built.
      throw new IllegalArgumentException("The passed context has reference to certain " +
                                             "objects that should," +
                                             "but don't support cloning.");
    }

    // The single-point setters write index 0, which creates a point even when the source has none;
    // the loop below overwrites it when points exist.
    setX(aGXYContext.getX());
    setY(aGXYContext.getY());
    setDeltaX(aGXYContext.getDeltaX());
    setDeltaY(aGXYContext.getDeltaY());
    setSnapTarget(aGXYContext.getSnapTarget());
    setSnapTargetLayer(aGXYContext.getSnapTargetLayer());
    setSensitivity(aGXYContext.getSensitivity());

    // Each setter grows all four lists, so copying index i also makes snap slots for it.
    for (int i = 0; i < aGXYContext.getInputPointCount(); i++) {
      setX(aGXYContext.getX(i), i);
      setY(aGXYContext.getY(i), i);
      setDeltaX(aGXYContext.getDeltaX(i), i);
      setDeltaY(aGXYContext.getDeltaY(i), i);
    }
    for (int i = 0; i < aGXYContext.getInputPointCount(); i++) {
      setSnapTarget(aGXYContext.getSnapTarget(i), i);
      setSnapTargetLayer(aGXYContext.getSnapTargetLayer(i), i);
    }

    // Runs after setGXYLayer, which clears properties on a layer change, so the copied entries are
    // not lost.
    fProperties.putAll(aGXYContext.getProperties());
  }

  //ILcdGXYContext
  @Override
  public Map<Object, Object> getProperties() {
    // The map is returned directly, not as a copy, so callers can modify it.
    return fProperties;
  }

  /**
   * With no explicit transformation the view's current one is returned live, so it follows later
   * view changes.
   */
  @Override
  public final ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return fGXYViewXYWorldTransformation == null && gxyView != null ? gxyView.getGXYViewXYWorldTransformation() :
           fGXYViewXYWorldTransformation;
  }

  public void setGXYViewXYWorldTransformation(ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    fGXYViewXYWorldTransformation = aGXYViewXYWorldTransformation;
  }

  @Override
  public final ILcdModelXYWorldTransformation getModelXYWorldTransformation() {
    return fModelXYWorldTransformation;
  }

  /**
   * Checks whether the current ILcdModelXYWorldTransformation instance can be used and if not, creates a new one.
   */
  private void updateModelXYWorldTransformation() {
    // The cached transformation is reused only if its class and both references still match the
    // layer and view. References are compared by identity, so an equal but distinct reference
    // causes a new instance.
    if (fModelXYWorldTransformation == null ||
        fModelXYWorldTransformation.getClass() != gxyLayer.getModelXYWorldTransfoClass() ||
        fModelXYWorldTransformation.getXYWorldReference() != gxyView.getXYWorldReference() ||
        fModelXYWorldTransformation.getModelReference() != gxyLayer.getModel().getModelReference()) {
      try {
        // Any failure while creating it is rethrown as IllegalArgumentException naming the class
        // and the layer label.
        fModelXYWorldTransformation = TLinTransformationUtil.createModelXYWorldTransformation(gxyLayer.getModelXYWorldTransfoClass());
      } catch (Exception ex) {
        throw new IllegalArgumentException("Cannot instantiate ILcdModelXYWorldTransformation " +
                                               "class [" + gxyLayer.getModelXYWorldTransfoClass() + "] " +
                                               "of ILcdGXYLayer [" + gxyLayer.getLabel() + "]", ex);
      }

      // A new instance has no references; both are set before it can be used.
      fModelXYWorldTransformation.setXYWorldReference(gxyView.getXYWorldReference());
      fModelXYWorldTransformation.setModelReference(gxyLayer.getModel().getModelReference());
    }
  }

  public void setModelXYWorldTransformation(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    fModelXYWorldTransformation = aModelXYWorldTransformation;
  }

  @Override
  public final ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  @Override
  public final ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  /**
   * Sets the layer. If the layers are different, this will clear the properties field as well.
   *
   * @param aGXYLayer the layer.
   *
   */
  public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
    // Properties belong to one layer; setting the same layer again keeps them.
    if (gxyLayer != aGXYLayer) {
      fProperties.clear();
    }
    gxyLayer = aGXYLayer;
  }

  /**
   * Resets all fields in this context to an initial state.
   * This implies that all input points will be erased.
   *
   * @param aGXYLayer Defines a layer
   * @param aGXYView  Defines a view
  *
   */
  public final void resetFor(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    // Layer and view are assigned before the transformation update, which reads both.
    gxyLayer = aGXYLayer;
    gxyView = aGXYView;
    updateModelXYWorldTransformation();
    // The view-to-world override is dropped, so the getter falls back to the view's own
    // transformation.
    fGXYViewXYWorldTransformation = null;
    deltaLocations.clear();
    currentLocations.clear();
    snapTargets.clear();
    snapTargetLayers.clear();
    fProperties.clear();
  }

  /**
   * Fallback order: explicit pen, then the layer's pen, then the view's default pen; null only if
   * all three are missing.
   */
  @Override
  public final ILcdGXYPen getGXYPen() {
    ILcdGXYPen pen = gxyPen;

    if (pen == null && gxyLayer != null) {
      pen = gxyLayer.getGXYPen();
    }

    if (pen == null && gxyView != null) {
      pen = gxyView.getDefaultPen();
    }

    return pen;
  }

  public final void setGXYPen(ILcdGXYPen aPen) {
    gxyPen = aPen;
  }

  /**
   * Pads all four lists to aIndex+1 with (0,0) points or null snap entries, keeping them the same
   * length. Setting index 3 on an empty context makes 4 points. A negative index adds nothing and
   * the following get or set throws.
   */
  private void ensureLocationCapacity(int aIndex) {
    while (deltaLocations.size() < aIndex + 1) {
      deltaLocations.add(new Point(0, 0));
    }
    while (currentLocations.size() < aIndex + 1) {
      currentLocations.add(new Point(0, 0));
    }
    while (snapTargets.size() < aIndex + 1) {
      snapTargets.add(null);
    }
    while (snapTargetLayers.size() < aIndex + 1) {
      snapTargetLayers.add(null);
    }
  }

  @Override
  public int getInputPointCount() {
    // The number of input points is taken from currentLocations; the other lists always have the
    // same length.
    return currentLocations.size();
  }

  public final void setX(int aX) {
    setX(aX, 0);
  }

  public void setX(int aX, int aIndex) {
    ensureLocationCapacity(aIndex);
    currentLocations.get(aIndex).x = aX;
  }

  public final void setY(int aY) {
    setY(aY, 0);
  }

  public void setY(int aY, int aIndex) {
    ensureLocationCapacity(aIndex);
    currentLocations.get(aIndex).y = aY;
  }

  @Override
  public final int getX() {
    // The single-point getters return 0 or null on an empty context instead of throwing.
    return !currentLocations.isEmpty() ? getX(0) : 0;
  }

  @Override
  public int getX(int aIndex) throws IndexOutOfBoundsException {
    // Indices from 0 to getInputPointCount()-1 are valid.
    if (aIndex < 0 || aIndex >= getInputPointCount()) {
      throw new IndexOutOfBoundsException("Index [" + aIndex + "] must be positive and " +
                                              "smaller than " + getInputPointCount());
    }
    return currentLocations.get(aIndex).x;
  }

  @Override
  public final int getY() {
    return !currentLocations.isEmpty() ? getY(0) : 0;
  }

  @Override
  public int getY(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex < 0 || aIndex >= getInputPointCount()) {
      throw new IndexOutOfBoundsException("Index [" + aIndex + "] must be positive and " +
                                              "smaller than " + getInputPointCount());
    }
    return currentLocations.get(aIndex).y;
  }

  public final void setDeltaX(int aDeltaX) {
    setDeltaX(aDeltaX, 0);
  }

  public void setDeltaX(int aDeltaX, int aIndex) {
    ensureLocationCapacity(aIndex);
    deltaLocations.get(aIndex).x = aDeltaX;
  }

  public final void setDeltaY(int aDeltaY) {
    setDeltaY(aDeltaY, 0);
  }

  public void setDeltaY(int aDeltaY, int aIndex) {
    ensureLocationCapacity(aIndex);
    deltaLocations.get(aIndex).y = aDeltaY;
  }

  @Override
  public final int getDeltaX() {
    return !deltaLocations.isEmpty() ? getDeltaX(0) : 0;
  }

  @Override
  public int getDeltaX(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex < 0 || aIndex >= getInputPointCount()) {
      throw new IndexOutOfBoundsException("Index [" + aIndex + "] must be positive and " +
                                              "smaller than " + getInputPointCount());
    }
    return deltaLocations.get(aIndex).x;
  }

  @Override
  public final int getDeltaY() {
    return !deltaLocations.isEmpty() ? getDeltaY(0) : 0;
  }

  @Override
  public int getDeltaY(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex < 0 || aIndex >= getInputPointCount()) {
      throw new IndexOutOfBoundsException("Index [" + aIndex + "] must be positive and " +
                                              "smaller than " + getInputPointCount());
    }
    return deltaLocations.get(aIndex).y;
  }

  @Override
  public String toString() {
    return "Delta's [" + locationListToString(deltaLocations) + "] " +
        "Current locations [" + locationListToString(currentLocations) + "]";
  }

  private String locationListToString(List<Point> aLocationList) {
    String result = "";
    for (int i = 0; i < aLocationList.size(); i++) {
      Point point = aLocationList.get(i);
      result += "(" + point.x + "," + point.y + ")";
      if (i != aLocationList.size() - 1) {
        result += ",";
      }
    }
    return result;
  }

  @Override
  public Object getSnapTarget() {
    return !snapTargets.isEmpty() ? getSnapTarget(0) : null;
  }

  @Override
  public Object getSnapTarget(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex < 0 || aIndex >= getInputPointCount()) {
      throw new IndexOutOfBoundsException("Index [" + aIndex + "] must be positive and " +
                                              "smaller than " + getInputPointCount());
    }
    return snapTargets.get(aIndex);
  }

  public void setSnapTarget(Object aSnapTarget) {
    setSnapTarget(aSnapTarget, 0);
  }

  public void setSnapTarget(Object aSnapTarget, int aIndex) {
    ensureLocationCapacity(aIndex);
    snapTargets.set(aIndex, aSnapTarget);
  }

  @Override
  public ILcdGXYLayer getSnapTargetLayer() {
    return !snapTargetLayers.isEmpty() ? getSnapTargetLayer(0) : null;
  }

  @Override
  public ILcdGXYLayer getSnapTargetLayer(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex < 0 || aIndex >= getInputPointCount()) {
      throw new IndexOutOfBoundsException("Index [" + aIndex + "] must be positive and " +
                                              "smaller than " + getInputPointCount());
    }
    return snapTargetLayers.get(aIndex);
  }

  public void setSnapTargetLayer(ILcdGXYLayer aSnapTargetLayer) {
    setSnapTargetLayer(aSnapTargetLayer, 0);
  }

  public void setSnapTargetLayer(ILcdGXYLayer aSnapTargetLayer, int aIndex) {
    ensureLocationCapacity(aIndex);
    snapTargetLayers.set(aIndex, aSnapTargetLayer);
  }

  @Override
  public final int getSensitivity() {
    return sensitivity;
  }

  public final void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
  }

  /**
   * Creates a clone of this context.
   *
   * <ol>
   * <li>For every List used in this context (current locations, delta locations, snaptargets, snaptarget layers),
   * a new instance is created.</li>
   * <li>The locations are copied; for snap targets and snap target layers, a reference is copied.</li>
   * <li>The transformations and the GXY pen that are set on this context are cloned; the view and the layer
   * are copied by reference.</li>
   * </ol>
   *
   * @return A clone of this context.
   */
  @Override
  public TLcdGXYContext clone() {
    try {
      // The shallow copy shares the lists and properties map with this context; the lists are
      // replaced below, the properties map stays shared.
      TLcdGXYContext clone = (TLcdGXYContext) super.clone();

      // Only explicitly set values are cloned; view and layer stay shared, and a null view
      // transformation still falls back to the view.
      if (fGXYViewXYWorldTransformation != null) {
        clone.setGXYViewXYWorldTransformation((ILcdGXYViewXYWorldTransformation) fGXYViewXYWorldTransformation.clone());
      }
      if (fModelXYWorldTransformation != null) {
        clone.setModelXYWorldTransformation((ILcdModelXYWorldTransformation) fModelXYWorldTransformation.clone());
      }
      if (gxyPen != null) {
        clone.setGXYPen((ILcdGXYPen) gxyPen.clone());
      }

      clone.deltaLocations = new ArrayList<Point>();
      for (Point point : deltaLocations) {
        // Points are copied so moving a point in the clone leaves this context unchanged.
        clone.deltaLocations.add(new Point(point));
      }
      clone.currentLocations = new ArrayList<Point>();
      for (Point point : currentLocations) {
        clone.currentLocations.add(new Point(point));
      }
      clone.snapTargets = new ArrayList<Object>();
      for (Object snapTarget : snapTargets) {
        clone.snapTargets.add(snapTarget);
      }
      clone.snapTargetLayers = new ArrayList<ILcdGXYLayer>();
      for (ILcdGXYLayer layer : snapTargetLayers) {
        clone.snapTargetLayers.add(layer);
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      // super.clone cannot fail because the class implements ILcdCloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}
