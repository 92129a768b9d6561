package com.luciad.internal.view.render.capture;

import com.luciad.internal.earth.geometry.ReferenceUtil;
import com.luciad.internal.view.opengl.binding.GLImageSupport;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.render.split.ViewBoundsSplitter;
import com.luciad.reference.DefaultQueryAccessor;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ProjectionException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gl.binding.GLResources;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.AWTLightspeedView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.render.RenderRect;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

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

/**
 * Helper class for setting up pixel based projections, drawing textured shapes, capturing the contents of an
 * {@link AWTLightspeedView} and computing visible bounds.
 * <p/>
 * Most methods in this class change the state of the OpenGL context.
 */
public class ViewGlHelper {
  private static final Logger LOGGER = LoggerFactory.getLogger(ViewGlHelper.class);

  private ViewGlHelper() {
  }

  /**
   * Pushes an ortho projection with the origin in the bottom-left corner of the viewport, where a pixel
   * corresponds to 1 unit.
   *
   * @param aPaintContext The {@link PaintContext}
   */
  public static void fillViewport(ILcdGLDrawable aPaintContext) {
    // Origin at the bottom-left, one unit per pixel, so a 800x600 viewport spans x 0..800 and y
    // 0..600. Must be balanced by popViewport, because both the projection and the modelview
    // stacks are pushed.
    pushPixelViewport(aPaintContext, 0, 0, aPaintContext.getSize().width, aPaintContext.getSize().height);
  }

  /**
   * Draws a textured quad covering the whole viewport, with the origin in the bottom-left corner.
   * This method uses {@link #pushViewport(PaintContext, boolean)}.
   *
   * @param aPaintContext The {@link PaintContext}
   */
  public static void pushDefaultViewport(ILcdGLDrawable aPaintContext) {
    pushViewport(aPaintContext, false);
  }

  /**
   * Draws a textured quad covering the whole viewport.
   *
   * @param aPaintContext The {@link PaintContext}
   * @param anInvertOpenGLYAxes If <code>true</code> the coordinate system has its origin in the top-left corner,
   *                            otherwise in the bottom-left corner. A pixel corresponds to 1 unit.
   */
  public static void pushViewport(ILcdGLDrawable aPaintContext, boolean anInvertOpenGLYAxes) {
    int w = aPaintContext.getSize().width;
    int h = aPaintContext.getSize().height;
    pushBoundsViewport(aPaintContext, new TLcdXYBounds(0, 0, w, h), anInvertOpenGLYAxes);
  }

  /**
   * Draws a quad on the provided <code>aBounds</code> bounds, textured with the complete texture.
   *
   * @param aPC                    The {@link PaintContext}
   * @param aBounds                Bounds of the quad, in pixels.
   * @param anInvertOpenGLYAxes    If <code>true</code> the coordinate system has its origin in the top-left corner,
   *                               otherwise in the bottom-left corner.
   */
  public static void pushBoundsViewport(ILcdGLDrawable aPC, ILcdBounds aBounds, boolean anInvertOpenGLYAxes) {
    drawTexturedQuad(aPC, aBounds, new TLcdXYBounds(0, 0, 1, 1), anInvertOpenGLYAxes);
  }

  /**
   * Draws a textured quad. The texture source is defined by <code>aTextureBounds</code> while the destination
   * is defined by <code>aVertexBounds</code>.
   *
   * @param aPC             The {@link PaintContext}
   * @param aVertexBounds   Bounds defining the location of the destination quad's vertices, in pixels.
   * @param aTextureBounds  Bounds defining the texture coordinates.
   * @param anInvertOpenGLYAxes If <code>true</code> the coordinate system has its origin in the top-left corner,
   *                            otherwise in the bottom-left corner.
   */
  public static void drawTexturedQuad(ILcdGLDrawable aPC, ILcdBounds aVertexBounds, ILcdBounds aTextureBounds,
                                      boolean anInvertOpenGLYAxes) {
    // The projection is pushed here and popped at the end of the method, so the caller's matrices
    // are left unchanged. Texture coordinates are not flipped, only the vertex space is.
    if (anInvertOpenGLYAxes) {
      pushFlippedViewport(aPC);
    } else {
      fillViewport(aPC);
    }
    ILcdGL GL = aPC.getGL();
    // The vertices run counter-clockwise in the chosen space: min/min, max/min, max/max, min/max.
    // Each vertex takes the texture coordinate of the matching corner.
    GL.glBegin(GL.GL_QUADS);
    GL.glTexCoord2d(aTextureBounds.getMinX(), aTextureBounds.getMinY());
    GL.glVertex2d(aVertexBounds.getMinX(), aVertexBounds.getMinY());
    GL.glTexCoord2d(aTextureBounds.getMaxX(), aTextureBounds.getMinY());
    GL.glVertex2d(aVertexBounds.getMaxX(), aVertexBounds.getMinY());
    GL.glTexCoord2d(aTextureBounds.getMaxX(), aTextureBounds.getMaxY());
    GL.glVertex2d(aVertexBounds.getMaxX(), aVertexBounds.getMaxY());
    GL.glTexCoord2d(aTextureBounds.getMinX(), aTextureBounds.getMaxY());
    GL.glVertex2d(aVertexBounds.getMinX(), aVertexBounds.getMaxY());
    GL.glEnd();
    ViewGlHelper.popViewport(aPC);
  }

  /**
   * Same matrix handling as drawTexturedQuad, but the fan fills the ellipse inscribed in both
   * bounds. A point at angle a maps to the same angle on the texture ellipse.
   */
  public static void drawTexturedEllipse(ILcdGLDrawable aPC, ILcdBounds aVertexBounds, ILcdBounds aTextureBounds,
                                         boolean anInvertOpenGLYAxes) {
    if (anInvertOpenGLYAxes) {
      pushFlippedViewport(aPC);
    } else {
      fillViewport(aPC);
    }
    ILcdGL GL = aPC.getGL();
    GL.glBegin(GL.GL_TRIANGLE_FAN);

    // Math.toDegrees(Math.PI) is 180, so the loop emits 180 rim vertices at steps of 2 degrees.
    // The first vertex is on the rim, not the center, so the fan is a convex polygon around the
    // rim.
    for (int i = 0; i < Math.toDegrees(Math.PI); i++) {
      // Example: i = 45 gives an angle of 2*PI*45/180 = PI/2, the top of the ellipse in a
      // bottom-left-origin space.
      double angle = 2.0 * Math.PI * i / Math.toDegrees(Math.PI);
      double u = aTextureBounds.getCenter().getX() + (aTextureBounds.getWidth() / 2.0) * Math.cos(angle);
      double v = aTextureBounds.getCenter().getY() + (aTextureBounds.getHeight() / 2.0) * Math.sin(angle);
      double x = aVertexBounds.getCenter().getX() + (aVertexBounds.getWidth() / 2.0) * Math.cos(angle);
      double y = aVertexBounds.getCenter().getY() + (aVertexBounds.getHeight() / 2.0) * Math.sin(angle);
      GL.glTexCoord2d(u, v);
      GL.glVertex2d(x, y);
    }
    GL.glEnd();
    ViewGlHelper.popViewport(aPC);
  }

  /**
   * Identical to {@link #fillViewport}, but where the origin is situated in the upper-left corner.
   *
   * @param aPaintContext The {@link PaintContext}
   */
  public static void pushFlippedViewport(ILcdGLDrawable aPaintContext) {
    // A negative height with y starting at the full height maps y=0 to the top edge. For a 600 px
    // view, glOrtho gets bottom=600 and top=0.
    pushPixelViewport(aPaintContext, 0, aPaintContext.getSize().height, aPaintContext.getSize().width, -aPaintContext.getSize().height);
  }

  /**
   * Similar to {@link #pushFlippedViewport(PaintContext)}, but using an explicit Z range.
   *
   * @param aPaintContext             The {@link PaintContext}
   * @param aMinExpectedElevation Minimum elevation (in Z) this ortho projection should take into account.
   * @param aMaxExpectedElevation Maximum elevation (in Z) this ortho projection should take into account.
   */
  public static void pushOrtho(ILcdGLDrawable aPaintContext, double aMinExpectedElevation, double aMaxExpectedElevation) {
    // Same flip as pushFlippedViewport, but the caller's Z range replaces the fixed -1000..1000.
    // Geometry outside that range is clipped by the near and far planes.
    pushOrthoViewport(aPaintContext, 0, aPaintContext.getSize().height, aPaintContext.getSize().width, -aPaintContext.getSize()
        .height, aMinExpectedElevation, aMaxExpectedElevation);
  }

  /**
   * Pushes an ortho projection for the given pixel area, with a Z range from -1000 to 1000.
   *
   * @param aPaintContext A {@link PaintContext}
   * @param anX  Lower left x-value where the viewport starts
   * @param anY  Lower left y-value where the viewport starts
   * @param aW   Width of the viewport
   * @param aH   Height of the viewport
   */
  public static void pushPixelViewport(ILcdGLDrawable aPaintContext, int anX, int anY, int aW, int aH) {
    // Geometry with Z outside -1000..1000 is clipped away by this projection.
    pushOrthoViewport(aPaintContext, anX, anY, aW, aH, -1000, 1000);
  }

  /**
   * Pushes both matrix stacks and leaves the modelview mode active. Every call must be matched by
   * exactly one popViewport, or the stacks go out of balance.
   */
  public static void pushOrthoViewport(ILcdGLDrawable aPaintContext, int anX, int anY, int aW, int aH, double aMinExpectedElevation, double aMaxExpectedElevation) {
    ILcdGL GL = aPaintContext.getGL();
    GL.glMatrixMode(GL.GL_PROJECTION);
    GL.glPushMatrix();
    GL.glLoadIdentity();
    GL.glOrtho(anX, anX + aW, anY, anY + aH, aMinExpectedElevation, aMaxExpectedElevation);
    GL.glMatrixMode(GL.GL_MODELVIEW);
    GL.glPushMatrix();
    GL.glLoadIdentity();
  }

  /**
   * Reverts to the projection and modelview matrices contained in the OpenGL stack.
   *
   * @param aPaintContext The {@link PaintContext}
   */
  public static void popViewport(ILcdGLDrawable aPaintContext) {
    // Pops in the same two stacks that pushOrthoViewport pushed, and leaves the modelview mode
    // active.
    ILcdGL GL = aPaintContext.getGL();
    GL.glMatrixMode(GL.GL_PROJECTION);
    GL.glPopMatrix();
    GL.glMatrixMode(GL.GL_MODELVIEW);
    GL.glPopMatrix();
  }

  /**
   * Captures the contents of a {@link AWTLightspeedView} into a {@link java.awt.image.BufferedImage}.
   * The capture happens at the moment this method is called.
   *
   * @param aView The {@link AWTLightspeedView}
   *
   * @return A {@link BufferedImage} containing the current view's contents.
   */
  public static BufferedImage captureView(AWTLightspeedView aView) {
    // A one-element array lets the task write the image back across the invokeAndWait boundary.
    final BufferedImage[] image = new BufferedImage[1];
    Runnable snapshotTask = new SnapshotTask(aView, image);
    // Rendering and the frame grab must happen on the event dispatch thread. Calling invokeAndWait
    // from that thread itself would throw, so the task runs inline there.
    if (EventQueue.isDispatchThread()) {
      snapshotTask.run();
    } else {
      try {
        EventQueue.invokeAndWait(snapshotTask);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
    // This is only filled in if the listener's postRender ran during display. Otherwise it stays
    // null.
    return image[0];
  }

  /**
   * Grabs the contents of a {@link PaintContext}.
   * The capture happens at the moment this method is called.
   *
   * @param aSource A {@link PaintContext}
   *
   * @return A {@link BufferedImage} containing the current view's contents.
   */
  public static BufferedImage grabFrame(ILcdGLDrawable aSource) {
    return GLImageSupport.grabFrame(aSource);
  }

  /**
   * Grabs the contents of a {@link PaintContext} without converting the pixels.
   * The capture happens at the moment this method is called.
   *
   * @param aSource A {@link PaintContext}
   *
   * @return A {@link BufferedImage} containing the current view's contents.
   */
  public static BufferedImage grabFrameRaw(ILcdGLDrawable aSource) {
    return GLImageSupport.grabFrameRaw(aSource);
  }

  /**
   * Draws the specified image.
   *
   * @param aPC The {@link PaintContext}
   * @param aSource The image to be drawn.
   */
  public static void drawImage(ILcdGLDrawable aPC, BufferedImage aSource) {
    GLImageSupport.drawImage(aPC, aSource);
  }

  /**
   * Draws the specified image with the specified options.
   *
   * @param aPC The {@link PaintContext}
   * @param aSource The image to be drawn.
   * @param anInvertedOpenGLYAxis Whether the image is drawn in a coordinate system with an inverted y-axis
   * @see #drawTexturedQuad(PaintContext, ViewBounds, ViewBounds, boolean)
   */
  public static void drawImageOptions(ILcdGLDrawable aPC, BufferedImage aSource, boolean anInvertedOpenGLYAxis) {
    GLImageSupport.drawImageOptions(aPC, aSource, anInvertedOpenGLYAxis);
  }

  /**
   * Flips the given image.
   *
   * @param aBufferedImage The {@link BufferedImage}
   */
  public static void flipImage(BufferedImage aBufferedImage) {
    GLImageSupport.flipImage(aBufferedImage);
  }

  /**
   * Returns an image from the currently bound OpenGL texture.
   *
   * @param aC A {@link PaintContext}
   *
   * @return the currently bound texture in BufferedImage format
   */
  public static BufferedImage readTextureImage(ILcdGLDrawable aC) {
    ILcdGL GL = aC.getGL();

    // The arrays start at 1 and are overwritten by the queries on the currently bound texture,
    // level 0.
    int[] w = new int[]{1};
    int[] h = new int[]{1};
    GL.glGetTexLevelParameteriv(GL.GL_TEXTURE_2D, 0, GL.GL_TEXTURE_WIDTH, w);
    GL.glGetTexLevelParameteriv(GL.GL_TEXTURE_2D, 0, GL.GL_TEXTURE_HEIGHT, h);
    // Four bytes per texel for RGBA / UNSIGNED_BYTE. For example, 256x128 needs 131072 bytes.
    // Large sizes can overflow int.
    byte[] data = new byte[w[0] * h[0] * 4];
    ByteBuffer buffer = GLResources.getInstance().getBufferProvider().createByteBuffer(data.length);
    GL.glGetTexImage(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, buffer);
    // Rewind so that get copies from the start of the buffer.
    buffer.rewind();
    buffer.get(data);
    BufferedImage image = new BufferedImage(w[0], h[0], BufferedImage.TYPE_4BYTE_ABGR);
    // Band offsets 0..3 keep the bytes in the order GL returned them, R,G,B,A, with a row stride
    // of w*4.
    image.setData(Raster.createInterleavedRaster(new DataBufferByte(data, w[0] * h[0] * 4), w[0], h[0], w[0] * 4,
                                                 4, new int[]{0, 1, 2, 3}, new Point(0, 0)));
    // GL rows start at the bottom, so the image is flipped to put row 0 at the top.
    flipImage(image);
    return image;
  }

  /**
   * Returns an array of floats from the currently bound OpenGL texture.
   *
   * @param aC A {@link PaintContext}
   * @param aGLFormat The format as specified by OpenGL, e.g. GL_RED
   *
   * @return the retrieved data
   */
  public static float[] readTextureFloats(ILcdGLDrawable aC, int aGLFormat) {
    ILcdGL GL = aC.getGL();

    int[] w = new int[]{1};
    int[] h = new int[]{1};
    GL.glGetTexLevelParameteriv(GL.GL_TEXTURE_2D, 0, GL.GL_TEXTURE_WIDTH, w);
    GL.glGetTexLevelParameteriv(GL.GL_TEXTURE_2D, 0, GL.GL_TEXTURE_HEIGHT, h);
    // Formats not listed, such as GL_RED, keep one component per texel. A multi-channel format
    // missing from this switch would undersize the buffer.
    int numComps = 1;
    switch (aGLFormat) {
      case ILcdGL.GL_RGBA: {
        numComps = 4;
        break;
      }
      case ILcdGL.GL_BGRA: {
        numComps = 4;
        break;
      }
      case ILcdGL.GL_RGB: {
        numComps = 3;
        break;
      }
      case ILcdGL.GL_BGR: {
        numComps = 3;
        break;
      }
    }
    // For example, a 64x64 GL_RGB texture gives 64*64*3 = 12288 floats.
    float[] data = new float[w[0] * h[0] * numComps];
    FloatBuffer buffer = GLResources.getInstance().getBufferProvider().createFloatBuffer(data.length);
    GL.glGetTexImage(GL.GL_TEXTURE_2D, 0, aGLFormat, GL.GL_FLOAT, buffer);
    buffer.get(data);
    return data;
  }

  /**
   * Returns the visible bounds of the view. If <code>aBoundsConstraint</code> is specified, it is copied into bounds
   * of the model reference of <code>aTransformation</code> and limits the resulting bounds.
   *
   * @param aView aView to return the bounds for
   * @param aBoundsConstraint optional bounds constraint that limits the visible bounds
   * @param aTransformation the transformation between model and world coordinates
   * @param aKeepVisibility see {@link #computeBoundsWithMargin}
   * @param aDoClip see the <code>aSplitTooLargeBoundsShapes</code> parameter of {@link #computeBoundsWithMargin}
   *
   * @return the bounds, or null
   */
  public static ILcdBounds getVisibleBounds(TLspContext aView,
                                            ILcdBounds aBoundsConstraint,
                                            ModelXYZWorldTransformation aTransformation,
                                            boolean aKeepVisibility,
                                            boolean aDoClip) {
    // The constraint is rebuilt as bounds in the transformation's model reference, keeping its
    // location and size. A null constraint passes through, and computeBoundsWithMargin then
    // returns null.
    if (aBoundsConstraint != null) {
      ILcd3DEditableBounds bs = aTransformation.getModelReference().makeModelPoint().getBounds().cloneAs3DEditableBounds();

      // The bounds are copied to the model
      ILcdPoint location = aBoundsConstraint.getLocation();
      bs.move3D( location.getX(), location.getY(), location.getZ() );
      bs.setWidth( aBoundsConstraint.getWidth() );
      bs.setHeight( aBoundsConstraint.getHeight() );
      bs.setDepth( aBoundsConstraint.getDepth() );

      aBoundsConstraint = bs;
    }

    // Compute the visible bounds in the view
    return computeBounds(aView,
                         aTransformation,
                         new TLcdXYBounds(0, 0,
                                      aView.getViewXYZWorldTransformation().getWidth(),
                                      aView.getViewXYZWorldTransformation().getHeight()),
                         aBoundsConstraint,
                         aKeepVisibility,
                         true,
                         aDoClip);
  }

  /**
   * Same as {@link #computeBoundsWithMargin} with a margin of 0.
   *
   * @return See {@link #computeBoundsWithMargin}
   */
  public static ILcdBounds computeBounds(TLspContext aView,
                                         ModelXYZWorldTransformation aTransformation,
                                         ILcdBounds aViewBoundsInPixels,
                                         ILcdBounds aWorldBounds,
                                         boolean aKeepVisibility,
                                         boolean aKeep3DBounds,
                                         boolean aSplitTooLargeBoundsShapes) {
    return computeBoundsWithMargin(aView, aTransformation, aViewBoundsInPixels, aWorldBounds, 0,
                                   aKeepVisibility, aKeep3DBounds, aSplitTooLargeBoundsShapes);
  }

  /**
   * Clips <code>aWorldBounds</code> (assumed to be in model coordinates) to
   * the specified view bounds and returns the visible portion in model coordinates, or null
   * if the object is out of view.
   *
   * @param aView The {@link TLspContext}.
   * @param aTransformation The transformation used to project <code>aWorldBounds</code>
   * to world coordinates.
   * @param aViewBoundsInPixels The bounds in the view, in pixels. Can be <code>null</code>.
   * @param aWorldBounds The bounds in model coordinates.
   * @param aMargin A margin to add around the clipped area.
   * @param aKeepVisibility only used when the world reference is a {@link DefaultQueryAccessor}: if
   *        <code>false</code>, bounds that are visible are returned unclipped.
   * @param aKeep3DBounds currently without effect.
   * @param aSplitTooLargeBoundsShapes if <code>true</code> the result is intersected with <code>aWorldBounds</code>.
   * @return A new {@link ViewBounds} containing the visible portion of <code>aWorldBounds</code> in model
   * coordinates; <code>null</code> if there's no visible portion of <code>aWorldBounds</code> or if
   * <code>aWorldBounds</code> is <code>null</code>.
   */
  public static ILcdBounds computeBoundsWithMargin(TLspContext aView,
                                                   ModelXYZWorldTransformation aTransformation,
                                                   ILcdBounds aViewBoundsInPixels,
                                                   ILcdBounds aWorldBounds,
                                                   double aMargin,
                                                   boolean aKeepVisibility,
                                                   boolean aKeep3DBounds,
                                                   boolean aSplitTooLargeBoundsShapes) {
    // No bounds means nothing to clip, so null is returned regardless of the view.
    if (aWorldBounds == null) {
      return null;
    }
    // All later branches work on the bounds expressed in the model reference.
    ILcdBounds boundsToClipInModel = ReferenceUtil.copyToReference(aWorldBounds, aTransformation.getModelReference());
    ALspViewXYZWorldTransformation viewToWorldTf = aView.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldRef = aView.getXYZWorldReference();

    // Order matters: a ViewProjections transformation takes the grid path even when the world
    // reference is also a DefaultQueryAccessor.
    if (viewToWorldTf instanceof ViewProjections) {
      return computeBoundsFromGrid((ViewProjections) viewToWorldTf,
                                   aTransformation,
                                   aViewBoundsInPixels,
                                   boundsToClipInModel,
                                   aMargin,
                                   aKeep3DBounds,
                                   aSplitTooLargeBoundsShapes);
    } else if (worldRef instanceof DefaultQueryAccessor) {
      return clipBoundsToReference(aView, aTransformation, (DefaultQueryAccessor) worldRef, aViewBoundsInPixels,
                                   boundsToClipInModel, aMargin, aKeepVisibility,
                                   aSplitTooLargeBoundsShapes);
    }
    return computeBoundsInView(aView, aTransformation, aViewBoundsInPixels,
                               boundsToClipInModel, aMargin, aSplitTooLargeBoundsShapes);
  }

  private static ILcdBounds clipBoundsToReference(TLspContext aView,
                                                  ModelXYZWorldTransformation aTransformation,
                                                  DefaultQueryAccessor aRef,
                                                  ILcdBounds aViewBoundsInPixels,
                                                  ILcdBounds aWorldBounds,
                                                  double aMargin,
                                                  boolean aKeepVisibility,
                                                  boolean aSplitTooLargeBoundsShapes) {
    // Fast path: if the 3D world box touches the render frustum, the whole input is returned
    // unclipped. A placement failure means no result.
    if (!aKeepVisibility) {
      TLcdXYZBounds modelShapeInXYZWorld = new TLcdXYZBounds();
      RenderRect rect = computeRenderRect(aView, aViewBoundsInPixels, aMargin);
      try {
        aTransformation.modelBoundsToWorld(aWorldBounds, modelShapeInXYZWorld);
        if (FrustumClipper.isBoundsVisible(rect, modelShapeInXYZWorld)) {
          return aWorldBounds.cloneAs3DEditableBounds();
        }
      } catch (TLcdNoBoundsException e) {
        return null;
      }
    }

    Collection<ILcd2DEditablePoint> splitPoints;
    // The root view samples the view area directly. Other views sample between the scaled Z limits
    // of the input bounds.
    if (ViewScaleUtils.isRootView(aView)) {
      if (aKeepVisibility) {
        splitPoints = ViewBoundsSplitter.splitKeepingVisibility(aView, aViewBoundsInPixels);
      } else {
        splitPoints = ViewBoundsSplitter.split(aView, aViewBoundsInPixels);
      }
    } else {
      if (aKeepVisibility) {
        // The Z range is taken from the input bounds and widened by the margin converted to CRS
        // units. For example, a 100 m margin at scale 1 widens 0..50 to -100..150.
        double minZInCRS = aWorldBounds.getLocation().getZ();
        double maxZInCRS = minZInCRS + aWorldBounds.getDepth();
        if (aMargin != 0) {
          double scaleFactorMeterToCRS = ReferenceUtil.getModelScaleFactor(aTransformation.getModelReference());
          minZInCRS -= (aMargin / scaleFactorMeterToCRS);
          maxZInCRS += (aMargin / scaleFactorMeterToCRS);
        }

        // Heights are scaled by the view zoom to match the scaled world used by non-root views.
        double factor = ViewScaleUtils.getViewZoom(aView);

        splitPoints = ViewBoundsSplitter.splitBetweenHeights(aView, aViewBoundsInPixels, minZInCRS * factor,
                                                             maxZInCRS * factor, aMargin);
      } else {
        splitPoints = ViewBoundsSplitter.split(aView, aViewBoundsInPixels);
      }
    }
    // No sample points means no visible part.
    if ((splitPoints == null) || (splitPoints.isEmpty())) {
      return null;
    }

    // The result, in plane coordinates
    ILcd3DEditablePoint worldPointInPlane = aWorldBounds.getLocation().cloneAs3DEditablePoint();
    // Starts as an empty box at the input location. The first point that transforms successfully
    // moves it, and later points grow it.
    ILcd3DEditableBounds result = aWorldBounds.cloneAs3DEditableBounds();
    result.setWidth(0);
    result.setHeight(0);
    result.setDepth(0);

    boolean first = true;
    for (ILcd2DEditablePoint splitPoint : splitPoints) {
      first = includePointInBounds(splitPoint, aTransformation, worldPointInPlane, first, result);
    }

    // If first is still true, no split point could be transformed back to the model.
    if (first) {
      return null;
    }

    // For geodetic input spanning the full 360 degrees of longitude, a result wider than 350 is
    // snapped to 360. This avoids a sliver gap from sparse sampling.
    if (aTransformation.getModelReference() instanceof ILcdGeodeticReference && (aWorldBounds.getWidth() == 360)) {
      // widen results that nearly cover the full width of 360
      final double straddleDistance = 10;
      if (result.getWidth() > 360 - straddleDistance) {
        result.setWidth(360);
      }
    }

    // The result is trimmed to the input bounds, and null is returned when they do not overlap in
    // 2D.
    if (aSplitTooLargeBoundsShapes) {
      if (!result.interacts2D(aWorldBounds)) {
        return null;
      } else {
        result.setTo2DIntersection(aWorldBounds);
      }
    }

    return result;
  }

  /**
   * Returns the updated "first" flag. It stays true until one point transforms successfully.
   */
  private static boolean includePointInBounds(ILcdPoint aSplitPoint, ModelXYZWorldTransformation aTransformation, ILcd3DEditablePoint aWorldPointInPlane, boolean aFirst,
                                              ILcd3DEditableBounds aResult3D) {
    try {
      aTransformation.worldPointToModel(aSplitPoint, aWorldPointInPlane);
      if (aFirst) {
        // The first point defines the shape
        aResult3D.move2D(aWorldPointInPlane);

        aFirst = false;
      } else {
        aResult3D.setToIncludePoint2D(aWorldPointInPlane);
      }
    } catch (Throwable e) {
      // Points that cannot be transformed are skipped
    }
    return aFirst;
  }

  private static ILcdBounds computeBoundsInView(TLspContext aView,
                                                ModelXYZWorldTransformation aTransformation,
                                                ILcdBounds aViewBoundsInPixels,
                                                ILcdBounds aWorldBounds,
                                                double aMargin,
                                                boolean aSplitTooLargeBoundsShapes) {
    try {
      ILcd3DEditableBounds modelShapeInView = aWorldBounds.cloneAs3DEditableBounds();

      // Flatten the Z range, or scale it with the view zoom
      if (ViewScaleUtils.isRootView(aView)) {
        modelShapeInView.move3D(modelShapeInView.getLocation().getX(), modelShapeInView.getLocation().getY(), 0);
        modelShapeInView.setDepth(0);
      } else {
        double factor = ViewScaleUtils.getViewZoom(aView);
        modelShapeInView.move3D(modelShapeInView.getLocation().getX(), modelShapeInView.getLocation().getY(),
                                         modelShapeInView.getLocation().getZ() * factor);
        modelShapeInView.setDepth(modelShapeInView.getDepth() * factor);
      }

      // Bounds in world
      TLcdXYZBounds modelShapeInXYZWorld = new TLcdXYZBounds();
      // The world box is built from the flattened or scaled box. modelShapeInView is reused as
      // the output target after clipping.
      aTransformation.modelBoundsToWorld(modelShapeInView, modelShapeInXYZWorld);

      // Convert margin
      if (aMargin != 0) {
        double scaleFactorMeterToCRS = ReferenceUtil.getWorldScaleFactor(aTransformation.getXYZWorldReference());
        double marginInCRS = aMargin / scaleFactorMeterToCRS;

        if (ViewScaleUtils.isRootView(aView)) {
          expandBox2D(modelShapeInXYZWorld, marginInCRS);
        } else {
          expandBox3D(modelShapeInXYZWorld, marginInCRS);
        }
      }

      RenderRect rect = computeRenderRect(aView, aViewBoundsInPixels, aMargin);

      // Clip
      ILcdBounds clippedInView = FrustumClipper.clipBounds(rect, modelShapeInXYZWorld);
      if (clippedInView == null) {
        return null;
      }

      // Transform back to model coordinates
      aTransformation.worldBoundsToModel(clippedInView, modelShapeInView);

      // Copy to plane
      modelShapeInView.move3D(modelShapeInView.getLocation().getX(), modelShapeInView.getLocation().getY(), 0);
      modelShapeInView.setDepth(0);

      if (aSplitTooLargeBoundsShapes) {
        modelShapeInView.setTo2DIntersection(aWorldBounds);
      }

      return modelShapeInView;
    } catch (TLcdNoBoundsException e) {
      return null;
    } catch (ProjectionException e) {
      return null;
    }
  }

  /**
   * On the grid path, the pixel area is mapped straight to world bounds instead of clipping a
   * frustum. The result is then brought back to the model and flattened.
   */
  private static ILcdBounds computeBoundsFromGrid(ViewProjections aViewProjections,
                                                  ModelXYZWorldTransformation aTransformation,
                                                  ILcdBounds aViewBoundsInPixels,
                                                  ILcdBounds aWorldBounds,
                                                  double aMargin,
                                                  boolean aKeep3DBounds,
                                                  boolean aSplitTooLargeBoundsShapes) {
    if (aWorldBounds == null) {
      return null;
    }

    TLcdXYZBounds boundsInProjected = new TLcdXYZBounds();
    ILcd3DEditableBounds resultInModel = aWorldBounds.cloneAs3DEditableBounds();

    try {
      // Convert to grid
      aViewProjections.viewBoundsToWorld(aViewBoundsInPixels, boundsInProjected);
      if (aMargin != 0) {
        double scaleFactorMeterToCRS = ReferenceUtil.getWorldScaleFactor(aTransformation.getXYZWorldReference());
        aMargin = aMargin / scaleFactorMeterToCRS;
        expandBox3D(boundsInProjected, aMargin);
      }
      // Copy to model
      boundsInProjected.translate3D(0, 0, -boundsInProjected.getLocation().getZ());
      aTransformation.worldBoundsToModel(boundsInProjected, resultInModel);

      // Input bounds that miss the visible area give null. Without this check, setTo2DIntersection
      // could produce an empty box.
      if (!aWorldBounds.interacts2D(resultInModel)) {
        return null;
      }

      if (aSplitTooLargeBoundsShapes) {
        resultInModel.setTo2DIntersection(aWorldBounds);
      }

      // make the result 2D
      resultInModel.move3D(resultInModel.getLocation().getX(), resultInModel.getLocation().getY(), 0);
      resultInModel.setDepth(0);

      return resultInModel;
    } catch (ProjectionException e) {
      return null;
    }
  }

  /**
   * Grows the box by aDelta on every side in X and Y. For example, width 10 with delta 2 becomes
   * 14, starting 2 units lower.
   */
  private static void expandBox2D(TLcdXYZBounds aBox, double aDelta) {
    aBox.translate3D(-aDelta, -aDelta, 0);
    aBox.setWidth(aBox.getWidth() + 2 * aDelta);
    aBox.setHeight(aBox.getHeight() + 2 * aDelta);
  }

  private static void expandBox3D(TLcdXYZBounds aBox, double aDelta) {
    aBox.translate3D(-aDelta, -aDelta, -aDelta);
    aBox.setWidth(aBox.getWidth() + 2 * aDelta);
    aBox.setHeight(aBox.getHeight() + 2 * aDelta);
    aBox.setDepth(aBox.getDepth() + 2 * aDelta);
  }

  /**
   * Assumes the view's transformation is a TLspViewXYZWorldTransformation3D; any other type throws
   * ClassCastException. When the pixel bounds are null or equal the full view, the whole render
   * context is used instead of a sub-viewport.
   */
  private static RenderRect computeRenderRect(TLspContext aView, ILcdBounds aViewBoundsInPixels, double aMargin) {
    TLspViewXYZWorldTransformation3D viewToWorldTransformation3D = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    viewToWorldTransformation3D = ViewBoundsSplitter.withMargin(viewToWorldTransformation3D, aMargin);
    RenderRect rect;
    boolean excludeRect = (aViewBoundsInPixels == null) ||
                          ((aViewBoundsInPixels.getLocation().getX() == 0) && (aViewBoundsInPixels.getLocation().getY() ==
                                                                               0) && (aViewBoundsInPixels.getWidth() ==
                                                                                      viewToWorldTransformation3D
                                                                                          .getWidth()) &&
                           (aViewBoundsInPixels.getHeight() ==
                            viewToWorldTransformation3D.getHeight()));
    if (!excludeRect) {
      // Fractional pixel bounds are truncated toward zero.
      Rectangle viewportRect = new Rectangle((int) aViewBoundsInPixels.getLocation().getX(),
                                             (int) aViewBoundsInPixels.getLocation().getY(),
                                             (int) aViewBoundsInPixels.getWidth(),
                                             (int) aViewBoundsInPixels.getHeight());
      rect = RenderRect.forViewport(viewportRect, viewToWorldTransformation3D);
    } else {
      rect = viewToWorldTransformation3D.getRenderContext();
    }
    return rect;
  }

  /**
   * Convenience method returning the PaintContext of a view.
   */
  public static ILcdGLDrawable getPaintContext(ILspView aView) {
    return aView.getPaintContext();
  }
}
