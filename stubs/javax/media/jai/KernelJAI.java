/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

/**
 * A convolution kernel: width by height weights, row by row, with its key element at the origin.
 */
public class KernelJAI {

  private final int width;
  private final int height;
  private final int xOrigin;
  private final int yOrigin;
  private final float[] data;

  public KernelJAI(int aWidth, int aHeight, int aXOrigin, int aYOrigin, float[] aData) {
    width = aWidth;
    height = aHeight;
    xOrigin = aXOrigin;
    yOrigin = aYOrigin;
    // The data length is not checked against width times height here, while JAI throws
    // IllegalArgumentException when it is too short.
    data = aData.clone();
  }

  public KernelJAI(int aWidth, int aHeight, float[] aData) {
    this(aWidth, aHeight, aWidth / 2, aHeight / 2, aData);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getXOrigin() {
    return xOrigin;
  }

  public int getYOrigin() {
    return yOrigin;
  }

  public float[] getKernelData() {
    return data.clone();
  }

  public float getElement(int aX, int aY) {
    return data[aY * width + aX];
  }
}
