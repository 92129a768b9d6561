/*
 * Callbacks for objects removed, added or updated in a style provider.
 */
package com.luciad.internal.view.layer.style;

public interface StyleEventListener {

  void onRemoved(Object aObject);

  void onAdded(Object aObject);

  void onUpdated(Object aObject);

}
