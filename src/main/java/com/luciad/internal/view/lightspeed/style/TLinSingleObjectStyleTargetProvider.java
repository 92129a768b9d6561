/*
 * Supplies one fixed geometry as the style target for every object, optionally in a reference of
 * its own. Equality is by identity of the geometry and the reference, so equal providers collapse
 * into one entry in a set such as the collector's provider set.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * Paints one fixed geometry, whatever the object, optionally in its own model reference.
 */
public class TLinSingleObjectStyleTargetProvider extends ALspStyleTargetProvider {

  private final Object styleTarget;
  private final ILcdModelReference modelReference;
  /**
   * Computed once from the target's identity, which matches equals comparing targets with ==; a
   * null target hashes to 0.
   */
  private final int identityHash;

  public TLinSingleObjectStyleTargetProvider(Object aStyleTarget) {
    this(aStyleTarget, null);
  }

  /**
   * @param aModelReference the reference of the geometry, or null for that of the layer's model
   */
  public TLinSingleObjectStyleTargetProvider(Object aStyleTarget, ILcdModelReference aModelReference) {
    styleTarget = aStyleTarget;
    modelReference = aModelReference;
    identityHash = System.identityHashCode(styleTarget);
  }

  public Object getStyleTarget() {
    return styleTarget;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // A null target adds nothing.
    if (styleTarget != null) {
      aResultSFCT.add(styleTarget);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
    // Without its own reference, the base class decides the reference.
    return modelReference != null ? modelReference : super.getStyleTargetReference(aContext);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // The getClass check means an instance of a subclass never equals an instance of this class.
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    TLinSingleObjectStyleTargetProvider that = (TLinSingleObjectStyleTargetProvider) aObject;
    // Compares by identity, not equals: two providers wrapping equal but distinct geometries
    // differ, and hashCode agrees because it uses the same identity.
    return styleTarget == that.styleTarget && modelReference == that.modelReference;
  }

  @Override
  public int hashCode() {
    return identityHash;
  }

  @Override
  public String toString() {
    // This text appears, for example, in the collector's debug message for a skipped provider.
    return "TLinSingleObjectStyleTargetProvider[" + styleTarget + "]";
  }
}
