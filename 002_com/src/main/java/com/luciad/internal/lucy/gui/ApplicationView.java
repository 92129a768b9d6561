package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.gui.PaneFactory;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Abstract base class for an action that shows a component in an application pane while it is active.
 * To use this class, extend it, and implement <code>getComponent()</code>. The pane is created by the
 * pane factory of this action.
 *
 * @deprecated
 */
@Deprecated
public abstract class ApplicationView extends BaseAction {

  ApplicationPane applicationPane;
  private PaneFactory paneFactory;
  private PaneListenerBroadcaster listeners = new PaneListenerBroadcaster(this);
  private boolean active = false;
  /**
   * Passed unchanged to the pane factory on each activation.
   */
  private int paneKind = 2;

  /**
   * Constructor.
   */
  public ApplicationView() {
  }

  /**
   * Constructor.
   */
  public ApplicationView(PaneFactory factory) {
    paneFactory = factory;
  }

  public int getPaneKind() {
    return paneKind;
  }

  public void setPaneKind(int kind) {
    this.paneKind = kind;
  }

  /**
   * Returns the <code>ApplicationPane</code> currently associated with this action.
   *
   * @return the current <code>ApplicationPane</code>
   */
  public ApplicationPane getApplicationPane() {
    return applicationPane;
  }

  public PaneFactory getPaneFactory() {
    return paneFactory;
  }

  /**
   * Sets the pane factory for this action.
   */
  public void setPaneFactory(PaneFactory factory) {
    paneFactory = factory;
  }

  /**
   * Returns the component that will be displayed in the pane associated with this action.
   *
   * @return the component.
   */
  public abstract Component getComponent();

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Active follows whether a pane is held, not the requested value. If getComponent returns null,
   * no pane is made and the view stays inactive.
   */
  @Override
  public void setActive(boolean active) {
    if (isActive() != active) {
      if (active) {
        Component component = getComponent();
        if (component != null) {
          // The pane factory must be set before activation, or this throws.
          applicationPane = paneFactory.createApplicationPane(paneKind, listeners);
          showPane(applicationPane, component);
        }
      } else {
        // Active implies a held pane, so applicationPane is non-null here.
        applicationPane.disposeApp();
      }
      // Recomputes active from the pane field. If the field is still set after disposal, the view
      // stays active.
      updateActive();
    }
  }

  void showPane(ApplicationPane appPane, Component comp) {
    appPane.setAppTitle(getName());
    appPane.getAppContentPane().setLayout(new BorderLayout());
    appPane.getAppContentPane().add(comp, BorderLayout.CENTER);
    // Panes that cannot pack keep their current size.
    if (appPane.canPackApp()) {
      appPane.packApp();
    }
    appPane.setResizable(true);
    appPane.setAppVisible(true);
    appPane.bringAppToFront();
  }

  void updateActive() {
    boolean needActive = (applicationPane != null);
    if (needActive != active) {
      active = needActive;
      // The old value is the negation because active has just flipped.
      firePropertyChange("active", !active, active);
    }
  }

  public void addListener(ILcyApplicationPaneOwner listener) {
    listeners.addListener(listener);
  }

  public void removeListener(ILcyApplicationPaneOwner listener) {
    listeners.removeListener(listener);
  }

  void setApplicationPane(ApplicationPane appPane) {
    applicationPane = appPane;
    updateActive();
  }

  PaneListenerBroadcaster getListeners() {
    return listeners;
  }
}
