package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.TLcdSelectionSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This panel displays a {@link TLcdVPFDatabase}. It has a {@link DatabaseTree} at its center and an Update
 * button at its bottom to let the user see the changes made to the database.
 */
class DatabaseView extends JPanel implements ILcdSelection {

  private final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(DatabaseView.class);
  private DatabaseTree databaseTree = new DatabaseTree();
  private VPFLayerStyleModel layerFactoryModel = new VPFLayerStyleModel();
  private String defaultDataDirectory;
  private TLcdSelectionSupport selectionSupport =
      new TLcdSelectionSupport(this);
  private JLabel databaseNameLabel = new JLabel();
  private Vector updateListeners = new Vector();
  private JButton updateButton = createUpdateButton();
  private DatabaseCache databaseCache;
  private boolean changeDatabaseEnabled = true;
  private JButton openButton = createOpenButton();

  /**
   * @param aLucyEnv        the lucyEnv to use. It will be set in some references to the environment.
   * @param aDatabaseCache  the cache of opened databases.
   */
  public DatabaseView(ILcyLucyEnv aLucyEnv, DatabaseCache aDatabaseCache) {
    // The view's selection starts as a copy of the tree's selection, made before any listener is
    // attached.
    this.databaseCache = aDatabaseCache;
    // copy the current selection of the tree into this view's selection.
    Enumeration selected_objects = databaseTree.selectedObjects();
    while (selected_objects.hasMoreElements()) {
      selectionSupport.selectObject(selected_objects.nextElement(), true, 1);
    }
    selectionSupport.fireCollectedSelectionChanges();
    databaseTree.setShowsRootHandles(true);

    // Selection on this view always follows the tree. Each element's selected or deselected state
    // is copied, then one batch is fired.
    databaseTree.addSelectionListener(new ILcdSelectionListener() {
      @Override
      public void selectionChanged(TLcdSelectionChangedEvent aTLcdSelectionChangedEvent) {
        for (Enumeration elements = aTLcdSelectionChangedEvent.elements(); elements.hasMoreElements(); ) {
          Object element = elements.nextElement();
          selectionSupport.selectObject(element, aTLcdSelectionChangedEvent.retrieveChange(element), 1);
        }
        selectionSupport.fireCollectedSelectionChanges();
      }
    });

    databaseTree.setIconProvider(new FactoryLayerIconProvider());
    databaseTree.addTreeNodeListener(new FeatureClassSelectionHandler(aLucyEnv));
    // changeDatabaseEnabled is still true here, so the Open button is always added. Calling
    // setChangeDatabaseEnabled later shows or hides it.
    initLayout();

    // The database name wins over the group name. If neither is set, the label keeps its previous
    // text.
    if (databaseTree.getDatabase() != null) {
      databaseNameLabel.setText(databaseTree.getDatabase().getName());
    } else if (databaseTree.getDatabaseGroup() != null) {
      databaseNameLabel.setText(databaseTree.getDatabaseGroup().getName());
    }
    databaseTree.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The label is refreshed only on "model" property changes.
        if (evt.getPropertyName().equals("model")) {
          if (databaseTree.getDatabase() != null) {
            databaseNameLabel.setText(databaseTree.getDatabase().getName());
          } else if (databaseTree.getDatabaseGroup() != null) {
            databaseNameLabel.setText(databaseTree.getDatabaseGroup().getName());
          }
        }
      }
    });
  }

  /**
   * Get the current database default directory
   *
   * @return a String representation of the default directory.
   */
  public String getDefaultDataDirectory() {
    return defaultDataDirectory;
  }

  /**
   * Set a default directory for the user to select a new database.
   *
   * @param aDefaultDataDirectory the directory the file chooser starts in.
   */
  public void setDefaultDataDirectory(String aDefaultDataDirectory) {
    defaultDataDirectory = aDefaultDataDirectory;

  }

  /**
   * Returns the layer factory model in use.
   *
   * @return the layer factory model
   */
  public VPFLayerStyleModel getLayerFactoryModel() {
    return layerFactoryModel;
  }

  /**
   * Set the layer factory model to use for this view.
   *
   * @param aLayerFactoryModel the layer factory model to use.
   */
  public void setLayerFactoryModel(VPFLayerStyleModel aLayerFactoryModel) {
    layerFactoryModel = aLayerFactoryModel;
  }

  /**
   * Get to {@link DatabaseTree} displayed in this view.
   *
   * @return the tree.
   */
  public DatabaseTree getDatabaseTree() {
    return databaseTree;
  }

  /**
   * Changes the root database of the view to the database group
   * specified.
   *
   * @param aDatabaseGroup the database group to be used as root
   */
  public void setDatabaseGroup(TLcdVPFDatabaseGroup aDatabaseGroup) {
    databaseTree.setDatabaseGroup(aDatabaseGroup);
  }

  /**
   * Get the currently selected database group, if any.
   * Null, if a single database is defined as tree.
   *
   * @return the database group or null.
   */
  public TLcdVPFDatabaseGroup getDatabaseGroup() {
    return databaseTree.getDatabaseGroup();
  }

  /**
   * Changes the root database of the view to the database specified.
   *
   * @param aDatabase the database to be used as root
   */
  public void setDatabase(TLcdVPFDatabase aDatabase) {
    databaseTree.setDatabase(aDatabase);
  }

  /**
   * Get the currently selected database, null if a group is displayed as root.
   *
   * @return the database or null.
   */
  public TLcdVPFDatabase getDatabase() {
    return databaseTree.getDatabase();
  }

  /**
   * Gets the change database enabled, i.e. wether the creation of a new database root is allowed.
   *
   * @return true if the creation of a new database root is allowed, false otherwise.
   */
  public boolean isChangeDatabaseEnabled() {
    return changeDatabaseEnabled;
  }

  /**
   * Sets the change database enabled, i.e. indicates wether the creation of a new database root is allowed.
   *
   * @param aIsChangeDatabaseEnabled true if the creation of a new database root is allowed, false otherwise.
   */
  public void setChangeDatabaseEnabled(boolean aIsChangeDatabaseEnabled) {
    // The Open button is shown only while changing the database is allowed.
    changeDatabaseEnabled = aIsChangeDatabaseEnabled;
    openButton.setVisible(aIsChangeDatabaseEnabled);
  }

  /**
   * Add an ActionListener that will be notified when the user clicks the Update button
   * of this feature.
   *
   * @param aActionListener the ActionListener to add.
   */
  public void addUpdateListener(ActionListener aActionListener) {
    updateListeners.add(aActionListener);
  }

  /**
   * Remove an ActionListener that was previously added by {@link #addUpdateListener}
   *
   * @param aActionListener the ActionListener to remove.
   */
  public void removeUpdateListener(ActionListener aActionListener) {
    updateListeners.remove(aActionListener);
  }

  /* ILcdSelection methods */
  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionSupport.addSelectionListener(aSelectionListener);
  }

  @Override
  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  public boolean isSelected(Object aObject) {
    return selectionSupport.isSelected(aObject);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionSupport.removeSelectionListener(aSelectionListener);
  }

  /**
   * Get the currently selected objects
   *
   * @return a Enumeration, containing the selected objects
   * @see TLcdSelectionSupport#selectedObjects
   */
  @Override
  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  /* end of ILcdSelection methods */
  public void selectObject(Object aObject,
                           boolean aSelected,
                           int aDispatchEventMode) {
    // forward selection/deselection to the tree.
    databaseTree.selectObject(aObject, aSelected, aDispatchEventMode);
  }

  public void fireCollectedSelectionChanges() {
    // forward collected changes to the tree
    databaseTree.fireCollectedSelectionChanges();
  }

  public JButton getUpdateButton() {
    return updateButton;
  }

  /**
   * Two-column grid. The name row and the tree span both columns, and the tree takes all extra
   * space. The Update button sits alone in the right column.
   */
  private void initLayout() {
    JPanel top_panel = new JPanel(new BorderLayout());

    top_panel.add("Center", databaseNameLabel);
    if (changeDatabaseEnabled) {
      top_panel.add("East", openButton);
    }
    JScrollPane main_scroll_pane = new JScrollPane(databaseTree);

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    // general properties
    c.insets = new Insets(1, 1, 1, 1);
    c.fill = GridBagConstraints.BOTH;

    // top panel properties
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    add(top_panel, c);

    // main scroll pane properties
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1;
    c.weighty = 1;
    add(main_scroll_pane, c);

    // Update button properties
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = 2;
    // NONE keeps the button at its preferred size instead of stretching it across the cell.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    add(updateButton, c);
  }

  /**
   * Creates a JButton that opens a database root
   */
  private JButton createOpenButton() {
    JButton button = new JButton();
    button.setIcon(new TLcdSWIcon(TLcdIconFactory.create("open")));
    button.setToolTipText(TLcyLang.getString("Open database"));
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String path = chooseDatabasePath();
        // The cache is emptied on every click, including when the chooser is cancelled.
        databaseCache.clear();
        if (path != null) {
          try {
            // If building the group throws, the error is logged and the tree keeps its previous
            // root.
            TLcdVPFDatabaseGroup database_group = new DatabaseCache.DatabaseCacheGroup(path, databaseCache);
            setDatabaseGroup(database_group);
          } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
          }
        }
      }
    });
    return button;
  }

  /**
   * Creates the Update button.
   */
  private JButton createUpdateButton() {
    JButton button = new JButton(TLcyLang.getString("Update"));
    // Starts disabled, and nothing in this class enables it; callers do so through
    // getUpdateButton.
    button.setEnabled(false);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Pending selection changes are dispatched before the update listeners run.
        selectionSupport.fireCollectedSelectionChanges();
        // Listeners are notified in the order they were added.
        for (int i = 0; i < updateListeners.size(); i++) {
          ActionListener listener = (ActionListener) updateListeners.get(i);
          listener.actionPerformed(e);
        }
      }
    });
    return button;
  }

  /**
   * Display a fileChooser dialog that lets the user choose a database root.
   *
   * @return the root path of the database choosen by the user.
   */
  private String chooseDatabasePath() {
    // get the parent frame
    Frame parent_frame = TLcdAWTUtil.findParentFrame(DatabaseView.this);
    // prepare the file chooser
    JFileChooser file_chooser;
    if (defaultDataDirectory != null) {
      file_chooser = new JFileChooser(defaultDataDirectory);
    } else {
      file_chooser = new JFileChooser();
    }
    file_chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    int response = file_chooser.showDialog(parent_frame, TLcyLang.getString("Set VPF root"));
    if (response == JFileChooser.CANCEL_OPTION) {
      //if the user presses "Cancel" -> return null
      return null;
    }
    // Picking a file uses its parent directory as the root, so "dbroot/dht" gives "dbroot".
    if (file_chooser.getSelectedFile().isDirectory()) {
      // a directory is selected
      return file_chooser.getSelectedFile().getPath();
    }
    // a file is selected.
    return file_chooser.getSelectedFile().getParentFile().getPath();
  }

  // inner classes

  /**
   * This vpfIconProvider uses the layerFactoryModel to get an appropriate icon for the feature class.
   */
  private class FactoryLayerIconProvider implements VPFIconProvider {

    public FactoryLayerIconProvider() {
    }

    @Override
    public ILcdIcon getIcon(TLcdVPFFeatureClass aVPFFeatureClass) {
      return layerFactoryModel.getGXYLayerIcon(aVPFFeatureClass);
    }
  }

  /**
   * This VPFCallback defines the action to perform upon selection of a feature class:
   * unless GeoSym is active, lets the layer factory model choose the foreground for the
   * feature class and refreshes its icon in the tree.
   */
  private class FeatureClassSelectionHandler implements VPFCallback {

    private ILcyLucyEnv fLucyEnv;

    public FeatureClassSelectionHandler(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void process(VPFEvent event) {
      Object node = event.getNode();
      // Nodes other than feature classes are ignored.
      if (node instanceof TLcdVPFFeatureClass) {
        TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) node;
        // While GeoSym is active, the foreground and icon are left unchanged.
        if (!TLcdVPFGeoSym.isActive()) {
          layerFactoryModel.chooseForeground(fLucyEnv, new EventObject(event.getSource()), feature_class);
          // Refreshed after chooseForeground because the icon comes from the same model.
          databaseTree.refreshIcon(feature_class);
        }
      }
    }

  }

}
