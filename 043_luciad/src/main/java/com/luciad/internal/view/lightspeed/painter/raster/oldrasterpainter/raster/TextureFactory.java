/*
 * Contract for building texture data for a raster tile from its key, configuration and streaming
 * callback, merging a neighbouring texture into a result along a TileDirection, and adapting color
 * models.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdTile;
import com.luciad.internal.format.raster.ILinStreamingCallback;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;

import java.awt.image.ColorModel;

public interface TextureFactory {

  TLinTextureData createTexture(TextureTileKey aTileID, TextureConfig aConfig, ILcdTile aTile, ILinStreamingCallback aCallback);

  boolean mergeTexture(TLinTextureData aResultTile, TLinTextureData aSrcTile, TileDirection aDirection);

  ColorModel convertColorModel(ColorModel aColorModel);
}
