/*
 * Classifies a model by its descriptor's type name, returning 2 when the model is AIXM and 8
 * otherwise.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

class AIXMContentTypeProvider
  implements ILcyModelContentTypeProvider
{
  final TLcyAIXMFormat format;
  
  AIXMContentTypeProvider(TLcyAIXMFormat format)
  {
    this.format = format;
  }
  


  @Override
  public int getModelContentType(ILcdModel model)
  {
    if ((model instanceof TLcdModelList)) {
      TLcdModelList modelList = (TLcdModelList)model;
      // A model list is judged only by its first submodel, so later submodels are never checked
      // and an empty list yields 8.
      if ((modelList.getModelCount() > 0) && ("AIXM".equals(modelList.getModel(0).getModelDescriptor().getTypeName()))) {
        return 2;
      }
      return 8;
    }
    if ("AIXM".equals(model.getModelDescriptor().getTypeName())) {
      return 2;
    }
    return 8;
  }
}
