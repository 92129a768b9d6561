/*
 * Saves and restores the customizable styles of a Lightspeed layer as string properties. Both
 * encode and decode first pass isCodecCompatible. They then walk the layer style's style contexts
 * and hand each context the context codec supports to it with an empty key prefix, so all contexts
 * share one flat property set. On decode, the stream is parsed into properties, optionally merged
 * with the Lightspeed style converter's output, and written into the existing contexts in place;
 * no contexts are created.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CustomizableStyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This style codec writes out the customizable styles of the layer style's style contexts
 * that its style context codec supports.
 * It will use the properties of the style to write them out.
 *
 * When a style convertor is set, decoded properties are also converted to Lightspeed style properties
 * before they are applied to the style contexts.
 */
public class LspLayerStyleCodec implements ILcyLayerStyleCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcyLayerStyleCodec.class);
  private final ALcyLspFormat format;
  private final String displayName;
  private final LightspeedStyleConverter layerStyleConvertor;
  private final CustomizableStyleContextCodec contextCodec;

  public LspLayerStyleCodec(ALcyLspFormat aFormat, String aDisplayName, LightspeedStyleConverter aLayerStyleConvertor, ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    displayName = aDisplayName;
    layerStyleConvertor = aLayerStyleConvertor;
    // Built with PUBLIC_KEYS_ONLY key mode. This one instance decides which contexts are supported
    // and how they are written and read, so encode, decode and the compatibility checks all agree.
    contextCodec = LspStyleUtil.createStyleCodec(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_KEYS_ONLY, aLucyEnv);
  }

  /**
   * May return null, in which case decode applies the parsed properties without any conversion.
   */
  public LightspeedStyleConverter getLayerStyleConvertor() {
    return layerStyleConvertor;
  }

  @Override
  public void encode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, OutputStream aOutputStream) throws IOException, UnsupportedOperationException {
    // Throws UnsupportedOperationException instead of writing an empty stream when no context is
    // supported, so callers that want to avoid the exception check canEncode first.
    if (!canEncode(aLayer, aLayerStyle)) {
      throw new UnsupportedOperationException("The codec can not encode [" + aLayerStyle + "] retrieved from [" + aLayer + "]");
    }
    TLcyStringProperties properties = new TLcyStringProperties();
    List<TLcyLspCustomizableStyleContext> styleContexts = ((CustomizableLayerStyle) aLayerStyle).getStyleContexts();
    for (TLcyLspCustomizableStyleContext styleContext : styleContexts) {
      if (contextCodec.supports(styleContext)) {
        // All contexts write into one shared properties object with an empty prefix; if two
        // contexts produce the same key, the later one in getStyleContexts order overwrites the
        // earlier.
        contextCodec.encode(styleContext, "", properties);
      }
    }
    new TLcyStringPropertiesCodec().encode(properties, aOutputStream);
  }

  @Override
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return isCodecCompatible(aLayer, aLayerStyle);
  }

  @Override
  public void decode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, InputStream aInputStream) throws IOException,
      UnsupportedOperationException {
    if (!canDecode(aLayer, aLayerStyle)) {
      throw new UnsupportedOperationException("The codec can not decode [" + aLayerStyle + "] retrieved from [" + aLayer + "]");
    }
    ALcyProperties properties;
    try {
      properties = new TLcyStringPropertiesCodec().decode(aInputStream);
    } catch (IOException | RuntimeException aE) {
      LOGGER.debug("An error occurred during the decoding of a layer style. Most likely the style that is applied is not a customizable style", aE);
      return;
    }
    TLcyStringProperties stringProperties = new TLcyStringProperties();
    // Parsed properties are copied first and the converter output is added on top, so a converted
    // key equal to a parsed key replaces it, while keys the converter does not produce keep their
    // parsed values.
    stringProperties.putAll(properties);
    if (layerStyleConvertor != null) {
      stringProperties.putAll(layerStyleConvertor.convertToLightspeed(properties, null, (CustomizableLayerStyle) aLayerStyle));
    }
    List<TLcyLspCustomizableStyleContext> styleContexts = ((CustomizableLayerStyle) aLayerStyle).getStyleContexts();
    for (TLcyLspCustomizableStyleContext styleContext : styleContexts) {
      if (contextCodec.supports(styleContext)) {
        // Writes into the layer style's existing contexts; a style with no supported context never
        // gets here because canDecode returned false.
        contextCodec.decode("", stringProperties, styleContext);
      }
    }
  }

  @Override
  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return isCodecCompatible(aLayer, aLayerStyle);
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  private boolean isCodecCompatible(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    // For example, an ILspLayer of this format with a CustomizableLayerStyle whose contexts are
    // all unsupported yields false, as does a style with no contexts; a single supported context
    // is enough for true.
    boolean result = aLayer instanceof ILspLayer && format.isLayerOfFormat((ILspLayer) aLayer) && aLayerStyle instanceof CustomizableLayerStyle;
    if (result) {
      List<TLcyLspCustomizableStyleContext> styleContexts = ((CustomizableLayerStyle) aLayerStyle).getStyleContexts();
      for (TLcyLspCustomizableStyleContext styleContext : styleContexts) {
        if (contextCodec.supports(styleContext)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }
}
