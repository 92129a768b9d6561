/*
 * Wraps every component that a wrapped format creates in a guard that checks the incoming model,
 * layer or context against this format before the original component sees it. Each create method
 * gets the original component or array from the superclass, which forwards to the wrapped format.
 * It returns a wrapper, or null when there is nothing to wrap. A guard that rejects a value
 * returns false, null or a fixed default, throws IllegalArgumentException, or logs a warning.
 * Model encoders remember this wrapper instance, so customizer panels and workspace codecs can
 * recognize and unwrap them later.
 */
package com.luciad.lucy.format;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.context.TLcyModelMetaDataContext;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelection;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDataPropertyValueContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JComponent;

/**
 * This class will wrap a given {@link ALcyFormat} to "safe-guard" it against users that forget to
 * call {@link ALcyFormat#isModelOfFormat(com.luciad.model.ILcdModel)} and
 * {@link ALcyFormat#isGXYLayerOfFormat(com.luciad.view.gxy.ILcdGXYLayer)}<br/>
 * The components of the wrapped {@link ALcyFormat} are wrapped so that they reject or ignore
 * models (or layers) for which the wrapped class would return <code>false</code> on
 * {@link ALcyFormat#isModelOfFormat(com.luciad.model.ILcdModel)} (or
 * {@link ALcyFormat#isGXYLayerOfFormat(com.luciad.view.gxy.ILcdGXYLayer)}).
 */
public class TLcySafeGuardFormatWrapper extends ALcyFormatWrapper {

  /**
   * Shared by all instances and written to only by SafeLayerSelectionTransferHandler.exportDone,
   * when it is called for a layer that the filter rejects.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcySafeGuardFormatWrapper.class.getName() );

  /**
   * Holds no state of its own; the wrapped format is kept by ALcyFormatWrapper, and every guard
   * below reaches it through the inherited format methods.
   */
  public TLcySafeGuardFormatWrapper( ALcyFormat aFormat ) {
    super( aFormat );
  }

  /**
   * Returns <code>true</code> if and only if the given model is not <code>null</code> and the
   * wrapped format considers it to be of the wrapped format.
   */
  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // The null test comes first, so the wrapped format is never asked about a null model here.
    // Guards below pass decoded models and layer models straight in, and those may be null; they
    // simply get false.
    return aModel != null && super.isModelOfFormat( aModel );
  }

  @Override
  public ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // The superclass result comes from the wrapped format; a null provider stays null instead of
    // becoming a wrapper around nothing.
    ILcyModelContentTypeProvider tp = super.createModelContentTypeProvider();
    if ( tp != null ) {
      // Models not of this format get the constant 8 from SafeModelContentTypeProvider instead of
      // reaching the wrapped provider.
      tp = new SafeModelContentTypeProvider( tp );
    }
    return tp;
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    ILcdModelFactory modelFactory = super.createModelFactory();
    // Models produced through this factory are checked after creation, so a wrong model type fails
    // right away instead of surfacing later in unrelated components.
    return modelFactory == null ? null : new SafeModelFactory( modelFactory );
  }

  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    // morphEach keeps the array's runtime component type, so this cast succeeds; a null array or
    // null entries pass through unchanged.
    return (ALcyDefaultModelDescriptorFactory[]) morphEach( super.createDefaultModelDescriptorFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        return new SafeModelDescriptorFactory( (ALcyDefaultModelDescriptorFactory) aObject );
      }
    } );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Each decoder is wrapped in SafeModelDecoder, which checks every decoded model with
    // isModelOfFormat and registers it with ModelTreeUtil.wrapModelEncoders.
    return (ILcdModelDecoder[]) morphEach( super.createModelDecoders(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        return new SafeModelDecoder( (ILcdModelDecoder) aObject );
      }
    } );
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return (ILcdModelEncoder[]) morphEach( super.createModelEncoders(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // SafeModelEncoder is a static nested class, so the outer instance is passed in
        // explicitly; ModelEncoderCustomizerPanelWorkspaceCodec later compares it by identity.
        return new SafeModelEncoder( (ILcdModelEncoder) aObject, TLcySafeGuardFormatWrapper.this );
      }
    } );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphEach( super.createModelEncoderCustomizerPanelFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Each panel factory only accepts encoder contexts whose encoder belongs to this wrapper,
        // and its panels unwrap the SafeModelEncoder before the original panel sees it.
        return new ModelEncoderCustomizerPanelFactory( (ILcyCustomizerPanelFactory) aObject, modelEncoderContextFilter() );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createModelEncoderCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Customizer panels for model encoders are stored in a workspace only when their encoder
        // was created by this wrapper instance.
        return new ModelEncoderCustomizerPanelWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createModelWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Models are written to a workspace only when isModelOfFormat accepts them.
        return new SafeModelWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createDomainObjectWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Domain objects are written only when their parent is a model of this format.
        return new SafeDomainObjectWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphEach( super.createDomainObjectCustomizerPanelFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Domain object panels are offered only for contexts with a model of this format and a
        // non-null domain object.
        return new FilteredCustomizerFactory( (ILcyCustomizerPanelFactory) aObject, domainObjectContextFilter() );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createDomainObjectCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Domain object panels are saved only when their context's model is of this format.
        return new DomainObjectCustomizerPanelWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphEach( super.createModelCustomizerPanelFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Uses the model context filter provided by the base format class, unchanged.
        return new FilteredCustomizerFactory( (ILcyCustomizerPanelFactory) aObject, createModelContextOfFormatFilter() );
      }
    } );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphEach( super.createModelMetaDataCustomizerPanelFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Metadata panels are offered only for TLcyModelMetaDataContext objects whose model is of
        // this format.
        return new FilteredCustomizerFactory( (ILcyCustomizerPanelFactory) aObject, modelMetaDataContextFilter() );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createModelMetaDataCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Metadata panels are saved only when the model of their context is of this format.
        return new ModelMetaDataCustomizerPanelWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Layers that isGXYLayerOfFormat rejects get the constant 0 instead of reaching the wrapped
    // provider.
    ILcyGXYLayerTypeProvider lt = super.createGXYLayerTypeProvider();
    if ( lt != null ) {
      lt = new SafeGXYLayerTypeProvider( lt );
    }
    return lt;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // The wrapped factory throws IllegalArgumentException for models of another format instead of
    // building a layer for them.
    ILcdGXYLayerFactory lf = super.createGXYLayerFactory();
    if ( lf != null ) {
      lf = new SafeLayerFactory( lf );
    }
    return lf;
  }

  @Override
  protected ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    // canDecodeGXYLayer answers false for models of another format, so callers that ask first
    // never decode a layer for such a model.
    return (ILcdGXYLayerDecoder[]) morphEach( super.createGXYLayerDecoders(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        return new SafeGXYLayerDecoder( (ILcdGXYLayerDecoder) aObject );
      }
    } );
  }

  @Override
  protected ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    // canEncodeGXYLayer answers false for layers of another format.
    return (ILcdGXYLayerEncoder[]) morphEach( super.createGXYLayerEncoders(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        return new SafeGXYLayerEncoder( (ILcdGXYLayerEncoder) aObject );
      }
    } );
  }

  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // Non-GXY layers and layers of another format get a null hint.
    ILcyAsynchronousPaintHintProvider ph = super.createAsynchronousPaintHintProvider();
    if ( ph != null ) {
      ph = new SafeAsynchronousPaintHintProvider( ph );
    }
    return ph;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Layers are written to a workspace only when they are GXY layers of this format.
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createGXYLayerWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        return new SafeGXYLayerWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphEach( super.createGXYLayerCustomizerPanelFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Uses the layer context filter provided by the base format class, with the argument true.
        return new FilteredCustomizerFactory( (ILcyCustomizerPanelFactory) aObject, createLayerContextOfFormatFilter( true ) );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createGXYLayerCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Layer panels are saved only when their context holds a GXY layer of this format.
        return new LayerCustomizerPanelWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphEach( super.createModelCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Model panels are saved only when their TLcyModelContext has a model of this format.
        return new ModelCustomizerPanelWorkspaceCodec( (ALcyWorkspaceObjectCodec) aObject );
      }
    } );
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return (ALcyLayerSelectionTransferHandler[]) morphEach( super.createGXYLayerSelectionTransferHandlers(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Each handler gets a new LayerFilter, which judges a layer by its model through
        // isModelOfFormat rather than by isGXYLayerOfFormat.
        return new SafeLayerSelectionTransferHandler( (ALcyLayerSelectionTransferHandler) aObject, new LayerFilter() );
      }
    } );
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    ALcyFormatBarFactory barFactory = super.createFormatBarFactory();
    if ( barFactory != null ) {
      // The same layer filter is used by the factory and by every bar it creates, so bars stay as
      // restricted as the factory.
      return new SafeFormatBarFactory( barFactory, createGXYLayerOfFormatFilter() );
    }
    return null;
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    ILcdModelHeightProviderFactory factory = super.createModelHeightProviderFactory();
    if ( factory != null ) {
      // For models of another format the wrapped factory returns null instead of creating a height
      // provider.
      return new SafeModelHeightProviderFactory( factory );
    }
    return null;
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    ILcdLayerHeightProviderFactory factory = super.createLayerHeightProviderFactory();
    if ( factory != null ) {
      // Only GXY layers of this format reach the wrapped factory; other layers get null.
      return new SafeLayerHeightProviderFactory( factory );
    }
    return null;
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    ILcyGXYLabelPlacementHintProvider provider = super.createLabelPlacementHintProvider();
    // Layers of another format get a null label placement hint.
    return provider == null ? null : new SafeLabelPlacementHintProvider( provider );
  }

  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    ILcyLayerStyleProvider provider = super.createGXYLayerStyleProvider();
    if ( provider != null ) {
      // The filter restricts only canGetStyle and canApplyStyle; getStyle and applyStyle forward
      // unchanged.
      provider = new SafeLayerStyleProvider( provider, createGXYLayerOfFormatFilter() );
    }
    return provider;
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    // Balloon providers go through FormatFilters.morphArray rather than the local morphEach.
    return (ILcdBalloonContentProvider[]) FormatFilters.morphArray( super.createBalloonContentProviders(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Only model element balloons whose model and layer both belong to this format reach the
        // wrapped provider; other descriptor types are forwarded unfiltered.
        return new SafeBalloonContentProvider( (ILcdBalloonContentProvider) aObject );
      }
    } );
  }

  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    ILcdModelMeasureProviderFactory modelMeasureProviderFactory = super.createModelMeasureProviderFactory();
    if ( modelMeasureProviderFactory != null ) {
      // For models of another format the wrapped factory returns null instead of creating a
      // measure provider.
      modelMeasureProviderFactory = new SafeModelMeasureProviderFactory( modelMeasureProviderFactory );
    }
    return modelMeasureProviderFactory;
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    ILcdLayerMeasureProviderFactory layerMeasureProviderFactory = super.createLayerMeasureProviderFactory();
    if ( layerMeasureProviderFactory != null ) {
      // Only GXY layers of this format get a measure provider; other layers get null.
      layerMeasureProviderFactory = new SafeLayerMeasureProviderFactory( layerMeasureProviderFactory );
    }
    return layerMeasureProviderFactory;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphEach( super.createDataPropertyValueCustomizerPanelFactories(), new ILcdMorphingFunction() {
      @Override
      public Object morph( Object aObject ) {
        // Property value panels are offered only for TLcdDataPropertyValueContext objects whose
        // model is non-null and of this format.
        return new FilteredCustomizerFactory( (ILcyCustomizerPanelFactory) aObject, propertyValueContextFilter() );
      }
    } );
  }

  /**
   * Each call builds a new filter. The inner filter is passed through
   * FormatFilters.arrayElementFilter, and the result is what the panel factories receive.
   */
  private ILcdFilter modelEncoderContextFilter() {
    return FormatFilters.arrayElementFilter( new ModelEncoderContextFilter() );
  }

  private ILcdFilter modelMetaDataContextFilter() {
    return FormatFilters.arrayElementFilter( new ModelMetaDataContextFilter() );
  }

  private ILcdFilter domainObjectContextFilter() {
    return FormatFilters.arrayElementFilter( new DomainObjectContextFilter() );
  }

  private ILcdFilter propertyValueContextFilter() {
    return FormatFilters.arrayElementFilter( new PropertyValueContextFilter() );
  }

  /**
   * Returns <code>true</code> if and only if the wrapped format considers the given layer to be
   * applicable to the wrapped format.
   */
  @Override
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
    // Forwards unchanged; unlike isModelOfFormat, no null test is made here, so a null layer goes
    // straight to the wrapped format.
    return super.isGXYLayerOfFormat( aGXYLayer );
  }

  /**
   * Builds a new array of the same runtime component type and wraps each non-null element; for
   * example [d1, null, d2] becomes [morph(d1), null, morph(d2)].
   */
  private Object[] morphEach( Object[] aSource, ILcdMorphingFunction aMorpher ) {
    if ( aSource != null ) {
      // Array.newInstance with the source's component type lets callers cast the result to, for
      // example, ILcdModelDecoder[]; a plain Object[] would make that cast throw
      // ClassCastException.
      Object[] copy = (Object[]) Array.newInstance( aSource.getClass().getComponentType(), aSource.length );
      for ( int i = 0; i < aSource.length; i++ ) {
        // Null entries are kept in place instead of morphed, so the morphing functions above never
        // receive null.
        copy[ i ] = aSource[ i ] == null ? null : aMorpher.morph( aSource[ i ] );
      }
      return copy;
    }
    return null;
  }

  /**
   * Refuses to build layers for models that this format rejects, a null model included.
   */
  private class SafeLayerFactory implements ILcdGXYLayerFactory {
    private final ILcdGXYLayerFactory delegate;

    private SafeLayerFactory( ILcdGXYLayerFactory aLayerFactory ) {
      delegate = aLayerFactory;
    }

    @Override
    public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
      if ( !isModelOfFormat( aModel ) ) {
        // The check runs before the delegate is called, so the wrapped factory never sees a model
        // of another format.
        throw new IllegalArgumentException( "Cannot create layer for given model[" + aModel + "] because isModelOfFormat returned false." );
      }
      return this.delegate.createGXYLayer( aModel );
    }
  }

  /**
   * Answers for models of this format through the wrapped provider and returns the constant 8 for
   * every other model.
   */
  private class SafeModelContentTypeProvider implements ILcyModelContentTypeProvider {

    private final ILcyModelContentTypeProvider contentTypeProvider;

    public SafeModelContentTypeProvider( ILcyModelContentTypeProvider aModelContentTypeProvider ) {
      contentTypeProvider = aModelContentTypeProvider;
    }

    @Override
    public int getModelContentType( ILcdModel aModel ) {
      if ( isModelOfFormat( aModel ) ) {
        return contentTypeProvider.getModelContentType( aModel );
      } else {
        // Returns the constant 8 for models of another format, a null model included, without
        // asking the wrapped provider.
        return 8;
      }
    }
  }

  /**
   * Answers through the wrapped provider only for layers that isGXYLayerOfFormat accepts; every
   * other layer gets 0.
   */
  private class SafeGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {

    private final ILcyGXYLayerTypeProvider layerTypeProvider;

    public SafeGXYLayerTypeProvider( ILcyGXYLayerTypeProvider aGXYLayerTypeProvider ) {
      layerTypeProvider = aGXYLayerTypeProvider;
    }

    @Override
    public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
      if ( isGXYLayerOfFormat( aGXYLayer ) ) {
        return layerTypeProvider.getGXYLayerType( aGXYLayer );
      } else {
        return 0;
      }
    }

  }

  private class SafeAsynchronousPaintHintProvider implements ILcyAsynchronousPaintHintProvider {

    private final ILcyAsynchronousPaintHintProvider paintHintProvider;

    public SafeAsynchronousPaintHintProvider( ILcyAsynchronousPaintHintProvider aAsynchronousPaintHintProvider ) {
      paintHintProvider = aAsynchronousPaintHintProvider;
    }

    @Override
    public TLcyAsynchronousPaintHint getAsynchronousPaintHint( ILcdLayer aLayer ) {
      // The instanceof test comes first so the cast is safe; non-GXY layers therefore also get
      // null.
      if ( aLayer instanceof ILcdGXYLayer && isGXYLayerOfFormat( (ILcdGXYLayer) aLayer ) ) {
        return paintHintProvider.getAsynchronousPaintHint( aLayer );
      } else {
        return null;
      }
    }
  }

  /**
   * Validates models after creation. Any failure thrown by the delegate propagates, and a model of
   * another format, or null, becomes an IllegalArgumentException.
   */
  private class SafeModelFactory implements ILcdModelFactory {
    private final ILcdModelFactory delegateFactory;

    public SafeModelFactory( ILcdModelFactory aDelegate ) {
      delegateFactory = aDelegate;
    }

    @Override
    public ILcdModel createModel( ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference ) throws IllegalArgumentException {
      // The model is created first and checked afterwards, because the check needs the actual
      // model; the delegate's own exceptions propagate unchanged.
      ILcdModel model = delegateFactory.createModel( aModelDescriptor, aModelReference );
      if ( !isModelOfFormat( model ) ) {
        throw new IllegalArgumentException( "Model factory[" + delegateFactory + "] created model[" + model + "] for which isModelOfFormat returned false" );
      }
      // Only accepted models reach ModelTreeUtil.wrapModelEncoders, together with this wrapper.
      ModelTreeUtil.wrapModelEncoders( TLcySafeGuardFormatWrapper.this, model );
      return model;
    }

  }

  /**
   * Forwards the display name and the default descriptor to the wrapped factory without any model
   * check, since no model is involved yet.
   */
  private class SafeModelDescriptorFactory extends ALcyDefaultModelDescriptorFactory {
    private final ALcyDefaultModelDescriptorFactory delegate;

    public SafeModelDescriptorFactory( ALcyDefaultModelDescriptorFactory aDelegate ) {
      delegate = aDelegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public ILcdModelDescriptor createDefaultModelDescriptor() {
      return delegate.createDefaultModelDescriptor();
    }
  }

  /**
   * Decoding runs in the delegate, and every model it returns is checked. A rejected model throws
   * the unchecked IllegalArgumentException, while IOException from the delegate passes through as
   * is.
   */
  private class SafeModelDecoder implements ILcdDataSourceModelDecoder {
    private final ILcdModelDecoder delegate;

    public SafeModelDecoder( ILcdModelDecoder aDelegate ) {
      delegate = aDelegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canDecodeSource( String aSource ) {
      // Source checks are forwarded unfiltered; the format check can only be made once a model
      // exists.
      return delegate.canDecodeSource( aSource );
    }

    @Override
    public ILcdModel decode( String aSource ) throws IOException {
      ILcdModel model = delegate.decode( aSource );
      if ( !isModelOfFormat( model ) ) {
        throw new IllegalArgumentException( "Model decoder[" + delegate + "] created model[" + model + "] for which isModelOfFormat returned false" );
      }
      // Same post-processing as SafeModelFactory.createModel, so decoded and factory-made models
      // are handled alike.
      ModelTreeUtil.wrapModelEncoders( TLcySafeGuardFormatWrapper.this, model );
      return model;
    }

    @Override
    public boolean canDecodeSource( ILcdDataSource aDataSource ) {
      return delegate.canDecodeSource( aDataSource );
    }

    @Override
    public ILcdModel decodeSource( ILcdDataSource aDataSource ) throws IOException {
      // The data source path repeats the check and wrapping of decode(String), so neither entry
      // point skips them.
      ILcdModel model = delegate.decodeSource( aDataSource );
      if ( !isModelOfFormat( model ) ) {
        throw new IllegalArgumentException( "Model decoder[" + delegate + "] created model[" + model + "] for which isModelOfFormat returned false" );
      }
      ModelTreeUtil.wrapModelEncoders( TLcySafeGuardFormatWrapper.this, model );
      return model;
    }
  }

  /**
   * Forwards every call unchanged. The wrapper only exists to mark encoders as coming from a
   * particular TLcySafeGuardFormatWrapper and to keep the original encoder reachable.
   */
  private static class SafeModelEncoder implements ILcdModelEncoder {
    private final ILcdModelEncoder delegate;
    private final TLcySafeGuardFormatWrapper outerWrapper;

    public SafeModelEncoder( ILcdModelEncoder aDelegate, TLcySafeGuardFormatWrapper aOuterObject ) {
      delegate = aDelegate;
      outerWrapper = aOuterObject;
    }

    /**
     * Used by the morphing function in ModelEncoderCustomizerPanelFactory to give the original
     * panel the encoder it was written for.
     */
    public ILcdModelEncoder getDelegate() {
      return delegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canSave( ILcdModel aModel ) {
      return delegate.canSave( aModel );
    }

    @Override
    public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
      delegate.save( aModel );
    }

    @Override
    public boolean canExport( ILcdModel aModel, String aSource ) {
      return delegate.canExport( aModel, aSource );
    }

    @Override
    public void export( ILcdModel aModel, String aSource ) throws IllegalArgumentException, IOException {
      delegate.export( aModel, aSource );
    }

    /**
     * ModelEncoderCustomizerPanelWorkspaceCodec compares this with == to tell encoders of this
     * instance from those of other wrappers.
     */
    public TLcySafeGuardFormatWrapper getOuterWrapper() {
      return outerWrapper;
    }
  }

  private class SafeDomainObjectWorkspaceCodec extends DelegatingObjectCodec {
    public SafeDomainObjectWorkspaceCodec( ALcyWorkspaceObjectCodec aDelegate ) {
      super( aDelegate );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // The instanceof test guards the cast, and the delegate is asked last, so it only sees
      // domain objects under a model of this format.
      return aParent instanceof ILcdModel
             && isModelOfFormat( (ILcdModel) aParent )
             && super.canEncodeObject( aWSCodec, aObject, aParent );
    }
  }

  private class SafeModelWorkspaceCodec extends DelegatingObjectCodec {
    public SafeModelWorkspaceCodec( ALcyWorkspaceObjectCodec aDelegate ) {
      super( aDelegate );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // The delegate's canEncodeObject is consulted only for models of this format; everything
      // else is refused.
      return aObject instanceof ILcdModel
             && isModelOfFormat( (ILcdModel) aObject )
             && super.canEncodeObject( aWSCodec, aObject, aParent );
    }
  }

  private class SafeGXYLayerWorkspaceCodec extends DelegatingObjectCodec {
    public SafeGXYLayerWorkspaceCodec( ALcyWorkspaceObjectCodec aDelegate ) {
      super( aDelegate );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // Non-GXY objects and layers of another format are refused before the delegate is asked.
      return aObject instanceof ILcdGXYLayer
             && isGXYLayerOfFormat( (ILcdGXYLayer) aObject )
             && super.canEncodeObject( aWSCodec, aObject, aParent );
    }
  }

  private class SafeGXYLayerDecoder implements ILcdGXYLayerDecoder {
    private final ILcdGXYLayerDecoder delegate;

    public SafeGXYLayerDecoder( ILcdGXYLayerDecoder aDelegate ) {
      delegate = aDelegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canDecodeGXYLayer( ILcdModel aModel, String aSource ) {
      // The model check runs first, so the delegate is consulted only for models of this format; a
      // null model gives false.
      return isModelOfFormat( aModel ) && delegate.canDecodeGXYLayer( aModel, aSource );
    }

    @Override
    public ILcdGXYLayer decodeGXYLayer( ILcdModel aModel, String aSource ) throws IOException {
      // Forwards unchanged; the format check is made in canDecodeGXYLayer.
      return delegate.decodeGXYLayer( aModel, aSource );
    }
  }

  private class SafeGXYLayerEncoder implements ILcdGXYLayerEncoder {
    private final ILcdGXYLayerEncoder delegate;

    public SafeGXYLayerEncoder( ILcdGXYLayerEncoder aDelegate ) {
      this.delegate = aDelegate;
    }

    @Override
    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    @Override
    public boolean canEncodeGXYLayer( ILcdGXYLayer aGXYLayer, String aDestination ) {
      // The layer check runs first, so the delegate only judges layers of this format.
      return isGXYLayerOfFormat( aGXYLayer ) && delegate.canEncodeGXYLayer( aGXYLayer, aDestination );
    }

    @Override
    public void encodeGXYLayer( ILcdGXYLayer aGXYLayer, String aDestination ) throws IOException {
      // Forwards unchanged; the format check is made in canEncodeGXYLayer.
      delegate.encodeGXYLayer( aGXYLayer, aDestination );
    }
  }

  /**
   * Wraps each panel so the original panel receives contexts that hold the unwrapped encoder.
   */
  private class ModelEncoderCustomizerPanelFactory extends FilteredCustomizerFactory {

    public ModelEncoderCustomizerPanelFactory( ILcyCustomizerPanelFactory aDelegate, ILcdFilter aFilter ) {
      super( aDelegate, aFilter );
    }

    @Override
    public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
      // The panel comes from the filtered superclass; MorphingCustomizerPanel gets the same filter
      // and a morpher that converts each context set on the panel.
      return new MorphingCustomizerPanel(
          getFilter(),
          super.createCustomizerPanel( aObject ),
          new ModelEncoderContextMorpher(
              new ILcdMorphingFunction() {
                @Override
                public Object morph( Object aObject ) {
                  TLcyModelEncoderContext context = (TLcyModelEncoderContext) aObject;
                  ILcdModelEncoder encoder = context.getModelEncoder();
                  // For example, a context with (SafeModelEncoder(e), model m, layer l, view v)
                  // becomes a new context with (e, m, l, v); contexts holding any other encoder
                  // are returned as they are.
                  if ( encoder instanceof SafeModelEncoder ) {
                    return new TLcyModelEncoderContext( ( (SafeModelEncoder) encoder ).getDelegate(), context.getModelToEncode(), context.getLayer(), context.getView() );
                  }
                  return aObject;
                }
              }
          )
      );
    }

  }

  /**
   * Lets a single morphing function also handle arrays: an array is morphed element by element
   * into a new array, and any other value is passed straight through.
   */
  private static class ModelEncoderContextMorpher implements ILcdMorphingFunction {

    private final ILcdMorphingFunction morpher;

    public ModelEncoderContextMorpher( ILcdMorphingFunction aFunction ) {
      morpher = aFunction;
    }

    @Override
    public Object morph( Object aObject ) {
      if ( aObject != null && aObject.getClass().isArray() ) {
        int c = Array.getLength( aObject );
        // The copy keeps the source's component type, so an array of two TLcyModelEncoderContext
        // objects becomes a new TLcyModelEncoderContext array of length 2, and the source array is
        // left untouched.
        Object clone = Array.newInstance( aObject.getClass().getComponentType(), c );
        for ( int i = 0; i < c; i++ ) {
          Array.set( clone, i, morpher.morph( Array.get( aObject, i ) ) );
        }
        return clone;
      } else {
        return morpher.morph( aObject );
      }
    }
  }

  private class ModelEncoderContextFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      // Only TLcyModelEncoderContext objects pass, and only when their encoder is one of this
      // format's encoders.
      return aObject instanceof TLcyModelEncoderContext && isEncoderOfWrapper( (TLcyModelEncoderContext) aObject );
    }

    private boolean isEncoderOfWrapper( TLcyModelEncoderContext aContext ) {
      // Membership is decided by List.contains, that is by equals, against the current
      // getModelEncoders() array; an encoder not in that array is rejected.
      return Arrays.asList( getModelEncoders() ).contains( aContext.getModelEncoder() );
    }
  }

  private class ModelMetaDataContextFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      // A context with a null model is rejected, because isModelOfFormat returns false for null.
      return aObject instanceof TLcyModelMetaDataContext &&
             isModelOfFormat( ( (TLcyModelMetaDataContext) aObject ).getModel() );
    }
  }

  private class DomainObjectContextFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      return aObject instanceof TLcyDomainObjectContext && acceptsDomainObject( ( (TLcyDomainObjectContext) aObject ) );
    }

    private boolean acceptsDomainObject( TLcyDomainObjectContext aContext ) {
      // Both conditions must hold: a model of this format and a non-null domain object.
      return isModelOfFormat( aContext.getModel() ) && aContext.getDomainObject() != null;
    }
  }

  private class PropertyValueContextFilter implements ILcdFilter {
    @Override
    public boolean accept( final Object aObject ) {
      return aObject instanceof TLcdDataPropertyValueContext && acceptsPropertyValue( (TLcdDataPropertyValueContext) aObject );
    }

    private boolean acceptsPropertyValue( TLcdDataPropertyValueContext aPropertyValue ) {
      // The model must be non-null and accepted by isModelOfFormat; any other context type was
      // already refused in accept.
      return ( aPropertyValue.getModel() != null && isModelOfFormat( aPropertyValue.getModel() ) );
    }
  }

  /**
   * Static nested class that gets its filter from outside and relays the delegate's log and undo
   * events as its own. Every import or export request is checked against the filter before it
   * reaches the delegate.
   */
  private static class SafeLayerSelectionTransferHandler extends ALcyLayerSelectionTransferHandler {
    private final ALcyLayerSelectionTransferHandler delegate;
    private final ILcdFilter layerFilter;

    private SafeLayerSelectionTransferHandler( ALcyLayerSelectionTransferHandler aTransferHandler, ILcdFilter aLayerFilter ) {
      delegate = aTransferHandler;
      layerFilter = aLayerFilter;
      delegate.addLogListener( getLogListener() );
      // The undoableListener field is initialized before this constructor body runs, because field
      // initializers run first, so a non-null listener is registered here.
      delegate.addUndoableListener( undoableListener );
    }

    private final ILcdUndoableListener undoableListener = new ILcdUndoableListener() {
      @Override
      public void undoableHappened( TLcdUndoableEvent aEvent ) {
        // Re-fires the delegate's undoables from this handler, so listeners registered on the
        // wrapper receive them.
        fireUndoableHappened( aEvent.getUndoable() );
      }
    };

    @Override
    public boolean canImport( DataFlavor[] aFlavors, ILcdLayer aDestinationLayer, ILcdView aDestinationView ) {
      // The filter runs first, so the delegate never answers for layers of another format; a null
      // layer fails the instanceof test in LayerFilter.
      return layerFilter.accept( aDestinationLayer ) && delegate.canImport( aFlavors, aDestinationLayer, aDestinationView );
    }

    @Override
    public boolean importData( Transferable aData, ILcdLayer aDestinationLayer, ILcdView aDestinationView ) {
      return layerFilter.accept( aDestinationLayer ) && delegate.importData( aData, aDestinationLayer, aDestinationView );
    }

    @Override
    public int getSourceActions( ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView ) {
      // Layers of another format offer no source actions, returning 0.
      return layerFilter.accept( aSourceLayer ) ? delegate.getSourceActions( aSelection, aSourceLayer, aSourceView ) : 0;
    }

    @Override
    public Transferable createTransferable( ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView ) {
      // For rejected source layers no Transferable is created, and null is returned.
      return layerFilter.accept( aSourceLayer ) ? delegate.createTransferable( aSelection, aSourceLayer, aSourceView ) : null;
    }

    @Override
    public void exportDone( Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction ) {
      // The delegate only receives exportDone for layers it could have made a Transferable for;
      // the others log a warning and do nothing else.
      if ( layerFilter.accept( aSourceLayer ) ) {
        delegate.exportDone( aData, aSourceLayer, aSourceView, aAction );
      } else {
        sLogger.warn( "Calling exportDone on an ALcyLayerSelectionTransferHandler that did not create the Transferable." );
      }
    }
  }

  /**
   * Restricts format bars to GXY views and to layers that pass the filter, and wraps every bar it
   * creates so later setLayer calls are filtered too.
   */
  private static class SafeFormatBarFactory extends ALcyFormatBarFactory {
    private final ALcyFormatBarFactory delegate;
    private final ILcdFilter layerFilter;

    public SafeFormatBarFactory( ALcyFormatBarFactory aDelegate, ILcdFilter aLayerFilter ) {
      delegate = aDelegate;
      layerFilter = aLayerFilter;
    }

    @Override
    public boolean canCreateFormatBar( ILcdView aView, ILcdLayer aLayer ) {
      // A null layer skips the filter, so a bar can still be created before any layer is chosen;
      // the view must be an ILcdGXYView, and the delegate decides last.
      return ( aLayer == null || layerFilter.accept( aLayer ) ) && ( aView instanceof ILcdGXYView ) && delegate.canCreateFormatBar( aView, aLayer );
    }

    @Override
    public ALcyFormatBar createFormatBar( ILcdView aView, ILcdLayer aLayer ) {
      // The delegate's bar is wrapped with the same filter, so layers set on it later are checked
      // the same way as in canCreateFormatBar.
      return new SafeFormatBar( delegate.createFormatBar( aView, aLayer ), layerFilter );
    }
  }

  private class SafeLayerStyleProvider implements ILcyLayerStyleProvider {
    private final ILcyLayerStyleProvider delegate;
    private final ILcdFilter layerFilter;

    public SafeLayerStyleProvider( ILcyLayerStyleProvider aProvider, ILcdFilter aLayerFilter ) {
      delegate = aProvider;
      layerFilter = aLayerFilter;
    }

    @Override
    public ILcyLayerStyle getStyle( ILcdLayer aLayer ) {
      // Forwards without filtering; callers are expected to ask canGetStyle first.
      return delegate.getStyle( aLayer );
    }

    @Override
    public boolean canGetStyle( ILcdLayer aLayer ) {
      // Layers rejected by the filter give false before the delegate is consulted.
      return layerFilter.accept( aLayer ) && delegate.canGetStyle( aLayer );
    }

    @Override
    public void applyStyle( ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT ) {
      delegate.applyStyle( aLayerStyle, aLayerSFCT );
    }

    @Override
    public boolean canApplyStyle( ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT ) {
      // The target layer is filtered before the delegate judges the style.
      return layerFilter.accept( aLayerSFCT ) && delegate.canApplyStyle( aLayerStyle, aLayerSFCT );
    }
  }

  /**
   * Everything is forwarded to the delegate bar. Only canSetLayer and setLayer add the layer filter,
   * and they still allow null so the bar can be cleared.
   */
  private static class SafeFormatBar extends ALcyFormatBar {
    private final ALcyFormatBar delegate;
    private final ILcdFilter layerFilter;

    private SafeFormatBar( ALcyFormatBar aDelegate, ILcdFilter aLayerFilter ) {
      delegate = aDelegate;
      layerFilter = aLayerFilter;
      // The wrapper keeps no state of its own, so it re-fires every property change of the
      // delegate; listeners on the wrapper would otherwise never be notified.
      aDelegate.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
          firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
        }
      } );
    }

    @Override
    public boolean canSetLayer( ILcdLayer aLayer ) {
      // Null passes the filter so the bar can be cleared; the delegate still has the final say.
      return ( aLayer == null || layerFilter.accept( aLayer ) ) && delegate.canSetLayer( aLayer );
    }

    @Override
    public ILcdLayer getLayer() {
      return delegate.getLayer();
    }

    @Override
    public void setLayer( ILcdLayer aLayer ) {
      // A non-null layer that the filter rejects throws before the delegate is changed, so the
      // delegate only ever holds accepted layers or null.
      if ( aLayer != null && !layerFilter.accept( aLayer ) ) {
        throw new IllegalArgumentException( "Can't set layer " + aLayer + " on this format bar" );
      }
      delegate.setLayer( aLayer );
    }

    @Override
    protected void updateForLayer( ILcdLayer aPreviousLayer, ILcdLayer aLayer ) {
      // The wrapper holds no layer itself; getLayer and setLayer go to the delegate, and calling
      // this hook directly throws.
      throw new UnsupportedOperationException( "Can't call updateForLayer directly" );
    }

    @Override
    public Component getComponent() {
      return delegate.getComponent();
    }
  }

  private class SafeModelHeightProviderFactory implements ILcdModelHeightProviderFactory {

    private final ILcdModelHeightProviderFactory delegate;

    private SafeModelHeightProviderFactory( ILcdModelHeightProviderFactory aFactory ) {
      delegate = aFactory;
    }

    @Override
    public ILcdHeightProvider createHeightProvider( ILcdModel aModel, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
      // Models of another format, null included, get a null height provider, and the delegate is
      // not called.
      if ( isModelOfFormat( aModel ) ) {
        return delegate.createHeightProvider( aModel, aRequiredProperties, aOptionalProperties );
      }
      return null;
    }
  }

  private class SafeLayerHeightProviderFactory implements ILcdLayerHeightProviderFactory {

    private final ILcdLayerHeightProviderFactory delegate;

    private SafeLayerHeightProviderFactory( ILcdLayerHeightProviderFactory aFactory ) {
      delegate = aFactory;
    }

    @Override
    public ILcdHeightProvider createHeightProvider( ILcdLayer aLayer, ILcdView aView, Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
      // The instanceof test guards the cast; non-GXY layers and layers of another format get null.
      if ( aLayer instanceof ILcdGXYLayer && isGXYLayerOfFormat( (ILcdGXYLayer) aLayer )) {
        return delegate.createHeightProvider( aLayer, aView, aRequiredPropertiesSFCT, aOptionalProperties );
      }
      return null;
    }
  }

  private class SafeLabelPlacementHintProvider implements ILcyGXYLabelPlacementHintProvider {

    private final ILcyGXYLabelPlacementHintProvider delegate;

    private SafeLabelPlacementHintProvider( ILcyGXYLabelPlacementHintProvider aProvider ) {
      delegate = aProvider;
    }

    @Override
    public TLcyGXYLabelPlacementHint getLabelPlacementHint( ILcdGXYLayer aGXYLayer ) {
      // Layers that isGXYLayerOfFormat rejects get null without the delegate being asked.
      if ( isGXYLayerOfFormat( aGXYLayer ) ) {
        return delegate.getLabelPlacementHint( aGXYLayer );
      }
      return null;
    }
  }

  /**
   * Accepts a layer when its model is of this format. A null layer fails the instanceof test, and
   * a layer with a null model fails isModelOfFormat.
   */
  private class LayerFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      return aObject instanceof ILcdLayer && isModelOfFormat( ( (ILcdLayer) aObject ).getModel() );
    }
  }

  private class ModelCustomizerPanelWorkspaceCodec extends DelegatingObjectCodec {
    private ModelCustomizerPanelWorkspaceCodec( ALcyWorkspaceObjectCodec aWorkspaceObjectCodec ) {
      super( aWorkspaceObjectCodec );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // Only panels whose object is a TLcyModelContext with a model of this format reach the
      // delegate; every other object gives false.
      if ( aObject instanceof ILcyCustomizerPanel ) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        if ( object instanceof TLcyModelContext ) {
          TLcyModelContext modelContext = (TLcyModelContext) object;
          return isModelOfFormat( modelContext.getModel() ) && super.canEncodeObject( aWSCodec, aObject, aParent );
        }
      }
      return false;
    }
  }

  private class DomainObjectCustomizerPanelWorkspaceCodec extends DelegatingObjectCodec {

    private DomainObjectCustomizerPanelWorkspaceCodec( ALcyWorkspaceObjectCodec aWorkspaceObjectCodec ) {
      super( aWorkspaceObjectCodec );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // Only panels holding a TLcyDomainObjectContext whose model is of this format are passed to
      // the delegate.
      if ( aObject instanceof ILcyCustomizerPanel ) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        if ( object instanceof TLcyDomainObjectContext ) {
          TLcyDomainObjectContext domainObjectContext = (TLcyDomainObjectContext) object;
          return isModelOfFormat( domainObjectContext.getModel() ) && super.canEncodeObject( aWSCodec, aObject, aParent );
        }
      }
      return false;
    }
  }

  private class LayerCustomizerPanelWorkspaceCodec extends DelegatingObjectCodec {
    private LayerCustomizerPanelWorkspaceCodec( ALcyWorkspaceObjectCodec aALcyWorkspaceObjectCodec ) {
      super( aALcyWorkspaceObjectCodec );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      if ( aObject instanceof ILcyCustomizerPanel ) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        if ( object instanceof TLcyLayerContext ) {
          TLcyLayerContext layerContext = (TLcyLayerContext) object;
          // The context's layer must be a GXY layer of this format; a non-GXY or null layer gives
          // false before the cast.
          return layerContext.getLayer() instanceof ILcdGXYLayer
                 && isGXYLayerOfFormat( (ILcdGXYLayer) layerContext.getLayer() )
                 && super.canEncodeObject( aWSCodec, aObject, aParent );
        }
      }
      return false;
    }
  }

  private class ModelMetaDataCustomizerPanelWorkspaceCodec extends DelegatingObjectCodec {
    public ModelMetaDataCustomizerPanelWorkspaceCodec( ALcyWorkspaceObjectCodec aALcyWorkspaceObjectCodec ) {
      super( aALcyWorkspaceObjectCodec );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      if ( aObject instanceof ILcyCustomizerPanel ) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        // Only panels holding a TLcyModelMetaDataContext whose model is of this format are passed
        // to the delegate.
        if ( object instanceof TLcyModelMetaDataContext ) {
          TLcyModelMetaDataContext modelMetaDataContext = (TLcyModelMetaDataContext) object;
          return isModelOfFormat( modelMetaDataContext.getModel() ) && super.canEncodeObject( aWSCodec, aObject, aParent );
        }
      }
      return false;
    }
  }

  private class ModelEncoderCustomizerPanelWorkspaceCodec extends DelegatingObjectCodec {
    public ModelEncoderCustomizerPanelWorkspaceCodec( ALcyWorkspaceObjectCodec aALcyWorkspaceObjectCodec ) {
      super( aALcyWorkspaceObjectCodec );
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      if ( aObject instanceof ILcyCustomizerPanel ) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        if ( object instanceof TLcyModelEncoderContext ) {
          TLcyModelEncoderContext modelEncoderContext = (TLcyModelEncoderContext) object;
          // Identity (==) with the outer wrapper is required, so a panel whose encoder came from
          // another TLcySafeGuardFormatWrapper is refused even when both wrap the same encoder
          // class.
          return modelEncoderContext.getModelEncoder() instanceof SafeModelEncoder
                 && ( (SafeModelEncoder) modelEncoderContext.getModelEncoder() ).getOuterWrapper() == TLcySafeGuardFormatWrapper.this
                 && super.canEncodeObject( aWSCodec, aObject, aParent );
        }
      }
      return false;
    }
  }

  private class SafeBalloonContentProvider implements ILcdBalloonContentProvider {
    private final ILcdBalloonContentProvider delegate;

    private SafeBalloonContentProvider( ILcdBalloonContentProvider aDelegate ) {
      delegate = aDelegate;
    }

    @Override
    public boolean canGetContent( ALcdBalloonDescriptor aBalloonDescriptor ) {
      // Only model element balloons are checked: the model must be of this format and the layer a
      // GXY layer of this format; other descriptor types go to the delegate unchanged.
      if ( aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor ) {
        TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
        ILcdModel model = descriptor.getModel();
        ILcdLayer layer = descriptor.getLayer();
        return isModelOfFormat( model ) && layer instanceof ILcdGXYLayer && isGXYLayerOfFormat( (ILcdGXYLayer) layer )
               && delegate.canGetContent( aBalloonDescriptor );
      } else {
        return delegate.canGetContent( aBalloonDescriptor );
      }
    }

    @Override
    public JComponent getContent( ALcdBalloonDescriptor aBalloonDescriptor ) {
      if ( aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor ) {
        TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
        ILcdModel model = descriptor.getModel();
        ILcdLayer layer = descriptor.getLayer();
        // Mirrors canGetContent, so a descriptor that canGetContent refuses gets null here instead
        // of content from the delegate.
        if ( isModelOfFormat( model ) && layer instanceof ILcdGXYLayer && isGXYLayerOfFormat( (ILcdGXYLayer) layer ) ) {
          return delegate.getContent( aBalloonDescriptor );
        } else {
          return null;
        }
      } else {
        return delegate.getContent( aBalloonDescriptor );
      }
    }
  }

  private class SafeModelMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

    private ILcdModelMeasureProviderFactory delegate;

    private SafeModelMeasureProviderFactory( ILcdModelMeasureProviderFactory aModelMeasureProviderFactory ) {
      delegate = aModelMeasureProviderFactory;
    }

    @Override
    public ALcdMeasureProvider createMeasureProvider( ILcdModel aModel ) {
      // Models of another format, null included, get a null measure provider without the delegate
      // being called.
      return isModelOfFormat( aModel ) ? delegate.createMeasureProvider( aModel ) : null;
    }

  }

  private class SafeLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

    private ILcdLayerMeasureProviderFactory delegate;

    private SafeLayerMeasureProviderFactory( ILcdLayerMeasureProviderFactory aLayerMeasureProviderFactory ) {
      delegate = aLayerMeasureProviderFactory;
    }

    @Override
    public ALcdMeasureProvider createMeasureProvider( ILcdLayer aLayer, ILcdView aView ) {
      // Only GXY layers of this format reach the delegate; every other layer gets null.
      return ( aLayer instanceof ILcdGXYLayer && isGXYLayerOfFormat( (ILcdGXYLayer) aLayer ) ) ? delegate.createMeasureProvider( aLayer, aView ) : null;
    }

  }
}
