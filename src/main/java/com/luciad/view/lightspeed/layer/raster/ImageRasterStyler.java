/*
 * Wires image data and label providers into the adaptive multivalued raster styler. The icon,
 * decluttering and sparse-icon settings are stored once and handed to every provider it creates. A
 * listener on the icon style invalidates the adaptive styler and then fires a style change on any
 * property change. Every model is styled, and a data provider is made for any element that
 * resolves to an image, passing on that element's default interpolation when it offers one.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.format.raster.ALin2DVectorIcon;
import com.luciad.internal.imaging.TLinHasAnImageDataObject;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterDataProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterStyler;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

class ImageRasterStyler extends ALinMultivaluedRasterStyler {
  private final TLspCustomizableStyle iconStyle;
  private final boolean declutterLabels;
  private final boolean sparseIconSpacing;
  private final double sparseIconMaxStrength;
  private final double sparseIconMinStrength;
  private final ALin2DVectorIcon.Parameterization sparseIconType;

  public ImageRasterStyler(boolean paintIconsAsLabels, boolean declutterLabels, TLspCustomizableStyle iconStyle, boolean sparseIconSpacing, double sparseIconMinStrength, double sparseIconMaxStrength, ALin2DVectorIcon.Parameterization sparseIconType) {
    // paintIconsAsLabels only goes to the base class; this class does not read it afterwards.
    super(paintIconsAsLabels);
    this.declutterLabels = declutterLabels;
    this.iconStyle = iconStyle;
    this.sparseIconSpacing = sparseIconSpacing;

    this.sparseIconMinStrength = sparseIconMinStrength;
    this.sparseIconMaxStrength = sparseIconMaxStrength;
    this.sparseIconType = sparseIconType;

    iconStyle.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        invalidateAdaptiveStyler();
        fireStyleChangeEvent();
      }
    });
  }

  @Override
  protected ILinAdaptiveGeometryProvider createObjectProvider(ILcdModelReference aAdaptiveModelReference) {
    return null;
  }

  @Override
  protected ILinAdaptiveLabelProvider createLabelProvider(ILcdModelReference aAdaptiveModelReference) {
    return new ImageRasterLabelProvider(aAdaptiveModelReference, iconStyle, declutterLabels);
  }

  @Override
  protected ALinMultivaluedRasterDataProvider createDataProvider(ILcdModel aModel, ILcdModelReference aAdaptiveModelReference, Object aElement) {
    // ImageRasterDataProvider repeats this lookup without a null check, so this check is what
    // keeps non-image elements out of it.
    ALcdImage image = ALcdImage.fromDomainObject(aElement);
    if (image != null) {
      // The interpolation stays null for elements that are not TLinHasAnImageDataObject, and null
      // is then passed on to every retrieveMeasures call.
      ELcdInterpolationType interpolationType = null;
      if (aElement instanceof TLinHasAnImageDataObject) {
        interpolationType = ((TLinHasAnImageDataObject) aElement).getDefaultInterpolation();
      }
      return new ImageRasterDataProvider(aElement, aModel, aAdaptiveModelReference, iconStyle, sparseIconSpacing, sparseIconMinStrength, sparseIconMaxStrength, sparseIconType, interpolationType);
    } else {
      // Elements that do not resolve to an image get no data provider.
      return null;
    }
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // The icon style is the only customizable style exposed, which is the same one whose changes
    // trigger restyling.
    return Collections.singletonList(iconStyle);
  }
}
