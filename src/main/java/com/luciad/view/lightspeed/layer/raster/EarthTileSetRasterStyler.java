/*
 * Connects the Earth tile set data and label providers to the adaptive multivalued raster styler.
 * The icon, decluttering and sparse-icon settings are stored once and handed to every provider it
 * creates. One label provider is made per adaptive reference, and one data provider per element
 * that is a tile set. A listener on the icon style turns any property change into an invalidation
 * of the adaptive styler followed by a style change event. Models whose descriptor is not an
 * ILcdEarthModelDescriptor are skipped entirely.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.format.raster.ALin2DVectorIcon;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterDataProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterStyler;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

class EarthTileSetRasterStyler extends ALinMultivaluedRasterStyler {
  private final TLspCustomizableStyle iconStyle;
  private final boolean declutterLabels;
  private final boolean sparseIconSpacing;
  private final double sparseIconMaxStrength;
  private final double sparseIconMinStrength;
  private final ALin2DVectorIcon.Parameterization sparseIconType;

  public EarthTileSetRasterStyler(boolean paintIconsAsLabels, boolean declutterLabels, TLspCustomizableStyle iconStyle, boolean sparseIconSpacing, double sparseIconMinStrength, double sparseIconMaxStrength, ALin2DVectorIcon.Parameterization sparseIconType) {
    // paintIconsAsLabels only goes to the base class; this class does not read it afterwards.
    super(paintIconsAsLabels);
    this.declutterLabels = declutterLabels;
    this.iconStyle = iconStyle;
    this.sparseIconSpacing = sparseIconSpacing;

    this.sparseIconMinStrength = sparseIconMinStrength;
    this.sparseIconMaxStrength = sparseIconMaxStrength;
    this.sparseIconType = sparseIconType;

    // Every property change triggers both steps, whatever the property's name: first the adaptive
    // styler is invalidated, then the style change is fired.
    iconStyle.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        invalidateAdaptiveStyler();
        fireStyleChangeEvent();
      }
    });
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // aContext must have a model. For a model with any other descriptor, nothing reaches the style
    // collector and the base styling is never run.
    if (!(aContext.getModel().getModelDescriptor() instanceof ILcdEarthModelDescriptor)) {
      // only models with an Earth model descriptor are styled
      return;
    }

    super.style(aObjects, aStyleCollector, aContext);
  }

  @Override
  protected ILinAdaptiveGeometryProvider createObjectProvider(ILcdModelReference aAdaptiveModelReference) {
    // No geometry provider is supplied; output comes only from the label and data providers.
    return null;
  }

  @Override
  protected ILinAdaptiveLabelProvider createLabelProvider(ILcdModelReference aAdaptiveModelReference) {
    return new EarthTileSetRasterLabelProvider(aAdaptiveModelReference, iconStyle, declutterLabels);
  }

  @Override
  protected ALinMultivaluedRasterDataProvider createDataProvider(ILcdModel aModel, ILcdModelReference aAdaptiveModelReference, Object aElement) {
    if (aElement instanceof ILcdEarthTileSet) {
      // Each call creates a new data provider, and with it a new tile cache around this element.
      return new EarthTileSetRasterDataProvider(
          (ILcdEarthTileSet) aElement,
          aModel.getModelReference(),
          aAdaptiveModelReference,
          iconStyle,
          sparseIconSpacing,
          sparseIconMinStrength,
          sparseIconMaxStrength,
          sparseIconType
      );
    } else {
      // Elements that are not tile sets get no data provider.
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
