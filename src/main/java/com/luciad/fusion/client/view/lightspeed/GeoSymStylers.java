package com.luciad.fusion.client.view.lightspeed;

import com.luciad.format.vpf.lightspeed.TLspVPFGeoSymLabelStyler;
import com.luciad.format.vpf.lightspeed.TLspVPFGeoSymStyler;
import com.luciad.fusion.client.view.gxy.TLfnGeoSymGXYStyleProviderFactory;
import com.luciad.internal.fusion.client.view.TLinGeoSymUtil;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * Utility class to create GeoSym stylers.
 * There are separate methods to check whether GeoSym stylers can be created, and to create instances if this is possible.
 */
final class GeoSymStylers {

  /**
   * One shared factory serves every call, and it is used only to test whether a model supports
   * GeoSym.
   */
  private static final TLfnGeoSymGXYStyleProviderFactory styleProviderFactory = new TLfnGeoSymGXYStyleProviderFactory();

  /**
   * Indicates whether a GeoSym styler can be created for the given model.
   * Use {@link #createGeoSymStyler(ILcdModel)} to create the styler if this method returns true.
   *
   * @param aModel the model to use
   * @return whether a GeoSym styler can be created for this model
   */
  public static boolean canCreateGeoSymStyler(ILcdModel aModel) {
    return styleProviderFactory.canCreateStyleProvider(aModel);
  }

  /**
   * Creates a GeoSym styler for the given model.
   * This method must only be used if {@link #canCreateGeoSymStyler(ILcdModel)} returns true.
   *
   * @param aModel the model to use
   * @return a new GeoSym styler
   */
  public static ILspStyler createGeoSymStyler(ILcdModel aModel) {
    // Both stylers take the model's VPF product id and the full Fusion geometry provider. The
    // model must first have passed canCreateGeoSymStyler.
    return new TLspVPFGeoSymStyler(
            TLinGeoSymUtil.getVpfProductId(aModel), TLspFusionGeometryProvider.ALL, false
    );
  }

  /**
   * This creates the label counterpart of createGeoSymStyler, under the same precondition that
   * canCreateGeoSymStyler returned true.
   */
  public static ILspStyler createGeoSymLabelStyler(ILcdModel aModel) {
    return new TLspVPFGeoSymLabelStyler(
            TLinGeoSymUtil.getVpfProductId(aModel), TLspFusionGeometryProvider.ALL, false
    );
  }
}
