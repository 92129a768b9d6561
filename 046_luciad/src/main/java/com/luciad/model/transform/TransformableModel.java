package com.luciad.model.transform;

import com.luciad.dimensions.DimensionSource;
import com.luciad.internal.model.transform.TransformChange;
import com.luciad.internal.model.transform.TransformState;
import com.luciad.internal.view.Waitable;
import com.luciad.model.Capabilities;
import com.luciad.model.EventCopier;
import com.luciad.util.lock.Lockable;

/**
 * Model from which transformations can be derived.
 */
interface TransformableModel extends DimensionSource, Waitable, Capabilities, EventCopier, Lockable {

  /**
   * Returns the model from which this model's transformations are derived.
   */
  EventCopier getOriginalModel();

  /**
   * @return false if the object is not present in 'this' model
   */
  boolean contains(Object aObject);

  /**
   * Pushes the transform state.
   */
  void applyTransform(TransformState aState);

  /**
   * Applies a single change, whereas applyTransform pushes a whole state.
   */
  void applyChange(TransformChange aChange);
}
