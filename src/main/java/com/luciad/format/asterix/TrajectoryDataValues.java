package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.TrackPropertyChainAnnotation;
import com.luciad.util.ILcdFeatured;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the values for trajectory data properties.
 * <p/>
 * The values are read from the points of the trajectory through a track, following the
 * chain of track properties stored on each trajectory property.
 */
class TrajectoryDataValues {
  private final TLcdASTERIXTrajectory trajectory;
  private final TLcdASTERIXTrack track;

  private enum AccessType {
    DATA_OBJECT,
    FEATURED
  }

  /**
   * Maps a property chain to the last point index holding a non-null value, or -1 when no point
   * has one. The key is the chain alone, so data object and feature lookups share an entry.
   */
  private final Map<List<TLcdDataProperty>, Integer> cachedIndexes = new HashMap<>();

  public TrajectoryDataValues(TLcdASTERIXTrajectory aTrajectory) {
    trajectory = aTrajectory;
    // A single track instance is moved across point indices with updateForIndex rather than
    // creating one track per point.
    track = new TLcdASTERIXTrack(trajectory);
  }

  /**
   * Returns the current value of the given trajectory data property for the trajectory. The data property is
   * allowed to drill down inside the properties of the track. This is supported by returning a "wrapper" data object instance, that offers
   * get and set methods for the different values. This allows us to support drill down without any further requirement on the trajectory or track.
   *
   * @param aTrajectoryProperty the trajectory property to read.
   *
   * @return a wrapping {@link com.luciad.datamodel.ILcdDataObject} if the value found is a data object,
   *         otherwise the value itself, taken from the last point of the track that has a non-null value.
   */
  public Object getProperty(TLcdDataProperty aTrajectoryProperty) {
    List<TLcdDataProperty> trackPropertyChain = getPropertyChain(aTrajectoryProperty);

    Object trackValue = findValue(trackPropertyChain, AccessType.DATA_OBJECT);

    if (trackValue instanceof ILcdDataObject) {
      return new TrajectoryDataObject(trajectory, (ILcdDataObject) trackValue, trackPropertyChain);
    } else {
      // return the actual value
      return trackValue;
    }
  }

  public Object getFeatureValue(int aFeatureIndex) {
    TLcdDataProperty trajectoryProperty = trajectory.getDataType().getProperties().get(aFeatureIndex);
    List<TLcdDataProperty> trackPropertyChain = getPropertyChain(trajectoryProperty);
    return findValue(trackPropertyChain, AccessType.FEATURED);
  }

  /**
   * Clears the cached indexes. Needs to be called when the data in the
   * trajectory is modified.
   */
  public void clearCache() {
    cachedIndexes.clear();
  }

  private Object findValue(List<TLcdDataProperty> aTrackPropertyChain, AccessType aType) {
    int index;

    Integer cachedIndex = cachedIndexes.get(aTrackPropertyChain);

    // A cached index skips the backward scan entirely. A negative index means no point has a
    // value.
    if (cachedIndex != null) {
      int i = cachedIndex.intValue();
      if (i < 0) {
        return null;
      } else {
        return valueAt(aTrackPropertyChain, i, aType);
      }
    }

    // iterate from the end, since chances are the last points will contain a non-null value
    Object value = null;
    // With 5 points and a value only at index 2, points 4, 3 and 2 are read and 2 is cached. If
    // nothing is found, or the trajectory is empty, the loop ends at -1, and that is cached
    // together with a null result.
    for (index = trajectory.getPointCount() - 1; index >= 0; index--) {
      value = valueAt(aTrackPropertyChain, index, aType);
      if (value != null) {
        break;
      }
    }
    cachedIndexes.put(aTrackPropertyChain, index);
    return value;
  }

  private Object valueAt(List<TLcdDataProperty> aTrackPropertyChain, int aIndex, AccessType aType) {
    // first one is the actual track implementation, so no need to check for null
    track.updateForIndex(aIndex);
    Object trackValue = readValue(track, aTrackPropertyChain.get(0), aType);

    // follow the rest of the chain as long as the values are not null
    for (int i = 1; i < aTrackPropertyChain.size(); i++) {
      // Once a link is null, the remaining properties are skipped and null is returned.
      if (trackValue != null) {
        trackValue = readValue(trackValue, aTrackPropertyChain.get(i), aType);
      }
    }

    return trackValue;
  }

  private Object readValue(Object aDataObjectOrFeatured, TLcdDataProperty aProperty, AccessType aType) {
    switch (aType) {
      case DATA_OBJECT: {
        return ((ILcdDataObject) aDataObjectOrFeatured).getValue(aProperty);
      }
      case FEATURED: {
        // Featured access reads by the property's index, not by the property object.
        return ((ILcdFeatured) aDataObjectOrFeatured).getFeature(aProperty.getIndex());
      }
      default:
        throw new UnsupportedOperationException("We forgot to implement an access type " + aType);
    }
  }

  private List<TLcdDataProperty> getPropertyChain(TLcdDataProperty aTrajectoryProperty) {
    // Every trajectory property is expected to carry this annotation. One without it fails here.
    TrackPropertyChainAnnotation propertyChainAnnotation = aTrajectoryProperty.getAnnotation(TrackPropertyChainAnnotation.class);
    return propertyChainAnnotation.getTrackProperties();
  }

  public void setTrajectoryValue(TLcdDataProperty aTrajectoryProperty, Object aValue) {
    TrackPropertyChainAnnotation propertyChainAnnotation = aTrajectoryProperty.getAnnotation(TrackPropertyChainAnnotation.class);
    List<TLcdDataProperty> trackPropertyChain = propertyChainAnnotation.getTrackProperties();

    // set the value on all points of the trajectory, each accessed through the track
    for (int i = 0; i < trajectory.getPointCount(); i++) {
      track.updateForIndex(i);
      // The last property in the chain is the one written. The properties before it form the path
      // to its parent data object.
      writeTrackValue(
          track,
          trackPropertyChain.subList(0, trackPropertyChain.size() - 1),
          trackPropertyChain.get(trackPropertyChain.size() - 1),
          aValue
      );
    }
  }

  private static Object writeTrackValue(ILcdDataObject aDataObject, List<TLcdDataProperty> aPropertyChain, TLcdDataProperty aProperty, Object aValue) {
    ILcdDataObject parent = aDataObject;

    ILcdDataObject dataObjectToSet = null;
    Object valueToSet = null;
    TLcdDataProperty propertyToSet = null;

    for (TLcdDataProperty property : aPropertyChain) {

      // Every property on the path must hold a data object. A missing one is created from the
      // property's type.
      ILcdDataObject currentValue = (ILcdDataObject) parent.getValue(property);
      if (currentValue == null) {
        // create a new instance, right on the spot!
        currentValue = property.getType().newInstance();
        if (dataObjectToSet == null) {
          // remember that the outermost new instance still needs to be set on its parent
          dataObjectToSet = parent;
          valueToSet = currentValue;
          propertyToSet = property;
        } else {
          // the parent is itself a new instance, so attach the new one to it right away
          parent.setValue(property, currentValue);
        }
      }
      parent = currentValue;
    }

    parent.setValue(aProperty, aValue);

    if (dataObjectToSet != null) {
      // The created instance is attached to its parent only after the value has been written into
      // it.
      dataObjectToSet.setValue(propertyToSet, valueToSet);
    }

    return parent;
  }

  /**
   * Data object that offers get and set values which can handle drill down on the track,
   * instead of providing data for the last point.
   */
  private static class TrajectoryDataObject implements ILcdDataObject {

    private final ILcdDataObject trackData;
    private final List<TLcdDataProperty> propertyChain;
    private TLcdASTERIXTrajectory trajectory;
    private final TLcdASTERIXTrack track;

    /**
     * Constructor.
     *
     * @param aTrajectory        the trajectory, needed for whenever the data changes
     * @param aTrackDataObject   data object representing the data from a track
     * @param aTrackPropertyChain the chain of properties necessary to get the data object
     */
    public TrajectoryDataObject(TLcdASTERIXTrajectory aTrajectory, ILcdDataObject aTrackDataObject, List<TLcdDataProperty> aTrackPropertyChain) {
      trackData = aTrackDataObject;
      propertyChain = aTrackPropertyChain;
      trajectory = aTrajectory;
      // Has its own track instance, separate from the one in the enclosing values object.
      track = new TLcdASTERIXTrack(aTrajectory);
    }

    @Override
    public TLcdDataType getDataType() {
      return trackData.getDataType();
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      Object value = trackData.getValue(aProperty);
      if (value instanceof ILcdDataObject) {
        ILcdDataObject dataObjectValue = (ILcdDataObject) value;
        // this is a nested data object, which means we'll need to drill down even further
        // wrap it in another TrajectoryDataObject
        ArrayList<TLcdDataProperty> subPropertyChain = new ArrayList<>(propertyChain);
        subPropertyChain.add(aProperty);
        return new TrajectoryDataObject(trajectory, dataObjectValue, subPropertyChain);
      } else {
        // return the actual value
        return value;
      }
    }

    @Override
    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // update the wrapped data object first
      trackData.setValue(aProperty, aValue);
      // then write the value into every point of the trajectory, following the property chain
      for (int i = 0; i < trajectory.getPointCount(); i++) {
        track.updateForIndex(i);
        // The write goes to every point, so afterwards every point returns the same value for this
        // property.
        writeTrackValue(track, propertyChain, aProperty, aValue);
      }
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return trackData.hasValue(aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return trackData.hasValue(aPropertyName);
    }
  }
}
