/*
 * plugInto checks the product requirement and touches the BCI decoder class. It then builds a BCI
 * format from the environment and configuration properties, wraps it with
 * SharedModelsFormatWrapper.ofPlain and plugs that into the environment. unplugFrom undoes this
 * and drops the reference.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.bci.TLcdBCIRasterModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ComponentRequirements;
import com.luciad.internal.lucy.util.ProductComponent;
import com.luciad.internal.lucy.util.config.ConfigLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.PluggableFormat;

/**
 * ALcyAddOn that allows Lucy to read BCI raster files.
 */
public class TLcyBCIDecoderAddOn extends ALcyAddOn {

  private PluggableFormat decoder;

  public void plugInto( ILcyLucyEnv lucyEnv ) {
    ComponentRequirements.require( new ProductComponent[]{ ProductComponent.BCI } );
    ensureDecoderLoaded();
    decoder = SharedModelsFormatWrapper.ofPlain( new BCIDecoderFormat( lucyEnv, ConfigLoader.loadProperties( getConfigSourceName() ) ) );
    decoder.plugInto( lucyEnv );
  }

  public void unplugFrom( ILcyLucyEnv lucyEnv ) {
    // Relies on an earlier plugInto having set decoder.
    decoder.unplugFrom( lucyEnv );
    decoder = null;
  }

  private void ensureDecoderLoaded() {
    // Only touches the decoder class; the returned name is not used
    TLcdBCIRasterModelDecoder.class.getName();
  }

}
