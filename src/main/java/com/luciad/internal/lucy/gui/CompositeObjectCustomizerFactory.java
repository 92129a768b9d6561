package com.luciad.internal.lucy.gui;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Composite of objects implementing the <code>ILcyObjectCustomizerFactory</code> interface.
 * Delegates to the first contained factory that can create an object customizer.
 *
 * @see ILcyObjectCustomizerFactory
 */
public class CompositeObjectCustomizerFactory implements ILcyObjectCustomizerFactory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CompositeObjectCustomizerFactory.class.getName() );

  /**
   * Order of addition is the order of lookup: an earlier factory wins over a later one for the
   * same object.
   */
  private Vector<ILcyObjectCustomizerFactory> objectCustomizerFactories = new Vector<>();

  /**
   * Tells whether the trace mode is on or off.
   * @return <code>true</code> when trace logging is enabled on the logger, <code>false</code> otherwise
   * @deprecated use {@link #sLogger}.<code>isTraceEnabled()</code> instead, and configure the logger instead.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the trace mode on or off.
   * @param aTraceOn <code>true</code> to set trace on, <code>false</code> otherwise
   * @deprecated Please configure your logger instead.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Replaces the static logger, so this affects every instance of this class.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Adds an object customizer factory to this composite.
   *
   * @param aObjectCustomizerFactory the object customizer factory to add
   */
  public void addObjectCustomizerFactory(ILcyObjectCustomizerFactory aObjectCustomizerFactory) {
    objectCustomizerFactories.addElement( aObjectCustomizerFactory );
  }

  /**
   * Removes an object customizer factory from this composite.
   *
   * @param aObjectCustomizerFactory the object customizer factory to remove
   */
  public void removeObjectCustomizerFactory(ILcyObjectCustomizerFactory aObjectCustomizerFactory) {
    // Removes only the first entry equal to the argument; a factory added twice stays once.
    objectCustomizerFactories.removeElement( aObjectCustomizerFactory );
  }

  /**
   * Returns the number of object customizer factories in this composite.
   *
   * @return the number of object customizer factories in this composite
   */
  public int getObjectCustomizerFactoryCount() {
    return objectCustomizerFactories.size();
  }

  /**
   * Returns the object customizer factory with the specified index.
   *
   * @param aIndex the index
   *
   * @return the object customizer factory
   */
  public ILcyObjectCustomizerFactory getObjectCustomizerFactory(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus one.
    return objectCustomizerFactories.elementAt( aIndex );
  }

  @Override
  public String createObjectCustomizerDisplayName(Object aObject,
                                                  ILcdModel aModel,
                                                  ILcdGXYView aGXYView) {
    // Returns null when no factory accepts the object in this model and view.
    ILcyObjectCustomizerFactory object_customizer_factory = findObjectCustomizerFactory( aObject, aModel, aGXYView );
    if ( object_customizer_factory != null ) {
      return object_customizer_factory.createObjectCustomizerDisplayName( aObject, aModel, aGXYView );
    }
    return null;
  }

  @Override
  public boolean canCreateObjectCustomizer(Object aObject,
                                           ILcdModel aModel,
                                           ILcdGXYView aGXYView) {
    // The answer depends on the object, the model and the view together, and a factory may accept
    // one combination and refuse another.
    return findObjectCustomizerFactory( aObject, aModel, aGXYView ) != null;
  }

  @Override
  public Customizer createObjectCustomizer(Object aObject,
                                           ILcdModel aModel,
                                           ILcdGXYView aGXYView) {
    // The same lookup as canCreateObjectCustomizer, so the two agree unless a factory changes its
    // answer in between.
    ILcyObjectCustomizerFactory object_customizer_factory = findObjectCustomizerFactory( aObject, aModel, aGXYView );
    if ( object_customizer_factory != null ) {
      return object_customizer_factory.createObjectCustomizer( aObject, aModel, aGXYView );
    }
    // Callers should check canCreateObjectCustomizer first; with no accepting factory, including
    // an empty composite, this throws.
    throw new IllegalArgumentException( "Can't create customizer" );
  }

  private ILcyObjectCustomizerFactory findObjectCustomizerFactory(Object aObject,
                                                                  ILcdModel aModel,
                                                                  ILcdGXYView aView) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "findObjectCustomizerFactory: object[" + aObject + "] ..." );
    }

    // The Vector enumeration is not fail-fast, so changing the list during the loop can skip or
    // repeat entries.
    for ( Enumeration enumeration = objectCustomizerFactories.elements(); enumeration.hasMoreElements(); ) {
      ILcyObjectCustomizerFactory object_customizer_factory = (ILcyObjectCustomizerFactory) enumeration.nextElement();

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "findObjectCustomizerFactory: object[" + aObject + "]: trying[" + object_customizer_factory + "] ..." );
      }

      // Exceptions from a factory are not caught here and propagate to the caller, unlike in the
      // model customizer composite.
      if ( object_customizer_factory.canCreateObjectCustomizer( aObject, aModel, aView ) ) {
        return object_customizer_factory;
      }
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "findObjectCustomizerFactory: object[" + aObject + "]: cannot create ..." );
    }
    return null;
  }
}
