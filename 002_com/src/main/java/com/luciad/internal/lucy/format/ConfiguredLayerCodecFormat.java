/*
 * Extends format J so that the last entry of the inherited layer workspace codec array receives
 * the two strings given at construction, and the other codecs are left as built.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;

/**
 *  <p>Extension of the {@link com.luciad.lucy.format.J} that configures its last layer workspace codec with the given values.</p>
 */
public class ConfiguredLayerCodecFormat extends com.luciad.lucy.format.J {

  private String layerValue1;
  private String layerValue2;

  public ConfiguredLayerCodecFormat(ALcyFormat aContext, String aUID, String aPrefix) {
    super(aContext);
    this.layerValue1 = aUID;
    this.layerValue2 = aPrefix;
  }

  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Requires a non-empty array whose final codec is a p.w: the value passed as aUID goes to Lo
    // and the value passed as aPrefix goes to Lp.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    ((com.luciad.internal.lucy.p.w) codecs[codecs.length-1]).Lo(layerValue1);
    ((com.luciad.internal.lucy.p.w) codecs[codecs.length-1]).Lp(layerValue2);
    return codecs;
  }
}
