/*
 * Presents a model built lazily from a source model by a TLcdS52ModelListBuilder, forwarding every
 * model call to that built delegate and rebuilding it on first use after it was cleared. Model
 * listeners are kept by a ModelEventForwarder rather than on the delegate, so they keep receiving
 * events across rebuilds. A SettingsChangeListener registered on the display settings clears the
 * delegate when relevant settings change, and dispose unregisters it.
 */
package com.luciad.format.s52;

import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class DelegatingModelContainer implements BoundsIndexedModel, ILcdModel  {

  private TLcdS52ModelListBuilder builder;

  private final ILcdModel sourceModel;
  /**
   * Null before the first build when none was passed in, and again after invalidateDelegate.
   */
  private BoundsIndexedModel delegate;
  private final com.luciad.internal.model.ModelEventForwarder modelSupport;

  private SettingsChangeListener listener;

  public DelegatingModelContainer( TLcdS52ModelListBuilder aBuilder,
                                   ILcdModel aSource,
                                   BoundsIndexedModel aDelegate,
                                   DisplaySettings settings ) {
    builder = aBuilder;
    sourceModel = aSource;
    delegate = aDelegate;
    modelSupport = new com.luciad.internal.model.ModelEventForwarder( this,
                                                             new ILcdModel[]{delegate} );
    // The listener holds this container only weakly, and dispose unregisters it from the settings
    // again.
    this.listener = new SettingsChangeListener(settings, this);
    settings.addPropertyChangeListener(listener);
  }

  final synchronized void invalidateDelegate(){
    if (delegate != null) {
      // Detaching the old delegate stops its events from reaching this container's listeners.
      modelSupport.removeSourceModel(delegate);
    }
    delegate = null;
    // Notifies listeners that all elements changed, and the next model call then rebuilds the
    // delegate through getDelegate.
    modelSupport.allElementsChanged( 0 );
  }

  protected BoundsIndexedModel getDelegate() {
    try {
      return resolveDelegate();
    } catch (IOException e) {
      // Model interface methods cannot throw IOException, so a failed build surfaces as an
      // unchecked exception on whichever call triggered it.
      throw new RuntimeException(e);
    }
  }

  protected synchronized BoundsIndexedModel resolveDelegate() throws IOException {
    if (delegate == null){
      // If buildModel throws, delegate stays null and the next call tries again, and
      // synchronization keeps two threads from building at once.
      delegate = builder.buildModel( sourceModel );
      modelSupport.addSourceModel( delegate );
    }
    return delegate;
  }

  public void addElement( Object aElement, int aEventMode ) {
    getDelegate().addElement( aElement, aEventMode );
  }

  public void addElements( Vector aElements, int aEventMode ) {
    getDelegate().addElements( aElements, aEventMode );
  }

  public void addModelListener( ILcdModelListener aLcdModelListener ) {
    // Listeners go to the forwarder rather than the delegate, so they survive delegate rebuilds.
    modelSupport.addModelListener( aLcdModelListener );
  }

  public boolean canAddElement( Object aElement ) {
    return getDelegate().canAddElement( aElement );
  }

  public boolean canRemoveElement( Object aElement ) {
    return getDelegate().canRemoveElement( aElement );
  }

  public void dispose() {
    listener.unregister();
    listener = null;
    // If the delegate was invalidated, this call builds a new one only to dispose it.
    getDelegate().dispose();
  }

  public void elementChanged( Object aElement, int aEventId ) {
    getDelegate().elementChanged( aElement, aEventId );
  }

  public Enumeration elements() {
    return getDelegate().elements();
  }

  public void elementsChanged( Vector aElements, int aEventId ) {
    getDelegate().elementsChanged( aElements, aEventId );
  }

  public void fireCollectedModelChanges() {
    getDelegate().fireCollectedModelChanges();
  }

  public ILcdBounds getBounds() {
    return getDelegate().getBounds();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return getDelegate().getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return getDelegate().getModelEncoder();
  }

  public ILcdModelReference getModelReference() {
    return getDelegate().getModelReference();
  }

  public void removeAllElements( int aEventMode ) {
    getDelegate().removeAllElements( aEventMode );
  }

  public void removeElement( Object aElement, int aEventMode ) {
    getDelegate().removeElement( aElement, aEventMode );
  }

  public void removeElements( Vector aElements, int aEventMode ) {
    getDelegate().removeElements( aElements, aEventMode );
  }

  public void removeModelListener( ILcdModelListener aLcdModelListener ) {
    modelSupport.removeModelListener( aLcdModelListener );
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aFullyInside,
                                      ElementFunction aConsumer,
                                      double aMinX,
                                      double aMinY ) {
    return getDelegate().applyOnInteract2DBounds( aBounds, aFullyInside, aConsumer, aMinX, aMinY );
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aFullyInside,
                                      ElementFunction aConsumer,
                                      double aMinX,
                                      double aMinY,
                                      double aSearchX,
                                      double aSearchY,
                                      boolean aSnapToCenter ) {
    return getDelegate().applyOnInteract2DBounds( aBounds, aFullyInside, aConsumer, aMinX, aMinY,
                                                  aSearchX, aSearchY, aSnapToCenter );
  }

}
