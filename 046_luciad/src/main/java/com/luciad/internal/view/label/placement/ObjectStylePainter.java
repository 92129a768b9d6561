/*
 * Turns label placement results into elements of a LabelBatchManager, which it creates lazily and
 * passes itself to. render is the main path: at the start of a new life it recomputes the
 * decorator's style hash and stores a new world-space size when the hash changes. It then computes
 * position, depth, shape and angle through LabelPlacer and updates or replaces the label's
 * element. Labels with view-dependent locations are split into two sets served as layer and
 * overlay objects. The hash maps keep state shared across calls.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.render.capture.DepthUtils;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.label2.LabelBatchManager;
import com.luciad.internal.view.label2.LabelPainter;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelLocator;
import com.luciad.view.lightspeed.label.location2.LocationData;
import com.luciad.view.lightspeed.label.location2.PathLabelLocation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.FillStyle2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ObjectStylePainter extends RenderNode implements LabelPainter {

  /**
   * Supplies zoom, DPI scale, the decorator, caching options and batch size, and is passed along
   * to every LabelPlacer call.
   */
  private final PaintContext context;
  /**
   * Last nonzero style hash per label; a missing entry counts as 0, meaning nothing drawn yet.
   * This map and both sets are concurrent collections.
   */
  private final Map<TLspLabelID, Integer> counts = new ConcurrentHashMap<>();
  /**
   * Labels whose location is view dependent but not an absolute view location; returned by
   * overlayObjects.
   */
  private final Set<TLspLabelID> outlined = Collections.newSetFromMap(new ConcurrentHashMap<>());
  /**
   * Labels whose location is an absolute view location; returned by layerObjects.
   */
  private final Set<TLspLabelID> filled = Collections.newSetFromMap(new ConcurrentHashMap<>());
  private final TLspPaintState layerType;
  /**
   * Created on first use by getPainter and kept afterwards; until then it is null, which
   * clearPainter, resetPainter, setEnabled and zOrderedItems check.
   */
  private LabelBatchManager painter;
  /**
   * Once initialize sets this, the render methods return at once and zOrderedItems reports
   * nothing.
   */
  private boolean disposed = false;

  ObjectStylePainter(PaintContext context, TLspPaintState layerType) {
    this.context = context;
    this.layerType = layerType;
  }

  @Override
  public boolean isVisible(TLspLabelID aLabel,
                           LabelOptions aOptions,
                           List<ALspStyle> aStyles,
                           TLspContext aRef) {
    // Only labels placed along a path are reported invisible; any other options, including null,
    // count as visible.
    return !(aOptions instanceof PathLabelLocation);
  }

  @Override
  public Iterable<TLspLabelID> layerObjects() {
    return filled;
  }

  @Override
  public Iterable<TLspLabelID> overlayObjects() {
    return outlined;
  }

  private LabelBatchManager getPainter(TLspContext aRef) {
    if (painter == null) {
      // Batch caching is used only for the regular paint state and only when the context enables
      // it. The layer and view come from the first context passed in and stay fixed afterwards.
      boolean caching = context.isCachingEnabled() && layerType == TLspPaintState.REGULAR;
      boolean styledependant = context.isStyleDependent();
      painter = new LabelBatchManager(this, false, context.getMaxBatchSize(),
                                      caching, styledependant,
                                      aRef.getLayer(),
                                      aRef.getView());
    }
    return painter;
  }

  @Override
  public double getZoom() {
    return context.getZoom();
  }

  @Override
  public double getDpiScale() {
    return context.getDpiScale();
  }

  @Override
  public void paintLabel(Graphics2D aGraphics,
                         int aWidth,
                         int aHeight,
                         int aClipWidth,
                         int aClipHeight,
                         double aScale,
                         Object aObject,
                         List<ALspStyle> aStyles,
                         TLspContext aRef) {
    TLspLabelID label = (TLspLabelID) aObject;
    if (aStyles == null) {
      // A null style list is resolved for this label and paint state before decorating.
      aStyles = LabelPlacer.getLabelItemsUncached(context, label, layerType, aRef, true);
    }
    // aScale is passed to the decorator as its zoom.
    context.getDecorator().paint(label, aStyles, aRef, aWidth, aHeight, aClipWidth, aClipHeight, aScale, aGraphics);
  }

  @Override
  public void renderFallback(TLspLabelID aLabel,
                             TLspContext aRef) {
    if (disposed) {
      return;
    }
    // Drops every trace of the label: both sets, its batch element and its stored hash. Then, when
    // a label painter resolves, the label size on it is set to null.
    filled.remove(aLabel);
    outlined.remove(aLabel);
    clearPainter(aLabel, aRef);
    counts.remove(aLabel);
    LabelCachePainter labelPainter = LabelPlacer.resolveLabelPainter(aLabel.getDomainObject(),
                                                                     aLabel.getPaintRepresentation(),
                                                                     context, layerType, aRef);
    if (labelPainter != null) {
      labelPainter.setLabelSize(aLabel, ViewScaleUtils.getWorldScale(aRef), null);
    }
  }

  @Override
  public void render(TLspLabelID aLabel,
                     LabelOptions aOptions,
                     boolean aStartNewLife,
                     List<ALspStyle> aStyles,
                     TLspContext aRef) {
    if (disposed) {
      return;
    }
    ALspLabelLocations params = aRef.getView().getLabelPlacer().getPlacementParams();
    LabelPlacementHandle placementHandle = LabelPlacer.acquireLabelContext(aLabel, context, aOptions, params, layerType, false, aRef);
    try {
      Integer previousCount = counts.get(aLabel);
      // previous is 0 for a label that has never been stored with a nonzero hash.
      int previous = previousCount == null ? 0 : previousCount;

      boolean labelSizeInvalidated = false;
      if (aStartNewLife) {
        // The hash is recomputed only at the start of a new life; otherwise the stored hash and
        // size are kept.
        int newCount = context.getDecorator().styleHash(aLabel, aStyles, aRef, getZoom());
        // A zero hash means nothing to draw: a label shown before leaves both sets and is hidden,
        // and rendering stops here.
        if (newCount == 0) {
          if (previous != 0) {
            filled.remove(aLabel);
            outlined.remove(aLabel);
            resetPainter(aLabel, aRef);
          }
          return;
        }
        if (newCount != previous) {
          // The label is replaced only when it had a nonzero hash before; on its first appearance
          // updateElement adds it instead.
          labelSizeInvalidated = previous != 0;
          counts.put(aLabel, newCount);
          LabelCachePainter labelPainter = LabelPlacer.getCachedLabelPainter(aLabel.getDomainObject(),
                                                                             aLabel.getPaintRepresentation(),
                                                                             context, layerType, aRef,
                                                                             placementHandle);
          if (labelPainter != null) {
            Dimension2D newLabelSize = new Dimension();
            // computeSize can throw TLcdNoBoundsException, which the catch below turns into hiding
            // the element.
            context.getDecorator().computeSize(aLabel, aStyles, aRef, getZoom(), newLabelSize);
            double labelWorldScale = ViewScaleUtils.getWorldScale(aRef);
            // Pixel size is converted to world units. Example: a 54 by 34 pixel label at world
            // scale 2 is stored as 108 by 68.
            newLabelSize.setSize(newLabelSize.getWidth() * labelWorldScale, newLabelSize.getHeight() * labelWorldScale);
            labelPainter.setLabelSize(aLabel, labelWorldScale, newLabelSize);
          }
        }
      }

      // Options that are not a LabelLocator cannot be placed here. The label leaves both sets, and
      // its element is removed if its size changed or hidden if it was shown before.
      if (!(aOptions instanceof LabelLocator)) {
        filled.remove(aLabel);
        outlined.remove(aLabel);
        if (labelSizeInvalidated) {
          clearPainter(aLabel, aRef);
        } else if (previous != 0) {
          resetPainter(aLabel, aRef);
        }
        return;
      }

      FillStyle2 fillStyle = PlacementSupport.findStyle(aStyles, FillStyle2.class);
      // A missing fill style falls back to white, and a missing displacement style to a zero
      // displacement.
      Color fillColor = fillStyle == null ? Color.white : fillStyle.getColor();

      DisplacementStyle displacementStyle = PlacementSupport.findStyle(aStyles, DisplacementStyle.class);
      TLcdXYZPoint labelDisplacement = displacementStyle == null ?
                                       new TLcdXYZPoint() :
                                       new TLcdXYZPoint(displacementStyle.getOffsetX(), displacementStyle.getOffsetY(), 0);

      LabelLocator locator = (LabelLocator) aOptions;
      LocationData locationData = LabelPlacer.isLabelVisibleInContext(aLabel, context, locator, params, layerType, aRef, placementHandle);

      // Only view-dependent locations are tracked in the sets: absolute view locations go to
      // filled, the rest to outlined.
      if (locationData.isViewDependent()) {
        if (locationData.isAbsoluteViewLocation()) {
          filled.add(aLabel);
        } else {
          outlined.add(aLabel);
        }
      } else {
        filled.remove(aLabel);
        outlined.remove(aLabel);
      }

      // compute properties
      TLcdXYZBounds shape = new TLcdXYZBounds();
      // Fills shape with the label bounds and returns the placement angle, which the branches
      // below may replace.
      double angle = LabelPlacer.dispatchLabelPlacement(aLabel, context, aOptions, params, layerType, aRef, true, shape, false, placementHandle);
      Object resolvedLabel = LabelPlacer.getResolvedLabelObject(aLabel, context, layerType, aRef, true, placementHandle);

      boolean singlePerspectiveView = LabelPlacer.hasNoModelReference(resolvedLabel, aRef);
      ILcd3DEditablePoint position = new TLcdXYZPoint();
      double depth = 0;
      ILcd3DEditablePoint viewDisplacement = new TLcdXYZPoint();
      boolean oriented;
      // For an absolute view location the position stays at the origin with depth 0, and the angle
      // becomes the view rotation.
      if (locationData.isAbsoluteViewLocation()) {
        oriented = true;
        angle = locationData.getViewRotation();
      } else {
        oriented = false;

        // compute world position & apply shape offset
        position.move3D(LabelPlacer.getLabelShape(aLabel, context, resolvedLabel, layerType, aRef, true, placementHandle));
        LabelPlacer.translateShapeByOffset(position, locationData, new TLcdXYZPoint());

        // anchor point
        ILcd3DEditablePoint origin = new TLcdXYZPoint();
        PlacementSupport.computeAnchor(position, aRef, singlePerspectiveView, origin);

        // depth
        if (!singlePerspectiveView) {
          // Depth stays 0 for labels without a model reference.
          depth = DepthUtils.computeDepth(aRef, position);
        }

        // put shape around origin, break world rotation, and compute local displacement
        shape.translate3D(-origin.getX(), -origin.getY(), -origin.getZ());
        boolean isWorldRotated = locationData.applyWorldRotationOffset(viewDisplacement);
        if (isWorldRotated) {
          // The shape location is rotated by minus the difference between the placement angle and
          // the view rotation, and then the angle becomes the view rotation. Example: a difference
          // of 90 degrees moves a location at 1,0 to 0,-1.
          double cosA = Math.cos(angle - locationData.getViewRotation());
          double sinA = Math.sin(angle - locationData.getViewRotation());
          shape.move3D(shape.getLocation().getX() * cosA + shape.getLocation().getY() * sinA,
                       -shape.getLocation().getX() * sinA + shape.getLocation().getY() * cosA,
                       shape.getLocation().getZ());
          angle = locationData.getViewRotation();
        } else {
          // Without world rotation the view displacement is reset to zero.
          viewDisplacement.move3D(0, 0, 0);
        }
      }
      int rank = PlacementSupport.computeRank(aStyles);

      LabelBatchManager painter = getPainter(aRef);
      // After a size change the element is replaced; otherwise it is updated, with the same
      // placement data in both cases.
      if (labelSizeInvalidated) {
        painter.replaceElement(aLabel,
                               rank,
                               singlePerspectiveView,
                               aStyles,
                               position,
                               depth,
                               shape,
                               oriented,
                               angle,
                               viewDisplacement,
                               fillColor,
                               labelDisplacement,
                               aRef);
      } else {
        painter.updateElement(aLabel,
                              rank,
                              singlePerspectiveView,
                              aStyles,
                              position,
                              depth,
                              shape,
                              oriented,
                              angle,
                              viewDisplacement,
                              fillColor,
                              labelDisplacement,
                              aRef);
      }
    } catch (TLcdNoBoundsException exception) {
      // A label without bounds, such as one whose content size is zero in computeSize, is hidden;
      // the handle is still released in finally.
      resetPainter(aLabel, aRef);
      return;
    } finally {
      // The acquired placement handle is released here on normal completion, on early returns and
      // on exceptions alike.
      placementHandle.release();
    }
  }

  /**
   * Removes the label's element from the batches; does nothing before the batch manager exists.
   */
  private void clearPainter(TLspLabelID aLabel,
                            TLspContext aRef) {
    if (painter != null) {
      painter.removeElement(aLabel, aRef);
    }
  }

  /**
   * Hides the label's element instead of removing it; does nothing before the batch manager
   * exists.
   */
  private void resetPainter(TLspLabelID aLabel,
                            TLspContext aRef) {
    if (painter != null) {
      painter.hideElement(aLabel, aRef);
    }
  }

  @Override
  public void renderDeferred(TLspLabelID aLabel,
                             LabelOptions aOptions,
                             List<ALspStyle> aStyles,
                             TLspContext aRef) {
    if (disposed) {
      return;
    }
    // Deferred rendering only refreshes the fill color; position, size and the two sets are left
    // to render.
    if (!(aOptions instanceof LabelLocator)) {
      filled.remove(aLabel);
      outlined.remove(aLabel);
      resetPainter(aLabel, aRef);
      return;
    }
    FillStyle2 fillStyle = PlacementSupport.findStyle(aStyles, FillStyle2.class);
    Color fillColor = fillStyle == null ? Color.white : fillStyle.getColor();
    // This creates the batch manager if it does not exist yet, using this context's layer and
    // view.
    getPainter(aRef).setColor(aLabel, fillColor);
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    if (painter != null) {
      // The enabled flag reaches the batches only once the manager exists.
      painter.updateBatches(aEnabled);
    }
  }

  @Override
  public void initialize(ILspView aView) {
    // Marks this painter disposed and disposes the batch manager; after this the render methods do
    // nothing and zOrderedItems is empty.
    this.disposed = true;
    if (painter != null) {
      painter.dispose();
    }
  }

  @Override
  public Iterable<ZOrderedItem> zOrderedItems() {
    if ((painter == null) || disposed) {
      return Collections.<ZOrderedItem>emptyList();
    }
    return painter.getBatchViews();
  }

}
