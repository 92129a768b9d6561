package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.boundedmodel.ModelUtils;
import com.luciad.internal.lucy.format.ModelFormatHelper;
import com.luciad.internal.lucy.imageops.BandSelectOperator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.LightspeedLayerFactory;
import com.luciad.lucy.map.lightspeed.LspStyleRepository;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.RasterLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayerBuilder;
import com.luciad.view.lightspeed.style.AreaStyle;
import com.luciad.view.lightspeed.style.FillStyle;
import com.luciad.view.lightspeed.style.StipplePattern;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextStyle;
import com.luciad.view.lightspeed.style.raster.RasterStyleBuilder;
import com.luciad.view.lightspeed.style.styler.StyleMapStyler;

import java.awt.Color;

/**
 * Superclass for layer factories, supporting the creation of raster layers inside Lightspeed.
 * <p/>
 * Subclasses should:
 * <li> implement {@link #getSldStyle(ModelContext)} to return the SLD style for the given model if any.
 * <li> optionally implement {@link #onLayerCreated(RasterLayer)} to customize the created layers as
 * necessary based on the given model.
 */
public abstract class ALcyLspRasterLayerFactory extends ALspSingleLayerFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(LightspeedLayerFactory.class);

  /**
   * Public constants, reused by the style map built for annotated models below.
   */
  public static final AreaStyle RED_AREA_STYLE = AreaStyle.newBuilder().color(Color.RED).build();
  public static final FillStyle RED_POINT_STYLE = FillStyle.newBuilder().color(Color.RED).stipplePattern(StipplePattern.HATCHED).build();
  public static final TextStyle DEFAULT_TEXT_STYLE = TextStyle.newBuilder().build();

  private final ILcyLucyEnv lucyEnv;

  public ALcyLspRasterLayerFactory(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  /**
   * Every model is accepted; no filtering happens here.
   */
  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }

  public LspLayer createLayer(ILcdModel aModel) {
    return createRasterLayer(aModel);
  }

  /**
   * Creates a raster layer for the given model and passes it to {@link #onLayerCreated(RasterLayer)}.
   * @see #createLayerBuilder(ModelContext)
   */
  public RasterLayer createRasterLayer(ILcdModel aModel) {
    // onLayerCreated runs before the layer is returned, so subclass changes are in place when
    // callers first see it.
    RasterLayer layer = createLayerBuilder(aModel).build();
    onLayerCreated(layer);
    return layer;
  }

  /**
   * Creates a raster layer builder for the given kind of model.
   *
   * @param aModel the model to build the layer for
   * @return a layer builder
   */
  protected RasterLayerBuilder createLayerBuilder(ILcdModel aModel) {
    RasterLayerBuilder builder = RasterLayerBuilder.newBuilder()
                                                   .model(aModel)
                                                   .label(ModelFormatHelper.getLayerIdentifier(aModel));

    // Special models ignore any SLD style and take their style from the style repository. The
    // warning about the ignored SLD is logged only when trace logging is on, and in that case
    // getSldStyle is called an extra time.
    if (ModelUtils.isSpecialModel(aModel)) {
      if (LOGGER.isTraceEnabled() && getSldStyle(aModel) != null) {
        LOGGER.warn("Not picking up SLD style file for model [" + aModel.getModelDescriptor().getDisplayName() + "] because the model represents elevation data.");
      }
      builder.styler(LspPaintState.REGULAR_BODY, LspStyleRepository.fromServices(lucyEnv).createStyle(aModel));
    } else {
      // An SLD style takes precedence. Annotated models without one get the fixed style map below,
      // and all other models keep the builder's default styling.
      StyledLayerDescriptor sldStyle = getSldStyle(aModel);
      if (sldStyle != null) {
        builder.sldStyle(sldStyle);
      } else if (ModelUtils.isAnnotated(aModel)) {
        // Selects bands 0, 1 and 2 of the raster for display.
        BandSelectOperator bandSelect = new BandSelectOperator(new int[] {0, 1, 2});

        // Entry order: red area, hatched red fill, default text, then the band-select raster
        // style.
        StyleMapStyler styleMapStyler = new StyleMapStyler(new ALspStyle[]{
            RED_AREA_STYLE, RED_POINT_STYLE, DEFAULT_TEXT_STYLE,
            RasterStyleBuilder.newBuilder().operator(bandSelect).build()
        });

        builder.styler(LspPaintState.REGULAR_BODY, styleMapStyler);
      }
    }

    return builder;
  }

  /**
   * Retrieves a SLD style to adjust the visualization of the model
   *
   * @param aModel the model for which to look for an SLD style
   * @return the SLD style to adjust the visualization of this model
   */
  protected abstract StyledLayerDescriptor getSldStyle(ILcdModel aModel);

  /**
   * Can be implemented by subclasses to do any further modifications based on the model.
   * The given layer is not returned to clients until this method returns.
   * The default implementation does nothing.
   *
   * @param aRasterLayer the layer that was created
   */
  protected void onLayerCreated(RasterLayer aRasterLayer) {
  }
}
