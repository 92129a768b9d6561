package selveria.cfmu.map.util.tree;

import com.luciad.gui.TLcdListLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A JPanel which will show the components of another TreeView. Can be used a
 * control mechanism of the other tree.
 * 
 * Custom component for nodes can be provided by setting a
 * {@link NodeComponentProvider}.
 * 
 */
public class TreeCustomizer extends JPanel
{
  private static final long serialVersionUID = 8403581179616686903L;

  private JTree tree;

  private NodeComponentProvider nodeComponentProvider;

  private MyTreeExpansionListener treeExpansionListener = new MyTreeExpansionListener();

  private RebuildTreeModelListener treeModelListener = new RebuildTreeModelListener();

  private RebuildPropertyChangeListener propertyChangeListener = new RebuildPropertyChangeListener();


  /**
   * Replacing the provider rebuilds at once, so every row component comes from the new provider;
   * nothing is shown until both a tree and a provider are set.
   */
  public void setComponentProvider( NodeComponentProvider aNodeComponentProvider ) {
    nodeComponentProvider = aNodeComponentProvider;
    rebuildUI();
  }

  /**
   * Sets the {@link JTree} .
   * 
   * @param aJTree
   *          The jtree to set
   */
  public void setJTree( JTree aJTree )
  {
    // Listeners are taken off the previous tree and its model first, so events from a tree no
    // longer shown do not trigger rebuilds here.
    if( tree != null )
    {
      tree.removeTreeExpansionListener( treeExpansionListener );
      tree.getModel().removeTreeModelListener( treeModelListener );
      tree.removePropertyChangeListener( propertyChangeListener );
    }

    tree = aJTree;
    // A null tree is not accepted here: the add calls below would throw.
    tree.addTreeExpansionListener( treeExpansionListener );
    // The listener is attached to the model held now; if the tree later gets a new model, this one
    // keeps listening to the old model.
    tree.getModel().addTreeModelListener( treeModelListener );
    tree.addPropertyChangeListener( propertyChangeListener );
    setForeground( tree.getForeground() );
    setBackground( tree.getBackground() );
    rebuildUI();
  }

  /**
   * Stops following the tree and drops the row components.
   */
  public void dispose()
  {
    if( tree != null )
    {
      tree.removeTreeExpansionListener( treeExpansionListener );
      tree.getModel().removeTreeModelListener( treeModelListener );
      tree.removePropertyChangeListener( propertyChangeListener );
      tree = null;
    }
    nodeComponentProvider = null;
    removeAll();
  }

  /**
   * Rebuilds the User interface.
   */
  public void rebuildUI()
  {
    // Until both the tree and the provider are set, the panel keeps whatever it last showed.
    if( tree != null && nodeComponentProvider != null)
    {
      removeAll();
      // The tree is revalidated before its rows are read, so the row count and paths reflect the
      // latest expansion and model state.
      tree.revalidate();

      // We have to render a row for every visible node of the JTree
      int rowcount = tree.getRowCount();
      int rowHeight = tree.getRowHeight();
      // A row height of 0 means rows size themselves, which a fixed height list layout cannot
      // follow; both sides are forced to 20 pixels so the rows stay aligned.
      if (rowHeight==0){
        tree.setRowHeight( 20 );
        rowHeight=20;
      }
      final TLcdListLayout layout = new TLcdListLayout();
      layout.setComponentHeight( rowHeight );
      setLayout( layout );

      // One component per visible row, in row order, so component i lines up with tree row i.
      for( int i = 0; i < rowcount; i++ )
      {
        // now get the model object for this specific row.
        Object node = tree.getPathForRow( i ).getLastPathComponent();

        if( node != null )
        {
          // get custom panel for this object.
          JComponent component = nodeComponentProvider.getComponentFor( node );
          // The component comes from the provider on every rebuild; any reuse or release of old
          // components is left to the provider.
          add( component );
        }
      }

      revalidate();
      repaint();
    }
  }


  /**
   * This listener will update the GUI when a treemodel event is triggered.
   * 
   */
  private class RebuildTreeModelListener implements TreeModelListener
  {
    public void treeNodesChanged( TreeModelEvent e )
    {
      rebuildUI();
    }


    public void treeNodesInserted( TreeModelEvent e )
    {
      rebuildUI();
    }


    public void treeNodesRemoved( TreeModelEvent e )
    {
      rebuildUI();
    }


    public void treeStructureChanged( TreeModelEvent e )
    {
      rebuildUI();
    }
  }


  private class RebuildPropertyChangeListener implements PropertyChangeListener
  {
    public void propertyChange( PropertyChangeEvent evt )
    {
      // The ancestor change fires when the tree is added to or removed from a container, so rows
      // are rebuilt once its layout is known.
      if( evt.getPropertyName().equalsIgnoreCase( "ancestor" ) )
      {
        rebuildUI();
      }
    }
  }


  /**
   * Listener to update the tree on toggle events.
   * 
   */
  private class MyTreeExpansionListener implements TreeExpansionListener
  {

    public void treeCollapsed( TreeExpansionEvent event )
    {
      rebuildUI();
    }


    public void treeExpanded( TreeExpansionEvent event )
    {
      rebuildUI();
    }
  }

}
