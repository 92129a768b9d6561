package com.luciad.internal.symbology.app6a_ms2525b.view.common;

import com.luciad.internal.symbology.common.ILinPropertyAccessor;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.ILcdCache;

import java.util.Objects;
import java.util.function.Function;

/**
 * Reads and writes one named text modifier on an editable APP6A or MS2525b coded. It converts
 * between the stored string and a typed value using the given parser and formatter.
 */
public class TextModifierAccessor<ModifierType> implements ILinPropertyAccessor<ModifierType> {

  private Object coded;
  private String textModifierName;
  private Function<String, ModifierType> modifierParser;
  private Function<ModifierType, String> modifierFormatter;

  /**
   * Create a new {@code ILinPropertyAccessor} to access a text modifier.
   *
   * @param aCoded             The coded that a text modifier should be read from/set-to.
   * @param aTextModifierName  The name of the modifier to read/write to.
   * @param aModifierParser    A function used to parse the modifier in the coded.
   * @param aModifierFormatter A function used to turn an object of type {@code<ModifierType>} to a {@code String}.
   *                           Will be set to the aCoded using the <code>ILcdEditableMS2525bCoded.putTextModifier(..)</code>/<code>ILcdEditableAPP6ACoded.putTextModifier(..)</code> method.
   */
  public TextModifierAccessor(Object aCoded, String aTextModifierName, Function<String, ModifierType> aModifierParser, Function<ModifierType, String> aModifierFormatter) {
    Objects.requireNonNull(aCoded);
    Objects.requireNonNull(aTextModifierName);
    Objects.requireNonNull(aModifierParser);
    Objects.requireNonNull(aModifierFormatter);
    // Only editable codeds are accepted, so get and accept always reach at least one of their type
    // branches.
    if (!(aCoded instanceof ILcdEditableMS2525bCoded) && !(aCoded instanceof ILcdEditableAPP6ACoded)) {
      throw new IllegalArgumentException("The coded object should implement either ILcdEditableMS2525bCoded or ILcdEditableAPP6ACoded");
    }
    this.coded = aCoded;
    this.textModifierName = aTextModifierName;
    this.modifierParser = aModifierParser;
    this.modifierFormatter = aModifierFormatter;
  }

  public void accept(ModifierType aNewValue) {
    // Null is passed on as null without calling the formatter.
    String newStringValue = aNewValue == null ? null : modifierFormatter.apply(aNewValue);
    if (coded instanceof ILcdEditableMS2525bCoded) {
      ILcdEditableMS2525bCoded editable = (ILcdEditableMS2525bCoded) coded;
      editable.putTextModifier(textModifierName, newStringValue);
    }
    // The checks are independent, so an object implementing both editable interfaces receives the
    // value twice.
    if (coded instanceof ILcdEditableAPP6ACoded) {
      ILcdEditableAPP6ACoded editable = (ILcdEditableAPP6ACoded) coded;
      editable.putTextModifier(textModifierName, newStringValue);
    }
    // Cached data on the coded is cleared after each write so it is not derived from the old
    // modifier value.
    if (coded instanceof ILcdCache) {
      ((ILcdCache) coded).clearCache();
    }
  }

  public ModifierType get() {
    String stringValue = null;
    if (coded instanceof ILcdEditableMS2525bCoded) {
      ILcdMS2525bCoded readable = (ILcdMS2525bCoded) coded;
      stringValue = readable.getTextModifierValue(textModifierName);
    }
    if (coded instanceof ILcdEditableAPP6ACoded) {
      ILcdAPP6ACoded readable = (ILcdAPP6ACoded) coded;
      stringValue = readable.getTextModifierValue(textModifierName);
    }
    // The parser gets the raw value without a null check.
    return modifierParser.apply(stringValue);
  }

  /**
   * @see ILinPropertyAccessor#clone()
   */
  @Override
  public Object clone() {
    try {
      // The coded is cloned so the copy writes to its own coded. The parser and formatter stay
      // shared.
      TextModifierAccessor clone = (TextModifierAccessor) super.clone();
      if (this.coded instanceof ILcdEditableMS2525bCoded) {
        clone.coded = ((ILcdEditableMS2525bCoded) this.coded).clone();
      }
      if (this.coded instanceof ILcdEditableAPP6ACoded) {
        clone.coded = ((ILcdEditableAPP6ACoded) this.coded).clone();
      }
      return clone;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }
}
