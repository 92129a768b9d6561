package com.luciad.earth.metadata;

import com.luciad.earth.b.j;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.i;

import java.util.Date;

/**
 * {@code PixelDensityMetadata} implementation that does not only hold information
 * like source name, model decoder, bounds and coverage type, but that also holds
 * the pixel density, which is used to compare metadata.
 *
 */
public class DensityMetadata extends BasicMetadata
    implements PixelDensityMetadata {

  private final double pixelDensity;

  /**
   * Constructs a metadata descriptor that also holds a pixel density.
   *
   * @param aSourceName    model decoder identifier
   * @param aModelDecoder  model decoder
   * @param aBounds        bounds of the dataset
   * @param aCoverageType  type of coverage
   * @param aDate          date
   * @param aPixelDensity  the density of pixels
   */
  public DensityMetadata(String aSourceName, ILcdModelDecoder aModelDecoder, i aBounds,
                         j aCoverageType, Date aDate, double aPixelDensity) {
    // Priority is always 0, so ordering between density instances comes from pixel density alone.
    super(aSourceName, aModelDecoder, aBounds, aCoverageType, aDate, 0);
    pixelDensity = aPixelDensity;
  }

  @Override
  public double getPixelDensity() {
    return pixelDensity;
  }

  @Override
  public int compareTo(Object o) {
    if (o instanceof DensityMetadata) {
      // Ascending order by density, the reverse of the priority order in BasicMetadata. Mixing
      // both types in one sort can break transitivity.
      return Double.compare(pixelDensity, ((DensityMetadata) o).getPixelDensity());
    }
    return super.compareTo(o);
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    DensityMetadata that = (DensityMetadata) o;
    // Double.compare treats NaN as equal to itself and 0.0 as distinct from -0.0.
    if (Double.compare(that.pixelDensity, pixelDensity) != 0) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // 0.0 maps to 0 while -0.0 keeps its own bits, so the hash agrees with Double.compare in
    // equals.
    long temp = pixelDensity != +0.0d ? Double.doubleToLongBits(pixelDensity) : 0L;
    return 31 * result + (int) (temp ^ (temp >>> 32));
  }
}
