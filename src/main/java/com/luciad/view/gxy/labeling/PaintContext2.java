/*
 * Callback; the asynchronous placer calls onLabelingFinished when a run ends.
 */
package com.luciad.view.gxy.labeling;

public interface PaintContext2 {

  void onLabelingStarted();

  void onLabelingFinished();

}
