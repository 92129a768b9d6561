/*
 * Gives every model a fixed content type, chosen from the feature type its VPF descriptor carries.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class VPFContentTypeProvider implements ILcyModelContentTypeProvider {

  @Override
  public int getModelContentType(ILcdModel aModel) {
    // Feature types 0 to 5 map to fixed content types. Unknown feature types and non-VPF models
    // get 8, the same as feature type 4.
    if (aModel.getModelDescriptor() instanceof TLcdVPFModelDescriptor) {
      // Example: a descriptor with feature type 2 returns 3, and type 3 returns 6.
      switch (((TLcdVPFModelDescriptor) aModel.getModelDescriptor()).getVPFFeatureType()) {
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
