/*
 * Wraps a multi-point APP-6A domain object as a read-only polyline data object; getValue resolves
 * "code" and "symbology" itself and maps any other property name through MilitarySymbolProperties
 * to a text modifier of the domain object.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.app6a.TLinAPP6AFormatUtil;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;

/**
 * Specific implementation for the APP6A polyline representation of a military symbol.
 */
final class APP6APolylineDataObject extends SymbolPolylineBase {

  public APP6APolylineDataObject(Object aDomainObject, TLcdDataType aDataType) {
    super( aDomainObject, aDataType );
  }

  @Override
  protected boolean isWrappable( Object aDomainObject ) {
    // Requires more than one point, through the base check, plus both the APP-6A coded and styled
    // interfaces.
    return super.isWrappable(aDomainObject) &&
           ( aDomainObject instanceof ILcdAPP6ACoded &&
             aDomainObject instanceof ILcdAPP6AStyled );
  }

  @Override
  public Object getValue( String aPropertyName ) {
    ILcdAPP6ACoded domainObject = (ILcdAPP6ACoded) getDomainObject();
    if ( aPropertyName.equals("code") ) {
      // Each '\0' in the code is replaced by '-', so a code with two trailing nulls ends in "--".
      return domainObject.getAPP6ACode().replace('\0', '-');
    } else if ( aPropertyName.equals("symbology") ) {
      ELcdAPP6Standard standard = domainObject.getAPP6Standard();
      return TLinAPP6AFormatUtil.retrieveSymbologyValue( standard );
    } else {
      String modifier = MilitarySymbolProperties.symbolToApp6aName(aPropertyName);
      // A null here means the property has no APP-6A counterpart.
      if (modifier == null) {
        return null;
      }
      return domainObject.getTextModifierValue(modifier);
    }
  }

}
