package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory;
import com.luciad.lucy.map.B;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.U;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Creates the layers for the observers models and the observation results models.
 */
final class TLcyLspShapeVisibilityLayerFactory extends ALspSingleLayerFactory {

  final com.luciad.lucy.ILcyLucyEnv lucyEnvironment;
  private final ALcyProperties resourceBundle;
  private final String propertyPrefix;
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
   * es is tested first, so a model passing both checks gets an observers layer. A model passing
   * neither throws RuntimeException.
   */
  public ILspLayer createLayer(ILcdModel aModel) {
    if (com.luciad.internal.lucy.addons.tea.d.a_2.es(aModel)) {
      return createObserversLayer(aModel);
    }
    if (com.luciad.internal.lucy.addons.tea.d.a_2.et(aModel)) {
      return createObservationResultsLayer(aModel);
    }
    throw new RuntimeException("Unexpected model: " + aModel.getModelDescriptor().getTypeName());
  }

  /**
   * This returns true for every model, so any model that is neither kind fails later in
   * createLayer rather than here.
   */
  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }

  //
  // Other methods
  //

  private ILspLayer createObserversLayer(ILcdModel aModel) {
    VisibleIconStyler iconStyler = new VisibleIconStyler(aModel);
    A layer = com.luciad.view.lightspeed.layer.g.a.gzV()
                                                 .jj(aModel)
                                                 .A(TLspPaintState.REGULAR, iconStyler)
                                                 .A(TLspPaintState.SELECTED,
                                                    lucyEnvironment.getService(com.luciad.lucy.map.lightspeed.a_2.class)
                                                                   .l(iconStyler))
                                                 .vH(true)
                                                 .vG(true)
                                                 .vI(false)
                                                 .ayj();
    // The default is null, so a missing property leaves the layer unstyled.
    applyLayerStyleFile(layer, resourceBundle.getString(propertyPrefix + "observers.defaultStyleFile", null));
    return layer;
  }

  private ILspLayer createObservationResultsLayer(ILcdModel aModel) {
    ShapeVisibilityStyler shapeVisibilityStyler = new ShapeVisibilityStyler();
    com.luciad.view.lightspeed.g.e.a builder = new BusyObserverLayerStyle(this);
    builder.p(TLspPaintState.REGULAR, shapeVisibilityStyler);
    A layer = com.luciad.view.lightspeed.layer.g.a.gzV()
                                                 .jj(aModel)
                                                 .i(builder)
                                                 .vH(false)
                                                 .vI(false)
                                                 .ayj();
    // The default is null, so a missing property leaves the layer unstyled.
    applyLayerStyleFile(layer, resourceBundle.getString(propertyPrefix + "observationResults.defaultStyleFile", null));
    return layer;
  }

  private void applyLayerStyleFile(ILspLayer aLayer, String aLayerStyleFile) {
    // Not all custom layers to be created will have styling.
    if (aLayerStyleFile == null || aLayerStyleFile.isEmpty()) {
      return;
    }

    // An IOException from any step below is swallowed and the layer keeps whatever style it had.
    // Other exceptions propagate.
    try {
      // Look up the style source for aLayer
      C styleSelector = new C();
      Arrays.stream(formatWrapper.getLayerStyleProviders()).forEach(styleSelector::c);
      // When no provider gives a style source for this layer, the method returns before any codec
      // or file is touched.
      if (!styleSelector.canGetStyle(aLayer)) {
        // No style source to link aLayer to, no need to style it now.
        return;
      }

      com.luciad.lucy.map.ILcyLayerStyle styleSource = styleSelector.getStyle(aLayer);

      // Gather all style codecs known to our format, put them in a codec registry and check which one is compatible with the supplied layer
      B styleCodecRegistry = new B();
      @SuppressWarnings({
          "unchecked", "rawtypes"
      })
      com.luciad.lucy.map.j[] styleCodecs = formatWrapper.getLayerStyleCodecs();
      @SuppressWarnings({
          "unchecked", "rawtypes"
      })
      com.luciad.lucy.model.ALcyFileTypeDescriptor[] fileTypeDescriptors = formatWrapper.getLayerStyleCodecFileTypeDescriptors();
      // Codecs and file type descriptors are paired by index. A shorter descriptor array throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < styleCodecs.length; i++) {
        com.luciad.lucy.map.j styleCodec = styleCodecs[i];
        com.luciad.lucy.model.ALcyFileTypeDescriptor fileTypeDescriptor = fileTypeDescriptors[i];
        styleCodecRegistry.add(new U(fileTypeDescriptor, styleCodec));
      }

      // The style file is opened only when the registry accepts this layer and source. The stream
      // is closed after it is applied.
      if (styleCodecRegistry.b(aLayer, styleSource)) {
        // Find the corresponding file.
        try (InputStream styleFileInputStream = new TLcyFallbackCompositeInputStreamFactory(
            lucyEnvironment).createInputStream(aLayerStyleFile)) {
          styleCodecRegistry.a(aLayer, styleSource, styleFileInputStream);
        }
      }
    } catch (IOException exception) {
      // Ignore this
    }
  }
}
