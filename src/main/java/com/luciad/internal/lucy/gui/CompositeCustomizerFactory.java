package com.luciad.internal.lucy.gui;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Composite of objects implementing the <code>ILcyCustomizerFactory</code> interface.
 * Delegates to the first contained factory that can create a customizer.
 *
 * @see ILcyCustomizerFactory
 */
public class CompositeCustomizerFactory implements ILcyCustomizerFactory {
  /**
   * Static and shared by every instance, so setTraceOn on one composite changes tracing for all of
   * them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CompositeCustomizerFactory.class.getName() );

  /**
   * Order of addition is the order of lookup: an earlier factory wins over a later one for the
   * same object.
   */
  private Vector<ILcyCustomizerFactory> customizerFactories = new Vector<>();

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
    // Replaces the static logger, so this affects every instance of this class, not just this one.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Adds a customizer factory to this composite.
   *
   * @param aCustomizerFactory the customizer factory to add
   */
  public void addCustomizerFactory(ILcyCustomizerFactory aCustomizerFactory) {
    customizerFactories.addElement( aCustomizerFactory );
  }

  /**
   * Removes a customizer factory from this composite.
   *
   * @param aCustomizerFactory the customizer factory to remove
   */
  public void removeCustomizerFactory(ILcyCustomizerFactory aCustomizerFactory) {
    // Removes only the first entry equal to the argument; a factory added twice stays once.
    customizerFactories.removeElement( aCustomizerFactory );
  }

  /**
   * Returns the number of customizer factories in this composite.
   *
   * @return the number of customizer factories in this composite
   */
  public int getCustomizerFactoryCount() {
    return customizerFactories.size();
  }

  /**
   * Returns the customizer factory with the specified index.
   *
   * @param aIndex the index
   *
   * @return the customizer factory
   */
  public ILcyCustomizerFactory getCustomizerFactory(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus one.
    return customizerFactories.elementAt( aIndex );
  }

  @Override
  public String createCustomizerDisplayName(Object aObject) {
    // Returns null when no factory accepts the object, so callers of this method must handle null.
    ILcyCustomizerFactory customizer_factory = findCustomizerFactory( aObject );
    if ( customizer_factory != null ) {
      return customizer_factory.createCustomizerDisplayName( aObject );
    }
    return null;
  }

  @Override
  public boolean canCreateCustomizer(Object aObject) {
    // Asks each factory in order and stops at the first that accepts, so later factories are not
    // consulted.
    return findCustomizerFactory( aObject ) != null;
  }

  @Override
  public Customizer createCustomizer(Object aObject) {
    // The same lookup as canCreateCustomizer, so it agrees with it as long as no factory changes
    // its answer in between.
    ILcyCustomizerFactory customizer_factory = findCustomizerFactory( aObject );
    if ( customizer_factory != null ) {
      return customizer_factory.createCustomizer( aObject );
    }
    // Callers are expected to check canCreateCustomizer first; with no accepting factory,
    // including an empty composite, this throws.
    throw new IllegalArgumentException( "Can't create customizer" );
  }

  private ILcyCustomizerFactory findCustomizerFactory(Object aObject) {
    sLogger.trace(() -> "findCustomizerFactory: object[" + aObject + "] ...");
    // The Vector enumeration is not fail-fast, so adding or removing factories during the loop can
    // skip or repeat entries.
    for ( Enumeration enumeration = customizerFactories.elements(); enumeration.hasMoreElements(); ) {
      ILcyCustomizerFactory object_customizer_factory = (ILcyCustomizerFactory) enumeration.nextElement();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "findCustomizerFactory: object[" + aObject + "]: trying[" + object_customizer_factory + "] ..." );
      }
      if ( object_customizer_factory.canCreateCustomizer( aObject ) ) {
        return object_customizer_factory;
      }
    }
    sLogger.trace(() -> "findCustomizerFactory: object[" + aObject + "]: cannot create ...");
    return null;
  }
}
