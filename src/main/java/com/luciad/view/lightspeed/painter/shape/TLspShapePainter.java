package com.luciad.view.lightspeed.painter.shape;

import com.luciad.internal.view.lightspeed.painter.shape.TLinShapePainterImpl;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * <p>
 * Painter for styled shapes.
 * </p>
 * <p>
 * Optionally, a {@link ILspStyler} for this painter can be provided upon construction.
 * </p>
 * <p>You can also hint Lightspeed with respect to its quality and performance by providing a hint to the shape painter. Use the
 * method {@link TLspShapePainter#setHints(TLspShapePaintingHints)}, supplying it with the hints you want to give to
 * lightspeed.</p>
 *
 * @see TLspShapePaintingHints
 */
public class TLspShapePainter implements ILspEditableStyledPainter {

  /**
   * All painter behaviour is delegated to this single implementation object, so state such as
   * stylers, hints and the discretizer lives there and not in this class.
   */
  private final TLinShapePainterImpl shapePainterImpl;

  /**
   * The given styler becomes the default styler of the underlying implementation.
   */
  public TLspShapePainter(ILspStyler aDefaultStyler) {
    shapePainterImpl = new TLinShapePainterImpl(aDefaultStyler);
  }

  /**
   * Creates a painter without a caller-supplied default styler; the implementation decides what is
   * used instead.
   */
  public TLspShapePainter() {
    shapePainterImpl = new TLinShapePainterImpl();
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    // Answers come from the implementation, so a styler set through setStyler for a paint state is
    // what this returns for that state.
    return shapePainterImpl.getStyler(aPaintState);
  }

  @Override
  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    // Registration and unregistration are forwarded as a pair; the implementation sees the same
    // layer and representation in both calls.
    shapePainterImpl.registerLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    shapePainterImpl.unregisterLayer(aLayer, aPaintRepresentation);
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    shapePainterImpl.setStyler(aPaintState, aStyler);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    shapePainterImpl.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    shapePainterImpl.removePropertyChangeListener(aListener);
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    // The returned progress comes straight from the implementation; this class adds no state of
    // its own between passes.
    return shapePainterImpl.paintObjects(aGLDrawable, aPaintGroups, aPass, aContext);
  }

  @Override
  public String toString() {
    // The string form is that of the implementation, not a description of this wrapper.
    return shapePainterImpl.toString();
  }

  /**
   * Returns the shape discretizer that is used to discretize the shapes into points.
   *
   * @return the shape discretizer that is used.
   *
   * @see #setShapeDiscretizer(ILspShapeDiscretizer)
   */
  public ILspShapeDiscretizer getShapeDiscretizer() {
    return shapePainterImpl.getShapeDiscretizer();
  }

  /**
   * Sets the shape discretizer that will be used while discretizing shapes into points.
   *
   * @param aShapeDiscretizer a shape discretizer that will be used during painting to discretize the shapes into points.
   *
   * @see #getShapeDiscretizer()
   */
  public void setShapeDiscretizer(ILspShapeDiscretizer aShapeDiscretizer) {
    // The new discretizer is handed to the implementation and takes effect for shapes it
    // discretizes afterwards.
    shapePainterImpl.setShapeDiscretizer(aShapeDiscretizer);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return shapePainterImpl.getRequiredOpenGLProfile();
  }

  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
    // Preparation and commit are linked by the event id; commitChanges should be called with the
    // same id passed here.
    shapePainterImpl.prepareChanges(aEvents, aEventId, aCallback);
  }

  @Override
  public void commitChanges(Object aEventId) {
    // Applies the changes that were prepared under this event id.
    shapePainterImpl.commitChanges(aEventId);
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // The returned boolean is whatever the implementation reports after handing the query to its
    // painted objects.
    return shapePainterImpl.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
  }

  /**
   * Use the hints to give some indication about suggested quality or performance.
   * <p>
   * For more information about the supported hints, see the documentation of {@link TLspShapePaintingHints}.
   *
   * @param aHints the new hints for this painter
   *
   * @see #getHints()
   * @see TLspShapePaintingHints
   */
  public void setHints(TLspShapePaintingHints aHints) {
    // Hints are immutable, so the same instance can be shared between painters without one
    // painter's change affecting another.
    shapePainterImpl.setHints(aHints);
  }

  /**
   * Returns the current hints that are set for this shape painter.
   *
   * @return the current hints for this shape painter.
   *
   * @see #setHints(TLspShapePaintingHints)
   * @see TLspShapePaintingHints
   */
  public TLspShapePaintingHints getHints() {
    return shapePainterImpl.getHints();
  }
}
