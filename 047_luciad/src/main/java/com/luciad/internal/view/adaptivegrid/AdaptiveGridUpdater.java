/*
 * Decides when the adaptive grids must follow the view. Each view update compares the view's
 * reference and placement with the last ones seen. Only when one of them differs are all grids
 * visited with one shared view adapter. Grids that the source reports as out of view are emptied,
 * and the rest are asked to reload through updateForView.
 */
package com.luciad.internal.view.adaptivegrid;

import com.luciad.internal.view.ViewContext;
import com.luciad.internal.view.overlay.GxyViewAdapter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.graphics.GXYPlacement;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.RotatableGXYView;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.util.Collection;

/**
 * Update {@link AdaptiveGridModel AdaptiveGridModels}.
 */
public class AdaptiveGridUpdater {
  private static final Logger logger = LoggerFactory.getLogger(AdaptiveGridUpdater.class);

  private final Collection<AdaptiveGridModel> grids;

  // To detect change in view
  private Object viewKey = new Object();
  /**
   * This starts as a fresh object, so the first placement compared against it is always reported
   * as a change.
   */
  private Object lastViewState = new Object();

  public AdaptiveGridUpdater(Collection<AdaptiveGridModel> grids) {
    this.grids = grids;
  }

  public Collection<AdaptiveGridModel> getGrids() {
    return grids;
  }

  public void onViewUpdated(ILcdBounds newViewBounds, ILcdGXYContext aLabelContext) {
    if (hasViewChanged(aLabelContext)) {
      if (logger.isTraceEnabled()){
        logger.trace("Do adaptive model update");
      }
      updateGrids(newViewBounds, aLabelContext);
    }
  }

  private boolean hasViewChanged(ILcdGXYContext aLabelContext) {
    ILcdGXYView view = aLabelContext.getGXYView();
    // Do we have a completely different view?
    ILcdXYZWorldReference newKey = view.getReference();
    // This is an identity comparison, so a new reference object counts as a new view even if it is
    // equal to the old one. The method returns here before the placement is recorded.
    if (viewKey != newKey) {
      viewKey = newKey;
      return true;
    }
    // Has the view placement changed?
    double rotation = view instanceof RotatableGXYView ? ((RotatableGXYView) view).getRotation() : 0;
    // The placement captures the center point, visible area, scale and rotation, with rotation 0
    // for views that cannot rotate. The center is copied into a new Point.
    GXYPlacement viewPlacement = new GXYPlacement(new Point(view.getCenterPoint()), new Point3D(view.getVisibleArea()), view.getScale(), rotation);
    if (!lastViewState.equals(viewPlacement)) {
      lastViewState = viewPlacement;
      return true;
    }
    return false;
  }

  private void updateGrids(ILcdBounds newViewBounds, ILcdGXYContext aLabelContext) {
    boolean dirty = false;
    // One adapter is built per pass and passed to every grid.
    GxyViewAdapter viewContext = new GxyViewAdapter(aLabelContext);
    // Update the adaptive grids for the current view, if necessary
    for (AdaptiveGridModel grid : grids) {
      // The compound OR still calls updateGrid for every grid, even after an earlier grid reported
      // a change.
      dirty |= updateGrid(newViewBounds, grid, viewContext);
    }
    if (dirty){
      logger.trace("Grid geometry was updated");
    }

  }

  /**
   * Update the given grid for the given view context.
   *
   * @return <code>true</code> if the grid was affected by the update, <code>false</code> otherwise
   */
  private boolean updateGrid(ILcdBounds aViewBounds, AdaptiveGridModel grid, ViewContext viewContext) {
    boolean dirty = false;
    // Update the grid geometry
    if (!grid.isInView(aViewBounds, viewContext)) {
      // An already empty grid is left alone, so it does not fire a model change and is not counted
      // as affected.
      if (grid.size() != 0) {
        grid.clear();
        dirty = true;
      }
    } else {
      // The result is true only when updateForView actually rebuilt or emptied the grid's
      // contents.
      dirty = grid.updateForView(viewContext);
    }
    return dirty;
  }

}
