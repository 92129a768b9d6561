/*
 * Creates the Lightspeed layer builder for ARINC 424 models; the constructor is private, so
 * newBuilder() is the only way to get one.
 */
package com.luciad.format.arinc.view.lightspeed;

import com.luciad.ais.view.lightspeed.ALspAISLayerBuilder;

/**
 * Builds the Lightspeed layer of an ARINC 424 model.
 */
public final class TLspARINCLayerBuilder extends ALspAISLayerBuilder<TLspARINCLayerBuilder> {

  private TLspARINCLayerBuilder() {
  }

  public static TLspARINCLayerBuilder newBuilder() {
    return new TLspARINCLayerBuilder();
  }
}
