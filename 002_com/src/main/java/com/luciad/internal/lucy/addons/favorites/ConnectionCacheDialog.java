/*
 * Modal dialog listing the connections of one list, with a star column toggled by a mouse listener
 * and buttons that remove the selected, all or the non-favorite entries, or keep only the
 * defaults. These buttons edit the list given at construction. When that list comes from
 * createConnectionList, its listener forwards the edits to the manager, so the dialog never calls
 * the manager. The optional buttons are decided once, when the panel is built.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.luciad.gui.S;
import com.luciad.internal.lucy.gui.a_2;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.a.q;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class ConnectionCacheDialog extends JDialog {
  /**
   * FavoriteToggleListener compares a click's x against this width to decide whether the click hit
   * the star column.
   */
  final int checkboxWidth = S.blD().blE();

  //Margin between the edge of the list and the checkbox
  private final int CHECKBOX_MARGIN = 2;

  private final q<Connection> connections;
  /**
   * Set in createListPanel, which runs from the constructor through initGUI, so it is non-null
   * once the dialog exists.
   */
  FavoritesListModel listModel = null;
  JList<Connection> list;

  private final Dimension preferredSize = new Dimension(384, 423);

  ConnectionCacheDialog(Frame aOwner, q<Connection> aConnections) {
    super(aOwner, TLcyLang.getString("Cache"), true);

    connections = aConnections;

    initGUI();
  }

  private void initGUI() {
    JPanel contentPanel = new JPanel(new BorderLayout( 5, 5 ));
    contentPanel.setBorder( BorderFactory.createEmptyBorder ( 5, 5, 5, 5 ));
    contentPanel.add( createListPanel(), BorderLayout.CENTER);

    setContentPane( contentPanel );

    a_2.a(preferredSize, this);

    a_2.a( this, new CloseAction( this ) );
  }

  private Component createListPanel() {
    JPanel panel = new JPanel( new BorderLayout( 5, 5 ) );
    panel.setBorder(BorderFactory.createEmptyBorder ( 5, 5, 5, 5 ));

    listModel = new FavoritesListModel( connections );
    list = new JList<Connection>( listModel );
    list.setCellRenderer( new FavoriteCellRenderer() );
    list.setAlignmentX( Component.LEFT_ALIGNMENT );
    list.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    list.addMouseListener(new FavoriteToggleListener(this));

    JScrollPane scrollPane = new JScrollPane( list );
    scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    panel.add( scrollPane, BorderLayout.CENTER );

    List<JComponent> buttons = new ArrayList<JComponent>();
    buttons.add( new JButton( new RemoveSelectedAction( this, TLcyLang.getString( "Remove selected" ) ) ) );
    buttons.add(new JButton(new RemoveAllAction(this, TLcyLang.getString("Remove all"))));
    // Checked only at build time; a favorite toggled on later does not add this button.
    if (!getFavorites().isEmpty()) {
      buttons.add(new JButton(new RemoveNonFavoritesAction(this, TLcyLang.getString("Remove non-favorites"))));
    }
    // Created in every case, but added to the bar only when at least one default exists.
    JButton resetButton = new JButton(new ResetDefaultsAction(this, TLcyLang.getString("Reset to defaults")));
    if (!getDefaultConnections().isEmpty()) {
      buttons.add(resetButton);
    }
    JButton closeButton = new JButton( new CloseDialogAction( this, TLcyLang.getString( "Close" ) ) );

    // Pressing Enter in the dialog triggers Close.
    this.getRootPane().setDefaultButton( closeButton );

    JComponent buttonPanel =
        ButtonBarBuilder.create()
            .addGlue()
            .addButton( buttons.toArray( new JButton[buttons.size()] ) )
            .addUnrelatedGap()
            .addButton( closeButton )
            .build();

    panel.add( buttonPanel, BorderLayout.SOUTH );

    return panel;
  }

  final void resetDefaults() {
    // The argument is a fresh list of the entries whose default flag is set, built by scanning
    // connections.
    connections.retainAll( getDefaultConnections());
  }

  private List<Connection> getDefaultConnections() {
    List<Connection> defaultConnections = new ArrayList<Connection>();
    for (Connection connection : connections) {
      if (connection.isDefault()) {
        defaultConnections.add(connection);
      }
    }
    return defaultConnections;
  }

  private List<Connection> getFavorites() {
    return connections.stream().filter(Connection::isFavorite).collect(Collectors.toList());
  }

  public final void removeAll() {
    // Passes a snapshot copy rather than the list itself, so the argument does not change during
    // the removal.
    connections.removeAll(new ArrayList<Connection>(connections));
  }

  final void removeNonFavorites() {
    // Collects the entries first and removes them after the loop, so the list is not modified
    // while the for-each iterates over it.
    ArrayList<Connection> elems = new ArrayList<Connection>();
    for (Connection connection : connections) {
      if (!connection.isFavorite()) {
        elems.add(connection);
      }
    }
    connections.removeAll(elems);
  }

  final void removeSelected() {
    ListSelectionModel model = list.getSelectionModel();
    ArrayList<Connection> elems = new ArrayList<Connection>();

    // Checks each index from the lowest to the highest selected one, since multiple-interval
    // selection can leave gaps. With no selection both bounds are -1, so only -1 is tested; it is
    // not selected, and nothing is removed.
    for (int i = model.getMinSelectionIndex(); i <= model.getMaxSelectionIndex(); i++) {
      if (list.isSelectedIndex(i)) {
        // Skips a selected index that lies past the end of the model.
        if (i < listModel.getSize()) {
          elems.add(listModel.getFavorite(i));
        }
      }
    }
    connections.removeAll(elems);
  }
}
