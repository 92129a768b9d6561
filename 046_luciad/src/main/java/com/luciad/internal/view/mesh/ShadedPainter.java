/*
 * Builds a mesh shader from fixed source lists, with three constructor flags choosing the vertex
 * sources and the preprocessor defines. bind sets per-view uniforms from a weakly held view. The
 * apply and set methods then fill in texture, light, material and fog uniforms, and setUp and
 * cleanUp map the state calls onto bind and unbind. Most of these setters return without effect
 * when the view is absent or has been collected.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.ExtendedMaterial;
import com.luciad.format.object3d.Material;
import com.luciad.internal.view.painter.shader.ShaderProgram2;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.effect.atmosphere.AmbientEffect;
import com.luciad.view.lightspeed.atmosphere.DirectionalEffect;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Shader program used for painting 3D meshes. It is a {@link ILspGLState}: beginning a paint binds the
 * program and ending it unbinds the program.
 * Texture use, lights, material and fog are set through the methods below while the program is bound.
 */
public class ShadedPainter extends ShaderProgram2 implements ILspGLState {
  /**
   * The same fragment sources serve every flag combination; only the fragment defines differ.
   */
  public static final String[] FRAGMENT_SHADER_FILES = new String[]{
      "com/luciad/view/lightspeed/painter/shared/lighting.fp",
      "com/luciad/view/lightspeed/painter/shared/fog.fp",
      "com/luciad/view/lightspeed/painter/shared/texture.fp",
      "com/luciad/view/lightspeed/painter/mesh/fragment.fp"
  };
  public static final String[] VERTEX_SHADER_FILES = new String[]{
      "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
      "com/luciad/view/lightspeed/painter/mesh/vertex.vp"
  };
  /**
   * Used when altitude exaggeration is off, which leaves out the altitudeExaggeration source.
   */
  public static final String[] BASIC_VERTEX_SHADER_FILES = new String[]{
      "com/luciad/view/lightspeed/painter/mesh/vertex.vp"
  };

  /**
   * Weak so the painter does not keep a view alive; it is null when no view was given, and bind
   * treats that case differently from a collected view.
   */
  private final WeakReference<ILspView> viewRef;

  public ShadedPainter( ILspView aView, boolean aAltitudeExaggeration, boolean aLighting, boolean aFog ) {
    super( aAltitudeExaggeration ? VERTEX_SHADER_FILES : BASIC_VERTEX_SHADER_FILES, getVertexDefines( aAltitudeExaggeration, aLighting, aFog ), FRAGMENT_SHADER_FILES,
           getFragmentDefines( aAltitudeExaggeration, aLighting, aFog ) );
    viewRef = ( aView != null ) ? new WeakReference<ILspView>( aView ) : null;
  }

  private static String[] getVertexDefines( boolean aAltitudeExaggeration, boolean aLighting, boolean aFog ) {
    List<String> defines = new ArrayList<String>();
    // Defines follow a fixed order; for example, lighting and fog without exaggeration give
    // LIGHTING, FOG.
    if ( aAltitudeExaggeration ) defines.add( "ALTITUDE_EXAGGERATION" );
    if ( aLighting ) defines.add( "LIGHTING" );
    if ( aFog ) defines.add( "FOG" );

    return defines.toArray( new String[defines.size()] );
  }

  private static String[] getFragmentDefines( boolean aAltitudeExaggeration, boolean aLighting, boolean aFog ) {
    List<String> defines = new ArrayList<String>();

    // TEXTURE is always defined, so texturing is switched at run time through the useTexture
    // uniform; the exaggeration flag adds no fragment define.
    defines.add( "TEXTURE" );
    if ( aLighting ) defines.add( "LIGHTING" );
    if ( aFog ) defines.add( "FOG" );

    return defines.toArray( new String[defines.size()] );
  }


  @Override
  public void bind( ILcdGLDrawable aPaintContext ) {
    super.bind( aPaintContext );

    ILcdGL gl = aPaintContext.getGL();

    // There are three cases. With no view given, the exaggeration factor is 0 and bind stops after
    // useTexture. With a collected view, factor and scaleFactor are both 1. With a live view, bind
    // sets that view's factor, its combined scale, no clipping and a white ambient colour.
    if ( viewRef != null ) {
      ILspView view3D = viewRef.get();
      setUniform( gl, "altitudeExaggerationFactor", (float) ( view3D == null ? 1.0f : view3D.getAltitudeExaggerationFactor() ) );
      IconStyleUtil.applyGeocentricNormalFactor( view3D, gl, this );
    } else {
      setUniform( gl, "altitudeExaggerationFactor", 0f );
    }
    // A negative value turns texturing off on every bind; setTextureEnabled switches it on
    // afterwards.
    setUniform( gl, "useTexture", -1.0f );

    if ( viewRef == null ) {
      return;
    }
    // The reference is read again, so the null check below also covers a view collected since the
    // first read.
    ILspView view2D = viewRef.get();

    if ( view2D == null ) {
      setUniform( gl, "scaleFactor", 1f );
      return;
    }
    setUniform( gl, "scaleFactor", (float) ViewScaleUtils.getCombinedScale( view2D ) );
    setUniform( gl, "clipping", false );
    setUniform( gl, "uAmbientColor", 1f, 1f, 1f );
  }

  /**
   * Switch texture use on/off
   */
  public void setTextureEnabled( ILcdGLDrawable aPaintContext, boolean aEnable ) {
    ILcdGL gl = aPaintContext.getGL();
    // The check throws instead of setting uniforms on a program that bind has not made current.
    if ( !isBound() ) {
      throw new IllegalStateException( "Can only call this method when bound!" );
    }
    if ( aEnable ) {
      setUniform( gl, "useTexture", 1.0f );
      // The sampler reads texture unit 0, so the mesh texture must be bound on that unit.
      setIntUniform( gl, "texture", 0 );
    } else {
      setUniform( gl, "useTexture", -1.0f );
    }
  }

  /**
   * Applies the given lights to the currently bound shader.
   *
   * @param aPaintContext the paint context.
   * @param aSunLight     the directional light; nothing is applied when it is null.
   * @param aAmbientLight the ambient light (default is black).
   */
  public void applyLights( ILcdGLDrawable aPaintContext, DirectionalEffect aSunLight, AmbientEffect aAmbientLight ) {
    ILcdGL gl = aPaintContext.getGL();
    if ( !isBound() ) {
      throw new IllegalStateException( "Can only call this method when bound!" );
    }
    // Without a live view or a sun light, nothing is set, and the light uniforms keep their
    // previous values.
    ILspView view2D = viewRef == null ? null : viewRef.get();
    if ( view2D == null ) {
      return;
    }
    if ( aSunLight == null ) {
      return;
    }

    AmbientEffect ambientLight = aAmbientLight;
    // A missing ambient light counts as black, meaning no ambient contribution.
    if ( ambientLight == null ) {
      ambientLight = new AmbientEffect( Color.black );
    }

    double[] modelView;
    // In a 2D view the camera sits above the view centre: the centre pixel is converted to world
    // coordinates and z becomes minus half the view width in world units. For example, width 800
    // with projection scale 2 gives z = -200.
    if ( view2D.getViewType() == ViewType.VIEW_2D ) {
      ViewProjections viewProjections = (ViewProjections) view2D.getViewXYZWorldTransformation();
      modelView = viewProjections.getModelViewMatrix();
      TLcdXYZPoint eye = new TLcdXYZPoint( viewProjections.getWidth() / 2, viewProjections.getHeight() / 2, 0.0 );
      viewProjections.toWorldPoint( eye, eye );
      double scale = viewProjections.getWidth() / viewProjections.getProjectionScale() / 2.0;
      eye.move3D( eye.getX(), eye.getY(), -scale );
      setUniform( gl, "uCameraPosition", (float) eye.getX(), (float) eye.getY(), (float) eye.getZ() );
    } else {
      // A 3D view must carry a TLspViewXYZWorldTransformation3D or this cast fails; its eye point
      // becomes the camera position.
      TLspViewXYZWorldTransformation3D viewXYZWorldTransformation3D = (TLspViewXYZWorldTransformation3D) view2D.getViewXYZWorldTransformation();
      modelView = viewXYZWorldTransformation3D.getModelViewMatrix();
      setUniform( gl, "uCameraPosition", (float) viewXYZWorldTransformation3D.getEyePoint().getX(), (float) viewXYZWorldTransformation3D.getEyePoint().getY(), (float) viewXYZWorldTransformation3D
          .getEyePoint().getZ() );
    }

    Matrix4d mat4 = new Matrix4d( modelView );
    mat4.transpose();
    // normal matrix: inverse transpose of the upper-left 3x3 part of the model-view matrix
    Matrix3d mat3 = new Matrix3d( mat4.m00, mat4.m01, mat4.m02,
                                  mat4.m10, mat4.m11, mat4.m12,
                                  mat4.m20, mat4.m21, mat4.m22 );
    mat3.invert();
    mat3.transpose();

    // the light direction, transformed by the normal matrix below
    Vector3d dir = new Vector3d( aSunLight.getDirection().getX(), aSunLight.getDirection().getY(), aSunLight.getDirection().getZ() );
    if ( view2D.getViewType() == ViewType.VIEW_2D ) {
      // In 2D, uScale is the inverse of the view scale, so a scale of 0.5 gives 2; 3D views use 1.
      setUniform( gl, "uScale", 1.0 / view2D.getViewXYZWorldTransformation().getScale() );
    } else {
      setUniform( gl, "uScale", 1.0 );
    }

    // The direction is normalised after the transform because the normal matrix can change its
    // length.
    mat3.transform( dir );
    dir.normalize();

    // now we can set the light
    setUniform( gl, "uLightDirection", (float) dir.x, (float) dir.y, (float) dir.z );
    // and the colors
    float[] components = new float[4];
    // getColorComponents fills only the first three buffer entries, so the light colours pass RGB
    // without alpha.
    ambientLight.getColor().getColorComponents( components );
    setUniform( gl, "uAmbientLightColor", components[0], components[1], components[2] );
    aSunLight.getColor().getColorComponents( components );
    setUniform( gl, "uDiffuseLightColor", components[0], components[1], components[2] );
  }


  /**
   * Sets the ambient, diffuse and specular colors, the shininess and the double-sidedness of the material.
   *
   * @param aPaintContext The paintcontext
   * @param aMaterial     The Material describing the material's color values
   */
  public void applyMaterial( ILcdGLDrawable aPaintContext, Material aMaterial ) {
    ILcdGL gl = aPaintContext.getGL();
    if ( !isBound() ) {
      throw new IllegalStateException( "Can only call this method when bound!" );
    }
    ILspView view2D = viewRef == null ? null : viewRef.get();
    if ( view2D == null ) {
      return;
    }
    Color ambient = aMaterial.getAmbientColor();
    Color diffuse = aMaterial.getDiffuseColor();
    Color specular = aMaterial.getSpecularColor();
    // Shininess is clamped to at least 1, so a material shininess of 0 is sent as 1.
    double shininess = Math.max( 1.0, aMaterial.getShininess() );
    float[] components = new float[4];
    ambient.getColorComponents( components );
    setUniform( gl, "uAmbientMaterialColor", components[0], components[1], components[2] );
    // Unlike the other colours, diffuse uses getComponents, which includes alpha, so the diffuse
    // alpha reaches the shader as a fourth value.
    diffuse.getComponents( components );
    setUniform( gl, "uDiffuseMaterialColor", components[0], components[1], components[2], components[3] );
    specular.getColorComponents( components );
    setUniform( gl, "uSpecularMaterialColor", components[0], components[1], components[2] );
    setUniform( gl, "uShininess", shininess );
    // Only an ExtendedMaterial can be double-sided; any other Material sets false.
    setUniform( gl, "uDoubleSided", aMaterial instanceof ExtendedMaterial && ( (ExtendedMaterial) aMaterial ).isDoubleSided() );
  }

  /**
   * Sets up fog.
   *
   * @param aPaintContext The paintcontext
   * @param aFog          the fog; it is only applied in a 3D view and when it is not null.
   */
  public void applyFog( ILcdGLDrawable aPaintContext, VisibilityEffect aFog ) {
    ILspView view2D = viewRef == null ? null : viewRef.get();
    if ( view2D == null ) {
      return;
    }
    ILcdGL gl = aPaintContext.getGL();

    // Fog is set only for 3D views; a 2D view or null fog leaves the previous fog uniforms
    // unchanged.
    if ( view2D.getViewType() == ViewType.VIEW_3D && aFog != null ) {
      Color fogColor = aFog.getColor();
      float density = (float) aFog.computeVisibility();

      // Channels are scaled from 0-255 to 0-1, so red 255 gives 1.0; the density is whatever
      // computeVisibility returns.
      setUniform( gl, "uFogColor", fogColor.getRed() / 255f, fogColor.getGreen() / 255f, fogColor.getBlue() / 255f );
      setUniform( gl, "uFogDensity", density );
    }
  }

  public void setUseVertexColor( ILcdGLDrawable aPaintContext, boolean aUseVertexColor ) {
    // 1 selects vertex colours and 0 turns them off.
    float uniform = aUseVertexColor ? 1.0f : 0.0f;
    ILcdGL gl = aPaintContext.getGL();
    setUniform( gl, "uUseVertexColor", uniform );
  }

  @Override
  public void setUp( ILcdGLDrawable aPaintContext ) {
    // setUp and cleanUp only bind and unbind the program, so the setters above belong between
    // these two calls.
    bind( aPaintContext );
  }

  @Override
  public void cleanUp( ILcdGLDrawable aPaintContext ) {
    unbind( aPaintContext );
  }
}
