/*
 * Base for a location panel: a search text field with a manage action and a connect action, over
 * the saved connections of one add-on id. The connection list comes from ConnectionManager at
 * construction and is shown through a FavoriteListModel, whose rows refreshTable re-sorts with
 * favorites first. The panel is built lazily on the first getPanel call, and until then the
 * location text reads as empty and cannot be set. Subclasses supply the layout and react to
 * connect and remove.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.addons.favorites.ConnectionManager;
import com.luciad.internal.lucy.addons.favorites.FavoriteState;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.collections.ObservableList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * This class shows a panel with a text field and two actions: one to manage
 * the collected locations and one to connect to the entered location.
 */
public abstract class LocationManagerPanel {

    /**
     * Comparator that orders favorite locations first, then by name.
     */
    static final Comparator<Connection> LOCATION_ORDER = new Comparator<Connection>() {
        // Favorites sort before non-favorites, and ties fall back to comparing toString forms; a
        // favorite "b" comes before a non-favorite "a", and "a" before "b" when both are
        // favorites.
        public int compare(Connection file1, Connection file2) {
            boolean favorite1 = file1.isFavorite();
            boolean favorite2 = file2.isFavorite();
            if (favorite1 && !favorite2) {
                return -1;
            } else if (!favorite1 && favorite2) {
                return 1;
            }
            return file1.toString().compareTo(file2.toString());
        }
    };

    /**
     * Connection list for this add-on id, obtained once from ConnectionManager and shared with the
     * table model.
     */
    protected final ObservableList<Connection> locations;
    private JComponent panel;

    private JTextField textField;

    private final String addonId;

    private final String title;


    private final ILcyLucyEnv lucyEnv;

    private FavoriteListModel tableView;

    protected LocationManagerPanel(String id, ILcyLucyEnv lucyEnv) {
        this(id, Language.getString("Manage collected locations..."), lucyEnv);
    }

    protected LocationManagerPanel(String id, String title, ILcyLucyEnv lucyEnv) {
        addonId = id;
        this.title = title;
        this.lucyEnv = lucyEnv;
        this.locations = ConnectionManager.getInstance(lucyEnv).createConnectionList(id);
        this.tableView = new FavoriteListModel(this, this.locations);

    }

    public final JComponent getPanel() {
        // Built on the first call only; the text field is created here, so the text accessors see
        // no field before this.
        if (panel == null) {
            textField = createTextField();
            panel = createPanel(textField, createNamedAction(), createConnectAction());
        }
        return panel;
    }

    public void refreshTable() {
        // The previous updates-enabled state is restored in finally, so a nested or failing
        // refresh leaves the model as it found it.
        boolean vb = tableView.isUpdatesEnabled();
        try {
            tableView.setUpdatesEnabled(false);

            // Expects a DefaultTableModel whose rows hold a Connection in column 0; other content
            // makes these casts throw ClassCastException.
            DefaultTableModel model = (DefaultTableModel) tableView.getTableModel();
            List<Connection> sortedItems = new ArrayList<Connection>();
            for (Iterator i = model.getDataVector().iterator(); i.hasNext(); ) {
                Vector row = (Vector) i.next();
                Connection connection = (Connection) row.get(0);
                sortedItems.add(connection);
            }
            // Rows are copied out before sorting because clearing the model below discards them.
            sortedItems.sort(LOCATION_ORDER);

            // Clears every row; they are then re-added in sorted order through the same model.
            model.setRowCount(0);
            for (Iterator<Connection> j = sortedItems.iterator(); j.hasNext(); ) {
                Object row = j.next();
                tableView.tableModel.addRow(new Object[]{row});
            }
            // Fires one full data-changed event once all rows are back.
            tableView.tableModel.fireTableDataChanged();
        } finally {
            tableView.setUpdatesEnabled(vb);
        }
    }

    private JTextField createTextField() {
        SearchField field = new SearchField(this.tableView);
        // Sets the field's preferred width in columns.
        field.setColumns(50);
        return field;
    }

    private ILcdAction createNamedAction() {
        ILcdAction cmd = ConnectionManager.getInstance(lucyEnv).createManageAction(addonId);
        // The manage action from ConnectionManager is relabeled with this panel's title, which
        // defaults to the localized "Manage collected locations...".
        cmd.putValue("Name", title);
        return cmd;
    }

    private ILcdAction createConnectAction() {
        return new FavoriteClickAction(this, Language.getString("Connect"));
    }

    /**
     * To be executed if the connect button is pushed.
     */
    protected final void connect() {
        String location = getLocationText();
        // Only a null text is skipped; the text field's content is passed on as it is.
        if (location != null) {
            // The location is recorded under this panel's add-on id before the subclass reacts in
            // onConnected.
            ConnectionManager.getInstance(lucyEnv).addConnections(Connection.create(location, addonId, false, FavoriteState.UNKNOWN));
            onConnected(location);
        }
    }

    final void removeLocation(Connection loc) {
        ConnectionManager.getInstance(lucyEnv).addConnections(loc);
        onRemoved(loc.getSource());
    }

    public final String getLocationText() {
        if (textField != null) {
            return textField.getText();
        } else {
            // Before getPanel has built the field the text reads as empty, not null.
            return "";
        }
    }

    public final void setLocationText(String location) {
        if (textField != null) {
            // Ignored until getPanel has created the field.
            textField.setText(location);
        }
    }

    /**
     * Override to implement the connect button's action.
     *
     * @param location the location in the input field upon pushing the
     *                 connect button.
     */
    protected abstract void onConnected(String location);

    /**
     * Override to perform custom remove action.
     */
    protected abstract void onRemoved(String loc);

    /**
     * Override to create a provider-specific panel.
     *
     * @param searchField   search field to use.
     * @param searchAction  action that manages the collected locations.
     * @param connectAction connect action to use.
     */
    protected abstract JComponent createPanel(JTextField searchField, ILcdAction searchAction, ILcdAction connectAction);
}
