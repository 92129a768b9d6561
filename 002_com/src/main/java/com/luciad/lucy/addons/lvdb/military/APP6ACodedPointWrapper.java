package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;

final class APP6ACodedPointWrapper extends SinglePointWrapper {

  public APP6ACodedPointWrapper(Object domainObject, TLcdDataType aDataType) {
    super(domainObject, aDataType);
  }

  @Override
  protected boolean isWrappable(Object domainObject) {
    return super.isWrappable(domainObject) &&
           domainObject instanceof ILcdAPP6ACoded
           && domainObject instanceof ILcdStyledMilitarySymbol;
  }

  @Override
  public Object getValue(String aProperty) {
    final ILcdAPP6ACoded coded = (ILcdAPP6ACoded) getDomainObject();

    if (aProperty.equals("code")) {
      return coded.getAPP6ACode().replace('\u0000', '-');
    } else if (aProperty.equals("symbology")) {
      return com.luciad.internal.lucy.addons.app6a.j.a(coded.getAPP6Standard());
    } else {
      final String name = SymbolTextModifiers.getAlternateDisplayName(aProperty);
      if (name == null) {
        return null;
      } else {
        return coded.getTextModifierValue(name);
      }
    }
  }

}
