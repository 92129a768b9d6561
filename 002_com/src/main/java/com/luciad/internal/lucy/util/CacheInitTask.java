/*
 * Builds the owning provider's point-sequence cache from its view, geo reference, pixel density
 * and Lucy environment, wrapped as a Runnable so the owner can run it through invokeAndWait.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.util.resolver.PointSequenceWrapper;

import java.util.HashMap;
import java.util.Map;

class CacheInitTask implements Runnable {

  final ScaleBoundsProvider owner;

  CacheInitTask(ScaleBoundsProvider owner) {
    this.owner=owner;
  }

  @Override
  public void run() {
    Map references = new HashMap();
    references.put("geoReference", owner.geoReference);
    Map parameters = new HashMap();
    parameters.put("pixelDensity", owner.pixelDensity);

    // Owner fields are read when the task runs, so the cache uses the density current at that
    // moment.
    CacheInitTask.this.owner.cache = new PointSequenceWrapper(CacheInitTask.this.owner.view, references, parameters, CacheInitTask.this.owner.fLucyEnv);
  }
}
