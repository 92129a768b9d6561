/*
 * Multilevel hypsometric painter that, with manual scales active, gives each object a painter only
 * within the scale range of its own level, and only for the locked level when one is set. Scale
 * ids and boundaries are taken from the scale provider and model once, at construction.
 * getGXYPainter rewrites the resolution factor and the inner multilevel painter's start and stop
 * scale for each object before returning this same instance, so each setting holds only until the
 * next call.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.internal.lucy.format.FormatPainterProvider;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.ScaleRangeUtil;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.model.ILcdModel;
import com.luciad.tea.hypsometry.TLcdHypsometricMultilevelRasterPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleLockedMultilevelPainter extends TLcdHypsometricMultilevelRasterPainter implements FormatPainterProvider {
  private RasterScaleProvider scaleProvider;
  /**
   * -1 means no level is locked, so objects of every known level may get a painter.
   */
  private int lockedIndex = -1;
  private ScaleRanges scaleRanges;
  private boolean manualScalesActive = false;
  private TLcdMultilevelRasterPainter multilevelPainter;

  public ScaleLockedMultilevelPainter(RasterScaleProvider aScaleProvider, ILcdModel aModel, boolean aManualScalesActive) {
    this(aScaleProvider, aModel, aManualScalesActive, new TLcdMultilevelRasterPainter());
  }

  private ScaleLockedMultilevelPainter(RasterScaleProvider aScaleProvider, ILcdModel aModel, boolean aManualScalesActive, TLcdMultilevelRasterPainter aMultilevelRasterPainter) {
    super(null, aMultilevelRasterPainter);
    multilevelPainter = aMultilevelRasterPainter;
    scaleProvider = aScaleProvider;
    List<String> ids = new ArrayList<>();
    double[] scales = ScaleRangeUtil.collectScales(aScaleProvider, aModel, ids);
    String[] scaleIds = ids.toArray(new String[ids.size()]);
    // getGXYPainter reads boundaries at index and index + 1, so the values need one more entry
    // than there are ids.
    double[] scaleRangesValues = ScaleRangeUtil.appendInfinityScale(scales);
    scaleRanges = new ScaleRanges(scaleIds, scaleRangesValues);
    manualScalesActive = aManualScalesActive;
    // These settings match the two branches of getGXYPainter, so the painter is configured before
    // its first call.
    setStopResolutionFactor(0);
    if (manualScalesActive) {
      setStartResolutionFactor(Double.POSITIVE_INFINITY);
    } else {
      setStartResolutionFactor(10);
      multilevelPainter.setStartScale(0);
      multilevelPainter.setStopScale(Double.POSITIVE_INFINITY);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (manualScalesActive) {
      // Only paint objects of the locked scale level, within that level's scale range
      String scaleId = scaleProvider.getId(aObject);
      if (lockedIndex != -1 && !scaleRanges.getScaleIds()[lockedIndex].equals(scaleId)) {
        return null;
      }

      // Objects whose scale id is not among the collected ids also get no painter.
      int index = indexOfScaleId(scaleId);
      if (index == -1) {
        return null;
      }
      setStartResolutionFactor(Double.POSITIVE_INFINITY);
      multilevelPainter.setStartScale(scaleRanges.getScaleValues()[index]);
      multilevelPainter.setStopScale(scaleRanges.getScaleValues()[index + 1]);
    } else {
      setStartResolutionFactor(10);
      multilevelPainter.setStartScale(0);
      multilevelPainter.setStopScale(Double.POSITIVE_INFINITY);
    }

    setObject(aObject);
    return this;
  }

  @Override
  public void setScaleRanges(ScaleRanges aScaleRanges) {
    // Ranges with a different id array are ignored, so lockedIndex and indexOfScaleId keep
    // referring to the same levels.
    if (Arrays.equals(scaleRanges.getScaleIds(), aScaleRanges.getScaleIds())) {
      scaleRanges = aScaleRanges;
    }
  }

  @Override
  public ScaleRanges getScaleRanges() {
    return scaleRanges;
  }

  @Override
  public void setLockedIndex(int aLockedIndex) {
    lockedIndex = aLockedIndex;
  }

  @Override
  public int getLockedIndex() {
    return lockedIndex;
  }

  @Override
  public boolean isManualScalesActive() {
    return manualScalesActive;
  }

  @Override
  public void setManualScalesActive(boolean aManualScale) {
    // Only the flag changes here; the matching scale settings are applied at the next
    // getGXYPainter call.
    manualScalesActive = aManualScale;
  }

  private int indexOfScaleId(String aScaleId) {
    for (int i = 0; i < scaleRanges.getScaleIds().length; i++) {
      if (scaleRanges.getScaleIds()[i].equals(aScaleId)) {
        return i;
      }
    }
    return -1;
  }
}
