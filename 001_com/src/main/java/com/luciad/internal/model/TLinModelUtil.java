package com.luciad.internal.model;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.streams.TLinCollectors;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Objects;
import java.util.stream.Stream;

public class TLinModelUtil {

  /**
   * Returns the spatial bounds of all models and their domain objects.
   *
   * @param aModel The model.
   * @return The bounds covering all models and their elements.
   */
  public static ILcdBounds collectModelTreeBounds( ILcdModel aModel ) {
    // Without a model reference there is no frame to express the bounds in, so the result is null.
    return aModel.getModelReference() == null ? null : collectModelTreeBoundsRecursive( aModel, aModel.getModelReference() );
  }

  private static ILcdBounds collectModelTreeBoundsRecursive( ILcdModel aModel, ILcdModelReference aModelReference ) {
    // Each list entry is collected in aModelReference, so all bounds share one frame. Entries
    // without a reference contribute nothing.
    if ( aModel instanceof TLcdModelList ) {
      TLcdModelList modelList = (TLcdModelList) aModel;
      // Combine all bounds
      ILcd3DEditableBounds result = null;
      for ( int i = 0; i < modelList.getModelCount(); i++ ) {
        ILcdModel subModel = modelList.getModel( i );
        ILcdBounds subBounds = subModel.getModelReference() == null ? null : collectModelTreeBoundsRecursive( subModel, aModelReference );
        if ( subBounds != null ) {
          if ( result == null ) {
            // The first bounds are cloned so the unions that follow do not modify bounds owned by
            // a sub model.
            result = subBounds.cloneAs3DEditableBounds();
          }
          else {
            result.setTo3DUnion( subBounds );
          }
        }
      }
      return result;
    }

    // Get bounds of current model
    ILcdBounds result = modelBounds( aModel, aModelReference );

    // Recursively combine subtree bounds
    if ( aModel instanceof ILcdModelContainer ) {
      // Combine bounds
      ILcd3DEditableBounds collectedBounds = result == null ? null : result.cloneAs3DEditableBounds();
      // Children are expressed in aModelReference, which is the root's reference. They are joined
      // with the container's own bounds, which may be null.
      for ( int i = 0; i < ( (ILcdModelContainer) aModel ).modelCount(); i++ ) {
        ILcdBounds childBounds = collectModelTreeBoundsRecursive( ( (ILcdModelContainer) aModel ).getModel( i ), aModelReference );
        if ( childBounds != null ) {
          if ( collectedBounds == null ) {
            collectedBounds = childBounds.cloneAs3DEditableBounds();
          }
          else {
            collectedBounds.setTo3DUnion( childBounds );
          }
        }
      }
      // Null only when neither the container nor any child has bounds.
      return collectedBounds;
    }
    return result;
  }

  /**
   * Calculates the bounds of a model.
   *
   * @param aModel     The model containing the elements.
   * @param aModelReference The model reference to express the bounds in
   *
   * @return The bounds covering all elements.
   */
  private static ILcdBounds modelBounds( ILcdModel aModel, ILcdModelReference aModelReference ) {

    // Retrieve the bounds
    ILcdBounds bounds = aModel instanceof ILcdBounded && ( (ILcdBounded) aModel ).getBounds() != null ?
                        ( (ILcdBounded) aModel ).getBounds() : collectModelElementsBounds( aModel.elements(), null );

    // Bounds from ILcdBounded are preferred; null bounds fall back to the union of the element
    // bounds. If either reference is missing, the bounds are returned untransformed.
    return aModelReference == null || aModel.getModelReference() == null ?
           bounds :
           transformBounds( bounds, aModel.getModelReference(), aModelReference );
  }

  /**
   * Transforms the given bounds to the destination model reference.
   * The transformation is only performed when needed.
   *
   * @param aBounds The bounds to transform.
   * @param aSource the source model reference.
   * @param aTarget the destination model reference.
   * @return The transformed bounds.
   */
  private static ILcdBounds transformBounds( ILcdBounds aBounds, ILcdModelReference aSource, ILcdModelReference aTarget ) {
    // References are compared by identity only. Null or undefined bounds are returned as they are.
    if ( aBounds == null || !aBounds.isDefined() || aSource == aTarget ) {
      return aBounds;
    }
    if ( aSource == null || aTarget == null ) {
      throw new IllegalArgumentException( "Cannot determine transform model bounds: missing model reference" );
    }

    TLcdDefaultModelModelTransformation transformation = new TLcdDefaultModelModelTransformation( aSource, aTarget );
    // The result starts from a model point's bounds in the target reference, so it has the
    // target's bounds type. It is then reset to zero depth at the origin before the transformation
    // fills it.
    ILcd3DEditableBounds result = aTarget.makeModelPoint().getBounds().cloneAs3DEditableBounds();

    result.setDepth( 0 );
    result.move3D( 0, 0, 0 );
    // Bounds that cannot be transformed yield null, the same as having no bounds.
    try {
      transformation.sourceBounds2destinationSFCT( aBounds, result );
      return result;
    }
    catch ( TLcdNoBoundsException ignored ) {
      return null;
    }
  }

  /**
   * Calculates the bounds for a set of domain objects, such as the elements of a model.
   * Optionally, a filter can be passed in. When the filter is not {@code null}, only objects for which the filter returns {@code true} will be
   * considered.
   *
   * @param aElements       The enumeration of elements.
   * @param aFilterOrNull   An optional filter. When not {@code null}, only objects for which the filter returns {@code true} will be
   *                        considered.
   *
   * @return The bounds covering all elements.
   */
  public static ILcdBounds collectModelElementsBounds( Enumeration aElements, ILcdFilter<Object> aFilterOrNull ) {
    // Objects without bounds, and objects the filter rejects, are skipped. The result is null when
    // nothing contributes, including for an empty enumeration.
    ILcd3DEditableBounds model_bounds = null;
    while ( aElements.hasMoreElements() ) {
      Object o = aElements.nextElement();

      // Do we have a filter set and it rejects the produced object?
      // Then don't take the bounds into account.
      if ( aFilterOrNull != null && !( aFilterOrNull.accept( o ) ) ) {
        continue;
      }

      ILcdBounds bounds = ALcdBounds.fromDomainObject( o );
      if ( bounds != null ) {
        if ( model_bounds == null ) {
          // The first bounds are cloned so setTo3DUnion does not modify a domain object's own
          // bounds.
          model_bounds = bounds.cloneAs3DEditableBounds();
        }
        else {
          model_bounds.setTo3DUnion( bounds );
        }
      }
    }
    return model_bounds;
  }

  /**
   * Advanced method to decode a model reference for a given data source.
   * This method will first try to decode the model reference using the given model reference decoder.
   * If this fails, the given default model reference will be returned, if available.
   * If no model reference is available, an exception is thrown.
   *
   * @param aSourceName                     The name of the data source.
   * @param aModelReferenceDecoderOrNull    The decoder to decode the model reference.
   * @param aDefaultModelReferenceOrNull    An optional default model reference.
   * @param aLoggerOrNull                   An optional logger.
   * @return The loaded model reference.
   * @throws IOException    When the model reference can not be loaded.
   */
  public static ILcdModelReference decodeModelReference( String aSourceName,
                                                         ILcdModelReferenceDecoder aModelReferenceDecoderOrNull,
                                                         ILcdModelReference aDefaultModelReferenceOrNull,
                                                         ILcdLogger aLoggerOrNull ) throws IOException {
    // A non-null decoder result replaces the default. If the decoder returns null, the default is
    // kept.
    ILcdModelReference result = aDefaultModelReferenceOrNull;

    if ( aModelReferenceDecoderOrNull != null ) {
      try {
        ILcdModelReference decoded = aModelReferenceDecoderOrNull.decodeModelReference( aSourceName );
        result = decoded != null ? decoded : result;
      }
      catch ( IOException e ) {
        // Interruption is rethrown so a cancelled load still reaches the caller. Any other
        // IOException keeps the default reference.
        if ( e instanceof InterruptedIOException ) {
          throw e;
        }
        if ( aLoggerOrNull != null && aLoggerOrNull.isDebugEnabled() ) {
          aLoggerOrNull.debug( "Error while decoding the model reference for data source [" + aSourceName + "]", e );
        }
      }
    }

    if ( result != null ) {
      return result;
    }
    else {
      throw new IOException( "Missing model reference for data source [" + aSourceName + "]" );
    }
  }

  /**
   * Default implementation that applies condition, sort and limit on streaming data source
   * @param aModel the model
   * @param aStream The raw stream of objects
   * @param aQuery  The query to apply
   * @return The filtered, sorted and limited stream of objects
   */
  public static <T> Stream<T> applyQuery( ILcdModel aModel, Stream aStream, ILcdModel.Query aQuery ) {

    // fast path
    if ( aQuery.getCondition() != null && aQuery.getCondition().equals( TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION )) {
      // The load-nothing condition returns an empty stream without consuming aStream.
      return Stream.empty();
    }

    // Null elements are dropped before the condition and the comparator see them.
    Stream<T> stream = aStream.filter( Objects::nonNull );

    // apply query condition
    if ( aQuery.getCondition() != null ) {
      stream = stream.filter( ALinOGCFilterAccessor.asFilter( aQuery.getCondition(), aModel ) );
    }

    // With a sort and a limit of at most 5000, only the least N objects are kept while collecting,
    // instead of sorting everything. Example: a limit of 10 over a million objects keeps just 10.
    // Larger or missing limits use the full sort below.
    if ( aQuery.getSortBy() != null && ( aQuery.getLimit() != null && aQuery.getLimit() <= 5000 ) ) {
      return stream.collect( TLinCollectors.least( aQuery.getLimit(), ALinOGCFilterAccessor.asComparator( aQuery.getSortBy(), aModel ) ) ).stream();
    }

    if ( aQuery.getSortBy() != null ) {
      stream = stream.sorted( ALinOGCFilterAccessor.asComparator( aQuery.getSortBy(), aModel ) );
    }

    // apply query limit
    if ( aQuery.getLimit() != null ) {
      // Applied after sorting, so the first N objects in sorted order are kept.
      stream = stream.limit( aQuery.getLimit() );
    }

    return stream;
  }

  /**
   * Evaluates whether the domain object would intersect the given bounds. Objects whose bounds are smaller
   * than the given thresholds for both horizontal ({@code aMinimalObjectModelSizeX}) and
   * vertical ({@code aMinimalObjectModelSizeY}) directions are not considered intersecting. Note that point
   * domain objects are never filtered out as their bounds always have zero size.
   *
   * @param aDomainObject               Any domain object, or {@code null}. {@code null} objects are regarded
   *                                    intersecting.
   * @param aBounds                     The bounds to test the domain object against.
   * @param aMinimalObjectModelSizeX    The horizontal threshold.
   * @param aMinimalObjectModelSizeY    The vertical threshold.
   * @return A boolean whether the domain object would intersect the given bounds.
   */
  public static boolean isVisible( Object aDomainObject,
                                   ILcdBounds aBounds, double aMinimalObjectModelSizeX, double aMinimalObjectModelSizeY) {
    // Handle special case
    if (aDomainObject == null) {
      // A null object counts as visible.
      return true;
    }

    // Get model element bounds
    ILcdBounds bounds = ALcdBounds.fromDomainObject( aDomainObject );
    if (!ALcdBounds.isDefined( bounds )) {
      // If bounds are undefined, return true so that we don't consider the shape to be hidden unnecessarily.
      return true;
    }

    double   width    = bounds.getWidth();
    double   height   = bounds.getHeight();

    // The size thresholds only matter for objects that touch aBounds, and meeting either threshold
    // is enough. With thresholds 1 and 1, a 5 by 0.1 object passes and a 0.5 by 0.5 object does
    // not. A 0 by 0 point always passes.
    return aBounds.interacts2D( bounds ) &&
           ( ( width == 0 && height == 0 ) ||  // Never filter out points
             width >= aMinimalObjectModelSizeX ||
             height >= aMinimalObjectModelSizeY );
  }
}
