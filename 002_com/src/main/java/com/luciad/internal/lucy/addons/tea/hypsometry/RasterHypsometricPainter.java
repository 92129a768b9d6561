package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.bp;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.format.ScaleRangeUtils;
import com.luciad.internal.lucy.format.MultilevelRasterLayer;
import com.luciad.internal.lucy.format.ScaleRanges2;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hypsometric raster painter for rasters that are grouped by scale id.
 * <br/>
 * One or more rasters are assigned to a scale range. There are two grouping modes:
 * <ul>
 *   <li>Not grouped: the painter is enabled over all the scale ranges, and the rasters are
 *   painted independent of which scale range they belong to.</li>
 *   <li>Grouped per object: each raster is only painted within the scale range of its scale id.
 *   If a level is selected, only the rasters of that level are painted.</li>
 * </ul>
 */
class RasterHypsometricPainter extends TLcdHypsometricRasterPainter implements MultilevelRasterLayer {

  private ScaleRanges dataSource;

  private int selectedIndex = -1;
  private ScaleRanges2 valueTable;
  private boolean byObject = false;
  private bp rasterRange;

  public RasterHypsometricPainter(ScaleRanges aDataSource, com.luciad.model.ILcdModel aRasterModelInfo, boolean aGroupPerObject) {
    this(aDataSource, aRasterModelInfo, aGroupPerObject, new bp());
  }

  /**
   * A separate constructor is needed so the same bp instance can be passed to super and also kept
   * in rasterRange, because Java allows no local variable before super().
   */
  private RasterHypsometricPainter(ScaleRanges aDataSource, com.luciad.model.ILcdModel aRasterModelInfo, boolean aGroupPerObject, bp aRange) {
    super(null, aRange);
    rasterRange = aRange;
    dataSource = aDataSource;
    List<String> scaleIds = new ArrayList<String>();
    // collectScaleValues fills scaleIds as it goes. getGXYPainter reads values at index and index
    // + 1, so the value array must stay one longer than the ids.
    double[] scaleValues = ScaleRangeUtils.collectScaleValues(aDataSource, aRasterModelInfo, scaleIds);
    String[] scaleIdStrings = scaleIds.toArray(new String[scaleIds.size()]);
    scaleValues = ScaleRangeUtils.appendInfinity(scaleValues);
    valueTable = new ScaleRanges2(scaleIdStrings, scaleValues);
    byObject = aGroupPerObject;

    setStopResolutionFactor(0);
    if (byObject) {
      setStartResolutionFactor(Double.POSITIVE_INFINITY);
    } else {
      setStartResolutionFactor(10);
      rasterRange.cx(0.0);
      rasterRange.cy(Double.POSITIVE_INFINITY);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The range and resolution factors are reapplied on every call because setSubsampling can
    // change the mode after construction.
    if (byObject) {
      // A null or unknown style key gives index -1. With a level selected, any key other than that
      // level's id is skipped. Both cases return null, so that raster is not painted.
      String scaleId = dataSource.getStyleKey(aObject);
      if (selectedIndex == -1 || valueTable.getScaleIds()[selectedIndex].equals(scaleId)) {
        int index = indexOfName(scaleId);
        if (index == -1) {
          // only objects that have a value range are enabled
          return null;
        } else {
          setStartResolutionFactor(Double.POSITIVE_INFINITY);
          rasterRange.cx(valueTable.getScaleValues()[index]);
          rasterRange.cy(valueTable.getScaleValues()[index + 1]);
        }
      } else {
        // only the selected value range is enabled
        return null;
      }
    } else {
      setStartResolutionFactor(10);
      rasterRange.cx(0.0);
      rasterRange.cy(Double.POSITIVE_INFINITY);
    }
    // This painter is shared, so the object and range set here hold only until the next call.
    setObject(aObject);
    return this;
  }

  @Override
  public void setStyle(ScaleRanges2 aStyle) {
    // A style whose ids differ from the current ones in content or order is silently ignored,
    // which keeps indexes into both arrays valid.
    if(Arrays.equals(valueTable.getScaleIds(), aStyle.getScaleIds())) {
      valueTable = aStyle;
    }
  }

  @Override
  public ScaleRanges2 getStyle() {
    return valueTable;
  }

  @Override
  public void setLevel(int aSelectedIndex) {
    // -1 means no level is selected. Any other value is used as an index into the scale ids.
    selectedIndex = aSelectedIndex;
  }

  @Override
  public int getLevel() {
    return selectedIndex;
  }

  @Override
  public boolean isSubsampling() {
    // Subsampling here stands for the per-object grouping flag.
    return byObject;
  }

  @Override
  public void setSubsampling(boolean aByObject) {
    byObject = aByObject;
  }

  // implementation

  // finds the index of the given scale id, or -1

  private int indexOfName(String scaleId) {
    // When ids repeat, the first match wins.
    for (int i = 0; i < valueTable.getScaleIds().length; i++) {
      if (valueTable.getScaleIds()[i].equals(scaleId)) {
        return i;
      }
    }
    return -1;
  }

}
