package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.ContextCodec;
import com.luciad.internal.lucy.style.codec.LayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.map.StyleCodec;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The style codec for layers of a Lightspeed format whose style is a {@link MeasurementProvider}.
 */
public class LspStyleCodec implements StyleCodec {

  private static final Logger logger = LoggerFactory.getLogger(StyleCodec.class);

  private final ALcyLspFormat format;
  private final String displayName;
  private final LayerStyleCodec stateCodec = new LayerStyleCodec();
  private final LayerStyleConverter styleCodec;
  private final ContextCodec contextCodec;

  public LspStyleCodec(ALcyLspFormat format, String displayName, LayerStyleConverter styleCodec, ILcyLucyEnv lucyEnv) {
    this.format = format;
    this.displayName = displayName;
    this.styleCodec = styleCodec;
    // Only public keys are read and written for each binding.
    this.contextCodec = ContextMenus.createActions(CodecMode.PUBLIC_KEYS_ONLY, lucyEnv);
  }

  public LayerStyleConverter getStyleCodec() {
    return styleCodec;
  }

  @Override
  public void encode(ILcdLayer aLayer, ILcyLayerStyle aStyle, OutputStream aOutputStream) throws IOException, UnsupportedOperationException {
    if (!canEncode(aLayer, aStyle)) {
      throw new UnsupportedOperationException("The codec can not encode [" + aStyle + "] retrieved from [" + aLayer + "]");
    }

    TLcyStringProperties properties = new TLcyStringProperties();
    // This cast holds because canEncode already required an LspLayer.
    stateCodec.encodeLayer((TLspLayer) aLayer, "", properties);

    // Encode layer style contexts
    for (StyleLayerBinding ctx : ((MeasurementProvider) aStyle).getMeasurements()) {
      if (contextCodec.canHandle(ctx)) {
        contextCodec.encode(ctx, "", properties);
      }
    }

    new PropertyFileCodec().store(properties, aOutputStream);
  }

  @Override
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aStyle) {
    return isSupported(aLayer, aStyle);
  }

  @Override
  public void decode(ILcdLayer aLayer, ILcyLayerStyle aStyle, InputStream aInputStream) throws IOException, UnsupportedOperationException {
    if (!canDecode(aLayer, aStyle)) {
      throw new UnsupportedOperationException("The codec can not decode [" + aStyle + "] retrieved from [" + aLayer + "]");
    }
    ALcyProperties properties;
    // A stream that cannot be read leaves both the layer and the style unchanged.
    try {
      properties = new PropertyFileCodec().loadFromStream(aInputStream);
    } catch (IOException | RuntimeException e) {
      // The stored style may not be a customizable style, so reading it may fail.
      // In such a case, the style is not changed.
      logger.debug("An error occurred during the decoding of a layer style. Most likely the style that is applied is not a " +
                   "customizable style", e);
      return;
    }
    // Starts as a copy of the file's properties, so converted properties copied in later override
    // the same keys.
    TLcyStringProperties styleProperties = new TLcyStringProperties();
    styleProperties.putAll(properties);

    // Decodes the layer style contexts before converting the style
    stateCodec.decodeLayer((TLspLayer) aLayer, "", properties);

    // Add the properties converted by the style converter, if there is one
    if (styleCodec != null) {
      ALcyProperties conversion = styleCodec.toLightspeedStyle(properties, null, (MeasurementProvider) aStyle);
      styleProperties.putAll(conversion);
    }

    // Decodes the style contexts
    for (StyleLayerBinding ctx : ((MeasurementProvider) aStyle).getMeasurements()) {
      if (contextCodec.canHandle(ctx)) {
        contextCodec.decode("", styleProperties, ctx);
      }
    }
  }

  @Override
  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aStyle) {
    return isSupported(aLayer, aStyle);
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Checks whether the given layer belongs to the format, whether the style is a MeasurementProvider
   * and whether one of its style contexts can be handled by the context codec.
   */
  private boolean isSupported(ILcdLayer aLayer, ILcyLayerStyle aStyle) {
    boolean valid = (aLayer instanceof TLspLayer) &&
                    (format.isLayerOfFormat((TLspLayer) aLayer) &&
                     (aStyle instanceof MeasurementProvider));
    if (valid) {
      MeasurementProvider mc = (MeasurementProvider) aStyle;
      for (StyleLayerBinding ctx : mc.getMeasurements()) {
        if (contextCodec.canHandle(ctx)) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

}
