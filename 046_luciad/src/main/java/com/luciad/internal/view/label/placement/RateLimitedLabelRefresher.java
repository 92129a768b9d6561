/*
 * Terrain listener that, at a rate from a system property defaulting to 0.5, requests
 * repositioning of all known labels, but only when the layer and its paint state are visible and
 * the view uses a 3D world transformation.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class RateLimitedLabelRefresher extends ThrottledRefresher<LabelCachePainter> {

  private static final double DEFAULT_RATE = 0.5;

  RateLimitedLabelRefresher(LabelCachePainter parent) {
    super( readRate(), parent );
  }

  @Override
  public void refresh(LabelCachePainter parent ) {
    if ( !(parent.layer.isVisible() && parent.layer.isVisible(parent.paintState2)) ) return;
    if ( !( parent.view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) ) return;
    parent.refreshLabels();
  }

  /**
   * A non-numeric property value makes Double.parseDouble throw while constructing the refresher.
   */
  private static double readRate() {
    double rate = Double.parseDouble( System.getProperty(
        "com.luciad.view.lightspeed.painter.label.TLspLabelPainter.rate", Double.toString( DEFAULT_RATE ) ) );
    return rate;
  }
}
