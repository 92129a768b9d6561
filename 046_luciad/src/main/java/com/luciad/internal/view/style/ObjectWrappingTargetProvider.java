/*
 * Forwards to a delegate provider but always passes a fixed wrapped object as the styled object,
 * for both style and edit targets. The delegate's targets therefore come from that object no
 * matter what is being styled. Target types and the model reference pass through unchanged.
 */
package com.luciad.internal.view.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.composite.StyleTargetType;

import java.util.List;
import java.util.Set;

class ObjectWrappingTargetProvider extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider delegate;
  private final Object wrappedObject;

  public ObjectWrappingTargetProvider(ALspStyleTargetProvider aDelegate, Object aObject) {
    wrappedObject = aObject;
    delegate = aDelegate;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aStyleTargetsList) {
    // aStyledObject is ignored here and in the edit-target method below.
    delegate.getStyleTargetsSFCT(wrappedObject, aLayerViewRef, aStyleTargetsList);
  }

  @Override
  public void getEditTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aEditTargetsList) {
    delegate.getEditTargetsSFCT(wrappedObject, aLayerViewRef, aEditTargetsList);
  }

  @Override
  public Set<StyleTargetType> getStyleTargetTypes() {
    return delegate.getStyleTargetTypes();
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aLayerViewRef) {
    return delegate.getStyleTargetReference(aLayerViewRef);
  }
}
