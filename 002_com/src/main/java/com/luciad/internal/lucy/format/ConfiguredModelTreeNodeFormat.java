/*
 * Builds on the model-list-to-tree-node wrapper so that, each time model workspace codecs are
 * created, the last codec receives the two strings given at construction through Lo and Lp.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;

/**
 * Extension of the {@link com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper} that configures its last model workspace codec with the given values.
 */
public class ConfiguredModelTreeNodeFormat extends TLcyModelListToTreeNodeFormatWrapper {

  private String modelValue1;
  private String modelValue2;

  public ConfiguredModelTreeNodeFormat(ALcyFormat aContext, String aUID, String aPrefix) {
    super(aContext);
    this.modelValue1 = aUID;
    this.modelValue2 = aPrefix;
  }

  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The inherited array must hold at least one codec and end with a g.b; an empty array throws
    // ArrayIndexOutOfBoundsException and any other type throws ClassCastException.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecs = super.createModelWorkspaceCodecs();
    ((com.luciad.internal.lucy.g.b) codecs[codecs.length-1]).Lo(modelValue1);
    ((com.luciad.internal.lucy.g.b) codecs[codecs.length-1]).Lp(modelValue2);
    return codecs;
  }
}
