/*
 * Shared string constants naming symbology types; the first four are final, and the last four are
 * static fields that any code can reassign.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

/**
 * Names of symbology types.
 */
public class SymbologyTypeNames {
  public static final String affiliationType = "AffiliationType";
  public static final String statusType = "StatusType";
  public static final String countryType = "CountryType";
  public static final String orderOfBattleType = "OrderOfBattleType";
  public static String reinforcementType = "ReinforcementType";
  public static String evaluationRatingTypeName = "EvaluationRatingTypeName";
  public static String signatureType = "SignatureType";
  public static String mobilityType = "MobilityType";
}
