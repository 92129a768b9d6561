/*
 * Wraps a MilitarySymbol, which holds a standard, a code and modifier values, and exposes it
 * through one inner FeatureDataObject that serves as both the data-object view and the featured
 * view. Property or feature 0 is a nested SIDC object that reports the code, the standard and the
 * text modifiers. Each higher index reads a modifier value keyed by the property names given to
 * the constructor. Modifier names are resolved to keys through the current symbology's modifier
 * table on every call. The inner classes read the outer symbol field at call time, so a symbol
 * replaced by setCodeAndSymbology is seen at once.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.ILcdFeatured;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Superclass for military symbol representations.
 * Military symbols are exposed both as an {@link ILcdDataObject ILcdDataObject}
 * with properties for the symbol code and text modifiers, and as an
 * {@link ILcdFeatured} with a feature for each text modifier.</p>
 */
public abstract class AbstractMilitarySymbol implements Serializable, Cloneable {

  /**
   * One instance backs both getDataObject and getFeaturedObject, so the two views always return
   * the same object.
   */
  private FeatureDataObject dataObject;
  private MilitarySymbol symbol;

  AbstractMilitarySymbol(CommonSymbology aStandard, String aCode, String[] aPropertyNames) {
    symbol = new MilitarySymbol(aStandard, aCode);
    dataObject = new FeatureDataObject(aPropertyNames);
  }

  public ILcdDataObject getDataObject() {
    return dataObject;
  }

  public ILcdFeatured getFeaturedObject() {
    return dataObject;
  }

  /**
   * Maps a modifier name to its key in the current symbology's table. aException chooses between
   * throwing and returning null for an unknown name: putTextModifier passes true so a bad name
   * fails, and the getters pass false and hand the null key on.
   */
  private String findModifierKey(String aModifierName, boolean aException) {
    ILinModifier modifier = MilitarySymbolConverter.fromStandard(getSymbology()).getModifiers().getModifierFromName(aModifierName);
    if (modifier == null) {
      if (aException) {
        throw new IllegalArgumentException("Unknown modifier name: " + aModifierName);
      }
      return null;
    }
    return modifier.getKey();
  }

  private String getModifierDisplayName(String aModifierName) {
    ILinModifier modifier = MilitarySymbolConverter.fromStandard(getSymbology()).getModifiers().getModifierFromName(aModifierName);
    if (modifier == null) {
      throw new IllegalArgumentException("Unknown modifier name: " + aModifierName);
    }
    return modifier.getDisplayName();
  }

  /**
   * Reverse lookup used to turn the symbol definition's keys back into public modifier names.
   */
  private String getModifierNameFromKey(String aModifierKey) {
    ILinModifier modifier = MilitarySymbolConverter.fromStandard(getSymbology()).getModifiers().getModifierFromKey(aModifierKey);
    if (modifier == null) {
      throw new IllegalArgumentException("Unknown modifier key: " + aModifierKey);
    }
    return modifier.getName();
  }

  /**
   * Symbologies are compared by identity. A different one builds a new MilitarySymbol from only
   * the standard and code, so previously set modifier values are not carried over; the same one
   * keeps them and changes only the code.
   */
  protected final void setCodeAndSymbology(String aCode, CommonSymbology aMilitarySymbology) {
    if (symbol.getSymbology() != aMilitarySymbology) {
      symbol = new MilitarySymbol(aMilitarySymbology, aCode);
    } else {
      symbol.setCode(aCode);
    }
  }

  protected final String getCode() {
    return symbol.getCode();
  }

  protected final CommonSymbology getSymbology() {
    return symbol.getSymbology();
  }

  private void setSymbol(MilitarySymbol aMilitarySymbol) {
    symbol = aMilitarySymbol;
  }

  protected abstract TLcdDataType getFeatureDataType();

  protected abstract TLcdDataType getSidcDataType();

  /**
   * super.clone copies field references, so symbol is copied through copy() and a fresh
   * FeatureDataObject is built; the propertyNames array itself is shared.
   */
  public Object clone() {
    try {
      AbstractMilitarySymbol clone = (AbstractMilitarySymbol) super.clone();
      clone.symbol = symbol.copy();
      clone.dataObject = new FeatureDataObject(dataObject.propertyNames);
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen because this class implements Cloneable.
      throw new InternalError();
    }
  }

  /**
   * Puts a text modifier value.
   *
   * @param aModifierName  the modifier name as defined by the standard's modifiers
   * @param aModifierValue the value
   */
  public void putTextModifier(String aModifierName, String aModifierValue) {
    symbol.setModifierValue(findModifierKey(aModifierName, true), aModifierValue);
  }

  /**
   * @return The number of text modifiers
   */
  public int getTextModifierCount() {
    // Counted from the definition of the current code, not from the constructor's property names,
    // so it can differ from the feature count.
    return symbol.getSymbolDefinition().getTextModifiers().size();
  }

  /**
   * Gets the name of the text modifier with the given index.
   *
   * @param aIndex the index of the text modifier
   * @return the name of the text modifier
   */
  public String getTextModifierKey(int aIndex) {
    // Goes from index to definition modifier to key to name; an index out of range throws from
    // List.get.
    List<SymbolModifier> possibleTextModifiers = symbol.getSymbolDefinition().getTextModifiers();
    SymbolModifier modifier = possibleTextModifiers.get(aIndex);
    return getModifierNameFromKey(modifier.getKey());
  }

  public String getTextModifierKeyDisplayName(String aTextModifierName) {
    return getModifierDisplayName(aTextModifierName);
  }

  /**
   * @param aTextModifierName modifier name as defined by the standard's modifiers
   * @return the modifier value
   */
  public String getTextModifierValue(String aTextModifierName) {
    return symbol.getModifierValue(findModifierKey(aTextModifierName, false));
  }

  /**
   * @param aIndex index of modifier
   * @return the modifier value
   */
  public final String getTextModifierValue(int aIndex) {
    // Round-trips index to name to key, so an index whose name is missing from the standard's
    // table fails in getTextModifierKey.
    String modifierName = getTextModifierKey(aIndex);
    return symbol.getModifierValue(findModifierKey(modifierName, false));
  }

  public SymbolModifier getTextModifier(String aTextModifierName) {
    // Looks the key up in the definition's modifier map; an unknown name gives a null key.
    return (SymbolModifier) symbol.getSymbolDefinition().getModifierMap().get(findModifierKey(aTextModifierName, false));
  }

  private String getCodeForDisplay() {
    // NUL placeholders in the code show as dashes, so a code with two NUL characters prints two
    // '-' in their place.
    return symbol.getCode().replace('\0', '-');
  }

  public String toString() {
    return getCodeForDisplay();
  }

  public MilitarySymbol getMilitarySymbol() {
    return symbol;
  }


  private class FeatureDataObject implements ILcdDataObject, ILcdFeatured, Serializable {

    /**
     * Created once per FeatureDataObject and returned as property and feature 0.
     */
    private final ILcdDataObject sidcObject = new SidcDataObject();
    private final String[] propertyNames;

    public FeatureDataObject(String[] aPropertyNames) {
      propertyNames = aPropertyNames;
    }

    public TLcdDataType getDataType() {
      return getFeatureDataType();
    }

    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      return getPropertyValue(aProperty.getIndex());
    }

    /**
     * Index 0 is the SIDC object, and index i of 1 or more reads propertyNames[i - 1] as the
     * modifier key: index 2 reads propertyNames[1]. A too-large index throws
     * ArrayIndexOutOfBoundsException.
     */
    private Object getPropertyValue(int aIndex) throws IndexOutOfBoundsException {
      if (aIndex == 0) {
        return sidcObject;
      } else {
        return symbol.getModifierValue(propertyNames[aIndex - 1]);
      }
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    /**
     * Property values are read-only through this path.
     */
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      throw new UnsupportedOperationException();
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

    public int getFeatureCount() {
      // One feature per property name plus the SIDC feature at 0: three names give four features.
      return propertyNames.length + 1;
    }

    public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
      return getPropertyValue(aIndex);
    }

    public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
      // Every feature is read-only, matching canSetFeature.
      throw new IllegalArgumentException();
    }

    public boolean canSetFeature(int aIndex) {
      return false;
    }

    public String toString() {
      return "Object[" + getCodeForDisplay() + "]";
    }
  }

  private class SidcDataObject implements ILcdDataObject, ILcdAPP6ACoded, ILcdMS2525bCoded, Serializable {

    public TLcdDataType getDataType() {
      return getSidcDataType();
    }

    public String toString() {
      return "SIDC[" + getCodeForDisplay() + "]";
    }

    public Object getValue(TLcdDataProperty aProperty) {
      TLinDataObjectHelper.validateProperty(this, aProperty);
      int index = aProperty.getIndex();
      String name = aProperty.getName();

      // These two property names lack the space found in the modifier names, so they are rewritten
      // before lookup; any other name is used as given.
      if (name.equals("EffectiveTime")) {
        name = "Effective time";
      } else if (name.equals("MovementDirection")) {
        name = "Movement direction";
      }
      // Property 0 yields the display code with dashes, not the raw code.
      return index == 0 ? getCodeForDisplay() : getTextModifierValue(name);
    }

    public Object getValue(String aPropertyName) {
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      throw new UnsupportedOperationException();
    }

    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

    /**
     * Both coded interfaces report the same code, since one symbol serves either standard.
     */
    public String getAPP6ACode() {
      return getCode();
    }

    public String getMS2525Code() {
      return getCode();
    }

    public ELcdAPP6Standard getAPP6Standard() {
      // The cast throws ClassCastException if the current symbology's standard is not an APP-6
      // one; the MS2525 getter below does the same for MS2525.
      return (ELcdAPP6Standard) getSymbology().getStandard();
    }

    public ELcdMS2525Standard getMS2525Standard() {
      return (ELcdMS2525Standard) getSymbology().getStandard();
    }

    /**
     * These delegate to the outer methods, so the SIDC view and the outer symbol always agree.
     */
    public int getTextModifierCount() {
      return AbstractMilitarySymbol.this.getTextModifierCount();
    }

    public String getTextModifierKey(int aIndex) {
      return AbstractMilitarySymbol.this.getTextModifierKey(aIndex);
    }

    public String getTextModifierKeyDisplayName(String aTextModifierKey) {
      return AbstractMilitarySymbol.this.getTextModifierKeyDisplayName(aTextModifierKey);
    }

    public String getTextModifierValue(String aTextModifierKey) {
      return AbstractMilitarySymbol.this.getTextModifierValue(aTextModifierKey);
    }

    public String getTextModifierValue(int aIndex) {
      return AbstractMilitarySymbol.this.getTextModifierValue(aIndex);
    }

  }

}
