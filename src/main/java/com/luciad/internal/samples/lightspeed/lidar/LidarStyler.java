/*
 * Keeps one current plot style and submits it for all objects. setStyleType rebuilds that style
 * from the default style with a modulation color expression made by createColor, or falls back to
 * the default style. createColor reads the style type's point property and builds a per-point
 * color: the attribute itself for colors, a lookup table for classification codes, or a fraction
 * of the value range mapped onto a color ramp for height, intensity and infrared. The style type
 * strings double as the property names looked up in the data type.
 */
package com.luciad.internal.samples.lightspeed.lidar;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.util.ILcdInterval;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.util.Collection;
import java.util.function.Function;

/**
 * Styles the points of a LiDAR layer: by default with the given plot style, or colored by one of the
 * point properties (a style type): the colors of the file, a color gradient over the height range, a
 * color per classification, a gray scale of the intensity or a gradient of the infrared intensity.
 * A style type whose property the points do not have leaves the default style in place.
 */
public class LidarStyler extends ALspStyler {

  /**
   * Each constant is also the name of the point property looked up in the data type, so it must
   * match the property names of the model.
   */
  public static final String COLOR = "Color";
  public static final String HEIGHT = "Height";
  public static final String CLASSIFICATION = "Classification";
  public static final String INTENSITY = "Intensity";
  public static final String INFRARED = "NIR";

  /**
   * The style types, first the automatic one (null): the default style.
   */
  public static final String[] STYLE_TYPES = {null, COLOR, HEIGHT, CLASSIFICATION, INTENSITY, INFRARED};

  /**
   * The colors of the classification codes 0 to 12 (never classified, unclassified, ground, low, medium
   * and high vegetation, building, noise, key point, water, rail, road surface, overlap); other codes are
   * gray.
   */
  private static final Color[] CLASSIFICATION_COLORS = {
      new Color(160, 160, 160), new Color(200, 200, 200), new Color(150, 100, 50), new Color(170, 220, 120),
      new Color(80, 180, 60), new Color(20, 110, 20), new Color(220, 60, 40), new Color(255, 0, 255),
      new Color(255, 220, 0), new Color(30, 90, 220), new Color(90, 90, 90), new Color(130, 130, 130),
      new Color(255, 170, 200)};
  private static final Color[] INFRARED_COLORS = {new Color(10, 10, 80), new Color(130, 40, 150), new Color(250, 150, 30), Color.WHITE};

  private final TLcdDataType dataType;
  /**
   * Given a property, returns its value range or null; null makes createColor fall back to fixed
   * ranges.
   */
  private final Function<TLcdDataProperty, ILcdInterval> propertyRanges;
  private final TLspPlotStyle defaultStyle;
  /**
   * Starts null, the automatic type, which matches style starting as the default style.
   */
  private String styleType;
  private TLspPlotStyle style;

  public LidarStyler(TLcdLASModelDescriptor aModelDescriptor, TLspPlotStyle aDefaultStyle) {
    this(aModelDescriptor.getDataType(), aModelDescriptor::getPropertyRange, aDefaultStyle);
  }

  /**
   * @param aDataType       the type of the points
   * @param aPropertyRanges the range of the values of a point property, or null when unknown
   * @param aDefaultStyle   the style of the automatic style type, on which the other style types build
   */
  protected LidarStyler(TLcdDataType aDataType, Function<TLcdDataProperty, ILcdInterval> aPropertyRanges, TLspPlotStyle aDefaultStyle) {
    dataType = aDataType;
    propertyRanges = aPropertyRanges;
    defaultStyle = aDefaultStyle;
    style = aDefaultStyle;
  }

  public String getStyleType() {
    return styleType;
  }

  /**
   * Tells whether the points have the property that the style type colors by; the automatic style type
   * (null) is always supported.
   */
  public boolean isSupported(String aStyleType) {
    return aStyleType == null || dataType.getProperty(aStyleType) != null;
  }

  /**
   * Colors the points by the given style type (one of {@link #STYLE_TYPES}), and tells the layer.
   */
  public void setStyleType(String aStyleType) {
    styleType = aStyleType;
    // An unsupported type keeps the default style but is still stored, so getStyleType reports
    // what was asked and the layer is still notified.
    style = isSupported(aStyleType) && aStyleType != null ?
            defaultStyle.asBuilder().modulationColor(createColor(aStyleType)).build() :
            defaultStyle;
    fireStyleChangeEvent();
  }

  /**
   * Returns the style that the points get now.
   */
  public TLspPlotStyle getStyle() {
    return style;
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Every object gets the same style; the per-point colors come from the expression inside it,
    // not from different styles.
    aStyleCollector.objects(aObjects).style(style).submit();
  }

  private ILcdExpression<Color> createColor(String aStyleType) {
    TLcdDataProperty property = dataType.getProperty(aStyleType);
    // The attribute, typed by the property's own instance class, feeds the classification lookup
    // and the range fraction; the color branch reads the same property as Color instead.
    ILcdExpression<?> attribute = TLcdExpressionFactory.attribute(property.getType().getInstanceClass(), property);
    if (COLOR.equals(aStyleType)) {
      return TLcdExpressionFactory.attribute(Color.class, property);
    } else if (CLASSIFICATION.equals(aStyleType)) {
      @SuppressWarnings("unchecked")
      ILcdExpression<Color>[] colors = new ILcdExpression[CLASSIFICATION_COLORS.length];
      for (int i = 0; i < colors.length; i++) {
        colors[i] = TLcdExpressionFactory.constant(CLASSIFICATION_COLORS[i]);
      }
      // The code, converted to a float, indexes the colors, so code 2 picks the third color; a
      // code outside 0 to 12 gets gray.
      return TLcdExpressionFactory.map(TLcdExpressionFactory.toFloat(attribute), colors, TLcdExpressionFactory.constant(Color.GRAY));
    }
    // LAS intensities and infrared values are 16 bit; heights without a known range span 2000 m
    ILcdInterval range = propertyRanges.apply(property);
    float min = range != null ? (float) range.getMin() : 0f;
    float max = range != null ? (float) range.getMax() : (HEIGHT.equals(aStyleType) ? 2000f : 65535f);
    // An empty or inverted range, for instance min = max = 5, becomes 5 to 6 so the fraction never
    // divides by zero.
    if (max <= min) {
      max = min + 1f;
    }
    // The fraction maps min to 0 and max to 1 and is clamped. With the height fallback of 0 to
    // 2000, a point at 500 gives 0.25 and a point at 2500 gives 1.
    ILcdExpression<Float> fraction = TLcdExpressionFactory.clamp(TLcdExpressionFactory.fraction(TLcdExpressionFactory.toFloat(attribute), min, max), 0f, 1f);
    // Height uses the library's default DTED elevation colors, intensity a black-to-white ramp,
    // and infrared the four colors above.
    Color[] colors = HEIGHT.equals(aStyleType) ? TLcdDTEDColorModelFactory.getDefaultColors() :
                     INTENSITY.equals(aStyleType) ? new Color[]{Color.BLACK, Color.WHITE} :
                     INFRARED_COLORS;
    // mixmap blends between neighbouring colors of the ramp: with black and white, an intensity
    // fraction of 0.25 gives a gray a quarter of the way from black to white.
    return TLcdExpressionFactory.mixmap(fraction, colors);
  }
}
