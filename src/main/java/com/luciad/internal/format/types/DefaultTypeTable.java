/*
 * Keeps a two-way registry between type names and integer indices: one map from name to index and
 * one from index to name, which every registration updates together. The constructor reserves
 * index zero for the empty name, and createDefault then adds a fixed list of names in array order.
 * addType picks the next free index and hands it to registerType, which rejects a name that is
 * already present. Clones get their own copies of both maps, so later registrations on a clone do
 * not affect the original.
 */
package com.luciad.internal.format.types;

import com.luciad.util.Buffer3;

import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Type table with the capability to dynamically register new type values.
 */
public class DefaultTypeTable implements TypeTable, Buffer3 {
  public static final String rubberbandType = "Rubberband";
  public static final String xAxisType = "X Axis";
  public static final String yAxisType = "Y Axis";
  public static final String zAxisType = "Z Axis";
  public static final String axisPlaneType = "Axis Plane";
  public static final String aircraftType = "Aircraft";
  public static final String aircraftTrailType = "Aircraft Trail";
  public static final String airportType = "Airport";
  public static final String flightPlanType = "Flight Plan";
  public static final String sectorType = "Sector";
  public static final String routeType = "Route";
  public static final String waypointType = "Waypoint";
  public static final String apronType = "Apron";
  public static final String apronCenterlineType = "Apron Centerline ";
  public static final String atcSectorBoundaryType = "ATC Sector Boundary";
  public static final String buildingType = "Building";
  public static final String builtUpAreaType = "Built up area";
  public static final String coastDetailType = "Coast Detail";
  public static final String coastlineType = "Coastline";
  public static final String ctaBoundaryType = "CTA Boundary";
  public static final String ctrBoundaryType = "CTR Boundary";
  public static final String deicingPadType = "Deicing Pad";
  public static final String deicingStationType = "Deicing Station";
  public static final String fiaBoundaryType = "FIA Boundary";
  public static final String firBoundaryType = "FIR Boundary";
  public static final String gateType = "Gate";
  public static final String holdingPatternType = "Holding Pattern";
  public static final String latLonLinesType = "Lat Lon Lines";
  public static final String mapDetailType = "Map Detail";
  public static final String mountainType = "Mountain";
  public static final String nationBoundaryType = "Nation Boundary";
  public static final String runwayType = "Runway";
  public static final String standOffType = "Stand_Off";
  public static final String stateBoundaryType = "State Boundary";
  public static final String taxiwayType = "Taxiway";
  public static final String taxiwayCenterlineType = "Taxiway Centerline";
  public static final String parkingBayType = "Parking Bay";
  public static final String parkPosType = "Park Pos";
  public static final String hangarType = "Hangar";

  /**
   * The array order fixes the default indices: index zero is already taken by the empty name, so
   * rubberbandType gets 1, xAxisType gets 2, and so on up to hangarType at 39.
   */
  private static String[] typeNames = new String[]{
      rubberbandType,
      xAxisType,
      yAxisType,
      zAxisType,
      axisPlaneType,
      aircraftType,
      aircraftTrailType,
      airportType,
      flightPlanType,
      sectorType,
      routeType,
      waypointType,
      apronType,
      apronCenterlineType,
      atcSectorBoundaryType,
      buildingType,
      builtUpAreaType,
      coastDetailType,
      coastlineType,
      ctaBoundaryType,
      ctrBoundaryType,
      deicingPadType,
      deicingStationType,
      fiaBoundaryType,
      firBoundaryType,
      gateType,
      holdingPatternType,
      latLonLinesType,
      mapDetailType,
      mountainType,
      nationBoundaryType,
      runwayType,
      standOffType,
      stateBoundaryType,
      taxiwayType,
      taxiwayCenterlineType,
      parkingBayType,
      parkPosType,
      hangarType
  };

  // type registry
  private Hashtable<String, Integer> typeIds = new Hashtable<String, Integer>(); // <String type name, Integer type index>
  // LinkedHashMap keeps the registration order of the indices, also in clones.
  private LinkedHashMap<Integer, String> typeNamesById = new LinkedHashMap<Integer, String>(); // <Integer type index, String type name>

  /**
   * Because the empty name already holds index 0, typeIds.size() starts at 1, so the first addType
   * call gets index 1.
   */
  public DefaultTypeTable() {
    // reserve zero for unassigned / null values
    registerType("", 0);
  }

  /**
   * All names in typeNames are distinct, so none of these addType calls hits the duplicate-name
   * exception.
   */
  public static DefaultTypeTable createDefault() {
    DefaultTypeTable table = new DefaultTypeTable();
    for (String name : typeNames) {
      table.addType(name);
    }
    return table;
  }

  @Override
  public int addType(String aName) {
    // The next index is the number of registered names, moved past any index already in use.
    Integer index = typeIds.size();
    // Example: a table holding the empty name at 0 and "A" at 2 has size 2, so the search starts
    // at 2, finds it taken and returns 3. The search only moves upward, so a free index below the
    // size, such as 1 here, is not reused.
    while (typeNamesById.containsKey(index)) {
      index++;
    }
    this.registerType(aName, index);
    return index;
  }

  @Override
  public void registerType(String aName, int aTypeIndex) {
    // Only the name is checked here. A null name fails earlier, because Hashtable rejects null
    // keys with a NullPointerException.
    if (typeIds.containsKey(aName)) {
      throw new IllegalArgumentException("Type already exists in type table");
    } else {
      typeIds.put(aName, aTypeIndex);
      typeNamesById.put(aTypeIndex, aName);
    }
  }

  @Override
  public boolean containsType(String aName) {
    return typeIds.containsKey(aName);
  }

  /**
   * Returns the index of the given type.
   *
   * @param aName the type name
   *
   * @return the index of the given type or zero if the given type is unknown to this table.
   */
  @Override
  public int indexOfType(String aName) {
    // This guard is needed because Hashtable.get would throw on null. Null and unknown names both
    // map to 0, the same index the empty name holds.
    if (aName == null) {
      return 0;
    }
    Integer index = typeIds.get(aName);
    return index != null ? index : 0;
  }

  public String[] getTypeNames() {
    // The values come back in insertion order. For a default table that is the empty name first,
    // then the typeNames entries.
    return typeNamesById.values().toArray(new String[typeNamesById.size()]);
  }

  @Override
  public int getTypeCount() {
    // The count includes the reserved empty name, so a default table reports 40.
    return typeIds.size();
  }

  @Override
  public String getTypeName(int aIndex) {
    // Returns null for any index that has not been registered.
    return typeNamesById.get(aIndex);
  }

  /**
   * Clones this {@link DefaultTypeTable}.
   *
   * @return a clone
   */
  @SuppressWarnings("unchecked")
  @Override
  public Object clone() {
    try {
      // super.clone copies the fields but shares the two maps with this table, so the next two
      // lines replace them with copies. The keys and values are Strings and Integers, so copying
      // the maps themselves is enough.
      DefaultTypeTable result = (DefaultTypeTable) super.clone();
      result.typeIds = (Hashtable<String, Integer>) typeIds.clone();
      result.typeNamesById = (LinkedHashMap<Integer, String>) typeNamesById.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      // The checked exception is turned into an error, so clone needs no throws clause.
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }

  }
}
