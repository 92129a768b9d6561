/*
 * Saves and restores vertical view components in a workspace. Only components registered in the
 * ComponentRegistry are accepted; encoding finds the VerticalView inside one and writes a property
 * file with the lock flag, references to the shown model, layer, object and map component, the
 * pixel density and tool bar and grid settings. Restoring runs in two steps: createObject builds a
 * new view on the event dispatch thread, then decodeObject reads the properties, finds the
 * VerticalView on that thread, decodes the references and hands everything to DecodeStateTask.
 * Every Swing access goes through TLcdAWTUtil.invokeAndWait, with one-slot arrays carrying results
 * back.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.vertical.VerticalView;
import com.luciad.view.vertical.VerticalViewModel;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class VerticalViewCodec extends ALcyWorkspaceObjectCodec {

  private String uid;

  /**
   * Prepended to every key; DecodeStateTask reads it directly to build the same keys.
   */
  String keyPrefix;

  /**
   * Package-visible because ObjectCreationTask calls source.createView().
   */
  AddOnComponentFactoryBase source;
  /**
   * The components this codec accepts, compared by identity.
   */
  private ComponentRegistry registry;

  /**
   * A stored key is keyPrefix plus one of these, e.g. prefix "vv." gives "vv.model"; nested keys
   * add a second prefix, as in "vv.toolBar.locked".
   */
  private static final String LAYER_KEY = "layer";
  private static final String MODEL_KEY = "model";
  private static final String MODEL_OBJECT_KEY = "modelObject";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private static final String PIXEL_DENSITY_KEY = "pixelDensity";

  /**
   * DecodeStateTask rebuilds the tool bar and VVJPanel keys from string literals, so renaming a
   * constant here breaks restoring.
   */
  private static final String TOOL_BAR_PREFIX = "toolBar.";
  private static final String LOCKED_KEY = "locked";

  private static final String UPDATE_POLYLINE_SELECTED_KEY = "updatePolylineSelected";
  private static final String HEIGHT_ABOVE_GROUND_KEY = "heightAboveGround";

  private static final String VVJ_PANEL_PREFIX = "VVJPanel.";

  private static final String SNAP_VIEW_TO_GRID_KEY = "snapViewToGrid";
  private static final String ADJUST_TOP_GRID_KEY = "adjustTopGridLineWhenEqual";
  private static final String ADJUST_BOTTOM_GRID_KEY = "adjustBottomGridLineWhenEqual";


  public VerticalViewCodec( String aUID, String aKeyPrefix, AddOnComponentFactoryBase aSource, ComponentRegistry aRegistry ) {
    uid = aUID;
    keyPrefix = aKeyPrefix;
    source = aSource;
    registry = aRegistry;
  }

  public AddOnComponentFactoryBase getSource() {
    return source;
  }

  public void setSource( AddOnComponentFactoryBase aSource ) {
    source = aSource;
  }


  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject,
                                  Object aObject1 ) {
    // Accepts only component instances present in the registry; anything else, including null,
    // yields false.
    if ( aObject instanceof Component ) {
      return indexOfComponent( (Component)aObject ) >= 0;
    }
    return false;
  }

  /**
   * Linear scan using ==; returns -1 when absent, including for an empty registry.
   */
  private int indexOfComponent( Component aComponent ) {
    int count = registry.getComponentCount();
    for ( int i = 0; i < count; i++ ) {
      if ( aComponent == registry.getComponent( i ) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Depth-first, pre-order search returning the first VerticalView met; the component itself wins
   * if it is one, and null input or a tree without one gives null.
   */
  final VerticalView findVerticalViewComponent( Component aComp ) {
    if ( aComp instanceof VerticalView ) {
      return (VerticalView)aComp;
    }
    if ( aComp instanceof Container ) {
      Container container = (Container)aComp;
      int count = container.getComponentCount();
      for ( int i = 0; i < count; i++ ) {
        VerticalView comp = findVerticalViewComponent( container.getComponent( i ) );
        if ( comp != null ) {
          return comp;
        }
      }
    }
    // Not found
    return null;
  }

  /**
   * Fetches the VerticalProfileLayer from the provided view.
   *
   * @param aViewComponent the view
   * @param aPromptComponent the component whose view panel is used when the view has no VerticalProfileLayer.
   * @return the vertical view model, if found, null otherwise
   */
  private VerticalViewModel resolveHandle(
      VerticalView aViewComponent, Component aPromptComponent ) {
    VerticalViewModel handle = aViewComponent.getModel();
    if ( handle instanceof VerticalProfileLayer ) {
      return (VerticalProfileLayer)handle;
    }

    // Falls back to the panel's own profile when the view's model is of another type.
    VerticalViewPanel viewPanel = VerticalViewPanel.findViewPanel( aPromptComponent );
    if ( viewPanel != null ) {
      return viewPanel.getVerticalProfile();
    }

    return null;
  }

  /**
   * Encodes relevant settings of the VerticalView.
   *
   * @param aWorkspaceCodec the codec
   * @param aObject the VerticalView which settings are to be encoded
   * @param aContext not used
   * @param aOutputStream the output stream
   * @throws IOException thrown when the output stream fails, or when the object cannot be encoded.
   */
  @Override
  public void encodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aContext,
                            OutputStream aOutputStream ) throws IOException, WorkspaceException {
    // A non-component or an unregistered component throws; a registered one holding no
    // VerticalView writes nothing to the stream.
    if ( aObject instanceof Component ) {
      if ( indexOfComponent( (Component)aObject ) >= 0 ) {
        VerticalView vv = findVerticalViewComponent(
            (Component)aObject );
        if ( vv != null ) {
          TLcyStringProperties properties = new TLcyStringProperties();
          VerticalViewPanel viewPanel = VerticalViewPanel.findViewPanel( (Component)aObject );
          if ( viewPanel != null ) {
            String toolBarPrefix = keyPrefix + TOOL_BAR_PREFIX;
            // The lock flag is taken from isInfoShown, and DecodeStateTask reads this key to
            // decide whether to lock the panel.
            properties.putBoolean( toolBarPrefix + LOCKED_KEY, viewPanel.isInfoShown() );
          }

          VerticalViewModel handle = vv.getModel();
          if ( handle instanceof VerticalProfileLayer ) {
            VerticalProfileLayer vpl = (VerticalProfileLayer)handle;
            Object modelObject = vpl.getObject();
            ILcdModel context = vpl.getModel();
            ILcyGenericMapComponent mapComponent = vpl.getMapComponent();
            ILcdLayer layer = vpl.getLayer();
            // If any of the three references cannot be encoded, only the lock flag is written; on
            // decoding these keys are then absent.
            if ( aWorkspaceCodec.canEncodeReference( context ) &&
                 aWorkspaceCodec.canEncodeReference( modelObject, context ) &&
                 aWorkspaceCodec.canEncodeReference( mapComponent ) ) {
              String contextStr = aWorkspaceCodec.encodeReference( context );
              String layerStr = aWorkspaceCodec.encodeReference( layer );
              // The object is encoded relative to its model, while decodeObject decodes it by its
              // string alone.
              String modelObjectStr = aWorkspaceCodec.encodeReference( modelObject, context );

              String mapComponentStr = aWorkspaceCodec.encodeReference( mapComponent );
              properties.putString( keyPrefix + MODEL_KEY, contextStr );
              properties.putString( keyPrefix + LAYER_KEY, layerStr );
              properties.putString( keyPrefix + MODEL_OBJECT_KEY, modelObjectStr );
              properties.putString( keyPrefix + MAP_COMPONENT_KEY, mapComponentStr );

              // Read back with getDouble, defaulting to the density of the freshly created layer.
              properties.setDouble( keyPrefix + PIXEL_DENSITY_KEY, vpl.getPixelDensity() );

              String toolBarPrefix = keyPrefix + TOOL_BAR_PREFIX;

              if ( viewPanel != null ) {
                properties.putBoolean( toolBarPrefix + UPDATE_POLYLINE_SELECTED_KEY, viewPanel.isActive() );
                double heightAboveGround = viewPanel.getHeight();
                properties.putDouble( toolBarPrefix + HEIGHT_ABOVE_GROUND_KEY, heightAboveGround );
              }

              String vvjPanelPrefix = keyPrefix + VVJ_PANEL_PREFIX;
              properties.setBoolean( vvjPanelPrefix + SNAP_VIEW_TO_GRID_KEY, vv.isSnapViewToGrid() );
              properties.setBoolean( vvjPanelPrefix + ADJUST_TOP_GRID_KEY, vv.isAdjustTopGridLineWhenEqual() );
              properties.setBoolean( vvjPanelPrefix + ADJUST_BOTTOM_GRID_KEY, vv.isAdjustBottomGridLineWhenEqual() );
            }
          }

          // The property file is written whatever was collected, even if it holds only the lock
          // flag.
          PropertyFileCodec fileCodec = new PropertyFileCodec();
          fileCodec.store( properties, aOutputStream );
        }
      } else {
        throw new IOException( "Cannot encode object[" + aObject + "] because can't find vertical view component" );
      }
    } else {
      throw new IOException( "Cannot encode object[" + aObject + "]" );
    }
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject,
                              InputStream aInputStream ) throws IOException, WorkspaceException {
    // invokeAndWait blocks until the task has run, so result[0] is filled when read below.
    final Object[] result = new Object[1];
    // Happens in the EDT
    Runnable runnable = new ObjectCreationTask( this, result );

    TLcdAWTUtil.invokeAndWait( runnable );

    return result[0];
  }


  @Override
  public void decodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject1,
                            InputStream aInputStream ) throws IOException, WorkspaceException {
    if ( aObject instanceof Component ) {
      // The stream is read on the calling thread before any work is passed to the event dispatch
      // thread.
      ALcyProperties properties = new PropertyFileCodec().loadFromStream( aInputStream );
      final VerticalView[] vvcomps = {null};

      // The Swing tree is walked on the event dispatch thread; vvcomps carries the result back.
      Runnable runnable = new FindVerticalViewTask( this, vvcomps, aObject );
      TLcdAWTUtil.invokeAndWait( runnable );

      // Without a VerticalView the loaded properties are dropped and the method returns without
      // error.
      if ( vvcomps[0] != null ) {
        // A new layer is built per decode; DecodeStateTask installs it only when model, object and
        // map component all resolve.
        VerticalProfileLayer layer = new VerticalProfileLayer( source.getLucyEnv() );
        String layerStr = properties.getString( keyPrefix + LAYER_KEY, null );
        ILcdLayer columnLayer = (ILcdLayer)aWorkspaceCodec.decodeReference( layerStr );

        String modelStr = properties.getString( keyPrefix + MODEL_KEY, null );
        ILcdModel context = (ILcdModel)aWorkspaceCodec.decodeReference( modelStr );

        String modelObjectStr = properties.getString( keyPrefix + MODEL_OBJECT_KEY, null );
        final Object modelObject = aWorkspaceCodec.decodeReference( modelObjectStr );

        String mapComponentStr = properties.getString( keyPrefix + MAP_COMPONENT_KEY, null );
        final ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent)aWorkspaceCodec.decodeReference( mapComponentStr );

        // vvcomps is passed on so the task sets the model on the same view this search found.
        Runnable decodeStateRequest = new DecodeStateTask( this, aObject, properties, layer, context, modelObject, mapComponent, columnLayer, vvcomps );
        TLcdAWTUtil.invokeAndWait( decodeStateRequest );


      }
    } else {
      // Any non-component object is rejected with an IOException.
      throw new IOException( "Cannot encode object[" + aObject + "]" );
    }
  }

  @Override
  public String getUID() {
    // The identifier given to the constructor, unchanged.
    return uid;
  }

}
