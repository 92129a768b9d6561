/*
 * Collects add-on entries from configuration callbacks into a caller-owned list, keeping one entry
 * per class name, the one with the lowest version seen. It also records in a caller-owned map the
 * lowest explicitly given version per class. Both collections are changed in place as each
 * callback arrives.
 */
package com.luciad.lucy;

import com.luciad.internal.lucy.AddOnDescriptor;

import java.util.List;
import java.util.Map;

class AddOnConfigHandler implements AddOnConfigListener {
  final List addOns;
  final Map maxVersions;

  AddOnConfigHandler(List addOns, Map maxVersions) {
    this.addOns = addOns;
    this.maxVersions = maxVersions;
  }

  @Override
  public void onAddOn(int priority, String displayName, String className, String configFile, int version, boolean hadVersion) {
    if( className == null || className.isEmpty() ) {
      throw new RuntimeException( "Add-on class name must not be null or the empty string.  name["+displayName+"], configFile["+configFile+"]" );
    }
    // Defaults to appending; when a higher-version duplicate is replaced, it becomes that entry's
    // index so the lower version keeps the same list position.
    int insertPoint = addOns.size();

    for( int i=0; i<addOns.size(); i++ ) {
      AddOnDescriptor d = (AddOnDescriptor)addOns.get(i);
      if (d.getClassName().equals(className)) {
        if (version == d.getVersion()) {
          throw new AddOnConfigException("Addon '" + className + "' is included twice in the same file");
        }
        if (version > d.getVersion()) {
          // the registered entry has a lower version; keep it
          return;
        }
        insertPoint = i;
        addOns.remove( d );
        break;
      }
    }
    AddOnDescriptor desc = new AddOnDescriptor( priority, displayName, className, configFile, version );
    addOns.add(insertPoint, desc);
    if (hadVersion) {
      // Keeps the minimum explicit version: versions 5 then 2 for one class leave 2. Entries
      // without an explicit version don't touch the map.
      int maxVersion = (maxVersions.containsKey(className)) ? Math.min(version, (Integer) maxVersions.get(className)) : version;
      maxVersions.put(className, maxVersion);
    }
  }
}
