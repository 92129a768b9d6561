/*
 * Saves and restores customizer panes in a workspace. When the base pane codec handles a pane,
 * this codec defers to it. Otherwise it finds the pane's record in the shared
 * ApplicationPaneListCodec and stores the record's model contexts as three parallel reference
 * arrays of models, layers and views. On restore it decodes those arrays back into model contexts,
 * asks the customizer factory for exactly one customizer and places its content in the pane.
 * applyContent binds a new record to its pane, reads the contexts from the panel and installs it.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.List;

/**
 * Workspace codec to restore the Customizer pane.
 */
public class CustomizerPaneCodec extends PaneCodecBase {

  /**
   * Asked for a factory each time createPaneParams makes a record, so each record gets the factory
   * current at that moment.
   */
  private final CustomizerFactoryProvider factoryProvider;
  /**
   * Shared list of pane records; findPane searches it by pane identity.
   */
  private final ApplicationPaneListCodec codec;
  private final String customizerId;
  private final ALcyProperties properties;

  /**
   * These keys are appended to getPrefix(), and the entries at the same index in the three arrays
   * form one model context.
   */
  private static final String MODELS_KEY = "models";
  private static final String LAYERS_KEY = "layers";
  private static final String VIEWS_KEY = "views";

  public CustomizerPaneCodec( String uid, String prefix, ILcyLucyEnv aLucyEnv, int aPaneType, CustomizerFactoryProvider aFactoryProvider, ApplicationPaneListCodec aCodec, String aCustomizerId, ALcyProperties aProperties ) {
    super( uid, prefix, aLucyEnv, aPaneType );
    factoryProvider = aFactoryProvider;
    codec = aCodec;
    customizerId = aCustomizerId;
    properties = aProperties;
  }

  @Override
  protected boolean acceptsPane( ApplicationPane aApp, ALcyWorkspaceCodec aContext ) {
    if ( super.acceptsPane( aApp, aContext ) ) {
      return true;
    }
    // check whether the workspace codec can store all data objects for this particular pane
    CustomizerPaneInfo pane = findPane( aApp );
    if ( pane == null ) {
      return false;
    }
    ModelContext[] modelContexts = pane.getModelContexts();
    // A pane with no contexts can't be restored from references, so it is rejected.
    if ( modelContexts == null || modelContexts.length == 0 ) {
      return false;
    }

    // All or nothing: one model, layer or view that can't be encoded, or a null layer or view,
    // rejects the whole pane.
    for ( ModelContext modelContext : modelContexts ) {

      final ILcdModel model = modelContext.getModel();
      if ( !aContext.canEncodeReference( model ) ) {
        return false;
      }

      final ILcdLayer layer = modelContext.getLayer();
      if ( layer == null || !aContext.canEncodeReference( layer ) ) {
        return false;
      }

      final ILcdView view = modelContext.getView();
      if ( view == null || !aContext.canEncodeReference( view ) ) {
        return false;
      }
    }

    return true;
  }

  private CustomizerPaneInfo findPane( ApplicationPane pApp ) {
    List<CustomizerPaneInfo> list = codec.getPanes();
    CustomizerPaneInfo pane = null;
    // Matches by identity and returns the first record found, or null when no record holds this
    // pane.
    for ( int ind = 0; ind < list.size() && pane == null; ind++ ) {
      CustomizerPaneInfo info = list.get( ind );
      if ( info.getApplicationPane() == pApp ) {
        pane = info;
      }
    }
    return pane;
  }

  @Override
  protected void encodePaneDetails( ApplicationPane aApp, ALcyWorkspaceCodec aContext, ALcyProperties aProperties ) throws IOException {
    // Same test as the first branch of acceptsPane, so panes the base codec accepts are also
    // encoded by it.
    if ( super.acceptsPane( aApp, aContext ) ) {
      super.encodePaneDetails( aApp, aContext, aProperties );
    } else {
      CustomizerPaneInfo pane = findPane( aApp );
      if ( pane == null ) {
        throw new IOException( "Cannot encode object[" + aApp + "] since could not retrieve the owner" );
      } else {
        ModelContext[] modelContexts = pane.getModelContexts();
        // One slot per context: two contexts fill indexes 0 and 1 of each array.
        String[] models = new String[modelContexts.length];
        String[] layers = new String[modelContexts.length];
        String[] views = new String[modelContexts.length];
        // Any failing element throws before anything is put into the properties, so partial arrays
        // are never stored.
        for ( int i = 0; i < modelContexts.length; i++ ) {
          ModelContext modelContext = modelContexts[i];

          final ILcdModel model = modelContext.getModel();
          if ( aContext.canEncodeReference( model ) ) {
            models[i] = aContext.encodeReference( model );
          } else {
            throw new IOException( "Cannot encode object[" + aApp + "] since could not encode the model[" + model + "]" );
          }

          ILcdLayer layer = modelContext.getLayer();
          if ( layer != null && aContext.canEncodeReference( layer ) ) {
            layers[i] = aContext.encodeReference( layer );
          } else {
            throw new IOException( "Cannot encode object[" + aApp + "] since could not encode the layer[" + ( layer != null ? layer.toString() : "null" ) + "]" );
          }

          ILcdView view = modelContext.getView();
          if ( view != null && aContext.canEncodeReference( view ) ) {
            views[i] = aContext.encodeReference( view );
          } else {
            throw new IOException( "Cannot encode object[" + aApp + "] since could not encode the view[" + ( view != null ? view.toString() : "null" ) + "]" );
          }
        }
        aProperties.putStringArray( getPrefix() + MODELS_KEY, models );
        aProperties.putStringArray( getPrefix() + LAYERS_KEY, layers );
        aProperties.putStringArray( getPrefix() + VIEWS_KEY, views );
      }
    }
  }

  @Override
  protected Object createContent( ApplicationPane aApp ) {
    CustomizerPaneInfo pane = findPane( aApp );
    // The pane's first child component is its content; null is returned when there is no record or
    // no child.
    if ( pane != null && aApp.getAppContentPane().getComponentCount() > 0 ) {
      return aApp.getAppContentPane().getComponent( 0 );
    }

    return null;
  }

  @Override
  protected void restorePaneDetails( ALcyProperties aProperties, ALcyWorkspaceCodec aContext, ApplicationPane aApp, ILcyApplicationPaneOwner aMetaData ) throws IOException {
    // The customizer path runs only when all three keys are present; otherwise the base codec
    // restores the pane.
    if ( aProperties.containsKey( getPrefix() + MODELS_KEY ) &&
         aProperties.containsKey( getPrefix() + LAYERS_KEY ) &&
         aProperties.containsKey( getPrefix() + VIEWS_KEY ) ) {
      // The cast relies on the owner being a CustomizerPaneInfo, as createPaneParams makes.
      CustomizerFactory customizerFactory = ( (CustomizerPaneInfo) aMetaData ).getCustomizerFactory();

      String[] models = aProperties.getStringArray( getPrefix() + MODELS_KEY, null );
      String[] layers = aProperties.getStringArray( getPrefix() + LAYERS_KEY, null );
      String[] views = aProperties.getStringArray( getPrefix() + VIEWS_KEY, null );
      // Arrays of unequal length can't be paired into contexts, so they only produce a warning and
      // the pane gets no content.
      if ( models != null && layers != null && views != null &&
           models.length == layers.length && layers.length == views.length ) {

        ModelContext[] modelContexts = new ModelContext[models.length];
        for ( int ind = 0; ind < models.length; ind++ ) {
          ILcdModel model = (ILcdModel) aContext.decodeReference( models[ind] );
          ILcdLayer layer = (ILcdLayer) aContext.decodeReference( layers[ind] );
          ILcdView view = (ILcdView) aContext.decodeReference( views[ind] );
          // One entry that fails to decode aborts the whole restore, discarding contexts already
          // built.
          if ( model != null && layer != null && view != null ) {
            modelContexts[ind] = new ModelContext( model, layer, view );
          } else {
            // could not decode the data objects
            aContext.getLogListener().warn( this, "Can not restore application pane because cannot decode the stored model, layer and/or view" );
            return;
          }
        }
        // Restored customizers are always created as not rearrangeable, and the canCreate check
        // uses the same flag.
        boolean rearrangeable = false;
        if ( customizerFactory.canCreate( modelContexts, rearrangeable ) ) {
          List<CustomizerHandle> customizerHandles = customizerFactory.create( modelContexts, rearrangeable );
          // Exactly one handle is needed to fill one pane; null, zero or several handles only log
          // a warning.
          if ( customizerHandles != null && customizerHandles.size() == 1 ) {
            applyContent( aApp, aMetaData, customizerHandles.get( 0 ).getContent() );
          } else {
            // could not create customizer
            aContext.getLogListener().warn( this, "Can not restore application pane because cannot create customizer for model contexts" );
          }
        } else {
          // could not create customizer
          aContext.getLogListener().warn( this, "Can not restore application pane because cannot create customizer for model contexts" );
        }
      } else {
        // can not decode properties
        aContext.getLogListener().warn( this, "Can not restore application pane because cannot decode content" );
      }
    } else {
      super.restorePaneDetails( aProperties, aContext, aApp, aMetaData );
    }
  }

  @Override
  protected void applyContent( ApplicationPane aApp, ILcyApplicationPaneOwner aMetaData, Object aContent ) {
    // The content is placed in the centre of a BorderLayout, so it must be an AWT Component.
    aApp.getAppContentPane().setLayout( new BorderLayout() );
    aApp.getAppContentPane().add( (Component) aContent, BorderLayout.CENTER );

    if ( aMetaData instanceof CustomizerPaneInfo ) {
      CustomizerPaneInfo cpi = (CustomizerPaneInfo) aMetaData;
      // Only a record without a pane is bound; a record that already has one gets the content
      // added but no contexts or panel installation.
      if ( cpi.getApplicationPane() == null ) {
        ( (CustomizerPaneInfo) aMetaData ).setApplicationPane( aApp );
        if ( aContent instanceof ILcyCustomizerPanel ) {
          // The record's contexts are replaced only when the panel yields some, so a null result
          // keeps any earlier contexts.
          ModelContext[] modelContexts = contextsOf( (ILcyCustomizerPanel) aContent );
          if ( modelContexts != null ) {
            ( (CustomizerPaneInfo) aMetaData ).setModelContexts( modelContexts );
          }
          CustomizerPaneInfo.installPanel( (ILcyCustomizerPanel) aContent, aApp, customizerId, properties );
        }
      }
    }
  }

  private ModelContext[] contextsOf( ILcyCustomizerPanel aPanel ) {
    if ( aPanel != null ) {
      Object object = aPanel.getObject();
      // A single context gives a one-element array. An array whose elements are all contexts gives
      // an array of the same length. For example, {ctx, "x"} or an empty array gives null.
      if ( object instanceof ModelContext ) {
        return new ModelContext[]{( (ModelContext) object )};
      } else if ( object != null && object.getClass().isArray() ) {
        Object[] objects = (Object[]) object;
        ModelContext[] modelContext = new ModelContext[objects.length];
        for ( int ind = 0; ind < objects.length; ind++ ) {
          Object o = objects[ind];
          if ( o instanceof ModelContext ) {
            modelContext[ind] = (ModelContext) o;
          } else {
            return null;
          }
        }
        if ( modelContext.length > 0 ) {
          return modelContext;
        }
      }
    }
    return null;
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    // Each call makes a new record, wired to the shared list codec and to the factory the provider
    // returns at that moment.
    return new CustomizerPaneInfo( factoryProvider.getCustomizerFactory(), getLucyEnv(), codec, customizerId, properties );
  }
}
