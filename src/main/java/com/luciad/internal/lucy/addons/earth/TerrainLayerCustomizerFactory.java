/*
 * Offers a customizer panel for any layer whose terrain model the add-on layer can resolve, and
 * lets the user edit that model's texture layers in a staged way. The panel builds a
 * TerrainLayered, which is a copy of the model's layer list made of TerrainLayerWrapper objects,
 * and hands it to a layer control panel with add, remove and drop support. Each edit changes only
 * the copy and queues a TerrainAction. Applying the panel runs the queue in order against the real
 * TerrainTextureModel, gathers the undoables into one composite and registers it, wrapped so that
 * undo and redo also fire a tile set refresh. Undoables hold models and layers through soft
 * references and stop offering undo or redo once those are collected.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.earth.layer.LayerSelectPanel;
import com.luciad.internal.lucy.addons.earth.model.TerrainTextureModel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanels;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.RemoveLayerButton;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Creates the customizer panel for all terrain layers
 */
public class TerrainLayerCustomizerFactory implements ILcyCustomizerPanelFactory {

  /**
   * Used by the drop listener to log transfer failures before it rejects a drop.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TerrainLayerCustomizerFactory.class );

  /**
   * Gives access to the add-on layer, from which terrain models, the layer cloner and the Lucy
   * environment are reached.
   */
  private final EarthAddOnModel addOnModel;

  public TerrainLayerCustomizerFactory( EarthAddOnModel aAddOnModel ) {
    addOnModel = aAddOnModel;
  }

  /**
   * Accepts only a layer context whose layer the add-on layer maps to a terrain model; the panel's
   * canSetObject applies the same test, so the two stay consistent.
   */
  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    if ( !( aObject instanceof TLcyLayerContext ) ) {
      return false;
    }
    TLcyLayerContext context = ( TLcyLayerContext ) aObject;
    if ( addOnModel.getLayer().getTerrainModel( context.getLayer() ) == null ) {
      return false;
    }
    return true;
  }

  /**
   * The argument is unused here; the panel builds its content only when an object is set on it, in
   * updateCustomizerPanelFromObject.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    return new TerrainLayerCustomizerPanel( addOnModel.getLucyEnv() );
  }

  /**
   * Panel, containing a layer control panel
   */
  private class TerrainLayerCustomizerPanel extends ALcyCustomizerPanel {

    /**
     * Environment whose undo manager receives the composite undoable when changes are applied.
     */
    private final ILcyLucyEnv fLucyEnv;
    /**
     * These fields describe the context currently shown, are reset together by cleanUp and stay
     * null while no object is set.
     */
    private ILcdLayer layer;
    private TerrainTextureModel terrainModel;
    private LayerControlPanel layerControl;
    private TerrainLayered terrainLayered;
    private ILcdLayeredListener layeredListener;

    public TerrainLayerCustomizerPanel( ILcyLucyEnv aLucyEnv ) {
      super( null, TLcyLang.getString( "Terrain layer customizer" ) );
      fLucyEnv = aLucyEnv;
    }

    /**
     * Besides the superclass check, requires a layer context whose layer resolves to a terrain
     * model, mirroring canCreateCustomizerPanel; null passes so that the panel can be emptied.
     */
    @Override
    public boolean canSetObject( Object aObject ) {
      if ( !super.canSetObject( aObject ) ) {
        return false;
      }
      if ( aObject == null ) { // clear selection
        return true;
      }

      if ( !( aObject instanceof TLcyLayerContext ) ) {
        return false;
      }
      TLcyLayerContext context = ( TLcyLayerContext ) aObject;
      if ( addOnModel.getLayer().getTerrainModel( context.getLayer() ) == null ) {
        return false;
      }
      return true;
    }

    private TLcyLayerContext getLayerContext() {
      return ( TLcyLayerContext ) getObject();
    }

    /**
     * Rebuilds the content for every new object. cleanUp runs first; without it a second control
     * panel would be added to the layout and the old TerrainLayered would keep a listener pointing
     * at this panel.
     */
    @Override
    protected void updateCustomizerPanelFromObject() {
      cleanUp();
      TLcyLayerContext context = getLayerContext();
      if ( context != null ) {
        layer = context.getLayer();
        terrainModel = addOnModel.getLayer().getTerrainModel( layer );

        // A fresh copy of the model's layer list is made for every object, so edits queued but not
        // applied for a previous object are dropped along with the old TerrainLayered.
        terrainLayered = new TerrainLayered( addOnModel, terrainModel );
        layerControl = LayerControlPanels.create( terrainLayered, 4 );
        layerControl.setTitle( TLcyLang.getString( "Texture layers" ) );
        // The add button, the remove button and the drop target all work on this same staged copy;
        // nothing reaches the model before apply.
        layerControl.addButton( new AddLayerButton( addOnModel, layerControl, terrainLayered ) );
        layerControl.addButton( new RemoveLayerButton( layerControl ) );
        layerControl.setDropTarget( new DropTarget( layerControl, new LayerDropListener( terrainLayered ) ) );

        // Keeps the panel's changes-pending flag in step with the queue: each layered event from
        // an edit recomputes it from hasPendingActions. The explicit super call reaches the
        // ALcyCustomizerPanel implementation from inside the anonymous class.
        layeredListener = new ILcdLayeredListener() {
          public void layeredStateChanged( TLcdLayeredEvent e ) {
            TerrainLayerCustomizerPanel.super.setChangesPending( terrainLayered.hasPendingActions() );
          }
        };
        terrainLayered.addLayeredListener( layeredListener );

        // A fresh copy has an empty queue, so this starts out false; this panel never sets the
        // changes to invalid.
        super.setChangesPending( terrainLayered.hasPendingActions() );
        super.setChangesValid( true );

        // The previous control panel was already removed by cleanUp, so the CENTER position holds
        // only the new one.
        this.setLayout( new BorderLayout() );
        this.add( layerControl, BorderLayout.CENTER );
      }
      else {
        layer = null;
        terrainModel = null;
      }
      // Re-lays out the panel after components were added or removed, including the case where
      // only a removal happened.
      this.validate();
    }

    /**
     * Detaches this panel's listener before dropping the TerrainLayered, then removes the control
     * panel from the layout. When nothing was built yet, the null checks reduce it to a reset of
     * the fields.
     */
    private void cleanUp() {
      if ( terrainLayered != null ) {
        if ( layeredListener != null ) {
          terrainLayered.removeLayeredListener( layeredListener );
        }
      }
      if ( layerControl != null ) {
        remove( layerControl );
      }
      layerControl = null;
      layeredListener = null;
      terrainLayered = null;
      layer = null;
      terrainModel = null;
    }

    /**
     * This is where the real model changes: collectUndoable runs each queued action in order
     * against terrainModel and empties the queue. A null result means some action had no undoable,
     * so nothing is registered for the batch. Otherwise the composite is wrapped so undo and redo
     * also refresh tile sets, and it is added only if it can be undone right away. The refresh
     * after the block runs even when nothing was queued. An object must have been set, because
     * terrainLayered and terrainModel are dereferenced.
     */
    @Override
    protected boolean applyChangesImpl() {
      ILcdUndoable undoable = terrainLayered.collectUndoable();
      if ( undoable != null ) {
        undoable = new ModelRefreshUndoable( new SoftReference<TerrainTextureModel>( terrainModel ), undoable );
        if ( undoable.canUndo() ) {
          fLucyEnv.getUndoManager().addUndoable( undoable );
        }
      }
      terrainModel.fireTileSetsChanged();
      return true;
    }
  }

  /**
   * Toolbar button that opens a dialog to pick map layers and appends copies of them to the staged
   * layer list.
   */
  private static class AddLayerButton extends JButton {

    public AddLayerButton( EarthAddOnModel aAddOnModel, final LayerControlPanel aPanel, final TerrainLayered aMyLayered ) {
      setIcon( new TLcdSWIcon( TLcdIconFactory.create( "layer" ) ) );
      setToolTipText( TLcyLang.getString( "Add Layer" ) );
      setMargin( LayerControlPanel.BUTTON_INSETS );
      setFocusPainted( false );
      setEnabled( true );
      addActionListener( new ActionListener() {
        @Override
        public void actionPerformed( ActionEvent e ) {
          // The dialog is owned by the window holding the control panel when that window is a
          // Dialog or a JFrame; in any other case it is created without an owner.
          Component root = SwingUtilities.getRoot( aPanel );
          final JDialog dialog;
          if ( root instanceof Dialog ) {
            dialog = new JDialog( ( Dialog ) root );
          }
          else if ( root instanceof JFrame ) {
            dialog = new JDialog( ( JFrame ) root );
          }
          else {
            dialog = new JDialog();
          }
          dialog.setTitle( TLcyLang.getString( "Choose textures" ) );
          final LayerSelectPanel layerSelectPanel = new LayerSelectPanel( true );
          // Offers only GXY layers, and leaves out any layer whose model is the terrain model
          // being edited, so that model's own layer cannot be picked as one of its textures.
          layerSelectPanel.setMapFilter( new ILcdFilter() {
            public boolean accept( Object o ) {
              if ( !( o instanceof ILcdGXYLayer ) ) {
                return false;
              }
              ILcdGXYLayer gxyLayer = ( ILcdGXYLayer ) o;
              if ( gxyLayer.getModel().equals( aMyLayered.getTerrainModel() ) ) {
                return false;
              }
              return true;
            }
          } );
          layerSelectPanel.setMapManager( aAddOnModel.getLucyEnv().getMapManager() );
          layerSelectPanel.refreshLayers();

          JButton okButton = new JButton( TLcyLang.getString( "Add" ) );
          okButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
              // Walks the selection from last to first: with A then B selected, B is appended
              // before A. Entries that are not GXY layers are skipped. Each kept layer is cloned
              // and queued by addLayer, and a layer for which the cloner returns null is left out
              // without notice.
              Object[] layers = layerSelectPanel.getSelectedLayers();
              for ( int i = layers.length - 1; i >= 0; i-- ) {
                Object layer = layers[ i ];
                if ( layer instanceof ILcdGXYLayer ) {
                  aMyLayered.addLayer( ( ILcdGXYLayer ) layer );
                }
              }
              // Hiding and then disposing releases the dialog's window resources once the layers
              // have been added.
              dialog.setVisible( false );
              dialog.dispose();
            }
          } );

          JButton cancelButton = new JButton( TLcyLang.getString( "Cancel" ) );
          cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
              // Closes the dialog without touching the staged list.
              dialog.setVisible( false );
              dialog.dispose();
            }
          } );

          JPanel buttonPanel = new JPanel();
          buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
          buttonPanel.add( okButton );
          buttonPanel.add( cancelButton );

          dialog.getContentPane().setLayout( new BorderLayout() );
          dialog.getContentPane().add( layerSelectPanel, BorderLayout.CENTER );
          dialog.getContentPane().add( buttonPanel, BorderLayout.SOUTH );

          dialog.setLocationRelativeTo( root );
          dialog.pack();
          dialog.setVisible( true );
        }
      } );
    }
  }

  /**
   * Lets layers be dragged onto the control panel; a dropped GXY layer goes through the same
   * clone-and-queue path as the add button.
   */
  private class LayerDropListener implements DropTargetListener {

    private final TerrainLayered terrainLayered;

    public LayerDropListener( TerrainLayered aALayered ) {
      terrainLayered = aALayered;
    }

    public void dragEnter( DropTargetDragEvent e ) {
      // Any drag is accepted as a move on entry; the transferred data is checked only in drop.
      e.acceptDrag( DnDConstants.ACTION_MOVE );
    }

    public void dragOver( DropTargetDragEvent e ) {
      //not used
    }

    public void dropActionChanged( DropTargetDragEvent e ) {
      //not used
    }

    public void drop( DropTargetDropEvent e ) {
      // addLayer later needs the add-on layer to reach the layer cloner; without it the drop is
      // not handled here.
      if ( addOnModel.getLayer() != null ) {
        try {
          Transferable transferable = e.getTransferable();

          // Both the layer flavor and the view flavor must be offered, but only the layer itself
          // is read; any other transfer is rejected.
          if ( transferable.isDataFlavorSupported( TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR ) && transferable.isDataFlavorSupported( TLcyMapDataFlavor.GXY_VIEW_DATA_FLAVOR ) ) {
            ILcdGXYLayer layer = ( ILcdGXYLayer ) transferable.getTransferData( TLcyMapDataFlavor.GXY_LAYER_DATA_FLAVOR );
            // The drop is accepted as a move before the layer is added, and dropComplete(true)
            // afterwards reports success to the drag source.
            e.acceptDrop( DnDConstants.ACTION_MOVE );
            terrainLayered.addLayer( layer );
            e.getDropTargetContext().dropComplete( true );
          }
          else {
            e.rejectDrop();
          }
        }
        catch ( IOException exception ) {
          // A failure to read the data is logged with its stack trace and turns into a rejected
          // drop.
          LOGGER.error( exception.getMessage(), exception );
          e.rejectDrop();
        }
        catch ( UnsupportedFlavorException ufException ) {
          LOGGER.error( ufException.getMessage(), ufException );
          e.rejectDrop();
        }
      }
    }

    public void dragExit( DropTargetEvent e ) {
      //not used
    }
  }

  private static class TerrainLayered implements ILcdLayered {

    private final EarthAddOnModel addOnModel;
    private final TerrainTextureModel terrainModel;
    /**
     * Wrappers in the order the control panel shows them; filled from the model at construction
     * and afterwards changed only by the edit methods below.
     */
    private final List<TerrainLayerWrapper> fLayers;
    private final List<ILcdLayeredListener> layeredListeners;

    /**
     * FIFO queue: actions are replayed in the order the edits were made. This matters because
     * MoveLayerAction stores indices that are only meaningful after the earlier edits have run.
     */
    private final List< TerrainAction> pendingActions;

    public TerrainLayered( EarthAddOnModel aAddOnModel, TerrainTextureModel aLayered ) {
      addOnModel = aAddOnModel;
      terrainModel = aLayered;
      fLayers = new ArrayList< TerrainLayerWrapper>( terrainModel.layerCount() );
      for ( int i1 = 0; i1 < terrainModel.layerCount(); i1++ ) {
        fLayers.add( new TerrainLayerWrapper( this, terrainModel.getLayer( i1 ) ) );
      }

      // Copy-on-write lets fireLayeredEvent iterate over the listeners even if one of them adds or
      // removes listeners during the loop.
      layeredListeners = new CopyOnWriteArrayList< ILcdLayeredListener>();

      pendingActions = new ArrayList< TerrainAction>();
    }

    public void addLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
      layeredListeners.add( aILcdLayeredListener );
    }

    public void removeLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
      layeredListeners.remove( aILcdLayeredListener );
    }

    private void fireLayeredEvent( TLcdLayeredEvent aEvent ) {
      for ( ILcdLayeredListener fLayeredListener : layeredListeners ) {
        fLayeredListener.layeredStateChanged( aEvent );
      }
    }

    public int layerCount() {
      return fLayers.size();
    }

    /**
     * Enumerates through a live iterator over fLayers; if the list is changed before the
     * enumeration is used up, ArrayList's iterator fails on the next call.
     */
    public Enumeration layers() {
      return new Enumeration() {
        Iterator it = fLayers.iterator();

        public boolean hasMoreElements() {
          return it.hasNext();
        }

        public Object nextElement() {
          return it.next();
        }
      };
    }

    /**
     * The start index is fixed when the enumeration is made and is decremented after each read, so
     * for three layers it yields indices 2, 1 and then 0.
     */
    public Enumeration layersBackwards() {
      return new Enumeration() {
        int index = layerCount() - 1;

        public boolean hasMoreElements() {
          return index >= 0;
        }

        public Object nextElement() {
          return getLayer( index-- );
        }
      };
    }

    public ILcdLayer getLayer( int i ) throws ArrayIndexOutOfBoundsException {
      return fLayers.get( i );
    }

    public ILcdLayer layerOf( ILcdModel aILcdModel ) throws NoSuchElementException {
      for ( int i = 0; i < layerCount(); i++ ) {
        ILcdLayer currLayer = getLayer( i );
        // the wrapped layers report a null model
        if ( aILcdModel != null && aILcdModel.equals( currLayer.getModel() ) ) {
          return currLayer;
        }
      }
      throw new NoSuchElementException();
    }

    /**
     * Unlike List.indexOf, a missing layer is reported by NoSuchElementException rather than by
     * -1.
     */
    public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException {
      int ret = fLayers.indexOf( aLayer );
      if ( ret == -1 ) {
        throw new NoSuchElementException();
      }
      return ret;
    }

    /**
     * Uses a clone made by the terrain model loader, not the given layer, so the source map layer
     * is left as it is. A null clone ends the call with no change and no event. The wrapper is
     * appended at the end, which matches AddLayerAction appending to the model.
     */
    public void addLayer( ILcdGXYLayer aGXYLayer ) {
      ILcdGXYLayer clonedLayer = addOnModel.getLayer().getTerrainModelLoader().cloneLayer( aGXYLayer );
      if ( clonedLayer == null ) {
        return;
      }

      TerrainLayerWrapper layer = new TerrainLayerWrapper( TerrainLayered.this, clonedLayer );
      fLayers.add( layer );

      addPendingAction( new AddLayerAction( terrainModel, clonedLayer ) );
      // The event carries -1 as the old index and the wrapper's new position as the new index.
      fireLayeredEvent( new TLcdLayeredEvent( TerrainLayered.this, 3, layer, -1, indexOf( layer ) ) );
    }

    /**
     * The target index refers to the list after the layer has been taken out. For three layers,
     * moving index 0 to 2 leaves two after removal, so aIndex equals layerCount and the layer is
     * appended; moving it to 1 places it between the other two. MoveLayerAction replays the
     * recorded indices on the model unchanged.
     */
    public void moveLayerAt( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
      int oldIndex = indexOf( aLayer );
      // The cast relies on the layer being one of this list's wrappers; indexOf above has already
      // thrown for any layer not in the list.
      TerrainLayerWrapper layer = ( TerrainLayerWrapper ) aLayer;
      fLayers.remove( layer );
      if ( aIndex == layerCount() ) {
        fLayers.add( layer );
      }
      else {
        fLayers.add( aIndex, layer );
      }

      addPendingAction( new MoveLayerAction( terrainModel, oldIndex, aIndex ) );
      fireLayeredEvent( new TLcdLayeredEvent( TerrainLayered.this, 9, aLayer, oldIndex, aIndex ) );
    }

    /**
     * The queued action removes the wrapped layer rather than the wrapper. It uses the base
     * TerrainAction, whose createUndoable returns null, so any batch that contains a removal is
     * applied without being registered for undo.
     */
    public void removeLayer( ILcdLayer aILcdLayer ) throws NoSuchElementException {
      final int index = indexOf( aILcdLayer );
      final ILcdLayer layerToRemove = fLayers.get( index ).getLayer();
      fLayers.remove( index );

      addPendingAction( new TerrainAction() {
        @Override
        protected void doExecute() {
          terrainModel.removeLayer( layerToRemove );
        }
      } );

      fireLayeredEvent( new TLcdLayeredEvent( TerrainLayered.this, 5, aILcdLayer, index, -1 ) );
    }

    /**
     * Always removes index 0 until the list is empty; each removal queues its own action and fires
     * its own event.
     */
    public void removeAllLayers() {
      while ( layerCount() > 0 ) {
        removeLayer( getLayer( 0 ) );
      }
    }

    public boolean containsLayer( ILcdLayer aILcdLayer ) {
      return fLayers.contains( aILcdLayer );
    }

    public void addPendingAction( TerrainAction aAction ) {
      pendingActions.add( aAction );
    }

    /**
     * Takes the queued actions from the front and executes them one by one. The first action that
     * yields no undoable sets the result to null, and the null test keeps it null for the rest,
     * although every remaining action is still executed. For example, a visibility change, then a
     * removal, then a move all change the model, and the result is null. An empty queue gives an
     * empty, finished composite.
     */
    public ILcdUndoable collectUndoable() {
      TLcdCompositeUndoable totUndoable = new TLcdCompositeUndoable( "OTF terrain changes" );
      while ( !pendingActions.isEmpty() ) {
        TerrainAction action = pendingActions.remove( 0 );
        ILcdUndoable undoable = action.execute();
        if ( undoable == null || totUndoable == null ) {
          totUndoable = null;
        }
        else {
          totUndoable.addUndoable( undoable );
        }
      }
      if ( totUndoable != null ) {
        totUndoable.finish();
      }
      return totUndoable;
    }

    public ILcdModel getTerrainModel() {
      return terrainModel;
    }

    /**
     * Drives the panel's changes-pending flag; it becomes false again once collectUndoable has
     * drained the queue.
     */
    public boolean hasPendingActions() {
      return !pendingActions.isEmpty();
    }
  }

  /**
   * Presents a model layer to the control panel while keeping edits staged. Label and icon come
   * from the wrapped layer, visibility is held locally until apply, and the layer reports no
   * model, no selection and no editing. Setters other than setVisible have no effect.
   */
  private static class TerrainLayerWrapper implements ILcdLayer {

    private final TerrainLayered owner;
    private final ILcdLayer layer;
    /**
     * Staged visibility, initialised from the wrapped layer; the wrapped layer keeps its own value
     * until the queued VisibilityAction runs.
     */
    private boolean visible;

    public TerrainLayerWrapper( TerrainLayered aLayered, ILcdLayer aLayer ) {
      owner = aLayered;
      layer = aLayer;
      visible = layer.isVisible();
    }

    public ILcdModel getModel() {
      return null;
    }

    public String getLabel() {
      return layer.getLabel();
    }

    public void setLabel( String s ) {
    }

    public ILcdIcon getIcon() {
      return layer.getIcon();
    }

    public void setIcon( ILcdIcon aIcon ) {
    }

    public boolean isVisible() {
      return visible;
    }

    /**
     * Only a real change queues an action, so toggling twice queues two actions, the second
     * restoring the first value. The staged value before this call is recorded as the old value,
     * which the undoable restores.
     */
    public void setVisible( boolean aVisible ) {
      if ( visible != aVisible ) {
        owner.addPendingAction( new VisibilityAction( layer, visible, aVisible ) );
        visible = aVisible;
        owner.fireLayeredEvent( new TLcdLayeredEvent( owner, 1, this ) );
      }
    }

    public boolean isSelectableSupported() {
      return false;
    }

    public boolean isSelectable() {
      return false;
    }

    public void setSelectable( boolean b ) {
    }

    public boolean isEditableSupported() {
      return false;
    }

    public boolean isEditable() {
      return false;
    }

    public void setEditable( boolean b ) {
    }

    public void selectObject( Object o, boolean b, int i ) {
    }

    public void fireCollectedSelectionChanges() {
    }

    public void clearSelection( int i ) {
    }

    public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    }

    public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    }

    public int getSelectionCount() {
      return 0;
    }

    public Enumeration selectedObjects() {
      return Collections.emptyEnumeration();
    }

    public boolean isSelected( Object o ) {
      return false;
    }

    public void addSelectionListener( ILcdSelectionListener aILcdSelectionListener ) {
    }

    public void removeSelectionListener( ILcdSelectionListener aILcdSelectionListener ) {
    }

    /**
     * Exposes the wrapped layer, which removeLayer needs in order to tell the model which layer to
     * remove.
     */
    public ILcdLayer getLayer() {
      return layer;
    }
  }

  /**
   * One staged edit: execute first changes the model through doExecute and then asks for an
   * undoable. The default createUndoable returns null, which marks the edit as not undoable.
   */
  private static abstract class TerrainAction {
    public ILcdUndoable execute() {
      doExecute();
      return createUndoable();
    }

    protected abstract void doExecute();

    protected ILcdUndoable createUndoable() {
      return null;
    }
  }

  /**
   * Applies a staged visibility change to the real layer; its undoable switches the layer between
   * the recorded old and new values.
   */
  private static class VisibilityAction extends TerrainAction {
    private final ILcdLayer layer;
    private final boolean oldVisible;
    private final boolean newVisible;

    public VisibilityAction( ILcdLayer aLayer, boolean aOldVisible, boolean aNewVisible ) {
      layer = aLayer;
      oldVisible = aOldVisible;
      newVisible = aNewVisible;
    }

    @Override
    protected void doExecute() {
      layer.setVisible( newVisible );
    }

    @Override
    protected ILcdUndoable createUndoable() {
      return new VisibilityUndoable( new SoftReference<ILcdLayer>( layer ), oldVisible, newVisible );
    }
  }

  /**
   * Holds the layer only through a soft reference; both the undo check and the redo check also
   * require that the layer is still reachable.
   */
  private static class VisibilityUndoable extends ALinUndoable {
    private final SoftReference<ILcdLayer> layerRef;
    private final boolean oldVisible;
    private final boolean newVisible;

    public VisibilityUndoable( SoftReference<ILcdLayer> aLayerRef, boolean aOldVisible, boolean aNewVisible ) {
      super( "Visible change" );
      layerRef = aLayerRef;
      oldVisible = aOldVisible;
      newVisible = aNewVisible;
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      getLayer().setVisible( oldVisible );
    }

    @Override
    protected boolean canUndoImpl() {
      return super.canUndoImpl() && getLayer() != null;
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      getLayer().setVisible( newVisible );
    }

    @Override
    protected boolean canRedoImpl() {
      return super.canRedoImpl() && getLayer() != null;
    }

    private ILcdLayer getLayer() {
      return layerRef.get();
    }
  }

  /**
   * Base for edits aimed at one TerrainTextureModel, which is held strongly until the action runs;
   * the undoables made from these edits hold the model only softly.
   */
  private static abstract class ModelAction extends TerrainAction {
    private final TerrainTextureModel model;

    protected ModelAction( TerrainTextureModel aModel ) {
      model = aModel;
    }

    public TerrainTextureModel getTargetModel() {
      return model;
    }
  }

  /**
   * Base for undoables on a TerrainTextureModel reached through a soft reference. Undo and redo
   * are offered only while the model is reachable, and subclasses add their own conditions after
   * this check, so those conditions can safely use the model.
   */
  private static abstract class ModelUndoable extends ALinUndoable {
    private final SoftReference modelRef;

    protected ModelUndoable( String aDisplayName, SoftReference aModelRef ) {
      super( aDisplayName );
      modelRef = aModelRef;
    }

    @Override
    protected boolean canUndoImpl() {
      return super.canUndoImpl() && getReferencedModel() != null;
    }

    @Override
    protected boolean canRedoImpl() {
      return super.canRedoImpl() && getReferencedModel() != null;
    }

    protected TerrainTextureModel getReferencedModel() {
      return ( TerrainTextureModel ) modelRef.get();
    }
  }

  /**
   * Appends the GXY layer to the model and records the model's last layer afterwards as the added
   * one. The undoable needs that layer to remove it again and needs the GXY layer to add it again.
   */
  private static class AddLayerAction extends ModelAction {
    private final ILcdGXYLayer layer;
    private ILcdLayer addedLayer;

    public AddLayerAction( TerrainTextureModel aModel, ILcdGXYLayer aLayer ) {
      super( aModel );
      layer = aLayer;
      addedLayer = null;
    }

    @Override
    protected void doExecute() {
      getTargetModel().addGxyLayer( layer );
      addedLayer = getTargetModel().getLayer( getTargetModel().layerCount() - 1 );
    }

    @Override
    protected ILcdUndoable createUndoable() {
      return new AddLayerUndoable( new SoftReference<TerrainTextureModel>( getTargetModel() ), new SoftReference<ILcdLayer>( addedLayer ), new SoftReference<ILcdGXYLayer>( layer ) );
    }
  }

  private static class AddLayerUndoable extends ModelUndoable {
    private SoftReference<ILcdLayer> addedLayerRef;
    private final SoftReference<ILcdGXYLayer> toAddLayerRef;

    public AddLayerUndoable( SoftReference<TerrainTextureModel> aModelRef, SoftReference<ILcdLayer> aAddedLayerRef, SoftReference<ILcdGXYLayer> aToAddLayerRef ) {
      super( "Add layer", aModelRef );

      addedLayerRef = aAddedLayerRef;
      toAddLayerRef = aToAddLayerRef;
    }

    /**
     * Undo removes the recorded layer and empties the reference, so canUndoImpl refuses a second
     * undo until a redo has stored the newly added layer. A NoSuchElementException from the model
     * is rethrown as TLcdCannotUndoRedoException.
     */
    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      try {
        TerrainTextureModel model = getReferencedModel();
        ILcdLayer addedLayer = addedLayerRef.get();
        model.removeLayer( addedLayer );
        addedLayerRef = new SoftReference<ILcdLayer>( null );
      }
      catch ( NoSuchElementException e ) {
        throw new TLcdCannotUndoRedoException( e.getMessage() );
      }
    }

    @Override
    protected boolean canUndoImpl() {
      return super.canUndoImpl() && addedLayerRef.get() != null;
    }

    /**
     * Redo adds the original GXY layer again and, as in AddLayerAction, takes the model's last
     * layer as the new added layer. An out-of-range index is rethrown as
     * TLcdCannotUndoRedoException.
     */
    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      try {
        TerrainTextureModel model = getReferencedModel();
        ILcdGXYLayer toAddLayer = toAddLayerRef.get();
        model.addGxyLayer( toAddLayer );
        addedLayerRef = new SoftReference<ILcdLayer>( model.getLayer( model.layerCount() - 1 ) );
      }
      catch ( ArrayIndexOutOfBoundsException e ) {
        throw new TLcdCannotUndoRedoException( e.getMessage() );
      }
    }

    @Override
    protected boolean canRedoImpl() {
      return super.canRedoImpl() && toAddLayerRef.get() != null;
    }
  }

  /**
   * Replays one move on the model using the indices recorded on the staged list: the layer at
   * oldIndex is moved to newIndex.
   */
  private static class MoveLayerAction extends ModelAction {
    private int oldIndex = -1;
    private int newIndex = -1;

    public MoveLayerAction( TerrainTextureModel aModel, int aOldIndex, int aNewIndex ) {
      super( aModel );
      oldIndex = aOldIndex;
      newIndex = aNewIndex;
    }

    @Override
    protected void doExecute() {
      getTargetModel().moveLayerAt( newIndex, getTargetModel().getLayer( oldIndex ) );
    }

    @Override
    protected ILcdUndoable createUndoable() {
      return new MoveLayerUndoable( new SoftReference<TerrainTextureModel>( getTargetModel() ), oldIndex, newIndex );
    }
  }

  /**
   * Reverses or repeats a move by index. Undo takes the layer now at newIndex back to oldIndex,
   * and redo moves the layer at oldIndex to newIndex again. Both are offered only while the model
   * is reachable and both indices fall within its current layer count, for example 0 to 2 with
   * three layers.
   */
  private static class MoveLayerUndoable extends ModelUndoable {
    private final int oldIndex;
    private final int newIndex;

    public MoveLayerUndoable( SoftReference<TerrainTextureModel> aModelRef, int aOldIndex, int aNewIndex ) {
      super( "Move", aModelRef );
      oldIndex = aOldIndex;
      newIndex = aNewIndex;
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      getReferencedModel().moveLayerAt( oldIndex, getReferencedModel().getLayer( newIndex ) );
    }

    @Override
    protected boolean canUndoImpl() {
      return super.canUndoImpl() && isValidIndex( oldIndex ) && isValidIndex( newIndex );
    }

    /**
     * Reached only after the superclass check has found the model reachable, because the && chain
     * stops at the first false; otherwise getReferencedModel could return null here.
     */
    private boolean isValidIndex( int aIndex ) {
      return aIndex >= 0 && aIndex < getReferencedModel().layerCount();
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      getReferencedModel().moveLayerAt( newIndex, getReferencedModel().getLayer( oldIndex ) );
    }

    @Override
    protected boolean canRedoImpl() {
      return super.canRedoImpl() && isValidIndex( oldIndex ) && isValidIndex( newIndex );
    }
  }

  /**
   * Wraps any ILcdUndoable. On undo and redo of the wrapped ILcdUndoable, the model is refreshed.
   */
  private static class ModelRefreshUndoable implements ILcdUndoable {

    private final SoftReference<TerrainTextureModel> modelRef;
    private final ILcdUndoable undoable;

    public ModelRefreshUndoable( SoftReference<TerrainTextureModel> aModelRef, ILcdUndoable aUndoable ) {
      modelRef = aModelRef;
      undoable = aUndoable;
    }

    /**
     * The wrapped undo runs first, so the refresh fires after the layer list has already been
     * restored.
     */
    public void undo() throws TLcdCannotUndoRedoException {
      undoable.undo();
      getRefreshedModel().fireTileSetsChanged();
    }

    public void redo() throws TLcdCannotUndoRedoException {
      undoable.redo();
      getRefreshedModel().fireTileSetsChanged();

    }

    /**
     * Also requires the model to still be reachable, since undo and redo above fire the refresh on
     * it.
     */
    public boolean canUndo() {
      return undoable.canUndo() && getRefreshedModel() != null;
    }

    public boolean canRedo() {
      return undoable.canRedo() && getRefreshedModel() != null;
    }

    private TerrainTextureModel getRefreshedModel() {
      return modelRef.get();
    }

    /**
     * The remaining methods pass straight through to the wrapped undoable, so display names,
     * significance and merging behave as they do for the wrapped one.
     */
    public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
      undoable.addPropertyChangeListener( aPropertyChangeListener );
    }

    public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
      undoable.removePropertyChangeListener( aPropertyChangeListener );
    }

    public String getDisplayName() {
      return undoable.getDisplayName();
    }

    public String getRedoDisplayName() {
      return undoable.getRedoDisplayName();
    }

    public String getUndoDisplayName() {
      return undoable.getUndoDisplayName();
    }

    public boolean isSignificant() {
      return undoable.isSignificant();
    }

    public void die() {
      undoable.die();
    }

    public boolean addUndoable( ILcdUndoable aILcdUndoable ) {
      return undoable.addUndoable( aILcdUndoable );
    }
  }
}
