package com.luciad.internal.samples.lightspeed.limitnavigation;

import com.luciad.util.ILcdDisposable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>Class that allows to limit the navigation of an {@link ILspView} using {@link ALspCameraConstraint}s.</p>
 * <p>This class will automatically apply the given constraint(s) to any {@link ALspViewXYZWorldTransformation} instance used by the ILspView.</p>
 * <p>Note that this class supports only attaching a constraint to viewXYZWorldTransformations that correspond to the classes for which constraints are supplied in the class constructor.</p>
 * <ul> For example: <br>
 * if aConstraint2D != null AND the view 2D => it will be attached.<br>
 * if aConstraint2D != null AND the view 3D => it won't be attached.<br>
 * if aConstraint3D == null AND the view 3D => nothing will be done.<br>
 * </ul>
 * <p>If a constraint should be reused on view changes between 2D and 3D, then pass always non-null values to the constructor.</p>
 */
public class ViewConstraintNavigator implements ILcdDisposable {

  private final TransformationChangeListener transformationListener = new TransformationChangeListener();

  private final ILspView view;
  /**
   * Starts true, so the constructor applies constraints at once. The listener only re-applies
   * while this is true.
   */
  private boolean constrainNavigation = true;

  private ALspCameraConstraint<TLspViewXYZWorldTransformation2D> constraint2D;
  private ALspCameraConstraint<TLspViewXYZWorldTransformation3D> constraint3D;

  /**
   * <p>Creates a new ViewConstraintNavigator instance.</p>
   *
   * @param aView             the view of which the navigation should be limited
   * @param aConstraint2D     the 2D constraint to use
   * @param aConstraint3D     the 3D constraint to use
   */
  public ViewConstraintNavigator(ILspView aView, ALspCameraConstraint<TLspViewXYZWorldTransformation2D> aConstraint2D, ALspCameraConstraint<TLspViewXYZWorldTransformation3D> aConstraint3D) {
    view = aView;
    constraint2D = aConstraint2D;
    constraint3D = aConstraint3D;
    // Listening starts before the first apply, so a transformation swapped in from here on is also
    // constrained.
    aView.addPropertyChangeListener(transformationListener);
    // Applies even when the view's transformation type has no matching constraint; then nothing is
    // added.
    applyConstraints(view.getViewXYZWorldTransformation());
  }

  /**
   * Returns whether the view is constrained at the moment.
   * @return true for constrained navigation, false for unlimited navigation.
   */
  public boolean isConstrainNavigation() {
    return constrainNavigation;
  }

  /**
   * <p>Sets whether the view should be constrained. If the new value equals the previously
   * used one, it will have no impact.</p>
   * @param aConstrainNavigation true for a limited navigation, false for unlimited navigation.
   */
  public void setConstrainNavigation(boolean aConstrainNavigation) {
    // The field is updated before the check, so the listener sees the new value even if nothing
    // else changes.
    boolean oldValue = constrainNavigation;
    constrainNavigation = aConstrainNavigation;
    if (oldValue != aConstrainNavigation) {
      ALspViewXYZWorldTransformation transformation = view.getViewXYZWorldTransformation();
      // Removing first, on both branches, keeps a single copy of the constraint when switching
      // back on.
      removeConstraints(transformation);
      if (aConstrainNavigation) {
        applyConstraints(transformation);
      }
    }
  }

  private void applyConstraints(ALspViewXYZWorldTransformation aTransformation) {
    // Removing before adding means a repeated call, for example from the listener, never leaves
    // the same constraint attached twice.
    removeConstraints(aTransformation);
    //Only apply the given constraints: Nothing extra will be added for other views.
    if (constraint2D != null && aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D transformation = (TLspViewXYZWorldTransformation2D) aTransformation;
      transformation.addConstraint(constraint2D);
    } else if (constraint3D != null && aTransformation instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aTransformation;
      transformation.addConstraint(constraint3D);
    }
  }

  /**
   * The checks mirror applyConstraints, so only a constraint this class could have added is
   * removed. A null constraint or a non-matching type does nothing.
   */
  private void removeConstraints(ALspViewXYZWorldTransformation aTransformation) {
    //Only remove the given constraints: other ones may have been added elsewhere.
    if (constraint2D != null && aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D transformation = (TLspViewXYZWorldTransformation2D) aTransformation;
      transformation.removeConstraint(constraint2D);
    } else if (constraint3D != null && aTransformation instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aTransformation;
      transformation.removeConstraint(constraint3D);
    }
  }

  @Override
  public void dispose() {
    // Only the current transformation is cleaned. A transformation that was replaced earlier keeps
    // whatever this class added to it.
    removeConstraints(view.getViewXYZWorldTransformation());
    view.removePropertyChangeListener(transformationListener);
  }

  private class TransformationChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Both conditions are needed: other property changes are ignored, and while navigation is
      // unconstrained a new transformation stays free.
      if ("viewXYZWorldTransformation".equals(evt.getPropertyName()) && constrainNavigation) {
        // The old transformation is not cleaned here. Only the new one gets the matching
        // constraint.
        applyConstraints((ALspViewXYZWorldTransformation) evt.getNewValue());
      }
    }
  }
}
