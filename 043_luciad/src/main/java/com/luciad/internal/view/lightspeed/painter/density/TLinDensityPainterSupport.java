/*
 * Wraps another painter, by default a shape painter, so that it offers a styler only for the
 * regular paint state, and stores a flag for refreshing the density plot on each repaint. Setting
 * that flag fires a property change. The static helpers turn density line, fill and point styles
 * into ordinary styles. Fills get a gray color whose level is the weight, and points get a
 * generated 128-pixel round icon tinted by that gray. Lines get either a gradient texture or a
 * stack of widening plain lines. The shared falloff function shapes every gradient from the
 * style's hardness.
 */
package com.luciad.internal.view.lightspeed.painter.density;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.painter.wrapper.ALinPainterWrapper;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Painter wrapper that only provides a styler for the regular paint state, together with helpers that convert
 * {@link TLspDensityLineStyle}, {@link TLspDensityFillStyle} and {@link TLspDensityPointStyle} into
 * regular line, fill and icon styles.
 */
@Deprecated
public class TLinDensityPainterSupport extends ALinPainterWrapper {

  private boolean updateDensityPlotOnEveryRepaint = false;

  public TLinDensityPainterSupport() {
    this(new TLspShapePainter());
  }

  /**
   * Creates a wrapping painter for the given one.
   *
   * @param aPainter The painter to wrap.
   */
  public TLinDensityPainterSupport(ILspPainter aPainter) {
    super(aPainter);
  }

  /**
   * @return whether the density plot should be updated on every repaint.
   */
  public boolean isUpdateDensityPlotOnEveryRepaint() {
    return updateDensityPlotOnEveryRepaint;
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    // Any paint state other than REGULAR, such as a selected state, gets null rather than the
    // wrapped painter's styler.
    return aPaintState == TLspPaintState.REGULAR ? super.getStyler(TLspPaintState.REGULAR) : null;
  }

  /**
   * Sets whether the density plot should be updated on every repaint (see
   * {@link #isUpdateDensityPlotOnEveryRepaint()}) and fires a property change event.
   *
   * @param aUpdateDensityPlotOnEveryRepaint The new value.
   */
  public void setUpdateDensityPlotOnEveryRepaint(boolean aUpdateDensityPlotOnEveryRepaint) {
    // The old value is read before the assignment so that the fired event carries both the
    // previous and the new value.
    boolean oldValue = isUpdateDensityPlotOnEveryRepaint();
    updateDensityPlotOnEveryRepaint = aUpdateDensityPlotOnEveryRepaint;
    firePropertyChange("updateDensityPlotOnEveryRepaint", oldValue, updateDensityPlotOnEveryRepaint);
  }

  /**
   * See {@link #isUpdateDensityPlotOnEveryRepaint()}.
   *
   * @return whether the density plot should be updated on every repaint.
   */
  public boolean getUpdateDensityPlotOnEveryRepaint() {
    return updateDensityPlotOnEveryRepaint;
  }

  /**
   * Square icon, fPixelSize pixels on a side, that draws a disc whose gray level follows falloff
   * from the center to the rim; pixels outside the disc are fully transparent.
   */
  private static class DotIcon implements ILcdIcon {
    private final int fPixelSize;
    private final double hardness;

    public DotIcon(int aPixelSize, double aHardness) {
      fPixelSize = aPixelSize;
      hardness = aHardness;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Distances are measured from each pixel's center (index + 0.5) to the icon center. For a
      // 128-pixel icon, mid is 64, so the corner pixel (0,0) is about 89.8 away and stays
      // transparent.
      float mid = fPixelSize * 0.5f;
      for (int j = 0; j < fPixelSize; j++) {
        for (int i = 0; i < fPixelSize; i++) {
          double xOffset = .5 + i;
          double yOffset = .5 + j;
          float distance = (float) Math.sqrt((xOffset - mid) * (xOffset - mid) + (yOffset - mid) * (yOffset - mid));
          if (distance < mid) {
            // distance / mid runs from 0 at the center to just under 1 at the rim, which is the
            // input range falloff maps onto its gradient.
            double val = falloff(hardness, distance / mid);
            g.setColor(new Color((float) val, (float) val, (float) val, 1f));
          } else {
            g.setColor(new Color(0f, 0f, 0f, 0f));
          }

          g.fillRect(x + i, y + j, 1, 1);
        }
      }
    }

    @Override
    public int getIconWidth() {
      return fPixelSize;
    }

    @Override
    public int getIconHeight() {
      return fPixelSize;
    }

    @Override
    public Object clone() {
      return new DotIcon(fPixelSize, hardness);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      DotIcon that = (DotIcon) o;
      if (Double.compare(that.hardness, hardness) != 0) return false;
      if (fPixelSize != that.fPixelSize) return false;
      return true;
    }

    /**
     * Combines the same two fields that equals compares, so equal icons get equal hashes.
     */
    @Override
    public int hashCode() {
      int result = fPixelSize;
      long temp = Double.doubleToLongBits(hardness);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }

  }

  /**
   * World-sized lines become a single textured style whose texture holds the whole cross-section.
   * Otherwise the cross-section is approximated by solid gray lines from levelStops, with each
   * width scaled by the style width and each gray value scaled by the weight.
   */
  public static List<ALspStyle> createLineStyle(TLspDensityLineStyle aDensity, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    if (aDensity.isWorldSize()) {
      return Collections.singletonList((ALspStyle) DensityTexturedLineStyle.newBuilder().texture(createLineTexture(aDensity.getHardness(), aDensity.getWeight())).width(aDensity.getWidth()).opacity(1.f).elevationMode(aElevationMode).build());
    } else {
      // levels holds (width, value) pairs
      List<Double> levels = levelStops(aDensity.getHardness());
      List<ALspStyle> result = new ArrayList<ALspStyle>(levels.size());
      for (Iterator<Double> it = levels.iterator(); it.hasNext(); ) {
        // Each iteration takes two entries, a relative width and a relative value, which relies on
        // levelStops always adding pairs.
        double width = it.next(), value = it.next() * aDensity.getWeight();
        result.add(TLspLineStyle.newBuilder().width(width * aDensity.getWidth()).color(new Color((float) value, (float) value, (float) value, 1f)).opacity(1.f).elevationMode(aElevationMode).blendOverlap(TLspLineStyle.BlendOverlapMode.ALWAYS).build());
      }
      return result;
    }
  }

  public static ALspStyle createFillStyle(TLspDensityFillStyle aDensity, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    return TLspFillStyle.newBuilder().color(weightColor(aDensity.getWeight())).opacity(1.f).elevationMode(aElevationMode).build();
  }

  public static ALspStyle createPointStyle(TLspDensityPointStyle aDensity, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    if (aDensity.isWorldSize()) {
      return DensityIconStyle.newBuilder().icon(createDotIcon(128, aDensity.getHardness())).scalingMode(TLspIconStyle.ScalingMode.WORLD_SCALING).opacity(1f).worldSize(aDensity.getWidth()).modulationColor(weightColor(aDensity.getWeight())).elevationMode(aElevationMode).build();
    } else {
      // Screen-sized points scale the 128-pixel dot so that it is drawn width pixels wide: a width
      // of 32 gives a scale of 0.25.
      return DensityIconStyle.newBuilder().icon(createDotIcon(128, aDensity.getHardness())).scalingMode(TLspIconStyle.ScalingMode.VIEW_SCALING).scale(aDensity.getWidth() / 128.0).opacity(1f).modulationColor(weightColor(aDensity.getWeight())).elevationMode(aElevationMode).build();
    }
  }

  /**
   * The weight is used directly as a float channel, so java.awt.Color rejects weights outside
   * 0..1.
   */
  private static Color weightColor(float aWeight) {
    return new Color(aWeight, aWeight, aWeight, 1.f);
  }

  private static ILcdIcon createDotIcon(int aPixelSize, double aHardness) {
    return new DotIcon(aPixelSize, aHardness);
  }

  /**
   * Returns 1 while aValue is below the hardness, then drops linearly to 0 at aValue = 1. With
   * hardness 0.5, a value of 0.8 gives 0.2 / 0.5 = 0.4.
   */
  private static double falloff(double aHardness, double aValue) {
    return aValue < aHardness ? 1 : (1 - aValue) / (1 - aHardness);
  }

  /**
   * Builds (width, value) pairs from widest to narrowest. The flat top is at least one fifth wide,
   * and the slope between top and edge is cut into steps of 0.2. Any remainder d becomes an extra
   * outermost band, and each value samples falloff in the middle of its band.
   */
  private static List<Double> levelStops(double aHardness) {
    int maxNbLevels = 5;
    double stepSize = 1.0 / maxNbLevels;
    ArrayList<Double> result = new ArrayList<Double>();
    double topWidth = aHardness > stepSize ? aHardness : stepSize;
    double slopeDistance = 1 - topWidth;
    int nbLevels = (int) (slopeDistance / stepSize);
    // For hardness 0.5, the slope of 0.5 gives two full steps and d ≈ 0.1, so the pairs are (1.0,
    // 0.1), (0.9, 0.4), (0.7, 0.8) and (0.5, 1.0).
    double d = slopeDistance - nbLevels * stepSize;
    if (d > 0) {
      result.add(1.0);
      result.add(falloff(aHardness, 1 - .5 * d));
    }
    for (int level = 0; level < nbLevels; level++) {
      result.add(1.0 - d - level * stepSize);
      result.add(falloff(aHardness, 1 - d - (level + .5) * stepSize));
    }
    result.add(topWidth);
    result.add(falloff(aHardness, 0.0));

    // make each value relative to the accumulated values of the wider levels
    int totalNbLevels = result.size() >> 1;
    // Continuing that example, the values become 0.1, 0.3, 0.4 and 0.2. The value of each level
    // plus those of all wider levels adds up to its falloff sample.
    double accum = result.get(1);
    for (int i = 1; i < totalNbLevels; i++) {
      result.set(i * 2 + 1, result.get(i * 2 + 1) - accum);
      accum += result.get(i * 2 + 1);
    }

    return result;
  }

  /**
   * Builds a gradient 1 pixel wide and 128 pixels tall. Row i gets the falloff of its distance
   * from row 64 divided by 64, times the weight, so for hardness below 1, row 0 is black and row
   * 64 has the full weight.
   */
  private static BufferedImage createLineTexture(double aHardness, double aWeight) {
    final int width = 1 << 7;

    final BufferedImage image = new BufferedImage(1, width, BufferedImage.TYPE_INT_ARGB);
    float mid = width * 0.5f;
    Graphics g = image.getGraphics();

    for (int i = 0; i < width; i++) {
      double val = falloff(aHardness, Math.abs(mid - i) / mid) * aWeight;
      g.setColor(new Color((float) val, (float) val, (float) val, 1f));
      g.fillRect(0, i, 1, 1);
    }

    return image;
  }
}
