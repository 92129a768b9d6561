package com.luciad.internal.lucy.io;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.c.a.W;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry that keeps track of which IO tasks were registered for which Lucy instances.
 */
public final class IoTaskRegistry {

  /**
   * Weak references let a registered env be collected. A collected entry reads back as null and
   * matches no live env.
   */
  private static final List<WeakReference<ILcyLucyEnv>> registeredLucies = new ArrayList<>();

  private IoTaskRegistry() {
    // Not intended for instantiation
  }

  /**
   * Registers the IO task with the current instance of Lucy only if it has not already been registered.
   *
   * @param aEnv Lucy instance to be registered
   */
  public static void registerTask(final ILcyLucyEnv aEnv) {
    // The comparison is by identity, so an env that is equal to a registered one but is a
    // different object is registered again.
    if (registeredLucies.stream().map(Reference::get).noneMatch(lucyEnv -> lucyEnv == aEnv)) {
      registeredLucies.add(new WeakReference<>(aEnv));
      new com.luciad.lucy.io.a(aEnv).add(new W(), 20000);
    }
  }
}
