package com.luciad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Model descriptor which allows to store a list of model descriptors.
 *
 **/
public class TLcdEditableModelListDescriptor extends TLcdModelDescriptor {

  /**
   * Insertion follows List.add rules: the index must lie between 0 and the current size.
   */
  private java.util.List<ILcdModelDescriptor> modelDescriptors = new ArrayList<ILcdModelDescriptor>();

  public TLcdEditableModelListDescriptor() {
    super("ModelSet", "ModelSet", "ModelSet");
  }

  public void insertModelDescriptorAt(ILcdModelDescriptor aModelDescriptor, int aIndex) {
    modelDescriptors.add(aIndex, aModelDescriptor);
  }
}
