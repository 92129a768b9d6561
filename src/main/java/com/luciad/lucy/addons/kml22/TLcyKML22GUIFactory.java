/*
 * Builds a Swing panel that shows the layers of a map component's main view as a tree, or a label
 * when the view has no content. The map component comes from the properties under
 * MAP_COMPONENT_KEY. setup creates tree models, then cell renderers, then trees on the AWT event
 * dispatch thread. Each kind of object is stored in an array whose index matches its ID list, and
 * it is looked up by ID afterwards. A CardLayout in the center panel switches between the tree and
 * the label as the tree model changes. cleanup drops the three arrays.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.LayeredNodeProvider;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ModelContentTree;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ModelContentTreeNodeCellRenderer;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ReversedTreeModel;
import com.luciad.internal.lucy.gui.TLinGUIFactoryUtil;
import com.luciad.internal.samples.common.PreferredSizeScrollPane;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public class TLcyKML22GUIFactory extends ALcyGUIFactory<Component> {

  /**
   * getMapComponent casts the value stored under this key, so a value of another type throws a
   * ClassCastException.
   */
  public static final String MAP_COMPONENT_KEY = "mapcomponent"; //NON-NLS

  /**
   * checkIDs requires these IDs to be distinct across every category, so any new ID must not match
   * one of these.
   */
  public static final int MODEL_CONTENT_TREE = 0x1;
  public static final int MODEL_CONTENT_TREE_MODEL = 0xa;
  public static final int MODEL_CONTENT_TREE_CELL_RENDERER = 0x14;
  public static final int CENTER_PANEL = 0x1e;

  /**
   * Index i of each ID list pairs with index i of the array that the matching create method fills.
   */
  private static int[] treeIDs = {MODEL_CONTENT_TREE};
  private static int[] treeModelIDs = {MODEL_CONTENT_TREE_MODEL};
  private static int[] treeCellRendererIDs = {MODEL_CONTENT_TREE_CELL_RENDERER};

  /**
   * This factory offers no actions, active settables or components, and the create methods for
   * those kinds throw for any ID.
   */
  private static int[] actionIDs = new int[]{};
  private static int[] activeSettableIDs = new int[]{};
  private static int[] componentIDs = new int[]{};
  private static int[] panelIDs = new int[]{CENTER_PANEL};

  private ILcdIntList treeIDList = TLinGUIFactoryUtil.createIntList(treeIDs);
  /**
   * The arrays are null before setup and after cleanup, and so are the results of the getters that
   * read them.
   */
  private JTree[] trees;

  private ILcdIntList treeModelIDList = TLinGUIFactoryUtil.createIntList(treeModelIDs);
  private TreeModel[] treeModels;

  private ILcdIntList treeCellRendererIDList = TLinGUIFactoryUtil.createIntList(treeCellRendererIDs);
  private TreeCellRenderer[] treeCellRenderers;

  /**
   * Card names shared by createPanel and TreeCardUpdater. Both must use the same strings for
   * layout.show to find the cards.
   */
  private static final String scrollPaneCardName = "ScrollPane";
  private static final String labelCardName = "Label";

  public TLcyKML22GUIFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, actionIDs, activeSettableIDs, componentIDs, panelIDs);
    // Checking here makes duplicate IDs fail at construction instead of later during setup.
    checkIDs();
  }

  /**
   * Checks that the action, active settable, component, panel, tree model, tree cell renderer and tree IDs are unique.
   */
  private void checkIDs() {
    // One set is shared by all seven calls, so an ID repeated in two categories is caught as well
    // as one repeated within a category.
    HashSet<Integer> ids = new HashSet<Integer>();
    TLinGUIFactoryUtil.checkIDArraySFCT(getActionIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(getActiveSettableIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(getComponentIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(getPanelIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(treeModelIDList, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(treeCellRendererIDList, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(treeIDList, ids);
  }

  @Override
  protected void setup(final ALcyProperties aProperties) {
    checkIDs();
    // The tree models, renderers and trees are created on the AWT event dispatch thread.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createTreeModels(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createTreeCellRenderers(aProperties);
      }
    });
    // Trees come last because createTree looks up the model and renderer by ID, and those exist
    // only after the two earlier calls have filled their arrays.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createTrees(aProperties);
      }
    });
    // The base setup runs only once all three arrays are filled, so anything it builds can look up
    // trees, models and renderers.
    super.setup(aProperties);
  }

  @Override
  protected Component createGUIContent(ALcyProperties aProperties) {
    return getPanel(CENTER_PANEL);
  }

  @Override
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    switch (aPanelID) {
    case CENTER_PANEL: {
      JPanel panel = new JPanel(new BorderLayout());

      // When no map component is present, the panel holds only a "No map available" label and no
      // model listener is added.
      ILcyGenericMapComponent mapComponent = getMapComponent(aProperties);

      // Example: with a map that has no layers, the root has zero children, so the label card is
      // shown instead of the scroll pane.
      JPanel comboPanel = new JPanel(new CardLayout());
      panel.add(comboPanel, BorderLayout.CENTER);

      if (mapComponent != null) {
        JTree tree = getTree(MODEL_CONTENT_TREE);
        // The tree is null when the view is not ILcdLayered or no renderer was made. The card
        // panel then stays empty.
        if (tree != null) {
          JScrollPane scrollpane = new PreferredSizeScrollPane(tree);
          scrollpane.getVerticalScrollBar().setUnitIncrement(20);
          comboPanel.add(scrollpane, scrollPaneCardName);
          String label = MessageFormat.format(TLcyLang.getString("{0} contains no KML content."), mapComponent.getMapName());
          comboPanel.add(new JLabel(label), labelCardName);
          CardLayout layout = (CardLayout) comboPanel.getLayout();
          if (tree.getModel().getChildCount(tree.getModel().getRoot()) == 0) {
            layout.show(comboPanel, labelCardName);
          } else {
            layout.show(comboPanel, scrollPaneCardName);
          }
          // This keeps the visible card in line with later layer additions and removals.
          tree.getModel().addTreeModelListener(new TreeCardUpdater(comboPanel, tree));
        }
      } else {
        comboPanel.add(new JLabel(TLcyLang.getString("No map available")), labelCardName);
      }
      return panel;
    }
    default:
      throw new IllegalArgumentException("Panel ID[" + aPanelID + "] unknown");  //NOI18N
    }
  }

  /**
   * The panel is held only weakly, so this listener on the longer-lived tree model does not keep a
   * discarded panel alive. Once the panel is collected, the next event unregisters the listener
   * and drops the tree.
   */
  private static class TreeCardUpdater implements TreeModelListener {
    private WeakReference<JPanel> comboPanelRef;
    private JTree tree;

    public TreeCardUpdater(JPanel aComboPanel, JTree aTree) {
      comboPanelRef = new WeakReference<JPanel>(aComboPanel);
      tree = aTree;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
      refreshCard();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
      refreshCard();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
      refreshCard();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
      refreshCard();
    }

    private void refreshCard() {
      JPanel panel = comboPanelRef.get();
      if (panel != null) {
        showCard(panel, tree);
      } else {
        tree.getModel().removeTreeModelListener(this);
        tree = null;
      }
    }

    private void showCard(JPanel aComboPanel, JTree aTree) {
      // The layout is checked before the cast, so a panel whose layout was replaced is left alone
      // instead of throwing.
      if (aComboPanel.getLayout() instanceof CardLayout) {
        CardLayout layout = (CardLayout) aComboPanel.getLayout();
        layout.show(aComboPanel, aTree.getModel().getChildCount(aTree.getModel().getRoot()) == 0 ? labelCardName : scrollPaneCardName);
      }
    }
  }

  /**
   * An entry may be null when the model cannot be built. Lookups must therefore handle null.
   */
  private void createTreeModels(ALcyProperties aProperties) {
    treeModels = new TreeModel[treeModelIDList.size()];
    for (int i = 0; i < treeModelIDList.size(); i++) {
      treeModels[i] = createTreeModel(treeModelIDList.get(i), aProperties);
    }
  }

  private void createTreeCellRenderers(ALcyProperties aProperties) {
    treeCellRenderers = new TreeCellRenderer[treeCellRendererIDList.size()];
    for (int i = 0; i < treeCellRendererIDList.size(); i++) {
      treeCellRenderers[i] = createTreeCellRenderer(treeCellRendererIDList.get(i), aProperties);
    }
  }

  private void createTrees(ALcyProperties aProperties) {
    trees = new JTree[treeIDList.size()];
    for (int i = 0; i < treeIDList.size(); i++) {
      trees[i] = createTree(treeIDList.get(i), aProperties);
    }
  }

  /**
   * Returns null when either the model or the renderer is missing, and throws for IDs other than
   * MODEL_CONTENT_TREE.
   */
  protected JTree createTree(int aTreeID, ALcyProperties aProperties) {
    switch (aTreeID) {
    case MODEL_CONTENT_TREE:
      TreeModel treeModel = getTreeModel(MODEL_CONTENT_TREE_MODEL);
      TreeCellRenderer renderer = getTreeCellRenderer(MODEL_CONTENT_TREE_CELL_RENDERER);
      if (treeModel != null && renderer != null) {
        JTree tree = new ModelContentTree();
        tree.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
        tree.setModel(treeModel);
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setEditable(false);
        // the tree itself is transparent
        tree.setOpaque(false);
        // A row height of -1 makes each row take its height from the renderer. A toggle click
        // count of 0 stops double clicks from expanding nodes, which leaves double clicks to
        // TreeDoubleClickListener.
        tree.setRowHeight(-1);
        tree.setToggleClickCount(0);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        ILcyGenericMapComponent mapComponent = getMapComponent(aProperties);
        if (mapComponent != null && mapComponent.getMainView() instanceof ILcdTreeLayered) {
          // hierarchical selection is only possible when the main view is tree layered
          ILcdTreeLayered view = (ILcdTreeLayered) mapComponent.getMainView();
          // One listener is registered on both sides, so a selection on the map's hierarchy and a
          // selection in the tree each update the other.
          TreeSelectionSync listener = new TreeSelectionSync(tree, mapComponent);
          view.getRootNode().addHierarchySelectionListener(listener);
          tree.addTreeSelectionListener(listener);
          tree.addMouseListener(new TreeDoubleClickListener(getLucyEnv(), mapComponent, tree));
        }
        return tree;
      }
      return null;
    default:
      throw new IllegalArgumentException("Unknown tree ID [" + aTreeID + "]");  //NOI18N
    }
  }

  /**
   * Returns null when there is no map component or when its main view is not ILcdLayered.
   * createTree then returns null too.
   */
  protected TreeModel createTreeModel(int aTreeModelID, ALcyProperties aProperties) {
    switch (aTreeModelID) {
    case MODEL_CONTENT_TREE_MODEL:
      ILcyGenericMapComponent mapComponent = getMapComponent(aProperties);
      if (mapComponent != null) {
        ILcdView view = mapComponent.getMainView();
        if (view instanceof ILcdLayered) {
          return new ReversedTreeModel(new LayeredNodeProvider((ILcdLayered) view));
        }
      }
      return null;
    default:
      throw new IllegalArgumentException("Unknown tree model ID [" + aTreeModelID + "]");  //NOI18N
    }
  }

  protected TreeCellRenderer createTreeCellRenderer(int aTreeCellRendererID, ALcyProperties aProperties) {
    switch (aTreeCellRendererID) {
    case MODEL_CONTENT_TREE_CELL_RENDERER:
      // When the ResourceProviderHolder service is absent, the renderer gets a null resource
      // provider. 16 and 16 are passed as the width and height arguments.
      ResourceProviderHolder serviceContainer = getLucyEnv().getService(ResourceProviderHolder.class);
      return new ModelContentTreeNodeCellRenderer(
          (serviceContainer == null) ? null : serviceContainer.getResourceProvider(), 16, 16);
    default:
      throw new IllegalArgumentException("Unknown tree cell renderer ID [" + aTreeCellRendererID + "]");  //NOI18N
    }
  }

  /**
   * Returns the live list rather than a copy.
   */
  public ILcdIntList getTreeIDs() {
    return treeIDList;
  }

  public ILcdIntList getTreeModelIDs() {
    return treeModelIDList;
  }

  public ILcdIntList getTreeCellRendererIDs() {
    return treeCellRendererIDList;
  }

  /**
   * The lookup goes through the ID list into the array, so it depends on the arrays built in
   * setup.
   */
  protected TreeModel getTreeModel(int aTreeModelID) {
    return TLinGUIFactoryUtil.objectForID(aTreeModelID, treeModelIDList, treeModels);
  }

  protected TreeCellRenderer getTreeCellRenderer(int aTreeCellRendererID) {
    return TLinGUIFactoryUtil.objectForID(aTreeCellRendererID, treeCellRendererIDList, treeCellRenderers);
  }

  protected JTree getTree(int aTreeID) {
    return TLinGUIFactoryUtil.objectForID(aTreeID, treeIDList, trees);
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    // The action ID list is empty, so every requested ID is unknown here.
    throw new IllegalArgumentException("Action ID[" + aActionID + "] unknown");  //NOI18N
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    throw new IllegalArgumentException("Active settable ID[" + aActiveSettableID + "] unknown");  //NOI18N
  }

  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    throw new IllegalArgumentException("Component ID[" + aComponentID + "] unknown");  //NOI18N
  }

  private ILcyGenericMapComponent getMapComponent(ALcyProperties aProperties) {
    // Returns null when the properties have no entry under the key.
    return (ILcyGenericMapComponent) aProperties.get(MAP_COMPONENT_KEY, null);
  }

  @Override
  protected void cleanup(ALcyProperties aProperties) {
    // The arrays are cleared before the base cleanup runs.
    trees = null;
    treeModels = null;
    treeCellRenderers = null;
    super.cleanup(aProperties);
  }
}
