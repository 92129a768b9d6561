/*
 * Opens a dossier explorer window from the application menu and toolbar. The first invocation
 * builds the explorer view with its model and controller, and points the controller's status
 * reports at the view. It then starts a background retrieval of the available dossiers and places
 * the view in a desktop frame. Later invocations reuse the same view: if its frame was closed, a
 * new frame is built around it; otherwise the open frame is brought to the front. The frame field
 * is shared between the action and the frame's close callback, which disposes the frame and clears
 * the field.
 */
package selveria.cfmu.map;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterAdapter;
import selveria.cfmu.map.controller.action.DossierExplorerController;
import selveria.cfmu.map.model.DossierExplorerModel;
import selveria.cfmu.map.model.dossier.MapDossierFactory;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.service.dossier.DossierCoder;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.dossier.DossierExplorer;
import selveria.cfmu.map.view.dossier.MapDossierService;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TOpenDossierExplorerAction extends AbstractAction {
    private static final long serialVersionUID = 1631437117878630932L;
    private DossierExplorer dossierExplorer;
    private DossierExplorerController dossierExplorerController;
    private DossierCoder dossierCoder;
    private MapDossierService mapDossierService;
    private DossierSource dossierSource;
    private Properties properties = CHMIProperties.getSharedInstance();
    /**
     * The desktop frame currently holding the explorer. It is null before the first open and again
     * after the user closes the frame.
     */
    private FrameAdapter frame;

    public TOpenDossierExplorerAction(DossierSource dossierSource,
            DossierCoder aDossierCoder,
            MapDossierService aMapDossierService) {
        super("Dossier Explorer");
        putValue(SMALL_ICON, new TLcdSWIcon(new TLcdGUIIcon((short) 69)));
        putValue(SHORT_DESCRIPTION, "Dossier Explorer");
        putValue("Desktop Menu", DesktopMenu.APPLICATION);
        putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);
        this.dossierCoder = aDossierCoder;
        this.mapDossierService = aMapDossierService;
        this.dossierSource = dossierSource;
        // Without a source the action stays disabled, so a menu or toolbar trigger never builds
        // the controller with a null source.
        setEnabled(dossierSource != null);
    }

    public void actionPerformed(ActionEvent e) {
        // The explorer is built once and kept for the action's lifetime, so the dossier list is
        // fetched only on the first open and not on reopening.
        if (dossierExplorer == null) {

            MapDossierFactory factory = new MapDossierFactory(properties, dossierCoder);

            final DossierExplorerModel dossierExplorerModel = new DossierExplorerModel();
            dossierExplorerController = new DossierExplorerController(dossierExplorerModel, dossierSource);

            dossierExplorer = new DossierExplorer(dossierExplorerModel, dossierExplorerController, mapDossierService, factory);

            // The listener is registered before the retrieval task starts, so status reported
            // during retrieval reaches the view.
            dossierExplorerController.setStatusListener(dossierExplorer);

            // Retrieval runs on its own thread, so this handler returns at once and the frame
            // appears while dossiers are still loading.
            TTaskExecutor.executeTaskInNewThread(new ITask() {
                public void execute() {
                    dossierExplorerController.retrieveAvailableDossier();
                }

                public String getDescription() {
                    return "Retrieving available dossiers";
                }
            });

            // create the chmi workspace component
            createChmiWorkspaceComponent();

        } else {
            // A null frame here means the user closed it. A new frame then wraps the existing
            // explorer, which keeps whatever it had already loaded.
            if (frame == null) {
                createChmiWorkspaceComponent();
            } else {
                // just avoid the creation of multiple instances of the component
                frame.toFront();
            }

        }

    }

    /**
     * This overwrites the frame field, so it is only called while no frame is open.
     */
    private void createChmiWorkspaceComponent() {
        frame = DesktopManager.getInstance().createFrameAdapter(false, dossierExplorer, null,
                new FrameAdapterAdapter() {
                    public void frameClosingRequested(FrameAdapter aFrame) {
                        // Close requests from any frame other than the current one are ignored, so
                        // a stale frame cannot clear the field.
                        if (aFrame == frame) {
                            aFrame.dispose();
                            frame = null;
                        }
                    }

                    // The explorer's actions are appended to the popup each time it is about to be
                    // shown.
                    public void popupToBeShown(FrameAdapter adapter, Component invoker, Point location, final JPopupMenu popup) {
                        final Action[] actions = dossierExplorer.getActions();
                        for (int i = 0; i < actions.length; i++) {
                            popup.add(actions[i]);
                        }
                    }
                });
        frame.setTitle("Dossier Explorer");
        frame.setIcon(new ImageIcon(TLcdGUIIcon.getImage((short) 69)));
        frame.setVisible(true);
    }

}
