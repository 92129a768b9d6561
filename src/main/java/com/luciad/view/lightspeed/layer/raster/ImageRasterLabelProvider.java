/*
 * Builds the icon drawn for each sampled image point. The style's parameterized icon is bound to
 * the sample's values and wrapped in a convolution halo, with image caching off. getDimension
 * reports the number of values per sample from the image's band semantics, and falls back to 1
 * when the element does not resolve to an image.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.gui.TLinAnchoredHaloIcon;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.TLinMultivaluedRasterSublabelID;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.view.lightspeed.style.TLspParameterizedRasterIconStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

class ImageRasterLabelProvider extends ALinMultivaluedRasterLabelProvider {

  private final TLspCustomizableStyle iconStyle;

  public ImageRasterLabelProvider(ILcdModelReference aAdaptiveModelReference, TLspCustomizableStyle aIconStyle, boolean aDeclutterLabels) {
    super(aAdaptiveModelReference, aDeclutterLabels);
    this.iconStyle = aIconStyle;
  }

  @Override
  protected ILcdAnchoredIcon createIconForValues(TLinMultivaluedRasterSublabelID aSublabelID) {
    // The cast requires the customizable style to hold a TLspParameterizedRasterIconStyle; a style
    // of any other type throws ClassCastException.
    TLspParameterizedRasterIconStyle style = (TLspParameterizedRasterIconStyle) iconStyle.getStyle();
    if (style == null || !iconStyle.isEnabled()) {
      return null;
    }
    double[] values = aSublabelID.getMultivaluedRasterData().getValues();
    // A sample without values gets no icon, rather than an icon bound to a null array.
    return values == null ? null : createHaloIcon(values, style);
  }

  private static ILcdAnchoredIcon createHaloIcon(double[] aValues, TLspParameterizedRasterIconStyle aStyle) {
    HaloParameterizedIcon parameterizedIcon = new HaloParameterizedIcon(aStyle.getIcon(), aValues);
    // Halo thickness is truncated to an int, so a thickness of 1.9 gives a 1-pixel halo.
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
    ALcdImage image = ALcdImage.fromDomainObject(aElement);
    // For an image, the dimension is the number of semantics entries in its configuration; for an
    // element that is not an image, it is 1.
    return image == null ? 1 : image.getConfiguration().getSemantics().size();
  }
}
