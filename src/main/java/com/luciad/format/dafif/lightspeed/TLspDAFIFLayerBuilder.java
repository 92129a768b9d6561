/*
 * Supplies the Lightspeed layer builder for DAFIF models; the constructor is private, so
 * newBuilder is the only way to obtain one.
 */
package com.luciad.format.dafif.lightspeed;

import com.luciad.ais.view.lightspeed.ALspAISLayerBuilder;

/**
 * Builds the Lightspeed layer of a DAFIF model.
 */
public final class TLspDAFIFLayerBuilder extends ALspAISLayerBuilder<TLspDAFIFLayerBuilder> {

  private TLspDAFIFLayerBuilder() {
  }

  public static TLspDAFIFLayerBuilder newBuilder() {
    return new TLspDAFIFLayerBuilder();
  }
}
