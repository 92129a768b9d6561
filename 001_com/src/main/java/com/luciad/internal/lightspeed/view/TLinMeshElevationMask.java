/*
 * Wraps a framebuffer object's color texture as a GL resource, together with the model it was
 * produced from and the bounds it covers. bind() makes that texture current and sets its sampling
 * parameters. destroy() releases the framebuffer with the resource, and getBytes() reports the
 * framebuffer's memory as this resource's own.
 */
package com.luciad.internal.lightspeed.view;

import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <p>Represents a mask texture from an elevation collection usable by the mesh renderer.</p>
 */
public class TLinMeshElevationMask
    extends ALspGLResource
    implements ILcdBounded {
  private ILcdBounds fBounds;
  private boolean destroyed;
  private ILcdModel model;
  private TLinFBObject framebuffer;

  public TLinMeshElevationMask(ILcdModel aModel, TLinFBObject aFramebuffer, ILcdBounds aBounds) {
    // The resource name is built from the model descriptor's display name, so aModel and its
    // descriptor must be non-null at construction.
    super("Mesh elevation mask: " + aModel.getModelDescriptor().getDisplayName());
    model = aModel;
    framebuffer = aFramebuffer;
    fBounds = aBounds;
  }

  public ILcdModel getModel() {
    return model;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    final ILcdGL gl = aGLDrawable.getGL();
    // 2D texture, clamped to border in both directions, linear filtering
    gl.glBindTexture(3553, framebuffer.getColorTextureName());
    gl.glTexParameterf(3553, 10242, 33069.0F);
    gl.glTexParameterf(3553, 10243, 33069.0F);
    gl.glTexParameterf(3553, 10240, 9729.0F);
    gl.glTexParameterf(3553, 10241, 9729.0F);
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // Destroying the mask also destroys its framebuffer, so that framebuffer must not be used
    // after this call.
    framebuffer.destroy(aGLDrawable);
    destroyed = true;
  }

  @Override
  public long getBytes() {
    return framebuffer.getBytes();
  }
}
