package com.luciad.lidar.lightspeed;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.format.las.PointCloudModel;
import com.luciad.internal.view.lightspeed.layer.plots.TLinPlotLayer;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.TLinExpressionFactory;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder;
import com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Builder for a LiDAR layer, creating and initializing a {@link ILspLayer}.
 */
public class TLspLIDARLayerBuilder extends ALspLayerBuilder {

  /**
   * A per-point random short that thins out points by distance; build() registers it as a
   * mandatory attribute so that the visibility expression can read it.
   */
  private static final ILcdExpression<Short> randomNumberExpression;

  static {
    TLcdOutOfBoundsException.internal(new byte[]{-85, -35, 121, 115, -47});
    randomNumberExpression =
        TLcdExpressionFactory.attribute("RandomNumber", Short.class, new TLcdExpressionFactory.AttributeValueProvider<Short>() {
          @Override
          public Short getValue(Object aDomainObject, Object aGeometry) {
            // Yields a value in [0, Short.MAX_VALUE], always non-negative, so the short cast never
            // wraps. The visibility expression compares against this range, so it must stay in
            // step with the 29491.2 constant.
            return (short) random.nextInt(Short.MAX_VALUE + 1);
          }

          // One Random is shared by all evaluations. Values are only meaningful because the
          // attribute is mandatory and so kept with each point through decimation.
          private final Random random = new Random();
        });
  }

  private final Collection<ILcdExpression> mandatoryAttributeSet = new HashSet<ILcdExpression>();
  private final Map<TLspPaintState, ILspStyler> bodyStylers = new HashMap<TLspPaintState, ILspStyler>();
  private ILcdInterval bodyScaleRange;

  private TLspLIDARLayerBuilder() {
  }

  /**
   * Returns a builder.
   *
   * @return a builder.
   */
  public static TLspLIDARLayerBuilder newBuilder() {
    return new TLspLIDARLayerBuilder();
  }

  /**
   * Sets the model to be rendered by this layer.
   *
   * @param aModel the model to be rendered by this layer.
   *
   * @return this builder instance
   */
  @Override
  public TLspLIDARLayerBuilder model(ILcdModel aModel) {
    return (TLspLIDARLayerBuilder) super.model(aModel);
  }

  /**
   * Sets the label of this layer.
   *
   * @param aLabel the label of this layer.
   *
   * @return this builder instance.
   */
  @Override
  public TLspLIDARLayerBuilder label(String aLabel) {
    return (TLspLIDARLayerBuilder) super.label(aLabel);
  }

  /**
   * Sets the icon for this layer.
   *
   * @param aIcon The icon to be used in the legend for this layer.
   *
   * @return this builder instance
   */
  @Override
  public TLspLIDARLayerBuilder icon(ILcdIcon aIcon) {
    return (TLspLIDARLayerBuilder) super.icon(aIcon);
  }

  /**
   * This method is not allowed in this builder, and throws an <code>UnsupportedOperationException</code> always.
   *
   * @param aLayerType the given type.
   *
   * @return nothing
   */
  @Override
  public TLspLIDARLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    throw new UnsupportedOperationException("Layer type for LIDAR layers is not settable.");
  }

  /**
   * Defines these attributes as "mandatory", meaning that they will be retained during decimation,
   * so that the point picked from the source model will keep these properties, even if it's not
   * the min, max, ...
   * <p/>
   * For a list of predefined attributes, see {@link TLspPlotLayerBuilder#mandatoryAttributes(ILcdExpression[])}.
   *
   * @param aMandatoryAttributes The attributes to retain during decimation
   *
   * @return This builder
   */
  public TLspLIDARLayerBuilder mandatoryAttributes(ILcdExpression... aMandatoryAttributes) {
    for (ILcdExpression attribute : aMandatoryAttributes) {
      mandatoryAttributeSet.add(attribute);
    }
    return this;
  }

  private static Collection<ILcdExpression> defaultMandatoryAttributes(Collection<ILcdExpression> aAttributes, ILcdModel aModel) {
    // Attributes set explicitly on the builder replace the auto-filled defaults entirely; they are
    // not merged.
    if (!aAttributes.isEmpty()) {
      return aAttributes;
    }

    // enable auto-filling only for an ILcdModel upon an TLcdLASModelDescriptor
    if (!(aModel.getModelDescriptor() instanceof TLcdLASModelDescriptor)) {
      return aAttributes;
    }

    TLcdDataType dataType = ((TLcdLASModelDescriptor) aModel.getModelDescriptor()).getDataType();

    // Only properties present in the LAS data type are added, so a file without e.g. NIR simply
    // yields fewer attributes. An empty list is possible.
    aAttributes = new ArrayList<ILcdExpression>();
    if (dataType.getProperty("Height") != null) {
      aAttributes.add(TLcdExpressionFactory.attribute(Float.class, dataType.getProperty("Height")));
    }
    if (dataType.getProperty("Color") != null) {
      aAttributes.add(TLcdExpressionFactory.attribute(Color.class, dataType.getProperty("Color")));
    }
    if (dataType.getProperty("Classification") != null) {
      aAttributes.add(TLcdExpressionFactory.attribute(Byte.class, dataType.getProperty("Classification")));
    }
    if (dataType.getProperty("Intensity") != null) {
      aAttributes.add(TLcdExpressionFactory.attribute(Integer.class, dataType.getProperty("Intensity")));
    }
    if (dataType.getProperty("NIR") != null) {
      aAttributes.add(TLcdExpressionFactory.attribute(Integer.class, dataType.getProperty("NIR")));
    }
    return aAttributes;
  }

  /**
   * Define body styles for different paint states.
   *
   * @param aPaintState the state that triggers the given styles.
   * @param aStyles     an array of styles to apply in that state.
   *
   * @return this builder.
   *
   * @see com.luciad.view.lightspeed.layer.ALspStyledLayerBuilder#bodyStyles(com.luciad.view.lightspeed.layer.TLspPaintState, com.luciad.view.lightspeed.style.ALspStyle[])
   */
  public TLspLIDARLayerBuilder bodyStyles(TLspPaintState aPaintState, TLspPlotStyle... aStyles) {
    if (aStyles.length == 1) {
      return bodyStyler(aPaintState, aStyles[0]);
    }
    return bodyStyler(aPaintState, new TLspStyler(aStyles));
  }

  /**
   * Define body stylers for different paint states
   *
   * @param aPaintState the state that triggers the styler
   * @param aStyler     the styler
   *
   * @return this builder
   *
   * @see com.luciad.view.lightspeed.layer.ALspStyledLayerBuilder#bodyStyler(com.luciad.view.lightspeed.layer.TLspPaintState, com.luciad.view.lightspeed.style.styler.ILspStyler)
   */
  public TLspLIDARLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    bodyStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Specify a range of scales for counting geometry to be shown. When the viewing scale falls outside
   * this range then all geometry will be hidden.
   * This greatly improves the performance because there is no need to evaluate the expressions and
   * because times consuming initialization can be avoided.
   * <p/>
   * Note: the regular de-cluttering mechanism will still take place inside the specified scale range.
   *
   * @param aScaleRange the range of scales within which to render the layer body
   *
   * @return this builder.
   */
  public TLspLIDARLayerBuilder bodyScaleRange(ILcdInterval aScaleRange) {
    bodyScaleRange = aScaleRange;
    return this;
  }

  /**
   * {@inheritDoc}
   */
  public ILspLayer build() {
    ILcdModel model = getModel();
    if (model == null) {
      throw new IllegalStateException("No model set on this builder, you have to set one using the 'model()' method");
    }
    TLspPlotLayerBuilder builder = TLspPlotLayerBuilder.newBuilder();

    // force max performance for the plot painter
    builder.model(model);
    builder.paintingHints(TLspPlotPaintingHints.MAX_PERFORMANCE);
    builder.label(getLabel());
    builder.icon(getIcon());

    // disable selection out of the box
    builder.selectable(false);

    // set the body scale range (off limit hiding of LiDAR points)
    builder.bodyScaleRange(bodyScaleRange);

    // add the random number mandatory attribute, which is used by the default visibility expression
    builder.mandatoryAttributes(randomNumberExpression);

    // add the default filled mandatory attributes, which will be retained after decimation (points with min & max height for example)
    builder.mandatoryAttributes(defaultMandatoryAttributes(mandatoryAttributeSet, model).toArray(new ILcdExpression[0]));

    // configure the default style; stylers set on this builder override it per paint state
    builder.bodyStyler(TLspPaintState.REGULAR, getDefaultStyle(model));
    // Applied after the default REGULAR styler, so a user styler for REGULAR replaces the default
    // one.
    for (Map.Entry<TLspPaintState, ILspStyler> stylerEntry : bodyStylers.entrySet()) {
      builder.bodyStyler(stylerEntry.getKey(), stylerEntry.getValue());
    }

    // create the layer (the builder takes care of the rest)
    TLinPlotLayer layer = (TLinPlotLayer) builder.build();

    // configure for a good performance in various cases
    layer.setSelectableSupported(false);
    // Set on the built layer, since layerType() on this builder always throws.
    layer.setLayerType(ILspLayer.LayerType.INTERACTIVE);
    return layer;
  }

  /**
   * Creates a default style used for rendering lidar data
   *
   * @param aModel the model for which the style is made
   *
   * @return a default style.
   */
  public static TLspPlotStyle getDefaultStyle(ILcdModel aModel) {
    // transform to a grid reference so that bounds and heights are expressed in meters
    TLcdDefaultModelModelTransformation transformation = new TLcdDefaultModelModelTransformation(
        aModel.getModelReference(),
        new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    ILcdBounds gridModelBounds = toGridBounds(aModel, transformation);

    return TLspPlotStyle.newBuilder()
                        .modulationColor(colorModulation(aModel, gridModelBounds, transformation))
                        .icon(new TLcdSymbol(1, 32, Color.WHITE))
                        .visibility(visibilityExpression(gridModelBounds))
                        .automaticScaling(computeAutomaticScaling(aModel, gridModelBounds))
                        .build();
  }

  /**
   * Defines a visibility expression for a style of a LiDAR model using the given model
   *
   * @param aBoundsWithMeters The model geometry to define this for
   *
   * @return the default visibility expression
   */
  private static ILcdExpression<Boolean> visibilityExpression(ILcdBounds aBoundsWithMeters) {
    // determine an average size of the model
    float averageSide;
    if (aBoundsWithMeters != null) {
      // Geometric mean of width and height in meters, used as a characteristic model size.
      averageSide = (float) Math.sqrt(aBoundsWithMeters.getWidth() * aBoundsWithMeters.getHeight());
    } else {
      // Fallback size in meters when the model has no usable bounds.
      averageSide = 5000;
    }

    // use it as reference for the visibility expression
    ILcdExpression<Float> distance = TLcdExpressionFactory.clamp(TLcdExpressionFactory.fraction(
        TLinExpressionFactory.distanceToEye(),
        TLcdExpressionFactory.constant(0.2f * averageSide),
        TLcdExpressionFactory.constant(4f * averageSide)),
        0f, 1f);

    // A point is visible while 29491.2 * distance < its random value in [0, 32767]. 29491.2 is 0.9
    // * 32768, so at a clamped distance of 0 every point shows, and at 1 about 10% still show
    // (values 29492..32767). Changing this constant changes the far-away density.
    return TLcdExpressionFactory.lt(TLcdExpressionFactory.mul(TLcdExpressionFactory.constant(29491.2f), distance),
                                    randomNumberExpression);
  }

  /**
   * Creates an expression for colorizing lidar data
   *
   * @param aModel               The model to create a coloring layer for
   * @param aGridModelBounds     The bounds of the model
   * @param aTransformation      To use for converting from model reference to grid reference
   *
   * @return an expression for colorizing lidar data
   */
  private static ILcdExpression<Color> colorModulation(ILcdModel aModel, ILcdBounds aGridModelBounds, ILcdModelModelTransformation aTransformation) {
    // A Color property in the model data takes precedence over the height ramp.
    ILcdExpression<Color> colorProperty = colorPropertyExpression(aModel);
    if (colorProperty != null) {
      return colorProperty;
    } else {
      // set up a height-based color ramp
      double minHeight;
      double maxHeight;

      // take the actual height range of the model into account.
      if (aGridModelBounds != null) {
        // The grid bounds' z range gives the ramp ends; a model with zero depth makes min and max
        // equal.
        minHeight = aGridModelBounds.getLocation().getZ();
        maxHeight = aGridModelBounds.getLocation().getZ() + aGridModelBounds.getDepth();
      } else {
        // Fallback height range in meters when bounds are unknown.
        minHeight = 0f;
        maxHeight = 2000f;
      }
      // use the DTED color ramp for convenience
      Color[] defaultColors = TLcdDTEDColorModelFactory.getDefaultColors();

      ILcdExpression<Float> heightAttribute = heightExpression(aGridModelBounds, aTransformation);

      return TLcdExpressionFactory.mixmap(
          TLcdExpressionFactory.clamp(
              TLcdExpressionFactory.fraction(
                  heightAttribute,
                  (float) minHeight,
                  (float) maxHeight),
              0f, 1f),
          defaultColors);
    }
  }

  /**
   * Return an expression that transforms the geometry to a z coordinate (meters) in the grid reference
   * and returns that as a float.
   *
   * @param aBoundsWithMeters The grid bounds of the model
   * @param aTransformation   To use for converting from model reference to grid reference
   *
   * @return an expression that transforms the geometry to a z coordinate (meters) in the grid reference and returns that as a float.
   */
  private static ILcdExpression<Float> heightExpression(final ILcdBounds aBoundsWithMeters, final ILcdModelModelTransformation aTransformation) {
    return TLcdExpressionFactory.attribute("Height", Float.class, new TLcdExpressionFactory.AttributeValueProvider<Float>() {
      @Override
      public Float getValue(Object aDomainObject, Object aGeometry) {
        try {
          TLcdXYZPoint workingPoint = workingPoints.get();
          // Reuses a per-thread point instead of allocating one per evaluation; the ThreadLocal
          // keeps concurrent evaluations from overwriting each other's result.
          aTransformation.sourcePoint2destinationSFCT((ILcdPoint) aGeometry, workingPoint);
          return (float) workingPoint.getZ();
        } catch (TLcdOutOfBoundsException e) {
          // Points that cannot be transformed are coloured as height 0.
          return 0f;
        }
      }

      private final ThreadLocal<TLcdXYZPoint> workingPoints = new WorkingPointThreadLocal();
    });
  }

  /**
   * Compute the geometry scaling for a good visual feel.
   * The visual feel with the size at which the grid points do not overlap but are edge-to-edge.
   * Edge-to-edge is often too small, that's why we scale if up a bit (1.5 times).
   *
   * @param aModel                 the input model
   * @param aModelBoundsInGridReference the bounds of the model projected on the grid reference
   *
   * @return the geometry scaling factor for a good visual feel
   */
  private static double computeAutomaticScaling(ILcdModel aModel, ILcdBounds aModelBoundsInGridReference) {
    if (aModelBoundsInGridReference == null) {
      // Without grid bounds no area can be derived, so a fixed fallback scaling is used.
      return 0.5;
    }

    // compute the average world size of each geometry
    double geomArea;
    int modelSize;
    if (aModel instanceof ILcdIntegerIndexedModel) {
      modelSize = ((ILcdIntegerIndexedModel) aModel).size();
    } else if (aModel instanceof PointCloudModel) {
      modelSize = ((PointCloudModel) aModel).size();
    } else if (aModel instanceof ILcdModelContainer && ((ILcdModelContainer) aModel).modelCount() > 0) {
      // Containers use only their first child model for the point count, while the bounds still
      // come from the whole container.
      return computeAutomaticScaling(((ILcdModelContainer) aModel).getModel(0), aModelBoundsInGridReference);
    } else {
      return 0.5;
    }
    // Spreads the grid area evenly over the points; if modelSize is 0 this divides by zero and
    // yields infinity rather than throwing. Example: 1000 m by 1000 m with 1,000,000 points gives
    // 1 m2, so the scaling is 1.5.
    geomArea = aModelBoundsInGridReference.getWidth() * aModelBoundsInGridReference.getHeight() / modelSize;
    return Math.sqrt(geomArea) * 1.5;
  }

  private static TLcdXYZBounds toGridBounds(ILcdModel aModel, ILcdModelModelTransformation aTransformation) {
    // Returns null when bounds cannot be obtained; callers then fall back to fixed defaults.
    if (!(aModel instanceof ILcdBounded)) {
      return null;
    }
    TLcdXYZBounds gridBounds = new TLcdXYZBounds();
    try {
      // grab the model boundaries in the grid reference for the visibility, color and scaling expressions
      aTransformation.sourceBounds2destinationSFCT(((ILcdBounded) aModel).getBounds(), gridBounds);
      return gridBounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  private static ILcdExpression<Color> colorPropertyExpression(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (!(modelDescriptor instanceof ILcdDataModelDescriptor)) {
      return null;
    }
    ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) modelDescriptor;
    Set<TLcdDataType> types = dataModelDescriptor.getModelTypes();
    // Only a single model type is inspected; with zero or several types no colour property is
    // used.
    if (types.size() != 1) {
      return null;
    }
    List<TLcdDataProperty> properties = types.iterator().next().getProperties();
    for (TLcdDataProperty property : properties) {
      // The first property whose type is Color wins.
      if (Color.class.isAssignableFrom(property.getType().getInstanceClass())) {
        return TLcdExpressionFactory.attribute(Color.class, property);
      }
    }
    return null;
  }

  /**
   * Supplies one fresh TLcdXYZPoint per thread for heightExpression.
   */
  private static class WorkingPointThreadLocal extends ThreadLocal {
    @Override
    protected Object initialValue() {
      return newWorkingPoint();
    }

    protected TLcdXYZPoint newWorkingPoint() {
      return new TLcdXYZPoint();
    }
  }
}
