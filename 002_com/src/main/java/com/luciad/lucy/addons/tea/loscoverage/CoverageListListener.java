package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * Listens for changes in the coverage list property and creates/unbinds
 * <code>CoverageBinding</code> objects to keep the registry in sync.
 */
class CoverageListListener implements PropertyChangeListener {

  final CoverageRegistry registry;

  CoverageListListener(CoverageRegistry aRegistry) {
    registry = aRegistry;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aE) {
    // Going through TLcyStringProperties turns either value, including null, into a string array, with an
    // empty array when the value is absent.
    TLcyStringProperties lListProperties = new TLcyStringProperties();
    lListProperties.put("old", aE.getOldValue());
    lListProperties.put("new", aE.getNewValue());

    List lOld = Arrays.asList(lListProperties.getStringArray("old", new String[0]));
    List lNew = Arrays.asList(lListProperties.getStringArray("new", new String[0]));

    for (int i = 0; i < lOld.size(); i++) {
      if (!lNew.contains(lOld.get(i))) {
        // This assumes that coverages is indexed in the same order as the old list.
        registry.coverages[i].unbind();
      }
    }

    CoverageBinding[] lBindings = new CoverageBinding[lNew.size()];
    for (int i = 0; i < lNew.size(); i++) {
      String name = (String) lNew.get(i);
      if (lOld.contains(name)) {
        // Bindings for names that stay are reused, so their listeners are not registered twice.
        lBindings[i] = registry.coverages[lOld.indexOf(name)];
      } else {
        lBindings[i] = new CoverageBinding(registry.propertyStore, "TLcyLOSCoverageAddOn.layer.tea.coverage.", "TLcyLOSCoverageAddOn.gui.coverage.", name);
      }
    }

    // The array is replaced only after all bindings are built, so its order matches the new list.
    registry.coverages = lBindings;
  }
}
