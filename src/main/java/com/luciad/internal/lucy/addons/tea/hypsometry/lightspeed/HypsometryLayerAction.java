/*
 * Swing action that replaces the hypsometry layers in the main view of a map component. Each time
 * it fires, it removes the layers whose model passes the predicate. It then builds layers for a
 * new view-based elevation model through the composite layer factory and gives all of them one
 * shader from the configured supplier. Next it decodes the default style file into each layer and
 * adds the layers to the view. If no layer could be built, it logs an error instead.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.tea.lightspeed.hypsometry.TLinHypsometryModelUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.hypsometry.lightspeed.TLcyLspHypsometryAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.TLcyCompositeLayerStyleCodec;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationAngleShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Action to create hypsometry layers with a specific shader.
 */
public final class HypsometryLayerAction extends ALcdAction {

  /**
   * The logger is taken under the add-on class, so its messages appear under the add-on's logger
   * name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspHypsometryAddOn.class);

  /**
   * Shader creation functions.
   */
  public static final Supplier<ALspHypsometricShader> hillShadingShaderFactory = () -> TLspHypsometricHillShadingShader.newBuilder().build();
  public static final Supplier<ALspHypsometricShader> orientationAngleShaderFactory = () -> TLspHypsometricOrientationAngleShader.newBuilder().build();
  public static final Supplier<ALspHypsometricShader> orientationShaderFactory = () -> TLspHypsometricOrientationShader.newBuilder().build();
  public static final Supplier<ALspHypsometricShader> slopeAngleShaderFactory = () -> TLspHypsometricSlopeAngleShader.newBuilder().build();
  /**
   * The crease shader is set to show both ridges and valleys, which matches the layer label chosen
   * in HypsometryStyleUtil.
   */
  public static final Supplier<ALspHypsometricShader> creaseShaderFactory = () -> TLspHypsometricCreaseShader.newBuilder().type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY).build();

  private final Supplier<ALspHypsometricShader> shaderFactory;
  private final ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> mapComponent;
  /**
   * Decides which existing layers count as hypsometry layers and are removed before new ones are
   * added.
   */
  private final Predicate<ILcdModel> hypsometryModelPredicate;
  /**
   * Path handed to TLcdInputStreamFactory when each new layer's style is decoded.
   */
  private final String defaultStyleFile;
  private final ILcyLucyEnv fLucyEnv;

  public HypsometryLayerAction(Supplier<ALspHypsometricShader> aShaderFactory,
                               ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> aMapComponent,
                               Predicate<ILcdModel> aHypsometryModelPredicate,
                               String aDefaultStyleFile,
                               ILcyLucyEnv aLucyEnv) {
    shaderFactory = aShaderFactory;
    mapComponent = aMapComponent;
    hypsometryModelPredicate = aHypsometryModelPredicate;
    defaultStyleFile = aDefaultStyleFile;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Removal runs first, so layers from an earlier run are never shown alongside the new ones.
    removeExistingLayers();
    Collection<ILspLayer> hypsometryLayers = createHypsometryLayers();
    if (!hypsometryLayers.isEmpty()) {
      hypsometryLayers.forEach(layer -> mapComponent.getMainView().addLayer(layer));
    } else {
      // Reached when the composite layer factory cannot create layers for the elevation model.
      LOGGER.error("Could not create the requested hypsometry layer (no layer factory available).");
    }
  }

  private void removeExistingLayers() {
    // Remove any (old) existing hypsometry layers
    ILspView view = mapComponent.getMainView();
    // The matching layers are collected into a list before any are removed, so the view's layer
    // list is not changed while it is being streamed.
    List<ILcdLayer> hypsometryLayers = view.getLayers().stream()
                                           .filter(layer -> hypsometryModelPredicate.test(layer.getModel()))
                                           .collect(Collectors.toList());
    hypsometryLayers.forEach(view::removeLayer);
  }

  private Collection<ILspLayer> createHypsometryLayers() {
    Collection<ILspLayer> result = createLayers(shaderFactory, fLucyEnv);
    // Decoding runs after createLayers has already applied the shader to each layer.
    result.forEach(this::decodeLayerStyle);
    return result;
  }

  private void decodeLayerStyle(ILspLayer layer) {
    TLcyCompositeLayerStyleCodec layerCodec = new TLcyCompositeLayerStyleCodec(fLucyEnv);
    TLcyCompositeLayerStyleProvider layerStyleProvider = new TLcyCompositeLayerStyleProvider(fLucyEnv);
    // The file is read only when the provider can supply a style and the codec can decode it.
    // Otherwise the layer keeps the style set in createLayers.
    if (layerStyleProvider.canGetStyle(layer)) {
      ILcyLayerStyle layerStyle = layerStyleProvider.getStyle(layer);
      if (layerCodec.canDecode(layer, layerStyle)) {
        try (InputStream is = new TLcdInputStreamFactory().createInputStream(defaultStyleFile)) {
          layerCodec.decode(layer, layerStyle, is);
        } catch (IOException e) {
          //Ignore
        }
      }
    }
  }

  /**
   * Returns an empty collection when the factory cannot create layers for the model.
   */
  static Collection<ILspLayer> createLayers(Supplier<ALspHypsometricShader> aShaderSupplier, ILcyLucyEnv aLucyEnv) {
    ILcdModel model = TLinHypsometryModelUtil.createViewBasedElevationModel();
    TLcyLspCompositeLayerFactory layerFactory = new TLcyLspCompositeLayerFactory(aLucyEnv);

    Collection<ILspLayer> hypsometryLayers = new ArrayList<>();
    if (layerFactory.canCreateLayers(model)) {
      Collection<ILspLayer> layers = layerFactory.createLayers(model);
      // A single shader instance is shared by every layer created in this call.
      ALspHypsometricShader shader = aShaderSupplier.get();
      // Each layer must be an ILspEditableStyledLayer, or the cast throws ClassCastException.
      // applyHypsometricShader also throws if the layer has no hypsometric shading style.
      layers.forEach(layer -> HypsometryStyleUtil.applyHypsometricShader(shader, (ILspEditableStyledLayer) layer));
      hypsometryLayers.addAll(layers);
    }
    return hypsometryLayers;
  }

}
