/*
 * Contract for taking a label-state snapshot and applying one later.
 */
package com.luciad.view.gxy.asynchronous;

public interface LabelStateSource {
  LabelState takeSnapshot();

  void applyState(LabelState state);
}
