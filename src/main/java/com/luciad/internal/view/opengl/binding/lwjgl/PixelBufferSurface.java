/*
 * Keeps the latest frame as bytes and copies it into JavaFX images. onBufferReady overwrites the
 * internal buffer from its start. writeTo writes width by height pixels in premultiplied BGRA
 * order, starting at the top-left corner. The third constructor argument serves as the byte stride
 * of each row, so the buffer holds height rows of that many bytes.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import java.nio.ByteBuffer;

import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;

class PixelBufferSurface implements PixelReader {
  private final int width;
  private final int height;
  private final int bytesPerPixel;
  private ByteBuffer pixels;

  public PixelBufferSurface(int width, int height, int bytesPerPixel) {
    this.width = width;
    this.height = height;
    this.bytesPerPixel = bytesPerPixel;
    pixels = ByteBuffer.allocate(bytesPerPixel * height);
  }

  @Override
  public void onBufferReady(ByteBuffer source) {
    if (source != null) {
      source.rewind();
      pixels.rewind();
      // A source with more remaining bytes than the internal buffer throws
      // BufferOverflowException. A null source leaves the previous frame in place.
      pixels.put(source);
    }
  }

  /**
   * Writes the buffer to a {@link WritableImage}.
   *
   * @param img The image to write to.
   */
  public void writeTo(WritableImage img) {
    PixelWriter pr = img.getPixelWriter();
    pixels.rewind();
    WritablePixelFormat<ByteBuffer> javaFxFormat = PixelFormat.getByteBgraPreInstance();
    pr.setPixels(0, 0, width, height, javaFxFormat, pixels, bytesPerPixel);
  }
}
