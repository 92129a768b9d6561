package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ComputeTask;
import com.luciad.lucy.util.language.Language;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.util.ProgressMonitor;

/**
 * Task that computes the viewshed raster of a viewshed layer.
 */
class ViewshedComputeTask extends ComputeTask {

  final ViewshedLayer owner;

  /**
   * Create a viewshed compute task
   *
   * @param aLayer the viewshed layer to compute
   */
  ViewshedComputeTask(ViewshedLayer aLayer) {
    super(aLayer);
    owner = aLayer;
  }

  @Override
  public String getStartMessage() {
    return Language.getString("Computing viewshed");
  }

  @Override
  public String getDoneMessage() {
    return Language.getString("Done computing viewshed.");
  }

  @Override
  public Object compute(ProgressMonitor aMonitor) {
    final ViewshedModel viewshedModel = ((ViewshedModel) owner.getModel());
    // The owner's status listener is attached only for the length of this computation and removed
    // again afterwards.
    viewshedModel.addStatusListener(owner.getStatusListener());

    TLcdViewshedMultilevelRaster vRaster = null;

    try {
      // An interrupted computation leaves vRaster null, so no result is stored.
      vRaster = viewshedModel.computeViewshed();
    }
    catch (InterruptedException e) {
      //the computation was interrupted, there is no result
    }

    // Removal happens after the try block, so the listener is removed whether or not the
    // computation was interrupted.
    viewshedModel.removeStatusListener(owner.getStatusListener());

    if (vRaster != null) {
      //only store a result when the computation finished
      setResult(vRaster);
    }

    // The result goes through setResult; the return value is always null.
    return null;
  }
}
