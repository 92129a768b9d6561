package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Raster painter supporting raster selection based on the current scale and a configurable scale range.
 * <br>
 * The raster painter can be configured to work in automatic or manual mode. When in automatic mode the default resolution based
 * domain range model is used. In manual mode, the raster's scale id is used to return the matching scale range.
 */
public class RasterScalePainterProvider extends TLcdRasterPainter implements FormatPainterProvider {
  private ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcyFormat.class);

  private RasterScaleProvider scaleProvider;
  /**
   * -1 means no scale is locked. Any other value indexes the scale ids.
   */
  private int lockedIndex = -1;

  private ScaleRanges scaleRanges;
  private boolean manualScalesActive = false;

  public RasterScalePainterProvider(RasterScaleProvider aScaleProvider, ILcdModel aModel, boolean aManualScalesActive) {
    scaleProvider = aScaleProvider;
    List<String> ids = new ArrayList<String>();
    double[] scales = ScaleRangeUtil.collectScales(aScaleProvider, aModel, ids);
    String[] scaleIds = ids.toArray(new String[ids.size()]);

    //convert discrete scale values to a split up range that is continuous. The last range/value
    //is where the scale is big enough that we don't draw anymore.
    double[] scaleRanges = ScaleRangeUtil.appendInfinityScale(scales);
    // ScaleRanges needs exactly one more value than there are ids; the appended upper bound
    // supplies it. For example, 3 ids come with 4 values.
    this.scaleRanges = new ScaleRanges(scaleIds, scaleRanges);

    manualScalesActive = aManualScalesActive;

    //The scale settings are changed in getGXYPainter.
    setStopResolutionFactor(0);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Every call reconfigures and returns this same instance. A painter obtained earlier therefore
    // reflects the settings of the latest call.
    if (manualScalesActive) {
      // in manual mode we control scale ranges based on the scale id of the raster
      String scaleId = scaleProvider.getId(aObject);

      // respect the lockedIndex; only a single scale per index
      if (lockedIndex != -1 && !scaleRanges.getScaleIds()[lockedIndex].equals(scaleId)) {
        // While an index is locked, only rasters with that scale id are painted.
        return null;
      }

      int index = indexOfScaleId(scaleId);
      if (index == -1) {
        // Rasters whose scale id is not among the known ids are not painted in manual mode.
        return null;
      }

      // disable automatic painter switching between full and simple quality, to respect our scales
      setStartResolutionFactor(Double.POSITIVE_INFINITY);

      //Set the scale range
      setStartScale(scaleRanges.getScaleValues()[index]);
      // index + 1 is always in range because there is one more value than ids. The range for id i
      // runs from value i to value i + 1.
      setStopScale(scaleRanges.getScaleValues()[index + 1]);
    } else {
      // enable automatic painter switching between full and simple quality (otherwise the simple quality painter is never used)
      setStartResolutionFactor(10.0);

      // Start scales 0 and stop at infinity. This will ensure we always draw the raster.
      setStartScale(0.0);
      setStopScale(Double.POSITIVE_INFINITY);
    }

    //re-use this provider
    setObject(aObject);

    return this;
  }

  @Override
  public void setScaleRanges(ScaleRanges aScaleRanges) {
    // New ranges are accepted only if they have the same ids in the same order. Otherwise they are
    // ignored, and a warning is logged only when warn logging is enabled.
    if (Arrays.equals(scaleRanges.getScaleIds(), aScaleRanges.getScaleIds())) {
      scaleRanges = aScaleRanges;
    } else if (sLogger.isWarnEnabled()) {
      StringBuilder builder = new StringBuilder();
      builder.append("Attempting to set invalid scale ranges on a scale based raster painter. Expected scale ids: ");
      appendScaleIds(builder, scaleRanges.getScaleIds());
      builder.append(". Actual scale ids: ");
      appendScaleIds(builder, aScaleRanges.getScaleIds());
      sLogger.warn(builder.toString());
    }
  }

  private static void appendScaleIds(StringBuilder aBuilder, String[] aArray) {
    aBuilder.append("[");
    int scaleIdsLength = aArray.length;
    for (int i = 0; i < scaleIdsLength; i++) {
      if (i != 0) {
        aBuilder.append(", ");
      }
      String id = aArray[i];
      aBuilder.append(id);
    }
    aBuilder.append("]");
  }

  @Override
  public ScaleRanges getScaleRanges() {
    return scaleRanges;
  }

  @Override
  public void setLockedIndex(int aLockedIndex) {
    // Not bounds-checked. The value must be -1 or a valid id index, or getGXYPainter throws
    // ArrayIndexOutOfBoundsException.
    this.lockedIndex = aLockedIndex;
  }

  @Override
  public int getLockedIndex() {
    return lockedIndex;
  }

  private int indexOfScaleId(String aScaleId) {
    for (int i = 0; i < scaleRanges.getScaleIds().length; i++) {
      if (scaleRanges.getScaleIds()[i].equals(aScaleId)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean isManualScalesActive() {
    return manualScalesActive;
  }

  @Override
  public void setManualScalesActive(boolean aManualScale) {
    manualScalesActive = aManualScale;
  }
}
