/*
 * Plugs the ECW format into Lucy. plugInto checks the ECW format component and touches the decoder
 * class. It then loads preferences from the add-on's config source, wraps a new EcwFormat and
 * plugs it in. unplugFrom unplugs that wrapper and drops it, so it expects plugInto to have run
 * first.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.ecw.TLcdECWModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.FormatComponent;
import com.luciad.internal.lucy.util.FormatComponents;
import com.luciad.internal.lucy.util.config.ConfigProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * <code>TLcyECWDecoderAddOn</code> plugs the ECW decoder into Lucy.<p>
 *
 */
public class TLcyECWDecoderAddOn extends ALcyAddOn {

  private SharedModelsFormatWrapper modelFormat;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    FormatComponents.check(new FormatComponent[]{FormatComponent.ECW});
    loadDecoderClass();

    ALcyProperties preferences = ConfigProperties.load(getConfigSourceName());
    modelFormat = SharedModelsFormatWrapper.ofPlain(new EcwFormat(aLucyEnv, preferences));
    modelFormat.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    modelFormat.unplugFrom(aLucyEnv);
    modelFormat = null;
  }

  private void loadDecoderClass() {
    // Evaluating the class literal loads the ECW decoder class here, so a missing library surfaces
    // during plug-in.
    TLcdECWModelDecoder.class.getName();
  }

}
