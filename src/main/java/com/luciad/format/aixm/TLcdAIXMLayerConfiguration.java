/*
 * Passes the given Properties unchanged to TLcdAISLayerConfiguration and adds no behaviour of its
 * own.
 */
package com.luciad.format.aixm;

import com.luciad.ais.view.gxy.TLcdAISLayerConfiguration;

import java.util.Properties;

/**
 * The looks of the GXY layers of AIXM models, read from properties (see
 * {@link TLcdAISLayerConfiguration}).
 */
public class TLcdAIXMLayerConfiguration extends TLcdAISLayerConfiguration {

  public TLcdAIXMLayerConfiguration(Properties aProperties) {
    super(aProperties);
  }
}
