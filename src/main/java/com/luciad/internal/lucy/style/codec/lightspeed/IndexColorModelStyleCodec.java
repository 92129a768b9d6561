/*
 * Turns a TLspIndexColorModelStyle into string properties and restores it onto a builder.
 * encodeStyle writes the scale factor as a float and passes the colour model to ColorMapCodec
 * under a "colorMap." sub-prefix. decodeStyle reads both back and falls back to the values of the
 * style built from the builder for any key that is missing. The generic decodeStyle override casts
 * the builder from createStyleBuilder to the typed builder and delegates to the typed overload.
 * The constructor's prefix namespaces every key.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;

import java.awt.image.IndexColorModel;

/**
 * Encodes the scale factor and colour map of a TLspIndexColorModelStyle whose model is a
 * TLcdIndexColorModel, and applies decoded values onto the builder.
 */
public class IndexColorModelStyleCodec extends AbstractCustomizableStyleContextCodec {

  public IndexColorModelStyleCodec() {
    // Every key becomes aPrefix + "indexColorModelStyle." + key name, so aPrefix "layer." gives
    // "layer.indexColorModelStyle.scaleFactor".
    this("indexColorModelStyle.");
  }

  protected IndexColorModelStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Requires both the exact style class and a TLcdIndexColorModel, because decoding builds the
    // new model from an existing TLcdIndexColorModel.
    return super.supports(aCustomizableStyleContext) &&
           TLspIndexColorModelStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass())
           && ((TLspIndexColorModelStyle) aCustomizableStyleContext.getStyle().getStyle()).getIndexColorModel() instanceof TLcdIndexColorModel;
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle,
                             String aPrefix,
                             TLcyStringProperties aProperties,
                             TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);

    TLspIndexColorModelStyle indexColorModelStyle = (TLspIndexColorModelStyle) aStyle;
    // Written with putFloat and read back with getFloat, so the two calls must keep the same key
    // and type.
    aProperties.putFloat(aPrefix + getPrefix() + "scaleFactor", indexColorModelStyle.getScaleFactor());
    IndexColorModel colorModel = indexColorModelStyle.getIndexColorModel();
    // The "colorMap." sub-prefix keeps the keys written by ColorMapCodec apart from the scale
    // factor key, and decodeStyle reads them with the same sub-prefix.
    ColorMapCodec.encodeColorModel(colorModel, aPrefix + getPrefix() + "colorMap.", aProperties);
  }

  protected void decodeStyle(String aPrefix,
                                TLcyStringProperties aProperties,
                                TLspIndexColorModelStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);

    // The built style supplies the default scale factor and the base colour model for the decoded
    // map.
    TLspIndexColorModelStyle style = aStyleBuilder.build();
    aStyleBuilder.scaleFactor(aProperties.getFloat(aPrefix + getPrefix() + "scaleFactor", style.getScaleFactor()));
    IndexColorModel colorModel = style.getIndexColorModel();
    if (colorModel instanceof TLcdIndexColorModel) {
      // A fresh, empty map is filled by decodeColorMap and only then combined with the existing
      // model, so the existing model itself is never changed.
      TLcdColorMap colorMap = new TLcdColorMap();
      // If decoding throws IllegalArgumentException or NullPointerException, the exception is
      // caught and the builder keeps its current colour model.
      try {
        // The colour model is replaced only when decoding reports success; otherwise the current
        // model stays.
        if (ColorMapCodec.decodeColorMap(colorMap, aPrefix + getPrefix() + "colorMap.", aProperties)) {
          TLcdIndexColorModel indexColorModel = (TLcdIndexColorModel) colorModel;
          TLcdIndexColorModel modifiedColorModel = new TLcdIndexColorModel(indexColorModel, colorMap);
          aStyleBuilder.indexColorModel(modifiedColorModel);
        }
      } catch (IllegalArgumentException | NullPointerException e) {
      }
    }
  }

  /**
   * Protected hook that createStyleBuilder calls, so a subclass can supply a different builder.
   */
  protected TLspIndexColorModelStyle.Builder createIndexColorModelBuilder() {
    return TLspIndexColorModelStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable index color model style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createIndexColorModelBuilder();
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The cast assumes the builder came from createStyleBuilder; any other builder type throws
    // ClassCastException here.
    decodeStyle(aPrefix, aProperties, (TLspIndexColorModelStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

}
