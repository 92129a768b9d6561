package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import com.luciad.internal.samples.gxy.common.WorldOffsetCalculator;
import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ALspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Label location provider that rotates the labels according to the orientation of their anchor point,
 * so that they stay correctly oriented when the map is rotated.
 */
public class TLinMultivaluedRasterLabelLocationProvider extends ALspLabelLocationProvider {

  /**
   * A single static calculator is shared by every instance and every call.
   */
  private static WorldOffsetCalculator offsetCalculator = new WorldOffsetCalculator();

  @Override
  public int getMaxLocationCount(TLspLabelID aLabel, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {

    Object sublabelID = aLabel.getSubLabelID();
    boolean isMultivaluedRasterSublabel = sublabelID instanceof TLinMultivaluedRasterSublabelID;
    // Only multivalued raster sublabels get a location, one each; other labels get none.
    return isMultivaluedRasterSublabel ? 1 : 0;
  }


  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aLabel, int aLocationIndex, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    ILspStampLocationLabelPainter labelPainter = LabelPlacementUtil.getLabelPainter(aLabel);

    try {
      // Get the context of the label's layer
      TLspContext context = aLabelContext.getContext(aLabel.getLayer(), aView);

      // Allocate the label location
      WorldReferenceLocation location = new WorldReferenceLocation(context);
      // The rotation is set to 0 after the offset is applied because the world rotation offset
      // already turns the label to the point's orientation.
      location.setAbsoluteViewLocation(false);

      // Compute the world rotation offset.
      applyWorldRotationOffset(labelPainter, aLabel, aPaintState, context, location);

      // World rotation offset already handles the rotation
      location.setRotation(0);

      Dimension2D dimensionSFCT = new Dimension();
      labelPainter.labelDimensionSFCT(aLabel, aPaintState, context, dimensionSFCT);

      // Indicate that this location was placed by this labeling algorithm, and therefore can be modified again in the future
      location.setEditedByPlacer(true);

      return LabelPlacementUtil.placeLabel(aLabel, location, aCurrentLabelLocations, aPaintState, context);
    } catch (TLcdNoBoundsException ex) {
      return null;
    } catch (TLcdOutOfBoundsException ex) {
      return null;
    }
  }


  /**
   * Returns the distance over which we determine the rotation of the direction icon. A small distance give better accuracy,
   * while a larger distance avoids the inaccuracies that come in based on a zoom-related precision problem.
   *
   * @param aContext the current context
   * @return the distance over which we determine the rotation of the direction icon.
   */
  private static double getPredictionDistance(TLspContext aContext) {

    // We adjust the distance with which the label is placed based on the current scale
    double scale = TLinContextUtilities.getScaleInMeters(aContext);

    final double predictionDistance;
    // Scale thresholds: a scale below 0.001 uses 10000 m, below 0.1 uses 1000 m, otherwise 100 m.
    // Smaller scales need a longer distance to keep the direction precise.
    if (scale < 0.001) {
      predictionDistance = 10000;
    } else if (scale < 0.1) {
      predictionDistance = 1000;
    } else {
      predictionDistance = 100;
    }

    return predictionDistance;
  }

  /**
   * Returns the distance over which we determine the rotation of the direction icon. A small distance gives better accuracy,
   * while a larger distance avoids the inaccuracies that come in based on a zoom-related precision problem.
   *
   * @param aModelReference the model reference of the domain object
   * @param aContext        the current context
   * @return the distance in local model coordinates over which we determine the rotation of the direction icon.
   */
  private static double getModelOffset(ILcdModelReference aModelReference, TLspContext aContext) {
    // We adjust the distance with which the label is placed based on the current scale
    if (aModelReference instanceof ILcdGeodeticReference) {
      double scale = TLinContextUtilities.getScaleInMeters(aContext);

      final double offset;
      if (scale < 0.001) {
        offset = .1;
      } else if (scale < 0.1) {
        offset = .01;
      } else {
        offset = .001;
      }
      return offset;
    } else {
      return 10;
    }
  }

  @Override
  public boolean isValidLocation(TLspLabelPlacement aLocation,
                                 ALspLabelLocations aCurrentLabelLocations,
                                 TLspPaintState aPaintState,
                                 ILspLabelingAlgorithm.LabelContext aLabelContext,
                                 ILspView aView) {

    // Label locations should always be WorldReferenceLocation's
    if (!(aLocation.getLocation() instanceof WorldReferenceLocation)) {
      return false;
    }

    TLspLabelID label = aLocation.getLabelID();
    WorldReferenceLocation location = (WorldReferenceLocation) aLocation.getLocation();
    TLspContext context = aLabelContext.getContext(label.getLayer(), aView);

    // A location made under another world reference is rejected, so it is recomputed after the
    // reference changes.
    return location.isSameWorldReference(context);
  }

  /**
   * Retrieves the world rotation offset for an object based on the location in the model. This method calculates
   * the offset between the object's location in the world and a predicted position offset
   * in the model, which is used to adjust label placement dynamically.
   *
   * @param aLabelPainter  the painter responsible for displaying the label.
   * @param aLabel         the unique identifier for the label.
   * @param aPaintState    the current paint state containing rendering information.
   * @param aContext       the context containing environment-specific data such as views and models.
   * @param aLocationSFCT  the location object that will be updated with the computed world rotation offset. It holds the position of the object in world space.
   * @throws TLcdNoBoundsException    if no bounds are found for the associated object.
   * @throws TLcdOutOfBoundsException if the object's location is outside the permitted bounds or outside its area of use.
   */
  private static void applyWorldRotationOffset(ILspLabelPainter aLabelPainter, TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext, WorldReferenceLocation aLocationSFCT) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    Object anchorObject = aLabelPainter.getAnchorObject(aLabel, aPaintState, aContext);
    ILcdPoint shape;
    ILcdModelReference shapeReference;
    if (anchorObject instanceof ALspStyleTargetProvider) {
      List<Object> shapes = new ArrayList<Object>();
      ALspStyleTargetProvider styleTargetProvider = (ALspStyleTargetProvider) anchorObject;
      styleTargetProvider.getStyleTargetsSFCT(aLabel.getDomainObject(), aContext, shapes);
      // Only the first style target is used; an empty list throws IndexOutOfBoundsException.
      if (!(shapes.get(0) instanceof ILcdPoint)) {
        throw new RuntimeException("Anchor object should be a point");
      }
      shape = (ILcdPoint) shapes.get(0);
      shapeReference = styleTargetProvider.getStyleTargetReference(aContext);
    } else {
      if (!(anchorObject instanceof ILcdPoint)) {
        throw new TLcdNoBoundsException("Anchor object should be a point");
      }
      shape = (ILcdPoint) anchorObject;
      shapeReference = aContext.getModelReference();
    }

    // NaN marks a shape with no orientation, and selects the plain x-axis offset below.
    ILcdOriented orientedShape = shape instanceof ILcdOriented ? (ILcdOriented) shape : null;
    double orientation = orientedShape != null ? orientedShape.getOrientation() : Double.NaN;

    // Determine the object's location in world space (tx, ty, tz)
    TLcdDefaultModelXYZWorldTransformation transformation = new TLcdDefaultModelXYZWorldTransformation();
    transformation.setModelReference(shapeReference);
    transformation.setXYZWorldReference(aContext.getXYZWorldReference());
    ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
    // worldPoint is reused: it first holds the anchor position, which is saved as worldX, worldY
    // and worldZ before it is overwritten with the predicted point.
    transformation.modelPoint2worldSFCT(shape, worldPoint);
    double worldX = worldPoint.getX();
    double worldY = worldPoint.getY();
    double worldZ = worldPoint.getZ();

    // Predict the model's point in predictionDistance meters in the direction of the orientation.
    if (Double.isNaN(orientation)) {
      // In case we don't have an orientation, we move a little bit to the right on the x-axis
      double modelOffset = getModelOffset(shapeReference, aContext);
      // clone because we don't want to modify the shape itself.
      ILcd3DEditablePoint editableShape = shape.cloneAs3DEditablePoint();
      editableShape.translate3D(modelOffset, 0., 0.);
      transformation.modelPoint2worldSFCT(editableShape, worldPoint);
    } else {
      double predictionDistance = getPredictionDistance(aContext);
      // Default rotation is to the north, the direction of the x-axis is for example east.
      // Therefore we need to add 90 degrees to the orientation in order to get the offset path.
      // For example 0 degrees is north, which should be rotated 90 degrees to the right.
      offsetCalculator.predictWorldPoint(shape, worldPoint, 90 + orientation, predictionDistance, transformation, worldPoint);
    }

    // Update the location's world rotation offset, which is the x-y-z offset to apply.
    if (aLocationSFCT != null) {
      // The offset is the world-space vector from the anchor to the predicted point.
      aLocationSFCT.setWorldRotationOffset(worldPoint.getX() - worldX, worldPoint.getY() - worldY, worldPoint.getZ() - worldZ);
    }
  }

  /**
   * Specialized location that has a reference to the world reference, allowing us to determine if a location is still valid or not.
   */
  private static class WorldReferenceLocation extends TLspStampLabelLocation {
    private ILcdXYZWorldReference worldReference;

    public WorldReferenceLocation(TLspContext aContext) {

      this.worldReference = aContext.getXYZWorldReference();
    }

    public boolean isSameWorldReference(TLspContext aContext) {
      // Compares by identity, so even an equal but different reference object counts as a change.
      return aContext.getXYZWorldReference() == worldReference;
    }

    @Override
    public void copyFrom(ALspLabelLocation aLabelLocation) {
      super.copyFrom(aLabelLocation);

      if (!(aLabelLocation instanceof WorldReferenceLocation)) {
        throw new IllegalArgumentException("Given label location should be a MyStampLabelLocation : " + aLabelLocation);
      }

      WorldReferenceLocation location = (WorldReferenceLocation) aLabelLocation;
      // The world reference is copied too, so a copied location stays valid for the same
      // reference.
      this.worldReference = location.worldReference;
    }
  }
}
