/*
 * Turns the two kinds of Bing Maps data source into tile models. A service data source costs a
 * metadata request, plus one more for the logo when the metadata names one. A custom URL pattern
 * needs no request and gets no logo. Both end in the shared tile-source model factory, with a
 * descriptor that keeps the data source.
 */
package com.luciad.format.bingmaps;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.format.bingmaps.tilesource.TLinTileSourceLayerFactoryUtil;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;

import javax.imageio.ImageIO;

/**
 * Decodes Bing Maps data sources ({@link ILcdBingMapsDataSource}) into models of one earth tile
 * set, in the pseudo-Mercator grid of the tiles, described by a {@link TLcdBingMapsModelDescriptor}.
 * Source names are not decoded: the models come from data sources.
 */
public class TLcdBingMapsModelDecoder implements ILcdModelDecoder {

  @Override
  public String getDisplayName() {
    return "Bing Maps";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    throw new IOException("Bing Maps models are decoded from a Bing Maps data source, not from [" + aSourceName + "]");
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // Only these two concrete classes are accepted; any other implementation of
    // ILcdBingMapsDataSource is refused here and ends in the IOException of decodeSource.
    return aDataSource instanceof TLcdBingMapsDataSource || aDataSource instanceof TLcdCustomBingMapsDataSource;
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (aDataSource instanceof TLcdBingMapsDataSource dataSource) {
      // Throws when the service cannot be read or refuses the key, before any model is made.
      BingMapsTileSource tileSource = BingMapsTileSource.read(dataSource);
      String name = "Bing Maps " + dataSource.getMapStyle().getImagerySet();
      return TLinTileSourceLayerFactoryUtil.createModel(tileSource, new TLcdBingMapsModelDescriptor(dataSource, name, readLogo(tileSource.getLogoUri())));
    } else if (aDataSource instanceof TLcdCustomBingMapsDataSource dataSource) {
      return TLinTileSourceLayerFactoryUtil.createModel(new CustomBingMapsTileSource(dataSource), new TLcdBingMapsModelDescriptor(dataSource, "Bing Maps", null));
    }
    throw new IOException("Not a Bing Maps data source: " + aDataSource);
  }

  /**
   * The logo is optional: a logo that cannot be read is left out.
   */
  private static ILcdIcon readLogo(String aLogoUri) {
    if (aLogoUri == null) {
      return null;
    }
    try {
      // ImageIO.read returns null when no reader knows the image format.
      BufferedImage image = ImageIO.read(URI.create(aLogoUri).toURL());
      return image == null ? null : new TLcdImageIcon(image);
    } catch (IOException | IllegalArgumentException e) {
      return null;
    }
  }
}
