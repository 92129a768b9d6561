package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Single-method callback; install receives the AbstractProperties to work on.
 */
public interface AddonInstaller {
  void install( AbstractProperties aProperties );
}
