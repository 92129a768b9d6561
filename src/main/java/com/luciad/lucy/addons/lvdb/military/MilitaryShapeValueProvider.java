package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.milstd2525b.TLinMS2525bFormatUtil;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;

/**
 * ILcdDataObject value provider for Military shapes.
 */
final class MilitaryShapeValueProvider extends SymbolPointBase {

  public MilitaryShapeValueProvider(Object aDomainObject, TLcdDataType aDataType) {
    super(aDomainObject, aDataType);
  }

  @Override
  protected boolean isWrappable(Object aDomainObject) {
    return super.isWrappable(aDomainObject) &&
           aDomainObject instanceof ILcdMS2525bCoded &&
           aDomainObject instanceof ILcdMS2525bStyled;
  }

  @Override
  public Object getValue(String aPropertyName) {
    ILcdMS2525bCoded domainObject = (ILcdMS2525bCoded) getDomainObject();
    if (aPropertyName.equals("code")) {
      return domainObject.getMS2525Code().replace('\u0000', '-');
    } else if (aPropertyName.equals("symbology")) {
      ELcdMS2525Standard standard = domainObject.getMS2525Standard();
      return TLinMS2525bFormatUtil.retrieveSymbologyValue(standard);
    } else {
      String modifier = MilitarySymbolProperties.symbolToMs2525bName(aPropertyName);
      if (modifier == null) {
        throw new IllegalArgumentException("Object does not contain property: " + aPropertyName);
      }
      return domainObject.getTextModifierValue(modifier);
    }
  }
}
