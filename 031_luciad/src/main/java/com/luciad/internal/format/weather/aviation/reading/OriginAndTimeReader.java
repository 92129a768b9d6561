/*
 * Fills the model descriptor with header information read in a fixed order: originating centre,
 * then dates, then height range. After that, all further data is forwarded. The centre sets the
 * descriptor category for two known centres; any other centre leaves it unset but still advances.
 * Date fields are collected under the current time significance and stored when the minute
 * arrives, with an analysis time becoming the start and a forecast time the end of the validity
 * period. Only a forecast time moves on to the height range, whose saved and peeked height values
 * give the minimum and maximum levels.
 */
package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.format.bufr.style.OriginatingCentre;
import com.luciad.internal.format.bufr.BufrDescriptor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.grib.phenomenon.PhenomenonStage;
import com.luciad.internal.format.grib.phenomenon.ProducingCentre;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Reads the originating centre, the dates and the height range of the data
 */
public class OriginAndTimeReader extends ReadingHandler {

  /**
   * Only moves forward, passing each state once, and DONE is final, so nothing is forwarded before
   * the header is complete.
   */
  private OriginReadingState readingState = OriginReadingState.READING_ORIGIN_CENTER;

  /**
   * Parts of the date being assembled; each TIME_SIGNIFICANCE clears them so values from an
   * earlier date do not mix into the next.
   */
  private Decoded yearElement;
  private Decoded monthElement;
  private Decoded dayElement;
  private Decoded hourElement;
  private Decoded minuteElement;

  public OriginAndTimeReader(ReadingHandler parent, ModelDescriptorBuilder modelDescriptorBuilder) {
    // No model is passed because this reader only writes to the model descriptor through the
    // context.
    super(parent, null, modelDescriptorBuilder);
  }

  @Override
  public void read(BufrValueTracker tracker) {
    switch (readingState) {
      case READING_ORIGIN_CENTER:
        readOriginCenter(tracker);
        break;
      case READING_DATES:
        readDates(tracker);
        break;
      case READING_HEIGHT_RANGE:
        readHeightRange(tracker);
        break;
      case DONE:
        forwardFeature(tracker);
        break;
    }
  }

  @Override
  public void finish() {
    finishParent();
  }

  private void readOriginCenter(BufrValueTracker tracker) {
    if (tracker.getCurrentDescriptor() == BufrDescriptor.IDENTIFICATION_OF_ORIGINATING_GENERATING_CENTER_OLD) {
      ProducingCentre centre = (ProducingCentre) tracker.getCurrentValue().getValue();
      if (centre == ProducingCentre.US_NATIONAL_WEATHER_SERVICE_NCEP) {
        getContext().setCategory(OriginatingCentre.US_NATIONAL_WEATHER_SERVICE_NCEP);
      } else if (centre == ProducingCentre.LONDON_WAFC) {
        getContext().setCategory(OriginatingCentre.LONDON_WAFC);
      }
      // Advances for any centre value, so values before the centre descriptor are skipped, and the
      // centre is read once.
      readingState = OriginReadingState.READING_DATES;
    }
  }

  private void readDates(BufrValueTracker tracker) {
    // Values are ignored until a time significance is tracked, because the minute step needs it to
    // classify the date.
    if (tracker.getCurrentDescriptor() == null || tracker.hasValue(BufrDescriptor.TIME_SIGNIFICANCE) == false) {
      return;
    }
    switch (tracker.getCurrentDescriptor()) {
      case TIME_SIGNIFICANCE:
        yearElement = null;
        monthElement = null;
        dayElement = null;
        hourElement = null;
        minuteElement = null;
        break;
      case YEAR:
        yearElement = tracker.getCurrentValue();
        break;
      case MONTH:
        monthElement = tracker.getCurrentValue();
        break;
      case DAY:
        dayElement = tracker.getCurrentValue();
        break;
      case HOUR:
        hourElement = tracker.getCurrentValue();
        break;
      case MINUTE:
        minuteElement = tracker.getCurrentValue();
        // The minute closes a date: an analysis date sets validFrom and the reader stays here for
        // the next date, while a forecast date sets validTo and moves on.
        PhenomenonStage stage = (PhenomenonStage) tracker.getValue(BufrDescriptor.TIME_SIGNIFICANCE).getValue();
        storeDateTime(stage, getContext());
        if (stage == PhenomenonStage.FORECAST) {
          // a forecast time is followed by the height range, so continue with reading that range
          readingState = OriginReadingState.READING_HEIGHT_RANGE;
        }
        break;
    }
  }

  private void storeDateTime(PhenomenonStage timeSignificance, ModelDescriptorBuilder modelDescriptor) {
    if (yearElement.getValue() != null && monthElement.getValue() != null && dayElement.getValue() != null
        && hourElement.getValue() != null && minuteElement.getValue() != null
    ) {
      // Builds the time in UTC on the whole minute, with zero seconds and nanoseconds; an
      // out-of-range field makes OffsetDateTime.of throw a DateTimeException.
      Instant time = OffsetDateTime.of(
          (Integer) yearElement.getValue(),
          (Short) monthElement.getValue(),
          (Short) dayElement.getValue(),
          (Short) hourElement.getValue(),
          (Short) minuteElement.getValue(),
          0, 0, ZoneOffset.UTC
      ).toInstant();
      // Any other time significance stores nothing, even when all fields are present.
      if (timeSignificance == PhenomenonStage.ANALYSIS) {
        // the analysis time signals the start of the valid period
        modelDescriptor.setValidFrom(time);
      } else if (timeSignificance == PhenomenonStage.FORECAST) {
        // the forecast time signals the end of the valid period
        modelDescriptor.setValidTo(time);
      }
    }
  }

  private void readHeightRange(BufrValueTracker tracker) {
    if (tracker.getCurrentDescriptor() == null) {
      return;
    }
    // Acts only when a height has been saved earlier, so a first height with no saved value is
    // passed over.
    if (tracker.getCurrentDescriptor() == BufrDescriptor.HEIGHT_OR_ALTITUDE && tracker.hasSavedValue(BufrDescriptor.HEIGHT_OR_ALTITUDE)) {
      // the saved value gives the lower level and the peeked value the upper level
      Decoded savedValue = tracker.getSavedValue(BufrDescriptor.HEIGHT_OR_ALTITUDE);
      if (savedValue.isPresent()) {
        getContext().setMinLevel((Integer) savedValue.getValue());
      }
      Decoded peekedValue = tracker.peekValue(BufrDescriptor.HEIGHT_OR_ALTITUDE);
      if (peekedValue.isPresent()) {
        getContext().setMaxLevel((Integer) peekedValue.getValue());
      }
      // DONE is set even when one or both levels are missing, so the range is read at most once.
      readingState = OriginReadingState.DONE;
    }
  }
}
