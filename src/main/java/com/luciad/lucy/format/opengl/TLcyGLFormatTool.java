/*
 * Registers the layer factory, workspace codecs, customizer panels, style provider, layer
 * encoders, balloon providers and height provider factory supplied by one ALcyGLFormat with a Lucy
 * environment, and removes them again on unplug. Before the layer workspace codecs, the style
 * provider and the layer encoders are registered, each is probed against a probe layer that
 * belongs to no real format. If any of them accepts that layer, registration stops with an
 * IllegalArgumentException whose message explains how to restrict the format. The probe object,
 * model and layer are kept per environment in a static map, created on first use and dropped in
 * unplugFrom. Two static helpers walk chains of ALcyGLFormatWrapper instances.
 */
package com.luciad.lucy.format.opengl;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerEncoder;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.height.TLcyCompositeLayerHeightProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a tool that is able to create a consistent Lucy MapComponent for one particular format, based on
 * of a {@link ALcyGLFormat} instance.
 *
 * @see ALcyGLFormat
 * @see ALcyGLFormatAddOn
 */
public class TLcyGLFormatTool extends ALcyTool {

  /**
   * Placeholder {0} receives the kind of plugged-in object and {1} the kind of object it wrongly
   * accepts; there are no single quotes in the pattern, so MessageFormat copies the rest
   * literally.
   */
  private static final MessageFormat warningFormat = new MessageFormat("The {0} created by the ALcyGLFormat also accepts {1} from other formats, which will cause incorrect behavior of the application. \n");
  /**
   * Appended verbatim after the formatted warning, so every failure message ends with the same
   * remedy and sample code.
   */
  private static final String fixHint = "This can be fixed by using a TLcySafeGuardGLFormatWrapper and ensuring that your ALcyGLFormat extension has an implementation of ALcyGLFormat#isModelOfFormat which only accepts ILcdModels of your format.\n" +
                                        "\n" +
                                        "If you are using the TLcyGLFormatTool directly, you can fix this by decorating your ALcyGLFormat with a TLcySafeGuardGLFormatWrapper before passing it to the TLcyGLFormatTool: \n" +
                                        "\n" +
                                        "ALcyGLFormat format = createMyFormat();\n" +
                                        "TLcySafeGuardGLFormatWrapper safeguardedFormat = new TLcySafeGuardGLFormatWrapper( format );//decorate with TLcySafeGuardGLFormatWrapper \n" +
                                        "TLcyGLFormatTool formatTool = new TLcyGLFormatTool( safeguardedFormat );//pass the decorated version to the format tool \n" +
                                        "\n" +
                                        "If you are creating the format in an extension of ALcyGLFormatAddOn, you can decorate the format in the ALcyGLFormatAddOn#createGLFormatWrapper method:\n" +
                                        "\n" +
                                        "@Override\n" +
                                        "protected ALcyGLFormat createBaseGLFormat(){\n" +
                                        "  return new MyFormat();\n" +
                                        "}\n" +
                                        "@Override\n" +
                                        "protected ALcyGLFormat createGLFormatWrapper( ALcyGLFormat aBaseFormat ){\n" +
                                        "  return new TLcySafeGuardGLFormatWrapper( aBaseFormat );\n" +
                                        "}";

  /**
   * For example, ("ILcyLayerStyleProvider", "ILcdGLLayer") gives "The ILcyLayerStyleProvider
   * created by the ALcyGLFormat also accepts ILcdGLLayer from other formats, ..." followed by the
   * full fix hint.
   */
  private static String buildWarning( String aPluggedInInstanceClass,
                                      String aParameterToPassToPluggedInClass ) {
    return warningFormat.format( new Object[]{aPluggedInInstanceClass, aParameterToPassToPluggedInClass} ) +
           fixHint;
  }

  /**
   * Holds one probe domain object, the vector model containing it and a GL layer on that model; a
   * correctly restricted format should reject all of them.
   */
  private static class TestFixture {

    private final Object fDomainObject;
    private final ILcdModel model;
    private final ILcdGLLayer layer;

    private TestFixture( Object aDomainObject, ILcdModel aModel, ILcdGLLayer aGLLayer ) {
      fDomainObject = aDomainObject;
      model = aModel;
      layer = aGLLayer;
    }
  }

  /**
   * One fixture per Lucy environment, shared by every tool instance plugged into that environment;
   * access from ensureFixture and removeFixture is serialized by the class lock.
   */
  private static final Map<ILcyLucyEnv, TestFixture> fixtures = new HashMap<ILcyLucyEnv, TestFixture>();

  /**
   * Creates the fixture only when the environment has none, so repeated plugInto calls for the
   * same environment reuse the same probe layer.
   */
  private static synchronized void ensureFixture( ILcyLucyEnv aLucyEnv ) {
    if ( fixtures.containsKey( aLucyEnv ) ) {
      return;
    }
    // The object must be created first because the model contains it, and the layer is then built
    // on that model.
    Object dummyObject = createDomainObject();
    ILcdModel dummyModel = createTestModel( dummyObject );
    ILcdGLLayer dummyLayer = createTestLayer( dummyModel );
    fixtures.put( aLucyEnv, new TestFixture( dummyObject, dummyModel, dummyLayer ) );
  }

  private static synchronized void removeFixture( ILcyLucyEnv aLucyEnv ) {
    fixtures.remove( aLucyEnv );
  }

  /**
   * Each getter calls ensureFixture first, so a fixture removed by unplugFrom is rebuilt on the
   * next lookup instead of yielding a null entry.
   */
  private static Object getDomainObject( ILcyLucyEnv aLucyEnv ) {
    ensureFixture( aLucyEnv );
    return fixtures.get( aLucyEnv ).fDomainObject;
  }

  private static ILcdModel getModel( ILcyLucyEnv aLucyEnv ) {
    ensureFixture( aLucyEnv );
    return fixtures.get( aLucyEnv ).model;
  }

  private static ILcdGLLayer getLayer( ILcyLucyEnv aLucyEnv ) {
    ensureFixture( aLucyEnv );
    return fixtures.get( aLucyEnv ).layer;
  }

  /**
   * The format whose contributions are registered and deregistered; it is fixed for the lifetime
   * of the tool.
   */
  private final ALcyGLFormat glFormat;

  /**
   * Main TLcyGLFormatTool constructor.
   * @param aGLFormat the GLFormat to create a Lucy MapComponent for.
   */
  public TLcyGLFormatTool( ALcyGLFormat aGLFormat ) {
    // A null format is rejected at construction time instead of failing later inside plugInto.
    TLinCheck.checkNotNull( aGLFormat, "The format to plug in must not be null" );
    glFormat = aGLFormat;
  }

  /**
   * Create all the Lucy Lib - entities that are provided by this format, and register them.
   * i.e. register the layer factories, the layer encoders, the balloon content providers, ...
   * for the given format.
   *
   * @param aLucyEnv the Lucy MapComponent to plug into.
   */
  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    super.plugInto( aLucyEnv );

    // Builds the probe fixture up front; the check methods look it up through getLucyEnv() rather
    // than through aLucyEnv.
    ensureFixture( aLucyEnv );

    // The format's getters are read only after createAll, and the same getters are read again in
    // unplugFrom to find what to remove.
    glFormat.createAll();

    ILcdGLLayerFactory layerFactory = glFormat.getLayerFactory();
    if ( layerFactory != null ) {
      // Each registration goes through a new composite object built from aLucyEnv; null
      // contributions are skipped throughout.
      new TLcyCompositeGLLayerFactory( aLucyEnv ).addGLLayerFactory( layerFactory );
    }

    ALcyWorkspaceObjectCodec[] workspaceCodecs = glFormat.getLayerWorkspaceCodecs();
    if ( workspaceCodecs != null ) {
      for ( ALcyWorkspaceObjectCodec codec : workspaceCodecs ) {
        if ( codec != null ) {
          // A codec that accepts the probe layer makes checkCodec throw; codecs earlier in the
          // array have already been added to the workspace manager by then.
          checkCodec( codec );
          aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( codec );
        }
      }
    }

    // Customizer panel codecs are added without any probe check.
    ALcyWorkspaceObjectCodec[] customizerPanelWorkspaceCodecs =
        glFormat.getLayerCustomizerPanelWorkspaceCodecs();
    if ( customizerPanelWorkspaceCodecs != null ) {
      for ( ALcyWorkspaceObjectCodec codec : customizerPanelWorkspaceCodecs ) {
        if ( codec != null ) {
          aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( codec );
        }
      }
    }

    ILcyCustomizerPanelFactory[] layerCustomizerPanelFactories =
        glFormat.getLayerCustomizerPanelFactories();
    if ( layerCustomizerPanelFactories != null ) {
      for ( ILcyCustomizerPanelFactory factory : layerCustomizerPanelFactories ) {
        if ( factory != null ) {
          new TLcyCompositeCustomizerPanelFactory( aLucyEnv ).addCustomizerPanelFactory( factory );
        }
      }
    }

    ILcyLayerStyleProvider styleProvider = glFormat.getLayerStyleProvider();
    if ( styleProvider != null ) {
      // Only a provider that rejects the probe layer gets registered; otherwise
      // IllegalArgumentException propagates out of plugInto.
      checkStyleProvider( styleProvider );
      new TLcyCompositeLayerStyleProvider( aLucyEnv ).addLayerStyleProvider( styleProvider );
    }

    ILcdGLLayerEncoder[] glLayerEncoders = glFormat.getLayerEncoders();
    ALcyFileTypeDescriptor[] glLayerEncoderFileTypeDescriptors = glFormat.getLayerEncoderFileTypeDescriptors();
    TLcyCompositeGLLayerEncoder compositeLayerEncoder = new TLcyCompositeGLLayerEncoder( aLucyEnv );
    // Encoders are registered only when both arrays are present.
    if ( glLayerEncoders != null && glLayerEncoderFileTypeDescriptors != null ) {
      for ( int index = 0; index < glLayerEncoders.length; index++ ) {
        ILcdGLLayerEncoder layer_encoder = glLayerEncoders[ index ];
        if ( layer_encoder != null ) {
          checkEncoder( layer_encoder );
          // Each encoder is paired with the descriptor at the same index, so the descriptor array
          // must be at least as long as the encoder array.
          compositeLayerEncoder.addGLLayerEncoder( layer_encoder, glLayerEncoderFileTypeDescriptors[ index ] );
        }
      }
    }

    ILcdBalloonContentProvider[] balloonContentProviders = glFormat.getBalloonContentProviders();

    // Balloon content providers are added one by one without any probe check.
    TLcyCompositeBalloonContentProvider compositeBalloonContentProvider = new TLcyCompositeBalloonContentProvider( aLucyEnv );
    for ( ILcdBalloonContentProvider balloonContentProvider : balloonContentProviders ) {
      compositeBalloonContentProvider.addBalloonContentProvider( balloonContentProvider );
    }

    // The height provider factory is optional and is added without a probe check.
    ILcdLayerHeightProviderFactory layerHeightProviderFactory = glFormat.getLayerHeightProviderFactory();
    if ( layerHeightProviderFactory != null ) {
      new TLcyCompositeLayerHeightProviderFactory( aLucyEnv ).add( layerHeightProviderFactory );
    }
  }

  private void checkEncoder( ILcdGLLayerEncoder aLayer_encoder ) {
    // The probe model's source name is passed as the destination name, so an encoder that accepts
    // any layer or any name is rejected.
    if ( aLayer_encoder.canEncodeGLLayer( getLayer( getLucyEnv() ), getModel( getLucyEnv() ).getModelDescriptor().getSourceName() ) ) {
      fail( buildWarning( "ILcdGLLayerEncoder", "ILcdGLLayers" ) );
    }
  }

  private void checkStyleProvider( ILcyLayerStyleProvider aStyleProvider ) {
    // A style provider that can style the probe layer would also style layers of other formats, so
    // it is refused.
    if ( aStyleProvider.canGetStyle( getLayer( getLucyEnv() ) ) ) {
      fail( buildWarning( "ILcyLayerStyleProvider", "ILcdGLLayer" ) );
    }
  }

  private void checkCodec( final ALcyWorkspaceObjectCodec codec ) {
    // The workspace codec of the environment is passed with a null parent; acceptance of the probe
    // layer aborts plugging in.
    if ( codec.canEncodeObject( getLucyEnv().getWorkspaceManager().getWorkspaceCodec(), getLayer( getLucyEnv() ), null ) ) {
      fail( buildWarning( "ALcyWorkspaceObjectCodec for ILcdGLLayers", "ILcdGLLayers" )
      );
    }
  }

  /**
   * Unplug the format by deregistering all entities provided by this format, if necessary.
   * @param aLucyEnv the Lucy MapComponent
   */
  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // Deregistration mirrors plugInto category by category but runs no probe checks.
    super.unplugFrom( aLucyEnv );

    // Dropping the fixture lets the probe objects for this environment be garbage collected; a
    // later lookup recreates them.
    removeFixture( aLucyEnv );

    ILcdGLLayerFactory layerFactory = glFormat.getLayerFactory();
    if ( layerFactory != null ) {
      new TLcyCompositeGLLayerFactory( aLucyEnv ).removeGLLayerFactory( layerFactory );
    }

    ALcyWorkspaceObjectCodec[] workspaceCodecs = glFormat.getLayerWorkspaceCodecs();
    if ( workspaceCodecs != null ) {
      for ( ALcyWorkspaceObjectCodec codec : workspaceCodecs ) {
        if ( codec != null ) {
          aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec( codec );
        }
      }
    }

    ALcyWorkspaceObjectCodec[] customizerPanelWorkspaceCodecs =
        glFormat.getLayerCustomizerPanelWorkspaceCodecs();
    if ( customizerPanelWorkspaceCodecs != null ) {
      for ( ALcyWorkspaceObjectCodec codec : customizerPanelWorkspaceCodecs ) {
        if ( codec != null ) {
          aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec( codec );
        }
      }
    }

    ILcyCustomizerPanelFactory[] layerCustomizerPanelFactories =
        glFormat.getLayerCustomizerPanelFactories();
    if ( layerCustomizerPanelFactories != null ) {
      for ( ILcyCustomizerPanelFactory factory : layerCustomizerPanelFactories ) {
        if ( factory != null ) {
          new TLcyCompositeCustomizerPanelFactory( aLucyEnv ).removeCustomizerPanelFactory( factory );
        }
      }
    }

    ILcyLayerStyleProvider styleProvider = glFormat.getLayerStyleProvider();
    if ( styleProvider != null ) {
      new TLcyCompositeLayerStyleProvider( aLucyEnv ).removeLayerStyleProvider( styleProvider );
    }

    // Encoders are removed by identity alone, so the file type descriptors are not read here.
    ILcdGLLayerEncoder[] glLayerEncoders = glFormat.getLayerEncoders();
    TLcyCompositeGLLayerEncoder compositeLayerEncoder = new TLcyCompositeGLLayerEncoder( aLucyEnv );
    if ( glLayerEncoders != null ) {
      for ( ILcdGLLayerEncoder layer_encoder : glLayerEncoders ) {
        if ( layer_encoder != null ) {
          compositeLayerEncoder.removeGLLayerEncoder( layer_encoder );
        }
      }
    }

    ILcdBalloonContentProvider[] balloonContentProviders = glFormat.getBalloonContentProviders();

    TLcyCompositeBalloonContentProvider compositeBalloonContentProvider = new TLcyCompositeBalloonContentProvider( aLucyEnv );
    for ( ILcdBalloonContentProvider balloonContentProvider : balloonContentProviders ) {
      compositeBalloonContentProvider.removeBalloonContentProvider( balloonContentProvider );
    }

    ILcdLayerHeightProviderFactory layerHeightProviderFactory = glFormat.getLayerHeightProviderFactory();
    if ( layerHeightProviderFactory != null ) {
      new TLcyCompositeLayerHeightProviderFactory( aLucyEnv ).remove( layerHeightProviderFactory );
    }
  }

  /**
   * Attempts to find a wrapped ALcyGLFormat of the given type. If given class object does not represent a subclass of
   * ALcyGLFormat, this method will throw an IllegalArgumentException.
   * This method will recursively traverse the chain of handed in formats and return the first instance of the given class it can find.
   *
   * @param aGLFormat      the format to search on
   * @param aGLFormatClass the class object representing the format class to search for.
   * @param <T>            The type to find
   * @return the first instance of the given class found or null if the hierarchy of aGLFormat doesn't contain anything of the given format class
   */
  public static <T extends ALcyGLFormat> T findGLFormat( ALcyGLFormat aGLFormat, Class<T> aGLFormatClass ) {
    // Generics already bound T, so this check only matters for unchecked or raw calls.
    if ( !ALcyGLFormat.class.isAssignableFrom( aGLFormatClass ) ) {
      throw new IllegalArgumentException( "Given class object must be a subclass of ALcyGLFormat" );
    }
    // The outermost match wins: for a wrapper W around a wrapper S around base B, asking for S's
    // class returns S without visiting B.
    if ( aGLFormatClass.isInstance( aGLFormat ) ) {
      return aGLFormatClass.cast( aGLFormat );
    }
    // The search descends one wrapper level per call; a non-wrapper that does not match ends the
    // chain with null.
    if ( aGLFormat instanceof ALcyGLFormatWrapper ) {
      return findGLFormat( ( ( ALcyGLFormatWrapper ) aGLFormat ).getGLFormat(), aGLFormatClass );
    }
    return null;
  }

  /**
   * Returns the first delegate of the given format, which is no longer wrapped in an ALcyGLFormatWrapper
   *
   * @param aGLFormat the format to base the search from.
   * @return the base format
   */
  public static ALcyGLFormat findBaseGLFormat( ALcyGLFormat aGLFormat ) {
    // Unwraps until the current format is not a wrapper, so for W(S(B)) the result is B; a null
    // argument is returned as null because instanceof is false for it.
    if ( aGLFormat instanceof ALcyGLFormatWrapper ) {
      return findBaseGLFormat( ( ( ALcyGLFormatWrapper ) aGLFormat ).getGLFormat() );
    }
    return aGLFormat;
  }

  /**
   * Equality is identity-based, so no element of a real model can equal this object; toString
   * makes it recognizable in logs.
   */
  private static Object createDomainObject() {
    return new Object() {
      @Override
      public String toString() {
        return "TLcyGLFormatTool testing domain object";
      }
    };
  }

  private static ILcdModel createTestModel( Object aDomainObject ) {
    // A geodetic vector model holding only the probe object, with the same text used for all three
    // descriptor strings, including the source name used by checkEncoder.
    TLcdVectorModel vectorModel = new TLcdVectorModel(
        new TLcdGeodeticReference(),
        new TLcdModelDescriptor(
            "TLcyGLFormatTool testing model",
            "TLcyGLFormatTool testing model",
            "TLcyGLFormatTool testing model" )
    );
    vectorModel.addElement( aDomainObject, 2 );
    return vectorModel;
  }

  /**
   * A plain TLcdGLLayer on the probe model, labelled so it can be recognized if a plugged-in
   * object handles it.
   */
  private static ILcdGLLayer createTestLayer( ILcdModel aModel ) {
    TLcdGLLayer layer = new TLcdGLLayer( aModel );
    layer.setLabel( "TLcyGLFormatTool testing layer" );
    return layer;
  }

  /**
   * Every failed probe check ends here, so the failure always surfaces as an
   * IllegalArgumentException thrown from plugInto.
   */
  private static void fail( String aMessage ) {
    throw new IllegalArgumentException( aMessage );
  }

}
