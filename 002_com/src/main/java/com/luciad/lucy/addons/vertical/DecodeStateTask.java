/*
 * Restores the saved state of a vertical view on the event dispatch thread:
 * VerticalViewCodec.decodeObject builds this task with the decoded settings, references and a
 * fresh VerticalProfileLayer, and runs it through TLcdAWTUtil.invokeAndWait. The layer is
 * configured and computed before it becomes the view's model, then the tool bar and grid settings
 * are applied. Each setting falls back to the current value, so a missing key leaves that part of
 * the state unchanged.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.SelectionContext;
import com.luciad.view.vertical.VerticalView;

import java.awt.Component;

/**
 * Every key is built as owner.keyPrefix plus a literal that matches the constants in
 * VerticalViewCodec, so the two must change together.
 */
class DecodeStateTask implements Runnable {
  final Object target;
  final ALcyProperties settings;

  final VerticalProfileLayer viewState;
  final ILcdModel model;
  final Object modelObject;
  final ILcyGenericMapComponent mapComponent;
  final ILcdLayer layer;

  /**
   * Slot 0 holds the VerticalView found by FindVerticalViewTask; the caller runs this task only
   * when that slot is non-null.
   */
  final VerticalView[] viewHandles;

  final VerticalViewCodec owner;

  DecodeStateTask( VerticalViewCodec source, Object target, ALcyProperties settings,
                   VerticalProfileLayer verticalProfile,
                   ILcdModel project, Object modelObject, ILcyGenericMapComponent mapComponent, ILcdLayer layer, VerticalView[] vvcomps ) {
    this.owner = source;
    this.target = target;
    this.settings = settings;
    this.viewState = verticalProfile;
    this.model = project;
    this.modelObject = modelObject;
    this.mapComponent = mapComponent;
    this.layer = layer;
    this.viewHandles = vvcomps;
  }


  @Override
  public void run() {
    boolean lock = false;
    VerticalViewPanel viewPanel = VerticalViewPanel.findViewPanel( (Component)target );
    if ( viewPanel != null ) {
      String toolBarPrefix = owner.keyPrefix + "toolBar.";
      Boolean shouldLock = (Boolean)settings.get( toolBarPrefix + "locked", null, Boolean.class );
      // A missing "locked" key counts as locked; lock stays false when no view panel exists, so
      // viewPanel.lock() below is reached only with a non-null panel.
      lock = shouldLock == null || shouldLock;
    }

    double density = settings.getDouble( owner.keyPrefix + "pixelDensity", viewState.getPixelDensity() );

    // When any of the three references is null, the view keeps its current model and none of the
    // settings below are applied.
    if ( model != null && modelObject != null && mapComponent != null ) {
      viewState.setMapComponent( mapComponent );
      viewState.setSelection( new SelectionContext( modelObject, model, layer, mapComponent.getMainView() ) );
      viewState.setPixelDensity( density );

      // The layer is computed before being set as the view's model, so the view receives a filled
      // profile.
      viewState.update();

      viewHandles[0].setModel( viewState );

      if ( lock ) {
        viewPanel.lock();
      }

      String toolBarPrefix = owner.keyPrefix + "toolBar.";

      if ( viewPanel != null ) {
        boolean updatePolyline = settings.getBoolean( toolBarPrefix + "updatePolylineSelected", viewPanel.isActive() );
        viewPanel.setUpdatePolylineSelected( updatePolyline );
        // The default is the panel's current height, so a workspace without this key keeps it.
        double aboveGround = settings.getDouble( toolBarPrefix + "heightAboveGround", viewPanel.getHeight() );
        viewPanel.setHeight( aboveGround );
      }

      String vvjPanelPrefix = owner.keyPrefix + "VVJPanel.";

      // Grid flags apply to the view component itself, not to the panel.
      boolean snapToGrid = settings.getBoolean( vvjPanelPrefix + "snapViewToGrid", viewHandles[0].isSnapViewToGrid() );
      viewHandles[0].setSnapViewToGrid( snapToGrid );
      boolean adjustTop = settings.getBoolean( vvjPanelPrefix + "adjustTopGridLineWhenEqual", viewHandles[0].isAdjustTopGridLineWhenEqual() );
      viewHandles[0].setAdjustTopGridLineWhenEqual( adjustTop );
      boolean adjustBottom = settings.getBoolean( vvjPanelPrefix + "adjustBottomGridLineWhenEqual", viewHandles[0].isAdjustBottomGridLineWhenEqual() );
      viewHandles[0].setAdjustBottomGridLineWhenEqual( adjustBottom );
    }
  }
}
