/*
 * Exposes an S-57 model as a model container that cannot be modified: each query asks the
 * inherited loadModel(true) for the delegate and forwards to it, while add, remove and
 * model-producer calls are refused. The delegate is held through the parent's soft reference, so
 * the garbage collector can clear it between calls. Listener registration is accepted but ignored.
 */
package com.luciad.internal.format.s57;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Enumeration;

public class S57ModelContainer extends SoftCachedS57Model implements ILcdModelContainer {

  public S57ModelContainer() {
  }

  public S57ModelContainer( String aSource, ILcdModelDecoder aModelDecoder ) {
    super( aSource, aModelDecoder );
  }

  public S57ModelContainer( String aSource, ILcdModelDecoder aModelDecoder, ILcd2DBoundsIndexedModel aModel ) {
    super( aSource, aModelDecoder, aModel );
  }

  public S57ModelContainer( String aSource, ILcdModelDecoder aModelDecoder, ILcdModelReference aModelReference, ILcdBounds aModelBounds ) {
    super( aSource, aModelDecoder, aModelReference, aModelBounds );
  }

  /**
   * The set of models is fixed by the loaded delegate, so additions are refused.
   */
  public boolean addModel( ILcdModel aModel ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int modelCount() {
    try {
      // The delegate must be a TLcdModelList here and in models(), or the cast throws
      // ClassCastException; getModel only needs an ILcdModelContainer.
      return ( (TLcdModelList) loadModel( true ) ).getModelCount();
    }
    catch ( IOException e ) {
      // The container methods cannot throw IOException, so a load failure is rethrown as an
      // unchecked IllegalStateException that keeps the cause.
      throw new IllegalStateException( e );
    }
  }

  public boolean removeModel( ILcdModel aModel ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdModel getModel( int aIndex ) {
    try {
      return ( (ILcdModelContainer) loadModel( true ) ).getModel( aIndex );
    }
    catch ( IOException e ) {
      throw new IllegalStateException( e );
    }
  }

  @Override
  public Enumeration models() {
    try {
      return ( (TLcdModelList) loadModel( true ) ).models();
    }
    catch ( IOException e ) {
      throw new IllegalStateException( e );
    }
  }

  /**
   * Listeners are not stored, so no container events ever reach them.
   */
  public void addModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
  }

  public void removeModelContainerListener( ILcdModelContainerListener aModelContainerListener ) {
  }

  public void modelProduced( TLcdModelProducerEvent aModelProducerEvent ) {
    throw new UnsupportedOperationException();
  }
}
