package com.luciad.symbology.app6a.model;

/**
 * Object that has an APP6A Symbol Identification Code (SIC). This code allows the object to be presented in a symbol in a standard and
 * interoperable way.
 */
public interface ILcdAPP6ACoded {

  /**
   * Shape of the frame modifier key.
   */
  String sFrameShapeModifier = "FrameShapeModifier";

  /**
   * Quantity modifier key.
   */
  String sQuantityOfEquipment = "QuantityOfEquipment";

  /**
   * Reinforced or reduced modifier key.
   */
  String sReinforcedOrReduced = "ReinforcedOrReduced";

  /**
   * Staff comments modifier key.
   */
  String sStaffComments = "StaffComments";

  /**
   * Additional information modifier key.
   */
  String sAdditionalInformation = "AdditionalInformation";

  /**
   * Evaluation rating modifier key
   */
  String sEvaluationRating = "EvaluationRating";

  /**
   * Combat effectiveness modifier key.
   */
  String sCombatEffectiveness = "CombatEffectiveness";

  /**
   * Capacity modifier key.
   */
  String sCapacity = "Capacity";

  /**
   * Signature equipment modifier key.
   */
  String sSignatureEquipment = "SignatureEquipment";

  /**
   * Higher formation modifier key.
   */
  String sHigherFormation = "HigherFormation";

  /**
   * Hostile modifier key.
   */
  String sHostile = "Hostile";

  /**
   * IFF/SIF modifier key.
   */
  String sIFFSIF = "IFFSIF";

  /**
   * Unique designation modifier key.
   */
  String sUniqueDesignation = "UniqueDesignation";

  /**
   * Type of equipment modifier key.
   */
  String sTypeOfEquipment = "TypeOfEquipment";

  /**
   * Date-time group modifier key.
   */
  String sDateTimeGroup = "DateTimeGroup";

  /**
   * Altitude/depth modifier key.
   */
  String sAltitudeDepth = "AltitudeDepth";

  /**
   * Location modifier key.
   */
  String sLocationLabel = "LocationLabel";

  /**
   * Speed modifier key.
   */
  String sSpeedLabel = "SpeedLabel";

  /**
   * Special headquarters modifier key.
   */
  String sSpecialHeadquarters = "SpecialHeadquarters";

  /**
   * Country modifier key.
   */
  String sCountry = "Country";

  /**
   * Modifier key for the platform type.
   */
  String sPlatformType = "PlatformType";

  /**
   * Modifier key for the tear down time.
   */
  String sTeardownTime = "TeardownTime";

  /**
   * Modifier key for the common identifier.
   */
  String sCommonIdentifier = "CommonIdentifier";

  /**
   * Modifier key for the headquarters element.
   */
  String sHeadquartersElement = "HeadquartersElement";

  /**
   * Modifier key for the installation composition.
   */
  String sInstallationComposition = "InstallationComposition";

  /**
   * Modifier key for the effective time.
   */
  String sEffectiveTime = "Effective time";

  /**
   * Modifier key for the movement direction.
   */
  String sMovementDirection = "Movement direction";

  /**
   * Modifier key for the position and movement.
   */
  String sPositionAndMovement = "PositionAndMovement";

  /**
   * Modifier key for the track number.
   */
  String sTrackNumber = "TrackNumber";

  /**
   * Modifier key for the name.
   */
  String sName = "Name";

  /**
   * Modifier key for the affiliation value.
   */
  String sAffiliation = "affiliation";

  /**
   * Modifier key for the status value.
   */
  String sStatus = "status";

  /**
   * Modifier key for the order of battle value.
   */
  String sOrderOfBattle = "orderOfBattle";

  /**
   * Modifier key for the first sector.
   */
  String sSector1 = "sector1";

  /**
   * Modifier key for the second sector.
   */
  String sSector2 = "sector2";

  /**
   * Modifier key for the first standard identity.
   */
  String sStandardIdentity1 = "standardIdentity1";

  /**
   * Modifier key for the second standard identity.
   */
  String sStandardIdentity2 = "standardIdentity2";

  /**
   * Modifier key for the echelon value.
   */
  String sEchelon = "echelon";

  /**
   * Modifier key for the mobility value.
   */
  String sMobility = "mobility";

  /**
   * Modifier key for the 'HQ/Task Force/Feint/Dummy' value.
   */
  String sHqTaskForceDummy = "hqTaskForceDummy";

  /**
   * Returns the APP6A code that makes this object presentable.
   *
   * @return The APP6A code.
   */
  String getAPP6ACode();

  /**
   * Returns the APP6 standard used in this object.
   *
   * @return the standard
   */
  ELcdAPP6Standard getAPP6Standard();

  // Text modifiers

  /**
   * Returns the number of text modifiers that this object has.
   *
   * @return The number of text modifiers that this object has.
   */
  int getTextModifierCount();

  /**
   * Returns the key of the text modifier at the given index. See the modifier key constants
   * of this interface for the possible keys.
   *
   * @param aIndex The index of the text modifier, should lie between 0 and
   *               (<code>getTextModifierCount()</code> - 1).
   * @return The key of the text modifier.
   */
  String getTextModifierKey(int aIndex);

  /**
   * Returns the name to display for a given key.
   *
   * @param aKey The key of the text modifier.
   * @return the name to display for this key.
   */
  String getTextModifierKeyDisplayName(String aKey);

  /**
   * Returns the value of the text modifier at the given index. The value
   * of the text modifier can be <code>null</code> if no value is set.
   *
   * @param aIndex The index of the text modifier, should lie between 0 and
   *               (<code>getTextModifierCount()</code> - 1).
   * @return The value of the text modifier.
   */
  String getTextModifierValue(int aIndex);

  /**
   * Returns the value of the text modifier that is identified by the given key.
   * The value of the text modifier can be <code>null</code> if no value is set.
   *
   * @param aKey The key of the text modifier.
   * @return The value of the text modifier.
   */
  String getTextModifierValue(String aKey);

}
