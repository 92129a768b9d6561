/*
 * Static helpers that choose a PaintParameters key strategy from the model descriptor's type: data
 * models compare data objects by property values, and all other models compare by instance
 * identity.
 */
package com.luciad.internal.view.grouping;

import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModel;

public class ModelKeyStrategies {
  private ModelKeyStrategies() {
  }

  public static boolean isDataModel(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      return true;
    }
    return false;
  }

  public static boolean isNotDataModel(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      return false;
    }
    return true;
  }

  /**
   * Uses instanceof, so subclasses of DataModelDescriptor also count; a null descriptor gives
   * identity.
   */
  public static PaintParameters createKeyStrategy(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      return new DataObjectKeyStrategy();
    }
    return createIdentityStrategy();
  }

  public static PaintParameters createIdentityStrategy() {
    return new IdentityKeyStrategy();
  }
}
