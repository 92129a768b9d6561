/*
 * Builds a commit and a cancel touch-icon action whose ids start with the given prefix. It adds
 * them to the map's action bar when the interaction starts on a view and removes them when it
 * terminates. The optional onCommit action, with commitCommand, is fired at start, and the
 * optional onCancel action, with cancelCommand, is fired at termination. Each fires only when it
 * is non-null and enabled. The short constructor passes null for all four, so with it nothing
 * extra fires.
 */
package com.luciad.internal.lucy.map.commitcancel;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.event.ExtendedAWTEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.controller.core.Controller;
import com.luciad.view.lightspeed.controller.interaction.InteractionController;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

/**
 * An {@link InteractionController} that shows commit and cancel actions on the map while it is active.
 * The commit action calls {@link #finish()}, the cancel action calls {@link #cancel()}.
 */
public final class CommitCancelInteraction extends InteractionController {

  /**
   * Both icons are shared by every instance and are loaded once, when the class is initialised.
   */
  private static final ILcdIcon commitIcon = new TLcdImageIcon("images/gui/touchicons/commit_64.png"); //NON-NLS
  private static final ILcdIcon cancelIcon = new TLcdImageIcon("images/gui/touchicons/cancel_64.png"); //NON-NLS

  private final ILcyLucyEnv env;
  private final MapComponent map;
  private final ALcyProperties target;
  private final String actionIdPrefix;

  private final ILcdAction onCommit;
  private final String commitCommand;
  private final ILcdAction onCancel;
  private final String cancelCommand;

  private final ILcdAction commitAction;
  private final ILcdAction cancelAction;
  /**
   * Both actions sit in one array so that start adds and terminate removes the same two instances,
   * which are built once in the constructor.
   */
  private final ILcdAction[] actions;

  public CommitCancelInteraction(Controller aController, ALcyProperties aProperties, String actionIdPrefix, MapComponent map, ILcyLucyEnv env) {
    this(aController, aProperties, actionIdPrefix, map, env, null, null, null, null);
  }

  public CommitCancelInteraction(Controller aController, ALcyProperties aProperties, String actionIdPrefix, MapComponent map, ILcyLucyEnv env,
                                 ILcdAction onCommit, String commitCommand, ILcdAction onCancel, String cancelCommand
  ) {
    super(aController);
    this.map = map;
    this.env = env;
    this.target = aProperties;
    this.actionIdPrefix = actionIdPrefix;
    this.onCommit = onCommit;
    this.commitCommand = commitCommand;
    this.onCancel = onCancel;
    this.cancelCommand = cancelCommand;

    // The create methods read actionIdPrefix, so that field must already be assigned at this
    // point.
    this.commitAction = createCommitAction();
    this.cancelAction = createCancelAction();

    this.actions = new ILcdAction[]{
        commitAction,
        cancelAction
    };
  }

  private ILcdAction createCommitAction() {
    ILcdAction commitAction = new CommitAction(this, commitIcon);
    // The id is the prefix plus a fixed suffix; for example, prefix "edit." gives
    // "edit.commitAction". Two interactions with the same prefix therefore produce equal ids.
    commitAction.putValue("LuciadMapActionID", actionIdPrefix + "commitAction");
    return commitAction;
  }

  private ILcdAction createCancelAction() {
    ILcdAction cancelAction = new CancelAction(this, cancelIcon);
    cancelAction.putValue("LuciadMapActionID", actionIdPrefix + "cancelAction");
    return cancelAction;
  }

  private void onAwtEventHook() {
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent event) {
    AWTEvent result = super.handleAWTEventImpl(event);
    if (event instanceof ExtendedAWTEvent) {
      onAwtEventHook();
    }
    return result;
  }

  @Override
  protected void startInteractionImpl(LightspeedView aView) {
    super.startInteractionImpl(aView);
    // Actions are added and onCommit is fired only when a view is still attached after super's
    // start. With no view, neither happens.
    if (getView() != null) {
      for (ILcdAction action : actions) {
        ActionBarUtil.configureAction(action, map, env.getUserInterfaceManager().getActionBarManager(), target);
      }
      if (onCommit != null && onCommit.isEnabled()) {
        // The event's source is this interaction and its command is commitCommand, so the listener
        // can tell which interaction fired it.
        onCommit.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, commitCommand));
      }
    }
  }

  @Override
  protected void terminateInteractionImpl(LightspeedView aView) {
    super.terminateInteractionImpl(aView);
    // Unlike start, removal does not check getView(); it runs on every termination.
    for (ILcdAction action : actions) {
      ActionBarUtil.removeAction(action, map, env.getUserInterfaceManager().getActionBarManager(), target);
    }
    // onCancel fires after the actions have been removed from the action bar.
    if (onCancel != null && onCancel.isEnabled()) {
      onCancel.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cancelCommand));
    }
  }

}
