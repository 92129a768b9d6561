package com.luciad.internal.lightspeed.view;

import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.view.lightspeed.painter.shape.shader.ShapeShaderProgram;
import com.luciad.internal.view.render.capture.MatrixBufferUtil;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOffscreenView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.util.TLspViewNavigationUtil;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Contains image data about a mesh model, rendered into a framebuffer object.
 *
 * @see #createElevationMask(TLspOffscreenView, ILcdModel, Consumer, Function)
 */
public class TLinMeshElevationMask extends ALspGLResource implements ILcdBounded {

  public static final int MASK_SIZE = 1024;

  private final TLinFBObject fbo;
  private final FloatBuffer textureTransformMatrix;
  private final ILcdBounds fBounds;
  private final ILcdBounds fWorldBounds;
  private final ILcdXYZWorldReference worldReference;
  private final ILcdModel model;
  private boolean destroyed = false;

  private enum MaskOperator {
    EDGE_SLOPE,
    MINIMUM
  }

  public TLinMeshElevationMask(ILcdModel aModel,
                               TLinFBObject aFbo,
                               FloatBuffer aTextureTransformMatrix,
                               ILcdBounds aBounds,
                               ILcdBounds aWorldBounds,
                               ILcdXYZWorldReference aWorldReference) {
    super("Mesh elevation mask: " + aModel.getModelDescriptor().getDisplayName());
    fbo = aFbo;
    textureTransformMatrix = aTextureTransformMatrix;
    fBounds = aBounds;
    fWorldBounds = aWorldBounds;
    worldReference = aWorldReference;
    model = aModel;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    // Clamp to edge and linear filtering for sampling the finished mask, so lookups outside [0,1]
    // repeat the border value.
    gl.glBindTexture(3553, fbo.getColorTextureName());
    gl.glTexParameterf(3553, 10242, 33069.0f);
    gl.glTexParameterf(3553, 10243, 33069.0f);
    gl.glTexParameterf(3553, 10240, 9729.0f);
    gl.glTexParameterf(3553, 10241, 9729.0f);
  }

  /**
   * Returns a matrix to transform world positions to texture coordinates of the mask.
   */
  public FloatBuffer getTextureTransformMatrix() {
    return textureTransformMatrix;
  }

  public ILcdBounds getWorldBounds() {
    return fWorldBounds;
  }

  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  public ILcdModel getModel() {
    return model;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    fbo.destroy(aGLDrawable);
    // Lets holders detect that the texture is gone; the fbo must not be used after this point.
    destroyed = true;
  }

  @Override
  public long getBytes() {
    return fbo.getBytes();
  }

  /**
   * Creates an elevation mask for the given mesh model. The view is used for rendering the 3D
   *     model to an image buffer. The view should not be used for anything else while the mask
   *     creation happens.
   *
   * @param aView The offscreen view used for rendering the mesh model.
   * @param aMeshModel The mesh model for which an elevation mask will be generated.
   * @param aMaskConsumer Callback for providing the generated elevation mask.
   * @param aLayerFunction Callback for providing a layer for the mesh model.
   */
  public static void createElevationMask(TLspOffscreenView aView,
                                         ILcdModel aMeshModel,
                                         Consumer<TLinMeshElevationMask> aMaskConsumer,
                                         Function<ILcdModel, TLspLayer> aLayerFunction) {

    // 32-bit float RGBA format is used for storing depth values
    TLinFBObject fbo1 = new TLinFBObject(MASK_SIZE, MASK_SIZE, true) {
      @Override
      public void init(ILcdGLDrawable aGLAutoDrawable, int aTextureInternalFormat, int aTextureDataFormat, int aTextureDataType) {
        // Overrides the requested formats so the color texture stores 32-bit float RGBA, which
        // keeps depth values at full precision instead of clamping them to 8-bit colors.
        super.init(aGLAutoDrawable, 34836, 6408, 5126);
      }
    };
    TLinFBObject fbo2 = new TLinFBObject(fbo1.getWidth(), fbo1.getHeight(), true) {
      @Override
      public void init(ILcdGLDrawable aGLAutoDrawable, int aTextureInternalFormat, int aTextureDataFormat, int aTextureDataType) {
        super.init(aGLAutoDrawable, 34836, 6408, 5126);
      }
    };

    // Add a layer to render
    TLspLayer layer = aLayerFunction.apply(aMeshModel);
    aView.addLayer(layer);

    // Make sure the layer (and model) is in view
    try {
      // Fitting fixes the camera, and the transformation read after rendering is taken from that
      // same camera; if fitting fails, the mask still uses whatever camera the view already had.
      new TLspViewNavigationUtil(aView).fit(layer);
    } catch (TLcdNoBoundsException | TLcdOutOfBoundsException e) {
      // Not much we can do now
    }

    // Render the mesh into a buffer
    aView.addViewListener(new ALspViewAdapter() {
      @Override
      public void preRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
        ILcdGL gl = aGLDrawable.getGL();

        // use an empty depth buffer
        fbo1.init(aGLDrawable);
        aView.getServices().getRenderTargetStack().push(fbo1);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // The depth buffer is cleared to -1 rather than the usual 1, so the depth test the mesh
        // layer uses decides which surface is kept per pixel; changing this value changes what the
        // mask stores.
        gl.glClearDepth(-1.0);
        gl.glClear(16640);

        super.preRender(aView, aGLDrawable);
      }

      @Override
      public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
        super.postRender(aView, aGLDrawable);
        aView.getServices().getRenderTargetStack().pop();
        aView.removeViewListener(this);
      }
    });
    // Every display() runs synchronously, and each listener removes itself after one frame, so
    // each step below sees the result of the step before it.
    aView.display();

    // Remove mesh model and render full screen quad
    aView.removeAllLayers();

    // Pass1: minimum operator
    aView.addViewListener(new ALspViewAdapter() {
      @Override
      public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
        // Reads from fbo1 and writes to fbo2; a pass may not sample the texture it renders into.
        applyMaskOperator(aGLDrawable, fbo1, fbo2, MaskOperator.MINIMUM);
        aView.removeViewListener(this);
      }
    });
    aView.display();

    // Pass2: edge slope operator
    aView.addViewListener(new ALspViewAdapter() {
      @Override
      public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
        // Ping-pongs back so the final mask ends up in fbo1, which is handed to the mask; fbo2 is
        // no longer needed after this pass and is released here.
        applyMaskOperator(aGLDrawable, fbo2, fbo1, MaskOperator.EDGE_SLOPE);
        fbo2.destroy(aGLDrawable);
        aView.removeViewListener(this);
      }
    });
    aView.display();

    // Transformation from world positions to texture coordinates of the mask
    TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    double scaleX = 0.5;
    double scaleY = 0.5;
    // Maps clip space to texture space: each of x and y goes through 0.5 * c + 0.5, so clip -1
    // becomes texture coordinate 0 and clip 1 becomes 1.
    Matrix4d m = new Matrix4d(scaleX, 0, 0, scaleX,
                              0, scaleY, 0, scaleY,
                              0, 0, 1, 0,
                              0, 0, 0, 1);
    Matrix4d mv = new Matrix4d(v2w.getModelViewMatrix());
    mv.transpose();

    Matrix4d mvp = new Matrix4d(v2w.getProjectionMatrix());
    mvp.transpose();

    // After the transposes, mvp is projection times model-view, so m ends up as bias * projection
    // * model-view and a world position is transformed by the model-view first.
    mvp.mul(mv);
    m.mul(mvp);

    // we need all of the 16 cells
    FloatBuffer textureTransformationBuffer = FloatBuffer.allocate(16);
    MatrixBufferUtil.copyInto(m, textureTransformationBuffer);
    textureTransformationBuffer.rewind();

    // The mask covers exactly the visible area of the camera used for rendering.
    ILcdBounds geodeticBounds = v2w.getGeodeticVisibleArea().getBounds();

    // Mask bounds in world space
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    TLcdDefaultModelModelTransformation transformation = new TLcdDefaultModelModelTransformation(
        new TLcdGeodeticReference(),
        (ILcdModelReference) worldReference);
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    try {
      transformation.sourceBounds2destinationSFCT(geodeticBounds,
                                                  worldBounds);
    } catch (TLcdNoBoundsException aE) {
      // Wraps the exception because the mask cannot be positioned without world bounds.
      throw new RuntimeException(aE);
    }

    TLinMeshElevationMask result = new TLinMeshElevationMask(aMeshModel,
                                                             fbo1,
                                                             textureTransformationBuffer,
                                                             geodeticBounds,
                                                             worldBounds,
                                                             worldReference);
    aMaskConsumer.accept(result);
  }

  /**
   * Applies the given mask operator to the source FBO by rendering a full-screen quad with the
   *     mask shader into the result FBO.
   */
  private static void applyMaskOperator(ILcdGLDrawable aGLDrawable, TLinFBObject aSourceFBO, TLinFBObject aResultFBOSFCT, MaskOperator aMaskOperator) {
    ILcdGL gl = aGLDrawable.getGL();

    // Bind the fbo for writing
    aResultFBOSFCT.init(aGLDrawable);
    aResultFBOSFCT.bind(aGLDrawable);

    gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    gl.glClearDepth(-1.0);
    gl.glClear(16640);

    gl.glEnable(3553);
    gl.glActiveTexture(33984);

    // Read from source buffer
    gl.glBindTexture(3553, aSourceFBO.getColorTextureName());
    gl.glTexParameterf(3553, 10242, 33069.0f);
    gl.glTexParameterf(3553, 10243, 33069.0f);
    // Nearest filtering while the operators run, so each texel is read exactly and not blended
    // with its neighbors; bind() switches the finished mask to linear filtering when it is
    // sampled.
    gl.glTexParameterf(3553, 10240, 9728.0f);
    gl.glTexParameterf(3553, 10241, 9728.0f);

    // Load the vertex and fragment shader
    String vertexShader = "com/luciad/view/lightspeed/painter/mesh/smoothMask.vp";
    String fragmentShader = "com/luciad/view/lightspeed/painter/mesh/smoothMask.fp";
    ShapeShaderProgram shader = new ShapeShaderProgram(new String[]{vertexShader}, new String[0], new String[]{fragmentShader}, new String[0]);

    shader.bind(aGLDrawable);
    shader.setUniformData(gl, "meshOffsets", 0);
    shader.setUniformData(gl, "meshMaskSize", (float) aResultFBOSFCT.getWidth());
    // The shader selects the operator by the enum ordinal, so reordering MaskOperator changes
    // which operator runs.
    shader.setUniformData(gl, "uMode", (float) aMaskOperator.ordinal());

    // Saves GL state so the viewport and the state changes made while drawing the quad are
    // restored by glPopAttrib.
    gl.glPushAttrib(280832);

    // Set the correct viewport
    gl.glViewport(0, 0, aResultFBOSFCT.getWidth(), aResultFBOSFCT.getHeight());

    // Render transformed full-screen quad
    renderFullScreenQuad(aGLDrawable, aResultFBOSFCT);

    gl.glPopAttrib();
    shader.unbind(aGLDrawable);

    aResultFBOSFCT.unbind(aGLDrawable);

    // Clear state
    gl.glBindTexture(3553, 0);
  }

  private static void renderFullScreenQuad(ILcdGLDrawable aGLDrawable, TLinFBObject aFBO) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glEnable(3553);
    gl.glDisable(2929);
    gl.glDepthMask(false);

    TLinViewUtilitiesInternal.beginOrthoRendering(aGLDrawable);

    int width = aFBO.getWidth();
    int height = aFBO.getHeight();

    // Texture coordinates 0..1 span the whole target, so each output texel samples the matching
    // source texel; this relies on both buffers having the same size.
    gl.glBegin(7);
    gl.glTexCoord2f(0, 0);
    gl.glVertex2i(0, 0);
    gl.glTexCoord2f(1, 0);
    gl.glVertex2i(width, 0);
    gl.glTexCoord2f(1, 1);
    gl.glVertex2i(width, height);
    gl.glTexCoord2f(0, 1);
    gl.glVertex2i(0, height);
    gl.glEnd();

    TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);

    gl.glDisable(3553);
    gl.glBindTexture(3553, 0);
  }
}
