/*
 * Supplies one style target per domain object: the shape ShapeUtil.toShape derives from it,
 * appended to the caller's list; StyleTargetCollector falls back to it.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.shape.ShapeUtil;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class DefaultStyleTargetProvider extends ALspStyleTargetProvider {
  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aTargetCollection) {
    aTargetCollection.add(ShapeUtil.toShape(aObject));
  }
}
