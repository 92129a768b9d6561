/*
 * Wraps a format for the add-on and keeps its own reference to the constructor's format, so both
 * overrides return the model customizer panel factories and workspace codecs that this format
 * reports.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.lucy.format.E;

/**
 * LucyFormat wrapper for the AIXM 5.1 add-on.
 */
public final class Aixm5FormatWrapper extends E {

  private com.luciad.lucy.format.b format;

  public Aixm5FormatWrapper(final com.luciad.lucy.format.b aFormat) {
    super(aFormat);
    format = aFormat;
  }

  @Override
  public final com.luciad.lucy.gui.a.k[] createModelCustomizerPanelFactories() {
    return format.getModelCustomizerPanelFactories();
  }

  @Override
  protected com.luciad.lucy.c.c[] createModelCustomizerPanelWorkspaceCodecs() {
    return format.getModelCustomizerPanelWorkspaceCodecs();
  }
}
