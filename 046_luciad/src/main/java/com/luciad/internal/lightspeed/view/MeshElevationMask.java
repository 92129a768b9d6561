/*
 * Holds an elevation mask for a model as a GPU resource. It keeps a render-target texture, a
 * 16-float matrix from clip space to texture coordinates, and the viewport bounds together with
 * their world-reference counterpart. createMask builds the mask by rendering the model's mask
 * layer into a 1024 by 1024 target, using passes that the view runs on each flush. It then reads
 * the view's current projection and model-view matrices. bind sets the texture's sampling
 * parameters, getBytes reports the texture's memory, and destroy frees the texture and sets the
 * destroyed flag.
 */
package com.luciad.internal.lightspeed.view;

import com.luciad.internal.lightspeed.view.opengl.target.RenderTarget;
import com.luciad.internal.view.render.opengl.shader.program.ShaderProgram;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewMatrices;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.RenderException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.opengl.binding.GlRuntime;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.LightspeedView3;
import com.luciad.view.lightspeed.resource.core.AbstractResource;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.installer.LayerInstaller;
import com.luciad.view.lightspeed.transform.ProjectionView;

import java.nio.FloatBuffer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

public class MeshElevationMask extends AbstractResource implements ILcdBounded {

  /**
   * Width and height of the square target that createMask renders into.
   */
  public static final int TEXTURE_SIZE = 1024;

  private final RenderTarget texture;

  private final ILcdModel model;

  private final FloatBuffer buffer;

  private final ILcdBounds bounds;

  private final ILcdBounds worldBounds;

  private final ILcdXYZWorldReference worldReference;

  private boolean destroyed;

  public MeshElevationMask(ILcdModel model, RenderTarget texture, FloatBuffer buffer, ILcdBounds bounds, ILcdBounds worldBounds, ILcdXYZWorldReference worldReference) {
    super("Mesh elevation mask: " + model.getModelDescriptor().getDisplayName());
    this.texture = texture;
    this.buffer = buffer;
    this.bounds = bounds;
    this.worldBounds = worldBounds;
    this.worldReference = worldReference;
    this.model = model;
    this.destroyed = false;
  }

  @Override
  public void bind(ILcdGLDrawable ctx) {
    super.bind(ctx);

    ILcdGL gl = ctx.getGL();
    gl.glBindTexture(3553, texture.getTextureId());
    gl.glTexParameterf(3553, 10242, 33069.0F);
    gl.glTexParameterf(3553, 10243, 33069.0F);
    gl.glTexParameterf(3553, 10240, 9729.0F);
    gl.glTexParameterf(3553, 10241, 9729.0F);
  }

  public FloatBuffer getBuffer() {
    return buffer;
  }

  public ILcdBounds getWorldBounds() {
    return worldBounds;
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
    return bounds;
  }

  @Override
  public void destroy(ILcdGLDrawable ctx) {
    super.destroy(ctx);

    texture.destroy(ctx);
    // Read back through isDestroyed; the texture is freed before the flag is set.
    destroyed = true;
  }

  @Override
  public long getBytes() {
    return texture.getBytes();
  }

  /**
   * Creates a mask from a view and a model and passes it to the given consumer.
   */
  public static void createMask(LightspeedView3 view, ILcdModel model, Consumer<MeshElevationMask> maskConsumer, Function<ILcdModel, ManagedPaintLayer> maskLayerFunction) {
    RenderTarget texture = new ElevationTarget(TEXTURE_SIZE, TEXTURE_SIZE, true);

    final QueryContext query = new QueryContext(texture.getWidth(), texture.getHeight(), true);

    ManagedPaintLayer mlayer = maskLayerFunction.apply(model);

    // The layer is added and installed before the first flush, so MaskRenderPass renders it into
    // the texture.
    view.addLayer(mlayer);

    LayerInstaller liLayerInstaller = new LayerInstaller(view);
    try {
      liLayerInstaller.install(mlayer);
    } catch (TLcdNoBoundsException | RenderException ignored) {
    }

    // MaskRenderPass pushes the texture on the render-target stack and removes itself after this
    // flush.
    view.addViewListener(new MaskRenderPass(texture));
    view.flush();

    // Removes every layer from the view, not only the mask layer, before the next passes run.
    view.removeAllLayers();

    view.addViewListener(new MaskDrawPass(texture, query));
    view.flush();

    view.addViewListener(new HitFilter(query, texture));

    view.flush();

    ProjectionView projections = (ProjectionView) view.getProjections();

    // transformation matrix that transforms from clip space to texture space
    Matrix4d m = new Matrix4d(
            0.5, 0, 0, 0.5,
            0, 0.5, 0, 0.5,
            0, 0, 1, 0,
            0, 0, 0, 1);

    // Both view matrices are transposed before combining. After the two mul calls, m holds the
    // bias times the transposed model-view times the transposed projection. The bias maps clip x =
    // -1 to 0 and x = 1 to 1 through 0.5 * x + 0.5.
    Matrix4d proj = new Matrix4d(projections.getProjectionMatrix());
    proj.transpose();
    Matrix4d mv = new Matrix4d(projections.getModelViewMatrix());
    mv.transpose();

    mv.mul(proj);
    m.mul(mv);

    FloatBuffer buffer = GlRuntime.current().buffers().allocateFloatBuffer(16);
    ViewMatrices.writeTo(m, buffer);
    // Rewinds so readers of getBuffer start at the first of the 16 values.
    buffer.rewind();

    ILcdBounds bounds = projections.getViewport().getBounds();
    ILcdXYZWorldReference xyzWorldReference = view.getXYZWorldReference();

    // compute the bounds in the world reference of the view
    ReferenceTransformer transformer = new ReferenceTransformer(new TLcdGeodeticReference(), (ILcdModelReference) xyzWorldReference);

    // Treats the viewport bounds as geodetic and converts them to the world reference. The cast
    // above throws ClassCastException when the world reference is not a model reference, and a
    // no-bounds failure is rethrown as a RuntimeException.
    TLcdXYZBounds ll = new TLcdXYZBounds();
    try {
      transformer.transform(bounds, ll);
    } catch (TLcdNoBoundsException e) {
      throw new RuntimeException(e);
    }

    maskConsumer.accept(new MeshElevationMask(
            model, texture,
            buffer, bounds, ll, xyzWorldReference));
  }

  /**
   * Draws inputTarget through the smoothMask shaders across all of outpuTarget. The meshOffsets
   * sampler reads unit 0, meshMaskSize gets the output width, and uMode gets the gate's ordinal,
   * so reordering the Gate constants changes the shader mode.
   */
  private static void renderMask(ILcdGLDrawable context, RenderTarget inputTarget, RenderTarget outpuTarget, Gate gate) {
    ILcdGL gl = context.getGL();

    outpuTarget.activate(context);
    outpuTarget.bind(context);

    gl.glClearColor(0, 0, 0, 0);
    gl.glClearDepth(-1);
    gl.glClear(16640);

    gl.glEnable(3553);
    gl.glActiveTexture(33984);
    gl.glBindTexture(3553, inputTarget.getTextureId());
    gl.glTexParameterf(3553, 10242, 33069.0F);
    gl.glTexParameterf(3553, 10243, 33069.0F);
    gl.glTexParameterf(3553, 10240, 9728.0F);
    gl.glTexParameterf(3553, 10241, 9728.0F);

    ShaderProgram maskingShader = new ShaderProgram(
            new String[]{"com/luciad/view/lightspeed/painter/mesh/smoothMask.vp"}, new String[]{},
            new String[]{"com/luciad/view/lightspeed/painter/mesh/smoothMask.fp"}, new String[]{}
    );
    maskingShader.bind(context);
    maskingShader.setSamplerUniform(gl, "meshOffsets", 0);
    maskingShader.setIntUniform(gl, "meshMaskSize", outpuTarget.getWidth());
    maskingShader.setIntUniform(gl, "uMode", gate.ordinal());

    // Attribute state changed by the viewport call and by drawQuad is restored by glPopAttrib
    // before the shader is unbound.
    gl.glPushAttrib(280832);

    gl.glViewport(0, 0, outpuTarget.getWidth(), outpuTarget.getHeight());
    drawQuad(context, outpuTarget);

    gl.glPopAttrib();

    maskingShader.unbind(context);

    outpuTarget.unbind(context);

    gl.glBindTexture(3553, 0);
  }

  /**
   * Draws one quad from (0, 0) to the target's (width, height) with texture corners 0 to 1, so the
   * whole bound texture maps once across the target. Depth writes are off, so the depth buffer is
   * left untouched.
   */
  private static void drawQuad(ILcdGLDrawable context, RenderTarget target) {
    ILcdGL gl = context.getGL();

    gl.glEnable(3553);
    gl.glDisable(2929);
    gl.glDepthMask(false);

    // fillViewport is paired with popViewport after the quad.
    ViewGlHelper.fillViewport(context);

    int w = target.getWidth();
    int h = target.getHeight();

    gl.glBegin(7);
    gl.glTexCoord2f(0.0f, 0.0f);
    gl.glVertex2i(0, 0);
    gl.glTexCoord2f(1.0f, 0.0f);
    gl.glVertex2i(w, 0);
    gl.glTexCoord2f(1.0f, 1.0f);
    gl.glVertex2i(w, h);
    gl.glTexCoord2f(0.0f, 1.0f);
    gl.glVertex2i(0, h);
    gl.glEnd();

    ViewGlHelper.popViewport(context);

    gl.glDisable(3553);
    gl.glBindTexture(3553, 0);
  }
}
