/*
 * Tracks, per view and layer, whether a density plot is current, and owns the GL objects that turn
 * additively blended point icons into a colored plot. setUp sizes a float offscreen target to the
 * view, pushes it and switches to additive blending, so each painted point adds its intensity to
 * the pixels it covers. tearDown pops that state and target, then draws one full-screen pass that
 * looks up each summed value in a 256-texel palette built from the color model, and marks the plot
 * valid. The two calls must bracket the point painting in that order, because tearDown pops what
 * setUp pushed. Validity and resources live in weak maps keyed by view, each guarded by a lock on
 * its own map.
 */
package com.luciad.internal.view.lightspeed.painter.density;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track, per view and layer, of whether the density plot painted by a shape painter is up to
 * date, and makes the icon that paints one density point. A plot painter paints a density plot between
 * {@link #setUp} and {@link #tearDown}: its points are added up in an offscreen float buffer, which is
 * then drawn over the view with the colors of an index color model, the summed intensity (from 0 to 1)
 * picking the color.
 */
public class TLinDensityPaintingSupport {

  /**
   * Passes the texture coordinates through and applies the fixed-function transform; it is used
   * only for the screen-space quad drawn in tearDown.
   */
  private static final String DENSITY_VERTEX_SHADER =
      "#version 110\n" +
      "void main() {\n" +
      "  gl_TexCoord[0] = gl_MultiTexCoord0;\n" +
      "  gl_Position = ftransform();\n" +
      "}\n";
  /**
   * Sums above 1 are clamped, so they all take the last palette color. Zero density is discarded,
   * which leaves unpainted pixels of the view untouched. The lookup (255d + 0.5) / 256 maps
   * density 0 to the center of texel 0 and density 1 to the center of texel 255.
   */
  private static final String DENSITY_FRAGMENT_SHADER =
      "#version 110\n" +
      "uniform sampler2D uDensity;\n" +
      "uniform sampler2D uPalette;\n" +
      "void main() {\n" +
      "  float density = clamp(texture2D(uDensity, gl_TexCoord[0].st).r, 0.0, 1.0);\n" +
      "  if (density <= 0.0) {\n" +
      "    discard;\n" +
      "  }\n" +
      "  gl_FragColor = texture2D(uPalette, vec2(density * 255.0 / 256.0 + 0.5 / 256.0, 0.5));\n" +
      "}\n";

  /**
   * Only TRUE is ever stored, and a missing entry means the plot is invalid. Both the view keys
   * and the layer keys are weak, so entries vanish with their view or layer.
   */
  private final Map<ILspView, Map<ILspLayer, Boolean>> validPlots = new WeakHashMap<ILspView, Map<ILspLayer, Boolean>>();
  /**
   * Holds one resource set per view, shared by every density layer painted in that view.
   */
  private final Map<ILspView, DensityResources> resources = new WeakHashMap<ILspView, DensityResources>();

  /**
   * Creates the round icon used to paint one density point: full intensity up to the hardness
   * fraction of its radius, fading out to the edge.
   */
  public static ILcdIcon createIcon(int aPixelSize, double aHardness) {
    return new DotIcon(aPixelSize, aHardness);
  }

  /**
   * The density plot of the layer in the view must be computed again on its next paint.
   */
  public void invalidate(ILspView aView, ILspLayer aLayer) {
    // Removes the entry instead of storing FALSE. A view that was never validated has no map, and
    // the call then does nothing.
    synchronized (validPlots) {
      Map<ILspLayer, Boolean> layers = validPlots.get(aView);
      if (layers != null) {
        layers.remove(aLayer);
      }
    }
  }

  /**
   * Returns whether the density plot of the layer in the view is up to date.
   */
  public boolean isValid(ILspView aView, ILspLayer aLayer) {
    synchronized (validPlots) {
      Map<ILspLayer, Boolean> layers = validPlots.get(aView);
      // Boolean.TRUE.equals also covers a layer that has no entry, where get returns null.
      return layers != null && Boolean.TRUE.equals(layers.get(aLayer));
    }
  }

  /**
   * Marks the density plot of the layer in the view up to date (after it was painted).
   */
  public void validate(ILspView aView, ILspLayer aLayer) {
    synchronized (validPlots) {
      Map<ILspLayer, Boolean> layers = validPlots.get(aView);
      if (layers == null) {
        // The per-layer map is created lazily, on the first validate for a view.
        layers = new WeakHashMap<ILspLayer, Boolean>();
        validPlots.put(aView, layers);
      }
      layers.put(aLayer, Boolean.TRUE);
    }
  }

  /**
   * Starts painting a density plot: the points painted next are added up in an offscreen buffer of the
   * size of the view.
   *
   * @return whether the density plot is set up; when it is, {@link #tearDown} must follow the painting
   */
  public boolean setUp(ILcdGLDrawable aGLDrawable, TLspPaintPass aPass, TLspContext aContext, IndexColorModel aColorModel) {
    ILspView view = aContext.getView();
    // The clamp to 1 keeps the target at least one pixel wide and tall when the view has zero
    // size.
    int width = Math.max(1, aContext.getViewXYZWorldTransformation().getWidth());
    int height = Math.max(1, aContext.getViewXYZWorldTransformation().getHeight());
    DensityResources densityResources;
    synchronized (resources) {
      densityResources = resources.get(view);
      // Resources are recreated only when the view size changes. For example, resizing from
      // 800x600 to 1024x600 destroys the old target, palette and program before making new ones;
      // at an unchanged size they are reused on every paint.
      if (densityResources == null || densityResources.target.getWidth() != width || densityResources.target.getHeight() != height) {
        if (densityResources != null) {
          densityResources.destroy(aGLDrawable);
        }
        densityResources = new DensityResources(width, height);
        resources.put(view, densityResources);
      }
    }
    ILcdGL gl = aGLDrawable.getGL();
    // RGBA32F, so that many overlapping points keep adding up
    densityResources.target.init(aGLDrawable, 34836, 6408, 5126);
    // From here until tearDown pops it, the point painting goes into the float target instead of
    // the view.
    view.getServices().getRenderTargetStack().push(densityResources.target);
    // This saves the view's blend and enable state, so that the glPopAttrib in tearDown restores
    // it.
    gl.glPushAttrib(24576); // GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT
    gl.glClearColor(0f, 0f, 0f, 0f);
    // Clearing to zero makes each plot start from no density; without it, the sums of the previous
    // paint would carry over.
    gl.glClear(16384); // GL_COLOR_BUFFER_BIT
    gl.glDisable(ILcdGL.GL_DEPTH_TEST);
    gl.glEnable(ILcdGL.GL_BLEND);
    // With additive blending, two overlapping points of 0.6 sum to 1.2, which the fragment shader
    // then clamps to 1.
    gl.glBlendFunc(1, 1); // GL_ONE, GL_ONE
    // Always true in this code, so callers always reach tearDown.
    return true;
  }

  /**
   * Ends the density plot that {@link #setUp} started, and draws it over the view with the colors of the
   * given color model.
   */
  public void tearDown(ILcdGLDrawable aGLDrawable, TLspPaintPass aPass, TLspContext aContext, IndexColorModel aColorModel) {
    ILspView view = aContext.getView();
    DensityResources densityResources;
    synchronized (resources) {
      densityResources = resources.get(view);
    }
    ILcdGL gl = aGLDrawable.getGL();
    // The attribute and render-target pops come before the null check, so the GL and render-target
    // stacks stay balanced even when there is nothing to draw.
    gl.glPopAttrib();
    view.getServices().getRenderTargetStack().pop();
    // This is null only when setUp did not create resources for this view.
    if (densityResources == null) {
      return;
    }
    // The palette texture is rebuilt only when a different color model instance is passed.
    densityResources.setPalette(aColorModel);
    densityResources.ensureProgram(aGLDrawable);
    // The depth buffer bit is saved as well, because this pass also turns off depth writes.
    gl.glPushAttrib(24832); // GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT | GL_DEPTH_BUFFER_BIT
    gl.glDisable(ILcdGL.GL_DEPTH_TEST);
    // The quad writes no depth, so it does not hide anything painted after the plot.
    gl.glDepthMask(false);
    gl.glEnable(ILcdGL.GL_BLEND);
    // Normal alpha blending lays the palette colors over the view, using the alpha of the color
    // model.
    gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    gl.glEnable(ILcdGL.GL_TEXTURE_2D);
    densityResources.program.bind(aGLDrawable);
    // The palette goes on unit 1 and the density texture on unit 0, matching the sampler values
    // set just below.
    gl.glActiveTexture(ILcdGL.GL_TEXTURE1);
    densityResources.palette.bind(aGLDrawable);
    gl.glActiveTexture(ILcdGL.GL_TEXTURE0);
    densityResources.target.useColorTexture(aGLDrawable);
    densityResources.program.setUniformData(gl, "uDensity", 0);
    densityResources.program.setUniformData(gl, "uPalette", 1);
    // The quad covers the whole view, so each fragment samples the density summed at its own
    // pixel.
    TLinViewUtilitiesInternal.renderScreenSpaceQuad(aGLDrawable);
    densityResources.program.unbind(aGLDrawable);
    gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, 0);
    gl.glPopAttrib();
    // Only the layer of this context is marked valid, and only after its plot has been drawn.
    validate(view, aContext.getLayer());
  }

  /**
   * The offscreen buffer, the palette texture and the shader program of the density plots in one view.
   */
  private static final class DensityResources {
    private final TLinFBObject target;
    private final TLspShaderProgram program = new TLspShaderProgram();
    private TLsp2DImageTextureObject palette;
    private IndexColorModel paletteColors;
    /**
     * The shaders are compiled lazily, in the first tearDown that has a GL drawable at hand.
     */
    private boolean programCreated = false;

    private DensityResources(int aWidth, int aHeight) {
      target = new TLinFBObject(aWidth, aHeight, false);
    }

    private void setPalette(IndexColorModel aColorModel) {
      // The color models are compared by identity, so an equal model given as a new instance still
      // rebuilds the texture.
      if (palette == null || aColorModel != paletteColors) {
        BufferedImage image = new BufferedImage(256, 1, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256; i++) {
          // Models with fewer than 256 entries repeat their last color. For example, a 16-entry
          // model fills texels 15 to 255 with entry 15.
          image.setRGB(i, 0, aColorModel.getRGB(Math.min(i, aColorModel.getMapSize() - 1)));
        }
        palette = new TLsp2DImageTextureObject(image, false, false);
        paletteColors = aColorModel;
      }
    }

    private void ensureProgram(ILcdGLDrawable aGLDrawable) {
      if (!programCreated) {
        program.add(TLspShader.createVertexShaderFromSourceCode(aGLDrawable.getGL(), new String[]{DENSITY_VERTEX_SHADER}));
        program.add(TLspShader.createFragmentShaderFromSourceCode(aGLDrawable.getGL(), new String[]{DENSITY_FRAGMENT_SHADER}));
        programCreated = true;
      }
    }

    /**
     * Each GL object is destroyed only if it was actually created: the palette once set, the
     * program once its shaders were added.
     */
    private void destroy(ILcdGLDrawable aGLDrawable) {
      target.destroy(aGLDrawable);
      if (palette != null) {
        palette.destroy(aGLDrawable);
      }
      if (programCreated) {
        program.destroy(aGLDrawable);
      }
    }
  }

  /**
   * A round icon of the given size: white at full intensity up to the hardness fraction of its
   * radius, then fading linearly to black at the edge; transparent outside the circle.
   */
  private static final class DotIcon implements ILcdIcon {
    private final int pixelSize;
    private final double hardness;

    private DotIcon(int aPixelSize, double aHardness) {
      pixelSize = aPixelSize;
      hardness = aHardness;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      // mid is both the radius and the center coordinate of the square icon.
      float mid = pixelSize * 0.5f;
      for (int j = 0; j < pixelSize; j++) {
        for (int i = 0; i < pixelSize; i++) {
          // The 0.5 measures distance from the pixel center. At size 4, pixel (0,0) lies at offset
          // (-1.5,-1.5), distance 2.12, which is outside the radius of 2.
          double xOffset = .5 + i - mid;
          double yOffset = .5 + j - mid;
          double distance = Math.sqrt(xOffset * xOffset + yOffset * yOffset);
          if (distance < mid) {
            double relative = distance / mid;
            // Example at size 4 with hardness 0.5: pixel (1,1) has distance 0.71 and relative
            // 0.35, which is below the hardness, giving 1. Pixel (0,1) has distance 1.58 and
            // relative 0.79, giving (1 - 0.79) / 0.5 = 0.42.
            float value = (float) (relative < hardness ? 1 : (1 - relative) / (1 - hardness));
            // The intensity is carried in the gray color channels, while alpha stays 1 everywhere
            // inside the circle.
            aGraphics.setColor(new Color(value, value, value, 1f));
          } else {
            aGraphics.setColor(new Color(0f, 0f, 0f, 0f));
          }
          // Every pixel is a separate one-pixel fill, so the cost grows with the square of the
          // size.
          aGraphics.fillRect(aX + i, aY + j, 1, 1);
        }
      }
    }

    @Override
    public int getIconWidth() {
      return pixelSize;
    }

    @Override
    public int getIconHeight() {
      return pixelSize;
    }

    @Override
    public Object clone() {
      return new DotIcon(pixelSize, hardness);
    }

    @Override
    public boolean equals(Object aObject) {
      if (!(aObject instanceof DotIcon)) {
        return false;
      }
      DotIcon other = (DotIcon) aObject;
      // Double.compare treats two NaN hardness values as equal, which keeps equals consistent with
      // Double.hashCode.
      return pixelSize == other.pixelSize && Double.compare(hardness, other.hardness) == 0;
    }

    @Override
    public int hashCode() {
      return 31 * pixelSize + Double.hashCode(hardness);
    }
  }
}
