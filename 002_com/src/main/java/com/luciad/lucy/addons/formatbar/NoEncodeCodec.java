package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Never encodes, but still decodes the format bar states stored under the prefixes of the redlining add-on.
 */
class NoEncodeCodec extends FormatBarStateCodec {
  NoEncodeCodec(TLcyFormatBarAddOn aFormatBarAddOn, String aUID, String aPrefix) {
    super(aFormatBarAddOn, aUID, aPrefix);
  }

  @Override
  public boolean canEncode(ALcyWorkspaceCodec aCodec) {
    // Returning false stops new workspaces from writing under the redlining keys; decoding is
    // inherited.
    return false;
  }
}
