/*
 * Decides whether the table view can show a model of featured objects: after unwrapping a
 * transforming model, the model must be no empty model tree node and have an
 * ILcdFeaturedDescriptor describing the features that become columns.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Checks whether the table view can show a model whose elements are featured objects: its model
 * descriptor describes their features, which become the columns.
 */
final class ModelTypeChecks {

  private ModelTypeChecks() {
  }

  /**
   * @return true for a model (or the model a transforming model wraps) that is no empty model tree
   *         node, and whose model descriptor is a featured descriptor
   */
  static boolean isSupportedModel(ILcdModel aModel) {
    ILcdModel model = ModelBasedTableModel.unwrapModel(aModel);
    // Any featured descriptor is enough; the number of features is not checked.
    return ModelBasedTableModel.isNonEmptyModel(model) && model.getModelDescriptor() instanceof ILcdFeaturedDescriptor;
  }
}
