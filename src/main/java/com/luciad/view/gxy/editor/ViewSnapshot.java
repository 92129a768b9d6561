package com.luciad.view.gxy.editor;

import java.util.List;
import java.util.Map;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCircle;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * Keeps captured objects together with the world reference of the view they came from. Point,
 * objects and shapes are set separately and are not checked against that view. Lists and maps are
 * stored as given, not copied.
 */
class ViewSnapshot {

  private ILcdXYWorldReference view;
  private ILcdComplexPolygon point;
  private List<Object> objects;
  private Map<Integer, ILcdCircle> shapesByIndex;

  /**
   * Creates a ViewSnapshot for the given label context. This does not initialise the point, objects or shapes in
   * the snapshot.
   *
   * @param aLabelContext The label context for the view in which these objects were captured.
   */
  ViewSnapshot(ILcdGXYContext aLabelContext) {
    updateView(aLabelContext);
  }

  /**
   * Updates the view in which these objects were captured.
   * Other members of this class may be outdated and inconsistent.
   *
   * @param aLabelContext The label context for the view in which these objects were captured.
   */
  public void updateView(ILcdGXYContext aLabelContext) {
    view = aLabelContext.getGXYView().getXYWorldReference();
  }

  /**
   * Checks if these objects were captured in the given view.
   *
   * @param aLabelContext The label context for the view to compare.
   * @return true if and only if these objects were captured in the given view, false otherwise.
   */
  public boolean isSameView(ILcdGXYContext aLabelContext) {
    // False while no reference is held, even if the other view also has none.
    return view != null && view.equals(aLabelContext.getGXYView().getXYWorldReference());
  }

  public ILcdComplexPolygon getPoint() {
    return point;
  }

  public void setPoint(ILcdComplexPolygon aPoint) {
    point = aPoint;
  }

  public List<Object> getObjects() {
    return objects;
  }

  public void setObjects(List<Object> aObjects) {
    objects = aObjects;
  }

  public Map<Integer, ILcdCircle> getShapesByIndex() {
    return shapesByIndex;
  }

  public void setShapesByIndex(Map<Integer, ILcdCircle> aShapesByIndex) {
    shapesByIndex = aShapesByIndex;
  }
}
