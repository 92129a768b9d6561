package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyGXYAsynchronousLayerTreeNodeFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

/**
 * Asynchronous layer tree node wrapper for an AIXM 5.1 format.
 * <p/>
 * The model customizer panel factories and their workspace codecs are taken from the wrapped format.
 */
public final class AIXM51AsyncLayerTreeNodeFormatWrapper extends TLcyGXYAsynchronousLayerTreeNodeFormatWrapper {
  /**
   * Own reference to the wrapped format, set only in the constructor and read by both customizer
   * methods below.
   */
  private ALcyFormat format;

  public AIXM51AsyncLayerTreeNodeFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
    format = aFormat;
  }

  /**
   * Same delegation as the plain asynchronous wrapper: factories and codecs both come from the
   * wrapped format.
   */
  @Override
  public ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return format.getModelCustomizerPanelFactories();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return format.getModelCustomizerPanelWorkspaceCodecs();
  }
}
