/*
 * Shows a modal dialog that lists the shared TLcdArrayList of ConnectionContainer entries and lets
 * the user delete entries or toggle their favorite flag. The dialog keeps no copy of its own:
 * every button removes items straight from the shared list. ContainerListModel listens to that
 * list and fires a whole-content change, so the JList repaints. Toggling a favorite changes the
 * entry rather than the list, so the click handler fires the model change by hand. Which optional
 * buttons appear is decided once, from the list's contents when the dialog is built.
 */
package com.luciad.internal.lucy.addons.connectionmanager;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.collections.TLcdArrayList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * JDialog for managing a list of cache entries: removing them and marking them as favorite.
 */
final class CacheManagerDialog extends JDialog {

  /**
   * Width of the favorite icon in pixels; with iconMargin it bounds the strip at the left of each
   * row where a click toggles the favorite flag.
   */
  private final int iconSize = TLcdIconFactory.getDefaultSize().getSize();
  private final int iconMargin = 2;
  /**
   * Shared with the caller and changed in place by every remove action; ContainerListModel's
   * listener carries those changes to the list view.
   */
  private final TLcdArrayList<ConnectionContainer> containers;
  /**
   * Assigned in createListPanel, so it stays null until initGUI has run from the constructor.
   */
  private ContainerListModel listModel = null;
  private JList<ConnectionContainer> containerList;
  private final Dimension minimumSize = new Dimension(384, 423);

  /**
   * Modal dialog, since the third super argument is true; the GUI is built at once, so the
   * optional buttons reflect what aContainers holds at this moment.
   */
  CacheManagerDialog( Frame aParentFrame, TLcdArrayList<ConnectionContainer> aContainers ) {
    super( aParentFrame, TLcyLang.getString( "Cache" ), true );
    containers = aContainers;
    initGUI();
  }

  private void initGUI() {
    JPanel contentPane = new JPanel( new BorderLayout( 5, 5 ) );
    contentPane.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

    Component cacheSettingsPanel = createListPanel();
    contentPane.add( cacheSettingsPanel, BorderLayout.CENTER );

    setContentPane( contentPane );
    ALinGUIUtil.preventDialogBecomesSmallerThen( minimumSize, this );

    // The action handed over disposes the dialog, the same effect as the Close button.
    ALinGUIUtil.makeEscapeCloseDialog( this, new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        dispose();
      }
    } );
  }

  private Component createListPanel() {
    JPanel result = new JPanel( new BorderLayout( 5, 5 ) );
    result.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    // The model wraps the shared list itself and registers a listener on it, so later removals
    // from containers redraw this JList without further code.
    listModel = new ContainerListModel( containers );
    containerList = new JList<>( listModel );
    containerList.setCellRenderer( new FavoriteCellRenderer() );
    containerList.setAlignmentX( 0.f );
    // Multiple interval selection lets removeSelected gather rows that are not next to each other.
    containerList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

    // Clicking on the favorite icon toggles the favorite state of the entry.
    containerList.addMouseListener( new MouseAdapter() {
      @Override
      public void mouseClicked( MouseEvent e ) {
        super.mouseClicked( e );
        // Only clicks in the icon strip count: with a 16-pixel icon, x from 2 to 18 toggles the
        // flag, while a click at x 30 on the label is an ordinary selection.
        boolean iconClicked = e.getX() >= 2 && e.getX() <= iconSize + iconMargin;
        if ( iconClicked ) {
          int index = containerList.locationToIndex( e.getPoint() );
          // locationToIndex returns the nearest row even for a click in the empty area below the
          // last row, so the cell bounds test stops such clicks from toggling the last entry;
          // index is -1 when the list is empty.
          if ( index >= 0 && containerList.getCellBounds( index, index ).contains( e.getPoint() ) ) {
            ConnectionContainer selectedElement = containerList.getModel().getElementAt( index );
            selectedElement.toggleFavorite();
            // Toggling changes the entry, not the list, so the list listener does not fire; this
            // event is what repaints the icon.
            listModel.fireContentsChanged();
          }
        }
      }
    } );

    JScrollPane scrollPane = new JScrollPane( containerList );
    scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    result.add( scrollPane, BorderLayout.CENTER );

    List<JButton> buttons = new ArrayList<>();

    JButton removeButton = new JButton( new AbstractAction( TLcyLang.getString( "Remove selected" ) ) {
      @Override
      public void actionPerformed( ActionEvent e ) {
        removeSelected();
      }
    } );
    buttons.add( removeButton );

    JButton removeAllButton = new JButton( new AbstractAction( TLcyLang.getString( "Remove all" ) ) {
      @Override
      public void actionPerformed( ActionEvent e ) {
        removeAllContainers();
      }
    } );
    buttons.add( removeAllButton );

    // Checked once while building: the Remove non-favorites button is offered only if at least one
    // favorite exists now, and it is not added later when a favorite is toggled on.
    List<ConnectionContainer> favoriteContainers = getFavoriteContainers();
    if ( !favoriteContainers.isEmpty() ) {
      JButton removeNonFavButton = new JButton( new AbstractAction( TLcyLang.getString( "Remove non-favorites" ) ) {
        @Override
        public void actionPerformed( ActionEvent e ) {
          removeNonFavorites();
        }
      } );
      buttons.add( removeNonFavButton );
    }

    JButton resetToDefaultsButton = new JButton( new AbstractAction( TLcyLang.getString( "Reset to defaults" ) ) {
      @Override
      public void actionPerformed( ActionEvent e ) {
        resetToDefaults();
      }
    } );
    // In the same way, the reset button is created but placed in the bar only when some default
    // connection exists at build time.
    List<ConnectionContainer> defaultContainers = getDefaultContainers();
    if ( !defaultContainers.isEmpty() ) {
      buttons.add( resetToDefaultsButton );
    }

    JButton closeButton = new JButton( new AbstractAction( TLcyLang.getString( "Close" ) ) {
      @Override
      public void actionPerformed( ActionEvent e ) {
        dispose();
      }
    } );
    // Pressing Enter in the dialog triggers Close.
    getRootPane().setDefaultButton( closeButton );

    // The action buttons are pushed right by the glue, and an unrelated gap sets Close apart from
    // them.
    JPanel buttonBar = ButtonBarBuilder.create()
                                       .addGlue()
                                       .addButton( buttons.toArray( new JButton[buttons.size()] ) )
                                       .addUnrelatedGap()
                                       .addButton( closeButton )
                                       .build();

    result.add( buttonBar, BorderLayout.SOUTH );
    return result;
  }

  /**
   * Keeps only entries flagged as default connections and removes every other entry; the list
   * listener then refreshes the view.
   */
  private void resetToDefaults() {
    containers.retainAll( getDefaultContainers() );
  }

  private List<ConnectionContainer> getDefaultContainers() {
    List<ConnectionContainer> result = new ArrayList<>();
    for ( ConnectionContainer container : containers ) {
      if ( container.isDefaultConnection() ) {
        result.add( container );
      }
    }
    return result;
  }

  private List<ConnectionContainer> getFavoriteContainers() {
    return containers.stream().filter( ConnectionContainer::isFavorite ).collect( Collectors.toList() );
  }

  /**
   * Passes a copy so removeAll does not receive the very list it removes from; afterwards
   * containers is empty.
   */
  private void removeAllContainers() {
    containers.removeAll( new ArrayList<ConnectionContainer>( containers ) );
  }

  private void removeNonFavorites() {
    // Favorites survive; each non-favorite is gathered here and all are removed in one removeAll
    // call after the loop over containers has finished.
    ArrayList<ConnectionContainer> remove_list = new ArrayList<>();

    for ( ConnectionContainer currentCC : containers ) {
      if ( !currentCC.isFavorite() ) {
        remove_list.add( currentCC );
      }
    }

    containers.removeAll( remove_list );
  }

  private void removeSelected() {
    ListSelectionModel lsm = containerList.getSelectionModel();
    ArrayList<ConnectionContainer> remove_list = new ArrayList<>();

    // Walks from the lowest to the highest selected index and tests each row, which skips gaps
    // between selected intervals; with no selection both bounds are -1, and the single pass at -1
    // finds nothing selected.
    for ( int i = lsm.getMinSelectionIndex(); i <= lsm.getMaxSelectionIndex(); i++ ) {
      if ( containerList.isSelectedIndex( i ) ) {
        // Guards against a selection index past the current end of the model.
        if ( i < listModel.getSize() ) {
          remove_list.add( listModel.getContainer( i ) );
        }
      }
    }

    containers.removeAll( remove_list );
  }

  static class FavoriteCellRenderer extends DefaultListCellRenderer {

    private Icon favoriteIcon = new TLcdSWIcon( TLcdIconFactory.create( "favorite" ) );
    private Icon nonFavoriteIcon = new TLcdSWIcon( TLcdIconFactory.create( "favorite_outline" ) );
    /**
     * Holds the component last returned by getListCellRendererComponent.
     */
    public Component rendererComponent;

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
      // DefaultListCellRenderer returns itself, so the setIcon calls below act on the component
      // that is returned; super also sets the text from the entry's toString.
      rendererComponent = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

      // The cast relies on the model holding only ConnectionContainer values.
      ConnectionContainer cc = (ConnectionContainer) value;
      if ( cc.isFavorite() ) {
        setIcon( favoriteIcon );
      } else {
        setIcon( nonFavoriteIcon );
      }

      return rendererComponent;
    }
  }

  /**
   * Exposes the shared list to JList by index without copying it, so size and elements match the
   * current list.
   */
  static class ContainerListModel implements ListModel {

    /**
     * Copy-on-write lets listeners be added or removed while fireContentsChanged iterates over
     * them.
     */
    private final CopyOnWriteArrayList<ListDataListener> listDataListeners = new CopyOnWriteArrayList<>();
    private final TLcdArrayList<ConnectionContainer> containers;

    ContainerListModel( TLcdArrayList<ConnectionContainer> aConnectionContainers ) {
      containers = aConnectionContainers;
      // Every change event from the shared list is forwarded as a full content change, whatever
      // the change was.
      containers.addListListener( aListEvent -> fireContentsChanged() );
    }

    @Override
    public int getSize() {
      return containers.size();
    }

    public ConnectionContainer getContainer( int index ) {
      return containers.get( index );
    }

    @Override
    public void addListDataListener( ListDataListener aListDataListener ) {
      listDataListeners.add( aListDataListener );
    }

    @Override
    public void removeListDataListener( ListDataListener aListDataListener ) {
      listDataListeners.remove( aListDataListener );
    }

    void fireContentsChanged() {
      for ( ListDataListener listDataListener : listDataListeners ) {
        // Type 0 is ListDataEvent.CONTENTS_CHANGED, sent with both indices -1 instead of a row
        // range; each listener receives a new event instance.
        listDataListener.contentsChanged( new ListDataEvent( this, 0, -1, -1 ) );
      }
    }

    @Override
    public Object getElementAt( int i ) {
      return getContainer( i );
    }
  }
}
