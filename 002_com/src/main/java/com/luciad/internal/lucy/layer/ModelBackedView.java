package com.luciad.internal.lucy.layer;

import com.luciad.lucy.map.ILcyLayerStyle;

/**
 * Extension of the <code>RepaintableView</code> that is tied to a delegate.
 * The map of this view is its delegate.
 */
public interface ModelBackedView extends RepaintableView {

  /**
   * Returns the delegate of this view.
   */
  DomainObjectWrapper getDelegate();

  /**
   * Implementors need not override this; it compiles only because DomainObjectWrapper is itself a
   * StyleSource.
   */
  @Override
  default ILcyLayerStyle getMap() {
    return getDelegate();
  }

}
