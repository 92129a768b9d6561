/*
 * Builds grid-based density styling for models whose descriptor is an EarthModelDescriptor. Each
 * ILcdEarthTileSet source becomes an EarthTileCoverage that uses this layer's style, clip flag,
 * value bounds and raster format, and decluttered cells are drawn by a HaloRenderer. The single
 * EnableableStyle is shared by the coverages, the declutter styler and getStyles. Its property
 * changes go through EarthStyleChangeForwarder, which resets cached styles and fires a style
 * change event.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.format.raster.RasterFormat;
import com.luciad.internal.view.adaptive.ElementStyler;
import com.luciad.internal.view.adaptive.StyleProvider;
import com.luciad.internal.view.density.listener.AbstractGridStyle;
import com.luciad.internal.view.density.listener.AbstractGridStyleManager;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;
import java.util.Collections;

class EarthRasterLayer extends AbstractGridStyleManager {
  private final EnableableStyle style;
  private final boolean interactive;
  private final boolean clipToBounds;
  private final double upperBound;
  private final double lowerBound;
  private final RasterFormat rasterFormat;

  public EarthRasterLayer( boolean aCached, boolean aInteractive, EnableableStyle aStyle,
                          boolean aClipToBounds, double aLower, double aUpper, RasterFormat aFormat ) {
    super( aCached );
    interactive = aInteractive;
    style = aStyle;
    clipToBounds = aClipToBounds;
    lowerBound = aLower;
    upperBound = aUpper;
    rasterFormat = aFormat;
    // Registering here means every later change to the style invalidates the styles built from it;
    // a null aStyle makes the constructor throw NullPointerException at this call.
    style.addPropertyChangeListener(new EarthStyleChangeForwarder(this));
  }

  @Override
  public void style( Collection<?> aShapes, ALspStyleCollector aBuilder, TLspContext aLayerViewRef ) {
    // Only generate styles for EarthModelDescriptors
    if ( !( aLayerViewRef.getModel().getModelDescriptor() instanceof EarthModelDescriptor ) ) {
      // Returning before the superclass call adds nothing to aBuilder, so shapes of non-Earth
      // models get no styles from this manager.
      return;
    }

    super.style( aShapes, aBuilder, aLayerViewRef );
  }

  @Override
  protected ElementStyler createLabelStyler( ILcdModelReference aLabelReference ) {
    // Every label reference gets null, so this class supplies no label styler.
    return null;
  }

  @Override
  protected StyleProvider createDeclutterStyler( ILcdModelReference aDeclutterReference ) {
    return new HaloRenderer( aDeclutterReference, style, interactive );
  }

  @Override
  protected AbstractGridStyle createGridStyle( ILcdModel aModel, ILcdModelReference aViewReference, Object aSource ) {
    // Any other source type yields null, so only tile sets get a coverage.
    if ( aSource instanceof ILcdEarthTileSet ) {
      return new EarthTileCoverage( (ILcdEarthTileSet) aSource, aModel.getModelReference(), aViewReference, style, clipToBounds,
            lowerBound, upperBound, rasterFormat);
    }
    return null;
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    // The list always holds exactly the one shared style.
    return Collections.singletonList(style);
  }
}
