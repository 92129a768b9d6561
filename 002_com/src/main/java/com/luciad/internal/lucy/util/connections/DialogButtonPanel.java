/*
 * Holds the OK and Cancel buttons of the location dialog and works on the owning
 * LocationDialogPanel's shared fields. Both buttons close the dialog and stop the connection
 * search first. OK then applies the customizer's edits and, when the customizer holds a
 * DataSourceHolder, hands its data sources to an ImportTask on a background executor. Cancel
 * discards the edits, and both paths clear the customizer afterwards.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.DataSourceOpener;
import com.luciad.lucy.util.language.Language;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

class DialogButtonPanel extends JPanel {

    final LocationDialogPanel owner;
    JButton okButton;

    /**
     * Construct the button panel.
     */
    public DialogButtonPanel(LocationDialogPanel dialog) {
        super();
        this.owner = dialog;

        // One constraints object is reused; only the fields changed below differ, so OK sits in
        // column 0 anchored east and Cancel in column 1 anchored west, meeting in the middle.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0);

        setLayout(new GridBagLayout());

        okButton = new JButton(Language.getString("OK"));
        // Resets the owner's changed flag, so updateOkButton keeps OK disabled until ApplyRunnable
        // sets the flag again.
        owner.changed = false;

        okButton.addActionListener(
                e -> onOk());
        JButton cancelButton = new JButton(Language.getString("Cancel"));
        cancelButton.addActionListener(e -> cancel());

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        add(okButton, gbc);

        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        add(cancelButton, gbc);
    }

    /**
     * Close the dialog and open the selected data sources in the background.
     */
    private void onOk() {
        dispose();

        // A null customizer leaves nothing to apply, so OK then only closes.
        if (owner.customizer != null) {
            owner.customizer.applyChanges();
            Object object = owner.customizer.getObject();
            // Objects of other types are still applied but nothing is imported.
            if (object instanceof DataSourceHolder) {
                DataSourceHolder<?, ?> model = (DataSourceHolder<?, ?>) object;

                List dataSources = model.getDataSources();

                DataSourceOpener opener = owner.lucyEnv.getAddonManager();
                // The import runs on a background executor, so the event thread is not held while
                // the data sources open.
                BackgroundExecutors.getExecutor(owner.lucyEnv)
                                   .execute(new ImportTask(this, opener, dataSources));
            }
            // Cleared only after the task has been given the holder's data source list.
            owner.customizer.setObject(null);
        }
    }

    /**
     * Close the dialog and stop the search.
     */
    private void dispose() {
        if (owner.dialog != null) {
            owner.dialog.dispose();
        }
        if (owner.locationPanel != null) {
            owner.locationPanel.stopSearch();
        }
    }

    /**
     * Close the dialog without saving the result.
     */
    private void cancel() {
        dispose();

        if (owner.customizer != null) {
            owner.customizer.setObject(null);
        }
    }
}
