/*
 * Decides on each render pass which ASTERIX track objects are drawn as a 3D icon and which as a
 * plain point. The constructor tries to load the icon from a configured path; if that fails, only
 * the plain style exists and every object is drawn plain. In a 2D view, the camera scale decides
 * for all objects at once. In a 3D view, each object's distance from the eye point decides, and at
 * most MAX_ICON_COUNT objects get an icon. Icons are submitted through OrientedTargetGeometry, so
 * each one carries its track heading.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.geometry.cartesian.Distances;
import com.luciad.internal.lucy.io.InputStreamFactories;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.points.XYZPoint;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.util.DoubleRange;
import com.luciad.util.Range;
import com.luciad.util.TransformationException;
import com.luciad.util.collections.KeyValueMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.camera.Camera;
import com.luciad.view.lightspeed.camera.Camera2D;
import com.luciad.view.lightspeed.camera.Camera3D;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.IconStyle;
import com.luciad.view.lightspeed.style.ScalingMode;
import com.luciad.view.lightspeed.style.styler.AbstractCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.CustomizableStyle;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Styles ASTERIX tracks with a 3D icon or as a plain point.</p>
 * <p>
 * In a 2D view the tracks are drawn as plain points below a minimum scale. In a 3D view only a limited number of
 * tracks within a distance range of the eye point get an icon, the others are drawn as plain points.
 * </p>
 */
final class AsterixTrackStyle extends AbstractCustomizableStyler {

  private final static Logger LOG = LoggerFactory.getLogger(TLcyLspASTERIXFormatAddOn.class);

  private static final String DEFAULT_ICON_PATH = "Data/3d_icons/Airbus_A321.obj";

  /**
   * In 2D views, a camera scale below this value makes every object plain; at or above it, every
   * object gets the icon.
   */
  private static final double MIN_SCALE = .1;
  /**
   * This is compared against the eye-point distance returned by projectedSize, with both bounds
   * exclusive. A distance of exactly 1 or exactly 10000 therefore gives a plain point.
   */
  private static final Range SCALE_RANGE = new DoubleRange(1, 10000);
  /**
   * This is the largest number of icons drawn in one 3D styling pass. Any objects in range beyond
   * this count are drawn plain.
   */
  private static final int MAX_ICON_COUNT = 50;

  /**
   * This map is filled lazily in style, with one StyleRefreshListener per view, so each view gets
   * its listener only once.
   */
  private final KeyValueMap<ILspView, StyleRefreshListener> iconsByView = new KeyValueMap<>();
  private final CustomizableStyle plainStyle;
  private final CustomizableStyle iconStyle;
  private final StyleTargetProvider iconGeometry = new OrientedTargetGeometry(this);
  private final Collection<CustomizableStyle> styles;
  private final double objectWorldMargin;

  public AsterixTrackStyle(String aShortPrefix, ALcyProperties aProperties, ILcyLucyEnv aEnv) {
    plainStyle = new CustomizableStyle(IconStyle.newBuilder()
        .elevationMode(ElevationMode.ABOVE_ELLIPSOID)
        .build(),
        true);
    Icon3DStyle lIcon = null;
    int lIconScale = 1;
    // The icon path can be overridden per add-on through the "<short prefix>.tracks.icon.source"
    // property.
    String lIconPath = aProperties.getString(aShortPrefix + ".tracks.icon.source", DEFAULT_ICON_PATH);
    try {
      // A path that cannot be loaded throws IllegalArgumentException, which is logged. lIcon then
      // stays null and the icon style is left out.
      lIcon = Icon3DStyle.newBuilder().icon(lIconPath, InputStreamFactories.create(aEnv)).scale(lIconScale).scalingMode(ScalingMode.WORLD_SCALE).build();
    } catch (IllegalArgumentException e) {
      LOG.warn("Could not load icon " + lIconPath + ": " + e.getMessage() + ". Will use a default icon.");
    }
    if (lIcon != null) {
      iconStyle = new CustomizableStyle(lIcon, true);
      ILcdBounds lWorldBounds = lIcon.getMesh().getBounds();
      //The largest extent of the icon is used as margin
      objectWorldMargin = lIconScale * Math.max(Math.max(lWorldBounds.getWidth(), lWorldBounds.getHeight()), lWorldBounds.getDepth());
    } else {
      iconStyle = null;
      // When there is no icon mesh to measure, a fixed margin of twice the icon scale is used,
      // which is 2 here.
      objectWorldMargin = 2 * lIconScale;
    }
    // This list is what getStyles exposes. It holds the icon style first when the icon loaded, and
    // otherwise only the plain style.
    styles = iconStyle != null ? Collections.unmodifiableList(Arrays.asList(iconStyle, plainStyle)) : Collections.singleton(plainStyle);
  }

  public double getObjectWorldMargin() {
    return objectWorldMargin;
  }

  @Override
  public Collection<CustomizableStyle> getStyles() {
    return styles;
  }

  @Override
  public void style(Collection<?> aObjects, StyleCollector aLspStyler, RenderContext aLspEditContext) {
    ILspView lView = aLspEditContext.getView();
    // Without an icon style, every object is submitted with the plain style and the view-specific
    // logic is skipped.
    if (iconStyle == null) {
      aLspStyler.objects(aObjects).style(plainStyle.getStyle()).submit();

    }
    else {
      StyleRefreshListener  lRefresher = iconsByView.get(lView);
      if (lRefresher == null) {
        //One refresh listener per view
        StyleRefreshListener lListener = new StyleRefreshListener(this, lView, MIN_SCALE);
        iconsByView.put(lView, lListener);
      }
      Camera viewType = lView.getCamera();
      if (viewType instanceof Camera2D) {
        // For example, at scale 0.05 everything is drawn plain, while at scale 0.2 everything gets
        // the oriented icon.
        if (viewType.getScale() < MIN_SCALE) {
          //Style as plain dots
          aLspStyler.objects(aObjects).style(plainStyle.getStyle()).submit();
        } else {
          aLspStyler.objects(aObjects).geometry(iconGeometry).style(iconStyle.getStyle()).submit();
        }
      } else if (viewType instanceof Camera3D) {
        Camera3D lView3D  = (Camera3D) viewType;
        ModelToWorldTransformation lTransformation = aLspEditContext.getModelToWorldTransformation();
        //Split the objects by their distance to the eye point
        List<Object> lObjectsForPiming = new ArrayList<>();
        Map<ILcdPoint, Double> lPlane2PlaneSizes = new HashMap<>();
        List<ILcdPoint> lObjectsForZooming = new ArrayList<>();
        // The objects are cast to points here, which assumes the layer only passes ILcdPoint
        // instances to this styler.
        for (ILcdPoint lObject : (Collection<ILcdPoint>)aObjects) {
          try {
            double lSize = projectedSize(lObject, lTransformation, lView3D);
            // For example, an object 500 units from the eye becomes an icon candidate, while one
            // 20000 units away goes straight to the plain list.
            if (lSize > SCALE_RANGE.getMin() && lSize < SCALE_RANGE.getMax()) {
              lPlane2PlaneSizes.put(lObject, lSize);
              lObjectsForZooming.add(lObject);
            } else {
              lObjectsForPiming.add(lObject);
            }
          } catch (TransformationException e) {
            // An object whose world position cannot be computed is still drawn, as a plain point.
            lObjectsForPiming.add(lObject);
          }
        }
        if (!lObjectsForZooming.isEmpty()) {
          if (lObjectsForZooming.size() <= MAX_ICON_COUNT) {
            aLspStyler.objects(lObjectsForZooming).geometry(iconGeometry).style(iconStyle.getStyle()).submit();
          } else {
            //Limit the number of icons, the remaining objects are styled as plain points
            Collections.sort(lObjectsForZooming, new MapValueComparator(this, lPlane2PlaneSizes));
            aLspStyler.objects(lObjectsForZooming.subList(0, MAX_ICON_COUNT)).geometry(iconGeometry).style(iconStyle.getStyle()).submit();
            lObjectsForPiming.addAll(lObjectsForZooming.subList(MAX_ICON_COUNT, lObjectsForZooming.size()));
          }
        }
        if (!lObjectsForPiming.isEmpty()) {
          aLspStyler.objects(lObjectsForPiming).style(plainStyle.getStyle()).submit();
        }
      }
    }
  }


  /**
   * Despite its name, this returns the 3D distance between the object's world position and the
   * camera eye point. It throws if the model-to-world transformation fails.
   */
  private double projectedSize(ILcdPoint aObject, ModelToWorldTransformation aTransformation, Camera3D aView3D) throws TransformationException {
    XYZPoint lViewCenter = new XYZPoint();
    aTransformation.toWorldPoint(aObject, lViewCenter);
    return Distances.distance3D(lViewCenter, aView3D.getEyePoint());
  }
}
