/*
 * Reacts to property groups under one prefix of a VisibilityLayer. Entries that match are detached
 * from the layer. Entries that do not match are attached, after which any cached results the list
 * no longer references are dropped.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.AbstractTeaLayer;
import com.luciad.internal.lucy.addons.tea.PropertyGroupListener;
import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

class VisibilityLayerListener2
  extends PropertyGroupListener {

  public VisibilityLayerListener2( AbstractTeaLayer aParentLayer, String aPrefix ) {
    super( aParentLayer, aPrefix );
  }

  @Override
  public void onMatched( AbstractTeaLayer aLayer, TLcyDomainObjectContext[] aList ) {
    ( (VisibilityLayer) aLayer ).detachLayers( aList );
  }

  @Override
  public void onUnmatched( AbstractTeaLayer aLayer, TLcyDomainObjectContext[] aList ) {
    VisibilityLayer layer = (VisibilityLayer) aLayer;
    layer.attachLayers( aList );
    TeaUtil.removeUnreferenced( layer.cache, aList );
  }
}
