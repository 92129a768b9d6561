/*
 * Forwards every painter call to a list of painters in order and combines their answers. Painting
 * is complete only when every painter is complete, and a query stops at the first painter that
 * returns false. The required OpenGL profile is the superset of all the profiles, while the styler
 * comes from the first painter. prepareChanges reports readiness after all painters have called
 * back. Property changes of the painters are fired again with this painter as the source.
 */
package com.luciad.internal.view.lightspeed.painter;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A painter that paints the same objects with several painters, in the order they are given. The
 * first painter is the main one: its styler is the styler of this painter.
 */
public class TLinCombinedPainter implements ILspPainter {

  /**
   * An unmodifiable copy taken at construction; its order is the order of painting, registering,
   * querying and committing.
   */
  private final List<ILspPainter> painters;
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public TLinCombinedPainter(ILspPainter... aPainters) {
    // Copied, so later changes to the caller's array do not change the painters.
    painters = Collections.unmodifiableList(new ArrayList<ILspPainter>(Arrays.asList(aPainters)));
    // Property changes of the combined painters are reported as changes of this painter.
    PropertyChangeListener forwarder = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // Same name and values with this painter as the source; PropertyChangeSupport does not
        // fire when the old and new values are equal and non-null.
        propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(TLinCombinedPainter.this, aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue()));
      }
    };
    for (ILspPainter painter : painters) {
      // One shared forwarder is added to every painter and never removed.
      painter.addPropertyChangeListener(forwarder);
    }
  }

  /**
   * Returns the combined painters, in paint order.
   */
  public List<ILspPainter> getPainters() {
    return painters;
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    for (ILspPainter painter : painters) {
      painter.registerLayer(aLayer, aPaintRepresentation);
    }
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    for (ILspPainter painter : painters) {
      painter.unregisterLayer(aLayer, aPaintRepresentation);
    }
  }

  /**
   * Every painter paints; the result is complete only when all of them are.
   */
  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    boolean complete = true;
    for (ILspPainter painter : painters) {
      TLspPaintProgress progress = painter.paintObjects(aGLDrawable, aPaintGroups, aPass, aContext);
      // A null progress counts as complete; e.g. COMPLETE plus INDETERMINATE gives INDETERMINATE,
      // and the remaining painters still paint.
      complete &= progress == null || progress.isComplete();
    }
    // Only COMPLETE or INDETERMINATE is returned, whatever other progress the painters report.
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Queries the painters in order; a painter returning false ends the query.
   */
  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    for (ILspPainter painter : painters) {
      // After a painter returns false, the later painters are not queried.
      if (!painter.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    TLspOpenGLProfile[] profiles = new TLspOpenGLProfile[painters.size()];
    for (int i = 0; i < profiles.length; i++) {
      profiles[i] = painters.get(i).getRequiredOpenGLProfile();
    }
    // The superset gives a profile that satisfies every painter at once.
    return TLspOpenGLProfile.getSuperSet(profiles);
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    // Null when there are no painters.
    return painters.isEmpty() ? null : painters.get(0).getStyler(aPaintState);
  }

  /**
   * The changes are ready once every painter reported them ready.
   */
  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aChangesToProcess, Object aUserObject, final Callback aCallback) {
    // With no painters the callback fires at once, so the caller is not left waiting.
    if (painters.isEmpty()) {
      if (aCallback != null) {
        aCallback.changesReady(aUserObject);
      }
      return;
    }
    // Starts at the number of painters; e.g. with three painters the callback fires on the third
    // report.
    final AtomicInteger pending = new AtomicInteger(painters.size());
    Callback countDown = new Callback() {
      @Override
      public void changesReady(Object aReadyObject) {
        if (pending.decrementAndGet() == 0 && aCallback != null) {
          // The ready object passed on is the one from the painter that reported last.
          aCallback.changesReady(aReadyObject);
        }
      }
    };
    for (ILspPainter painter : painters) {
      // Every painter gets the same countdown, which relies on each of them calling back exactly
      // once.
      painter.prepareChanges(aChangesToProcess, aUserObject, countDown);
    }
  }

  @Override
  public void commitChanges(Object aUserObject) {
    for (ILspPainter painter : painters) {
      // Commits run in list order, after prepareChanges was called on all painters.
      painter.commitChanges(aUserObject);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
