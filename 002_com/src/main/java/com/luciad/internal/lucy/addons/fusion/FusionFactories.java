/*
 * Looks up Fusion services in the Lucy environment and fails with a message that names the add-on
 * expected to register them. Every public lookup ends in the private getService, which checks
 * presence with Preconditions.checkPresent and then casts without a type check.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.fusion.client.ClientService;
import com.luciad.fusion.core.CoverageServiceContext;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.fusion.TLcyFusionCoreAddOn;
import com.luciad.lucy.addons.fusion.client.TLcyFusionClientAddOn;

public final class FusionFactories {

  private FusionFactories() {
  }

  public static CoverageServiceContext getCoverageService(ILcyLucyEnv aLucyEnv) {
    return getService(CoverageServiceContext.class, TLcyFusionCoreAddOn.class, aLucyEnv);
  }

  public static ClientService getClientService(ILcyLucyEnv aLucyEnv) {
    return getService(ClientService.class, TLcyFusionClientAddOn.class, aLucyEnv);
  }

  public static TileStoreProvider getTileStore(ILcyLucyEnv aLucyEnv) {
    return getService(TileStoreProvider.class, TLcyFusionCoreAddOn.class, aLucyEnv);
  }

  public static <T> T getService(Class<T> aClass, ILcyLucyEnv aLucyEnv) {
    // With no add-on class given, the message reads "Most likely, the appropriate add-on is not
    // loaded correctly."
    return getService(aClass, "appropriate", aLucyEnv);
  }

  public static <T> T getService(Class<T> aClass, Class<? extends ALcyAddOn> aFusionCoreAddOnClass, ILcyLucyEnv aLucyEnv) {
    // The add-on's simple class name, such as TLcyFusionCoreAddOn, is put into the failure
    // message.
    return getService(aClass, aFusionCoreAddOnClass.getSimpleName(), aLucyEnv);
  }

  private static <T> T getService(Class<T> aClass, String aName, ILcyLucyEnv aLucyEnv) {
    Object service = aLucyEnv.getService(aClass);
    Preconditions.checkPresent(service, "No service " + aClass.getName() + " available. Most likely, the " + aName + " add-on is not loaded correctly.");
    // Unchecked cast; it relies on the environment returning an instance of aClass for that key.
    return (T) service;
  }

}
