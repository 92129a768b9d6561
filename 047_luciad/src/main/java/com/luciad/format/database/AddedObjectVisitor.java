/*
 * Callback that forwards each visited object to the owning caching model's insert hook and always
 * continues.
 */
package com.luciad.format.database;

import com.luciad.util.ILcdFunction;

class AddedObjectVisitor implements ILcdFunction {

  final CachingModel owner;

  AddedObjectVisitor(CachingModel aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean applyOn(Object aObject) {
    owner.onObjectInserted(aObject);
    return true;
  }
}
