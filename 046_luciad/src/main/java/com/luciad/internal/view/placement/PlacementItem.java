/*
 * Holds one placed element: its coordinates, geometry, render style, the paint style of its batch
 * and the batch itself. PlacementBatch.addItem creates instances, which are only read afterwards;
 * the coordinates array is stored as given.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.lightspeed.graphics.style.RenderStyle;
import com.luciad.internal.view.render.mesh.geometry.Geometry;
import com.luciad.view.lightspeed.painter.gl.style.PaintStyle;

public class PlacementItem {

  private double[] coordinates;

  private Geometry geometry;

  private final RenderStyle renderStyle;

  private PaintStyle paintStyle;

  /**
   * Back-reference to the creating batch, through which the item reaches its layer, view and
   * transformation.
   */
  private PlacementBatch owner;

  public PlacementItem(PlacementBatch owner, double[] coordinates, Geometry geometry, RenderStyle renderStyle, PaintStyle paintStyle) {
    this.coordinates = coordinates;
    this.geometry = geometry;
    this.renderStyle = renderStyle;
    this.paintStyle = paintStyle;
    this.owner = owner;
  }

  public double[] getCoordinates() {
    return coordinates;
  }

  public Geometry getGeometry() {
    return geometry;
  }

  public RenderStyle getRenderStyle() {
    return renderStyle;
  }

  public PaintStyle getPaintStyle() {
    return paintStyle;
  }

  public PlacementBatch getOwner() {
    return owner;
  }
}
