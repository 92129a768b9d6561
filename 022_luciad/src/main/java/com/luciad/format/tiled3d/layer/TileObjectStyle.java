/*
 * Styler for tile objects. Each call submits all given objects with the base mesh style plus one
 * point cloud style, and adds an outline in a random colour when the debug property is set. The
 * point cloud style is chosen by inspecting only the first object, and it is cached per pair of
 * booleans (has a "Color" property, is a point cloud). The colour comes either from the objects'
 * "Color" attribute or from a height ramp over the default DTED colours.
 */
package com.luciad.format.tiled3d.layer;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.util.ColorUtil;
import com.luciad.internal.util.TwoKeyCache;
import com.luciad.util.expression.Expression;
import com.luciad.util.expression.Expressions;
import com.luciad.util.expression.Parameter;
import com.luciad.view.lightspeed.LightspeedContext;
import com.luciad.view.lightspeed.style.MeshStyle;
import com.luciad.view.lightspeed.style.OutlineStyle;
import com.luciad.view.lightspeed.style.PointCloudStyle;
import com.luciad.view.lightspeed.style.PointCloudStyleBuilder;
import com.luciad.view.lightspeed.style.PointShape;
import com.luciad.view.lightspeed.style.PointSizeMode;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.AbstractStyler;
import com.luciad.view.lightspeed.style.styler.StyleCollector;

import java.awt.Color;
import java.util.Collection;

class TileObjectStyle extends AbstractStyler {

  /**
   * Read once, when the class is loaded; changing the property afterwards has no effect.
   */
  private static final Boolean DEBUG_ENABLED = com.luciad.internal.Settings.getBooleanProperty("com.luciad.format.tiled3d.debug");

  /**
   * Requires every styled object to be an ILcdDataObject; the value of its "Color" property is
   * used directly as the point colour.
   */
  private static final Expression<Color> COLOR_ACCESSOR = Expressions.attribute(
          "Color",
          Color.class,
          (object, context) -> (Color) ((ILcdDataObject) object).getValue("Color")
  );

  private final MeshStyle baseStyle;

  /**
   * Keyed by two booleans, so it holds at most four styles.
   */
  private final TwoKeyCache<Boolean, Boolean, PointCloudStyle> styleCache;

  public TileObjectStyle() {
    super();
    baseStyle = MeshStyle.newBuilder()
                 .build();
    styleCache = new TwoKeyCache<>();
  }

  private static Expression<Color> createHeightRamp(Color[] rampColors) {
    // Min starts very high and max very low, so the first computed height replaces both. Each ramp
    // gets its own parameters, so every cached style tracks its own height range.
    Parameter minZ = Expressions.parameter("aMinZ", 1E09f);
    Parameter maxZ = Expressions.parameter("aMaxZ", -1E09f);
    Expression<Float> height = new HeightAttribute("aHeight", Float.class, minZ, maxZ);
    // Heights are normalised against the running bounds and then clamped to 0..1 before the colour
    // lookup. With bounds of 10 and 30, a height of 20 falls in the middle of the ramp, and
    // anything outside the bounds maps to an end colour.
    Expression<Float> heightNormalized = Expressions.normalize(height, minZ, maxZ);
    Expression<Float> t = Expressions.clamp(heightNormalized, 0.f, 1.f);
    Expression<Color> color = Expressions.colorMap(t, rampColors);
    return color;
  }

  private PointCloudStyle getOrCreateStyle(boolean hasColorAttribute, boolean isPointCloud) {
    // Returns null on a miss, in which case a new style is built and stored below.
    PointCloudStyle style = styleCache.get(hasColorAttribute, isPointCloud);
    if (style != null) {
      return style;
    }

    PointCloudStyleBuilder builder = PointCloudStyle
            .newBuilder()
            .pointSizeMode(PointSizeMode.PIXELS)
            .pointShape(PointShape.DISC)
            .scaleExpression(Expressions.floatConstant(1.0f))
            .opacityExpression(Expressions.floatConstant(1.0f))
            .visibilityExpression(Expressions.booleanConstant(true));

    if (hasColorAttribute) {
      builder.colorExpression(COLOR_ACCESSOR);
    } else {
      builder.colorExpression(createHeightRamp(TLcdDTEDColorModelFactory.getDefaultColors()));
    }

    style = builder.build();
    styleCache.put(hasColorAttribute, isPointCloud, style);
    return style;
  }

  boolean isPointCloud(PointCloud obj) {
    // A point cloud here is an object without a radius.
    return obj.hasNoRadius();
  }

  boolean hasColorAttribute(PointCloud o) {
    return o.getDataType().getProperty("Color") != null;
  }

  @Override
  public void style(Collection<?> aObjects, StyleCollector aStyleCollector, LightspeedContext aContext) {
    // An empty collection yields null. Both flags then stay false, and the height-ramp style is
    // used.
    Object sample = aObjects.stream()
                       .findFirst()
                       .orElse(null);

    boolean hasColorAttribute = false;
    boolean isPointCloud = false;

    // Samples that are not PointCloud objects also fall through to the height-ramp style.
    if (sample instanceof PointCloud) {
      hasColorAttribute = this.hasColorAttribute((PointCloud)sample);
      isPointCloud = this.isPointCloud((PointCloud)sample);
    }

    if (DEBUG_ENABLED) {
      // A new random outline colour is chosen on every style call, so debug outlines change
      // between repaints.
      aStyleCollector.objects(aObjects)
             .styles(new ALspStyle[] {
                     baseStyle,
                     getOrCreateStyle(hasColorAttribute, isPointCloud),
                     OutlineStyle.newBuilder()
                      .color(ColorUtil.randomColor())
                      .build()})
             .submit();
    } else {

      aStyleCollector.objects(aObjects)
             .styles(new ALspStyle[] {
                     baseStyle,
                     getOrCreateStyle(hasColorAttribute, isPointCloud)})
             .submit();
    }
  }
}
