package com.luciad.fusion.painter.style;

import com.luciad.format.vpf.L;
import com.luciad.internal.fusion.support.OptionalComponents;
import com.luciad.internal.fusion.client.styling2.VpfModelLookup;
import com.luciad.internal.fusion.client.styling.GeoSymStyleProvider;
import com.luciad.model.ILcdModel;

/**
 * A layer factory matcher that creates painter factories for VPF models.
 *
 * @see LayerPainterFactory
 */
@Deprecated
public class ModelPainterProvider implements LayerFactoryMatcher {

  @Override
  public boolean accepts(ILcdModel aModel) {
    // Recognize VPF models if VPF is available
    if (!OptionalComponents.VPF_AVAILABLE) {
      return false;
    }
    return VpfModelLookup.findVpfLibrary(aModel) != null;
  }

  @Override
  public LayerPainterFactory createFactory(ILcdModel aModel) {
    // Returns null when no VPF library is found for the model.
    L vpfLibrary = VpfModelLookup.findVpfLibrary(aModel);
    if (vpfLibrary != null) {
      return new GeoSymStyleProvider(vpfLibrary);
    }
    return null;
  }
}
