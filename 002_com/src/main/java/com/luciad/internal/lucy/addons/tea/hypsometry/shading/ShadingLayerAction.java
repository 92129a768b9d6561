/*
 * Swaps a Lightspeed map's hypsometry layers for new ones each time the action runs. It first
 * removes every layer whose model passes layerFilter. It then builds layers for a new view-based
 * elevation model through the composite layer factory and applies one fresh shader to them all.
 * For each layer it passes the layer, its style and a stream on dataPath to a B instance, then
 * hands the layer to the main view's d method. The static suppliers give one preset per shader
 * type that ColorModelReader handles.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.shading;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.tea.lightspeed.hypsometry.TLinHypsometryModelUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.addons.tea.hypsometry.lightspeed.TLcyLspHypsometryAddOn;
import com.luciad.lucy.map.B;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationAngleShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.n;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Action that replaces the hypsometry layers of the map by new ones. The layers are initialized with the specified shader.
 */
public final class ShadingLayerAction extends ALcdAction {

  /**
   * The logger is keyed to TLcyLspHypsometryAddOn, so messages appear under that class rather than
   * this one.
   */
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyLspHypsometryAddOn.class);

  /**
   * Each supplier builds a new shader on every call, so separate action runs never share a shader
   * instance.
   */
  public static final Supplier<ALspHypsometricShader> hillShadingShaderFactory = () -> TLspHypsometricHillShadingShader.newBuilder().build();
  public static final Supplier<ALspHypsometricShader> azimuthShaderFactory = () -> TLspHypsometricOrientationAngleShader.newBuilder().build();
  public static final Supplier<ALspHypsometricShader> orientationShaderFactory = () -> TLspHypsometricOrientationShader.newBuilder().build();
  public static final Supplier<ALspHypsometricShader> slopeShaderFactory = () -> TLspHypsometricSlopeAngleShader.newBuilder().build();
  /**
   * The crease preset is limited to the RIDGE_AND_VALLEY type, which matches the 'Ridges and
   * Valleys' label set by ColorModelReader.
   */
  public static final Supplier<ALspHypsometricShader> creaseShaderFactory = () -> TLspHypsometricCreaseShader.newBuilder().type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY).build();


  private final Supplier<ALspHypsometricShader> shaderSupplier;
  private final ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> mapContainer;
  /**
   * A view layer is removed when this predicate accepts its model.
   */
  private final Predicate<ILcdModel> layerFilter;
  private final String dataPath;
  private final com.luciad.lucy.ILcyLucyEnv context;

  public ShadingLayerAction(Supplier<ALspHypsometricShader> shaderSupplier,
                            ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> mapContainer,
                            Predicate<ILcdModel> layerFilter,
                            String dataPath,
                            com.luciad.lucy.ILcyLucyEnv context) {
    this.shaderSupplier = shaderSupplier;
    this.mapContainer = mapContainer;
    this.layerFilter = layerFilter;
    this.dataPath = dataPath;
    this.context = context;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Old layers are removed even when no replacement can be created. In that case the map is left
    // without them and only an error is logged.
    removeHypsometryLayers();
    Collection<ILspLayer> layers = createHypsometryLayers();
    if (!layers.isEmpty()) {
      layers.forEach(layer -> mapContainer.getMainView().d(layer));
    } else {
      logger.error("Could not create the requested hypsometry layer (no layer factory available).");
    }
  }


  private void removeHypsometryLayers() {
    ILspView currentView = mapContainer.getMainView();
    // Matches are collected into a list first, so the view's layers are not removed while that
    // collection is being streamed.
    currentView.getLayers().stream()
        .filter(layer -> layerFilter.test(layer.getModel()))
        .collect(Collectors.toList())
        .forEach(currentView::removeLayer);
  }

  private Collection<ILspLayer> createHypsometryLayers() {
    Collection<ILspLayer> layers = createLayers(shaderSupplier, context);
    layers.forEach(this::loadLayerData);
    return layers;
  }

  /**
   * Style data is read only when the composite provider has a style for the layer and styleCodec.b
   * accepts the pair. An IOException from opening, reading or closing the stream is swallowed, so
   * the remaining layers are still processed.
   */
  private void loadLayerData(ILspLayer layer) {
    B styleCodec = new B(context);
    TLcyCompositeLayerStyleProvider styleSelector = new TLcyCompositeLayerStyleProvider(context);

    if (styleSelector.canGetStyle(layer)) {
      ILcyLayerStyle layerStyleSource = styleSelector.getStyle(layer);
      if (styleCodec.b(layer, layerStyleSource)) {
        // A separate stream on dataPath is opened for each layer and closed by try-with-resources.
        try (InputStream is = new TLcdInputStreamFactory().createInputStream(dataPath)) {
          styleCodec.a(layer, layerStyleSource, is);
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Returns an empty, mutable list when the factory cannot create layers for the model.
   * actionPerformed reports that case as an error.
   */
  static Collection<ILspLayer> createLayers(Supplier<ALspHypsometricShader> shaderSupplier, com.luciad.lucy.ILcyLucyEnv context) {
    ILcdModel model = TLinHypsometryModelUtil.createViewBasedElevationModel();
    TLcyLspCompositeLayerFactory layerFactory = new TLcyLspCompositeLayerFactory(context);
    Collection<ILspLayer> layers = new ArrayList<>();
    if (layerFactory.canCreateLayers((ILcdModel) model)) {
      Collection<ILspLayer> rasterLayers = layerFactory.createLayers((ILcdModel) model);
      // apply the shader to every created layer
      ALspHypsometricShader hypsoShader = shaderSupplier.get();
      // Each created layer must be an n holding a hypsometric shading style, or ColorModelReader
      // throws and aborts the remaining layers.
      rasterLayers.forEach(layer -> ColorModelReader.applyShader(hypsoShader, (n) layer));
      layers.addAll(rasterLayers);
    }
    return layers;
  }
}
