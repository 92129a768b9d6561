/*
 * Shows, on a right mouse press over the map, either a popup menu of actions or a selection dialog
 * for what lies under the cursor. mousePressed hands a ShowPopupTask to the default task executor.
 * That task runs in three phases: before the work, on the AWT thread, it hides the other view and
 * clears the selection on every layer; in a worker thread it retrieves the selection; afterwards,
 * on the AWT thread, it shows the popup or the dialog. Holding Control at the press selects the
 * dialog. The dialog is created lazily and kept in a field. A map context listener tears the
 * dialog down on event types 1 and 2. createMenuItems turns Actions into menu items, reading the
 * keys "Sub Actions", "Toggle Action" and "Action Selected".
 */
package selveria.cfmu.map.controller.popup;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.controller.popup.selection.retriever.SelectionRetriever;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.features.MapDateTimeFormat;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ShowPopupMouseListener extends MouseAdapter {

    private static final Logger LOG = new Logger(ShowPopupMouseListener.class);

    /**
     * Every popup task is submitted to the executor under this single key object.
     */
    private static final Object SHOW_SELECTION_UID = new Object();

    /**
     * The icon passed to the dialog together with the selection.
     */
    private static final Icon ICON = new TLcdSWIcon(new TLcdGUIIcon((short) 22));

    /**
     * The constructor fills this with its own copy of the caller's array, so later changes to that
     * array do not change the menu. The Action objects themselves are shared with the caller.
     */
    private Action[] defaultMapActionArray;

    /**
     * Holds the popup most recently built. A new popup replaces it on each showPopup, and
     * hidePopup hides it when the dialog path is taken.
     */
    private JPopupMenu popupMenu;

    private PopupBuilder popupPopulater;

    private SelectionRetriever selectionRetriever;

    /**
     * Created in prepareBrowser and reset to null by destroyBrowserIfVisible, so the next dialog
     * request builds a new one.
     */
    private MapSelectionDialog mapInformationDialog;

    private Component parent;

    private MapInformation sessionManager;

    private MyMapContextListener mapContextListener = new MyMapContextListener();

    private selveria.cfmu.map.view.Map map;

    private MapDateTimeFormat mapDateTimeFormat;

    public ShowPopupMouseListener(Map mapView, MapInformation mapInformation, Component aParent, Action[] theActionArray, PopupBuilder aPopupPopulater) {
        // This pattern formats the map time shown in the dialog tooltip.
        mapDateTimeFormat = new MapDateTimeFormat("yyyy/MM/dd HH:mm");

        Action[] myActionArray = new Action[theActionArray.length];
        System.arraycopy(theActionArray, 0, myActionArray, 0, theActionArray.length);
        defaultMapActionArray = myActionArray;

        parent = aParent;
        sessionManager = mapInformation;
        // Registers the listener on the map context, so context changes of type 1 or 2 close the
        // dialog.
        sessionManager.getMapContext().addMapContextListener(mapContextListener);
        popupPopulater = aPopupPopulater;
        selectionRetriever = new SelectionRetriever(mapView, sessionManager);
        map = mapView;
    }

    public void mousePressed(MouseEvent e) {
        // Presses whose modifiers lack BUTTON3_MASK are ignored, so only right-button presses
        // start a task.
        if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
            return;
        }
        map.getMainMap().requestFocusInWindow();
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ShowPopupTask(e), SHOW_SELECTION_UID);
    }

    /**
     * Produces one item per action, in list order. Nested "Sub Actions" lists recurse through
     * createMenuItem into nested menus.
     */
    public static JMenuItem[] createMenuItems(List<Action> aActionArray) {
        JMenuItem[] menuItems = new JMenuItem[aActionArray.size()];
        for (int i = 0; i < aActionArray.size(); i++) {
            menuItems[i] = createMenuItem(aActionArray.get(i));
        }
        return menuItems;
    }

    private static JMenuItem createMenuItem(final Action action) {
        JMenuItem menuItem;
        String menuItemName = String.valueOf(action.getValue(Action.NAME));
        if (menuItemName == null) {
            menuItemName = String.valueOf(action);
        }
        // A List under "Sub Actions" turns the item into a JMenu whose children are built
        // recursively from that list.
        if (action.getValue("Sub Actions") instanceof List) { // Create Menu?
            // sub action
            final List<Action> subactions = (List) action.getValue("Sub Actions");
            menuItem = new JMenu(menuItemName);
            JMenuItem[] groupActionItems = createMenuItems(subactions);
            for (int i = 0; i < groupActionItems.length; i++) {
                menuItem.add(groupActionItems[i]);
            }
        } else if (action.getValue("Toggle Action") != null) {
            // A true "Toggle Action" makes a checkbox item. Its state is initialised from "Action
            // Selected" and written back there on every change. A false value gives a plain item.
            if ((Boolean) action.getValue("Toggle Action")) {
                // jmenu item of type : toggle checkbox
                menuItem = new JCheckBoxMenuItem(menuItemName);
                menuItem.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent aEvent) {
                        if (aEvent.getID() == ItemEvent.ITEM_STATE_CHANGED) {
                            // Writes Boolean.TRUE on SELECTED and Boolean.FALSE on DESELECTED, so
                            // the action's value follows the checkbox.
                            action.putValue("Action Selected",
                                    aEvent.getStateChange() == ItemEvent.SELECTED ?
                                            Boolean.TRUE : Boolean.FALSE);
                        }
                    }
                });
                if (action.getValue("Action Selected") != null) {
                    menuItem.setSelected((Boolean) action.getValue("Action Selected"));
                }
            } else {
                // Normal jmenu item
                menuItem = new JMenuItem(menuItemName);
            }
        } else {
            // Normal jmenu item
            menuItem = new JMenuItem(menuItemName);
        }

        if (action.getValue(Action.SMALL_ICON) != null) {
            Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
            menuItem.setIcon(icon);
        }
        // The enabled state is copied once when the item is built.
        menuItem.setEnabled(action.isEnabled());
        if (action.getValue(Action.ACCELERATOR_KEY) != null) {
            KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            menuItem.setAccelerator(key);
        }
        // The action is added as a listener rather than bound with setAction, so clicking the item
        // calls its actionPerformed.
        menuItem.addActionListener(action);

        return menuItem;
    }

    /**
     * Destroys the browser if it is visible.
     */
    private void destroyBrowserIfVisible() {
        // Only a visible dialog is torn down: it is cleaned, hidden and disposed, then the field
        // is cleared.
        if (mapInformationDialog != null && mapInformationDialog.isVisible()) {
            mapInformationDialog.cleanAll();
            mapInformationDialog.setVisible(false);
            mapInformationDialog.dispose();
            mapInformationDialog = null;
        }
    }

    private class MyMapContextListener implements MapContextListener {
        public void mapContextChanged(MapContextEvent aEvent) {
            if (aEvent.getType() == 1 || aEvent.getType() == 2) {
                // For event types 1 and 2 the teardown is scheduled on the AWT task executor;
                // every other event type is ignored.
                TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
                    public void execute() {
                        destroyBrowserIfVisible();
                    }

                    public String getDescription() {
                        return "Hide selection dialog";
                    }
                });
            }
        }
    }

    /*
     *
     * Task that retrieves the selection at the mouse press and shows it either in the popup or in the browser
     *
     * */
    private class ShowPopupTask extends ASwingWorkerTask {

        private final MouseEvent mouseEvent;
        private final boolean showBrowser;
        private MapSelection mapSelection;

        public ShowPopupTask(MouseEvent aMouseEvent) {
            mouseEvent = aMouseEvent;
            // Whether Control was held decides, once per press, between the dialog and the popup
            // for all three phases.
            showBrowser = mouseEvent.isControlDown();
        }

        public String getDescription() {
            return showBrowser ?
                    "Show selection dialog" :
                    "Show selection popup";
        }

        public void executeBeforeInAWTThread() {
            if (showBrowser) {
                hidePopup();
                prepareBrowser();
            } else {
                hideBrowser();
            }

            // clear any existing selection
            Enumeration layers = map.getMainMap().layers();
            // Clears the existing selection on every layer of the main map before the new
            // selection is retrieved.
            while (layers.hasMoreElements()) {
                ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
                layer.clearSelection(0);
            }
        }

        public void executeInThread() throws InterruptedException {
            // This runs off the AWT thread. The result is stored so that the after-phase can
            // display it.
            mapSelection = selectionRetriever.retrieveSelection(mouseEvent);
        }

        public void executeAfterInAWTThread() {
            if (showBrowser) {
                showBrowser();
            } else {
                showPopup();
            }
        }

        /**
         * Builds a fresh menu on every press. The "Show in dialog" item and the default actions
         * come first, then the builder adds its own entries. If retrieving the model clip throws
         * TLcdOutOfBoundsException, the error is logged and the menu is still shown with whatever
         * was added.
         */
        private void showPopup() {
            Component component = map.getMainMap(); // find the map component!
            if (component == null) {
                if (LOG.isEnabledFor(LoggerLevel.FATAL)) {
                    LOG.fail("Could not find Component for PopupMenu");
                }
                return;
            }

            popupMenu = new JPopupMenu("Actions:");
            // Populate popup menu
            populatePopupWithActions(popupMenu);
            try {
                popupPopulater.prePopulate(popupMenu);
                popupPopulater.setGeoContext(selectionRetriever.retrieveModelClip(mouseEvent, map.getMainMap().getGridLayer()));
                popupPopulater.handleGeoCoordinate(popupMenu);
                popupPopulater.handleSelection(mapSelection, popupMenu);
            } catch (TLcdOutOfBoundsException ex) {
                LOG.fail("Error while retrieving selection", ex);
            }

            // Example for a 200x100 popup on a map 600 wide: a click at (500,300) gives x=520, and
            // since 520+200>600, x becomes 280, so the popup's right edge sits 20 left of the
            // click; y becomes 300-100-20=180. A click at y=50 gives y=-70, which the check below
            // moves to 70, 20 below the click.
            Dimension popup_dim = popupMenu.getPreferredSize();
            int x = mouseEvent.getX(); // postion of shown popupmenu
            int y = mouseEvent.getY();
            x = x + 20; // move preperation 20 to the right
            if (x + popup_dim.width > component.getWidth()) {
                x = x - 40 - popup_dim.width; // risk of overflow on canvas add it on the left part
            }
            y = y - popup_dim.height; // move preperation up
            y = y - 20; // move preperation 20 upwards
            if (y < 0) {
                // Subtracting -40 adds 40, which turns "height+20 above the click" into "20 below
                // the click".
                y = y - -40 + popup_dim.height; //risk of overflow on canvas add it 20 below
            }

            SwingUtils.clearTooltips(popupMenu);
            // Show the popup menu
            popupMenu.show(component, x, y);
            component.requestFocusInWindow();
            popupMenu.requestFocusInWindow();
        }

        private void hidePopup() {
            if (popupMenu != null) {
                popupMenu.setVisible(false);
            }
        }

        private void populatePopupWithActions(JPopupMenu aPopupMenu) {
            //Collect Actions
            Action showBrowserAction = new AbstractAction("Show in dialog",
                    ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/leaf.gif")) {

                private static final long serialVersionUID = -3761054649313247194L;

                // Opens the dialog directly from the popup, reusing the selection the task already
                // retrieved.
                public void actionPerformed(ActionEvent aEvent) {
                    prepareBrowser();
                    showBrowser();
                }
            };
            JMenuItem showBrowserMenuItem = createMenuItem(showBrowserAction);
            aPopupMenu.add(showBrowserMenuItem);

            JMenuItem[] mapActionMenuItems = createMenuItems(Arrays.asList(defaultMapActionArray));

            for (int i = 0; i < mapActionMenuItems.length; i++) {
                aPopupMenu.add(mapActionMenuItems[i]);
            }
        }

        /**
         * Records the click point in the application settings, then creates the dialog or reuses
         * and cleans an existing one. The dialog is moved to the click only if it is not already
         * visible.
         */
        private void prepareBrowser() {
            // info on last click.
            TApplicationSettings.getApplicationSettings().set("lastClickOnMapLocation", new Point(mouseEvent.getX(), mouseEvent.getY()), this);
            TApplicationSettings.getApplicationSettings().set("lastClickOnMapVisible", Boolean.TRUE, this);

            if (mapInformationDialog == null) {
                // The dialog's owner follows the ancestor window of parent: a Dialog, a Frame, or
                // no owner at all.
                final Window window = SwingUtilities.getWindowAncestor(parent);
                if (window instanceof Dialog) {
                    mapInformationDialog = new MapSelectionDialog((Dialog) window, parent, sessionManager);
                } else if (window instanceof Frame) {
                    mapInformationDialog = new MapSelectionDialog((Frame) window, parent, sessionManager);
                } else {
                    mapInformationDialog = new MapSelectionDialog((Frame) null, parent, sessionManager);
                }
            } else {
                mapInformationDialog.cleanAll();
                TApplicationSettings.getApplicationSettings().set("lastClickOnMapVisible", Boolean.TRUE, this);
            }
            if (!mapInformationDialog.isVisible()) {
                mapInformationDialog.showAt(mouseEvent.getX(), mouseEvent.getY());
            }
            mapInformationDialog.setClickLocation(getLastClickModelLocation());
        }

        private void showBrowser() {
            // The tooltip has the form "Click location : <lon/lat> @ <yyyy/MM/dd HH:mm> between
            // altitudes <min>, <max>".
            int minFL = sessionManager.getMapContext().getMinFlightLevel();
            int maxFL = sessionManager.getMapContext().getMaxFlightLevel();

            String dateString = mapDateTimeFormat.format(DateHelper.createDateTime(sessionManager.getMapContext().getTimeLine()));

            StringBuffer tooltip = new StringBuffer("Click location : ");
            tooltip.append(getLastClickModelLocation()).append(" @ ").append(dateString).append(" between altitudes ").append(minFL).append(", ").append(maxFL);

            mapInformationDialog.show(mapSelection, ICON, "Selection", tooltip.toString());
        }

        /**
         * Retrieve the "map click model location".
         *
         * @return formatted "map click model location".
         */
        private String getLastClickModelLocation() {
            // The setting must hold an ILcdPoint when this runs; a missing value makes getX throw
            // a NullPointerException.
            ILcdPoint lonlat = (ILcdPoint) TApplicationSettings.getApplicationSettings().get("lastClickOnMapModelLocation");
            return LonLatParser.formatLonLat(lonlat.getX(), lonlat.getY(), 1);

        }

        private void hideBrowser() {
            // For this listener, hiding the dialog means destroying it, so showing the popup never
            // leaves a dialog open.
            destroyBrowserIfVisible();
        }
    }
}
