/*
 * Wraps a LabelPlacementSupport and hands every painting, placement, styling, query and
 * registration call to it unchanged; only listener registration stays local. The constructor gives
 * the REGULAR paint state a default text style and subscribes to the delegate, so its property
 * changes are re-fired with this object as the source. The delegate field is package-visible, and
 * the static initializer registers a LayerAccess with StyleAccessors, through which placement code
 * reaches that delegate without a public getter.
 */
package com.luciad.view.lightspeed.render;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.internal.view.paint.label.placement.LabelPlacementSupport;
import com.luciad.internal.view.label.placement.StyleAccessors;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.PaintStrategy;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.painter.label.location.LabelLocationProvider;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.geom.Dimension2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * TLspLabelID painter that forwards all its work to a {@link LabelPlacementSupport} and
 * re-fires the property changes of that delegate.
 */
public class DelegatingLayer implements PaintStrategy, ParentResolver, LabelLocationProvider, LabelGeometry {
  /**
   * Package-visible so that LayerAccess, in the same package, can read it. It is created once per
   * instance and never replaced, so every forwarded call hits the same delegate.
   */
  final LabelPlacementSupport delegate = new LabelPlacementSupport();

  /**
   * Uses this object as event source, so listeners see the DelegatingLayer rather than the
   * internal delegate.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  static {
    // Runs once when the class is loaded, before any instance exists, so the accessor is in place
    // for any code that receives a DelegatingLayer.
    StyleAccessors.setAccessor(new LayerAccess());
  }

  public DelegatingLayer() {
    // Gives REGULAR labels a default TLspTextStyle before any caller configures the delegate.
    delegate.setStyle(TLspPaintState.REGULAR, TLspTextStyle.newBuilder().build());

    // Copies name, old and new value into a new event; as PropertyChangeSupport does, nothing is
    // re-fired when old and new are equal and non-null.
    delegate.addPropertyChangeListener(
        event -> changeSupport.firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue())
    );
  }

  /**
   * Pure pass-through; the delegate decides what selectability means.
   */
  public void setSelectable(boolean labelCanDisappear) {
    delegate.setSelectable(labelCanDisappear);
  }

  public boolean isSelectable() {
    return delegate.isSelectable();
  }

  /**
   * The timestamp is stored only in the delegate; this object keeps no copy.
   */
  public void setTimestamp(long timestamp) {
    delegate.setTimestamp(timestamp);
  }

  public long getTimestamp() {
    return delegate.getTimestamp();
  }

  public void setEditable(boolean editable) {
    delegate.setEditable(editable);
  }

  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  public void setClipping(boolean clipping) {
    delegate.setClipping(clipping);
  }

  public boolean isClipping() {
    return delegate.isClipping();
  }

  /**
   * Replaces the default REGULAR style set in the constructor when called with that state.
   */
  @Override
  public void setStyle(TLspPaintState type, ILspStyler style) {
    delegate.setStyle(type, style);
  }

  /**
   * Anchor, location, size and offset calculations all run in the delegate and write their result
   * into the caller's point or dimension.
   */
  @Override
  public void computeAnchorPoint(TLspLabelID label, ALspLabelLocations positionInfo, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd3DEditablePoint movable3D) throws TLcdNoBoundsException {
    delegate.computeAnchorPoint(label, positionInfo, labelStyle, layerViewRef, movable3D);
  }

  @Override
  public void computeLocation(TLspLabelID label, ALspLabelLocations positionInfo, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd3DEditablePoint movable3D) throws TLcdNoBoundsException {
    delegate.computeLocation(label, positionInfo, labelStyle, layerViewRef, movable3D);
  }

  @Override
  public void computeSize(TLspLabelID label, TLspPaintState labelStyle, TLspContext layerViewRef, Dimension2D labelSize) throws TLcdNoBoundsException {
    delegate.computeSize(label, labelStyle, layerViewRef, labelSize);
  }

  @Override
  public void computeOffset(TLspLabelID label, Dimension2D placedLabelSize, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd2DEditablePoint pointShape2D) {
    delegate.computeOffset(label, placedLabelSize, labelStyle, layerViewRef, pointShape2D);
  }

  /**
   * Returns whatever iterable the delegate builds for the parent and representation state.
   */
  @Override
  public Iterable<TLspLabelID> findObjects(Object parent, TLspPaintRepresentationState representationState, TLspContext layerViewRef) {
    return delegate.findObjects(parent, representationState, layerViewRef);
  }

  /**
   * The bounds are written into boundsShape by the delegate; the returned double passes through
   * unchanged.
   */
  @Override
  public double measure(TLspLabelID label, LabelOptions options, ALspLabelLocations positionInfo, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd3DEditableBounds boundsShape) throws TLcdNoBoundsException {
    return delegate.measure(label, options, positionInfo, labelStyle, layerViewRef, boundsShape);
  }

  /**
   * Final, so subclasses cannot change how labels are painted; painting always goes to the
   * delegate.
   */
  @Override
  public final void paint(TLspLabelID label, LabelOptions options, ALspLabelLocations positionInfo, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd3DEditablePoint movable3D) throws TLcdNoBoundsException {
    delegate.paint(label, options, positionInfo, labelStyle, layerViewRef, movable3D);
  }

  /**
   * Final for the same reason as paint: style resolution stays with the delegate.
   */
  @Override
  public final Object resolveStyle(TLspLabelID label, TLspPaintState defaultStyle, TLspContext layerViewRef) throws TLcdNoBoundsException {
    return delegate.resolveStyle(label, defaultStyle, layerViewRef);
  }

  /**
   * Paint group changes are passed on with the same owner and callback.
   */
  @Override
  public void paintGroupsChanged(List<PaintGroupsChangedEvent> events, Object owner, PaintGroupCallback callback) {
    delegate.paintGroupsChanged(events, owner, callback);
  }

  /**
   * Invalidation of a domain object is left entirely to the delegate's caches.
   */
  @Override
  public void invalidateObject(Object domainObject) {
    delegate.invalidateObject(domainObject);
  }

  @Override
  public ILspStyler getStyle(TLspPaintState labelStyle) {
    return delegate.getStyle(labelStyle);
  }

  /**
   * Layers are registered on the delegate, so unregister must be called on this same object to
   * undo it.
   */
  @Override
  public void register(ILspInteractivePaintableLayer layer, TLspPaintRepresentation style) {
    delegate.register(layer, style);
  }

  @Override
  public void unregister(ILspInteractivePaintableLayer layer, TLspPaintRepresentation style) {
    delegate.unregister(layer, style);
  }

  /**
   * The delegate renders the groups and its progress result is returned as is.
   */
  @Override
  public TLspPaintProgress render(ILcdGLDrawable paintContext, List<PaintGroup> paintGroupList, TLspPaintPass representationKey, TLspContext layerViewRef) {
    return delegate.render(paintContext, paintGroupList, representationKey, layerViewRef);
  }

  @Override
  public <T> boolean query(List<PaintGroup> groups, QueryBase<T> query, TLspPaintRepresentationState representationState, TLspContext layerViewRef) {
    return delegate.query(groups, query, representationState, layerViewRef);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  /**
   * Listeners attach here, not to the delegate; they still hear its changes through the forwarding
   * listener added in the constructor.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport.removePropertyChangeListener(l);
  }
}
