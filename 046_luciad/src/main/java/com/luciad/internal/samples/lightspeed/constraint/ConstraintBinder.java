package com.luciad.internal.samples.lightspeed.constraint;

import com.luciad.util.z;
import com.luciad.view.lightspeed.transform.a_2;
import com.luciad.view.lightspeed.transform.b_2;
import com.luciad.view.lightspeed.transform.g;
import com.luciad.view.lightspeed.transform.i;
import com.luciad.view.lightspeed.ILspView;

/**
 * Utility that enables/disables view constraints based on the type of (2D/3D) transformation associated with a view.
 */
public class ConstraintBinder implements z {

  private final ILspView view;
  /**
   * The listener reads the package-private enabled flag directly, so it ignores transformation
   * changes while disabled.
   */
  private final TransformListener listener = new TransformListener(this);
  boolean enabled = true;

  private a_2<g> planarConstraint;
  private a_2<i> altitudeConstraint;

  /**
   * Creates a new instance that binds the given constraints to the given view.
   * @param view the view to which to bind the constraints.
   * @param planarConstraint optional planar (2D navigation) constraint.
   * @param altitudeConstraint optional altitude (3D navigation) constraint.
   */
  public ConstraintBinder(ILspView view, a_2<g> planarConstraint, a_2<i> altitudeConstraint) {
    this.view = view;
    this.planarConstraint = planarConstraint;
    this.altitudeConstraint = altitudeConstraint;
    view.addPropertyChangeListener(listener);
    // Applies at once so the constraint matching the current transformation type takes effect
    // without waiting for a change event.
    applyConstraint(view.cpQ());
  }

  /**
   * Indicates whether or not the constraints are currently enabled.
   * @return <code>true</code> if the constraints are enabled; <code>false</code> otherwise.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables constraints.
   * @param enabled <code>true</code> to enable the constraints; <code>false</code> to disable.
   */
  public void setEnabled(boolean enabled) {
    boolean wasEnabled = this.enabled;
    this.enabled = enabled;
    // Only acts on a real change; removing first keeps the constraint from being added twice when
    // re-enabling.
    if (wasEnabled != enabled) {
      b_2 renderParams = view.cpQ();
      removeConstraint(renderParams);
      if (enabled) {
        applyConstraint(renderParams);
      }
    }
  }

  /**
   * Applies the correct constraint based on the type of 2D/3D transformation.
   */
  final void applyConstraint(b_2 renderParams) {
    // Removes before adding so repeated calls for the same transformation never register the
    // constraint twice.
    removeConstraint(renderParams);
    // Only one constraint is ever applied: planar for g, altitude for i; a null constraint is
    // simply skipped.
    if (planarConstraint != null &&
        renderParams instanceof g) {
      ((g) renderParams).a(planarConstraint);
    } else if (altitudeConstraint != null &&
               renderParams instanceof i) {
      ((i) renderParams).a(altitudeConstraint);
    }
  }

  /**
   * Removes the currently active constraints.
   */
  private void removeConstraint(b_2 renderParams) {
    if (planarConstraint != null &&
        renderParams instanceof g) {
      ((g) renderParams).b(planarConstraint);
    } else if (altitudeConstraint != null &&
               renderParams instanceof i) {
      ((i) renderParams).b(altitudeConstraint);
    }
  }

  @Override
  public void dispose() {
    // Removes from the current transformation only; a constraint added to an earlier
    // transformation object is left as is.
    removeConstraint(view.cpQ());
    view.removePropertyChangeListener(listener);
  }

}
