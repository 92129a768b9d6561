/*
 * Chooses an OpenGL fill style for each painted runway from three styles built once in the
 * constructor, so every call returns a shared instance. The paint mode is checked first, so a
 * selected runway always gets the selection style whatever its surface. Only then is the surface
 * feature read by index and its upper-cased text matched against a list of words.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.util.ILcdFeatured;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLFillStyle;

import java.awt.Color;
import java.util.Locale;

/**
 * Fills runways in one color, and selected runways in another; a runway whose surface feature says
 * it is not paved (grass, turf, dirt, gravel, sand, snow, ice or water) is filled half transparent.
 */
class RunwayFillStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLFillStyle> {

  /**
   * The words are matched as substrings, so a surface text such as "ASPH-GRVL" or "GRASS/DIRT"
   * counts as unpaved. The order of the entries does not matter because any hit returns the same
   * style.
   */
  private static final String[] UNPAVED = {"GRASS", "GRS", "TURF", "DIRT", "GRAVEL", "GRVL", "SAND", "SNOW", "ICE", "WATER"};

  private final int fSurfaceIndex;
  private final TLcdGLFillStyle fStyle;
  private final TLcdGLFillStyle fUnpavedStyle;
  private final TLcdGLFillStyle fSelectionStyle;

  /**
   * @param aSurfaceIndex   the index of the surface type feature of the runways, or -1 when they have none
   * @param aColor          the fill color
   * @param aSelectionColor the fill color of selected runways
   */
  RunwayFillStyleProvider(int aSurfaceIndex, Color aColor, Color aSelectionColor) {
    fSurfaceIndex = aSurfaceIndex;
    fStyle = new TLcdGLFillStyle(aColor);
    fUnpavedStyle = new TLcdGLFillStyle(aColor, 0.5f);
    fSelectionStyle = new TLcdGLFillStyle(aSelectionColor);
  }

  @Override
  public TLcdGLFillStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    if (aPaintMode.isPaintAsSelected()) {
      return fSelectionStyle;
    }
    // The index is checked against the feature count. Objects that are not featured, or that lack
    // the feature, fall back to the normal fill instead of failing on the lookup.
    if (fSurfaceIndex >= 0 && aObject instanceof ILcdFeatured featured && fSurfaceIndex < featured.getFeatureCount()) {
      Object surface = featured.getFeature(fSurfaceIndex);
      // A null surface counts as paved. Locale.ROOT keeps the upper-casing independent of the
      // default locale, so matching does not change with the user's language settings.
      String text = surface == null ? "" : surface.toString().toUpperCase(Locale.ROOT);
      for (String unpaved : UNPAVED) {
        if (text.contains(unpaved)) {
          return fUnpavedStyle;
        }
      }
    }
    return fStyle;
  }
}
