package com.luciad.format.s101.display;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Used to indicate what set of information will be shown.
 * <br>
 * Each display mode includes all {@link ViewingGroupLayer}s from the previous display mode.
 * <br>
 * The only exception to this is the lowest display mode {@link #DISPLAY_BASE}.
 */
public enum DisplayMode2 {
  /**
   * Only the display base layer.
   *
   * @see ViewingGroupLayer#DISPLAY_BASE
   */
  DISPLAY_BASE("DisplayBase", Set.of(
      ViewingGroupLayer.DISPLAY_BASE)),
  /**
   * The layers of {@link #DISPLAY_BASE} plus the standard display layers.
   */
  STANDARD("StandardDisplay", Stream.concat(
      DISPLAY_BASE.getIncludedCategories().stream(),
      Stream.of(
          ViewingGroupLayer.DRYING_LINE,
          ViewingGroupLayer.BUOYS_BEACONS_AIDS_TO_NAVIGATION,
          ViewingGroupLayer.BUOYS_BEACONS_STRUCTURES,
          ViewingGroupLayer.LIGHTS,
          ViewingGroupLayer.BOUNDARIES_AND_LIMITS,
          ViewingGroupLayer.PROHIBITED_AND_RESTRICTED_AREAS,
          ViewingGroupLayer.CHART_SCALE_BOUNDARIES,
          ViewingGroupLayer.CAUTIONARY_NOTES,
          ViewingGroupLayer.SHIPS_ROUTEING_SYSTEMS_AND_FERRY_ROUTES,
          ViewingGroupLayer.ARCHIPELAGIC_SEA_LANES,
          ViewingGroupLayer.MISCELLANEOUS_STANDARD
      )).collect(Collectors.toSet())),
  /**
   * The layers of {@link #STANDARD} plus the other information layers.
   */
  OTHER("OtherInformation", Stream.concat(
      STANDARD.getIncludedCategories().stream(),
      Stream.of(
          ViewingGroupLayer.DISPLAY_BASE,
          ViewingGroupLayer.DRYING_LINE,
          ViewingGroupLayer.BUOYS_BEACONS_AIDS_TO_NAVIGATION,
          ViewingGroupLayer.BUOYS_BEACONS_STRUCTURES,
          ViewingGroupLayer.LIGHTS,
          ViewingGroupLayer.BOUNDARIES_AND_LIMITS,
          ViewingGroupLayer.PROHIBITED_AND_RESTRICTED_AREAS,
          ViewingGroupLayer.CHART_SCALE_BOUNDARIES,
          ViewingGroupLayer.CAUTIONARY_NOTES,
          ViewingGroupLayer.SHIPS_ROUTEING_SYSTEMS_AND_FERRY_ROUTES,
          ViewingGroupLayer.ARCHIPELAGIC_SEA_LANES,
          ViewingGroupLayer.MISCELLANEOUS_STANDARD,
          ViewingGroupLayer.SPOT_SOUNDINGS,
          ViewingGroupLayer.SUBMARINE_CABLES_AND_PIPELINES,
          ViewingGroupLayer.ALL_ISOLATED_DANGERS,
          ViewingGroupLayer.MAGNETIC_VARIATION,
          ViewingGroupLayer.DEPTH_CONTOURS,
          ViewingGroupLayer.SEABED,
          ViewingGroupLayer.TIDAL,
          ViewingGroupLayer.MISCELLANEOUS_OTHER
      )).collect(Collectors.toSet()));

  private final String label;
  /**
   * Duplicates listed for OTHER collapse in the set. STANDARD holds 12 layers (1 to 10 plus 3a and
   * 3b), and OTHER holds 20 because it adds 11 to 18.
   */
  private final Set<ViewingGroupLayer> includedCategories;

  /**
   * Constants are built in declaration order, so STANDARD and OTHER can read the sets of the
   * constants above them. Moving DISPLAY_BASE below STANDARD would make class initialisation throw
   * a NullPointerException.
   */
  DisplayMode2(String label, Set<ViewingGroupLayer> includedCategories) {
    this.label = label;
    // This is a read-only view, so any change made through getIncludedCategories throws
    // UnsupportedOperationException.
    this.includedCategories = Collections.unmodifiableSet(includedCategories);
  }

  public String value() {
    return label;
  }

  /**
   * The {@link ViewingGroupLayer}s included in this mode.
   */
  public Set<ViewingGroupLayer> getIncludedCategories() {
    return includedCategories;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * Takes labels such as "StandardDisplay", not constant names. Null returns null and unknown
   * labels throw IllegalArgumentException.
   */
  public static DisplayMode2 fromLabel(String label) {
    if (label == null) {
      return null;
    }
    for (DisplayMode2 m : DisplayMode2.values()) {
      if (m.value().equals(label)) {
        return m;
      }
    }
    throw new IllegalArgumentException(label + " is not in the expected range of values");
  }
}
