/*
 * Decides whether a model can be styled through VPF, and builds its stylers. isSupported asks one
 * shared ModelPainterProvider. createPrimaryStyle builds a j and createSecondaryStyle a g, each
 * from the model's VPF library name and StyleTargets.allCollectors. CoverageLayerBuilder uses the
 * primary for bodies and the secondary for labels.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.painter.style.ModelPainterProvider;
import com.luciad.internal.fusion.client.styling2.VpfModelLookup;

/**
 * Provides coverage styles for known coverage types.
 */
final class CoverageStyleFactory {

  /**
   * Static, so every call shares this one instance.
   */
  private static final ModelPainterProvider supportChecker = new ModelPainterProvider();

  public static boolean isSupported(com.luciad.model.ILcdModel aModel) {
    return supportChecker.accepts(aModel);
  }

  public static com.luciad.view.lightspeed.style.styler.ILspStyler createPrimaryStyle(com.luciad.model.ILcdModel aModel) {
    return new com.luciad.format.vpf.a.j(VpfModelLookup.findVpfLibraryName(aModel),
                                              StyleTargets.allCollectors,
                                              false
    );
  }

  public static com.luciad.view.lightspeed.style.styler.ILspStyler createSecondaryStyle(com.luciad.model.ILcdModel aModel) {
    return new com.luciad.format.vpf.a.g(VpfModelLookup.findVpfLibraryName(aModel),
                                               StyleTargets.allCollectors,
                                               false
    );
  }
}
