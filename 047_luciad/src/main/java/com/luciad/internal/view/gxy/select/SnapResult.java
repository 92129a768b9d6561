package com.luciad.internal.view.gxy.select;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

/**
 * Models the result of a snap target computation.
 */
public class SnapResult {

  /**
   * Parallel lists: index i of each list describes the same probe.
   */
  private List<ILcdGXYLayer> layers;
  private List<Object> elements;
  private List<Object> snapTargets;
  private List<Point> points;

  public SnapResult(List<ILcdGXYLayer> aLayers, List<Object> aElements, List<Object> aSnapTargets, List<Point> aPoints) {
    layers = aLayers;
    elements = aElements;
    snapTargets = aSnapTargets;
    points = aPoints;
    // The lists are stored as given, not copied. Callers that append must keep all four the same
    // size.
    if ((aLayers.size() != aElements.size()) || (aLayers.size() != aSnapTargets.size()) || (aLayers.size() != aPoints.size())) {
      throw new IllegalArgumentException("All four lists should have the same size.");
    }
  }

  public SnapResult(ILcdGXYLayer aLayer, Object aElement, Object aSnapTarget, Point aPoint) {
    // Arrays.asList gives fixed-size lists, so adding to a result built here throws
    // UnsupportedOperationException.
    this(Arrays.asList(aLayer), Arrays.asList(aElement), Arrays.asList(aSnapTarget), Arrays.asList(aPoint));
  }

  public List<ILcdGXYLayer> getLayers() {
    return layers;
  }

  public List<Object> getElements() {
    return elements;
  }

  public List<Object> getSnapTargets() {
    return snapTargets;
  }

  public List<Point> getPoints() {
    return points;
  }
}
