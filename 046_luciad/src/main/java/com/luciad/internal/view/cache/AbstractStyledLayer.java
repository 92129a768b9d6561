/*
 * Gives styled layers a common base: the registration calls a and b are passed to a style index,
 * and getLayerObjects and getStylesOf read from that same index. Property listeners are kept in a
 * PropertyChangeSupport. Bounds come from running the styler for the paint state over the single
 * object with a ShapeBoundsCollector, then merging the shapes it gathers. Touch and pick queries
 * go through a StyledLayerHelper, which calls back into getTouchResult and addBounds, and
 * TouchPointFactory picks the touch point. Paint requests draw nothing here and only report the
 * layer data as ready.
 */
package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.styling.a;
import com.luciad.internal.view.query.k;
import com.luciad.shape.L;
import com.luciad.shape.ad;
import com.luciad.shape.b.v;
import com.luciad.util.aL;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.paintgroup.c;
import com.luciad.view.lightspeed.layer.paintgroup.d;
import com.luciad.view.lightspeed.layer.paintgroup.e;
import com.luciad.view.lightspeed.layer.i;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Abstract base class for style painters.
 */
public abstract class AbstractStyledLayer implements com.luciad.view.lightspeed.g.b_2 {

  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  private a styleIndex = new a();
  /**
   * The helper holds this layer and calls its getTouchResult and addBounds for touch and pick
   * queries, so both methods must stay callable from it.
   */
  private final StyledLayerHelper helper = new StyledLayerHelper(this);

  @Override
  public void a(com.luciad.view.lightspeed.layer.o aMap, R aContext) {
    styleIndex.a(aMap, aContext);
  }

  @Override
  public void b(com.luciad.view.lightspeed.layer.o aLayer, R aContext) {
    styleIndex.b(aLayer, aContext);
  }

  public Collection<com.luciad.view.lightspeed.layer.o> getLayerObjects() {
    return styleIndex.csS();
  }

  public Collection<R> getStylesOf(com.luciad.view.lightspeed.layer.o aLayer) {
    return styleIndex.a(aLayer);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  protected void firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeSupport.firePropertyChange(evt);
  }


  /**
   * Throws aL instead of returning when no shape or no bounds can be found;
   * StyledLayerHelper.buildStyledGeometry turns that exception into a null geometry.
   */
  protected void addBounds(Object aDomainObject, S aState, com.luciad.view.lightspeed.TLspContext aPaintInfo, v aBounds) throws aL {
    L shape = computeShape(aDomainObject, aState.getPaintState(), aPaintInfo);
    if (shape != null) {
      if (shape.getBounds() != null) {
        aPaintInfo.dPf().a(shape.getBounds(), aBounds);
      } else {
        throw new aL("Can't compute bounds of [" + aDomainObject.getClass().getName() + "]: bounds are null");
      }
    } else {
      throw new aL("Can't compute bounds of [" + aDomainObject.getClass().getName() + "]: not an ILcdShape");
    }
  }

  /**
   * Styles a one-element set with a ShapeBoundsCollector that appends every resulting shape to
   * boundsList. No shapes gives null, one shape is returned as is, and two or more are passed
   * together to a new ad.
   */
  private L computeShape(Object aObject, com.luciad.view.lightspeed.layer.T aStyle, com.luciad.view.lightspeed.TLspContext aPaintInfo) {
    com.luciad.view.lightspeed.style.styler.ILspStyler style = a(aStyle);
    if (style == null) {
      return null;
    }
    Set objects = Collections.singleton(aObject);
    List<L> boundsList = new ArrayList<>();
    // Scratch list that the collector clears and refills on each submission.
    ArrayList objectList = new ArrayList();
    ShapeBoundsCollector collector = new ShapeBoundsCollector(this, objects, aObject, boundsList, objectList, aPaintInfo);
    style.style(objects, collector, aPaintInfo);
    if (boundsList.isEmpty()) {
      return null;
    }
    if (boundsList.size() == 1) {
      return boundsList.get(0);
    }
    L[] shapes = boundsList.toArray(new L[boundsList.size()]);
    return new ad(shapes);
  }


  protected i getTouchResult(k aQuery, Object aObject, S state, com.luciad.view.lightspeed.TLspContext paintInfo) {
    return TouchPointFactory.findTouchPoint(aQuery, helper.buildStyledGeometry(aQuery, aObject, state, paintInfo), paintInfo);
  }

  /**
   * Null here means computeShape finds no styler and addBounds throws, unless a subclass such as
   * StylableLayer overrides this.
   */
  @Override
  public com.luciad.view.lightspeed.style.styler.ILspStyler a(com.luciad.view.lightspeed.layer.T aState) {
    return null;
  }

  @Override
  public <T> boolean a(List<d> aPaintGroups, com.luciad.view.lightspeed.h.a<T> aQuery, S state, com.luciad.view.lightspeed.TLspContext paintInfo) {
    return helper.a(aPaintGroups, aQuery, state, paintInfo);
  }

  @Override
  public void a(List<e> aPaintRequests, Object aLayerData, c aReadyPaintCallback) {
    // Nothing is painted; the callback, if one is given, hears at once that aLayerData is ready.
    if (aReadyPaintCallback != null) {
      aReadyPaintCallback.nE(aLayerData);
    }
  }

  @Override
  public void be(Object aQueryData) {
  }

}
