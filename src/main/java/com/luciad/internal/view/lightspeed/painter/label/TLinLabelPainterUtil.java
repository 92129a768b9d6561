package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.lightspeed.view.draping.DrapingHelper;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinTerrainTileSetConstants;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.transformation.TLinTransformationUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.internal.view.lightspeed.TLinPaintPassConstants;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.util.PaintPassHaloUtil;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdIdentityModelXYZWorldTransformation;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point4d;

/**
 * Utility class for painting labels.
 */
public final class TLinLabelPainterUtil {

  private TLinLabelPainterUtil() {
  }

  /**
   * Get the label location of the given label for the given view.
   *
   * @param aLabel            the label to which location is requested
   * @param aView             the view for which the label is being placed
   * @param aIgnoreVisibility if true this method returns the label location,
   *                          even if the location is not considered to be visible
   * @return the labels location, or null if it not yet computed or if the label is not visible in the given view
   * @see com.luciad.view.lightspeed.label.location.ALspLabelLocations
   * @see com.luciad.view.lightspeed.label.ILspLabelPlacer
   * @see com.luciad.view.lightspeed.label.location.ALspLabelLocation
   */
  public static ALspLabelLocation getLabelLocation(TLspLabelID aLabel, ILspView aView, boolean aIgnoreVisibility) {
    // Draping wrappers are unwrapped so that label locations are always looked up in the main
    // view's placer.
    ILspView view = aView;
    if (view instanceof DrapingViewWrapper) {
      view = ((DrapingViewWrapper) view).getMainView();
    }
    ALspLabelLocations labelLocations = getLabelLocations(view);
    return getLabelLocation(aLabel, labelLocations, view, aIgnoreVisibility);
  }

  /**
   * Get the label location of the given label for the given view.
   *
   * @param aLabel            the label to which location is requested
   * @param aLabelLocations   the label locations instance for the view
   * @param aView             the view for which the label is being placed
   * @param aIgnoreVisibility if true this method returns the label location,
   *                          even if the location is not considered to be visible
   * @return the labels location, or null if it not yet computed or if the label is not visible in the given view
   * @see com.luciad.view.lightspeed.label.location.ALspLabelLocations
   * @see com.luciad.view.lightspeed.label.ILspLabelPlacer
   * @see com.luciad.view.lightspeed.label.location.ALspLabelLocation
   */
  public static ALspLabelLocation getLabelLocation(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspView aView, boolean aIgnoreVisibility) {
    ILspView view = aView;
    if (view instanceof DrapingViewWrapper) {
      view = ((DrapingViewWrapper) view).getMainView();
    }
    if (aLabelLocations != null) {
      ALspLabelLocations.LocationInfo locationInfo = aLabelLocations.getLabelLocation(view, aLabel);
      // A null aLabelLocations returns null. Otherwise getLabelLocation must return a non-null
      // info, since it is dereferenced here.
      if (locationInfo.isVisible() || aIgnoreVisibility) {
        return locationInfo.getLocation();
      }
    }
    return null;
  }

  /**
   * Get the label locations instance from the view. This is a helper method that first drills down any view wrappers
   *
   * @param aView the view
   * @return the label locations, or null if none are installed
   */
  public static ALspLabelLocations getLabelLocations(ILspView aView) {
    ILspView view = aView;
    if (view instanceof DrapingViewWrapper) {
      view = ((DrapingViewWrapper) view).getMainView();
    }
    // A view without a label placer has no label locations, which gives null.
    ILspLabelPlacer labelPlacer = view.getLabelPlacer();
    if (labelPlacer == null) {
      return null;
    }
    return labelPlacer.getLabelLocations();
  }

  /**
   * This shared default is used when only a text provider style is present, so such labels still
   * get painted.
   */
  private static final TLspTextStyle fallbackTextStyle = TLspTextStyle.newBuilder().build();

  /**
   * Retrieve the text style from the given styles. Fall back to a default text style if there is no text style
   * but there is a text provider style.
   *
   * @param aStyles the styles
   * @return the text style, possibly null
   */
  public static TLspTextStyle retrieveTextStyleWithFallback(List<? extends ALspStyle> aStyles) {
    TLspTextStyle textStyle = getStyle(aStyles, TLspTextStyle.class);
    if (textStyle == null) {
      ALspLabelTextProviderStyle textProviderStyle = getStyle(aStyles, ALspLabelTextProviderStyle.class);
      // If there is a text provider style, then add the fallback text style
      if (textProviderStyle != null) {
        textStyle = fallbackTextStyle;
      }
    }
    return textStyle;
  }

  /**
   * @param aStyles the styles from which to get the style of the given class
   * @return the style with the given class, found in the given list
   */
  @SuppressWarnings("unchecked")
  public static <T> T getStyle(List<? extends ALspStyle> aStyles, Class<T> aClass) {
    if (aStyles == null) {
      return null;
    }
    // The first style of the requested class wins. Later matches are ignored.
    for (int i = 0; i < aStyles.size(); i++) {
      ALspStyle s = aStyles.get(i);
      if (aClass.isInstance(s)) {
        return (T) s;
      }
    }
    return null;
  }

  /**
   * The text style z-order wins over the icon style. When neither is present the z-order is 0.
   */
  public static int getLabelZOrder(List<? extends ALspStyle> aStyles) {
    TLspTextStyle textStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspTextStyle.class);
    if (textStyle != null) {
      return textStyle.getZOrder();
    } else {
      TLspIconStyle iconStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspIconStyle.class);
      if (iconStyle != null) {
        return iconStyle.getZOrder();
      }
    }
    return 0;
  }


  public static void worldToViewPointSFCT(ILcdPoint aWorldPoint, TLspContext aContext, boolean aPaintInView, ILcd3DEditablePoint aViewPointSFCT) {
    if (aPaintInView) {
      aViewPointSFCT.move3D(aWorldPoint);
    } else {
      // The exaggeration is applied before projecting, so labels line up with exaggerated terrain.
      // viewToWorldPointSFCT undoes the exaggeration after unprojecting.
      TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext, aWorldPoint, aViewPointSFCT);
      aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aViewPointSFCT, aViewPointSFCT);
    }
  }

  public static void viewToWorldPointSFCT(ILcdPoint aViewPoint, TLspContext aContext, boolean aPaintInView, ILcd3DEditablePoint aWorldPointSFCT) {
    if (aPaintInView) {
      aWorldPointSFCT.move3D(aViewPoint);
    } else {
      ALspViewXYZWorldTransformation camera = aContext.getViewXYZWorldTransformation();
      camera.viewPoint2WorldSFCT(aViewPoint, aWorldPointSFCT);
      TLinAltitudeExaggerationUtil.cancelAltitudeExaggeration(aContext, aWorldPointSFCT, aWorldPointSFCT);
    }
  }

  public static boolean viewToWorldOnTerrainSFCT(ILcdPoint aViewPoint, TLspContext aContext, boolean aPaintInView, ILcd3DEditablePoint aWorldPointSFCT) {
    if (aPaintInView) {
      aWorldPointSFCT.move3D(aViewPoint);
      return true;
    } else {
      // Returns false when the view ray does not hit terrain. The output point is then left
      // unchanged.
      ILcdPoint result = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain(aViewPoint, aContext);
      if (result != null) {
        TLinAltitudeExaggerationUtil.cancelAltitudeExaggeration(aContext, result, aWorldPointSFCT);
        return true;
      } else {
        return false;
      }
    }
  }

  public static void transformToWorldWithElevation(ILcdPoint aPoint,
                                                   ILspWorldElevationStyle.ElevationMode aElevationMode,
                                                   ILcdModelReference aObjectReference,
                                                   TLspContext aContext,
                                                   ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {

    // The input is copied first so that every later step can transform in place, even when aPoint
    // and aPointSFCT are the same object.
    aPointSFCT.move3D(aPoint);

    // A null object reference marks painting in view coordinates, where the point is left as-is.
    boolean paintInView = aObjectReference == null;
    if (paintInView) {
      // No need to handle point in 2D views.
      return;
    } else if (!TLinTransformationUtil.checkTransformation(aObjectReference, aContext.getView().getXYZWorldReference())) {
      // No model / world transformation could be found, so the label won't get painted.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    switch (aElevationMode) {
      case ABOVE_ELLIPSOID:
        // Go from aObjectReference to world reference (= ellipsoid height)
        modelToWorldPoint(aPointSFCT, aObjectReference, aContext, aPointSFCT);
        break;
      case ON_TERRAIN:
        // Set Z to ground level (0) and then go from aObjectReference to world and get the terrain height at actual x/y position.
        aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), 0);
        toTerrainElevatedPoint(aPointSFCT, aObjectReference, aContext, aPointSFCT);
        break;
      case ABOVE_TERRAIN:
        // Transform everything to world and get the terrain height at actual x/y position.
        toTerrainElevatedPoint(aPointSFCT, aObjectReference, aContext, aPointSFCT);
        break;
      case OBJECT_DEPENDENT:
        // Decide for OnGround or ElliposidHeight depending on actual height in the given aPointSFCT reference.
        if (aPointSFCT.getZ() == 0.0) {
          toTerrainElevatedPoint(aPointSFCT, aObjectReference, aContext, aPointSFCT);
        } else {
          modelToWorldPoint(aPointSFCT, aObjectReference, aContext, aPointSFCT);
        }
        break;
      default:
        throw new IllegalArgumentException("Unknown ElevationMode : " + aElevationMode);
    }
  }

  /**
   * Turns the input point into a terrain-elevated point in world coordinates. In a 3D view, the point is transformed
   * to the terrain reference, the terrain is queried for the height of the point, and the point's own height is added
   * on top of it. The result is then transformed to the world reference of the view. In other views the point is
   * simply transformed to world coordinates.
   *
   * @param aPoint          the point to translate to a terrain-elevated world point, in aPointReference
   * @param aPointReference the coordinate reference of the input point
   * @param aContext        the lightspeed context
   * @param aPointSFCT      will contain the point elevated over terrain, in world reference coordinates.
   *
   * @throws TLcdNoBoundsException if the point could not be transformed
   */
  private static void toTerrainElevatedPoint(ILcdPoint aPoint,
                                             ILcdModelReference aPointReference,
                                             TLspContext aContext,
                                             ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {

    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ILcdGeoReference terrainReference = TLinTerrainTileSetConstants.GEO_REFERENCE;
      TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
      transformation.setSourceReference(aPointReference);
      transformation.setDestinationReference(terrainReference);
      try {
        // Z and uom are read before the transformation because aPoint and aPointSFCT may be the
        // same object, and the transformation overwrites it.
        double z = aPoint.getZ();
        double uom = TLinGeodeticGridReferenceUtil.getUom(aPointReference);
        transformation.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
        double height = DrapingHelper.getHeightAt(aPointSFCT, terrainReference, aContext.getView());
        if (Double.isNaN(height)) {
          height = 0;
        }
        // The point's own Z is converted with the reference's unit of measure and added on top of
        // the terrain height. Example: a Z of 10 with a uom of 0.3048 adds 3.048 to the terrain
        // height. A NaN height (no terrain data) is treated as 0, so the point sits on the
        // ellipsoid.
        aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), height + z * uom);
        // The source is switched to the world reference so that the inverse call takes the
        // terrain-reference point straight into world coordinates. This relies on the world
        // reference being a geo reference in 3D.
        transformation.setSourceReference((ILcdGeoReference) aContext.getXYZWorldReference());
        transformation.destinationPoint2sourceSFCT(aPointSFCT, aPointSFCT);
      } catch (TLcdOutOfBoundsException e) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    } else {
      modelToWorldPoint(aPoint, aPointReference, aContext, aPointSFCT);
    }
  }

  private static void modelToWorldPoint(ILcdPoint aPoint, ILcdModelReference aPointReference, TLspContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    try {
      ILcdModelXYZWorldTransformation m2w = TLinLabelPainterUtil.getModelWorldTransformation(aContext, aPointReference);
      m2w.modelPoint2worldSFCT(aPoint, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Adds a view displacement to the given view point. The "up" direction at the world anchor point is
   * projected to the view, and the displacement is scaled by the components of that projected direction.
   *
   * @param aWorldObjectAnchorPoint the anchor point of the object
   * @param aViewAnchorPointSFCT    will contain the view point shifted by the given amount of pixels
   * @param aViewDisplacementX      the amount of pixels to shift the view point in the X direction
   * @param aViewDisplacementY      the amount of pixels to shift the view point in the Y direction
   * @param aPaintInView            if true the given anchor point is already assumed to be in view space coordinates
   * @param aContext                the context
   */
  public static void addViewDisplacement(ILcdPoint aWorldObjectAnchorPoint,
                                         ILcd3DEditablePoint aViewAnchorPointSFCT,
                                         int aViewDisplacementX, int aViewDisplacementY,
                                         boolean aPaintInView,
                                         TLspContext aContext) {
    if (aPaintInView) {
      // We are painting in a 2D view, no need to make a view displacement.
      return;
    }

    // Determine what "up" is. Depending on the XYZ world reference this might be
    // with respect to the ellipsoid in the anchor point, or it can be the "up" in
    // the view.
    if (aViewDisplacementX != 0 || aViewDisplacementY != 0) {
      // Without a geocentric world, "up" is simply the world Z axis.
      double[] normal = {0, 0, 1};
      if (aContext.getXYZWorldReference() instanceof TLcdGeocentricReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeoReference) aContext.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
        // These are the gradient factors of the ellipsoid equation x²/a² + y²/a² + z²/b² = 1. The
        // gradient at the anchor gives the geodetic "up" direction, which differs from the radial
        // direction unless a equals b.
        TLinVector3d fNormalFactor = new TLinVector3d(
            2. / (ellipsoid.getA() * ellipsoid.getA()),
            2. / (ellipsoid.getA() * ellipsoid.getA()),
            2. / (ellipsoid.getB() * ellipsoid.getB())
        );
        double[] position = {aWorldObjectAnchorPoint.getX(), aWorldObjectAnchorPoint.getY(), aWorldObjectAnchorPoint.getZ()};
        normal = new double[]{fNormalFactor.x * position[0], fNormalFactor.y * position[1], fNormalFactor.z * position[2]};
        // A zero length would only happen for an anchor at the geocenter, and would give NaN
        // components.
        double length = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
        normal[0] = normal[0] / length;
        normal[1] = normal[1] / length;
        normal[2] = normal[2] / length;
      }

      // This cast assumes a 3D camera whenever the point is not painted in view. Any other view
      // transformation raises a ClassCastException here.
      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      Matrix4d modelview = new Matrix4d(transformation.getModelViewMatrix());
      Matrix4d projection = new Matrix4d(transformation.getProjectionMatrix());
      // w is 0 so the vector is treated as a direction and the modelview translation does not move
      // it.
      Point4d normal4d = new Point4d(normal[0], normal[1], normal[2], 0);

      // The matrices are transposed before transforming the normal.
      modelview.transpose();
      projection.transpose();

      modelview.transform(normal4d);
      projection.transform(normal4d);

      TLinVector3d normalInView = new TLinVector3d(normal4d.x, normal4d.y, normal4d.z);
      normalInView.normalize();

      // Shift the view anchor point by the displacement scaled by the normal in view space.
      double diffX = aViewDisplacementX * normalInView.x;
      // View Y grows downwards while the projected "up" grows upwards, hence the sign flip. Each
      // component is scaled separately, so an up direction pointing straight into the screen gives
      // almost no shift.
      double diffY = -aViewDisplacementY * normalInView.y;
      aViewAnchorPointSFCT.translate2D(diffX, diffY);
    }
  }

  /**
   * Tries to return a shape from the object.
   * First the data object management is consulted.
   * If no shape was available, any ILcdBounded will return its bounds.
   *
   * @param aObject the domain object
   * @return the shape, or null if no shape was available
   */
  private static ILcdShape toShape(Object aObject) {
    // Data-object shapes take precedence. The bounds of an ILcdBounded are only used as a
    // fallback.
    Object potentialShape = TLinDataObjectUtil.shapeOrObjectFromDomainObject(aObject);
    if (potentialShape instanceof ILcdShape) {
      return (ILcdShape) potentialShape;
    } else if (aObject instanceof ILcdBounded) {
      return ((ILcdBounded) aObject).getBounds();
    } else {
      return null;
    }
  }

  /**
   * Calculates the focus point of the given domain object.
   *
   * @param aObject the given domain object.
   * @return a copy of the focus point of the shape of the given domain object.
   * @throws TLcdNoBoundsException if the focus point cannot be determined
   */
  public static ILcdPoint calculateFocusPoint(Object aObject, TLspContext aContext) throws TLcdNoBoundsException {
    ILcdShape shape = toShape(aObject);
    if (shape != null) {
      ILcdModel model = aContext.getModel();
      ILcdPoint point;
      // Read-lock the model while querying the focus point.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model == null ? new TLinIdentityString("dummy lock (model is null)") : model)) {
        point = shape.getFocusPoint();
      }
      if (point == null) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      // A copy is returned so that callers may edit it without touching the shape.
      return point.cloneAs3DEditablePoint();
    }
    throw TLcdNoBoundsException.getSharedInstance();
  }

  /**
   * @param aMouseX     Mouse X.
   * @param aMouseY     Mouse Y.
   * @param aX          Rectangle X.
   * @param aY          Rectangle Y.
   * @param aZ          Rectangle Z.
   * @param aWidth      Rectangle width.
   * @param aHeight     Rectangle height.
   * @param aRotation   Angle (in radians) at which the rectangle is rotated around its anchor point.
   * @param aOverlay    true if rectangle is displayed in overlay, false otherwise.
   * @param aPointSFCT  If this method returns true AND this parameter is not null,  it
   *                    will contain the 3D position of the point on the Z=0/Z=aZ plane that is touched at the pick
   *                    location in case of 2D/3D. Null may be passed to suppress this. Point is represented in the
   *                    coordinate system of the pick X-Y location.
   * @return true if the rectangle is touched at the given coordinates, false otherwise.
   */
  public static boolean isRectangleTouched(double aMouseX, double aMouseY, double aX, double aY, double aZ, double aWidth, double aHeight, double aRotation, boolean aOverlay, ILcd3DEditablePoint aPointSFCT) {
    double mouse_x, mouse_y;
    // If the bounds angle is not 0, get a fixed mouse coordinate like it's not rotated.
    if (aRotation == 0) {
      mouse_x = aMouseX - aX;
      mouse_y = aMouseY - aY;
    } else {
      // The mouse is rotated by the inverse angle around the rectangle anchor, so the hit test
      // below can be done against an axis-aligned rectangle.
      double temp_mouse_x = aMouseX - aX;
      double temp_mouse_y = aMouseY - aY;
      double cos_rotation = Math.cos(-aRotation);
      double sin_rotation = Math.sin(-aRotation);

      mouse_x = cos_rotation * temp_mouse_x - sin_rotation * temp_mouse_y;
      mouse_y = sin_rotation * temp_mouse_x + cos_rotation * temp_mouse_y;
    }

    // Check if the coordinates are in bounds.
    int sensitivity = 0;
    // The lower edges are inclusive and the upper edges exclusive. For a 10x5 rectangle, offsets 0
    // through just under 10 and 5 are hits.
    if (mouse_x < -sensitivity || mouse_y < -sensitivity) return false;
    boolean result = mouse_x < aWidth + sensitivity && mouse_y < aHeight + sensitivity;
    if (result && aPointSFCT != null) {
      // Overlay content lies on the Z=0 plane. Otherwise the rectangle's own Z is reported.
      aZ = aOverlay ? 0 : aZ;
      aPointSFCT.move3D(aMouseX, aMouseY, aZ);
    }
    return result;
  }


  /**
   * Checks if the given rectangular bounds interact. One set of bounds is assumed to have no rotation angle. The rotated
   * bounds' rotation angle is taken into account for the check.
   *
   * @param aBounds1    bounds 1 : no rotation
   * @param aBounds2    bounds 2 : possible rotation
   * @param aBounds2Rot the rotation angle of bounds2
   * @return true if the bounds interact, false otherwise.
   */
  public static boolean bounds1InteractsWithRotatedBounds2(ILcdBounds aBounds1, ILcdBounds aBounds2, double aBounds2Rot) {
    if (aBounds2Rot == 0) {
      return aBounds1.interacts2D(aBounds2);
    } else {
      // The angle is negated to match the sign convention of rotatePoint, which turns the other
      // way from the standard counter-clockwise rotation.
      aBounds2Rot = -aBounds2Rot;

      double x2 = aBounds2.getLocation().getX();
      double y2 = aBounds2.getLocation().getY();

      // Make a list of the four rotated bounds2 corners.
      // UL, UR, LR and LL stand for UpperLeft, UpperRight, LowerRight, LowerLeft.
      Point2D ll = new Point2D.Double(x2, y2);
      Point2D lr = new Point2D.Double(x2 + aBounds2.getWidth(), y2);
      Point2D ur = new Point2D.Double(x2 + aBounds2.getWidth(), y2 + aBounds2.getHeight());
      Point2D ul = new Point2D.Double(x2, y2 + aBounds2.getHeight());

      // ll is the pivot and keeps its place.
      rotatePoint(aBounds2Rot, x2, y2, lr);
      rotatePoint(aBounds2Rot, x2, y2, ur);
      rotatePoint(aBounds2Rot, x2, y2, ul);

      // Turn these corners into the bounds of the rotated bounds2.
      TLcdXYBounds converted = new TLcdXYBounds(ll.getX(), ll.getY(), 0, 0);
      converted.setToIncludePoint2D(lr.getX(), lr.getY());
      converted.setToIncludePoint2D(ur.getX(), ur.getY());
      converted.setToIncludePoint2D(ul.getX(), ul.getY());

      // Quick check to see if bounds1 is in reach of the converted bounds2.
      if (aBounds1.interacts2D(converted)) {
        // More accurate check: test the edges of the rotated bounds2 against bounds1.

        Rectangle2D.Double b1 = new Rectangle2D.Double(aBounds1.getLocation().getX(), aBounds1.getLocation().getY(), aBounds1.getWidth(), aBounds1.getHeight());

        // Only edge crossings are tested. If one rectangle lies entirely inside the other, no edge
        // crosses and the result is false.
        return b1.intersectsLine(ll.getX(), ll.getY(), ul.getX(), ul.getY()) ||
            b1.intersectsLine(ul.getX(), ul.getY(), ur.getX(), ur.getY()) ||
            b1.intersectsLine(ur.getX(), ur.getY(), lr.getX(), lr.getY()) ||
            b1.intersectsLine(lr.getX(), lr.getY(), ll.getX(), ll.getY());
      }

      return false;
    }
  }

  /**
   * Rotates the given point around the given pivot point.
   *
   * @param aRotation  The rotation angle
   * @param aPivotX the x location of the rotation pivot point
   * @param aPivotY the y location of the rotation pivot point
   * @param aPointSFCT   The point
   */
  private static void rotatePoint(double aRotation, double aPivotX, double aPivotY, Point2D aPointSFCT) {
    // Translate the point
    aPointSFCT.setLocation(aPointSFCT.getX() - aPivotX, aPointSFCT.getY() - aPivotY);
    // Rotate the point
    rotatePoint(aRotation, aPointSFCT);
    // Undo the translation
    aPointSFCT.setLocation(aPointSFCT.getX() + aPivotX, aPointSFCT.getY() + aPivotY);
  }

  /**
   * Rotates the given point around the origin.
   *
   * @param aRotation  The rotation angle
   * @param aPointSFCT   The point
   */
  private static void rotatePoint(double aRotation, Point2D aPointSFCT) {
    double sin = Math.sin(aRotation);
    double cos = Math.cos(aRotation);
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    // This is a clockwise rotation by aRotation, the transpose of the usual rotation matrix.
    aPointSFCT.setLocation((x * cos + y * sin), (y * cos - x * sin));
  }

  /**
   * Checks whether this world point is hidden as viewed in the given context. When the camera looks steeply
   * downwards or is far away and aCullWhenNoTerrainIntersection is false, only a geocentric horizon check is done.
   * Otherwise the line from the eye point to the world point is intersected with the terrain, and the point is culled
   * when the terrain lies clearly in front of it.
   *
   * @param aWorldObjectAnchorPoint the world point for which visibility has to be checked
   * @param aCullWhenNoTerrainIntersection whether to cull the point when the line of sight does not intersect the terrain
   * @param aPaintInView true when we are painting in view coordinates
   * @param aContext     the context in which the point has to be evaluated
   * @throws TLcdNoBoundsException if the point is considered to be hidden
   */
  public static void cullWorldObjectAnchorPoint(ILcdPoint aWorldObjectAnchorPoint,
                                                boolean aCullWhenNoTerrainIntersection,
                                                boolean aPaintInView,
                                                TLspContext aContext) throws TLcdNoBoundsException {
    if (aPaintInView) {
      // We are painting in a 2D view, no need to check because no horizon.
      return;
    }

    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      // A steep downward pitch (below -45) or a camera distance above 5000 switches to the cheaper
      // horizon test. When the caller asks for culling on no terrain intersection, the terrain
      // test is always used instead, because only that test can tell whether the line of sight
      // hits terrain.
      if ((camera.getPitch() < -45 || camera.getDistance() > 5000) && !aCullWhenNoTerrainIntersection) {
        // Do the geocentric horizon check, only for world views
        if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
          if (TLinGeocentricCullingUtil.isPointBehindHorizon(
              (ILcdGeocentricReference) aContext.getXYZWorldReference(), camera, aWorldObjectAnchorPoint)) {
            throw TLcdNoBoundsException.getSharedInstance();
          }
        }
      } else {
        // Terrain intersection test, to see whether the terrain is obscuring the label.
        TLcdXYZPoint exaggeratedWorldPoint = new TLcdXYZPoint();
        // Terrain intersection works in exaggerated space, like the eye point. The anchor must be
        // exaggerated first, or the distances compared below would be in different spaces.
        TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext, aWorldObjectAnchorPoint, exaggeratedWorldPoint);

        ILcdPoint eyePoint = camera.getEyePoint();
        ILcdPoint intersection = aContext.getView().getServices().getTerrainSupport().intersectTerrain(eyePoint, exaggeratedWorldPoint, aContext);
        if (intersection != null) {
          double distance1 = TLcdCartesian.distance3D(eyePoint, exaggeratedWorldPoint);
          double distance2 = TLcdCartesian.distance3D(eyePoint, intersection);

          // Hidden only when the terrain hit is more than 1% and more than 50 units closer to the
          // eye than the point itself. Both margins must hold, so a point lying on or just below
          // the terrain surface stays visible. Example: with the point at 10000 and the hit at
          // 9960, the 40 unit gap fails the 50 unit margin and the point is kept.
          if (distance1 > distance2 * 1.01 && Math.abs(distance1 - distance2) > 50) {
            throw TLcdNoBoundsException.getSharedInstance();
          }
        } else if (aCullWhenNoTerrainIntersection) {
          throw TLcdNoBoundsException.getSharedInstance();
        }
      }
    }
  }

  /**
   * Tests whether two rectangles, possibly rotated, overlap.
   *
   * @param aBounds         the first rectangle
   * @param aBoundsRotation the rotation of the first rectangle, in radians.
   * @param aX              the x position of the second rectangle (unrotated)
   * @param aY              the y position of the second rectangle (unrotated)
   * @param aW              the width of the second rectangle (unrotated)
   * @param aH              the height of the second rectangle (unrotated)
   * @return true if rectangles overlap, false otherwise.
   */
  public static boolean boundsOverlap2D(ILcdBounds aBounds, double aBoundsRotation, double aX, double aY, double aW, double aH) {
    if (aBoundsRotation == 0) {
      // Simpler method can be used to detect overlap between two unrotated rectangles.
      return rectanglesOverlap(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getWidth(), aBounds.getHeight(), aX, aY, aW, aH);
    } else {
      // b1 needs to be rotated.
      ILcdShape p1 = createRotatedBoundsShape(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getWidth(), aBounds.getHeight(), aBoundsRotation);
      ILcdShape p2 = createRotatedBoundsShape(aX, aY, aW, aH, 0);

      return shapesInteract(p1, p2);
    }
  }

  /**
   * Tests whether two rectangles overlap, rectangles that only touch do not count as overlapping.
   *
   * @param aX1 bounds 1 location x
   * @param aY1 bounds 1 location y
   * @param aW1 bounds 1 width
   * @param aH1 bounds 1 height
   * @param aX2 bounds 2 location x
   * @param aY2 bounds 2 location y
   * @param aW2 bounds 2 width
   * @param aH2 bounds 2 height
   * @return true if the rectangles overlap, false otherwise
   */
  private static boolean rectanglesOverlap(double aX1, double aY1, double aW1, double aH1, double aX2, double aY2, double aW2, double aH2) {
    // Strict comparisons make rectangles that only share an edge count as non-overlapping.
    // Example: x1=0 and w1=10 against x2=10 gives false.
    return !(aX2 + aW2 <= aX1) && !(aY2 + aH2 <= aY1) && !(aX2 >= aX1 + aW1) && !(aY2 >= aY1 + aH1);
  }

  /**
   * Tests whether two shapes "interact".
   */
  private static boolean shapesInteract(ILcdShape aBounds1, ILcdShape aBounds2) {
    TLinCartesianBasicBinaryTopology topology = new TLinCartesianBasicBinaryTopology();
    // The relation code 1 passed here is kept as it stands. Its meaning is not shown.
    return topology.checkTopology(aBounds1, aBounds2, 1);
  }

  /**
   * Convenience method that turns the given rotated rectangle into a polygon
   *
   * @param aX x location of the rectangle, unrotated
   * @param aY y location of the rectangle, unrotated
   * @param aW width of the rectangle, unrotated
   * @param aH height of the rectangle, unrotated
   * @param aRotation the rotation of the rectangle in radiant.
   *
   * @return the polygon shape
   */
  private static ILcdShape createRotatedBoundsShape(double aX, double aY, double aW, double aH, double aRotation) {
    if (aRotation == 0) {
      return new TLcdXYBounds(aX, aY, aW, aH);
    }

    double cos_angle = Math.cos(aRotation);
    double sin_angle = Math.sin(aRotation);

    // The rectangle rotates counter-clockwise around (aX, aY). Example: w=2, h=1 at 90° gives
    // corners (0,0), (-1,0), (-1,2) and (0,2) relative to the anchor.
    double upper_left_xr = -aH * sin_angle;
    double upper_left_yr = aH * cos_angle;
    double lower_right_xr = aW * cos_angle;
    double lower_right_yr = aW * sin_angle;

    ILcd2DEditablePoint p1 = new TLcdXYPoint(aX, aY);
    ILcd2DEditablePoint p2 = new TLcdXYPoint(aX + upper_left_xr, aY + upper_left_yr);
    ILcd2DEditablePoint p3 = new TLcdXYPoint(aX + upper_left_xr + lower_right_xr, aY + upper_left_yr + lower_right_yr);
    ILcd2DEditablePoint p4 = new TLcdXYPoint(aX + lower_right_xr, aY + lower_right_yr);

    ILcd2DEditablePoint[] point_array = {p1, p2, p3, p4};
    ILcd2DEditablePointList point_list = new TLcd2DEditablePointList(point_array, false);

    // Now create a TLcdXYPolygon from this point list and use this shape to detect overlap.
    return new TLcdXYPolygon(point_list);
  }

  /**
   * Returns the axis-aligned bounds from the given, possibly rotated bounds.
   *
   * @param aBounds   The original bounds, possibly rotated around the anchor point
   * @param aRotation the rotation of the original bounds
   * @param aBoundsSFCT     will contain the axis-aligned bounds
   */
  public static void getAxisAlignedBounds(ILcdBounds aBounds, double aRotation, ILcd2DEditableBounds aBoundsSFCT) {
    if (aRotation == 0) {
      aBoundsSFCT.move2D(aBounds.getLocation().getX(), aBounds.getLocation().getY());
      aBoundsSFCT.setWidth(aBounds.getWidth());
      aBoundsSFCT.setHeight(aBounds.getHeight());
    } else {
      double cos_angle = Math.cos(aRotation);
      double sin_angle = Math.sin(aRotation);
      getAxisAlignedBounds(aBounds, sin_angle, cos_angle, aBoundsSFCT);
    }
  }

  /**
   * Returns the axis-aligned bounds from the given, possibly rotated bounds.
   *
   * @param aBounds   The original bounds, possibly rotated around the anchor point
   * @param aSinRotation the sin of the rotation of the original bounds
   * @param aCosRotation the cos of the rotation of the original bounds
   * @param aBoundsSFCT     will contain the axis-aligned bounds
   */
  public static void getAxisAlignedBounds(ILcdBounds aBounds, double aSinRotation, double aCosRotation, ILcd2DEditableBounds aBoundsSFCT) {
    double x = aBounds.getLocation().getX();
    double y = aBounds.getLocation().getY();
    double w = aBounds.getWidth();
    double h = aBounds.getHeight();

    // The exact identity check skips the trigonometry. Any other rotation, even a tiny one, takes
    // the corner path.
    if (aCosRotation == 1 && aSinRotation == 0) {
      aBoundsSFCT.move2D(x, y);
      aBoundsSFCT.setWidth(w);
      aBoundsSFCT.setHeight(h);
      return;
    }

    double upper_left_xr = -h * aSinRotation;
    double upper_left_yr = h * aCosRotation;
    double lower_right_xr = w * aCosRotation;
    double lower_right_yr = w * aSinRotation;

    // The result is started as a zero-size box at the anchor and grown by the other three rotated
    // corners. The anchor is included because it is a corner itself.
    aBoundsSFCT.move2D(x, y);
    aBoundsSFCT.setWidth(0);
    aBoundsSFCT.setHeight(0);
    aBoundsSFCT.setToIncludePoint2D(x + upper_left_xr, y + upper_left_yr);
    aBoundsSFCT.setToIncludePoint2D(x + upper_left_xr + lower_right_xr, y + upper_left_yr + lower_right_yr);
    aBoundsSFCT.setToIncludePoint2D(x + lower_right_xr, y + lower_right_yr);
  }

  public static ILcdShape findShape(ALspStyleTargetProvider aStyleTargetProvider, Object aDomainObject, TLspContext aContext) throws TLcdNoBoundsException {
    // An empty target list throws. A non-empty list with no convertible target returns null, so
    // callers must handle both outcomes.
    List<Object> shapes = new ArrayList<>(1);
    aStyleTargetProvider.getStyleTargetsSFCT(aDomainObject, aContext, shapes);
    if (shapes.size() > 0) {
      ILcdShape shape;
      for (int i = 0; i < shapes.size(); i++) {
        Object shapeObject = shapes.get(i);
        shape = ALcdShape.fromDomainObject(shapeObject);
        if (shape != null) {
          return shape;
        }
      }
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    return null;
  }

  public static ILcdShape findShapeFromAnchorObject(Object aAnchorObject, Object aDomainObject, TLspContext aContext) {
    if (aAnchorObject instanceof ALspStyleTargetProvider) {
      try {
        return TLinLabelPainterUtil.findShape((ALspStyleTargetProvider) aAnchorObject, aDomainObject, aContext);
      } catch (TLcdNoBoundsException ignored) {
        return null;
      }
    } else {
      // A null anchor object means the domain object itself provides the shape.
      if (aAnchorObject == null) {
        aAnchorObject = aDomainObject;
      }
      return ALcdShape.fromDomainObject(aAnchorObject);
    }
  }

  public static ILcdModelXYZWorldTransformation getModelWorldTransformation(TLspContext aContext, ILcdModelReference aModelReference) {
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    // A null model reference means painting in view, where model and world coordinates coincide.
    if (aModelReference == null) {
      m2w = new TLcdIdentityModelXYZWorldTransformation();
    } else if (m2w.getModelReference() != aModelReference) {
      ILcdXYZWorldReference worldReference = m2w.getXYZWorldReference();
      m2w = new TLcdDefaultModelXYZWorldTransformation();
      m2w.setModelReference(aModelReference);
      m2w.setXYZWorldReference(worldReference);
    }
    return m2w;
  }

  /**
   * Computes the view dimensions of a multi-line text painted with the given style
   *
   * @param aLines           the text to paint, one line per list item
   * @param aTextStyle       the style properties
   * @param aScaleFactor     the scale factor when painting the text
   * @param aGraphics        the graphics object to use as the paint context
   * @param aDimensionSFCT   the output parameter which will contain the dimension of the multi-line text
   *
   * @throws TLcdNoBoundsException if the bounds cannot be determined
   */
  public static void getTextDimensions(List<String> aLines, TLspTextStyle aTextStyle, double aScaleFactor, Graphics2D aGraphics, Dimension2D aDimensionSFCT) throws TLcdNoBoundsException {
    TLspTextStyle scaledTextStyle = scaleTextStyle(aScaleFactor, aTextStyle);

    // compute the dimensions of the final image
    TLinMultiLineTextUtil.dimensionSFCT(aLines, aGraphics, scaledTextStyle.getFont(), 1, 0, scaledTextStyle.getVerticalSpacing(), aDimensionSFCT);
    int halo = (int) scaledTextStyle.getHaloThickness();
    // The halo adds its thickness on both sides, then the total is scaled back to unscaled units
    // and rounded up. Example: a width of 99 with halo 2 at scale 2 gives ceil((99+4-1)/2) = 51.
    // One pixel is subtracted from the width only.
    aDimensionSFCT.setSize((int) Math.ceil((aDimensionSFCT.getWidth() + 2 * halo - 1d) / aScaleFactor), (int) Math.ceil((aDimensionSFCT.getHeight() + 2 * halo) / aScaleFactor));
  }

  /**
   * Draws a multi-line text
   *
   * @param aText            the text to paint, one line per list item
   * @param aWidth           the max width of the final painted text. Actual painted width can be smaller. This is used
   *                         to compute the text alignment.
   * @param aHeight          the max height of the final painted text.
   * @param aScaleFactor     the scale factor when painting the text
   * @param aTextStyle       the style properties
   * @param aGraphics        the graphics object to use as the paint context
   * @param aX               The X location where the text has to be painted
   * @param aY               The Y location where the text has to be painted
   */
  public static void paintImage(List<String> aText, int aWidth, int aHeight, double aScaleFactor, TLspTextStyle aTextStyle, Graphics2D aGraphics, int aX, int aY) {
    final TLspTextStyle scaledTextStyle = scaleTextStyle(aScaleFactor, aTextStyle);
    if (scaledTextStyle.getHaloThickness() > 0.0f) {
      int halo = (int) scaledTextStyle.getHaloThickness();
      PaintPassHaloUtil haloUtil = new PaintPassHaloUtil() {
        @Override
        protected double computeBounds(Object aObject, Graphics aGraphics, Rectangle aRectangle, TLspPaintPass aPaintPass) throws TLcdNoBoundsException {
          // The halo area is the full requested box, whatever the actual text extent.
          aRectangle.setBounds(0, 0, aWidth, aHeight);
          return 0;
        }

        @Override
        protected void paintObject(Object aObject, Graphics aGraphics, TLspPaintPass aPaintPass) {
          drawLines(aGraphics, aX, aY, aText, scaledTextStyle, aWidth);
        }
      };
      AffineTransform oldTransform = aGraphics.getTransform();
      // The drawing is offset by the halo so the halo on the left and top edges is not clipped.
      // The old transform is restored afterwards. The restore is not in a finally block, so an
      // exception leaves the graphics translated.
      aGraphics.translate(halo, halo);
      haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
      haloUtil.setHaloThickness(halo);
      if (aScaleFactor != 1.0) {
        // Scaled fonts are not forced to use stroke rendering for the halo
        haloUtil.setAllowStrokeRendering(false);
      }
      haloUtil.setHaloColor(scaledTextStyle.getHaloColor());
      haloUtil.setPaintPass(TLspPaintPass.getInstance(TLinPaintPassConstants.ALL, TLspPaintRepresentationState.REGULAR_LABEL));
      // Caching is disabled because each call paints a different text with the same null object.
      haloUtil.setUseImageCache(false);
      haloUtil.paintWithHalo(null, aGraphics);
      aGraphics.setTransform(oldTransform);
    } else {
      drawLines(aGraphics, aX, aY, aText, scaledTextStyle, aWidth);
    }
  }

  /**
   * The halo, the vertical spacing and the font are scaled together. The spacing is truncated to
   * an int, so small spacings can become 0.
   */
  public static TLspTextStyle scaleTextStyle(double aScaleFactor, TLspTextStyle aTextStyle) {
    return aTextStyle
        .asBuilder()
        .haloThickness((float) (aTextStyle.getHaloThickness() * aScaleFactor))
        .verticalSpacing((int) (aTextStyle.getVerticalSpacing() * aScaleFactor))
        .font(aTextStyle.getFont().deriveFont(AffineTransform.getScaleInstance(aScaleFactor, aScaleFactor)))
        .build();
  }

  private static void drawLines(Graphics aGraphics, int aX, int aY, List<String> aLines, TLspTextStyle aTextStyle, int aWidth) {
    // With the test font on Linux and Java 11, the text is drawn without enabling anti-aliasing.
    boolean requiresWorkaround = TLcdSystemPropertiesUtil.isLinux() && TLcdSystemPropertiesUtil.isJava11();
    // On Linux with Java 11 and the test font set, the text is drawn without changing
    // anti-aliasing. Everywhere else anti-aliasing is turned on and always restored in finally.
    if (useTestFont && requiresWorkaround) {
      TLinMultiLineTextUtil.drawText(aGraphics, aX, aY, aLines, aTextStyle.getFont(), aTextStyle.getTextColor(), toHorizontalAlignment(aTextStyle.getAlignment()), 1, 0, aTextStyle.getVerticalSpacing(), aWidth, true);
    } else {
      Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, true);
      try {
        TLinMultiLineTextUtil.drawText(aGraphics, aX, aY, aLines, aTextStyle.getFont(), aTextStyle.getTextColor(), toHorizontalAlignment(aTextStyle.getAlignment()), 1, 0, aTextStyle.getVerticalSpacing(), aWidth, true);
      } finally {
        TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
      }
    }
  }

  private static ELcdHorizontalAlignment toHorizontalAlignment(TLspTextStyle.Alignment aAlignment) {
    switch (aAlignment) {
      case LEFT:
        return ELcdHorizontalAlignment.LEFT;
      case RIGHT:
        return ELcdHorizontalAlignment.RIGHT;
      case CENTER:
        return ELcdHorizontalAlignment.CENTER;
      default:
        // Any alignment without a mapping fails here instead of being drawn with a default
        // alignment.
        throw new RuntimeException("Unknown alignment: " + aAlignment);
    }
  }

  private static final boolean useTestFont; // true when the luciad.testfont system property is set

  static {
    // Only the presence of the property matters. Its value is ignored.
    String fontName = System.getProperty("luciad.testfont");
    useTestFont = fontName != null;
  }
}
