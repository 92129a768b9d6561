/*
 * Plugs LuciadFusion raster models into the OpenGL view by giving the general GL format base class
 * a layer factory, a workspace codec for the layers that factory makes, and a model filter. The
 * environment and prefixes passed to the constructor come back out through the base class getters,
 * so the factory and the codec are set up with the same values.
 */
package com.luciad.lucy.addons.fusion.format.raster.opengl;

import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.internal.lucy.addons.earth.opengl.TerrainLayerCodec;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.ALcyGeneralGLFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

/**
 * {@code ALcyGLFormat} implementation for LuciadFusion raster data sources.
 */
class FusionRasterGLFormat extends ALcyGeneralGLFormat {
  public FusionRasterGLFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILcdGLLayerFactory createLayerFactory() {
    // The short prefix becomes the identifier of every layer this factory creates.
    return new FusionRasterLayerFactory(getLucyEnv(), getShortPrefix());
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // The codec name is the long prefix with "GLLayerCodec" appended, so it follows from whatever
    // prefix the add-on supplied.
    return new ALcyWorkspaceObjectCodec[]{new TerrainLayerCodec(getLongPrefix() + "GLLayerCodec", getShortPrefix(), getLucyEnv())};
  }

  /**
   * Raster models that carry a coverage descriptor are rejected even though FusionModelUtil counts
   * them as raster models.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Models with a coverage model descriptor are not accepted by this format
    return FusionModelUtil.isRasterModel(aModel) && !(aModel.getModelDescriptor() instanceof TLcdCoverageModelDescriptor);
  }
}
