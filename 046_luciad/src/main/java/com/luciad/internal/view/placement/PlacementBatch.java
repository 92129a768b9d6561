/*
 * Groups the items drawn with one display style and paint style for a given layer and view, and
 * acts as their rendering context. addItem wraps coordinates, geometry and render style into a
 * PlacementItem that points back to this batch and shares its paint style, then appends it to the
 * list passed in. An optional transformation overrides the model-to-world transformation the
 * context reports.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.lightspeed.graphics.style.RenderStyle;
import com.luciad.internal.view.render.mesh.geometry.Geometry;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.gl.style.PaintStyle;
import com.luciad.view.lightspeed.style.DisplayStyle;

import java.util.List;

public class PlacementBatch extends TLspContext {

  private DisplayStyle displayStyle;

  private PaintStyle paintStyle;

  /**
   * The caller's list, not a copy; addItem appends to it, so the list passed in must accept
   * additions and will show every added item.
   */
  private List<PlacementItem> items;

  private ILcdModelXYZWorldTransformation transformation;

  /**
   * Without a transformation, getModelXYZWorldTransformation falls back to the context's own
   * transformation.
   */
  public PlacementBatch(ILspLayer layer, ILspView view, DisplayStyle displayStyle, PaintStyle paintStyle,
                        List<PlacementItem> items) {
    this(layer, view, displayStyle, paintStyle, items, null);
  }

  public PlacementBatch(ILspLayer layer, ILspView view, DisplayStyle displayStyle, PaintStyle paintStyle,
                        List<PlacementItem> items, ILcdModelXYZWorldTransformation transformation) {
    super(layer, view);
    this.displayStyle = displayStyle;
    this.paintStyle = paintStyle;
    this.items = items;
    this.transformation = transformation;
  }

  public DisplayStyle getDisplayStyle() {
    return displayStyle;
  }

  public List<PlacementItem> getItems() {
    return items;
  }

  public void addItem(double[] coordinates, Geometry geometry, RenderStyle renderStyle) {
    items.add(new PlacementItem(this, coordinates, geometry, renderStyle, paintStyle));
  }

  /**
   * Returns the batch-specific transformation when one was given, otherwise the superclass's
   * model-to-world transformation.
   */
  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return transformation != null ?
           transformation :
           super.getModelToWorldTransformation();
  }
}
