package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.format.asterix.datamodel.DataModelChecker;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdTimeBounded;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdCache;

/**
 * This class represents a trajectory of an airborne object, built from ASTERIX track records.
 */
public class TLcdASTERIXTrajectory implements ILcdDataObject, ILcdBounded, ILcdCurve, ILcdPointList,
                                       ILcdPointList2, ILcdPolyline, ILcdTimeBounded, ILcdCache, ILcdFeatured {
  /**
   * Parallel lists indexed by point: trackRecords, timeOffsets and recordNumbers each get exactly
   * one entry per addRecord, so index i in one matches index i in the others.
   */
  private ByteRecordList<byte[]> trackRecords;
  private IntSeries timeOffsets;
  private IntSeries recordNumbers;
  /**
   * Absolute time of the first record; every later time is stored as an int offset from it. It is
   * -1 until the first record is added.
   */
  private long baseTime = -1;

  // per-thread working point used by getX/getY/getZ
  private final ThreadLocal<ILcd3DEditablePoint> workingPoints;
  // the set of extra features
  private FeatureSettingsStore featureSettings;
  // the UAP
  private AbstractUapProfile profile;
  // the model this trajectory is encoded into
  private ILcdModel model;

  /**
   * Two scratch points are rotated, so a caller can hold the results of two getPoint calls at
   * once, for example a segment's start and end. A third call overwrites the first result. They
   * are shared by all threads.
   */
  private ILcd3DEditablePoint[] scratchPoints = new ILcd3DEditablePoint[]{new TLcdXYZPoint(), new TLcdXYZPoint()};
  private int scratchIndex;

  /**
   * Created only on the first insert and dropped again once it is empty. It is transient, so it is
   * not kept on serialization.
   */
  private transient TLcdCache cache;
  // The bounds of this trajectory (includes all track points)
  private ILcdBounds fBounds;
  /**
   * Computed lazily, like fBounds, and cleared by invalidateDerived whenever a record is added.
   */
  private ILcdPoint focusPoint;
  private ILcdTimeBounds timeBounds = null;

  // if this track has been terminated, these are the related termination data
  private Termination termination;
  // supports the conversion of ASTERIX item data to ILcdDataProperties (=data object properties)
  private final TrajectoryDataValues dataValues = new TrajectoryDataValues(this);

  /**
   * Constructs a trajectory with a given User Application Profile which
   * also defines the category of the object for which this trajectory is created.
   *
   * @param aUAP The user application profile.
   * @param aModelOfTrajectory the (in progress) model in which this trajectory will live.
   */
  TLcdASTERIXTrajectory(AbstractUapProfile aUAP, ILcdModel aModelOfTrajectory) {
    // Integer.MAX_VALUE means no history limit; the other constructor treats it as "keep
    // everything" and picks unbounded lists.
    this(aUAP, Integer.MAX_VALUE, aModelOfTrajectory);
  }

  /**
   * Constructs a trajectory with a given User Application Profile which
   * also defines the category of the object for which this trajectory is created.
   *
   * @param aUAP The user application profile.
   * @param aKeepHistory The maximum number of track records to keep in
   * this trajectory. Older records are therefore removed from the trajectory.
   * @param aModelOfTrajectory the (in progress) model in which this trajectory will live.
   */
  TLcdASTERIXTrajectory(AbstractUapProfile aUAP, int aKeepHistory, ILcdModel aModelOfTrajectory) {
    this.profile = aUAP;
    this.model = aModelOfTrajectory;
    this.workingPoints = new XYZPointThreadLocal();
    // create lists which will hold the raw data and times
    // (either keeping all data or using a circular buffer)
    if (aKeepHistory != Integer.MAX_VALUE) {
      // space-efficient history retention
      trackRecords = new CircularBuffer<byte[]>(aKeepHistory);
      // The time and record-number lists use the same capacity as the record buffer, so all three
      // drop their oldest entry together and keep indexes aligned.
      timeOffsets = new BoundedIntList(aKeepHistory);
      recordNumbers = new BoundedIntList(aKeepHistory);
    } else {
      trackRecords = new ByteList<>();
      timeOffsets = new IntList();
      recordNumbers = new IntList();
    }
  }

  /**
   * Returns the bounds of this object in the model reference.
   *
   * @return the bounds of this trajectory.
   */
  @Override
  public ILcdBounds getBounds() {
    // The bounds are cached until the next addRecord. setTrackValue does not clear them, so a
    // changed position is not reflected here.
    if (fBounds == null) {
      TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
      // The polyline only wraps a read-only view of this trajectory; each point is decoded from
      // its raw record when the polyline reads it.
      fBounds = new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper)).getBounds();
    }
    return fBounds;
  }

  /**
   * Returns the user application profile that this trajectory is created in.
   *
   * @return the user application profile that this trajectory is in.
   */
  ALcdASTERIXUserApplicationProfile getUAP() {
    return profile;
  }

  /**
   * Adds a track data item in a track data-block of the decoder to this trajectory.
   *
   * @param aAbsoluteTime the time corresponding to the record to be added.
   * @param aRecordNumber the number of the record.
   * @param aTrackData a track data-item to add to this trajectory.
   * @param aSettings the feature settings of the record, or null.
   */
  void addRecord(ILcdModel aModel, long aAbsoluteTime, long aRecordTime, int aRecordNumber, byte[] aTrackData, FeatureSettings aSettings) {
    // invalidate
    invalidateDerived();
    // Cached results must be cleared before the lists change, so no later read can return bounds,
    // time bounds or data values from the previous record set.
    resetTimeBounds();
    dataValues.clearCache();

    // add timeslice: first if the list is empty...
    if (getPointCount() == 0) {
      // The first record fixes baseTime. If a bounded history later drops that record, baseTime
      // does not move, so the offsets still resolve to the correct absolute times.
      baseTime = aAbsoluteTime;
    }

    // The offset is cast to int, so it only holds up to Integer.MAX_VALUE units after baseTime;
    // for example 2^31 ms is about 24.8 days. Larger gaps wrap to the wrong time.
    long offset = aAbsoluteTime - baseTime;
    timeOffsets.add((int) offset);
    recordNumbers.add(aRecordNumber);
    if (aSettings != null) {
      if (featureSettings == null) {
        featureSettings = new FeatureSettingsStore();
      }
      // The key is the index this record is about to get, because trackRecords.size() is read
      // before trackRecords.add below.
      featureSettings.add(trackRecords.size(), aSettings);
    }
    // now add track data
    trackRecords.add(aTrackData);
  }

  /**
   * Keeps the termination time and data in the trajectory
   * @param aTerminationData the data
   * @param aTerminationTime the time of termination
   * @param aTerminationRecordNumber the number of the record in the file
   */
  void setTermination(byte[] aTerminationData, long aTerminationTime, int aTerminationRecordNumber) {
    termination = new Termination(aTerminationData, aTerminationTime, aTerminationRecordNumber);
  }

  /**
   * Returns the termination data, if the track was terminated
   * @return the termination data of this trajectory or null if there was no termination.
   */
  byte[] getTerminationData() {
    return termination == null ? null : termination.terminationData;
  }

  /**
   * Returns the termination time, if the track was terminated.
   * @return the termination time of this trajectory or -1 if there was no termination.
   */
  long getTerminationTime() {
    return termination == null ? -1 : termination.terminationTime;
  }

  /**
   * Returns the termination record number, if the track was terminated
   * @return the termination record number of this trajectory or -1 if there was no termination.
   */
  int getTerminationRecordNumber() {
    return termination == null ? -1 : termination.terminationRecordNumber;
  }

  /**
   * Indicates whether the trajectory was terminated.
   * @return true if there was a termination, false otherwise.
   */
  boolean isTerminated() {
    return termination != null;
  }

  /**
   * Removes derived objects (bounds, focus point and curve support currently) that are based on the
   * trajectory data and are lazily computed. Call whenever the data changes. Does not
   * recompute the derived objects.
   */
  private void invalidateDerived() {
    fBounds = null;
    focusPoint = null;
    curveSupport = null;
  }

  /**
   * Returns the number of points in this trajectory.
   *
   * @return the number of points in this trajectory.
   */
  public int getPointCount() {
    return trackRecords.size();
  }

  /**
   * Returns an ILcd3DEditablePoint to be used as temporary storage. This implementation
   * alternates between two reused points.
   *
   * @return a reusable point, not valid across separate API calls
   */
  ILcd3DEditablePoint nextScratchPoint() {
    ILcd3DEditablePoint point = scratchPoints[scratchIndex];
    // Example: the index goes 0, 1, 0, 1…, so every third call returns the same object as the
    // first.
    scratchIndex = (scratchIndex + 1) % scratchPoints.length;
    return point;
  }

  /**
   * An internal method returning the feature settings of a record, if there were any
   * @param aIndex the index of the record/point
   * @return the settings of this record, if any. null if there are no settings.
   */
  FeatureDecodingSettings getRecordFeatures(int aIndex) {
    if (featureSettings != null) {
      return featureSettings.get(aIndex);
    }
    return null;
  }

  /////////// coordinate management: overridden ILcdPoint methods

  /**
   * Returns a point from this trajectory for a given index
   *
   * @param aIndex the given index that specifies the point you want to retrieve.
   *
   * @return the point at a given index. If the point is not a convertible point a NaN point is returned.
   *
   * @throws IndexOutOfBoundsException when <code>aIndex</code> is out of the allowed range.
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    ILcd3DEditablePoint point = nextScratchPoint();
    getPointSFCT(aIndex, point);
    return point;
  }

  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    // Coordinates are decoded from the raw record on each call. A record with no usable position
    // yields a NaN point instead of an exception.
    boolean coordinatesFound = profile.updateGeometry(trackRecords.get(aIndex), this, getRecordFeatures(aIndex), aPointSFCT, model);
    if (!coordinatesFound) {
      aPointSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  public double getX(int aIndex) {
    return getWorkingPoint(aIndex).getX();
  }

  public double getY(int aIndex) {
    return getWorkingPoint(aIndex).getY();
  }

  public double getZ(int aIndex) {
    return getWorkingPoint(aIndex).getZ();
  }

  private ILcd3DEditablePoint getWorkingPoint(int aIndex) {
    // Each thread has its own point, so concurrent getX/getY/getZ calls cannot overwrite one
    // another. Each call still decodes the record again.
    final ILcd3DEditablePoint workingPoint = workingPoints.get();
    getPointSFCT(aIndex, workingPoint);
    return workingPoint;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
    return new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper)).contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
    return new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper)).contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
    return new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper)).contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
    return new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper)).contains3D(aX, aY, aZ);
  }

  ///////////////// get/set

  /**
   * Returns the FocusPoint of this trajectory.
   * @return the focus point of this trajectory
   */
  public ILcdPoint getFocusPoint() {
    if (focusPoint == null) {
      TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
      focusPoint = new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper)).getFocusPoint();
    }
    return focusPoint;
  }

  //////////////// functions below are for creating a geodetic curve

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    if (curveSupport == null) {
      TrajectoryAccessor wrapper = new TrajectoryAccessor(this);
      TLcdLonLatHeightPolyline polyline = new TLcdLonLatHeightPolyline(new TrajectoryPointList(wrapper));
      // The support is built lazily and cleared by invalidateDerived whenever a record is added.
      curveSupport = TLinPointListCurveSupport.createGeodesicSupport(polyline, polyline.getEllipsoid(), false, true);
    }
    return curveSupport;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return "geodesic";
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  public Object clone() {
    try {
      // This is a shallow copy: the clone shares the record lists, the caches and the profile with
      // this trajectory.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  ///////////////////////////// object specific functions

  /**
   * Returns true if the item at a given index has a valid position.
   *
   * @param aIndex the index to test.
   * @return true if the item at a given index has a valid position, false otherwise.
   */
  boolean isValidPoint(int aIndex) {
    // Only X is tested, because getPointSFCT sets all three coordinates to NaN together when no
    // position is found.
    return !Double.isNaN(getPoint(aIndex).getX());
  }

  /**
   * Returns the ID corresponding to the
   * first item on this trajectory, or null if the list is empty.
   *
   * @return the ID of this trajectory.
   */
  String getID() {
    if (trackRecords.size() > 0) {
      // The ID is taken from the oldest record still held, so it can come from a later record once
      // the bounded history drops older ones.
      return profile.getSourceIdString(trackRecords.get(0), getRecordFeatures(0));
    }
    return null;
  }

  /**
   * Returns the time of the trajectory point corresponding to a given index.
   *
   * @param aIndex the given index that specifies the point you want to retrieve.
   * @return the time corresponding to a given index.
   */
  public long getTime(int aIndex) {
    return baseTime + timeOffsets.get(aIndex);
  }

  /**
   * Returns the index corresponding to a given time or -1 if this object is not present
   * in the model at this time.
   *
   * @param aTimeStamp an absolute time stamp.
   * @return The index corresponding to the given time or -1 if this object is not present
   * in the model at this time.
   */
  public int getIndexForTimeStamp(long aTimeStamp) {
    int point_count = getPointCount();
    if (point_count == 0) {
      return -1;
    }
    // Times outside the first or last record are rejected. This relies on the records being added
    // in non-decreasing time order, which the binary search also needs.
    if (aTimeStamp < getTime(0)) {
      return -1;
    } else if (aTimeStamp > getTime(point_count - 1)) {
      return -1;
    }

    int lower_bound = 0;
    int upper_bound = point_count - 1;

    while (lower_bound <= upper_bound) {
      // An unsigned shift keeps the midpoint from going negative if lower + upper overflows int.
      int middle_index = (lower_bound + upper_bound) >>> 1;
      long middle_time = getTime(middle_index);

      if (aTimeStamp < middle_time) {
        upper_bound = middle_index - 1;
      } else if (aTimeStamp > middle_time) {
        lower_bound = middle_index + 1;
      } else if (aTimeStamp == middle_time) {
        return middle_index;
      }
    }
    // With no exact match, the loop ends with lower_bound just past the target, so this returns
    // the last point before aTimeStamp. Example: with times 10, 20, 30 and a timestamp of 25, it
    // returns index 1.
    return lower_bound - 1;
  }

  public ILcdTimeBounds getTimeBounds() {
    if (timeBounds == null) {
      timeBounds = computeTimeBounds();
    }
    return timeBounds;
  }

  public long getBeginTime() {
    return getTimeBounds().getBeginTime();
  }

  public long getEndTime() {
    return getTimeBounds().getEndTime();
  }

  private ILcdTimeBounds computeTimeBounds() {
    if (trackRecords.size() > 0) {
      return new TLcdTimeBounds(getTime(0), getTime(trackRecords.size() - 1));
    }
    // An empty trajectory gets default time bounds and not an exception.
    return new TLcdTimeBounds();
  }

  private void resetTimeBounds() {
    timeBounds = null;
  }

  /**
   * Returns the track records as a raw list.
   * @return the list of track records
   */
  ByteRecordList getTrackRecords() {
    return trackRecords;
  }

  /**
   * Returns the track heading at a given position on the trajectory (when available).
   *
   * @param aIndex the given index that specifies the position for which you want the heading.
   * @return the value of the track heading at a given index.
   */
  public double getTrackHeading(int aIndex) {
    return profile.getDoubleFeatureValue(trackRecords.get(aIndex), getRecordFeatures(aIndex));
  }

  /**
   * Returns a feature of a track corresponding to a given index and a given property index.
   * @param aIndex the given index that specifies the position from which you want to retrieve the feature.
   * @param aFeatureIndex The index of the feature.
   * @return the feature.
   */
  public Object getTrackFeature(int aIndex, int aFeatureIndex) {
    return profile.getFeatureValue(
        aFeatureIndex, trackRecords.get(aIndex), getRecordFeatures(aIndex));
  }

  /**
   * Gives access to all the ASTERIX data item fields specified by the UAP. This includes the feature
   * values returned by the getTrackFeature method.
   * @param aIndex the 0-based trajectory index (=record number-1)
   * @param aProperty the specific property of the item you're interested in.
   * @return the value of the specified property. The used Java object depends on the DataType of the underlying ASTERIX data item.
   */
  public Object getTrackValue(final int aIndex, TLcdDataProperty aProperty) {
    // Only properties of this profile's track data type are accepted; properties from other types
    // or profiles are rejected before any decoding.
    if (!aProperty.getDeclaringType().equals(getTrackDataType())) {
      throw new IllegalArgumentException(
          "Requesting a property[" + aProperty + "] of data type[" +
          aProperty.getDeclaringType() + "] which does not match data type of record[" +
          getTrackDataType() + "]");
    }
    return profile.getPropertyValue(
        aProperty, trackRecords.get(aIndex), getRecordFeatures(aIndex),
        new DataItemListener() {
          @Override
          public void setBytes(byte[] aBytes) {
            // The callback lets the returned value write changes back. New bytes replace the
            // record and clear the cached trajectory-level values.
            trackRecords.set(aIndex, aBytes);
            dataValues.clearCache();
          }
        });
  }

  /**
   * Gives access to all the ASTERIX data item fields specified by the UAP. This includes the feature
   * values returned by the getTrackFeature method.
   * @param aIndex the 0-based trajectory index (=record number-1)
   * @param aProperty the specific property of the item you're interested in.
   * @param aValue The requested new value for the property
   */
  public void setTrackValue(int aIndex, TLcdDataProperty aProperty, Object aValue) {
    if (!aProperty.getDeclaringType().equals(getTrackDataType())) {
      throw new IllegalArgumentException(
          "Changing a property[" + aProperty + "] of data type[" +
          aProperty.getDeclaringType() + "] which does not match data type of record[" +
          getTrackDataType() + "]");
    }
    // The property is checked for settability before any encoding, so a read-only property leaves
    // the record untouched.
    DataModelChecker.checkModifiable(aProperty);
    byte[] updated = profile.encodePropertyValue(aProperty, aValue, trackRecords.get(aIndex), getRecordFeatures(aIndex));
    // Only the data values are cleared; cached bounds, the focus point and the curve support still
    // reflect the old bytes.
    trackRecords.set(aIndex, updated);
    dataValues.clearCache();
  }

  /**
   * Returns the data type describing the structure of all possible track properties returned by {@link #getTrackValue(int, TLcdDataProperty)}.
   *
   * @return the data type describing the structure of all possible track properties.
   */
  public TLcdDataType getTrackDataType() {
    return TLcdASTERIXDataTypes.getTrackModelElementDataType(profile);
  }

  /**
   * Returns the number of track features available through {@link #getTrackFeature(int, int)}.
   *
   * @return the track feature count for this trajectory.
   */
  public int getTrackFeatureCount() {
    return profile.getFeatureCount();
  }

  public int getFeatureCount() {
    return getDataType().getProperties().size();
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (aIndex == 0) {
      // Feature 0 is always the trajectory ID; all other features are delegated to dataValues.
      return getID();
    }
    return dataValues.getFeatureValue(aIndex);
  }

  /**
   * This deliberately does nothing, which matches canSetFeature always returning false.
   */
  public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
  }

  public boolean canSetFeature(int aIndex) {
    return false;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // The cache is released once empty, so idle trajectories do not keep an empty cache
      // instance.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * Returns a descriptive string for this trajectory.
   * @return a descriptive string for this trajectory.
   */
  public String toString() {
    return "Trajectory " + getID();
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // Property index 0 is the ID, which is derived from the first record and not stored in
    // dataValues.
    if (aProperty.getIndex() == 0) {
      return getID();
    }
    return dataValues.getProperty(aProperty);
  }

  public TLcdDataType getDataType() {
    return TLcdASTERIXDataTypes.getTrajectoryDataType(profile);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    if (aProperty.getIndex() == 0) {
      // The ID is read-only because it is derived from the records.
      throw new UnsupportedOperationException("The value of  property '" + aProperty.getDisplayName() + "' cannot be changed.");
    }
    dataValues.setTrajectoryValue(aProperty, aValue);
  }

  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  /**
   * Returns the raw track record at a given point index.
   */
  byte[] getTrackRecord(int aPointIndex) {
    return trackRecords.get(aPointIndex);
  }

  /**
   * Returns the record number of the track record at a given point index.
   */
  int getRecordNumber(int aPointIndex) {
    return recordNumbers.get(aPointIndex);
  }

  int getCategoryNumber() {
    return profile.getCategoryNumber();
  }

  /**
   * A raw ThreadLocal is used; initialValue gives each thread its own TLcdXYZPoint, which the
   * field's typed declaration relies on.
   */
  private static class XYZPointThreadLocal extends ThreadLocal {
    protected ILcd3DEditablePoint createPoint() {
      return new TLcdXYZPoint();
    }

    @Override
    protected Object initialValue() {
      return createPoint();
    }
  }

  /**
   * This class gives access to all points in the trajectory wrapped by a trajectory accessor.
   * Editing operations are ignored.
   */
  private static class TrajectoryPointList implements ILcd3DEditablePointList {

    /**
     * The wrapper only reads from the trajectory. All edit methods below are no-ops, so the
     * polylines built from it can never change the records.
     */
    private ILcdPointList pointList = null;

    /**
     * Creates a trajectory point list with a given trajectory. This trajectory point list is a wrapper for
     * the given trajectory.
     *
     * @param aTrajectory the wrapped point list
     */
    public TrajectoryPointList(ILcdPointList aTrajectory) {
      pointList = aTrajectory;
    }

    public int getPointCount() {
      return pointList.getPointCount();
    }

    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return pointList.getPoint(aIndex);
    }

    public void translate2D(double v, double v1) {
    }

    public void move2DPoint(int i, double v, double v1) {
    }

    public void translate2DPoint(int i, double v, double v1) {
    }

    public void insert2DPoint(int i, double v, double v1) {
    }

    public void translate3D(double v, double v2, double v3) {
    }

    public void move3DPoint(int i, double v, double v2, double v3) {
    }

    public void translate3DPoint(int i, double v, double v2, double v3) {
    }

    public void insert3DPoint(int i, double v, double v2, double v3) {
    }

    public void removePointAt(int i) {
    }
  }

  /**
   * Represents the termination of a track: its data, time and record number
   */
  private static class Termination {
    private byte[] terminationData;
    private long terminationTime;
    private int terminationRecordNumber;

    private Termination(byte[] aTerminationData, long aTerminationTime, int aTerminationRecordNumber) {
      terminationData = aTerminationData;
      terminationTime = aTerminationTime;
      terminationRecordNumber = aTerminationRecordNumber;
    }
  }
}
