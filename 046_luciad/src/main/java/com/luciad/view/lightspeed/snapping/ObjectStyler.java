/*
 * Styles snap candidate objects: for each SnapCandidates object it submits the fixed style list
 * once per style target provider that the candidates hold under this styler's key.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

class ObjectStyler extends StyleBase {

  private SnapTargetType styleKey;
  private List<ALspStyle> styles;
  final SnapStyleProvider owner;


  ObjectStyler( SnapStyleProvider aOwner, SnapTargetType aStyleKey, List aStyles ) {
    this.owner = aOwner;
    styleKey = aStyleKey;
    styles = aStyles;
  }

  @Override
  public void style( Collection<?> aObjects, ALspStyleCollector aBuilder, TLspContext aViewRef ) {
    // Objects that are not SnapCandidates are skipped, and a candidate with no providers under the
    // key receives no style at all.
    for ( Object object : aObjects ) {
      if ( object instanceof SnapCandidates ) {
        SnapCandidates snapCandidates = (SnapCandidates) object;
        Collection<ALspStyleTargetProvider> targets = snapCandidates.getStyles( styleKey );
        for ( ALspStyleTargetProvider target : targets ) {
          // The whole candidates object is the styled object while each provider supplies the
          // geometry drawn, so one object can be submitted several times.
          aBuilder.object( object ).geometry( target ).styles( styles ).submit();
        }
      }
    }
  }
}
