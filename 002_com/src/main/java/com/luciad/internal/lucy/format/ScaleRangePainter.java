/*
 * Paints raster objects with per-object settings taken from a table of scale ids and values. The
 * constructor builds that table, a ScaleRanges2, from the names and scales that ScaleRangeUtils
 * collects from the source and model, with infinity appended at the end. With subsampling on,
 * getGXYPainter finds the object's style key among the ids and passes the value at that index and
 * at the next one to cx and cy. With subsampling off, it applies the same fixed settings as the
 * constructor.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.aR;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleRangePainter extends aR implements MultilevelRasterLayer {

  private ScaleRanges source;
  /**
   * -1 means no level is selected; otherwise only objects whose style key equals the id at this
   * index get a painter.
   */
  private int level = -1;
  private ScaleRanges2 ranges;
  private boolean subsampling = false;

  public ScaleRangePainter(ScaleRanges aUserObjectProvider, ILcdModel aModelContext, boolean aSubsampling) {
    source = aUserObjectProvider;
    List<String> names = new ArrayList<>();
    double[] scales = ScaleRangeUtils.collectScaleValues(source, aModelContext, names);
    String[] styleKeys = names.toArray(new String[names.size()]);
    double[] rangesValues = ScaleRangeUtils.appendInfinity(scales);
    this.ranges = new ScaleRanges2(
            styleKeys,
            rangesValues
    );
    subsampling = aSubsampling;
    cw(0);
    if (subsampling) {
      M(Double.POSITIVE_INFINITY);
    } else {
      M(10);
      cx(0);
      cy(Double.POSITIVE_INFINITY);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (subsampling) {
      String styleKey = source.getStyleKey(aObject);
      if (level != -1 && !ranges.getScaleIds()[level].equals(styleKey)) {
        return null;
      }

      int i = findScaleIndex(styleKey);
      // A style key that is not among the ids gives no painter.
      if (i == -1) {
        return null;
      }
      M(Double.POSITIVE_INFINITY);
      cx(ranges.getScaleValues()[i]);
      cy(ranges.getScaleValues()[i + 1]);
    } else {
      M(10);
      cx(0);
      cy(Double.POSITIVE_INFINITY);
    }
    setObject(aObject);
    return this;
  }

  @Override
  public void setStyle(ScaleRanges2 aStyle) {
    // A new style is taken only if its ids equal the current ones in the same order; otherwise the
    // call has no effect.
    if (Arrays.equals(ranges.getScaleIds(), aStyle.getScaleIds())) {
      ranges = aStyle;
    }
  }

  @Override
  public ScaleRanges2 getStyle() {
    return ranges;
  }

  @Override
  public void setLevel(int aLevel) {
    level = aLevel;
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public boolean isSubsampling() {
    return subsampling;
  }

  @Override
  public void setSubsampling(boolean aSubsampling) {
    subsampling = aSubsampling;
  }

  private int findScaleIndex(String aStyleKey) {
    for (int i = 0; i < ranges.getScaleIds().length; i++) {
      if (ranges.getScaleIds()[i].equals(aStyleKey)) {
        return i;
      }
    }
    return -1;
  }
}
