/*
 * Builds the map for createObject inside invokeAndWait, storing it in the one-slot holder that
 * createObject returns afterwards.
 */
package com.luciad.internal.lucy.map;

class LoadMapTask implements Runnable {
  final Object[] result;
  final AbstractMapStateCodec codec;
  final String name;

  LoadMapTask(AbstractMapStateCodec owner, Object[] aHolder, AbstractMapStateCodec aCode, String aName) {
    this.owner = owner;
    result = aHolder;
    codec = aCode;
    name = aName;
  }

  final AbstractMapStateCodec owner;

  @Override
  public void run() {
    result[0] = codec.createMap(name);
  }
}
