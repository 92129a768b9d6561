/*
 * Shows a Fusion container's resources as a checkbox tree next to a description pane, and writes
 * the checked resources back to the container when changes are applied.
 * updateCustomizerPanelFromObject rebuilds the tree from the container's resources, sorted by
 * name. Each resource node gets child nodes for the raster and vector coverages found by visiting
 * it, with themes traversed through the resolver. It then re-checks the nodes whose ids the
 * container already marks as selected. applyChangesImpl reads the checked leaf nodes and flattens
 * them into a list of coverages that is unique by id. The resources list and resolver built during
 * update are reused on apply. Row selection in the tree, separate from the checkboxes, drives the
 * description label.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.TLfnCollectionResourceMetadataResolver;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadataVisitor;
import com.luciad.fusion.tilestore.metadata.ILfnResourceMetadataResolver;
import com.luciad.fusion.tilestore.metadata.TLfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadataTraverser;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.tilestore.metadata.ALinResourceMetadataVisitorAdapter;
import com.luciad.internal.lucy.gui.CheckBoxTreeCellRenderer;
import com.luciad.internal.lucy.gui.TLinCheckedTreeSelectionListener;
import com.luciad.internal.lucy.gui.TLinCheckedTreeSelectionModel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.swing.TLcdLayerTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Customizer panel for a Fusion data source. It provides a tree view that allows a user
 * to select and deselect the resources to be included in the data source.</p>
 */
class TLcyFusionClientDataSourceCustomizerPanel extends ALcyCustomizerPanel {

  public static class Factory implements ILcyCustomizerPanelFactory {
    public boolean canCreateCustomizerPanel(Object aObject) {
      // The accepted objects match the panel's own filter, and the panel is created without using
      // the argument.
      return (aObject == null || aObject instanceof TLcyFusionClientConnectionSupport.FusionContainer);
    }

    public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
      return new TLcyFusionClientDataSourceCustomizerPanel();
    }
  }

  /**
   * new String gives each marker its own identity. isPlaceholderNode compares with ==, so only
   * these exact instances count as placeholders.
   */
  private static final Object allItem = new String(TLcyLang.getString("All"));
  private static final Object noCoveragesItem = new String(TLcyLang.getString("No coverages"));
  private static final Object noTileStoreItem = new String(TLcyLang.getString("No Tile Store"));

  private final JTree layerTree;
  private final TLinCheckedTreeSelectionListener checkedSelectionListener;
  private final JLabel descriptionLabel;

  /**
   * This list is replaced on every update and sorted by name; getSelectedResources treats null or
   * empty as nothing checked.
   */
  private List<ALfnResourceMetadata> resources;
  private ILfnResourceMetadataResolver resourceResolver;

  public TLcyFusionClientDataSourceCustomizerPanel() {
    super(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return (aObject == null || aObject instanceof TLcyFusionClientConnectionSupport.FusionContainer);
      }
    });

    setLayout(new BorderLayout(5, 5));

    this.layerTree = new TLcdLayerTree();

    // The checkbox state is kept in its own selection model, apart from the tree's row selection
    // that drives the description label.
    checkedSelectionListener = new TLinCheckedTreeSelectionListener(layerTree) {
      @Override
      protected TreeCellRenderer createCheckedTreeCellRenderer(TreeCellRenderer aNonCheckedCellRenderer, TLinCheckedTreeSelectionModel aSelectionModel) {
        return new CheckBoxTreeCellRenderer(aNonCheckedCellRenderer, aSelectionModel) {
          @Override
          public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // A placeholder root without children, such as "No Tile Store" or "No coverages", gets
            // a disabled checkbox. The "All" root with children stays enabled.
            boolean selectable = isSelectable((DefaultMutableTreeNode) value);
            this.getCheckBox().setEnabled(selectable);

            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
          }
        };
      }

      @Override
      protected boolean canSelect(TreePath aPath) {
        // The same rule that disables the checkbox also stops a childless placeholder from being
        // checked.
        return isSelectable((DefaultMutableTreeNode) aPath.getLastPathComponent());
      }
    };

    this.layerTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.layerTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent aEvent) {
        TreePath selectionPath = layerTree.getSelectionPath();
        if (selectionPath != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
          // Placeholder nodes hold a String, so the cast to ALfnResourceMetadata below would fail;
          // the label is cleared for them instead.
          if (!isPlaceholderNode(node)) {
            ALfnResourceMetadata resource = (ALfnResourceMetadata) node.getUserObject();
            MetadataDescriptionVisitor resourceDescriber = new MetadataDescriptionVisitor();
            resource.accept(resourceDescriber);

            descriptionLabel.setText(resourceDescriber.getDescription());
          } else {
            descriptionLabel.setText(null);
          }
        } else {
          descriptionLabel.setText(null);
        }
      }
    });

    this.layerTree.setRootVisible(true);

    this.descriptionLabel = new JLabel();
    this.descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
    this.descriptionLabel.setOpaque(true);

    JPanel selectionPanel = new JPanel(new GridLayout(1, 2, 5, 5));
    selectionPanel.setPreferredSize(new Dimension(600, 300));
    selectionPanel.add(new JScrollPane(layerTree));
    selectionPanel.add(new JScrollPane(descriptionLabel));

    add(selectionPanel, BorderLayout.CENTER);

    setObject(null);
  }

  private boolean isSelectable(DefaultMutableTreeNode aNode) {
    // A resource node is always selectable, and a placeholder node is selectable only when it has
    // children. For example, "All" with three children is selectable, but "No coverages" with none
    // is not.
    return !isPlaceholderNode(aNode) || aNode.getChildCount() > 0;
  }

  private static boolean isPlaceholderNode(DefaultMutableTreeNode aNode) {
    return aNode.getUserObject() == allItem ||
           aNode.getUserObject() == noCoveragesItem ||
           aNode.getUserObject() == noTileStoreItem;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    TLcyFusionClientConnectionSupport.FusionContainer container = (TLcyFusionClientConnectionSupport.FusionContainer) getObject();
    if (container == null) {
      resources = Collections.emptyList();
      // An empty resolver is still created, so getCoverages never receives a null resolver after
      // an update.
      this.resourceResolver = new TLfnCollectionResourceMetadataResolver(this.resources);

      // Set empty root node
      layerTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(noTileStoreItem)));
      checkedSelectionListener.getSelectionModel().clearSelection();
    } else {
      // Copying keeps the sort below from reordering the container's own collection.
      this.resources = new ArrayList<ALfnResourceMetadata>(container.getResources());
      this.resourceResolver = new TLfnCollectionResourceMetadataResolver(this.resources);
      Collections.sort(resources, nameComparator);

      // Create the tree for the resources
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(allItem);
      for (ALfnResourceMetadata item : resources) {
        DefaultMutableTreeNode node = createNode(item, resourceResolver);
        // createNode returns null for resources that have no raster or vector coverage, and those
        // resources are left out of the tree.
        if (node != null) {
          root.add(node);
        }
      }
      // If every resource was skipped, the root is relabeled so the user sees "No coverages"
      // instead of an empty "All".
      if (root.getChildCount() == 0) {
        root.setUserObject(noCoveragesItem);
      }

      DefaultTreeModel treeModel = new DefaultTreeModel(root);
      layerTree.setModel(treeModel);

      // Now reset the selection using the container selected resources

      // Gather the ids of the selected resources
      Set<String> selectedResourceIds = new HashSet<String>();
      // Selection is matched by id rather than by identity, so a node is re-checked even if the
      // container holds a different metadata instance with the same id.
      for (ALfnResourceMetadata resource : container.getSelectedResources()) {
        selectedResourceIds.add(resource.getId());
      }

      // Gather the selection paths
      List<TreePath> selectionPaths = new ArrayList<TreePath>();
      // The whole tree is walked, so both top-level resource nodes and child coverage nodes are
      // re-checked when their ids are selected.
      collectSelectionPaths((TreeNode) layerTree.getModel().getRoot(), selectedResourceIds, selectionPaths);

      // Checks from a previous container are cleared first, so only the current container's
      // selection remains.
      checkedSelectionListener.getSelectionModel().clearSelection();
      checkedSelectionListener.getSelectionModel().addSelectionPaths(selectionPaths.toArray(new TreePath[selectionPaths.size()]));
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    TLcyFusionClientConnectionSupport.FusionContainer container = (TLcyFusionClientConnectionSupport.FusionContainer) getObject();

    // Gather the resources checked in the tree
    List<ALfnResourceMetadata> selectedResources = getSelectedResources();

    // Flatten out the coverages into a single list of coverages ...
    Set<String> selectedCoverageIds = new HashSet<String>();
    List<ALfnCoverageMetadata> selectedCoverages = new ArrayList<ALfnCoverageMetadata>();
    for (ALfnResourceMetadata resource : selectedResources) {
      List<ALfnCoverageMetadata> coverages = getCoverages(resource, resourceResolver);
      for (ALfnCoverageMetadata coverage : coverages) {
        if (selectedCoverageIds.add(coverage.getId())) {
          selectedCoverages.add(coverage);
        }
      }
    }

    container.setResources(selectedResources, selectedCoverages);

    return true;
  }

  /**
   * The walk is depth first and visits a node before its children, so the paths are listed in tree
   * order.
   */
  private void collectSelectionPaths(TreeNode aNode, Set<String> aSelectedResourceIds, List<TreePath> aSelectionPaths) {
    if (aNode instanceof ResourceTreeNode) {
      ResourceTreeNode resourceNode = (ResourceTreeNode) aNode;
      if (aSelectedResourceIds.contains(resourceNode.getResource().getId())) {
        aSelectionPaths.add(new TreePath(resourceNode.getPath()));
      }
    }
    for (int i = 0; i < aNode.getChildCount(); i++) {
      collectSelectionPaths(aNode.getChildAt(i), aSelectedResourceIds, aSelectionPaths);
    }
  }

  private List<ALfnResourceMetadata> getSelectedResources() {
    if (resources == null || resources.isEmpty()) {
      return Collections.emptyList();
    }

    List<ALfnResourceMetadata> selectedResources = new ArrayList<ALfnResourceMetadata>(resources.size());

    if (checkedSelectionListener != null) {
      TLinCheckedTreeSelectionModel selectionModel = checkedSelectionListener.getSelectionModel();
      // Each reported leaf node's user object is cast to ALfnResourceMetadata and passed on as-is.
      Collection selectedLeafItems = selectionModel.getSelectedLeafNodes();
      for (Object object : selectedLeafItems) {
        selectedResources.add((ALfnResourceMetadata) ((DefaultMutableTreeNode) object).getUserObject());
      }
    }

    return selectedResources;
  }

  private DefaultMutableTreeNode createNode(ALfnResourceMetadata aItem, ILfnResourceMetadataResolver aResourceResolver) {
    DefaultMutableTreeNode root = null;
    List<ALfnCoverageMetadata> coverages = getCoverages(aItem, aResourceResolver);
    // A resource that is itself a single raster or vector coverage yields the list [itself], so it
    // becomes a leaf with no children.
    if (coverages.size() == 1 && coverages.get(0).equals(aItem)) {
      //only the select "resource" itself is available.
      root = new ResourceTreeNode(aItem);
    } else if (!coverages.isEmpty()) {
      //(in principle) multiple coverages are available.
      root = new ResourceTreeNode(aItem);

      // Child coverages are sorted by name, in the same way as the top-level resources.
      Collections.sort(coverages, nameComparator);
      for(ALfnResourceMetadata item : coverages) {
        root.add(new ResourceTreeNode(item));
      }
    }

    // The result is null when the resource has no raster or vector coverage.
    return root;
  }

  // Auxiliary classes and methods

  private static class ResourceTreeNode extends DefaultMutableTreeNode {

    public ResourceTreeNode(ALfnResourceMetadata userObject) {
      super(userObject);
    }

    @Override
    public String toString() {
      String resourceName = getResource().getName();
      // A null name is shown as the localized "unnamed" in angle brackets.
      return resourceName != null ? resourceName : "<" + TLcyLang.getString("unnamed") + ">";
    }

    public ALfnResourceMetadata getResource() {
      return (ALfnResourceMetadata) getUserObject();
    }
  }

  /**
   * A visitor collects raster and vector coverages and skips generic coverage metadata. For a
   * theme, the traverser walks its members with the same visitor, so coverages inside nested
   * themes are gathered too. A new mutable list is returned so callers can sort it.
   */
  private static List<ALfnCoverageMetadata> getCoverages(ALfnResourceMetadata aResourceMetadata, final ILfnResourceMetadataResolver aResourceResolver) {
    final TLfnThemeMetadataTraverser themeTraverser = new TLfnThemeMetadataTraverser(aResourceResolver);
    final List<ALfnCoverageMetadata> coverages = new ArrayList<ALfnCoverageMetadata>();

    ALfnResourceMetadataVisitor visitor = new ALinResourceMetadataVisitorAdapter() {
      public void visit(TLfnRasterCoverageMetadata aCoverage) {
        coverages.add(aCoverage);
      }

      public void visit(TLfnVectorCoverageMetadata aCoverage) {
        coverages.add(aCoverage);
      }

      public void visit(TLfnCoverageMetadata aCoverage) {
        //ignore, we are only interested in Vector and Raster coverages
      }

      public void visit(TLfnThemeMetadata aTheme) {
        themeTraverser.traverse(aTheme, this);
      }
    };

    aResourceMetadata.accept(visitor);

    return coverages;
  }

  /**
   * Null names sort as the empty string, so unnamed resources come before named ones. The raw
   * compare method casts both arguments and delegates to compareResources.
   */
  private static final Comparator<ALfnResourceMetadata> nameComparator = new Comparator() {
    public int compareResources(ALfnResourceMetadata aObj1, ALfnResourceMetadata aObj2) {
      final String name1 = aObj1.getName() != null ? aObj1.getName() : "";
      final String name2 = aObj2.getName() != null ? aObj2.getName() : "";
      return name1.compareTo(name2);
    }
    @Override
    public int compare(Object x0, Object x1) {
      return compareResources((ALfnResourceMetadata) x0, (ALfnResourceMetadata) x1);
    }
  };
}
