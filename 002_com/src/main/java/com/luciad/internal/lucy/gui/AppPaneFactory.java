package com.luciad.internal.lucy.gui;

import javax.swing.Action;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.PaneFactory;

/**
 * Factory for application panes.
 */
public class AppPaneFactory implements PaneFactory {

  private TabbedPaneManager manager;


  public AppPaneFactory(TabbedPaneManager aManager) {
    manager = aManager;
  }


  @Override
  public ApplicationPane createApplicationPane(ILcyApplicationPaneOwner aPaneInfo) {
    // With no default index set, new panes go to slot 1. addPane clamps the index if fewer slots
    // exist.
    int tDefaultIndex;
    if (manager.hasDefaultIndex()) {
      tDefaultIndex = manager.getDefaultIndex();
    }
    else {
      tDefaultIndex = 1;
    }
    return this.createApplicationPane(tDefaultIndex, aPaneInfo);
  }


  @Override
  public ApplicationPane createApplicationPane(int aTabIndex, ILcyApplicationPaneOwner aPaneInfo) {
    TabbedAppPane tPane = newPane(aTabIndex, aPaneInfo, true);
    return tPane;
  }

  /**
   * The pane is added before its icon and tooltip are set, because the manager ignores panes that
   * are not yet in a slot.
   */
  public TabbedAppPane newPane(int aTabIdx,
                               ILcyApplicationPaneOwner aPaneInfo,
                               boolean aModal) {

    /*
     * Create the new application pane
     */
    TabbedAppPane tPane = new TabbedAppPane(manager, aPaneInfo, aModal);

    /*
     * Add the new pane to the proper tabbed pane.
     */
    manager.addPane(aTabIdx, tPane);

    /*
     * Set initial icon
     */
    manager.setPaneIcon(tPane, (ILcdIcon) tPane.getValue(Action.SMALL_ICON));

    /*
     * Hook up icon property change listener
     */
    tPane.addPropertyChangeListener(new SmallIconListener(manager));

    /*
     * Set initial tooltip
     */
    manager.setPaneTooltip(tPane, (String) tPane.getValue(Action.SHORT_DESCRIPTION));

    /*
     * Hook up tooltip property change listener
     */
    tPane.addPropertyChangeListener(new ShortDescriptionListener2(manager));

    return tPane;
  }
}
