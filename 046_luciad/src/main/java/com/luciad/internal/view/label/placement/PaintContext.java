/*
 * Paints TLspLabelID labels and also serves as the placement and bounds provider and the
 * style-change listener for them. Most geometry requests are forwarded to LabelGeometry with this
 * instance as the context, so the zoom, DPI scale, pinned, clamped and visibility settings held
 * here are read from there. Painters are built in createPainter as a composite of a pin node, an
 * object-style node and a curved-path label node, and AbstractCachingPainter caches them per view,
 * representation and object. Query handling turns each query into a PickQuery and answers touch,
 * bounds and object queries by walking explicit labels, explicit objects or the view's placement
 * states.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.lightspeed.view.layer.ObjectSnapshot;
import com.luciad.internal.util.GeometryUtil;
import com.luciad.internal.view.lightspeed.painter.AbstractCachingPainter;
import com.luciad.internal.view.cache.AbstractObjectPainter;
import com.luciad.internal.view.query.PickQuery;
import com.luciad.internal.view.query.QueryUtils;
import com.luciad.internal.view.lightspeed.util.ScaleUtil;
import com.luciad.shape.bounds.Bounds;
import com.luciad.shape.bounds.MutableBounds;
import com.luciad.shape.bounds.Outline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.PlacementException;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.OpenGLProfile;
import com.luciad.view.lightspeed.PaintMode;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.PaintParameters;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.ViewSupport;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location.PlacementState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.placement.LabelBoundsProvider;
import com.luciad.view.lightspeed.painter.label.placement.LabelPlacementProvider;
import com.luciad.view.lightspeed.query.Query;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.render.context.RenderContext;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * TLspLabelID painter that also answers placement, bounds and style-change callbacks. Placement and
 * geometry work goes to LabelGeometry with this instance as context, and painters are cached per
 * object and representation by the superclass.
 */
public class PaintContext extends AbstractCachingPainter implements LabelPlacementProvider, LabelBoundsProvider, ILspStyleChangeListener {

  private static final String PIN_SHADER_PATH = "com/luciad/view/lightspeed/painter/label/worldLabelPins.vp";
  private static final String ALPHA_CULLED_SHADER_PATH = "com/luciad/view/lightspeed/painter/label/alphaCulledPassThrough.fp";
  private static final String PASS_THROUGH_SHADER_PATH = "com/luciad/view/lightspeed/painter/label/passThrough.fp";
  /**
   * Created once in the constructor and kept in step with zoom and visibility through setZoom and
   * setLabelsVisible.
   */
  private final CurvedPathLabeler curvedPathLabeler;

  /**
   * Taken from a system property with a default of 500 and handed to each new LabelCachePainter,
   * so a later change affects only painters created afterwards.
   */
  private long fadeDuration;
  private double dpiScale;
  private double zoom;

  /**
   * Package-visible flags read directly by collaborators in this package.
   */
  boolean distanceBasedTransparency;
  boolean pinned;
  boolean labelsVisible;

  boolean clamped;

  /**
   * Shared by every instance because it is static, so it must not hold per-view state.
   */
  private final static BaseDecorator DECORATOR = new FrameDecorator(new CompositeLayout(
      new IconPainter(), new LabelPainter()));

  /**
   * Scale fields start at 1 so that the first updateScale call with a different view scale is seen
   * as a change.
   */
  public PaintContext() {

    this.pinned = false;
    this.zoom = 1.;
    this.dpiScale = 1.;

    this.clamped = false;
    labelsVisible = true;
    // Long.parseLong throws NumberFormatException if the property is set to a non-numeric value,
    // which aborts construction.
    fadeDuration = Long.parseLong(System.getProperty(
        "com.luciad.view.lightspeed.painter.label.TLspLabelPainter.defaultOpacityFadeDuration", "500"
    ));
    distanceBasedTransparency = Boolean.parseBoolean(System.getProperty(
        "com.luciad.view.lightspeed.painter.label.TLspLabelPainter.distanceBasedTransparency",
        "true"
    ));
    // The labeler receives the current transparency and clamped flags as they are at this point; a
    // later setClamped does not reach it.
    this.curvedPathLabeler = new CurvedPathLabeler(this, this.distanceBasedTransparency, this.clamped);

    //call these after the labeler has been created
    this.curvedPathLabeler.setScale(this.getZoom());
    this.curvedPathLabeler.setLabelsVisible(labelsVisible);
  }

  final CurvedPathLabeler getCurvedPathLabeler() {
    return curvedPathLabeler;
  }

  final BaseDecorator getLabelDecorator() {
    return DECORATOR;
  }

  double getDpiScale() {
    return dpiScale;
  }

  private void setDpiScale(double dpiScale) {
    this.dpiScale = dpiScale;
  }

  double getZoom() {
    return zoom;
  }

  /**
   * Also pushes the new zoom into the labeler so its scale matches what this context reports.
   */
  private void setZoom(double zoom) {
    this.zoom = zoom;
    this.curvedPathLabeler.setScale(zoom);
  }

  // Painter management *****************************************************************************
  @Override
  public final Object computePlacement(TLspLabelID aLabel, TLspPaintState aActualStyle, ViewSupport viewSupport) throws TLcdNoBoundsException {

    // Delegates to LabelGeometry with this instance as the context, so the result depends on the
    // current zoom and DPI scale.
    return LabelGeometry
        .computePlacement(aLabel, this, aActualStyle, viewSupport, false);
  }

  /**
   * Returns the cached painter only when it was built for the very same paint state object; a
   * painter cached for another state gives null.
   */
  public LabelCachePainter getPainter(Object aObject, TLspPaintRepresentation representation, TLspPaintState aStyle, ViewSupport viewSupport) {

    AbstractObjectPainter cachedPainter = getCachedPainter(viewSupport, representation, aObject);
    if (cachedPainter != null && cachedPainter.getPaintState() == aStyle) {
      return (LabelCachePainter) cachedPainter;
    }
    return null;
  }

  // Style handling *********************************************************************************
  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  public boolean isPinned() {
    return pinned;
  }

  public void setFadeDuration(long fadeDuration) {
    this.fadeDuration = fadeDuration;
  }

  public long getFadeDuration() {
    return fadeDuration;
  }

  public void setDistanceBasedTransparency(boolean flag) {
    this.distanceBasedTransparency = flag;
    this.curvedPathLabeler.setFlipped(flag);
  }

  public boolean isDistanceBasedTransparency() {
    return this.distanceBasedTransparency;
  }

  public boolean isClamped() {
    return clamped;
  }

  public void setClamped(boolean clamped) {
    this.clamped = clamped;
  }

  public boolean isLabelsVisible() {
    return labelsVisible;
  }

  public void setLabelsVisible(boolean labelsVisible) {
    this.labelsVisible = labelsVisible;
    this.curvedPathLabeler.setLabelsVisible(labelsVisible);
  }


  /**
   * Recomputes view and DPI scale on each call and acts only when either differs by exact double
   * comparison. For example, going from zoom 1.0 to 2.0 updates both values and the labeler, then
   * fires styleChanged(null) so painters built for the old scale are refreshed.
   */
  final void updateScale(ViewSupport aSupport) {
    double wdScale = ScaleUtil.getViewScale(aSupport);
    double newDpiScale = ScaleUtil.getDpiScale(aSupport);
    if (wdScale != getZoom() || newDpiScale != getDpiScale()) {
      setZoom(wdScale);
      setDpiScale(newDpiScale);
      // Called after both setters so listeners observe the new zoom and DPI scale together.
      styleChanged(null);
    }

  }

  // Queries ****************************************************************************************
  @Override
  public TLspPaintProgress prepare(RenderContext aRenderContext, List<PaintGroup> aContexts, PaintParameters aParameters, ViewSupport aSupport) {
    // Returns before updateScale, so these passes leave the cached scale unchanged.
    if (aParameters.getOpacity() == PaintOpacity.TRANSPARENT || aParameters.getMode() == PaintMode.DRAPING) {
      // nothing to prepare for transparent or draping passes
      return TLspPaintProgress.COMPLETE;
    }

    // Runs before the superclass prepare, which may create painters that read the scale.
    updateScale(aSupport);
    return super.prepare(aRenderContext, aContexts, aParameters, aSupport);
  }

  @Override
  public <T> boolean query(List<PaintGroup> aContexts, Query<T> aQuery, TLspPaintRepresentationState aStyle, ViewSupport aSupport) {
    // Every branch below works on this converted query; the original is kept only for the error
    // message.
    PickQuery pickQuery = QueryUtils.createQuery(aQuery, aSupport);

    TLspPaintState style = aStyle.getPaintState();
    TLspPaintRepresentation representation = aStyle.getPaintRepresentation();

    ILspView lightspeedView = aSupport.getView();

    LabelOptions options = pickQuery.getOptions();

    // The query's clamped flag is passed to each LabelGeometry call below instead of this
    // context's clamped field.
    final boolean clampedStyle = pickQuery.isClamped();

    // May be null, in which case the placement-state branches are skipped and the query ends with
    // true.
    ALspLabelLocations params = PlacementSupport
        .createParams(lightspeedView);

    // Labels given explicitly take priority over objects, and objects over the view's placement
    // states.
    if (pickQuery.isTouchQuery()) {
      if (pickQuery.getLabels() != null) {
        for (TLspLabelID label : (Collection<TLspLabelID>) pickQuery.getLabels()) {
          // Options are resolved once from the first label that yields non-null options and then
          // reused for every later label; labels before that are skipped.
          if (options == null) {
            options = PlacementSupport.resolveOptions(label, params, aSupport.getView(), false);
          }
          if (options != null) {
            ShapedLayer shape = LabelGeometry
                .pick(pickQuery.getTouchInfo(), label,
                    this, options, params,
                    style, aSupport,
                    clampedStyle, true
                );
            // A null shape means the label gave nothing to test and the loop continues; a false
            // result from touched ends the whole query with false.
            if (shape != null && !pickQuery.touched(shape)) {
              return false;
            }
          }
        }
        return true;
      }
      else if (pickQuery.getObjects() != null) {
        // Objects are expanded into their labels through getLabels, so the same resolution and
        // picking steps apply per label.
        for (Object object : pickQuery.getObjects()) {
          for (TLspLabelID label : getLabels(object, aStyle, aSupport)) {
            if (options == null) {
              options = PlacementSupport.resolveOptions(label, params, aSupport.getView(), false);
            }
            if (options != null) {
              ShapedLayer shape = LabelGeometry.pick(pickQuery.getTouchInfo(), label, this, options,
                  params, style, aSupport, clampedStyle, true);
              if (shape != null && !pickQuery.touched(shape)) {
                return false;
              }
            }
          }
        }
        return true;
      }
      else if (params != null) {
        // Uses each placement state's own edit mode in place of resolved options.
        Collection<PlacementState> act = params.getPlacementStates(lightspeedView, aSupport.getLayer(), representation, true);
        for (PlacementState state : act) {
          ShapedLayer shape = LabelGeometry.pick(pickQuery.getTouchInfo(), state.getLabel(), this, state.getEditMode(), params, style, aSupport, clampedStyle, true);
          if (shape != null && !pickQuery.touched(shape)) {
            return false;
          }
        }

        return true;
      }
    }
    // Touch queries that match no branch above fall through here but return from one of the later
    // branches or throw.
    if (pickQuery.isBoundsQuery()) {
      // Reused for every label: computeBounds writes into it and translateBounds copies the
      // rotated result into a new MutableBounds, so each accepted snapshot owns its bounds.
      final MutableBounds bounds = new MutableBounds();
      if (pickQuery.getLabels() != null) {
        for (TLspLabelID label : (Collection<TLspLabelID>) pickQuery.getLabels()) {
          try {
            if (options == null) {
              options = PlacementSupport.resolveOptions(label, params, aSupport.getView(), false);
            }
            if (options == null) {
              continue;
            }

            double rot = LabelGeometry.computeBounds(label, this,
                options, params, style, aSupport, clampedStyle, bounds, false);

            MutableBounds moved = new MutableBounds();
            // The rotation returned by computeBounds is applied here to produce the bounds handed
            // to the query.
            PlacementSupport.translateBounds(bounds, rot, moved);

            // A false return from accept stops the query at once with false; a label that cannot
            // be placed is skipped by the catch below.
            if (!pickQuery.accept(new ObjectSnapshot(label.getDomainObject(), moved, true))) {
              return false;
            }
          }
          catch (TLcdNoBoundsException ignored) {
            // skip labels that cannot be placed
          }
        }
        return true;
      }
      else if (pickQuery.getObjects() != null) {
        for (Object object : pickQuery.getObjects()) {
          for (TLspLabelID label : getLabels(object, aStyle, aSupport)) {
            try {
              if (options == null) {
                options = PlacementSupport.resolveOptions(label, params, aSupport.getView(), false);
              }
              if (options == null) {
                continue;
              }

              double rot = LabelGeometry.computeBounds(label, this, options, params, style, aSupport, clampedStyle, bounds, false);

              MutableBounds moved = new MutableBounds();
              PlacementSupport.translateBounds(bounds, rot, moved);

              if (!pickQuery.accept(new ObjectSnapshot(label.getDomainObject(), moved, true))) {
                return false;
              }
            }
            catch (TLcdNoBoundsException ignored) {
              // skip labels that cannot be placed
            }
          }
        }
        return true;
      }
      else if (params != null) {
        Collection<PlacementState> act = params.getPlacementStates(lightspeedView, aSupport.getLayer(), representation, true);
        for (PlacementState state : act) {
          try {
            double rot = LabelGeometry.computeBounds(state.getLabel(), this,
                state.getEditMode(), params, style, aSupport, clampedStyle, bounds, false);

            // Only this branch filters by the query shape before accepting; when no shape is given
            // every placed label is accepted.
            if (pickQuery.getQueryShape() == null || GeometryUtil.intersects(pickQuery.getQueryShape(), bounds, rot)) {
              MutableBounds moved = new MutableBounds();
              PlacementSupport.translateBounds(bounds, rot, moved);

              if (!pickQuery.accept(new ObjectSnapshot(state.getLabel().getDomainObject(), moved, true))) {
                return false;
              }
            }
          }
          catch (TLcdNoBoundsException ignored) {
            // skip labels that cannot be placed
          }
        }

        return true;
      }
      // A bounds query with neither labels, objects nor params succeeds with no results.
      return true;
    }
    // Reports domain objects rather than label bounds, and only for objects this painter currently
    // paints.
    if (pickQuery.isObjectQuery()) {
      final MutableBounds bounds = new MutableBounds();
      if (params != null) {
        Collection<PlacementState> act = params.getPlacementStates(lightspeedView, aSupport.getLayer(), representation, true);
        for (PlacementState locationData : act) {
          Object object = locationData.getLabel().getDomainObject();
          // Compares by paint state identity, so an object painted under a different state is
          // skipped as well.
          if (getPainter(object, representation, style, aSupport) == null) {
            //we are not painting the object
            continue;
          }
          if (pickQuery.getQueryShape() == null) {
            if (!pickQuery.acceptObject(object)) {
              return false;
            }
          }
          else {
            try {
              // Goes through this class's computeBounds, so the query's clamped flag is not used
              // here.
              double rot = computeBounds(locationData.getLabel(), locationData.getEditMode(), params, style, aSupport, bounds);

              if (GeometryUtil.intersects(pickQuery.getQueryShape(), bounds, rot)) {
                if (!pickQuery.acceptObject(object)) {
                  return false;
                }
              }
            }
            catch (TLcdNoBoundsException ignored) {
              // skip labels that cannot be placed
            }
          }
        }
        return true;
      }
      return true;
    }
    // Reached for any PickQuery that is neither touch, bounds nor object query, and for a touch
    // query with no labels, objects or params.
    throw new UnsupportedOperationException("Cannot handle query: " + pickQuery + " (original: " + aQuery + ")");
  }

  //ACTIVE LABEL METHODS
  @Override
  public Iterable<TLspLabelID> getLabels(Object aObject, TLspPaintRepresentationState aStyle, ViewSupport aSupport) {
    // Delegates to LabelGeometry with this instance as the context.
    return LabelGeometry.getLabels(this, aObject, aStyle, aSupport, false);
  }

  @Override
  public void computeOutline(TLspLabelID label, LabelOptions aOptions, ALspLabelLocations aEditMode,
                      final TLspPaintState aStyle, ViewSupport aSupport, Outline aDestination) throws TLcdNoBoundsException {
    // The outline is written into aDestination; a label that cannot be placed raises
    // TLcdNoBoundsException.
    LabelGeometry.computeOutline(label, this, aOptions, aEditMode, aStyle, aSupport, false, aDestination, false);
  }

  @Override
  public OpenGLProfile getRequiredOpenGLProfile() {
    return OpenGLProfile.DEFAULT_REQUIREMENT;
  }
  @Override
  public double computeBounds(TLspLabelID aLabel, LabelOptions aOptions, ALspLabelLocations aEditMode,
                        final TLspPaintState aStyle, ViewSupport aSupport, Bounds aDestination) throws TLcdNoBoundsException {
    // Writes the unrotated bounds into aDestination and returns the rotation that callers pass to
    // translateBounds or GeometryUtil.intersects.
    return LabelGeometry.computeBounds(aLabel, this, aOptions, aEditMode, aStyle, aSupport, false, aDestination, false);
  }

  // Painter creation *******************************************************************************

  @Override
  public final AbstractObjectPainter createPainter(TLspPaintState labelStyle, ViewSupport aSupport, TLspPaintRepresentation representation) {

    // Brings zoom and DPI scale up to date so the nodes built below see the current view scale.
    updateScale(aSupport);

    // Sized for the three nodes added by this class; an override of addPaintNodes that adds more
    // just grows the list.
    List<RenderNode> children = new ArrayList<RenderNode>(3);

    // Added first so that it comes ahead of the label nodes in the composite.
    children.add(new PinRenderNode(this, labelStyle));

    addPaintNodes(labelStyle, aSupport, representation, children);

    return new LabelCachePainter(
        labelStyle,
        new CompositeRenderNode(children),
        representation,
        this, aSupport, getFadeDuration()
    );
  }

  /**
   * Adds the object-style node followed by the curved-path label node; subclasses can override to
   * change which nodes follow the pin.
   */
  protected void addPaintNodes(TLspPaintState labelStyle, ViewSupport aSupport, TLspPaintRepresentation representation, Collection<RenderNode> children) {
    children.add(new ObjectStylePainter(this, labelStyle));

    children.add(curvedPathLabeler.createLabelPainter(labelStyle, true));
  }

  /**
   * A null style gets the key (0, false, -1); otherwise the key is made from z-order, the
   * screen-space flag and the style hash.
   */
  private static SortKey sortKey(TLspLineStyle aStyle, boolean aScreenSpace) {
    if (aStyle == null) {
      return new SortKey(0, false, -1L);
    }
    else {
      return new SortKey(aStyle.getZOrder(), aScreenSpace, styleHash(aStyle));
    }
  }

  /**
   * Combines color hash, line width and, when present, the stipple factor and pattern. The width's
   * 64 bits are folded to 32 by XOR of high and low halves: 1.0 has bits 0x3FF0000000000000, which
   * folds to 0x3FF00000.
   */
  private static long styleHash(TLspLineStyle aStyle) {
    int hash = 31;
    final int colorHash = (aStyle.getColor() == null ? 0 : aStyle.getColor().hashCode());
    final long bitsWidth = Double.doubleToLongBits(aStyle.getWidth());
    hash = colorHash;
    hash = 31 * hash + (int) (bitsWidth ^ (bitsWidth >>> 32));
    if (aStyle.getStipple() != null) {
      hash = 31 * hash + aStyle.getStipple().getFactor();
      hash = 31 * hash + aStyle.getStipple().getPattern();
    }

    // The int hash is widened to long, so the result always fits in the int range.
    return hash;
  }

  @Override
  public void computeSize(TLspLabelID label, TLspPaintState aStyle, ViewSupport aSupport, Dimension2D aDestination) throws TLcdNoBoundsException {
    // Writes the label size into aDestination through LabelGeometry, using this instance as the
    // context.
    LabelGeometry.computeSize(label, this, aStyle, aSupport, false, aDestination);
  }

  @Override
  public void computeBounds2D(TLspLabelID label, Dimension2D aSize, LabelStyle aStyle, ViewSupport aSupport, ILcd2DEditableBounds aDestination) {
    LabelGeometry.computeBounds2D(label, this, aSize, aStyle, aSupport, aDestination);
  }

  @Override
  public void computeViewOutline(TLspLabelID label, ALspLabelLocations aEditMode, TLspPaintState aStyle,
                                  ViewSupport aSupport, Outline aDestination) throws TLcdNoBoundsException {
    // Forwards the label, paint state and view support to LabelGeometry, writing the view-space
    // outline into aDestination.
    LabelGeometry.computeViewOutline(label, this, aStyle, aSupport, aDestination, false);
  }

  @Override
  public void computeWorldOutline(TLspLabelID label, ALspLabelLocations aEditMode, TLspPaintState aStyle,
                                   ViewSupport aSupport, Outline aDestination) throws TLcdNoBoundsException {
    // Unlike the view outline, this call also passes aEditMode through to LabelGeometry.
    LabelGeometry.computeWorldOutline(label, this, aEditMode, aStyle, aSupport, aDestination, false, false);
  }

}
