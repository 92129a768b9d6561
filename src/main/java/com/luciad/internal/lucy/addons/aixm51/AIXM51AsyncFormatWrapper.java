package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

/**
 * Asynchronous wrapper for an AIXM 5.1 format.
 * <p/>
 * The model customizer panel factories and their workspace codecs are taken from the wrapped format.
 */
public final class AIXM51AsyncFormatWrapper extends TLcyAsynchronousFormatWrapper {

  /**
   * Creates an instance of this class.
   *
   * @param aFormat The format that should be wrapped.
   */
  public AIXM51AsyncFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  /**
   * Delegates to the wrapped format, so this wrapper creates no factories of its own and offers
   * the same customizers as that format.
   */
  @Override
  public ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return getFormat().getModelCustomizerPanelFactories();
  }

  /**
   * Taken from the same wrapped format as the factories, keeping the two in step.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return getFormat().getModelCustomizerPanelWorkspaceCodecs();
  }
}
