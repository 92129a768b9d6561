package com.luciad.internal.model;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * This utility class is a central place for utilities that are useful for working with models.
 */
public class TLinModelUtil {

  private TLinModelUtil() {
  }

  /**
   * Returns the bounds of the entire model tree of the given model. Bounds of the sub-models of a model container
   * are converted to the model reference of the given model. The union of the bounds of each sub model is returned.
   * <p>
   * Model bounds are taken from the model itself if it is {@link ILcdBounded} and has bounds, and are otherwise
   * derived from the elements in the model.
   * </p>
   * @param aModel the model whose tree bounds need to be found.
   * @return the model tree's bounds, or null if the given model has no model reference or no bounds could be
   * collected.
   */
  public static ILcdBounds collectModelTreeBounds( ILcdModel aModel ) {
    // Without a model reference of the given model, there is nothing to express the bounds in.
    return ( aModel.getModelReference() == null ) ? null : collectBounds( aModel, aModel.getModelReference() );
  }

  /**
   * A model list takes the union of its children's tree bounds converted to aModelReference, while
   * any other container adds its own bounds to its children's bounds converted to aModelReference.
   */
  private static ILcdBounds collectBounds( ILcdModel aModel, ILcdModelReference aModelReference ) {
    if ( aModel instanceof TLcdModelList ) { // Return the union of the tree bounds of all the child models:
      TLcdModelList aModelList = (TLcdModelList) aModel;
      // Stays null when no child yields bounds, so an empty list, or one whose children all lack a
      // reference or bounds, returns null.
      ILcd3DEditableBounds result = null;
      for ( int i = 0; i < aModelList.getModelCount(); i++ ) {
        ILcdModel subModel = aModelList.getModel( i );
        ILcdBounds subBounds = subModel.getModelReference() == null ? null : collectBounds( subModel, aModelReference );
        if ( subBounds != null ) {
          if ( result == null ) {
            // Cloned so that later unions never modify the bounds object owned by the child.
            result = subBounds.cloneAs3DEditableBounds();
          } else {
            result.setTo3DUnion( subBounds );
          }
        }
      }
      return result;
    } else { // Return the bounds expressed in the given model reference and combined with this model container's children 
      ILcdBounds result = getModelBounds( aModel, aModelReference );
      if ( aModel instanceof ILcdModelContainer ) {
        // Cloned so the unions below never modify the bounds object owned by the model. It is null
        // when the container has no bounds of its own, and the first child with bounds then starts
        // the union.
        ILcd3DEditableBounds collectedBounds = result == null ? null : result.cloneAs3DEditableBounds();
        for ( int i = 0; i < ( (ILcdModelContainer) aModel ).modelCount(); i++ ) {
          ILcdBounds childBounds = collectBounds( ( (ILcdModelContainer) aModel ).getModel( i ), aModelReference );
          if ( childBounds != null ) {
            if ( collectedBounds == null ) {
              collectedBounds = childBounds.cloneAs3DEditableBounds();
            } else {
              collectedBounds.setTo3DUnion( childBounds );
            }
          }
        }
        return collectedBounds;
      } else { // Not a container: only the bounds of this model
        return result;
      }
    }
  }

  private static ILcdBounds getModelBounds( ILcdModel aModel, ILcdModelReference aModelReference ) {
    // The model's own bounds are preferred. If it has none, every element is enumerated and their
    // bounds are united, which costs time proportional to the model size.
    ILcdBounds bounds = aModel instanceof ILcdBounded && ( (ILcdBounded) aModel ).getBounds() != null
                        ? ( (ILcdBounded) aModel ).getBounds()
                        : collectModelElementsBounds( aModel.elements(), null );
    // If either reference is null, the bounds are returned as they are, without conversion.
    return ( aModelReference != null && aModel.getModelReference() != null )
           ? transformBounds( bounds, aModel.getModelReference(), aModelReference )
           : bounds;
  }

  private static ILcdBounds transformBounds( ILcdBounds aBounds, ILcdModelReference aSource, ILcdModelReference aTarget ) {
    // Null or undefined bounds pass through unchanged. The same reference instance (identity, not
    // equals) also skips the transformation.
    if ( aBounds != null && aBounds.isDefined() && aSource != aTarget ) {
      if ( aSource == null || aTarget == null ) {
        throw new IllegalArgumentException( "Cannot determine transform model bounds: missing model reference" );
      }
      TLcdDefaultModelModelTransformation transformation =
          new TLcdDefaultModelModelTransformation( aSource, aTarget );

      // Starts from a point bounds of the target reference, with zero depth and moved to the
      // origin. sourceBounds2destinationSFCT then fills it in as a side effect.
      ILcd3DEditableBounds result = aTarget.makeModelPoint().getBounds().cloneAs3DEditableBounds();
      result.setDepth( 0 );
      result.move3D( 0, 0, 0 );
      try {
        transformation.sourceBounds2destinationSFCT( aBounds, result );
        return result;
      } catch ( TLcdNoBoundsException e ) {
        return null;
      }
    }
    return aBounds;

  }

  /**
   * @param aElements  The elements to compute the bounds for. Returned by {@link ILcdModel#elements()}.
   * @param aFilterOrNull An optional filter to include/exclude elements to compute bounds for.
   *
   * @return The union of the bounds of all elements in the given {@link Enumeration}.
   */
  public static ILcdBounds collectModelElementsBounds( Enumeration aElements, ILcdFilter<Object> aFilterOrNull ) {
    // Null until the first element with bounds is found. An empty enumeration, or one whose
    // elements are all filtered out or unbounded, returns null. The enumeration is consumed.
    ILcd3DEditableBounds model_bounds = null;
    while ( aElements.hasMoreElements() ) {
      Object o = aElements.nextElement();
      if ( aFilterOrNull == null || aFilterOrNull.accept( o ) ) {
        ILcdBounds bounds = ALcdBounds.fromDomainObject( o );
        if ( bounds != null ) {
          if ( model_bounds == null ) {
            model_bounds = bounds.cloneAs3DEditableBounds();
          } else {
            model_bounds.setTo3DUnion( bounds );
          }
        }
      }
    }
    return model_bounds;
  }

  /**
   * Decodes the ILcdModelReference for the given source name using the given ILcdModelReferenceDecoder, and
   * otherwise returns the given default model reference.
   *
   * @param aSourceName source for which to decode the model reference.
   * @param aModelReferenceDecoderOrNull  decoder to retrieve the model reference with
   * @param aDefaultModelReferenceOrNull  the default model reference to use, may be null.
   * @param aLoggerOrNull  a logger for debug messages about decoding errors, may be null.
   *
   * @return the model reference for the given data source.
   * @throws IOException if no model reference is available, or if decoding was interrupted.
   */
  public static ILcdModelReference decodeModelReference( String aSourceName,
                                                         ILcdModelReferenceDecoder aModelReferenceDecoderOrNull,
                                                         ILcdModelReference aDefaultModelReferenceOrNull,
                                                         ILcdLogger aLoggerOrNull )
      throws IOException {
    // A non-null decoder result replaces the default. A decoder that returns null or fails with a
    // non-interrupted IOException keeps the default.
    ILcdModelReference result = aDefaultModelReferenceOrNull;
    if ( aModelReferenceDecoderOrNull != null ) {
      try {
        ILcdModelReference decoded = aModelReferenceDecoderOrNull.decodeModelReference( aSourceName );
        result = decoded != null ? decoded : result;
      } catch ( IOException exception ) {
        // Interruption is propagated rather than hidden behind the default reference.
        if ( exception instanceof InterruptedIOException ) {
          throw exception;
        }
        if ( aLoggerOrNull != null && aLoggerOrNull.isDebugEnabled() ) {
          aLoggerOrNull.debug( "Error while decoding the model reference for data source [" + aSourceName +
                               "]", exception );
        }
      }
    }
    if ( result != null ) {
      return result;
    }
    throw new IOException( "Missing model reference for data source [" + aSourceName + "]" );
  }

  /**
   * Creates a function that computes model metadata based on a source name and a {@code DataCategory}. The
   * source name is retrieved from the {@link ILcdModel#getModelDescriptor()}.
   * @param aMimeType  the MIME type of the entry point source
   * @param aDataCategory  the data category
   * @return a function that creates the metadata for a model
   * @param <M>  a subtype of ILcdModel
   */
  public static <M extends ILcdModel> Function<M, TLcdModelMetadata> createModelMetadataFunction(
      String aMimeType,
      TLcdModelMetadata.DataCategory aDataCategory ) {
    return model -> {
      // A model without a source name gets no entry point.
      String source = model.getModelDescriptor().getSourceName();
      return TLcdModelMetadata.newBuilder()
                              .fromModel( model )
                              .entryPoint( source == null
                                           ? null
                                           : new TLcdModelMetadata.Source( source, aMimeType ) )
                              .addDataCategory( aDataCategory )
                              .build();
    };
  }

  /**
   * Applies a query to a given input {@code Stream}. This method is available in order to more easily provide
   * a standard implementation of model queries.
   * @param aModel the model used as a context for the query
   * @param aStream the input stream of domain objects. This stream is allowed to
   * contain {@code null} elements, which will be ignored.
   * @param aQuery the query to be applied to the input {@code Stream}
   * @param <T> should match the element type of the model
   * @return the filtered stream
   * @see TLcdModelQueryConfiguration
   * @see ILcdModel.Query
   */
  public static <T> Stream<T> applyQuery( ILcdModel aModel, Stream aStream, ILcdModel.Query aQuery ) {
    // Returns before the input stream is consumed or any condition is evaluated.
    if ( aQuery.getCondition() != null && aQuery.getCondition().equals( TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) ) {
      return Stream.empty();
    }
    //make this resilient against null elements: simply ignore them
    Stream<T> stream = aStream.filter( Objects::nonNull );
    // Runs after null removal, so the condition never sees a null element.
    if ( aQuery.getCondition() != null ) {
      stream = stream.filter( ALinOGCFilterAccessor.asFilter( aQuery.getCondition(), aModel ) );
    }
    // With a sort and a limit of at most 5000, only the N least elements are kept rather than
    // sorting everything. For example, a limit of 10 keeps the 10 least. Larger limits fall
    // through to a full sort followed by a limit.
    if ( aQuery.getSortBy() != null && aQuery.getLimit() != null && aQuery.getLimit() <= 5000 ) {
      return stream.collect( TLinStreams.least( aQuery.getLimit(), ALinOGCFilterAccessor.asComparator( aQuery.getSortBy(), aModel ) ) ).stream();
    }
    if ( aQuery.getSortBy() != null ) {
      stream = stream.sorted( ALinOGCFilterAccessor.asComparator( aQuery.getSortBy(), aModel ) );
    }
    // Without a sort, this keeps the first N elements in the order of the input stream.
    if ( aQuery.getLimit() != null ) {
      stream = stream.limit( aQuery.getLimit() );
    }
    return stream;
  }

  /**
   * Returns whether a given domain object is potentially visible inside the given interaction
   * bounds. The general rule followed by this method is that the domain object is said to be
   * visible if it falls within the interaction bounds and it is not considered (too) small.
   *
   * @param aDomainObject          The domain object
   * @param aBounds                The interaction bounds to test on
   *
   * @param aMinimalObjectModelSizeX The minimum width, in model units, for an object to be visible.
   * @param aMinimalObjectModelSizeY The minimum height, in model units, for an object to be visible.
   *
   * @return Returns true if the domain object is visible, false otherwise.
   */
  public static boolean isVisible( Object aDomainObject, ILcdBounds aBounds,
                                   double aMinimalObjectModelSizeX, double aMinimalObjectModelSizeY ) {

    // Null elements are always visible.
    if ( aDomainObject == null ) {
      return true;
    }

    ILcdBounds bounds = ALcdBounds.fromDomainObject( aDomainObject );

    // If no bounds could be created, such as unsupported data type, consider the object visible
    // as we cannot determine a different verdict.
    if ( !ALcdBounds.isDefined( bounds ) ) {
      return true;
    }

    // Zero-size objects always pass the size test. Otherwise one dimension reaching its minimum is
    // enough: with minimums of 1 and 1, an object 0.5 wide and 2 high is visible.
    double width = bounds.getWidth();
    double height = bounds.getHeight();

    return aBounds.interacts2D( bounds ) && // outside the interaction bounds? -> reject
           ( ( width == 0 && height == 0 ) || // Points
             width >= aMinimalObjectModelSizeX || // Too SMALL? -> reject
             height >= aMinimalObjectModelSizeY ); // Too SMALL? -> reject
  }

  /**
   * Disposes of a model and its elements, if they are {@link ILcdDisposable disposable}.
   *
   * @param aModel the model and its elements to be disposed
   */
  public static void disposeModelAndElements( ILcdModel aModel ) {
    if ( aModel == null ) {
      return;
    }
    // Child models are disposed before the container itself.
    if ( aModel instanceof ILcdModelContainer ) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) aModel;
      int n = modelContainer.modelCount();
      for ( int i = 0; i != n; ++i ) {
        disposeModelAndElements( modelContainer.getModel( i ) );
      }
    }
    // Elements are disposed only for raster and image models. Elements of any other model are left
    // alone.
    if ( aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor ||
         aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor ||
         aModel.getModelDescriptor() instanceof ILcdImageModelDescriptor ) {//ILcdImage is ILcdDisposable
      disposeElements( aModel );
    }
    aModel.dispose();
  }

  /**
   * Creates a {@code Consumer} that disposes the elements of the {@code ILcdModel} passed to it. Elements
   * are only disposed of when they are {@link ILcdDisposable disposable}.
   * <p>
   * Note that the elements of the model are disposed, not the model itself.
   * </p>
   *
   * @return the {@code Consumer} that will dispose the elements of the {@code ILcdModel}.
   */
  public static Consumer<ILcdModel> createModelElementsDisposer() {
    // Disposes only the elements; the model itself is not disposed.
    return TLinModelUtil::disposeElements;
  }

  private static void disposeElements( ILcdModel aModel ) {
    Enumeration<?> elements = aModel.elements();
    while ( elements.hasMoreElements() ) {
      Object element = elements.nextElement();
      if ( element instanceof ILcdDisposable ) {
        ( (ILcdDisposable) element ).dispose();
        // The counter is notified only after an element has actually been disposed.
        TLinDestroyableObjectCounter.objectDestroyed( element );
      }
    }
  }
}
