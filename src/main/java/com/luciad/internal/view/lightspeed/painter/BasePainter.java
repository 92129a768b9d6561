/*
 * Abstract base for Lightspeed painters that handles layer registration, property-change events
 * and paint queries, leaving the actual painting to subclasses. Layer/representation pairs are
 * kept in a registry, and listeners are served by a PropertyChangeSupport. Every paint query is
 * delegated to an inner BoundsQuerySupport, which calls back into isTouched and boundsSFCT on this
 * painter so that subclass overrides take effect. boundsSFCT runs the styler for the paint state
 * over one object, collects the shapes its style targets yield, and converts their model bounds to
 * world bounds. Because getStyler returns null here, bounds only exist when a subclass supplies a
 * styler.
 */
package com.luciad.internal.view.lightspeed.painter;

import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.lightspeed.view.painter.PaintRepresentationRegistry;
import com.luciad.internal.lightspeed.view.painter.StyleTargetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.query.ALinPaintQuerySupport;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class BasePainter implements ILspPainter, CurrentLayersProvider {

  /**
   * Created with this painter as the event source, so listeners see the painter itself in every
   * event.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  /**
   * Holds the layer and paint-representation pairs passed to registerLayer and unregisterLayer;
   * getCurrentLayers and getCurrentPaintRepresentationsForLayer answer from it.
   */
  private PaintRepresentationRegistry registry = new PaintRepresentationRegistry();
  /**
   * An inner class instance, so its query callbacks reach this painter's overridable isTouched and
   * boundsSFCT.
   */
  private final BoundsQuerySupport querySupport = new BoundsQuerySupport();

  @Override
  public void registerLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    registry.registerLayer( aLayer, aPaintRepresentation );
  }

  @Override
  public void unregisterLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    registry.unregisterLayer( aLayer, aPaintRepresentation );
  }

  public Collection<ILspInteractivePaintableLayer> getCurrentLayers() {
    return registry.getCurrentLayers();
  }

  public Collection<TLspPaintRepresentation> getCurrentPaintRepresentationsForLayer( ILspInteractivePaintableLayer aLayer ) {
    return registry.getCurrentPaintRepresentationsForLayer( aLayer );
  }

  /**
   * Adds the specified PropertyChangeListener to the object.
   *
   * @param listener the listener
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.addPropertyChangeListener( listener );
  }

  /**
   * Removes the specified PropertyChangeListener from the object.
   *
   * @param listener the listener
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.removePropertyChangeListener( listener );
  }

  /**
   * Support for reporting bound property changes.
   *
   * @param propertyName The programmatic name of the property that was changed.
   * @param oldValue     The old value of the property.
   * @param newValue     The new value of the property.
   */
  protected void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    // PropertyChangeSupport skips the event when both values are equal and non-null.
    fPropertyChangeSupport.firePropertyChange( propertyName, oldValue, newValue );
  }

  /**
   * Fires an existing PropertyChangeEvent.
   * No event is fired if the old and new values are equal and non-null.
   *
   * @param evt The PropertyChangeEvent object.
   */
  protected void firePropertyChange( PropertyChangeEvent evt ) {
    fPropertyChangeSupport.firePropertyChange( evt );
  }

  /**
   * Computes the world bounds of the given object, based on the shapes found through the styler
   * of the given paint state.
   *
   * @throws com.luciad.util.TLcdNoBoundsException
   *          if there are no spatial bounds available for this object
   */
  protected void boundsSFCT( Object aObject,
                             TLspPaintRepresentationState aPaintRepresentationState,
                             TLspContext aContext,
                             ILcd3DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    // findShape returns null either when there is no styler or when the styled object produced no
    // shapes; both cases end in the "not an ILcdShape" exception below.
    ILcdShape shape = findShape( aObject, aPaintRepresentationState.getPaintState(), aContext );
    if ( shape != null ) {
      if ( shape.getBounds() != null ) {
        // The shape is in the context's model reference, because findShape converts style targets
        // from other references into it first. This step writes the world-space result into
        // aBoundsSFCT.
        aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT( shape.getBounds(), aBoundsSFCT );
      }
      else {
        throw new TLcdNoBoundsException( "Can't compute bounds of [" + aObject.getClass().getName() + "]: bounds are null" );
      }
    }
    else {
      throw new TLcdNoBoundsException( "Can't compute bounds of [" + aObject.getClass().getName() + "]: not an ILcdShape" );
    }
  }

  /**
   * Runs the styler on a one-element set and turns each style batch it submits into shapes.
   * Returns null if there are none, the shape itself if there is exactly one, and otherwise a
   * TLcdShapeList whose bounds cover all of them.
   */
  private ILcdShape findShape( final Object aObject, final TLspPaintState aPaintState, final TLspContext aContext ) {
    ILspStyler styler = getStyler( aPaintState );
    if ( styler == null ) {
      return null;
    }
    // The styler takes a collection, so the single object is wrapped.
    Set<Object> objects = Collections.singleton( aObject );
    final List<ILcdShape> shapes = new ArrayList<ILcdShape>();
    // Scratch list for style targets, reused and cleared on each submit.
    final ArrayList<Object> result = new ArrayList<Object>();
    // The shapes list is read as soon as style returns, so only batches submitted during this call
    // count.
    styler.style( objects, new ALspStyleCollector( objects ) {
      // Stops the object itself from being added more than once when several batches arrive
      // without a style target provider.
      private boolean fallbackAdded = false;

      @Override
      protected void submitImpl() {
        // A batch with no objects or no styles adds no shape.
        if ( getObjects() == null || getObjects().isEmpty() || getStyles() == null || getStyles().isEmpty() ) {
          return;
        }
        ALspStyleTargetProvider stp = getStyleTargetProvider();
        // With no style target provider, the domain object itself serves as the geometry.
        if ( stp == null ) {
          if ( !fallbackAdded ) {
            addShape( aObject, shapes );
            fallbackAdded = true;
          }
          return;
        }
        result.clear();
        // Style targets are expressed in this reference, which can differ from the context's model
        // reference.
        ILcdModelReference stpRef = stp.getStyleTargetReference( aContext );
        StyleTargetUtil.collectStyleTargets( stp, aObject, aContext, result );
        // If the two references are equal for transformation purposes, the targets are used as
        // they are. If they differ and stpRef is null, the targets add nothing.
        if ( TLinReferenceUtil.equalForTransformation( aContext.getModelReference(), stpRef ) ) {
          for ( Object object : result ) {
            addShape( object, shapes );
          }
        }
        else if ( stpRef != null ) {
          // A fresh model-to-model transformation maps style-target bounds into the context's
          // model reference.
          TLcdDefaultModelModelTransformation transformation = new TLcdDefaultModelModelTransformation();
          transformation.setSourceReference( stpRef );
          transformation.setDestinationReference( aContext.getModelReference() );
          for ( Object object : result ) {
            addTransformedShape( object, transformation, shapes );
          }
        }
      }

      private void addTransformedShape( Object aObject, TLcdDefaultModelModelTransformation aTransformation, List<ILcdShape> aShapeListSFCT ) {
        // Only the bounds of each target survive the transformation, not its exact geometry.
        ILcdBounds bounds = transformBounds( aObject, aTransformation );
        addShape( bounds, aShapeListSFCT );
      }

      private ILcdBounds transformBounds( Object aObject, TLcdDefaultModelModelTransformation aTransformation ) {
        ILcdBounds bounds = ALcdBounds.fromDomainObject( aObject );
        // Undefined bounds are skipped and null is returned.
        if ( ALcdBounds.isDefined( bounds ) ) {
          TLcdXYZBounds transformedBounds = new TLcdXYZBounds();
          try {
            // The target may lie outside the area the transformation can handle; it then throws,
            // and the target yields null.
            aTransformation.sourceBounds2destinationSFCT( bounds, transformedBounds );
            return transformedBounds;
          }
          catch ( TLcdNoBoundsException e ) {
            //Ignore error
          }
        }
        return null;
      }

      private void addShape( Object aObject, List<ILcdShape> aShapeListSFCT ) {
        // Unwraps the domain object to its shape when possible. Otherwise an ILcdBounded object
        // contributes its bounds, since bounds are themselves a shape.
        Object object = TLinDataObjectUtil.shapeOrObjectFromDomainObject( aObject );
        if ( object instanceof ILcdShape ) {
          aShapeListSFCT.add( (ILcdShape) object );
        }
        else if ( aObject instanceof ILcdBounded ) {
          aShapeListSFCT.add( ( (ILcdBounded) aObject ).getBounds() );
        }
      }
    }, aContext );
    // Nothing usable was submitted.
    if ( shapes.isEmpty() ) {
      return null;
    }

    // Several shapes are wrapped in one list so that getBounds returns their combined extent.
    if ( shapes.size() == 1 ) {
      return shapes.get( 0 );
    }
    else {
      ILcdShape[] array = shapes.toArray( new ILcdShape[shapes.size()] );
      return new TLcdShapeList( array );
    }
  }

  /**
   * Called from within {@link #query} when
   * a query of type {@link TLinPaintQueryUtil.GeneralQuery}
   * is processed.
   *
   * @param aQuery                        the current query
   * @param aObject                       the current domain object
   * @param aPaintRepresentationState     the current paint representation
   * @param aContext                      the current context
   * @return an {@link ALspTouchInfo} or a {@code null} if aObject is not touched by the {@code aQuery}
   */
  protected ALspTouchInfo isTouched( TLinPaintQueryUtil.GeneralQuery aQuery,
                                     Object aObject,
                                     TLspPaintRepresentationState aPaintRepresentationState,
                                     TLspContext aContext ) {
    // getWorldBoundsInfo returns null for objects without bounds, and TouchInfoUtil then reports
    // the object as not touched.
    return TouchInfoUtil.getTouchInfo( 
        aQuery,
        querySupport.getWorldBoundsInfo( aQuery, aObject, aPaintRepresentationState, aContext ),
        aContext );
  }

  @Override
  public ILspStyler getStyler( TLspPaintState aPaintState ) {
    // Unless a subclass overrides this, findShape gets no styler, so boundsSFCT throws for every
    // object and bounds lookups return null.
    return null;
  }

  /**
   * Implementation of the {@link #query} method that handles
   * all {@link TLinPaintQueryUtil.GeneralQuery} queries generically.
   */
  @Override
  public <T> boolean query( List<TLspPaintGroup> aPaintGroups,
                            ALspPaintQuery<T> aQuery,
                            TLspPaintRepresentationState aPaintRepresentationState,
                            TLspContext aContext ) {

    // All query types go to the shared support; only its callbacks depend on this painter.
    return querySupport.query( aPaintGroups, aQuery, aPaintRepresentationState, aContext );
  }

  @Override
  public void prepareChanges( List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback ) {
    // There is nothing to prepare, so readiness is reported at once; a null callback is tolerated.
    if ( aCallback != null ) {
      aCallback.changesReady( aEventId );
    }
  }

  /**
   * No pending changes are kept, so committing does nothing.
   */
  @Override
  public void commitChanges( Object aEventId ) {
  }

  /**
   * Bridges the generic query support to the outer painter: touch tests and bounds lookups both
   * end up in boundsSFCT.
   */
  private class BoundsQuerySupport extends ALinPaintQuerySupport {
    @Override
    protected ALspTouchInfo isTouched( TLinPaintQueryUtil.GeneralQuery aQuery,
                                       Object aObject,
                                       TLspPaintRepresentationState aPaintRepresentationState,
                                       TLspContext aContext ) {
      // Forwards to the outer method so subclass overrides of isTouched are used.
      return BasePainter.this.isTouched( aQuery, aObject, aPaintRepresentationState, aContext );
    }

    protected TLinWorldBoundsInfo getWorldBoundsInfo( TLinPaintQueryUtil.GeneralQuery aQuery,
                                                      Object aObject,
                                                      TLspPaintRepresentationState aPaintRepresentationState,
                                                      TLspContext aContext ) {
      // Writes into the query's temporary bounds and temporary world-bounds info instead of
      // allocating, so the object returned is the one the query hands out, not a new one.
      ILcd3DEditableBounds bounds = aQuery.getTempBounds();
      try {
        BasePainter.this.boundsSFCT( aObject, aPaintRepresentationState, aContext, bounds );
        TLinWorldBoundsInfo tempWorldBoundsInfo = aQuery.getTempWorldBoundsInfo();
        tempWorldBoundsInfo.set( aObject, bounds );
        return tempWorldBoundsInfo;
      }
      catch ( TLcdNoBoundsException e ) {
        //ignore objects without bounds
      }
      return null;
    }

    @Override
    protected ALspBoundsInfo getBounds( TLinPaintQueryUtil.GeneralQuery query, Object o, TLspPaintRepresentationState state, TLspContext context ) {
      // Bounds queries receive the same world-bounds info that touch tests use.
      return getWorldBoundsInfo( query, o, state, context );
    }
  }
}
