package com.luciad.internal.format.netcdf.image;

import com.luciad.internal.imaging.data.PrimitiveArray;
import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.InvalidRangeException;
import ucar.ma2.Section;
import ucar.nc2.NetcdfFile;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.VariableDS;
import com.luciad.util.Disposable;
import com.luciad.util.KeyValuePair;
import com.sun.media.imageioimpl.common.SimpleRenderedImage;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tiled image backed by one or more bands read from NetCDF variables.
 * <p>
 * Each band has its own {@link BandConfig configuration}, naming the dataset and variable to read.
 */
public class NetcdfTileImage extends SimpleRenderedImage implements Disposable {

  /**
   * Tiles on the right and bottom edges are cut to the image bounds. See computeTileWidth and
   * computeTileHeight.
   */
  static final int DEFAULT_TILE_SIZE = 256;

  /**
   * Minimum number of bands.
   */
  private static final int MIN_BANDS = 1;

  /**
   * @see #computeSliceStep(ucar.nc2.dataset.VariableDS)
   */
  private static final int MAX_SAMPLES_PER_READ = 100000;

  private final List<BandConfig> bands;

  protected NetcdfTileImage(NetcdfTileImageBuilder builder) {
    // The band list is copied, so later changes to the builder do not affect this image.
    bands = new ArrayList<>(builder.bands);

    if (bands.size() < MIN_BANDS) {
      throw new IllegalArgumentException("Band data should be at least " + MIN_BANDS);
    }

    this.width = builder.fWidth;
    this.height = builder.fHeight;
    this.tileWidth = DEFAULT_TILE_SIZE;
    this.tileHeight = DEFAULT_TILE_SIZE;

    // There is one bank per band, all with the builder's data type, in band list order.
    this.sampleModel = new BandedSampleModel(builder.dataType, width, height, bands.size());
  }

  /**
   * Reads a subsampled slice of the data described by the NetCDF variable using the given configuration,
   * and returns the {@link KeyValuePair pair} of values computed from it.
   * @param variable The NetCDF variable to read data from.
   * @param config The configuration for the {@code variable}
   * @return The pair of values computed from the data in the {@code variable}
   */
  public static KeyValuePair<Number, Number> readData(VariableDS variable, BandConfig config) {
    try {
      final int sampleStep = computeSliceStep(variable);
      // This covers the full extent of the last dimension as x and the second-to-last as y, using
      // the same step on both.
      final Section section = buildSection(config, 0, variable.getShape(variable.getRank() - 1) - 1, 0, variable.getShape(variable.getRank() - 2) - 1, sampleStep);
      // NaN substitution must be on before reading, so missing values turn into NaN instead of
      // counting toward the range.
      variable.setUseNaNs(true);
      Array array = variable.read(section);
      final Class<?> dataClass = variable.getDataType().getPrimitiveClassType();
      return PrimitiveArray.valueRange(new PrimitiveArray(array.get1DJavaArray(dataClass), dataClass)
                                           .toDataBuffer());
    } catch (IOException | InvalidRangeException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Computes a suitable step for slicing/sampling the {@link VariableDS}.
   * @param variable The variable to slice.
   * @return The step. Will always be at least 3.
   */
  private static int computeSliceStep(VariableDS variable) {
    // Start at a step of 3 and increase it until a slice holds at most MAX_SAMPLES_PER_READ samples
    int step = 3;
    // Compute step for x,y. Other axes have step 1.
    int h = variable.getShape(variable.getRank() - 2);
    int w = variable.getShape(variable.getRank() - 1);
    int sampleCount = h * w;
    // Integer division is used. For 1000x1000 samples, step 3 gives 111111 (too many) and step 4
    // gives 62500, so the result is 4.
    while (sampleCount / (step * step) > MAX_SAMPLES_PER_READ) {
      step++;
    }
    return step;
  }

  /**
   * <p>
   * Reads the data of all bands for the given tile from the NetCDF data set to a {@link Raster}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public Raster getTile(int tileX, int tileY) {

    try {
      int tileUpperLeftX = tileX * tileWidth;
      int tileUpperLeftY = tileY * tileHeight;
      DataBuffer[] dataBuffers = new DataBuffer[bands.size()];
      for (int idx = 0; idx < bands.size(); idx++) {
        BandConfig bandConfig = bands.get(idx);
        Section section = tileSection(bandConfig, tileX, tileY);
        int[] outShape = section.getShape();
        int[] origin = section.getOrigin();
        PrimitiveArray buffer = readBlock(bandConfig, origin, outShape);
        dataBuffers[idx] = buffer.toDataBuffer();
      }
      // Bands are merged in list order, which must match the bank order of the sample model.
      DataBuffer buf = PrimitiveArray.merge(dataBuffers);
      assert (buf != null);
      // Edge tiles are smaller than the tile size. The raster takes the trimmed size, not the tile
      // size.
      int effectiveWidth = computeTileWidth(tileX);
      int effectiveHeight = computeTileHeight(tileY);

      return WritableRaster.createWritableRaster(sampleModel.createCompatibleSampleModel(effectiveWidth, effectiveHeight),
                                                 buf,
                                                 new Point(tileUpperLeftX, tileUpperLeftY));

    } catch (InvalidRangeException e) {
      throw new IllegalStateException(e);
    }
  }

  private int computeTileWidth(int tileX) {
    int offset = tileX * tileWidth;
    // Width 600 with tileX 2 gives offset 512 and min(600, 768) - 512 = 88 columns.
    return Math.min(width, offset + tileWidth) - 1 - offset + 1;
  }

  private int computeTileHeight(int tileY) {
    int offset = tileY * tileHeight;
    return Math.min(height, offset + tileHeight) - 1 - offset + 1;
  }

  /**
   * Computes a {@link Section} for the given {@code tileX},{@code tileY}, x,y being upper left.
   * @param bandConfig The band configuration concerning the section.
   * @param tileX The x tile.
   * @param tileY The y tile.
   * @return The section indicating the data in this tile.
   * @throws InvalidRangeException If the section is out of range
   */
  Section tileSection(BandConfig bandConfig, int tileX, int tileY) throws InvalidRangeException {
    int xUpper = tileX * tileWidth;
    int yUpper = tileY * tileHeight;
    int xLower = Math.min(width, xUpper + tileWidth) - 1;
    int yLower = Math.min(height, yUpper + tileHeight) - 1;
    // For a flipped band, the y range is mirrored. With height 600, rows 0..255 become 344..599.
    // readBlock flips the rows back afterwards.
    if (bandConfig.flipped) {
      int yFlip = height - yLower - 1;
      int yLowerFlip = height - yUpper - 1;
      yUpper = yFlip;
      yLower = yLowerFlip;
    }
    return rangeSection(bandConfig, xUpper, xLower, yUpper, yLower);
  }

  /**
   * Computes a section for the given {@code config}.
   * @param config The config
   * @param xUpper x upper left
   * @param xLower x lower right
   * @param yUpper y upper left
   * @param yLower y lower right
   * @return The section
   * @throws InvalidRangeException If the section is out of range
   */
  private static Section rangeSection(BandConfig config, int xUpper, int xLower, int yUpper, int yLower) throws InvalidRangeException {
    return buildSection(config, xUpper, xLower, yUpper, yLower, 1);
  }

  /**
   * Computes a section for the given {@code config}.
   * @param config The config
   * @param xUpper x upper left
   * @param xLower x lower right
   * @param yUpper y upper left
   * @param yLower y lower right
   * @param step Sample step size
   * @return The section
   * @throws InvalidRangeException If the section is out of range
   */
  private static Section buildSection(BandConfig config, int xUpper, int xLower, int yUpper, int yLower, int step) throws InvalidRangeException {
    Section section = new Section();
    // Ranges are appended in the order the axis group yields its roles. That order must match the
    // variable's dimension order, or the section selects the wrong data.
    for (KeyValuePair roleAxis : config.axisMap.getRoleAxes()) {
      com.luciad.internal.format.netcdf.coverage.AxisKind role = (com.luciad.internal.format.netcdf.coverage.AxisKind) roleAxis.getKey();
      CoordinateAxis axis = (CoordinateAxis) roleAxis.getValue();
      if (role == com.luciad.internal.format.netcdf.coverage.AxisKind.PROJECTED_X_AXIS || role == com.luciad.internal.format.netcdf.coverage.AxisKind.LONGITUDE) {
        section.appendRange(xUpper, xLower, step);
      } else if (role == com.luciad.internal.format.netcdf.coverage.AxisKind.PROJECTED_Y_AXIS || role == com.luciad.internal.format.netcdf.coverage.AxisKind.LATITUDE) {
        section.appendRange(yUpper, yLower, step);
      } else if (role == com.luciad.internal.format.netcdf.coverage.AxisKind.TIME) {
        if (!config.hasTime) {
          throw new IllegalStateException("Expected time available");
        }
        if (axis.getRank() == 1) {
          int timeIndex = config.timeIndex;
          section.appendRange(timeIndex, timeIndex);
        } else if (axis.getRank() == 2) {
          // Flattened time dimension. Needs unflattening to read the data correctly.
          int flattenedTimeIndex = config.timeIndex;
          int innerDimLength = axis.getDimension(1).getLength();
          // The flat index is split row-major over the two time dimensions. With an inner length
          // of 4, index 9 becomes (2, 1).
          int lowDim = flattenedTimeIndex / innerDimLength;
          int highDim = flattenedTimeIndex % innerDimLength;
          section.appendRange(lowDim, lowDim);
          section.appendRange(highDim, highDim);
        } else {
          throw new IllegalStateException("Unsupported rank for time axis: " + axis.getRank());
        }
      } else if (role == com.luciad.internal.format.netcdf.coverage.AxisKind.HEIGHT) {
        if (!config.hasHeight) {
          throw new IllegalStateException("Expected z available");
        }
        section.appendRange(config.heightIndex, config.heightIndex);
      } else if (role == com.luciad.internal.format.netcdf.coverage.AxisKind.UNKNOWN) {
        // Every non-spatial axis other than time and height needs an index in selectionIndices, or
        // the read cannot be built.
        if (!config.hasSelection) {
          throw new IllegalStateException("Expected other axes to be available");
        }
        Integer selectionIndex = config.selectionIndices.get(axis);
        if (selectionIndex == null) {
          throw new IllegalStateException("Expected selection index for \"" + axis.getShortName() + "\" axis");
        }
        section.appendRange(selectionIndex, selectionIndex);
      } else {
        throw new IllegalArgumentException("Unknown axis type: " + role);
      }
    }
    return section;
  }

  /**
   * Read a block of image data of one band.
   * @param config The band configuration
   * @param origin The origin of the block in the variable
   * @param shape The shape of the block
   * @return The block read as a primitive array
   */
  private PrimitiveArray readBlock(BandConfig config, int[] origin, int[] shape) {
    NetcdfFile dataset = config.dataset;

    // Locking on the dataset keeps concurrent getTile calls on bands that share a dataset from
    // interleaving setUseNaNs and read.
    synchronized (config.dataset) {
      try {
        VariableDS variableDS = (VariableDS) dataset.findVariable(config.variableName);
        variableDS.setUseNaNs(true);

        Array array = variableDS.read(origin, shape);
        DataType dataType = variableDS.getDataType();
        if (config.flipped) {
          // Flipping the y dimension (second to last) restores top-down row order after
          // tileSection mirrored the range.
          array = array.flip(array.getRank() - 2);
        }
        final Class<?> dataClass = dataType.getPrimitiveClassType();
        return new PrimitiveArray(array.get1DJavaArray(dataClass), dataClass);
      } catch (IOException e) {
        throw new RuntimeException(String.format("Could not read from %s", dataset.getDetailInfo()), e);
      } catch (InvalidRangeException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public static NetcdfTileImageBuilder builder() {
    return new NetcdfTileImageBuilder();
  }

  @Override
  public void dispose() {
    // Close failures are ignored so that every remaining dataset is still closed. Bands sharing
    // one dataset close it more than once.
    for (BandConfig bandConfig : bands) {
      try {
        bandConfig.dataset.close();
      } catch (IOException e) {
        //IGNORE
      }
    }
  }
}
