package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.PopupMenuController;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.swing.SwingTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;

/**
 * A panel for selecting labels. It contains a tree of "available labels",
 * and another panel that contains "selected labels".
 */
public class LabelSelectionPanel extends JPanel {

  /**
   * The name of the property that indicates the current selection.
   */
  public static final String SELECTION_PROPERTY = "selection";

  /**
   * The tree model that represents all available labels.
   */
  private TreeModel model;

  // friendly members: these are used by other classes in this package.
  LabelSelectionModel selectionModel;

  private JTree tree;
  ListSelectionSync selectionSync;
  JList list;

  /**
   * Constructor.
   * @param availableModel an initial model of all available labels
   */
  public LabelSelectionPanel(TreeModel availableModel) {
    model = availableModel;
    selectionModel = new LabelSelectionModel();

    // the actual panel layout
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    // Registered before the subpanels are built, so every selection change from then on is
    // re-fired as a panel property.
    selectionModel.addPropertyChangeListener(
        new SelectionForwarder(this));

    JComponent available = createAvailablePanel();
    JComponent selected = createSelectedPanel();

    JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    centerPanel.add(available);
    centerPanel.add(selected);
    add(centerPanel);
    // The move buttons sit to the right of the two lists, because the panel uses an X_AXIS box
    // layout.
    add(createMoveButtons());

    // The tree's actions (including the space toggle) also serve the surrounding panel and this
    // panel. Key bindings resolved there then reach the tree.
    available.setActionMap(tree.getActionMap());
    setActionMap(tree.getActionMap());
  }

  /**
   * Sets the model used for the tree containing all available labels.
   * @param availableModel the tree model
   */
  public void setModel(TreeModel availableModel) {
    model = availableModel;

    tree.setModel(availableModel);
    // A new renderer is needed per model. Each renderer registers its own listener on the
    // selection model, so repeated calls add listeners.
    tree.setCellRenderer(new CheckBoxTreeCellRenderer(selectionModel));
  }

  /**
   * Returns the model used for the tree containing all available labels.
   * @return the tree model
   */
  public TreeModel getModel() {
    return model;
  }

  /**
   * Returns all selected labels.
   * @return the list containing all selected labels
   */
  public List<Object> getSelectedItems() {
    return selectionModel.getSelection();
  }

  /**
   * Programatically sets the selection state of the given value.
   * @param value        an object representing an element of the tree model
   * @param isSelected   <code>true</code> if the object should be included in the selection,
   * <code>false</code> if not.
   */
  public void setItemSelected(Object value, boolean isSelected) {
    selectionModel.setSelected(value, isSelected);
  }

  /**
   * Programatically clears all selection state of the items.
   */
  public void clearSelection() {
    selectionModel.clearSelection();
  }

  private JComponent createSelectedPanel() {
    JPanel panelWithTitle = new JPanel(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(createSelectedList());
    panelWithTitle.add(scrollPane, BorderLayout.CENTER);

    JLabel title = new JLabel(Language.getString("Selected"));
    panelWithTitle.add(title, BorderLayout.NORTH);

    return new PreferredSizePanel(this, panelWithTitle);
  }

  private JList createSelectedList() {
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    SelectionListModel listModel =
        new SelectionListModel(selectionModel);

    list = new SelectionList();
    list.setCellRenderer(renderer);
    list.setModel(listModel);
    // The sync is stored on the panel so that MoveSelectionAction can suspend it while it restores
    // the list selection.
    selectionSync = new ListSelectionSync(this);
    list.addListSelectionListener(selectionSync);
    installListActions(list);
    return list;
  }

  private Component createMoveButtons() {
    MoveSelectionAction moveUpAction =
        new MoveSelectionAction(this, null, TLcdIconFactory.create("move_up"),
                                Language.getString("Move up"), true, selectionModel);
    MoveSelectionAction moveDownAction =
        new MoveSelectionAction(this, null, TLcdIconFactory.create("move_down"),
                                Language.getString("Move down"), false, selectionModel);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5,
                                                          5));
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
    buttonPanel.add(createButton(moveUpAction));
    buttonPanel.add(createButton(moveDownAction));

    return buttonPanel;
  }

  private JComponent createButton(ILcdAction moveUpAction) {
    JButton button = new JButton(new TLcdSWAction(moveUpAction));
    button.setAlignmentX(JButton.CENTER_ALIGNMENT);

    SampleButtons.makeSquare(button);
    return button;
  }

  private JComponent createAvailablePanel() {
    tree = createAvailableTree();

    JPanel panelWithTitle = new JPanel(new BorderLayout());
    JScrollPane scrollpane = new JScrollPane();
    scrollpane.getViewport().add(tree);
    panelWithTitle.add(scrollpane, BorderLayout.CENTER);

    JLabel title = new JLabel(Language.getString("Available labels"));
    panelWithTitle.add(title, BorderLayout.NORTH);

    return new PreferredSizePanel(this, panelWithTitle);
  }

  private JTree createAvailableTree() {
    JTree tree = new SwingTree();
    tree.setLargeModel(false);

    // With no model yet, the tree keeps its default model and renderer until setModel is called.
    if (model != null) {
      tree.setModel(model);
      tree.setCellRenderer(new CheckBoxTreeCellRenderer(selectionModel));
    }
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);

    // Space is removed from the inherited input map so it reaches the toggle action's accelerator
    // instead of the tree's default binding.
    InputMap im = tree.getInputMap().getParent();
    if (im != null) {
        im.remove(KeyStroke.getKeyStroke("SPACE")); // NOI18N
    }

    installTreeActions(tree);

    return tree;
  }

  private void installTreeActions(JTree tree) {
    PopupMenuController popupMenu = new PopupMenuController();

    ILcdAction action = new ToggleTreeSelectionAction(this, tree);
    // Starts enabled only when rows are already selected. TreeSelectionEnabler keeps it current
    // afterwards.
    action.setEnabled(tree.getSelectionCount() > 0);
    action.putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke("SPACE")); // NOI18N
    action.putValue(Action.SHORT_DESCRIPTION,
                    Language.getString("Toggle selection"));
    action.putValue(Action.NAME,
                    Language.getString("Toggle selection"));

    TLcyGroupDescriptor g = new TLcyGroupDescriptor();
    popupMenu.insertAction(action, g);

    tree.addTreeSelectionListener(
        new TreeSelectionEnabler(this, action));
    tree.addMouseListener(
        new TreeContextMenuHandler(
            this, popupMenu, tree));

    BalloonContentProviderMorpher.install(popupMenu, tree);
  }

  private void installListActions(JList list) {
    PopupMenuController popupMenu = new PopupMenuController();

    ILcdAction action = new DeselectListItemsAction(this, list);
    // The action starts disabled unless list items are selected. ListSelectionEnabler updates it
    // afterwards.
    action.setEnabled(list.getSelectedValues().length > 0);
    action.putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke("SPACE")); // NOI18N
    action.putValue(Action.SHORT_DESCRIPTION,
                    Language.getString("Toggle selection"));
    action.putValue(Action.NAME,
                    Language.getString("Toggle selection"));

    TLcyGroupDescriptor g = new TLcyGroupDescriptor();
    popupMenu.insertAction(action, g);

    list.addListSelectionListener(
        new ListSelectionEnabler(this, action));
    list.addMouseListener(
        new ListContextMenuHandler(
            this, popupMenu, list));

    BalloonContentProviderMorpher.install(popupMenu, list);
  }

}
