/*
 * Builds a panel from components keyed by id and keeps it in step with a sub-setting stored under
 * a prefix in the environment settings. On construction, and whenever a settings key starting with
 * the prefix changes, update() resolves the current sub key and passes it to Eb. It then replaces
 * the panel properties with the settings found under prefix + sub + ".", re-keyed under sub + ".".
 * The updating flag keeps the listener from re-entering update while that copy runs.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ba;
import com.luciad.lucy.util.e.a_2;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Map;

class HypsometryComponent extends com.luciad.internal.lucy.addons.tea.r implements com.luciad.internal.lucy.gui.c.E {

  private final a_2 properties;
  private final a_2 settings;
  private final String prefix;
  private final String suffix;

  // While false, the settings listener does not trigger update().
  boolean updating = true;

  HypsometryComponent(a_2 aPropertySettings, ba aLucyEnv, String aPrefix, String aSuffix, com.luciad.lucy.d aServiceLookup) {
    super(createComponents(aServiceLookup, aPropertySettings), aPropertySettings, null, null);
    this.properties = aPropertySettings;
    this.settings = aLucyEnv.getProperties();
    this.prefix = aPrefix;
    this.suffix = aSuffix;

    // Registered before the first update, so later changes under the prefix are caught.
    settings.addPropertyChangeListener(new WeakPrefixChangeListener(this, aPrefix));

    update();
  }

  @Override
  public a_2 getProperties() {
    return properties;
  }

  @Override
  public String[] gp() {
    return new String[]{prefix};
  }

  @Override
  public String[] cJr() {
    return new String[0];
  }

  @Override
  public String[] cJs() {
    return new String[]{prefix};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  void update() {
    try {
      // Cleared so that prefix changes fired while this method runs do not call update again. The
      // finally block restores it even if a step throws.
      updating = false;
      String sub = com.luciad.internal.lucy.addons.tea.hypsometry.j.e(settings, prefix, suffix);
      Eb(sub);
      properties.J(new com.luciad.internal.lucy.util.d.d(sub + ".", settings.Pl(prefix + sub + ".")));
    } finally {
      updating = true;
    }
  }

  private static Map<String, Component> createComponents(com.luciad.lucy.d aServiceLookup,
                                                         a_2 aPropertySettings) {
    // Each id gets an entry. When no component is found, a placeholder from cKb is stored instead,
    // which is needed because a Hashtable rejects null values.
    String[] ids = com.luciad.internal.lucy.addons.tea.hypsometry.h.DSY;
    Map<String, Component> componentMap = new Hashtable<String, Component>();
    for (String id : ids) {
      String key = com.luciad.internal.lucy.addons.tea.hypsometry.o.En(id);
      Component component =
              com.luciad.internal.lucy.addons.tea.hypsometry.o.a(key,
                      aServiceLookup, aPropertySettings, "");
      if (component != null) {
        componentMap.put(id, component);
      } else {
        componentMap.put(id, com.luciad.internal.lucy.addons.tea.hypsometry.o.cKb());
      }
    }
    return componentMap;
  }

}
