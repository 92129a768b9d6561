package com.luciad.internal.lucy.map.action;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.modelreference.ReferenceField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * Action displaying a dialog to pick a {@link GridReference model reference}.
 */
public abstract class ModelReferenceAction<S extends ILcdView> extends ALcdAction {

  private final S target;
  private final ReferenceField modelReferenceHelper;
  private ILcdGridReference lastReference = null;
  private ILcdGridReference savedReference = null;
  /**
   * Used when the target has no reference: a geodetic datum with an equidistant cylindrical
   * projection.
   */
  private final ILcdGridReference defaultReference = new TLcdGridReference(
      new GeodeticDatum(),
      new TLcdEquidistantCylindrical()
  );

  /**
   * Constructs a new action object.
   * Subclasses must implement {@link #resolveReference(ILcdView)} and
   * {@link #applyReference(GridReference, ILcdView)} to determine how the action is
   * to be performed.
   *
   * @param target    The target map manager for this action.
   * @param lucyEnv   The associated application context.
   */
  protected ModelReferenceAction(S target, ILcyLucyEnv lucyEnv) {
    this.target = target;
    this.modelReferenceHelper = new ReferenceField(lucyEnv, 2);
    // Only grid references are offered, which matches the cast of the chosen reference to
    // GridReference below.
    modelReferenceHelper.setIncludeGeodeticReferences(false);
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    //get the reference of the current map
    ILcdGridReference resolvedRef = resolveReference(target);
    // The previous dialog choice is reused only if the map still has the reference chosen last
    // time. A missing, new or changed map reference, or no earlier choice, reinitialises the
    // field.
    if (resolvedRef == null || savedReference == null || !resolvedRef.equals(lastReference)) {
      if (resolvedRef == null) {
        //just use the default
        resolvedRef = defaultReference;
      }
      modelReferenceHelper.setGridReference(ReferenceField.toNamedGridReference(resolvedRef));
    } else {
      //do not reset the model reference - use the same one as user selected before
      modelReferenceHelper.setGridReference(savedReference);
    }
    //call the dialog and check whether the OK button has been pressed
    boolean confirm = modelReferenceHelper.onBrowseEvent(aEvent);
    //check whether a grid reference has been set
    ILcdGridReference chosenReference = (ILcdGridReference) modelReferenceHelper.getReference();
    if (chosenReference != null) {
      // onBrowseEvent reports whether OK was pressed. Cancelling leaves the target untouched.
      if (confirm) {
        //only apply the model reference if the user has confirmed
        applyReference(chosenReference, target);
      }
      // Remembered even after a cancel, so reopening on an unchanged map shows the same choice
      // again.
      lastReference = chosenReference;
      savedReference = (ILcdGridReference) modelReferenceHelper.getChosenReference();
    }
  }

  /**
   * Determines the grid reference for which this action should be performed.
   *
   * @param target target map manager
   * @return The grid reference for which this action should be performed.
   */
  protected abstract ILcdGridReference resolveReference(S target);

  /**
   * Applies the given model reference to this action.
   *
   * @param newReference The new model reference to be applied.
   * @param target       The target map manager.
   */
  protected abstract void applyReference(ILcdGridReference newReference, S target);
}
