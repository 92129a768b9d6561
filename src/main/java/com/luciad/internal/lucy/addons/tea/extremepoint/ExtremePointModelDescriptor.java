package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.iso19103.ILcdISO19103Measure;

/**
 * The model descriptor for the extreme points model.
 * It has three features: {@link ExtremePoint#LOCATION_NAME}, {@link ExtremePoint#ALTITUDE_NAME} and {@link ExtremePoint#TYPE_NAME}.
 */
public class ExtremePointModelDescriptor extends TLcdFeaturedModelDescriptor {

  public ExtremePointModelDescriptor(String aSourceName, String aDisplayName) {
    // The feature classes here must stay in the order of ExtremePoint's LOCATION, ALTITUDE and
    // TYPE indices.
    super(aSourceName, "Extreme point", aDisplayName,
          new String[]{ExtremePoint.LOCATION_NAME, ExtremePoint.ALTITUDE_NAME, ExtremePoint.TYPE_NAME},
          new Class[]{ILcdPoint.class, ILcdISO19103Measure.class, TLcdExtremePointFinder.Type.class});
  }

}
