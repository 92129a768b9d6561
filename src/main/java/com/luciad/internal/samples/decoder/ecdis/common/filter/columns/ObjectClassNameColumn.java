/*
 * Finds the human-readable name of an object class for a table cell. It looks up the class's
 * string form in the S-57 object class description map of each product type the group belongs to.
 * apply casts its input to ProductTypeGroup, and getDisplayName turns a failed lookup into an
 * empty string.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter.columns;

import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57ObjectClassDescriptionMap;
import com.luciad.format.s57.TLcdS57ProductConfiguration;

/**
 * Shows the object class name. If no name matching the code was found, no name is shown.
 */
public class ObjectClassNameColumn implements ValueFunction {

  public String getDisplayName(com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup aObjectClass) {
    String humanReadableName = findHumanReadableName(aObjectClass);
    return humanReadableName != null ? humanReadableName : "";
  }

  private String findHumanReadableName(com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup aObjectClass) {
    // Product types are tried in the group's iteration order and the first non-empty name wins, so
    // later maps are consulted only when earlier ones give null or empty.
    for (ELcdS57ProductType productType : aObjectClass.getProductTypes()) {
      TLcdS57ProductConfiguration productConfiguration = TLcdS57ProductConfiguration.getInstance(productType);
      TLcdS57ObjectClassDescriptionMap objectClassDescriptionMap = productConfiguration.getObjectClassDescriptionMap();
      String humanReadableDescription = objectClassDescriptionMap.getName(aObjectClass.getString());
      if (humanReadableDescription != null && !humanReadableDescription.isEmpty()) {
        return humanReadableDescription;
      }
    }
    return null;
  }

  @Override
  public Object apply(Object input) {
    return getDisplayName((com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup) input);
  }
}
