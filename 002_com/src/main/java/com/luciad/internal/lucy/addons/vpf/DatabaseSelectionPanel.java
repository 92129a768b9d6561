/*
 * Shows a VPF library or coverage as a browsable tree and exposes the user's picks as a Selection.
 * Selection writes go to the tree, and SelectionSyncListener copies each tree change into
 * selectionSupport, which all selection reads use. The title label follows the tree's coverage, or
 * else its library, both at construction and, through ModelChangeListener, on each model change.
 * The open button chooses a root, clears the model cache and loads a CachedVpfLibrary; the update
 * button fires the collected changes and then the update listeners.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.Coverage;
import com.luciad.format.vpf.Library;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.LucyEnvironment;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.Selection;
import com.luciad.util.SelectionListener;
import com.luciad.util.SelectionSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
 * This panel displays the contents of a vpf database to the user, so individual libraries, coverages,
 * feature classes, tables and fields can be selected.
 */
class DatabaseSelectionPanel extends JPanel implements Selection {

  /**
   * Package-visible so that OpenDatabaseAction can log load failures.
   */
  final Logger logger = LoggerFactory.getLogger(DatabaseSelectionPanel.class);

  // This panel wraps a selection tree, for browsing the table structure.
  VpfSelectionTree tree = new VpfSelectionTree(); // Tree component for manipulating the selection state
  FeatureStyleManager dataModel = new FeatureStyleManager(); // Model object for the tree

  private String vpfRoot; // base directory of vpf database

  // Support for listeners to this database selection component
  SelectionSupport selectionSupport = new SelectionSupport(this);

  // Other ui components
  JLabel titleLabel = new JLabel();
  /**
   * Holds ActionListeners that UpdateAction calls in insertion order; a listener added twice is
   * called twice, and remove drops one occurrence.
   */
  Vector updateListeners = new Vector();

  // Lucy framework integration
  ModelCache mapContext;
  private JButton updateButton = createUpdateButton();
  /**
   * Field initializers run in declaration order, so both buttons exist and this flag is true
   * before the constructor body lays them out.
   */
  private boolean openButtonVisible = true;
  private JButton openButton = createOpenButton();

  public DatabaseSelectionPanel(LucyEnvironment env, ModelCache mapContext) {
    this.mapContext = mapContext;

    // Synchronize internal selection state with tree state
    Enumeration selectedObjects = tree.selectedObjects();
    while (selectedObjects.hasMoreElements()) {
      selectionSupport.selectObject(selectedObjects.nextElement(), true, 1);
    }
    selectionSupport.fireCollectedSelectionChanges();
    tree.setShowsRootHandles(true);
    tree.addSelectionListener(new SelectionSyncListener(this));
    tree.setIconProvider(new DelegatingIconSource(this));
    tree.addTreeListener(new DatasetSelectionListener(this, env));

    // Runs after the tree is configured; the open button is added only if openButtonVisible is
    // true, which it always is at this point.
    layoutComponents();

    // Update title
    if (tree.getCoverage() != null) {
      titleLabel.setText(tree.getCoverage().getName());
    } else if (tree.getLibrary() != null) {
      titleLabel.setText(tree.getLibrary().getName());
    }
    tree.addPropertyChangeListener(new ModelChangeListener(this));
  }

  public String getVpfRoot() {
    return vpfRoot;
  }

  public void setVpfRoot(String root) {
    vpfRoot = root;
  }

  public FeatureStyleManager getDataModel() {
    return dataModel;
  }

  public void setDataModel(FeatureStyleManager dataModel) {
    this.dataModel = dataModel;
  }

  public VpfSelectionTree getTree() {
    return tree;
  }

  public void setLibrary(Library library) {
    tree.setLibrary(library);
  }

  public Library getLibrary() {
    return tree.getLibrary();
  }

  public void setCoverage(Coverage coverage) {
    tree.setCoverage(coverage);
  }

  public Coverage getCoverage() {
    return tree.getCoverage();
  }

  public boolean isShowingOpenButton() {
    return openButtonVisible;
  }

  /**
   * Shows or hides the open button.
   */
  public void setShowingOpenButton(boolean b) {
    // layoutComponents has already placed the button, so toggling its visibility here is enough to
    // show or hide it.
    this.openButtonVisible = b;
    openButton.setVisible(b);
  }

  public void addUpdateListener(ActionListener listener) {
    updateListeners.add(listener);
  }

  public void removeUpdateListener(ActionListener listener) {
    updateListeners.remove(listener);
  }

  @Override
  public void addSelectionListener(SelectionListener selectionListener) {
    selectionSupport.addSelectionListener(selectionListener);
  }

  @Override
  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  public boolean isSelected(Object obj) {
    return selectionSupport.isSelected(obj);
  }

  @Override
  public void removeSelectionListener(SelectionListener selectionListener) {
    selectionSupport.removeSelectionListener(selectionListener);
  }

  @Override
  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  /**
   * Routes through the tree rather than selectionSupport, so the change reaches selectionSupport
   * only after the tree reports it to SelectionSyncListener.
   */
  public void selectObject(Object obj, boolean isSelect, int mask) {
    tree.selectObject(obj, isSelect, mask);
  }

  public void fireCollectedSelectionChanges() {
    tree.fireCollectedSelectionChanges();
  }

  public JButton getUpdateButton() {
    return updateButton;
  }

  /**
   * Builds three grid rows. The title row spans both columns without growing, and the tree
   * scroller takes all extra space. The update button sits alone in column 1 of the last row,
   * anchored east and unstretched, so it stays at its preferred size on the right.
   */
  private void layoutComponents() {
    // Title-ish panel
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.add(BorderLayout.CENTER, titleLabel);
    if (openButtonVisible) {
      titlePanel.add(BorderLayout.EAST, openButton);
    }

    // Tree
    JScrollPane scroller = new JScrollPane(tree);

    // Layout all components
    setLayout(new GridBagLayout());
    GridBagConstraints gridConstraints = new GridBagConstraints();

    gridConstraints.insets = new Insets(1, 1, 1, 1);
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.gridwidth = 2;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 0;
    gridConstraints.weightx = 0;
    gridConstraints.weighty = 0;
    add(titlePanel, gridConstraints);

    gridConstraints.gridwidth = 2;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 1;
    gridConstraints.weightx = 1.0;
    gridConstraints.weighty = 1.0;
    add(scroller, gridConstraints);

    gridConstraints.gridwidth = 1;
    gridConstraints.gridx = 1;
    gridConstraints.gridy = 2;
    gridConstraints.fill = GridBagConstraints.NONE;
    gridConstraints.anchor = GridBagConstraints.EAST;
    gridConstraints.weightx = 0;
    gridConstraints.weighty = 0;
    add(updateButton, gridConstraints);
  }

  private JButton createOpenButton() {
    JButton button = new JButton();
    button.setIcon(new TLcdSWIcon(TLcdIconFactory.create("open")));
    button.setToolTipText(Language.getString("Open database"));
    button.addActionListener(new OpenDatabaseAction(this));
    return button;
  }

  private JButton createUpdateButton() {
    JButton button = new JButton(Language.getString("Update"));
    // Starts disabled; getUpdateButton hands it to callers.
    button.setEnabled(false);
    button.addActionListener(new UpdateAction(this));
    return button;
  }

  /**
   * Returns the directory the user picks, or the parent of a picked file, so choosing db/dht
   * returns db; returns null on cancel. The dialog opens at vpfRoot when that is set, and the
   * result is not stored back into vpfRoot.
   */
  final String chooseVpfRoot() {
    Frame frame = TLcdAWTUtil.findParentFrame(this);
    JFileChooser fileChooser;
    if (vpfRoot != null) {
      fileChooser = new JFileChooser(vpfRoot);
    } else {
      fileChooser = new JFileChooser();
    }
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    int result = fileChooser.showDialog(frame, Language.getString("Set VPF root"));
    if (result == JFileChooser.CANCEL_OPTION) {
      return null;
    } else {
      if (fileChooser.getSelectedFile().isDirectory()) {
        return fileChooser.getSelectedFile().getPath();
      } else {
        return fileChooser.getSelectedFile().getParentFile().getPath();
      }
    }
  }
}
