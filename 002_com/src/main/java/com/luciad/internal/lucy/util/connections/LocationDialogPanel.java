/*
 * Builds the location dialog's content and holds the state that its helper classes read and write
 * directly. The connection panel's search is stopped on close, ApplyHandler and ApplyRunnable push
 * each chosen object into the customizer, and ValidityListener with updateOkButton keeps OK in
 * step with the customizer's validity. DialogButtonPanel closes the dialog and starts the import.
 * initGUI creates the parts in a fixed order (connection panel, buttons, then customizer), because
 * updateOkButton reads both the buttons and the customizer.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.addons.favorites.ConnectionManager;
import com.luciad.internal.lucy.addons.favorites.FavoriteState;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdFunction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Panel with a location panel, a customizer and OK/Cancel buttons.
 */
class LocationDialogPanel extends JPanel {

    /**
     * Used both for the initial empty holder and by ApplyRunnable for each applied object.
     */
    final SourceFactory sourceFactory;
    final ILcyGenericMapComponent<?, ?> view;
    private final ServiceConnector<?> model;
    private final CustomizerPanelFactory customizerKit;
    private final String title;
    final ILcyLucyEnv lucyEnv;    private final String category;
    private final AbstractMenu backEnd;
    final boolean applyImmediately;
    final JDialog dialog;
    /**
     * Set true by ApplyRunnable and reset by DialogButtonPanel's constructor; OK is enabled only
     * while it is true and the customizer's changes are valid.
     */
    boolean changed = false;
    /**
     * The last data source holder set on the customizer.
     */
    DataSourceHolder lastObject;

    private final String name;
    private final boolean showHeader;
    private final String headerText;
    /**
     * Connection panel created in initGUI; its search is stopped by the buttons and by
     * releaseLocationPanel.
     */
    ManageConnectionsDialog locationPanel;
    ILcyCustomizerPanel customizer;
    DialogButtonPanel buttons;


    /**
     * Constructs the panel.
     */
    public LocationDialogPanel(
            String name,
            JDialog dialog,
            boolean showHeader,
            String headerText,
            ServiceConnector<?> model,
            SourceFactory<?, ? extends ILcdDataSource> sourceFactory,
            CustomizerPanelFactory customizerKit,
            String title,
            ILcyGenericMapComponent<?, ?> view,
            String category,
            AbstractMenu firstPerspective,
            boolean applyImmediately,
            ILcyLucyEnv lucyEnv) {
        super();

        this.name = name;
        this.showHeader = showHeader;
        this.headerText = headerText;
        this.sourceFactory = sourceFactory;
        this.view = view;
        this.category = category;
        this.backEnd = firstPerspective;
        this.applyImmediately = applyImmediately;
        this.lucyEnv = lucyEnv;
        this.dialog = dialog;

        this.title = title;
        this.customizerKit = customizerKit;
        this.model = model;
        initGUI();
    }

    private void initGUI() {
        locationPanel = new ManageConnectionsDialog(
                name,
                this.model,
                createApplyCallback(),
                title,
                category,
                backEnd,
                lucyEnv);
        JComponent list = locationPanel.getPanel();

        // Create GUI.
        setLayout(new BorderLayout());
        if (this.showHeader) {
            add(LabeledPanels.getInstance().createLabeledPanel(headerText, list, 5, new Insets(0, 5, 0, 5)), BorderLayout.NORTH);
        }

        // The buttons must exist before updateOkButton below, which dereferences buttons.okButton.
        buttons = new DialogButtonPanel(this);
        add(buttons, BorderLayout.SOUTH);

        // Create customizer block.
        DataSourceHolder<?, ?> model = sourceFactory.createHolder(view, null, null);
        customizer = customizerKit.createCustomizerPanel(model);
        // Runs before the validity listener is attached; with changed still false, OK starts
        // disabled.
        updateOkButton();
        // From here on, every changesValid property change from the customizer re-evaluates OK.
        customizer.addPropertyChangeListener(new ValidityListener(this));
        customizer.setObject(model);
        add((Component) customizer, BorderLayout.CENTER);
    }

    void addLocation(String query) {
        locationPanel.updateQuery(query, true);
        // The query is also stored with the connection manager under this dialog's name, as a
        // non-favorite of unknown state.
        ConnectionManager.getInstance(lucyEnv).addConnections(Connection.create(query, this.name, false, FavoriteState.UNKNOWN));

    }

    private ILcdFunction createApplyCallback() {
        return new ApplyHandler(this);
    }

    final void updateOkButton() {
        // Both conditions are required: a valid but unchanged customizer, or a changed but invalid
        // one, leaves OK disabled.
        buttons.okButton.setEnabled(changed && customizer.isChangesValid());
    }

    void releaseLocationPanel() {
        if (locationPanel != null) {
            locationPanel.stopSearch();
        }
    }
}
