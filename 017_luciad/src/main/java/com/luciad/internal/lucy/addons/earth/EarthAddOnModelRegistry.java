package com.luciad.internal.lucy.addons.earth;

import com.luciad.lucy.addons.earth.TLcyEarthAddOn;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds the {@link EarthAddOnModel} of an Earth add-on, for the add-ons that build on it (the
 * OpenGL view of the Earth add-on). Neither the add-ons nor their models are kept alive by it.
 */
public class EarthAddOnModelRegistry {

  private static final EarthAddOnModelRegistry INSTANCE = new EarthAddOnModelRegistry();

  private final Map<TLcyEarthAddOn, WeakReference<EarthAddOnModel>> fModels = new WeakHashMap<>();

  private EarthAddOnModelRegistry() {
  }

  public static EarthAddOnModelRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @param aEarthAddOn the add-on.
   * @param aModel      its model; <code>null</code> forgets the add-on's model.
   */
  public synchronized void putModel(TLcyEarthAddOn aEarthAddOn, EarthAddOnModel aModel) {
    if (aModel == null) {
      fModels.remove(aEarthAddOn);
    } else {
      fModels.put(aEarthAddOn, new WeakReference<>(aModel));
    }
  }

  /**
   * @return the model of the add-on, or <code>null</code> when it has none (any more).
   */
  public synchronized EarthAddOnModel getModel(TLcyEarthAddOn aEarthAddOn) {
    WeakReference<EarthAddOnModel> reference = fModels.get(aEarthAddOn);
    return reference == null ? null : reference.get();
  }
}
