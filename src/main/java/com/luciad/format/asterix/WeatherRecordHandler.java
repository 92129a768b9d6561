/*
 * Assembles weather pictures from a stream of ASTERIX weather records and adds them to a model.
 * processRecord dispatches on the message type. A start record opens a picture in the
 * pendingPictures queue, and an end record closes the oldest open picture and publishes it.
 * Contour records are attached as precipitation zones to the oldest open picture, or buffered
 * until the next picture starts. Published pictures are kept in historyPictures, whose oldest
 * object is recycled once aKeepHistory is reached, and order and timestamp warnings are logged
 * once each until reset.
 */
package com.luciad.format.asterix;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.asterix.util.AsterixTimeUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataObjectIndexedAnd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * This class decodes and interprets a single block of records,
 * i.e. it takes the raw byte data of a single block and assembles
 * it in a useful object hierarchy.
 * </p>
 */
class WeatherRecordHandler extends ModelInterpreter {
  static final String OUT_OF_ORDER_WARNING = "Some data messages were received in an incorrect order. As a result, some weather data might be slightly off in time.";
  static final String MISSING_TIMESTAMP_WARNING = "The data does not contain time stamps. Time data will be deduced where possible.";
  static final String INVALID_MESSAGE_TYPE_WARNING = "Invalid message type, the record is ignored.";

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(WeatherRecordHandler.class);

  private final ALcdASTERIXWeatherUserApplicationProfile userApplicationProfile;

  private AsterixTimeUtil timeConverter = new AsterixTimeUtil();

  /**
   * Pictures started but not yet ended, oldest first.
   */
  private Queue<TLcdASTERIXWeatherPicture> pendingPictures;
  /**
   * Published pictures, oldest first, capped at aKeepHistory by updatePicture.
   */
  private LinkedList<TLcdASTERIXWeatherPicture> historyPictures;
  /**
   * Contour lists that arrived while no picture was open; startPicture hands them to the next
   * picture.
   */
  private List<List<WeatherDataObject>> pendingContourRecords;
  /**
   * Records of a multi-record contour, collected from its first record through its last.
   */
  private ArrayList<WeatherDataObject> contourRecords;
  private boolean outOfOrderWarned = false;
  private boolean missingTimeWarned = false;

  protected WeatherRecordHandler(ALcdASTERIXWeatherUserApplicationProfile aUserApplicationProfile) {
    super("WeatherImages");
    userApplicationProfile = aUserApplicationProfile;
    pendingPictures = new ArrayDeque<>();
    historyPictures = new LinkedList<>();
    pendingContourRecords = new ArrayList<>();
    contourRecords = new ArrayList<>();
  }


  @Override
  long decodeRecord(ILcdModel aModel, byte[] aRecords, long aRecordReceptionTime, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureIdSettings, int aFireEventMode) {
    return processRecord(aModel, aRecords, aRecordReceptionTime, aRecordNumber, aKeepHistory, aFeatureIdSettings, aFireEventMode);
  }

  @Override
  long decodeRecordWithEvents(ILcdModel aModel, byte[] aRecords, long aRecordReceptionTime, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureIdSettings, int aFireEventMode) {
    return processRecord(aModel, aRecords, aRecordReceptionTime, aRecordNumber, aKeepHistory, aFeatureIdSettings, aFireEventMode);
  }

  @Override
  ILcdModel createModel(TLcdASTERIXDataSource aSource, ALcdASTERIXCategory aCategory, ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aSFProvider, ALcdASTERIXReferenceProvider aReferenceProvider, ALcdASTERIXUserApplicationProfile aProfile) {
    // Both model factories produce the same filtered model, and the reference provider is not
    // used.
    return createFilteredModel(aSource, aCategory, aTransformationProvider, aSFProvider, aProfile);
  }

  @Override
  ILcdModel createFilteredModel(TLcdASTERIXDataSource aSource, ALcdASTERIXCategory aCategory, ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aSFProvider, ALcdASTERIXReferenceProvider aReferenceProvider, ALcdASTERIXUserApplicationProfile aProfile) {
    return createFilteredModel(aSource, aCategory, aTransformationProvider, aSFProvider, aProfile);
  }

  private ILcdModel createFilteredModel(TLcdASTERIXDataSource aSource, ALcdASTERIXCategory aCategory, ALcdASTERIXTransformationProvider aTransformationProvider, ALcdASTERIXScalingFactorProvider aSFProvider, ALcdASTERIXUserApplicationProfile aProfile) {
    final TLcdDataObjectIndexedAnd2DBoundsIndexedModel model = new TLcdDataObjectIndexedAnd2DBoundsIndexedModel();
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelDescriptor(TLcdASTERIXWeatherModelDescriptor.createDescriptor(aSource, "ASTERIX", aProfile.getDisplayName(), aCategory, aProfile, aTransformationProvider, aSFProvider, TLcdASTERIXDataTypes.Category8WeatherPictureType));
    return new TLcdASTERIXFilteredModel(model);
  }

  private long processRecord(ILcdModel aModel, byte[] aRecords, long aRecordReceptionTime, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureIdSettings, int aFireEventMode) {
    long result;
    WeatherDataObject record = new WeatherDataObject(userApplicationProfile, aRecords, aFeatureIdSettings, aRecordNumber);

    // The checks run in this order, so a message type for which several tests hold is handled by
    // the first one that matches.
    int messageType = record.getMessageType();
    if (userApplicationProfile.isIntervalSet(messageType)) {
      result = startPicture(record, aRecordReceptionTime, aModel);
    } else if (userApplicationProfile.isLevelSet(messageType)) {
      result = updatePicture(record, aRecordReceptionTime, aModel, aFireEventMode, aKeepHistory);
    } else if (userApplicationProfile.isPictureFlagSet(messageType)) {
      addContourRecords(Collections.singletonList(record));
      // Contour records return the reception time, since no time is computed for them.
      result = aRecordReceptionTime;
    } else if (userApplicationProfile.isContourFlagSet(messageType)) {
      processContourRecord(record);
      result = aRecordReceptionTime;
    } else {
      logger.warn(INVALID_MESSAGE_TYPE_WARNING);
      result = aRecordReceptionTime;
    }

    return result;
  }

  private long startPicture(WeatherDataObject aRecord, long aRecordReceptionTime, ILcdModel aModel) {
    // A picture still open when another starts means its end record was missing or late; both
    // pictures stay queued.
    if (!pendingPictures.isEmpty() && !outOfOrderWarned) {
      logger.warn(OUT_OF_ORDER_WARNING);
      outOfOrderWarned = true;
    }
    long time = computeRecordTime(aRecord, aRecordReceptionTime);
    TLcdASTERIXWeatherPicture picture = new TLcdASTERIXWeatherPicture(aModel, userApplicationProfile);
    picture.setSopRecord(aRecord, time);
    // Contours buffered before this start are attached to the new picture, skipping empty lists,
    // and the buffer is then emptied.
    for (List<WeatherDataObject> dataRecords : pendingContourRecords) {
      if (!dataRecords.isEmpty()) {
        picture.addPrecipitationZone(dataRecords);
      }
    }
    pendingContourRecords.clear();
    pendingPictures.add(picture);

    return time;
  }

  private long updatePicture(WeatherDataObject aRecord, long aRecordReceptionTime, ILcdModel aModel, int aFireEventMode, int aKeepHistory) {
    long result;

    if (pendingPictures.isEmpty()) {
      if (!outOfOrderWarned) {
        logger.warn(OUT_OF_ORDER_WARNING);
        outOfOrderWarned = true;
      }
      result = aRecordReceptionTime;
    } else {
      long time = computeRecordTime(aRecord, aRecordReceptionTime);
      // The oldest open picture is closed, so end records are matched to start records in arrival
      // order.
      TLcdASTERIXWeatherPicture picture = pendingPictures.remove();
      picture.setEopRecord(aRecord, time);
      // Once the history is full, the oldest picture object is overwritten with the new picture's
      // content and moved to the end, firing a change instead of an add. Example: with
      // aKeepHistory 3 and three pictures held, the fourth is copied into the first object.
      if (historyPictures.size() >= aKeepHistory) {
        TLcdASTERIXWeatherPicture oldPicture = historyPictures.removeFirst();
        oldPicture.copyFrom(picture);
        historyPictures.addLast(oldPicture);
        aModel.elementChanged(oldPicture, aFireEventMode);
      } else {
        historyPictures.add(picture);
        aModel.addElement(picture, aFireEventMode);
      }

      result = time;
    }

    return result;
  }

  private long computeRecordTime(WeatherDataObject aRecord, long aRecordReceptionTime) {
    long result;
    TLcdISO19103Measure timeOfDay = (TLcdISO19103Measure) aRecord.getValue("TimeOfDay");
    if (timeOfDay == null) {
      if (!missingTimeWarned) {
        logger.warn(MISSING_TIMESTAMP_WARNING);
        missingTimeWarned = true;
      }
      result = aRecordReceptionTime;
    } else {
      // Time of day is added to the start of the reception day. Example: received at 00:10 with a
      // time of day of 23:55, the sum lies 23 h 45 min ahead, more than half a day, so a day is
      // subtracted, giving 23:55 of the previous day.
      result = timeConverter.startOfDay(aRecordReceptionTime) +
               userApplicationProfile.getRelativeTime(aRecord.getBytes(), aRecord.getFeatureSettings());
      // A record time far ahead of the reception time was stamped before midnight on the previous day.
      if (result - aRecordReceptionTime > TimeUnit.DAYS.toMillis(1) / 2) {
        result -= TimeUnit.DAYS.toMillis(1);
      }
    }
    return result;
  }

  private void processContourRecord(WeatherDataObject aRecord) {
    // Multi-record contours accumulate in contourRecords. Intermediate or last parts with no first
    // part before them are dropped, with the out-of-order warning.
    switch (userApplicationProfile.getContourType(aRecord)) {
      case UNIQUE_CONTOUR_RECORD:
        addContourRecords(Collections.singletonList(aRecord));
        break;
      case FIRST_CONTOUR_RECORD:
        contourRecords.add(aRecord);
        break;
      case INTERMEDIATE_CONTOUR_RECORD:
        if (contourRecords.isEmpty()) {
          if (!outOfOrderWarned) {
            logger.warn(OUT_OF_ORDER_WARNING);
            outOfOrderWarned = true;
          }
        } else {
          contourRecords.add(aRecord);
        }
        break;
      case LAST_CONTOUR_RECORD:
        if (contourRecords.isEmpty()) {
          if (!outOfOrderWarned) {
            logger.warn(OUT_OF_ORDER_WARNING);
            outOfOrderWarned = true;
          }
        } else {
          contourRecords.add(aRecord);
          // A copy is handed on because contourRecords is cleared right after, while the list may
          // be kept by a picture or by the pending buffer.
          addContourRecords(new ArrayList<>(contourRecords));
          contourRecords.clear();
        }
        break;
    }
  }

  private void addContourRecords(List<WeatherDataObject> aRecordList) {
    if (pendingPictures.isEmpty()) {
      if (!outOfOrderWarned) {
        logger.warn(OUT_OF_ORDER_WARNING);
        outOfOrderWarned = true;
      }
      pendingContourRecords.add(aRecordList);
    } else {
      // element() reads the oldest open picture without removing it, so the picture stays open for
      // later records.
      TLcdASTERIXWeatherPicture picture = pendingPictures.element();
      picture.addPrecipitationZone(aRecordList);
    }
  }

  /**
   * Flushes the model.
   */
  @Override
  void reset() {
    super.reset();

    // Re-enables the one-time warnings for the next stream.
    outOfOrderWarned = false;
    missingTimeWarned = false;

    pendingPictures.clear();
    historyPictures.clear();
    pendingContourRecords.clear();
    contourRecords.clear();
  }

}
