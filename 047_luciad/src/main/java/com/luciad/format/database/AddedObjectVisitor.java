package com.luciad.format.database;

import com.luciad.util.Applicable;

/**
 * Reports every visited object to the owner as inserted. It always returns true.
 */
class AddedObjectVisitor implements Applicable {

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
