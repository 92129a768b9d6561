/*
 * Accumulates measure arrays from several providers during one measurement; toArray returns what
 * has been gathered.
 */
package com.luciad.internal.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureSettings;

public interface ResultCollector {
  void collect(ILcdPoint srcPoint, ILcdModelReference pRef, MeasureSettings settings, TLcdISO19103Measure[] measures);

  TLcdISO19103Measure[] toArray();
}
