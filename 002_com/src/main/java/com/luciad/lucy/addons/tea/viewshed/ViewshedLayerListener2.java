/*
 * Forwards each of the two properties callbacks, g and h, with the same properties object to
 * whatever the owning layer type's dFd returns at call time.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;

class ViewshedLayerListener2 implements com.luciad.lucy.util.e.a.d {

  final ViewshedLayerType owner;

  ViewshedLayerListener2( ViewshedLayerType owner ) {
    this.owner = owner;
  }

  @Override
  public void g( ALcyProperties properties ) {
    owner.dFd().g( properties );
  }

  @Override
  public void h( ALcyProperties properties ) {
    owner.dFd().h( properties );
  }
}
