package selveria.cfmu.map.util;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.util.ParentEnumFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TypeUtil {

  /**
   * Array with all the main environment types in decoding order.
   */
  private static EnvObjectType[] allMainEnvTypesInDecodingOrder = new EnvObjectType[] {
      EnvObjectType.AERODROME,
      EnvObjectType.POINT,
      EnvObjectType.AIRBLOCK,
      EnvObjectType.AIRSPACE,
      EnvObjectType.ROUTE,
      EnvObjectType.SETOFAERODROME,
      EnvObjectType.RESTRICTION,
      EnvObjectType.TRAFFICVOLUME,
  };

  /** Arrays with all flight types */
  private static TrajectoryType[] allFlightTypes = new TrajectoryType[] {
      TrajectoryType.LATEST, TrajectoryType.ACTUAL, TrajectoryType.CALCULATED,
      TrajectoryType.PROPOSED, TrajectoryType.ESTIMATED, TrajectoryType.AO_ESTIMATED, TrajectoryType.NM_ESTIMATED,
      TrajectoryType.ALTERNATE_ROUTE, TrajectoryType.ROUTE_CATALOG
  };

  /** array with all the parent envtypes */
  private static EnvObjectType[] allMainParentTypes = new EnvObjectType[] {
      EnvObjectType.AIRBLOCK,
      EnvObjectType.AIRSPACE,
      EnvObjectType.ROUTE,
      EnvObjectType.SETOFAERODROME,
      EnvObjectType.RESTRICTION,
      EnvObjectType.TRAFFICVOLUME};

  private static EnvObjectType[] allPointParentTypes = new EnvObjectType[] {
      EnvObjectType.AIRBLOCK,
      EnvObjectType.AIRSPACE,
      EnvObjectType.ROUTE,
      EnvObjectType.RESTRICTION,
  };

  private static EnvObjectType[] allAerodromeParentTypes = new EnvObjectType[] {
      EnvObjectType.ROUTE,
      EnvObjectType.SETOFAERODROME,
      EnvObjectType.RESTRICTION,
  };

  private static EnvObjectType[] allAirblockAirspaceParentTypes = new EnvObjectType[] {
      EnvObjectType.AIRBLOCK,
      EnvObjectType.AIRSPACE,
      EnvObjectType.RESTRICTION,
  };

  private static EnvObjectType[] allSetOfAerodromeParentTypes = new EnvObjectType[] {
      EnvObjectType.SETOFAERODROME,
      EnvObjectType.RESTRICTION,
  };

  private static EnvObjectType[] allRouteParentTypes = new EnvObjectType[] {
      EnvObjectType.ROUTE,
      EnvObjectType.RESTRICTION,
  };

  private static EnvObjectType[] allRestrictionParentTypes = new EnvObjectType[] {
      EnvObjectType.RESTRICTION,
  };

  /** Empty type array for types without parents, e.g. trafficvolume */
  private static EnvObjectType[] emptyTypeArray = new EnvObjectType[0];

  /** Two-dimensional array with all main and sub types */
  private static Enum[][] allExtendedEnvTypesFull =
      new Enum[][] {
      {EnvObjectType.AERODROME},
      {EnvObjectType.SETOFAERODROME},
      {EnvObjectType.AIRBLOCK},
      {EnvObjectType.AIRSPACE, AirspaceType.AREA, AirspaceType.AUA, AirspaceType.CLUSTER, AirspaceType.AUAG, SectorType.ES, SectorType.CS, AirspaceType.IR,
      AirspaceType.NAS, AirspaceType.REGION, AirspaceType.CRSA, AirspaceType.ERSA, AirspaceType.AOI, AirspaceType.AOP, AirspaceType.ERAS, AirspaceType.CRAS},
      {EnvObjectType.POINT, PointType.BDY, PointType.GEO, PointType.ICP, PointType.NVA, PointType.PWP, PointType.RAD, PointType.RFP, PointType.TER},
      {EnvObjectType.ROUTE, RouteType.AR, RouteType.OTS, RouteType.PTS, RouteType.SID, RouteType.STAR},
      {EnvObjectType.RESTRICTION, FlightPlanProcessing.AF, FlightPlanProcessing.D, FlightPlanProcessing.F, FlightPlanProcessing.HS, FlightPlanProcessing.PT,
      FlightPlanProcessing.T, FlightPlanProcessing.SC},
  };

  /**
   * Array with all the main environment types, in decoding order.
   * @return EnvObjectType[]
   */
  public static EnvObjectType[] getAllMainEnvTypes() {
    return allMainEnvTypesInDecodingOrder;
  }

  /**
   * Array with all the extensible main types.
   * @return EnvObjectType[]
   */
  public static EnvObjectType[] getAllMainExtensibleEnvTypes() {
    Enum[][] tmp = getAllExtendedEnvTypes();
    EnvObjectType[] all = new EnvObjectType[tmp.length];
    for (int i = 0; i < tmp.length; i++) {
      // Relies on the first entry of every row in allExtendedEnvTypesFull being its EnvObjectType.
      // A row starting with a subtype would throw ClassCastException.
      all[i] = (EnvObjectType) tmp[i][0];
    }
    return all;
  }

  /**
   * Array with the main types that can be a parent of the given child type. All parent types are returned if the child type is null.
   * @return EnvObjectType[]
   */
  public static EnvObjectType[] getAllMainParentTypes(Enum aChildType) {
    if (aChildType == null) {
      // The shared arrays are returned as they are, so callers must not change them.
      return allMainParentTypes;
    }
    if (aChildType.equals(EnvObjectType.POINT)) {
      return allPointParentTypes;
    }
    if (aChildType.equals(EnvObjectType.AERODROME)) {
      return allAerodromeParentTypes;
    }
    if (aChildType.equals(EnvObjectType.AIRBLOCK)
        || aChildType.equals(EnvObjectType.AIRSPACE)) {
      return allAirblockAirspaceParentTypes;
    }
    if (aChildType.equals(EnvObjectType.SETOFAERODROME)) {
      return allSetOfAerodromeParentTypes;
    }
    if (aChildType.equals(EnvObjectType.ROUTE)) {
      return allRouteParentTypes;
    }
    if (aChildType.equals(EnvObjectType.RESTRICTION)) {
      return allRestrictionParentTypes;
    }
    // Types without parents, e.g. TRAFFICVOLUME or any unknown type, get an empty array, never
    // null.
    return emptyTypeArray;
  }

  /**
   * List with all the possible env type in decoding order. First position in the array is the highest
   * @return EnvObjectType[]
   */
  public static EnvObjectType[] getMainTypesForDecoding() {
    return allMainEnvTypesInDecodingOrder;
  }

  /**
   * Method returning all possible types. A two dimension array is returned
   * @return Enum[][]
   */
  public static Enum[][] getAllExtendedEnvTypes() {
    return allExtendedEnvTypesFull;
  }

  /**
   * List with types. A sector is replaced by its extended sector types, any other type is returned alone.
   * @param objectType Enum
   * @return List
   */
  public static List getExtendedEnvTypes(Enum objectType) {
    List extendedTypes = new ArrayList();
    // This throws NullPointerException if objectType is null.
    if (objectType.equals(AirspaceType.SECTOR)) {
      extendedTypes.add(SectorType.ES);
      extendedTypes.add(SectorType.CS);
    }
    else {
      extendedTypes.add(objectType);
    }
    return extendedTypes;
  }

  /**
   * Return the type for an object. If the object is a sector, retrieve the right extended sector. The subtypes for the other objects
   * are not used presently
   * @param object IEnvironmentObject
   * @return Enum
   */
  public static Enum getExtendedObjectType(IEnvironmentObject object) {
    Enum objectType = object.getType();
    if (object instanceof IAirSpace) {
      if (objectType.equals(AirspaceType.SECTOR)) {
        if ( ( (IAirSpace) object).isElementaryAirSpace()) {
          objectType = SectorType.ES;
        }
        else {
          objectType = SectorType.CS;
        }
      }
    }
    return objectType;
  }

  /**
   * Returns an array with all subtypes for a given maintype
   * taking into account the specific property for this mainType
   * @param aProperties
   * @param aPrefix
   * @param aMainType Enum
   * @return Enum[]
   */
  public static Enum[] collectRequiredtypes(Properties aProperties, String aPrefix, Enum aMainType) {
    Enum[] aSubTypes = TypeUtil.getSubtypes(aMainType);
    // Main types without subtypes are returned alone, without reading the properties.
    if (aSubTypes == null) {
      return new Enum[] {
          aMainType
      };
    }
    else {
      // The key is built from the main type's prefix, then aPrefix, then "ExcludeSubtype". The
      // comparison with the subtype names ignores case.
      String[] excluded = PropertiesParser.getPropertyAsStringArray(aProperties.getProperty(
          PropertiesParser.type2KeyPrefix(aMainType)
          + aPrefix + "ExcludeSubtype")); //NOTRANS
      // With no exclusion property, only the main type is returned, not every subtype.
      if (excluded == null) {
        return new Enum[] {
            aMainType
        };
      }
      List<Enum> subtypes = new ArrayList<Enum>(6);
      // The main type always comes first in the result, followed by the subtypes that are not
      // excluded, in enum order.
      subtypes.add(aMainType);
      boolean exclude = false;
      for (int i = 0; i < aSubTypes.length; i++) {
        String search = aSubTypes[i].toString();
        exclude = false;
        for (int j = 0; j < excluded.length && ! exclude; j++) {
          if (excluded[j].equalsIgnoreCase(search)) {
            exclude = true;
          }
        }
        if (! exclude) {
          subtypes.add(aSubTypes[i]);
        }
      }
      return subtypes.toArray(new Enum[subtypes.size()]);
    }
  }

  public static Enum[] getSubtypes(Enum aMainType) {
    if (aMainType == EnvObjectType.AERODROME) {
      return AerodromeType.values();
    }
    else if (aMainType == EnvObjectType.AIRSPACE) {
      return AirspaceType.values();
    }
    else if (aMainType == EnvObjectType.POINT) {
      return PointType.values();
    }
    else if (aMainType == EnvObjectType.RESTRICTION) {
      return FlightPlanProcessing.values();
    }
    else if (aMainType == EnvObjectType.ROUTE) {
      return RouteType.values();
    }
    // Null marks a type without subtypes. Callers test for it.
    return null;
  }

  /**
   * Returns the main envobject type belonging to the subtype
   * @param type Enum
   * @return Enum
   */
  public static Enum getParentType(Enum type) {
    // SectorType is handled here before the generic lookup, which is given every other type.
    if (type instanceof SectorType) {
      return EnvObjectType.AIRSPACE;
    }
    return ParentEnumFinder.getParent(type);
  }

  /**
   * Returns an array with all subtypes for a given main type in an excluded list
   * @param excludedString String[]
   * @param aMainType Enum
   * @return Enum[]
   */
  public static Enum[] collectExcludedtypes(String[] excludedString, Enum aMainType) {
    Enum[] aSubTypes = TypeUtil.getSubtypes(aMainType);
    // A null list gives null, while a list that matches nothing gives an empty array.
    if (excludedString == null) {
      return null;
    }
    else {
      List<Enum> subtypes = new ArrayList<Enum>(6);
      boolean exclude = false;
      // aSubTypes is null for main types without subtypes, so a non-null list with such a type
      // throws NullPointerException.
      for (int i = 0; i < aSubTypes.length; i++) {
        String search = aSubTypes[i].toString();
        exclude = false;
        for (int j = 0; j < excludedString.length && ! exclude; j++) {
          if (excludedString[j].equalsIgnoreCase(search)) {
            exclude = true;
          }
        }
        // This keeps only the matching subtypes, the opposite of collectRequiredtypes.
        if (exclude) {
          subtypes.add(aSubTypes[i]);
        }
      }
      return subtypes.toArray(new Enum[subtypes.size()]);
    }
  }

  /**
   * Returns the label of the group the type belongs to.
   * @param type Enum
   * @return String
   */
  public static String getGroupTypeLabel(Enum type) {
    if (type.equals(EnvObjectType.FLIGHT)) {
      return "Flight";
    }
    return type.toString();
  }

  /**
   * Returns the group type: FLIGHT for all basic trajectory types, the type itself otherwise.
   * @param type Enum
   * @return Enum
   */
  public static Enum getGroupType(Enum type) {
    if (TypeUtil.isBasicTrajectoryObjectType(type)) {
      return EnvObjectType.FLIGHT;
    }
    else {
      return type;
    }
  }

  /**
   * Returns all types belonging to the given group type.
   * @param groupType Enum
   * @return Enum[]
   */
  public static Enum[] getTypesOfGroup(Enum groupType) {
    if (groupType.equals(EnvObjectType.FLIGHT)) {
      // The shared flight type array is returned directly and must not be changed.
      return allFlightTypes;
    }
    return new Enum[] {
        groupType
    };
  }

  /**
   * Checks whether the type is a flight trajectory type.
   * @param objectType Enum
   * @return boolean
   */
  public static boolean isFlightObjectType(Enum objectType) {
    return TrajectoryType.ESTIMATED.equals(objectType)
        || TrajectoryType.CALCULATED.equals(objectType)
        || TrajectoryType.PROPOSED.equals(objectType)
        || TrajectoryType.LATEST.equals(objectType)
        || TrajectoryType.ACTUAL.equals(objectType)
        || TrajectoryType.AO_ESTIMATED.equals(objectType)
        || TrajectoryType.NM_ESTIMATED.equals(objectType);
  }

  /**
   * Checks whether the type is an alternate route or route catalog trajectory type.
   * @param objectType Enum
   * @return boolean
   */
  public static boolean isTrajectoryObjectType(Enum objectType) {
    return TrajectoryType.ALTERNATE_ROUTE.equals(objectType) ||
        TrajectoryType.ROUTE_CATALOG.equals(objectType);
  }

  /**
   * Checks whether the type is any of the trajectory types.
   * @param objectType Enum
   * @return boolean
   */
  public static boolean isBasicTrajectoryObjectType(Enum objectType) {
    // This is the union of isFlightObjectType and isTrajectoryObjectType.
    return TrajectoryType.ESTIMATED.equals(objectType)
        || TrajectoryType.CALCULATED.equals(objectType)
        || TrajectoryType.PROPOSED.equals(objectType)
        || TrajectoryType.ALTERNATE_ROUTE.equals(objectType)
        || TrajectoryType.ROUTE_CATALOG.equals(objectType)
        || TrajectoryType.LATEST.equals(objectType)
        || TrajectoryType.ACTUAL.equals(objectType)
        || TrajectoryType.AO_ESTIMATED.equals(objectType)
        || TrajectoryType.NM_ESTIMATED.equals(objectType);
  }

  /**
   * Returns a short label for the type.
   * @param objectType Enum
   * @return String
   */
  public static String getShortTypeString(Enum objectType) {
    if (objectType instanceof SectorType) {
      if (objectType.equals(SectorType.CS)) {
        return "SECTOR CS";
      }
      else if (objectType.equals(SectorType.ES)) {
        return "SECTOR ES";
      }
    }
    return objectType.toString();

  }

  /**
   * Compares the id of the significant point.
   * This comparison is done on the basis of the old DBE id, if present otherwise it is done on the basis of the business id.
   * @param aPoint   the point to compare with the id
   * @param aID      the id to compare with the point
   * @return  true if the id is equals to the one of the point, false otherwise
   */
  public static boolean isPointWithId(ISignificantPoint aPoint, String aID) {
    // getOldDBEPointId() must not be null here, unlike in getPointId. The business id is compared
    // only when the old id is empty.
    return (aPoint.getOldDBEPointId().isEmpty() && aPoint.getBusinessId().equals(aID)) || aPoint.getOldDBEPointId().equals(aID);
  }

  /**
   * Returns the point id of the point which consists of the old DBE id or the businessId if the old DBE id is not set.
   * @param point
   * @return string
   */
  public static String getPointId(ILcdPoint point) {
    if (point instanceof ISignificantPoint) {
      String id = ( (ISignificantPoint) point).getOldDBEPointId();
      // An old id that is null or empty falls back to the business id.
      return (id == null || id.length() == 0 ? ( (ISignificantPoint) point).getBusinessId() : id);
    }
    else if (point instanceof IPoint) {
      return ( (IPoint) point).getBusinessId();
    }
    else {
      // Points of any other type have no id and give an empty string, never null.
      return ""; //NOTRANS
    }
  }

  private TypeUtil() {}

}
