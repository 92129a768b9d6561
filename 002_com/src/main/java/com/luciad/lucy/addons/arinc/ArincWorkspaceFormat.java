/*
 * Workspace format that keeps the base format's layer codecs but sets this format's short prefix
 * on the last codec in the array. The other codecs are returned unchanged.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.internal.lucy.workspace.CodecBase;
import com.luciad.lucy.format.BaseFormat;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

/**
 * Workspace format for ARINC files
 */
class ArincWorkspaceFormat extends BaseFormat {
  final TLcyARINCAddOn addOn;

  ArincWorkspaceFormat(TLcyARINCAddOn aAddOn, ALcyFormat aWorkspaceFormatContext) {
    super(aWorkspaceFormatContext);
    addOn = aAddOn;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    // the last codec gets this format's short prefix
    ((CodecBase) codecs[codecs.length - 1]).setPrefix(getShortPrefix());
    return codecs;
  }
}
