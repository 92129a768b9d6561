package com.luciad.util;

import com.luciad.format.raster.ILcdRasterValueConverter;

import java.awt.Color;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

/**
 * <p>This {@link IndexColorModel} implementation builds a color table based on a
 * {@link TLcdColorMap}. </p>
 *
 * <p><strong>Note:</strong> An {@code IndexColorModel} supports a maximum of 16 bits per pixel,
 * i.e. it can only support up to 65,536 pixel values.</p>
 */
public class TLcdIndexColorModel extends IndexColorModel {
  
  private final TLcdColorMap colorMap;
  private final ILcdRasterValueConverter converter;

  /**
   * Creates a new {@link IndexColorModel} based on the given color map.
   *
   * @param aBits     the number of bits used to represent the indices.
   * @param aColorMap The colormap used as the basis for the
   *                  {@link IndexColorModel}.
   */
  public TLcdIndexColorModel(int aBits, TLcdColorMap aColorMap) {
    // For example, 8 bits gives a 256-entry table.
    this(aBits, 1 << aBits, aColorMap);
  }
  
  /**
   * Creates a new {@link IndexColorModel} based on the given color map.
   *
   * @param aBits     the number of bits used to represent the indices.
   * @param aSize     the size of the color and alpha component tables.
   * @param aColorMap The colormap used as the basis for the
   *                  {@link IndexColorModel}.
   */
  public TLcdIndexColorModel(int aBits, int aSize, TLcdColorMap aColorMap) {
    this(aBits, aSize, aColorMap, null);
  }

  /**
   * Creates a new {@link IndexColorModel} based on the given color map.
   *
   * @param aBits      the number of bits used to represent the indices.
   * @param aSize      the size of the color and alpha component tables.
   * @param aColorMap  The colormap used as the basis for the {@link IndexColorModel}.
   * @param aConverter The data value converter used to transform data values into raster data values.
   */
  public TLcdIndexColorModel(int aBits, int aSize, TLcdColorMap aColorMap, ILcdRasterValueConverter aConverter) {
    // Table entries carry alpha (hasAlpha is true). Since trans is -1, no index is marked
    // transparent. Up to 8 bits use byte storage, and more use ushort.
    super(aBits, aSize, createRgbTable(aBits, aSize, aColorMap, aConverter == null ? DEFAULT_CONVERTER : aConverter), 0, true, -1, aBits <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    colorMap = aColorMap;
    converter = aConverter;
  }

  private static int[] createRgbTable(int aBits, int aMapSize, TLcdColorMap aColorMap, ILcdRasterValueConverter aConverter) {
    int[] color_component = new int[aMapSize];
    
    // The converter can reverse the order, so min and max are taken below.
    final int r1 = aConverter.dataToRaster(aColorMap.getLevelInterval().getMin());
    final int r2 = aConverter.dataToRaster(aColorMap.getLevelInterval().getMax());
    
    final int min = Math.min(r1, r2); 
    final int max = Math.max(r1, r2);
    // For example, 8 bits gives the mask 255.
    final int mask = (int) Math.pow(2, aBits)-1;
    
    for (int rasterLevel = min; rasterLevel <= max; rasterLevel++) {
      final Color color = aColorMap.retrieveColor(aConverter.rasterToData(rasterLevel));
      
      // for signed data (e.g. short), the rasterLevel value might be negative
      // so, the value needs to be masked to get the right index 
      int color_map_index = rasterLevel & mask;
      if (color_map_index < aMapSize) {
        color_component[color_map_index] = color.getRGB();
      }
    }
    
    return color_component;
  }
  
  @Override
  public boolean equals(Object o) {
    // This checks the parent's equality first, then also requires the full RGB tables to match.
    if (!super.equals(o)) {
      return false;
    }
    if (!(o instanceof IndexColorModel)) {
      return false;
    }

    IndexColorModel that = (IndexColorModel) o;

    if (getMapSize() != that.getMapSize()) {
      return false;
    }

    int[] thisRGBs = new int[getMapSize()];
    int[] thatRGBs = new int[getMapSize()];

    getRGBs(thisRGBs);
    that.getRGBs(thatRGBs);

    return Arrays.equals(thisRGBs, thatRGBs);
  }

  @Override
  public int hashCode() {
    // This is the parent's hash. It stays consistent because equal objects must already satisfy
    // super.equals.
    return super.hashCode();
  }
  
  private static final ILcdRasterValueConverter DEFAULT_CONVERTER = new ILcdRasterValueConverter()
  {
    @Override
    public int dataToRaster(double aDataValue) {
      // Truncates toward zero, so 3.9 and -3.9 become 3 and -3.
      return (int) aDataValue;
    }
    
    @Override
    public double rasterToData(int aRasterValue) {
      return (double) aRasterValue;
    }
  };

}
