package com.luciad.model;

import com.luciad.util.ILcdFunction;

/**
 * This class is a filter on objects. It is used internally by the {@link ModelGroup} to keep track
 * of the continuation status.
 */
class ContinuationFilter implements ILcdFunction {
  private ILcdFunction filter;
  private boolean continuing;
  final ModelGroup modelGroup;

  /**
   * Creates a filter that delegates to the given function.
   *
   * @param aModelGroup model group
   * @param aApp        the filter that keeps control over the continuation.
   */
  public ContinuationFilter(ModelGroup aModelGroup, ILcdFunction aApp) {
    modelGroup = aModelGroup;
    continuing = true;
    filter = aApp;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Records the last answer so the group can stop iterating over the remaining sub models.
    continuing = filter.applyOn(aObject);
    return continuing;
  }

  /**
   * Returns whether to continue with selecting elements.
   *
   * @return whether to continue with selecting elements.
   */
  public boolean isContinuing() {
    return continuing;
  }
}
