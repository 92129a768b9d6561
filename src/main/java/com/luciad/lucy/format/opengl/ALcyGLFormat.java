package com.luciad.lucy.format.opengl;

import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * <p>Represents an OpenGL supported format in Lucy. Each ALcy*GLFormat class implements this
 * class. Once created in the application, the {@link TLcyGLFormatTool} will ensure that the
 * different components of the format are registered into Lucy.</p>
 *
 * <p>Do not subclass the different ALcy*Format class directly, but instead use the helper class
 * {@link ALcyGeneralGLFormat} as base class when creating a new format.</p>
 */
public abstract class ALcyGLFormat {

  /**
   * Logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcyGLFormat.class.getName() );

  /**
   * These fields stay null until createAll fills them; checkInitialized guards the getters against
   * reading them earlier.
   */
  private ILcdGLLayerFactory layerFactory;
  private ILcdGLLayerEncoder[] layerEncoders;
  private ALcyWorkspaceObjectCodec[] layerWorkspaceCodecs;
  private ILcyCustomizerPanelFactory[] layerCustomizerPanelFactories;
  private ILcyLayerStyleProvider layerStyleProvider;
  private ALcyWorkspaceObjectCodec[] layerCustomizerPanelWorkspaceCodecs;
  private ILcdBalloonContentProvider[] balloonContentProviders;
  private ILcdLayerHeightProviderFactory layerHeightProviderFactory;
  private boolean initialized;
  private ALcyFileTypeDescriptor[] layerEncoderFileTypeDescriptors;

  /**
   * Base constructor for the class.
   */
  protected ALcyGLFormat() {
  }

  /**
   * Creates and returns a layer height provider factory.
   */
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return null;
  }

  /**
   * Creates and returns a balloon content provider.
   */
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return new ILcdBalloonContentProvider[ 0 ];
  }

  /**
   * Creates and returns a layer factory.
   */
  protected abstract ILcdGLLayerFactory createLayerFactory();

  /**
   * Creates and returns an array of workspace codecs for the models created
   * by the format.
   */
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[ 0 ];
  }

  /**
   * Creates and returns an array of ILcdGLLayerEncoder to encode layers created by the format.
   */
  protected ILcdGLLayerEncoder[] createLayerEncoders() {
    return new ILcdGLLayerEncoder[ 0 ];
  }

  /**
   * Returns an array of file type descriptors used to register the layer encoders in the repository.
   */
  protected ALcyFileTypeDescriptor[] createLayerEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[ 0 ];
  }

  /**
   * Creates and returns the layer customizer panel factory.
   */
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[ 0 ];
  }

  /**
   * Creates and returns an array of workspace codecs for the layer customizer panel.
   */
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[ 0 ];
  }

  /**
   * Creates and returns a layer style provider.
   */
  protected ILcyLayerStyleProvider createLayerStyleProvider() {
    return null;
  }

  /**
   * Returns the Lucy environment, determines in which Lucy application the format is used.
   */
  public abstract ILcyLucyEnv getLucyEnv();

  /**
   * Returns the long prefix String of the format.
   * @return a long prefix e.g. "glvectordb"
   */
  public abstract String getLongPrefix();

  /**
   * Returns the short prefix String of the format.
   * @return a short prefix e.g. "gldb"
   */
  public abstract String getShortPrefix();

  /**
   * <p>Indicates whether the given GL layer is part of this format.</p>
   *
   * @param aGLLayer the GL layer to test
   * @return true if it is, false if not.
   */
  public boolean isLayerOfFormat( ILcdGLLayer aGLLayer ) {
    // Calls getModel on the layer, so a null layer throws a NullPointerException; the filters
    // check the type first and so reject null.
    return isModelOfFormat( aGLLayer.getModel() );
  }

  /**
   * <p>Indicates whether the given model is part of this format.</p>
   *
   * @param aModel the model to test
   * @return true if it is, false if not.
   */
  public abstract boolean isModelOfFormat( ILcdModel aModel );

  /**
   * Returns the layer height provider factory of this format.
   *
   * @return the layer height provider factory
   */
  public final ILcdLayerHeightProviderFactory getLayerHeightProviderFactory() {
    checkInitialized();
    return layerHeightProviderFactory;
  }

  /**
   * Returns the balloon content providers of this format.
   *
   * @return the balloon content providers
   */
  public final ILcdBalloonContentProvider[] getBalloonContentProviders() {
    checkInitialized();
    // The stored array itself is returned, so a caller that writes into it changes what later
    // callers of this getter see.
    return balloonContentProviders;
  }

  /**
   * Returns the layer factory of this format.
   *
   * @return the layer factory
   */
  public ILcdGLLayerFactory getLayerFactory() {
    checkInitialized();
    return layerFactory;
  }

  /**
   * Returns an array of workspace codecs for the models and layers of this format.
   *
   * @return array of workspace codecs
   */
  public ALcyWorkspaceObjectCodec[] getLayerWorkspaceCodecs() {
    checkInitialized();
    return layerWorkspaceCodecs;
  }

  /**
   * Returns the layer customizer panel factories of this format.
   *
   * @return array of layer customizer panel factories.
   */
  public ILcyCustomizerPanelFactory[] getLayerCustomizerPanelFactories() {
    checkInitialized();
    return layerCustomizerPanelFactories;
  }

  /**
   * Returns the workspace codecs for the layer customizer panels created by this format.
   *
   * @return array of workspace codecs for the layer customizer panels.
   */
  public ALcyWorkspaceObjectCodec[] getLayerCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return layerCustomizerPanelWorkspaceCodecs;
  }

  /**
   * Returns the layer style provided by this format.
   *
   * @return the layer style provider
   */
  public ILcyLayerStyleProvider getLayerStyleProvider() {
    checkInitialized();
    return layerStyleProvider;
  }

  /**
   * Returns the GL layer encoders of this format.
   *
   * @return the GL layer encoders
   */
  public ILcdGLLayerEncoder[] getLayerEncoders() {
    checkInitialized();
    return layerEncoders;
  }

  /**
   * Returns the GL layer encoder file type descriptors of this format.
   *
   * @return the file type descriptors
   */
  public final ALcyFileTypeDescriptor[] getLayerEncoderFileTypeDescriptors() {
    checkInitialized();
    return layerEncoderFileTypeDescriptors;
  }

  /**
   * Checks whether the format is initialized.
   *
   * @throws IllegalStateException if the format was not initialized
   */
  protected void checkInitialized() throws IllegalStateException {
    // Every getter calls this, so reading any component before createAll throws instead of
    // returning null.
    if ( !initialized ) {
      throw new IllegalStateException( "Call the createAll method on this[" + this + "] " +
                                       "before calling the getters. This is typically done by a " +
                                       "TLcyGLFormatTool." );
    }
  }

  /**
   *Creates an {@link ILcdFilter} instance that filters models of this format.
   *
   * @return an {@link ILcdFilter} that filters models of this format
   */
  public final ILcdFilter createModelOfFormatFilter() {
    return new ModelOfFormatFilter();
  }

  /**
   * Creates an {@link ILcdFilter} instance that filters model contexts of this format.
   *
   * @return an {@link ILcdFilter} that filters model contexts of this format
   */
  public final ILcdFilter createModelContextOfFormatFilter() {
    // Wrapped so the filter can also be given an array of model contexts, as the aAcceptArrays
    // option does for layer contexts.
    return FormatFilters.arrayElementFilter( new ModelContextOfFormatFilter() );
  }

  /**
   * Creates an {@link ILcdFilter} instance that filters layers of this format.
   *
   * @return an {@link ILcdFilter} that filters layers of this format
   */
  public final ILcdFilter createLayerOfFormatFilter() {
    return new LayerOfFormatFilter();
  }

  /**
   * Creates an {@link ILcdFilter} instance that filters layer contexts of this format.
   *
   * @param aAcceptArrays if true, the filter will also accept an array of layer contexts
   * @return an {@link ILcdFilter} that filters layer contexts of this format
   */
  public final ILcdFilter createLayerContextOfFormatFilter( boolean aAcceptArrays ) {
    return aAcceptArrays ? FormatFilters.arrayElementFilter( new LayerContextOfFormatFilter() ) : new LayerContextOfFormatFilter();
  }

  /**
   * Returns true if the given layer context is of this format.
   *
   * @param aLayerContext layer context
   * @return true if the layer of the context is of this format, false if not.
   */
  private boolean isLayerContextOfFormat( TLcyLayerContext aLayerContext ) {
    // A layer context whose layer is not an ILcdGLLayer, or is null, is rejected before the layer
    // check runs.
    return (aLayerContext.getLayer() instanceof ILcdGLLayer) && isLayerOfFormat( ( ILcdGLLayer ) aLayerContext.getLayer() );
  }

  /**
   * Creates all the different objects that are part of the given format.
   *
   */
  public void createAll() {
    // A second call only logs a warning and keeps the objects from the first call, so the create
    // methods run at most once per instance.
    if ( initialized ) {
      sLogger.warn( "createAll: already initialized, skipping initialization" );
    }
    else {
      // The flag is set before any create method runs, so a create method that calls a getter on
      // this format gets the still unset field instead of an IllegalStateException, and a create
      // method that throws leaves the format marked initialized with the later fields never
      // filled.
      initialized = true;

      // The layer factory is not checked here, so a subclass returning null yields a null
      // getLayerFactory.
      layerFactory = createLayerFactory();

      layerWorkspaceCodecs = createLayerWorkspaceCodecs();
      // The style provider is not checked and may stay null, which is also what the default
      // createLayerStyleProvider returns.
      layerStyleProvider = createLayerStyleProvider();
      // nulls aren't allowed
      checkArray( layerWorkspaceCodecs, false,
                  "ILcdGLLayer ALcyWorkspaceObjectCodec(s)" );

      layerCustomizerPanelFactories = createLayerCustomizerPanelFactories();
      // nulls aren't allowed
      checkArray( layerCustomizerPanelFactories, false,
                  "ILcdGLLayer ILcyCustomizerPanelFactory(s)" );
      layerCustomizerPanelWorkspaceCodecs = createLayerCustomizerPanelWorkspaceCodecs();

      // nulls aren't allowed
      checkArray( layerCustomizerPanelWorkspaceCodecs, false,
                  "ILcdGLLayer ALcyWorkspaceObjectCodec(s)" );

      layerEncoders = createLayerEncoders();
      layerEncoderFileTypeDescriptors = createLayerEncoderFileTypeDescriptors();
      // Encoders and their file type descriptors are paired by index, so both arrays must be
      // non-null, free of null elements and of equal length; two encoders with zero descriptors
      // fail here.
      checkRequiredAndOptional( layerEncoders, "ILcdGLLayerEncoder(s)",
                                layerEncoderFileTypeDescriptors, "ILcdGLLayerEncoder ALcyFileTypeDescriptor(s)" );

      balloonContentProviders = createBalloonContentProviders();
      // nulls aren't allowed
      checkArray( balloonContentProviders, false,
                  "ILcdBalloonContentProvider(s)" );

      // The height provider factory is not checked and may be null, the default.
      layerHeightProviderFactory = createLayerHeightProviderFactory();
    }
  }

  /**
   * Checks whether an array is present.  If it is present and if nulls are not allowed,
   * checks that the array doesn't contain null.
   *
   * @param aArray array to check
   * @param aMayContainNull whether it may contain null
   * @param aDescr text to be used in error messages
   * @throws IllegalArgumentException the array is null or contains null, depending on the aMayContainNull flag
   */
  private void checkArray( Object[] aArray, boolean aMayContainNull, String aDescr ) {
    // A null array is rejected even when aMayContainNull is true; the defaults return empty arrays
    // so that an unused component passes this check.
    if ( aArray == null ) {
      throw new IllegalArgumentException( "The array of " + aDescr + " is null.  " +
                                          "This isn't allowed, return an empty array instead." );
    }
    if ( !aMayContainNull ) {
      for ( Object element : aArray ) {
        if ( element == null ) {
          throw new IllegalArgumentException( "The array of " + aDescr + " contains null. " +
                                              "This isn't allowed." );
        }
      }
    }
  }

  /**
   * This method checks if both arrays are of the same length. It also checks the contents
   * of both arrays as follows:
   * <ol>
   * <li>The contents of aRequired must be non-null.</li>
   * <li>The contents of aOptional must be non-null.</li>
   * </ol>
   *
   * @param aRequired array with required elements
   * @param aReqName name for the required array used in messages
   * @param aOptional array with optional elements
   * @param aOptName name for the optional array used in messages
   * @throws IllegalArgumentException if the arrays' length differs
   */
  private void checkRequiredAndOptional( Object[] aRequired, String aReqName, Object[] aOptional, String aOptName ) {
    checkRequiredAndOptionalCounts( aRequired, aReqName, aOptional, aOptName, false );
  }

  /**
   * This method checks if both arrays are of the same length, with possible exceptions for empty arrays.
   * It also checks the contents of both arrays as follows:
   * <ol>
   * <li>The contents of aRequired must be non-null.</li>
   * <li>The contents of aOptional must be non-null.</li>
   * </ol>
   *
   * @param aRequired array with required elements
   * @param aReqName name for the required array used in messages
   * @param aOptional array with optional elements
   * @param aOptName name for the optional array used in messages
   * @param aZeroOptOK true if we can accept an empty optional array
   * @throws IllegalArgumentException if the arrays' length differs
   */
  private void checkRequiredAndOptionalCounts( Object[] aRequired, String aReqName, Object[] aOptional, String aOptName, boolean aZeroOptOK ) {
    // aRequired
    checkArray( aRequired, false, aReqName );

    // aOptional
    checkArray( aOptional, false, aOptName );

    // Check that both arrays match.
    if ( ( aZeroOptOK && aOptional.length == 0 ) || aRequired.length == aOptional.length ) {
      // With aZeroOptOK true an empty optional array is accepted whatever the required length;
      // checkRequiredAndOptional always passes false, so lengths must match exactly, e.g. 2 and 2
      // pass, 2 and 0 throw.
      return;
    }
    // This message says the arrays may contain null, but both arrays were already checked with
    // nulls disallowed just above.
    throw new IllegalArgumentException( "Format[" + this + "]: the array of " + aReqName + " has " +
                                        aRequired.length + " element(s), but the array of " + aOptName + " has " +
                                        aOptional.length + " element(s). They must have equal element counts. They can " +
                                        "contain null values however." );
  }

  private class ModelOfFormatFilter implements ILcdFilter {
    // Implementation of ILcdFilter.

    @Override
    public boolean accept( Object aObject ) {
      // instanceof is false for null, so every filter here rejects null without calling the format
      // check.
      return aObject instanceof ILcdModel && isModelOfFormat( ( ILcdModel ) aObject );
    }
  }


  private class ModelContextOfFormatFilter implements ILcdFilter {
    // Implementation of ILcdFilter.

    @Override
    public boolean accept( Object aObject ) {
      return ( aObject instanceof TLcyModelContext ) && isModelOfFormat( ( ( TLcyModelContext ) aObject ).getModel() );
    }
  }


  private class LayerOfFormatFilter implements ILcdFilter {
    // Implementation of ILcdFilter.

    @Override
    public boolean accept( Object aObject ) {
      return ( aObject instanceof ILcdGLLayer ) && isLayerOfFormat( ( ILcdGLLayer ) aObject );
    }
  }


  private class LayerContextOfFormatFilter implements ILcdFilter {
    // Implementation of ILcdFilter.

    @Override
    public boolean accept( Object aObject ) {
      return ( aObject instanceof TLcyLayerContext ) && isLayerContextOfFormat( ( TLcyLayerContext ) aObject );
    }
  }
}
