/*
 * Passes the given properties unchanged to the AIS layer configuration, which reads the looks of
 * the DAFIF layers from them.
 */
package com.luciad.format.dafif;

import com.luciad.ais.view.gxy.TLcdAISLayerConfiguration;

import java.util.Properties;

/**
 * The looks of the GXY layers of DAFIF models, read from properties (see
 * {@link TLcdAISLayerConfiguration}).
 */
public class TLcdDAFIFLayerConfiguration extends TLcdAISLayerConfiguration {

  public TLcdDAFIFLayerConfiguration(Properties aProperties) {
    super(aProperties);
  }
}
