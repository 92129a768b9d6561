/*
 * Forwards ILspEditableStyledPainter calls to the painter supplied by the subclass through
 * getWrappedPainter. registerLayer and unregisterLayer call it without a null check, while query,
 * getStyler, prepareChanges and commitChanges check for null and then return false or null, or do
 * nothing. setStyler forwards only to a wrapped painter that is itself editable. Property change
 * listeners are kept in this wrapper's own support object and are not passed to the wrapped
 * painter.
 */
package com.luciad.internal.view.lightspeed.painter.wrapper;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * Init-time convenience wrapper around an {@link ILspPainter}.
 * <p/>
 * Uses the concept of a wrapped painter. See {@link #getWrappedPainter()} for more details.
 * <p/>
 */
abstract class PainterWrapper implements ILspEditableStyledPainter {

  /**
   * Listeners registered here see this wrapper as the event source; this class itself fires no
   * events.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Returns the wrapped painter or null if no painter is wrapped currently.
   *
   * @throws IllegalStateException if the wrapped painter is needed at this point, and is not yet initialized
   */
  public abstract ILspPainter getWrappedPainter() throws IllegalStateException;

  /**
   * Without a null check, a null wrapped painter makes this throw a NullPointerException, and
   * getWrappedPainter may throw IllegalStateException before that.
   */
  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    getWrappedPainter().registerLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    getWrappedPainter().unregisterLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // getWrappedPainter is called again for the forward, so the painter that receives the query is
    // the one returned by the second call.
    if (getWrappedPainter() != null) {
      return getWrappedPainter().query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
    }
    return false;
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    ILspPainter painter = getWrappedPainter();
    if (painter != null) {
      return painter.getStyler(aPaintState);
    }
    return null;
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    ILspPainter painter = getWrappedPainter();
    // instanceof is false for null, so a missing or non-editable wrapped painter ignores the
    // styler without error.
    if (painter instanceof ILspEditableStyledPainter) {
      ((ILspEditableStyledPainter) painter).setStyler(aPaintState, aStyler);
    }
  }

  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    // With no wrapped painter, the callback is not invoked by this method.
    if (getWrappedPainter() != null) {
      getWrappedPainter().prepareChanges(aEvents, aEventId, aCallback);
    }
  }

  @Override
  public void commitChanges(Object aEventId) {
    // With no wrapped painter, the commit is dropped, matching prepareChanges.
    if (getWrappedPainter() != null) {
      getWrappedPainter().commitChanges(aEventId);
    }
  }
}
