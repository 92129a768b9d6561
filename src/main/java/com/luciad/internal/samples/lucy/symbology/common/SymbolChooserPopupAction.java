/*
 * Action that opens a popup holding the symbology's favorites tool bar and search tool bar. On the
 * first use the popup gets one Lucy tool bar per ID, each mediated both ways with the action bar
 * of that ID on the map component, so it shows the same actions. Each later use only shows the
 * popup again under the component that fired the event, and closePopup hides it once a symbol is
 * chosen.
 */
package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.BoxLayout;
import javax.swing.JPopupMenu;

/**
 * Action that shows the symbol chooser of a symbology format bar in a popup: the favorites tool
 * bar and the search tool bar (the action bars with the given IDs for the map component, which
 * hold the favorites and create actions). The actions close it with {@link #closePopup()} once a
 * symbol is chosen. Its name is the "symbolChooserPopupAction.name" property under the prefix.
 */
public class SymbolChooserPopupAction extends ALcdAction {

  /**
   * One popup is kept for the action's whole life and filled only once.
   */
  private final JPopupMenu fPopup = new JPopupMenu();
  private final ILcyGenericMapComponent<?, ?> fMapComponent;
  private final String[] fToolBarIDs;
  private final ILcyLucyEnv fLucyEnv;

  public SymbolChooserPopupAction(ILcyGenericMapComponent<?, ?> aMapComponent,
                                  ALcyProperties aProperties,
                                  String aPropertiesPrefix,
                                  String aFavoritesToolBarID,
                                  String aSearchToolBarID,
                                  ILcyLucyEnv aLucyEnv) {
    super(TLcyLang.getString(aProperties.getString(aPropertiesPrefix + "symbolChooserPopupAction.name", "Choose symbol")));
    setShortDescription(TLcyLang.getString("Choose a symbol to place on the map"));
    fMapComponent = aMapComponent;
    // The order fixes the layout: favorites above, search below.
    fToolBarIDs = new String[]{aFavoritesToolBarID, aSearchToolBarID};
    fLucyEnv = aLucyEnv;
  }

  /**
   * Fills the popup with the two tool bars, the first time it shows.
   */
  private void fillPopup() {
    // A vertical BoxLayout stacks the tool bars one under another, in the order of fToolBarIDs.
    fPopup.setLayout(new BoxLayout(fPopup, BoxLayout.Y_AXIS));
    for (String toolBarID : fToolBarIDs) {
      TLcyToolBar toolBar = new TLcyToolBar();
      // Not floatable, so a tool bar cannot be dragged out of the popup.
      toolBar.getComponent().setFloatable(false);
      // Bidirectional mediation keeps the popup's tool bar and the source action bar in step, so
      // actions added to either show in both.
      TLcyActionBarMediatorBuilder.newInstance(fLucyEnv.getUserInterfaceManager().getActionBarManager())
                                  .sourceActionBar(toolBarID, fMapComponent)
                                  .targetActionBar(toolBar)
                                  .bidirectional()
                                  .mediate();
      fPopup.add(toolBar.getComponent());
    }
  }

  /**
   * Shows the popup below the component that fired the event.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The component count serves as the filled flag: fillPopup adds one component per ID, so the
    // popup is filled at most once.
    if (fPopup.getComponentCount() == 0) {
      fillPopup();
    }
    Component invoker = aEvent.getSource() instanceof Component ? (Component) aEvent.getSource() : null;
    // With a component source, the popup opens at its lower left corner, e.g. 24 pixels down for a
    // button 24 pixels high; without one the offset is 0.
    fPopup.show(invoker, 0, invoker == null ? 0 : invoker.getHeight());
  }

  public void closePopup() {
    // Only hides the popup; its tool bars stay, so the next show does not refill it.
    fPopup.setVisible(false);
  }
}
