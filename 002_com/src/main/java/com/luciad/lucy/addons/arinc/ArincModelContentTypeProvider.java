/*
 * Classifies a model by its descriptor type name. A plain model whose type name is "ARINC", or a
 * composite whose first child has that name, yields 2; anything else yields 8.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModel;

/**
 * Model content type provider for ARINC
 */
class ArincModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final TLcyARINCFormat format;

  ArincModelContentTypeProvider(TLcyARINCFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    if (aModel instanceof CompositeModel) {
      CompositeModel mmodel = (CompositeModel) aModel;
      // An empty composite yields 8 without calling getModel(0); only the first child is examined,
      // never the others.
      if (mmodel.getModelCount() > 0 && "ARINC".equals(mmodel.getModel(0).getModelDescriptor().getTypeName())) {
        return 2;
      } else {
        return 8;
      }
    }
    if ("ARINC".equals(aModel.getModelDescriptor().getTypeName())) {
      return 2;
    }
    return 8;
  }
}
