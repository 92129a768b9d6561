/*
 * Plugs Earth tile set models into OpenGL views: one layer factory, created in the constructor,
 * makes the layers and also decides which models belong to the format. Layer style is stored and
 * customized in two parts: the layer's own properties without a prefix, and the painter's
 * properties under the painter prefix. Each part goes through a registry that first finds the
 * painter of a layer with DefaultLayerPainterRetriever. The style codec and the customizers use
 * the same prefixes, so the values one writes are the ones the other shows.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.opengl.EarthGLViewManager;
import com.luciad.internal.lucy.addons.earth.opengl.layer.EarthGLLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;

/**
 * OpenGL format for Earth tile set models: their layers are painted by an Earth terrain painter whose
 * terrain quality follows the 3D view (when a view manager is given) and is kept in the layer style.
 */
public class EarthGLFormat extends ALcyGLFormatWithStyle {

  /**
   * Used by both the painter style codec and the painter customizer factory; the two uses must
   * stay equal, so that stored painter settings and the customizer refer to the same keys.
   */
  private static final String PAINTER_PREFIX = "painter.";

  private final EarthGLLayerFactory layerFactory;

  /**
   * @param aViewManager the connection to the 3D view whose terrain quality the painters take, or null
   */
  public EarthGLFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties,
                       EarthGLViewManager aViewManager) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    // The factory gets the short prefix and the view manager, which may be null. Every
    // createGLLayerFactory call returns this same instance, and isModelOfFormat also asks it.
    layerFactory = new EarthGLLayerFactory(aShortPrefix, aViewManager);
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model belongs to this format exactly when the layer factory accepts it, with null passed
    // as the second argument.
    return layerFactory.isValidModel(aModel, null);
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry registry = new GLLayerStyleCodecRegistry();
    registry.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    // The empty prefix keeps the layer's own style keys unprefixed, next to the painter keys under
    // PAINTER_PREFIX.
    registry.addLayerStyleCodec(new GLLayerStyleCodec(""));
    registry.addPainterStyleCodec(new EarthPainterStyleCodec(PAINTER_PREFIX));
    return registry.createLayerStyleCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // The customizers use the format's layer style property prefix and are handed out as one panel
    // factory.
    StyleCustomizerRegistry registry = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    registry.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    registry.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", getLucyEnv()));
    registry.addPainterCustomizerFactory(new EarthPainterCustomizerFactory(PAINTER_PREFIX, getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{registry.getCustomizerPanelFactory()};
  }
}
