/*
 * Decides whether a snap candidates object uses the nested or the default styler: it gathers the
 * style targets registered under its key and lets the base filter test only the first of them.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleFilter;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class SnapTargetFilter extends StyleFilter {

  final SnapStyleProvider owner;
  final SnapTargetType styleKey;

  SnapTargetFilter( SnapStyleProvider aOwner, ILspStyler aNestedMatch, ILspStyler aDefaultMatch, SnapTargetType aStyleKey ) {
    owner = aOwner;
    styleKey = aStyleKey;
    super( aNestedMatch, aDefaultMatch );
  }

  @Override
  protected boolean matches( Object aObject, TLspContext aViewRef ) {
    // Non-candidate objects, candidates with no providers for the key, and providers that yield no
    // targets all count as no match.
    if ( !( aObject instanceof SnapCandidates ) ) {
      return false;
    }

    SnapCandidates candidates = (SnapCandidates) aObject;
    Collection<ALspStyleTargetProvider> styles = candidates.getStyles( styleKey );

    if ( styles.isEmpty() ) {
      return false;
    }

    List<Object> targets = new ArrayList<>();
    for ( ALspStyleTargetProvider style : styles ) {
      style.getStyleTargetsSFCT( aObject, aViewRef, targets );
    }

    if ( targets.isEmpty() ) {
      return false;
    }
    // Only the first collected target is tested, so any further targets do not affect the result.
    Object target = targets.get( 0 );
    return super.matches( target, aViewRef );
  }
}
