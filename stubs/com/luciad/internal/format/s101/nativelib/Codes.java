package com.luciad.internal.format.s101.nativelib;

import java.util.Map;

/**
 * The values of the native enums, as the S-100 ISO 8211 encoding codes them: record names
 * (RCNM), orientation (ORNT), ring usage (USAG), mask indicator (MIND) and update instruction
 * (RUIN).
 */
final class Codes {

  static final int FEATURE = 100;
  static final int POINT = 110;
  static final int MULTI_POINT = 115;
  static final int CURVE = 120;
  static final int COMPOSITE_CURVE = 125;
  static final int SURFACE = 130;
  static final int INFORMATION_TYPE = 150;

  private static final Map<String, Integer> VALUES = Map.ofEntries(
      Map.entry("RecordName_Feature", FEATURE),
      Map.entry("RecordName_Point", POINT),
      Map.entry("RecordName_MultiPoint", MULTI_POINT),
      Map.entry("RecordName_Curve", CURVE),
      Map.entry("RecordName_CompositeCurve", COMPOSITE_CURVE),
      Map.entry("RecordName_Surface", SURFACE),
      Map.entry("RecordName_InformationType", INFORMATION_TYPE),
      Map.entry("Orientation_Forward", 1),
      Map.entry("Orientation_Reverse", 2),
      Map.entry("Orientation_NotApplicable", 255),
      Map.entry("RingUsageIndicator_Exterior", 1),
      Map.entry("RingUsageIndicator_Interior", 2),
      Map.entry("MaskIndicator_TruncateAtLimits", 1),
      Map.entry("MaskIndicator_SuppressPortrayal", 2),
      Map.entry("Instruction_Insert", 1),
      Map.entry("Instruction_Delete", 2),
      Map.entry("Instruction_Modify", 3));

  private Codes() {
  }

  static int value(String aEnum, String aConstant) {
    Integer value = VALUES.get(aEnum + "_" + aConstant);
    if (value == null) {
      throw new IllegalArgumentException("No native enum value " + aEnum + "." + aConstant);
    }
    return value;
  }
}
