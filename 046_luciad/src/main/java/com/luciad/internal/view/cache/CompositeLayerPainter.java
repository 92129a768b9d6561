/*
 * Forwards each LayerPainter call to every painter in a fixed array, in array order, and combines
 * the answers: painting is complete only if every painter reports complete, a query stops at the
 * first painter that returns false, and the required OpenGL profiles are merged. Property change
 * listening is lazy: the composite subscribes itself to its painters when the first outside
 * listener arrives, re-fires their events, and detaches again when the last listener leaves. Style
 * targets are recorded in the composite's own index before being passed on, and one shared
 * composite styler answers for every paint state.
 */
package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.styling.StyleTargetIndex;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.StyleTarget;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.LayerPainter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Painter that combines multiple object painters.
 */
public class CompositeLayerPainter implements LayerPainter, PropertyChangeListener {

  /**
   * Built once around this composite and returned by getPaintRequest whatever state is asked for.
   */
  private final ILspStyler paintRequest;

  /**
   * Holds the varargs array as passed, without a copy, so getPainterList is a fixed-size view over
   * this same array.
   */
  private final LayerPainter[] painters;
  /**
   * Stays null while there are no outside listeners; created on the first
   * addPropertyChangeListener call.
   */
  private PropertyChangeSupport propertyChangeSupport;
  private StyleTargetIndex modelListener;

  /**
   * Combines all given painters in this composite painter.
   * @param painters painters to combine
   */
  public CompositeLayerPainter(LayerPainter... painters) {
    this.paintRequest = new CompositeStyler(this);
    this.modelListener = new StyleTargetIndex();
    this.painters = painters;
  }

  @Override
  public void registerTarget(ILspInteractivePaintableLayer layer, StyleTarget object) {
    modelListener.add(layer, object);
    for (LayerPainter painter : painters) {
      painter.registerTarget(layer, object);
    }
  }

  @Override
  public void unregisterTarget(ILspInteractivePaintableLayer layer, StyleTarget object) {
    modelListener.remove(layer, object);
    for (LayerPainter painter : painters) {
      painter.unregisterTarget(layer, object);
    }
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable paintContext, List<PaintGroup> groups, TLspPaintPass key, TLspContext context) {
    // Every painter paints, even after one reports incomplete; for example, if A is complete and B
    // is not, the result is INDETERMINATE, and with no painters it is COMPLETE.
    boolean complete = true;
    for (LayerPainter painter : painters) {
      TLspPaintProgress progress = painter.paint(paintContext, groups, key, context);
      complete &= progress.isComplete();
    }
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // One entry per painter, in painter order, so the merge sees every painter's requirement.
    TLspOpenGLProfile[] requirements = new TLspOpenGLProfile[painters.length];
    int i = 0;
    for (LayerPainter painter : painters) {
      requirements[i++] = painter.getRequiredOpenGLProfile();
    }
    return TLspOpenGLProfile.merge(requirements);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Only on the first listener does the composite register itself with each painter, so child
    // events are relayed once and not once per outside listener.
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
      for (LayerPainter painter : painters) {
        painter.addPropertyChangeListener(this);
      }
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeSupport != null) {
      propertyChangeSupport.removePropertyChangeListener(listener);
      // When the last listener is removed, the composite unsubscribes from the painters and drops
      // the support, so a later add subscribes again.
      if (propertyChangeSupport.getPropertyChangeListeners().length == 0) {
        for (LayerPainter painter : painters) {
          painter.removePropertyChangeListener(this);
        }
        propertyChangeSupport = null;
      }
    }
  }

  @Override
  public <T> boolean query(List<PaintGroup> paintGroups, QueryBase<T> query, TLspPaintRepresentationState paintState, TLspContext context) {
    // Later painters are not queried once one returns false; with no painters the result is true.
    for (LayerPainter painter : painters) {
      if (!painter.query(paintGroups, query, paintState, context)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void paintGroupsChanged(List<PaintGroupsChangedEvent> lists, Object paintKey, PaintGroupCallback latchableRunnable) {
    // One shared callback, built with the painter count, is handed to every painter in place of
    // the caller's callback.
    CountingCallback listener = new CountingCallback(latchableRunnable, painters.length);
    for (LayerPainter painter : painters) {
      painter.paintGroupsChanged(lists, paintKey, listener);
    }
  }

  @Override
  public void disposeObjectData(Object objectData) {
    for (LayerPainter painter : painters) {
      painter.disposeObjectData(objectData);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Reached only while subscribed to the painters, which is exactly when the support object
    // exists.
    propertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }

  /**
   * Collects, painter by painter and state by state, every non-null styler; duplicates are kept.
   */
  final Collection<ILspStyler> collectStates() {
    Collection<ILspStyler> requestCollection = new ArrayList<ILspStyler>();
    for (LayerPainter painter : painters) {
      for (TLspPaintState state : TLspPaintState.values()) {
        ILspStyler request = painter.getPaintRequest(state);
        if (request != null) {
          requestCollection.add(request);
        }
      }
    }
    return requestCollection;
  }

  @Override
  public ILspStyler getPaintRequest(TLspPaintState state) {
    return paintRequest;
  }

  public List<LayerPainter> getPainterList() {
    return Arrays.asList(painters);
  }
}
