package com.luciad.lucy.addons.print;

/**
 * Accepts the layers that are visible according to the print preview builder.
 */
class GxyViewFilter implements com.luciad.util.ILcdFilter<com.luciad.view.gxy.ILcdGXYLayer> {
  /**
   * Only layers the preview builder counts as visible are accepted.
   */
  public boolean isValidView(com.luciad.view.gxy.ILcdGXYLayer aView) {
    return com.luciad.internal.lucy.addons.print.PrintPreviewBuilder.isVisibleLayer(aView);
  }

  @Override
  public boolean accept(com.luciad.view.gxy.ILcdGXYLayer aViewObject) {
    return isValidView(aViewObject);
  }
}
