/*
 * Embeds the PIM track format in the workspace. It replaces the wrapped format's model-list codec
 * with the codecs returned by wrapWorkspaceCodecs and keeps all of its other model workspace
 * codecs.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.util.ArrayList;
import java.util.Arrays;

class PIMTrackWorkspaceFormatWrapper extends TLcyEmbedInWorkspaceFormatWrapper {

  final TLcyPIMTrackAddOn trackAddOn;

  PIMTrackWorkspaceFormatWrapper(TLcyPIMTrackAddOn trackAddOn, ALcyFormat context) {
    super(context);
    this.trackAddOn = trackAddOn;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ArrayList<ALcyWorkspaceObjectCodec> codecs = new ArrayList(Arrays.asList(getFormat().getModelWorkspaceCodecs()));
    ALcyWorkspaceObjectCodec wrappedModelCodec = findModelListCodec(codecs);
    if (wrappedModelCodec != null) {
      // The replacement codecs are appended after the remaining ones, so the original position is
      // not kept; when no codec matches, the list is returned unchanged.
      codecs.remove(wrappedModelCodec);
      codecs.addAll(Arrays.asList(wrapWorkspaceCodecs(wrappedModelCodec)));
    }
    return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }

  private ALcyWorkspaceObjectCodec findModelListCodec(ArrayList<ALcyWorkspaceObjectCodec> codecs) {
    for (ALcyWorkspaceObjectCodec codec : codecs) {
      // Only the first codec with this UID is found and replaced.
      if ("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.modelCodec.modelList".equals(codec.getUID())) {
        return codec;
      }
    }
    return null;
  }
}
