package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.symbology.app6a_ms2525b.ModifierSet;
import com.luciad.internal.symbology.app6a_ms2525b.ResourceProvider;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public class ObstacleTypes {

  /**
   * Wildcard positions marked '*' let this one code stand for any variant of the obstacle symbol.
   */
  private static final List<String> DEFAULT_CODES = Collections.singletonList("G*C*BOATD-*****");

  /**
   * Get default codes for the received standard.
   *
   * @param aStandard standard
   * @return a list of default codes for the received standard
   */
  public static List<String> getDefaultCodes(ELcdAPP6Standard aStandard) {
    // Only APP-6A and APP-6B have default obstacle codes; every other standard gets an empty list.
    switch (aStandard) {
    case APP_6A:
    case APP_6B:
      return DEFAULT_CODES;
    default:
      return Collections.emptyList();
    }
  }

  /**
   * Finds the obstacle type that corresponds with the Type of Equipment for this symbol.
   * <p>
   *   If no value was found for the Type of Equipment or if no value was matched, {@link ObstacleType#FIXED_AND_PREFABRICATED}
   *   is returned as the default value. Remark that this does not say anything about which information exactly was available,
   *   since it does not matter for the hierarchy.
   * </p>
   *
   * @param aSymbol a symbol
   * @return the {@link ObstacleType} that matches with this symbol
   */
  public static ObstacleType findObstacleType(ILcdAPP6ACoded aSymbol) {
    String typeModifier = aSymbol.getTextModifierValue("TypeOfEquipment");

    // A missing or empty Type of Equipment falls back to the fixed and prefabricated type.
    if (TLinStringUtil.isEmpty(typeModifier)) {
      return ObstacleType.FIXED_AND_PREFABRICATED;
    }

    // Matching ignores case and takes the first type in declaration order; an unknown value also
    // falls back to fixed and prefabricated.
    return Stream.of(ObstacleType.values()).
        filter(obstacleType -> obstacleType.getPossibleValues().stream().
            anyMatch(possibleValue -> possibleValue.equalsIgnoreCase(typeModifier))).
        findFirst().
        orElse(ObstacleType.FIXED_AND_PREFABRICATED);
  }


  /**
   * Enumeration listing the different possible values for the top level nodes of the APP6B Obstacle symbology hierarchy.
   */
  public enum ObstacleType {
  /**
   * Each type accepts a one-letter code and a two-digit code, for example "M" or "02" both give
   * MOVABLE.
   */
  FIXED_AND_PREFABRICATED("ms2525b/ims/2X/31331", new ModifierSet(ELcdAPP6Standard.APP_6B), "Fixed And Prefabricated", "F", "01"),
  MOVABLE("ms2525b/ims/2X/31332", new ModifierSet(ELcdAPP6Standard.APP_6B), "Movable", "M", "02"),
  MOVABLE_AND_PREFABRICATED("ms2525b/ims/2X/31333", new ModifierSet(ELcdAPP6Standard.APP_6B), "Movable And Prefabricate", "P", "03");

  private final String hierarchyIconPath;
  private final ResourceProvider resourceProvider;
  private final List<String> possibleValues;

  /**
   * The value list comes from Arrays.asList, so it has a fixed size.
   */
  ObstacleType(String aHierarchyIconPath, ResourceProvider aResourceProvider, String... aPossibleValues) {
    hierarchyIconPath = aHierarchyIconPath;
    resourceProvider = aResourceProvider;
    possibleValues = Arrays.asList(aPossibleValues);
  }

  public String getHierarchyIconPath() {
    return hierarchyIconPath;
  }

  public ResourceProvider getResourceProvider() {
    return resourceProvider;
  }

  public List<String> getPossibleValues() {
    return possibleValues;
  }
}
}
