/*
 * Picks the style target for each object the styler sees. A CGM object whose type is anything
 * other than the default type is replaced by a target built from it. Every other object, including
 * default-type CGM objects and non-CGM objects, is added unchanged.
 */
package com.luciad.format.cgm.style;

import com.luciad.format.cgm.CgmObject;
import com.luciad.format.cgm.CgmObjectType;
import com.luciad.internal.format.cgm.CgmStyleTargets;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class CgmStyleTargetProvider extends ALspStyleTargetProvider {
  @Override
  public void getStyleTargetsSFCT(Object aTarget, TLspContext aLayerViewRef, List<Object> aListToAddTo) {
    if (aTarget instanceof CgmObject && ((CgmObject) aTarget).getObjectType() != CgmObjectType.DEFAULT) {
      aListToAddTo.add(CgmStyleTargets.createStyleTarget((CgmObject) aTarget));
    } else {
      aListToAddTo.add(aTarget);
    }
  }
}
