/*
 * Shows ASDI trajectory models in OpenGL views, reusing the decoder format's UID and property
 * prefixes. Whether a model belongs to the format is decided by the wrapped format. Layers are
 * built only for models whose descriptor is a TLcdASDITrajectoryModelDescriptor; each trajectory
 * is drawn as a path with an outline.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDITrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.g4j.G4JPathPaintableFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;

class ASDIStaticGLFormat extends ALcyGLFormatWithStyle {

  public ASDIStaticGLFormat(ILcyLucyEnv aLucyEnv, ALcyFormat aASDIFormat, ALcyProperties aProperties) {
    super(aLucyEnv, ASDIDecoderFormat.UID_PREFIX, ASDIDecoderFormat.PREFIX, aProperties);
    asdiFormat = aASDIFormat;
  }

  /**
   * Field initializers run before the constructor body, so the factory already exists once
   * asdiFormat is assigned.
   */
  private TrajectoryLayerFactory layerFactory = new TrajectoryLayerFactory();
  private final ALcyFormat asdiFormat;

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return asdiFormat.isModelOfFormat(aModel);
  }

  private static class TrajectoryLayerFactory implements ILcdGLLayerFactory {

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return (aModel.getModelDescriptor() instanceof TLcdASDITrajectoryModelDescriptor);
    }

    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      // Other models, such as a model whose descriptor is of a different type, get null instead of
      // a layer.
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      TLcdGLLayer layer = new StyledModelLayer(aModel, ASDIDecoderFormat.PREFIX);
      // Draping is switched off for trajectory layers.
      layer.setDrapingEnabled(false);

      G4JPathPaintableFactory painter = new G4JPathPaintableFactory();

      TLcdGLPaintablePainter2 paintablePainter = new TLcdGLPaintablePainter2(painter);
      // Two outline styles are given to the provider, with RGB colours (115, 115, 115) and (66,
      // 66, 102).
      paintablePainter.setOutlineStyleProvider(new OutlineStyleProvider<>((ILcdGLObjectStyleProvider) new TLcdGLOutlineStyle(new Color(115, 115, 115)),
                                                                          (ILcdGLObjectStyleProvider) new TLcdGLOutlineStyle(new Color(66, 66, 102))));

      // Outlines are drawn only because this flag is set; the styles above would otherwise go
      // unused.
      paintablePainter.setPaintOutline(true);
      layer.setPainter(paintablePainter);

      return layer;
    }

  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }
}
