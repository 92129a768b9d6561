/*
 * Filter that matches comparison items whose model is one given model instance;
 * ComparisonModelListener uses it for whole-model changes.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ModelMatchFilter implements ILcdFilter<AbstractSymbolAdapter> {

  final ILcdModel model;
  final com.luciad.lucy.addons.comparison.ComparisonModelListener listener;

  ModelMatchFilter(com.luciad.lucy.addons.comparison.ComparisonModelListener aListerner, ILcdModel aModel) {
    listener = aListerner;
    model = aModel;
  }

  public boolean matchesModel(AbstractSymbolAdapter aItem) {
    // Identity comparison, so an equal but distinct model does not match.
    return aItem.getModel() == model;
  }

  @Override
  public boolean accept(Object aObj) {
    return matchesModel((AbstractSymbolAdapter) aObj);
  }
}
