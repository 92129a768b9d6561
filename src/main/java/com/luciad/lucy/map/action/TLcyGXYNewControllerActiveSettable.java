package com.luciad.lucy.map.action;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;
import com.luciad.view.gxy.controller.TLcdGXYNewController2;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * <p>Extension of the {@code ALcyGXYNewControllerActiveSettable} for the 2D framework, using a
 * {@link TLcdGXYNewController2} together with an
 * {@link com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2 ALcdGXYNewControllerModel2}.</p>
 */
public class TLcyGXYNewControllerActiveSettable extends ALcyGXYNewControllerActiveSettable<TLcdGXYNewController2> {

  /**
   * Creates a new active settable for the given controller model.
   *
   * @param aControllerModel The 2D new controller model.
   * @param aLucyEnv         The Lucy environment.
   */
  public TLcyGXYNewControllerActiveSettable(ALcyGXYNewControllerModel aControllerModel, ILcyLucyEnv aLucyEnv) {
    super(aControllerModel, aLucyEnv);
  }

  /**
   * Creates a new active settable for the given new controller model and map component.
   *
   * @param aNewControllerModel Describes this setter's new controller system to it.
   * @param aMapComponent       The map component where the new controller should work.
   * @param aLucyEnv            The Lucy back-end.
   */
  public TLcyGXYNewControllerActiveSettable(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(aNewControllerModel, aMapComponent, aLucyEnv);
  }


  /**
   * Creates a new active settable for the given new controller.
   *
   * @param aGXYNewController         The new controller of which an ILcyActiveSettable
   *                                  should be created.
   * @param aGXYView                  The view in which the new controller should work
   * @param aActionToTriggerAfterCreation An single action that should be triggered after the usage of the {@code TLcdGXYNewController2} for creation has finished
   * @param aLucyEnv       The back-end for this controller
   */
  public TLcyGXYNewControllerActiveSettable(TLcdGXYNewController2 aGXYNewController, ILcdGXYView aGXYView, ILcdAction aActionToTriggerAfterCreation, ILcyLucyEnv aLucyEnv) {
    super(aGXYNewController, aGXYView, aActionToTriggerAfterCreation, aLucyEnv);
  }

  /**
   * Creates a new active settable for the given new controller, which sets
   * {@code aControllerToSetToView} to the view.
   *
   * @param aGXYNewController         The new controller of which an ILcyActiveSettable
   *                                  should be created.
   * @param aGXYView                  The view in which the new controller should work
   * @param aActionToTriggerAfterCreation An single action that should be triggered after the usage of the {@code TLcdGXYNewController2} for creation has finished
   * @param aControllerToSetToView    A controller that should be set to the view, normally a composite controller that contains the {@code aGXYNewController}
   * @param aLucyEnv      The back-end for this controller
   */
  public TLcyGXYNewControllerActiveSettable(TLcdGXYNewController2 aGXYNewController, ILcdGXYView aGXYView, ILcdAction aActionToTriggerAfterCreation, ILcdGXYController aControllerToSetToView, ILcyLucyEnv aLucyEnv) {
    super(aGXYNewController, aGXYView, aActionToTriggerAfterCreation, aControllerToSetToView, aLucyEnv);
  }

  //Implementation of ALcyGXYNewControllerActiveSettable

  @Override
  final boolean isCommitEvent(AWTEvent aEvent) {
    // Mouse events are judged only by the keep-active trigger; every other event type falls back
    // to the superclass rule.
    if (aEvent instanceof MouseEvent) {
      // A left double click or a shift plus left click counts as a commit, so overriding
      // isKeepActiveTrigger changes which mouse gestures commit.
      return isKeepActiveTrigger((MouseEvent) aEvent);
    } else {
      return super.isCommitEvent(aEvent);
    }
  }

  /**
   * Returns whether the given mouse event is a trigger: a left button double click, or a left
   * click with the shift key held down.
   *
   * @param aEvent The mouse event to check.
   * @return true if the event is a trigger, false otherwise.
   */
  protected boolean isKeepActiveTrigger(MouseEvent aEvent) {
    // Both conditions need the left button; a right double click or a shift plus middle click
    // never qualifies. The extended modifier mask is tested, so the shift state is read at the
    // moment of the event.
    return SwingUtilities.isLeftMouseButton(aEvent)
           && (aEvent.getClickCount() == 2 || (aEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
  }

  //Implementation of abstract functions of ALcyGXYNewControllerActiveSettable<TLcdGXYNewController2>

  @Override
  final TLcdGXYNewController2 createNewController(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent) {
    // The controller is built directly on the given model, with no map component involved; the map
    // component argument is not used here.
    TLcdGXYNewController2 result = new TLcdGXYNewController2(aNewControllerModel);
    // Pan and zoom done during creation are kept off the undo stack, so undo only steps back
    // through edits.
    result.setPanUndoable(false);
    result.setZoomUndoable(false);
    //Set the model again after changing the 2D-only settings.
    result.setNewControllerModel(aNewControllerModel);
    // The model is set a second time only after the pan and zoom flags, so that the model is
    // applied with those 2D settings already in place.
    return result;
  }

  @Override
  final void addSnapList(TLcdGXYNewController2 aNewControllerSFCT, ILcdGXYLayerSubsetList aSnappablesList) {
    aNewControllerSFCT.setSnappables(aSnappablesList);
  }

  @Override
  final ILcdGXYController createNavigationController(TLcdGXYNewController2 aNewController, ILcyMapComponent aMapComponent) {
    // The navigation controller is wrapped around the new controller in a composite, with the new
    // controller first, so the user can still pan and zoom while creating objects.
    return TLcyGXYSetControllerActiveSettable.combineWithNavigateController(aMapComponent, aNewController);
  }

  @Override
  final void setActionAfterCreation(TLcdGXYNewController2 aNewControllerSFCT, ILcdAction aAction) {
    // The action runs after each commit of the new controller, not when the settable is
    // deactivated.
    aNewControllerSFCT.setActionToTriggerAfterCommit(aAction);
  }
}
