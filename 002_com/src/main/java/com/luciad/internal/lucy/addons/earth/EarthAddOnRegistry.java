/*
 * A process-wide singleton maps each TLcyEarthAddOn to its EarthAddOnState, using weak keys and
 * weakly referenced values, so the registry keeps neither alive. find returns null for an add-on
 * that was never registered or whose state has been collected.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.lucy.addons.earth.TLcyEarthAddOn;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class EarthAddOnRegistry {
  private static final EarthAddOnRegistry INSTANCE = new EarthAddOnRegistry();
  private WeakHashMap cache = new WeakHashMap();

  private EarthAddOnRegistry() {
  }

  public static EarthAddOnRegistry getInstance() {
    return INSTANCE;
  }

  public EarthAddOnState find(TLcyEarthAddOn aEarthAddOn) {
    WeakReference o = (WeakReference) cache.get(aEarthAddOn);
    if (o != null) {
      return (EarthAddOnState) o.get();
    }
    return null;
  }

  public void register(TLcyEarthAddOn aEarthAddOn, EarthAddOnState aEarthAddon) {
    cache.put(aEarthAddOn, new WeakReference(aEarthAddon));
  }
}
