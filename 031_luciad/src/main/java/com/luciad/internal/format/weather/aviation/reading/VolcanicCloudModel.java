/*
 * Turns BUFR significant-weather values into volcano point events and hands every other feature to
 * the parent handler. For each value the tracker reaches, read first decides whether to forward
 * it. It then separately checks whether the current value is a volcanic-eruption cloud on a point
 * feature. In that case it reads position, name and time from the same tracker and adds one event
 * to the shared model. finish only passes completion on to the parent, so the parent chain is
 * finished in turn.
 */
package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.model.ILcdModel;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.grib.phenomenon.SignificantPhenomenon;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.VolcanicCloud;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.EventBuilder;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Handles the volcano event, which is a {@link VolcanicCloud} and {@link SpatialExtent} "point" event.
 */
public class VolcanicCloudModel extends ReadingHandler {

  public VolcanicCloudModel(ReadingHandler aParent, ILcdModel aModelHandler, ModelDescriptorBuilder aDescriptorBuilder) {
    super(aParent, aModelHandler, aDescriptorBuilder);
  }

  @Override
  public void read(BufrValueTracker aTracker) {
    // Forward irrelevant features to the parent
    if (!isVolcano(aTracker)) {
      // Features whose meteorological-feature value is VOLCANO are kept back from the parent; any
      // other value, or no value at all, is forwarded.
      forwardFeature(aTracker);
    }
    // Handle your own relevant feature
    if (isVolcanicCloud(aTracker) && isPointFeature(aTracker)) {
      TLcdLonLatPoint position = ReaderUtils.readPosition(aTracker);
      // A missing position drops the event without error, and the volcano data type is then not
      // registered either.
      if (position != null) {
        // The code can be null when the feature name is absent or holds the no-data marker; see
        // getFeatureName.
        EventBuilder eventBuilder = EventBuilder.create().setPosition(position).setCode(getFeatureName(aTracker)).setTime(ReaderUtils.readTime(aTracker));
        getModel().addElement(eventBuilder.build(), 2);
        getContext().addDataType(SigwxDataModel.volcanoType);
      }
    }
  }

  @Override
  public void finish() {
    // Finish loading the items for my parent
    finishParent();
  }

  private boolean isVolcano(BufrValueTracker aTracker) {
    return aTracker.hasValue(BufrDescriptor.METEOROLOGICAL_FEATURE) && aTracker.getValue(BufrDescriptor.METEOROLOGICAL_FEATURE).getValue() == SignificantPhenomenon.VOLCANO;
  }

  private boolean isPointFeature(BufrValueTracker aTracker) {
    return aTracker.hasValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE) && aTracker.getValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE).getValue() == SpatialExtent.POINT;
  }

  private boolean isVolcanicCloud(BufrValueTracker aTracker) {
    // The current descriptor must be SPECIAL_CLOUDS, so only the value just read is tested, not an
    // earlier one kept in the tracker.
    return aTracker.getCurrentDescriptor() == BufrDescriptor.SPECIAL_CLOUDS && aTracker.getCurrentValue() != null && aTracker.getCurrentValue().getValue() == VolcanicCloud.CLOUDS_FROM_VOLCANIC_ERUPTIONS;
  }

  private String getFeatureName(BufrValueTracker aTracker) {
    // isPresent is checked before the cast, so a missing value never reaches startsWith.
    if (aTracker.hasValue(BufrDescriptor.NAME_OF_FEATURE) && aTracker.getValue(BufrDescriptor.NAME_OF_FEATURE).isPresent()) {
      String feature = (String) aTracker.getValue(BufrDescriptor.NAME_OF_FEATURE).getValue();
      // A value starting with "-9999999" means no data
      if (!feature.startsWith("-9999999")) {
        return feature;
      }
    }
    // Returned both when no name was recorded and when the name holds the no-data marker.
    return null;
  }
}
