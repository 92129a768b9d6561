package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.view.lightspeed.camera.TLinViewClipUtil;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.opengl.binding.TLinGLScreenshotUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ALspAWTView;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOffscreenView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Collection;

public class TLinViewUtilitiesInternal {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinViewUtilitiesInternal.class);

  private TLinViewUtilitiesInternal() {
  }

  /**
   * Sets up an orthographic projection over the current GL context as if it is the window.
   *
   * @param aGLAutoDrawable The drawable to use the window parameters from.
   */
  public static void beginOrthoRendering(ILcdGLDrawable aGLAutoDrawable) {
    beginOrthoRendering(aGLAutoDrawable, 0, 0, aGLAutoDrawable.getSize().width, aGLAutoDrawable.getSize().height);
  }

  /**
   * Renders a screen space quad over the whole drawable. Starts a new orthographic projection
   * and removes it when the quad is rendered.
   *
   * @param aGLAutoDrawable The drawable on which to draw (also the source of the window coordinates).
   */
  public static void renderScreenSpaceQuad(ILcdGLDrawable aGLAutoDrawable) {
    renderScreenSpaceQuad(aGLAutoDrawable, false);
  }

  /**
   * Renders a screen space quad over the whole drawable. Starts a new orthographic projection
   * and removes it when the quad is rendered.
   * @param aGLAutoDrawable The drawable on which to draw (also the source of the window coordinates).
   * @param aUpsideDown When <code>true</code>, the V texture coordinate will be flipped upside down;
   *                    else, it will follow the OpenGL coordinate system.
   */

  public static void renderScreenSpaceQuad(ILcdGLDrawable aGLAutoDrawable, boolean aUpsideDown) {
    if (aUpsideDown) {
      beginFlippedYOrthoRendering(aGLAutoDrawable);
    } else {
      beginOrthoRendering(aGLAutoDrawable);
    }
    ILcdGL gl2 = aGLAutoDrawable.getGL();
    int width = aGLAutoDrawable.getSize().width;
    int height = aGLAutoDrawable.getSize().height;
    // The texture coordinates run from 0 to 1 across the quad. Whether V = 0 appears at the bottom
    // or the top depends on the projection chosen above.
    gl2.glBegin(7); // GL_QUADS
    gl2.glTexCoord2f(0, 0);
    gl2.glVertex2i(0, 0);
    gl2.glTexCoord2f(1, 0);
    gl2.glVertex2i(width, 0);
    gl2.glTexCoord2f(1, 1);
    gl2.glVertex2i(width, height);
    gl2.glTexCoord2f(0, 1);
    gl2.glVertex2i(0, height);
    gl2.glEnd();
    endOrthoRendering(aGLAutoDrawable);
  }

  /**
   * Sets up an orthographic projection over the current GL context as if it is the window, but upside down.
   *
   * @param aGLAutoDrawable The drawable to use the window parameters from.
   */
  public static void beginFlippedYOrthoRendering(ILcdGLDrawable aGLAutoDrawable) {
    // Starting at Y = height with height -height maps 0 to the top edge, like AWT.
    beginOrthoRendering(aGLAutoDrawable, 0, aGLAutoDrawable.getSize().height, aGLAutoDrawable.getSize().width, -aGLAutoDrawable.getSize().height);
  }

  /**
   * Sets up an orthographic projection over the current GL context as if it is the window, but upside down.
   *
   * @param aGLAutoDrawable The drawable to use the window parameters from.
   * @param aNear           the distance to the near clipping plane, along the -Z axis
   * @param aFar            the distance to the far clipping plane, along the -Z axis
   */
  public static void beginFlippedYOrthoRendering(ILcdGLDrawable aGLAutoDrawable, double aNear, double aFar) {
    beginOrthoRendering(aGLAutoDrawable, 0, aGLAutoDrawable.getSize().height, aGLAutoDrawable.getSize().width, -aGLAutoDrawable.getSize().height, aNear, aFar);
  }

  /**
   * Sets up an orthographic projection over the current GL context.
   * <p/>
   * The orthographic projection will project onto the plane.
   *
   * @param aGLAutoDrawable The drawable used for the projection.
   * @param aX              The x coordinate of the lower left corner.
   * @param aY              The y coordinate of the lower left corner.
   * @param aWidth          The width of the space.
   * @param aHeight         The height of the space.
   */
  public static void beginOrthoRendering(ILcdGLDrawable aGLAutoDrawable, int aX, int aY, int aWidth, int aHeight) {
    beginOrthoRendering(aGLAutoDrawable, aX, aY, aWidth, aHeight, -1000, 1000);
  }

  /**
   * Sets up an orthographic projection over the current GL context.
   * <p/>
   * The orthographic projection will project onto the plane.
   *
   * @param aGLAutoDrawable The drawable used for the projection.
   * @param aX              The x coordinate of the lower left corner.
   * @param aY              The y coordinate of the lower left corner.
   * @param aWidth          The width of the space.
   * @param aHeight         The height of the space.
   * @param aZNear          the distance to the near clipping plane, along the -Z axis
   * @param aZFar           the distance to the far clipping plane, along the -Z axis
   */
  public static void beginOrthoRendering(ILcdGLDrawable aGLAutoDrawable, int aX, int aY, int aWidth, int aHeight, double aZNear, double aZFar) {
    ILcdGL gl = aGLAutoDrawable.getGL();
    gl.glMatrixMode(5889); // GL_PROJECTION
    // Both matrices are pushed here and popped again by endOrthoRendering. Every begin call must
    // be paired with exactly one end call, or the GL matrix stacks become unbalanced.
    gl.glPushMatrix();
    gl.glLoadIdentity();
    // glOrtho takes left, right, bottom and top. A negative height, as in the flipped variant,
    // gives top < bottom, which makes Y grow downwards.
    gl.glOrtho(aX, aX + aWidth, aY, aY + aHeight, aZNear, aZFar);
    gl.glMatrixMode(5888); // GL_MODELVIEW
    gl.glPushMatrix();
    gl.glLoadIdentity();
  }

  /**
   * Tears down an existing orthographic projection over the current GL context.
   * <p/>
   * It pops the current projection and modelview matrices from the stack.
   *
   * @param aGLAutoDrawable The drawable used for the projection.
   */
  public static void endOrthoRendering(ILcdGLDrawable aGLAutoDrawable) {
    ILcdGL gl = aGLAutoDrawable.getGL();
    gl.glMatrixMode(5889); // GL_PROJECTION
    gl.glPopMatrix();
    gl.glMatrixMode(5888); // GL_MODELVIEW
    gl.glPopMatrix();
  }

  /**
   * Calls {@link ILcdGLDrawable#display()} on the drawable of the given {@link ALspAWTView}.
   * The screenshot is taken during the <code>postRender</code> callback of a temporary view listener,
   * so that it shows the state of the GL buffer right after rendering.
   *
   * @param aView the view for which you want to take a screenshot
   * @return an image of the current content of the GL buffers.
   */
  public static BufferedImage screenshot(final ALspAWTView aView) {
    // A one-element array lets the anonymous listener hand back its result. The image is only set
    // if postRender runs during display(). Otherwise null is returned.
    final BufferedImage[] screenshot = new BufferedImage[1];
    Runnable r = new Runnable() {
      public void run() {
        final ILcdGLDrawable glAutoDrawable = aView.getGLDrawable();
        aView.addViewListener(new ALspViewAdapter() {
          @Override
          public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
            // The listener removes itself first, so it captures exactly one render.
            aView.removeViewListener(this);
            screenshot[0] = TLinViewUtilitiesInternal.screenshot(glAutoDrawable);
          }
        });
        glAutoDrawable.display();
      }
    };

    // go directly if we are on the EDT,
    if (EventQueue.isDispatchThread()) {
      r.run();
    }
    // delegate to the EDT otherwise.
    else {
      try {
        EventQueue.invokeAndWait(r);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
    return screenshot[0];
  }

  /**
   * Returns a screenshot of the given drawable.
   *
   * @param aGLAutoDrawable a drawable.
   * @return a screenshot as a BufferedImage.
   */
  public static BufferedImage screenshot(ILcdGLDrawable aGLAutoDrawable) {
    return TLinGLScreenshotUtil.screenshot(aGLAutoDrawable);
  }

  /**
   * Constructs and returns a new screenshot image for the current size of the given drawable.
   */
  public static BufferedImage createScreenshotImage(ILcdGLDrawable aGLAutoDrawable) {
    return TLinGLScreenshotUtil.createScreenshotImage(aGLAutoDrawable);
  }

  /**
   * Makes a screenshot into an existing image.
   *
   * @param aGLAutoDrawable The drawable to make the screenshot from.
   * @param aImageSFCT      Specify the image buffer.
   */
  public static void screenshot(ILcdGLDrawable aGLAutoDrawable, BufferedImage aImageSFCT) {
    TLinGLScreenshotUtil.screenshot(aGLAutoDrawable, aImageSFCT);
  }

  /**
   * Makes a screenshot into an existing image, optionally flipped vertically according to the AWT
   * coordinate system.
   *
   * @param aGLAutoDrawable     The drawable to make the screenshot from.
   * @param aImageSFCT          Specify the image buffer.
   * @param aFlipVerticallyLikeAwt If {@code true}, then the vertical axis of the image will be like the AWT coordinate system.
   *                            If {@code false}, then the vertical axis of the image will be like the OpenGL coordinate system.
   */
  public static void screenshot(ILcdGLDrawable aGLAutoDrawable, BufferedImage aImageSFCT, boolean aFlipVerticallyLikeAwt) {
    TLinGLScreenshotUtil.screenshot(aGLAutoDrawable, aImageSFCT, aFlipVerticallyLikeAwt);
  }

  /**
   * Flips the given AWT image vertically.
   *
   * @param image The image to flip.
   */
  public static void flipImageVertically(BufferedImage image) {
    TLinGLScreenshotUtil.flipImageVertically(image);
  }

  /**
   * Captures the currently bound 2D OpenGL texture into a BufferedImage.
   * <p/>
   * The returned image will be of the type {@link java.awt.image.BufferedImage#TYPE_4BYTE_ABGR} and is flipped
   * vertically with {@link #flipImageVertically}.
   *
   * @return An image corresponding to the texture under the current GL context. The image will be of the right width and height.
   * @param aGLAutoDrawable The GL auto drawable containing the current texture.
   */
  public static BufferedImage currentTexture(ILcdGLDrawable aGLAutoDrawable) {
    ILcdGL gl = aGLAutoDrawable.getGL();

    // Both start at 1 and are overwritten by the query for the currently bound texture at level 0.
    int[] w = new int[]{1};
    int[] h = new int[]{1};
    // GL_TEXTURE_2D, GL_TEXTURE_WIDTH / GL_TEXTURE_HEIGHT
    gl.glGetTexLevelParameteriv(3553, 0, 4096, w, 0);
    gl.glGetTexLevelParameteriv(3553, 0, 4097, h, 0);

    // Four bytes per texel, matching the RGBA/unsigned-byte read below. For example, a 256x128
    // texture needs 131072 bytes.
    byte[] pixels = new byte[w[0] * h[0] * 4];
    ByteBuffer buffer = ByteBuffer.wrap(pixels);
    // GL_TEXTURE_2D, GL_RGBA, GL_UNSIGNED_BYTE
    gl.glGetTexImage(3553, 0, 6408, 5121, buffer);

    BufferedImage image = new BufferedImage(w[0], h[0], BufferedImage.TYPE_4BYTE_ABGR);

    DataBufferByte dataBuffer = new DataBufferByte(pixels, w[0] * h[0] * 4);
    // The band offsets 0 to 3 keep the RGBA byte order as GL returned it, with a stride of 4 bytes
    // per pixel and w*4 bytes per row.
    Raster r = Raster.createInterleavedRaster(dataBuffer, w[0], h[0], w[0] * 4, 4, new int[]{0, 1, 2, 3}, new Point(0, 0));
    image.setData(r);
    // GL rows start at the bottom, so the image is flipped to get AWT's top-down order.
    flipImageVertically(image);
    return image;
  }

  /**
   * Returns an array of floats with the content of the currently bound 2D GL texture.
   *
   * @param aGLDrawable the GL drawable
   * @param aGLFormat the format of the texture's pixel values
   * @return an array of floats with the content of the currently bound 2D GL texture with the requested format.
   */
  public static float[] currentFloatTexture(ILcdGLDrawable aGLDrawable, int aGLFormat) {
    ILcdGL gl = aGLDrawable.getGL();

    int[] w = new int[]{1};
    int[] h = new int[]{1};
    // GL_TEXTURE_2D, GL_TEXTURE_WIDTH / GL_TEXTURE_HEIGHT
    gl.glGetTexLevelParameteriv(3553, 0, 4096, w, 0);
    gl.glGetTexLevelParameteriv(3553, 0, 4097, h, 0);

    // The array size must match what GL writes. Three- and four-channel formats are sized
    // explicitly, and any other format is assumed to have a single band.
    int nrOfBands;
    switch (aGLFormat) {
      case 6407:  // GL_RGB
      case 32992: // GL_BGR
        nrOfBands = 3;
        break;
      case 6408:  // GL_RGBA
      case 32993: // GL_BGRA
        nrOfBands = 4;
        break;
      default:
        nrOfBands = 1;
    }
    float[] pixels = new float[w[0] * h[0] * nrOfBands];

    FloatBuffer buffer = FloatBuffer.wrap(pixels);
    // GL_TEXTURE_2D, GL_FLOAT
    gl.glGetTexImage(3553, 0, aGLFormat, 5126, buffer);

    return pixels;
  }

  /**
   * Clips the given model bounds with the bounds of the whole view, and returns the resulting bounds as model bounds.
   *
   * @param aContext                         The LEAD context.
   * @param aModelBounds                     The model bounds to clip.
   * @param aModelXYZWorldTransformation     The model xyz world transformation to use for transforming the model bounds.
   * @param aFrontOnly                       whether or not to restrict the result to bounds visible from the camera.
   * @param aClipToModelBounds               whether or not the resulting bounds should be clipped to the given model bounds.
   * @return the resulting bounds
   */
  public static ILcdBounds viewBounds2ModelBounds(TLspContext aContext,
                                                  ILcdBounds aModelBounds,
                                                  ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                  boolean aFrontOnly,
                                                  boolean aClipToModelBounds) {
    // Rebuilds the bounds as a 3D editable bounds of the model reference's own point type. It
    // keeps the input's location and size, including its depth.
    if (aModelBounds != null) {
      ILcdModelReference modelRef = aModelXYZWorldTransformation.getModelReference();
      ILcd3DEditableBounds correctModelBounds = modelRef.makeModelPoint().getBounds().cloneAs3DEditableBounds();

      ILcdPoint modelBoundsLocation = aModelBounds.getLocation();
      correctModelBounds.move3D(modelBoundsLocation.getX(), modelBoundsLocation.getY(), modelBoundsLocation.getZ());
      correctModelBounds.setWidth(aModelBounds.getWidth());
      correctModelBounds.setHeight(aModelBounds.getHeight());
      correctModelBounds.setDepth(aModelBounds.getDepth());
      aModelBounds = correctModelBounds;
    }
    // The clip covers the whole view, from (0, 0) to its width and height.
    return computeModelBoundsFromViewBounds(aContext, aModelXYZWorldTransformation,
                                            new TLcdXYBounds(0, 0, aContext.getViewXYZWorldTransformation().getWidth(), aContext.getViewXYZWorldTransformation().getHeight()),
                                            aModelBounds, aFrontOnly, true, aClipToModelBounds);
  }

  /**
   * Computes the bounds of the part of the given model bounds that is visible on the given view bounds clip.
   *
   * @param aContext                         the LEAD context
   * @param aModelXYZWorldTransformation     the model xyz world transformation to use for transforming to world space.
   * @param aViewClip                        the view bounds defining the clip region
   * @param aModelBounds                     the bounds in model space
   * @param aFrontOnly                       whether or not to restrict the result to bounds visible from the camera.
   * @param aAdditionalSampling              whether or not additional sampling may be used; currently not used by the computation.
   * @param aClipToModelBounds               whether or not the resulting bounds should be clipped to the given model bounds.
   * @return the bounds of the part of the given model bounds that is visible on the given view bounds clip,
   * or null if no part of the given model bounds is visible.
   */
  public static ILcdBounds computeModelBoundsFromViewBounds(TLspContext aContext,
                                                            ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                            ILcdBounds aViewClip,
                                                            ILcdBounds aModelBounds,
                                                            boolean aFrontOnly,
                                                            boolean aAdditionalSampling,
                                                            boolean aClipToModelBounds
  ) {
    return computeModelBoundsFromViewBounds(aContext,
                                            aModelXYZWorldTransformation,
                                            aViewClip,
                                            aModelBounds,
                                            0,
                                            aFrontOnly,
                                            aAdditionalSampling,
                                            aClipToModelBounds
    );
  }

  /**
   * Computes the bounds of the part of the given model bounds that is visible on the given view bounds clip.
   *
   * @param aContext                         the LEAD context
   * @param aModelXYZWorldTransformation     the model xyz world transformation to use for transforming to world space.
   * @param aViewClip                        The view bounds defining the clip region.
   * @param aModelBounds                     The bounds in model space.
   * @param aWorldMargin                     The margin to add in world space (in meters).
   * @param aFrontOnly                       whether or not to restrict the result to bounds visible from the camera.
   * @param aAdditionalSampling              whether or not additional sampling may be used; currently not used by the computation.
   * @param aClipToModelBounds               whether or not the resulting bounds should be clipped to the given model bounds.
   * @return The bounds of the part of the given model bounds that is visible on the given view bounds clip,
   * or null if no part of the given model bounds is visible.
   */
  public static ILcdBounds computeModelBoundsFromViewBounds(TLspContext aContext,
                                                            ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                            ILcdBounds aViewClip,
                                                            ILcdBounds aModelBounds,
                                                            double aWorldMargin,
                                                            boolean aFrontOnly,
                                                            boolean aAdditionalSampling,
                                                            boolean aClipToModelBounds
  ) {
    // Null model bounds means there is nothing to clip, so null is returned before any
    // transformation is touched.
    if (aModelBounds == null) {
      return null;
    }

    // the model bounds is allowed to be 2D, the transformation helper code expects a 3D bounds,
    // so convert to a 3D bounds if needed
    aModelBounds = TLinEarthTileSetUtil.getCompatible3DBounds(aModelBounds, aModelXYZWorldTransformation.getModelReference());

    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    // The 2D view transformation is checked first, so a 2D view never takes the geocentric path,
    // whatever its world reference.
    if (v2w instanceof TLspViewXYZWorldTransformation2D) {
      return clipModelBounds2D((TLspViewXYZWorldTransformation2D)v2w, aModelXYZWorldTransformation, aViewClip, aModelBounds, aWorldMargin, aAdditionalSampling, aClipToModelBounds);
    } else if (worldReference instanceof ILcdGeocentricReference) {
      return computeGeocentricModelBounds(aContext, aModelXYZWorldTransformation, (ILcdGeocentricReference)worldReference, aViewClip, aModelBounds, aWorldMargin, aFrontOnly, aClipToModelBounds);
    } else {
      return computeFrustumClippedModelBounds(aContext, aModelXYZWorldTransformation, aViewClip, aModelBounds, aWorldMargin, aClipToModelBounds);
    }
  }

  /**
   * Computes the bounds of the part of the given model bounds that is visible on the given view bounds clip
   * in the geocentric case. This method collects world points for the view clip, and returns the
   * enclosing model bounds.
   */
  private static ILcdBounds computeGeocentricModelBounds(TLspContext aContext,
                                                         ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                         ILcdGeocentricReference aWorldReference,
                                                         ILcdBounds aViewClip,
                                                         ILcdBounds aModelBounds,
                                                         double aWorldMargin,
                                                         boolean aFrontOnly,
                                                         boolean aClipToModelBounds) {
    // Shortcut: when the whole model bounds lies inside the clip frustum, the input itself is the
    // answer and no view sampling is needed. This only applies when not restricted to the front,
    // because a fully contained bounds may still have parts on the far side of the globe.
    if (!aFrontOnly) {
      // check if the complete model bounds is visible
      // if so, shortcut here
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      TLspFrustum frustum = createClipFrustum(aContext, aViewClip, aWorldMargin);

      try {
        aModelXYZWorldTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
        if (TLinFrustumUtil.isBoundsCompletelyVisible(frustum, worldBounds)) {
          return aModelBounds.cloneAs3DEditableBounds();
        }
      } catch (TLcdNoBoundsException e) {
        // Model bounds that cannot be expressed in world space have no visible part.
        return null;
      }
    }

    Collection<TLcdXYZPoint> worldPoints;
    // When draping, everything lies on the terrain, so the front and full surface samplings are
    // used without any height range.
    if (TLinContextUtilities.isDraping(aContext)) {
      if (aFrontOnly) {
        worldPoints = TLinViewClipUtil.getFrontSurfaceWorldPoints(aContext, aViewClip);
      } else {
        worldPoints = TLinViewClipUtil.getWorldPoints(aContext, aViewClip);
      }
    } else if (!aFrontOnly) {
      worldPoints = TLinViewClipUtil.getWorldPoints(aContext, aViewClip);
    } else {
      // The height range is taken from the model bounds, widened by the margin converted to model
      // units, and then scaled by the altitude exaggeration. That way it matches the heights as
      // they are rendered. For example, with Z from 0 to 100, a 10 m margin, 1 m units and a
      // factor of 2, the range becomes -20 to 220.
      double minZ = aModelBounds.getLocation().getZ();
      double maxZ = minZ + aModelBounds.getDepth();
      if (aWorldMargin != 0) {
        double modelUOM = TLinEarthTileSetUtil.getUnitOfMeasure(aModelXYZWorldTransformation.getModelReference());
        double modelMarginZ = aWorldMargin / modelUOM;
        minZ -= modelMarginZ;
        maxZ += modelMarginZ;
      }

      double altitudeExaggerationFactor = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);
      minZ *= altitudeExaggerationFactor;
      maxZ *= altitudeExaggerationFactor;

      worldPoints = TLinViewClipUtil.getFrontWorldPointsInHeightRange(aContext,
                                                                      aViewClip,
                                                                      minZ,
                                                                      maxZ,
                                                                      aWorldMargin);
    }

    // No sampled world points means nothing of the view clip hits the surface, so nothing is
    // visible.
    if (worldPoints == null || worldPoints.isEmpty()) {
      return null;
    }

    // Reused as the output of every world-to-model conversion in the loop, so no point is
    // allocated per world point.
    ILcd3DEditablePoint modelPoint = aModelBounds.getLocation().cloneAs3DEditablePoint();
    // Starts as a zero-sized copy of the input so that it carries the model bounds' type and
    // location. Its real location is set by the first converted point, and each later point widens
    // it in 2D only.
    ILcd3DEditableBounds modelBounds = aModelBounds.cloneAs3DEditableBounds();
    modelBounds.setWidth(0);
    modelBounds.setHeight(0);
    modelBounds.setDepth(0);

    // Stays true until at least one world point has been converted to model space. If it is still
    // true after the loop, every point failed, and the method returns null rather than an empty
    // bounds at the model location.
    boolean first = true;
    for (ILcd2DEditablePoint worldPoint : worldPoints) {
      first = includeWorldPointInModelBounds(worldPoint, aModelXYZWorldTransformation, modelPoint, first, modelBounds);
    }
    if (first) {
      return null;
    }

    // Only for geodetic models: a model bounds spanning the full 360 degrees of longitude whose
    // sampled result covers more than 350 degrees is snapped back to 360. For example, a sampled
    // width of 355 becomes 360, while 340 is kept as is.
    if (aModelXYZWorldTransformation.getModelReference() instanceof ILcdGeodeticReference) {
      if (aModelBounds.getWidth() == 360) {
        double delta_lon = 10;
        if (modelBounds.getWidth() > 360 - delta_lon) {
          modelBounds.setWidth(360);
        }
      }
    }

    // When clipping is requested, a result that shares no 2D area with the input is reported as
    // null, not as an empty intersection.
    if (aClipToModelBounds) {
      if (!modelBounds.interacts2D(aModelBounds)) {
        return null;
      }
      modelBounds.setTo2DIntersection(aModelBounds);
    }
    return modelBounds;
  }

  /**
   * Converts one world point to model space and grows the bounds with it. The return value is the
   * updated "first" flag. Any failure, including out-of-bounds conversions, is swallowed, so the
   * point is skipped and the flag is returned unchanged.
   */
  private static boolean includeWorldPointInModelBounds(ILcdPoint aWorldPoint,
                                                        ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                        ILcd3DEditablePoint aModelPoint,
                                                        boolean aFirst,
                                                        ILcd3DEditableBounds aModelBounds) {
    try {
      aModelXYZWorldTransformation.worldPoint2modelSFCT(aWorldPoint, aModelPoint);
      if (aFirst) {
        // The first valid point places the zero-sized bounds on itself. Including it in the bounds
        // instead would also keep the stale starting location.
        aModelBounds.move2D(aModelPoint);
        aFirst = false;
      } else {
        aModelBounds.setToIncludePoint2D(aModelPoint);
      }
    } catch (Throwable e) {
      // ignore, point isn't relevant
    }
    return aFirst;
  }

  private static ILcdBounds computeFrustumClippedModelBounds(TLspContext aContext,
                                                             ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                             ILcdBounds aViewBounds,
                                                             ILcdBounds aModelBounds,
                                                             double aWorldMargin, boolean aClipToModelBounds) {
    try {
      // Get bounds of the model in model space
      ILcd3DEditableBounds model_clip = aModelBounds.cloneAs3DEditableBounds();
      if (TLinContextUtilities.isDraping(aContext)) {
        model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), 0);
        model_clip.setDepth(0);
      } else {
        double altitudeExaggerationFactor = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);
        model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), model_clip.getLocation().getZ() * altitudeExaggerationFactor);
        model_clip.setDepth(model_clip.getDepth() * altitudeExaggerationFactor);
      }

      // Get bounds of the model in world space
      TLcdXYZBounds modelWorldBounds = new TLcdXYZBounds();
      aModelXYZWorldTransformation.modelBounds2worldSFCT(model_clip, modelWorldBounds);

      // Add the margin to the world bounds
      if (aWorldMargin != 0) {
        // The margin is given in meters and is divided by the world reference's unit of measure to
        // get world units.
        double worldMarginWorldUnits = aWorldMargin / TLinEarthTileSetUtil.getUnitOfMeasure(aModelXYZWorldTransformation.getXYZWorldReference());
        if (TLinContextUtilities.isDraping(aContext)) {
          // When draping, only add the margin in X and Y
          addXYMargin(modelWorldBounds, worldMarginWorldUnits);
        } else {
          addXYZMargin(modelWorldBounds, worldMarginWorldUnits);
        }
      }

      TLspFrustum frustum = createClipFrustum(aContext, aViewBounds, aWorldMargin);

      // Null means the world bounds lies completely outside the frustum.
      ILcdBounds reducedBounds = TLinFrustumUtil.reduceBounds(frustum, modelWorldBounds);
      if (reducedBounds == null) {
        return null;
      }

      aModelXYZWorldTransformation.worldBounds2modelSFCT(reducedBounds, model_clip);
      // The result is flattened to Z = 0 with zero depth, so callers only get a 2D extent.
      model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), 0);
      model_clip.setDepth(0);
      if (aClipToModelBounds) {
        model_clip.setTo2DIntersection(aModelBounds);
      }

      return model_clip;
    } catch (TLcdNoBoundsException e) {
      return null;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  private static ILcdBounds clipModelBounds2D(TLspViewXYZWorldTransformation2D aViewXYZWorldTransformation,
                                              ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                              ILcdBounds aViewClip,
                                              ILcdBounds aModelBounds,
                                              double aWorldMargin,
                                              boolean aAdditionalSampling,
                                              boolean aClipToModelBounds) {
    if (aModelBounds == null) {
      return null;
    }
    TLcdXYZBounds world_clip = new TLcdXYZBounds();
    ILcd3DEditableBounds model_clip = aModelBounds.cloneAs3DEditableBounds();

    try {
      aViewXYZWorldTransformation.viewBounds2worldSFCT(aViewClip, world_clip);
      if (aWorldMargin != 0) {
        double worldMarginWorldUnits = aWorldMargin / TLinEarthTileSetUtil.getUnitOfMeasure(aModelXYZWorldTransformation.getXYZWorldReference());
        addXYZMargin(world_clip, worldMarginWorldUnits);
      }
      // Move the bounds so that its minimum z is 0
      world_clip.translate3D(0, 0, -world_clip.getLocation().getZ());

      aModelXYZWorldTransformation.worldBounds2modelSFCT(world_clip, model_clip);
      // The overlap is tested before the optional intersection, so a clip that misses the model
      // yields null even when clipping is not requested.
      if (!aModelBounds.interacts2D(model_clip)) {
        return null;
      }

      if (aClipToModelBounds) {
        model_clip.setTo2DIntersection(aModelBounds);
      }
      model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), 0);
      model_clip.setDepth(0);
      return model_clip;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Add an XY margin to a world bounds object.
   */
  private static void addXYMargin(TLcdXYZBounds aBounds, double aMargin) {
    // Grows the bounds by the margin on each side. For example, an X range of 0 to 10 with margin
    // 2 becomes -2 to 12, a width of 14. Z is left unchanged.
    aBounds.translate3D(-aMargin, -aMargin, 0);
    aBounds.setWidth(aBounds.getWidth() + 2 * aMargin);
    aBounds.setHeight(aBounds.getHeight() + 2 * aMargin);
  }

  /**
   * Add an XYZ margin to a world bounds object.
   */
  private static void addXYZMargin(TLcdXYZBounds aBounds, double aMargin) {
    aBounds.translate3D(-aMargin, -aMargin, -aMargin);
    aBounds.setWidth(aBounds.getWidth() + 2 * aMargin);
    aBounds.setHeight(aBounds.getHeight() + 2 * aMargin);
    aBounds.setDepth(aBounds.getDepth() + 2 * aMargin);
  }

  /**
   * Creates a frustum based on the given view bounds.
   *
   * @param aContext     the context
   * @param aViewBounds view bounds defining how much of the view should be covered by the frustum. When null,
   *                    the frustum of the whole view is used instead.
   * @param aWorldMargin additional world units to extend the frustum in each direction
   * @return a frustum
   */
  private static TLspFrustum createClipFrustum(final TLspContext aContext, final ILcdBounds aViewBounds, final double aWorldMargin) {
    // The cast assumes a 3D view transformation. This method is reached only from the non-2D
    // paths.
    final TLspViewXYZWorldTransformation3D v2w3D = TLinViewClipUtil
        .withWorldMargin((TLspViewXYZWorldTransformation3D)aContext.getViewXYZWorldTransformation(), aWorldMargin);
    final TLspFrustum frustum;
    // Uses the full-view frustum when there is no view bounds, or when it starts at the origin and
    // matches the view in both width and height. The unit is the margin-adjusted transformation.
    // Otherwise the bounds is truncated to an integer pixel rectangle.
    if (aViewBounds == null ||
        (aViewBounds.getLocation().getX() == 0 &&
         aViewBounds.getLocation().getY() == 0 &&
         (aViewBounds.getWidth() == v2w3D.getWidth() &&
          aViewBounds.getHeight() == v2w3D.getHeight()))) {
      frustum = v2w3D.getFrustum();
    } else {
      frustum = TLspFrustum.createFromViewRectangle(
          new Rectangle((int)aViewBounds.getLocation().getX(), (int)aViewBounds.getLocation().getY(), (int)aViewBounds.getWidth(), (int)aViewBounds.getHeight()),
          v2w3D);
    }
    return frustum;
  }

  /**
   * Returns the underlying {@link ILcdGLDrawable GLDrawable} contained in the provided {@link ILspView}.
   * Returns {@code null} if no {@link ILcdGLDrawable} is present.
   *
   * @param aView the view to get the {@link ILcdGLDrawable GLDrawable} from.
   * @return The underlying {@link ILcdGLDrawable GLDrawable}, Returns {@code null} if no {@link ILcdGLDrawable} is present.
   */
  public static ILcdGLDrawable getGLDrawable(ILspView aView) {
    if (aView instanceof ALspAWTView) {
      return ((ALspAWTView)aView).getGLDrawable();
    }
    if (aView instanceof TLspOffscreenView) {
      return ((TLspOffscreenView)aView).getGLDrawable();
    }
    return null;
  }

}
