/*
 * Adds an HTTP OWS transport to a Lucy environment's composite transport the first time that
 * environment is registered, tracking seen environments through weak references so the list does
 * not keep them reachable.
 */
package com.luciad.internal.lucy.io;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class OWSTransportRegistry {

  private static final List<WeakReference<ILcyLucyEnv>> registeredEnvs = new ArrayList<>();

  private OWSTransportRegistry() {
  }

  /**
   * Registers the default OWS transports (HTTP) for a given Lucy Env. Will have no effect if already registered.
   */
  public static void register(ILcyLucyEnv aLucyEnv) {
    // Compares by identity against each referent; cleared references yield null and so never match
    // a non-null environment.
    if (registeredEnvs.stream()
                      .map(Reference::get)
                      .noneMatch(lucy -> lucy == aLucyEnv)) {
      registeredEnvs.add(new WeakReference<>(aLucyEnv));
      TLcyCompositeOWSTransport compositeOWSTransport = new TLcyCompositeOWSTransport(aLucyEnv);
      compositeOWSTransport.add(new TLcdOWSHttpTransport(), 20000);
    }
  }
}
