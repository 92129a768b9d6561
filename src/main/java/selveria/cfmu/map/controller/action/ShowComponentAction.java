/*
 * Shows a given component in a dialog above a row of action buttons, owned by the window that
 * contains a reference component. The constructor builds one shared container with the button row
 * at the bottom and registers a Close action bound to Escape. setComponentToShow puts the
 * component in the container's center, and each actionPerformed wraps that same container in a new
 * JDialog. Both the component and the reference component must be set first; otherwise performing
 * the action only logs at debug level and returns.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Generic action to show a panel in a dialog.
 */
class ShowComponentAction extends ALcdAction {

    private static final long serialVersionUID = 298553276039165360L;
    // - CLASS ATTRIBUTES ------------------------------------------------------------------------------------
    private static final Logger LOG = new Logger(ShowComponentAction.class);
    // - ATTRIBUTES ------------------------------------------------------------------------------------------
    private JComponent componentToShow;
    private JComponent referenceComponent;
    private JDialog dialog;
    private boolean modal = true;
    // The actions
    private JPanel actionsPanel = new JPanel();
    private String title = "";
    /**
     * -1 means unset; the packed size is replaced only when both width and height have been set.
     */
    private int width = -1;
    private int height = -1;
    private MyCancelAction cancelAction;
    private JPanel container;

    public ShowComponentAction() {
        super();
        cancelAction = new MyCancelAction();
        container = new JPanel();
        // Runs after the container exists because addAction registers the key binding on the
        // container; Escape then triggers Close anywhere in the dialog.
        addAction(cancelAction, KeyStroke.getKeyStroke("ESCAPE"), "cancel");
        container.setLayout(new BorderLayout());
        container.add(actionsPanel, BorderLayout.SOUTH);
    }

    // - GETTERS / SETTERS -----------------------------------------------------------------------------------
    public void setWidth(int aWidth) {
        width = aWidth;
    }

    public void setHeight(int aHeight) {
        height = aHeight;
    }

    public void setComponentToShow(JComponent aComponentToShow) {
        componentToShow = aComponentToShow;
        // The component joins the shared container at once, not when the dialog is shown.
        container.add(aComponentToShow, BorderLayout.CENTER);
    }

    public void setReferenceComponent(JComponent aReferenceComponent) {
        referenceComponent = aReferenceComponent;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    // - PUBLIC METHODS --------------------------------------------------------------------------------------
    public void addAction(ILcdAction aAction, KeyStroke aKeyStroke, String aActionName) {
        // One Swing wrapper serves both the button and the key binding, so both run the same
        // ILcdAction.
        TLcdSWAction swAction = new TLcdSWAction(aAction);
        JButton actionButton = new JButton(swAction);
        container.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(aKeyStroke, aActionName);
        container.getActionMap().put(aActionName, swAction);
        // Index 0 puts each new button before the earlier ones, so the constructor's Close button
        // ends up after every button added later.
        actionsPanel.add(actionButton, 0);
    }

    @Override
    public void actionPerformed(ActionEvent aActionEvent) {
        if (componentToShow == null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("ComponentToShow not set!");
            }

            return;
        }
        if (referenceComponent == null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("ReferenceComponent not set!");
            }

            return;
        }
        // The owner is the Dialog or Frame holding the reference component; if it has neither, for
        // example because it is not yet in a window, the dialog gets no owner.
        Window referenceWindow = SwingUtilities.getWindowAncestor(referenceComponent);
        if (referenceWindow instanceof Dialog) {
            dialog = new JDialog((Dialog) referenceWindow);
        } else if (referenceWindow instanceof Frame) {
            dialog = new JDialog((Frame) referenceWindow);
        } else {
            dialog = new JDialog((Frame) null);
        }
        // A new dialog is built on every call but always around the same container, which a Swing
        // component can have only one parent for, so it moves into the newest dialog.
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(container, BorderLayout.CENTER);
        dialog.setModal(modal);
        dialog.setTitle(title);
        // pack sizes the dialog to its preferred size first; with width 400 and height -1 that
        // packed size is kept.
        dialog.pack();
        if ((width != -1) && (height != -1)) {
            dialog.setSize(width, height);
        }
        dialog.setLocationRelativeTo(referenceComponent);
        // The dialog is modal, so this call blocks until the dialog is hidden.
        dialog.setVisible(true);
    }


    // - INNER CLASSES ---------------------------------------------------------------------------------------
    private class MyCancelAction extends ALcdAction {

        private static final long serialVersionUID = 4922555622591740158L;

        public MyCancelAction() {
            super("Close");
        }

        @Override
        public void actionPerformed(ActionEvent aActionEvent) {
            // Hides the dialog from the latest actionPerformed without disposing it.
            dialog.setVisible(false);
        }
    }
}
