/*
 * Builds the GLSL program that draws plot icons. It compiles a vertex shader from caller-supplied
 * source and a fragment shader, plus sometimes a geometry shader, picked from the depth-bias flag,
 * geometry-shader support and a point-sprite workaround. When icons are supplied, they are packed
 * into an atlas texture and a float offset texture. bind puts these textures on units 0 and 1 and
 * uploads per-view uniforms from a weakly held view, while unbind and destroy release them.
 * Geometry shaders come from a system property or printer output, and the program falls back to
 * point sprites with a one-time warning when the GL lacks support.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.view.lightspeed.painter.resources.texture.FloatTextureObject;
import com.luciad.internal.view.lightspeed.util.GLWorkaround;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.plot.layer.IconAtlas;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

public class TLinPlotShaderProgram extends TLspShaderProgram {

  /**
   * Logs under the public plot layer builder's class rather than this class.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspPlotLayerBuilder.class);

  /**
   * Shared by all instances: once the first failed support check sets it, later failures log
   * nothing.
   */
  private static boolean geometryShaderWarned = false;

  /**
   * Key of the JVM system property; isUseGeometryShader treats an unset value as false.
   */
  private static final String GEOMETRY_SHADER_PROPERTY = "com/luciad/view/lightspeed/layer/plots/geometryShader";
  private static final String POINT_SPRITE_GEOMETRY_SHADER_PATH =
      "com/luciad/view/lightspeed/layer/plots/plotpainter_point_sprite.gp";
  private static final String FRAGMENT_SHADER_PATH = "com/luciad/view/lightspeed/layer/plots/plotpainter.fp";

  /**
   * Width of the offset texture in texels; the constructor derives the height from the icon count.
   */
  private static final int ICON_TEXTURE_SIZE = 128;

  /**
   * Sets a JVM-wide property that only later calls to shouldUseGeometryShader read; programs
   * already built are unaffected.
   */
  public static void setUseGeometryShader(boolean aUseGeometryShader) {
    System.setProperty(GEOMETRY_SHADER_PROPERTY, Boolean.toString(aUseGeometryShader));
  }

  private static boolean isUseGeometryShader() {
    // Boolean.valueOf yields true only for the text "true", ignoring case.
    return Boolean.valueOf(System.getProperty(GEOMETRY_SHADER_PROPERTY, "false"));
  }

  /**
   * A define with no value, added to the fragment source when the geometry-shader branch is taken.
   */
  private static final List<TLcdPair<String, String>> GEOMETRY_SHADER_DEFINES =
      Collections.singletonList(new TLcdPair<String, String>("GEOMETRY_SHADER", null));

  private TLsp2DImageTextureObject iconTexture = null;
  private FloatTextureObject offsetTexture = null;
  /**
   * Held weakly so the program does not keep the view alive; once the view is collected, bind
   * stops updating the view-derived uniforms.
   */
  private WeakReference<ILspView> view;
  private final boolean useOrientation;
  private final double scaleFactor;
  private final boolean geometryShader;
  private final boolean depthBias;

  public TLinPlotShaderProgram(ILcdGLDrawable aGLDrawable, ILspView aView, String aCode, List<ILcdIcon> aIconMap,
                               boolean aUseOrientation,
                               double aScaleFactor,
                               boolean aUseGeometryShader, boolean aUseDepthBias) {
    if (aView == null) {
      throw new NullPointerException("View");
    }
    useOrientation = aUseOrientation;
    scaleFactor = aScaleFactor;
    view = new WeakReference<ILspView>(aView);
    // Because && short-circuits, the support check and its warning run only when a geometry shader
    // was requested.
    geometryShader = aUseGeometryShader && checkGeometryShaderSupport(aGLDrawable);
    depthBias = aUseDepthBias;

    add(TLspShader.createVertexShaderFromSourceCode(aGLDrawable.getGL(), new String[]{aCode}));

    try {
      // Only one branch runs, tested in order. With depth bias on, the fragment shader gets only
      // USE_DEPTH_BIAS and no geometry shader is added, whatever geometryShader holds.
      if (depthBias) {
        List<TLcdPair<String, String>> defines =
            Collections.singletonList(new TLcdPair<String, String>("USE_DEPTH_BIAS", null));
        String[] sourceCode = TLinShaderUtil.readShaderSourceCodeWithDefines(defines, FRAGMENT_SHADER_PATH);
        add(TLspShader.createFragmentShaderFromSourceCode(aGLDrawable.getGL(), sourceCode));
      } else if (!geometryShader && GLWorkaround.NO_POINT_SPRITE_TEXTURE_COORDINATES.isActive(aGLDrawable)) {
        String[] sourceCode = TLinShaderUtil.readShaderSourceCode(FRAGMENT_SHADER_PATH);
        // In each source string, raises the GLSL version to 120 and replaces gl_TexCoord[0] with
        // gl_PointCoord, which needs GLSL 1.20. The version swap only matches the exact text
        // "#version 110".
        for (int i = 0, sourceCodeLength = sourceCode.length; i < sourceCodeLength; i++) {
          sourceCode[i] = sourceCode[i].replace("#version 110", "#version 120");
          sourceCode[i] = sourceCode[i].replaceAll("gl_TexCoord\\[0\\]", "gl_PointCoord");
        }
        add(TLspShader.createFragmentShaderFromSourceCode(aGLDrawable.getGL(), sourceCode));
      } else if (geometryShader) {
        String[] fragmentSource = TLinShaderUtil.readShaderSourceCodeWithDefines(GEOMETRY_SHADER_DEFINES, FRAGMENT_SHADER_PATH);
        add(TLspShader.createFragmentShaderFromSourceCode(aGLDrawable.getGL(), fragmentSource));
        add(TLspShader.createGeometryShader(aGLDrawable.getGL(), POINT_SPRITE_GEOMETRY_SHADER_PATH));
      } else {
        add(TLspShader.createFragmentShader(aGLDrawable.getGL(), FRAGMENT_SHADER_PATH));
      }
    } catch (IOException eEx) {
      // A failure to read shader source becomes unchecked, so the constructor fails outright.
      throw new IllegalStateException("Failed to load fragment shader", eEx);
    }

    // With no icons both textures stay null, and bind, unbind, destroy and getBytes skip all
    // texture work.
    if (!aIconMap.isEmpty()) {
      // Any factor other than exactly 1 wraps every icon before the atlas is built, so the atlas
      // holds the scaled sizes.
      if (scaleFactor != 1) {
        ArrayList<ILcdIcon> scaledIcons = new ArrayList<ILcdIcon>(aIconMap.size());
        for (ILcdIcon icon : aIconMap) {
          scaledIcons.add(new IconScaler(icon, scaleFactor));
        }
        aIconMap = scaledIcons;
      }
      IconAtlas mapProcessor = new IconAtlas(aIconMap, true);
      // Mipmapping follows a system property and is on by default.
      iconTexture = new TLsp2DImageTextureObject(mapProcessor.getImage(),
                                                 Boolean.valueOf(System.getProperty("com.luciad.view.lightspeed.layer.plots.mipmapping", "true")), false);
      int offSetWidth = ICON_TEXTURE_SIZE;
      // Makes room for two entries per icon, in rows of 128, and the +1 covers any remainder. For
      // example, 100 icons give 200/128 + 1 = 2 rows (256 texels for 200 entries), and 64 icons
      // give 128/128 + 1 = 2 rows, leaving one row unused.
      int offSetHeight = aIconMap.size() * 2 / offSetWidth + 1;
      // The atlas is asked to fill exactly width times height values, matching the texture size.
      offsetTexture = new FloatTextureObject(offSetWidth, offSetHeight, mapProcessor.fillVertexData(offSetWidth * offSetHeight));
    }
  }

  /**
   * A geometry shader is wanted for printer output or when the property is on, and it still
   * requires GL support.
   */
  static boolean shouldUseGeometryShader(ILcdGLDrawable aGLDrawable, TLspContext aContext) {
    boolean wantGeometryShader = aContext.getViewXYZWorldTransformation().getOutputDevice() == ALspViewXYZWorldTransformation.OutputDevice.PRINTER;
    wantGeometryShader |= isUseGeometryShader();
    return wantGeometryShader && checkGeometryShaderSupport(aGLDrawable);
  }

  /**
   * Returns false when the GL lacks geometry shaders; only the first such failure across the JVM
   * logs a warning.
   */
  private static boolean checkGeometryShaderSupport(ILcdGLDrawable aGLDrawable) {
    if (!TLinShaderUtil.isGeometryShaderAvailable(aGLDrawable.getGL())) {
      if (!geometryShaderWarned) {
        geometryShaderWarned = true;
        sLogger.warn("Geometry shaders are not supported, falling back to regular point sprites. Plot icons may be clipped incorrectly in some cases.");
      }
      return false;
    }
    return true;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public boolean isGeometryShader() {
    return geometryShader;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    // The parent bind runs before any texture or uniform below is set.
    super.bind(aGLDrawable);

    ILcdGL gl = aGLDrawable.getGL();
    if (offsetTexture != null && iconTexture != null) {
      // The atlas goes on unit 0 and the offset texture on unit 1, matching the sampler values set
      // below, and unit 0 is made active again afterwards.
      gl.glActiveTexture(ILcdGL.GL_TEXTURE0);
      iconTexture.bind(aGLDrawable);
      gl.glActiveTexture(ILcdGL.GL_TEXTURE1);
      offsetTexture.bind(aGLDrawable);
      gl.glActiveTexture(ILcdGL.GL_TEXTURE0);
    }

    // The sampler units are assigned even when there are no icon textures.
    setUniformData(gl, "uTexture", 0);
    setUniformData(gl, "uOffsetTexture", 1);
    if (offsetTexture != null && iconTexture != null) {
      setUniformData(gl, "uTextureWidth", (float) iconTexture.getWidth());
      setUniformData(gl, "uTextureHeight", (float) iconTexture.getHeight());

      // Reciprocals are computed once here, so the shaders can multiply instead of divide.
      setUniformData(gl, "uInvTextureWidth", 1.0f / iconTexture.getWidth());
      setUniformData(gl, "uInvTextureHeight", 1.0f / iconTexture.getHeight());

      setUniformData(gl, "uOffsetTextureWidth", (float) offsetTexture.getWidth());
      setUniformData(gl, "uOffsetTextureHeight", (float) offsetTexture.getHeight());

      setUniformData(gl, "uInvOffsetTextureWidth", 1.0f / offsetTexture.getWidth());
      setUniformData(gl, "uInvOffsetTextureHeight", 1.0f / offsetTexture.getHeight());
    }
    setUniformData(gl, "iconSizeScaleFactor", scaleFactor);
    // If the view has been collected, none of the view-dependent uniforms below are updated.
    ILspView currentView = view.get();
    if (currentView != null) {
      setUniformData(gl, "altitudeExaggerationFactor", (float) currentView.getAltitudeExaggerationFactor());
      ALspViewXYZWorldTransformation v2w = currentView.getViewXYZWorldTransformation();
      Rectangle2D clip = v2w.getClip();
      double rasterizationScaleFactor = TLinContextUtilities.getRasterizationScaleFactor(currentView);
      // Uses the clip when there is one, else the full view, scaled by the rasterization factor
      // and rounded. For example, a width of 1000.4 at factor 2 gives (int)(2000.8 + 0.5) = 2001.
      int width = (int) ((clip == null ? v2w.getWidth() : clip.getWidth()) * rasterizationScaleFactor + 0.5);
      int height = (int) ((clip == null ? v2w.getHeight() : clip.getHeight()) * rasterizationScaleFactor + 0.5);
      setUniformData(gl, "invPixelScale", 1.0f / width, 1.0f / height);
      setUniformData(gl, "viewScale", v2w.getScale());
      setUniformData(gl, "uViewHeight", (float) v2w.getHeight());
      setUniformData(gl, "uViewWidth", (float) v2w.getWidth());
      setUniformData(gl, "is3D", currentView.getViewType() == ILspView.ViewType.VIEW_3D);
      // 2D views use a fixed 30 degree angle. Any other view type takes half the field of view and
      // is cast to the 3D transformation, which that cast requires.
      setUniformData(gl, "tanHalfFOV", Math.tan(Math.toRadians(currentView.getViewType() == ILspView.ViewType.VIEW_2D ? 30 : ((TLspViewXYZWorldTransformation3D) v2w).getFieldOfView() / 2)));

      applyGeocentricNormalFactor(currentView, gl);
    }
    // Orientation is passed as an int flag, 1 or 0.
    setUniformData(gl, "useRotation", useOrientation ? 1 : 0);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    // Textures are released after the parent unbind, and only when both exist.
    if (offsetTexture != null && iconTexture != null) {
      iconTexture.unbind(aGLDrawable);
      offsetTexture.unbind(aGLDrawable);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    if (offsetTexture != null && iconTexture != null) {
      iconTexture.destroy(aGLDrawable);
      offsetTexture.destroy(aGLDrawable);
    }
  }

  @Override
  public long getBytes() {
    // Reports the memory of the two textures, or 0 when there are no icons.
    if (offsetTexture != null && iconTexture != null) {
      return iconTexture.getBytes() + offsetTexture.getBytes();
    } else {
      return 0;
    }
  }

  /**
   * Geocentric worlds get the ellipsoid factor; every other world gets a zero vector, so the
   * uniform is always defined.
   */
  private void applyGeocentricNormalFactor(ILspView aView, ILcdGL aGL) {
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    if (worldReference instanceof ILcdGeocentricReference) {
      Vector3d normalFactor = getGeocentricNormalFactor(worldReference);
      setUniformData(aGL, "geocentricNormalFactor",
                     (float) normalFactor.x,
                     (float) normalFactor.y,
                     (float) normalFactor.z);
    } else {
      setUniformData(aGL, "geocentricNormalFactor", 0f, 0f, 0f);
    }
  }

  /**
   * For an ellipsoid x²/a² + y²/a² + z²/b² = 1 the gradient is (2x/a², 2y/a², 2z/b²), so
   * multiplying a world position component-wise by this vector gives its surface normal direction.
   * The cast is unchecked, so callers must pass a geocentric reference.
   */
  public static Vector3d getGeocentricNormalFactor(ILcdXYZWorldReference aWorldReference) {
    double semiMajorAxis = ((ILcdGeocentricReference) aWorldReference).getGeodeticDatum().getEllipsoid().getA();
    double semiMinorAxis = ((ILcdGeocentricReference) aWorldReference).getGeodeticDatum().getEllipsoid().getB();
    return new Vector3d(2 / (semiMajorAxis * semiMajorAxis),
                        2 / (semiMajorAxis * semiMajorAxis),
                        2 / (semiMinorAxis * semiMinorAxis));
  }

  /**
   * Wraps an icon so it reports a size scaled by the factor, with 2 pixels of padding added before
   * scaling when enlarging. It paints the original scaled and centred in that box.
   */
  private static class IconScaler implements ILcdIcon {
    private static final int VERSION = 1;

    private ILcdIcon icon;
    private final double scaleFactor;

    public IconScaler(ILcdIcon aIcon, double aScaleFactor) {
      icon = aIcon;
      scaleFactor = aScaleFactor;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      AffineTransform oldTransform = g2d.getTransform();
      // Centres the scaled drawing. For example, a 10 pixel icon at factor 2 reports ceil((10 + 2)
      // * 2) = 24 but draws 20 wide, so it is shifted by (24 - 20) / 2 = 2.
      g2d.translate(x + (getIconWidth() - scaledWidth()) / 2, y + (getIconHeight() - scaledHeight()) / 2);
      g2d.scale(scaleFactor, scaleFactor);
      // The wrapped icon is painted at the origin of the translated, scaled graphics, with no
      // component.
      icon.paintIcon(null, g2d, 0, 0);
      // Restoring the transform leaves the caller's graphics as it was.
      g2d.setTransform(oldTransform);
    }

    public int getIconWidth() {
      return (int) Math.ceil((icon.getIconWidth() + getPadding()) * scaleFactor);
    }

    public int getIconHeight() {
      return (int) Math.ceil((icon.getIconHeight() + getPadding()) * scaleFactor);
    }

    private double scaledHeight() {
      return icon.getIconHeight() * scaleFactor;
    }

    private double scaledWidth() {
      return icon.getIconWidth() * scaleFactor;
    }

    private int getPadding() {
      return scaleFactor > 1 ? 2 : 0;
    }

    public Object clone() {
      try {
        IconScaler clone = (IconScaler) super.clone();
        // The clone gets its own copy of the wrapped icon instead of sharing it.
        clone.icon = (ILcdIcon) icon.clone();
        return clone;
      } catch (CloneNotSupportedException eEx) {
        throw new RuntimeException(eEx);
      }
    }
  }

}
