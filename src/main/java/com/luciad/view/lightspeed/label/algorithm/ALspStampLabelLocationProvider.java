package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * A label location provider that places labels as rotated rectangles relative to an object anchor point.
 * The label placement for each label is based on a location index.
 * <p/>
 * The label location is provided as a rotated rectangle through the {@link ALspStampLabelLocation}. The label painter used with this
 * location provider implements the {@link ILspStampLocationLabelPainter} interface.
 * <p/>
 * Subclasses implement the algorithm that defines how the label rectangles are positioned.
 */
public abstract class ALspStampLabelLocationProvider extends ALspLabelLocationProvider {

  /**
   * Copied into every location this provider creates and reported as view dependence in the
   * location data. It also takes part in equals and hashCode.
   */
  private final boolean viewDependent;

  protected ALspStampLabelLocationProvider() {
    this(false);
  }

  /**
   * Creates a new stamp location provider.
   *
   * @param aViewDependent whether the label locations of this provider depend on the view in which they are placed.
   */
  protected ALspStampLabelLocationProvider(boolean aViewDependent) {
    viewDependent = aViewDependent;
  }

  @Override
  public final TLspLabelPlacement getLocation(TLspLabelID aLabel, int aLocationIndex, ALspLabelLocations currentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    // A fresh location is created on every call, so placements never share a location object. Only
    // the index is stored; it is turned into a position later, in getLocationData.
    StampLabelLocation location = new StampLabelLocation(aLocationIndex, this, viewDependent);
    location.setEditedByPlacer(true);
    TLspContext context = aLabelContext.getContext(aLabel.getLayer(), aView);
    try {
      return LabelPlacementUtil.placeLabel(
          aLabel,
          location,
          currentLabelLocations,
          aPaintState,
          context
      );
    } catch (TLcdNoBoundsException e) {
      // No placement can be computed for this index: the label gets no location here.
      return null;
    }
  }

  @Override
  public final boolean isValidLocation(TLspLabelPlacement aLocation, ALspLabelLocations currentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    try {
      // Locations of another kind cannot be recomputed by this provider and are rejected. Any
      // StampLabelLocation passes this check, whichever provider created it.
      if (!(aLocation.getLocation() instanceof StampLabelLocation)) {
        return false;
      }

      TLspLabelID label = aLocation.getLabelID();
      ILspStampLocationLabelPainter labelPainter = LabelPlacementUtil.getLabelPainter(label);
      TLspContext context = aLabelContext.getContext(label.getLayer(), aView);

      ILcd3DEditablePoint objectAnchorPoint = new TLcdXYZPoint();
      // The anchor and label size are recomputed from the painter rather than read from the
      // placement. Only the placement's upper-left corner and rotation are reused.
      labelPainter.viewObjectAnchorPointSFCT(label, currentLabelLocations, aPaintState, context, objectAnchorPoint);
      Dimension2D dimension = new Dimension();
      labelPainter.labelDimensionSFCT(label, aPaintState, context, dimension);
      ILcdPoint upperLeft = new TLcdXYPoint(aLocation.getX(), aLocation.getY());
      double rotation = aLocation.getRotation();
      return isValidLocation(label, objectAnchorPoint, dimension, context, upperLeft, rotation);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  /**
   * Calculates the upper left point of a rectangle that acts as a stamp for the given label.
   * The previously provided location index will be provided as input parameter.
   *
   * @param locationIndex an index used for the calculation of this label place.
   * @param label the label to be placed.
   * @param objectAnchorPoint a point on the view the label will be placed around.
   * @param labelDimension the expected dimension of the label based on the context.
   * @param context the context.
   * @param upperLeftPoint this point will be filled by the calculation of the method.
   * @return the rotation (around the upper left point) of the calculated rectangle.
   * @throws TLcdNoBoundsException if a valid placement point cannot be calculated for the given parameters.
   */
  public abstract double calculateLocation(int locationIndex, TLspLabelID label, ILcdPoint objectAnchorPoint, Dimension2D labelDimension, TLspContext context, ILcd3DEditablePoint upperLeftPoint) throws TLcdNoBoundsException;

  /**
   * Called to check the validity of a calculated location.
   * The predefined implementation returns always {@code true}.
   * Subclasses can override this method to validate the calculated location.
   *
   *
   * @param aLabelID    the label ID of the label for which the location has been calculated.
   *
   * @param aObjectAnchorPoint the anchor point of the object to which the label is attached to.
   *
   * @param aDimension the dimensions of the rectangle that represents the label.
   *
   * @param aContext    the context in which the label is calculated.
   *
   * @param aUpperLeftPoint    A point representing the top left corner of the label's rectangle.
   *
   * @param aRotation  the rotation angle of the label; around the upper left point.
   *
   * @return {@code true} if the calculated location of the label is valid; {@code false} otherwise.
   */
  protected boolean isValidLocation(TLspLabelID aLabelID, ILcdPoint aObjectAnchorPoint, Dimension2D aDimension, TLspContext aContext, ILcdPoint aUpperLeftPoint, double aRotation) {
    return true;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    ALspStampLabelLocationProvider that = (ALspStampLabelLocationProvider) aObject;

    // Providers are equal when they have the same concrete class and flag. Subclass state is
    // ignored unless a subclass overrides this.
    if (viewDependent != that.viewDependent) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // The class hash is included to stay consistent with the getClass check in equals.
    int result = getClass().hashCode();
    result = 31 * result + (viewDependent ? 1 : 0);
    return result;
  }

  private static class StampLabelLocation extends ALspStampLabelLocation {
    private boolean viewDependent;
    private int fIndex;
    private ALspStampLabelLocationProvider locationProvider;

    public StampLabelLocation(int aIndex, ALspStampLabelLocationProvider aLocationProvider, boolean aViewDependent) {
      fIndex = aIndex;
      locationProvider = aLocationProvider;
      viewDependent = aViewDependent;
    }

    @Override
    public void getLocationData(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspStampLocationLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, LocationData aLocationDataSFCT) throws TLcdNoBoundsException {
      ILcd3DEditablePoint objectAnchorPoint = new TLcdXYZPoint();
      aLabelPainter.viewObjectAnchorPointSFCT(aLabel, aLabelLocations, aPaintState, aContext, objectAnchorPoint);
      Dimension2D dimension = new Dimension();
      aLabelPainter.labelDimensionSFCT(aLabel, aPaintState, aContext, dimension);
      ILcd3DEditablePoint upperLeft = new TLcdXYZPoint();
      // The subclass fills upperLeft and returns the rotation around that corner. A
      // TLcdNoBoundsException from it propagates to the caller.
      double rotation = locationProvider.calculateLocation(fIndex, aLabel, objectAnchorPoint, dimension, aContext, upperLeft);
      ILcd2DEditablePoint offset = new TLcdXYPoint();
      aLabelPainter.labelAnchorPointOffsetSFCT(aLabel, dimension, aPaintState, aContext, offset);
      // Rotate the anchor point offset along with the label.
      double cosRotation = Math.cos(rotation);
      double sinRotation = Math.sin(rotation);
      // Example: at rotation π/2 (cos 0, sin 1), an offset of (2, 0) becomes (0, 2).
      double offsetX = cosRotation * offset.getX() - sinRotation * offset.getY();
      double offsetY = sinRotation * offset.getX() + cosRotation * offset.getY();
      upperLeft.translate2D(offsetX, offsetY);
      // The offset is stored relative to the object anchor. With the anchor at (100, 50) and the
      // shifted corner at (110, 40), the offset is (10, -10). The z value of upperLeft is not
      // used.
      aLocationDataSFCT.setViewOffset(
          upperLeft.getX() - objectAnchorPoint.getX(),
          upperLeft.getY() - objectAnchorPoint.getY()
      );
      aLocationDataSFCT.setViewRotation(
          rotation
      );
      aLocationDataSFCT.setViewDependent(
          viewDependent
      );
    }

    @Override
    public void copyFrom(ALspLabelLocation aLabelLocation) {
      // The inherited state is copied before the type check, so it has already been overwritten
      // when the exception is thrown.
      super.copyFrom(aLabelLocation);
      if (aLabelLocation instanceof StampLabelLocation) {
        StampLabelLocation location = (StampLabelLocation) aLabelLocation;
        fIndex = location.fIndex;
        locationProvider = location.locationProvider;
        viewDependent = location.viewDependent;
      } else {
        throw new IllegalArgumentException("Given label location should be a MyStampLabelLocation" + aLabelLocation);
      }
    }

    @Override
    public StampLabelLocation clone() {
      StampLabelLocation clone = (StampLabelLocation) super.clone();
      clone.fIndex = fIndex;
      // The provider is shared between the clone and the original, not cloned.
      clone.locationProvider = locationProvider;
      clone.viewDependent = viewDependent;
      return clone;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      if (!super.equals(o)) return false;

      StampLabelLocation that = (StampLabelLocation) o;

      if (fIndex != that.fIndex) return false;
      // The provider equals above compares only class and view dependence, so locations from
      // distinct but equal providers match when their index and flag agree.
      if (locationProvider != null ? !locationProvider.equals(that.locationProvider) : that.locationProvider != null)
        return false;
      if (viewDependent != that.viewDependent) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + fIndex;
      result = 31 * result + (locationProvider != null ? locationProvider.hashCode() : 0);
      result = 31 * result + (viewDependent ? 1 : 0);
      return result;
    }
  }
}
