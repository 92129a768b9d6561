/*
 * Model factory decorator that builds a model with the wrapped factory and returns it after
 * passing it through wrapModelList.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;

class TreeNodeModelFactory implements ModelFactory {

  final ModelFactory factory;
  final TLcyModelListToTreeNodeFormatWrapper wrapper;

  TreeNodeModelFactory(TLcyModelListToTreeNodeFormatWrapper aTLcyModelListToTreeNodeFormatWrapper, ModelFactory aFactory) {
    wrapper = aTLcyModelListToTreeNodeFormatWrapper;
    factory = aFactory;
  }

  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    // An IllegalArgumentException from the wrapped factory propagates before any wrapping takes
    // place.
    ILcdModel model = factory.createModel(aModelDescriptor, aModelReference);
    return TLcyModelListToTreeNodeFormatWrapper.wrapModelList(model);
  }
}
