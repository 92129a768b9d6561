/*
 * Keeps a pair of GL pixel-pack buffers that take turns: one receives pixels while the other is
 * read back, and the roles swap after each read. draw binds the write buffer around
 * CameraPixelTransfer.transfer, and drawAndSwap binds the read buffer around
 * CameraPixelTransfer.copy and then swaps the two indexes. Both buffers are created on the first
 * bindPbo and deleted together by destroy. The plain bind is refused so that every binding names
 * its role. isCompatible lets a caller keep an instance only while the texture size and the
 * identical world reference object still match.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.resource.gpu.GpuResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.IntBuffer;

class DrapingCameraPboUpdater extends GpuResource {
  private final int textureSize;
  private final ILcdXYZWorldReference worldReference;
  /**
   * -1 marks a buffer that has not been created; both entries are filled by one glGenBuffers call,
   * so isAllocated checks only the first.
   */
  private final int[] bufferIds = new int[]{-1, -1};
  /**
   * readIndex and writeIndex always hold 0 and 1 in some order; only swapBuffers changes them.
   */
  private int readIndex = 0;
  private int writeIndex = 1;

  public DrapingCameraPboUpdater(int textureSize, ILspView projectedView) {
    super("Draping view camera updater PBO");
    this.textureSize = textureSize;
    this.worldReference = projectedView.getXYZWorldReference();
  }

  public boolean isCompatible(int textureSize, ILspView projectedView) {
    // The world reference is compared by identity, so an equal but distinct reference object
    // counts as incompatible.
    return textureSize == this.textureSize && this.worldReference == projectedView.getXYZWorldReference();
  }

  public void draw(ILcdGLDrawable paintContext, CameraRenderer renderer) {
    this.bindPbo(paintContext, false);
    CameraPixelTransfer.transfer(paintContext, renderer);
    this.unbind(paintContext);
  }

  public void drawAndSwap(ILcdGLDrawable paintContext) {
    this.bindPbo(paintContext, true);
    CameraPixelTransfer.copy(paintContext, 0, 0, this.textureSize, 2, 2);
    this.unbind(paintContext);
    // After the swap, the next draw writes into the buffer that was just read, and the next
    // drawAndSwap reads the buffer that draw filled.
    this.swapBuffers();
  }

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    // Throws so that no caller binds without choosing between the read and the write buffer.
    throw new UnsupportedOperationException("Use the bindPBO method");
  }

  public void bindPbo(ILcdGLDrawable paintContext, boolean forRead) {
    // Runs the base binding before the lazy allocation, so the first call both binds and creates
    // the buffers.
    super.bind(paintContext);
    if (!this.isAllocated()) {
      this.allocate(paintContext);
    }

    int index = forRead ? this.readIndex : this.writeIndex;
    ILcdGL gl = paintContext.getGL();

    // bind the PBO (35051 = GL_PIXEL_PACK_BUFFER)
    gl.glBindBuffer(35051, bufferIds[index]);
  }

  public void swapBuffers() {
    int temp = this.writeIndex;
    this.writeIndex = this.readIndex;
    this.readIndex = temp;
  }


  private boolean isAllocated() {
    return this.bufferIds[0] != -1;
  }

  final void allocate(ILcdGLDrawable paintContext) {
    ILcdGL gl = paintContext.getGL();
    // Fills both array slots, replacing the -1 markers.
    gl.glGenBuffers(2, this.bufferIds);

    for (int i = 0; i < 2; ++i) {
      gl.glBindBuffer(35051, this.bufferIds[i]);
      // Allocate the PBO (35041 = GL_STREAM_READ)
      gl.glBufferData(35051, (int) getBytes(), (IntBuffer) null, 35041);
    }

    // Leaves no pack buffer bound, so later pixel reads go to client memory until bindPbo is
    // called.
    gl.glBindBuffer(35051, 0);
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    super.unbind(paintContext);
    // Rebinding buffer 0 after the base unbind restores normal client-memory pixel packing.
    paintContext.getGL().glBindBuffer(35051, 0);
  }

  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    super.destroy(paintContext);
    ILcdGL gl = paintContext.getGL();
    if (this.isAllocated()) {
      gl.glDeleteBuffers(2, this.bufferIds);
      // Resetting to -1 makes isAllocated false, so a later bindPbo allocates fresh buffers.
      this.bufferIds[0] = -1;
      this.bufferIds[1] = -1;
    }
  }

  @Override
  public long getBytes() {
    // Size of each buffer: for a textureSize of 256 this is 256 * 4 * 2 = 2048 bytes, computed in
    // int and then widened to long.
    return this.textureSize * 4 * 2;
  }
}
