package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Annotation for a model descriptor that marks the model as a snapshot.
 */
public class SnapshotAnnotation implements ILcdAnnotation {
  public SnapshotAnnotation() {
  }
}
