package com.luciad.format.s101.model;

import com.luciad.internal.format.s101.model.TLcdS101DataModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * Describes an S-101 source, using the S-101 data model.
 */
public class TLcdS101ModelDescriptor extends TLcdDataModelDescriptor {
  /**
   * Creates a new {@code TLcdS101ModelDescriptor}.
   *
   * @param aSource The source URL.
   */
  public TLcdS101ModelDescriptor(String aSource) {
    // The format name is fixed to "S-101". The display name is derived from the source with an
    // empty extension list.
    super(aSource, "S-101", TLcdModelDescriptor.sourceNameToDisplayName(aSource, new String[0]), TLcdS101DataModel.get(), null, null);
  }
}
