/*
 * Turns tracker values that describe a tropopause level at a single point into level data objects
 * and adds them to the model, and hands everything else to forwardFeature. read first requires the
 * vertical sounding significance to hold exactly one entry, the tropopause level. It then acts
 * only when the current descriptor is HEIGHT with point dimensional significance and a coarse
 * position is available. The first-order statistics value picks the kind: maximum gives HIGH,
 * minimum gives LOW, an absent value gives SPOT, and any other present value adds nothing. Each
 * added object also registers its data type with the context.
 */
package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.model.ILcdModel;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.TropopauseType;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.grib.phenomenon.ExtremeValueType;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.grib.phenomenon.TropopauseLevel;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.LevelBuilder;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.util.List;

/**
 * Reads the location, height and type of tropopause levels.
 */
public class HeightReader extends ReadingHandler {

  public HeightReader(ReadingHandler parent, ILcdModel model, ModelDescriptorBuilder modelDescriptorBuilder) {
    super(parent, model, modelDescriptorBuilder);
  }

  @Override
  public void read(BufrValueTracker tracker) {
    // Forwarding returns at once, so a non-tropopause value is never checked for HEIGHT or a
    // position.
    if (!isTropopauseLevel(tracker)) {
      // data that is not about a tropopause level is passed along
      forwardFeature(tracker);
      return;
    }
    if (tracker.getCurrentDescriptor() == BufrDescriptor.HEIGHT && isPointSignificance(tracker)) {
      TLcdLonLatPoint position = ReaderUtils.readPosition(tracker);
      if (position != null) {
        LevelBuilder levelBuilder = LevelBuilder.create();
        levelBuilder.setPosition(position);
        // The height is optional: a missing value still gives a level object with a position but
        // no level number.
        if (tracker.getCurrentValue().isPresent()) {
          levelBuilder.setLevel((Integer) tracker.getCurrentValue().getValue());
        }
        Decoded extremeStat = tracker.getValue(BufrDescriptor.FIRST_ORDER_STATISTICS);
        // A present statistic other than maximum or minimum matches neither branch, so that level
        // is built but never added.
        if (extremeStat != null && extremeStat.isPresent()) {
          if (extremeStat.getValue() == ExtremeValueType.MAXIMUM_VALUE) {
            levelBuilder.setUnit(TropopauseType.HIGH);
            addObject(levelBuilder);
          } else if (extremeStat.getValue() == ExtremeValueType.MINIMUM_VALUE) {
            levelBuilder.setUnit(TropopauseType.LOW);
            addObject(levelBuilder);
          }
        } else {
          // without an extreme value, the level is a spot level
          levelBuilder.setUnit(TropopauseType.SPOT);
          addObject(levelBuilder);
        }
      }
    }
  }

  /**
   * Both steps run for every added level, so the context knows the data type of each object placed
   * in the model.
   */
  private void addObject(LevelBuilder levelBuilder) {
    ILcdDataObject dataObject = levelBuilder.build();
    getModel().addElement(dataObject, 2);
    getContext().addDataType(dataObject.getDataType());
  }

  @Override
  public void finish() {
    finishParent();
  }

  /**
   * Checks if the vertical sounding significance descriptor has the correct tropopause level value
   * @return true if it does have the tropopause value, false otherwise
   */
  private boolean isTropopauseLevel(BufrValueTracker tracker) {
    if (tracker.hasValue(BufrDescriptor.VERTICAL_SOUNDING_SIGNIFICANCE) && tracker.getValue(BufrDescriptor.VERTICAL_SOUNDING_SIGNIFICANCE).isPresent()) {
      List<Object> levels = (List<Object>) tracker.getValue(BufrDescriptor.VERTICAL_SOUNDING_SIGNIFICANCE).getValue();
      // Only a one-entry list matches; a two-entry list such as TROPOPAUSE_LEVEL plus another
      // significance is rejected even though it contains the tropopause value.
      return levels.size() == 1 && TropopauseLevel.TROPOPAUSE_LEVEL.equals(levels.get(0));
    }
      return false;
  }

  private boolean isPointSignificance(BufrValueTracker tracker) {
    // Compares by reference with the enum constant, and gives false when no dimensional
    // significance is tracked.
    return tracker.hasValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE)
           && tracker.getValue(BufrDescriptor.DIMENSIONAL_SIGNIFICANCE).getValue() == SpatialExtent.POINT;
  }
}
