package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.view.label.placement.ObjectStyleCache;
import com.luciad.internal.view.lightspeed.painter.label.vertexarray.LabelVertexArrays;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.TLspPathLabelLocation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Label painter that adds a vertex array based representation for labels that are not attached to a path.
 */
public class TLinLabelPainterInternal extends LabelPainterBase {

  @Override
  protected void createLabelVisualRepresentations(TLspPaintState aPaintState, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation, Collection<LabelRepresentation> aLabelVisualRepresentationsSFCT) {
    // The vertex array representation is added before the base class adds its own, so it comes
    // first in the collection.
    aLabelVisualRepresentationsSFCT.add(new VertexArrayLabelRepresentation(aPaintState));
    super.createLabelVisualRepresentations(aPaintState, aContext, aPaintRepresentation, aLabelVisualRepresentationsSFCT);
  }

  /**
   * The VertexArrayLabelRepresentation executes the following steps for a label:
   * <ol>
   * <li>Pregeneration or update of the label image when the styles have changed.</li>
   * <li>Create/update/remove the label location data from the vertex arrays (= cache storing location data).</li>
   * </ol>
   */
  private class VertexArrayLabelRepresentation extends LabelRepresentation implements LabelVertexArrays.LabelVertexArrayCallback {

    /**
     * Image key per label; an absent entry is treated as key 0, meaning no image was generated yet
     * or the label is invisible.
     */
    private final Map<TLspLabelID, Integer> labelImageKeys = new ConcurrentHashMap<TLspLabelID, Integer>();

    /**
     * Labels whose location data is view dependent, split by whether the view location is
     * absolute; updated concurrently, hence the concurrent sets.
     */
    private final Set<TLspLabelID> viewRelativeLabels = Collections.newSetFromMap(new ConcurrentHashMap<TLspLabelID, Boolean>());
    private final Set<TLspLabelID> absoluteLabels = Collections.newSetFromMap(new ConcurrentHashMap<TLspLabelID, Boolean>());

    private final TLspPaintState paintState;
    private LabelVertexArrays vertexArrays;

    /**
     * Once set, remove, update and updateModulation do nothing and getRenderables returns an empty
     * list.
     */
    private boolean disposed = false;

    private VertexArrayLabelRepresentation(TLspPaintState aPaintState) {
      paintState = aPaintState;
    }

    @Override
    public boolean acceptsLocation(TLspLabelID aLabelID, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
      // Make sure label is NOT attached to a path.
      return (aLocation == null || !(aLocation instanceof TLspPathLabelLocation));
    }

    @Override
    public Iterable<TLspLabelID> getAbsoluteLabels() {
      return absoluteLabels;
    }

    @Override
    public Iterable<TLspLabelID> getViewRelativeLabels() {
      return viewRelativeLabels;
    }

    private LabelVertexArrays getVertexArrays(TLspContext aContext) {
      if (vertexArrays == null) {
        // Distance based transparency only applies to the regular paint state, never to selection
        // or other states.
        boolean distanceBasedTransparency = isDistanceBasedTransparency() && paintState == TLspPaintState.REGULAR;
        boolean distanceEffectExaggerated = isDistanceEffectExaggerated();
        // Created lazily on first use with the first context's layer and view; later contexts
        // reuse this instance.
        vertexArrays = new LabelVertexArrays(this, false, isOverlayLabels(), distanceBasedTransparency, distanceEffectExaggerated, aContext.getLayer(), aContext.getView());
      }
      return vertexArrays;
    }

    @Override
    public double getImageScaleFactor() {
      return TLinLabelPainterInternal.this.getImageScaleFactor();
    }

    @Override
    public double getRasterizationScaleFactor() {
      return TLinLabelPainterInternal.this.getRasterizationScaleFactor();
    }

    @Override
    public void paintLabelImage(Graphics2D aGraphics, int aUnscaledWidth, int aUnscaledHeight, int aWidth, int aHeight, double aScaleFactor, Object aObject, List<ALspStyle> aStyles, TLspContext aContext) {
      // The painted object is always a label id; a null style list is resolved from the painter
      // for this paint state.
      TLspLabelID label = (TLspLabelID) aObject;
      if (aStyles == null) {
        aStyles = LabelAnchors.getLabelStyles(TLinLabelPainterInternal.this, label, paintState, aContext, true);
      }

      getLabelImageRenderer().drawLabelImage(label, aStyles, aContext, aUnscaledWidth, aUnscaledHeight, aWidth, aHeight, aScaleFactor, aGraphics);
    }

    @Override
    public void remove(TLspLabelID aLabel, TLspContext aContext) {
      if (disposed) {
        return;
      }

      // Order matters: the label leaves the view sets and vertex arrays before its image key is
      // dropped and its size reset to null.
      absoluteLabels.remove(aLabel);
      viewRelativeLabels.remove(aLabel);

      // Remove the label from the vertex arrays (if the label was updated before)
      clearLabel(aLabel, aContext);

      // Clear the label image
      labelImageKeys.remove(aLabel);
      ObjectStyleCache visualRepresentation = LabelAnchors.getVisualRepresentation(aLabel.getDomainObject(), aLabel.getPaintRepresentation(), TLinLabelPainterInternal.this, paintState, aContext);
      if (visualRepresentation != null) {
        double featureScale = TLinContextUtilities.getFeatureScale(aContext);
        visualRepresentation.setSizeAndScale(aLabel, null, featureScale);
      }
    }

    @Override
    public void update(TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aUpdateStyles, List<ALspStyle> aStyles, TLspContext aContext) {
      if (this.disposed) {
        return;
      }

      ALspLabelLocations labelLocations = aContext.getView().getLabelPlacer().getLabelLocations();
      LabelAnchors.TempData tempData = LabelAnchors.createTempData(aLabel, TLinLabelPainterInternal.this, aLocation, labelLocations, paintState, false, aContext);
      try {
        Integer oldImageKeyObject = labelImageKeys.get(aLabel);
        // A missing key is read as 0, the same value computeImageKey returns for an invisible
        // label.
        int oldImageKey = oldImageKeyObject == null ? 0 : oldImageKeyObject;

        //Step 1: Pregenerate or update the label image if styles have been changed.
        boolean removeFromVertexArray = false;
        if (aUpdateStyles) {
          int newImageKey = getLabelImageRenderer().computeImageKey(aLabel, aStyles, aContext, getImageScaleFactor());
          // Key 0 means the label is invisible; it is hidden only if it previously had an image,
          // and no location data is written.
          if (newImageKey == 0) {
            // Invisible label
            if (oldImageKey != 0) {
              absoluteLabels.remove(aLabel);
              viewRelativeLabels.remove(aLabel);
              hideLabel(aLabel, aContext);
            }
            return;
          } else if (newImageKey != oldImageKey) {
            // A changed key on a label that already had an image means an existing vertex array
            // entry must be updated rather than added.
            if (oldImageKey != 0) {
              removeFromVertexArray = true;
            }

            labelImageKeys.put(aLabel, newImageKey);
            ObjectStyleCache visualRepresentation = LabelAnchors.getVisualRepresentationCached(aLabel.getDomainObject(), aLabel.getPaintRepresentation(), TLinLabelPainterInternal.this, paintState, aContext, tempData);
            if (visualRepresentation != null) {
              // Compute feature independent image size
              Dimension2D dimension = new Dimension();
              // The renderer gives a size independent of feature scale; it is scaled here, for
              // example 100 by 20 at feature scale 1.5 becomes 150 by 30.
              getLabelImageRenderer().computeImageSize(aLabel, aStyles, aContext, getImageScaleFactor(), dimension);

              // Apply feature scale
              double featureScale = TLinContextUtilities.getFeatureScale(aContext);
              dimension.setSize(dimension.getWidth() * featureScale, dimension.getHeight() * featureScale);

              visualRepresentation.setSizeAndScale(aLabel, dimension, featureScale);
            }
          }
        }

        //Step 2: Create/update the label location data cache.
        if (aLocation == null || !(aLocation instanceof ALspStampLabelLocation)) {
          //Invisible label
          absoluteLabels.remove(aLabel);
          viewRelativeLabels.remove(aLabel);
          // A label whose image changed is removed entirely, since its old entry refers to the old
          // image; otherwise an existing entry is only hidden.
          if (removeFromVertexArray) {
            clearLabel(aLabel, aContext);
          } else if (oldImageKey != 0) {
            hideLabel(aLabel, aContext);
          }
          return;
        }

        // We extract the styles here.
        TLspLabelOpacityStyle modulationColorStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspLabelOpacityStyle.class);
        // Without an opacity style the label is modulated with white, leaving the image colours
        // unchanged.
        Color modulationColor = (modulationColorStyle == null ? Color.white : modulationColorStyle.getColor());
        TLspViewDisplacementStyle displacementStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspViewDisplacementStyle.class);
        ILcdPoint viewDisplacement = (displacementStyle == null ? new TLcdXYZPoint() : new TLcdXYZPoint(displacementStyle.getViewDisplacementX(), displacementStyle.getViewDisplacementY(), 0));
        ALspStampLabelLocation location = (ALspStampLabelLocation) aLocation;

        // Check in which coordinate system the label should be drawn and set the locationData.
        ALspStampLabelLocation.LocationData locationData = LabelAnchors.getLocationData(aLabel, TLinLabelPainterInternal.this, location, labelLocations, paintState, aContext, tempData);
        // Only view dependent labels are tracked in the view sets; others are removed in case an
        // earlier update added them.
        if (locationData.isViewDependent()) {
          if (locationData.isAbsoluteViewLocation()) {
            absoluteLabels.add(aLabel);
          } else {
            viewRelativeLabels.add(aLabel);
          }
        } else {
          absoluteLabels.remove(aLabel);
          viewRelativeLabels.remove(aLabel);
        }

        // The offset represents the relative location of the label compared to the base location.
        TLcdXYZBounds bounds = new TLcdXYZBounds();

        // Check the label's base location (= centre of rotation).
        double rotation = LabelAnchors.computeRotationAndBounds(aLabel, TLinLabelPainterInternal.this, aLocation, labelLocations, paintState, aContext, true, bounds, false, tempData);

        // Reference object. Only set when the label's base location is attached to a world object).
        Object rootAnchor = LabelAnchors.getRootAnchor(aLabel, TLinLabelPainterInternal.this, paintState, aContext, true, tempData);
        boolean paintInView = LabelAnchors.isPaintInView(rootAnchor, aContext);

        // The world anchor point represents the location point (the object anchor point moved by the world offset) in world coordinates
        ILcd3DEditablePoint worldObjectAnchorPoint = new TLcdXYZPoint();

        // The view anchor point represents the location point in view coordinates
        ILcdPoint viewObjectAnchorPoint;

        // The elevation represents the elevation at "point".
        double pointElevation = 0;

        // The world rotation offset is only computed when the label should be drawn relative to the object anchor point.
        ILcd3DEditablePoint worldOrientationOffset = new TLcdXYZPoint();

        boolean absoluteViewLocation;
        // Absolute view locations need no world anchor; the view rotation from the location data
        // replaces the computed rotation.
        if (locationData.isAbsoluteViewLocation()) {
          absoluteViewLocation = true;
          rotation = locationData.getViewRotation();
        } else {
          absoluteViewLocation = false;
          // Compute the location point (the object anchor point moved by the world offset) in world coordinates
          ILcdPoint tempWorldObjectAnchorPoint = LabelAnchors.getWorldAnchorPoint(aLabel, TLinLabelPainterInternal.this, rootAnchor, paintState, aContext, true, tempData);
          LabelAnchors.computeLocationPoint(tempWorldObjectAnchorPoint, locationData, worldObjectAnchorPoint);

          ILcd3DEditablePoint objectAnchorPoint = new TLcdXYZPoint();

          // Convert the location point to view coordinates.
          TLinLabelPainterUtil.worldToViewPointSFCT(worldObjectAnchorPoint, aContext, paintInView, objectAnchorPoint);
          viewObjectAnchorPoint = objectAnchorPoint;

          // Find the elevation at "point" (only needed for 3D views).
          pointElevation = paintInView ? 0 : TLinAltitudeExaggerationUtil.getElevation(aContext, worldObjectAnchorPoint);

          // Bounds become relative to the anchor's view position, so the vertex arrays store an
          // offset rather than a view location.
          bounds.translate3D(-viewObjectAnchorPoint.getX(), -viewObjectAnchorPoint.getY(), -viewObjectAnchorPoint.getZ());

          // Compute the worldOrientationOffset
          if (locationData.getWorldRotationOffset(worldOrientationOffset)) {
            // With a world rotation offset, the bounds offset is rotated by the difference between
            // label and view rotation, and the view rotation is then used.
            double cosRotation = Math.cos(rotation - locationData.getViewRotation());
            double sinRotation = Math.sin(rotation - locationData.getViewRotation());
            double x = bounds.getLocation().getX() * cosRotation + bounds.getLocation().getY() * sinRotation;
            double y = -bounds.getLocation().getX() * sinRotation + bounds.getLocation().getY() * cosRotation;
            bounds.move3D(x, y, bounds.getLocation().getZ());
            rotation = locationData.getViewRotation();
          } else {
            worldOrientationOffset.move3D(0, 0, 0);
          }
        }

        // Get the Z order of the label. Labels with greater Z orders will be drawn on top of labels with lower Z orders.
        int zOrder = TLinLabelPainterUtil.getLabelZOrder(aStyles);

        LabelVertexArrays vertexArrayBuffers = getVertexArrays(aContext);
        // removeFromVertexArray is only true when the label already had an image, so an entry
        // exists to update.
        if (removeFromVertexArray) {
          // update
          vertexArrayBuffers.updateLabel(aLabel, zOrder, paintInView, aStyles, worldObjectAnchorPoint, pointElevation, bounds, absoluteViewLocation, rotation, worldOrientationOffset, modulationColor, viewDisplacement, aContext);
        } else {
          // create
          vertexArrayBuffers.addLabel(aLabel, zOrder, paintInView, aStyles,
              worldObjectAnchorPoint, pointElevation, bounds,
              absoluteViewLocation, rotation, worldOrientationOffset, modulationColor,
              viewDisplacement, aContext);
        }
      } catch (TLcdNoBoundsException e) {
        // Bounds for the label cannot be computed
        hideLabel(aLabel, aContext);
      } finally {
        // Temp data is released on every path, including the early returns and the no-bounds case.
        tempData.release();
      }
    }

    /**
     * Does nothing while the vertex arrays have not been created, so no label can be in them yet.
     */
    private void clearLabel(TLspLabelID aLabel, TLspContext aContext) {
      if (vertexArrays != null) {
        vertexArrays.removeLabel(aLabel, aContext);
      }
    }

    private void hideLabel(TLspLabelID aLabel, TLspContext aContext) {
      if (vertexArrays != null) {
        vertexArrays.hideLabel(aLabel, aContext);
      }
    }

    @Override
    public void updateModulation(TLspLabelID aLabel, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
      if (disposed) {
        return;
      }

      // Same visibility rule as in update: non-stamp or null locations hide the label instead of
      // changing its colour.
      if (aLocation == null || !(aLocation instanceof ALspStampLabelLocation)) {
        // Invisible label
        absoluteLabels.remove(aLabel);
        viewRelativeLabels.remove(aLabel);
        hideLabel(aLabel, aContext);
        return;
      }

      // We extract the styles here.
      TLspLabelOpacityStyle modulationColorStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspLabelOpacityStyle.class);
      Color modulationColor = (modulationColorStyle == null ? Color.white : modulationColorStyle.getColor());

      LabelVertexArrays vertexArrayBuffers = getVertexArrays(aContext);
      vertexArrayBuffers.updateModulationColor(aLabel, modulationColor);
    }

    @Override
    public void setDoubleBuffered(boolean aDoubleBuffer) {
      if (vertexArrays != null) {
        vertexArrays.setDoubleBuffered(aDoubleBuffer);
      }
    }

    @Override
    public void dispose(ILspView aView) {
      this.disposed = true;
      if (vertexArrays != null) {
        vertexArrays.dispose();
      }
    }

    @Override
    public Iterable<OrderedPaintItem> getRenderables() {
      if (vertexArrays != null && !disposed) {
        return vertexArrays.getRenderables();
      }
      return Collections.emptyList();
    }

  }
}
