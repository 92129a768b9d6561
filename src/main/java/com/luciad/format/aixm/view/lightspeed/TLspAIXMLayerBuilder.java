/*
 * Gives AIXM models a Lightspeed layer builder. The private constructor means instances come only
 * from newBuilder, which returns a new builder on each call.
 */
package com.luciad.format.aixm.view.lightspeed;

import com.luciad.ais.view.lightspeed.ALspAISLayerBuilder;

/**
 * Builds the Lightspeed layer of an AIXM model.
 */
public final class TLspAIXMLayerBuilder extends ALspAISLayerBuilder<TLspAIXMLayerBuilder> {

  private TLspAIXMLayerBuilder() {
  }

  public static TLspAIXMLayerBuilder newBuilder() {
    return new TLspAIXMLayerBuilder();
  }
}
