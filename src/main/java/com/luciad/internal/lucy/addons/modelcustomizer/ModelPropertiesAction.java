/*
 * Opens customizers in their own application panes for the model contexts of a fixed map component
 * or, without one, of the active map. CustomizerPanelSupport groups the contexts into panel
 * entries, and each entry gets its own ApplicationPaneOwner and pane. When several entries open
 * together, each panel gets "HintPinned" so its owner won't replace it on later selection changes.
 * A private controller keeps the enabled state tracking whether all current contexts can be
 * customized and releases cached panels for changed contexts.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ApplicationPaneBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyModelCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * A {@link ALcdAction ALcdAction} that tries to open a model
 * customizer on the current contexts (for the given map or the active map).
 *
 * When more than one customizer is opened, each of them is pinned.
 */
public class ModelPropertiesAction extends ALcdAction {

  private final TLcyCompositeCustomizerPanelFactory customizerPanelFactory;
  private final ILcyModelCustomizerFactory modelCustomizerFactory;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcyLucyEnv lucyEnv;
  private final ModelCustomizerCodecDelegate codecDelegate;
  /**
   * Null means the action follows the active map component.
   */
  private final ILcyGenericMapComponent<?, ?> mapComponent;
  /**
   * Builds and caches the panels opened by this action; changed contexts are released from it and
   * it is cleared when the fixed map component changes.
   */
  private final CustomizerPanelSupport customizerPanelSupport;
  private final ModelCustomizerController modelContextListener;

  public ModelPropertiesAction(TLcyCompositeCustomizerPanelFactory aCustomizerPanelFactory,
                               ILcyModelCustomizerFactory aModelCustomizerFactory,
                               ALcyProperties aProperties, String aPropertiesPrefix,
                               ILcyLucyEnv aLucyEnv, ModelCustomizerCodecDelegate aCodecDelegate,
                               ILcyGenericMapComponent<?, ?> aMapComponent) {
    customizerPanelFactory = aCustomizerPanelFactory;
    modelCustomizerFactory = aModelCustomizerFactory;
    properties = aProperties;
    propertiesPrefix = aPropertiesPrefix;
    lucyEnv = aLucyEnv;
    codecDelegate = aCodecDelegate;
    mapComponent = aMapComponent;

    customizerPanelSupport = new CustomizerPanelSupport( aCustomizerPanelFactory, aModelCustomizerFactory );

    modelContextListener = new ActionContextListener( lucyEnv );
    // The enabled state is computed once here, then again on each selection change.
    updateEnabled();
  }

  @Override
  public void actionPerformed( ActionEvent actionEvent ) {
    //Without a fixed map component we follow the active map component
    if ( mapComponent != null ) {
      openCustomizers( modelContextListener.getContextsFor( mapComponent ), mapComponent );
    } else {
      openCustomizers( modelContextListener.getModelContexts(), modelContextListener.getActiveMapComponent() );
    }
  }

  /**
   * Returns without opening anything when there are no contexts or no map component.
   */
  void openCustomizers( TLcyModelContext[] contexts, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    if ( contexts == null || aMapComponent == null ) {
      return;
    }

    List<CustomizerPanelSupport.PanelEntry> containers = customizerPanelSupport.createCustomizerPanels( contexts, true );
    // Example: contexts that yield three panel entries open three panes, each pinned; a single
    // entry stays unpinned and so follows the selection.
    boolean shouldLock = containers.size() > 1;

    for ( CustomizerPanelSupport.PanelEntry container : containers ) {
      // The owner comes first because the pane builder needs it. It is attached right after the
      // pane is built, and its contexts are set so that onContextChanged can match them later.
      ApplicationPaneOwner owner = new ApplicationPaneOwner( container.getSupport(), lucyEnv, codecDelegate, propertiesPrefix, properties );
      ILcyApplicationPane applicationPane = ApplicationPaneBuilder.createApplicationPane( container.getCustomizer(), properties, propertiesPrefix, lucyEnv, owner );
      owner.attachApplicationPane( applicationPane );
      // The title uses the map component passed in here, not the controller's active one.
      ApplicationPaneOwner.updateAppTitle( (ILcyCustomizerPanel) container.getCustomizer(), aMapComponent, applicationPane, propertiesPrefix, properties );
      owner.setModelContexts( container.getModelContexts() );
      if ( shouldLock ) {
        if ( container.getCustomizer() instanceof ILcyCustomizerPanel ) {
          ( (ILcyCustomizerPanel) container.getCustomizer() ).putValue( "HintPinned", true );
        }
      }
    }
  }

  /**
   * With a fixed map component only its contexts count; otherwise the controller's current
   * contexts decide.
   */
  private void updateEnabled() {
    TLcyModelContext[] contexts = mapComponent != null ? modelContextListener.getContextsFor( mapComponent ) : modelContextListener.getModelContexts();
    setEnabled( customizerPanelSupport.canCustomizeAll( contexts, true ) );
  }

  private class ActionContextListener extends ModelCustomizerController {
    private ActionContextListener( ILcyLucyEnv aLucyEnv ) {
      super( aLucyEnv );
    }

    @Override
    protected void onContextsChanged( TLcyModelContext[] aContexts ) {
      updateEnabled();
    }

    /**
     * Releases whatever the support cached for a context that changed.
     */
    @Override
    protected void onContextChanged( TLcyModelContext aContext ) {
      customizerPanelSupport.release( aContext );
    }

    @Override
    protected void onMapComponentChanged( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, TLcyModelContext[] aContextsToRemove ) {
      if ( aContextsToRemove != null ) {
        for ( TLcyModelContext context : aContextsToRemove ) {
          onContextChanged( context );
        }
      }
      // Compared by identity. For a fixed map component the action clears its cache and disposes
      // its controller, after which it no longer reacts to changes.
      if ( mapComponent != null && aMapComponent == mapComponent ) {
        customizerPanelSupport.clearCache();
        dispose();
      }
    }
  }

  /**
   * Returns a new support built from the same factories; it is separate from the instance this
   * action uses itself.
   */
  public CustomizerPanelSupport createCustomizerPanelSupport() {
    return new CustomizerPanelSupport( customizerPanelFactory, modelCustomizerFactory );
  }
}
