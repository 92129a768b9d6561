/*
 * Receives frames as raw bytes and shows them through AWT. onBufferReady copies a buffer into an
 * int array backing an animated MemoryImageSource, and drawTo paints the resulting Image flipped
 * vertically. Each int is one pixel, with red, green and blue in bits 16–23, 8–15 and 0–7. The
 * alpha mask is zero, so no transparency is applied. The size argument is the row stride in bytes.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.nio.ByteBuffer;

/**
 * This class wraps a MemoryImageSource to draw received pixel buffers on a Graphics2D.
 */
class SwingImageBuffer implements PixelReader {
  private int[] pixels;
  private int fWidth;
  private int fHeight;
  private Image img;
  private MemoryImageSource ms;

  public SwingImageBuffer(int fWidth, int fHeight, int size) {
    this.fWidth = fWidth;
    this.fHeight = fHeight;
    // For a stride of 400 bytes and a height of 50, the array holds 50 * 400 / 4 = 5000 ints.
    this.pixels = new int[fHeight * size / 4];
    DirectColorModel colorModel = new DirectColorModel(
        java.awt.color.ColorSpace.getInstance(ColorSpace.CS_sRGB),
        32,
        0x00FF0000,
        0x0000FF00,
        0x000000FF,
        0x00000000,
        false,
        DataBuffer.TYPE_INT
    );
    ms = new MemoryImageSource(fWidth, fHeight, colorModel, pixels, 0, size / 4);
    // With animation and full-buffer updates on, each newPixels() call pushes the whole array to
    // the Image.
    ms.setAnimated(true);
    ms.setFullBufferUpdates(true);
    img = Toolkit.getDefaultToolkit().createImage(ms);
  }

  @Override
  public void onBufferReady(ByteBuffer buffer) {
    //convert from bytes to integers and put in img
    buffer.rewind();
    // Reads as many ints as the array holds, in the buffer's byte order. A shorter buffer throws
    // BufferUnderflowException.
    buffer.asIntBuffer().get(pixels);
    ms.newPixels();
  }

  public void drawTo(Graphics2D g) {
    final AffineTransform t = g.getTransform();
    // At device scale 2 with fHeight 600, the origin moves down 300 units and the image is drawn
    // 300 units tall, which is 600 device pixels.
    final double scale = t.getScaleX();
    // Draw flipped vertically, compensating for the device scale
    g.translate(0, fHeight/scale);
    g.scale(1f, -1f);
    g.drawImage(img, 0, 0, (int) (fWidth/scale), (int) (fHeight/scale), (img1, infoflags, x, y, width, height) -> true);
    g.setTransform(t);
  }
}
