/*
 * Keeps one application pane showing a customizer panel in step with the selected model contexts.
 * A private ModelCustomizerController subclass reacts to selection changes by swapping in a new
 * panel, unless the current one is pinned. It disposes the pane when a tracked context changes or
 * is removed with its map component. Three property listeners keep the pane's title and icon in
 * step with the panel and its map, and apply pending edits after a short delay.
 * attachApplicationPane must run once before the rest; it registers the owner with the codec
 * delegate, and applicationPaneDisposing detaches the listeners, clears the panel cache, disposes
 * the controller and unregisters the owner.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * The {@link com.luciad.lucy.gui.ILcyApplicationPaneOwner ILcyApplicationPaneOwner} that is used to
 * control and track the presence of a {@link ILcyCustomizerPanel}
 * inside a {@link ILcyApplicationPane ILcyApplicationPane}.
 *
 * Unless the customizer is pinned, it is replaced when the selected model contexts change.
 * The application pane is disposed when one of its model contexts is removed.
 */
public class ApplicationPaneOwner implements ILcyApplicationPaneOwner {

  private final CustomizerPanelSupport customizerPanelSupport;
  private final ILcyLucyEnv lucyEnv;
  private final ModelCustomizerCodecDelegate codecDelegate;
  private final String propertiesPrefix;
  private final ALcyProperties properties;
  /**
   * Set once by attachApplicationPane. It goes back to null when a tracked context changes and the
   * pane is disposed, after which the controller callbacks skip all work.
   */
  private ILcyApplicationPane applicationPane;
  /**
   * Controller whose callbacks swap the panel or dispose the pane; it lives until
   * applicationPaneDisposing disposes it.
   */
  private final ModelCustomizerController modelContextListener;
  /**
   * Contexts edited by the panel now shown; null until set. onContextChanged compares incoming
   * contexts against these.
   */
  private TLcyModelContext[] modelContexts = null;
  private final PanelPropertyListener panelListener = new PanelPropertyListener();
  private final MapNamePropertyListener mapNameListener = new MapNamePropertyListener();
  /**
   * One instance is shared by every panel this owner shows, so it tracks at most one pending panel
   * at a time.
   */
  private final ChangesPendingListener changesPendingListener = new ChangesPendingListener();
  private ILcdIcon smallIcon;

  public ApplicationPaneOwner( CustomizerPanelSupport aCustomizerPanelSupport, ILcyLucyEnv aLucyEnv, ModelCustomizerCodecDelegate aCodecDelegate,
                               String aPropertiesPrefix, ALcyProperties aProperties ) {
    customizerPanelSupport = aCustomizerPanelSupport;
    lucyEnv = aLucyEnv;
    codecDelegate = aCodecDelegate;
    propertiesPrefix = aPropertiesPrefix;
    properties = aProperties;
    modelContextListener = new ContextListener( aLucyEnv );
  }

  /**
   * Throws on a second call, so one owner never serves two panes. Each listener is removed before
   * it is added, so a panel that already carries it does not get it twice.
   */
  public void attachApplicationPane( ILcyApplicationPane aApplicationPane ) {
    if ( applicationPane != null ) {
      throw new UnsupportedOperationException( "The application pane may only be set once." );
    }
    applicationPane = aApplicationPane;
    smallIcon = (ILcdIcon) applicationPane.getValue( "SmallIcon" );

    codecDelegate.registerOwner( this );

    ILcyCustomizerPanel panel = findCustomizerPanel();
    if ( panel != null ) {
      panel.removePropertyChangeListener( panelListener );
      panel.addPropertyChangeListener( panelListener );

      panel.removePropertyChangeListener( changesPendingListener );
      // Valid pending edits are applied right away, before the delayed listener is attached, so
      // they are not applied a second time by its timer.
      if ( panel.isChangesPending() && panel.isChangesValid() ) {
        panel.applyChanges();
      }
      panel.addPropertyChangeListener( changesPendingListener );

      ILcyGenericMapComponent<?, ?> mapComponent = findMapComponent( panel, lucyEnv );
      if ( mapComponent != null ) {
        mapComponent.removePropertyChangeListener( mapNameListener );
        mapComponent.addPropertyChangeListener( mapNameListener );
      }
    }

  }

  /**
   * Returns null when no pane is attached (or it was disposed), when there is no content pane, or
   * when the content pane holds zero or several components; only a single customizer panel child
   * counts.
   */
  private ILcyCustomizerPanel findCustomizerPanel() {
    if ( applicationPane != null
        && applicationPane.getAppContentPane() != null
        && applicationPane.getAppContentPane().getComponentCount() == 1
        && applicationPane.getAppContentPane().getComponent( 0 ) instanceof ILcyCustomizerPanel ) {
      return (ILcyCustomizerPanel) applicationPane.getAppContentPane().getComponent( 0 );
    }
    return null;
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  public void setModelContexts( TLcyModelContext[] aModelContexts ) {
    modelContexts = aModelContexts;
  }

  public CustomizerPanelSupport getCustomizerPanelSupport() {
    return customizerPanelSupport;
  }

  public TLcyModelContext[] getModelContexts() {
    return modelContexts;
  }

  /**
   * The title pattern is read from the properties under the prefix plus
   * "applicationPane.appTitle", with "Title" as default. It is translated by TLcyLang and
   * formatted with the panel name as {0} and the map name as {1}, and each null becomes an empty
   * string. For example, a pattern "{0} - {1}" with name "Roads" and no map component gives "Roads
   * - ". The icon is refreshed each time as well.
   */
  static void updateAppTitle( ILcyCustomizerPanel aCustomizerPanel, ILcyGenericMapComponent<?, ?> aMapComponent,
                              ILcyApplicationPane aApplicationPane, String aPropertiesPrefix, ALcyProperties aProperties ) {
    String name = (String) aCustomizerPanel.getValue( "Name" );
    String mapName = aMapComponent != null ? aMapComponent.getMapName() : null;

    String applicationPaneTitle = aProperties.getString(aPropertiesPrefix + "applicationPane." + "appTitle", "Title");
    aApplicationPane.setAppTitle( MessageFormat.format( TLcyLang.getString( applicationPaneTitle ), name != null ? name : "", mapName != null ? mapName : "" ) );
    updateAppIcon( aCustomizerPanel, aApplicationPane, aPropertiesPrefix, aProperties );
  }

  /**
   * The panel's own small icon wins. Without one, an icon identifier from the properties is used,
   * and a missing or empty identifier clears the pane's icon.
   */
  static void updateAppIcon( ILcyCustomizerPanel aCustomizerPanel, ILcyApplicationPane aApplicationPane,
                             String aPropertiesPrefix, ALcyProperties aProperties ) {
    ILcdIcon icon = (ILcdIcon) aCustomizerPanel.getValue( "SmallIcon" );
    if ( icon != null ) {
      aApplicationPane.putValue( "SmallIcon", icon );
    } else {
      String iconIdentifier = aProperties.getString(aPropertiesPrefix + "applicationPane." + "smallIcon", null);
      if (iconIdentifier != null && !iconIdentifier.isEmpty()) {
        aApplicationPane.putValue( "SmallIcon", TLcdIconFactory.create(iconIdentifier));
      } else {
        aApplicationPane.putValue( "SmallIcon", null );
      }
    }
  }

  /**
   * Finds the map whose main view is, by identity, the view of the panel's model context. Returns
   * null when the panel or its object is not a model context, when the context has no view, or
   * when no map component matches.
   */
  private static ILcyGenericMapComponent<?, ?> findMapComponent( ILcyCustomizerPanel aCustomizerPanel, ILcyLucyEnv aLucyEnv ) {
    if ( aCustomizerPanel != null && aCustomizerPanel.getObject() instanceof TLcyModelContext ) {
      ILcdView view = ( (TLcyModelContext) aCustomizerPanel.getObject() ).getView();
      if ( view != null ) {
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = aLucyEnv.getCombinedMapManager().getMapComponents();
        for ( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents ) {
          if ( view == mapComponent.getMainView() ) {
            return mapComponent;
          }
        }
      }
    }
    return null;
  }

  /**
   * Does nothing while the shown panel is pinned. Otherwise it detaches the listeners from the old
   * panel and puts the new panel in its place. It then sets the title and icon, revalidates and
   * repaints, and attaches the listeners to the new panel.
   */
  private void showCustomizerPanel( Component aCustomizerPanel, TLcyModelContext[] aContexts ) {
    //When we pinned it, we want to leave it where it is
    if ( !isPinned() ) {
      ILcyCustomizerPanel oldPanel = findCustomizerPanel();
      if ( oldPanel != null ) {
        oldPanel.removePropertyChangeListener( panelListener );
        oldPanel.removePropertyChangeListener( changesPendingListener );

        ILcyGenericMapComponent<?, ?> mapComponent = findMapComponent( oldPanel, lucyEnv );
        if ( mapComponent != null ) {
          mapComponent.removePropertyChangeListener( mapNameListener );
        }
      }

      //Give the old panel a chance to finish up cleanly
      if ( oldPanel != null && !customizerPanelSupport.isManagedPanel( oldPanel ) ) {
        oldPanel.setObject( null );
      }

      Container appContentPane = applicationPane.getAppContentPane();
      appContentPane.removeAll();
      appContentPane.add( aCustomizerPanel, BorderLayout.CENTER );
      setModelContexts( aContexts );
      // The title here uses the controller's active map component, while later name or icon
      // changes look the map up from the panel's own context.
      updateAppTitle( (ILcyCustomizerPanel) aCustomizerPanel, modelContextListener.getActiveMapComponent(), applicationPane, propertiesPrefix, properties );

      if ( appContentPane instanceof JComponent ) {
        ( (JComponent) appContentPane ).revalidate();
      }

      appContentPane.repaint();

      if ( aCustomizerPanel != null ) {
        aCustomizerPanel.removePropertyChangeListener( panelListener );
        aCustomizerPanel.addPropertyChangeListener( panelListener );

        aCustomizerPanel.removePropertyChangeListener( changesPendingListener );
        // Pending edits are applied before the delayed listener is re-added, so the timer does not
        // apply them again.
        if ( ( (ILcyCustomizerPanel) aCustomizerPanel ).isChangesPending() ) {
          ( (ILcyCustomizerPanel) aCustomizerPanel ).applyChanges();
        }
        aCustomizerPanel.addPropertyChangeListener( changesPendingListener );

        ILcyGenericMapComponent<?, ?> mapComponent = findMapComponent( (ILcyCustomizerPanel) aCustomizerPanel, lucyEnv );
        if ( mapComponent != null ) {
          mapComponent.removePropertyChangeListener( mapNameListener );
          mapComponent.addPropertyChangeListener( mapNameListener );
        }
      }
    }
  }

  /**
   * Only the first child of the content pane is checked. The panel counts as pinned only when its
   * "HintPinned" value is a Boolean that is true; a missing or non-Boolean value means unpinned.
   */
  private boolean isPinned() {
    boolean pinned = false;
    if ( applicationPane != null && applicationPane.getAppContentPane().getComponentCount() > 0 ) {
      Component component = applicationPane.getAppContentPane().getComponent( 0 );
      if ( component instanceof ILcyCustomizerPanel ) {
          Object value = ((ILcyCustomizerPanel) component).getValue("HintPinned");
          pinned = value instanceof Boolean && (Boolean) value;
      }
    }
    return pinned;
  }

  @Override
  public void applicationPaneDisposing( EventObject aEvent ) {
    ILcyCustomizerPanel panel = findCustomizerPanel();
    if ( panel != null ) {
      // The map component must be looked up before setObject(null). findMapComponent reads the
      // panel's object to find the view, so afterwards it would return null and the map-name
      // listener would stay registered.
      ILcyGenericMapComponent<?, ?> mapComponent = findMapComponent( panel, lucyEnv );

      //Let the panel know it is unused
      panel.setObject( null );
      panel.removePropertyChangeListener( panelListener );
      panel.removePropertyChangeListener( changesPendingListener );
      if ( mapComponent != null ) {
        mapComponent.removePropertyChangeListener( mapNameListener );
      }
    }

    customizerPanelSupport.clearCache();
    modelContextListener.dispose();

    codecDelegate.unregisterOwner( this );
  }

  private class ContextListener extends ModelCustomizerController {
    private ContextListener( ILcyLucyEnv aLucyEnv ) {
      super( aLucyEnv );
    }

    /**
     * Selection changes are ignored while a workspace is being decoded. Otherwise the panel is
     * replaced only when the pane is unpinned, every context can be customized, and exactly one
     * panel entry is built; zero or several entries leave the current panel in place.
     */
    @Override
    protected void onContextsChanged( TLcyModelContext[] aContexts ) {
      if ( getLucyEnv().getWorkspaceManager().isDecodingWorkspace() ) {
        return;
      }

      if ( applicationPane != null && !isPinned() ) {
        //Only replace the customizer when there is exactly one matching customizer
        if ( customizerPanelSupport.canCustomizeAll( aContexts, false ) ) {
          List<CustomizerPanelSupport.PanelEntry> containers = customizerPanelSupport.createCustomizerPanels( aContexts, false );
          if ( containers.size() == 1 ) {
            CustomizerPanelSupport.PanelEntry customizerContainer = containers.get( 0 );
            showCustomizerPanel( customizerContainer.getCustomizer(), customizerContainer.getModelContexts() );
          }
        }
      }
    }

    /**
     * Any change to a context the panel edits disposes the whole pane. Setting the field to null
     * makes later callbacks skip the pane, and break stops after the first match.
     */
    @Override
    protected void onContextChanged( TLcyModelContext aContext ) {
      if ( modelContexts != null && applicationPane != null ) {
        for ( TLcyModelContext context : modelContexts ) {
          if ( context.equals( aContext ) ) {
            applicationPane.disposeApp();
            applicationPane = null;
            break;
          }
        }
      }
    }

    /**
     * Contexts removed along with a map component go through onContextChanged, so the pane closes
     * if it was editing one of them.
     */
    @Override
    protected void onMapComponentChanged( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                          TLcyModelContext[] aContextsToRemove ) {
      if ( aContextsToRemove != null ) {
        for ( TLcyModelContext context : aContextsToRemove ) {
          onContextChanged( context );
        }
      }
    }
  }

  /**
   * A change of the panel's name or icon recomputes the title, using the map found from the
   * panel's own context.
   */
  private class PanelPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( ( "Name".equals( evt.getPropertyName() ) ||
          "SmallIcon".equals( evt.getPropertyName() ) ) &&
          evt.getSource() instanceof ILcyCustomizerPanel ) {
        updateAppTitle( (ILcyCustomizerPanel) evt.getSource(),
                        findMapComponent( (ILcyCustomizerPanel) evt.getSource(), lucyEnv ), applicationPane, propertiesPrefix, properties );
      }
    }
  }

  /**
   * Renaming the map refreshes the title of the panel now shown.
   */
  private class MapNamePropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ("mapName".equals( evt.getPropertyName() ) && evt.getSource() instanceof ILcyGenericMapComponent ) {
        updateAppTitle( findCustomizerPanel(), (ILcyGenericMapComponent) evt.getSource(), applicationPane, propertiesPrefix, properties );
      }
    }
  }

  /**
   * Delays the applying of edits. Each changesPending event with value true records the panel and
   * restarts a 50 ms one-shot Swing timer. The timer then calls applyChanges once, on the event
   * dispatch thread, after 50 ms pass without a new true event. Events with value false are
   * ignored.
   */
  private static class ChangesPendingListener implements PropertyChangeListener {
    private final Timer timer;
    ILcyCustomizerPanel pendingPanel;

    private ChangesPendingListener() {
      timer = new Timer( 50, new ActionListener() {
        @Override
        public void actionPerformed( ActionEvent e ) {
          if ( pendingPanel != null ) {
            pendingPanel.applyChanges();
            // Cleared after applying, so a firing with no new pending event does nothing.
            pendingPanel = null;
          }
        }
      } );
      // One-shot, so each burst of pending events leads to a single apply.
      timer.setRepeats( false );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( "changesPending".equals( evt.getPropertyName() ) &&
          evt.getSource() instanceof ILcyCustomizerPanel ) {
        if ( (boolean) evt.getNewValue() ) {
          pendingPanel = (ILcyCustomizerPanel) evt.getSource();
          timer.restart();
        }
      }
    }
  }
}
