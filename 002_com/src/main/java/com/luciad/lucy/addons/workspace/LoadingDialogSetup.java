/*
 * Builds the workspace-loading progress dialog and hands it back through one-element arrays,
 * because a Runnable cannot return values; the loader runs it via invokeAndWait and afterwards
 * reads slot 0 of each array. The status panel gets a wait cursor and its listeners here, and
 * CloseLoadingDialog later removes them. A null parent frame still yields a dialog, since Swing
 * then supplies a shared owner.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

class LoadingDialogSetup implements Runnable {

  final WorkspaceStatusPanel[] states;
  final ILcyLucyEnv lucyEnv;
  final Component component;
  final JDialog[] dialogs;

  LoadingDialogSetup(WorkspaceStatusPanel[] aStates, ILcyLucyEnv aLucyEnv, Component aComponent, JDialog[] aDialogs) {
    states = aStates;
    lucyEnv = aLucyEnv;
    component = aComponent;
    dialogs = aDialogs;
  }

  @Override
  public void run() {
    states[0] = new WorkspaceStatusPanel(lucyEnv);
    states[0].setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    states[0].addListeners();
    final Frame aParent = TLcdAWTUtil.findParentFrame(component);
    String title = Language.getString("Opening Workspace");
    boolean modal = false;
    if (aParent != null) {
      dialogs[0] = new JDialog(aParent, title, modal, aParent.getGraphicsConfiguration());
    } else {
      dialogs[0] = new JDialog(aParent, title, modal);
    }
    // The user cannot close the dialog; only CloseLoadingDialog hides it.
    dialogs[0].setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialogs[0].getContentPane().setLayout(new BorderLayout());
    dialogs[0].getContentPane().add(states[0]);
  }
}
