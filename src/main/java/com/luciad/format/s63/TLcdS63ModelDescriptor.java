/*
 * Describes a decoded S-63 cell the same way as an S-57 cell, but reports the type name "S-63".
 * One constructor serves a catalogue before its cells are decoded. The other copies the source
 * name, display name, data model and types of a decrypted cell's S-57 descriptor, then makes that
 * descriptor its delegate.
 */
package com.luciad.format.s63;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.s57.TLinS57Friendly;

import java.util.Set;

/**
 * <p>The model descriptor of a decoded S-63 cell: the S-57 descriptor of the decrypted cell, whose
 * properties it gives, with the type name "S-63".</p>
 */
public class TLcdS63ModelDescriptor extends TLcdS57ModelDescriptor {

  public static final String TYPE_NAME = "S-63";

  /**
   * Creates the descriptor of an S-63 cell of a catalogue, before the cell is decoded.
   */
  public TLcdS63ModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes) {
    super(aSourceName, aDisplayName, aDataModel, aModelElementTypes, aModelTypes);
  }

  /**
   * Creates the descriptor of an S-63 cell from the descriptor of its decrypted S-57 content.
   */
  public TLcdS63ModelDescriptor(TLcdS57ModelDescriptor aS57ModelDescriptor) {
    super(aS57ModelDescriptor.getSourceName(), aS57ModelDescriptor.getDisplayName(), aS57ModelDescriptor.getDataModel(),
          aS57ModelDescriptor.getModelElementTypes(), aS57ModelDescriptor.getModelTypes());
    // The delegate can only be set once the super constructor has built this object, so this call
    // has to come after it.
    TLinS57Friendly.getS57ModelDescriptorFriendly().setDelegateDescriptor(this, aS57ModelDescriptor);
  }

  @Override
  public String getTypeName() {
    return TYPE_NAME;
  }
}
