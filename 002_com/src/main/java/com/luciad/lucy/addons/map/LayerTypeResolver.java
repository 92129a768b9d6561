/*
 * Classifies GXY layers and models by whether the model descriptor is a CompassGridDescriptor.
 * Compass grid models get one fixed layer type or content type, and everything else gets another.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapModelItem;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerTypeResolver
  implements MapModelItem, ILcyModelContentTypeProvider
{
  LayerTypeResolver()
  {
  }
  
  public int getGXYLayerType(ILcdGXYLayer gxylayer)
  {
    // A compass grid layer gives 3. A null layer or any other layer gives 0.
    return gxylayer != null && isCompassGridModel(gxylayer.getModel()) ? 3 : 0;
  }
  
  public int getModelContentType(ILcdModel modelcontext)
  {
    // A null model counts as non-compass and gives 8, because isCompassGridModel returns false for
    // it.
    return isCompassGridModel(modelcontext) ? 2 : 8;
  }
  
  private static boolean isCompassGridModel(ILcdModel modelcontext)
  {
    return modelcontext != null && (modelcontext.getModelDescriptor() instanceof CompassGridDescriptor);
  }
}
