/*
 * Builds tiles whose cells each hold several values by sampling an ElevationSampler at the centre
 * of every cell. Either one sampler serves all levels, or the factory builds one sampler per level
 * using that level's pixel density; each constructor sets exactly one of sharedFunction and
 * perValueFunctions. produceTile computes the tile's bounds and fills a ParameterGrid through
 * computeTileCoverage. It then wraps the grid in a UserObjectTile. NaN samples fall back to
 * lastValues, and selectedIndex, when set, gives the tile bounds their vertical extent.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.earth.util.ElevationSamplerFactory;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape2D.ViewPoint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MultivaluedTileSet extends AbstractTileSet {

  private final ILcdBounds bounds;
  protected final TileSetInfo coverage;

  protected final ElevationSampler sharedFunction;
  protected final ElevationSampler[] perValueFunctions;

  /**
   * Holds one fallback per value, used in place of a NaN sample. It starts as all NaN, so until
   * setLastValue is called a missing sample stays NaN.
   */
  protected double[] lastValues;
  protected int valueCount;

  /**
   * -1 means nothing is selected; otherwise this is the value whose min and max set the tile
   * bounds' z and depth in computeTileCoverage.
   */
  protected int selectedIndex = -1;

  public MultivaluedTileSet(int aLevelCount, long aOrigX, long aOrigY, ILcdBounds aBounds,
                            ILcdGeoReference aGeoRef, int aSize, ElevationSampler aSharedFunction) {
    this(aLevelCount, aOrigX, aOrigY, aBounds, aGeoRef, aSize, aSize, aSharedFunction);
  }

  public MultivaluedTileSet(int aLevelCount, long aOrigX, long aOrigY, ILcdBounds aBounds,
                            ILcdGeoReference aGeoRef, int aMinSize, int aMaxSize, ElevationSampler aSharedFunction) {
    super(aLevelCount, aOrigX, aOrigY);

    bounds = aBounds;

    sharedFunction = aSharedFunction;
    perValueFunctions = null;

    // The sampler's descriptors fix how many values each sample has and become the coverage's
    // level infos.
    List<ElevationDescriptor> list = aSharedFunction.getDescriptors();
    valueCount = list.size();

    coverage = new MultivaluedCoverage(this, aGeoRef, aMinSize, aMaxSize, list);

    lastValues = new double[valueCount];
    Arrays.fill(lastValues, Double.NaN);
  }

  public MultivaluedTileSet(int aLevelCount, long aOrigX, long aOrigY,
                            ILcdBounds aBounds, ILcdGeoReference aGeoRef, int aSize,
                            ElevationSamplerFactory aNpf,
                            ILcdModel aModel, List<ElevationDescriptor> aList) {
    this(aLevelCount, aOrigX, aOrigY, aBounds, aGeoRef, aSize, aSize, aNpf, aModel, aList);
  }

  public MultivaluedTileSet(int aLevelCount, long aOrigX, long aOrigY,
                            ILcdBounds aBounds, ILcdGeoReference aGeoRef, int aMinSize, int aMaxSize,
                            ElevationSamplerFactory aNpf,
                            ILcdModel aModel, List<ElevationDescriptor> aList) {
    super(aLevelCount, aOrigX, aOrigY);

    bounds = aBounds;

    valueCount = aList.size();

    coverage = new MultivaluedCoverage(this, aGeoRef, aMinSize, aMaxSize, aList);

    lastValues = new double[valueCount];
    Arrays.fill(lastValues, Double.NaN);

    sharedFunction = null;
    // One sampler per level, not per value: the loop index is passed to getPixelDensity as a
    // level.
    perValueFunctions = new ElevationSampler[aLevelCount];
    for (int i = 0; i < perValueFunctions.length; i++) {
      HashMap props = new HashMap();
      props.put("geoReference", aGeoRef);
      props.put("parameters", aList);
      // coverage must be assigned before this loop because each level's pixel density is read from
      // it.
      props.put("pixelDensity", coverage.getPixelDensity(i));
      perValueFunctions[i] = aNpf.createSampler(aModel, props);
    }
  }

  public double getLastValue(int aIndex) {
    return lastValues[aIndex];
  }

  public void setLastValue(int aIndex, double aValue) {
    lastValues[aIndex] = aValue;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int aIndex) {
    selectedIndex = aIndex;
  }

  public TileSetInfo getCoverage() {
    return coverage;
  }

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoRef,
                          TileDescriptor aTileDescriptor, ExecutionMode aExecutionMode, TileListener aTileListener,
                          Object aUserObject) {
    // The tile is built on the calling thread without consulting the execution mode, then passed
    // to the listener.
    aTileListener.tileReady(produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoRef, aTileDescriptor, aUserObject), aUserObject);
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                          ILcdGeoReference aGeoRef, TileDescriptor aTileDescriptor, Object aUserObject) {
    // The shared bounds are cloned and getTileBoundsSFCT overwrites the clone with this tile's
    // extent; computeTileCoverage may then change its z and depth.
    ModelShape tileBounds = bounds.cloneAs3DEditableBounds();
    getTileBoundsSFCT(aLevel, aTileX, aTileY, tileBounds);

    ParameterGrid coverage = computeTileCoverage(aLevel, tileBounds);

    return new UserObjectTile(tileBounds, coverage, aLevel, aTileX, aTileY,
                              aCoverage, aGeoRef, aTileDescriptor);
  }

  protected ParameterGrid computeTileCoverage(int aLevel, ModelShape aBounds) {
    int nx = coverage.getTileWidth(aLevel);
    int ny = coverage.getTileHeight(aLevel);

    double minX = aBounds.getLocation().getX();
    double minY = aBounds.getLocation().getY();
    double stepX = aBounds.getWidth();
    double stepY = aBounds.getHeight();

    // Gives the cell size; e.g. a tile 1.0 wide with nx 32 gives stepX 0.03125, and cell i is
    // sampled at minX + (i + 0.5) * stepX, its centre.
    stepX /= nx;
    stepY /= ny;

    // perValueFunctions is indexed by level, so aLevel must be below the level count.
    ElevationSampler sampler = (sharedFunction != null) ? sharedFunction : perValueFunctions[aLevel];

    double[] output = new double[valueCount];

    // Allocates one row-major buffer per value, where cell (i, j) lands at i + j * nx.
    double[][] valueBuffers = new double[valueCount][nx * ny];

    ViewPoint loc = new ViewPoint();

    //component bounds
    double[] minVals = new double[valueCount];
    double[] maxVals = new double[valueCount];
    // With infinite starting values, min greater than max afterwards means no non-NaN sample was
    // seen for that value.
    Arrays.fill(minVals, Double.POSITIVE_INFINITY);
    Arrays.fill(maxVals, Double.NEGATIVE_INFINITY);

    //iterate over the requested area
    for (int j = 0; j < ny; j++) {
      for (int i = 0; i < nx; i++) {
        loc.move2D(minX + (i + .5) * stepX, minY + (j + .5) * stepY);

        //do a sampling at the requested location
        sampler.sample(loc, output);

        //fill the buffers
        for (int k = 0; k < valueCount; k++) {
          double val = output[k];
          if (Double.isNaN(val)) {
            //fall back to the configured value for this component
            val = lastValues[k];
          }
          valueBuffers[k][i + j * nx] = val;

          //compute the min/max
          if (!Double.isNaN(val)) {
            // A NaN that survives the fallback is stored in the buffer but left out of the min and
            // max.
            if (val < minVals[k]) {
              minVals[k] = val;
            }
            if (val > maxVals[k]) {
              maxVals[k] = val;
            }
          }
        }
      }
    }

    //if there is something selected, we have to change the output bounds
    if (selectedIndex != -1) {
      double aMinVal = minVals[selectedIndex];
      double aMaxVal = maxVals[selectedIndex];

      if (aMinVal > aMaxVal) {
        //no values!
        aBounds.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY(), Double.NaN);
        aBounds.setDepth(Double.NaN);
      } else {
        // E.g. selected values from 120 to 450 give z 120 and depth 330.
        aBounds.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aMinVal);
        aBounds.setDepth(aMaxVal - aMinVal);
      }
    }

    //merge all results in one coverage object
    Double[][] bounds = new Double[valueCount][2];
    for (int i = 0; i < valueCount; i++) {
      // Builds the range per value for the grid; a value with no non-NaN sample gets NaN for both
      // ends.
      if (minVals[i] <= maxVals[i]) {
        bounds[i][0] = minVals[i];
        bounds[i][1] = maxVals[i];
      } else {
        bounds[i][0] = Double.NaN;
        bounds[i][1] = Double.NaN;
      }
    }
    return createCoverage(nx, ny, valueBuffers, bounds);
  }

  /**
   * Subclasses can override this to build a different ParameterGrid from the same buffers and
   * ranges.
   */
  protected ParameterGrid createCoverage(int aNx, int aNy, double[][] aVals, Double[][] aBounds) {
    return new ParameterGrid(aVals, aNx, aNy, aBounds);
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    // Only the one multivalued coverage exists; getTileSetCoverage returns it for any index.
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int i) {
    return coverage;
  }

  public ElevationSampler getFinalFunction() {
    // Without a shared sampler, the last level's sampler is returned.
    return sharedFunction != null ? sharedFunction : perValueFunctions[perValueFunctions.length - 1];
  }

  public ElevationSampler getFunctionAt(int aIndex) {
    return sharedFunction != null ? sharedFunction : perValueFunctions[aIndex];
  }
}
