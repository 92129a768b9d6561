package com.luciad.internal.format.vpf.model;

import com.luciad.model.E;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.aG;
import com.luciad.model.c;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.i;
import com.luciad.util.J;
import com.luciad.util.c.g;
import com.luciad.util.logging.ILcdLogger;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>LazyModel is a 2D bounds indexed model that is not decoded until it is actually needed.
 * It cannot be changed, and model listeners are not registered.</p>
 */
public class LazyModel implements c {

  /**
   * The logger is looked up under aG's class name rather than this class, so trace switching here
   * affects that shared logger.
   */
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(aG.class.getName());

  // The source name of the model, to be passed to the decoder.
  private String sourceName;

  // The decoder to be used to decode from source name.
  private ILcdModelDecoder modelDecoder;

  /**
   * May be left null by the constructors; getModelReference then decodes the model to obtain it.
   */
  private ILcdModelReference modelReference;

  // The model descriptor
  private ILcdModelDescriptor modelDescriptor;

  // The model bounds
  private i bounds;

  // We are using a SoftReference to hold the actual model on.
  // When the garbage collector comes along and finds a lack of memory,
  // the referenced model may be cleared, after which it is decoded again when needed.
  // We are also caching the model's bounds, model descriptor and reference separately.
  private SoftReference cachedModel;

  /**
   * Creates a new LazyModel without source and decoder.
   */
  public LazyModel() {
    // A model built this way has no decoder, so getModel returns null until setModelDecoder and
    // setSource are called.
    this(null, null);
  }

  /**
   * Creates a new LazyModel with the given source and decoder.
   * @param aSource the source name
   * @param aModelDecoder The model decoder used to make the actual model.
   */
  public LazyModel( String aSource,
                    ILcdModelDecoder aModelDecoder ) {
    // Reference and bounds stay null, so the first call to getBounds or getModelReference decodes
    // the model.
    this( aSource, aModelDecoder, null, null );
  }

  /**
   * Creates a new LazyModel with the given source, decoder, reference and bounds.
   * @param aSourceName      the source name
   * @param aModelDecoder    The model decoder used to make the actual model.
   * @param aModelReference  the model reference
   * @param aBounds          the model bounds
   */
  public LazyModel( String aSourceName,
                    ILcdModelDecoder aModelDecoder,
                    ILcdModelReference aModelReference,
                    i aBounds ) {
    sourceName = aSourceName;
    modelDecoder = aModelDecoder;
    modelReference = aModelReference;
    bounds = aBounds;
  }

  /**
   * Creates a new LazyModel that initially holds the given, already decoded model.
   * @param aSourceName  the source name
   * @param aModelDecoder The model decoder used to make the actual model.
   * @param aModel       the spatial indexed model
   */
  public LazyModel( String aSourceName,
                    ILcdModelDecoder aModelDecoder,
                    c aModel ) {
    sourceName = aSourceName;
    modelDecoder = aModelDecoder;
    // Descriptor, reference and bounds are copied out now so they stay available after the soft
    // reference is cleared.
    modelDescriptor = aModel.getModelDescriptor();
    modelReference = aModel.getModelReference();
    bounds = aModel.getBounds();
    // Only softly held: the collector may drop this model and getModel will then decode it again
    // from the source.
    cachedModel = new SoftReference( aModel );
  }

  public static void setClassTraceOn( boolean aOnOff ) {
    // Replaces the shared static logger, so the switch applies to every LazyModel instance.
    sLogger = com.luciad.internal.util.logging.a.a( sLogger, aOnOff );
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the source name of this lazy model.
   * @param aSource the source name
   */
  public void setSource( String aSource ) {
    // Does not clear the cached model; a model decoded from the previous source is returned until
    // the collector drops it.
    sourceName = aSource;
  }

  /**
   * Returns the source of this lazy model.
   * @return the source of this lazy model.
   */
  public String getSource() {
    return sourceName;
  }

  /**
   * Sets the model decoder
   * @param aModelDecoder the model decoder
   */
  public void setModelDecoder( ILcdModelDecoder aModelDecoder ) {
    modelDecoder = aModelDecoder;
  }

  /**
   * Gets the model decoder
   * @return the model decoder
   */
  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Sets the model reference
   * @param aModelReference  the model reference
   */
  public void setModelReference( ILcdModelReference aModelReference ) {
    // A non-null reference set here is returned without decoding, but the next decode overwrites
    // it with the decoded model's reference.
    modelReference = aModelReference;
  }

  /**
   * Sets the model bounds
   * @param aBounds  the model bounds
   */
  public void setBounds( i aBounds ) {
    // A non-null value here lets applyOnInteract2DBounds skip decoding for queries outside it, but
    // the next decode overwrites it.
    bounds = aBounds;
  }

  /**
   * Sets the model descriptor
   * @param aModelDescriptor  the model descriptor
   */
  public void setModelDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    modelDescriptor = aModelDescriptor;
  }

  /**
   * Returns the coordinate reference of this model.
   * If not yet set, the actual model will be constructed.
   * @return the coordinate reference of this model.
   */
  @Override
  public ILcdModelReference getModelReference() {
    // Decoding fills modelReference as a side effect; if decoding fails or there is no decoder,
    // null is returned.
    if ( modelReference == null ) {
      getModel();
    }
    return modelReference;
  }

  /**
   * Returns the model descriptor of this model.
   * If not yet set, the actual model will be constructed.
   * @return the model descriptor of this model.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    if ( modelDescriptor == null ) {
      getModel();
    }
    return modelDescriptor;
  }

  /**
   * Always null: this model cannot be written back.
   */
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  /**
   * Returns an enumeration over the data items in this lazy model.
   * Triggers the construction of the actual model.
   *
   * @return an Enumeration.
   */
  @Override
  public Enumeration elements() {
    ILcdModel model = getModel();
    // With no decoder or a failed decode there is no model, so an empty enumeration is returned
    // instead of null.
    return model == null ? g.gfz() : model.elements();
  }

  /**
   * Cannot add elements to this lazy model.
   * @throws UnsupportedOperationException
   */
  public void addElement( Object aElement,
                          int aEventMode ) {
    throw new UnsupportedOperationException( "Can't add elements to this model." );
  }

  /**
   * Always false, matching addElement, which always throws.
   */
  public boolean canAddElement( Object aElement ) {
    return false;
  }

  public void addElements( Vector aElements,
                           int aEventMode ) {
    throw new UnsupportedOperationException( "Can't add elements to this model." );
  }

  /**
   * Cannot remove elements from this lazy model.
   * @throws UnsupportedOperationException
   */
  public void removeElement( Object aElement,
                             int aEventMode ) {
    throw new UnsupportedOperationException( "Can't remove elements from this model." );
  }

  /**
   * Always false, matching removeElement, which always throws.
   */
  public boolean canRemoveElement( Object aElement ) {
    return false;
  }

  public void removeElements( Vector aElements,
                              int aEventMode ) {
    throw new UnsupportedOperationException( "Can't remove elements from this model." );
  }

  /**
   * Cannot remove elements from this lazy model.
   * @throws UnsupportedOperationException
   */
  public void removeAllElements( int aEventMode ) {
    throw new UnsupportedOperationException( "Can't remove elements from this model." );
  }

  /**
   * Cannot change elements in this lazy model.
   * @throws UnsupportedOperationException
   */
  public void elementChanged( Object aObject,
                              int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot be changed." );
  }

  /**
   * Cannot change elements in this lazy model.
   * @throws UnsupportedOperationException
   */
  public void elementsChanged( Vector aObjects,
                               int aEventMode ) {
    throw new UnsupportedOperationException( "This model cannot be changed." );
  }

  /**
   * Nothing is collected, since every mutator throws.
   */
  public void fireCollectedModelChanges() {
    // this model cannot be changed, so there is nothing to do here
  }

  /**
   * Does not register the listener, since this lazy model never changes.
   * @param aModelListener the listener.
   * @throws NullPointerException if the listener is null.
   */
  public void addModelListener( ILcdModelListener aModelListener ) {
    // Null is still rejected so callers see the same contract as a model that does register
    // listeners.
    if ( aModelListener == null ) {
      throw new NullPointerException();
    }
    // this model cannot be changed, so there is nothing to do here
  }

  /**
   * Does nothing, since no listeners are registered on this lazy model.
   * @param aModelListener the listener.
   * @throws NullPointerException if the listener is null.
   */
  public void removeModelListener( ILcdModelListener aModelListener ) {
    if ( aModelListener == null ) {
      throw new NullPointerException();
    }
  }

  /**
   * Disposes the actual model if it is still in memory.
   */
  @Override
  public void dispose() {
    // Only a model still softly reachable is disposed; a cleared one needs nothing, and the lazy
    // model can still decode again later.
    if ( cachedModel != null ) {
      ILcdModel model = (ILcdModel) cachedModel.get();
      if ( model != null ) {
        model.dispose();
      }
    }
  }

  @Override
  public i getBounds() {
    // Decoding sets the bounds field; if it fails, null is returned.
    if ( bounds == null ) {
      getModel();
    }
    return bounds;
  }

  public int applyOnInteract2DBounds( i aQueryBounds, boolean aReturnAtFirstElement, J aFunction, double aMaxDistanceX, double aMaxDistanceY ) {
    // Forwards with zero pixel sizes and no inflation.
    return applyOnInteract2DBounds( aQueryBounds, aReturnAtFirstElement, aFunction, aMaxDistanceX, aMaxDistanceY, 0, 0, false );
  }

  @Override
  public int applyOnInteract2DBounds( i aQueryBounds, boolean aReturnAtFirstElement, J aFunction, double aMaxDistanceX, double aMaxDistanceY, double aPixelSizeX, double aPixelSizeY, boolean aMayInflate ) {
    // Arguments are checked before anything else so a bad call fails even when the query misses
    // the bounds.
    if ( aQueryBounds == null ) {
      throw new NullPointerException( "Bounds are null." );
    }
    if ( aFunction == null ) {
      throw new NullPointerException( "Function is null." );
    }
    // With known bounds that miss the query, 0 is returned without decoding; unknown bounds force
    // a decode to answer.
    if ( bounds == null || bounds.interacts2D( aQueryBounds ) ) {
      c model = getModel();
      return model == null ? 0 : model.applyOnInteract2DBounds(
          aQueryBounds, aReturnAtFirstElement, aFunction,
          aMaxDistanceX, aMaxDistanceY, aPixelSizeX, aPixelSizeY, aMayInflate
      );
    } else {
      return 0;
    }
  }

  /**
   * Returns the internal wrapped model, decoding it when it is no longer in memory.
   * @return the model.
   */
  public synchronized c getModel() {
    // synchronized on this so two threads never decode the same source at once.
    c model = null;

    if ( cachedModel != null ) {
      model = (c) cachedModel.get();
    }
    // Decoding happens only when no live cached model exists and a decoder is set; otherwise the
    // cached model or null is returned.
    if ( model == null && modelDecoder != null ) {
      try {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Trying to load lazy model [" + getSource() + "]..." );
        }
        // Also locked on the decoder, as one decoder instance may be shared by several lazy
        // models.
        synchronized ( modelDecoder ) {
          ILcdModel decodedModel = modelDecoder.decode( getSource() );
          if ( decodedModel instanceof c ) {
            model = (c) decodedModel;
          } else {
            sLogger.warn( "Decoded model [" + getSource() + "] is not an ILcd2DBoundsIndexedModel." );
            // A non-indexed result is replaced by an empty model, so later calls return an empty
            // model rather than trying again.
            model = new E();
          }
        }
        // The cached metadata is refreshed from the newly decoded model, overwriting any values
        // set through the setters.
        modelReference = model.getModelReference();
        modelDescriptor = model.getModelDescriptor();
        bounds = model.getBounds();
        cachedModel = new SoftReference( model );
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Lazy model [" + getSource() + "] loaded" );
        }
      } catch ( Exception e ) {
        // On failure source and decoder are cleared, so later calls return null at once instead of
        // retrying a failing decode.
        sourceName = null;
        modelDecoder = null;
        cachedModel = null;
        sLogger.error( e.getMessage() );
      }
    } else if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Lazy model [" + getSource() + "] was still in memory" );
    }
    return model;
  }
}
