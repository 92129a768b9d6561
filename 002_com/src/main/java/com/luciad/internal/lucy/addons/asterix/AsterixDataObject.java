package com.luciad.internal.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.aC;
import com.luciad.format.asterix.aE;
import com.luciad.format.asterix.aa;
import com.luciad.model.ILcdModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A data object wrapper that keeps identification properties in sync with its source object,
 * and wraps nested data objects so that changes to them are propagated to the source and the model.
 *
 */
public class AsterixDataObject extends aC {

  /**
   * Mapping of a data type to the properties whose changes are also applied to the source object.
   */
  public static final Map<TLcdDataType, Set<String>> identificationProperties = new HashMap<>();

  /**
   * Mapping of a data type to the properties whose data object values are linked to the matching value of the source object.
   */
  public static final Map<TLcdDataType, Set<String>> wrappingProperties = new HashMap<>();

  /**
   * Mapping of a property to the names of its nested properties that are synchronized with the source object.
   */
  private static final Map<TLcdDataProperty, Set<String>> relatedPropertyNames = new HashMap<>();

  /**
   * Replaces any earlier registration for the same type, so a type keeps only the names of its
   * last call; duplicate names collapse in the set.
   */
  private static void registerIdentification(TLcdDataType dataType, String... identificationProperty) {
    identificationProperties.put(dataType, new HashSet<>(Arrays.asList(identificationProperty)));
  }

  /**
   * Each type can have a single wrapping property; a second call for the same type replaces the
   * first.
   */
  private static void registerWrapping(TLcdDataType dataType, String wrappingProperty) {
    // Fails fast while the class initializes: wrap casts linked values to ILcdDataObject, which a
    // primitive value never is.
    if (dataType.getProperty(wrappingProperty).getType().isPrimitive()) {
      throw new IllegalStateException("Can't add a primitive type to objects to wrap!");
    }

    wrappingProperties.put(dataType, Collections.singleton(wrappingProperty));
  }

  static {
    registerIdentification(aa.eQK, "TargetIdentification");
    registerIdentification(aa.eQJ, "TargetIdentification");
    registerIdentification(aa.eQR, "TargetIdentification");
    registerIdentification(aa.eQL, "EmitterCategory", "TargetIdentification");
    registerIdentification(aa.eQM, "EmitterCategory", "TargetIdentification");
    registerIdentification(aa.eQN, "Callsign", "DepartureAirport", "DestinationAirport", "PLNNumber", "CategoryOfTurbulence", "FlightCategory");
    registerIdentification(aa.eQO, "Callsign", "DepartureAirport", "DestinationAirport", "PLNNumber", "CategoryOfTurbulence", "FlightCategory");
    registerIdentification(aa.eQQ, "AircraftIdentification");
    registerIdentification(aa.eQS, "TargetIdentification", "AircraftType", "ADSBEmitterCategory");

    registerWrapping(aa.eQK, "TargetIdentification");
    registerWrapping(aa.eQJ, "TargetIdentification");
    registerWrapping(aa.eQO, "FlightCategory");
    registerWrapping(aa.eQN, "FlightCategory");
    registerWrapping(aa.eQR, "TargetIdentification");

    // Keyed by the property object itself, so a lookup only matches the property taken from this
    // exact type.
    relatedPropertyNames.put(
        aa.eQK.getProperty("FlightPlanRelatedData"),
        new HashSet<>(Arrays.asList(
            "Callsign",
            "IFPS_FLIGHT_ID",
            "FlightCategory",
            "TypeOfAircraft",
            "WakeTurbulenceCategory",
            "DepartureAirport",
            "DestinationAirport"
        ))
    );

    // Same list as above except the flight id name, which is spelled differently in this type.
    relatedPropertyNames.put(
        aa.eQR.getProperty("FlightPlanRelatedData"),
        new HashSet<>(Arrays.asList(
            "Callsign",
            "IFPSFlightId",
            "FlightCategory",
            "TypeOfAircraft",
            "WakeTurbulenceCategory",
            "DepartureAirport",
            "DestinationAirport"
        ))
    );
  }


  private final ILcdModel model;

  public AsterixDataObject(aE decoder, ILcdModel model) {
    super(decoder);
    this.model = model;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Every read goes through wrap, so nested data objects come back as LinkedDataObject
    // decorators.
    Object result = super.getValue(aProperty);
    return wrap(getDataType(), IA(), model, aProperty, result);
  }

  @Override
  public Object getValue(String aPropertyName) {
    Object result = super.getValue(aPropertyName);
    return wrap(getDataType(), IA(), model, aPropertyName, result);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // The wrapper is updated first; the source object is changed and the model notified only for
    // identification properties.
    super.setValue(aProperty, aValue);

    if (isIdentificationProperty(getDataType(), aProperty.getName())) {
      IA().setValue(aProperty.getName(), aValue);
      // The source object, not this wrapper, is reported as the changed element.
      model.elementChanged(IA(), 0);
    }
  }

  public void setValue(String aPropertyName, Object aValue) {
    TLcdDataType dataType = getDataType();
    // An unknown name gives whatever getProperty returns for it, which then reaches the overload
    // above.
    TLcdDataProperty property = dataType.getProperty(aPropertyName);
    setValue(property, aValue);
  }

  public static Object wrap(TLcdDataType dataType, ILcdDataObject aSourceToWrap, ILcdModel model, TLcdDataProperty aProperty, Object aValue) {
    return wrap(dataType, aSourceToWrap, model, aProperty.getName(), aValue);
  }

  /**
   * Returns null for null and an already linked value unchanged, so wrapping twice never nests
   * decorators.
   */
  public static Object wrap(TLcdDataType dataType, ILcdDataObject aSourceToWrap, ILcdModel model, String aPropertyName, Object aValue) {
    if (aValue == null) {
      return null;
    } else if (aValue instanceof LinkedDataObject) {
      return aValue;
    }

    // Link the value to the matching value of the source
    ILcdDataObject linkedObject = findLinkedObject(dataType, aSourceToWrap, aPropertyName, aValue);
    // Linking to the source's matching value takes precedence over the related property list.
    if (linkedObject != null) {
      return new LinkedDataObject((ILcdDataObject) aValue, linkedObject, aSourceToWrap, model);
    }

    // Only the configured nested properties are synchronized with the source
    Set<String> targetPropertyNames = relatedPropertyNames.get(dataType.getProperty(aPropertyName));
    if (targetPropertyNames != null) {
      // The source object is both the target and the reported element, so only the listed nested
      // names are copied onto it.
      return new LinkedDataObject((ILcdDataObject) aValue, aSourceToWrap, aSourceToWrap, model, targetPropertyNames);
    }

    // nothing to do
    return aValue;
  }

  private static ILcdDataObject findLinkedObject(TLcdDataType dataType, ILcdDataObject source, String aPropertyName, Object aValue) {
    // Only data object values can be linked; the source's value must also be a data object,
    // otherwise null is returned and the related list is tried.
    if (aValue instanceof ILcdDataObject) {
      Set<String> propertyNames = wrappingProperties.get(dataType);
      if (propertyNames != null && propertyNames.contains(aPropertyName)) {
        // the result object could be linked to a property of the source
        Object linkedObject = source.getValue(aPropertyName);
        if (linkedObject instanceof ILcdDataObject) {
          return (ILcdDataObject) linkedObject;
        }
      }
    }
    return null;
  }

  public static boolean isIdentificationProperty(TLcdDataType dataType, String name) {
    Set<String> properties = identificationProperties.get(dataType);
    // Types without a registration have no identification properties.
    return properties != null && properties.contains(name);
  }

}
