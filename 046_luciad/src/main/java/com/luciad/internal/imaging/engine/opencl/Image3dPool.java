/*
 * Pools 3D OpenCL images. It reuses an idle image whose pixel format equals the request's and
 * whose dimensions either match exactly or, for non-exact keys, cover the request while the
 * request fills at least three quarters of the image's volume.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

class Image3dPool extends ResourceCache<Image3dKey, ClImage3D> {

  @Override
  protected boolean matches(Image3dKey key, ClImage3D image) {
    boolean sizeCorrect;
    if (key.isExactSize()) {
      sizeCorrect = key.getWidth() == image.getWidth() && key.getHeight() == image.getHeight() && key.getDepth() == image.getDepth();
    } else {
      // A request of 8x8x8 (512) against a 10x8x8 image (640) matches, since each side fits and
      // 512 >= 480. A 10x10x8 image (800) would need 600 and is refused. An alignment of 1 leaves
      // each side unchanged.
      sizeCorrect = key.getWidth() <= image.getWidth() &&
          key.getHeight() <= image.getHeight() &&
          key.getDepth() <= image.getDepth() &&
          GpuResourcePool.alignUp(key.getWidth(), 1) * GpuResourcePool.alignUp(key.getHeight(), 1) * GpuResourcePool.alignUp(key.getDepth(), 1) >= image.getWidth() *
          image.getHeight() * image.getDepth() * 3 / 4;
    }
    return sizeCorrect && key.getFormat().equals(image.getPixelFormat());
  }


  @Override
  protected ClImage3D create(Image3dKey key, ClResourceFactory factory, ILcdGLDrawable paintContext) {
    int width = key.getWidth();
    int height = key.getHeight();
    int depth = key.getDepth();
    if (!key.isExactSize()) {
      width = GpuResourcePool.alignUp(width, 1);
      height = GpuResourcePool.alignUp(height, 1);
      depth = GpuResourcePool.alignUp(depth, 1);
    }
    int size = sizeOf(key);
    return factory.create3dImage(width, height, depth, key.getFormat(), size, MemoryAccess.READ_WRITE);
  }

  @Override
  protected int sizeOf(Image3dKey key) {
    int width = key.getWidth();
    int height = key.getHeight();
    int depth = key.getDepth();
    if (!key.isExactSize()) {
      width = GpuResourcePool.alignUp(width, 1);
      height = GpuResourcePool.alignUp(height, 1);
      depth = GpuResourcePool.alignUp(depth, 1);
    }
    // Bytes are width times height times depth times pixel size divided by 8. For example, 4x4x4
    // with a pixel size of 32 gives 64 * 4 = 256.
    return width * height * depth * (key.getFormat().getImageType().getPixelSize() / 8);
  }

  @Override
  public boolean accepts(Image3dKey key, Object data) {
    return data instanceof ClImage3D && matches(key, (ClImage3D) data ) && canReuse( (ClImage3D) data);
  }
}
