package com.luciad.internal.view.label.location;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.samples.lightspeed.labels.support.LabelGeometryFactory;
import com.luciad.internal.view.shared.placement.AnchorSide;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ProjectionException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.PlacedLabel;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelShapeBuilder;
import com.luciad.view.lightspeed.labeling.algorithm.LabelLocationProvider;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.render.ParentResolver;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * TLspLabelID location provider of a label at a corner next to the anchor point of a geometry.
 */
public class CornerPointLocationProvider extends LabelLocationProvider {

  /**
   * Distance from the anchor before scaling. It is multiplied by the world scale and rounded to
   * pixels, for example 5 * 1.5 = 7.5, which rounds to 8.
   */
  private final double shift;

  public CornerPointLocationProvider( double aShift ) {
    shift = aShift;
  }

  @Override
  public int getMaxLocationCount( TLspLabelID aLabel, TLspPaintState aStyle, PlacementContext aContext, ILspView aView ) {
    // At most one location per label. getLocation itself does not call isLocatable.
    return isLocatable( aLabel ) ? 1 : 0;
  }

  protected boolean isLocatable( TLspLabelID aLabel ) {
    return true;
  }

  /**
   * Model-space x step used by computeFlip to probe direction. The default of 1 ignores the map
   * scale.
   */
  protected double getScale( TLspLabelID aLabel, double aMapScale ) {
    return 1;
  }

  protected AnchorSide getAnchorSide( TLspLabelID aLabel ) {
    return AnchorSide.UPPER_RIGHT;
  }

  @Override
  public PlacedLabel getLocation( TLspLabelID aLabel, int aIndex, ALspLabelLocations aParams, TLspPaintState aLabelStyle, PlacementContext aContext, ILspView aView ) {
    LabelGeometry geometry = LabelGeometryFactory.createGeometry( aLabel );
    TLspContext layerViewRef = aContext.getLayerView( aLabel.getLayer(), aView );
    double scale = getScale( aLabel, ViewScaleUtils.getMetricScale( layerViewRef ) );

    AnchorSide anchorSide = getAnchorSide( aLabel );
    try {
      // Records the world reference and world scale, so isValidLocation can reject this location
      // once either changes.
      StampLabelLocation result = new StampLabelLocation( layerViewRef );
      result.setAbsoluteViewLocation( false );
      boolean flip = computeFlip( scale, anchorSide, geometry, aLabel, aLabelStyle, layerViewRef, result );
      // Rotation is only ever exactly Math.PI or 0. isValidLocation relies on that exact value.
      result.setRotation( flip ? Math.PI : 0 );

      Dimension2D size = new Dimension();
      geometry.measure( aLabel, aLabelStyle, layerViewRef, size );

      ILcd2DEditablePoint offset = new TLcdXYPoint();
      geometry.computeOffset( aLabel, size, aLabelStyle, layerViewRef, offset );

      double worldScale = ViewScaleUtils.getWorldScale( layerViewRef );
      placeLabel( anchorSide, (int) Math.round( shift * worldScale ), (int) size.getWidth(), (int) size.getHeight(), offset,
                  result );

      result.setEditedByPlacer( true );
      return LabelGeometryFactory.createLabel( aLabel, result, aParams, aLabelStyle, layerViewRef );
    }
    catch ( TLcdNoBoundsException e ) {
      //failed to project the anchor
      return null;
    }
    catch ( ProjectionException e ) {
      //failed to project the anchor
      return null;
    }
  }

  @Override
  public boolean isValidLocation( PlacedLabel aLabel, ALspLabelLocations aParams, TLspPaintState aLabelStyle, PlacementContext aContext, ILspView aView ) {
    // Only locations produced by getLocation can be valid.
    if ( !( aLabel.getStyle() instanceof StampLabelLocation ) ) {
      return false;
    }

    TLspLabelID lspeedLabel = aLabel.getSource();
    StampLabelLocation location = (StampLabelLocation) aLabel.getStyle();
    TLspContext layerViewRef = aContext.getLayerView( lspeedLabel.getLayer(), aView );
    if ( !location.matchesView( layerViewRef ) ) {
      return false;
    }

    LabelGeometry geometry = LabelGeometryFactory.createGeometry( lspeedLabel );
    boolean rotate = Double.compare( location.getRotation(), Math.PI ) == 0;

    try {
      double scale = getScale( lspeedLabel, ViewScaleUtils.getMetricScale( layerViewRef ) );
      AnchorSide anchor = getAnchorSide( lspeedLabel );
      // Passes a null result so the validity check writes no offset.
      boolean flip = computeFlip( scale, anchor, geometry, lspeedLabel, aLabelStyle, layerViewRef, null );

      //check if we changed from +1 to -1 (or vice-versa)
      return flip == rotate;
    }
    catch ( TLcdNoBoundsException e ) {
      return false;
    }
    catch ( ProjectionException e ) {
      return false;
    }
  }

  /**
   * Returns a flag indicating whether a location around the anchor should be flipped or not.
   *
   * @param aScale        The scale for which this anchor should be evaluated.
   * @param aAnchorSide   The location of the label point with respect to the anchor.
   * @param aGeometry     The geometry that corresponds to the given label.
   * @param aLabel        The label for which the flip must be computed.
   * @param aLabelStyle   The style that corresponds to the given label.
   * @param aLayerViewRef A reference to the view's coordinate system.
   * @param aResult       Where to write the offset, or {@code null}.
   * @return a flag indicating whether a location around the anchor should be flipped or not
   */
  private static boolean computeFlip( double aScale, AnchorSide aAnchorSide, ParentResolver aGeometry, TLspLabelID aLabel, TLspPaintState aLabelStyle, TLspContext aLayerViewRef, LabelShapeBuilder aResult ) throws TLcdNoBoundsException, ProjectionException {
    // The anchor is either the first style target of a ALspStyleTargetProvider or the style itself
    // when it is a Point2. Anything else throws a RuntimeException. An empty target list makes
    // get(0) throw IndexOutOfBoundsException.
    Object style = aGeometry.resolveStyle( aLabel, aLabelStyle, aLayerViewRef );

    ILcd3DEditablePoint anchorPoint;
    ILcdModelReference modelReference;
    if ( style instanceof ALspStyleTargetProvider ) {
      List outAnchors = new ArrayList<>();
      ALspStyleTargetProvider stp = (ALspStyleTargetProvider) style;
      stp.getStyleTargetsSFCT( aLabel.getDomainObject(), aLayerViewRef, outAnchors );
      if ( !( outAnchors.get( 0 ) instanceof ILcdPoint ) ) {
        throw new RuntimeException( "Anchor object should be a point" );
      }

      anchorPoint = ( (ILcdPoint) outAnchors.get( 0 ) ).cloneAs3DEditablePoint();
      modelReference = stp.getStyleTargetReference( aLayerViewRef );
    }
    else if ( style instanceof ILcdPoint ) {
      anchorPoint = ( (ILcdPoint) style ).cloneAs3DEditablePoint();
      modelReference = aLayerViewRef.getModelReference();
    }
    else {
      throw new RuntimeException( "Anchor object should be a point" );
    }

    ModelTransformation affineTransformation = new ModelTransformation();
    affineTransformation.setModelReference( modelReference );
    affineTransformation.setXYZWorldReference( aLayerViewRef.getXYZWorldReference() );

    // compute the anchor in world coordinates
    ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
    // World coordinates are kept so the world offset of the probe step can be computed below.
    affineTransformation.transform( anchorPoint, worldPoint );
    double x0 = worldPoint.getX();
    double y0 = worldPoint.getY();
    double z0 = worldPoint.getZ();

    // compute the anchor in view coordinates
    ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
    aLayerViewRef.getViewXYZWorldTransformation().worldPoint2ViewSFCT( worldPoint, viewPoint );
    // mirror x when the view z value exceeds 1
    double x00 = viewPoint.getX();
    // Both view samples apply the same z rule, so x00 and x01 are compared on equal terms.
    if ( viewPoint.getZ() > 1 ) {
      x00 = -x00;
    }

    // translate the anchor point to the model and compute the offset in world coordinates by mapping it to view coordinates
    double signLeft = aAnchorSide != AnchorSide.UPPER_LEFT && aAnchorSide != AnchorSide.LOWER_LEFT ? 1 : -1;

    anchorPoint.translate3D( signLeft * aScale, 0, 0 );
    affineTransformation.transform( anchorPoint, worldPoint );
    aLayerViewRef.getViewXYZWorldTransformation().worldPoint2ViewSFCT( worldPoint, viewPoint );

    // mirror x when the view z value exceeds 1
    double x01 = viewPoint.getX();
    if ( viewPoint.getZ() > 1 ) {
      x01 = -x01;
    }

    if ( aResult != null ) {
      // Multiplying by signLeft again cancels the side sign of the step.
      aResult.setWorldRotationOffset( signLeft * ( worldPoint.getX() - x0 ), signLeft * ( worldPoint.getY() - y0 ), signLeft * ( worldPoint.getZ() - z0 ) );
    }
    // Flips when a step toward the anchor side moves the opposite way in view x. For example, on a
    // right side with x00 = 100 and x01 = 95, 1 * (95 - 100) < 0, so the label flips.
    return signLeft * ( x01 - x00 ) < 0;
  }

  /**
   * Computes the top-left corner relative to aAnchor, which getLocation fills with the geometry
   * offset. For example, UPPER_RIGHT with shift 8, a 40x12 label and anchor (100, 50) gives (108,
   * 30). UPPER_LEFT gives (52, 30). Unknown sides fall into the left and lower cases.
   */
  private static void placeLabel( AnchorSide aAnchorSide, int aShift, int aLabelWidth, int aLabelHeight, ILcdPoint aAnchor, LabelShapeBuilder aResult ) {
    double centerX = aAnchor.getX();
    double centerY = aAnchor.getY();
    //this is the offset of the left/upper corner
    int xoff;
    switch ( aAnchorSide ) {
    case UPPER_RIGHT:
    case LOWER_RIGHT:
      xoff = aShift;
      break;
    case UPPER_LEFT:
    case LOWER_LEFT:
    default:
      xoff = -aShift - aLabelWidth;
    }
    //this is the position of the left/upper corner relative to the anchor
    int yoff;
    switch ( aAnchorSide ) {
    case UPPER_RIGHT:
    case UPPER_LEFT:
      yoff = -aShift - aLabelHeight;
      break;
    case LOWER_RIGHT:
    case LOWER_LEFT:
    default:
      yoff = aShift;
    }
    //translate to anchor
    double x = xoff + centerX;
    double y = yoff + centerY;
    aResult.setViewOffset( (int) x, (int) y );
  }

  @Override
  public String toString() {
    return "CornerPointLabelLocationProvider[shift=" + shift + ']';
  }
}
