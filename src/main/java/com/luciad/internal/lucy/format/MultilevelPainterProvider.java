/*
 * A multilevel raster painter that is also its own painter provider. When manual scales are
 * active, each object is limited to the scale band of its id. The constructor collects scales and
 * ids through ScaleRangeUtil and appends an infinity bound, so n ids get n+1 bound values.
 * getGXYPainter rewrites the start and stop scales and the current object on this single instance
 * before returning it, so each call replaces the settings of the previous one.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link FormatPainterProvider} which uses a modified {@link TLcdMultilevelRasterPainter} under
 * the hood.
 */
public class MultilevelPainterProvider extends TLcdMultilevelRasterPainter implements FormatPainterProvider {

  private RasterScaleProvider scaleProvider;
  /**
   * -1 means no lock. Otherwise, in manual mode, only objects whose id equals the id at this index
   * get a painter.
   */
  private int lockedIndex = -1;

  private ScaleRanges scaleRanges;
  private boolean manualScalesActive = false;
  
  public MultilevelPainterProvider(RasterScaleProvider aScaleProvider, ILcdModel aModel, boolean aManualScalesActive) {
    scaleProvider = aScaleProvider;
    List<String> ids = new ArrayList<>();
    double[] scales = ScaleRangeUtil.collectScales(aScaleProvider, aModel, ids);
    String[] scaleIds = ids.toArray(new String[ids.size()]);
    double[] scaleRangeValues = ScaleRangeUtil.appendInfinityScale(scales);
    scaleRanges = new ScaleRanges(scaleIds, scaleRangeValues);
    manualScalesActive = aManualScalesActive;

    // These settings match what getGXYPainter applies for the chosen mode.
    setStopResolutionFactor( 0 );
    if ( manualScalesActive ) {
      setStartResolutionFactor( Double.POSITIVE_INFINITY );
    } else {
      setStartResolutionFactor( 10 );
      setStartScale( 0 );
      setStopScale( Double.POSITIVE_INFINITY );
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (manualScalesActive) {
      String scaleId = scaleProvider.getId(aObject);
      // With a lock set, objects of any other id get no painter, even if their id is known.
      if (lockedIndex != -1 && !scaleRanges.getScaleIds()[lockedIndex].equals(scaleId)) {
        return null;
      }

      int index = findScaleIndex(scaleId);
      if (index == -1) {
        return null;
      }
      
      // Band i runs from bound i to bound i+1. With ids {a, b} and bounds {s0, s1, infinity}, an
      // object with id b is painted from s1 to infinity.
      setStartResolutionFactor( Double.POSITIVE_INFINITY );
      setStartScale( scaleRanges.getScaleValues()[index] );
      setStopScale( scaleRanges.getScaleValues()[index + 1] );
    } else {
      setStartResolutionFactor( 10 );
      setStartScale( 0 );
      setStopScale( Double.POSITIVE_INFINITY );
    }

    setObject(aObject);

    return this;
  }

  @Override
  public void setScaleRanges(ScaleRanges aScaleRanges) {
    // New ranges are taken only when their id array equals the current one element by element.
    // Otherwise the call is ignored, which keeps lockedIndex and the band indexes aligned.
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
    manualScalesActive = aManualScale;
  }

  /**
   * Linear search that returns the first index whose id equals aScaleId, or -1 when there is none.
   */
  private int findScaleIndex(String aScaleId) {
    for (int i=0; i < scaleRanges.getScaleIds().length; i++) {
      if (scaleRanges.getScaleIds()[i].equals(aScaleId)) {
        return i;
      }
    }
    return -1;
  }

}
