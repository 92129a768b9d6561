/*
 * Holds the shared state of a symbol shape built from a data object: its own copy of the source
 * shape's points, a map of attribute strings, an object cache, and the source shape and data
 * object. initialize checks the data object with the subclass's isSupported, then copies points
 * and attributes; until it has run, the code, symbology and geometry queries have no data object
 * or shape to read. Point queries and edits act on the copied sequence, while focus point,
 * containment and bounds are answered by the source shape.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.b.J;
import com.luciad.util.ak;

import java.util.HashMap;
import java.util.Map;

abstract class BaseShape implements ILcdShape, com.luciad.shape.b.y, com.luciad.util.o {

  /**
   * Holds copied coordinates of the source geometry, refilled on each initialize; all point
   * accessors and edit methods below delegate here.
   */
  private final com.luciad.shape.b.y pointSequence = new J();
  /**
   * Maps attribute key to string value as of the last initialize; a key whose value was null is
   * absent, so getAttribute returns null for it.
   */
  private final Map<String, String> attributeValues = new HashMap<String, String>();

  private final ak cache = new ak();

  private ILcdShape shape;
  private ILcdDataObject dataObject;

  protected BaseShape() {
  }

  public abstract boolean isSupported(ILcdDataObject aDataObject);

  public void initialize(ILcdDataObject aDataObject, SymbolStyleSettings aSettings, ILcdShape aShape) {
    // The check runs before any field is assigned, so a rejected data object leaves the previous
    // shape and data object in place.
    if (!this.isSupported(aDataObject)) {
      throw new IllegalArgumentException("Symbology adapter does not support given symbol: symbology = " + aDataObject.getValue("symbology").toString());
    }
    shape = aShape;
    dataObject = aDataObject;

    updatePoints(aShape);
    updateAttributes(aDataObject);
  }

  private void updatePoints(ILcdShape aShape) {
    // Emptying first makes re-initialization replace the old points instead of appending to them;
    // a shape that is neither an E nor an ILcdPoint leaves the sequence empty.
    clearPoints();
    if (aShape instanceof E) {
      final E geom = (E) aShape;
      // Inserting at increasing indices keeps the source order; e.g. three source points land at
      // indices 0, 1 and 2.
      for (int i = 0, n = geom.getPointCount(); i < n; i++) {
        final ILcdPoint pt = geom.getPoint(i);
        pointSequence.insert3DPoint(i, pt.getX(), pt.getY(), pt.getZ());
      }
    } else if (aShape instanceof ILcdPoint) {
      final ILcdPoint pt = (ILcdPoint) aShape;
      pointSequence.insert3DPoint(0, pt.getX(), pt.getY(), pt.getZ());
    }
  }

  private void clearPoints() {
    // Removing from the last index down keeps each remaining index valid while the count shrinks.
    for (int i = pointSequence.getPointCount() - 1; i >= 0; i--) {
      pointSequence.removePointAt(i);
    }
  }

  private void updateAttributes(ILcdDataObject aDataObject) {
    for (String attrKey : getAttributeKeys()) {
      final Object value = aDataObject.getValue(attrKey);
      // Removing the key on null stops a value from an earlier initialize surviving when the new
      // data object lacks it.
      if (value != null) {
        String valstr = value.toString();
        attributeValues.put(attrKey, valstr);
      } else {
        attributeValues.remove(attrKey);
      }
    }
  }

  protected ILcdDataObject getDataObject() {
    return dataObject;
  }

  protected ILcdPointList getPointSequence() {
    return pointSequence;
  }

  public final boolean isGraphic() {
    return TLinMilsymPainterUtil.isGraphic(getCode(), getSymbology());
  }

  public final ILcdPointList asPointSequence() {
    return this;
  }

  protected abstract String[] getAttributeKeys();

  protected final com.luciad.internal.samples.symbology.common.b getSymbology() {
    return com.luciad.internal.lucy.addons.app6a.j.i(this.getDataObject(), "symbology");
  }

  protected final String getCode() {
    // Reads the current data object on each call, so it throws NullPointerException if initialize
    // has not run yet.
    return dataObject.getValue("code").toString();
  }

  protected final String getAttribute(String aAttributeKey) {
    return attributeValues.get(aAttributeKey);
  }

  @Override
  public String toString() {
    return "LVDB Military Symbol[" + getSymbology() + " - " + getCode() + "]";
  }

  @Override
  public final int getPointCount() {
    return pointSequence.getPointCount();
  }

  @Override
  public final ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return pointSequence.getPoint(i);
  }

  @Override
  public void translate3D(double v, double v1, double v2) {
    pointSequence.translate3D(v, v1, v2);
  }

  @Override
  public void move3DPoint(int i, double v, double v1, double v2) {
    pointSequence.move3DPoint(i, v, v1, v2);
  }

  @Override
  public void translate3DPoint(int i, double v, double v1, double v2) {
    pointSequence.translate3DPoint(i, v, v1, v2);
  }

  @Override
  public void insert3DPoint(int i, double v, double v1, double v2) {
    pointSequence.insert3DPoint(i, v, v1, v2);
  }

  @Override
  public void removePointAt(int i) {
    pointSequence.removePointAt(i);
  }

  @Override
  public void translate2D(double v, double v1) {
    pointSequence.translate2D(v, v1);
  }

  @Override
  public void move2DPoint(int i, double v, double v1) {
    pointSequence.move2DPoint(i, v, v1);
  }

  @Override
  public void translate2DPoint(int i, double v, double v1) {
    pointSequence.translate2DPoint(i, v, v1);
  }

  @Override
  public void insert2DPoint(int i, double x, double y) {
    pointSequence.insert2DPoint(i, x, y);
  }

  @Override
  public void insertIntoCache(Object name, Object object) {
    cache.insertIntoCache(name, object);
  }

  public Object removeCachedObject(Object name) {
    return cache.removeCachedObject(name);
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  @Override
  public Object getCachedObject(Object name) {
    return cache.getCachedObject(name);
  }

  @Override
  public final Object clone() {
    return null;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // These geometry queries use the shape passed to initialize, not the copied points, so they do
    // not reflect edits made through the point methods above.
    return shape.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aLcd3DPoint) {
    return shape.contains2D(aLcd3DPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return shape.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aLcd3DPoint) {
    return shape.contains3D(aLcd3DPoint);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return shape.contains3D(x, y, z);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return shape.getBounds();
  }

}
