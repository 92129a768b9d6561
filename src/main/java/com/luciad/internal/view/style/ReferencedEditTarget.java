/*
 * Style target provider that keeps its superclass's behaviour for style targets but reports a
 * fixed, separate object as the edit target. Equality adds an identity check on that object to the
 * superclass's check, and the hash is precomputed to match.
 */
package com.luciad.internal.view.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Specialization of {@link SingleObjectStyleTargetProvider} that returns a separate object as edit target,
 * creating an indirection between the style and edit shapes.
 */
public class ReferencedEditTarget extends SingleObjectStyleTargetProvider {

  private final Object target;
  private final int cachedHash;

  public ReferencedEditTarget(Object aStyleAndEditTargetDomainObject, Object aEditTarget) {
    this(aStyleAndEditTargetDomainObject, aEditTarget, null);
  }

  public ReferencedEditTarget(Object aStyleAndEditTargetDomainObject, Object aEditTarget, ILcdModelReference aReference) {
    super(aStyleAndEditTargetDomainObject, aReference);
    this.target = aEditTarget;
    // Computed once. A null edit target has identity hash 0, so the hash then equals the
    // superclass hash.
    cachedHash = super.hashCode() ^ System.identityHashCode(target);
  }

  @Override
  public void getEditTargetsSFCT(Object aStyleAndEditTargetDomainObject, TLspContext aLayerViewRef, List<Object> aTargetCollection) {
    // Ignores the domain object passed in; a null edit target adds nothing.
    if (target != null) {
      aTargetCollection.add(target);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    ReferencedEditTarget that = (ReferencedEditTarget) o;
    return target == that.target;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }
}
