/*
 * Persists the scale factor and the color map of an IndexColorModelStyle whose color model is an
 * EncoderResultFilter. The scale factor is a float key, and the map is written through
 * ColorMapCodec under a "colorMap." sub-prefix. On restore each value is applied to the builder.
 * Each falls back to what the builder already holds when its key is missing or the map cannot be
 * decoded.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ColorMap;
import com.luciad.util.EncoderResultFilter;
import com.luciad.view.lightspeed.style.IndexColorModelStyle;
import com.luciad.view.lightspeed.style.IndexColorModelStyleBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

import java.awt.image.IndexColorModel;

/**
 * <p>
 * A base codec class for persisting {@code IndexColorModel}-based color maps and related
 * parameters. This codec can be used to save the color model used by an {@link IndexColorModelStyle}.
 * </p>
 */
public class IndexColorModelStyleCodec extends CustomizableStyleCodec {

  public IndexColorModelStyleCodec() {
    this("indexColorModelStyle.");
  }

  protected IndexColorModelStyleCodec(String aPrefix) {
    super(aPrefix);
  }

  /**
   * Requires the style value's class to be exactly IndexColorModelStyle, so subclasses are
   * refused. Its color model must also be an EncoderResultFilter, the only kind restoreStyle
   * rebuilds.
   */
  @Override
  public boolean accepts(StyleLayerBinding aStyleLayerBinding) {
    return super.accepts(aStyleLayerBinding)
           && IndexColorModelStyle.class.equals(((Object) aStyleLayerBinding.getStyle().getValue()).getClass())
           && ((IndexColorModelStyle) aStyleLayerBinding.getStyle().getValue()).getColorModel() instanceof EncoderResultFilter;
  }

  @Override
  protected void writeProperties(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding) {
    super.writeProperties(aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding);
    IndexColorModelStyle styleContext = (IndexColorModelStyle) aStyle;
    aMapProperties.setFloat(aKeyPrefix + getStyleName() + "scaleFactor", styleContext.getScaleFactor());
    ColorMapCodec.encode(styleContext.getColorModel(), aKeyPrefix + getStyleName() + "colorMap.", aMapProperties);
  }

  protected void restoreStyle(String aKeyPrefix, TLcyStringProperties aMapProperties, IndexColorModelStyleBuilder aBuilder, StyleLayerBinding aStyleLayerBinding) {
    super.restoreStyle(aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding);
    // Builds a style from the builder only to read its current scale factor and color model, which
    // serve as defaults below.
    IndexColorModelStyle builder = aBuilder.build();

    aBuilder.scaleFactor(aMapProperties.getFloat(aKeyPrefix + getStyleName() + "scaleFactor", builder.getScaleFactor()));
    IndexColorModel currentColorModel = builder.getColorModel();
    // The new model is built from the current EncoderResultFilter and the decoded map. The builder
    // keeps its current model in three cases: the current model is not an EncoderResultFilter,
    // decode returns false, or IllegalArgumentException or NullPointerException is thrown.
    if (currentColorModel instanceof EncoderResultFilter) {
      try {
        ColorMap colorMap = new ColorMap();
        if (ColorMapCodec.decode(colorMap,
                                 aKeyPrefix + getStyleName() + "colorMap.",
                                 aMapProperties)) {
          EncoderResultFilter newColorModel = new EncoderResultFilter((EncoderResultFilter) currentColorModel, colorMap);
          aBuilder.colorModel(newColorModel);
        }
      } catch (IllegalArgumentException | NullPointerException e) {  // keep the current color model
      }
    }
  }

  /**
   * Returned by createBuilder and cast back to IndexColorModelStyleBuilder by the restoreStyle
   * override below.
   */
  protected IndexColorModelStyleBuilder createDefaultStyle() {
    return IndexColorModelStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable index color model style context codec";
  }

  @Override
  protected StyleContext createBuilder() {
    return createDefaultStyle();
  }

  /**
   * Narrows the builder and forwards to the typed overload. A builder of any other type fails with
   * ClassCastException.
   */
  @Override
  protected void restoreStyle(String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding) {
    restoreStyle(aKeyPrefix, aMapProperties, (IndexColorModelStyleBuilder) aBuilder, aStyleLayerBinding);
  }
}
