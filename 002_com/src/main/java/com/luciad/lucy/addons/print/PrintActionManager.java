/*
 * Adds a print-dialog action to each map the map manager reports. plugInto must be called first,
 * because showPrintDialog reads the Lucy environment that plugInto stores; the map listener then
 * calls showPrintDialog once per map. Every action built here receives the same PrintDialog holder
 * and the same PrintPanel provider.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Installs the print dialog action on each map that is added.
 */
class PrintActionManager {

  static Logger sLogger = LoggerFactory.getLogger(PrintActionManager.class.getName());
  private static final String DEFAULT_TOP_LABEL_KEY = "DefaultTopLabelName";

  private PrintMapListener mapManagerListener;

  private PrintViewProvider printPanelProvider;

  private final PrintDialog printActionHolder;

  ALcyProperties addOnContext;
  private ILcyLucyEnv fLucyEnv;

  public PrintActionManager(ALcyProperties aContext) {
    // set before the panel is created, the panel reads it
    addOnContext = aContext;
    mapManagerListener = new PrintMapListener(this);
    printPanelProvider = new PrintPanel(this);
    printActionHolder = new PrintDialog();
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    fLucyEnv.getMapManager().addMapManagerListener(mapManagerListener, true);
  }

  public ILcdAction getPrintComponentAction() {
    return printActionHolder.getPrintComponentAction();
  }

  public void setPrintComponentAction(ILcdAction aAction) {
    printActionHolder.setPrintComponentAction(aAction);
  }

  /**
   * Builds a new ShowPrintDialogAction for the map's main view and tags it with an action id.
   * ActionBarUtil then places it using the action registry and the add-on context; no dialog is
   * shown by this method itself.
   */
  final void showPrintDialog(ILcyMapComponent mapComponent) {

    ShowPrintDialogAction printComponentAction =
        new ShowPrintDialogAction(printActionHolder, mapComponent.getMainGXYView(), printPanelProvider);
    printComponentAction.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPrintDialogAction");

    ActionBarUtil.configureAction(
        printComponentAction, mapComponent, fLucyEnv.getUserInterfaceManager().getActionRegistry(), addOnContext);
  }

}
