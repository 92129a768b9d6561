package com.luciad.view.gxy;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdAssocSet;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * <p>A generic ILcdGXYPainterProvider implementation that allows you to register
 * painters for specific data classes.</p>
 * <p>A data object is matched against the registered data classes by means of an
 * instance test; the first registered class that matches determines the painter.</p>
 * <p>The <code>registerGXYPainterForClassName</code> method allows you to register
 * a ILcdGXYPainter for a class name.</p>
 * <p>A bean info, a customizer and a property editor are available for this class.</p>
 */
public class TLcdGXYPainterProvider implements ILcdDeepCloneable, ILcdGXYPainterProvider{
  /**
   * This logger field is static and is replaced by both trace setters, so even the per-instance
   * setTraceOn changes the logger that every instance uses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYPainterProvider.class.getName() );

  /**
   * Sets the trace on / off for all instances of this class.
   * @param aClassTraceOn true to switch tracing on, false to switch tracing off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }


  /**
   * Convenience method for debugging purposes. Switches tracing on or off
   * for this instance.
   * @param aTraceOn a boolean indicating trace is on or not.
   */
  public void setTraceOn( boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * A collection of associations from data class to ILcdGXYPainter.
   * The Assoc key is the Class object of the data class, while the
   * assoc value is the ILcdGXYPainter registered for that data class.
   */
  ILcdAssocSet   painters;
  TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  public TLcdGXYPainterProvider() {
    painters = new TLcdAssocList();
  }

  /**
   * Adds the specified PropertyChangeListener to the listener list.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // The dispatcher is created only when the first listener is added. Until then, registration
    // fires no events.
    if(fPropertyChangeDispatcher == null){
        fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes the specified PropertyChangeListener from the listener list.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if(fPropertyChangeDispatcher != null){
        fPropertyChangeDispatcher.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * Returns all GXY painters that are registered.
   */
  public ILcdGXYPainter[] getGXYPainters() {
    // Painters come back in the order of the assoc set. The order for the same set is the order in
    // which getGXYPainter tests them.
    synchronized (painters) {
      ILcdAssoc[]    my_assocs = painters.getAssocs();
      ILcdGXYPainter[]    my_painters = new ILcdGXYPainter[my_assocs.length];
      for (int i = 0; i < my_assocs.length; i++) {
        my_painters[i] = (ILcdGXYPainter) my_assocs[i].getValue();
      }
      return my_painters;
    }
  }

  /**
   * Registers a particular GXY painter for a particular class.
   */
  public void registerGXYPainterForClass(Class aDataClass, ILcdGXYPainter aGXYPainter) {
    // The assoc is added without checking for an existing key. A second painter for the same class
    // stays behind the first one in lookup order.
    painters.add(new TLcdAssoc(aDataClass, aGXYPainter));

    // The null property name and null values signal that the registrations changed in some
    // unspecified way.
    PropertyChangeEvent my_event = new PropertyChangeEvent( this, null, null, null);
    if( fPropertyChangeDispatcher != null){
        fPropertyChangeDispatcher.dispatch( my_event);
    }    
  }

  /**
   * Registers a particular GXY painter for a particular class that is known
   * by its name only.
   */
  public void registerGXYPainterForClassName(String aDataClassName, ILcdGXYPainter aGXYPainter) {
    try {
      Class data_class = Class.forName(aDataClassName);
      registerGXYPainterForClass(data_class, aGXYPainter);
    } catch (ClassNotFoundException ex) {
      // An unknown class name is only logged. Nothing is registered and no exception reaches the
      // caller.
      sLogger.error("Registering ILcdGXYPainter for class <" + aDataClassName + ">: " + ex);
    }
  }


  /**
   * Removes all registered ILcdGXYPainters for different data objects.
   */
  public void deregisterAllGXYPainters() {
    painters.removeAll();
    // The cache must be cleared here. Otherwise getGXYPainter would keep returning a painter that
    // is no longer registered.
    cachedClass = null;
    cachedPainter = null;
  }

  private Class cachedClass = null;
  private ILcdGXYPainter cachedPainter = null;

  /**
   * Retrieves a ILcdGXYPainter for the given data object.
   * The class and painter of the last successful lookup are cached; otherwise
   * this function loops over all registered ILcdGXYPainters and returns the
   * first painter whose registered data class the given data object is an
   * instance of.
   *
   * @param aObject  data object.
   * @return the GXY painter for <aObject>.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // A cache hit skips the registration loop only for objects of exactly the cached concrete
    // class.
    if (cachedClass != null && aObject != null && cachedClass == aObject.getClass()) {
      // The registered painter itself may be null, so the cached painter may be null too.
      if (cachedPainter != null) {
        cachedPainter.setObject(aObject);
      }
      return cachedPainter;
    }

    ILcdGXYPainter painter = null;
    ILcdAssoc[] my_assocs = painters.getAssocs();
    for (int i = 0; i < my_assocs.length; i++) {
      Class myclass = (Class) my_assocs[i].getKey();

      if (myclass.isInstance(aObject)) {
        painter = (ILcdGXYPainter)my_assocs[i].getValue();
        // The cache stores the object's own concrete class, not the registered key. For example,
        // after a match via a registered Shape, the next object of the same concrete class skips
        // the loop.
        cachedClass = aObject.getClass();
        cachedPainter = painter;
        break;
      }
    }
    if (painter != null) {
      painter.setObject(aObject);
    }
    return painter;
  }

  @Override
  public Object clone() {
    // A fresh identity map means a painter shared by several assocs is cloned only once within
    // this call.
    return clone(new IdentityHashMap());
  }

  public TLcdGXYPainterProvider deepClone() throws CloneNotSupportedException {
    TLcdGXYPainterProvider result = new TLcdGXYPainterProvider();

    ILcdAssoc[] my_assocs = painters.getAssocs();
    for (int i = 0; i < my_assocs.length; i++) {
      ILcdAssoc assoc = my_assocs[i];
      // No dictionary is used here. A painter registered for two classes becomes two separate
      // clones, and listeners are not copied.
      result.registerGXYPainterForClass((Class)assoc.getKey(), (ILcdGXYPainter)((ILcdGXYPainter)assoc.getValue()).clone());
    }
    return result;
  }

  @Override
  public Object clone(Map aObjectDictionary) {
    TLcdGXYPainterProvider result =
      (TLcdGXYPainterProvider)aObjectDictionary.get(this);
    if (result == null) {
      try {
        // super.clone copies every field shallowly. The painters set is replaced below so the
        // clone and the original do not share registrations.
        result = (TLcdGXYPainterProvider)super.clone();
      } catch (CloneNotSupportedException ex) {
        // A failed clone yields null rather than an exception.
        return null;
      }
      // The clone is stored before its painters are cloned. A painter that refers back to this
      // provider then resolves to this same clone, and the recursion ends.
      aObjectDictionary.put(this, result);

      result.painters = new TLcdAssocList();
      result.cachedClass = null;
      result.cachedPainter = null;
      result.fPropertyChangeDispatcher = null;
      ILcdAssoc[] my_assocs = painters.getAssocs();
      for (int i = 0; i < my_assocs.length; i++) {
        ILcdAssoc assoc = my_assocs[i];
        ILcdGXYPainter painter = (ILcdGXYPainter)assoc.getValue();
        ILcdGXYPainter my_clone;
        // Deep-cloneable painters receive the same dictionary, so objects shared between painters
        // stay shared in the copy.
        if (painter instanceof ILcdDeepCloneable) {
          my_clone = (ILcdGXYPainter)((ILcdDeepCloneable)painter).clone(aObjectDictionary);
        } else {
          my_clone = (ILcdGXYPainter)painter.clone();
        }
        result.registerGXYPainterForClass((Class)assoc.getKey(), my_clone);
      }
    }
    return result;
  }
}
