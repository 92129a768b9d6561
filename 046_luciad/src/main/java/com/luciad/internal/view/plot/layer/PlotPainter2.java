/*
 * Builds and drives the GL shader program that paints plot points, optionally textured with icons.
 * The constructor chooses fragment and geometry shaders from the depth-bias flag, geometry shader
 * support and a driver workaround. It also packs the icons, scaled when needed, into an atlas
 * texture and a float offset texture. bind puts both textures on units 0 and 1 and uploads
 * uniforms taken from a weakly held view. unbind and destroy release the textures, and getBytes
 * reports their memory.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.internal.view.texture.FloatTexture2D;
import com.luciad.internal.view.render.capture.DriverWorkaround;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.Pair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.XYZWorldReference;
import com.luciad.view.gl.binding.GL;
import com.luciad.view.gl.binding.PaintContext;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.layer.plot.PlotLayerBuilder;
import com.luciad.view.lightspeed.render.RenderParams;
import com.luciad.view.lightspeed.render.RenderParams3D;
import com.luciad.view.lightspeed.render.RenderTarget;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

public class PlotPainter2 extends ShaderProgram {
  private static final Logger logger = LoggerFactory.getLogger(PlotLayerBuilder.class);
  /**
   * Static, so once the fallback warning has been logged, painters created later stay silent.
   */
  private static boolean warningLogged = false;
  private static final String GEOMETRY_SHADER_PROPERTY = "com/luciad/view/lightspeed/layer/plots/geometryShader";
  private static final String POINT_SPRITE_GEOMETRY_PATH = "com/luciad/view/lightspeed/layer/plots/plotpainter_point_sprite.gp";
  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/layer/plots/plotpainter.fp";
  private static final String UTIL_FUNCTIONS_PATH = "com/luciad/view/lightspeed/painter/shared/utilFunctions.glsl";
  /**
   * Row width, in texels, of the offset texture created in the constructor.
   */
  private static final int OFFSET_TEXTURE_MAX_WIDTH = 128;

  /**
   * Sets the system property that requests the use of a geometry shader to render plot icons.
   *
   * @param aFlag Boolean indicating whether to use the geometry shader.
   */
  public static void setGeometryShaderProperty(boolean aFlag) {
    // isGeometryShaderRequested reads this back; an unset property or any value other than a
    // case-insensitive "true" means false.
    System.setProperty(GEOMETRY_SHADER_PROPERTY, Boolean.toString(aFlag));
  }

  private static boolean isGeometryShaderRequested() {
    return Boolean.parseBoolean(System.getProperty(GEOMETRY_SHADER_PROPERTY, "false"));
  }

  /**
   * A define without a value, applied to the fragment shader source only on the geometry shader
   * branch.
   */
  private static final List<TLcdPair<String, String>> GEOMETRY_SHADER_DEFINES = Collections.singletonList(new TLcdPair<>("GEOMETRY_SHADER", null));

  private ImageTexture iconTexture = null;
  private FloatTexture2D offsetTexture = null;
  /**
   * Held weakly so the painter does not keep the view alive; once the view is collected, bind
   * skips every view-dependent uniform.
   */
  private WeakReference<ILspView> viewReference;


  private final boolean useRotation;
  private final double scaleFactor;
  private final boolean geometryShaderUsed;
  private final boolean depthBiasUsed;

  public PlotPainter2(PaintContext aPaintContext, ILspView aView, String aVertexBinary, List<ILcdIcon> aIcons, boolean aUseRotation, double aScaleFactor, boolean aUseGeometryShader, boolean aUseDepthBias) {
    // Checked before any shader is created, so a null view fails without compiling anything.
    if (aView == null) {
      throw new NullPointerException("View");
    }
    useRotation = aUseRotation;
    scaleFactor = aScaleFactor;
    viewReference = new WeakReference<>(aView);
    // True only when requested and the context supports geometry shaders; the support check may
    // log the fallback warning.
    geometryShaderUsed = aUseGeometryShader && supportsGeometryShader(aPaintContext);
    depthBiasUsed = aUseDepthBias;
    addShader(Shader.fromVertexBinary(aPaintContext.getGL(), aVertexBinary));
    try {
      addShader(Shader.fromVertexSource(aPaintContext.getGL(), UTIL_FUNCTIONS_PATH));
    } catch (IOException e) {
      throw new IllegalStateException("Failed to load vertex shader", e);
    }
    try {
      // The branches are tested in order, so depth bias takes precedence: when it is set, neither
      // the driver patch nor the geometry shader below is applied.
      if (depthBiasUsed) {
        String[] fp = ShaderCompiler.loadSourceWithDefines(Collections.singletonList(new TLcdPair<>("USE_DEPTH_BIAS", null)), FRAGMENT_SHADER_PATH);
        addShader(Shader.fromFragmentBinary(aPaintContext.getGL(), fp));
      } else if (!geometryShaderUsed && DriverWorkaround.NO_POINT_SPRITE_TEXTURE_COORDINATES.isEnabled(aPaintContext)) {
        String[] fp = ShaderCompiler.loadSource(FRAGMENT_SHADER_PATH);
        for (int i = 0, m = fp.length; i < m; ++i) {
          fp[i] = fp[i].replace("#version 110", "#version 120");
          fp[i] = fp[i].replaceAll("gl_TexCoord\\[0\\]", "gl_PointCoord");
        }
        addShader(Shader.fromFragmentBinary(aPaintContext.getGL(), fp));
      } else if (geometryShaderUsed) {
        String[] fp = ShaderCompiler.loadSourceWithDefines(GEOMETRY_SHADER_DEFINES, FRAGMENT_SHADER_PATH);
        addShader(Shader.fromFragmentBinary(aPaintContext.getGL(), fp));
        addShader(Shader.fromGeometrySource(aPaintContext.getGL(), POINT_SPRITE_GEOMETRY_PATH));
      } else {
        addShader(Shader.fromFragmentSource(aPaintContext.getGL(), FRAGMENT_SHADER_PATH));
      }
    } catch (IOException e) {
      throw new IllegalStateException("Failed to load fragment shader", e);
    }

    // With no icons neither texture is created, and bind, unbind, destroy and getBytes skip all
    // texture work because each one tests both fields for null.
    if (!aIcons.isEmpty()) {

      // Icons are wrapped so the atlas stores them at their final size; when the factor exceeds 1,
      // ScaledIcon also adds two units of padding before scaling.
      if (aScaleFactor != 1.0) {
        List<ILcdIcon> iconCopies = new ArrayList<>(aIcons.size());
        for (ILcdIcon icon : aIcons) {
          iconCopies.add(new ScaledIcon(icon, aScaleFactor));
        }
        aIcons = iconCopies;
      }
      IconAtlas atlas = new IconAtlas(aIcons, true);
      // Mipmapping is on by default and can be switched off through the system property.
      iconTexture = new ImageTexture(atlas.getImage(), Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.layer.plots.mipmapping", "true")), false);

      // Create an offset texture.
      int width = OFFSET_TEXTURE_MAX_WIDTH;
      // There is always one extra row: 100 icons give 200 / 128 = 1, so 2 rows and 256 entries for
      // fillVertexData, and 64 icons give 128 / 128 = 1, also 2 rows.
      int height = (aIcons.size() * 2 / width) + 1;
      offsetTexture = new FloatTexture2D(width, height, atlas.fillVertexData(width * height));
    }

  }

  static boolean isPrinterGeometryShaderRequired(ILcdGLDrawable aPaintContext, TLspContext aRenderContext) {
    // Because | binds tighter than &&, this evaluates as (printer output | property requested) &&
    // support, and support is checked, possibly logging the warning, only when one of the first
    // two holds.
    return aRenderContext.getViewXYZWorldTransformation().getOutputDevice() == RenderTarget.PRINTER |
           isGeometryShaderRequested() && supportsGeometryShader(aPaintContext);
  }

  private static boolean supportsGeometryShader(ILcdGLDrawable aPaintContext) {
    if (!ShaderCompiler.supportsGeometryShaders(aPaintContext.getGL())) {
      if (!warningLogged) {
        warningLogged = true;
        logger.warn("Geometry shaders are not supported, falling back to regular point sprites. Plot icons may be clipped incorrectly in some cases.");
      }
      return false;
    } else {
      return true;
    }
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public boolean isGeometryShaderUsed() {
    return geometryShaderUsed;
  }

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    super.bind(aPaintContext);

    ILcdGL gl = aPaintContext.getGL();

    // The icon texture goes to unit 0 and the offset texture to unit 1, matching the sampler
    // uniforms below, and unit 0 is left active.
    if (offsetTexture != null && iconTexture != null) {
      gl.glActiveTexture(33984); // GL_TEXTURE0
      iconTexture.bind(aPaintContext);
      gl.glActiveTexture(33985); // GL_TEXTURE1
      offsetTexture.bind(aPaintContext);
      gl.glActiveTexture(33984); // GL_TEXTURE0
    }

    setIntUniform(gl, "uTexture", 0);
    setIntUniform(gl, "uOffsetTexture", 1);

    if (offsetTexture != null && iconTexture != null) {
      // Each size is uploaded together with its reciprocal; for example, a 512-wide atlas gives
      // uTextureWidth 512 and uInvTextureWidth 0.001953125.
      setUniform(gl, "uTextureWidth", iconTexture.getTextureWidth());
      setUniform(gl, "uTextureHeight", iconTexture.getTextureHeight());
      setUniform(gl, "uInvTextureWidth", 1f / iconTexture.getTextureWidth());
      setUniform(gl, "uInvTextureHeight", 1f / iconTexture.getTextureHeight());
      setUniform(gl, "uOffsetTextureWidth", offsetTexture.getWidth());
      setUniform(gl, "uOffsetTextureHeight", offsetTexture.getHeight());
      setUniform(gl, "uInvOffsetTextureWidth", 1f / offsetTexture.getWidth());
      setUniform(gl, "uInvOffsetTextureHeight", 1f / offsetTexture.getHeight());
    }

    setUniform(gl, "iconSizeScaleFactor", scaleFactor);

    ILspView view = viewReference.get();
    if (view != null) {
      setUniform(gl, "altitudeExaggerationFactor", (float) view.getAltitudeExaggerationFactor());
      RenderParams mapParams = view.getViewXYZWorldTransformation();

      Rectangle2D clipBounds = mapParams.getClipBounds();
      double pixelRatio = ViewScaleUtils.getPixelRatio(view);
      // Uses the clip bounds when present, otherwise the full view size, converted to device
      // pixels and rounded to nearest: 800 at ratio 1.25 gives (int)(0.5 + 1000) = 1000, so
      // invPixelWidth is 0.001.
      int width = (int) (0.5 + (clipBounds == null ? mapParams.getWidth() : clipBounds.getWidth()) * pixelRatio);
      int height = (int) (0.5 + (clipBounds == null ? mapParams.getHeight() : clipBounds.getHeight()) * pixelRatio);
      float invPixelWidth = 1.0f / width;
      float invPixelHeight = 1.0f / height;
      setUniform(gl, "invPixelScale", invPixelWidth, invPixelHeight);
      setUniform(gl, "viewScale", mapParams.getScale());
      setUniform(gl, "uViewHeight", mapParams.getHeight());
      setUniform(gl, "uViewWidth", mapParams.getWidth());
      setUniform(gl, "is3D", view.getViewType() == ViewType.VIEW_3D);
      // 2D views use a fixed 30 degree half-angle, giving about 0.577. Any other view type must
      // supply RenderParams3D, whose full FOV is halved, so 60 degrees also gives 0.577.
      setUniform(
          gl,
          "tanHalfFOV",
          Math.tan(
              Math.toRadians(view.getViewType() == ViewType.VIEW_2D ? 30.0 : ((RenderParams3D) mapParams).getFov() / 2.0))
      );
      bindGeocentricNormal(view, gl);
    }

    // Sent as the int 0 or 1.
    setIntUniform(gl, "useRotation", useRotation ? 1 : 0);
  }


  @Override
  public void unbind(ILcdGLDrawable aPaintContext) {
    super.unbind(aPaintContext);
    // Uses the same guard as bind, so only textures that bind actually bound are unbound.
    if (offsetTexture != null && iconTexture != null) {
      iconTexture.unbind(aPaintContext);
      offsetTexture.unbind(aPaintContext);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    super.destroy(aPaintContext);
    if (offsetTexture != null && iconTexture != null) {
      iconTexture.destroy(aPaintContext);
      offsetTexture.destroy(aPaintContext);
    }
  }

  @Override
  public long getBytes() {
    // Zero when no icons were given, since then no texture memory is held.
    if (offsetTexture != null && iconTexture != null) {
      return iconTexture.getBytes() + offsetTexture.getBytes();
    }
    return 0;
  }

  private void bindGeocentricNormal(ILspView aView, GL gl) {
    XYZWorldReference xyzRef = aView.getXYZWorldReference();
    // Non-geocentric world references upload a zero vector instead.
    if (xyzRef instanceof ILcdGeocentricReference) {
      Vector3d normalScale = computeGeocentricScale(xyzRef);
      this.setUniform(gl, "geocentricNormalFactor", (float) normalScale.x, (float) normalScale.y, (float) normalScale.z);
    } else {
      this.setUniform(gl, "geocentricNormalFactor", 0f, 0f, 0f);
    }
  }

  /**
   * Computes the factors by which a geocentric normal is scaled, based on the ellipsoid of the given reference.
   *
   * @param aGeocentricXYZWorldRef The geocentric xyz world reference
   * @return A vector holding 2 / a² for x and y and 2 / b² for z, with a and b the ellipsoid's semi-axes
   */
  public static Vector3d computeGeocentricScale(XYZWorldReference aGeocentricXYZWorldRef) {
    double a = ((ILcdGeocentricReference) aGeocentricXYZWorldRef).getDatum().getEllipsoid().getA();
    double b = ((ILcdGeocentricReference) aGeocentricXYZWorldRef).getDatum().getEllipsoid().getB();
    // These are the gradient factors of x²/a² + y²/a² + z²/b² = 1. Multiplying a geocentric
    // position by them component-wise gives the direction of the surface normal; for a sphere all
    // three factors are equal.
    return new Vector3d(2 / (a * a), 2 / (a * a), 2 / (b * b));
  }
}
