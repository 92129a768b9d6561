package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.model.ILcdModel;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.format.bufr.style.StormType;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.StormCenter;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.SiteBuilder;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Reads the location and type of a storm
 */
public class StormReader extends ReadingHandler {

  public StormReader(ReadingHandler parent, ILcdModel model, ModelDescriptorBuilder modelDescriptorBuilder) {
    super(parent, model, modelDescriptorBuilder);
  }

  @Override
  public void read(BufrValueTracker tracker) {
    // Forwarding ends the call; the point check below runs only for storm center values.
    if (!isStormCenter(tracker)) {
      // data that does not correspond to a storm center is passed along
      forwardFeature(tracker);
      return;
    }
    // A storm is built only when the synoptic feature type is the current descriptor and the
    // extent is a point, so there is at most one storm per feature type value.
    if (tracker.getCurrentDescriptor() == BufrDescriptor.TYPE_OF_SYNOPTIC_FEATURE && isPointSignificance(tracker)) {
      TLcdLonLatPoint position = ReaderUtils.readPosition(tracker);
      // If either coordinate is missing, no storm is added.
      if (position != null) {
        SiteBuilder stormBuilder = SiteBuilder.create().setPosition(position);
        String stormName = readStormName(tracker);
        // if the place holder name is used, we do not want to store that name
        if ("Nameless".equalsIgnoreCase(stormName) || "UNKNOWN".equalsIgnoreCase(stormName)) {
          stormName = null;
        }
        // The placeholder comparison ignores case, and a missing name stays null.
        stormBuilder.setCode(stormName);
        // Only tropical storms and dust or sand storms are added; any other feature type builds
        // nothing.
        if (tracker.getCurrentValue().getValue() == com.luciad.internal.format.grib.phenomenon.StormType.TROPICAL_STORM) {
          stormBuilder.setCategory(com.luciad.format.bufr.style.StormType.TROPICAL_STORM);
          getModel().addElement(stormBuilder.build(), 2);
          getContext().addDataType(SigwxDataModel.stormType);
        } else if (tracker.getCurrentValue().getValue() == com.luciad.internal.format.grib.phenomenon.StormType.DUST_OR_SANDSTORM) {
          stormBuilder.setCategory(com.luciad.format.bufr.style.StormType.DUST_OR_SANDSTORM);
          getModel().addElement(stormBuilder.build(), 2);
          getContext().addDataType(SigwxDataModel.stormType);
        }
      }
    }
  }

  @Override
  public void finish() {
    finishParent();
  }

  /**
   * Checks if the meteorological attribute significance descriptor has the storm center value
   * @return true if it does have the storm center significance value, false otherwise
   */
  private boolean isStormCenter(BufrValueTracker tracker) {
    return tracker.hasValue(BufrDescriptor.METEOROLOGICAL_ATTRIBUTE_SIGNIFICANCE)
           && tracker.getValue(BufrDescriptor.METEOROLOGICAL_ATTRIBUTE_SIGNIFICANCE).getValue() == StormCenter.STORM_CENTER;
  }

  private boolean isPointSignificance(BufrValueTracker tracker) {
    return tracker.hasValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE)
           && tracker.getValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE).getValue()== SpatialExtent.POINT;
  }

  /**
   * Reads the storm name if it is present.
   * @return The storm name if it is present, null otherwise
   */
  private String readStormName(BufrValueTracker tracker) {
    // Returns null when the name descriptor is absent or has no value.
    if (tracker.hasValue(BufrDescriptor.WMO_STORM_NAME) && tracker.getValue(BufrDescriptor.WMO_STORM_NAME).isPresent()) {
      String stormName = (String) tracker.getValue(BufrDescriptor.WMO_STORM_NAME).getValue();
      return stormName;
    }
    return null;
  }
}
