/*
 * Callback that reports each visited object to the owning caching model as deleted, and returns
 * true so visiting continues.
 */
package com.luciad.format.database;

import com.luciad.util.ILcdFunction;

class RemovedObjectVisitor implements ILcdFunction {

  final CachingModel owner;

  RemovedObjectVisitor(CachingModel aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean applyOn(Object aObject) {
    owner.onObjectDeleted(aObject);
    return true;
  }

}
