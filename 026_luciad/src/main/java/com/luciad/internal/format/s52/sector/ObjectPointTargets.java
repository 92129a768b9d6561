/*
 * Turns each CompoundPoint domain object into one style target by wrapping it in a ShapeAdapter;
 * an object of any other type fails the cast with a ClassCastException.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s57.CompoundPoint;
import com.luciad.shape.ShapeAdapter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class ObjectPointTargets extends ALspStyleTargetProvider {
  @Override
  public void getStyleTargetsSFCT(Object aDomainObject, TLspContext aPaintState, List<Object> aResultList) {
    CompoundPoint compoundPoint = (CompoundPoint) aDomainObject;
    aResultList.add(new ShapeAdapter(compoundPoint));
  }
}
