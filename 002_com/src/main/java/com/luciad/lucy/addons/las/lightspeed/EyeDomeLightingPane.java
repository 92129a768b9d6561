/*
 * Application pane that edits point cloud style and eye-dome lighting for every Lightspeed main
 * view in the combined map manager. The current style name and lighting live in fields that are
 * mirrored in two places: the tool properties, watched by PanePropertyListener, and a
 * PointCloudStyleController, watched by PaneStateListener. PaneMapListener rebuilds the controller
 * when maps change. The shared busy flag stops a change coming from one side from being echoed
 * back by the other. createContent must run before disposal, since it registers the listeners and
 * creates the controller and session that applicationPaneDisposing tears down.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.internal.lucy.addons.lasstyling.LasStylingLabels;
import com.luciad.internal.samples.lightspeed.pointcloud.LasStyler;
import com.luciad.internal.samples.lightspeed.pointcloud.PointCloudStyleController;
import com.luciad.internal.samples.lightspeed.pointcloud.PointCloudStyleSession;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.EyeDomeLighting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

/**
 * {@link ApplicationPaneTool} that allows to modify the style of Lightspeed point layers
 */
class EyeDomeLightingPane extends ApplicationPaneTool {
  private final ILcyLucyEnv lucyEnvironment;
  private TLcyCombinedMapManager mapManager = null;

  /**
   * Current style and lighting; package-visible so the listeners can compare incoming values
   * against them and update them.
   */
  String styleName;
  EyeDomeLighting eyeDomeLighting;
  PointCloudStyleController edlLayerSet;
  private PointCloudStyleSession edlSession;

  private PaneMapListener mapManagerListener;
  private PanePropertyListener propertyListener = new PanePropertyListener( this );
  private PaneStateListener stateListener = new PaneStateListener( this );

  /**
   * The pane content panel.
   */
  JPanel contentPanel;

  /**
   * Reentrancy guard shared with the three listeners: each claims it with compareAndSet(false,
   * true) before syncing and clears it afterwards.
   */
  final AtomicBoolean busy = new AtomicBoolean( false );

  public EyeDomeLightingPane( ALcyProperties aProperties, String aLongPrefix, String aShortPrefix, ILcyLucyEnv aLucyEnvironment ) {
    super( aProperties, aLongPrefix, aShortPrefix );
    lucyEnvironment = aLucyEnvironment;
    mapManager = lucyEnvironment.getCombinedMapManager();
  }

  /**
   * Replaces the controller with one over the current Lightspeed main views. The old controller is
   * detached and disposed, and the running session is stopped and a new one started on the new
   * controller. With no Lightspeed maps the controller gets an empty array.
   */
  final void rebuildLayerSet() {
    if ( edlLayerSet != null ) {
      edlLayerSet.removeChangeListener( stateListener );
      edlLayerSet.dispose();
    }

    List<LspView> lLspViews = new ArrayList<LspView>();
    for ( ILcyGenericMapComponent component : mapManager.getMapComponents() ) {
      if ( component.getMainView() instanceof LspView ) {
        lLspViews.add( (LspView) component.getMainView() );
      }
    }
    LspView[] lViews = new LspView[lLspViews.size()];
    lLspViews.toArray( lViews );

    edlLayerSet = new PointCloudStyleController( lViews );
    edlLayerSet.addChangeListener( stateListener );

    // The old session is stopped only after the new controller exists, then restarted against it.
    if ( edlSession != null ) {
      edlSession.stop();
    }
    edlSession = PointCloudStyleSession.start( edlLayerSet );
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();
    // The listener is removed before dispose so the disposed controller no longer reports to this
    // pane. This expects createContent to have run, since edlLayerSet and edlSession are null
    // otherwise.
    edlLayerSet.removeChangeListener( stateListener );
    edlLayerSet.dispose();
    edlLayerSet = null;

    edlSession.stop();

    mapManager.removeMapManagerListener( mapManagerListener );

    getProperties().removePropertyChangeListener( LasPreferenceKeys.STYLE_KEY, propertyListener );
    getProperties().removePropertyChangeListener( LasPreferenceKeys.EDL_KEY, propertyListener );
  }

  @Override
  protected Component createContent() {
    // Property listeners are registered before the current values are read, so later edits are
    // picked up.
    getProperties().addPropertyChangeListener( LasPreferenceKeys.STYLE_KEY, propertyListener );
    getProperties().addPropertyChangeListener( LasPreferenceKeys.EDL_KEY, propertyListener );

    // Defaults when nothing is stored: the first entry of LasStyler.STYLE_NAMES and a lighting
    // object built with the builder's defaults.
    styleName = getProperties().getString( LasPreferenceKeys.STYLE_KEY, LasStyler.STYLE_NAMES[0] );
    eyeDomeLighting = (EyeDomeLighting) getProperties().getObject( LasPreferenceKeys.EDL_KEY, EyeDomeLighting.newBuilder().build(), EyeDomeLighting.class );

    mapManagerListener = new PaneMapListener( this );
    mapManager.addMapManagerListener( mapManagerListener );

    // Must run before the labels are built, since they are bound to edlLayerSet.
    rebuildLayerSet();

    contentPanel = new JPanel( new BorderLayout() );
    LasStylingLabels lLabels = new LasStylingLabels( edlLayerSet );
    contentPanel.add( lLabels );
    contentPanel.invalidate();

    return contentPanel;
  }

  final void applyEdlSettings() {
    // Precondition: the caller holds the busy flag, so PaneStateListener ignores the controller
    // change events this triggers instead of writing them back to the properties.
    if ( !busy.get() ) throw new IllegalStateException( "Expected this only when in a busy state" );

    edlLayerSet.setStyle( styleName );
    edlLayerSet.setEyeDomeLighting( eyeDomeLighting );
  }
}
