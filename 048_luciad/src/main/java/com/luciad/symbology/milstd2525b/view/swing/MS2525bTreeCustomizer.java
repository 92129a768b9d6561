package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFilter;
import com.luciad.internal.symbology.app6a_ms2525b.model.GeometryType;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.AndFilter;
import com.luciad.internal.symbology.resource.TLinSymbologyResourcesUtil;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Tree-based customizer to display and edit the Code of a {@link ILcdEditableMS2525bCoded}
 * object. This customizer shows the symbol hierarchy of the object's MS2525 standard in a
 * tree. Selecting a symbol applies it on the object. This customizer listens to changes
 * of the object code and updates its selection if needed.</p>
 */
class MS2525bTreeCustomizer extends JScrollPane implements Customizer, PropertyChangeListener {

  // Default icons for the symbol group tree nodes.
  private static Icon closedIcon = null;
  private static Icon openIcon = null;
  private static Icon leafIcon = null;

  private final JTree tree;
  private DefaultTreeModel currentModel;
  // Models for the different MS2525 standards
  private final HashMap<ELcdMS2525Standard, DefaultTreeModel> modelsByStandard = new HashMap<ELcdMS2525Standard, DefaultTreeModel>();
  // For each model keep track of its enumerable objects
  private final HashMap<ELcdMS2525Standard, Map<TLcdMS2525bNode, SymbolTreeNode>> objectListsByStandard = new HashMap<ELcdMS2525Standard, Map<TLcdMS2525bNode, SymbolTreeNode>>();

  // The currently selected tree node.
  private SymbolTreeNode selectedElement = null;

  // The code object this customized is associated with.
  private ILcdEditableMS2525bCoded codedObject = null;

  // The parent customizer
  private final Customizer parentCustomizer;

  // Translator for tree node text
  final ILcdStringTranslator stringTranslator;

  /**
   * Initialises the customizer's GUI.
   *
   * @param aParentCustomizer parent customizer
   * @param aFilter           the symbol filter for the hierarchy subset
   * @param removePoints      <code>true</code> to remove point symbols from the hierarchy
   * @param aStringTranslator the string translator
   */
  public MS2525bTreeCustomizer(Customizer aParentCustomizer, ILcdFilter<String> aFilter, boolean removePoints, ILcdStringTranslator aStringTranslator) {
    this( aParentCustomizer, aFilter, true, removePoints, aStringTranslator );
  }

  /**
   * Initialises the customizer's GUI.
   *
   * @param aParentCustomizer        parent customizer
   * @param aFilter                  the symbol filter for a subset of the hierarchy
   * @param aIsHierarchyFilterActive <code>true</code> if the filter will be used as a filter on the hierarchy itself
   * @param removePoints             <code>true</code> to remove point symbols from the hierarchy
   * @param aStringTranslator        the string translator
   */
  public MS2525bTreeCustomizer(Customizer aParentCustomizer, ILcdFilter<String> aFilter, boolean aIsHierarchyFilterActive, boolean removePoints, ILcdStringTranslator aStringTranslator) {

    parentCustomizer = aParentCustomizer;
    stringTranslator = aStringTranslator;

    // The icons are static and shared by every instance, so they are loaded only by the first
    // constructor call; the null check on closedIcon alone guards all three.
    if ( closedIcon == null ) {
      // Load the default icons for the tree nodes.
      closedIcon = new ImageIcon( TLinSymbologyResourcesUtil.class.getResource( "/images/closedMil16.gif" ) );
      openIcon = new ImageIcon( TLinSymbologyResourcesUtil.class.getResource( "/images/openMil16.gif" ) );
      leafIcon = new ImageIcon( TLinSymbologyResourcesUtil.class.getResource( "/images/leafMil16.gif" ) );
    }

    // Build the different standard models
    Vector<TreePath> treePaths = new Vector<TreePath>();
    // One tree model is built per standard up front, so switching standards in update() only swaps
    // models and never rebuilds a tree.
    for (ELcdMS2525Standard standard : ELcdMS2525Standard.values()) {
      // List with nodes of enumerable objects so that we can select them again if necessary. The folder-only nodes are those that are not
      // present in this model.
      Map<TLcdMS2525bNode, SymbolTreeNode> objectList = new HashMap<TLcdMS2525bNode, SymbolTreeNode>();
      objectListsByStandard.put( standard, objectList );
      // Folder configuration: this filter will skip folders containing only unaccepted objects.
      ILcdFilter<String> symbolFilter = aFilter;
      // With removePoints, a symbol must pass both the caller's filter and SymbolIconFilter, so
      // only ICON geometry symbols stay in the hierarchy.
      if ( removePoints ) {
        List<ILcdFilter<String>> filters = new ArrayList<ILcdFilter<String>>();
        filters.add( aFilter );
        filters.add( new SymbolIconFilter( standard ) );
        symbolFilter = new AndFilter<String>( filters );
      }
      MS2525bNodeFilter treeNodeFilter = new MS2525bNodeFilter( symbolFilter, aIsHierarchyFilterActive );

      // treePaths is shared across all standards, so after the loop it holds the paths of every
      // model, each root first followed by its kept descendants.
      DefaultMutableTreeNode root = buildTree( standard, treePaths, treeNodeFilter, objectList );
      modelsByStandard.put( standard, new DefaultTreeModel( root ) );
    }
    // The tree starts on the 2525b model until setObject supplies an object with another standard.
    currentModel = modelsByStandard.get( ELcdMS2525Standard.MIL_STD_2525b );

    tree = new JTree( currentModel );
    tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    tree.setCellRenderer( new SymbolTreeCellRenderer( aStringTranslator ) );
    tree.setScrollsOnExpand( true );
    tree.setShowsRootHandles( true );
    tree.setEditable( false );
    tree.setRowHeight( 20 );
    tree.addTreeSelectionListener( new SelectionListener() );

    // Expand the tree for all standards
    for ( Object treePath : treePaths ) {
      // Paths of models not currently shown are expanded too; only paths in the displayed model
      // have a visible effect.
      tree.expandPath( (TreePath) treePath );
    }
    setViewportView( tree );

    // Select the first node from the list
    tree.setSelectionPath( treePaths.get( 0 ) );
    // treePaths.get(0) is the root path of the first standard in enum order, which is assumed to
    // be the model shown; selectedElement is set to it so the first real click is not seen as a
    // repeat.
    selectedElement = (SymbolTreeNode) tree.getSelectionPath().getLastPathComponent();

    // Add a compound border around the panel.
    Border bord = new CompoundBorder( new EmptyBorder( 2, 2, 2, 2 ),
                                      BorderFactory.createLoweredBevelBorder() );
    this.setBorder( bord );

    // The tree refreshes from the parent's "MS2525bCode" events; a null parent leaves only
    // setObject to drive updates.
    if ( aParentCustomizer != null ) {
      aParentCustomizer.addPropertyChangeListener( this );
    }

  }

  public void setEnabled( boolean enabled ) {
    super.setEnabled( enabled );
    tree.setEnabled( enabled );
  }

  /**
   * Sets the object to customize and updates the selection.
   *
   * @param object the object to customize
   */
  public void setObject( Object object ) {
    if ( object instanceof ILcdEditableMS2525bCoded ) {
      codedObject = (ILcdEditableMS2525bCoded) object;
      update();
    } else {
      codedObject = null;
      update();
    }
  }

  /**
   * Gets the focus for the tree.
   */
  public void requestFocus() {
    tree.requestFocus();
  }


  /**
   * Listens to changes in the ILcdMS2525bCoded character values.
   *
   * @param event the update event
   */
  public void propertyChange( PropertyChangeEvent event ) {
    if ( "MS2525bCode".equals( event.getPropertyName() ) ) {
      update();
    }
  }

  /**
   * If the given object has changed, the selected symbol is displayed. This
   * method is called when a new enumerable symbol is passed, or when the object
   * hierarchy was modified.
   */
  private void update() {
    // With no coded object, the current model and selection are left unchanged.
    if ( codedObject != null ) {
      // Switch model.
      DefaultTreeModel treeModel = modelsByStandard.get( codedObject.getMS2525Standard() );
      currentModel = treeModel;
      tree.setModel( treeModel );
      setEnabled( true );

      // See which node to use
      TLcdMS2525bNode treeNode = TLcdMS2525bNode.get( codedObject.getMS2525Code(), codedObject.getMS2525Standard() );
      Map<TLcdMS2525bNode, SymbolTreeNode> objectList = objectListsByStandard.get( codedObject.getMS2525Standard() );
      // A code with no entry in the map, such as a filtered-out symbol or a folder-only node,
      // selects the root instead.
      SymbolTreeNode element = objectList.get(treeNode);
      if ( element == null ) {
        // If retrieval fails, default to root
        element = (SymbolTreeNode) currentModel.getRoot();
      }
      TreePath path = new TreePath( currentModel.getPathToRoot( element ) );
      // selectedElement is set before setSelectionPath, so the listener sees an equal node and
      // returns without writing the code back to the object.
      selectedElement = element;
      tree.setSelectionPath( path );

      // Scroll the selected node into view.
      TLcdAWTUtil.invokeLater( new Runnable() {
        // Scrolling is deferred so it runs after the tree has laid out the newly set model and
        // expanded paths.
        public void run() {
          tree.scrollPathToVisible( path );
        }
      } );
    }
  }

  /**
   * Returns the model used for the current standard.
   *
   * @return the model used for the current standard
   */
  TreeModel getCurrentModel() {
    return currentModel;
  }

  /**
   * Returns the models for the different standards.
   *
   * @return the models by standard
   */
  HashMap<ELcdMS2525Standard, DefaultTreeModel> getModelsByStandard() {
    return modelsByStandard;
  }

  /**
   * This listener will save any symbol change by updating the CODE of the object.
   */
  private class SelectionListener implements TreeSelectionListener {

    /**
     * Saves any character change by updating the CODE of the object.
     */
    public void valueChanged( TreeSelectionEvent e ) {
      if ( codedObject != null ) {
        TreePath path = e.getPath();
        SymbolTreeNode old;
        SymbolTreeNode lastPathComponent = (SymbolTreeNode) path.getLastPathComponent();
        old = selectedElement;
        // Selecting the node that is already selected, including selections made by update(), is
        // ignored, which prevents a write-back loop.
        if ( lastPathComponent != null && lastPathComponent.equals( selectedElement ) ) {
          return;
        }

        selectedElement = null;
        if ( lastPathComponent != null && !lastPathComponent.isFolderOnly() ) {
          selectedElement = lastPathComponent;
        }

        if ( selectedElement != null ) {
          // The code is written to the object before any events are fired, so listeners read the
          // new code.
          selectedElement.getNode().applyOn( codedObject );
          // Temporarily disconnect the parent Customizer.
          if ( parentCustomizer != null ) {
            // The parent listener is detached while events are fired so the parent's own
            // "MS2525bCode" echo does not re-enter update() on this tree.
            parentCustomizer.removePropertyChangeListener( MS2525bTreeCustomizer.this );
          }
          firePropertyChange( "selectionOk", null, Boolean.TRUE );
          firePropertyChange( "MS2525bCode", null, codedObject );
          firePropertyChange( "MS2525bHierarchy",
                              old != null ? old.getNode() : null,
                              lastPathComponent.getNode() );

          // Reconnect the parent Customizer and update it.
          if ( parentCustomizer != null ) {
            parentCustomizer.addPropertyChangeListener( MS2525bTreeCustomizer.this );
            // After reconnecting, the parent is handed the edited object so its other child
            // customizers refresh.
            parentCustomizer.setObject( codedObject );
          }
        } else {
          // A folder node is selected: report an invalid selection.
          // Temporarily disconnect the parent Customizer.
          if ( parentCustomizer != null ) {
            parentCustomizer.removePropertyChangeListener( MS2525bTreeCustomizer.this );
          }
          // A folder selection leaves the object's code unchanged and only reports that the
          // selection is invalid.
          firePropertyChange( "selectionOk", null, Boolean.FALSE );

          firePropertyChange( "MS2525bHierarchy",
                              old != null ? old.getNode() : null,
                              lastPathComponent != null ? lastPathComponent.getNode() : null );

          // Reconnect the parent Customizer.
          if ( parentCustomizer != null ) {
            parentCustomizer.addPropertyChangeListener( MS2525bTreeCustomizer.this );
          }
        }
      }
    }
  }

  private static class SymbolIconFilter implements ILcdFilter<String> {

    private ELcdMS2525Standard standard;

    public SymbolIconFilter( ELcdMS2525Standard aStandard ) {
      standard = aStandard;
    }

    public boolean accept( String aSymbolCode ) {
      // Symbols are kept only when their geometry type is ICON; findByID is expected to resolve
      // every code offered by the hierarchy.
      return SymbologyNode.findByID( aSymbolCode, Symbology.fromStandard( standard ) ).getGeometryType() == GeometryType.ICON;
    }
  }

  /**
   * Create the tree objects and nodes to display.
   * @param standard           The MS2525 standard to use.
   * @param treePaths          The vector storing the tree paths.
   * @param filter             filter on the hierarchy
   * @param objectList         list of current object-node mappings
   * @return The TreeNode.
   */
  private DefaultMutableTreeNode buildTree( ELcdMS2525Standard standard, Vector<TreePath> treePaths, ILcdFilter<TLcdMS2525bNode> filter, Map<TLcdMS2525bNode, SymbolTreeNode> objectList ) {

    TLcdMS2525bNode root = TLcdMS2525bNode.getRoot( standard );
    SymbolTreeNode rootElement = new SymbolTreeNode( root ) {
      @Override
      public String toString() {
        // Only the root node translates in toString; the renderer translates every node's text
        // once more, so the root's text passes through the translator twice.
        return stringTranslator.translate( super.toString() );
      };
    };
    // Memorize the tree path.
    treePaths.add( new TreePath( rootElement ) );

    buildChildren( rootElement, filter, objectList, treePaths );

    return rootElement;
  }

  /**
   * Add child nodes according to the children of the element's hierarchy node.
   *
   * @param element The generic element requiring children.
   * @return <code>true</code> if any child was added
   */
  private boolean buildChildren( SymbolTreeNode element, ILcdFilter<TLcdMS2525bNode> filter, Map<TLcdMS2525bNode, SymbolTreeNode> objectList, Vector<TreePath> treePaths ) {
    boolean branchAccepted = false;
    TLcdMS2525bNode node = element.getNode();
    // Children are built before the parent decides whether to keep them, so a folder survives when
    // any descendant passes even though the folder itself fails the filter.
    for ( TLcdMS2525bNode childNode : node.getChildren() ) {
      SymbolTreeNode childElement = new SymbolTreeNode( childNode );
      boolean childAccepted = filter.accept( childNode );
      boolean accepted = buildChildren( childElement, filter, objectList, treePaths );
      if ( accepted || childAccepted ) {
        branchAccepted = true;
        // Store the enumerable element in the object list
        if ( !childElement.isFolderOnly() ) {
          // Only enumerable nodes go into objectList, so update() can never select a folder-only
          // node by code.
          objectList.put( childNode, childElement );
        }
        element.add( childElement );
        // Memorize the tree path.
        treePaths.add( new TreePath( childElement ) );
      }
    }
    return branchAccepted;
  }

  /**
   * The cell renderer
   */
  private class SymbolTreeCellRenderer extends DefaultTreeCellRenderer {

    private Icon defaultClosedIcon;
    private Icon defaultOpenIcon;
    private ILcdStringTranslator stringTranslator;

    SymbolTreeCellRenderer( ILcdStringTranslator aStringTranslator ) {
      stringTranslator = aStringTranslator;
      defaultClosedIcon = getClosedIcon();
      defaultOpenIcon = getOpenIcon();
    }

    public Component getTreeCellRendererComponent( JTree tree, Object value,
                                                   boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
      if ( value instanceof SymbolTreeNode ) {
        SymbolTreeNode element = (SymbolTreeNode) value;
        if ( !element.isFolderOnly() ) {
          // Nodes of enumerable objects.
          setClosedIcon( closedIcon );
          setLeafIcon( leafIcon );
          setOpenIcon( openIcon );
        } else {
          // Nodes of folders only. Restore the default icons.
          setClosedIcon( defaultClosedIcon );
          // Folder nodes never use the leaf icon; leaf is forced false so an empty folder still
          // shows as a closed folder.
          setLeafIcon( defaultClosedIcon );
          setOpenIcon( defaultOpenIcon );
          leaf = false;
        }
      } else {
        // An unexpected node. Restore the default icons.
        setClosedIcon( defaultClosedIcon );
        setLeafIcon( defaultClosedIcon );
        setOpenIcon( defaultOpenIcon );
        leaf = false;
      }
      // Render the translated node text.
      return super.getTreeCellRendererComponent( tree, stringTranslator.translate( value.toString() ), sel, expanded, leaf, row, hasFocus );
    }
  }

  /**
   * The tree node containing the symbol data.
   */
  class SymbolTreeNode extends DefaultMutableTreeNode {

    private final TLcdMS2525bNode node;

    /**
     * The method used to construct the node used in the tree.
     *
     * @param aNode The new node.
     */
    public SymbolTreeNode( TLcdMS2525bNode aNode ) {
      node = aNode;
    }

    /**
     * Inform if the element is only a folder.
     *
     * @return <code>true</code> if the node is only a folder
     */
    public boolean isFolderOnly() {
      return node.isFolderOnly();
    }

    /**
     * A String representation of this object.
     */
    @Override
    public String toString() {
      return node.getName();
    }

    /**
     * Gets the symbol hierarchy node bundled with this tree node.
     * @return the symbol hierarchy node
     */
    TLcdMS2525bNode getNode() {
      return node;
    }

  }

}
