/*
 * Builds a LIDAR layer from a model plus optional name, options, selection mode, attributes,
 * per-type stylers and filter. build passes these to a layer builder and installs a default style,
 * then applies custom stylers over it. The default style projects the model bounds into an
 * equidistant cylindrical grid reference. It colors points from a Color property, or else from
 * height on a color scale. A visibility rule combines a density value with a per-point random
 * number. Point size comes from the bounds area and the point count. The overridden base methods
 * forward to the public setters.
 */
package com.luciad.lidar.style;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.pointcloud.PointCloudModelDescriptor;
import com.luciad.geodesy.A;
import com.luciad.gui.az;
import com.luciad.gui.j;
import com.luciad.internal.format.las.k;
import com.luciad.internal.view.e.i.a.f;
import com.luciad.model.l;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.b.ab;
import com.luciad.shape.i;
import com.luciad.transformation.h;
import com.luciad.util.K;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.k.F;
import com.luciad.view.lightspeed.k.aj;
import com.luciad.view.lightspeed.k.c.C;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.h_2;
import com.luciad.view.lightspeed.layer.p;
import com.luciad.view.lightspeed.layer.q;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder for a default LIDAR layer, using all default styling options.
 * <p>
 * The only required parameter for this builder is the model.
 * </p>
 */
public class LidarLayerBuilder extends h_2 {

  /**
   * Attribute holding a random number per point, used to thin out points in the visibility style.
   */
  private static final com.luciad.util.d.a<Short> randomNumber;

  static {
    // Same class-load call as in the LAS decoder; its result is not used here.
    aM.an(new byte[]{});
    // One attribute instance shared by every layer built; RandomShortFunction supplies its
    // per-point values.
    randomNumber = com.luciad.util.d.c.a("RandomNumber", Short.class, new RandomShortFunction());
  }

  /**
   * A set, so adding the same attribute twice keeps one copy and no insertion order is preserved.
   */
  private final Collection<com.luciad.util.d.a> sourceAttributes = new HashSet<com.luciad.util.d.a>();
  /**
   * One styler per geometry type; a later putStyle for the same type replaces the earlier one.
   */
  private final Map<T, ILspStyler> stylesByType = new HashMap<T, ILspStyler>();
  /**
   * Null unless set; passed unchanged to the layer builder.
   */
  private K filter;

  /**
   * Instances come only from create().
   */
  private LidarLayerBuilder() {
  }

  public static LidarLayerBuilder create() {
    return new LidarLayerBuilder();
  }

  public LidarLayerBuilder setModel(ILcdModel model) {
    return (LidarLayerBuilder) super.H(model);
  }

  public LidarLayerBuilder setLayerName(String layerName) {
    return (LidarLayerBuilder) super.bK(layerName);
  }

  public LidarLayerBuilder setOptions(j options) {
    return (LidarLayerBuilder) super.c(options);
  }

  public LidarLayerBuilder setSelectionMode(com.luciad.view.lightspeed.layer.h.a selectionMode) {
    return (LidarLayerBuilder) super.b(selectionMode);
  }

  /**
   * Always throws, because build forces the layer type itself.
   */
  public LidarLayerBuilder setLayerType(q layerType) {
    // setting the layer type doesn't make sense for this builder
    throw new UnsupportedOperationException("Layer type for LIDAR layers is not settable.");
  }

  /**
   * Ensures that the given attributes are available in the style. When no attributes are added,
   * default attributes are derived from the model descriptor.
   *
   * @param attributes the attributes that must be available in the style
   */
  public LidarLayerBuilder addSourceAttributes(com.luciad.util.d.a... attributes) {
    for (com.luciad.util.d.a attribute : attributes) {
      sourceAttributes.add(attribute);
    }
    return this;
  }

  /**
   * Explicitly added attributes win. After them, a LAS descriptor is checked before a point cloud
   * descriptor. With neither, the empty set is returned and only the random number attribute
   * reaches the layer.
   */
  private static Collection<com.luciad.util.d.a> defaultAttributes(Collection<com.luciad.util.d.a> sourceAttributes, ILcdModel model) {
    if (!sourceAttributes.isEmpty()) {
      return sourceAttributes;
    } else if (model.getModelDescriptor() instanceof com.luciad.format.las.a) {
      return lasAttributes(model);
    } else if (model.getModelDescriptor() instanceof PointCloudModelDescriptor) {
      return pointCloudAttributes(model);
    } else {
      return sourceAttributes;
    }
  }

  private static Collection<com.luciad.util.d.a> lasAttributes(ILcdModel model) {
    com.luciad.format.las.a descriptor = (com.luciad.format.las.a) model.getModelDescriptor();
    TLcdDataType dataType = descriptor.getDataType();

    // Only properties present in the data type are added, so the list can hold fewer than five
    // entries.
    List<com.luciad.util.d.a> attributes = new ArrayList<com.luciad.util.d.a>(5);
    addAttribute(dataType, "Height", attributes);
    addAttribute(dataType, "Color", attributes);
    addAttribute(dataType, "Classification", attributes);
    addAttribute(dataType, "Intensity", attributes);
    addAttribute(dataType, "", attributes);
    return attributes;
  }

  private static Collection<com.luciad.util.d.a> pointCloudAttributes(ILcdModel model) {
    PointCloudModelDescriptor descriptor = (PointCloudModelDescriptor) model.getModelDescriptor();
    // Uses the first model type only; an empty type set makes next() throw NoSuchElementException.
    TLcdDataType dataType = (TLcdDataType) descriptor.getModelTypes().iterator().next();

    List<com.luciad.util.d.a> attributes = new ArrayList<com.luciad.util.d.a>(3);
    addAttribute(dataType, PointCloudModelDescriptor.HEIGHT_PROPERTY, attributes);
    addAttribute(dataType, PointCloudModelDescriptor.COLOR_PROPERTY, attributes);
    addAttribute(dataType, PointCloudModelDescriptor.INTENSITY_PROPERTY, attributes);
    return attributes;
  }

  private static void addAttribute(TLcdDataType dataType, String propertyName, Collection<com.luciad.util.d.a> attributes) {
    // An absent property is skipped silently instead of failing.
    TLcdDataProperty property = dataType.getProperty(propertyName);
    if (property != null) {
      attributes.add(com.luciad.util.d.c.a(property.getType().getInstanceClass(), property));
    }
  }

  /**
   * Sets the styles for the given geometry type.
   *
   * @param type   The geometry type for which styles have been created.
   * @param styles array of styles compatible with the given geometry type
   */
  public LidarLayerBuilder setStyles(T type, aj... styles) {
    // A single style is used directly; two or more, or none, are wrapped together in one C.
    if (styles.length == 1) {
      return putStyle(type, styles[0]);
    } else {
      return putStyle(type, new C(styles));
    }
  }

  /**
   * Sets the style for the given geometry type, replacing any style set before for that type.
   *
   * @see #setStyles(com.luciad.view.lightspeed.layer.T, aj...)
   */
  public LidarLayerBuilder putStyle(T type, ILspStyler style) {
    stylesByType.put(type, style);
    return this;
  }

  /**
   * Sets the filter of the lidar layer
   *
   * @param filter the filter to use
   */
  public LidarLayerBuilder setFilter(K filter) {
    this.filter = filter;
    return this;
  }

  /**
   * Builds the layer with an appropriate style.
   *
   * @return a ready to use layer
   * @throws IllegalStateException when no model was set
   */
  public p build() {
    // The model must have been set through setModel before building.
    ILcdModel model = fAx();
    if (model == null) {
      throw new IllegalStateException("No model set on this builder, you have to set one using the 'model()' method");
    }

    com.luciad.view.lightspeed.layer.e.a builder = com.luciad.view.lightspeed.layer.e.a.fBt();
    builder.t(fAB());
    builder.iu(model);
    builder.b(com.luciad.view.lightspeed.layer.e.d.TmI);
    builder.TH(fAy());
    builder.S(fAz());
    builder.sQ(false);
    builder.z(filter);

    // the random number attribute is always available
    builder.b(new com.luciad.util.d.a[]{randomNumber});
    // Added after the random number attribute, so the visibility style can always rely on it even
    // when no model attributes are found.
    builder.b(defaultAttributes(sourceAttributes, model).toArray(new com.luciad.util.d.a[0]));
    // Installed before the custom loop so that a custom styler for the same type replaces it.
    builder.u(T.TkS, createLayerStyle(model));

    // apply custom styles if there are any (may override one of the previous styles)
    for (Map.Entry<T, ILspStyler> cursor : stylesByType.entrySet()) {
      builder.u(cursor.getKey(), cursor.getValue());
    }

    // turn off selection by default
    f layer = (f) builder.fBu();
    layer.setSelectableSupported(false);
    // Forced here on every build, which is why setLayerType refuses.
    layer.setLayerType(q.TjG);
    return layer;
  }

  /**
   * Usable without a builder. Bounds are null when the model exposes none or their transformation
   * fails, and each style part below has its own fallback for that case.
   */
  public static aj createLayerStyle(ILcdModel model) {
    h cylindricalTransformation = new h(model.getModelReference(), new TLcdGridReference(new A(), new TLcdEquidistantCylindrical()));
    ab bounds = transformBounds(model, cylindricalTransformation);
    az pointsStyle = new az(1, 32, Color.white);
    // Anti-aliasing is turned off for the white points style.
    pointsStyle.setAntiAliasing(false);

    return aj.fFx()
             .K(createColorStyle(model, bounds, cylindricalTransformation))
             .X(pointsStyle)
             .I(createVisibilityStyle(bounds))
             .c(F.fEr().fEu())
             .oh(computePointSize(model, bounds))
             .fFC();
  }

  private static com.luciad.util.d.a<Boolean> createVisibilityStyle(i bounds) {
    // The square root of width × height gives one side length: 4000 by 1000 yields 2000, and 5000
    // is used without bounds.
    float area = bounds != null ? (float) Math.sqrt(bounds.getWidth() * bounds.getHeight()) : 5000.0f;

    // For a side length of 2000, the bounds passed are 0.2 × 2000 = 400 and 4 × 2000 = 8000,
    // alongside the constants 0 and 1.
    com.luciad.util.d.a densityPerSqKm = com.luciad.util.d.c.a(com.luciad.util.d.c.d(com.luciad.internal.view.e.i.a.a.a.dUu(), com.luciad.util.d.c.rW(0.2f * area), com.luciad.util.d.c.rW(4.0f * area)), 0f, 1f);
    // The constant 0.9 × 32768 = 29491.2 is on the same scale as the random values, which are
    // drawn with an argument of 32768.
    return com.luciad.util.d.c.d(com.luciad.util.d.c.j(com.luciad.util.d.c.rW(0.9f * 32768), densityPerSqKm), randomNumber);
  }

  private static com.luciad.util.d.a<Color> createColorStyle(ILcdModel model, i bounds, com.luciad.transformation.a transform) {
    // A Color-typed property, when one exists, takes precedence over height-based coloring.
    com.luciad.util.d.a<Color> propertyBased = findColorProperty(model);
    if (propertyBased != null) {
      return propertyBased;
    } else {
      // default style: color points based on height
      double min;
      double max;
      // Without bounds the height range is fixed at 0 to 2000. Otherwise it spans the bounds' base
      // z plus depth: z = -10 with depth 310 gives -10 to 300.
      if (bounds == null) {
        min = 0.0;
        max = 2000.0;
      } else {
        min = bounds.getLocation().getZ();
        max = bounds.getLocation().getZ() + bounds.getDepth();
      }
      // Heights are colored with the DTED color scale.
      Color[] colorScale = TLcdDTEDColorModelFactory.aKa();
      return com.luciad.util.d.c.a(com.luciad.util.d.c.a(com.luciad.util.d.c.b(createHeightStyle(bounds, transform), (float) min, (float) max), 0.0f, 1.0f), colorScale);
    }
  }

  private static com.luciad.util.d.a<Float> createHeightStyle(i bounds, com.luciad.transformation.a transform) {
    // Each point's height is computed by HeightFunction using the cylindrical transformation.
    return com.luciad.util.d.c.a("TLspLIDARLayerBuilder_DefaultStyle_Height", Float.class, new HeightFunction(transform));
  }

  /**
   * The result is 1.5 times the average point spacing: 1000 × 1000 with 1,000,000 points gives
   * sqrt(1) × 1.5 = 1.5. Without bounds or a known count, 0.5 is used.
   */
  private static double computePointSize(ILcdModel model, i bounds) {
    if (bounds == null) { return 0.5; }

    long size;
    // The k model check comes first, so a LAS model uses its own count before any descriptor-based
    // count.
    if (model instanceof k) {
      k lasModel = (k) model;
      size = lasModel.buc();
    } else if (model.getModelDescriptor() instanceof com.luciad.internal.format.las.a) {
      com.luciad.internal.format.las.a descriptor = (com.luciad.internal.format.las.a) model.getModelDescriptor();
      size = descriptor.ZN();
    } else if (model instanceof l) {
      l collection = (l) model;
      size = collection.size();
    } else if (model instanceof o) {
      o compositeModel = (o) model;
      // A composite takes its size from its first child, recursively; an empty composite falls
      // back to 0.5.
      if (compositeModel.aak() > 0) {
        return computePointSize(compositeModel.dQ(0), bounds);
      } else {
        // default
        return 0.5;
      }
    } else {
      // default
      return 0.5;
    }

    return Math.sqrt(bounds.getWidth() * bounds.getHeight() / size) * 1.5;
  }

  private static ab transformBounds(ILcdModel model, com.luciad.transformation.a cylindricalTransformation) {
    // Only models of type com.luciad.shape.h expose bounds; any other model, or an aL from the
    // transformation, yields null.
    if (!(model instanceof com.luciad.shape.h)) { return null; }
    ab transformedBounds = new ab();
    try {
      cylindricalTransformation.c(((com.luciad.shape.h) model).getBounds(), transformedBounds);
    } catch (aL e) {
      return null;
    }
    return transformedBounds;
  }

  @SuppressWarnings("unchecked")
  private static com.luciad.util.d.a<Color> findColorProperty(ILcdModel model) {
    // Only descriptors with exactly one model type are searched, and the first Color-assignable
    // property in getProperties order wins.
    if (model.getModelDescriptor() instanceof com.luciad.model.e) {
      com.luciad.model.e arrayBasedDescriptor = (com.luciad.model.e) model.getModelDescriptor();
      Set types = arrayBasedDescriptor.getModelTypes();
      if (types.size() == 1) {
        TLcdDataType type = (TLcdDataType) types.iterator().next();
        for (TLcdDataProperty property : type.getProperties()) {
          if (Color.class.isAssignableFrom(property.getType().getInstanceClass())) {
            return (com.luciad.util.d.a<Color>) com.luciad.util.d.c.a(Color.class, property);
          }
        }
      }
    }
    return null;
  }

  /**
   * These overrides send base-class calls through the typed public setters.
   */
  @Override
  public h_2 b(com.luciad.view.lightspeed.layer.h.a selectionMode) {
    return setSelectionMode(selectionMode);
  }

  /**
   * Always throws, through setLayerType.
   */
  public h_2 setLayerTypeChained(q layerType) {
    return setLayerType(layerType);
  }

  @Override
  public h_2 c(j options) {
    return setOptions(options);
  }

  @Override
  public h_2 bK(String layerName) {
    return setLayerName(layerName);
  }

  @Override
  public h_2 H(ILcdModel model) {
    return setModel(model);
  }
}
