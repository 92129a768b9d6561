/*
 * Reads a ground nuclear reactor incident into one timed-value object per incident through three
 * states. The first state waits for an involved activity or facility equal to
 * NUCLEAR_REACTOR_ON_GROUND. The second waits for POINT dimensional significance and creates the
 * builder. The third gathers a label, a coarse position and a time until an empty dimensional
 * significance adds the object to the model, records the radiation data type and resets to the
 * first state. Only values without a current descriptor, seen in the first state, are passed to
 * forwardFeature.
 */
package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.model.ILcdModel;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.grib.phenomenon.NuclearHazard;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.TimedValueBuilder;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Reads the location and type of a radioactive activity
 */
public class NuclearFacilityReader extends ReadingHandler {

  /**
   * Starts in the first state and returns to it after each incident is added.
   */
  private NuclearFacilityReadingState readingState = NuclearFacilityReadingState.READING_FACILITY_INVOLVED;

  private TimedValueBuilder facilityBuilder;
  /**
   * Latitude and longitude may arrive in either order, so each is kept until both are present.
   */
  private Decoded latitudeAccuracy;
  private Decoded longitudeAccuracy;

  public NuclearFacilityReader(ReadingHandler parent, ILcdModel model, ModelDescriptorBuilder modelDescriptorBuilder) {
    super(parent, model, modelDescriptorBuilder);
  }

  @Override
  public void read(BufrValueTracker tracker) {
    // Data without a current descriptor never reaches the switch, whether or not it was forwarded.
    if (tracker.getCurrentDescriptor() == null && readingState == NuclearFacilityReadingState.READING_FACILITY_INVOLVED) {
      // while still looking for the involved facility, data without a current descriptor is passed on
      forwardFeature(tracker);
    } if (tracker.getCurrentDescriptor() == null) {
      return;
    }
    switch (readingState) {
      case READING_FACILITY_INVOLVED:
        // check if the incident is indeed nuclear, if not this will not do anything further
        if (tracker.getCurrentDescriptor() == BufrDescriptor.ACTIVITY_OR_FACILITY_INVOLVED_IN_INCIDENT
            && tracker.getCurrentValue().isPresent()
            && tracker.getCurrentValue().getValue() == NuclearHazard.NUCLEAR_REACTOR_ON_GROUND) {
          readingState = NuclearFacilityReadingState.READING_DIMENSION;
        }
        break;
      case READING_DIMENSION:
        // Checks the tracked dimensional significance, not the current descriptor, so the first
        // value read while POINT is tracked moves on.
        if (tracker.hasValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE) && tracker.getValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE).getValue() == SpatialExtent.POINT) {
          readingState = NuclearFacilityReadingState.READING_RADIATION;
          facilityBuilder = TimedValueBuilder.create();
        }
        break;
      case READING_RADIATION:
        if (tracker.getCurrentDescriptor() == BufrDescriptor.NAME_OF_FEATURE) {
          if (tracker.getCurrentValue().isPresent()) {
            String stormName = (String) tracker.getCurrentValue().getValue();
            // A label starting with this fixed string is not stored, which leaves the builder's
            // label unset.
            if (!stormName.startsWith("-9999999")) {
              facilityBuilder.setLabel(stormName);
            }
          }
        } else if (tracker.getCurrentDescriptor() == BufrDescriptor.LATITUDE_COARSE_ACCURACY) {
          latitudeAccuracy = tracker.getCurrentValue();
          // Called after each coordinate, so the position is set as soon as the second one
          // arrives, in either order.
          applyCoarsePosition();
        } else if (tracker.getCurrentDescriptor() == BufrDescriptor.LONGITUDE_COARSE_ACCURACY) {
          longitudeAccuracy = tracker.getCurrentValue();
          applyCoarsePosition();
        } else if (tracker.getCurrentDescriptor() == BufrDescriptor.MINUTE) {
          // readTime gives null unless the tracked time significance is start of phenomenon and
          // all five date fields are present, so the time may be set to null.
          facilityBuilder.setTime(ReaderUtils.readTime(tracker));
        } else if (tracker.getCurrentDescriptor() == BufrDescriptor.DIMENSIONAL_SIGNIFICANCE && tracker.getCurrentValue().isEmpty()) {
          getModel().addElement(facilityBuilder.build(), 2);
          getContext().addDataType(SigwxDataModel.radiationType);
          readingState = NuclearFacilityReadingState.READING_FACILITY_INVOLVED;
          // Clearing the builder and both coordinates keeps values from this incident out of the
          // next one.
          facilityBuilder = null;
          latitudeAccuracy = null;
          longitudeAccuracy = null;
        }
        break;
    }
  }

  private void applyCoarsePosition() {
    if (longitudeAccuracy != null && longitudeAccuracy.isPresent() && latitudeAccuracy != null && latitudeAccuracy.isPresent()) {
      // TLcdLonLatPoint takes longitude first, so x is the longitude and y the latitude.
      facilityBuilder.setPosition(new TLcdLonLatPoint((Double) longitudeAccuracy.getValue(), (Double) latitudeAccuracy.getValue()));
    }

  }

  @Override
  public void finish() {
    finishParent();
  }
}
