/*
 * Extends format G so that, after the superclass builds its layer and model workspace codec
 * arrays, the last codec in each array receives two stored strings through Lo and Lp. The
 * five-argument constructor fills both string pairs. The filter constructor leaves all four fields
 * null, so codecs built through it receive null values.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;

/**
 *  <p>Extension of {@link com.luciad.lucy.format.G} that configures its last layer and model workspace codecs with the given values.</p>
 */
public class ConfiguredGXYLayerFormat extends com.luciad.lucy.format.G {

  private String gxyLayerValue1;
  private String gxyLayerValue2;
  private String modelValue1;
  private String modelValue2;

  public ConfiguredGXYLayerFormat(ALcyFormat aContext, String aUID, String aPrefix, String aModelUid, String aModelPrefix) {
    super(aContext);
    this.gxyLayerValue1 = aUID;
    this.gxyLayerValue2 = aPrefix;
    this.modelValue1 = aModelUid;
    this.modelValue2 = aModelPrefix;
  }

  public ConfiguredGXYLayerFormat(ALcyFormat aContext, com.luciad.util.ILcdFilter aFilter) {
    super(aContext, aFilter);
  }

  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The last element is cast to p.w, so the inherited array must be non-empty and end with that
    // type; otherwise the indexing or the cast throws.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    ((com.luciad.internal.lucy.p.w) codecs[codecs.length-1]).Lo(gxyLayerValue1);
    ((com.luciad.internal.lucy.p.w) codecs[codecs.length-1]).Lp(gxyLayerValue2);
    return codecs;
  }

  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The same rule holds here, but the last model codec must be a g.b, and it receives the model
    // pair rather than the layer pair.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecs = super.createModelWorkspaceCodecs();
    ((com.luciad.internal.lucy.g.b) codecs[codecs.length-1]).Lo(modelValue1);
    ((com.luciad.internal.lucy.g.b) codecs[codecs.length-1]).Lp(modelValue2);
    return codecs;
  }
}
