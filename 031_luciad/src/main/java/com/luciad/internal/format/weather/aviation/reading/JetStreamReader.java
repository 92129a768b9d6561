/*
 * Assembles jet stream lines from tracker values with a small state machine, and forwards all data
 * whose meteorological feature is not a jet stream. A LINE dimensional significance starts a line
 * and creates the point list and the sequence builder. In the wind-speed state, an empty wind
 * speed adds a coarse position to the point list. A present wind speed captures position, flight
 * level and speed and switches to the wind-symbol state, which collects the 80-knot isotach levels
 * until an empty flight level significance adds one item and returns to wind speed. An empty
 * dimensional significance in the wind-speed state turns the points into a polyline, adds the
 * object to the model and restarts at the dimension state.
 */
package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.model.ILcdModel;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.grib.phenomenon.JetStreamIsotach;
import com.luciad.internal.format.grib.phenomenon.SignificantPhenomenon;
import com.luciad.internal.format.grib.phenomenon.SpatialExtent;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.builder.SequenceBuilder;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the jet stream information.
 */
public class JetStreamReader extends ReadingHandler {

  /**
   * Starts by looking for the line dimension, and read sets it back here whenever data that is not
   * a jet stream arrives.
   */
  private JetStreamReadingState readingState = JetStreamReadingState.READING_JET_STREAM_DIMENSION;

  /**
   * Non-null only between a LINE dimensional significance and the end of that line; clearLine sets
   * it and windPoints back to null.
   */
  private SequenceBuilder lineBuilder;

  private List<TLcdLonLatPoint> windPoints;
  private TLcdLonLatPoint windPosition;
  /**
   * These four are reset by clearLevels after each item, but windPosition is not reset and is only
   * overwritten at the next present wind speed.
   */
  private Double windSpeed;
  private Integer windLevel;
  private Integer isotachBelowLevel;
  private Integer isotachAboveLevel;

  public JetStreamReader(ReadingHandler parent, ILcdModel model, ModelDescriptorBuilder modelDescriptorBuilder) {
    super(parent, model, modelDescriptorBuilder);
  }

  @Override
  public void read(BufrValueTracker tracker) {
    if (!isJetStream(tracker)) {
      // the data is not about a jet stream, so we clear things and pass the data along
      clearLevels();
      clearLine();
      readingState = JetStreamReadingState.READING_JET_STREAM_DIMENSION;
      forwardFeature(tracker);
      return;
    }
    // Values without a current descriptor carry nothing for the state steps to match, so they are
    // ignored.
    if (tracker.getCurrentDescriptor() == null) {
      return;
    }
    switch (readingState) {
      case READING_JET_STREAM_DIMENSION:
        readJetStreamDimension(tracker);
        break;
      case READING_WIND_SPEED:
        readWindSpeed(tracker);
        break;
      case READING_WIND_SYMBOL:
        readFlightLevel(tracker);
        break;
    }
  }

  private void readJetStreamDimension(BufrValueTracker tracker) {
    if (tracker.getCurrentDescriptor() == BufrDescriptor.DIMENSIONAL_SIGNIFICANCE && tracker.getCurrentValue().isPresent()) {
      if (tracker.getCurrentValue().getValue() == SpatialExtent.LINE) {
        readingState = JetStreamReadingState.READING_WIND_SPEED;
        // A fresh list and builder for each line; the wind-speed and flight-level steps use them,
        // so a LINE significance has to come first.
        windPoints = new ArrayList<>();
        lineBuilder = SequenceBuilder.create();
      }
    }
  }

  private void readWindSpeed(BufrValueTracker tracker) {
    if (tracker.getCurrentDescriptor() == BufrDescriptor.WIND_SPEED) {
      if (tracker.getCurrentValue().isPresent()) {
        windPosition = ReaderUtils.readPosition(tracker);
        windLevel = readFlightLevelValue(tracker);
        if (tracker.getCurrentValue() != null && tracker.getCurrentValue().isPresent()) {
          windSpeed = (Double) tracker.getCurrentValue().getValue();
        }
        readingState = JetStreamReadingState.READING_WIND_SYMBOL;
      } else if (tracker.getCurrentValue().isEmpty()) {
        TLcdLonLatPoint position = ReaderUtils.readPosition(tracker);
        if (position != null) {
          windPoints.add(position);
        }
      }
    } else if (tracker.getCurrentDescriptor() == BufrDescriptor.DIMENSIONAL_SIGNIFICANCE && tracker.getCurrentValue().isEmpty()) {
      TLcdLonLatPolyline line = new TLcdLonLatPolyline();
      // Points keep their arrival order, so vertices A, B, C give the polyline A to B to C.
      for (int i = 0; i < windPoints.size(); i++) {
        line.insert2DPoint(i, windPoints.get(i).getX(), windPoints.get(i).getY());
      }
      lineBuilder.setLocation(line);
      ILcdDataObject object = lineBuilder.build();
      getModel().addElement(object, 2);
      getContext().addDataType(object.getDataType());
      // Clearing after the add means the next line needs a new LINE significance before any points
      // are collected.
      clearLine();
      readingState = JetStreamReadingState.READING_JET_STREAM_DIMENSION;
    }
  }

  private void readFlightLevel(BufrValueTracker tracker) {
    if (tracker.getCurrentDescriptor() == BufrDescriptor.FLIGHT_LEVEL) {
      // The tracked flight level significance decides which isotach field receives the level; any
      // other significance leaves both fields unchanged.
      if (hasLevelSignificance(tracker, JetStreamIsotach.LEVEL_OF_80_KNOT_ISOTACH_ABOVE_JET)) {
        isotachAboveLevel = readFlightLevelValue(tracker);
      } else if (hasLevelSignificance(tracker, JetStreamIsotach.LEVEL_OF_80_KNOT_ISOTACH_BELOW_JET)) {
        isotachBelowLevel = readFlightLevelValue(tracker);
      }
    } else if (tracker.getCurrentDescriptor() == BufrDescriptor.FLIGHT_LEVEL_SIGNIFICANCE && tracker.getCurrentValue().isEmpty()) {
      // The item combines the position, level and speed from the wind-speed step with whatever
      // isotach levels were seen, and passes any missing one as null.
      lineBuilder.addItem(windPosition, windLevel, windSpeed, isotachBelowLevel, isotachAboveLevel);
      clearLevels();
      readingState = JetStreamReadingState.READING_WIND_SPEED;
    }
  }

  @Override
  public void finish() {
    finishParent();
  }

  private void clearLine() {
    lineBuilder = null;
    windPoints = null;
  }

  private void clearLevels() {
    windSpeed = null;
    windLevel = null;
    isotachBelowLevel = null;
    isotachAboveLevel = null;
  }

  private boolean isJetStream(BufrValueTracker tracker) {
    return tracker.hasValue(BufrDescriptor.METEOROLOGICAL_FEATURE)
           && tracker.getValue(BufrDescriptor.METEOROLOGICAL_FEATURE).getValue() == SignificantPhenomenon.JET_STREAM;
  }

  private boolean hasLevelSignificance(BufrValueTracker tracker, JetStreamIsotach significance) {
    return tracker.hasValue(BufrDescriptor.FLIGHT_LEVEL_SIGNIFICANCE)
           && tracker.getValue(BufrDescriptor.FLIGHT_LEVEL_SIGNIFICANCE).getValue() == significance;
  }

  private Integer readFlightLevelValue(BufrValueTracker tracker) {
    Decoded value = tracker.getValue(BufrDescriptor.FLIGHT_LEVEL);
    if (value != null && value.isPresent()) {
      // A missing or absent flight level gives null rather than a default number.
      return (Integer) value.getValue();
    } else {
      return null;
    }
  }
}
