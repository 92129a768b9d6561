/*
 * Builds Lightspeed layers for the two shape visibility model kinds. Observer layers are
 * selectable and drawn with an icon styler plus a selection styler from the style repository.
 * Observation result layers are not selectable and use a painter that reports indeterminate
 * progress while observation is busy. Both then go through applyLayerStyleFile, which collects the
 * format wrapper's style providers and codecs and decodes the default style file into the layer
 * when a codec accepts it.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.TLcyLayerStyleCodecHolder;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Creates the layers for the observers models and the observation results models.
 */
final class TLcyLspShapeVisibilityLayerFactory extends ALspSingleLayerFactory {

  /**
   * Package-visible because BusyObserverLayerStyle reads it to look up the ShapeObserverManager
   * service.
   */
  final com.luciad.lucy.ILcyLucyEnv lucyEnvironment;
  private final ALcyProperties resourceBundle;
  private final String propertyPrefix;
  /**
   * Supplies the style providers, the codecs and the codec file type descriptors that
   * applyLayerStyleFile uses.
   */
  private final com.luciad.lucy.format.lightspeed.ALcyLspFormat formatWrapper;

  TLcyLspShapeVisibilityLayerFactory(com.luciad.lucy.ILcyLucyEnv aLucyEnv,
                                     ALcyProperties aResourceBundle,
                                     String aPropertyPrefix,
                                     com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormatWrapper) {
    lucyEnvironment = aLucyEnv;
    resourceBundle = aResourceBundle;
    propertyPrefix = aPropertyPrefix;
    formatWrapper = aFormatWrapper;
  }

  /**
   * The observers model is tested first. A model that is neither kind throws RuntimeException.
   */
  public ILspLayer createLayer(ILcdModel aModel) {
    if (ShapeVisibilityModels.isObserversModel(aModel)) {
      return createObserversLayer(aModel);
    }
    if (ShapeVisibilityModels.isObservationResultsModel(aModel)) {
      return createObservationResultsLayer(aModel);
    }
    throw new RuntimeException("Unexpected model: " + aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Returns true for any model without inspecting it, so only createLayer tells the two
    // supported kinds from other models.
    return true;
  }

  //
  // Other methods
  //

  private ILspLayer createObserversLayer(ILcdModel aModel) {
    // One styler instance serves the regular state and is also the base of the selected-state
    // styler.
    VisibleIconStyler iconStyler = new VisibleIconStyler(aModel);
    ILspLayer layer = TLspShapeLayerBuilder.newBuilder()
                                           .model(aModel)
                                           .bodyStyler(TLspPaintState.REGULAR, iconStyler)
                                           .bodyStyler(TLspPaintState.SELECTED,
                                                       lucyEnvironment.getService(ALcyLspStyleRepository.class)
                                                                      .createSelectionStyler(iconStyler))
                                           .selectable(true)
                                           .selectableSupported(true)
                                           .bodyEditable(false)
                                           .build();
    // A missing observers.defaultStyleFile key yields null, and applyLayerStyleFile then leaves
    // the layer as built.
    applyLayerStyleFile(layer, resourceBundle.getString(propertyPrefix + "observers.defaultStyleFile", null));
    return layer;
  }

  private ILspLayer createObservationResultsLayer(ILcdModel aModel) {
    ShapeVisibilityStyler shapeVisibilityStyler = new ShapeVisibilityStyler();
    // The painter gets this factory so it can reach lucyEnvironment while painting. Only the
    // REGULAR paint state receives a styler.
    BusyObserverLayerStyle builder = new BusyObserverLayerStyle(this);
    builder.setStyler(TLspPaintState.REGULAR, shapeVisibilityStyler);
    ILspLayer layer = TLspShapeLayerBuilder.newBuilder()
                                           .model(aModel)
                                           .bodyPainter(builder)
                                           .selectable(false)
                                           .bodyEditable(false)
                                           .build();
    applyLayerStyleFile(layer, resourceBundle.getString(propertyPrefix + "observationResults.defaultStyleFile", null));
    return layer;
  }

  private void applyLayerStyleFile(ILspLayer aLayer, String aLayerStyleFile) {
    // Not all custom layers to be created will have styling.
    if (aLayerStyleFile == null || aLayerStyleFile.isEmpty()) {
      return;
    }

    try {
      // Look up the style source for aLayer
      TLcyCompositeLayerStyleProvider styleSelector = new TLcyCompositeLayerStyleProvider();
      // Every provider of the format wrapper is added. The layer is styled only if one of them can
      // give a style for it.
      Arrays.stream(formatWrapper.getLayerStyleProviders()).forEach(styleSelector::addLayerStyleProvider);
      if (!styleSelector.canGetStyle(aLayer)) {
        // No style source to link aLayer to, no need to style it now.
        return;
      }

      // The style found here is passed to both canDecode and decode.
      com.luciad.lucy.map.ILcyLayerStyle styleSource = styleSelector.getStyle(aLayer);

      // Gather all style codecs known to our format, put them in a codec registry and check which one is compatible with the supplied layer
      TLcyCompositeLayerStyleCodec styleCodecRegistry = new TLcyCompositeLayerStyleCodec();
      @SuppressWarnings({
          "unchecked", "rawtypes"
      })
      ILcyLayerStyleCodec[] styleCodecs = formatWrapper.getLayerStyleCodecs();
      @SuppressWarnings({
          "unchecked", "rawtypes"
      })
      com.luciad.lucy.model.ALcyFileTypeDescriptor[] fileTypeDescriptors = formatWrapper.getLayerStyleCodecFileTypeDescriptors();
      // Codecs and file type descriptors are paired by index, so both arrays must list them in the
      // same order. A descriptor array shorter than the codec array throws
      // ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
      for (int i = 0; i < styleCodecs.length; i++) {
        ILcyLayerStyleCodec styleCodec = styleCodecs[i];
        com.luciad.lucy.model.ALcyFileTypeDescriptor fileTypeDescriptor = fileTypeDescriptors[i];
        styleCodecRegistry.add(new TLcyLayerStyleCodecHolder(fileTypeDescriptor, styleCodec));
      }

      // The file is opened only if some registered codec accepts this layer and style.
      if (styleCodecRegistry.canDecode(aLayer, styleSource)) {
        // Find the corresponding file.
        try (InputStream styleFileInputStream = new TLcyFallbackCompositeInputStreamFactory(
            lucyEnvironment).createInputStream(aLayerStyleFile)) {
          // The stream from the fallback factory is closed by try-with-resources. An IOException
          // while opening or decoding is caught below, and the layer keeps whatever styling it
          // has.
          styleCodecRegistry.decode(aLayer, styleSource, styleFileInputStream);
        }
      }
    } catch (IOException exception) {
      // Ignore this
    }
  }
}
