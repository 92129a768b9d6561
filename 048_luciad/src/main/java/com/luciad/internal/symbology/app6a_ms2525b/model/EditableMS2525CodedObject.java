package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.TLinMS2525;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bDataTypes;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * An editable MS-2525 coded object.
 *
 * @see TLcdEditableMS2525bObject
 */
public class EditableMS2525CodedObject extends AbstractMilitarySymbol implements ILcdEditableMS2525bCoded {

  /**
   * Logs under the name of TLcdEditableMS2525bObject, not this class.
   */
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdEditableMS2525bObject.class.getName());

  /**
   * Names of the text modifiers from the App6aModifier enumeration, in enumeration order;
   * getTextModifierKey indexes this array.
   */
  private static final String[] textModifierKeys;

  static {
    List<App6aModifier> textModifiers = Arrays.stream(App6aModifier.values())
                                              .filter(App6aModifier::isTextModifier)
                                              .collect(Collectors.toList());

    textModifierKeys = new String[textModifiers.size()];
    for (int i = 0; i < textModifiers.size(); i++) {
      textModifierKeys[i] = textModifiers.get(i).getName();
    }
  }

  private static final String[] defaultModifierKeys = new String[]{"affiliation", "status", "country", App6aModifier.orderOfBattle.name()};

  public EditableMS2525CodedObject(ELcdMS2525Standard aStandard, String aCode) {
    super(CommonSymbology.fromStandard(aStandard), aCode, defaultModifierKeys);
  }

  @Override
  public int getTextModifierCount() {
    // For 2525c and 2525b, use the text modifiers of the modifier enumeration.
    // For other standards, use the behavior of the super class.
    return getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525b ||getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525c ?
           textModifierKeys.length : super.getTextModifierCount();
  }

  @Override
  public String getTextModifierKey(int aIndex) {
    // Must test the same standards as getTextModifierCount, or indexes would run past the array.
    return getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525b ||getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525c ?
           textModifierKeys[aIndex] :
           super.getTextModifierKey(aIndex);
  }

  @Override
  protected TLcdDataType getFeatureDataType() {
    return TLcdMS2525bDataTypes.MS2525bObjectType;
  }

  @Override
  protected TLcdDataType getSidcDataType() {
    return TLcdMS2525bDataTypes.MS2525bCodedType;
  }

  @Override
  public void setMS2525Code(String aCode) {
    setCodeForStandard(aCode, getMS2525Standard());
  }

  @Override
  public String getMS2525Code() {
    return getCode();
  }

  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    return (ELcdMS2525Standard) getSymbology().getStandard();
  }

  /**
   * The code is normalized for the target standard before it is stored, so incompatible older
   * codes are replaced by their compatible counterparts.
   */
  public void setCodeForStandard(String aCode, ELcdMS2525Standard aMS2525Standard) {
    TLinMS2525 ms2525 = TLinMS2525.fromStandard(aMS2525Standard);
    String ms2525Code = normalizeCode(aCode, ms2525);
    setCodeAndSymbology(ms2525Code, CommonSymbology.fromStandard(aMS2525Standard));
  }

  /**
   * These dictionaries are shared by all standards and filled once, from whichever resource
   * provider is passed on the first normalizeCode call.
   */
  private static final Properties correctionCodes = new Properties();
  private static final Properties change1Codes = new Properties();
  private static final Properties change2Codes = new Properties();
  private static boolean resourcesLoaded = false;

  /**
   * Converts MS-2525 symbol codes that are not forward compatible to their compatible counterpart.
   *
   * @param aCode A MS2525 symbol code.
   * @param aMS2525 The MS-2525 standard to normalize the code for.
   * @return The normalized MS2525 symbol code.
   */
  public static String normalizeCode(String aCode, TLinMS2525 aMS2525) {
    // MIL-STD 2525d codes are returned unchanged.
    if (aMS2525.getStandard() == ELcdMS2525Standard.MIL_STD_2525d) {
      return aCode;
    }

    // Loading happens before the first lookup; after that, later calls reuse the tables already
    // loaded.
    loadCorrections(aMS2525.getResourceProvider());

    // Normalize the code with the SIDC format of the standard before looking it up.
    // Look for a compatible code in the change2 dictionary, unless the standard is MIL-STD 2525c.
    String normalizedCode = aMS2525.getSIDCFormat().normalize(aCode, CommonSymbology.fromStandard(aMS2525.getStandard()));
    // For MIL-STD 2525c the original code stands in for the Change 2 result, so it is never null
    // there and the Change 1 and correction tables are not consulted.
    String compatibleCode = aMS2525.getStandard() == ELcdMS2525Standard.MIL_STD_2525c ? aCode : lookupChange2(aCode, normalizedCode);
    if (compatibleCode == null) {
      // Look for a compatible code in the change1 dictionary.
      compatibleCode = lookupChange1(aCode, normalizedCode);
      if (compatibleCode == null) {
        compatibleCode = lookupCorrection(aCode, normalizedCode);
        if (compatibleCode == null) {
          // No table knows this code, so it is returned as given.
          return aCode;
        }
        // The converted code may need further conversion.
        compatibleCode = normalizeCode(compatibleCode, aMS2525);
      } else {
        // A converted code is normalized again, because it may itself appear in a table; this ends
        // only when a code maps to nothing further.
        compatibleCode = normalizeCode(compatibleCode, aMS2525);
      }
    }

    // Copy the non-asterisk characters of the compatible code over the original code;
    // positions marked with an asterisk (*) keep the characters of the original code.
    StringBuilder hierarchy_code_buffer = new StringBuilder(compatibleCode);
    StringBuilder old_code_buffer = new StringBuilder(aCode);
    // Walks the length of the compatible code, so the original code must be at least that long or
    // setCharAt throws.
    for (int i = 0; i < hierarchy_code_buffer.length(); i++) {
      char hierarchy_code_char = hierarchy_code_buffer.charAt(i);
      if (hierarchy_code_char != '*') {
        old_code_buffer.setCharAt(i, hierarchy_code_char);
      }
    }
    return old_code_buffer.toString();
  }

  private static String lookupCorrection(String aCode, String aNormalizedCode) {
    String code = correctionCodes.getProperty(aNormalizedCode);
    if (code != null) {
      logger.warn("The MIL-STD 2525b code [" + aCode +
                  "] is not forward compatible with MIL-STD 2525b corrections. Automatically converted to [" + code +
                  "]");
      return code;
    }
    return null;
  }

  private static String lookupChange1(String aCode, String aNormalizedCode) {
    String code = change1Codes.getProperty(aNormalizedCode);
    if (code != null) {
      logger.warn("The MIL-STD 2525b code [" + aCode +
                  "] is not forward compatible with MIL-STD 2525b Change 1. Automatically converted to [" + code +
                  "]");
      return code;
    }
    return null;
  }

  private static String lookupChange2(String aCode, String aNormalizedCode) {
    String code = change2Codes.getProperty(aNormalizedCode);
    if (code != null) {
      logger.warn("The MIL-STD 2525b code [" + aCode +
                  "] is not forward compatible with MIL-STD 2525b Change 2. Automatically converted to [" + code +
                  "]");
      return code;
    }
    return null;
  }

  private static void loadCorrections(ResourceProvider aResourceProvider) {
    if (!resourcesLoaded) {
      // The flag is set before loading, so a failed load is not retried on later calls; tables may
      // then stay empty or partly filled.
      resourcesLoaded = true;
      try {
        correctionCodes.load(aResourceProvider.getResource("incompatible_codes_corrections.prop").openStream());
        change1Codes.load(aResourceProvider.getResource("incompatible_codes_change1.prop").openStream());
        change2Codes.load(aResourceProvider.getResource("incompatible_codes_change2.prop").openStream());
      } catch (IOException e) {
        // A missing or unreadable table is reported as an InternalError rather than a checked
        // exception.
        throw new InternalError("Could not create a code to hierarchy map:" + e.getMessage());
      }
    }
  }

}
