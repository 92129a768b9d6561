/*
 * Looks for an SLD style file that belongs to a layer's model and styles the layer with it. If no
 * style can be read, it installs a fallback painter provider instead. The file path is built from
 * the model descriptor's source name, and a per-thread decoder reads it. readStyle and writeStyle
 * offer the same decoding and encoding for streams. Only one shared instance exists, and it is
 * created when the class loads.
 */
package com.luciad.internal.lucy.addons;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYLayerFactory;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoder;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleEncoder;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A singleton entity that opens a sld style file related to a model
 * and applies it to a layer.
 */
public final class SldStyleManager {
  private final static SldStyleManager instance = new SldStyleManager();

  /**
   * Each thread gets its own decoder and encoder on first use, so the shared singleton never hands
   * one instance to two threads at once.
   */
  private final ThreadLocal<TLcdSLDFeatureTypeStyleDecoder> decoderThreadLocal =
          ThreadLocal.withInitial(TLcdSLDFeatureTypeStyleDecoder::new);
  private final ThreadLocal<TLcdSLDFeatureTypeStyleEncoder> encoderThreadLocal =
          ThreadLocal.withInitial(TLcdSLDFeatureTypeStyleEncoder::new);
  private static final String sldExtension = "sld";

  private SldStyleManager() {

  }

  public static SldStyleManager getInstance() {
    return instance;
  }

  /**
   * Returns null when the model has no source name, which makes applyStyleToLayer use the backup
   * provider without trying to read a file.
   */
  private String getStyleFileName(ILcdModel aModel) {
    String model_source_name = aModel.getModelDescriptor().getSourceName();
    if (model_source_name != null) {
      return TLinIOUtil.replaceExtension(model_source_name, sldExtension);
    } else {
      return null;
    }
  }

  private TLcdSLDFeatureTypeStyle loadStyle(String aSLDFile) throws IOException {
    return decoderThreadLocal.get().decodeFeatureTypeStyle(aSLDFile);
  }

  public void applyStyleToLayer(TLcdGXYLayer aLayerSFCT, ILcdGXYPainterProvider aBackupPainterProvider) {
    String style_file_name = getStyleFileName(aLayerSFCT.getModel());
    if (style_file_name != null) {
      // Only IOException falls back to the backup provider; any other exception from decoding or
      // configuring the layer propagates to the caller.
      try {
        TLcdSLDFeatureTypeStyle style = loadStyle(style_file_name);
        TLcdSLDGXYLayerFactory.configureForSLDStyling(style, aLayerSFCT);
      } catch (IOException e) {
        aLayerSFCT.setGXYPainterProvider(aBackupPainterProvider);
      }
    } else {
      aLayerSFCT.setGXYPainterProvider(aBackupPainterProvider);
    }
  }

  public TLcdSLDFeatureTypeStyle readStyle(InputStream aInputStream) throws IOException {
    return decoderThreadLocal.get().decodeFeatureTypeStyle(aInputStream);
  }

  public void writeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle, OutputStream aOutputStream) throws IOException {
    encoderThreadLocal.get().encodeFeatureTypeStyle(aFeatureTypeStyle, aOutputStream);
  }
}
