/*
 * Reports model content type 1 for models with a WMS proxy model descriptor, and 8 for any other
 * model.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

/**
 * ILcyModelContentTypeProvider provider that supports WMS.
 *
 */
class WmsModelContentTypeProvider implements ILcyModelContentTypeProvider {
  @Override
  public int getModelContentType(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor) {
      return 1;
    }
    return 8;
  }
}
