/*
 * Configures the looks of ARINC 424 layers from properties. It is the AIS layer configuration
 * under an ARINC name.
 */
package com.luciad.format.arinc;

import com.luciad.ais.view.gxy.TLcdAISLayerConfiguration;

import java.util.Properties;

/**
 * The looks of the GXY layers of ARINC 424 models, read from properties (see
 * {@link TLcdAISLayerConfiguration}).
 */
public class TLcdARINCLayerConfiguration extends TLcdAISLayerConfiguration {

  public TLcdARINCLayerConfiguration(Properties aProperties) {
    super(aProperties);
  }
}
