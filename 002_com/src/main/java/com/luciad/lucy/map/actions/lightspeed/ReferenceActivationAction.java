package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.lucy.map.projection.ProjectionUtil;
import com.luciad.internal.lucy.util.ArgumentChecks;
import com.luciad.lucy.gui.AbstractActiveAction;
import com.luciad.projection.Projection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.util.ViewReferenceUtil;

/**
 * Lucy action that switches to a reference and gets active when the reference is
 * active.
 */
public class ReferenceActivationAction extends AbstractActiveAction {

  private final LightspeedView view;
  final ILcdXYZWorldReference reference;
  private final boolean fullActivate;

  /**
   * Creates a cartographical action for the given projection and view.
   *
   * @param aView       the view
   * @param aProjection the projection
   */
  public ReferenceActivationAction(LightspeedView aView, Projection aProjection) {
    // The projection is checked only after this(...) has already wrapped it in a grid reference.
    this(aView, new TLcdGridReference(new GeodeticDatum(), aProjection), false);

    ArgumentChecks.checkNotNull(aProjection, "Given projection must not be null");
  }

  /**
   * Creates an action for the given reference and view.
   *
   * @param aView         the view
   * @param aReference    the reference to switch to
   * @param aFullActivate true if the reference will be fully activated,
   *                      or false otherwise
   */
  public ReferenceActivationAction(LightspeedView aView, ILcdXYZWorldReference aReference, boolean aFullActivate) {
    ArgumentChecks.checkNotNull(aView, "Given view must not be null");
    ArgumentChecks.checkNotNull(aReference, "Given reference must not be null");

    this.view = aView;
    this.reference = aReference;
    this.fullActivate = aFullActivate;
    // The listener keeps "active" listeners informed whenever the view's world reference changes.
    this.view.addPropertyChangeListener(new ViewPropertyListener(this));
  }

  @Override
  public boolean isActive() {
    // Two grid references count as active when their projections are equivalent, even if the
    // references are not equal; both are accessed as ILcdGridReference, so any GridReference type
    // is supported here.
    if (reference instanceof ILcdGridReference && view.getXYZWorldReference() instanceof ILcdGridReference) {
      return ProjectionUtil.isEquivalent(
          ((ILcdGridReference) view.getXYZWorldReference()).getProjection(),
          ((ILcdGridReference) reference).getProjection()
      );
    }
    return view.getXYZWorldReference().equals(reference);
  }

  @Override
  public void setActive(boolean aActive) {
    // Deactivating this action leaves the reference of the view unchanged.
    if (aActive) {
      if (fullActivate) {
        // The extra true argument is the only difference between full and partial activation.
        ViewReferenceUtil.setWorldReference(view, reference, true, true);
      } else {
        ViewReferenceUtil.setWorldReference(view, reference, true);
      }
    }
  }
}
