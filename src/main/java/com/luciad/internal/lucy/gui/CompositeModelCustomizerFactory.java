package com.luciad.internal.lucy.gui;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.gui.ILcyModelCustomizerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Composite of objects implementing the <code>ILcyModelCustomizerFactory</code> interface.
 * Returns the first customizer created by one of the contained factories.
 *
 * @see ILcyModelCustomizerFactory
 */
public class CompositeModelCustomizerFactory implements ILcyModelCustomizerFactory {
  /**
   * Static and shared by every instance, so setTraceOn on one composite changes tracing for all of
   * them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CompositeModelCustomizerFactory.class.getName() );

  /**
   * Order of addition is the order in which factories are tried; the first non-null customizer
   * wins.
   */
  private Vector<ILcyModelCustomizerFactory> modelCustomizerFactories = new Vector<>();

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
   * Adds a model customizer factory to this composite.
   *
   * @param aModelCustomizerFactory the model customizer factory to add
   */
  public void addModelCustomizerFactory(ILcyModelCustomizerFactory aModelCustomizerFactory) {
    modelCustomizerFactories.addElement( aModelCustomizerFactory );
  }

  /**
   * Removes a model customizer factory from this composite.
   *
   * @param aModelCustomizerFactory the model customizer factory to remove
   */
  public void removeModelCustomizerFactory(ILcyModelCustomizerFactory aModelCustomizerFactory) {
    modelCustomizerFactories.removeElement( aModelCustomizerFactory );
  }

  /**
   * Returns the number of model customizer factories in this composite.
   *
   * @return the number of model customizer factories in this composite
   */
  public int getModelCustomizerFactoryCount() {
    return modelCustomizerFactories.size();
  }

  /**
   * Returns the model customizer factory with the specified index.
   *
   * @param aIndex the index
   *
   * @return the model customizer factory
   */
  public ILcyModelCustomizerFactory getModelCustomizerFactory(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus one.
    return modelCustomizerFactories.elementAt( aIndex );
  }

  @Override
  public Customizer createModelCustomizer(ILcdModel aModel) {
    // Only filled in when tracing, so the descriptor is not read otherwise; stays null for a null
    // model or descriptor.
    String model_name = null;
    if ( sLogger.isTraceEnabled() ) {
      if ( aModel != null && aModel.getModelDescriptor() != null ) {
        model_name = aModel.getModelDescriptor().getDisplayName();
      }
      sLogger.trace( "createModelCustomizer: model[" + model_name + "] ..." );
    }

    for ( Enumeration enumeration = modelCustomizerFactories.elements(); enumeration.hasMoreElements(); ) {
      ILcyModelCustomizerFactory model_customizer_factory = (ILcyModelCustomizerFactory) enumeration.nextElement();

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "createModelCustomizer: model[" + model_name + "]: trying[" + model_customizer_factory + "] ..." );
      }

      try {
        // Unlike the other composites there is no separate can-create check: a null result means
        // this factory declines.
        Customizer model_customizer = model_customizer_factory.createModelCustomizer( aModel );
        if ( model_customizer == null ) {
          continue;
        }

        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "createModelCustomizer: model[" + model_name + "]: found[" + model_customizer_factory + "] ..." );
        }

        return model_customizer;
      }
      catch (Exception exception) {
        sLogger.error("Ignoring model customizer factory[" + model_customizer_factory + "] for model[" + aModel + "] because it threw exception:");
        sLogger.error(exception.getMessage(), exception);
      }
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "createModelCustomizer: model[" + model_name + "]: cannot create ..." );
    }
    // Null when no factory produced a customizer, including an empty composite or when all of them
    // threw.
    return null;
  }
}
