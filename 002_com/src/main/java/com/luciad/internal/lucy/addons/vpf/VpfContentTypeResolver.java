package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.VPFModelDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class VpfContentTypeResolver implements ILcyModelContentTypeProvider {

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Product types 0 to 5 map to fixed content types. Unknown product types and non-VPF models
    // get 8, the same as product type 4.
    if (aModel.getModelDescriptor() instanceof VPFModelDescriptor) {
      switch (((VPFModelDescriptor) aModel.getModelDescriptor()).getProductType()) {
        case 0:
          return 5;
        case 1:
          return 4;
        case 2:
          return 3;
        case 3:
          return 6;
        case 4:
          return 8;
        case 5:
          return 2;
        default:
          return 8;
      }
    }
    return 8;
  }
}
