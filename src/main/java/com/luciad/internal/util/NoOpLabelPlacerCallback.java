/*
 * Label placer callback whose update and end notifications both do nothing, so callers need no
 * null check.
 */
package com.luciad.internal.util;

import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

final class NoOpLabelPlacerCallback implements ILcdGXYViewLabelPlacer.ViewLabelPlacerCallback {

  @Override
  public void labelPlacingUpdated() {}

  @Override
  public void labelPlacingEnded() {}

}
