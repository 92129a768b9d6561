/*
 * Acts as an "Update" button for a linked TEA layer. Running it copies this action's properties
 * under getLayerPropertyPrefix onto the layer and asks the layer to recompute; while the layer
 * reports busy, the button acts as "Cancel". The linked layer is read from the properties under
 * getLinkedLayerKey. A weak listener on that key moves the status listener from the old layer to
 * the new one and resets the label and enabled state. Status events switch the label and
 * cancelMode and are all passed on to the Lucy environment. Every access to the layer goes through
 * the map manager's asynchronous paint facade.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public abstract class TeaUpdateAction extends LucyAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TeaUpdateAction.class.getName() );

  private ALcyProperties properties;
  private ILcdStatusListener statusListener = new UpdateStatusListener();

  /**
   * Changed only inside invokeLater runnables; it decides whether a click cancels instead of
   * updating.
   */
  private boolean cancelMode = false;

  protected TeaUpdateAction( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
    super( aLucyEnv );
    putValue( "Name", TLcyLang.getString( "Update" ) );
    properties = aProperties;
    WeakUpdateLayerListener myLinkedLayerListener = new WeakUpdateLayerListener( this );
    properties.addPropertyChangeListener( getLinkedLayerKey(), myLinkedLayerListener );
    // A layer linked before construction gets the status listener here; null is skipped.
    addLayerStatusListener( (ILcdGXYLayer) properties.get( getLinkedLayerKey(), null, ILcdGXYLayer.class ) );
    updateEnabled();
  }

  public abstract String getLayerPropertyPrefix();

  public abstract String getLinkedLayerKey();

  public abstract ILcdGXYLayer getDefaultLinkedLayer();

  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    if ( hasLinkedLayer() ) {
      // A null event, as from a direct call, always runs an update, even in cancel mode.
      if ( cancelMode && aEvent != null ) {
        cancelUpdate();
      } else {
        runUpdate();
      }
    }
  }

  @Override
  public void setActiveMapComponent( ILcyMapComponent aActiveMapComponent ) {
    super.setActiveMapComponent( aActiveMapComponent );
    // Without a map component the action is disabled, matching hasLinkedLayer, which also requires
    // one.
    if ( aActiveMapComponent != null ) {
      updateEnabled();
    } else {
      setEnabled( false );
    }
  }

  protected boolean computeEnabled() {
    return hasLinkedLayer();
  }

  public boolean hasLinkedLayer() {
    // Falls back to getDefaultLinkedLayer when the key is absent. runUpdate and cancelUpdate use a
    // null default, so a layer known only as the default enables the action while they log and
    // return null.
    ILcdGXYLayer linked_layer = (ILcdGXYLayer) properties.get( getLinkedLayerKey(), getDefaultLinkedLayer(), Object.class );
    return linked_layer != null && getActiveMapComponent() != null;
  }

  protected void updateEnabled() {
    setEnabled( computeEnabled() );
  }

  private void showUpdateLabel() {
    TLcdAWTUtil.invokeLater( new Runnable() {
      @Override
      public void run() {
        putValue( "Name", TLcyLang.getString( "Update" ) );
        cancelMode = false;
        setEnabled( isEnabled() );
      }
    } );
  }

  private void showCancelLabel() {
    TLcdAWTUtil.invokeLater( new Runnable() {
      @Override
      public void run() {
        putValue( "Name", TLcyLang.getString( "Cancel" ) );
        cancelMode = true;
        setEnabled( isEnabled() );
      }
    } );
  }

  private void addLayerStatusListener( ILcdGXYLayer aLayer ) {
    // Runs at once through the paint facade. Removing before adding keeps one registration when
    // the same layer is linked again.
    if ( aLayer != null ) {
      // add the status listener to the layer
      getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer( aLayer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run( ILcdGXYLayer aSafeGXYLayer ) {
          ( (TeaLayer) aSafeGXYLayer ).removeStatusListener( statusListener );
          ( (TeaLayer) aSafeGXYLayer ).addStatusListener( statusListener );
        }
      } );
    }
  }

  private void removeLayerStatusListener( ILcdGXYLayer aLayer ) {
    if ( aLayer != null ) {    // remove from old layer
      getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer( aLayer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run( ILcdGXYLayer aSafeGXYLayer ) {
          ( (TeaLayer) aSafeGXYLayer ).removeStatusListener( statusListener );
        }
      } );
    }
  }

  public ILcdGXYLayer runUpdate() {
    // The key is read with a null default, which ends the call early.
    final ILcdGXYLayer layer = (ILcdGXYLayer) properties.get( getLinkedLayerKey(), null, Object.class );
    if ( layer == null ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "No layer was linked to the action." );
      }
      return null;
    }
    try {
      // Blocks until the runnable has run on the layer. If interrupted, the flag is restored and
      // the layer is still returned.
      getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer( layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run( ILcdGXYLayer aSafeGXYLayer ) {
          TeaLayer layer = (TeaLayer) aSafeGXYLayer;
          ALcyProperties only_tea_layer_properties = new FilteredProperties( properties,
                                                                             new PropertyPrefixFilter( getLayerPropertyPrefix() ) );
          // The filtered view limits the synchronization to keys under the layer prefix.
          // ensureValid then schedules a recomputation only if the layer is currently invalid.
          ALcyProperties.synchronizeSFCT( only_tea_layer_properties, layer.getProperties() );
          layer.ensureValid();
        }
      } );
    } catch ( InterruptedException e ) {
      Thread.currentThread().interrupt();
    }
    return layer;
  }

  public ILcdGXYLayer cancelUpdate() {
    final ILcdGXYLayer layer = (ILcdGXYLayer) properties.get( getLinkedLayerKey(), null, Object.class );
    if ( layer == null ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "No layer was linked to the action." );
      }
      return null;
    }
    try {
      getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer( layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run( ILcdGXYLayer aSafeGXYLayer ) {
          TeaLayer layer = (TeaLayer) aSafeGXYLayer;
          // cancelWorker waits for the worker to return, so this call blocks until the worker
          // thread has stopped.
          layer.cancelWorker();
        }
      } );
    } catch ( InterruptedException e ) {
      Thread.currentThread().interrupt();
    }
    return layer;
  }

  private class UpdateStatusListener implements ILcdStatusListener {

    @Override
    public void statusChanged( TLcdStatusEvent aStatusEvent ) {
      switch ( aStatusEvent.getID() ) {
      // START_BUSY switches the button to "Cancel" and END_BUSY switches it back to "Update"; all
      // other ids only pass the event on.
      case TLcdStatusEvent.START_BUSY:
        showCancelLabel();
        break;
      case TLcdStatusEvent.END_BUSY:
        showUpdateLabel();
        break;
      default:
        break;
      }
      // temporarily clear the blocking hint
      boolean old_blocking_hint = aStatusEvent.isBlockingHint();
      aStatusEvent.setBlockingHint( false );
      getLucyEnv().statusChanged( aStatusEvent );
      aStatusEvent.setBlockingHint( old_blocking_hint );
    }
  }

  private static class WeakUpdateLayerListener implements PropertyChangeListener {

    private WeakReference<TeaUpdateAction> target = null;

    public WeakUpdateLayerListener( TeaUpdateAction aObject ) {
      target = new WeakReference<TeaUpdateAction>( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TeaUpdateAction object = target.get();
      if ( object == null ) {
        ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      } else {
        //remove listener of old layer
        ILcdGXYLayer old_layer = (ILcdGXYLayer) aEvent.getOldValue();
        // Either value may be null when a link is set or cleared; both helpers skip null.
        object.removeLayerStatusListener( old_layer );
        //add listener to new layer
        ILcdGXYLayer new_layer = (ILcdGXYLayer) aEvent.getNewValue();
        object.addLayerStatusListener( new_layer );
        //update the update button label
        object.showUpdateLabel();
        //update the action enabled state
        object.updateEnabled();
      }
    }
  }
}
