package com.luciad.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p/>
 * This base class provides a basic implementation of the ILcdModel interface.
 * It is possible to add ILcdModelListener implementations which will
 * be notified when any of the model elements changes.
 */
public abstract class ALcdModel implements ILcdModel {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdModel.class.getName() );

  protected transient TLcdModelChangedEventSupport fModelEventSupport = new TLcdModelChangedEventSupport( this );

  private ILcdModelReference modelReference;
  private ILcdModelDescriptor modelDescriptor;
  private ILcdModelEncoder modelEncoder;

  /**
   * <p>Turns the trace logger for the ALcdModel class on or off.</p>
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * <p>Returns whether the trace logger for the ALcdModel class is turned on.</p>
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Set the trace on for this instance.
   *
   * @param aTraceOn when <code>true</code> trace on the instance is turned on.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // The logger is static, so turning trace on for one instance swaps the logger used by every
    // ALcdModel.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether the trace logger for the ALcdModel class is turned on.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Implementations for ILcdModel.

  /**
   * Returns the ILcdModelReference of this model.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the ILcdModelReference of this ALcdModel.
   */
  public void setModelReference( ILcdModelReference aModelReference ) {
    this.modelReference = aModelReference;
  }

  /**
   * Returns the ILcdModelDescriptor for this model.
   */
  public ILcdModelDescriptor getModelDescriptor() {
    return modelDescriptor;
  }

  /**
   * Sets the ILcdModelDescriptor of this ALcdModel.
   */
  public void setModelDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    this.modelDescriptor = aModelDescriptor;
  }

  public ILcdModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  public void setModelEncoder( ILcdModelEncoder aModelEncoder ) {
    this.modelEncoder = aModelEncoder;
  }

  /**
   * Default implementation that throws an exception.
   */
  public void addElement( Object aElement,
                          int aEventMode ) {
    throw new UnsupportedOperationException( "This model does not support adding elements." );
  }

  /**
   * Default implementation that returns false.
   */
  public boolean canAddElement( Object aElement ) {
    return false;
  }

  /**
   * Default implementation that loops through all the elements and
   * calls the addElement method with the single event mode from the
   * switch.
   */
  public void addElements( Vector aElements,
                           int aFireEventMode ) {
    RuntimeException ex = null;
    // Elements are added with FIRE_LATER unless NO_EVENT was asked, so FIRE_NOW yields one
    // combined notification instead of one per element.
    int single_event_mode = aFireEventMode == NO_EVENT ? NO_EVENT : FIRE_LATER;

    try {
      Enumeration e = aElements.elements();
      while ( e.hasMoreElements() ) {
        addElement( e.nextElement(),
                    single_event_mode );
      }
    }
    catch ( RuntimeException caught_ex ) {
      ex = caught_ex;
    }

    // Only FIRE_NOW fires here; with FIRE_LATER the caller must call fireCollectedModelChanges.
    if ( aFireEventMode == FIRE_NOW ) {
      fireCollectedModelChanges();
    }

    // The original exception is rethrown after firing, so listeners still see the elements that
    // were added before the failure.
    if ( ex != null ) {
      throw ex;
    }
  }

  /**
   * Default implementation that throws an exception.
   */
  public void removeElement( Object aElement,
                             int aEventMode ) {
    throw new UnsupportedOperationException( "This model does not support removing elements." );
  }

  /**
   * Default implementation that returns false.
   */
  public boolean canRemoveElement( Object aElement ) {
    return false;
  }

  /**
   * Default implementation that loops through all the elements and
   * calls the removeElement method with the single event mode from the
   * switch.
   */
  public void removeElements( Vector aElements,
                              int aFireEventMode ) {
    RuntimeException ex = null;
    int single_event_mode = aFireEventMode == NO_EVENT ? NO_EVENT : FIRE_LATER;

    try {
      Enumeration e = aElements.elements();
      while ( e.hasMoreElements() ) {
        removeElement( e.nextElement(),
                       single_event_mode );
      }
    }
    catch ( RuntimeException caught_ex ) {
      ex = caught_ex;
    }

    if ( aFireEventMode == FIRE_NOW ) {
      fireCollectedModelChanges();
    }

    if ( ex != null ) {
      throw ex;
    }
  }

  /**
   * Default implementation that loops through all the elements and
   * calls the removeElement method with the single event mode from the
   * switch.
   */
  public void removeAllElements( int aEventMode ) {
    RuntimeException ex = null;
    int single_event_mode = aEventMode == NO_EVENT ? NO_EVENT : FIRE_LATER;

    try {
      // Elements are removed while the model's own enumeration is walked, so subclasses must allow
      // removal while they are being enumerated.
      Enumeration e = elements();
      while ( e.hasMoreElements() ) {
        removeElement( e.nextElement(),
                       single_event_mode );
      }
    }
    catch ( RuntimeException caught_ex ) {
      ex = caught_ex;
    }

    if ( aEventMode == FIRE_NOW ) {
      fireCollectedModelChanges();
    }

    if ( ex != null ) {
      throw ex;
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  public void fireCollectedModelChanges() {
    // The event support is transient and may be null, for example on a deserialized subclass that
    // skips readObject; calls are then silently dropped.
    if ( fModelEventSupport != null ) {
      fModelEventSupport.fireCollectedModelChanges();
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  public void elementsChanged( Vector aElements,
                               int aFireEventMode ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "elementsChanged: size[" + aElements.size() + "]" );
    }

    if ( fModelEventSupport != null ) {
      fModelEventSupport.elementsChanged( aElements,
                                          aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  public void allElementsChanged( int aFireEventMode ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.allElementsChanged( aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  public void elementChanged( Object aElement,
                              int aFireEventMode ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "elementChanged[" + aElement + "]" );
    }

    if ( fModelEventSupport != null ) {
      fModelEventSupport.elementChanged( aElement,
                                         aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  protected void elementsAdded( Vector aElements,
                                int aFireEventMode ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.elementsAdded( aElements,
                                        aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  protected void elementAdded( Object aElement,
                               int aFireEventMode ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.elementAdded( aElement,
                                       aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  protected void elementsRemoved( Vector aElements,
                                  int aFireEventMode ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.elementsRemoved( aElements,
                                          aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  protected void elementRemoved( Object aElement,
                                 int aFireEventMode ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.elementRemoved( aElement,
                                         aFireEventMode );
    }
  }

  /**
   * Default implementation that forwards the method call to the fModelEventSupport variable.
   */
  protected void allElementsRemoved( int aFireEventMode ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.allElementsRemoved( aFireEventMode );
    }
  }

  /**
   * Forwards the method call to the fModelEventSupport variable.
   */
  public void addModelListener( ILcdModelListener aModelListener ) {
    // The event support is created lazily so that listeners can still be registered when it is
    // null.
    if ( fModelEventSupport == null ) {
      fModelEventSupport = new TLcdModelChangedEventSupport( this );
    }

    fModelEventSupport.addModelListener( aModelListener );
  }

  /**
   * Forwards the method call to the fModelEventSupport variable.
   */
  public void removeModelListener( ILcdModelListener aModelListener ) {
    if ( fModelEventSupport != null ) {
      fModelEventSupport.removeModelListener( aModelListener );
    }
  }

  public void dispose() {
  }

  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Restores the transient event support after deserialization.
   */
  private void readObject( ObjectInputStream in )
      throws IOException, ClassNotFoundException {
    // Deserialization leaves the transient event support null, so it is rebuilt after the default
    // fields are read.
    in.defaultReadObject();

    initializeTransientValues();
  }

  ////////////////////////////////////////////////////////////////////////////////
  protected void initializeTransientValues() {
    // This replaces the event support, so any listeners registered earlier are lost.
    fModelEventSupport = new TLcdModelChangedEventSupport( this );
  }

}
