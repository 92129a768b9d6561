package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.ILcdCloneable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MilitarySymbol implements ILcdCloneable, Serializable {
  private final Symbology symbology;
  private String code;
  private Map<String, String> textModifiers;
  private transient SymbologyNode symbolDefinition;

  public static MilitarySymbol fromSymbol(Object aSymbol) {
    Symbology symbology = Symbology.forSymbol(aSymbol);
    if (aSymbol instanceof ILcdMS2525bCoded) {
      Map<String, String> map = new HashMap<>();
      ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) aSymbol;
      for (int i = 0; i < symbol.getTextModifierCount(); i++) {
        String textModifierValue = symbol.getTextModifierValue(i);
        if (textModifierValue != null) {
          String key = MilitarySymbolConverter.fromStandard(symbology).getModifiers()
                  .getModifierFromName(symbol.getTextModifierKey(i)).getKey();
          map.put(key, symbol.getTextModifierValue(i));
        }
      }
      return new MilitarySymbol(symbology, symbol.getMS2525Code(), map);
    } else {
      Map<String, String> map = new HashMap<>();
      ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) aSymbol;
      for (int i = 0; i < symbol.getTextModifierCount(); i++) {
        String textModifierValue = symbol.getTextModifierValue(i);
        if (textModifierValue != null) {
          String key = MilitarySymbolConverter.fromStandard(symbology).getModifiers()
                  .getModifierFromName(symbol.getTextModifierKey(i)).getKey();
          map.put(key, textModifierValue);
        }
      }
      return new MilitarySymbol(symbology, symbol.getAPP6ACode(), map);
    }
  }

  public MilitarySymbol(Symbology aSymbology, String aCode) {
    this(aSymbology, aCode, new HashMap<>());
  }

  private MilitarySymbol(Symbology aSymbology, String aCode, Map<String, String> aTextModifiers) {
    symbology = aSymbology;
    code = aCode;
    textModifiers = aTextModifiers;
    initialize();
    if (this.symbolDefinition.isFolderOnly()) {
      throw new IllegalArgumentException(
              aCode + " exists in " + aSymbology + ", but it does not have a visual representation");
    }
  }

  private void initialize() {
    code = code.replace('\u0000', '-').replace('*', '-');
    symbolDefinition = SymbologyNode.fromCode(code, symbology);
    applyDefaultModifierValues();
  }

  private void applyDefaultModifierValues() {
    ModifierCatalog modifiers = MilitarySymbolConverter.fromStandard(symbology).getModifiers();
    for (ILinModifier modifier : modifiers.getAllModifiers()) {
      Collection<String> possibleValues = symbolDefinition.getModifier(modifier.getKey());
      String value = getModifierValue(modifier.getKey());
      if (shouldResetModifier(modifier.getKey(), value, possibleValues)) {
        applyModifierValue(modifier.getKey(), possibleValues.iterator().next());
      }
    }
  }

  private static boolean shouldResetModifier(String aModifierKey, String aValue, Collection<String> aPossibleValues) {
    if (aModifierKey.equals("affiliation") && "Undefined".equals(aValue)) {
      return true;
    } else if (aModifierKey.equals("affiliation")) {
      return false;
    } else {
      return !aPossibleValues.contains(aValue) && !aPossibleValues.isEmpty() && aValue != null;
    }
  }

  /**
   * Sets the code of this symbol and re-initializes it, without validating the new code.
   *
   * @param aNewSIDC the new sidc
   */
  void setCode(String aNewSIDC) {
    code = aNewSIDC;
    initialize();
  }

  public MilitarySymbol convertToSymbology(String aNewType, Symbology aSymbology) {
    initialize();
    MilitarySymbol oldSymbol = this;
    MilitarySymbol newSymbol = new MilitarySymbol(aSymbology, aNewType, new HashMap<>(this.textModifiers));

    for (SymbolModifier newModifier : newSymbol.getSymbolDefinition().getStringSidcModifiers()) {
      SymbolModifier oldModifier = oldSymbol.getSymbolDefinition().getEnabledModifiers().get(newModifier.getKey());
      if (oldModifier != null) {
        String value = oldModifier.getValue(oldSymbol);
        if (newModifier.getPossibleValues().contains(value)) {
          if (!Objects.equals(newModifier.getDefaultValue(), value)) {
            newModifier.setValue(newSymbol, value);
          }
        }
      }
    }
    return newSymbol;
  }

  public Symbology getSymbology() {
    return symbolDefinition.getStandard();
  }

  public String getCode() {
    return code;
  }

  public String getModifierValue(String aModifier) {
    SymbolModifier modifier = this.symbolDefinition.getModifiers().get(aModifier);
    return modifier != null ? modifier.getValue(this) : null;
  }

  private boolean applyModifierValue(String aModifier, String aValue) {
    SymbolModifier modifier = this.symbolDefinition.getModifiers().get(aModifier);
    if (modifier == null) {
      throw new IllegalArgumentException(this + " does not have modifier " + aModifier);
    } else {
      return modifier.setValue(this, aValue);
    }
  }

  public boolean setModifierValue(String aModifier, String aValue) {
    return this.applyModifierValue(aModifier, aValue);
  }

  @Override
  public String toString() {
    return "MilitarySymbol{" +
            symbolDefinition.getStandard() + " " + code + ", " +
            textModifiers +
            '}';
  }

  public MilitarySymbol copy() {
    try {
      MilitarySymbol clone = (MilitarySymbol) super.clone();
      clone.textModifiers = new HashMap<>(textModifiers);
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen
      throw new RuntimeException(e);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    initialize();
  }

  public SymbologyNode getSymbolDefinition() {
    return symbolDefinition;
  }

  Map<String, String> getTextModifiers() {
    return textModifiers;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return this.copy();
  }
}
