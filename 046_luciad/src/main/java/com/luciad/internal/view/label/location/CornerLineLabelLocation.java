/*
 * Computes the view position and rotation of a label placed at a corner of a line, using its
 * provider for settings and reusable buffers. applyLocation simplifies the labeled shape into a
 * primitive set. It gives up with the shared TLcdNoBoundsException unless both the first and the
 * last point of that path lie outside the view. It then asks a LineLabelPlacer for a spot and
 * rotates the geometry's offset by the placement angle. The provider supplies the locatable check,
 * the corner mode, the offset configuration and the discretizer and level selector used for
 * simplification.
 */
package com.luciad.internal.view.label.location;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.shared.placement.CornerMode;
import com.luciad.internal.view.shared.placement.LabelPosition;
import com.luciad.internal.view.labeling.LabelPlacement;
import com.luciad.internal.view.labeling.LineLabelPlacer;
import com.luciad.internal.view.labeling.OutlineMeshes;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.MovablePoint;
import com.luciad.shape.shape2D.PointShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Pair;
import com.luciad.util.PlacementException;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelLocator;
import com.luciad.view.lightspeed.label.location2.LocationData;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.discretization.PrimitiveSet;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * TLspLabelID location at a corner of a line. No location is produced when the first or the last point
 * of the simplified line lies in the view.
 */
class CornerLineLabelLocation extends LabelLocator {

  /**
   * Label index handed in by the provider; it takes part in copying, equals and hashCode.
   */
  private int fIndex;
  /**
   * Copies share this reference rather than a copy, so every location made by one provider reuses
   * its working buffer and path calculator.
   */
  private CornerLineLocationProvider provider;

  public CornerLineLabelLocation( int aIndex, CornerLineLocationProvider aProvider ) {
    fIndex = aIndex;
    provider = aProvider;
  }

  @Override
  public void applyLocation( TLspLabelID aLabel, ALspLabelLocations aPlacementParams, LabelGeometry aLabelGeometry, TLspPaintState aLabelStyle, TLspContext aLayerViewRef, LocationData aLocationData ) throws TLcdNoBoundsException {
    // Labels the provider does not accept end with the same shared no-bounds exception used for
    // every failed case below.
    if ( !provider.isLocatable( aLabel ) ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    TLcdPair pair = OutlineMeshes.resolveGeometry( aLabel, aLayerViewRef );
    PrimitiveSet simplifiedPath = OutlineMeshes.createOutlineSource(
        (ILcdShape) pair.getKey(), (ILcdModelReference) pair.getValue(),
        provider.workingBuffer, provider.pathCalculator,
        provider, aLayerViewRef
    );

    // An empty simplified path has no first or last point to read, so it is rejected before
    // getPrimitive(0) is called.
    if ( simplifiedPath.getPrimitiveCount() == 0 ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    ALspViewXYZWorldTransformation renderParams = aLayerViewRef.getViewXYZWorldTransformation();

    TLcdXYZPoint scratchPointModelSpace = new TLcdXYZPoint();
    TLcdXYZPoint scratchPointViewSpace = new TLcdXYZPoint();

    // Returns view coordinate of the first point
    simplifiedPath.getPositionSFCT( simplifiedPath.getPrimitive( 0 ).getIndex( 0 ), scratchPointModelSpace );
    renderParams.worldPoint2ViewSFCT( scratchPointModelSpace, scratchPointViewSpace );

    // A visible start point means no corner label is produced for this line.
    if ( isInView( scratchPointModelSpace, scratchPointViewSpace, aLayerViewRef ) ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    TLcdXYZPoint lastPointModelSpace = new TLcdXYZPoint();
    TLcdXYZPoint lastPointViewSpace = new TLcdXYZPoint();

    // Returns view coordinate of the last point
    ALsp3DPrimitive primitive = simplifiedPath.getPrimitive( simplifiedPath.getPrimitiveCount() - 1 );
    // The last point is the final element of the final primitive, so a path with several
    // primitives is tested at its overall end.
    simplifiedPath.getPositionSFCT( primitive.getElement( primitive.getElementCount() - 1 ), lastPointModelSpace );
    renderParams.worldPoint2ViewSFCT( lastPointModelSpace, lastPointViewSpace );

    if ( isInView( lastPointModelSpace, lastPointViewSpace, aLayerViewRef ) ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    LabelPosition position;
    // The sub-label ID selects the corner; the base provider always answers DEFAULT, which maps to
    // CENTER, and any mode other than START, END or DEFAULT maps to OTHER.
    CornerMode placement = provider.getCornerPlacement( aLabel.getSubLabelID() );
    if ( placement == CornerMode.START ) {
      position = LabelPosition.START;
    }
    else if ( placement == CornerMode.END ) {
      position = LabelPosition.END;
    }
    else if ( placement == CornerMode.DEFAULT ) {
      position = LabelPosition.CENTER;
    }
    else {
      position = LabelPosition.OTHER;
    }

    Dimension2D size = new Dimension();
    aLabelGeometry.measure( aLabel, aLabelStyle, aLayerViewRef, size );

    double scaleFactor = ViewScaleUtils.getWorldScale( aLayerViewRef );
    // The provider's offsets are scaled by the view's world scale, then rebuilt with the
    // corner-derived position while keeping the scaled alignment, layout and all four offsets.
    LabelConfig tempConfig = provider.offsetSpec.scale( scaleFactor );
    LabelConfig config = new LabelConfig(
        tempConfig.getAlignment(), tempConfig.getLayout(),
        position, tempConfig.getLineOffset(),
        tempConfig.getLeftOffset(), tempConfig.getRightOffset(),
        tempConfig.getTopOffset(), tempConfig.getBottomOffset()
    );
    // TLspLabelID size is truncated to whole pixels before placement.
    LabelPlacement location = new LineLabelPlacer( config, false ).findLabelPlacement(
        aLayerViewRef, (int) size.getWidth(), (int) size.getHeight(),
        simplifiedPath, false, false
    );

    // No placement found along the path is reported the same way as the earlier failures.
    if ( location == null ) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // position of the label
    ILcd2DEditablePoint pt = new TLcdXYPoint( location.getX(), location.getY() );

    // This value is used in radians, through cos and sin, for both the offset rotation and the
    // label's view rotation.
    double angle = location.getMaxY();
    double nx = Math.cos( angle );
    double ny = Math.sin( angle );

    ILcd2DEditablePoint offset = new TLcdXYPoint();
    aLabelGeometry.computeOffset( aLabel, size, aLabelStyle, aLayerViewRef, offset );

    // Rotates the geometry's offset (ox, oy) by the angle before adding it; for example, at angle
    // π/2 (nx 0, ny 1) an offset of (5, 2) moves the point by (-2, 5).
    pt.translate2D( nx * offset.getX() - ny * offset.getY(), ny * offset.getX() + nx * offset.getY() );

    // apply the position
    aLocationData.setViewOffset( pt.getX(), pt.getY() );
    // The same angle is used here so the label's rotation matches the rotated offset applied
    // above.
    aLocationData.setViewRotation( angle );
    aLocationData.setViewDependent( true );

    aLocationData.setAbsoluteViewLocation( true );
  }

  /**
   * Returns {@code true} if the given world and view coordinate lie inside the view.
   *
   * @param aWorldCoordinate A world coordinate.
   * @param aViewCoordinate A view coordinate.
   * @param aLayerViewRef A reference to the view's coordinate system.
   * @return {@code true} if the given world and view coordinate lie inside the view.
   */
  private static boolean isInView( ILcdPoint aWorldCoordinate, ILcdPoint aViewCoordinate, TLspContext aLayerViewRef ) {
    ALspViewXYZWorldTransformation renderParams = aLayerViewRef.getViewXYZWorldTransformation();

    // 3D view on a geocentric world: use the globe visibility test
    if ( renderParams instanceof TLspViewXYZWorldTransformation3D && aLayerViewRef.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
      // On a 3D view of a geocentric world, an occluded point counts as outside even if it would
      // project into the window; otherwise the frustum test on the world point decides.
      TLspViewXYZWorldTransformation3D transformation3D = (TLspViewXYZWorldTransformation3D) renderParams;
      if ( VisibilityTests.isOccluded( (ILcdGeocentricReference) aLayerViewRef.getXYZWorldReference(), transformation3D, aWorldCoordinate ) ) {
        return false;
      }
      return renderParams.getFrustum().contains( aWorldCoordinate );
    }

    // Any other view tests the projected point against the view rectangle with inclusive bounds;
    // for example, in an 800x600 view, x = 800, y = 0 counts as inside, while x = -0.5 does not.
    return aViewCoordinate.getX() >= 0.0 && aViewCoordinate.getX() <= aLayerViewRef.getView().getWidth() &&
           aViewCoordinate.getY() >= 0.0 && aViewCoordinate.getY() <= aLayerViewRef.getView().getHeight();
  }

  @Override
  public void copyFrom( LabelOptions aLabelOptions ) {
    super.copyFrom( aLabelOptions );
    // Only another CornerLineLabelLocation is accepted; the superclass copy has already run when
    // any other type is rejected.
    if ( aLabelOptions instanceof CornerLineLabelLocation ) {
      CornerLineLabelLocation aCornerLineLabelLocation = (CornerLineLabelLocation) aLabelOptions;
      fIndex = aCornerLineLabelLocation.fIndex;
      provider = aCornerLineLabelLocation.provider;
    }
    else {
      throw new IllegalArgumentException( "Given label location should be a CornerLineLabelLocation" + aLabelOptions );
    }
  }

  public CornerLineLabelLocation copyTyped() {
    // The superclass copy is cast back, so it must produce a CornerLineLabelLocation; the index
    // and provider are then set on it.
    CornerLineLabelLocation clone = (CornerLineLabelLocation) super.copy();
    clone.fIndex = fIndex;
    clone.provider = provider;
    return clone;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }

    // Requiring the exact class keeps equality symmetric when subclasses are involved.
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    CornerLineLabelLocation that = (CornerLineLabelLocation) o;

    if ( fIndex != that.fIndex ) {
      return false;
    }
    // Providers are compared with their own equals; null matches only null.
    return provider != null ? provider.equals( that.provider ) : that.provider == null;
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals in a 31-multiplier chain, so equal locations get equal
    // hash codes.
    int result = super.hashCode();
    result = 31 * result + fIndex;
    result = 31 * result + (provider != null ? provider.hashCode() : 0);
    return result;
  }

  @Override
  public LabelOptions copy() {
    // Both copy and clone return the typed copy built by copyTyped.
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }
}
