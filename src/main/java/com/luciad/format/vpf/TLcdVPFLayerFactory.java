/*
 * Builds TLcdVPFLayer instances from decoder properties and can add them straight to a view. Each
 * create call decodes a model, either on the fly or fully in memory, then createLayer takes the
 * feature class from the model descriptor and sets label, selection flags, pen and
 * world-transformation class from the model reference, plus painter and label painter providers.
 * Painter choice depends on whether a GeoSym style provider exists for the library's product type
 * and on the feature class type; otherwise styles come from the layer factory model. Providers are
 * cached in two tables keyed by feature class and reused for later layers of that class.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.vpf.GeoSymProvider;
import com.luciad.internal.format.vpf.GeoSymProviderRegistry;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGeoid2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolylineLabelPainter;
import com.luciad.view.gxy.TLcdGXYPen;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Creates instances of TLcdVPFLayer. Depending on the type of the feature class,
 * the layer is painted with an icon painter, a point list painter or
 * a text painter, and gets a matching label painter.
 * Painters and label painters are cached per feature class.
 */

public class TLcdVPFLayerFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFLayerFactory.class.getName());

  private transient ILcdBuffer fBuffer;
  private boolean internalTraceOn = false;
  /**
   * Off by default, in which case createLayer leaves the layer's scale range as the layer itself
   * sets it.
   */
  private boolean useScaleRange = false;
  /**
   * Only createGXYLayers uses the view, adding each created layer to it.
   */
  private ILcdGXYView gxyView;

  private ILcdVPFLayerFactoryModel layerFactoryModel;
  /**
   * Maps feature class to painter provider; entries are added on first use and not removed here,
   * so a feature class keeps the provider built with the factory model of its first layer even if
   * later calls pass another model.
   */
  private Hashtable painterProviders = new Hashtable();
  /**
   * Same keying for label painter providers; text feature classes get no entry because their
   * provider is null and Hashtable rejects null values.
   */
  private Hashtable labelPainterProviders = new Hashtable();

  /**
   * Creates a new layer factory.
   *
   * @param aGXYView  the GXYView to work for.
   * @param aBuffer   the buffer of this factory.
   */
  public TLcdVPFLayerFactory(
      ILcdGXYView aGXYView,
      ILcdBuffer aBuffer) {
    this(aGXYView, new TLcdVPFLayerFactoryModel(), aBuffer);
  }

  /**
   * Creates a new layer factory.<br/>
   *
   * @param aGXYView              the GXYView to work for.
   * @param aLayerFactoryModel    the factory model specifying how to create the TLcdVPFLayers;
   *                              a default one is used when <code>null</code>.
   * @param aBuffer               the buffer of this factory.
   */
  public TLcdVPFLayerFactory(
      ILcdGXYView aGXYView,
      ILcdVPFLayerFactoryModel aLayerFactoryModel,
      ILcdBuffer aBuffer) {

    fBuffer = aBuffer;

    gxyView = aGXYView;
    // A null argument falls back to a default model, so layerFactoryModel is non-null after
    // construction; setVPFLayerFactoryModel keeps that rule by rejecting null.
    layerFactoryModel = aLayerFactoryModel != null ? aLayerFactoryModel : new TLcdVPFLayerFactoryModel();
  }

  public ILcdVPFLayerFactoryModel getVPFLayerFactoryModel() {
    return layerFactoryModel;
  }

  public void setVPFLayerFactoryModel(ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) {
    if (aVPFLayerFactoryModel == null) {
      throw new IllegalArgumentException("Null value for ILcdVPFLayerFactoryModel is not allowed.");
    }
    layerFactoryModel = aVPFLayerFactoryModel;
  }


  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * The buffer that is used in this layer factory.
   */
  protected ILcdBuffer getBuffer() {
    return fBuffer;
  }

  boolean isInternalTraceOn() {
    return internalTraceOn;
  }

  /**
   * Enables or disables tracing for all instances of this class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The returned logger replaces the static field, so the setting applies to every factory
    // instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Enables or disables tracing for this instance.
   */
  public void setTraceOn(boolean aTraceOn) {
    // The returned logger is stored in the same static field that all factories share.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether tracing is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a new layer to be added to the GXYView.
   */
  public ILcdGXYLayer createGXYLayer(Properties aProperties) throws TLcdCodecException {
    return createGXYLayer(aProperties, layerFactoryModel);
  }

  public ILcdGXYLayer createDefaultGXYLayer(Properties aProperties) {
    return createDefaultGXYLayer(aProperties, layerFactoryModel);
  }

  public ILcdGXYLayer createDefaultGXYLayer(Properties aProperties, ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) {
    // A null model argument falls back to this factory's current layer factory model.
    ILcdVPFLayerFactoryModel layer_factory_model = aVPFLayerFactoryModel != null ? aVPFLayerFactoryModel : getVPFLayerFactoryModel();
    try {
      TLcdVPFModelDecoder decoder = new TLcdVPFModelDecoder();
      // On-the-fly decoding, whereas createGXYLayer decodes the whole model into memory; the rest
      // of the steps are the same.
      decoder.setModelType(TLcdVPFModelDecoder.ModelType.ON_THE_FLY_MODEL);

      ILcdModel model = decoder.decode(aProperties);
      TLcdVPFLayer layer = createLayer(model, layer_factory_model);
      // set the maximum painting bounds from the properties, if available.
      try {
        ILcdBounds bounds = TLcdVPFPropertiesUtil.decodeBounds(aProperties);
        layer.setMaxPaintingBounds(bounds);
      }
      catch (IOException e) {
        // no bounds available: the layer is not restricted.
      }
      return layer;
    } catch (IOException e) {
      // A decoding failure is logged and reported as a null layer rather than thrown; callers must
      // check for null.
      sLogger.error(e.getMessage(), e);
      return null;
    }
  }

  public ILcdGXYLayer createGXYLayer(Properties aProperties, ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) throws TLcdCodecException {
    ILcdVPFLayerFactoryModel layer_factory_model = aVPFLayerFactoryModel != null ? aVPFLayerFactoryModel : getVPFLayerFactoryModel();
    try {
      TLcdVPFModelDecoder decoder = new TLcdVPFModelDecoder();
      // In-memory decoding; a TLcdCodecException from decode is not caught and reaches the caller,
      // unlike an IOException.
      decoder.setModelType(TLcdVPFModelDecoder.ModelType.IN_MEMORY_MODEL);
      ILcdModel model = decoder.decode(aProperties);
      TLcdVPFLayer layer = createLayer(model, layer_factory_model);
      // set the maximum painting bounds from the properties, if available.
      try {
        ILcdBounds bounds = TLcdVPFPropertiesUtil.decodeBounds(aProperties);
        layer.setMaxPaintingBounds(bounds);
      }
      catch (IOException e) {
        // no bounds available: the layer is not restricted.
      }
      return layer;
    }
    catch (IOException e) {
      // An IOException yields a null layer, which createGXYLayers skips instead of adding.
      sLogger.error(e.getMessage(), e);
      return null;
    }
  }

  private TLcdVPFLayer createLayer(ILcdModel aModel, ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) {

    // Precondition: the model descriptor must be a TLcdVPFModelDescriptor, otherwise this cast
    // throws ClassCastException.
    TLcdVPFFeatureClass feature_class = ((TLcdVPFModelDescriptor) aModel.getModelDescriptor()).getVFPFeatureClass();

    TLcdVPFLayer vpf_layer = new TLcdVPFLayer(feature_class);
    vpf_layer.setModel(aModel);
    vpf_layer.setLabel(feature_class.getName());
    // Layers come out selectable but not editable, and selected objects are labeled.
    vpf_layer.setSelectable(true);
    vpf_layer.setEditable(false);
    vpf_layer.setSelectionLabeled(true);

    if (useScaleRange) {
      // Example: after setUseScaleRange(true) the factory model decides this feature class's scale
      // range; with the default false this call is skipped.
      vpf_layer.setScaleRange(aVPFLayerFactoryModel.getScaleRange(feature_class));
    }

    vpf_layer.setIcon(aVPFLayerFactoryModel.getGXYLayerIcon(feature_class));

    ILcdModelReference model_reference = aModel.getModelReference();

    //set the transformation class
    Class vpf_mwt_class = getModelTransformationClass(model_reference);
    // Null when the reference type is not one that getModelTransformationClass recognizes.
    vpf_layer.setModelXYWorldTransfoClass(vpf_mwt_class);

    //set the pen
    ILcdGXYPen vpf_map_pen = createModelPen(model_reference);
    vpf_layer.setGXYPen(vpf_map_pen);

    //set the painter provider
    ILcdGXYPainterProvider vpf_painter_provider = (ILcdGXYPainterProvider) painterProviders.get(feature_class);
    // First layer of a feature class builds the provider; later layers of the same class share
    // that same provider instance.
    if (vpf_painter_provider == null) {
      vpf_painter_provider = retrievePainterProvider(feature_class, aVPFLayerFactoryModel);
      painterProviders.put(feature_class, vpf_painter_provider);
    }
    vpf_layer.setGXYPainterProvider(vpf_painter_provider);

    //set the label painter provider
    ILcdGXYLabelPainterProvider vpf_label_painter_provider = (ILcdGXYLabelPainterProvider) labelPainterProviders.get(feature_class);
    if (vpf_label_painter_provider == null) {
      vpf_label_painter_provider = retrieveLabelPainterProvider(feature_class, aVPFLayerFactoryModel);
      // The null check is needed because Hashtable.put throws on a null value; text classes
      // therefore hit this retrieval again on every layer.
      if (vpf_label_painter_provider != null) {
        labelPainterProviders.put(feature_class, vpf_label_painter_provider);
      }
    }
    vpf_layer.setGXYLabelPainterProvider(vpf_label_painter_provider);
    return vpf_layer;
  }

  /**
   * Each element must be a Properties object, or the cast throws ClassCastException; a
   * TLcdCodecException stops the loop and leaves already added layers in the view.
   */
  public void createGXYLayers(Enumeration props) throws TLcdCodecException {
    Properties properties;
    while (props.hasMoreElements()) {
      properties = (Properties) props.nextElement();
      ILcdGXYLayer vpf_layer = createGXYLayer(properties);
      if (vpf_layer != null) {
        // The view must have been set, through a constructor or setGXYView, before this runs.
        gxyView.addGXYLayer(vpf_layer);
      }
    }
  }

  /**
   * The checks run in this order, so a reference implementing several of these interfaces gets the
   * first match; any other reference, including null, yields null.
   */
  Class getModelTransformationClass(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      return TLcdGeodetic2Grid.class;
    } else if (aModelReference instanceof ILcdGridReference) {
      return TLcdGrid2Grid.class;
    } else if (aModelReference instanceof ILcdGeoidReference) {
      return TLcdGeoid2Grid.class;
    }
    else if (aModelReference instanceof ILcdTopocentricReference) {
      return TLcdTopocentric2Grid.class;
    }
    else if (aModelReference instanceof ILcdGeocentricReference) {
      return TLcdGeocentric2Grid.class;
    } else {
      return null;
    }
  }

  /**
   * Geodetic and geoid references share the geodetic pen, grid references get the grid pen, and
   * every other reference, including null, gets a plain TLcdGXYPen.
   */
  ILcdGXYPen createModelPen(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      return new TLcdGeodeticPen();
    } else if (aModelReference instanceof ILcdGridReference) {
      return new TLcdGridPen();
    } else if (aModelReference instanceof ILcdGeoidReference) {
      return new TLcdGeodeticPen();
    }
    else if (aModelReference instanceof ILcdTopocentricReference) {
      return new TLcdGXYPen();
    }
    else if (aModelReference instanceof ILcdGeocentricReference) {
      return new TLcdGXYPen();
    } else {
      return new TLcdGXYPen();
    }
  }

  protected ILcdGXYPainterProvider retrievePainterProvider(TLcdVPFFeatureClass aVPFFeatureClass,
                                                           ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) {
    //check if there is a style provider for the product type
    GeoSymProvider vpf_style_provider = GeoSymProviderRegistry.getGeoSymLookup().getProvider(aVPFFeatureClass.getVPFCoverage().getLibrary().getProductType());
    if (vpf_style_provider == null) {
      //handle rendering without a style provider
      // feature class types: 0 point, 1 line, 2 polygon, 3 text
      switch (aVPFFeatureClass.getFeatureClassType()) {
        case 0: {
          // Both the normal and the selection icon come from the factory model for this feature
          // class.
          TLcdGXYIconPainter icon_painter = new TLcdGXYIconPainter();
          //set icon
          ILcdIcon default_icon = aVPFLayerFactoryModel.getPointIcon(aVPFFeatureClass);
          ILcdIcon selection_icon = aVPFLayerFactoryModel.getPointSelectionIcon(aVPFFeatureClass);
          icon_painter.setIcon(default_icon);
          icon_painter.setSelectionIcon(selection_icon);

          return icon_painter;
        }
        case 1:
        case 2: {
          TLcdGXYPointListPainter line_painter = new TLcdGXYPointListPainter();

          //set strokestyle
          ILcdGXYPainterStyle line_style = aVPFLayerFactoryModel.getLineStyle(aVPFFeatureClass);
          line_painter.setLineStyle(line_style);

          // Example: for type 2 with isAreaFilled true the mode is FILLED, with false it is
          // POLYGON; either way the fill style is still set.
          if (aVPFFeatureClass.getFeatureClassType() == 1) {
            // Lines are drawn in POLYLINE mode; for polygons the mode depends on the fill setting: FILLED when
            // filled, POLYGON when not.
            line_painter.setMode(TLcdGXYPointListPainter.POLYLINE);
          } else {
            //check whether to fill the polygons or not
            if (aVPFLayerFactoryModel.isAreaFilled(aVPFFeatureClass)) {
              line_painter.setMode(TLcdGXYPointListPainter.FILLED);
            } else {
              line_painter.setMode(TLcdGXYPointListPainter.POLYGON);
            }

            //set fillstyle
            ILcdGXYPainterStyle fill_style = aVPFLayerFactoryModel.getFillStyle(aVPFFeatureClass);
            line_painter.setFillStyle(fill_style);
          }
          return line_painter;
        }
        case 3: {
          TLcdGXYTextPainter text_painter = new TLcdGXYTextPainter();
          Color color = aVPFLayerFactoryModel.getTextForeground(aVPFFeatureClass);
          Font font = aVPFLayerFactoryModel.getTextFont(aVPFFeatureClass);
          // The same color is passed for both color arguments of the style, together with the
          // model's font.
          text_painter.setFontStyle(new FontColorStyle(color, color, font, aVPFFeatureClass));

          return text_painter;
        }
      }
      // Reached for any type code other than 0 to 3, giving an icon painter without an icon from
      // the factory model.
      return new TLcdGXYIconPainter();
    } else {
      //handle rendering with a style provider
      switch (aVPFFeatureClass.getFeatureClassType()) {

        case 0: {
          // Point and area painters use the default mode; only lines are set to POLYLINE.
          TLcdVPFPointPainter point_painter = new TLcdVPFPointPainter(aVPFFeatureClass.getVPFCoverage().getLibrary().getProductType());
          return point_painter;
        }
        case 1: {
          // In this branch the factory model's line and fill styles are not consulted; the
          // painters receive only the product type.
          TLcdVPFPointListPainter line_painter = new TLcdVPFPointListPainter(aVPFFeatureClass.getVPFCoverage().getLibrary().getProductType());
          line_painter.setMode(TLcdGXYPointListPainter.POLYLINE);
          return line_painter;
        }
        case 2: {
          TLcdVPFPointListPainter area_painter = new TLcdVPFPointListPainter(aVPFFeatureClass.getVPFCoverage().getLibrary().getProductType());
          return area_painter;
        }
        case 3: {
          // Text keeps the factory model's font and color even when a style provider exists.
          TLcdGXYTextPainter text_painter = new TLcdGXYTextPainter();
          Color color = aVPFLayerFactoryModel.getTextForeground(aVPFFeatureClass);
          Font font = aVPFLayerFactoryModel.getTextFont(aVPFFeatureClass);
          text_painter.setFontStyle(new FontColorStyle(color, color, font, aVPFFeatureClass));
          return text_painter;
        }
      }
      // Fallback for unknown type codes, as in the branch without a style provider.
      return new TLcdGXYIconPainter();
    }
  }

  protected ILcdGXYLabelPainterProvider retrieveLabelPainterProvider(TLcdVPFFeatureClass aVPFFeatureClass,
                                                                     ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) {
    ILcdGXYLabelPainterProvider vpf_label_painter_provider = null;
    // The default branch serves point features and any unlisted type code; type 3 leaves the
    // provider null, so text layers get no label painter.
    switch (aVPFFeatureClass.getFeatureClassType()) {
      default: {
        TLcdGXYFeaturedLabelPainter point_label_painter = new TLcdGXYFeaturedLabelPainter();
        // Uses the argument, so the label indices come from the factory model passed in.
        if (aVPFLayerFactoryModel instanceof TLcdVPFLayerFactoryModel) {
          point_label_painter.setFeatureIndices(((TLcdVPFLayerFactoryModel) aVPFLayerFactoryModel).getLabelIndices(aVPFFeatureClass));
        }
        vpf_label_painter_provider = point_label_painter;
        break;
      }
      case 1: {
        TLcdGXYFeaturedPolylineLabelPainter polyline_label_painter = new TLcdGXYFeaturedPolylineLabelPainter();
        // Factory models that are not TLcdVPFLayerFactoryModel give label painters without feature
        // indices.
        if (aVPFLayerFactoryModel instanceof TLcdVPFLayerFactoryModel) {
          polyline_label_painter.setFeatureIndices(((TLcdVPFLayerFactoryModel) aVPFLayerFactoryModel).getLabelIndices(aVPFFeatureClass));
        }
        vpf_label_painter_provider = polyline_label_painter;
        break;
      }
      case 2: {
        TLcdGXYFeaturedLabelPainter polygon_label_painter = new TLcdGXYFeaturedLabelPainter();
        if (aVPFLayerFactoryModel instanceof TLcdVPFLayerFactoryModel) {
          polygon_label_painter.setFeatureIndices(((TLcdVPFLayerFactoryModel) aVPFLayerFactoryModel).getLabelIndices(aVPFFeatureClass));
        }
        vpf_label_painter_provider = polygon_label_painter;
        break;
      }
      case 3:
        break; // do not label layers with type text
    }
    return vpf_label_painter_provider;
  }

  public boolean isUseScaleRange() {
    return useScaleRange;
  }

  public void setUseScaleRange(boolean aUseScaleRange) {
    // Only layers created after this call are affected; existing layers keep their scale range.
    useScaleRange = aUseScaleRange;
  }

}
