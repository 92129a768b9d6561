package com.luciad.internal.format.s57;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.TLcdS57Identifier;
import com.luciad.format.s57.TLcdS57ObjectClassDescriptor;

/**
 * Internal S57 identifier implementation, specific for features that are part of a model.
 *
 * This adds the model in which the feature belongs to.
 */
public class ModelObjectIdentifier extends TLcdS57Identifier {
  private int modelIdentifier;

  /**
   * The model identifier is kept only in this class. The superclass receives just the descriptor,
   * attributes and feature identifier.
   */
  public ModelObjectIdentifier(TLcdS57ObjectClassDescriptor aObjectClassDescriptor, ILcdS57Attribute[] aAttributes, int aModelIdentifier, int aIdentifier) {
    super(aObjectClassDescriptor, aAttributes, aIdentifier);
    modelIdentifier = aModelIdentifier;
  }

  public int getModelIdentifier() {
    return modelIdentifier;
  }
}
