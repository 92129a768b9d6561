/*
 * Builds a selected-point record from a featured input point. The location is copied as a 2D
 * editable point. The altitude feature, if the descriptor names one, is stored as a plain number
 * in unit ac.Vay. The type feature, if named, is stored as its string. Both go at the indices of
 * ExtremePointDescriptor, and a feature the descriptor lacks (index -1) leaves its slot unset.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.shape.shape2D.E;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ac;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * Represents a selected point.
 *
 */
class ExtremePointRecord extends E {
  public ExtremePointRecord(ILcdFeatured aCandidate, com.luciad.util.ILcdFeaturedDescriptor aModelDescriptor) {
    t(((com.luciad.shape.ILcdPoint) aCandidate).cloneAs2DEditablePoint());

    int altitudeIndex = aModelDescriptor.getFeatureIndex(ExtremePoint.ALTITUDE_NAME);
    if (altitudeIndex != -1) {
      // The altitude feature must be a com.luciad.util.iso19103.f, or the cast throws.
      com.luciad.util.iso19103.f altitude = (com.luciad.util.iso19103.f) aCandidate.getFeature(altitudeIndex);
      TLcdISO19103Measure m = new TLcdISO19103Measure(0.0, ac.Vay);
      altitude.a(ac.Vay, m);
      setFeature(ExtremePointDescriptor.ALTITUDE_INDEX, m.getValue());
    }

    int typeIndex = aModelDescriptor.getFeatureIndex(ExtremePoint.TYPE_NAME);
    if (typeIndex != -1) {
      String type = aCandidate.getFeature(typeIndex).toString();
      setFeature(ExtremePointDescriptor.TYPE_INDEX, type);
    }
  }
}
