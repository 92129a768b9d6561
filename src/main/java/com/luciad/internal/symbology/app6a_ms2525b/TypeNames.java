/*
 * Holds the names of APP6 modifier types as string constants; the first four are final, while the
 * last four are non-final static fields.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

/**
 * Contains the names of APP6 Types.
 */
public class TypeNames {

  public static final String AFFILIATION_TYPE = "AffiliationType";
  public static final String STATUS_TYPE = "StatusType";
  public static final String COUNTRY_TYPE = "CountryType";
  public static final String ORDER_OF_BATTLE_TYPE = "OrderOfBattleType";
  public static String REINFORCEMENT_TYPE = "ReinforcementType";
  public static String EVALUATION_RATING_TYPE_NAME = "EvaluationRatingTypeName";
  public static String SIGNATURE_TYPE = "SignatureType";
  public static String MOBILITY_TYPE = "MobilityType";

}
