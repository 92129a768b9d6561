/*
 * Decides whether the table view can show a model through model queries on its data objects. A
 * transforming model is first unwrapped to the model it wraps, which must be no empty model tree
 * node and have exactly one element type, as the DataPropertyMappings check requires.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.model.ILcdModel;

/**
 * Checks whether the table view can show a model whose elements are data objects: the rows are
 * loaded with model queries (the layer's query condition, the table's sort order), whose property
 * names follow the properties of the model's one element type.
 */
final class ModelQueries {

  private ModelQueries() {
  }

  /**
   * @return true for a model (or the model a transforming model wraps) that is no empty model tree
   *         node, and whose data model descriptor has exactly one model element type
   */
  static boolean isSupportedModel(ILcdModel aModel) {
    // Unwrapping first means the checks apply to the model that holds the data, not to its
    // wrapper.
    ILcdModel model = ModelBasedTableModel.unwrapModel(aModel);
    return ModelBasedTableModel.isNonEmptyModel(model) && DataPropertyMappings.canHandleModel(model);
  }
}
