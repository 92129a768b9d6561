package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.style.layer.PropertiesCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.StyleFileApplicator;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Superclass for LayerFactories which delegate to other LayerFactories for creating the actual layers
 */
public abstract class ALcyLspStyleFileLayerFactory implements ILspLayerFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(ALcyLspStyleFileLayerFactory.class);
  private final ILspLayerFactory delegate;
  private final ILcyLucyEnv lucyEnv;

  public ALcyLspStyleFileLayerFactory(ILspLayerFactory aLayerFactory,
                                      ILcyLucyEnv aLucyEnv) {
    delegate = aLayerFactory;
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return delegate.canCreateLayers(aModel);
  }

  @Override
  public Collection<LspLayer> createLayers(ILcdModel aModel) {
    // Each layer from the delegate is initialized, styled with the main style file (warning on
    // failure), then with optional style files derived from the source name, and finally
    // finalized.
    Collection<LspLayer> layers = delegate.createLayers(aModel);
    for (LspLayer layer : layers) {
      initializeLayer(layer);

      // Apply the style file of the model
      applyStyleFile(layer, getStyleFileName(aModel), true);

      // Also add all optional style files of the model
      ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
      // Without a model descriptor or source name, only the main style file is applied.
      String sourceName = modelDescriptor != null ? modelDescriptor.getSourceName() : null;
      if (sourceName != null) {
        for (SourceDescriptor sourceDescriptor : getStyleFileDescriptors()) {
          if (sourceDescriptor != null) {
            // One optional style file per descriptor type, named after the source. Failures on
            // these files are logged only at trace level.
            String styleSource = PropertiesCodec.styleFileName(sourceName, sourceDescriptor.getSourceType());
            if (styleSource != null) {
              applyStyleFile(layer, styleSource, false);

            }
          }
        }
      }
      finalizeLayer(layer);
    }
    return layers;
  }

  /**
   * Does nothing when the name is null, there are no applicators, or no interaction handler knows
   * the layer. The first handler that knows the layer supplies the style source.
   */
  private void applyStyleFile(LspLayer aLayer, String aStyleFileName, boolean aWarnOnFailure) {
    if (aStyleFileName != null) {
      StyleFileApplicator[] applicators = getStyleApplicators();
      SourceDescriptor[] descriptors = getStyleFileDescriptors();

      if (applicators.length > 0) {
        LayerItemMapper[] interactionHandlers = getInteractionHandlers();
        StyleSource styleSource = null;
        for (int i = 0; i < interactionHandlers.length && styleSource == null; i++) {
          LayerItemMapper interactionHandler = interactionHandlers[i];
          if (interactionHandler.hasItem(aLayer)) {
            styleSource = interactionHandler.getItem(aLayer);
          }
        }
        if (styleSource != null) {
          ILcdInputStreamFactory streamFactory = StreamFactories.createFallbackInputFactory(lucyEnv);
          // Get a style and apply it

          InputStream stream = null;
          try {
            // The stream is opened before matching, even if no descriptor matches; the finally
            // block closes it in every case.
            stream = streamFactory.createInputStream(aStyleFileName);
            boolean applied = false;
            // Descriptors and applicators are paired by index, so the applicators array must be at
            // least as long. At most one applicator is applied: the first whose descriptor matches
            // and which accepts the layer.
            for (int i = 0; i < descriptors.length && !applied; i++) {
              SourceDescriptor sourceDescriptor = descriptors[i];
              // Make sure the style source is of the correct type
              if (sourceDescriptor != null && sourceDescriptor.matchesSource(aStyleFileName)) {
                StyleFileApplicator applicator = applicators[i];
                // Some styles only apply to certain layers, see if an applicator may be applied to the given layer
                if (applicator.canApply(aLayer, styleSource)) {
                  applied = true;
                  applicator.apply(aLayer, styleSource, stream);
                }
              }
            }
          } catch (RuntimeException | IOException e) {
            // Runtime failures from applicators are caught as well, so a bad style file does not
            // stop layer creation.
            if (aWarnOnFailure || LOGGER.isTraceEnabled()) {
              LOGGER.warn("Could not read/find style file " + aStyleFileName, e);
            }
          } finally {
            if (stream != null) {
              try {
                stream.close();
              } catch (IOException e) {
                LOGGER.warn("Could not close input stream of file " + aStyleFileName, e);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Method to obtain the name of the style file to be applied to the style of a single {@link LspLayer}.
   * If the return value of this method happens to be <code>null</code>, the style file is simply not applied.
   */
  protected abstract String getStyleFileName(ILcdModel aModel);

  /**
   * Method which initializes an LspLayer created through the delegate LayerFactory,
   * before the style file is applied.
   */
  protected abstract void initializeLayer(LspLayer aLayer);

  /**
   * Method which finalizes an LspLayer created through the delegate LayerFactory,
   * after the style file is applied.
   */
  protected abstract void finalizeLayer(LspLayer aLayer);

  /**
   * Returns the array of SourceDescriptor to be used by the format.
   * The descriptor at a given index is matched with the style applicator at the same index.
   */
  protected abstract SourceDescriptor[] getStyleFileDescriptors();

  /**
   * Returns the array with the interaction handlers to be used by the format.
   */
  protected abstract LayerItemMapper[] getInteractionHandlers();

  /**
   * Returns the array with all StyleApplicators that can be used by this format.
   */
  protected abstract StyleFileApplicator[] getStyleApplicators();
}
