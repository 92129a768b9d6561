/*
 * Contract for turning raster tiles into texture data: creating one tile's texture, copying border
 * data between neighbouring textures in a given direction, and adapting a color model to the
 * stored sample values.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.format.raster.RasterFormatHandler;
import com.luciad.internal.lightspeed.texture.TextureData;

import java.awt.image.ColorModel;

public interface TextureProvider {

  TextureData createTexture(TextureTile tile, TextureKey textureKey, ILcdRaster raster, RasterFormatHandler rasterFormatHandler);

  boolean mergeTextures(TextureData from, TextureData to, Direction direction);

  ColorModel convertColorModel(ColorModel colorModel);
}
