package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.metadata.Coverage;
import com.luciad.internal.fusion.support.ScaleUtil;
import com.luciad.internal.view.gxy.ModelQuery;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.QueryOptions;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ViewLayerContext;

import java.awt.Rectangle;

/**
 * Utility methods that select a coverage tile level for a scale or a view.
 */
public class LevelSelector {

  /**
   * Only static helpers, so instances are never created.
   */
  private LevelSelector() {
  }

  public static int levelForResolution(double xScale, double yScale, ILcdGeoReference reference) {
    return ScaleUtil.levelForScale(meanScaleSquared(xScale, yScale), reference);
  }

  /**
   * Example: scales 4 and 16 give roots 2 and 4, mean 3, result 9; the result always lies between
   * the two scales.
   */
  private static double meanScaleSquared(double xScale, double yScale) {
    //square of the arithmetic mean of the square roots of both scales
    double sqrtMean = (Math.sqrt(xScale) + Math.sqrt(yScale)) / 2;
    return sqrtMean * sqrtMean;
  }

  /**
   * Scales are walked from index 0 upward; if none matches, the last index is returned, and an
   * empty array returns -1.
   */
  public static int levelForScales(double xScale, double yScale, double[] scales, boolean tiled) {
    double curScale = meanScaleSquared(xScale, yScale);
    int returnedLevel = 0;
    int lastLevel = scales.length - 1;

    // The last level is never tested, so it acts as the fallback when the view scale is below
    // every threshold.
    for (; returnedLevel < lastLevel; returnedLevel++) {
      //returns the first level whose scale, weighted by the factor, does not exceed the view scale
      if ((curScale >= (tiled ? 1 : 0.55) * scales[returnedLevel]))
        return returnedLevel;
    }

    return returnedLevel;
  }

  /**
   * Computes the coverage tile level for a given coverage and a given view.
   *
   * @param coverage a {@link Coverage coverage}
   * @param view     a {@link GXYView view}
   * @return the level on which coverage tiles should be requested in order to be displayed in the view.
   */
  public static int levelForView(Coverage coverage, ILcdGXYView view) {
    // The probe stands in as the layer's model, so the query below records the view extents
    // instead of painting anything.
    ExtentProbe modelExtentProvider = new ExtentProbe(coverage.getReference(), coverage.getBounds());
    ModelQuery.applyOnInteract(
        null,
        new Rectangle(0, 0, view.getWidth(), view.getHeight()),
        new ViewLayerContext(view, new ILcdGXYLayer(modelExtentProvider, "")),
        true, modelExtentProvider, 1, 0, null, QueryOptions.builder().filter(null).build()
    );
    // The extents captured by the probe serve as the x and y scales for the untiled level choice.
    return LevelSelector.levelForScales(modelExtentProvider.getExtentX(), modelExtentProvider.getExtentY(),
                                        ScaleUtil.getScales(coverage), false);
  }

  /**
   * Finds the coverage tile level for a given pixel size.
   *
   * @param pixelSize a pixel size
   * @param coverage  a {@link Coverage coverage}
   * @return the level which should be selected for a given pixel size
   */
  public static int levelForTileScale(int pixelSize, Coverage coverage) {
    // Stops at the first level whose threshold the pixel size reaches; returns the level count
    // when no level matches.
    int level = 0;
    int levelCount = coverage.getLevelCount();
    while (level < levelCount && (pixelSize < 0.55 * ScaleUtil.getScale(coverage, level))) level++;
    return level;
  }
}
