package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
import com.luciad.internal.lucy.earth.terrain.TerrainRasterAsset;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Dimension;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Slider for choosing a level of the terrain model, labelled with the
 * resolution at its minimum and maximum level.
 */
public class TerrainLevelSlider extends JSlider {


  private TerrainModel terrainModel;
  private ILcyLucyEnv fLucyEnv;

  private static final int DEFAULT_LEVEL = 8;
  private static final int MIN_VALUE = 1;
  private double labelWidth;

  public TerrainLevelSlider(final TerrainModel aTerrainModel, ILcyLucyEnv aLucyEnv) {

    terrainModel = aTerrainModel;
    fLucyEnv = aLucyEnv;

    List<TerrainRasterAsset> rasterAssetList = terrainModel.getTerrainAssets();

    int maxlevel = 0;
    int defaultlevel = -1;
    for (TerrainRasterAsset terrainRasterAsset : rasterAssetList) {
      // The level whose pixel density first reaches the asset's density; assets finer than every
      // level map to getLevels().
      int level = getLevelForPixelDensity(terrainRasterAsset.getPixelDensity());
      maxlevel = Math.max(maxlevel, level);

      if (terrainRasterAsset.isTerrainAsset()) {
        defaultlevel = Math.max(defaultlevel, level);
      }
    }

    // No terrain asset was found, so a fixed level is used, even if it exceeds the maximum
    // computed from the other assets.
    if(defaultlevel < 0){
      defaultlevel = DEFAULT_LEVEL;
    }
   
    setMinimum(MIN_VALUE);
    setMaximum(maxlevel);
    setValue(defaultlevel);
    setLabelTable(createLabelTable(MIN_VALUE, maxlevel));
    setMajorTickSpacing(1);
    setMinorTickSpacing(0);
    setPaintTicks(true);
    setPaintLabels(true);
  }

  private int getLevelForPixelDensity(double aPixelDensity) {
    ILcdEarthRasterTileSetCoverage coverage = terrainModel.getImageTileSet().getComposedImageCoverage();
    // Compares against level i + 1, so the coverage must define a density for one level beyond
    // getLevels() - 1.
    for (int i = 0; i < terrainModel.getLevels(); i++) {
      if (aPixelDensity == coverage.getPixelDensity(i)) {
        return i;
      } else if (aPixelDensity > coverage.getPixelDensity(i) && aPixelDensity <= coverage.getPixelDensity(i + 1)) {
        return i + 1;
      }
    }
    return terrainModel.getLevels();
  }

  private Dictionary<Integer, JLabel> createLabelTable(int aMinValue, int aMaxValue) {
    Dictionary<Integer, JLabel> result = new Hashtable<Integer, JLabel>();
    labelWidth = 0;
    result.put(aMinValue, new JLabel(formatResolutionText(aMinValue)));
    labelWidth = Math.max(labelWidth, result.get(aMinValue).getPreferredSize().width);
    result.put(aMaxValue, new JLabel(formatResolutionText(aMaxValue)));
    labelWidth = Math.max(labelWidth, result.get(aMaxValue).getPreferredSize().width);
    // Room for both end labels side by side plus a 10 pixel gap, e.g. labels of 60 and 80 pixels
    // give 2 * 80 + 10 = 170.
    labelWidth = 2 * labelWidth + 10;
    // The preferred and minimum sizes depend on labelWidth, so layout must be recomputed.
    invalidate();
    return result;
  }

  private String formatResolutionText(int aLevelCount) {
    ILcdBounds bounds = TerrainModel.WORLD_BOUNDS;
    ILcdPoint centerpoint = bounds.getLocation();
    ILcd2DEditablePoint firstpoint = centerpoint.cloneAs2DEditablePoint();
    firstpoint.translate2D(bounds.getWidth()/2, bounds.getHeight()/2);
    ILcd2DEditablePoint secondPoint = centerpoint.cloneAs2DEditablePoint();
    secondPoint.translate2D(0, bounds.getHeight()/2);
    // Doubled because the distance covers only from the bounds' centre line to one edge.
    double width = 2*terrainModel.getGeodeticReference().getGeodeticDatum().getEllipsoid().rhumblineDistance(firstpoint, secondPoint);
    // Moves the first point back to the bounds' location; the second point is moved to the top
    // edge, giving the full height.
    firstpoint.translate2D(-bounds.getWidth()/2, -bounds.getHeight()/2);
    secondPoint.translate2D(0, bounds.getHeight()/2);
    double height = terrainModel.getGeodeticReference().getGeodeticDatum().getEllipsoid().rhumblineDistance(firstpoint, secondPoint);
    return fLucyEnv.getDefaultDistanceFormat().format(width / getPixelCountForLevel(aLevelCount, terrainModel.getLevel0Columns())) + " x " +
           fLucyEnv.getDefaultDistanceFormat().format(height / getPixelCountForLevel(aLevelCount, terrainModel.getLevel0Rows()));
  }

  private long getPixelCountForLevel(int aLevelCount, long aNumLevel0Tiles) {
    // Equals aNumLevel0Tiles * 2^aLevelCount, e.g. 2 level-0 tiles at level 3 give 2 * 8 = 16
    // tiles. Level 0 would shift by -1, which Java masks to 31.
    long sqrtNTiles = aNumLevel0Tiles * (2 << (aLevelCount - 1 ));
    // Each tile is taken as 256 pixels along a side.
    long sqrtNPixelsPerTile = 256;
    return sqrtNTiles * sqrtNPixelsPerTile;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // Widens the slider so that both end labels fit.
    preferredSize.width = Double.valueOf(Math.max(preferredSize.width, labelWidth)).intValue();
    return preferredSize;
  }

  @Override
  public Dimension getMinimumSize() {
    Dimension minimumsize = super.getMinimumSize();
    minimumsize.width = Double.valueOf(Math.max(minimumsize.width, labelWidth)).intValue();
    return minimumsize;
  }


}
