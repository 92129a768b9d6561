/*
 * An action that shows a modal dialog holding a projection combo box bar, or puts that bar
 * straight into a tool bar. Each time a bar is needed, createActionBar builds a new combo box bar
 * configured from the property subset under the given prefix. It links that bar both ways to the
 * map component's projection action bar, so a choice in either one shows in the other.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyComboBoxActionBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * An action that opens a dialog with a projection selector.
 *
 */
class ProjectionSelectAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv fLucyEnv;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private ILcyLspMapComponent mapComponent;
  /**
   * Identifier under which the map component's projection action bar is found by the mediator.
   */
  static final String projectionActionBarId = "projectionActionBar";

  public ProjectionSelectAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertiesPrefix, ILcyLspMapComponent aMapComponent) {
    fLucyEnv = aLucyEnv;
    this.properties = aProperties;
    this.propertiesPrefix = aPropertiesPrefix;
    this.mapComponent = aMapComponent;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // The dialog is parented to the frame found from the event's source.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(aActionEvent);
    TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    // The dialog's title and single Close button are localized through TLcyLang.
    userDialog.showModalDialog(parentFrame,
                               createActionBar(),
                               TLcyLang.getString("Select projection"),
                               new String[]{TLcyLang.getString("Close")},
                               TLcyLang.getString("Close"));
  }

  /**
   * Creates an auto-hiding combo box action bar that is mediated with the projection action bar of the map component.
   */
  private Component createActionBar() {
    TLcyComboBoxActionBar bar = new TLcyComboBoxActionBar();
    bar.setProperties(properties.subset(propertiesPrefix));
    // Auto-hide is switched on for the bar.
    bar.setAutoHide(true);
    TLcyActionBarManager barManager = fLucyEnv.getUserInterfaceManager().getActionBarManager();
    // Bidirectional mediation links the new bar with the map component's projection bar, so each
    // created bar, in dialog or tool bar, stays in step with it.
    TLcyActionBarMediatorBuilder.newInstance(barManager)
                                .sourceActionBar(projectionActionBarId, mapComponent)
                                .targetActionBar(bar)
                                .bidirectional()
                                .mediate();
    return bar.getComponent();
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Tool bars get the selector itself; any other action bar keeps the default component.
    if (aActionBar instanceof ILcyToolBar) {
      // In a tool bar, show the projection selector itself
      return TLcyAlwaysFitJToolBar.createToolBarPanel(createActionBar());
    }
    return aDefaultComponent;
  }
}
