/*
 * Renames every property key that starts with "arinc." so it starts with the add-on's short prefix
 * instead, keeping the value. Matching keys are first collected into a list and only then
 * rewritten, so the properties are not changed while their key iterator is being walked.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.listener.PropertiesListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Migrates old ARINC keys to new ARINC keys associated with this add-on
 */
class ArincKeyMigrator implements PropertiesListener {

  /**
   * Scratch list of the keys found by the last migration; it is cleared at the start of each run.
   */
  List<String> arincKeys;
  final TLcyARINCAddOn addOn;

  ArincKeyMigrator(TLcyARINCAddOn aAddOn) {
    addOn = aAddOn;
    arincKeys = new ArrayList<String>();
  }

  @Override
  public void onLoadStart(ALcyProperties aProperties) {
    // do nothing
  }

  @Override
  public void migrateArincKeys(ALcyProperties aProperties) {
    arincKeys.clear();
    // iterate over all keys
    for (Iterator iterator = aProperties.keys(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      if (key.startsWith("arinc.")) {
        arincKeys.add(key);
      }
    }

    // rewire the keys
    for (int i = 0; i < arincKeys.size(); i++) {
      String oldKey = arincKeys.get(i);
      // Drops the six characters of "arinc.", so "arinc.color" gives the suffix "color" and the
      // new key getShortPrefix() + "color".
      String newKeySuffix = oldKey.substring(6);
      aProperties.put(
          addOn.getShortPrefix() + newKeySuffix, aProperties.get(oldKey, null));
      aProperties.remove(oldKey);
    }
  }
}
