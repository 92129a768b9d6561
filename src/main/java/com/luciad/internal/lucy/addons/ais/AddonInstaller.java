package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Single-method callback; install receives the ALcyProperties to work on.
 */
public interface AddonInstaller {
  void install( ALcyProperties aProperties );
}
