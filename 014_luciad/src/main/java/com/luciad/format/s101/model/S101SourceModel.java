package com.luciad.format.s101.model;

import com.luciad.internal.format.s101.model.TLcdS101DataModel;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.SourceNames;

/**
 * Describes an S-101 source, using the S-101 data model.
 */
public class S101SourceModel extends DataModelDescriptor {
  /**
   * Creates a new {@code S101SourceModel}.
   *
   * @param aSource The source URL.
   */
  public S101SourceModel(String aSource) {
    // The format name is fixed to "S-101". The display name is derived from the source with an
    // empty extension list.
    super(aSource, "S-101", SourceNames.sourceNameToDisplayName(aSource, new String[0]), TLcdS101DataModel.get(), null, null);
  }
}
