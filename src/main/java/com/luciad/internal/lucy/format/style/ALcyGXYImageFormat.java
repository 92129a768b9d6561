/*
 * Provides the shared base for raster formats whose layers are painted by an image painter and
 * styled through properties. The model filter passed to the constructor decides which models
 * belong to the format, and, combined with an elevation check, it also picks the icon of each
 * created layer. The styled layer factory builds a fixed layer setup and then calls configureLayer
 * so subclasses can adjust it. The style codec and the customizer builder both use the
 * "imagePainter." prefix, so stored properties and customizer panels refer to the same painter
 * keys.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.ImagePainterCustomizerFactory;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.ImagePainterStyleCodec;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdImageModelHeightProviderFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * Abstract implementation of a styled raster format.
 */
public abstract class ALcyGXYImageFormat extends ALcyFileFormatWithStyle {

  private final ILcdFilter<ILcdModel> modelFilter;
  /**
   * Accepts a model only when the format filter accepts it and the model tree utility reports an
   * elevation model. It reads modelFilter at accept time through the outer instance, so it sees
   * the constructor's value even though this field is initialised before the constructor body
   * runs.
   */
  private final ILcdFilter<ILcdModel> heightModelFilter = new ILcdFilter<ILcdModel>() {
    @Override
    public boolean accept(ILcdModel aModel) {
      return ALcyGXYImageFormat.this.modelFilter.accept(aModel) && ModelTreeUtil.isElevationModel(aModel);
    }
  };

  protected ALcyGXYImageFormat(ILcyLucyEnv aLucyEnv,
                               String aLongPrefix,
                               String aShortPrefix,
                               ALcyProperties aProperties,
                               ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    modelFilter = aModelFilter;
    // The key is the short prefix plus "defaultStyleFile", with null as the fallback; for example,
    // short prefix "foo." gives the key "foo.defaultStyleFile".
    setDefaultStyleFile(aProperties.getString(aShortPrefix + "defaultStyleFile", null));
  }

  /**
   * Declared final so subclasses cannot replace the plain factory; it only forwards to the
   * superclass.
   */
  @Override
  protected final ILcdGXYLayerFactory createGXYLayerFactory() {
    return super.createGXYLayerFactory();
  }

  @Override
  protected final ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The inner factory is static and cannot reach this format, so this anonymous subclass routes
    // its configureLayer hook to the format's overridable configureLayer.
    return new LayerFactory(getShortPrefix(), heightModelFilter) {
      @Override
      protected void configureLayer(IdentifiedGXYLayer aLayerSFCT) {
        ALcyGXYImageFormat.this.configureLayer(aLayerSFCT);
      }
    };
  }

  /**
   * Extend the configuration of the layer
   *
   * @param aLayerSFCT the layer to be configured.
   */
  protected void configureLayer(IdentifiedGXYLayer aLayerSFCT) {

  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same constant for any model passed in, without consulting the model filter.
        return 1;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns the same constant for any layer passed in.
        return 1;
      }
    };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  /**
   * Registers the default painter source, a layer codec with an empty prefix and an image painter
   * codec. Painter properties therefore sit under "imagePainter.", the same prefix the customizer
   * factories below use.
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    String imagePainterPrefix = "imagePainter."; // NON-NLS
    builder.addPainterCodec(new ImagePainterStyleCodec(imagePainterPrefix));
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Produces one combined panel factory rooted at the layer style property prefix, returned as a
    // one-element array.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv())); // NON-NLS
    String imagePainterPrefix = "imagePainter."; // NON-NLS
    builder.addPainterCustomizerFactory(new ImagePainterCustomizerFactory(imagePainterPrefix, getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TLcdImageModelHeightProviderFactory();
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModel) {
    // Null is rejected before the filter runs, so the filter is never called with null here.
    return aModel != null && modelFilter.accept(aModel);
  }

  private static class LayerFactory implements ILcdGXYLayerFactory {

    private final String shortPrefix;
    private final ILcdFilter<ILcdModel> heightModelFilter;

    private LayerFactory(String aShortPrefix, ILcdFilter<ILcdModel> aElevationModelFilter) {
      shortPrefix = aShortPrefix;
      heightModelFilter = aElevationModelFilter;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Fixed defaults: not selectable, not editable, unlabeled but visible, with a pen of the
      // fastest quality for the model's reference.
      IdentifiedGXYLayer gxy_layer = new IdentifiedGXYLayer(aModel, shortPrefix);
      gxy_layer.setSelectable(false);
      gxy_layer.setEditable(false);
      gxy_layer.setLabeled(false);
      gxy_layer.setVisible(true);
      gxy_layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      TLcdGXYImagePainter painter = new TLcdGXYImagePainter();
      painter.setAvoidOpaqueBorder(true);
      // Elevation models accepted by the height filter get the height icon; every other model gets
      // the raster icon.
      if (heightModelFilter.accept(aModel)) {
        gxy_layer.setIcon(TLcdIconFactory.create("height_layer"));
      } else {
        gxy_layer.setIcon(TLcdIconFactory.create("raster_layer"));
      }
      painter.setPaintOutline(true);

      gxy_layer.setGXYPainterProvider(painter);
      // Called last, after the painter is set, so subclass hooks can override any default above.
      configureLayer(gxy_layer);

      return gxy_layer;
    }

    /**
     * Extend the configuration of the layer
     *
     * @param aLayerSFCT the layer to be configured.
     */
    protected void configureLayer(IdentifiedGXYLayer aLayerSFCT) {

    }
  }
}
