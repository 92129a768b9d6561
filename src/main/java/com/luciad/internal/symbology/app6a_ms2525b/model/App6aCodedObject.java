/*
 * Adapts a symbol data object to the editable APP-6 coded interface. It stores the code with an
 * APP-6 standard that is wrapped as a common symbology. Text modifiers are addressed by index
 * through one table of 30 names. For APP-6A and APP-6B this class answers from the first 19
 * entries itself; for other standards the count and keys come from the superclass. Data properties
 * split the same way: index 0 and the two older standards are delegated, and any other index
 * becomes a table name read as a text modifier.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ADataTypes;

public class App6aCodedObject extends SymbolDataObject implements ILcdEditableAPP6ACoded {

  /**
   * Size of the name table; each index constant from 0 to 29 selects one slot, so a new modifier
   * needs a higher count and the next free index.
   */
  private static final int MODIFIER_COUNT = 30;
  private static final int QUANTITY_OF_EQUIPMENT = 0;
  private static final int REINFORCED_OR_REDUCED = 1;
  private static final int STAFF_COMMENTS = 2;
  private static final int ADDITIONAL_INFORMATION = 3;
  private static final int EVALUATION_RATING = 4;
  private static final int COMBAT_EFFECTIVENESS = 5;
  private static final int SIGNATURE_EQUIPMENT = 6;
  private static final int HIGHER_FORMATION = 7;
  private static final int HOSTILE = 8;
  private static final int IFF_SIF = 9;
  private static final int UNIQUE_DESIGNATION = 10;
  private static final int TYPE_OF_EQUIPMENT = 11;
  private static final int DATE_TIME_GROUP = 12;
  private static final int ALTITUDE_DEPTH = 13;
  private static final int LOCATION_LABEL = 14;
  private static final int SPEED_LABEL = 15;
  private static final int SPECIAL_HEADQUARTERS = 16;
  private static final int EFFECTIVE_TIME = 17;
  private static final int MOVEMENT_DIRECTION = 18;
  private static final int FRAME_SHAPE_MODIFIER = 19;
  private static final int CAPACITY = 20;
  private static final int COUNTRY = 21;
  private static final int PLATFORM_TYPE = 22;
  private static final int TEARDOWN_TIME = 23;
  private static final int COMMON_IDENTIFIER = 24;
  private static final int HEADQUARTERS_ELEMENT = 25;
  private static final int INSTALLATION_COMPOSITION = 26;
  private static final int POSITION_AND_MOVEMENT = 27;
  private static final int TRACK_NUMBER = 28;
  private static final int NAME = 29;

  /**
   * Only slots 0 through 18, ending at MOVEMENT_DIRECTION, are reported for APP-6A and APP-6B.
   * FRAME_SHAPE_MODIFIER and later slots are reached only through getValue for other standards.
   */
  private static final int LEGACY_TEXT_MODIFIER_COUNT = 19;
  /**
   * Slots hold modifier names as getName returns them, not enum keys; getValue resolves these
   * names, and one the symbology does not define reads as null.
   */
  private static final String[] LEGACY_TEXT_MODIFIER_NAMES = new String[MODIFIER_COUNT];
  static {
    LEGACY_TEXT_MODIFIER_NAMES[QUANTITY_OF_EQUIPMENT] = App6aModifiers.App6aModifier.quantityOfEquipment.getName();
    LEGACY_TEXT_MODIFIER_NAMES[REINFORCED_OR_REDUCED] = App6aModifiers.App6aModifier.reinforcedOrReduced.getName();
    LEGACY_TEXT_MODIFIER_NAMES[STAFF_COMMENTS] = App6aModifiers.App6aModifier.staffComments.getName();
    LEGACY_TEXT_MODIFIER_NAMES[ADDITIONAL_INFORMATION] = App6aModifiers.App6aModifier.additionalInformation.getName();
    LEGACY_TEXT_MODIFIER_NAMES[EVALUATION_RATING] = App6aModifiers.App6aModifier.evaluationRating.getName();
    LEGACY_TEXT_MODIFIER_NAMES[COMBAT_EFFECTIVENESS] = App6aModifiers.App6aModifier.combatEffectiveness.getName();
    LEGACY_TEXT_MODIFIER_NAMES[SIGNATURE_EQUIPMENT] = App6aModifiers.App6aModifier.signatureEquipment.getName();
    LEGACY_TEXT_MODIFIER_NAMES[HIGHER_FORMATION] = App6aModifiers.App6aModifier.higherFormation.getName();
    LEGACY_TEXT_MODIFIER_NAMES[HOSTILE] = App6aModifiers.App6aModifier.hostile.getName();
    LEGACY_TEXT_MODIFIER_NAMES[IFF_SIF] = App6aModifiers.App6aModifier.iFFSIF.getName();
    LEGACY_TEXT_MODIFIER_NAMES[UNIQUE_DESIGNATION] = App6aModifiers.App6aModifier.uniqueDesignation.getName();
    LEGACY_TEXT_MODIFIER_NAMES[TYPE_OF_EQUIPMENT] = App6aModifiers.App6aModifier.typeOfEquipment.getName();
    LEGACY_TEXT_MODIFIER_NAMES[DATE_TIME_GROUP] = App6aModifiers.App6aModifier.dateTimeGroup.getName();
    LEGACY_TEXT_MODIFIER_NAMES[ALTITUDE_DEPTH] = App6aModifiers.App6aModifier.altitudeDepth.getName();
    LEGACY_TEXT_MODIFIER_NAMES[LOCATION_LABEL] = App6aModifiers.App6aModifier.locationLabel.getName();
    LEGACY_TEXT_MODIFIER_NAMES[SPEED_LABEL] = App6aModifiers.App6aModifier.speedLabel.getName() ;
    LEGACY_TEXT_MODIFIER_NAMES[SPECIAL_HEADQUARTERS] = App6aModifiers.App6aModifier.specialHeadquarters.getName();
    // These literals equal the names of the effectiveTime and movementDirection constants in
    // App6aModifiers, including the lower-case second word.
    LEGACY_TEXT_MODIFIER_NAMES[EFFECTIVE_TIME] = "Effective time";
    LEGACY_TEXT_MODIFIER_NAMES[MOVEMENT_DIRECTION] = "Movement direction";
    LEGACY_TEXT_MODIFIER_NAMES[FRAME_SHAPE_MODIFIER] = App6aModifiers.App6aModifier.frameShapeModifier.getName();


    LEGACY_TEXT_MODIFIER_NAMES[CAPACITY] = "Capacity";
    LEGACY_TEXT_MODIFIER_NAMES[COUNTRY] = "Country";
    LEGACY_TEXT_MODIFIER_NAMES[PLATFORM_TYPE] = "PlatformType";
    LEGACY_TEXT_MODIFIER_NAMES[TEARDOWN_TIME] = "TeardownTime";
    LEGACY_TEXT_MODIFIER_NAMES[COMMON_IDENTIFIER] = "CommonIdentifier";
    LEGACY_TEXT_MODIFIER_NAMES[HEADQUARTERS_ELEMENT] = "HeadquartersElement";
    LEGACY_TEXT_MODIFIER_NAMES[INSTALLATION_COMPOSITION] = "InstallationComposition";
    LEGACY_TEXT_MODIFIER_NAMES[POSITION_AND_MOVEMENT] = "PositionAndMovement";
    LEGACY_TEXT_MODIFIER_NAMES[TRACK_NUMBER] = "TrackNumber";
    LEGACY_TEXT_MODIFIER_NAMES[NAME] = "Name";
  }

  /**
   * Enum constant names, which App6aModifier.getKey also returns, rather than getName values: for
   * country this gives "country", while its name is "Country".
   */
  private static final String[] FEATURE_NAMES = new String[] {
    App6aModifiers.App6aModifier.affiliation.name(),
    App6aModifiers.App6aModifier.status.name(),
    App6aModifiers.App6aModifier.country.name(),
    App6aModifiers.App6aModifier.orderOfBattle.name(),
  };

  /**
   * Creates a coded object for the given APP-6 standard and code.
   */
  public App6aCodedObject(ELcdAPP6Standard aStandard, String aCode) {
    // The APP-6 enum is wrapped in the common symbology the superclass stores; getAPP6Standard
    // unwraps it again with a cast.
    super(CommonSymbology.fromStandard(aStandard), aCode, FEATURE_NAMES);
  }

  @Override
  public int getTextModifierCount() {
    // For the two older standards valid indices run from 0 to 18; other APP-6 standards use the
    // superclass count.
    if (getAPP6Standard() == ELcdAPP6Standard.APP_6A || getAPP6Standard() == ELcdAPP6Standard.APP_6B) {
      return LEGACY_TEXT_MODIFIER_COUNT;
    } else {
      return super.getTextModifierCount();
    }
  }

  @Override
  public String getTextModifierKey(int aIndex) {
    if (getAPP6Standard() == ELcdAPP6Standard.APP_6A || getAPP6Standard() == ELcdAPP6Standard.APP_6B) {
      // Indices 19 to 29 also return a name here, and anything outside 0 to 29 throws
      // ArrayIndexOutOfBoundsException, so loops should stop at getTextModifierCount.
      return LEGACY_TEXT_MODIFIER_NAMES[aIndex];
    } else {
      return super.getTextModifierKey(aIndex);
    }
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Validation runs before any branching, so it applies to every standard and index.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    int index = aProperty.getIndex();
    if (index == 0 || getAPP6Standard() == ELcdAPP6Standard.APP_6A || getAPP6Standard() == ELcdAPP6Standard.APP_6B) {
      return super.getValue(aProperty);
    } else {
      // Property index n maps to slot n - 1: property 1 reads QUANTITY_OF_EQUIPMENT and property
      // 22 reads slot 21, "Country".
      String modifierName = LEGACY_TEXT_MODIFIER_NAMES[index - 1];

      boolean exists = ModifierRegistry2.findModifierByName(modifierName, getSymbology()) != null;
      return exists ? getTextModifierValue(modifierName) : null;
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return TLcdAPP6ADataTypes.APP6ACodedType;
  }

  @Override
  public void setAPP6ACode(String aCode) {
    // Only the code changes; the current standard is passed back in because setCode takes both
    // together.
    setCodeAndStandard(aCode, getAPP6Standard());
  }

  @Override
  public String getAPP6ACode() {
    return getCode();
  }

  @Override
  public ELcdAPP6Standard getAPP6Standard() {
    // The constructor and setCodeAndStandard both build the symbology from an ELcdAPP6Standard,
    // which is what lets this cast succeed.
    return (ELcdAPP6Standard) getSymbology().getStandard();
  }

  public void setCodeAndStandard(String aCode, ELcdAPP6Standard aAPP6Standard) {
    // Code and symbology reach setCode in a single call, so the new code is never paired with the
    // old standard.
    setCode(aCode, CommonSymbology.fromStandard(aAPP6Standard));
  }
}
