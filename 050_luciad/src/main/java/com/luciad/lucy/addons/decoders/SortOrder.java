package com.luciad.lucy.addons.decoders;

/**
 * Controls how the DWG layer codec orders the layers of a model.
 */
enum SortOrder {

  /**
   * Don't sort the layers of the model.
   */
  NONE,

  /**
   * Sort the layers of the model in ascending order.
   */
  ASCENDING,

  /**
   * Sort the layers of the model in descending order.
   */
  DESCENDING
}
