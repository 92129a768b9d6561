package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

/**
 * <p>Provides a default implementation for application pane settable.</p>
 * @see com.luciad.lucy.gui.ILcyApplicationPane
 * @see com.luciad.lucy.gui.ILcyApplicationPaneOwner
 */
@Deprecated
public abstract class AbstractApplicationPaneComponent extends ALcyActiveSettable {

  private ILcyApplicationPane applicationPane;
  private ILcyApplicationPaneFactory applicationPaneFactory;
  private PaneOwnerList ownerList;
  private boolean active = false;
  private int applicationPaneLocation = 2;

  public AbstractApplicationPaneComponent () {
    ownerList = new PaneOwnerList();
  }

  public AbstractApplicationPaneComponent ( ILcyApplicationPaneFactory aApplicationPaneFactory ) {
    this();
    this.applicationPaneFactory = aApplicationPaneFactory;
  }

  public int getApplicationPaneLocation() {
    return applicationPaneLocation;
  }

  public void setApplicationPaneLocation( int aApplicationPaneLocation ) {
    applicationPaneLocation = aApplicationPaneLocation;
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * <p>Returns the application pane factory.</p>
   * @see #setApplicationPaneFactory(com.luciad.lucy.gui.ILcyApplicationPaneFactory)
   */
  public ILcyApplicationPaneFactory getApplicationPaneFactory() {
    return applicationPaneFactory;
  }

  /**
   * <p>Sets the application pane factory.</p>
   * @see #getApplicationPaneFactory()
   */
  public void setApplicationPaneFactory( ILcyApplicationPaneFactory aApplicationPaneFactory ) {
    applicationPaneFactory = aApplicationPaneFactory;
  }

  /**
   * Returns the component that needs to be available in a separate application pane.
   * @return the component that needs to be available in a separate application pane.
   */
  public abstract Component getComponent();

  public boolean isActive() {
    return active;
  }

  public void setActive( boolean active ) {
    if ( this.isActive() != active ) {
      if (active) {
        //show the component in a separate pane
        Component component = getComponent();
        // When getComponent returns null no pane is created and active stays false.
        if (component != null) {
          // ownerList is the pane's owner, so disposing the pane reaches every registered owner
          // through it.
          applicationPane = applicationPaneFactory.createApplicationPane( applicationPaneLocation, ownerList );
          showInApplicationPane( applicationPane, component );
        }
      } else {
        // active turns false only if applicationPaneDisposing has cleared applicationPane by the
        // time updateActive runs.
        applicationPane.disposeApp();
      }
      updateActive();
    }
  }

  /**
   * <p>Shows the given component in the given application pane.</p>
   * @param aApplicationPane The application pane to display the component in.
   * @param aComponent       The component to display in the application pane.
   */
  void showInApplicationPane(ILcyApplicationPane aApplicationPane, Component aComponent) {
    aApplicationPane.setAppTitle(getName());
    // Replaces the content pane layout so the component fills the pane in the center.
    aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
    aApplicationPane.getAppContentPane().add(aComponent, BorderLayout.CENTER);
    if (aApplicationPane.canPackApp()) {
      aApplicationPane.packApp();
    }
    aApplicationPane.setResizable(true);
    aApplicationPane.setAppVisible(true);
    aApplicationPane.bringAppToFront();
  }

  /**
   * active is derived only from whether a pane is held. An event fires only when that differs from
   * the stored flag, with the negated new value as old value.
   */
  void updateActive() {
    boolean current = applicationPane != null;
    if (current != active) {
      active = current;
      firePropertyChange("active", !active, active);
    }
  }

  /**
   * Adds a <code>ILcyApplicationPaneOwner</code> to the list of objects to be notified
   * when the application pane is disposed.
   */
  public void addApplicationPaneOwner( ILcyApplicationPaneOwner aApplicationPaneOwner ) {
    ownerList.addOwner( aApplicationPaneOwner );
  }

  /**
   * Remove the given <code>ILcyApplicationPaneOwner</code> from the list of objects to be
   * notified when the application pane is disposed.
   */
  public void removeApplicationPaneOwner( ILcyApplicationPaneOwner aApplicationPaneOwner ) {
    ownerList.removeOwner( aApplicationPaneOwner );
  }

  private class PaneOwnerList implements ILcyApplicationPaneOwner {

    private Vector owners = new Vector();

    /**
     * Adds an owner to the list.
     */
    public void addOwner( ILcyApplicationPaneOwner aApplicationPaneOwner ) {
      // Vector keeps duplicates: an owner added twice is notified twice, and removeOwner drops one
      // occurrence per call.
      owners.addElement( aApplicationPaneOwner );
    }

    /**
     * Remove an owner from the list.
     */
    public void removeOwner( ILcyApplicationPaneOwner aApplicationPaneOwner ) {
      owners.removeElement( aApplicationPaneOwner );
    }

    /**
     * Notifies all known owners by calling their implementation of {@link com.luciad.lucy.gui.ILcyApplicationPaneOwner#applicationPaneDisposing(java.util.EventObject)}.
     */
    public void applicationPaneDisposing( EventObject aEvent ) {
      // The null check makes repeated dispose notifications a no-op. The field is cleared before
      // owners are notified, so owners already see no pane, and updateActive then fires the change
      // to inactive.
      if (applicationPane != null) {
        applicationPane = null;
        for (int index = 0; index < owners.size(); index++) {
          ILcyApplicationPaneOwner owner = (ILcyApplicationPaneOwner)owners.elementAt( index );
          owner.applicationPaneDisposing( aEvent );
        }
        updateActive();
      }
    }
  }

  /**
   * Takes a pane created elsewhere and fires "active" if this changes whether a pane is held.
   */
  void attachApplicationPane( ILcyApplicationPane aApplicationPane ) {
    applicationPane = aApplicationPane;
    updateActive();
  }

  PaneOwnerList getOwnerList() {
    return ownerList;
  }

}
