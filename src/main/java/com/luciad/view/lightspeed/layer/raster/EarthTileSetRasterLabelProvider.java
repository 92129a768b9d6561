/*
 * Builds the icon drawn for each sampled point of an Earth tile set. It reads the parameterized
 * raster icon style, binds its icon to the sample's values and surrounds it with a convolution
 * halo. getDimension reports how many values each sample carries, taken from the parameter count
 * of the tile set's first coverage.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.gui.TLinAnchoredHaloIcon;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.TLinMultivaluedRasterSublabelID;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.view.lightspeed.style.TLspParameterizedRasterIconStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.List;

class EarthTileSetRasterLabelProvider extends ALinMultivaluedRasterLabelProvider {

  private final TLspCustomizableStyle iconStyle;

  public EarthTileSetRasterLabelProvider(ILcdModelReference aAdaptiveModelReference, TLspCustomizableStyle aIconStyle, boolean aDeclutterLabels) {
    super(aAdaptiveModelReference, aDeclutterLabels);
    this.iconStyle = aIconStyle;
  }

  @Override
  protected ILcdAnchoredIcon createIconForValues(TLinMultivaluedRasterSublabelID aSublabelID) {
    // The cast requires the customizable style to hold a TLspParameterizedRasterIconStyle; a style
    // of any other type throws ClassCastException.
    TLspParameterizedRasterIconStyle style = (TLspParameterizedRasterIconStyle) iconStyle.getStyle();
    // Null is returned in two cases: when the style is missing or disabled, and when the sample
    // has no values.
    if (style == null || !iconStyle.isEnabled()) {
      return null;
    }
    double[] values = aSublabelID.getMultivaluedRasterData().getValues();
    return values == null ? null : createHaloIcon(values, style);
  }

  private static ILcdAnchoredIcon createHaloIcon(double[] aValues, TLspParameterizedRasterIconStyle aStyle) {
    // The delegate icon is bound to this sample's values, so its width, height and anchor are all
    // computed for these values.
    HaloParameterizedIcon parameterizedIcon = new HaloParameterizedIcon(aStyle.getIcon(), aValues);
    // Halo thickness is truncated to an int, so a thickness of 2.7 gives a 2-pixel halo.
    TLinAnchoredHaloIcon anchoredHaloIcon = new TLinAnchoredHaloIcon(parameterizedIcon,
                                                                     aStyle.getHaloColor(),
                                                                     (int) aStyle.getHaloThickness());
    anchoredHaloIcon.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
    // Icons are built from the sampled values, so they are not cached as images.
    anchoredHaloIcon.setUseImageCache(false);
    return anchoredHaloIcon;
  }

  @Override
  protected int getDimension(ILcdModelDescriptor aModelDescriptor, Object aElement) {
    // aElement must be an ILcdEarthTileSet whose coverage 0 is multivalued. The result equals the
    // length of the array EarthTileSetRasterDataProvider returns for the same tile set, because
    // both read getParameters().size().
    ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aElement;
    List<TLcdEarthMultivaluedDataParameter> parameters = ((ILcdEarthMultivaluedRasterTileSetCoverage) tileSet.getTileSetCoverage(0)).getParameters();
    return parameters.size();
  }
}
