/*
 * Records a successful connection by setting the shared flag that canHandleDataSource returns once
 * its connect thread finishes.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.util.ILcdFunction;

/**
 * Callback for when a connection succeeded.
 */
class ServiceMatchCallback implements ILcdFunction {

  final boolean[] found;
  final ServiceDataSourceHandler owner;

  ServiceMatchCallback(ServiceDataSourceHandler owner, boolean[] found) {
    this.owner = owner;
    this.found = found;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Any connected service counts; the service object itself is not used.
    found[0] = true;
    return true;
  }
}
