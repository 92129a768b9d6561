/*
 * Accepts only ILcdModel instances whose descriptor is a TLcdDWGModelDescriptor. It rejects null,
 * objects that are not models, and models with other descriptors.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.TLcdDWGModelDescriptor;
import com.luciad.model.ILcdModel;

class DWGModelFilter implements com.luciad.util.G
{
  public boolean accept(Object aDomainObject)
  {
    // Only models with a DWG model descriptor are accepted
    if (aDomainObject instanceof ILcdModel)
    {
      ILcdModel model = (ILcdModel) aDomainObject;

      return model.getModelDescriptor() instanceof TLcdDWGModelDescriptor;
    }
    return false;
  }

}
