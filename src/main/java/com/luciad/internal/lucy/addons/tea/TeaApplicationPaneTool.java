/*
 * Ties an application pane to one TEA layer, the linked layer, and stores that link in the
 * composite workspace preferences under the short prefix plus "gui.linkedLayer". A
 * LinkedLayerAction follows the active layer of the given format and relinks through
 * setLinkedLayer, which also writes the preference. A weak preferences listener takes in changes
 * made to that entry without writing them back. Each newly linked layer has its tea properties
 * synchronized with the preference entries under "layer.tea." and a label listener that keeps the
 * pane title current. The "applicationPane" listener uses linkedLayerAction, so it relies on
 * createContent having created it first.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

public abstract class TeaApplicationPaneTool extends ALcyApplicationPaneTool {

  private final TLcyPreferencesTool preferencesTool;
  private final ALcyFormat format;
  private final ALcyGUIFactory<Component> guiFactory;

  private AbstractNewTeaLayerAction layerAction;
  private LinkedLayerAction linkedLayerAction;
  private ILcdGXYLayer linkedLayer;
  private WeakLabelListener layerListener = new WeakLabelListener( this );

  public TeaApplicationPaneTool( TLcyPreferencesTool aPreferencesTool, String aLongPrefix, String aShortPrefix, ALcyFormat aFormat, ALcyGUIFactory<Component> aGUIFactory ) {
    super( aPreferencesTool.getCompositeWorkspacePreferences(), aLongPrefix, aShortPrefix );
    preferencesTool = aPreferencesTool;
    format = aFormat;
    guiFactory = aGUIFactory;
    addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        if ( "applicationPane".equals( aEvent.getPropertyName() ) ) {
          // The tracker is active while a pane exists and goes inactive when the new value is
          // null, meaning the pane was removed.
          linkedLayerAction.setActive(aEvent.getNewValue() != null);
        }
      }
    } );
    // Registered for the linked-layer key only. The listener holds the tool weakly so the
    // preferences do not keep it reachable, and it unregisters itself once the tool is collected.
    preferencesTool.getCompositeWorkspacePreferences().addPropertyChangeListener( getShortPrefix() + "gui.linkedLayer", new WeakLinkedLayerListener( this ) );
  }

  @Override
  protected Component createContent() {
    // only create a new layer when no layer is linked yet (linkedLayer).
    if ( linkedLayerAction == null ) {
      // The tracker is created and plugged into the Lucy environment only once; every later call
      // reuses it.
      linkedLayerAction = new LinkedLayerAction( format );
      linkedLayerAction.plugInto( getLucyEnv() );
    }
    linkedLayerAction.setActive( true );
    // The subclass action is asked for a new layer only when none is linked. If the action is
    // disabled, nothing is created and the title shows "No layer available".
    if ( linkedLayer == null ) {
      if ( layerAction == null ) {
        layerAction = createLinkedLayerAction();
      }
      // execute the action when it is enabled.
      if ( layerAction.isEnabled() ) {
        layerAction.actionPerformed( null );
      }
    }
    if ( linkedLayer != null ) {
      setLinkedLayer( linkedLayer );
    }

    // The GUI is built from the same composite workspace preferences that the linked layer's tea
    // settings are synchronized with.
    return guiFactory.createGUI( preferencesTool.getCompositeWorkspacePreferences() );
  }

  protected abstract AbstractNewTeaLayerAction createLinkedLayerAction();

  public TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  @Override
  protected void applicationPaneDisposing() {
    if ( linkedLayerAction != null ) {
      linkedLayerAction.setActive( false );
    }
  }

  @Override
  protected ILcyApplicationPane createApplicationPane() {
    ILcyApplicationPane pane = super.createApplicationPane();
    // A new pane gets its title here because refreshPaneTitle does nothing while no pane exists.
    updatePaneTitle( pane, linkedLayer );
    return pane;
  }

  private void setLinkedLayer( ILcdGXYLayer aTEALayer ) {
    // Changes coming from the tracker go through here and rewrite the preference. The preferences
    // listener passes false instead, so a change it reports is not stored again.
    updateLinkedLayer( aTEALayer, true );
  }

  private void updateLinkedLayer( ILcdGXYLayer aTEALayer, boolean aUpdateProperties ) {
    // This compares identity, so relinking the current layer changes nothing: no preference write,
    // no listener swap and no title refresh.
    if ( linkedLayer != aTEALayer ) {

      if ( aUpdateProperties ) {
        // The entry is cleared first and stored again only after the layer, its listener and its
        // properties are switched, so the new value is put only once the switch is done.
        preferencesTool.getCompositeWorkspacePreferences().remove( getShortPrefix() + "gui.linkedLayer" );
      }
      if ( linkedLayer != null ) {
        // Detaching from the old layer stops its label changes from retitling the pane.
        linkedLayer.removePropertyChangeListener( layerListener );
      }
      linkedLayer = aTEALayer;
      if ( linkedLayer != null ) {
        // synchronize the tea properties of the linked layer with the preferences
        getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer( linkedLayer, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run( ILcdGXYLayer aSafeGXYLayer ) {
            // Runs through the asynchronous paint facade on the layer. The filtered view exposes
            // only the preference keys under the short prefix plus "layer.tea.", and the cast
            // assumes each linked layer is a TeaLayer.
            ALcyProperties only_tea_layer_properties = new FilteredProperties( preferencesTool.getCompositeWorkspacePreferences(),
                                                                               new PropertyPrefixFilter( getShortPrefix() + "layer.tea." ) );
            ALcyProperties.synchronizeSFCT( ( (TeaLayer) aSafeGXYLayer ).getProperties(), only_tea_layer_properties );
          }
        } );
        // Removing before adding keeps a single registration of the shared label listener even if
        // it is already attached.
        linkedLayer.removePropertyChangeListener( layerListener );
        linkedLayer.addPropertyChangeListener( layerListener );
      }

      if ( aUpdateProperties ) {
        // A null layer is stored as well, which records that nothing is linked.
        preferencesTool.getCompositeWorkspacePreferences().put( getShortPrefix() + "gui.linkedLayer", linkedLayer, Object.class );
      }
      refreshPaneTitle();
    }
  }

  private void refreshPaneTitle() {
    ILcyApplicationPane pane = getApplicationPane();
    if ( pane != null ) {
      updatePaneTitle( pane, linkedLayer );
    }
  }

  protected void updatePaneTitle( ILcyApplicationPane aPane, ILcdGXYLayer aSelectedLayer ) {
    // The pattern is read under the prefix plus "applicationPane.appTitle" (default "Title") and
    // translated, then {0} is replaced by the label. For example, "Profile of {0}" with label
    // "Hills" gives "Profile of Hills".
    String pattern = TLcyLang.getString( getProperties().getString( getShortPrefix() + "applicationPane.appTitle", "Title" ) );
    String label = aSelectedLayer == null ? TLcyLang.getString( "No layer available" ) : aSelectedLayer.getLabel();
    aPane.setAppTitle( MessageFormat.format( pattern, label ) );
  }

  private class LinkedLayerAction extends FormatLayerSelectionTracker {

    public LinkedLayerAction( ALcyFormat aFormat ) {
      super( aFormat );
    }

    @Override
    protected void onActiveLayerChanged( ILcdGXYLayer aLayer ) {
      // A null active layer is passed through too; it unlinks the current layer and the title
      // becomes "No layer available".
      TeaApplicationPaneTool.this.setLinkedLayer( aLayer );
    }
  }

  /**
   * One instance is shared by every layer linked in turn, and only "label" changes refresh the
   * title.
   */
  private static class WeakLabelListener implements PropertyChangeListener {

    private WeakReference target = null;

    public WeakLabelListener( TeaApplicationPaneTool aObject ) {
      target = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TeaApplicationPaneTool object = (TeaApplicationPaneTool) target.get();
      // Once the tool is collected, the listener detaches itself from the layer that fired,
      // assuming that layer is the event source.
      if ( object == null ) {
        ( (ILcdGXYLayer) aEvent.getSource() ).removePropertyChangeListener( this );
      } else {
        if ( "label".equals( aEvent.getPropertyName() ) ) {
          object.refreshPaneTitle();
        }
      }
    }

  }

  private static class WeakLinkedLayerListener implements PropertyChangeListener {

    private WeakReference target = null;

    public WeakLinkedLayerListener( TeaApplicationPaneTool aObject ) {
      target = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TeaApplicationPaneTool object = (TeaApplicationPaneTool) target.get();
      if ( object == null ) {
        ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      } else {
        // Passes false so that the reported value is not put back into the preferences.
        object.updateLinkedLayer( (ILcdGXYLayer) aEvent.getNewValue(), false );
      }
    }
  }

}
