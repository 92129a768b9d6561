/*
 * Swing panel showing a VPF tree with a name label, an open button and an initially disabled
 * update button, and acting as a selection source by keeping its own copy of the tree's selection
 * in selectionSupport. Selection reads and listener registration go to selectionSupport, while
 * selectObject and fireCollectedSelectionChanges go straight to the tree, whose changes come back
 * through SelectionForwarder. OpenDatabaseAction, ModelNameUpdater and the tree listeners reach
 * into the package-private fields tree, label, model, logger and selectionSupport. Field
 * initialisers run before the constructor body, so both buttons and their actions exist before
 * model is assigned.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.util.bd;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel showing a VPF database tree, with a button to open a database
 * and an update button.
 **/
class VpfBrowserPanel
    extends JPanel
    implements com.luciad.util.W {

  /**
   * Used by OpenDatabaseAction to log failures when opening a database.
   */
  final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(VpfBrowserPanel.class);
  VpfTree tree = new VpfTree();
  FeatureClassStyleModel dataModel = new FeatureClassStyleModel();
  private String rootPath;
  /**
   * The panel's copy of the selection, kept in step with the tree by SelectionForwarder.
   */
  bd selectionSupport = new bd(this);
  JLabel label = new JLabel();

  /**
   * Filled by addUpdateListener and emptied by removeUpdateListener; this class never fires them
   * itself.
   */
  Vector updateListeners = new Vector();
  private JButton updateButton = createUpdateButton();
  VPFDatabaseCache model;
  /**
   * Still true when layoutComponents runs, so the open button is always added to the layout;
   * setOpenButtonVisible later only shows or hides it.
   */
  private boolean openButtonVisible = true;
  private JButton openButton = createOpenButton();

  public VpfBrowserPanel(com.luciad.lucy.d serviceLookup, VPFDatabaseCache model) {
    this.model = model;
    // Copies whatever the tree already has selected into selectionSupport and fires once, so the
    // two start in step before the forwarder is attached.
    Enumeration enumeration = tree.selectedObjects();
    while (enumeration.hasMoreElements()) {
      selectionSupport.selectObject(enumeration.nextElement(), true, 1);
    }
    selectionSupport.fireCollectedSelectionChanges();

    tree.setShowsRootHandles(true);

    // From here on, tree selection changes reach selectionSupport through SelectionForwarder.
    tree.addSelectionListener(new SelectionForwarder(this));

    // add listeners for tree entries
    tree.addTreeListener(new BrowserTreeListener(this));
    tree.addTreeListener(new LookupTreeListener(this, serviceLookup));

    layoutComponents();
    // Same label rule as ModelNameUpdater, applied once for the state at construction; later
    // changes arrive through the property listener added below.
    if (tree.getDatabase() != null) {
      label.setText(tree.getDatabase().getName());
    } else if (tree.getDatabaseGroup() != null) {
      label.setText(tree.getDatabaseGroup().getName());
    }
    tree.addPropertyChangeListener(new ModelNameUpdater(this));
  }

  public String getRootPath() {
    return rootPath;
  }

  public void setRootPath(String path) {
    rootPath = path;
  }

  public FeatureClassStyleModel getDataModel() {
    return dataModel;
  }

  public void setDataModel(FeatureClassStyleModel dataModel) {
    this.dataModel = dataModel;
  }

  public VpfTree getTree() {
    return tree;
  }

  /**
   * The label is not touched here; it changes only when the tree reports a "model" property change
   * to ModelNameUpdater.
   */
  public void selectGroup(TLcdVPFDatabaseGroup group) {
    tree.setDatabaseGroup(group);
  }

  public TLcdVPFDatabaseGroup getSelectedGroup() {
    return tree.getDatabaseGroup();
  }

  public void selectDatabase(TLcdVPFDatabase db) {
    tree.setDatabase(db);
  }

  public TLcdVPFDatabase getSelectedDatabase() {
    return tree.getDatabase();
  }

  public boolean isOpenButtonVisible() {
    return openButtonVisible;
  }

  public void setOpenButtonVisible(boolean visible) {
    // The flag and the button stay in step; the layout itself is not rebuilt.
    openButtonVisible = visible;
    openButton.setVisible(visible);
  }

  public void addUpdateListener(ActionListener listener) {
    updateListeners.add(listener);
  }

  public void removeUpdateListener(ActionListener listener) {
    updateListeners.remove(listener);
  }

  // Implementation of com.luciad.util.W

  @Override
  public void addSelectionListener(com.luciad.util.X listener) {
    selectionSupport.addSelectionListener(listener);
  }

  @Override
  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  /**
   * Answers from selectionSupport, so it reflects the tree only after SelectionForwarder has
   * passed changes on.
   */
  public boolean isSelected(Object object) {
    return selectionSupport.isSelected(object);
  }

  @Override
  public void removeSelectionListener(com.luciad.util.X listener) {
    selectionSupport.removeSelectionListener(listener);
  }

  @Override
  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  /**
   * Writes go to the tree, not to selectionSupport; the copy is updated when the tree notifies
   * SelectionForwarder.
   */
  public void selectObject(Object object, boolean select, int method) {
    tree.selectObject(object, select, method);
  }

  public void fireCollectedSelectionChanges() {
    tree.fireCollectedSelectionChanges();
  }

  public JButton getUpdateButton() {
    return updateButton;
  }


  // Initialisation code goes here

  private void layoutComponents() {
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(BorderLayout.CENTER, label);
    if (openButtonVisible) {
      topPanel.add(BorderLayout.EAST, openButton);
    }
    JScrollPane scrollPane = new JScrollPane(tree);

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.fill = GridBagConstraints.BOTH;

    // Row 0 holds the label and open button across two columns and takes no extra space.
    gbc.gridwidth = 2;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    add(topPanel, gbc);

    // Row 1 holds the scrolling tree, which takes all extra space in both directions.
    gbc.gridwidth = 2;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    add(scrollPane, gbc);

    // Row 2 puts the update button alone in column 1, right-aligned at its preferred size.
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0;
    gbc.weighty = 0;
    add(updateButton, gbc);
  }

  private JButton createOpenButton() {
    JButton button = new JButton();
    button.setIcon(new com.luciad.gui.swing.af(com.luciad.gui.S.sN("open")));
    button.setToolTipText(com.luciad.lucy.util.language.a.KG("Open database"));
    button.addActionListener(new OpenDatabaseAction(this));
    return button;
  }

  private JButton createUpdateButton() {
    JButton button = new JButton(com.luciad.lucy.util.language.a.KG("Update"));
    button.setEnabled(false);
    button.addActionListener(new UpdateButtonAction(this));
    return button;
  }

  /**
   * Starts the chooser in rootPath when set, but does not update rootPath. Returns null only on
   * CANCEL_OPTION; when a file is picked, its parent directory is returned, so picking a file
   * named dht inside directory vpf returns the path of vpf.
   */
  final String chooseRootDirectory() {
    JFileChooser chooser;
    Frame actualFrame = com.luciad.gui.r.f(this);
    if (rootPath != null) {
      chooser = new JFileChooser(rootPath);
    } else {
      chooser = new JFileChooser();
    }
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    int result = chooser.showDialog(actualFrame, com.luciad.lucy.util.language.a.KG("Set VPF root"));
    if (result == JFileChooser.CANCEL_OPTION) {
      return null;
    } else {
      if (chooser.getSelectedFile().isDirectory()) {
        return chooser.getSelectedFile().getPath();
      } else {
        return chooser.getSelectedFile().getParentFile().getPath();
      }
    }
  }

}
