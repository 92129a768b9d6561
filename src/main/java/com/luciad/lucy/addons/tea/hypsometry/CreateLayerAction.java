package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;

/**
 * The action class for creating hypsometry layers.
 */
class CreateLayerAction extends ALcdAction {

  /**
   * selectedProviderAction is either firstProviderAction, secondProviderAction or null;
   * selectProvider sets it.
   */
  private ALcdAction firstProviderAction; // LayerHypsometryAction
  private ALcdAction secondProviderAction; // ShapeHypsometryAction
  private ALcdAction selectedProviderAction;

  private TLcyHypsometryAddon hypsometryAddon;

  private boolean idle;
  private CreateLayerWorker workerThread;

  private SettingsListener settingsListener;

  public CreateLayerAction( ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aHypsometryAddOn, ALcyProperties aProperties ) {
    super();
    idle = true;

    settingsListener = new SettingsListener( this );

    putValue( NAME, TLcyLang.getString( "Create" ) );

    if ( aHypsometryAddOn == null ) {
      throw new NullPointerException( "The backend add-on cannot be null." );
    }


    firstProviderAction = LayerHypsometryAction.create( aLucyEnv, aHypsometryAddOn, aProperties );
    secondProviderAction = ShapeHypsometryAction.create( aLucyEnv, aHypsometryAddOn, aProperties );

    hypsometryAddon = aHypsometryAddOn;

    // An absent setting gives -1, which leaves the action disabled until a provider is chosen.
    selectProvider( aProperties.getInt( "TLcyHypsometryAddon.gui.provider.selectedAction", -1 ) );

    // The listener holds this action only weakly, so registering it does not keep the action alive
    // through the properties.
    aProperties.addPropertyChangeListener( "TLcyHypsometryAddon.gui.provider.selectedAction", settingsListener );
  }

  // Interface ILcdAction

  /* (non-Javadoc)
   * @see com.luciad.gui.ALcdAction#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed( ActionEvent aEvent ) {
    // The action toggles. When idle, a click starts a worker. While a worker runs, the same button
    // reads "Cancel", and a click disables the action and interrupts the worker. Idle state comes
    // back in finished().
    if ( idle ) {
      workerThread = new CreateLayerWorker( aEvent );
      workerThread.start();
    } else {
      this.setEnabled( false );
      workerThread.interrupt();
    }
  }

  private void selectProvider( int aIndex ) {
    // 0 picks the layer-based provider and 1 the shape-based one.
    selectedProviderAction = (aIndex == 0) ? firstProviderAction : (aIndex == 1) ? secondProviderAction : null;
    setEnabled( aIndex != -1 );
  }

  /**
   * Sets the enabled state of the UI components relevant to the setting up of the hypsometry layer.
   *
   * @param aEnabled the enabled state to set.
   */
  private void setUiEnabled( boolean aEnabled ) {
    ILcyApplicationPane application_pane = hypsometryAddon.getApplicationPaneTool().getApplicationPane();
    if ( application_pane != null ) {
      ALinGUIUtil.updateComponentTreeEnabledState( application_pane.getAppContentPane(), aEnabled, new Class[]{ JLabel.class, TLcyHypsometryGUIFactory.CreateLayerButton.class } );

      // Force action enabled state based on the current provider selection.
      this.setEnabled( selectedProviderAction != null );
    }
  }

  private void restoreCreateState() {
    // Back to the idle state...
    putValue( NAME, TLcyLang.getString( "Create" ) );
    idle = true;
    setUiEnabled( true );
  }

  private void setCancelState() {
    // Update GUI...
    putValue( NAME, TLcyLang.getString( "Cancel" ) );
    idle = false;
    setUiEnabled( false );
  }

  /**
   * A SwingWorker calling the selected create layer action and disabling the UI.
   */
  private class CreateLayerWorker extends SwingWorker2 {

    private ActionEvent actionEvent;

    public CreateLayerWorker( ActionEvent aActionEvent ) {
      super( "CreateHypsometryLayerWorkerThread" );
      actionEvent = aActionEvent;
    }

    @Override
    public void start() {
      // Switching to the cancel state before the thread starts means a second click during the run
      // cancels instead of starting a second worker.
      setCancelState();
      super.start();
    }

    @Override
    public Object construct() {
      // Run the selected provider action.
      selectedProviderAction.actionPerformed( actionEvent );
      return null;
    }

    @Override
    public void finished() {
      super.finished();
      restoreCreateState();
    }
  }

  private static class SettingsListener implements PropertyChangeListener {

    private WeakReference ownerRef = null;

    public SettingsListener( CreateLayerAction aObject ) {
      ownerRef = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      CreateLayerAction object = (CreateLayerAction) ownerRef.get();
      ALcyProperties source = (ALcyProperties) aEvent.getSource();

      if ( object == null ) {
        // cleanup: the owner has been collected, thus delete this listener. Otherwise, the properties keeps many unused listeners alive.
        source.removePropertyChangeListener( aEvent.getPropertyName(), this );
      } else {
        // The current value is read back from the properties instead of the event, with -1 when
        // absent.
        object.selectProvider( source.getInt(aEvent.getPropertyName(), -1) );
      }
    }
  }

}
