/*
 * Finds the MIF model descriptor of a model, either directly or from the first level of a
 * multi-level model. Returns null when neither holds one.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.format.mif.MifModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.MultiLevelModel;
import com.luciad.model.MultiLevelModelDescriptor;

public final class MifDescriptorUtil {
  public static MifModelDescriptor toMifDescriptor(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    if (modelDescriptor instanceof MifModelDescriptor) {
      return (MifModelDescriptor)modelDescriptor;
    } else if (modelDescriptor instanceof MultiLevelModelDescriptor &&
               aModelContext instanceof MultiLevelModel) {
      // Reached only when both the descriptor and the model are multi-level; a multi-level
      // descriptor on a plain model returns null.
      MultiLevelModel multiLevelModel = (MultiLevelModel)aModelContext;
      // A model with zero levels returns null instead of failing on getLevelModel(0).
      if (multiLevelModel.getLevelCount() > 0) {
        // Only level 0 is checked, so a MIF descriptor on a higher level is not found.
        modelDescriptor = multiLevelModel.getLevelModel(0).getModelDescriptor();
        if (modelDescriptor instanceof MifModelDescriptor) {
          return (MifModelDescriptor)modelDescriptor;
        }
      }
    }
    return null;
  }
}
