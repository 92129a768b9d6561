/*
 * Wraps a row-major int array as RasterData, one int per pixel with a row stride equal to the
 * width. retrieveValue and createImage read that same array directly. Images are built through
 * MemoryImageSource from a window of the array, using either the stored color model or one passed
 * in.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * <p>The IntPixelRaster is an implementation of <code>RasterData</code> that reads data from an integer array.</p>
 *
 * <p>The int array is laid out in rows, with each int value representing a pixel.</p>
 */
public class IntPixelRaster
    implements RasterData {

  private int[] fPixels;
  private int fWidth;
  private int fHeight;
  private int fOffsetX;
  private int fOffsetY;
  private ColorModel fColorModel;

  public IntPixelRaster(int[] thePixels, int theWidth, int theHeight) {
    this(thePixels, theWidth, theHeight, null);
  }

  public IntPixelRaster(int[] thePixels, int theWidth, int theHeight, ColorModel aColorModel) {
    // This constructor passes the width and height on as offsetX and offsetY.
    this(thePixels, theWidth, theHeight, theWidth, theHeight, aColorModel);
  }

  public IntPixelRaster(int[] thePixels, int theWidth, int theHeight, int offsetX, int offsetY) {
    this(thePixels, theWidth, theHeight, offsetX, offsetY, null);
  }

  public IntPixelRaster(int[] thePixels, int theWidth, int theHeight, int offsetX, int offsetY, ColorModel aColorModel) {
    fPixels = thePixels;
    fWidth = theWidth;
    fHeight = theHeight;
    fOffsetX = offsetX;
    fOffsetY = offsetY;
    fColorModel = aColorModel;
  }

  public int getType() {
    return 2;
  }

  public int getPixelSize() {
    return 32;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getOffsetX() {
    return fOffsetX;
  }

  public int getOffsetY() {
    return fOffsetY;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  public boolean isAllDefault() {
    return false;
  }

  public int retrieveValue(int i, int j) {
    // i must be in [0, width) and j in [0, height). For example, with width 100, (5, 2) reads
    // index 205.
    return fPixels[j * fWidth + i];
  }

  public Image createImage() {
    return createImage(fColorModel);
  }

  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  public Image createImage(int i, int j, int k, int l) {
    return createImage(i, j, k, l, fColorModel);
  }

  public Image createImage(int i, int j, int k, int l, ColorModel aColorModel) {
    // The start index j*width+i and scan size width describe a k by l window whose top-left pixel
    // is (i, j) in the array.
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(k, l, aColorModel, fPixels, j * fWidth + i, fWidth));
  }
}
