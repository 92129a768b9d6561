package com.luciad.symbology.milstd2525b.model;

/**
 * <p>An interface from which all MIL-STD-2525 symbology compliant objects should inherit.</p>
 */
public interface ILcdMS2525bCoded {

  /** The name of the modifier for FrameShape */
  String sFrameShapeModifier = "FrameShapeModifier";
  /** The name of the modifier for Quantity      */
  String sQuantity = "Quantity";
  /** The name of the modifier for Reinforced/Reduced     */
  String sReinforcedOrReduced = "ReinforcedOrReduced";
  /** The name of the modifier for Staff Comments     */
  String sStaffComments = "StaffComments";
  /** The name of the modifier for Additional Information       */
  String sAdditionalInformation = "AdditionalInformation";
  /** The name of the modifier for Evaluation Rating      */
  String sEvaluationRating = "EvaluationRating";
  /** The name of the modifier for Combat Effectiveness          */
  String sCombatEffectiveness = "CombatEffectiveness";
  /** The name of the modifier for Signature Equipment           */
  String sSignatureEquipment = "SignatureEquipment";
  /** The name of the modifier for Higher Formation                */
  String sHigherFormation = "HigherFormation";
  /** The name of the modifier for Hostile           */
  String sHostile = "Hostile";
  /** The name of the modifier for IFF/SIF        */
  String sIFFSIF = "IFFSIF";
  /** The name of the modifier for Mobility Indicator              */
  String sMobilityIndicator = "MobilityIndicator";
  /** The name of the modifier for Unique Designation         */
  String sUniqueDesignation = "UniqueDesignation";
  /** The name of the modifier for Type        */
  String sTypeLabel = "TypeLabel";
  /** The name of the modifier for Date Time Group      */
  String sDateTimeGroup = "DateTimeGroup";
  /** The name of the modifier for Altitude/Depth       */
  String sAltitudeDepth = "AltitudeDepth";
  /** The name of the modifier for Location            */
  String sLocationLabel = "LocationLabel";
  /** The name of the modifier for Speed              */
  String sSpeedLabel = "SpeedLabel";
  /** The name of the modifier for Special Headquarters             */
  String sSpecialHeadquarters = "SpecialHeadquarters";
  /** The name of the modifier for Platform Type              */
  String sPlatformType = "PlatformType";
  /** The name of the modifier for Teardown Time           */
  String sTeardownTime = "TeardownTime";
  /** The name of the modifier for Common Identifier         */
  String sCommonIdentifier = "CommonIdentifier";


  /**
   * Unlike the modifier names above, these two keys contain spaces, so they must be passed exactly
   * as written.
   */
  String sEffectiveTime = "Effective time";
  String sMovementDirection = "Movement direction";

  /**
   * Lower-case keys read and written through the modifier set by the country, status, affiliation
   * and order-of-battle accessors.
   */
  String sAffiliation = "affiliation";
  String sCountry = "country";
  String sStatus = "status";
  /**
   * Callers in this package use ModifierRegistry.StandardModifier.orderOfBattle.name() instead of
   * this constant, so both must stay equal.
   */
  String sOrderOfBattle = "orderOfBattle";
  String sEchelon = "echelon";

  /**
   * Returns the the MIL STD 2525 symbol code for this object.
   * @return the the MIL STD 2525 symbol code for this object.
   */
  String getMS2525Code();

  /**
   * Returns the MIL-STD-2525 standard used for this symbol.
   * @return the MIL-STD-2525 standard used for this symbol.
   */
  ELcdMS2525Standard getMS2525Standard();

  /**
   * Returns the number of text modifiers that are applied
   * to this instance.
   * @return the number of set modifiers
   */
  int getTextModifierCount();

  /**
   * Returns the modifier code of the modifier at the specified
   * index.
   * @param aIndex the index
   * @return the modifier code
   */
  String getTextModifierKey( int aIndex );

  /**
   * Returns the descriptive text modifier label of the specified modifier code.
   * @param aModifierCode the modifier code
   * @return the descriptive text modifier label
   */
  String getTextModifierKeyDisplayName( String aModifierCode );

  /**
   * Returns the currently applied value of the modifier with the
   * specified code.
   * @param aModifierCode the modifier code
   * @return the value of the modifier
   */
  String getTextModifierValue( String aModifierCode );

  /**
   * Returns the value of the modifier at the specified index.
   * @param aModifierIndex the index
   * @return the value of the modifier at the specified index
   */
  String getTextModifierValue( int aModifierIndex );

}
