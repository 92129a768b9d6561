package com.luciad.internal.view.grouping;

import com.luciad.model.DataModelDescriptor;
import com.luciad.model.Model;

/**
 * Chooses how objects of a model are matched as cache keys.
 */
public class ModelKeyStrategies {
  private ModelKeyStrategies() {
  }

  public static boolean isDataModel(Model aModel) {
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      return true;
    }
    return false;
  }

  public static boolean isNotDataModel(Model aModel) {
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      return false;
    }
    return true;
  }

  /**
   * Data models get property-based keys, all other models identity keys.
   */
  public static PaintParameters createKeyStrategy(Model aModel) {
    if (aModel.getModelDescriptor() instanceof DataModelDescriptor) {
      return new DataObjectKeyStrategy();
    }
    return createIdentityStrategy();
  }

  public static PaintParameters createIdentityStrategy() {
    return new IdentityKeyStrategy();
  }
}
