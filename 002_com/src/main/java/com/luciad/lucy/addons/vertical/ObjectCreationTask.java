/*
 * Creates the view through the codec's factory and leaves it in slot 0 of the caller's array.
 */
package com.luciad.lucy.addons.vertical;

class ObjectCreationTask implements Runnable {

  final Object[] result;
  final VerticalViewCodec owner;

  ObjectCreationTask( VerticalViewCodec source, Object[] result ) {
    this.owner = source;
    this.result = result;
  }

  @Override
  public void run() {
    result[0] = owner.source.createView();
  }
}
