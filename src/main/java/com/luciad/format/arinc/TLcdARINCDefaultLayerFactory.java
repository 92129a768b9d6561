/*
 * Makes GXY layers for ARINC 424 models. Everything is inherited from the AIS layer factory; the
 * properties, when given, configure it.
 */
package com.luciad.format.arinc;

import com.luciad.ais.view.gxy.TLcdAISDefaultLayerFactory;

import java.util.Properties;

/**
 * Makes the GXY layers of ARINC 424 models, with the looks of an {@link TLcdARINCLayerConfiguration}.
 */
public class TLcdARINCDefaultLayerFactory extends TLcdAISDefaultLayerFactory {

  public TLcdARINCDefaultLayerFactory() {
  }

  public TLcdARINCDefaultLayerFactory(Properties aProperties) {
    super(aProperties);
  }
}
