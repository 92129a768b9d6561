/*
 * Adds the bounds of each domain object, cast to NamedShape, to the style target list; an object
 * of any other type fails the cast with a ClassCastException.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class CenterTargetProvider extends ALspStyleTargetProvider {
  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, TLspContext aPaintState, List<Object> aResultList) {
    aResultList.add(((NamedShape) aDomainObject).getBounds());
  }
}
