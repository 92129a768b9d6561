/*
 * Builds the Swing parts around a map's layer control: bordered panels, action bars and popup
 * menus configured from properties, titled wrappers, and undoable copy, cut and paste bindings. It
 * also adds a listener that keeps the map component's selected layers in step with object
 * selection. Most property keys are a stored prefix plus a fixed suffix, so setConfigPrefix,
 * setPopupMenuPrefix and setDefaultMargins must be called before the methods that read them.
 * Subclasses decide how a selection listener attaches to a view and which layers are selectable.
 * SelectionSyncListener uses the second to find the layers that now hold a selection.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ToolBarActionBar;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActionBar;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.TLcyPopupMenu;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;

public abstract class MapControlFactoryBase<S extends ILcdView, T extends ILcdLayer> {

  private String configPrefix;
  private String popupMenuPrefix;
  /**
   * Read as top, left, bottom, right in the order createEmptyBorder takes them; also the fallback
   * when the configured array has the wrong length.
   */
  private int[] defaultMargins;

  public ALcyHelpManager getHelpManager( ILcyLucyEnv aLucyEnv ) {
    // A null environment gives a null help manager, which is then passed on to toolbars and popups
    // as it is.
    return aLucyEnv != null ? aLucyEnv.getHelpManager() : null;
  }

  public JPanel createBoxPanel( int aAxis ) {
    JPanel panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, aAxis ) );
    return panel;
  }

  public void applyMargins( JComponent aLayerControlSFCT, ALcyProperties aConfiguration ) {
    // Besides setting the border, this replaces whatever layout the component had with a
    // BorderLayout.
    aLayerControlSFCT.setLayout( new BorderLayout() );
    int[] margin = aConfiguration.getIntArray( configPrefix + "margin", defaultMargins );
    // A configured array of any length other than four is dropped; for example, a two-value margin
    // setting falls back to the defaults.
    if ( margin.length != 4 ) {
      margin = defaultMargins;
    }
    aLayerControlSFCT.setBorder( BorderFactory.createEmptyBorder( margin[ 0 ], margin[ 1 ],
                                                                  margin[ 2 ], margin[ 3 ] ) );
  }

  public void setConfigPrefix( String aConfigPrefix ) {
    configPrefix = aConfigPrefix;
  }

  public void setPopupMenuPrefix( String aPopupMenuPrefix ) {
    popupMenuPrefix = aPopupMenuPrefix;
  }

  public void setDefaultMargins( int[] aDefaultMargins ) {
    defaultMargins = aDefaultMargins;
  }

  public ILcdFilter<T> createAcceptAllFilter() {
    return new AcceptAllFilter<T>();
  }

  public boolean isLayerLabelVisible( ALcyProperties aConfiguration ) {
    return aConfiguration.getBoolean( configPrefix + "showLabelForLayerControl", true );
  }

  public void installUndoableTransferActions( JComponent aComponent, TransferHandler aTransferHandler, ILcyLucyEnv aLucyEnv ) {
    // The copy, cut and paste actions wrapped below act on the component's transfer handler, so it
    // is installed first.
    aComponent.setTransferHandler(aTransferHandler);

    UndoableTransferAction undoable_copy = new UndoableTransferAction(TransferHandler.getCopyAction());
    UndoableTransferAction undoable_cut = new UndoableTransferAction(TransferHandler.getCutAction());
    UndoableTransferAction undoable_paste = new UndoableTransferAction(TransferHandler.getPasteAction());
    // Each wrapper reports to the environment's undo manager, so transfers done through these keys
    // can be undone.
    undoable_copy.addUndoableListener(aLucyEnv.getUndoManager());
    undoable_cut.addUndoableListener(aLucyEnv.getUndoManager());
    undoable_paste.addUndoableListener(aLucyEnv.getUndoManager());
    // Entries are keyed by the standard actions' names, so they replace any action already stored
    // under those names in this component's action map.
    aComponent.getActionMap().put( TransferHandler.getCopyAction().getValue( Action.NAME ),undoable_copy );
    aComponent.getActionMap().put( TransferHandler.getCutAction().getValue( Action.NAME ), undoable_cut );
    aComponent.getActionMap().put( TransferHandler.getPasteAction().getValue( Action.NAME ), undoable_paste );

  }



  public ILcyActionBar createActionBar( String aPrefix, int aDefaultOrientation, int aDefaultRowCount, ILcyLucyEnv aLucyEnv, ALcyProperties aConfiguration ) {
    // When the prefix's create property is false, no bar is built and null is returned, which
    // callers must handle.
    if ( !isCreated( aPrefix, true, aConfiguration ) ) {
      return null;
    }
    int rowCount = aConfiguration.getInt( aPrefix + "rowCount", aDefaultRowCount );
    int orientation = getOrientation( aPrefix, aDefaultOrientation, aConfiguration );
    ALcyActionBar toolbar;
    // A row count above one gives a ToolBarActionBar; one, zero or a negative count gives a plain
    // TLcyToolBar set to the chosen orientation.
    if ( rowCount > 1 ) {
      ToolBarActionBar blockBar = new ToolBarActionBar( rowCount, orientation );
      toolbar = blockBar;
    } else {
      TLcyToolBar toolBar = new TLcyToolBar();
      toolBar.getComponent().setOrientation( orientation );
      toolbar = toolBar;
    }
    ( (JComponent)toolbar.getComponent() ).setOpaque( false );
    // The bar takes its own settings from the subset of properties under the given prefix.
    toolbar.setProperties( aConfiguration.subset( aPrefix ) );
    toolbar.setHelpManager( getHelpManager( aLucyEnv ) );
    toolbar.setAutoHide( true );
    return toolbar;
  }

  public boolean isCreated( String aPrefix, boolean aDefault, ALcyProperties aConfiguration ) {
    return aConfiguration.getBoolean( aPrefix + "create", aDefault );
  }

  public ILcyPopupMenu createPopupMenu( ILcyLucyEnv aLucyEnv, ALcyProperties aConfiguration ) {
    if ( !isCreated( popupMenuPrefix, true, aConfiguration ) ) {
      return null;
    }
    TLcyPopupMenu popup = new TLcyPopupMenu( getHelpManager( aLucyEnv ) );
    popup.setProperties( aConfiguration.subset(popupMenuPrefix  ) );
    return popup;
  }

  public int getOrientation( String aPrefix, int aDefault, ALcyProperties aConfiguration ) {
    String orientation_string = aConfiguration.getString( aPrefix + "orientation", null );
    // The match ignores case; a missing or unrecognised value, for example diagonal, returns the
    // caller's default.
    if ( "VERTICAL".equalsIgnoreCase( orientation_string ) ) {
      return JToolBar.VERTICAL;
    }
    if ( "HORIZONTAL".equalsIgnoreCase( orientation_string ) ) {
      return JToolBar.HORIZONTAL;
    }
    return aDefault;
  }


  public Component wrapWithTitle(
      GenericMapLayerControl aLayer_tree_control,
      String aLayerTreePanelTitle, ALcyProperties aConfiguration
  ) {
    // With the label hidden, the control itself is returned, so callers must not assume they get a
    // JPanel.
    if ( !isLayerLabelVisible( aConfiguration ) ) {
      return aLayer_tree_control;
    }
    JPanel labeled_panel = new JPanel( new BorderLayout() );
    JLabel label = new JLabel( aLayerTreePanelTitle );
    labeled_panel.add( label, BorderLayout.NORTH );
    labeled_panel.add( aLayer_tree_control, BorderLayout.CENTER );
    return labeled_panel;
  }

  public void addLayerSelectionListener( ALcyProperties aProperties, final ILcyGenericMapComponent<S, T> aMapComponent ) {
    // On unless the property is set to false; when off, no listener is created at all.
    if ( aProperties.getBoolean( configPrefix + "selectLayersForObjectSelection", true ) ) {

      // The anonymous subclass hands layer enumeration to this factory's own abstract
      // getSelectableLayers.
      final SelectionSyncListener<S, T> listener = new SelectionSyncListener<S, T>( aMapComponent ) {
        @Override
        public Enumeration<T> getSelectableLayers( S aView ) {
          return MapControlFactoryBase.this.getSelectableLayers( aView );
        }
      };
      addSelectionListener( aMapComponent.getMainView(), listener );
    }

  }

  public abstract void addSelectionListener( S aView, ILcdSelectionListener aSelectionListener );

  public abstract Enumeration<T> getSelectableLayers( S aView );


  /**
   * On each selection change it marks every selectable layer that holds a selection as a selected
   * layer of the map component.
   */
  public abstract static class SelectionSyncListener<S extends ILcdView, T extends ILcdLayer> implements ILcdSelectionListener {

    /**
     * Held weakly so a listener still registered on the view does not keep a discarded map
     * component alive; once it is collected, events do nothing.
     */
    private WeakReference<ILcyGenericMapComponent<S, T>> mapComponentRef;

    public SelectionSyncListener( ILcyGenericMapComponent<S, T> aMapComponent) {
      mapComponentRef = new WeakReference<ILcyGenericMapComponent<S, T>>(aMapComponent);
    }

    public void selectionChanged( TLcdSelectionChangedEvent aEvent ) {

      // Deferred through TLcdAWTUtil.invokeLater, so the layer scan sees the selection state at
      // the time it runs, not at the time of the event.
      TLcdAWTUtil.invokeLater( new Runnable() {
        public void run() {
          ILcyGenericMapComponent<S, T> mapComponent = mapComponentRef.get();
          if (mapComponent != null) {
            S view = mapComponent.getMainView();
            if ( view != null ) {

              ArrayList<T> layers_with_selection = new ArrayList<T>();
              Enumeration<T> layers = getSelectableLayers( view );
              while ( layers.hasMoreElements() ) {
                T layer = layers.nextElement();
                if ( layer.getSelectionCount() > 0 ) {
                  layers_with_selection.add( layer );
                }
              }
              // An empty result leaves the selected layers as they were, so clearing every object
              // selection does not deselect layers.
              if ( !layers_with_selection.isEmpty() ) {
                mapComponent.setSelectedLayersAsList( layers_with_selection );
              }
            }
          }
        }
      } );
    }

    public abstract Enumeration<T> getSelectableLayers( S aView );
  }


  /**
   * Accepts every layer; createAcceptAllFilter returns a new instance on each call.
   */
  private static class AcceptAllFilter<T extends ILcdLayer> implements ILcdFilter<T> {

    public boolean accept( T aLayer ) {
      return true;
    }
  }

}
