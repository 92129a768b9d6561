/*
 * Builds the shader program that paints 3D meshes and drives its uniforms. The constructor picks
 * the vertex shader sources and the defines that compile altitude exaggeration, lighting and fog
 * in or out. As an ILspGLState, setUp binds the program and resets its per-use uniforms, and
 * cleanUp unbinds it. Between those calls the painter sets lights, fog, texture use, material and
 * vertex-color use. Those setters only write uniforms, so they take effect only while the program
 * is bound.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.internal.view.lightspeed.painter.shape.shader.ShapeShaderProgram;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.effects.ALspDirectionalLight;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shader program used for painting 3D meshes. Altitude exaggeration, lighting and fog are switched on by
 * defines; the lights, the fog, the use of a texture and the material of the mesh style are set as uniforms
 * while the program is bound. It is an {@link ILspGLState}: setting it up binds the program, cleaning it up
 * unbinds it.
 */
public class MeshShaderProgram extends ShapeShaderProgram implements ILspGLState {

  /**
   * All four fragment sources are always compiled. The defines decide which of their features are
   * active.
   */
  private static final String[] FRAGMENT_SHADER_FILES = new String[]{
      "com/luciad/view/lightspeed/painter/shared/lighting.fp",
      "com/luciad/view/lightspeed/painter/shared/fog.fp",
      "com/luciad/view/lightspeed/painter/shared/texture.fp",
      "com/luciad/view/lightspeed/painter/mesh/fragment.fp"
  };
  /**
   * The altitude exaggeration source is added to the vertex stage only when that feature is
   * requested.
   */
  private static final String[] VERTEX_SHADER_FILES = new String[]{
      "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
      "com/luciad/view/lightspeed/painter/mesh/vertex.vp"
  };
  private static final String[] BASIC_VERTEX_SHADER_FILES = new String[]{
      "com/luciad/view/lightspeed/painter/mesh/vertex.vp"
  };

  /**
   * Held weakly, so the program (kept in the view's GL resource cache) does not keep the view alive.
   */
  private final WeakReference<ILspView> viewRef;

  public MeshShaderProgram(ILspView aView, boolean aAltitudeExaggeration, boolean aLighting, boolean aFog) {
    // The vertex defines never carry TEXTURE, and the fragment defines never carry
    // ALTITUDE_EXAGGERATION but always carry TEXTURE. For example, (true, false, true) gives
    // vertex {ALTITUDE_EXAGGERATION, FOG} and fragment {FOG, TEXTURE}.
    super(aAltitudeExaggeration ? VERTEX_SHADER_FILES : BASIC_VERTEX_SHADER_FILES, defines(aAltitudeExaggeration, aLighting, aFog, false),
          FRAGMENT_SHADER_FILES, defines(false, aLighting, aFog, true));
    viewRef = new WeakReference<ILspView>(aView);
  }

  /**
   * Builds the define names in a fixed order, one for each flag that is true. With no flag set the
   * array is empty.
   */
  private static String[] defines(boolean aAltitudeExaggeration, boolean aLighting, boolean aFog, boolean aTexture) {
    List<String> defines = new ArrayList<String>();
    if (aAltitudeExaggeration) {
      defines.add("ALTITUDE_EXAGGERATION");
    }
    if (aLighting) {
      defines.add("LIGHTING");
    }
    if (aFog) {
      defines.add("FOG");
    }
    if (aTexture) {
      defines.add("TEXTURE");
    }
    return defines.toArray(new String[defines.size()]);
  }

  /**
   * Binds the program; texturing starts off, and the view's altitude exaggeration factor and the factor
   * that turns a geocentric position into the up direction (zero outside a geocentric world) are set.
   */
  @Override
  public void setUp(ILcdGLDrawable aGLDrawable) {
    bind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    ILspView view = viewRef.get();
    // Once the view has been garbage collected, a factor of 1 is used, which means no
    // exaggeration.
    setUniformData(gl, "altitudeExaggerationFactor", (float) (view == null ? 1.0 : view.getAltitudeExaggerationFactor()));
    IconShaderHelper.applyDrapedIconProgram(view, gl, this);
    // A negative value means untextured. Each use starts untextured until setTextured switches it
    // on, so a texture state from an earlier mesh is not carried over.
    setUniformData(gl, "useTexture", -1.0f);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable) {
    unbind(aGLDrawable);
  }

  /**
   * Sets the directional light (its direction and color) and the ambient light color. A missing light is
   * black.
   */
  public void setLights(ILcdGLDrawable aGLDrawable, ALspDirectionalLight aDirectionalLight, TLspAmbientLight aAmbientLight) {
    ILcdGL gl = aGLDrawable.getGL();
    // A light without a direction vector counts as missing. Its color becomes black, and the
    // earlier direction uniform is left as it was.
    if (aDirectionalLight != null && aDirectionalLight.getDirectionVector() != null) {
      ILcdPoint direction = aDirectionalLight.getDirectionVector();
      setUniformData(gl, "uLightDirection", (float) direction.getX(), (float) direction.getY(), (float) direction.getZ());
      setColor(gl, "uLightColor", aDirectionalLight.getColor());
    } else {
      setColor(gl, "uLightColor", Color.black);
    }
    setColor(gl, "uAmbientColor", aAmbientLight != null ? aAmbientLight.getColor() : Color.black);
  }

  /**
   * Sets the fog color and the distances between which the fog goes from invisible to opaque.
   */
  public void setFog(ILcdGLDrawable aGLDrawable, TLspFog aFog) {
    ILcdGL gl = aGLDrawable.getGL();
    // The fog must not be null.
    setColor(gl, "uFogColor", aFog.getFogColor());
    setUniformData(gl, "uFogNear", (float) aFog.getNearDistance());
    setUniformData(gl, "uFogFar", (float) aFog.getFarDistance());
  }

  /**
   * Switches the use of the texture bound to texture unit 0 on or off.
   */
  public void setTextured(ILcdGLDrawable aGLDrawable, boolean aTextured) {
    ILcdGL gl = aGLDrawable.getGL();
    if (aTextured) {
      setUniformData(gl, "useTexture", 1.0f);
      // The sampler reads texture unit 0, so the mesh texture has to be bound there.
      setUniformData(gl, "texture", 0);
    } else {
      setUniformData(gl, "useTexture", -1.0f);
    }
  }

  /**
   * Sets the material of the mesh style: its ambient, diffuse, specular and emissive colors and shininess.
   */
  public void setMeshStyle(ILcdGLDrawable aGLDrawable, ILcd3DMeshStyle aMeshStyle) {
    ILcdGL gl = aGLDrawable.getGL();
    setColor(gl, "uMaterialAmbient", aMeshStyle.getAmbientColor());
    setColor(gl, "uMaterialDiffuse", aMeshStyle.getDiffuseColor());
    setColor(gl, "uMaterialSpecular", aMeshStyle.getSpecularColor());
    setColor(gl, "uMaterialEmissive", aMeshStyle.getEmissiveColor());
    setUniformData(gl, "uMaterialShininess", (float) aMeshStyle.getShininess());
  }

  /**
   * Whether the default style is used: the mesh's own vertex colors instead of the style's material.
   */
  public void setUseDefaultStyle(ILcdGLDrawable aGLDrawable, boolean aUseDefaultStyle) {
    // When true, the shader takes the mesh's own vertex colors instead of the material colors.
    setUniformData(aGLDrawable.getGL(), "useVertexColor", aUseDefaultStyle);
  }

  /**
   * Scales each channel from 0–255 to 0–1, and a null color becomes opaque black. For example,
   * (255, 128, 0, 255) becomes (1, 0.502, 0, 1).
   */
  private void setColor(ILcdGL aGL, String aName, Color aColor) {
    Color color = aColor != null ? aColor : Color.black;
    setUniformData(aGL, aName, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
  }
}
