/*
 * Fills a given menu with one item for each action that AtfcmActionUtil returns for the flight,
 * map, server destination, routing context and dataset. Each item is labelled with its action's
 * NAME value and forwards its click event unchanged to that action.
 */
package selveria.cfmu.map.controller.popup.menubuilder;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.map.controller.popup.AtfcmActionUtil;
import selveria.cfmu.map.view.Map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class AtfcmMenuBuilder {
  /**
   * Build menu list for ATFCM
   */
  public static void buildMenu(final JMenu menuSFCT, final Object flight, final Map mainMap,
      final AtfcmServerDestination dest, final RoutingContext routingCtx, final Dataset ds) {
    // ATFCM action
    List<Action> actions = AtfcmActionUtil.getActions(flight, mainMap, dest, routingCtx, ds);
    // set menu list
    if (actions != null) {
      // A null action list leaves the menu untouched, and an empty list adds nothing.
      for (final Action action : actions) {
        JMenuItem actionMenuItem = new JMenuItem((String)action.getValue(Action.NAME));
        actionMenuItem.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent event) {
            action.actionPerformed(event);
          }
        });

        menuSFCT.add(actionMenuItem);
      }
    }
  }
}
