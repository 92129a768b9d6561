/*
 * Wraps a delegate customizer panel. Each object it is given is first morphed and then checked,
 * and only the morphed result goes to the delegate. By default the morphing function is used, or
 * the object is left unchanged when there is no function. The original object is checked by the
 * optional filter, and the morphed one by the delegate's canSetObject. getObject returns the
 * original object, while values, change state, apply and cancel are forwarded to the delegate.
 * Property-change and undoable events from the delegate are fired again with this panel as their
 * source, so listeners only need to register here.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Predicate;

import javax.swing.JPanel;

/**
 * <code>MorphingCustomizerPanel</code> is a filtering
 * {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel} that morphs its object before handing
 * it to the delegate customizer panel.
 */
public class MorphingCustomizerPanel
    extends JPanel
    implements ILcyCustomizerPanel {

  /**
   * Created with this panel as its source, so re-fired undoables appear to come from the wrapper.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  /**
   * May be null, in which case every object passes the filter step.
   */
  private final Predicate objectFilter;
  private final ILcyCustomizerPanel delegatePanel;
  private final ILcdMorphingFunction morphingFunction;
  private Object object;


  public MorphingCustomizerPanel( Predicate aObjectFilter, ILcyCustomizerPanel aCustomizerPanel, ILcdMorphingFunction aMorphingFunction ) {
    super( new BorderLayout() );
    // The delegate must also be an AWT Component, otherwise this cast throws a ClassCastException.
    add( (Component) aCustomizerPanel, BorderLayout.CENTER );
    objectFilter = aObjectFilter;
    delegatePanel = aCustomizerPanel;
    morphingFunction = aMorphingFunction;
    // A single listener handles both event kinds and is never removed, so it stays for as long as
    // the delegate does.
    RedispatchListener redispatcher = new RedispatchListener();
    delegatePanel.addPropertyChangeListener( redispatcher );
    delegatePanel.addUndoableListener( redispatcher );
  }

  public void addUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.addUndoableListener( aListener );
  }

  public void removeUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.removeUndoableListener( aListener );
  }

  protected void fireUndoableHappened( ILcdUndoable aUndoable ) {
    undoSupport.fireUndoableHappened( aUndoable );
  }

  public Object getValue( String aKey ) {
    return delegatePanel.getValue( aKey );
  }

  public void putValue( String aKey, Object aValue ) {
    delegatePanel.putValue( aKey, aValue );
  }

  public boolean isChangesPending() {
    return delegatePanel.isChangesPending();
  }

  public boolean isChangesValid() {
    return delegatePanel.isChangesValid();
  }

  /**
   * Null is always accepted without asking the delegate. A non-null object needs a non-null morph
   * that passes accepts.
   */
  public boolean canSetObject( Object aObject ) {
    if ( aObject != null ) {
      Object morph = morph( aObject );
      return morph != null && accepts( aObject, morph );
    } else {
      return true;
    }
  }

  /**
   * The filter sees the original object and the delegate sees the morphed one. A null original
   * skips the filter.
   */
  private boolean accepts( Object aObject, Object aMorphedObject ) {
    boolean filter_ok = aObject == null || objectFilter == null || objectFilter.test( aObject );
    return filter_ok && delegatePanel.canSetObject( aMorphedObject );
  }

  /**
   * A null object is passed to the delegate unchanged, without morphing or checks.
   */
  public void setObject( Object aObject ) {
    Object morph = aObject;
    if ( aObject != null ) {
      morph = morph( aObject );
      if ( morph == null ) {
        throw new IllegalArgumentException( "Transform function of [" + this + "] could not transform object[" + aObject + "]" );
      }
      if ( !accepts( aObject, morph ) ) {
        throw new IllegalArgumentException( "Cannot edit object[" + aObject + "] morphed into[" + morph + "] because delegate customizer panel[" + delegatePanel + "] did not accept it or because object filter[" + objectFilter + "] did not accept it." );
      }
    }
    // Stored only after both checks pass, so a rejected object leaves the previous object and the
    // delegate untouched.
    object = aObject;
    delegatePanel.setObject( morph );
  }

  public Object getObject() {
    return object;
  }

  public boolean applyChanges() {
    return delegatePanel.applyChanges();
  }

  public void cancelChanges() {
    delegatePanel.cancelChanges();
  }

  public ILcyCustomizerPanel getDelegatePanel() {
    return delegatePanel;
  }

  /**
   * Utility method that morphs the given source object into a target
   * object that can be handled by this customizer panel.
   * @param aObject the source object to morph
   * @return the morphed target object.
   */
  protected Object morph( Object aObject ) {
    // Subclasses may override this method, as the layer-context panel does, and then the function
    // is never consulted.
    if ( morphingFunction == null ) {
      return aObject;
    }
    return morphingFunction.morph( aObject );
  }

  private class RedispatchListener
      implements ILcdUndoableListener, PropertyChangeListener {

    /**
     * Re-fired through Component.firePropertyChange, which drops the event when the old and new
     * values are equal and non-null.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
      firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
    }

    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      fireUndoableHappened( aEvent.getUndoable() );
    }
  }
}
