/*
 * Forwards element additions, removals and change notices to a wrapped model while also keeping a
 * reference to an owner.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdModel;

/**
 * An {@link ElementCollection} that wraps a {@link Model}.
 */
class ModelElementAdapter implements ElementCollection {

  final ILcdModel model;
  final ModelOwner owner;

  ModelElementAdapter( ModelOwner aOwner, ILcdModel aModel ) {
    owner = aOwner;
    model = aModel;
  }

  @Override
  public void add( Object aElement ) {
    // Each of the three forwarding methods passes the same event argument, 1, to the model.
    model.addElement( aElement, 1 );
  }

  @Override
  public void remove( Object aElement ) {
    model.removeElement( aElement, 1 );
  }

  @Override
  public void elementChanged( Object aElement ) {
    model.elementChanged( aElement, 1 );
  }
}
