package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.InteractionLogic;
import com.luciad.view.gxy.controller.editing.EditingController;

import java.awt.AWTEvent;

/**
 * Editing controller that shows commit, cancel, undo and redo buttons in the action bar while it
 * is active, and keeps their enabled state matched to the edit model.
 */
public class EditActionsController extends EditingController {

  private ALcyProperties settings;
  private String keyPrefix;
  private ILcdAction commitAction;
  private ILcdAction cancelAction;
  private ILcdAction undoAction;
  private ILcdAction redoAction;
  private ILcyLucyEnv lucyEnv;
  private ILcyMapComponent mapLayer;

  /**
   * Creates a new controller. The settings are only inited here when both the settings and the key prefix
   * are given; otherwise call the "initControllerSettings" function.
   */
  public EditActionsController(InteractionLogic interactionLogic, ALcyProperties inAllSettings, String inKeyPrefix, ILcyLucyEnv lucyEnv, ILcyMapComponent mapLayer) {
    super(interactionLogic);
    this.lucyEnv = lucyEnv;
    this.mapLayer = mapLayer;
    // If either is null, the four actions stay null until initControllerSettings is called; until
    // then startInteractionImpl and update would throw a NullPointerException.
    if (inAllSettings != null && inKeyPrefix != null) {
      initControllerSettings(inKeyPrefix, inAllSettings);
    }
  }

  @Override
  public void handleAWTEvent(AWTEvent inEvent) {
    super.handleAWTEvent(inEvent);
    // Only touch events refresh the buttons, and only after the super class has handled them, so
    // the enabled state reflects any edit that event made.
    if (inEvent instanceof TLcdTouchEvent) {
      update();
    }
  }

  /**
   * Init the properties of this handler.
   * @param inKeyPrefix a prefix, indicating where things can be found in the ALcyProperties.
   * @param inSettings the location where settings are taken from.
   */
  public void initControllerSettings(String inKeyPrefix, ALcyProperties inSettings) {
    // A second call throws. The fields must be set before the create methods run, because they
    // read keyPrefix and settings.
    Preconditions.checkTrue(keyPrefix == null && settings == null, "The initControllerSettings can only be called once");
    keyPrefix = inKeyPrefix;
    settings = inSettings;

    // Use the correct keys to look up the icons.
    commitAction = createCommitAction();
    cancelAction = createCancelAction();
    undoAction = createUndoAction();
    redoAction = createRedoAction();
  }

  private ILcdAction createCommitAction() {
    // Use the correct keys to look up the icons.
    String key = keyPrefix + "commitAction";
    String iconPath = settings.getString(key + ".smallIcon",
                                         "images/gui/touchicons/commit_64.png");
    ILcdIcon commitIcon = TLcdIconFactory.create(iconPath);
    // The key also becomes the action's "LuciadMapActionID".
    return new CommitAction(this, commitIcon, key);
  }

  private ILcdAction createCancelAction() {
    // Use the correct keys to look up the icons.
    String key = keyPrefix + "cancelAction";
    String iconPath = settings.getString(key + ".smallIcon",
                                         "images/gui/touchicons/cancel_64.png");
    ILcdIcon cancelIcon = TLcdIconFactory.create(iconPath);
    return new CancelAction(this, cancelIcon, key);
  }

  private ILcdAction createUndoAction() {
    // Use the correct keys to look up the icons.
    String key = keyPrefix + "undoAction";
    String iconPath = settings.getString(key + ".smallIcon",
                                         "images/gui/touchicons/undo_64.png");
    ILcdIcon undoIcon = TLcdIconFactory.create(iconPath);
    return new UndoAction(this, undoIcon, key);
  }

  private ILcdAction createRedoAction() {
    // Use the correct keys to look up the icons.
    String key = keyPrefix + "redoAction";
    String iconPath = settings.getString(key + ".smallIcon",
                                         "images/gui/touchicons/redo_64.png");
    ILcdIcon redoIcon = TLcdIconFactory.create(iconPath);
    return new RedoAction(this, redoIcon, key);
  }

  @Override
  protected void startInteractionImpl(ILcdGXYView inView) {
    super.startInteractionImpl(inView);
    ActionBarUtil.configureAction(redoAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    ActionBarUtil.configureAction(undoAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    ActionBarUtil.configureAction(commitAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    ActionBarUtil.configureAction(cancelAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    // Set the initial enabled state now, since no touch event has happened yet to trigger it.
    update();
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView inView) {
    super.terminateInteractionImpl(inView);
    // Removal uses the same action bar manager and settings as configuration in
    // startInteractionImpl.
    ActionBarUtil.removeAction(redoAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    ActionBarUtil.removeAction(undoAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    ActionBarUtil.removeAction(commitAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
    ActionBarUtil.removeAction(cancelAction, mapLayer, lucyEnv.getUserInterfaceManager().getActionBarManager(), settings);
  }

  /**
   * Updates the state of the actions based on the edit controller model state.
   */
  final void update() {
    // Must not run before the actions are created, because it dereferences all four.
    commitAction.setEnabled(canCommit());
    cancelAction.setEnabled(canCancel());
    undoAction.setEnabled(canUndo());
    redoAction.setEnabled(canRedo());
  }
}
