/*
 * Paints a height model with the hypsometric raster painter, restricted to scale ranges collected
 * from a scale provider. The constructor builds the scale id and scale value arrays. getGXYPainter
 * then configures the shared raster painter for each object before returning this same instance.
 * In manual mode an object is painted only within the range that belongs to its scale id, and only
 * if that id matches the locked index when one is set. In automatic mode every object is painted
 * at all scales.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.internal.lucy.format.FormatPainterProvider;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.ScaleRangeUtil;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.model.ILcdModel;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A painter which paints height models with a graded color map, the scaled variant.
 */
class ScaledHypsometricPainter extends TLcdHypsometricRasterPainter implements FormatPainterProvider {

  private static final double STOP_RESOLUTION_FACTOR = 0.0;

  /**
   * Maps each painted object to a scale id that getGXYPainter looks up in scaleRanges.
   */
  private RasterScaleProvider scaleIdProvider;
  /**
   * Index into scaleRanges' id array, or -1 when no scale is locked. It is used unchecked as an
   * array index, so any other value must lie within that array.
   */
  private int lockedScaleIndex = -1;
  /**
   * The value array is read at index + 1 for a matched id, so it must hold at least one more entry
   * than the id array.
   */
  private ScaleRanges scaleRanges;
  private boolean manualScalesActive = false;

  private TLcdRasterPainter rasterPainter;

  public ScaledHypsometricPainter(RasterScaleProvider aScaleProvider,
                                  ILcdModel aModel,
                                  boolean aManualScalesActive) {
    this(aScaleProvider, aModel, aManualScalesActive, new TLcdRasterPainter());
  }

  private ScaledHypsometricPainter(RasterScaleProvider aScaleProvider,
                                   ILcdModel aModel,
                                   boolean aManualScalesActive,
                                   TLcdRasterPainter aRasterPainter) {
    super(null, aRasterPainter);
    rasterPainter = aRasterPainter;
    scaleIdProvider = aScaleProvider;
    List<String> ids = new ArrayList<>();
    double[] scales = ScaleRangeUtil.collectScales(aScaleProvider, aModel, ids);
    String[] scaleIds = ids.toArray(new String[ids.size()]);
    // The ids come from the list that collectScales filled, so they stay aligned with the
    // collected scales.
    double[] scaleRangeValues = ScaleRangeUtil.appendInfinityScale(scales);
    scaleRanges = new ScaleRanges(scaleIds, scaleRangeValues);
    manualScalesActive = aManualScalesActive;
    setStopResolutionFactor(STOP_RESOLUTION_FACTOR);

    // The mode chosen here sets the starting state only; getGXYPainter applies the current mode
    // again on every call.
    if (manualScalesActive) {
      // Ensure the layer is deactivated in global view
      setStartResolutionFactor(Double.POSITIVE_INFINITY);
    } else {
      // Ensure the height model is always painted: reset the scales range
      setStartResolutionFactor(10.0);
      rasterPainter.setStartScale(0); // means: always paint
      rasterPainter.setStopScale(Double.POSITIVE_INFINITY);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (manualScalesActive) {
      String scaleId = scaleIdProvider.getId(aObject);

      // Return null when the gxy object's scale does not match the locked scale index
      if (lockedScaleIndex != -1 && !scaleRanges.getScaleIds()[lockedScaleIndex].equals(scaleId)) {
        return null;
      }

      // An id that is not in the list also yields no painter, so such objects are skipped.
      int index = indexOfScaleId(scaleId);
      if (index == -1) {
        return null;
      }
      setStartResolutionFactor(Double.POSITIVE_INFINITY);
      // The object is painted between its own scale and the next one. For values {a, b, ∞} and an
      // id at index 1, the start scale is b and the stop scale is ∞.
      rasterPainter.setStartScale(scaleRanges.getScaleValues()[index]);
      rasterPainter.setStopScale(scaleRanges.getScaleValues()[index + 1]);
    } else {
      // Ensure the deactivated layer is activated again
      setStartResolutionFactor(10.0);
      rasterPainter.setStartScale(0);  // means: always paint
      rasterPainter.setStopScale(Double.POSITIVE_INFINITY);
    }

    // When the gxy object can be painted (in its given scale) return the painter==this
    setObject(aObject);
    return this;
  }

  @Override
  public void setScaleRanges(ScaleRanges aScaleRanges) {
    // New ranges are accepted only when their ids equal the current ids element by element.
    // Otherwise the call is ignored without notice, so a locked index keeps pointing at the same
    // id.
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
    lockedScaleIndex = aLockedIndex;
  }

  @Override
  public int getLockedIndex() {
    return lockedScaleIndex;
  }

  @Override
  public boolean isManualScalesActive() {
    return manualScalesActive;
  }

  @Override
  public void setManualScalesActive(boolean aManualScale) {
    // Only the flag changes here; the painter's scales follow on the next getGXYPainter call.
    manualScalesActive = aManualScale;
  }

  /**
   * Linear search that returns the first matching position, or -1 if the id is absent or null.
   */
  private int indexOfScaleId(String aScaleId) {
    for (int i = 0; i < scaleRanges.getScaleIds().length; i++) {
      if (scaleRanges.getScaleIds()[i].equals(aScaleId)) {
        return i;
      }
    }
    return -1;
  }

}
