package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * <p>Creates a new <code>ILcyApplicationPane</code> using tabs.</p>
 */
public class TabApplicationPaneFactory implements ILcyApplicationPaneFactory {

  private TabApplicationPaneManager tabManager;

  /**
   * <p>Creates a new instance.</p>
   */
  public TabApplicationPaneFactory(TabApplicationPaneManager aTabManager) {
    this.tabManager = aTabManager;
  }

  public ILcyApplicationPane createApplicationPane(ILcyApplicationPaneOwner aOwner) {
    // Determine the location of the new tab based on whether and where a drop was performed
    // If a drop is in progress, use the drop location. Otherwise, use the default location.
    int location_index = tabManager.isDropInProgress() ?
                                 tabManager.getDropIndex() :
                                 1;
    return createApplicationPane(location_index, aOwner );
  }

  /**
   * <p>Creates the tab application pane.</p>
   *
   * @param aLocationIndex <p> The index where the tab should be added.</p>
   */
  public ILcyApplicationPane createApplicationPane(int aLocationIndex, ILcyApplicationPaneOwner aOwner) {
    // Panes created through this method can always be closed.
    return createTabApplicationPane(aLocationIndex, aOwner, true);
  }

  /**
   * <p>Creates the tab application pane.</p>
   *
   * @param aLocationIndex     <p> The index where the tab should be added.</p>
   * @param aOwner             The owner of the application pane.
   * @param aDisposable        <code>true</code> if the tab can be closed, <code>false</code> otherwise.
   * @return the created tab application pane.
   */
  public ILcyApplicationPane createTabApplicationPane(int aLocationIndex,
                                                      ILcyApplicationPaneOwner aOwner,
                                                      boolean aDisposable) {
    TabApplicationPane tab_application_pane = new TabApplicationPane(tabManager, aOwner, aDisposable);

    // Add the tab before initializing its other properties.
    tabManager.addTabApplicationPane( aLocationIndex, tab_application_pane );

    // Initialize the tab icon and its behavior
    tabManager.setTabIcon(tab_application_pane, (ILcdIcon) tab_application_pane.getValue(Action.SMALL_ICON));
    tab_application_pane.addPropertyChangeListener(new SmallIconSyncListener(tabManager));

    // Initialize the tab tooltip and its behavior
    tabManager.setTabToolTip(tab_application_pane, (String)tab_application_pane.getValue(Action.SHORT_DESCRIPTION));
    tab_application_pane.addPropertyChangeListener(new ShortDescriptionSyncListener(tabManager));

    return tab_application_pane;
  }

  /**
   * <p>Synchronizes the tab icon with the small icon of a {@link TabApplicationPane}.</p>
   */
  private static class SmallIconSyncListener implements PropertyChangeListener {

    private final TabApplicationPaneManager tabManager;

    /**
     * <p>Creates a new instance.</p>
     *
     * @param aTabApplicationPaneManager The tab application pane manager used to manage the
     *                                   tab application pane this listener should observe.
     */
    public SmallIconSyncListener(TabApplicationPaneManager aTabApplicationPaneManager) {
      tabManager = aTabApplicationPaneManager;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // A null property name means any property may have changed, so the icon is re-read in that
      // case too.
      if(Action.SMALL_ICON.equals( evt.getPropertyName()) || evt.getPropertyName() == null ) {
        // The cast holds because this listener is only attached to TabApplicationPane instances
        // created in createTabApplicationPane.
        TabApplicationPane pane = (TabApplicationPane) evt.getSource();
        tabManager.setTabIcon( pane, (ILcdIcon) pane.getValue(Action.SMALL_ICON) );
      }
    }
  }

  /**
   * <p>Synchronizes the tooltip of a tabbed pane that's associated with a {@link TabApplicationPane}.</p>
   */
  private static class ShortDescriptionSyncListener implements PropertyChangeListener {

    private final TabApplicationPaneManager tabManager;

    /**
     * <p>Creates a new instance.</p>
     *
     * @param aTabApplicationPaneManager The tab application pane manager used to manage the
     *                                   tab application pane this listener should observe.
     */
    public ShortDescriptionSyncListener(TabApplicationPaneManager aTabApplicationPaneManager) {
      tabManager = aTabApplicationPaneManager;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // As for the icon, a null property name also triggers a tooltip refresh.
      if(Action.SHORT_DESCRIPTION.equals( evt.getPropertyName()) || evt.getPropertyName() == null ) {
        TabApplicationPane pane = (TabApplicationPane) evt.getSource();
        tabManager.setTabToolTip( pane, (String) pane.getValue(Action.SHORT_DESCRIPTION) );
      }
    }
  }
}
