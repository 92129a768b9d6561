/*
 * Builds the S-52 data model once, in the static initializer, and converts between its enumeration
 * values and the int constants of TLcdS52DisplaySettings. The DisplaySettingsType declares one
 * property per setting, and its data objects are new default TLcdS52DisplaySettings. The static
 * get and to methods come in pairs, one from settings to enumeration or list and one back, and the
 * round trip keeps only what the enumerations can express.
 */
package com.luciad.format.s52;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Provides access to the S-52 data model: the {@code DisplaySettingsType} of
 * {@link TLcdS52DisplaySettings}, with its enumerated color scheme, point symbol, area boundary
 * symbol and display category types, and the conversions between those enumerations and the int
 * constants the display settings keep.</p>
 */
public final class TLcdS52DataTypes {

  static final String S52_NAMESPACE = "http://www.luciad.com/ecdis/s52/1.0";

  /**
   * The S-52 data model.
   */
  public static final TLcdDataModel DATA_MODEL;

  static {
    // All types are declared on one builder, which creates the data model once at the end.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(S52_NAMESPACE);
    // Each enumeration type is primitive and lists all its constants as possible values, so a
    // property of that type only takes those constants.
    builder.typeBuilder("ColorSchemeType").primitive(true).instanceClass(ELcdS52ColorScheme.class).possibleValues((Object[]) ELcdS52ColorScheme.values());
    builder.typeBuilder("PointSymbolType").primitive(true).instanceClass(ELcdS52PointSymbol.class).possibleValues((Object[]) ELcdS52PointSymbol.values());
    builder.typeBuilder("AreaBoundarySymbolType").primitive(true).instanceClass(ELcdS52AreaBoundarySymbol.class).possibleValues((Object[]) ELcdS52AreaBoundarySymbol.values());
    builder.typeBuilder("DisplayCategoryType").primitive(true).instanceClass(ELcdS52DisplayCategory.class).possibleValues((Object[]) ELcdS52DisplayCategory.values());
    // Colors are primitive values with no list of possible values.
    builder.typeBuilder("ColorType").primitive(true).instanceClass(Color.class);

    // Data objects of this type are created as new TLcdS52DisplaySettings with default values.
    TLcdDataTypeBuilder settings = builder.typeBuilder("DisplaySettingsType")
                                          .instanceClass(TLcdS52DisplaySettings.class)
                                          .dataObjectFactory(aType -> new TLcdS52DisplaySettings());
    // Properties typed by a string name refer to the types declared above on this builder, so the
    // names must match exactly.
    settings.addProperty("colorScheme", "ColorSchemeType");
    settings.addProperty("pointSymbolType", "PointSymbolType");
    settings.addProperty("areaBoundarySymbolType", "AreaBoundarySymbolType");
    settings.addProperty("displayFullLengthLightSectorLines", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayCategory", "DisplayCategoryType");
    settings.addProperty("displaySoundings", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayLandAreas", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayMetadata", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayText", TLcdCoreDataTypes.BOOLEAN_TYPE);
    // Stored as a list of group numbers, converted from and to the settings' boolean flags by
    // getDisplayTextGroups and toDisplayTextGroups.
    settings.addProperty("displayTextGroups", TLcdCoreDataTypes.INTEGER_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    settings.addProperty("useAbbreviations", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("useNationalLanguage", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("safetyDepth", TLcdCoreDataTypes.DOUBLE_TYPE);
    settings.addProperty("shallowContour", TLcdCoreDataTypes.DOUBLE_TYPE);
    settings.addProperty("safetyContour", TLcdCoreDataTypes.DOUBLE_TYPE);
    settings.addProperty("deepContour", TLcdCoreDataTypes.DOUBLE_TYPE);
    settings.addProperty("useTwoShades", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayShallowPattern", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayIsolatedDangersInShallowWater", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayChartBoundaries", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayOverscaleIndication", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("displayUnderscaleIndication", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("underscaleIndicationColor", "ColorType");
    settings.addProperty("displayObjectsOutsideView", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("scaleDenominators", TLcdCoreDataTypes.INTEGER_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    settings.addProperty("objectClassSelectionEnabled", TLcdCoreDataTypes.BOOLEAN_TYPE);
    settings.addProperty("dateFilterValue", TLcdCoreDataTypes.DATE_TYPE);
    settings.addProperty("objectClasses", TLcdCoreDataTypes.INTEGER_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    // The model is built once while the class loads and shared by every caller.
    DATA_MODEL = builder.createDataModel();
  }

  private TLcdS52DataTypes() {
  }

  /**
   * Returns the S-52 data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * The color scheme of the settings' color type: dusk and night colors, else day.
   */
  static ELcdS52ColorScheme getColorScheme(TLcdS52DisplaySettings aSettings) {
    // Any color type other than dusk and night, including every day variant, maps to DAY.
    switch (aSettings.getColorType()) {
      case ILcdS52Symbology.DUSK_COLORS:
        return ELcdS52ColorScheme.DUSK;
      case ILcdS52Symbology.NIGHT_COLORS:
        return ELcdS52ColorScheme.NIGHT;
      default:
        return ELcdS52ColorScheme.DAY;
    }
  }

  static int getColorType(ELcdS52ColorScheme aColorScheme) {
    switch (aColorScheme) {
      case DUSK:
        return ILcdS52Symbology.DUSK_COLORS;
      case NIGHT:
        return ILcdS52Symbology.NIGHT_COLORS;
      default:
        // DAY always maps back to the bright day colors, so a settings object with another day
        // color type does not survive a round trip.
        return ILcdS52Symbology.DAY_BRIGHT_COLORS;
    }
  }

  static ELcdS52PointSymbol getPointSymbol(TLcdS52DisplaySettings aSettings) {
    // Every point symbol type other than paper chart is read as SIMPLIFIED.
    return aSettings.getPointSymbolType() == ILcdS52Symbology.PAPER_CHART_POINT_SYMBOLS ? ELcdS52PointSymbol.PAPER_CHART : ELcdS52PointSymbol.SIMPLIFIED;
  }

  static int getPointSymbolType(ELcdS52PointSymbol aPointSymbol) {
    return aPointSymbol == ELcdS52PointSymbol.PAPER_CHART ? ILcdS52Symbology.PAPER_CHART_POINT_SYMBOLS : ILcdS52Symbology.SIMPLIFIED_POINT_SYMBOLS;
  }

  static ELcdS52AreaBoundarySymbol getAreaBoundarySymbol(TLcdS52DisplaySettings aSettings) {
    // Every area boundary type other than symbolized is read as PLAIN.
    return aSettings.getAreaBoundarySymbolType() == ILcdS52Symbology.SYMBOLIZED_AREA_BOUNDARY_SYMBOLS ? ELcdS52AreaBoundarySymbol.SYMBOLIZED : ELcdS52AreaBoundarySymbol.PLAIN;
  }

  static int getAreaBoundarySymbolType(ELcdS52AreaBoundarySymbol aAreaBoundarySymbol) {
    return aAreaBoundarySymbol == ELcdS52AreaBoundarySymbol.SYMBOLIZED ? ILcdS52Symbology.SYMBOLIZED_AREA_BOUNDARY_SYMBOLS : ILcdS52Symbology.PLAIN_AREA_BOUNDARY_SYMBOLS;
  }

  /**
   * Display categories 0, 1 and 2 are display base, standard and other, as the S-52 look-up
   * table's categories that the display category is compared with.
   */
  static ELcdS52DisplayCategory getDisplayCategory(TLcdS52DisplaySettings aSettings) {
    // Values outside 0 to 2 are clamped, so 5 gives the constant at index 2 and -1 the one at
    // index 0.
    return ELcdS52DisplayCategory.values()[Math.max(0, Math.min(2, aSettings.getDisplayCategory()))];
  }

  static int getDisplayCategory(ELcdS52DisplayCategory aDisplayCategory) {
    // The inverse of the clamped lookup above, so it holds only as long as the enumeration's
    // constants stay in the order 0, 1, 2.
    return aDisplayCategory.ordinal();
  }

  /**
   * The numbers of the text groups that are displayed.
   */
  static List<Integer> getDisplayTextGroups(TLcdS52DisplaySettings aSettings) {
    List<Integer> groups = new ArrayList<>();
    boolean[] displayed = aSettings.getDisplayTextGroups();
    // The index of each true flag is the group number; for example flags [false, true, true] give
    // [1, 2].
    for (int i = 0; i < displayed.length; i++) {
      if (displayed[i]) {
        groups.add(i);
      }
    }
    return groups;
  }

  /**
   * The displayed flags of all text groups, from the numbers of the groups that are displayed.
   */
  static boolean[] toDisplayTextGroups(List<Integer> aGroups) {
    // The array always has TEXT_GROUP_COUNT flags; a group number outside that range throws
    // ArrayIndexOutOfBoundsException, a null entry throws NullPointerException on unboxing, and
    // duplicate numbers just set the same flag again.
    boolean[] displayed = new boolean[TLcdS52DisplaySettings.TEXT_GROUP_COUNT];
    for (Integer group : aGroups) {
      displayed[group] = true;
    }
    return displayed;
  }
}
