package com.luciad.symbology.app6a.model;

/**
 * {@code ILcdAPP6ACoded} interface is implemented by all APP-6x model elements in order to provide
 * access to the APP-6x symbol code and text modifiers.
 */
public interface ILcdAPP6ACoded {

  /**
   * TLcdAPP6AEchelonNode.get uses this value to choose which standard's echelon lookup table to
   * search.
   */
  ELcdAPP6Standard getAPP6Standard();

  /**
   * Returns the APP-6x symbol code.
   */
  String getAPP6ACode();

  /**
   * These strings are the keys for putTextModifier and getTextModifierValue, and
   * TLcdAPP6ADataTypes uses them as data property names, so renaming one renames a property.
   */
  static final String sFrameShapeModifier = "FrameShapeModifier";
  static final String sQuantityOfEquipment = "QuantityOfEquipment";
  static final String sReinforcedOrReduced = "ReinforcedOrReduced";
  static final String sStaffComments = "StaffComments";
  static final String sAdditionalInformation = "AdditionalInformation";
  static final String sEvaluationRating = "EvaluationRating";
  static final String sCombatEffectiveness = "CombatEffectiveness";
  static final String sCapacity = "Capacity";
  static final String sSignatureEquipment = "SignatureEquipment";
  static final String sHigherFormation = "HigherFormation";
  static final String sHostile = "Hostile";
  static final String sIFFSIF = "IFFSIF";
  static final String sUniqueDesignation = "UniqueDesignation";
  static final String sTypeOfEquipment = "TypeOfEquipment";
  static final String sDateTimeGroup = "DateTimeGroup";
  static final String sAltitudeDepth = "AltitudeDepth";
  static final String sLocationLabel = "LocationLabel";
  static final String sSpeedLabel = "SpeedLabel";
  static final String sSpecialHeadquarters = "SpecialHeadquarters";
  static final String sCountry = "Country";

  static final String sPlatformType = "PlatformType";
  static final String sSpecialDesignator = "SpecialDesignator";

  /**
   * Unlike most keys these start with a lower-case letter; the exact string becomes the property
   * name in TLcdAPP6ADataTypes.
   */
  static final String sTargetDesignator = "targetDesignator";
  static final String sTargetNumberExtension = "targetNumberExtension";

  static final String sGuardedUnit = "GuardedUnit";
  static final String sTeardownTime = "TeardownTime";
  static final String sCommonIdentifier = "CommonIdentifier";
  static final String sHeadquartersElement = "HeadquartersElement";
  static final String sInstallationComposition = "InstallationComposition";
  /**
   * These two keys contain a space, so TLcdAPP6ADataTypes registers them under the alias
   * "EffectiveTime" and "MovementDirection" instead.
   */
  static final String sEffectiveTime = "Effective time";
  static final String sMovementDirection = "Movement direction";
  static final String sPositionAndMovement = "PositionAndMovement";
  static final String sTrackNumber = "TrackNumber";
  static final String sName = "Name";

  /**
   * TLcdAPP6ADataTypes does not add these keys as text modifier properties of the coded type;
   * affiliation, status and order of battle appear there as separate object properties.
   */
  static final String sAffiliation = "affiliation";
  static final String sStatus = "status";
  static final String sOrderOfBattle = "orderOfBattle";
  static final String sSector1 = "sector1";
  static final String sSector2 = "sector2";

  static final String sStandardIdentity1 = "standardIdentity1";
  static final String sStandardIdentity2 = "standardIdentity2";
  static final String sEchelon = "echelon";
  static final String sMobility = "mobility";
  static final String sLeadership = "leadership";
  static final String sHqTaskForceDummy = "hqTaskForceDummy";
  static final String sAttitude = "attitude";

  /**
   * TLcdAPP6ADataTypes passes a capitalised alias with these keys, but since none contains a space
   * the property name stays the lower-case key itself.
   */
  static final String sLength = "length";
  static final String sWidth = "width";
  static final String sEngagementBar = "engagementBar";

  // For lookup of the textual attribute
  /**
   * Returns the number of text modifiers, if any.
   *
   * @return the number of text modifiers, if any.
   */
  public int getTextModifierCount();

  /**
   * Returns the textual attribute key of the text modifier at the given index.
   *
   * @param aIndex the index of the text modifier.
   * @return the text modifier key at {@code aIndex}.
   */
  public String getTextModifierKey(int aIndex);

  /**
   * Returns the English equivalent of the provided text modifier key.
   *
   * @param aKey the text modifier key for which the English equivalent is to be returned, see for possible keys {@link ILcdAPP6ACoded}.
   * @return the English equivalent of the provided text modifier key
   */
  public String getTextModifierKeyDisplayName(String aKey);

  /**
   * Returns the textual attribute value of the text modifier with the provided text modifier key.
   *
   * @param aKey the text modifier key.
   * @return the textual attribute value of the text modifier with the provided text modifier key.
   */
  public String getTextModifierValue(String aKey);

  /**
   * Returns the textual attribute value of the text modifier at the given index.
   *
   * @param aIndex the text modifier index.
   * @return the textual attribute value of the text modifier at {@code aIndex}.
   */
  public String getTextModifierValue(int aIndex);
}
