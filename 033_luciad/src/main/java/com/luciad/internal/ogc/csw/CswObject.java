/*
 * Base for CSW typed objects that exposes a service name stored in the first declared property of
 * the capabilities type, which is also the default data type.
 */
package com.luciad.internal.ogc.csw;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.data.support.TypedObject;
import com.luciad.ogc.csw.model.CswDataTypes;

abstract class CswObject extends TypedObject {

  public static final TLcdDataProperty serviceProperty = (TLcdDataProperty) CswDataTypes.getCapabilitiesType.getDeclaredProperties().get(0);

  public CswObject() {
    this(CswDataTypes.getCapabilitiesType);
  }

  public CswObject(TLcdDataType aDataType) {
    super(aDataType);
  }

  public String getServiceName() {
    String retval = (String) getValue(serviceProperty);
    // An unset or null service name reads back as "CSW".
    if (retval == null) {
      return "CSW";
    }

    return retval;
  }

  public void setServiceName(String aServiceName) {
    setValue(serviceProperty, aServiceName);
  }
}
