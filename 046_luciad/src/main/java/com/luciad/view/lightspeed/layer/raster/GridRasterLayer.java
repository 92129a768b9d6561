/*
 * Builds grid-based density styling for raster sources. Any source from which RasterData.from
 * returns non-null gets an InterpolatedRasterCoverage with this layer's style, clip flag, value
 * bounds and raster format. When the source is a RasterSource, its own interpolation is passed
 * along as well. Decluttered cells are drawn by a HaloIconStyler, and no label styler is made.
 * Style changes go through GridStyleChangeForwarder, which resets the cached styles and fires a
 * style change event.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.data.RasterData;
import com.luciad.internal.format.raster.RasterFormat;
import com.luciad.internal.imaging.RasterSource;
import com.luciad.internal.view.adaptive.ElementStyler;
import com.luciad.internal.view.adaptive.StyleProvider;
import com.luciad.internal.view.density.listener.AbstractGridStyle;
import com.luciad.internal.view.density.listener.AbstractGridStyleManager;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.util.Interpolation;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.util.Collection;
import java.util.Collections;

class GridRasterLayer extends AbstractGridStyleManager {
  private final EnableableStyle style;
  private final boolean interactive;
  private final boolean clipToBounds;
  private final double upperBound;
  private final double lowerBound;
  private final RasterFormat rasterFormat;

  public GridRasterLayer( boolean aCached, boolean aInteractive, EnableableStyle aStyle,
                          boolean aClipToBounds, double aLower, double aUpper, RasterFormat aFormat) {
    super( aCached );
    interactive = aInteractive;
    style = aStyle;
    clipToBounds = aClipToBounds;
    lowerBound = aLower;
    upperBound = aUpper;
    rasterFormat = aFormat;
    // A null aStyle makes the constructor throw NullPointerException here, after the other fields
    // have been set.
    style.addPropertyChangeListener(new GridStyleChangeForwarder(this));
  }

  @Override
  protected ElementStyler createLabelStyler( ILcdModelReference aLabelReference ) {
    return null;
  }

  @Override
  protected StyleProvider createDeclutterStyler( ILcdModelReference aDeclutterReference ) {
    return new HaloIconStyler( aDeclutterReference, style, interactive );
  }

  @Override
  protected AbstractGridStyle createGridStyle( ILcdModel aModel, ILcdModelReference aViewReference, Object aSource ) {
    if (RasterData.from(aSource) != null) {

      // Non-RasterSource sources pass a null interpolation to the coverage. A RasterSource with
      // cubic interpolation makes the coverage constructor throw IllegalArgumentException.
      Interpolation interpolation = null;
      if (aSource instanceof RasterSource) {
        interpolation = ((RasterSource) aSource).getInterpolation();
      }

      return new InterpolatedRasterCoverage(aSource, aModel, aViewReference, style, clipToBounds,
          lowerBound, upperBound, rasterFormat, interpolation);
    }
    // Sources without raster data get no coverage.
    return null;
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    return Collections.singletonList(style);
  }
}
