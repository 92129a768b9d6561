/*
 * Exposes a military symbol that is both MS-2525b-coded and styled as named properties. "code"
 * returns its code with every NUL char replaced by a dash, and "symbology" returns the standard
 * identifier from MS2525bSymbologyUtil. Any other name is mapped through SymbolTextModifiers to a
 * text modifier; a name with no mapping throws IllegalArgumentException.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.milstd2525b.MS2525bSymbologyUtil;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;

final class SymbolVariantA extends AbstractSymbolPropertyAccessor {

  public SymbolVariantA(Object aObjectToRepresent, TLcdDataType aSharedDataType) {
    super(aObjectToRepresent, aSharedDataType);
  }

  @Override
  protected boolean accepts(Object aObject) {
    // Both interfaces are required on top of the base checks, because getValue casts to
    // ILcdMS2525bCoded.
    return super.accepts(aObject) && aObject instanceof ILcdMS2525bCoded && aObject instanceof ILcdStyledMilitarySymbol;
  }

  @Override
  public Object getValue(String aPropertyName) {
    ILcdMS2525bCoded ms2525bCoded = (ILcdMS2525bCoded) getObject();
    if (aPropertyName.equals("code")) {
      // For example, a code "SFGP" followed by two NULs comes back as "SFGP--".
      return ms2525bCoded.getMS2525Code().replace((char) 0, '-'); // replace the 0 values in the code by dashes
    } else if (aPropertyName.equals("symbology")) {
      return MS2525bSymbologyUtil.getStandardIdentifier(ms2525bCoded.getMS2525Standard());
    } else {
      String textModifierName = SymbolTextModifiers.getDisplayName(aPropertyName);
      if (textModifierName == null) throw new IllegalArgumentException("Object does not contain property: " + aPropertyName);
      return ms2525bCoded.getTextModifierValue(textModifierName);
    }
  }
}
