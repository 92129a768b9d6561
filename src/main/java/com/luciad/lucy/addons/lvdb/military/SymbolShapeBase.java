package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.HashMap;
import java.util.Map;

/**
 * All functionality that can be shared between all possible symbol wrappers. This class is responsible for
 * managing symbol specific modifiers and keeps track of a generic list of points.
 */
abstract class SymbolShapeBase implements ILcdShape, ILcd3DEditablePointList, ILcdCache {

  private ILcdDataObject dataObject;
  private final ILcd3DEditablePointList pointList = new TLcd3DEditablePointList();
  private final Map<String, String> modifierValues = new HashMap<>();
  private final TLcdCache cache = new TLcdCache();
  private ILcdShape shape;

  /**
   * Constructs a new point list.
   */
  protected SymbolShapeBase() {
  }

  /**
   * Returns whether this geometry can represent the given symbol.
   *
   * @param aDataObject The data object to check.
   * @return {@code true} if this geometry can represent the given symbol, {@code false} otherwise.
   */
  public abstract boolean supports(ILcdDataObject aDataObject);

  /**
   * Sets the symbol that should be represented using this point list implementation. This method should be called
   * before the point list is used by any external actor.
   *
   * @param aDataObject The data object that represents the symbol.
   * @param aStyle      The style of the symbol.
   * @param aShape      The shape to copy points from.
   */
  public void setSymbol(ILcdDataObject aDataObject, MilitarySymbolStyle aStyle, ILcdShape aShape) {
    if (!supports(aDataObject)) {
      // Reached when supports rejects the symbol; the message reads "symbology" again, so a data
      // object without that value fails here with a NullPointerException instead.
      throw new IllegalArgumentException("Symbology adapter does not support given symbol: symbology = " + aDataObject.getValue("symbology").toString());
    }
    // The shape is kept for the focus point, containment and bounds queries, while the points are
    // copied, so later edits to this list do not move the kept shape.
    this.shape = aShape;
    this.dataObject = aDataObject;
    // Points must be copied before modifiers are read so subclasses that react to the new symbol
    // see a complete point list.
    copyPoints(aShape);
    updateModifiers(aDataObject);
  }

  /**
   * Copies all the available points from the given shape into the point list of this implementation.
   *
   * @param aShape The shape to copy points from.
   */
  private void copyPoints(ILcdShape aShape) {
    // Clearing first makes repeated setSymbol calls replace the points instead of appending to
    // them.
    clearPoints();
    if (aShape instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aShape;
      int nbPoints = pointList.getPointCount();
      for (int i = 0; i < nbPoints; i++) {
        ILcdPoint point = pointList.getPoint(i);
        this.pointList.insert3DPoint(i, point.getX(), point.getY(), point.getZ());
      }
    } else if (aShape instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aShape;
      this.pointList.insert3DPoint(0, point.getX(), point.getY(), point.getZ());
    }
  }

  /**
   * Clears this point list by removing all points.
   */
  private void clearPoints() {
    int nbPoints = pointList.getPointCount();
    // Removing from the end keeps each remaining index valid; removing from index 0 upward would
    // skip every second point.
    for (int i = nbPoints - 1; i >= 0; i--) {
      pointList.removePointAt(i);
    }
  }

  /**
   * Updates all symbol specific modifier values using the given data object that is linked to this point list.
   * Note that a new subclass must also update the set of {@link #getModifierProperties()}, to make this work properly.
   *
   * @param aDataObject The data object that represents a military symbol.
   */
  private void updateModifiers(ILcdDataObject aDataObject) {
    for (String property : getModifierProperties()) {
      Object modifierValue = aDataObject.getValue(property);
      // A null value removes the stale entry, so a modifier cleared on the new symbol does not
      // keep the previous symbol's text.
      if (modifierValue != null) {
        String modifierValueStr = modifierValue.toString();
        modifierValues.put(property, modifierValueStr);
      } else {
        modifierValues.remove(property);
      }
    }
  }

  /**
   * Returns the internal data object that represents the symbol.
   *
   * @return The internal data object that represents the symbol.
   */
  protected ILcdDataObject getDataObject() {
    return this.dataObject;
  }

  /**
   * Returns the internal list of points that represent this symbol.
   *
   * @return The internal list of points to edit.
   */
  protected ILcdPointList getEditablePointList() {
    return this.pointList;
  }

  /**
   * Returns whether the symbol represents a line symbol. This is the case if there are at least two
   * points. Otherwise this method returns {@code false}.
   *
   * @return {@code true} if the symbol represents a line symbol, {@code false} otherwise.
   */
  public final boolean isLine() {
    // A single point or an empty list is not a line; two or more points are.
    return pointList.getPointCount() > 1;
  }

  /**
   * Returns the point list that actually represents this symbol.
   *
   * @return This point list.
   */
  public final ILcdPointList getPointList() {
    // Returns this object, so edits through the returned list go to the copied points, not the
    // source shape.
    return this;
  }

  /**
   * Returns all symbol specific modifier properties.
   *
   * @return The modifier properties.
   */
  protected abstract String[] getModifierProperties();

  /**
   * Returns the symbology name for the given symbol.
   *
   * @param aDataObject The symbol to return the symbology name for.
   * @return The symbology name for the given symbol.
   */
  protected final String getSymbologyName(ILcdDataObject aDataObject) {
    // Lower-cased so subclass checks can compare against lower-case names; a missing "symbology"
    // value throws a NullPointerException.
    return aDataObject.getValue("symbology").toString().toLowerCase();
  }

  /**
   * Returns the symbol code as stored in the data object.
   *
   * @return The symbol code.
   */
  protected final String getCode() {
    return dataObject.getValue("code").toString();
  }

  /**
   * Returns the symbol modifier for the given symbol property.
   *
   * @param aSymbolProperty The symbol property to fetch the modifier value for.
   * @return The symbol modifier (may be null).
   */
  protected final String getModifierValue( String aSymbolProperty ) {
    return modifierValues.get( aSymbolProperty );
  }

  @Override
  public final int getPointCount() {
    return pointList.getPointCount();
  }

  @Override
  public final ILcdPoint getPoint( int i ) throws IndexOutOfBoundsException {
    return pointList.getPoint(i);
  }

  @Override
  public void translate3D( double v, double v2, double v3 ) {
    pointList.translate3D(v,v2,v3);
  }

  @Override
  public void move3DPoint( int i, double v, double v2, double v3 ) {
    pointList.move3DPoint(i,v,v2,v3);
  }

  @Override
  public void translate3DPoint( int i, double v, double v2, double v3 ) {
    pointList.translate3DPoint(i,v,v2,v3);
  }

  @Override
  public void insert3DPoint( int i, double v, double v2, double v3 ) {
    pointList.insert3DPoint(i,v,v2,v3);
  }

  @Override
  public void removePointAt( int i ) {
    pointList.removePointAt(i);
  }

  @Override
  public void translate2D( double v, double v2 ) {
    pointList.translate2D(v,v2);
  }

  @Override
  public void move2DPoint( int i, double v, double v2 ) {
    pointList.move2DPoint(i,v,v2);
  }

  @Override
  public void translate2DPoint( int i, double v, double v2 ) {
    pointList.translate2DPoint(i,v,v2);
  }

  @Override
  public void insert2DPoint( int i, double v, double v2 ) {
    pointList.insert2DPoint(i,v,v2);
  }

  @Override
  public void insertIntoCache( Object aKey, Object aValue) {
    cache.insertIntoCache(aKey, aValue);
  }

  @Override
  public Object removeCachedObject( Object aKey) {
    return cache.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  @Override
  public Object getCachedObject( Object aKey) {
    return cache.getCachedObject(aKey);
  }

  /**
   * Does not clone this shape.
   *
   * @return Always {@code null}.
   */
  @Override
  public final Object clone() {
    // Returns null instead of a copy, so callers that clone shapes get no duplicate of this
    // symbol.
    return null;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // The geometry queries below are delegated to the shape passed to setSymbol and fail with a
    // NullPointerException before that call.
    return shape.getFocusPoint();
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return shape.contains2D(aPoint);
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return shape.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return shape.contains3D(aPoint);
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return shape.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }
}
