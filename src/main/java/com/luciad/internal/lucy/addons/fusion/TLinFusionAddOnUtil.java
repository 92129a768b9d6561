/*
 * Looks up Fusion services from the Lucy environment and checks that each lookup found one. The
 * typed helpers pass the service class and the add-on expected to register that service. When the
 * service is missing, the check message names that add-on by its simple class name, or uses the
 * word "appropriate" when no add-on is given.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.fusion.TLcyFusionCoreAddOn;
import com.luciad.lucy.addons.fusion.client.TLcyFusionClientAddOn;

public final class TLinFusionAddOnUtil {

  private TLinFusionAddOnUtil() {
  }

  public static ALfnEnvironment retrieveEnvironment(ILcyLucyEnv aLucyEnv) {
    // The environment and the tile store provider are both expected from the core add-on; the
    // client factory comes from the client add-on.
    return retrieveService(ALfnEnvironment.class, TLcyFusionCoreAddOn.class, aLucyEnv);
  }

  public static TLfnClientFactory retrieveClientFactory(ILcyLucyEnv aLucyEnv) {
    return retrieveService(TLfnClientFactory.class, TLcyFusionClientAddOn.class, aLucyEnv);
  }

  public static ALfnTileStoreProvider retrieveTileStoreProvider(ILcyLucyEnv aLucyEnv) {
    return retrieveService(ALfnTileStoreProvider.class, TLcyFusionCoreAddOn.class, aLucyEnv);
  }

  public static <T> T retrieveService(Class<T> aServiceClass, ILcyLucyEnv aLucyEnv) {
    return retrieveOrFail(aServiceClass, "appropriate", aLucyEnv);
  }

  public static <T> T retrieveService(Class<T> aServiceClass, Class<? extends ALcyAddOn> aDependency, ILcyLucyEnv aLucyEnv) {
    return retrieveOrFail(aServiceClass, aDependency.getSimpleName(), aLucyEnv);
  }

  private static <T> T retrieveOrFail(Class<T> aServiceClass, String aDependency, ILcyLucyEnv aLucyEnv) {
    T service = aLucyEnv.getService(aServiceClass);
    // For the tile store provider, for example, the message names TLcyFusionCoreAddOn as the
    // likely add-on that did not load.
    TLinCheck.checkNotNull(service, "No service " + aServiceClass.getName() + " available. Most likely, the " + aDependency + " add-on is not loaded correctly.");
    return service;
  }
}
