/*
 * Computes an 8-bit hill-shading raster from an elevation Tile held by the decoder, instead of
 * decoding the URL it is given. Both openRaster overloads ignore the URL and image index, pass on
 * the requested size, and pass the raster width and height arguments on as the tile row and column
 * index. shade reads a 2x2 block of elevations per pixel, forms a surface normal and takes its dot
 * product with the light direction, which the constructor normalises.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;

import java.net.URL;

/**
 * ShadedTileDecoder computes shading information from an elevation grid.
 */
class TLcdShadedTileDecoder2 implements ImageDecoder {

  private Tile elevationGrid;
  private double lightX;
  private double lightY;
  private double lightZ;
  /**
   * Sets the vertical component of the normal: a larger value flattens slopes toward uniform
   * shading.
   */
  private double heightScale;

  public TLcdShadedTileDecoder2(Tile itsElevation, double aHeightScale, ILcdPoint aLightSource) {
    this.elevationGrid = itsElevation;
    heightScale = aHeightScale;
    lightX = aLightSource.getX();
    lightY = aLightSource.getY();
    lightZ = aLightSource.getZ();

    // Normalize the light direction.
    double light_norm = 1.0 / Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
    // Normalises the light vector: a light at (-1, -1, 2) becomes about (-0.408, -0.408, 0.816).
    lightX *= light_norm;
    lightY *= light_norm;
    lightZ *= light_norm;
  }

  @Override
  public DecodedRaster openRaster(String url,
                                  int imageIndex,
                                  int aPreferredWidth,
                                  int aPreferredHeight,
                                  int aRasterWidth,
                                  int aRasterHeight,
                                  Buffer2 aBuffer)
      throws ApplicationException {
    return shade(aPreferredWidth, aPreferredHeight, aRasterWidth, aRasterHeight, aBuffer);
  }

  @Override
  public DecodedRaster openRaster(URL url,
                                  int imageIndex,
                                  int aPreferredWidth,
                                  int aPreferredHeight,
                                  int aRasterWidth,
                                  int aRasterHeight,
                                  Buffer2 aBuffer) throws ApplicationException {
    return shade(aPreferredWidth, aPreferredHeight, aRasterWidth, aRasterHeight, aBuffer);
  }

  /*
   * Compute the shading. To work, this assumes there's 1 scan line of overlap
   * with the next tile (to get the partial derivatives).
   */
  private DecodedRaster shade(int aWidth,
                              int aHeight,
                              int aRow,
                              int aCol,
                              Buffer2 aBuffer) {
    BufferSegment2 bufSeg = aBuffer.createBuffer(aWidth * aHeight);
    int desOffset = bufSeg.getOffset();
    byte[] desArr = bufSeg.asByteBlock().getBytes();

    int i = 0;
    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {
        //
        // Grid position of the pixel; the last column and row reuse their neighbour.
        //
        int ix = aCol * aWidth + ((x < aWidth - 1) ? x : x - 1);
        int iy = aRow * aHeight + ((y < aHeight - 1) ? y : y - 1);

        int h = elevationGrid.retrieveValue(ix, iy);
        // A pixel with no valid elevation is written as 255, and its neighbours are not read.
        if (!ElevationUtil.isValidElevation(h)) {
          desArr[desOffset + i++] = (byte) 255;
          continue;
        }
        // Derivative x-direction
        int dx = h - validElev(elevationGrid.retrieveValue(ix + 1, iy), h) +
                 validElev(elevationGrid.retrieveValue(ix, iy + 1), h) -
                 validElev(elevationGrid.retrieveValue(ix + 1, iy + 1), h);

        // Derivative y-direction, this is very similar to the above.
        int dy = h +
                 validElev(elevationGrid.retrieveValue(ix + 1, iy), h) -
                 validElev(elevationGrid.retrieveValue(ix, iy + 1), h) -
                 validElev(elevationGrid.retrieveValue(ix + 1, iy + 1), h);

        // Compute the normal direction.
        double dz = 2. * heightScale;

        // Length of the normal.
        double norm = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Compute the normalized dot product with the light direction.
        int shade = (int) (256. * (lightX * dx + lightY * dy + lightZ * dz) / norm);

        // On flat ground dx and dy are 0 and the normal is vertical, so shade is 256 * lightZ. For
        // the light (-1, -1, 2) that is about 209; for a light straight overhead it is 256, which
        // clamps to 255.
        desArr[desOffset + i++] = (shade < 0) ? (byte) 0 : (shade > 255) ? (byte) 255 : (byte) shade;
      }
    }
    // One byte per pixel, with no color model attached.
    return new RasterInfo(aWidth, aHeight, 0, 8, 0, false, null, bufSeg);
  }

  /**
   * Substituting the centre elevation for an invalid neighbour treats that neighbour as level with
   * the pixel, so gaps do not create steep false slopes.
   */
  private int validElev(int aElev, int aDefaultElev) {
    return ElevationUtil.isValidElevation(aElev) ? aElev : aDefaultElev;
  }
}
