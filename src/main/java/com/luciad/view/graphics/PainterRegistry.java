/*
 * Maps classes to GXY painters and returns the painter for an object. Lookup scans the entries and
 * takes the first whose class accepts the object, then caches that painter under the object's
 * concrete class. Registering a painter notifies listeners. Each clone method gives the copy its
 * own painter clones, listeners and cache.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.beanedit.ChangeSupport;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ArrayEntryMap;
import com.luciad.util.Association;
import com.luciad.util.MutableAssociation;
import com.luciad.util.ObjectMap;
import com.luciad.util.ParameterizedCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.Map;

public class PainterRegistry implements ParameterizedCloneable, ILcdGXYPainterProvider {

  private static Logger sLogger = LoggerFactory.getLogger(PainterRegistry.class.getName());

  /**
   * Lookup takes the first matching entry in the order toArray returns, so entry order decides
   * which painter wins for overlapping classes.
   */
  ObjectMap painters = new ArrayEntryMap();

  ChangeSupport changeSupport;
  /**
   * A one-entry cache that getGXYPainter fills; clearPainters and the clone methods reset it.
   */
  private Class lastPaintedClass = null;
  private ILcdGXYPainter lastPainter = null;

  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  /**
   * sLogger is static, so this replaces the logger for every registry, not just this one.
   */
  public void setTraceOn(boolean aOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (changeSupport == null) {
      changeSupport = new ChangeSupport();
    }
    changeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(l);
    }
  }

  /**
   * Locks the map only while copying the values, so the array returned is a snapshot.
   */
  public ILcdGXYPainter[] getPainters() {
    synchronized (painters) {
      Association[] t = painters.toArray();
      ILcdGXYPainter[] result = new ILcdGXYPainter[t.length];
      for (int i = 0; i < t.length; i++) {
        result[i] = (ILcdGXYPainter) t[i].getValue();
      }
      return result;
    }
  }

  public void registerPainter(Class aPaintedClass, ILcdGXYPainter aPainter) {
    painters.addEntry(new MutableAssociation(aPaintedClass, aPainter));
    // The event has no property name or values and is fired only when a listener has been added.
    PropertyChangeEvent event = new PropertyChangeEvent(this, null, null, null);
    if (changeSupport != null) changeSupport.firePropertyChange(event);
  }

  public void registerPainterByName(String aPaintedClassName, ILcdGXYPainter aPainter) {
    try {
      registerPainter(Class.forName(aPaintedClassName), aPainter);
    } catch (ClassNotFoundException e) {
      // A class that cannot be found is logged and nothing is registered; no exception reaches the
      // caller.
      sLogger.error("Registering ILcdGXYPainter for class <" + aPaintedClassName + ">: " + e);
    }
  }

  public void clearPainters() {
    painters.removeAll();
    // clean painter cache
    lastPaintedClass = null;
    lastPainter = null;
  }

  public ILcdGXYPainter getGXYPainter(Object aObjectToPaint) {
    // reuse the painter found for the class of a previous object
    if (lastPaintedClass != null && aObjectToPaint != null && lastPaintedClass == aObjectToPaint.getClass()) {
      if (lastPainter != null) {
        lastPainter.setObject(aObjectToPaint);
      }
      return lastPainter;
    } else {
      ILcdGXYPainter l_result = null;
      Association[] l_painters = painters.toArray();
      for (int i = 0; i < l_painters.length; i++) {
        if (((Class) l_painters[i].getKey()).isInstance(aObjectToPaint)) {
          l_result = (ILcdGXYPainter) l_painters[i].getValue();
          // Caching the concrete class lets instances of exactly that class hit the cache.
          lastPaintedClass = aObjectToPaint.getClass();
          lastPainter = l_result;
          break;
        }
      }
      if (l_result != null) {
        l_result.setObject(aObjectToPaint);
      }
      return l_result;
    }
  }

  public Object clone() {
    // A fresh identity map for each call, so a painter shared by several entries is cloned only
    // once in this copy.
    return clone(new IdentityHashMap());
  }

  /**
   * Builds a new registry with each painter cloned through plain clone, with no shared map, so
   * shared painters become separate copies.
   */
  public PainterRegistry deepCopy() throws CloneNotSupportedException {
    PainterRegistry clone = new PainterRegistry();
    Association[] associations = painters.toArray();
    for (int i = 0; i < associations.length; i++) {
      Association association = associations[i];
      Class clazz = (Class) association.getKey();
      ILcdGXYPainter painter = (ILcdGXYPainter) association.getValue();
      painter = (ILcdGXYPainter) painter.clone();
      clone.registerPainter(clazz, painter);
    }
    return clone;
  }

  public Object clone(Map aClonesMap) {
    // Returns the clone already made for this registry in the same cloning pass, so it is copied
    // only once even when reached by several paths.
    PainterRegistry clone = (PainterRegistry) aClonesMap.get(this);
    if (clone == null) {
      try {
        clone = (PainterRegistry) super.clone();
      } catch (CloneNotSupportedException e) {
        // Returns null if Object.clone refuses, instead of throwing.
        return null;
      }
      // The clone is recorded before the painters are cloned, so a painter that leads back to this
      // registry gets this same clone and the recursion ends.
      aClonesMap.put(this, clone);
      // super.clone copied fields shallowly, so the map, listeners and cache are reset so the copy
      // shares none of them.
      clone.painters = new ArrayEntryMap();
      clone.changeSupport = null;
      clone.lastPaintedClass = null;
      clone.lastPainter = null;
      Association[] allPainters = painters.toArray();
      for (int i = 0; i < allPainters.length; i++) {
        Association association = allPainters[i];
        Class clazz = (Class)association.getKey();
        ILcdGXYPainter painter = (ILcdGXYPainter)association.getValue();

        if (painter instanceof ParameterizedCloneable) {
          // Painters that accept the clone map take part in the same pass, so objects they share
          // stay shared in the copy.
          painter = (ILcdGXYPainter)((ParameterizedCloneable)painter).clone(aClonesMap);
        }
        else {
          painter = (ILcdGXYPainter) painter.clone();
        }
        // The clone's changeSupport is null here, so these registrations notify no one.
        clone.registerPainter(clazz, painter);
      }

    }
    return clone;
  }
}
