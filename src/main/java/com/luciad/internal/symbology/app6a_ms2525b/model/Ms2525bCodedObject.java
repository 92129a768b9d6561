package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.Ms2525ResourceProvider;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bDataTypes;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Properties;

/**
 * Coded object, storing symbology via a MIL-STD 2525b code.
 * Use setMS2525Code to change this.
 */
public class Ms2525bCodedObject extends SymbolDataObject implements ILcdEditableMS2525bCoded {

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(TLcdEditableMS2525bObject.class.getName());

  private static final int TEXT_MODIFIER_COUNT = 23;
  private static final int QUANTITY = 0;
  private static final int REINFORCED_OR_REDUCED = 1;
  private static final int STAFF_COMMENTS = 2;
  private static final int ADDITIONAL_INFORMATION = 3;
  private static final int EVALUATION_RATING = 4;
  private static final int COMBAT_EFFECTIVENESS = 5;
  private static final int SIGNATURE_EQUIPMENT = 6;
  private static final int HIGHER_FORMATION = 7;
  private static final int HOSTILE = 8;
  private static final int IFF_SIF = 9;
  private static final int MOBILITY_INDICATOR = 10;
  private static final int UNIQUE_DESIGNATION = 11;
  private static final int TYPE_LABEL = 12;
  private static final int DATE_TIME_GROUP = 13;
  private static final int ALTITUDE_DEPTH = 14;
  private static final int LOCATION_LABEL = 15;
  private static final int SPEED_LABEL = 16;
  private static final int SPECIAL_HEADQUARTERS = 17;
  private static final int PLATFORM_TYPE = 18;
  private static final int TEARDOWN_TIME = 19;
  private static final int COMMON_IDENTIFIER = 20;
  private static final int EFFECTIVE_TIME = 21;
  private static final int MOVEMENT_DIRECTION = 22;
  
  /**
   * Each slot is filled through the index constants above, so TEXT_MODIFIER_COUNT must stay one
   * more than the highest constant, or a slot stays null or the static block throws.
   */
  private static final String[] TEXT_MODIFIER_KEYS = new String[TEXT_MODIFIER_COUNT];

  static {
    TEXT_MODIFIER_KEYS[QUANTITY] = "Quantity";
    TEXT_MODIFIER_KEYS[REINFORCED_OR_REDUCED] = "ReinforcedOrReduced";
    TEXT_MODIFIER_KEYS[STAFF_COMMENTS] = "StaffComments";
    TEXT_MODIFIER_KEYS[ADDITIONAL_INFORMATION] = "AdditionalInformation";
    TEXT_MODIFIER_KEYS[EVALUATION_RATING] = "EvaluationRating";
    TEXT_MODIFIER_KEYS[COMBAT_EFFECTIVENESS] = "CombatEffectiveness";
    TEXT_MODIFIER_KEYS[SIGNATURE_EQUIPMENT] = "SignatureEquipment";
    TEXT_MODIFIER_KEYS[HIGHER_FORMATION] = "HigherFormation";
    TEXT_MODIFIER_KEYS[HOSTILE] = "Hostile";
    TEXT_MODIFIER_KEYS[IFF_SIF] = "IFFSIF";
    TEXT_MODIFIER_KEYS[MOBILITY_INDICATOR] = "MobilityIndicator";
    TEXT_MODIFIER_KEYS[UNIQUE_DESIGNATION] = "UniqueDesignation";
    TEXT_MODIFIER_KEYS[TYPE_LABEL] = "TypeLabel";
    TEXT_MODIFIER_KEYS[DATE_TIME_GROUP] = "DateTimeGroup";
    TEXT_MODIFIER_KEYS[ALTITUDE_DEPTH] = "AltitudeDepth";
    TEXT_MODIFIER_KEYS[LOCATION_LABEL] = "LocationLabel";
    TEXT_MODIFIER_KEYS[SPEED_LABEL] = "SpeedLabel";
    TEXT_MODIFIER_KEYS[SPECIAL_HEADQUARTERS] = "SpecialHeadquarters";
    TEXT_MODIFIER_KEYS[PLATFORM_TYPE] = "PlatformType";
    TEXT_MODIFIER_KEYS[TEARDOWN_TIME] = "TeardownTime";
    TEXT_MODIFIER_KEYS[COMMON_IDENTIFIER] = "CommonIdentifier";
    TEXT_MODIFIER_KEYS[EFFECTIVE_TIME] = "Effective time";
    TEXT_MODIFIER_KEYS[MOVEMENT_DIRECTION] = "Movement direction";
  }

  private static final String[] FEATURE_NAMES = {
      "affiliation", "status", "country", ModifierRegistry.StandardModifier.orderOfBattle.name()
  };

  private static final Properties CORRECTIONS_PROPERTIES = new Properties();
  private static final Properties CHANGE1_PROPERTIES = new Properties();
  private static final Properties CHANGE2_PROPERTIES = new Properties();

  private static boolean hierarchyLoaded = false;

  public Ms2525bCodedObject(ELcdMS2525Standard aStandard, String aCode) {
    // The feature names given to the superclass are affiliation, status, country and order of
    // battle.
    super(CommonSymbology.fromStandard(aStandard), aCode, FEATURE_NAMES);
  }

  @Override
  public int getTextModifierCount() {
    //only support the Ms2525 text modifiers for these standards
    if (getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525b || getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525c) {
      // For 2525b and 2525c the valid indexes for getTextModifierKey are 0 to 22.
      return TEXT_MODIFIER_KEYS.length;
    } else {
      return super.getTextModifierCount();
    }
  }

  @Override
  public String getTextModifierKey(int aIndex) {
    //only support the Ms2525 text modifiers for these standards
    if (getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525b || getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525c) {
      // An index outside 0 to TEXT_MODIFIER_COUNT - 1 throws ArrayIndexOutOfBoundsException.
      return TEXT_MODIFIER_KEYS[aIndex];
    } else {
      return super.getTextModifierKey(aIndex);
    }
  }

  public TLcdDataType getDataType() {
    return TLcdMS2525bDataTypes.MS2525bCodedType;
  }

  @Override
  public void setMS2525Code(String aCode) {
    // The code is normalized against the object's current standard before it is stored, so the
    // stored code may differ from aCode.
    applyCodeForStandard(aCode, getMS2525Standard());
  }

  @Override
  public String getMS2525Code() {
    return getCode();
  }

  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    // This cast assumes the symbology was built from an ELcdMS2525Standard, as the constructor and
    // applyCodeForStandard do.
    return (ELcdMS2525Standard) getSymbology().getStandard();
  }

  public void applyCodeForStandard(String aCode, ELcdMS2525Standard aMS2525Standard) {
    MS2525bStandardProvider ms2525 = MS2525bStandardProvider.getInstance(aMS2525Standard);
    String ms2525Code = normalizeCode(aCode, ms2525);
    // Code and standard are stored together, so applyCodeForStandard can also switch the object to
    // another standard.
    setCode(ms2525Code, CommonSymbology.fromStandard(aMS2525Standard));
  }

  /**
   * Makes the given code compatible with the standard.
   * The change 2, change 1 and corrections tables are consulted in that order; for
   * MIL-STD 2525c the code itself is taken as compatible.
   * If no compatible code can be found the old code is kept.
   *
   * @param aCode the MIL-STD 2525b code
   * @param aMS2525 the MIL-STD 2525b standard provider
   * @return the compatible version of the code or the original code
   */
  public static String normalizeCode(String aCode, MS2525bStandardProvider aMS2525) {
    // Standards that skip conversion return before the tables are loaded, so they never touch the
    // resource files.
    if (MS2525bStandardProvider.isMil2525d(aMS2525.getStandard())) {
      return aCode;
    }
    // Must run before any findXxxCode call, because those read the static tables directly.
    loadCorrectionTables(aMS2525.getSymbologyRules());

    String new_code = aMS2525.getSidcRepresentation().toMaskedSidc(aCode, CommonSymbology.fromStandard(aMS2525.getStandard()));
    // For MIL-STD 2525c the incoming code serves as its own compatible code, so it is never null
    // here and the change 1 and corrections tables are not consulted. The overlay below then
    // copies the code onto itself.
    String hierarchy_code = aMS2525.getStandard() == ELcdMS2525Standard.MIL_STD_2525c ? aCode : findChange2Code(aCode, new_code);
    if (hierarchy_code == null) {
      hierarchy_code = findChange1Code(aCode, new_code);
      if (hierarchy_code == null) {
        hierarchy_code = findCorrectionsCode(aCode, new_code);
        if (hierarchy_code == null) {
          //no compatible code found, so keep the old code
          return aCode;
        } else {
          // The corrected code is normalized again, so a replacement that is itself listed in a
          // table is converted further. The recursion stops once no table holds an entry for the
          // normalized code.
          hierarchy_code = normalizeCode(hierarchy_code, aMS2525);
        }
      } else {
        // Same re-normalization as for the corrections result, so chained table entries are
        // followed to the end.
        hierarchy_code = normalizeCode(hierarchy_code, aMS2525);
      }
    }
    StringBuilder hierarchy_code_buffer = new StringBuilder(hierarchy_code);
    // The result is built on a copy of the old code, so its length always equals the length of
    // aCode.
    StringBuilder old_code_buffer = new StringBuilder(aCode);

    //copy every non-wildcard character of the compatible code over the old code
    for (int index = 0; index < hierarchy_code_buffer.length(); index++) {
      char character = hierarchy_code_buffer.charAt(index);
      if (character != '*') {
        old_code_buffer.setCharAt(index, character);
      }
    }
    return old_code_buffer.toString();
  }

  /**
   * Returns the MIL-STD 2525b compatible code for the given old code, based on
   * MIL-STD 2525b corrections.
   *
   * @param aCode the old code
   * @param aNormalizedCode the normalized old code
   *
   * @return a MIL-STD 2525b compatible code based on MIL-STD 2525b corrections
   */
  private static String findCorrectionsCode(String aCode, String aNormalizedCode) {
    // The tables are keyed by the normalized code, not the raw one, so any variant that normalizes
    // to the same code finds the entry.
    String code = CORRECTIONS_PROPERTIES.getProperty(aNormalizedCode);
    if (code != null) {
      sLogger.warn("The MIL-STD 2525b code [" +
                   aCode +
                   "] is not forward compatible with MIL-STD 2525b corrections. Automatically converted to [" +
                   code +
                   "]");
      return code;
    }
    return null;
  }

  /**
   * Returns the MIL-STD 2525b change 1 compatible code for the given old code.
   *
   * @param aCode the old code
   * @param aNormalizedCode the normalized old code
   *
   * @return a MIL-STD 2525b change 1 compatible code
   */
  private static String findChange1Code(String aCode, String aNormalizedCode) {
    String code = CHANGE1_PROPERTIES.getProperty(aNormalizedCode);
    if (code != null) {
      sLogger.warn("The MIL-STD 2525b code [" +
                   aCode +
                   "] is not forward compatible with MIL-STD 2525b Change 1. Automatically converted to [" +
                   code +
                   "]");
      return code;
    }
    return null;
  }

  /**
   * Returns the MIL-STD 2525b change 2 compatible code for the given old code.
   *
   * @param aCode the old code
   * @param aNormalizedCode the normalized old code
   *
   * @return a MIL-STD 2525b change 2 compatible code
   */
  private static String findChange2Code(String aCode, String aNormalizedCode) {
    String code = CHANGE2_PROPERTIES.getProperty(aNormalizedCode);
    if (code != null) {
      sLogger.warn("The MIL-STD 2525b code [" +
                   aCode +
                   "] is not forward compatible with MIL-STD 2525b Change 2. Automatically converted to [" +
                   code +
                   "]");
      return code;
    }
    return null;
  }

  /**
   * Loads the MIL-STD 2525b correction tables.
   *
   * @param aResourceProvider     a {@link Ms2525ResourceProvider}
   *
   * @throws InternalError if the correction tables could not be loaded.
   */
  private static void loadCorrectionTables(Ms2525ResourceProvider aResourceProvider) {
    if (!hierarchyLoaded) {
      // The flag makes the tables load at most once per class. The resource provider of the first
      // call is the only one ever used; later providers are ignored.
      hierarchyLoaded = true;
      try {
        // Each load adds to the shared static Properties, which every standard that does not skip
        // conversion reads.
        CORRECTIONS_PROPERTIES.load(aResourceProvider.getPropertiesUrl("incompatible_codes_corrections.prop").openStream());
        CHANGE1_PROPERTIES.load(aResourceProvider.getPropertiesUrl("incompatible_codes_change1.prop").openStream());
        CHANGE2_PROPERTIES.load(aResourceProvider.getPropertiesUrl("incompatible_codes_change2.prop").openStream());
      } catch (IOException e) {
        throw new InternalError("Could not create a code to hierarchy map:" + e.getMessage());
      }
    }
  }
}
