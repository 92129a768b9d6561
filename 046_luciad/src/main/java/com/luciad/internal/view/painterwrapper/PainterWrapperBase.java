/*
 * Implements every painter call by handing it to the painter returned by getPainter, while keeping
 * its own listener list so that property change events reach listeners with the wrapper, not the
 * wrapped painter, as their source. Subclasses supply getPainter and register the listener from
 * createListener on the wrapped painter; their own events go out through firePropertyChange. Most
 * painting calls first check getPainter for null and then fall back to an empty answer.
 */
package com.luciad.internal.view.painterwrapper;

import com.luciad.view.lightspeed.PaintContext;
import com.luciad.view.lightspeed.PaintPass;
import com.luciad.view.lightspeed.PaintResult;
import com.luciad.view.lightspeed.filter.Filter;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.PaintStyle;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.representation.EventCallback;
import com.luciad.view.lightspeed.layer.representation.RepresentationEvent;
import com.luciad.view.lightspeed.layer.representation.RepresentationGroup;
import com.luciad.view.lightspeed.painter.DelegatePainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.style.binding.StyleObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

abstract class PainterWrapperBase implements DelegatePainter {

  /**
   * Listeners added to the wrapper are kept here, never on the wrapped painter, and every event
   * fired from here has this wrapper as its source.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * The forwarder holds the wrapper only weakly, so the wrapped painter's listener list does not
   * keep the wrapper reachable; the caller must still register the returned listener on the
   * painter itself.
   */
  PropertyChangeListener createListener(ILspPainter aPainter) {
    return new WeakPropertyForwarder(this, aPainter, changeSupport);
  }

  public abstract ILspPainter getPainter() throws IllegalStateException;

  @Override
  public void register(Layer aParent, TLspPaintRepresentation aRepresentation) {
    getPainter().register(aParent, aRepresentation);
  }

  @Override
  public void unregister(Layer aParent, TLspPaintRepresentation aRepresentation) {
    getPainter().unregister(aParent, aRepresentation);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Reports false when getPainter returns null.
   */
  @Override
  public <T> boolean query(List<RepresentationGroup> aRepresentationGroups, Filter<T> aFilter, TLspPaintState aState, PaintContext aContext) {
    if (getPainter() != null) {
      return getPainter().query(aRepresentationGroups, aFilter, aState, aContext);
    } else {
      return false;
    }
  }

  /**
   * Lets subclasses notify the wrapper's listeners directly; as with any PropertyChangeSupport,
   * nothing is fired when the old and new values are equal and non-null.
   */
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    changeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  protected void firePropertyChange(PropertyChangeEvent aEvent) {
    changeSupport.firePropertyChange(aEvent);
  }

  @Override
  public StyleObject getStyleObject(PaintStyle aStyle) {
    ILspPainter painter = getPainter();
    return painter != null ? painter.getStyleObject(aStyle) : null;
  }

  /**
   * Only a wrapped DelegatePainter accepts a style object; for any other painter, or for null, the
   * call does nothing.
   */
  @Override
  public void setStyleObject(PaintStyle aStyle, StyleObject aStyleObject) {
    ILspPainter painter = getPainter();
    if (painter instanceof DelegatePainter) {
      ((DelegatePainter) painter).setStyleObject(aStyle, aStyleObject);
    }
  }

  /**
   * Answers PaintResult.NONE when there is no wrapped painter, otherwise whatever the wrapped
   * painter returns.
   */
  @Override
  public PaintResult paint(ILcdGLDrawable aGraphics, List<RepresentationGroup> aRepresentationGroups, PaintPass aState, PaintContext aContext) {
    PaintResult result = PaintResult.NONE;
    if (getPainter() != null) {
      result = getPainter().paint(aGraphics, aRepresentationGroups, aState, aContext);
    }
    return result;
  }

  @Override
  public void handleEvents(List<RepresentationEvent> aEvents, Object aContext, EventCallback aCallback) {
    if (getPainter() != null) {
      getPainter().handleEvents(aEvents, aContext, aCallback);
    }
  }

  @Override
  public void release(Object aContext) {
    if (getPainter() != null) {
      getPainter().release(aContext);
    }
  }
}
