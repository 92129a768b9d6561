/*
 * Creates GXY layers for AIXM models using only the behaviour of TLcdAISDefaultLayerFactory,
 * optionally configured by Properties.
 */
package com.luciad.format.aixm;

import com.luciad.ais.view.gxy.TLcdAISDefaultLayerFactory;

import java.util.Properties;

/**
 * Makes the GXY layers of AIXM models, with the looks of an {@link TLcdAIXMLayerConfiguration}.
 */
public class TLcdAIXMDefaultLayerFactory extends TLcdAISDefaultLayerFactory {

  public TLcdAIXMDefaultLayerFactory() {
  }

  public TLcdAIXMDefaultLayerFactory(Properties aProperties) {
    super(aProperties);
  }
}
