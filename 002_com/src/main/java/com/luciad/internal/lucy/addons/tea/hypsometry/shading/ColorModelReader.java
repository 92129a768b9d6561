/*
 * Finds the first style in the layer's styler whose dhQ value is a TLspHypsometricShadingStyle. It
 * replaces that style with one built from its builder, using the given shader and a color model
 * chosen by the shader's concrete type, then relabels the layer. createColorModel turns a
 * TLcdColorMap into an 8-bit TLcdIndexColorModel with one entry per integer in the map's level
 * interval. It shifts negative ranges through ShiftedColorMapper.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.shading;

import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationAngleShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.n;

/**
 * Applies a hypsometric shader, together with a matching color model and label, to a layer.
 */
public final class ColorModelReader {

  private ColorModelReader() {
  }

  public static void applyShader(ALspHypsometricShader shader, n layer) {
    // The styler under S.WIV must be a p, or the cast throws ClassCastException.
    p styler = (p) layer.getStyler(S.WIV);
    // Throws UnsupportedOperationException naming the layer when no such style exists. Only the
    // first match is ever updated.
    TLspCustomizableStyle style = (TLspCustomizableStyle) styler.getStyles().stream()
        .filter(cs -> cs.dhQ() instanceof TLspHypsometricShadingStyle)
        .findFirst()
        .orElseThrow(() -> new UnsupportedOperationException("Layer [" + layer.getLabel() + "] does not contain TLspHypsometricShadingStyle"));
    TLspHypsometricShadingStyle shadingStyle = (TLspHypsometricShadingStyle) style.dhQ();

    TLcdColorMap colorModel;
    String label;
    // An unknown shader type throws before anything is changed, so the layer keeps its old style
    // and label.
    if (shader instanceof TLspHypsometricHillShadingShader) {
      colorModel = DefaultColorRamps.hillShadingPalette();
      label = com.luciad.lucy.util.language.TLcyLang.getString("Hill shading");
    } else if (shader instanceof TLspHypsometricOrientationAngleShader) {
      colorModel = DefaultColorRamps.azimuthPalette();
      label = com.luciad.lucy.util.language.TLcyLang.getString("Azimuth");
    } else if (shader instanceof TLspHypsometricOrientationShader) {
      colorModel = DefaultColorRamps.orientationPalette();
      label = com.luciad.lucy.util.language.TLcyLang.getString("Orientation");
    } else if (shader instanceof TLspHypsometricSlopeAngleShader) {
      colorModel = DefaultColorRamps.slopePalette();
      label = com.luciad.lucy.util.language.TLcyLang.getString("Slope");
    } else if (shader instanceof TLspHypsometricCreaseShader) {
      colorModel = DefaultColorRamps.creasePalette();
      label = com.luciad.lucy.util.language.TLcyLang.getString("Ridges and Valleys");
    } else {
      throw new IllegalArgumentException("Hypsometric shader [" + shader + "] not supported");
    }

    // Only the shader and color model are set on the existing shading style's builder. The result
    // replaces the style through ak.
    style.ak(
        shadingStyle.asBuilder()
            .shader(shader)
            .colorModel(createColorModel(colorModel))
            .build()
    );
    layer.setLabel(label);
  }

  public static TLcdIndexColorModel createColorModel(TLcdColorMap levels) {
    // One color per integer value, counting both ends. Hill shading's -1..1 gives 3 and azimuth's
    // 0..360 gives 361. The cast truncates fractional bounds.
    int numColors = (int) (levels.getLevelInterval().getMax() - levels.getLevelInterval().getMin()) + 1;
    // For crease's -90..90, the shifted mapper sends -90 to index 0 and 90 to index 180, within
    // 181 colors.
    if (levels.getLevelInterval().getMin() < 0) {
      // shift values to be able to use colors for negative values
      return new TLcdIndexColorModel(8, numColors, levels, new ShiftedColorMapper(levels));
    } else {
      return new TLcdIndexColorModel(8, numColors, levels);
    }
  }
}
