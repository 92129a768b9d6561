/*
 * Sets up a shader program for drawing complex stroked lines and later undoes that setup. setUp
 * binds the program and loads its uniforms from the view, the style, the render context and the
 * values given to the constructor. It then binds one sampled texture for each path, and cleanUp
 * unbinds the program and those textures. Every input is held in final fields, so an instance
 * applies one fixed configuration. Path textures are shared through the resource cache under a key
 * built from the uniform name and the texture scale, and cleanUp looks them up again with the same
 * keys.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.complexstroke2.SafeIdentifier;
import com.luciad.internal.view.complexstroke2.ShaderBackend;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

/**
 * Binder class for complex stroked lines. Binds the given shader program according to the style and view settings.
 */
class ComplexStrokedLineBinder implements ILspGLState {

  final ShaderProgram program;
  final ILcdGL gl;
  final ALspViewXYZWorldTransformation view;
  final double featureScale;
  final ShaderBackend offsetHelper;
  final ComplexStrokedLineStyle style;
  final double offsetFraction;
  final boolean worldSized;
  final boolean draped;
  final TLspContext renderContext;
  final ILspView viewState;
  /**
   * Entries are cast to SafeIdentifier, and each one is given its own texture unit in setUp.
   */
  final List paths;
  /**
   * Only the size of this list is read here: it is the number of texture units placed before the
   * path textures.
   */
  final List textures;
  /**
   * Part of the texture cache key, so each scale samples and caches its own texture for the same
   * path.
   */
  final double textureScale;
  final ILspGLResourceCache textureCache;

  final RepresentationQuery query;

  ComplexStrokedLineBinder(RepresentationQuery query, ShaderProgram program, ILcdGL gl, ALspViewXYZWorldTransformation view, double featureScale, ShaderBackend offsetHelper, ComplexStrokedLineStyle style, double offsetFraction, boolean worldSized, boolean draped, TLspContext renderContext, ILspView viewState, List paths, List textures, double textureScale, ILspGLResourceCache textureCache) {
    this.query = query;
    this.program = program;
    this.gl = gl;
    this.view = view;
    this.featureScale = featureScale;
    this.offsetHelper = offsetHelper;
    this.style = style;
    this.offsetFraction = offsetFraction;
    this.worldSized = worldSized;
    this.draped = draped;
    this.renderContext = renderContext;
    this.viewState = viewState;
    this.paths = paths;
    this.textures = textures;
    this.textureScale = textureScale;
    this.textureCache = textureCache;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    program.bind(context);
    // The view scale divided by featureScale: a view scale of 2.0 with a featureScale of 4.0 sends
    // 0.5.
    program.setUniform(gl, "uScale", (float)view.getScale() / featureScale);
    program.setUniform(gl, "uFeatureScale", (float)featureScale);
    program.setUniform(gl, "uViewport", (float)view.getWidth(), (float)view.getHeight());
    // The line extent and the start and end offsets all come from the backend, evaluated for this
    // style and offsetFraction, and each offset is sent as a fixed part and a relative part.
    program.setUniform(gl, "uLineMinY", offsetHelper.lineMinY(style, offsetFraction));
    program.setUniform(gl, "uLineMaxY", offsetHelper.lineMaxY(style, offsetFraction));
    program.setUniform(gl, "uWorldSized", worldSized ? 1.0F : 0.0F);
    program.setUniform(gl, "uFixedOffsetStart", offsetHelper.fixedOffsetStart(style, offsetFraction));
    program.setUniform(gl, "uRelativeOffsetStart", offsetHelper.relativeOffsetStart(style, offsetFraction));
    program.setUniform(gl, "uFixedOffsetEnd", offsetHelper.fixedOffsetEnd(style, offsetFraction));
    program.setUniform(gl, "uRelativeOffsetEnd", offsetHelper.relativeOffsetEnd(style, offsetFraction));
    program.setUniform(gl, "uDraped", draped);
    program.setUniform(gl, "uScreenOriented", offsetHelper.isScreenOriented(style));
    // Stays 0 unless the view-to-world transformation is a TLspViewXYZWorldTransformation3D.
    double tanHalfFovY = 0.0;
    ALspViewXYZWorldTransformation transformation = renderContext.getViewXYZWorldTransformation();
    if (transformation instanceof TLspViewXYZWorldTransformation3D) {
      // Tangent of half the field of view after scaling by the constant factor, sent as
      // uTanHalfFOVy.
      tanHalfFovY = Math.tan(0.5 * ((TLspViewXYZWorldTransformation3D)transformation).getFieldOfView() * 0.017453292519943295);
    }

    program.setUniform(gl, "uTanHalfFOVy", tanHalfFovY);
    // The query's selector supplies the reference point for the current view, and it is sent below
    // in pixel form.
    ILcdPoint referencePoint = query.selector.createDescriptor(viewState);
    // Starts as opaque white and is then filled with the components of the style's modulation
    // color.
    float[] color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    style.getModulationColor().getComponents(color);
    program.setUniform(gl, "uModulationColor", color[0], color[1], color[2], color[3]);
    float referenceX = (float)referencePoint.getX();
    // Y is flipped against the height of the render context's transformation, not the view field:
    // a height of 600 and a y of 100 give 499.
    float referenceY = (float)(transformation.getHeight() - referencePoint.getY() - 1.0);
    float referenceZ = (float)referencePoint.getZ();
    program.setUniform(gl, "uReferencePointPixel", referenceX, referenceY, referenceZ, 1.0F);
    program.setUniform(gl, "is3D", viewState.getViewType() == ViewType.VIEW_3D);
    program.setUniform(gl, "isDraping", ViewScaleUtils.isRootView(renderContext));
    program.setUniform(gl, "altitudeExaggerationFactor", viewState.getAltitudeExaggerationFactor());
    IconStyleUtil.applyGeocentricNormalFactor(viewState, gl, program);
    // Terrain offset is switched on only for the ABOVE_TERRAIN elevation mode, and any other mode,
    // including null, sends false.
    boolean useTerrainOffset = ElevationMode.ABOVE_TERRAIN.equals(style.getElevationMode());
    program.setUniform(gl, "useTerrainOffset", useTerrainOffset);
    if (viewState.getViewType() == ViewType.VIEW_3D) {
      // In VIEW_3D mode the render style is assumed to be a TLspViewXYZWorldTransformation3D.
      // uCameraPosition is set only in that mode.
      TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D)viewState.getViewXYZWorldTransformation();
      program.setUniform(gl, "uCameraPosition", (float)camera.getEyePoint().getX(), (float)camera.getEyePoint().getY(), (float)camera.getEyePoint().getZ());
    }

    for(int i = 0; i < paths.size(); ++i) {
      SafeIdentifier identifier = (SafeIdentifier)paths.get(i);
      // Path textures follow the plain textures: with 2 textures, path 0 uses unit 2 and path 1
      // uses unit 3.
      int textureUnit = i + textures.size();
      String uniformName = identifier.getUniformName();
      program.setSamplerUniform(gl, uniformName, textureUnit);
      String cacheKey = RepresentationQuery.scaledKey(uniformName, textureScale);
      // A texture is sampled once per uniform name and scale: on a cache miss the identifier is
      // sampled at textureScale and the result is stored for later binders.
      ALspTextureObject texture = (ALspTextureObject)textureCache.get(cacheKey);
      if (texture == null) {
        texture = identifier.sampleAt(textureScale);
        textureCache.put(cacheKey, texture);
      }

      // The unit is selected by adding it to the base constant before binding, so each texture
      // lands in the unit that its sampler uniform was given.
      gl.glActiveTexture(33984 + textureUnit);
      texture.bind(context);
    }

    // Leaves the base unit active again instead of the last path unit.
    gl.glActiveTexture(33984);
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    // Unbinds the program first, then unbinds each path texture from the same unit it was bound to
    // in setUp.
    program.unbind(context);

    for(int i = 0; i < paths.size(); ++i) {
      SafeIdentifier identifier = (SafeIdentifier)paths.get(i);
      int textureUnit = i + textures.size();
      // Builds the same cache key as setUp, so the texture is found only if it is still cached.
      String cacheKey = RepresentationQuery.scaledKey(identifier.getUniformName(), textureScale);
      ALspTextureObject texture = (ALspTextureObject)textureCache.get(cacheKey);
      gl.glActiveTexture(33984 + textureUnit);
      texture.unbind(context);
    }

    gl.glActiveTexture(33984);
  }
}
