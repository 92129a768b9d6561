/*
 * Represents one category 8 weather picture: a start-of-picture record, the contour records in
 * between grouped into precipitation zones, and an end-of-picture record. The decoder fills it
 * through setSopRecord, addPrecipitationZone and setEopRecord, and each zone refers back to this
 * picture by a start index and count into the shared recordList. Data-object properties and
 * features are read from the SOP and EOP records, while setValue and setFeature throw. Time bounds
 * come from sopTime and eopTime, and clone deep-copies the records and zones so the copy owns its
 * own lists.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.util.ILcdFeatured;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

public class TLcdASTERIXWeatherPicture
    extends ALcdShapeList
    implements ILcdDataObject, ILcdBounded, ILcdShapeList, ILcdTimeBounded, ILcdFeatured {

  /**
   * Properties of the weather picture data type, looked up once by name and matched in getValue to
   * pick which record field to return.
   */
  private static final TLcdDataProperty precipitationZonesProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("PrecipitationZones");

  private static final TLcdDataProperty dataSourceIdentifierProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("DataSourceIdentifier");

  private static final TLcdDataProperty beginTimeProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("BeginTime");

  private static final TLcdDataProperty endTimeProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("EndTime");

  private static final TLcdDataProperty processingStatusProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("ProcessingStatus");

  private static final TLcdDataProperty sopConfigurationProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("SOPConfiguration");

  private static final TLcdDataProperty eopConfigurationProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("EOPConfiguration");

  private static final TLcdDataProperty sopRecordProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("SOPRecord");

  private static final TLcdDataProperty eopRecordProperty =
      TLcdASTERIXDataTypes.Category8WeatherPictureType
          .getDeclaredProperty("EOPRecord");

  // a TLcdASTERIXWeatherPicture always starts with a start of picture record
  private WeatherDataObject sopRecord;
  // a TLcdASTERIXWeatherPicture is always terminated by an end of picture record
  private WeatherDataObject eopRecord;

  /**
   * Times in milliseconds for the SOP and EOP records; TimeBounds reports a bound as UNDEFINED
   * only when its time is -1, and the fields hold 0 until set.
   */
  private long sopTime;
  private long eopTime;

  private final ILcdModel model;
  /**
   * Converts the raw ScalingFactor value and supplies the contour record count used in
   * addPrecipitationZone.
   */
  private ALcdASTERIXWeatherUserApplicationProfile userApplicationProfile;
  private ByteList<TLcdASTERIXPrecipitationZone> precipitationZoneList;
  /**
   * Contour records of all zones, concatenated in the order they were added; each zone addresses
   * its own run by start index and count, and the SOP and EOP records are kept apart from it.
   */
  private ByteList<WeatherDataObject> recordList;

  /**
   * Created on first use and reset on clone; it reads sopTime and eopTime live, so it reflects
   * later setSopRecord and setEopRecord calls.
   */
  private ILcdTimeBounds timeBounds = null;
  private List<TLcdASTERIXPrecipitationZone> precipitationZones = null;
  //prevents externals from changing contents of precipitationZoneList

  TLcdASTERIXWeatherPicture(ILcdModel aModel,
                            ALcdASTERIXWeatherUserApplicationProfile aUAP) {
    model = aModel;
    userApplicationProfile = aUAP;
    precipitationZoneList = new ByteList<TLcdASTERIXPrecipitationZone>();
    recordList = new ByteList<WeatherDataObject>();
    // The unmodifiable view wraps precipitationZoneList itself, so it stays valid only as long as
    // that list object is filled in place rather than replaced.
    precipitationZones = Collections.unmodifiableList(precipitationZoneList);
  }

  public ILcdTimeBounds getTimeBounds() {
    if (timeBounds == null) {
      timeBounds = new TimeBounds();
    }
    return timeBounds;
  }

  public List<TLcdASTERIXPrecipitationZone> getPrecipitationZones() {
    return precipitationZones;
  }

  void copyFrom(TLcdASTERIXWeatherPicture aPicture) {
    // Clears and refills the existing lists instead of assigning aPicture's lists, so the
    // precipitationZones view still wraps this picture's list. Records and zones are shared with
    // aPicture rather than cloned as in clone, and model and userApplicationProfile are kept.
    precipitationZoneList.clear();
    recordList.clear();
    sopRecord = aPicture.sopRecord;
    sopTime = aPicture.sopTime;
    eopRecord = aPicture.eopRecord;
    eopTime = aPicture.eopTime;
    recordList.addAll(aPicture.recordList);
    precipitationZoneList.addAll(aPicture.precipitationZoneList);
  }

  void setSopRecord(WeatherDataObject aSOPRecord,
                    long aTime) {
    sopRecord = aSOPRecord;
    sopTime = aTime;
  }

  void setEopRecord(WeatherDataObject aSOPRecord,
                    long aTime) {
    eopRecord = aSOPRecord;
    eopTime = aTime;
  }

  int getScalingFactor() {
    ILcdDataObject processingStatus = (ILcdDataObject) getProcessingStatus();
    // Reads the ScalingFactor member of the SOP record's processing status, so sopRecord must be
    // set first; the profile converts the raw value to an int.
    return userApplicationProfile.asInt(processingStatus.getValue("ScalingFactor"));
  }

  ILcdModel getModel() {
    return model;
  }

  @Override
  public TLcdASTERIXWeatherPicture clone() {
    // The fields below are reassigned so the clone does not share records, lists or views with
    // this picture.
    TLcdASTERIXWeatherPicture _clone = Objects.requireNonNull((TLcdASTERIXWeatherPicture) super.clone());

    try {
      _clone.sopRecord = sopRecord != null ? sopRecord.cloneRecord() : null;
      _clone.eopRecord = eopRecord != null ? eopRecord.cloneRecord() : null;
    } catch (CloneNotSupportedException e) {
      //shouldn't happen
      throw new RuntimeException("Clone operation is not supported for TLcdASTERIXWeatherPicture");
    }

    _clone.precipitationZoneList = precipitationZoneList != null ? (ByteList<TLcdASTERIXPrecipitationZone>) precipitationZoneList
        .clone() : null;
    _clone.recordList = recordList != null ? (ByteList<WeatherDataObject>) recordList.clone() : null;
    // TimeBounds is an inner class bound to the picture that created it, so a copied instance
    // would report this picture's times; setting null makes the clone build its own.
    _clone.timeBounds = null;
    // Rebuilt over the clone's list for the same reason: the copied view would still show this
    // picture's zones.
    _clone.precipitationZones = _clone.precipitationZoneList != null ? Collections.unmodifiableList(_clone.precipitationZoneList) : null;

    for (int i = 0;
         precipitationZoneList != null && i < precipitationZoneList.size();
         i++) {
      TLcdASTERIXPrecipitationZone _precipitationClone = (TLcdASTERIXPrecipitationZone) precipitationZoneList
          .get(i)
          .clone();
      // Each zone copy is pointed at the clone rather than at this picture.
      _precipitationClone.setWeatherPicture(_clone);
      _clone.precipitationZoneList.set(i, _precipitationClone);
    }

    try {
      for (int i = 0;
           recordList != null && i < recordList.size();
           i++) {
        // ArrayList.clone copied only references, so each record is replaced by its own copy at
        // the same index, which keeps the zones' start indices valid.
        WeatherDataObject _recordClone = recordList.get(i).cloneRecord();
        _clone.recordList.set(i, _recordClone);
      }
    } catch (CloneNotSupportedException e) {
      //shouldn't happen
      throw new RuntimeException("Clone operation is not supported for TLcdASTERIXWeatherPicture");
    }
    return _clone;
  }

  /**
   * The precipitation zones are this shape list's shapes, in the order they were added.
   */
  public int getShapeCount() {
    return precipitationZoneList.size();
  }

  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return precipitationZoneList.get(aIndex);
  }

  public TLcdDataType getDataType() {
    return TLcdASTERIXDataTypes.Category8WeatherPictureType;
  }

  public Object getValue(TLcdDataProperty aProperty) {
    // Picks the value by property, and unknown properties end in IllegalArgumentException. Times,
    // status, configuration and source identifier come from the SOP or EOP record, not from fields
    // of this picture.
    if (aProperty.equals(dataSourceIdentifierProperty)) {
      return getDataSourceIdentifier();
    } else if (aProperty.equals(precipitationZonesProperty)) {
      return getPrecipitationZones();
    } else if (aProperty.equals(beginTimeProperty)) {
      return getSopTimeOfDay();
    } else if (aProperty.equals(endTimeProperty)) {
      return getEopTimeOfDay();
    } else if (aProperty.equals(processingStatusProperty)) {
      return getProcessingStatus();
    } else if (aProperty.equals(sopConfigurationProperty)) {
      return getSopConfigurationStatus();
    } else if (aProperty.equals(eopConfigurationProperty)) {
      return getEopConfigurationStatus();
    } else if (aProperty.equals(sopRecordProperty)) {
      return sopRecord;
    } else if (aProperty.equals(eopRecordProperty)) {
      return eopRecord;
    }
    throw new IllegalArgumentException();
  }

  public Object getValue(String aPropertyName) {
    return getValue(getDataType().getProperty(aPropertyName));
  }

  /**
   * The picture is read-only through the data object interface, so both setValue forms throw.
   */
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    throw new UnsupportedOperationException("Cannot set values on a weather picture.");
  }

  public void setValue(String aPropertyName, Object aValue) {
    throw new UnsupportedOperationException("Cannot set values on a weather picture.");
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  public int getFeatureCount() {
    // One feature per property of the data type, in the type's property order.
    return getDataType().getProperties().size();
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // Indices 0, 2, 3 and 4 read the feature straight from the SOP or EOP record, at the index of
    // the named property in a record's type; any other index, 1 included, goes through getValue
    // with the property at that position.
    switch (aIndex) {
      case 0:
        return sopRecord.getFeature(eopRecord.getDataType().getProperty
            ("DataSourceIdentifier").getIndex());
      case 2:
        return sopRecord.getFeature(sopRecord.getDataType().getProperty
            ("TimeOfDay").getIndex());
      case 3:
        return eopRecord.getFeature(eopRecord.getDataType().getProperty
            ("TimeOfDay").getIndex());
      case 4:
        return sopRecord.getFeature(sopRecord.getDataType().getProperty
            ("ProcessingStatus").getIndex());
      default:
        return getValue(getDataType().getProperties().get(aIndex));
    }
  }

  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || (!(aObject instanceof TLcdASTERIXWeatherPicture))) return false;
    TLcdASTERIXWeatherPicture _weatherPicture = (TLcdASTERIXWeatherPicture) aObject;

    ILcdTimeBounds _myTimeBounds = getTimeBounds();
    ILcdTimeBounds _otherTimeBounds = _weatherPicture.getTimeBounds();

    // Pictures with different begin or end times or boundedness are unequal before the shape list
    // comparison in super.equals runs.
    if ((_myTimeBounds.getBeginTime() != _otherTimeBounds.getBeginTime())
        || _myTimeBounds.getEndTime() != _otherTimeBounds.getEndTime()
        || (_myTimeBounds
        .getBeginTimeBoundedness() != _otherTimeBounds.getBeginTimeBoundedness())
        || (_myTimeBounds
        .getEndTimeBoundedness() != _otherTimeBounds.getEndTimeBoundedness()))
      return false;

    return super.equals(aObject);
  }

  public void setFeature(int aIndex,
                         Object aFeature)
      throws IllegalArgumentException {
    // Matches canSetFeature returning false: no feature index can be set.
    throw new IllegalArgumentException("Can not set features on a weather picture.");
  }

  public boolean canSetFeature(int aIndex) {
    return false;
  }

  private Object getSopTimeOfDay() {
    return sopRecord.getValue("TimeOfDay");
  }

  private Object getEopTimeOfDay() {
    return eopRecord.getValue("TimeOfDay");
  }

  private Object getSopConfigurationStatus() {
    return sopRecord.getValue("StationConfigurationStatus");
  }

  private Object getEopConfigurationStatus() {
    return eopRecord.getValue("StationConfigurationStatus");
  }

  private Object getDataSourceIdentifier() {
    return sopRecord.getValue("DataSourceIdentifier");
  }

  /**
   * Reads the processing status from the SOP record, and throws NullPointerException if no SOP
   * record has been set.
   */
  public Object getProcessingStatus() {
    return sopRecord.getValue("ProcessingStatus");
  }

  WeatherDataObject getRecord(int aIndex) {
    // Index into the concatenated contour records only; the SOP and EOP records are not counted.
    return recordList.get(aIndex);
  }

  void addPrecipitationZone(List<WeatherDataObject> aRecordList) {
    // Computed once from the SOP record before any record is stamped.
    int _scalingFactor = getScalingFactor();

    //store the scaling factor into each record
    for (WeatherDataObject record : aRecordList) {
      // Each record's feature settings get the factor under the ID equal to the profile's contour
      // record count.
      record.getFeatureSettings()
            .setScalingFactor(userApplicationProfile.getContourRecordCount()/*int aID*/,
                              _scalingFactor/*int aFactor*/);
    }

    // The zone's start index is the record count before appending: with 5 records already stored
    // and 3 added, the zone covers indices 5 to 7.
    int idx = recordList.size();
    recordList.addAll(aRecordList);

    precipitationZoneList
        .add(new TLcdASTERIXPrecipitationZone(userApplicationProfile, this, idx/*int aRecordIndex*/,
                                              aRecordList.size()/*int aRecordCount*/));
  }

  List<WeatherDataObject> getRecordRange(int aIndex,
                                     int aSize) {
    // A read-only view backed by recordList; as with any ArrayList sub-list, adding records
    // afterwards makes later use of the view throw ConcurrentModificationException.
    return Collections.unmodifiableList(recordList.subList(aIndex, aIndex + aSize));
  }

  /**
   * Inner class that reads the picture's fields on each call rather than copying them.
   */
  private class TimeBounds
      implements ILcdTimeBounds {
    /**
     * Checks the boundedness of the begin time. The boundedness of the begin time indicates
     * whether the value of <c>getBeginTime()</c> is valid or not, and if it is invalid what the
     * reason for that is. The begin time is for example undefined if this feature has no begin time
     * specified (e.g., because this feature is a landmark).
     *
     * @return The boundedness state of the begin time.
     * @see com.luciad.shape.ILcdTimeBounds#getBeginTime()
     */
    public Boundedness getBeginTimeBoundedness() {
      return sopTime != -1 ? Boundedness.BOUNDED : Boundedness.UNDEFINED;
    }


    /**
     * Checks the boundedness of the end of the end of the time period during which this feature is
     * considered active. The boundedness of the end time indicates whether the value of <c>getEndTime()</c>
     * is valid or not, and if it is invalid what the reason for that is. (In practice this is most
     * of the time the same as checking whether this time period is finite, infinite or
     * indeterminate.) The end time is for example undefined if this feature has no end time
     * specified (e.g., because this feature is a landmark).
     *
     * @return The boundedness state of the end time.
     * @see com.luciad.shape.ILcdTimeBounds#getEndTime()
     */
    public Boundedness getEndTimeBoundedness() {
      return eopTime != -1 ? Boundedness.BOUNDED : Boundedness.UNDEFINED;
    }


    /**
     * Returns the beginning time of the time period during which this feature is considered active.
     * (Inclusive)
     *
     * @return The beginning time in Unix time (number of milliseconds since January 1, 1970
     * midnight UTC).
     */
    public long getBeginTime() {
      return sopTime;

    }


    /**
     * Returns the ending time of the time period during which this feature is considered active.
     * (Inclusive)
     * @return The ending time in Unix time (number of milliseconds since January 1, 1970 midnight
     * UTC).
     */
    public long getEndTime() {
      return eopTime;
    }
  }

  @Override
  public String toString(){
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("TLcdASTERIXWeatherPicture[begin time: ");
    ILcdTimeBounds timeBounds = this.getTimeBounds();
    // A bounded time prints as a Date in the default time zone, and an unbounded one prints as its
    // Boundedness name.
    String beginTime = timeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED ? new Date(timeBounds.getBeginTime()).toString() : timeBounds.getBeginTimeBoundedness().toString();
    stringBuilder.append(beginTime);
    stringBuilder.append(", end time: ");
    String endTime = timeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED ? new Date(timeBounds.getEndTime()).toString() : timeBounds.getEndTimeBoundedness().toString();
    stringBuilder.append(endTime);
    // The identity hash tells apart pictures that print the same times.
    stringBuilder.append(", ").append(System.identityHashCode(this));
    stringBuilder.append("]");

    return stringBuilder.toString();
  }

  Enumeration<WeatherDataObject> recordEnumeration() {
    // Yields sopRecord first, then every contour record in order, then eopRecord, which sets
    // exhausted; a picture with n contour records gives n + 2 elements.
    return new Enumeration<WeatherDataObject>() {
      boolean firstPending = true;
      boolean exhausted = false;
      int recordIndex = 0;

      public boolean hasMoreElements() {
        return !exhausted;
      }

      public WeatherDataObject nextRecord() {
        if (firstPending) {
          firstPending = false;
          return sopRecord;
        } else {
          if (recordIndex < recordList.size()) {
            return recordList.get(recordIndex++);
          } else {
            exhausted = true;
            return eopRecord;
          }
        }
      }

      public WeatherDataObject nextElement() {
        return nextRecord();
      }
    };
  }
}
