/*
 * Preference converter that, on decode, renames keys starting with "dafif." to the add-on's short
 * prefix; encode leaves the properties unchanged.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DafifPropertiesListener implements PropertyConverter {
  List<String> dafifKeys;
  final TLcyDAFIFAddOn addOn;

  DafifPropertiesListener(TLcyDAFIFAddOn aAddOn) {
    addOn = aAddOn;
    dafifKeys = new ArrayList<String>();
  }

  @Override
  public void encode(ALcyProperties aProperties) {
  }

  @Override
  public void decode(ALcyProperties aProperties) {
    Iterator i = aProperties.keys();
    while (i.hasNext()) {
      String key = (String) i.next();
      if (key.startsWith("dafif."))
        dafifKeys.add(key);
    }
    // Keys are collected first and renamed afterwards, so the properties are not changed while
    // being iterated. substring(6) strips the six characters of "dafif.", so "dafif.x" becomes the
    // short prefix plus "x".
    for (int k = 0; k < dafifKeys.size(); k++) {
      String key = dafifKeys.get(k);
      String newKey = key.substring(6);
      aProperties.put(addOn.getShortPrefix() + newKey, aProperties.get(key, null));
      aProperties.remove(key);
    }
  }
}
