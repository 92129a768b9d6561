/*
 * Sets up a TLspLayer once in its constructor and then limits it to a single view. registerView
 * refuses any second registration. invalidate first clears that view's painter state and then runs
 * the usual layer invalidation; the painter is kept in a field so invalidate can reach it.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.view.lightspeed.painter.earth.draping.DrapingRasterPainter;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;

/**
 * The layer that paints the terrain of one view, the surface that the other layers are draped on.
 * Its geodetic model holds the terrain's earth tile sets; its body painter is a {@link DrapingRasterPainter}.
 * Labels, selection, editing and culling are off. It can only be registered with one view.
 */
public class DrapingTerrainLayer extends TLspLayer {

  /**
   * Kept in a field so invalidateAll can be called on it, besides serving as the body painter.
   */
  private final DrapingRasterPainter painter;

  public DrapingTerrainLayer() {
    // The model has a geodetic reference and uses Terrain for all three descriptor names; the
    // layer label is also Terrain.
    super(new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("Terrain", "Terrain", "Terrain")), "Terrain");

    // Only the body representation is painted: labels are removed, and selection, editing and
    // culling are off.
    removePaintRepresentation(TLspPaintRepresentation.LABEL);
    setSelectable(false);
    setEditable(false);
    setCulling(false);

    painter = new DrapingRasterPainter();
    setPainter(TLspPaintRepresentation.BODY, painter);
    setVisible(TLspPaintRepresentation.BODY, true);
  }

  private ILspView getCurrentView() {
    Collection<ILspView> viewSet = getCurrentViews();
    // Returns the first registered view, or null before registration; registerView keeps this set
    // to at most one view.
    return viewSet.isEmpty() ? null : viewSet.iterator().next();
  }

  @Override
  public void invalidate() {
    // The painter's representations of the terrain are dropped for the view this layer serves.
    ILspView view = getCurrentView();
    if (view != null) {
      // Skipped while no view is registered; the layer invalidation below runs either way.
      painter.invalidateAll(this, view);
    }
    super.invalidate();
  }

  @Override
  public void registerView(ILspView aView) {
    // Any current view blocks registration, even a second call with the same view.
    if (!getCurrentViews().isEmpty()) {
      throw new IllegalArgumentException("Terrain layer can only be used for one view");
    }
    super.registerView(aView);
  }
}
