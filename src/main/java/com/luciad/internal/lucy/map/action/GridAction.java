/*
 * Lets the user pick a grid reference for a view through a model reference chooser, and passes an
 * accepted choice to the subclass. actionPerformed reads the view's reference through
 * getGridReference, seeds the chooser, shows it, and calls applyReference only when the dialog is
 * accepted. The fields lastReference and lastChosenReference carry state between invocations, so
 * the chooser can reopen on the user's previous pick.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.modelreference.TLinModelReferenceChooser;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

public abstract class GridAction<S extends ILcdView> extends ALcdAction {
  private final S view;
  private final TLinModelReferenceChooser modelReferenceChooser;

  private ILcdGridReference lastReference = null;
  private ILcdGridReference lastChosenReference = null;
  private final ILcdGridReference defaultReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());


  protected GridAction(S aView, ILcyLucyEnv aLucyEnv) {
    view = aView;
    modelReferenceChooser = new TLinModelReferenceChooser(aLucyEnv, 2);
    modelReferenceChooser.setIncludeLucyGeodeticReferences(false);
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    ILcdGridReference currentReference = getGridReference(view);
    // Restore the last chosen reference if the current reference is still the one
    // the chooser returned last time
    if ((currentReference != null) && (lastChosenReference != null) && currentReference.equals(lastReference)) {
      modelReferenceChooser.setReference(lastChosenReference);
    } else {
      if (currentReference == null) {
        // With no reference on the view, the chooser is seeded from a grid reference built on a
        // geodetic datum with an equidistant cylindrical projection.
        currentReference = defaultReference;
      }
      modelReferenceChooser.setReference(TLinModelReferenceChooser.copyAsEditableGridReference(currentReference));
    }

    boolean accepted = modelReferenceChooser.showModelReferenceChooser(aActionEvent);
    ILcdGridReference newReference = (ILcdGridReference) modelReferenceChooser.getReference();

    if (newReference != null) {
      if (accepted) {
        applyReference(newReference, view);
      }
      // Both fields are updated even when the dialog is cancelled, so the next invocation reopens
      // on this pick if the view still reports the same reference.
      lastReference = newReference;
      lastChosenReference = (ILcdGridReference) modelReferenceChooser.getLastChosenReference();
    }
  }

  protected abstract ILcdGridReference getGridReference(S aView);

  protected abstract void applyReference(ILcdGridReference aReference, S aView);

}
