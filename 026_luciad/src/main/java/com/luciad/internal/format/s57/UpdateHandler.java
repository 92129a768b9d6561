package com.luciad.internal.format.s57;

import com.luciad.format.s57.S57ModelDescriptor;

/**
 * Receives the models involved in an S-57 update.
 */
public interface UpdateHandler {

  /**
   * Gets the loose model together with either the update model or the merged result.
   */
  void onUpdate(S57ModelDescriptor aLooseModel, S57ModelDescriptor aUpdateModel);

  void onMerge(S57ModelDescriptor aLooseModel, LazyS57Model aMergedModel);

}
