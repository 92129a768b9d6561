/*
 * A paint context whose labeling start and finish callbacks do nothing.
 */
package com.luciad.internal.util;

import com.luciad.view.gxy.labeling.PaintContext2;

class NoOpLabelListener implements PaintContext2 {
  @Override
  public void onLabelingStarted() {
  }

  @Override
  public void onLabelingFinished() {
  }
}
