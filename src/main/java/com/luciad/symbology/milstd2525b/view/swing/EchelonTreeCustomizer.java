package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;
import com.luciad.util.ILcdStringTranslator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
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
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * An echelon customizer that uses a tree selector, showing a tree of the possible echelon signs.
 * A separate tree is kept for each MS2525 standard.
 */
class EchelonTreeCustomizer extends JScrollPane implements Customizer, PropertyChangeListener {

  /**
   * Shows the model for the standard of the edited symbol. It is swapped in setObject.
   */
  private JTree tree;
  private DefaultTreeModel treeModel;
  private EchelonNode selectedElement = null;

  private static final Stroke SELECTED_STROKE = new BasicStroke( 3.0f );

  /**
   * Built once in the constructor for every ELcdMS2525Standard value, so lookups by standard
   * always find an entry.
   */
  private HashMap<ELcdMS2525Standard, DefaultTreeModel> modelsByStandard = new HashMap<ELcdMS2525Standard, DefaultTreeModel>();
  /**
   * Per standard, maps each library echelon node to its tree node. Only the root and the two
   * levels below it are entered (see buildTree).
   */
  private HashMap<ELcdMS2525Standard, Map<TLcdMS2525bEchelonNode, EchelonNode>> elementsByStandard =
      new HashMap<ELcdMS2525Standard, Map<TLcdMS2525bEchelonNode, EchelonNode>>();

  private ILcdEditableMS2525bCoded editedSymbol = null;
  ILcdStringTranslator stringTranslator;

  /**
   * While false, propertyChange ignores every event. It is cleared only around this class's own
   * firePropertyChange calls, so events arriving during those calls are not handled.
   */
  private boolean listenEnabled = true;

  /**
   * Constructs the echelon tree customizer.
   */
  public EchelonTreeCustomizer( Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator ) {
    super();

    stringTranslator = aStringTranslator;

    // First build all of the different trees, for included symbol sets
    // Then create the models for these trees and keep them around so we don't
    // have to re-create them every time.
    ELcdMS2525Standard[] standards = ELcdMS2525Standard.values();
    for ( ELcdMS2525Standard standard : standards ) {
      Map<TLcdMS2525bEchelonNode, EchelonNode> echelonList = new HashMap<TLcdMS2525bEchelonNode, EchelonNode>();
      DefaultMutableTreeNode root = buildTree( standard, echelonList );
      modelsByStandard.put( standard, new DefaultTreeModel( root ) );
      elementsByStandard.put( standard, echelonList );
    }

    // Use the 2525B tree by default.
    treeModel = modelsByStandard.get( ELcdMS2525Standard.MIL_STD_2525b );
    tree = new JTree( treeModel );
    tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    tree.setCellRenderer( new EchelonCellRenderer( aStringTranslator ) );
    tree.setScrollsOnExpand( true );
    tree.setShowsRootHandles( true );
    tree.setEditable( false );
    tree.setRowHeight( 20 );
    tree.addTreeSelectionListener( new EchelonSelectionListener() );
    setViewportView( tree );

    // The root is row 0, so row 1 is its first child. If the root has no children, nothing gets
    // selected and getSelectionPath returns null.
    tree.setSelectionRow( 1 );
    selectedElement = (EchelonNode) tree.getSelectionPath().getLastPathComponent();

    Border border = new CompoundBorder( new EmptyBorder( 2, 2, 2, 2 ), BorderFactory.createLoweredBevelBorder() );
    setBorder( border );

    if ( aParentCustomizer != null ) {
      aParentCustomizer.addPropertyChangeListener( this );
      listenEnabled = true;
    }
  }

  /**
   * Disable the EchelonTree along with a "disabled" rendering.
   * @param aEnabled true if enabled, false if disabled.
   */
  @Override
  public void setEnabled( boolean aEnabled ) {
    super.setEnabled( aEnabled );
    tree.setEnabled( aEnabled );
  }

  @Override
  public void setObject( Object aObject ) {
    if ( aObject instanceof ILcdEditableMS2525bCoded ) {
      editedSymbol = (ILcdEditableMS2525bCoded) aObject;

      // Re-show the tree for the standard that this new object uses.
      DefaultTreeModel treeModel = modelsByStandard.get( editedSymbol.getMS2525Standard() );
      tree.setModel( treeModel );
      this.treeModel = treeModel;

      TLcdMS2525bEchelonNode echelonNode = TLcdMS2525bEchelonNode.get( editedSymbol );

      // Disabled when the symbol has no echelon or when no echelon of its standard can apply to
      // it.
      setEnabled( echelonNode != null && isApplicable( editedSymbol ) );

      // Select the symbol's echelon and update the validity of all EchelonNodes for the new symbol.
      selectEchelon( echelonNode );
      refreshSelection();
    }
    else {
      editedSymbol = null;
      // Disable the customizer completely - allow no selections.
      setEnabled( false );
      refreshSelection();
    }
  }

  private static boolean isApplicable( ILcdMS2525bCoded ms2525bCoded ) {
    TLcdMS2525bEchelonNode root = TLcdMS2525bEchelonNode.getRoot( ms2525bCoded.getMS2525Standard() );
    // Depth-first search to check for any applicability in subtree:
    return isApplicableInSubtree( root, ms2525bCoded );
  }

  /**
   * Depth-first over the full library tree, not just the levels shown in the Swing tree. Stops at
   * the first node that can apply.
   */
  private static boolean isApplicableInSubtree( TLcdMS2525bEchelonNode aNode, ILcdMS2525bCoded aSymbol ) {
    if ( aNode.canApplyOn( aSymbol ) ) return true;
    for ( TLcdMS2525bEchelonNode child : aNode.getChildren() ) {
      if ( isApplicableInSubtree( child, aSymbol ) ) return true;
    }
    return false;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    if ( listenEnabled ) {
      if ( "MS2525bCode".equals( e.getPropertyName() ) ) {
        refreshSelection();
      }
      else if ( "selectionOk".equals( e.getPropertyName() ) ) {
        // Expects a non-null Boolean new value; a null value would throw here.
        if ( e.getNewValue().equals( Boolean.FALSE ) ) {
          refreshSelection();

          // If nothing is selected, select and apply the root echelon.
          if ( selectedElement == null ) {
            EchelonNode root = (EchelonNode) treeModel.getRoot();
            selectEchelon(root.getEchelon());
            if ( editedSymbol != null ) {
              root.getEchelon().applyOn( editedSymbol );
            }
          }
          setEnabled( false );
        }
        else {
          // Enable, and select the root echelon if nothing is selected.
          if ( selectedElement == null ) {
            EchelonNode root = (EchelonNode) treeModel.getRoot();
            selectEchelon(root.getEchelon());
            if ( editedSymbol != null ) {
              root.getEchelon().applyOn( editedSymbol );
            }
          }
          setEnabled( editedSymbol != null && isApplicable( editedSymbol ) );
        }
      }
    }
  }

  /**
   * Updates the validity of all EchelonNodes for the edited symbol, and selects
   * a valid element if the current selection is no longer valid.
   */
  private void refreshSelection() {
    // Computed once and passed to every node. It decides whether invalid nodes are marked red or
    // grey.
    boolean echelonApplicable = editedSymbol != null && isApplicable( editedSymbol );

    // Check all EchelonNodes for validity for the edited symbol
    if ( editedSymbol != null ) {
      Map<TLcdMS2525bEchelonNode, EchelonNode> echelonList = elementsByStandard.get( editedSymbol.getMS2525Standard() );
      for ( EchelonNode element : echelonList.values() ) {
        element.updateValidity( editedSymbol, echelonApplicable );
      }
    }

    // If no echelon applies to the symbol, select the root element.
    EchelonNode root = (EchelonNode) treeModel.getRoot();
    // When nothing applies, the root is selected but no echelon is applied here and no event is
    // fired.
    if ( editedSymbol != null && !echelonApplicable ) {
      selectEchelon( root.getEchelon() );
      return;
    }

    else {
      if ( selectedElement != null && !selectedElement.isValid() ) {
        // If this item is no longer valid, pick another one.

        // search through all child nodes to see if selecting another is a valid option
        int childCount = root.getChildCount();
        int childIndex = 0;
        // The root is checked before any child, so a valid root wins. After that the search is
        // pre-order: the first valid node in tree order.
        EchelonNode validElement = root.isValid() ? root : null; // The root node is a valid choice if it is valid itself.
        while ( ( childIndex < childCount ) && ( validElement == null ) ) {
          EchelonNode child = (EchelonNode) root.getChildAt( childIndex );
          validElement = findValidElement( child );
          childIndex++;
        }

        // We've found an alternative, or the root, select it.
        if ( validElement != null ) {
          selectEchelon( validElement.getEchelon() );
          if ( editedSymbol != null ) {
            validElement.getEchelon().applyOn( editedSymbol );
          }
        }
        // We didn't find an alternative, select the root and apply its echelon
        else {
          // Null makes selectEchelon fall back to the root.
          selectEchelon( (TLcdMS2525bEchelonNode) null );
          if ( editedSymbol != null ) {
            root.getEchelon().applyOn( editedSymbol );
          }
        }

        boolean wasActive = listenEnabled;
        if ( wasActive )
          listenEnabled = false;
        // The old value is null, so the event is always delivered even though the symbol object
        // itself did not change.
        firePropertyChange( "MS2525bCode", null, editedSymbol );
        if ( wasActive )
          listenEnabled = true;
      }
    }
  }

  /**
   * Select the echelon node in the tree.
   * @param aEchelonNode echelonnode to select
   */
  private void selectEchelon( TLcdMS2525bEchelonNode aEchelonNode ) {
    EchelonNode element = null;
    if ( aEchelonNode != null ) {
      // The echelon must belong to the standard of the shown treeModel. Otherwise the element
      // found is not in that model.
      Map<TLcdMS2525bEchelonNode, EchelonNode> echelonList = elementsByStandard.get( aEchelonNode.getStandard() );
      element = echelonList.get( aEchelonNode );
    }
    // Echelons without a tree node fall back to the root. This covers null and levels deeper than
    // buildTree adds.
    if ( element == null ) {
      element = (EchelonNode) treeModel.getRoot();
    }
    TreePath path = new TreePath( treeModel.getPathToRoot( element ) );
    // Assigned before setSelectionPath so the selection listener sees this node as already
    // selected and does not apply it again.
    selectedElement = element;
    tree.setSelectionPath( path );
    tree.scrollPathToVisible( path );
  }

  /**
   * Find an element in the current tree which is valid.
   * @param aElement parent node to recursively check
   * @return first valid element, null if none are valid.
   */
  private EchelonNode findValidElement( EchelonNode aElement ) {
    // if current element is valid, then it's a good element to return
    if ( aElement.isValid() ) {
      return aElement;
    }

    // otherwise iterate over all the children, until we find a valid one.
    int childCount = aElement.getChildCount();
    int childIndex = 0;
    EchelonNode validElement = null;
    while ( ( childIndex < childCount ) && ( validElement == null ) ) {
      EchelonNode child = (EchelonNode) aElement.getChildAt( childIndex );
      validElement = findValidElement( child );
      childIndex++;
    }

    return validElement;
  }

  /**
   * Adds only two levels below the root. Deeper echelons get no tree node and no map entry.
   */
  private DefaultMutableTreeNode buildTree( ELcdMS2525Standard aStandard, Map<TLcdMS2525bEchelonNode, EchelonNode> aEchelonList ) {
    TLcdMS2525bEchelonNode rootEchelon = TLcdMS2525bEchelonNode.getRoot( aStandard );
    // The root node's label is translated with the string translator
    EchelonNode root = new EchelonNode( rootEchelon ) {
      @Override
      public String toString() {
        return stringTranslator.translate( super.toString() );
      }
    };
    aEchelonList.put( rootEchelon, root );
    for ( Iterator echelonIterator = rootEchelon.getChildren().iterator(); echelonIterator.hasNext(); ) {
      TLcdMS2525bEchelonNode echelon = (TLcdMS2525bEchelonNode) echelonIterator.next();
      EchelonNode elementNode = new EchelonNode( echelon );
      root.add( elementNode );
      aEchelonList.put( echelon, elementNode );

      for ( Iterator grandchildIter = echelon.getChildren().iterator(); grandchildIter.hasNext(); ) {
        TLcdMS2525bEchelonNode childEchelon = (TLcdMS2525bEchelonNode) grandchildIter.next();
        EchelonNode childNode = new EchelonNode( childEchelon );
        elementNode.add( childNode );
        aEchelonList.put( childEchelon, childNode );
      }
    }

    return root;
  }

  /**
   * Listener for the tree selection changes, applying the selected echelon
   * on the edited symbol.
   */
  private class EchelonSelectionListener implements TreeSelectionListener {

    @Override
    public void valueChanged( TreeSelectionEvent event ) {
      if ( editedSymbol != null ) {
        TreePath path = event.getPath();
        EchelonNode selected = (EchelonNode) path.getLastPathComponent();

        TLcdMS2525bEchelonNode echelon;
        if ( selected == null || ( selected.equals( treeModel.getRoot() ) && !selected.equals( selectedElement ) ) ) {
          // A null selection or the root node is equivalent to unsetting echelon
          echelon = TLcdMS2525bEchelonNode.getDefault( editedSymbol.getMS2525Standard() );
        }
        else if ( selected.equals( selectedElement ) ||
                  !selected.isValid() ) {
          // If the selection is the same, or invalid, we can't do anything.
          return;
        }
        else {
          echelon = selected.getEchelon();
        }

        selectedElement = selected;

        // apply the selected echelon node on the edited symbol,
        // and fire an update of this to the interested parties.
        echelon.applyOn( editedSymbol );

        boolean wasActive = listenEnabled;
        if ( wasActive )
          listenEnabled = false;
        firePropertyChange( "MS2525bCode", null, editedSymbol );
        if ( wasActive )
          listenEnabled = true;
      }
    }
  }

  // Renders each node with its preview icon and a translated label
  private class EchelonCellRenderer extends DefaultTreeCellRenderer {

    private ILcdStringTranslator stringTranslator;

    EchelonCellRenderer( ILcdStringTranslator aStringTranslator ) {
      super();

      stringTranslator = aStringTranslator;
    }

    @Override
    public Component getTreeCellRendererComponent( JTree tree,
                                                   Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
      Icon icon = null;
      if ( value instanceof EchelonNode ) {
        icon = ( (EchelonNode) value ).getCellIcon();
      }
      // The renderer is shared by all rows, so the icon is reset on every call. A null icon shows
      // none.
      setClosedIcon( icon );

      // Expanded and leaf are passed as false, so the default renderer always uses the closed icon
      // set above, which is the node's own icon.
      return super.getTreeCellRendererComponent( tree, stringTranslator.translate( value.toString() ), sel, false, false, row, hasFocus );
    }
  }

  /**
   * A tree node wrapping an echelon. It implements Icon so the node can act as its own icon,
   * marking itself when it is not valid for the edited symbol.
   */
  class EchelonNode extends DefaultMutableTreeNode implements Icon {

    private final TLcdMS2525bEchelonNode echelon;
    private final ILcdIcon previewIcon;
    private final String label;
    private boolean valid = true;
    private boolean echelonApplicable = true;

    EchelonNode( TLcdMS2525bEchelonNode aEchelon ) {
      echelon = aEchelon;
      previewIcon = echelon.getPreviewIcon();
      label = echelon.getName();
    }

    /**
     * The model is notified only on a real change, so unchanged nodes are not repainted.
     */
    public void updateValidity( ILcdMS2525bCoded aObject, boolean aEchelonApplicable ) {
      boolean validForObject = echelon.canApplyOn( aObject );
      if ( ( valid != validForObject ) || ( echelonApplicable != aEchelonApplicable ) ) {
        valid = validForObject;
        echelonApplicable = aEchelonApplicable;
        treeModel.nodeChanged( this );
      }
    }

    public TLcdMS2525bEchelonNode getEchelon() {
      return echelon;
    }

    /**
     * The cell icon for this node.
     * @return this node as icon, or null if there is no preview icon
     */
    protected Icon getCellIcon() {
      // getIconWidth, getIconHeight and paintIcon all use previewIcon. The node is only handed out
      // as an icon when a preview exists.
      return previewIcon == null ? null : this;
    }

    // overridden to return a nice human-readable string.
    @Override
    public String toString() {
      return label;
    }

    /**
     * Return if the echelon of this node is valid for the edited symbol.
     * @return true if the echelon can be applied on the edited symbol
     */
    public boolean isValid() {
      return valid;
    }

    @Override
    public int getIconHeight() {
      return previewIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
      return previewIcon.getIconWidth();
    }

    @Override
    public void paintIcon( Component c, Graphics g, int x, int y ) {
      previewIcon.paintIcon( c, g, x, y );

      if ( !valid ) {
        // Draw something about how this is unsupported.
        Color color = g.getColor();

        // Stroke, color and rendering hints are saved here and restored below, so later painting
        // with the same Graphics is unaffected.
        Stroke st = ( (Graphics2D) g ).getStroke();
        Graphics2D g2d = (Graphics2D) g;
        Object old_anti_aliasing_value = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        Object old_interpolation_value = g2d.getRenderingHint( RenderingHints.KEY_INTERPOLATION );
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
        // Red when some echelon applies to the symbol but this one does not. Grey when no echelon
        // applies at all.
        g.setColor( echelonApplicable ? Color.red : new Color( 92, 92, 92 ) );

        // Draw a circle
        ( (Graphics2D) g ).setStroke( SELECTED_STROKE );
        // For a 16x16 preview, this draws a 14x14 oval at (x+1, y). The line below then runs from
        // (x+4, y+13) to (x+13, y+3).
        g.drawOval( x + 1, y, previewIcon.getIconWidth() - 2, previewIcon.getIconHeight() - 2 );

        // Draw a line from upper right to lower left
        g.drawLine( x + 1 + 3, y + previewIcon.getIconHeight() - 3, x + previewIcon.getIconWidth() - 3, y + 3 );
        ( (Graphics2D) g ).setStroke( st );

        g.setColor( color );

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, old_anti_aliasing_value );
        // A null hint value cannot be set back, so nearest neighbour is used in its place.
        g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, old_interpolation_value == null ?
                                                                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR :
                                                                old_interpolation_value );
      }
    }
  }
}
