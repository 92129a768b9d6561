package com.luciad.internal.format.s101.model;

import com.luciad.internal.format.s101.view.portrayal.RuleEvaluator2;
import com.luciad.model.ILcd2DBoundsIndexedModel;

/**
 * Model that represents an S101 dataset
 */
public interface ILcdS101Model extends ILcd2DBoundsIndexedModel {
  /**
   * Returns the DataSet that is associated with this cell.
   * @return The DataSet
   */
  DataSet getDataSet();

  /**
   * Returns the RuleEvaluator2 tied to this dataset.
   */
  RuleEvaluator2 getRuleEvaluator();
}
