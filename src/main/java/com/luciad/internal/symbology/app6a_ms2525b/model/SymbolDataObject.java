package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.samples.symbology.common.CommonSymbology;

import java.io.Serializable;

/**
 * Implementation of the {@link ILcdDataObject} interface for military symbol properties.
 */
public abstract class SymbolDataObject implements ILcdDataObject, Serializable, Cloneable {

  /**
   * The names of the properties.
   */
  private final String[] propertyNames;
  /**
   * The features of this data object.
   */
  private Object[] features = new Object[5];
  /**
   * The symbol that holds the configuration of this data object.
   */
  private MilitarySymbol symbol;

  protected SymbolDataObject(CommonSymbology aStandard, String aCode, String[] aPropertyNames) {
    propertyNames = aPropertyNames;
    MilitarySymbology symbology = MilitarySymbology.fromCommon(aStandard);
    setSymbol(new MilitarySymbol(symbology, aCode));
  }


  private String getModifierKey(String aModifierName, boolean aException) {
    ILinModifier modifier = ModifierRegistry2.findModifierByName(aModifierName, getSymbology());
    if (modifier == null) {
      if (aException) {
        throw new IllegalArgumentException("Unknown modifier name: " + aModifierName);
      }
      return null;
    }
    return modifier.getKey();
  }

  private String getModifierDisplayName(String aModifierName) {
    ILinModifier modifier = ModifierRegistry2.findModifierByName(aModifierName, getSymbology());
    if (modifier == null) {
      throw new IllegalArgumentException("Unknown modifier name: " + aModifierName);
    }
    return modifier.getDisplayName();
  }

  private String getModifierName(String aModifierKey) {
    ILinModifier modifier = ModifierRegistry2.getModifier(aModifierKey, getSymbology());
    if (modifier == null) {
      throw new IllegalArgumentException("Unknown modifier key: " + aModifierKey);
    }
    return modifier.getName();
  }

  public int getFeatureCount() {
    return 5;
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return features[aIndex];
  }


  /**
   * Sets the symbol code.
   *
   * @param aCode the symbol code.
   */
  protected final void setCode(String aCode, CommonSymbology aMilitarySymbology) {
    MilitarySymbology militarySymbology = MilitarySymbology.fromCommon(aMilitarySymbology);
    if (symbol.getSymbology() != militarySymbology) {
      setSymbol(new MilitarySymbol(militarySymbology, aCode));
    } else {
      setSymbol(symbol.withCode(aCode));
    }
  }

  /**
   * Gets this symbol's code.
   *
   * @return This symbol's code.
   */
  protected final String getCode() {
    return symbol.getCode();
  }

  /**
   * Gets this symbol's symbology.
   *
   * @return The symbology which this symbol belongs to.
   */
  protected final CommonSymbology getSymbology() {
    return symbol.getSymbology().getCommonSymbology();
  }


  private void setSymbol(MilitarySymbol aSymbol) {
    symbol = aSymbol;
    features[0] = this;
    features[1] = aSymbol.getValue(propertyNames[0]);
    features[2] = aSymbol.getValue(propertyNames[1]);
    features[3] = aSymbol.getValue(propertyNames[2]);
    features[4] = aSymbol.getValue(propertyNames[3]);
  }


  // Implementation of the clonable interface

  public Object clone() {
    try {
      SymbolDataObject clone = (SymbolDataObject) super.clone();
      clone.features = features.clone();
      clone.setSymbol(symbol.copy());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  public void putTextModifier(String aModifierName, String aModifierValue) {
    symbol.setValue(getModifierKey(aModifierName, true), aModifierValue);
    setSymbol(symbol);
  }

  public int getTextModifierCount() {
    return symbol.getTextModifiers().size();
  }

  public String getTextModifierKey(int aIndex) {
    String modifierKey = symbol.getTextModifiers().get(aIndex);
    return getModifierName(modifierKey);
  }

  public String getTextModifierKeyDisplayName(String aTextModifierName) {
    return getModifierDisplayName(aTextModifierName);
  }

  public String getTextModifierValue(String aTextModifierName) {
    return symbol.getValue(getModifierKey(aTextModifierName, false));
  }

  public String getTextModifierValue(int aIndex) {
    String modifierName = getTextModifierKey(aIndex);
    return symbol.getValue(getModifierKey(modifierName, false));
  }

  @Override
  public String toString() {
    return getCodeString();
  }

  private String getCodeString() {
    return symbol.getCode().replace('\u0000', '-');
  }

  // Implementation of properties

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    int index = aProperty.getIndex();
    return index == 0 ? getCodeString() : getTextModifierValue(index - 1);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  public MilitarySymbol getSymbol() {
    return symbol;
  }

}
