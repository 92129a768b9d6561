/*
 * Asynchronous counterpart of the plain wrapper: the base class holds the format given to the
 * constructor, and both overrides read the model customizer panel factories and workspace codecs
 * from getFormat().
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;

/**
 * LucyFormat wrapper for the AIXM 5.1 add-on.
 */
public final class AsyncAixm5FormatWrapper extends TLcyAsynchronousFormatWrapper {
  public AsyncAixm5FormatWrapper(final com.luciad.lucy.format.b aFormat) {
    super(aFormat);
  }

  @Override
  public final com.luciad.lucy.gui.a.k[] createModelCustomizerPanelFactories() {
    return getFormat().getModelCustomizerPanelFactories();
  }

  @Override
  protected com.luciad.lucy.c.c[] createModelCustomizerPanelWorkspaceCodecs() {
    return getFormat().getModelCustomizerPanelWorkspaceCodecs();
  }
}
