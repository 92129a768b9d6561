/*
 * Extends the touch ruler controller with commit, cancel, undo and redo buttons that live in the
 * application's action bars. The constructor builds all four actions, reading their icon paths
 * from the properties under keys derived from the config prefix. Starting an interaction inserts
 * them into the action bars the properties configure, and terminating removes them again. update
 * recomputes each button's enabled state from the inherited canCommit, canCancel, canUndo and
 * canRedo. It runs when an interaction starts, after every touch event, and after each button runs
 * its matching inherited doCommit, doCancel, doUndo or doRedo.
 */
package com.luciad.internal.lucy.addons.glmap.controller.touch;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.touch.TLcdGLTouchRulerController;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * <p>
 * Touch ruler controller that adds commit, cancel, undo and redo actions to the configured
 * action bars while it is active, and keeps their enabled state up to date.
 * </p>
 */
public class TouchEditController extends TLcdGLTouchRulerController {

  private ALcyProperties properties;
  /**
   * Prepended to every action id and property key this controller reads.
   */
  private String configPrefix;
  private ILcyLucyEnv fLucyEnv;
  private ILcyGLMapComponent mapComponent;

  private ILcdAction commitAction;
  private ILcdAction cancelAction;
  private ILcdAction undoAction;
  private ILcdAction redoAction;

  public TouchEditController(ALcyProperties aProperties, String aConfigPrefix, ILcyLucyEnv aLucyEnv, ILcyGLMapComponent aMapComponent) {
    properties = aProperties;
    configPrefix = aConfigPrefix;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;

    createCommitAction();
    createCancelAction();
    createUndoAction();
    createRedoAction();
  }

  private void createCommitAction() {
    // Example: with prefix P the action id is "PcommitAction" and the icon path is read from
    // "PcommitAction.smallIcon", falling back to the bundled commit icon when the key is absent;
    // the other three actions follow the same pattern.
    String prefix = configPrefix + "commitAction";

    String icon_path = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/commit_64.png");
    commitAction = new CommitAction(TLcdIconFactory.create(icon_path), prefix);
  }

  private void createCancelAction() {
    String prefix = configPrefix + "cancelAction";

    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/cancel_64.png");
    cancelAction = new CancelAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  private void createUndoAction() {
    String prefix = configPrefix + "undoAction";

    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/undo_64.png");
    undoAction = new UndoAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  private void createRedoAction() {
    String prefix = configPrefix + "redoAction";

    String iconIdentifier = properties.getString(prefix + ".smallIcon", "images/gui/touchicons/redo_64.png");
    redoAction = new RedoAction(TLcdIconFactory.create(iconIdentifier), prefix);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // The super call runs first so the ruler state already reflects this event when update reads
    // it.
    super.handleAWTEvent(aEvent);
    // Touch events can change what is committable or undoable; other events leave the enabled
    // states untouched.
    if (aEvent instanceof TLcdTouchEvent) {
      update();
    }
  }

  @Override
  protected void startInteractionImpl(ILcdGLView aGLView) {
    super.startInteractionImpl(aGLView);
    // The properties decide which action bars receive each button; the buttons are inserted in the
    // order undo, redo, commit, cancel.
    TLcyActionBarUtil.insertInConfiguredActionBars(undoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(redoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(commitAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(cancelAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    // Sets the initial enabled states so the buttons are correct as soon as they appear.
    update();
  }

  @Override
  protected void terminateInteractionImpl(ILcdGLView aGLView) {
    super.terminateInteractionImpl(aGLView);
    // Removes the same four buttons, so none stay in the action bars after the interaction ends.
    TLcyActionBarUtil.removeFromConfiguredActionBars(undoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(redoAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(commitAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    TLcyActionBarUtil.removeFromConfiguredActionBars(cancelAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  /**
   * Each button's enabled state comes from the matching inherited can-method.
   */
  private void update() {
    commitAction.setEnabled(canCommit());
    cancelAction.setEnabled(canCancel());
    undoAction.setEnabled(canUndo());
    redoAction.setEnabled(canRedo());
  }

  /**
   * Shared base: sets the icon and id and makes the button see-through in action bars.
   */
  private abstract static class TouchEditAction extends ALcdAction implements ILcyCustomizableRepresentationAction {
    private TouchEditAction(ILcdIcon aIcon, String aId) {
      setIcon(aIcon);
      // The action id is stored under "LuciadMapActionID" with the full prefix as value.
      putValue("LuciadMapActionID", aId);
    }

    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
      // Non-opaque components let the action bar's background show through; the default component
      // is returned as the representation either way.
      if (aDefaultComponent instanceof JComponent) {
        ((JComponent) aDefaultComponent).setOpaque(false);
      }
      return aDefaultComponent;
    }
  }

  private class CommitAction extends TouchEditAction {
    private CommitAction(ILcdIcon aIcon, String aId) {
      super(aIcon, aId);
    }

    public void actionPerformed(ActionEvent e) {
      // Refreshing right after the command lets, for example, redo become enabled at once after an
      // undo.
      doCommit();
      update();
    }
  }

  private class CancelAction extends TouchEditAction {
    private CancelAction(ILcdIcon aIcon, String aId) {
      super(aIcon, aId);
    }

    public void actionPerformed(ActionEvent e) {
      doCancel();
      update();
    }
  }

  private class UndoAction extends TouchEditAction {
    private UndoAction(ILcdIcon aIcon, String aId) {
      super(aIcon, aId);
    }

    public void actionPerformed(ActionEvent e1) {
      doUndo();
      update();
    }
  }

  private class RedoAction extends TouchEditAction {
    private RedoAction(ILcdIcon aIcon, String aId) {
      super(aIcon, aId);
    }

    public void actionPerformed(ActionEvent e) {
      doRedo();
      update();
    }
  }

}
