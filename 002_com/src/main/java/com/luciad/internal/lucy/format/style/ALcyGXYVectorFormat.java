/*
 * Base class for vector formats whose models the given LayerFilter accepts and whose model
 * descriptor is a ModelElement. The nested LayerFactory builds each VectorLayer with default
 * painters, pen and labeling, then calls the onLayerCreated hook.
 * ALcyFileFormatWithStyle.createAll wraps that factory in TLcyStyledLayerFactoryWrapper, which
 * binds the style listener set built here to every new layer. The listener set and the customizer
 * panels use the same "shapePainter." and "labelPainter." sub-prefixes, so an edited style reaches
 * the handler that stores it.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.gui.label.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.label.panels.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.label.style.AoExpressionLabelStyleProvider;
import com.luciad.internal.lucy.gui.style.editor.ShapeStyleFactory;
import com.luciad.internal.lucy.map.VectorLayer;
import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.internal.lucy.style.provider.LayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.gxy.ShapeStylePersister;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelElement;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Abstract base class for formats that support style for vector GXYLayers of the models accepted by a {@link LayerFilter}.
 *
 * @see ALcyGXYImageFormat
 * @see com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle
 */
public abstract class ALcyGXYVectorFormat extends ALcyFileFormatWithStyle {

  /**
   * Set once in the constructor; isModelOfFormat consults it for every model.
   */
  private final LayerFilter<ILcdModel> modelFilter;

  /**
   * @param aLucyEnv        the ILcyLucyEnv.
   * @param aLongFormatName the long format name.
   * @param aLongPrefix     the long prefix.
   */
  public ALcyGXYVectorFormat(ILcyLucyEnv aLucyEnv, String aLongFormatName, String aLongPrefix, ALcyProperties aConfiguration, LayerFilter<ILcdModel> aModelFilter) {
    // Passes aLongPrefix twice, so the short prefix is the same string as the long prefix.
    this(aLucyEnv, aLongFormatName, aLongPrefix, aLongPrefix, aConfiguration, aModelFilter);
  }


  /**
   * @param aLucyEnv        the ILcyLucyEnv.
   * @param aLongFormatName the long format name.
   * @param aLongPrefix     the long prefix.
   * @param aShortPrefix    the short prefix.
   */
  public ALcyGXYVectorFormat(ILcyLucyEnv aLucyEnv, String aLongFormatName, String aLongPrefix, String aShortPrefix, ALcyProperties aConfiguration, LayerFilter<ILcdModel> aModelFilter) {
    // The superclass takes (env, long prefix, property prefix, properties, short prefix), so the
    // format name fills the long-prefix slot and aLongPrefix becomes the property prefix; this
    // chain also leaves applyStyleOnCreate true.
    super(aLucyEnv, aLongFormatName, aLongPrefix, aConfiguration, aShortPrefix);
    modelFilter = aModelFilter;

    // A missing key gives null, and applyStyleFile then only logs that no default style is
    // applied; a property prefix "fmt." reads the key "fmt.defaultStyleFile".
    setDefaultStyleFile(aConfiguration.getString(getPropertyPrefix() + "defaultStyleFile", null));
  }

  /**
   * Final, so subclasses cannot swap the factory; the anonymous subclass forwards the factory's
   * hook to this format's onLayerCreated, which is where subclasses adjust new layers.
   */
  @Override
  protected final ILcdGXYLayerFactory createStyledLayerFactory() {
    return new LayerFactory(getShortPrefix(), getPropertyPrefix(), getProperties()) {
      @Override
      protected void onLayerCreated(VectorLayer aLayer) {
        ALcyGXYVectorFormat.this.onLayerCreated(aLayer);
      }
    };
  }

  /**
   * Method that is called when a layer has been created using any of the layer factories. Subclasses can override this method to make modifications to the created layer.
   */
  protected void onLayerCreated(VectorLayer aLayer) {
  }

  /**
   * A non-null converter makes createGXYLayerStyleProvider wrap the property handler in a
   * FilteredStyleFormat.
   */
  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    return new LayerStyleConverter(getLucyEnv());
  }

  /**
   * Final, so the set of style handlers is fixed for all vector formats.
   */
  @Override
  protected final LayerListener<ILcdGXYLayer> createStylePainterSet() {
    LayerListenerRegistry listenerRegistry = new LayerListenerRegistry();
    listenerRegistry.add(new DefaultPainterProviderSource());
    listenerRegistry.add(new LayerStyleCodec("", getLucyEnv()));
    listenerRegistry.add(new ShapeStylePersister("shapePainter."));
    listenerRegistry.add(new ExpressionsLabelStyleHandler("labelPainter."));

    return listenerRegistry.asLayerListener();
  }

  /**
   * One customizer registry under the layer prefix, with one panel per handler registered in
   * createStylePainterSet.
   */
  @Override
  protected Action2[] createGXYLayerCustomizerPanelFactories() {
    CustomizerRegistry registry = new CustomizerRegistry(getLayerPrefix());
    registry.register(new DefaultPainterProviderSource());
    registry.register(new LayerCustomizerProvider("", true, true, getLucyEnv()));
    registry.register(new ShapeStyleFactory("shapePainter.", getLucyEnv()));
    registry.register(new AoExpressionLabelStyleProvider("labelPainter.", getLucyEnv()));
    return new Action2[]{registry.createCustomizer()};
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    // Reads placement settings from the format's own properties under its property prefix.
    return LabelStyles.createLabelPlacementProvider(getPropertyPrefix(), getProperties(), null);
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModel) {
    // Short-circuits left to right: a null model returns false before the filter is called.
    return aModel != null && modelFilter.accept(aModel) && aModel.getModelDescriptor() instanceof ModelElement;
  }

  /**
   * Builds a VectorLayer with fixed defaults; the pen alone depends on the configuration.
   */
  public static class LayerFactory implements ILcdGXYLayerFactory {
    private final ALcyProperties properties;
    private final String layerName;
    private final String propertyPrefix;

    public LayerFactory(String aLayerName, String aPropertyPrefix, ALcyProperties aConfiguration) {
      this.layerName = aLayerName;
      this.propertyPrefix = aPropertyPrefix;
      this.properties = aConfiguration;
    }

    @Override
    public final ILcdGXYLayer createGXYLayer(ILcdModel aModelElement) {
      // The short prefix passed in by createStyledLayerFactory becomes the layer name.
      VectorLayer layerImpl = new VectorLayer(aModelElement, layerName);
      layerImpl.setSelectable(true);
      layerImpl.setEditable(false);
      // Labels are off for the layer as a whole, but the next line still shows labels on selected
      // objects.
      layerImpl.setLabeled(false);
      layerImpl.setSelectionLabeled(true);
      layerImpl.setSnappable(false);

      // The pen is configured from the format's properties under its property prefix.
      layerImpl.setGXYPen(
          PenFactory.createConfiguredController(
              aModelElement.getModelReference(),
              properties,
              propertyPrefix
          )
      );
      layerImpl.setGXYPainterProvider((ILcdGXYPainterProvider) LabelStyles.createDefaultIconProvider());
      layerImpl.setGXYLabelPainterProvider(
          LabelStyles.createDefaultLabelStyle(aModelElement)
      );
      // Built from the finished layer, so it runs after the label painter provider is set.
      layerImpl.setGXYLabelingAlgorithmProvider(
          LabelStyles.createLabelingAlgorithmProvider(
              layerImpl
          )
      );

      // Called after every default is set, so changes made by the hook replace them; the wrapper
      // binds the style listeners only after this returns.
      onLayerCreated(layerImpl);
      return layerImpl;
    }

    protected void onLayerCreated(VectorLayer layerImpl) {
    }
  }
}
