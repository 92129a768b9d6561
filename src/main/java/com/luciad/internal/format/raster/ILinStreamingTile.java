/*
 * Tiles that build an image of a pixel region in a color model, given a streaming callback.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdTile;

import java.awt.Image;
import java.awt.image.ColorModel;

public interface ILinStreamingTile extends ILcdTile {
  Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel, ILinStreamingCallback aCallback);
}
