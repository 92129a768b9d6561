package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.tileset.TileSetStructure;
import com.luciad.internal.lucy.earth.terrain.TerrainMetadata;
import com.luciad.internal.lucy.earth.terrain.TerrainModel;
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
 * UI component to represent a zoom slider for the Terrain. The number of stops of the slider is
 * driven by the amount of resolution/LOD available within terrain. Shown to the user is the size of
 * the tiles represented in
 * terms of geodetic coordinates at that level.
 */
public class TerrainDensitySlider extends JSlider {

  private TerrainModel terrain;
  private ILcyLucyEnv lucyEnv;

  private static final int DEFAULT_LEVEL = 8;
  private static final int MIN_LEVEL = 1;

  private double labelWidth;

  /**
   * Creates the density slider.
   *
   * @param aTerrain The terrain model which's zoom can be controlled.
   * @param aLucyEnv The Environment. Used for formatting the labels.
   */
  public TerrainDensitySlider(TerrainModel aTerrain, ILcyLucyEnv aLucyEnv) {
    terrain = aTerrain;
    lucyEnv = aLucyEnv;

    List<TerrainMetadata> data = aTerrain.getMetadata();
    // -1 means no metadata reported elevation. DEFAULT_LEVEL replaces it below.
    int elevationLevel = -1;
    int maxLevel = 0;

    for (TerrainMetadata md : data) {
      int level = findLevel(md.getPixelDensity());
      maxLevel = Math.max(maxLevel, level);
      if (md.isElevationAvailable()) {
        elevationLevel = Math.max(elevationLevel, level);
      }
    }

    if (elevationLevel < 0) {
      elevationLevel = DEFAULT_LEVEL;
    }

    setMinimum(MIN_LEVEL);
    setMaximum(maxLevel);
    // JSlider clamps the value into [MIN_LEVEL, maxLevel]. For example, DEFAULT_LEVEL 8 on a
    // maximum of 5 shows 5.
    setValue(elevationLevel);
    setLabelTable(createLabelTable(MIN_LEVEL, maxLevel));
    setMajorTickSpacing(1);
    setMinorTickSpacing(0);
    setPaintTicks(true);
    setPaintLabels(true);
  }

  /**
   * For a given pixel density finds the level in terrain.
   *
   * @param aDensity The pixel density of the tile set.
   * @return The level.
   */
  private int findLevel(double aDensity) {
    TileSetStructure cti = terrain.getCompositeTileSet().getStructure();
    //find the previous level
    for (int i = 0; i < terrain.getLevelCount(); i++) {
      // An exact match returns i, and a density in (density(i), density(i+1)] returns i + 1. With
      // densities 1, 4, 16, a density of 3 gives level 1. A density past all tested levels gives
      // getLevelCount().
      if (aDensity == cti.getPixelDensity(i)) {
        return i;
      } else if (aDensity > cti.getPixelDensity(i) &&
                 aDensity <= cti.getPixelDensity(i + 1)) {
        return i + 1;
      }
    }

    return terrain.getLevelCount();
  }

  /**
   * Creates the labels that show the size of tiles for the minimum and maximum level.
   *
   * @param aMin The minimum level.
   * @param aMax The maximum level.
   * @return The label table.
   */
  private Dictionary<Integer, JLabel> createLabelTable(int aMin, int aMax) {
    Dictionary<Integer, JLabel> table = new Hashtable<>();

    // Reset so only the two labels built here set the width.
    labelWidth = 0;

    table.put(aMin, new JLabel(formatScale(aMin)));
    labelWidth = Math.max(labelWidth, table.get(aMin).getPreferredSize().width);

    // When aMin equals aMax, this replaces the first label.
    table.put(aMax, new JLabel(formatScale(aMax)));
    labelWidth = Math.max(labelWidth, table.get(aMax).getPreferredSize().width);
    // Twice the wider end label plus 10 pixels sets the slider's minimum and preferred width. For
    // example, labels of 40 and 55 give 120.
    labelWidth = labelWidth * 2 + 10;

    //label layout is calculated on invalidate
    invalidate();

    return table;
  }

  /**
   * Formats the size of a tile at a given level nicely to a string for display.
   *
   * @param aLevel The level.
   * @return The formated string.
   */
  private String formatScale(int aLevel) {
    ILcdBounds worldBounds = TerrainModel.WORLD_BOUNDS;
    ILcdPoint pt0 = worldBounds.getLocation();
    ILcd2DEditablePoint pt1 = pt0.cloneAs2DEditablePoint();
    // pt1 is the bounds centre and pt2 the left edge at mid-height. Their distance is half the
    // width, and it is doubled below.
    pt1.translate2D(worldBounds.getWidth() / 2, worldBounds.getHeight() / 2);
    ILcd2DEditablePoint pt2 = pt0.cloneAs2DEditablePoint();
    pt2.translate2D(0, worldBounds.getHeight() / 2);
    double width = terrain.getGeodeticReference().getGeodeticDatum()
                          .getEllipsoid().geodesicDistance(pt1, pt2) * 2;
    // pt1 goes back to the lower-left corner and pt2 to the upper-left corner, so this distance
    // spans the full height.
    pt1.translate2D(-worldBounds.getWidth() / 2, -worldBounds.getHeight() / 2);
    pt2.translate2D(0, worldBounds.getHeight() / 2);
    double height = terrain.getGeodeticReference().getGeodeticDatum().getEllipsoid().geodesicDistance(pt1, pt2);

    // Each axis's extent is divided by the pixel count at the level along that axis.
    String scaleString = lucyEnv.getDefaultDistanceFormat().format(width / computeTileSize(aLevel, terrain.getLevel0Columns())) + " x " +
                         lucyEnv.getDefaultDistanceFormat().format(height / computeTileSize(aLevel, terrain.getLevel0Rows()));

    return scaleString;
  }

  /**
   * Computes the number of pixels along one axis of the given level, for tiles of 256 pixels.
   *
   * @param aLevel The level.
   * @param aLevel0Columns The tile count along the axis at level zero.
   * @return The number of pixels along the axis.
   */
  private long computeTileSize(int aLevel, long aLevel0Columns) {
    // For aLevel >= 1, 2 << (aLevel - 1) equals 2^aLevel; labels only use levels from MIN_LEVEL 1
    // up. For example, 2 columns at level 3 give 2 * 8 * 256 = 4096.
    return aLevel0Columns * (2 << (aLevel - 1)) * 256;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    // The width is never below labelWidth, so both end labels fit.
    d.width = Double.valueOf(Math.max(d.width, labelWidth)).intValue();
    return d;
  }

  @Override
  public Dimension getMinimumSize() {
    Dimension d = super.getMinimumSize();
    d.width = Double.valueOf(Math.max(d.width, labelWidth)).intValue();
    return d;
  }
}
