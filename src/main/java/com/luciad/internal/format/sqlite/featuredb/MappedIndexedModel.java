/*
 * Adds index access to MappedModel for integer-indexed delegates: elementAt wraps the delegate's
 * element through the mapper, indexOf unwraps its argument before searching the delegate, and size
 * passes through.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * An extension of {@link MappedModel} for indexed model instances
 */
class MappedIndexedModel extends MappedModel implements ILcdIntegerIndexedModel {
  private final ILcdIntegerIndexedModel indexedModel;

  MappedIndexedModel(ILcdIntegerIndexedModel indexedModel,
                     ILcdModelReference modelReference,
                     ILcdModelDescriptor newDescriptor, ElementMapper mapper) {
    super(indexedModel, modelReference, newDescriptor, mapper);
    this.indexedModel = indexedModel;
  }

  @Override
  public Object elementAt(int index) {
    return wrap(indexedModel.elementAt(index));
  }

  @Override
  public int size() {
    return indexedModel.size();
  }

  @Override
  public int indexOf(final Object element) {
    // Finding an element from elementAt needs unwrap to undo wrap for the mapper in use.
    return indexedModel.indexOf(unwrap(element));
  }
}
