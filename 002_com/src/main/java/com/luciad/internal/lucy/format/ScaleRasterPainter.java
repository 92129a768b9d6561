/*
 * Paints raster objects only within the scale range of their style key. The constructor derives
 * ids and thresholds from the model through ScaleRangeUtils and appends infinity, so id i owns the
 * range from value i to value i+1. Each getGXYPainter call reconfigures this single painter
 * instance for the given object and returns it, or returns null when the object must not be drawn.
 * setLevel narrows drawing to one id, and setSubsampling switches the manual-range mode.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.RasterPainter;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A raster painter that handles scale ranges.
 */
public class ScaleRasterPainter extends RasterPainter implements MultilevelRasterLayer {
  private Logger sLogger = LoggerFactory.getLogger(ALcyFormat.class);

  private ScaleRanges source;
  private int selectedIndex = -1;
  private ScaleRanges2 scaleRanges;
  private boolean manualScalesActive = false;

  public ScaleRasterPainter(ScaleRanges aSource, ILcdModel aModel, boolean aManualScalesActive) {
    source = aSource;
    List<String> scaleIds = new ArrayList<>();
    double[] scaleValues = ScaleRangeUtils.collectScaleValues(aSource, aModel, scaleIds);
    String[] ids = scaleIds.toArray(new String[scaleIds.size()]);
    double[] valuesWithMax = ScaleRangeUtils.appendInfinity(scaleValues);
    scaleRanges = new ScaleRanges2(ids, valuesWithMax);
    manualScalesActive = aManualScalesActive;
    setStartFactor(0);
  }

  @Override
  public ILcdGXYEditor getGXYPainter(Object aDomainObject) {

    if (manualScalesActive) {
      String scaleId = source.getStyleKey(aDomainObject);

      // With a level selected, only objects whose style key equals the id at that index are drawn;
      // a level of -1 draws every id.
      if ((selectedIndex != -1) && (!scaleRanges.getScaleIds()[selectedIndex].equals(scaleId))) {
        return null;
      }

      int index = indexOfScaleId(scaleId);
      if (index == -1) {
        return null;
      }
      setStopFactor(Double.POSITIVE_INFINITY);
      // Example: with values {3, 10, Infinity}, an object at index 1 gets the range 10 to Infinity
      // and one at index 0 gets 3 to 10.
      setMinScale(scaleRanges.getScaleValues()[index]);
      setMaxScale(scaleRanges.getScaleValues()[index + 1]);
    } else {
      //manual scales are inactive: the scale range covers all scales
      setStopFactor(10.0);
      setMinScale(0.0);
      setMaxScale(Double.POSITIVE_INFINITY);
    }
    setObject(aDomainObject);
    return this;
  }

  @Override
  public void setStyle(ScaleRanges2 aStyle) {
    // A new style is taken only when its id array equals the current one element by element and in
    // order. Otherwise the old ranges stay, and a message listing both id sets is logged if
    // warnings are enabled.
    if (Arrays.equals(scaleRanges.getScaleIds(), aStyle.getScaleIds())) {
      scaleRanges = aStyle;
    } else if (sLogger.isWarnEnabled()) {
      StringBuilder message = new StringBuilder();
      message.append("Attempting to set invalid scale ranges on a scale based raster painter. Expected scale ids: ");
      appendScaleIds(message, scaleRanges.getScaleIds());
      message.append(". Actual scale ids: ");
      appendScaleIds(message, aStyle.getScaleIds());
      sLogger.warn(message.toString());
    }
  }

  private static void appendScaleIds(StringBuilder aMessage, String[] aScaleIds) {
    aMessage.append("[");
    int length = aScaleIds.length;
    for (int i = 0; i < length; i++) {
      if (i != 0) {
        aMessage.append(", ");
      }
      aMessage.append(aScaleIds[i]);
    }
    aMessage.append("]");
  }


  @Override
  public ScaleRanges2 getStyle() {
    return scaleRanges;
  }

  @Override
  public void setLevel(int aIndex) {
    selectedIndex = aIndex;
  }

  @Override
  public int getLevel() {
    return selectedIndex;
  }

  /**
   * This is a linear search that returns -1 for an unknown key, in which case getGXYPainter draws
   * nothing.
   */
  private int indexOfScaleId(String aScaleId) {
    for (int i = 0; i < scaleRanges.getScaleIds().length; i++) {
      if (scaleRanges.getScaleIds()[i].equals(aScaleId)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean isSubsampling() {
    return manualScalesActive;
  }

  @Override
  public void setSubsampling(boolean aSubSampling) {
    manualScalesActive = aSubSampling;
  }
}
