package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.style.codec.layer.LayerPropertiesCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * This abstract class implements the {@link ILspLayerFactory} interface and will delegate to the factory (in its constructor)
 * to obtain the {@link ILspLayer}.
 * In {@link #createLayers(ILcdModel)} it applies the default style file and the style files associated with the model
 * to the layer, if they are available.
 */
public abstract class ALcyLspStyleFileLayerFactory implements ILspLayerFactory {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyLspStyleFileLayerFactory.class);
  private final ILspLayerFactory delegateFactory;
  private final ILcyLucyEnv fLucyEnv;

  public ALcyLspStyleFileLayerFactory(ILspLayerFactory aDelegate, ILcyLucyEnv aLucyEnv) {
    delegateFactory = aDelegate;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return delegateFactory.canCreateLayers(aModel);
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    // Every layer the delegate returns is processed the same way; a delegate that returns an empty
    // collection produces no work.
    Collection<ILspLayer> layers = delegateFactory.createLayers(aModel);
    for (ILspLayer layer : layers) {
      // 1. Prepare the new layer before any styling is applied on it
      prepareLayer(layer);

      // 2. Apply default style, if it exists and it is possible
      String defaultStyleFile = getDefaultStyleFile(aModel);
      // Failures on the default style file are always logged; failures on the per-source files are
      // logged only at trace level, since those files are often simply absent.
      applyStyleFile(layer, defaultStyleFile, true);

      // 3. Check to see if there is an associated style, and if so, apply this on the new layer
      ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
      // A model with no descriptor or no source name skips the per-source style lookup.
      String modelSourceName = modelDescriptor != null ? modelDescriptor.getSourceName() : null;

      if (modelSourceName != null) {
        for (ALcyFileTypeDescriptor descriptor : getLayerStyleCodecFileTypeDescriptors()) {
          if (descriptor != null) {
            String defaultExtension = descriptor.getDefaultExtension();
            String layerStyle = LayerPropertiesCodec.styleFileName(modelSourceName, defaultExtension);
            if (layerStyle != null) {
              // One candidate file is tried for each descriptor extension, so several matching
              // files may be applied one after another.
              applyStyleFile(layer, layerStyle, false);
            }
          }
        }
      }
      // 4. Finish the layer after the styling has been applied
      finishLayer(layer);
    }
    return layers;
  }


  /**
   * Does nothing on a null file name, when there are no codecs, or when no provider yields a
   * style. Codecs and descriptors are matched by array index, so the two arrays must line up.
   */
  private void applyStyleFile(ILspLayer aLayer, String aStyleFile, boolean aLogExceptions) {
    if (aStyleFile != null) {
      ILcyLayerStyleCodec[] layerStyleCodecs = getLayerStyleCodecs();
      ALcyFileTypeDescriptor[] layerStyleCodecFileTypeDescriptors = getLayerStyleCodecFileTypeDescriptors();

      if (layerStyleCodecs.length > 0) {
        ILcyLayerStyleProvider[] layerStyleProviders = getLayerStyleProviders();
        ILcyLayerStyle layerStyle = null;
        // Use the first style that can be retrieved for the given layer.
        for (int i = 0; i < layerStyleProviders.length && layerStyle == null; i++) {
          ILcyLayerStyleProvider layerStyleProvider = layerStyleProviders[i];
          if (layerStyleProvider.canGetStyle(aLayer)) {
            layerStyle = layerStyleProvider.getStyle(aLayer);
          }
        }
        if (layerStyle != null) {
          ILcdInputStreamFactory inputStreamFactory = TLinIOUtil.createDefaultInputStreamFactory(fLucyEnv);
          InputStream inputStream = null;
          try {
            inputStream = inputStreamFactory.createInputStream(aStyleFile);
            boolean handled = false;
            // Only the first codec whose descriptor includes the file and which accepts the layer
            // decodes it; the stream is read at most once.
            for (int i = 0; i < layerStyleCodecFileTypeDescriptors.length && !handled; i++) {
              ALcyFileTypeDescriptor descriptor = layerStyleCodecFileTypeDescriptors[i];
              if (descriptor != null && descriptor.includes(aStyleFile)) {
                ILcyLayerStyleCodec layerStyleCodec = layerStyleCodecs[i];
                if (layerStyleCodec.canDecode(aLayer, layerStyle)) {
                  handled = true;
                  layerStyleCodec.decode(aLayer, layerStyle, inputStream);
                }
              }
            }
          } catch (RuntimeException | IOException e) {
            if (aLogExceptions || LOGGER.isTraceEnabled()) {
              LOGGER.warn("Could not read/find style file " + aStyleFile, e);
            }
          } finally {
            if (inputStream != null) {
              try {
                inputStream.close();
              } catch (IOException e) {
                LOGGER.warn("Could not close input stream of file " + aStyleFile, e);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Called from {@link #createLayers(ILcdModel)} before any style file is applied.
   *
   * @param aLayer A {@link ILspLayer layer}
   */
  protected abstract void prepareLayer(ILspLayer aLayer);

  /**
   * Called from {@link #createLayers(ILcdModel)} after all style files have been applied.
   * @param aLayer The layer to finish,
   */
  protected abstract void finishLayer(ILspLayer aLayer);

  protected abstract ALcyFileTypeDescriptor[] getLayerStyleCodecFileTypeDescriptors();

  /**
   * Returns the array of {@link ILcyLayerStyleProvider style providers} that are able to provide an {@link ILcyLayerStyle} for a {@link ILspLayer layer}.
   * <br>
   * The first style provider that can provide a style for a given {@link ILspLayer layer} is used.
   *
   * @return An array of {@link ILcyLayerStyleProvider style providers}.
   */
  protected abstract ILcyLayerStyleProvider[] getLayerStyleProviders();

  /**
   * Returns the array of {@link ILcyLayerStyleCodec style codecs} that can read styles from files and apply them onto a {@link ILspLayer layer}.
   * <br>
   * The codec with a given index is used for the style files included by the element with the same index in
   * {@link #getLayerStyleCodecFileTypeDescriptors()}.
   *
   * @return An array of {@link ILcyLayerStyleCodec codecs}.
   */
  protected abstract ILcyLayerStyleCodec[] getLayerStyleCodecs();

  /**
   * Returns the file name of the default style to apply to the given model.
   *
   * @param aModel An {@link ILcdModel}.
   * @return The file name of the default style, or {@code null}.
   */
  protected abstract String getDefaultStyleFile(ILcdModel aModel);
}
