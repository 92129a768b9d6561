/*
 * Supplies at most one fixed object as the style target, optionally with its own model reference,
 * and falls back to the superclass for the reference when none was given. Equality compares target
 * and reference by identity, matching the identity hash cached at construction.
 */
package com.luciad.internal.view.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * Style target provider for cases when the style target is a single object within a model/layer, rather than
 * a group or a collection of objects.
 */
public class SingleObjectStyleTargetProvider extends ALspStyleTargetProvider {
  private final Object styleTarget;
  private final ILcdModelReference modelReference;
  /**
   * Computed once from the target's identity, so hashCode stays consistent with the == checks in
   * equals even if the target's own hashCode changes.
   */
  private final int identityHash;

  public SingleObjectStyleTargetProvider(Object aStyleTarget) {
    this(aStyleTarget, null);
  }

  public SingleObjectStyleTargetProvider(Object aStyleTarget, ILcdModelReference aModelReference) {
    styleTarget = aStyleTarget;
    modelReference = aModelReference;
    identityHash = System.identityHashCode(styleTarget);
  }

  /**
   * Returns the style target
   * @return the style target
   */
  public Object getStyleTarget() {
    return styleTarget;
  }

  @Override
  public void getStyleTargetsSFCT(Object aModel, TLspContext aLayerViewRef, List<Object> aStoreList) {
    // A null target leaves the list unchanged rather than adding null.
    if (styleTarget != null) {
      aStoreList.add(styleTarget);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aLayerViewRef) {
    // The one-argument constructor leaves the reference null, so the superclass result is used.
    return modelReference != null ? modelReference : super.getStyleTargetReference(aLayerViewRef);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SingleObjectStyleTargetProvider that = (SingleObjectStyleTargetProvider) o;

    // Uses == rather than equals, so providers for equal but distinct targets are not equal.
    return styleTarget == that.styleTarget && modelReference == that.modelReference;
  }

  @Override
  public int hashCode() {
    return identityHash;
  }

  @Override
  public String toString() {
    return "TLinSingleObjectStyleTargetProvider[" + styleTarget + "]";
  }

}
