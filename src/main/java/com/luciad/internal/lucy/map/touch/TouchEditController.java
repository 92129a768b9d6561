/*
 * A touch controller for creating new objects that shows commit, cancel, undo and redo buttons in
 * the map's configured action bars while its interaction is active and removes them when it ends.
 * The four actions are built once in initControllerSettings, which the constructor calls only when
 * both properties and a prefix are given; otherwise the caller must call it before interaction
 * starts or a touch event arrives, because those paths use the actions. After each touch event,
 * interaction start and button press, update sets every action's enabled state from the matching
 * can-check of the superclass.
 */
package com.luciad.internal.lucy.map.touch;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;
import com.luciad.view.gxy.controller.touch.TLcdGXYTouchNewController;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Touch controller for creating new objects, which shows commit, cancel, undo and redo actions
 * in the configured action bars while it is active.
 */
public class TouchEditController extends TLcdGXYTouchNewController {

  /**
   * Also passed to the action bar utility on insertion and removal, where it decides which action
   * bars receive the buttons.
   */
  private ALcyProperties properties;
  private String configPrefix;
  private ILcyLucyEnv fLucyEnv;
  private ILcyMapComponent mapComponent;

  private ILcdAction commitAction;
  private ILcdAction cancelAction;
  private ILcdAction undoAction;
  private ILcdAction redoAction;

  public TouchEditController(ALcdGXYNewControllerModel2 aNewControllerModel, ALcyProperties aProperties, String aConfigPrefix, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    super(aNewControllerModel);
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;

    // With either argument null the actions stay null until initControllerSettings is called.
    if (aProperties != null && aConfigPrefix != null) {
      initControllerSettings(aConfigPrefix, aProperties);
    }
  }

  /**
   * Initializes the settings of this controller by loading the relevant actions and their icons.
   * This method can be used if the constructor has been used without properties or a prefix.
   *
   * @param aConfigPrefix The prefix of the action properties.
   * @param aProperties   The properties of the touch editor configuration.
   */
  public void initControllerSettings(String aConfigPrefix, ALcyProperties aProperties) {
    // Prefix and properties start null, so the first call passes; any later call is rejected by
    // the check because the fields are then set.
    TLinCheck.checkTrue(this.configPrefix == null && this.properties == null, "The initControllerSettings can only be called once");

    this.configPrefix = aConfigPrefix;
    properties = aProperties;

    commitAction = createCommitAction();
    cancelAction = createCancelAction();
    undoAction = createUndoAction();
    redoAction = createRedoAction();
  }

  private ILcdAction createCommitAction() {
    // Example: with prefix "touch." the action ID is "touch.commitAction" and its icon is read
    // from "touch.commitAction.smallIcon", falling back to the bundled commit icon. The other
    // three create methods follow the same pattern.
    String prefix = configPrefix + "commitAction";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/commit_64.png");
    return new CommitAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  private ILcdAction createCancelAction() {
    String prefix = configPrefix + "cancelAction";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/cancel_64.png");
    return new CancelAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  private ILcdAction createUndoAction() {
    String prefix = configPrefix + "undoAction";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/undo_64.png");
    return new UndoAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  private ILcdAction createRedoAction() {
    String prefix = configPrefix + "redoAction";
    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/redo_64.png");
    return new RedoAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    super.handleAWTEvent(aEvent);
    // The superclass handles the event first so the enabled states reflect the edit it caused;
    // non-touch events leave the buttons as they are.
    if (aEvent instanceof TLcdTouchEvent) {
      update();
    }
  }

  @Override
  protected void startInteractionImpl(ILcdGXYView aGXYView) {
    super.startInteractionImpl(aGXYView);
    // Buttons are added only after the superclass has started the interaction; the map component
    // and properties pick the target bars.
    TLcyActionBarUtil.insertInConfiguredActionBars(undoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(redoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(commitAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(cancelAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    // Run right away so the buttons appear with correct enabled states rather than their defaults.
    update();
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
    super.terminateInteractionImpl(aGXYView);
    // Removal uses the same map component, manager and properties as insertion so the same bars
    // are targeted.
    TLcyActionBarUtil.removeFromConfiguredActionBars(undoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(redoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(commitAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(cancelAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  /**
   * Requires the four actions to exist, so initControllerSettings must have run.
   */
  private void update() {
    commitAction.setEnabled(canCommit());
    cancelAction.setEnabled(canCancel());
    undoAction.setEnabled(canUndo());
    redoAction.setEnabled(canRedo());
  }


  /**
   * The four action classes differ only in the operation they run; the ID stored under
   * "LuciadMapActionID" is the property prefix of the action.
   */
  private class CommitAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

    private CommitAction(ILcdIcon aIcon, String aId) {
      super();
      setIcon(aIcon);
      putValue("LuciadMapActionID", aId);
    }

    @Override
    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
      // Making the component non-opaque lets the action bar's background show through the button.
      if (aDefaultComponent instanceof JComponent) {
        ((JComponent) aDefaultComponent).setOpaque(false);
      }
      return aDefaultComponent;
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // States are refreshed after committing because the commit changes what can be committed,
      // cancelled, undone or redone.
      doCommit();
      update();
    }
  }

  private class CancelAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

    private CancelAction(ILcdIcon aIcon, String aId) {
      super();
      setIcon(aIcon);
      putValue("LuciadMapActionID", aId);
    }

    @Override
    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
      if (aDefaultComponent instanceof JComponent) {
        ((JComponent) aDefaultComponent).setOpaque(false);
      }
      return aDefaultComponent;
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // Cancelling changes the edit state, so all four enabled states are refreshed.
      doCancel();
      update();
    }
  }

  private class UndoAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

    private UndoAction(ILcdIcon aIcon, String aId) {
      super();
      setIcon(aIcon);
      putValue("LuciadMapActionID", aId);
    }

    @Override
    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
      if (aDefaultComponent instanceof JComponent) {
        ((JComponent) aDefaultComponent).setOpaque(false);
      }
      return aDefaultComponent;
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // Undo changes what can be redone, so the buttons are refreshed right after it.
      doUndo();
      update();
    }
  }

  private class RedoAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

    private RedoAction(ILcdIcon aIcon, String aId) {
      super();
      setIcon(aIcon);
      putValue("LuciadMapActionID", aId);
    }

    @Override
    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
      if (aDefaultComponent instanceof JComponent) {
        ((JComponent) aDefaultComponent).setOpaque(false);
      }
      return aDefaultComponent;
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // As with undo, the refresh keeps the undo and redo buttons in step with the history.
      doRedo();
      update();
    }
  }
}
