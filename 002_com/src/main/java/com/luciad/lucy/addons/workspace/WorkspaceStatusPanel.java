/*
 * Shows two progress panels, one above the other, each with a title. Total listens to the
 * application's status events. Current takes over as the status listener of the workspace codec.
 * The listeners are attached and detached only through addListeners and removeListeners, which are
 * meant to be called as a pair, in that order.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.StatusListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel with two status items showing the overall application status
 * as well as the status of the current workspace loading or saving operation.
 *
 */
class WorkspaceStatusPanel extends JPanel {

  private final ILcyLucyEnv application;
  private final StatusPanel totalPanel;
  private final StatusPanel currentPanel;

  /**
   * Remembers the codec's status listener that was in place before addListeners. It stays null
   * until addListeners runs.
   */
  private StatusListener previousListener;

  WorkspaceStatusPanel(ILcyLucyEnv aApplication) {
    application = aApplication;

    totalPanel = new StatusPanel();
    currentPanel = new StatusPanel();

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(wrapInTitledPanel(totalPanel, Language.getString("Total")));
    add(Box.createVerticalStrut(5));
    add(wrapInTitledPanel(currentPanel, Language.getString("Current")));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 15, 10));
  }

  private Component wrapInTitledPanel(Component aComponent, String aTitle) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
    panel.add(aComponent);
    Dimension preferredSize = panel.getPreferredSize();
    // Keeps a preferred width of at least 500 and leaves the height as it is. For example, a
    // preferred width of 320 becomes 500, while 650 stays 650.
    panel.setPreferredSize(new Dimension(Math.max(preferredSize.width, 500), preferredSize.height));
    return LabeledPanels.getInstance().createTitledPanel(aTitle, panel);
  }

  public void addListeners() {
    application.addStatusListener(totalPanel);
    // The existing listener is saved before it is replaced by currentPanel, so that
    // removeListeners can put it back.
    previousListener = application.getWorkspaceManager().getWorkspaceCodec().getStatusListener();
    application.getWorkspaceManager().getWorkspaceCodec().setStatusListener(currentPanel);
  }

  public void removeListeners() {
    application.removeStatusListener(totalPanel);
    // Restores the listener saved by addListeners. If addListeners was never called, the codec's
    // listener is set to null.
    application.getWorkspaceManager().getWorkspaceCodec().setStatusListener(previousListener);
  }
}
