/*
 * Provides a painter wrapper for density layers, plus static helpers that turn a source style into
 * gray density styles: legend line styles, a fill style and icon styles. Their brightness follows
 * the falloff curve, which stays at 1 inside the hardness radius and then drops linearly to 0 at
 * the edge. computeLegendStops samples this curve into width/gray pairs, and createFalloffImage
 * samples it into a one-pixel-wide texture. FalloffIcon in this package uses the same curve per
 * pixel.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.TLspLineStyle;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.painterwrapper.PainterWrapper;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.paint.PaintDelegate;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.CombinedStrokeLineStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.PatternStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;
import com.luciad.view.lightspeed.style.ShapeStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Painter wrapper for density painting, with helpers that create the styles used to show density
 * in legends and as density symbols. Only the regular label style gets a paint request.
 */
@Deprecated
public class DensityLegend extends PainterWrapper {

  /**
   * Starts false. It is only changed through setUpdateOnEveryRepaint, which also notifies property
   * listeners.
   */
  private boolean updateOnEveryRepaint = false;

  /**
   * Uses a fresh RenderingDelegate as the default paint delegate.
   */
  public DensityLegend() {
    this(new RenderingDelegate());
  }
  
  public DensityLegend(PaintDelegate aDelegate) {
    super(aDelegate);
  }

  /**
   * Returns whether the density plot is updated on every repaint.
   * @return whether the density map should be recalculated on every repaint
   */
  public boolean isUpdateOnEveryRepaint() {
    return updateOnEveryRepaint;
  }

  /**
   * Any paint state other than REGULAR gets null, so nothing is painted for it. REGULAR is passed
   * through to the wrapped painter.
   */
  @Override
  public ILspStyler getPaintRequest(TLspPaintState aStyle) {
    if (aStyle == TLspPaintState.REGULAR) {
      return super.getPaintRequest(TLspPaintState.REGULAR);
    } else {
      return null;
    }
  }

  /**
   * The event is fired under the name "updateDensityPlotOnEveryRepaint", not the field's name, so
   * listeners must filter on that string.
   */
  public void setUpdateOnEveryRepaint(boolean updateOnEveryRepaint) {
    boolean oldValue = this.isUpdateOnEveryRepaint();
    this.updateOnEveryRepaint = updateOnEveryRepaint;
    firePropertyChange("updateDensityPlotOnEveryRepaint", Boolean.valueOf(oldValue), Boolean.valueOf(this.updateOnEveryRepaint)); //NON-NLS
  }

  public boolean getUpdateOnEveryRepaint() {
    return updateOnEveryRepaint;
  }

  /**
   * A world-sized source yields one render target that carries a falloff texture. Any other source
   * yields stacked line styles, one per legend stop, from widest to narrowest.
   */
  public static List<ALspStyle> createLegendSymbols(PatternStyle aSource, ElevationMode aMode) {
    if (aSource.isWorldSize()) {
      return Collections.singletonList(((RenderTargetBuilder) ((RenderTargetBuilder) ((RenderTargetBuilder) RenderTarget.newBuilder()
                                                                                                                   .setTexture(createFalloffImage(aSource.getHardness(), aSource.getScale())))
                                                                                           .setWidth(aSource.getWidth()))
                                                                       .setAlpha(1.0f))
                                                               .setElevationMode(aMode).createRenderTarget());
    }
    // The list holds flat pairs: even indexes are relative widths and odd indexes are gray
    // increments. The loop below therefore reads two values per step.
    List<Double> legendStops = computeLegendStops(aSource.getHardness());
    List<ALspStyle> result = new ArrayList<ALspStyle>(legendStops.size());
    for (Iterator<Double> iter = legendStops.iterator(); iter.hasNext(); ) {
      double relWidth = iter.next();
      double relGrayness = iter.next();
      // The gray value is scaled by the source scale. relGrayness times getScale() must stay
      // within 0..1, or the Color constructor throws.
      float gray = (float) (relGrayness * aSource.getScale());
      ALspStyle legendEntry = ((FramebufferBuilder) ((FramebufferBuilder) ((FramebufferBuilder) ((FramebufferBuilder) ((FramebufferBuilder) DensityLegendStyle.newLegendBuilder()
                                                                                                                                                              .setWidth(relWidth * aSource.getWidth()))
                                                                                                                                                              .setColor(new Color(gray, gray, gray, 1)))
                                                                                                                                                              .setOpacity(1.0f))
                                                                                                                                                              .applyElevationMode(aMode))
                                                                                                                                                              .setBlendOverlap(TLspLineStyle.BlendOverlapMode.ALWAYS)).createFramebuffer();
      result.add(legendEntry);
    }
    return result;
  }

  /**
   * The fill color is a uniform gray taken from the inner style's scale, and it is fully opaque.
   */
  public static ALspStyle createLegendSymbol(CombinedStrokeLineStyle aInside, ElevationMode aMode) {
    return TLspFillStyle.newBuilder().setColor(grayColor(aInside.getScale())).setOpacity(1.0f).setElevationMode(aMode).build();
  }

  /**
   * The icon is always 128 pixels, whatever the source size. World-sized sources use world scaling
   * with the source width as world size.
   */
  public static ALspStyle createDensitySymbol(ShapeStyle aSource, ElevationMode aMode) {
    if (aSource.isWorldSize()) {
      return ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) DensitySymbol.newBuilder2().setIcon(createFalloffIcon(128, aSource.getHardness())))
                                                                                          .setScalingMode(ScalingMode.WORLD_SCALING))
                                                                        .setOpacity(1.0f)).setWorldSize(aSource.getWidth()))
                                                      .setColor(grayColor(aSource.getScale()))).assignElevationMode(aMode)).buildDensitySymbol();
    }
    // In view scaling, the 128-pixel icon is scaled by width/128. For example, a width of 64 gives
    // a scale of 0.5, so the icon draws 64 pixels wide.
    return ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) ((DensitySymbolBuilder) DensitySymbol.newBuilder2().setIcon(createFalloffIcon(128, aSource.getHardness())))
                                                                                          .setScalingMode(ScalingMode.VIEW_SCALING))
                                                                        .setScale(aSource.getWidth() / 128.0))
                                                                       .setOpacity(1.0f)).setColor(grayColor(aSource.getScale()))).assignElevationMode(aMode)).buildDensitySymbol();
  }

  private static Color grayColor(float aGray) {
    return new Color(aGray, aGray, aGray, 1f);
  }

  private static ILcdIcon createFalloffIcon(int res, double hardness) {
    return new FalloffIcon(res, hardness);
  }

  /**
   * hardness is the relative radius up to which brightness stays full. Beyond it, brightness falls
   * linearly to 0 at rel 1. Example: hardness 0.5 and rel 0.75 give (1-0.75)/(1-0.5) = 0.5.
   */
  static double falloff(double hardness, double rel) {
    if (rel < hardness) {
      return 1;
    }
    return (1 - rel) / (1 - hardness);
  }

  /**
   * Splits the radius from start to 1 into 0.2-wide bands, putting an odd-width band at the outer
   * edge. Each band's gray is sampled at its middle.
   */
  private static List<Double> computeLegendStops(double aDensityFalloff) {
    final int LEGEND_ITEMS = 5;
    double width = 1 / (double) LEGEND_ITEMS;
    List<Double> result = new ArrayList<Double>();
    double start = 0;
    // start is the hardness, but never less than 0.2, so the innermost stop always has a width of
    // at least one band.
    if (aDensityFalloff > width) {
      start = aDensityFalloff;
    } else {
      start = width;
    }
    double tail = 1 - start;
    // Example with hardness 0.5: tail is 0.5, so this gives 2 full bands and a remainder of about
    // 0.1.
    int fullElements = (int) (tail / width);
    double remainder = tail - fullElements * width;
    // Continuing the example, this adds width 1.0 with falloff at 0.95, which is 0.1.
    if (remainder > 0) {
      result.add(1.0);
      result.add(falloff(aDensityFalloff, 1 - 0.5 * remainder));
    }

    // Continuing the example, this adds (0.9, 0.4) and (0.7, 0.8), then (0.5, 1.0) for the solid
    // core.
    for (int i = 0; i < fullElements; i ++) {
      result.add(1 - remainder - i * width);
      result.add(falloff(aDensityFalloff, 1 - remainder - (i + 0.5) * width));
    }
    result.add(start);
    result.add(falloff(aDensityFalloff, 0));
    // Converts each gray from an absolute value into an increment over all wider stops. The
    // running sum up to any pair then equals that pair's original falloff. The example becomes
    // grays 0.1, 0.3, 0.4, 0.2.
    int maxIndex = result.size() >> 1;
    double stopVal = result.get(1);
    for (int index = 1; index < maxIndex; index ++) {
      int light = index * 2 + 1;
      result.set(light, result.get(light) - stopVal);
      stopVal += result.get(light);
    }
    return result;
  }

  /**
   * The image is 1 pixel wide and 128 tall. Row 64 is the center, where rel is 0 and gray is the
   * full scale. Row 0 has rel 1, the outer edge.
   */
  private static BufferedImage createFalloffImage(double aDensityFalloff, double aScale) {
    int size = 128;
    BufferedImage image = new BufferedImage(1, size, BufferedImage.TYPE_INT_ARGB);
    float middle = 0.5f * size;
    Graphics graphics = image.getGraphics();
    for (int y = 0; y < size; y ++) {
      // rel runs from 1 at the top row, down to 0 at row 64, and back up toward 1 at the bottom.
      double rel = Math.abs(middle - y) / middle;
      double falloff = falloff(aDensityFalloff, rel);
      float gray = (float) (falloff * aScale);
      graphics.setColor(new Color(gray, gray, gray, 1));
      graphics.fillRect(0, y, 1, 1);
    }
    return image;
  }
}
