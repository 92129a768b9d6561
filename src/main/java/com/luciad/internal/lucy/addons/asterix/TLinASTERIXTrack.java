/*
 * Extends an ASTERIX track so that edits to selected properties are copied into the linked
 * trajectory object and reported to the trajectory model. Static tables keyed by track data type
 * list three things: the top-level properties copied on set, the data-object properties returned
 * wrapped on read, and the flight plan sub-fields that are copied. Reads go through
 * adaptToTrajectoryValue, which wraps matching data-object values in WrappedTrackDataObject.
 * Writes through that wrapper update the track value, then the paired trajectory value, and then
 * call elementChanged on the trajectory model. The tables are filled in the static initializer and
 * then read by the instance and static methods.
 */
package com.luciad.internal.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.TLcdASTERIXDataTypes;
import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.model.ILcdModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extends TLcdASTERIXTrack, adding behavior to it.
 * <p/>
 * The {@link #setValue} method will synchronize the track's property value
 * with the corresponding property in the trajectory. For instance, changing the Callsign of
 * a track also changes the Callsign of the trajectory.
 * <p/>
 * The {@link #getValue} method will convert some values in the track
 * to more "intelligent" objects if necessary. For instance, the TargetIdentification of a
 * track will be represented by an object that will also synchronize with the corresponding
 * trajectory property when changed. For instance, changing the Callsign of the track's
 * TargetIdentification object will also change the Callsign of the trajectory's
 * TargetIdentification object.
 */
public class TLinASTERIXTrack extends TLcdASTERIXTrack {

  /**
   * Maps a track data type to the property names whose new values setValue also writes to the
   * trajectory. A type with no entry has nothing copied.
   */
  public static final Map<TLcdDataType, Set<String>> TRAJECTORY_PROPERTIES = new HashMap<>();
  /**
   * Maps a track data type to the data-object property names that reads return wrapped, so that
   * edits reach the trajectory's matching object. Each entry holds a single name, because
   * addPropertyToWrap replaces the entry rather than adding to it.
   */
  public static final Map<TLcdDataType, Set<String>> PROPERTIES_TO_WRAP = new HashMap<>();

  /**
   * Keyed by the FlightPlanRelatedData property of category 11 and 62 tracks. The listed
   * sub-fields are copied onto the trajectory object itself by name, not onto a trajectory
   * sub-object.
   */
  private static final Map<TLcdDataProperty, Set<String>> FLIGHT_PLAN_PROPERTIES = new HashMap<>();

  static {
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category11TrackType, "TargetIdentification");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category10TrackType, "TargetIdentification");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category62TrackType, "TargetIdentification");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category21TrackType, "EmitterCategory", "TargetIdentification");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category21Version0Dot23TrackType, "EmitterCategory", "TargetIdentification");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category30TrackType, "Callsign", "DepartureAirport",
                            "DestinationAirport", "PLNNumber", "CategoryOfTurbulence",
                            "FlightCategory");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category30Version2Dot5TerTrackType, "Callsign", "DepartureAirport",
                            "DestinationAirport", "PLNNumber", "CategoryOfTurbulence",
                            "FlightCategory");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category48TrackType, "AircraftIdentification");
    addTrajectoryProperties(TLcdASTERIXDataTypes.Category244TrackType, "TargetIdentification", "AircraftType", "ADSBEmitterCategory");


    // Only these types get wrapped reads. Category 21, 48 and 244 properties are copied on set but
    // read back unwrapped.
    addPropertyToWrap(TLcdASTERIXDataTypes.Category11TrackType, "TargetIdentification");
    addPropertyToWrap(TLcdASTERIXDataTypes.Category10TrackType, "TargetIdentification");
    addPropertyToWrap(TLcdASTERIXDataTypes.Category30Version2Dot5TerTrackType, "FlightCategory");
    addPropertyToWrap(TLcdASTERIXDataTypes.Category30TrackType, "FlightCategory");
    addPropertyToWrap(TLcdASTERIXDataTypes.Category62TrackType, "TargetIdentification");

    FLIGHT_PLAN_PROPERTIES.put(TLcdASTERIXDataTypes.Category11TrackType.getProperty("FlightPlanRelatedData"),
                               new HashSet<>(Arrays.asList("Callsign", "IFPS_FLIGHT_ID", "FlightCategory",
                                                           "TypeOfAircraft", "WakeTurbulenceCategory",
                                                           "DepartureAirport", "DestinationAirport")));
    FLIGHT_PLAN_PROPERTIES.put(TLcdASTERIXDataTypes.Category62TrackType.getProperty("FlightPlanRelatedData"),
                               new HashSet<>(Arrays.asList("Callsign", "IFPSFlightId", "FlightCategory",
                                                           "TypeOfAircraft", "WakeTurbulenceCategory",
                                                           "DepartureAirport", "DestinationAirport")));
  }

  private static void addTrajectoryProperties(TLcdDataType aType, String... aStrings) {
    TRAJECTORY_PROPERTIES.put(aType, new HashSet<>(Arrays.asList(aStrings)));
  }

  /**
   * Throws during class initialization if the named property holds a primitive value, because only
   * data-object values can be wrapped.
   */
  private static void addPropertyToWrap(TLcdDataType aDataType, String aPropertyName) {
    TLcdDataProperty property = aDataType.getProperty(aPropertyName);
    if (property.getType().isPrimitive()) {
      throw new IllegalStateException("Can't add a primitive type to objects to wrap!");
    }
    PROPERTIES_TO_WRAP.put(aDataType, Collections.singleton(aPropertyName));
  }

  /**
   * Model that owns the trajectory. Each write that is copied to the trajectory is followed by
   * elementChanged on this model for the trajectory.
   */
  private final ILcdModel trajectoryModel;

  public TLinASTERIXTrack(TLcdASTERIXTrajectory aTrajectory, ILcdModel aTrajectoryModel) {
    super(aTrajectory);
    trajectoryModel = aTrajectoryModel;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // The value is adapted after reading, so a new wrapper is created on every call rather than
    // cached.
    Object value = super.getValue(aProperty);
    return adaptToTrajectoryValue(getDataType(), getTrajectory(), trajectoryModel, aProperty, value);
  }

  @Override
  public Object getValue(String aPropertyName) {
    Object value = super.getValue(aPropertyName);
    return adaptToTrajectoryValue(getDataType(), getTrajectory(), trajectoryModel, aPropertyName, value);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // The track is always updated first. The trajectory copy and the model notification follow
    // only for names listed for this track's data type.
    super.setValue(aProperty, aValue);
    if (isTrajectoryProperty(getDataType(), aProperty.getName())) {
      getTrajectory().setValue(aProperty.getName(), aValue);
      trajectoryModel.elementChanged(getTrajectory(), 0);
    }
  }

  /**
   * Resolves the name on this track's own data type and then takes the same path as the property
   * overload.
   */
  public void setValue(String aPropertyName, Object aValue) {
    TLcdDataProperty property = getDataType().getProperty(aPropertyName);
    setValue(property, aValue);
  }

  public static Object adaptToTrajectoryValue(TLcdDataType aDataType, ILcdDataObject aTrajectory, ILcdModel aTrajectoryModel, TLcdDataProperty aProperty, Object aValue) {
    return adaptToTrajectoryValue(aDataType, aTrajectory, aTrajectoryModel, aProperty.getName(), aValue);
  }

  /**
   * Checks run in a fixed order. Null passes through, and an already wrapped value is returned as
   * is, so it is never wrapped twice. Next, a wrap-listed property with a trajectory data object
   * gets a wrapper that copies every field. Failing that, a flight plan property gets a wrapper
   * limited to its listed sub-fields, which writes onto the trajectory itself; anything else is
   * returned unchanged. Example: reading FlightCategory of a category 30 track whose trajectory
   * holds a FlightCategory object returns a wrapper over both.
   */
  public static Object adaptToTrajectoryValue(TLcdDataType aDataType, ILcdDataObject aTrajectory, ILcdModel aTrajectoryModel, String aPropertyName, Object aValue) {
    if (aValue == null) {
      return null;
    }
    if (aValue instanceof WrappedTrackDataObject) {
      return aValue;
    }

    ILcdDataObject trajectoryValue = getTrajectoryValue(aDataType, aTrajectory, aPropertyName, aValue);
    if (trajectoryValue != null) {
      return new WrappedTrackDataObject((ILcdDataObject) aValue, trajectoryValue, aTrajectory, aTrajectoryModel);
    } else {
      Set<String> subPropertyNames = FLIGHT_PLAN_PROPERTIES.get(aDataType.getProperty(aPropertyName));
      if (subPropertyNames != null) {
        return new WrappedTrackDataObject((ILcdDataObject) aValue, aTrajectory, aTrajectory, aTrajectoryModel, subPropertyNames);
      }
    }
    return aValue;
  }

  /**
   * Returns the trajectory's value for the same name only when three things hold: the track value
   * is a data object, the name is wrap-listed for this type, and the trajectory value is a data
   * object. Otherwise it returns null, which sends the caller on to the flight plan case.
   */
  private static ILcdDataObject getTrajectoryValue(TLcdDataType aDataType, ILcdDataObject aTrajectory, String aPropertyName, Object aTrackValue) {
    if (aTrackValue instanceof ILcdDataObject) {
      Set<String> properties = PROPERTIES_TO_WRAP.get(aDataType);
      if (properties != null && properties.contains(aPropertyName)) {
        Object trajectoryValue = aTrajectory.getValue(aPropertyName);
        if (trajectoryValue instanceof ILcdDataObject) {
          return (ILcdDataObject) trajectoryValue;
        }
      }
    }
    return null;
  }

  /**
   * Only a data type with its own entry in the table has copied properties, and the name must
   * match exactly.
   */
  public static boolean isTrajectoryProperty(TLcdDataType aDataType, String aPropertyName) {
    Set<String> propertyNames = TRAJECTORY_PROPERTIES.get(aDataType);
    return propertyNames != null && propertyNames.contains(aPropertyName);
  }

  /**
   * Pairs a track-side data object with its trajectory-side counterpart. Reads and presence checks
   * come only from the track side, while writes go to both sides when the name passes the filter.
   */
  private static class WrappedTrackDataObject implements ILcdDataObject {

    private final ILcdDataObject trackValue;
    private final ILcdDataObject trajectoryValue;
    private final Object trajectory;
    private final ILcdModel trajectoryModel;
    /**
     * Set only by the flight plan case in adaptToTrajectoryValue; the field-level path passes
     * null.
     */
    private final Set<String> filteredSubProperties;

    public WrappedTrackDataObject(ILcdDataObject aTrackValue, ILcdDataObject aTrajectoryValue, Object aTrajectory, ILcdModel aTrajectoryModel) {
      this(aTrackValue, aTrajectoryValue, aTrajectory, aTrajectoryModel, null);
    }

    public WrappedTrackDataObject(ILcdDataObject aTrackValue, ILcdDataObject aTrajectoryValue, Object aTrajectory, ILcdModel aTrajectoryModel, Set<String> aFilteredSubProperties) {
      TLinCheck.checkNotNull(aTrackValue, "The track value to wrap must not be null");
      trackValue = aTrackValue;
      trajectoryValue = aTrajectoryValue;
      trajectory = aTrajectory;
      trajectoryModel = aTrajectoryModel;
      filteredSubProperties = aFilteredSubProperties;
    }

    @Override
    public TLcdDataType getDataType() {
      return trackValue.getDataType();
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      return getValue(aProperty.getName());
    }

    @Override
    public Object getValue(String aPropertyName) {
      Object value = trackValue.getValue(aPropertyName);
      if (value instanceof ILcdDataObject) {
        ILcdDataObject dataObjectValue = (ILcdDataObject) value;
        // The nested wrapper is built without a filter, so writes on it are copied for every field
        // name.
        ILcdDataObject trajectoryValue = (ILcdDataObject) this.trajectoryValue.getValue(aPropertyName);
        return new WrappedTrackDataObject(dataObjectValue, trajectoryValue, trajectory, trajectoryModel);
      }
      return value;
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      setValue(aProperty.getName(), aValue);
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      trackValue.setValue(aPropertyName, aValue);
      //filtered sub properties contains the property names of the properties which
      //should be synchronised and updated in the trajectory model
      //if it's null, all properties should be synchronised
      if (filteredSubProperties == null || filteredSubProperties.contains(aPropertyName)) {
        // Writes by name, so the trajectory-side object needs the same property names as the track
        // side.
        trajectoryValue.setValue(aPropertyName, aValue);
        trajectoryModel.elementChanged(trajectory, 0);
      }
    }

    /**
     * Presence is reported from the track side only, whatever the trajectory holds.
     */
    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return trackValue.hasValue(aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return trackValue.hasValue(aPropertyName);
    }
  }
}
