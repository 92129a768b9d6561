package com.luciad.internal.lucy.format.style;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.gui.label.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.label.panels.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.style.editor.ImageStyleProvider;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.internal.lucy.style.provider.LayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.gxy.RasterStyleCodec;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.DefaultModelHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.painter.ImagePainterProvider;

/**
 * Abstract base class for formats that support style for GXYLayers of image models, as accepted by a model filter.
 *
 * @see ALcyGXYVectorFormat
 * @see com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle
 */
public abstract class ALcyGXYImageFormat extends ALcyFileFormatWithStyle {

  /**
   * The format passes itself to this filter during construction. The filter is used only to pick
   * the layer icon, while imageModelFilter decides format membership.
   */
  private final LayerFilter<ILcdModel> heightModelFilter = new ImageModelFilter(this);
  final LayerFilter<ILcdModel> imageModelFilter;

  /**
   * Creates a new ALcyGXYImageFormat.
   *
   * @param aLucyEnv         the ILcyLucyEnv.
   * @param aLongFormatName  the long format name.
   * @param aLongPrefix      the long prefix.
   * @param aConfiguration   the configuration.
   * @param aImageModelFilter the image filter
   */
  protected ALcyGXYImageFormat(ILcyLucyEnv aLucyEnv,
                               String aLongFormatName,
                               String aLongPrefix,
                               ALcyProperties aConfiguration,
                               LayerFilter<ILcdModel> aImageModelFilter) {

    // The short prefix defaults to aLongPrefix, and styles are applied on create.
    super(
        aLucyEnv,
        aLongFormatName,
        aLongPrefix,
        aConfiguration
    );
    imageModelFilter = aImageModelFilter;

    // The key is aLongPrefix + "defaultStyleFile". If the key is missing, the default is null, so
    // no default style is applied.
    setDefaultStyleFile(aConfiguration.getString(aLongPrefix + "defaultStyleFile", null));
  }

  @Override
  protected final ILcdGXYLayerFactory createGXYLayerFactory() {
    // This is final so that the styled codec always serves as the layer factory.
    return super.createGXYLayerFactory();
  }

  @Override
  protected final ILcdGXYLayerFactory createStyledLayerFactory() {
    // The anonymous subclass forwards the hook, so subclasses override onLayerCreated on the
    // format instead of on the factory.
    return new ALcyGXYImageFormat.LayerFactory(getShortPrefix(), heightModelFilter) {
      @Override
      protected void onLayerCreated(IdentifiedLayer aLayer) {
        ALcyGXYImageFormat.this.onLayerCreated(aLayer);
      }
    };
  }

  /**
   * Method that is called when a layer has been created using any of the layer factories. Subclasses can override this method to make modifications to the
   * created layer.
   */
  protected void onLayerCreated(IdentifiedLayer aLayerImpl) {
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new ContentTypeProvider(this);
  }

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    return new LayerTypeProvider(this);
  }

  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    return new LayerStyleConverter(getLucyEnv());
  }

  @Override
  protected LayerListener<ILcdGXYLayer> createStylePainterSet() {
    LayerListenerRegistry listenerRegistry = new LayerListenerRegistry();
    // The prefix "imagePainter." must match the ImageStyleProvider prefix in
    // createGXYLayerCustomizerPanelFactories, so that stored and edited properties use the same
    // keys.
    listenerRegistry.add(new DefaultPainterProviderSource());
    listenerRegistry.add(new LayerStyleCodec("", getLucyEnv()));
    listenerRegistry.add(new RasterStyleCodec("imagePainter."));
    return listenerRegistry.asLayerListener();
  }

  @Override
  protected Action2[] createGXYLayerCustomizerPanelFactories() {
    CustomizerRegistry registry = new CustomizerRegistry(getLayerPrefix());
    registry.register(new DefaultPainterProviderSource());
    registry.register(new LayerCustomizerProvider("", true, true, getLucyEnv()));
    registry.register(new ImageStyleProvider("imagePainter.", getLucyEnv()));
    return new Action2[]{registry.createCustomizer()};
  }

  @Override
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    return new DefaultModelHeightProviderFactory();
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModel) {
    // A null model is rejected before the filter sees it.
    return aModel != null && imageModelFilter.accept(aModel);
  }

  static class LayerFactory implements ILcdGXYLayerFactory {

    private final String layerName;
    private final LayerFilter<ILcdModel> heightModelFilter;

    LayerFactory(String aLayerName, LayerFilter<ILcdModel> aHeightModelFilter) {
      layerName = aLayerName;
      heightModelFilter = aHeightModelFilter;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(final ILcdModel aModel) {
      // create a default layer
      IdentifiedLayer layerImpl = new IdentifiedLayer(aModel, layerName);
      // Image layers start as not selectable, not editable and not labeled, but visible.
      layerImpl.setSelectable(false);
      layerImpl.setEditable(false);
      layerImpl.setLabeled(false);
      layerImpl.setVisible(true);

      // set the pen
      layerImpl.setGXYPen(PenFactory.createController(aModel.getModelReference(), GXYPenType.DEFAULT));

      // set the image painter provider
      ImagePainterProvider painterProvider = new ImagePainterProvider();
      painterProvider.setImageCached(true);
      // A model accepted by the height filter gets the height icon; any other model gets the
      // raster icon.
      if (heightModelFilter.accept(aModel)) {
        layerImpl.setIcon(TLcdIconFactory.loadIcon("height_layer"));
      } else {
        layerImpl.setIcon(TLcdIconFactory.loadIcon("raster_layer"));
      }
      painterProvider.setBoundsPainted(true);
      layerImpl.setGXYPainterProvider((ILcdGXYPainterProvider) painterProvider);

      // notify sub classes of the layer creation.
      onLayerCreated(layerImpl);

      return layerImpl;
    }

    /**
     * Method that is called when a layer has been created using any of the layer factories. Subclasses can override this method to make modifications to the
     * created layer.
     */
    protected void onLayerCreated(IdentifiedLayer aLayerImpl) {
    }
  }

}
