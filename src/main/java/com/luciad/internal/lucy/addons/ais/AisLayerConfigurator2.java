/*
 * Configures OpenGL layers that show AIS data, choosing painters and label painters from the type
 * of each layer's model descriptor. configureLayer is the entry point: it casts the layer to
 * TLcdGLLayer and dispatches to a configure method for that descriptor type. The area and line
 * configurations build their painters from properties whose keys are a per-type prefix joined with
 * "lineStyle." or "fillStyle." and a key name. Label painters receive feature indices that are
 * looked up by feature name on the model descriptor, so the names used here must match the
 * descriptor's feature names.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdHelipadModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdHeliportModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;
import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;
import com.luciad.ais.model.airspace.TLcdSpecialUseAirspaceModelDescriptor;
import com.luciad.ais.model.navaid.TLcdDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdGlidePathModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdLocalizerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdNDBModelDescriptor;
import com.luciad.ais.model.navaid.TLcdTACANModelDescriptor;
import com.luciad.ais.model.navaid.TLcdVORModelDescriptor;
import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;
import com.luciad.ais.model.ortca.TLcdOrtcaModelDescriptor;
import com.luciad.ais.model.parachutejumparea.TLcdParachuteJumpAreaModelDescriptor;
import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.ais.model.refuelingtrack.TLcdRefuelingAirspaceModelDescriptor;
import com.luciad.ais.model.refuelingtrack.TLcdRefuelingTrackModelDescriptor;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.ais.model.route.TLcdMilitaryTrainingRouteModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFRAerodromeModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFROffsetModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFRRouteModelDescriptor;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdRegularTiled2DBoundsIndexedModel;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLFillCapable;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLLabelPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLFillStyle;

import java.awt.Color;

/**
 * <p>
 * GL layer configurator for AIS layers.
 * </p>
 */
public class AisLayerConfigurator2 extends AbstractAisLayerConfigurator implements GLLayerConfigurator {

  /**
   * Each prefix begins the property keys for one layer type, such as
   * "layerconfig.vfrRoute.lineStyle.color", and is also the key under which that type's layer
   * label is registered.
   */
  protected static final String militaryTrainingRoutePrefix = "layerconfig.militaryTrainingRoute.";
  protected static final String vfrRoutePrefix = "layerconfig.vfrRoute.";
  protected static final String vfrOffsetRoutePrefix = "layerconfig.vfrOffsetRoute.";
  protected static final String specialUseAirspacePrefix = "layerconfig.specialUseAirspace.";
  protected static final String refuelingAirspacePrefix = "layerconfig.refuelingAirspace.";
  protected static final String refuelingRoutePrefix = "layerconfig.refuelingRoute.";
  protected static final String parachuteJumpAreaPrefix = "layerconfig.parachuteJumpArea.";
  protected static final String helipadPrefix = "layerconfig.helipad.";

  protected static final String ortcaPrefix = "layerconfig.ortca.";

  // The size of the military training route icons
  protected static final int iconSize = 3;

  static {
    // Runs once, when the class is loaded, so every prefix has a registered label before any
    // instance configures a layer.
    registerLayerLabel(militaryTrainingRoutePrefix, "Military training routes");
    registerLayerLabel(vfrRoutePrefix, "Route");
    registerLayerLabel(vfrOffsetRoutePrefix, "Offset");
    registerLayerLabel(specialUseAirspacePrefix, "Special Use Airspaces");
    registerLayerLabel(refuelingAirspacePrefix, "Airspace");
    registerLayerLabel(refuelingRoutePrefix, "Refueling Route");
    registerLayerLabel(parachuteJumpAreaPrefix, "Parachute Jump Area");
    registerLayerLabel(helipadPrefix, "Helipads");

    registerLayerLabel(ortcaPrefix, "ORTCA");
  }

  /**
   * Takes no properties argument; only the other constructor supplies one.
   */
  public AisLayerConfigurator2() {
    super();
  }

  /**
   * The properties passed here back the inherited properties field, which createFillStyleProvider
   * reads colors from.
   */
  public AisLayerConfigurator2(ALcyProperties aLcyProperties) {
    super(aLcyProperties);
  }

  @Override
  public void configureLayer(ILcdGLLayer aGLLayer) {
    ILcdModel model = aGLLayer.getModel();
    ILcdModelDescriptor model_descriptor = aGLLayer.getModel().getModelDescriptor();
    TLcdGLLayer layer = (TLcdGLLayer) aGLLayer;
    if (model_descriptor instanceof TLcdAerodromeModelDescriptor) {
      // An aerodrome layer whose model is a TLcdRegularTiled2DBoundsIndexedModel gets no airport
      // configuration from this method.
      if (!(model instanceof TLcdRegularTiled2DBoundsIndexedModel)) {
        configureAirportLayer(layer);
      }
    }
    if (model_descriptor instanceof TLcdAirspaceModelDescriptor) {
      configureAirspaceLayer(layer);
    }
    if (model_descriptor instanceof TLcdRefuelingAirspaceModelDescriptor) {
      configureRefuelingAirspaceLayer(layer);
    }
    // A descriptor that matches none of these checks leaves the layer unchanged.
    if (model_descriptor instanceof TLcdSpecialUseAirspaceModelDescriptor) {
      configureSpecialUseAirspaceLayer(layer);
    } else if (model_descriptor instanceof TLcdParachuteJumpAreaModelDescriptor) {
      configureParachuteJumpAreaLayer(layer);
    } else if (model_descriptor instanceof TLcdRunwayModelDescriptor) {
      configureRunwayLayer(layer);
    } else if (model_descriptor instanceof TLcdHeliportModelDescriptor) {
      configureHeliportLayer(layer);
    } else if (model_descriptor instanceof TLcdHelipadModelDescriptor) {
      configureHelipadLayer(layer);
    } else if (model_descriptor instanceof TLcdWayPointModelDescriptor) {
      configureWaypointLayer(layer);
    } else if (model_descriptor instanceof TLcdATSRouteModelDescriptor) {
      configureAtsRouteLayer(layer);
    } else if (model_descriptor instanceof TLcdMilitaryTrainingRouteModelDescriptor) {
      configureMilitaryTrainingRouteLayer(layer);
    } else if (model_descriptor instanceof TLcdHoldingModelDescriptor) {
      configureHoldingLayer(layer);
    } else if (model_descriptor instanceof TLcdProcedureTrajectoryModelDescriptor) {
      configureProcedureLayer(layer);
    } else if (model_descriptor instanceof TLcdGlidePathModelDescriptor) {
      // The glide path, localizer, marker and ILS DME descriptors all share the ILS configuration.
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdLocalizerModelDescriptor) {
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdMarkerModelDescriptor) {
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdILSDMEModelDescriptor) {
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdRefuelingTrackModelDescriptor) {
      configureRefuelingRouteLayer(layer);
    } else if (model_descriptor instanceof TLcdVORModelDescriptor) {
      configureVorLayer(layer);
    } else if (model_descriptor instanceof TLcdTACANModelDescriptor) {
      configureTacanLayer(layer);
    } else if (model_descriptor instanceof TLcdNDBModelDescriptor) {
      configureNdbLayer(layer);
    } else if (model_descriptor instanceof TLcdDMEModelDescriptor) {
      configureDmeLayer(layer);
    } else if (model_descriptor instanceof TLcdVFRAerodromeModelDescriptor) {
      configureAirportLayer(layer);
    } else if (model_descriptor instanceof TLcdVFRRouteModelDescriptor) {
      configureVfrRouteLayer(layer);
    } else if (model_descriptor instanceof TLcdVFROffsetModelDescriptor) {
      configureVfrOffsetRouteLayer(layer);
    } else if (model_descriptor instanceof TLcdOrtcaModelDescriptor) {
      configureOrtcaLayer(layer);
    }
  }

  /**
   * Labels ORTCA areas with the "Identification" and "Altitude" features, in that order. The
   * descriptor must be an ILcdFeaturedDescriptor, or the cast throws.
   */
  protected void configureOrtcaLayer(TLcdGLLayer aLayer) {
    configureAreaLayer(aLayer, ortcaPrefix, new int[]{
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Identification"),
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Altitude")});
  }

  /**
   * Labels helipads with the heliport id, then the landing area aircraft type.
   */
  protected void configureHelipadLayer(TLcdGLLayer aLayer) {
    configureAreaLayer(aLayer, helipadPrefix, new int[]{
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Heliport id"),
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Landing area aircraft type")});
  }

  /**
   * Labels parachute jump areas with their "Name" feature only.
   */
  protected void configureParachuteJumpAreaLayer(TLcdGLLayer aLayer) {
    int[] features;
    features = new int[]{
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Name")};

    configureAreaLayer(aLayer, parachuteJumpAreaPrefix, features);
  }

  /**
   * The icon painter is built first because createPolygonPainter wraps it. If that icon painter is
   * null, createPolygonPainter falls back to a plain polygon painter. aFeatures becomes the label
   * content, in the given order. Labeling is switched on so that the label painter set here is
   * used.
   */
  protected void configureAreaLayer(TLcdGLLayer aLayer, String aStylePrefix, int[] aFeatures) {
    final ILcdGLPainter iconPainter = createConfiguredIconPainter(aStylePrefix);
    final ILcdGLPainter painter = createPolygonPainter(aStylePrefix, iconPainter);
    aLayer.setPainter(painter);
    final TLcdGLLabelPainter label_painter = createLabelPainter(aFeatures, aStylePrefix);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  protected void configureRefuelingRouteLayer(TLcdGLLayer aGLLayer) {
    final String prefix = refuelingRoutePrefix;
    // The refueling-route icon painter becomes the point painter of the line painter, so
    // createLinePainter builds a PolylinePointPainter for it.
    final ILcdGLPainter iconPainter = createConfiguredIconPainter(refuelingRoutePrefix);
    ILcdGLPainter painter = createLinePainter(refuelingRoutePrefix, iconPainter);
    aGLLayer.setPainter(painter);

    // The cast needs a TLcdRefuelingTrackModelDescriptor. configureLayer only calls this method
    // for that descriptor type.
    int fID = ((TLcdRefuelingTrackModelDescriptor)
        aGLLayer.getModel()
            .getModelDescriptor())
        .getFeatureIndex("Identifier");
    TLcdGLLabelPainter label_painter = createLabelPainter(new int[]{fID}, prefix);
    aGLLayer.setLabelPainter(label_painter);
    aGLLayer.setLabeledSupported(true);
  }

  /**
   * Maps each airspace label slot to the feature index of a named feature. The unit providing
   * service slot reads the "Controlling Agency" feature. Every lookup casts the descriptor to
   * ILcdFeaturedDescriptor, so any other descriptor type throws a ClassCastException.
   */
  @Override
  protected void applyAirspaceLabel(AirspaceLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor) {
    aLabelPainter.setClassIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Class"));
    aLabelPainter.setLowerLimitReferenceIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Lower Limit Reference"));
    aLabelPainter.setLowerLimitValueIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Lower Limit"));
    aLabelPainter.setLowerLimitUnitIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Lower Limit Unit"));
    aLabelPainter.setUpperLimitReferenceIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Upper Limit Reference"));
    aLabelPainter.setUpperLimitValueIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Upper Limit"));
    aLabelPainter.setUpperLimitUnitIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Upper Limit Unit"));
    aLabelPainter.setNameIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Name"));
    aLabelPainter.setTypeIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Type"));
    aLabelPainter.setUnitProvidingServiceIndex(
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Controlling Agency"));
  }

  @Override
  protected int[] getAirspaceFeatureIndices(ILcdModelDescriptor aModelDescriptor) {
    // Returns the indices in the order class, name, type. They are not passed through
    // filterValidIndices, unlike the ILS component lookups below.
    return new int[] {
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Class"),
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Name"),
        ((ILcdFeaturedDescriptor) aModelDescriptor)
            .getFeatureIndex("Type"),
    };
  }

  @Override
  protected int[] getRunwayFeatureIndices(TLcdGLLayer aGLLayer) {
    // The cast requires a runway descriptor. configureLayer routes only TLcdRunwayModelDescriptor
    // layers to the runway configuration.
    final TLcdRunwayModelDescriptor model_descriptor = (TLcdRunwayModelDescriptor)
        aGLLayer.getModel().getModelDescriptor();
    // Returns three indices, in the order aerodrome, high end, low end.
    return new int[] {
        model_descriptor.getFeatureIndex("Aerodrome identification"),
        model_descriptor.getFeatureIndex("High end identifier"),
        model_descriptor.getFeatureIndex("Low end identifier")
    };
  }

  /**
   * Configures the military training route painter.
   *
   * @param aGLLayer the military training route layer
   */
  protected void configureMilitaryTrainingRouteLayer(TLcdGLLayer aGLLayer) {
    final String prefix = militaryTrainingRoutePrefix;
    applyRouteOutlineStyle((CompositeLinePainter) aGLLayer.getPainter(), prefix);
    final TLcdGLIconPainter2 icon_painter = createSymbolIconPainter(prefix, iconSize, iconSize);
    ((CompositeLinePainter) aGLLayer.getPainter()).setPointIconPainter(icon_painter);
    // A single feature, "Identifier", is the whole label content for military training routes.
    int fID = ((ILcdFeaturedDescriptor) aGLLayer.getModel().getModelDescriptor()).getFeatureIndex("Identifier");
    final TLcdGLLabelPainter label_painter = createLabelPainter(new int[]{fID}, prefix);
    aGLLayer.setLabelPainter(label_painter);
    aGLLayer.setLabeledSupported(true);
  }

  @Override
  protected int[] getIlsFeatureIndices(TLcdGLLayer aLayer) {
    int[] featureIndices;
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();

    // The array is empty whatever the layer's model holds, so no ILS features are selected through
    // this method.
    featureIndices = new int[] {};
    return featureIndices;
  }

  @Override
  protected int[] getMarkerFeatureIndices(TLcdGLLayer aLayer) {
    int[] featureIndices;
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    // The descriptor is cast to TLcdMarkerModelDescriptor. The name, airport identifier and
    // component type indices go through filterValidIndices before they are returned.
    featureIndices = filterValidIndices(new int[] {
        ((TLcdMarkerModelDescriptor) modelDescriptor).getFeatureIndex("Name"),
        ((TLcdMarkerModelDescriptor) modelDescriptor).getFeatureIndex("Airport Identifier"),
        ((TLcdMarkerModelDescriptor) modelDescriptor).getFeatureIndex("Component Type")});
    return featureIndices;
  }

  @Override
  protected int[] getDmeFeatureIndices(TLcdGLLayer aLayer) {
    int[] featureIndices;
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    // This casts to TLcdILSDMEModelDescriptor, so the layer's descriptor must be of that type for
    // this call to succeed.
    featureIndices = filterValidIndices(new int[] {
        ((TLcdILSDMEModelDescriptor) modelDescriptor).getFeatureIndex("Name"),
        ((TLcdILSDMEModelDescriptor) modelDescriptor).getFeatureIndex("Airport Identifier"),
        ((TLcdILSDMEModelDescriptor) modelDescriptor).getFeatureIndex("Component Type")});
    return featureIndices;
  }

  @Override
  protected int[] getGlidePathFeatureIndices(TLcdGLLayer aLayer) {
    int[] featureIndices;
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    // Looks up the same three feature names as the marker and localizer lookups, on a glide path
    // descriptor.
    featureIndices = filterValidIndices(new int[] {
        ((TLcdGlidePathModelDescriptor) modelDescriptor).getFeatureIndex("Name"),
        ((TLcdGlidePathModelDescriptor) modelDescriptor).getFeatureIndex("Airport Identifier"),
        ((TLcdGlidePathModelDescriptor) modelDescriptor).getFeatureIndex("Component Type")});
    return featureIndices;
  }

  @Override
  protected int[] getLocalizerFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    // Returns the filtered array directly, without the temporary variable the sibling methods use.
    return filterValidIndices(new int[]{
        ((TLcdLocalizerModelDescriptor) modelDescriptor).getFeatureIndex("Name"),
        ((TLcdLocalizerModelDescriptor) modelDescriptor).getFeatureIndex("Airport Identifier"),
        ((TLcdLocalizerModelDescriptor) modelDescriptor).getFeatureIndex("Component Type")});
  }

  @Override
  protected void applyVorLabel(NavaidLabelPainter label_painter, ILcdModelDescriptor model_descriptor) {
    label_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Identifier"));
    label_painter.setTypeIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Type"));
    label_painter.setNameIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Name"));
    label_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Frequency"));
    label_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyTacanLabel(NavaidLabelPainter label_painter, ILcdModelDescriptor aModelDescriptor) {
    // Uses the same five slot mappings as the VOR label, including "Identifier" for the Morse
    // code.
    label_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    label_painter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Type"));
    label_painter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    label_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    label_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyDmeLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor) {
    // Uses the same mappings as the VOR and TACAN labels.
    aLabelPainter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabelPainter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Type"));
    aLabelPainter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabelPainter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    aLabelPainter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyNdbLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor) {
    // Uses the same mappings as the other navaid labels.
    aLabelPainter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabelPainter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Type"));
    aLabelPainter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabelPainter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    aLabelPainter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  protected void configureVfrRouteLayer(TLcdGLLayer aLayer) {
    final String prefix = vfrRoutePrefix;
    // Passing null as the point painter makes createLinePainter return a plain polyline painter
    // with its outline on and no point icons.
    TLcdGLPaintablePainter2 painter = createLinePainter(prefix, null);
    aLayer.setPainter(painter);
    // The label shows the "Airport id" feature first, then "Route id".
    TLcdGLLabelPainter label_painter = createLabelPainter(new int[] {
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Airport id"),
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Route id")}, prefix);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  protected void configureRefuelingAirspaceLayer(TLcdGLLayer aGLLayer) {
    final String prefix = refuelingAirspacePrefix;
    // The cast needs a TLcdRefuelingAirspaceModelDescriptor. configureLayer only calls this for
    // that type.
    int fID = ((TLcdRefuelingAirspaceModelDescriptor) aGLLayer.getModel().getModelDescriptor()).getFeatureIndex("Identifier");
    // Fill is switched off after configureAreaLayer, because that call installs the painter read
    // back on the next line. Without this step a configured fill color would fill refueling
    // airspaces.
    configureAreaLayer(aGLLayer, prefix, new int[] {fID});
    ((ILcdGLFillCapable) aGLLayer.getPainter()).setPaintFill(false);
  }

  protected void configureSpecialUseAirspaceLayer(TLcdGLLayer aGLLayer) {
    final String prefix = specialUseAirspacePrefix;
    // Both indices come from the same special use descriptor, in the order ICAO code, then name.
    int fCode = ((TLcdSpecialUseAirspaceModelDescriptor) aGLLayer.getModel().getModelDescriptor()).getFeatureIndex("ICAO Code");
    int fName = ((TLcdSpecialUseAirspaceModelDescriptor) aGLLayer.getModel().getModelDescriptor()).getFeatureIndex("Name");
    // As for refueling airspaces, the fill is disabled after the painter is installed, so only
    // outlines are drawn.
    configureAreaLayer(aGLLayer, prefix, new int[] {fCode, fName});
    ((ILcdGLFillCapable) aGLLayer.getPainter()).setPaintFill(false);
  }

  /**
   * Reads the two colors from the properties, using null as the default. Example: with only the
   * fill color set, both styles use that color. With only the selection color set, no default
   * style exists, so the method returns null and the selection color is not used.
   */
  protected ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> createFillStyleProvider(String fillColorConfigPrefix, String selectionFillColorConfigPrefix) {
    Color default_color = properties.getColor(fillColorConfigPrefix, (Color) null);
    Color selection_color = properties.getColor(selectionFillColorConfigPrefix, (Color) null);

    TLcdGLFillStyle defaultColorStyle = null, selectionColorStyle = null;
    if (default_color != null) {
      defaultColorStyle = new TLcdGLFillStyle(default_color);
      // Without a configured selection color, the default fill color is used for selected objects too
      selectionColorStyle = defaultColorStyle;
    }
    if (selection_color != null) {
      selectionColorStyle = new TLcdGLFillStyle(selection_color);
    }

    // The fill style objects are passed where style providers are expected. The first is used
    // normally and the second for selection.
    if (defaultColorStyle != null) {
      return new OutlineStyleProvider<TLcdGLFillStyle>((ILcdGLObjectStyleProvider<TLcdGLFillStyle>) defaultColorStyle, (ILcdGLObjectStyleProvider<TLcdGLFillStyle>) selectionColorStyle);
    }

    // A null result tells createPolygonPainter to turn fill off instead of setting a fill style
    // provider.
    return null;
  }

  protected void configureVfrOffsetRouteLayer(TLcdGLLayer aLayer) {
    final String prefix = vfrOffsetRoutePrefix;
    // Configured the same way as a VFR route, but reads its properties under the offset-route
    // prefix.
    TLcdGLPaintablePainter2 painter = createLinePainter(prefix, null);
    aLayer.setPainter(painter);
    TLcdGLLabelPainter label_painter = createLabelPainter(new int[] {
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Airport id"),
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Route id")}, prefix);
    aLayer.setLabelPainter(label_painter);
    aLayer.setLabeledSupported(true);
  }

  /**
   * Example: with prefix "layerconfig.vfrRoute." the width key is
   * "layerconfig.vfrRoute.lineStyle.lineWidth". When a point painter is given, the painter is a
   * PolylinePointPainter and setPaintOutline is not called here. Only the plain polyline branch
   * switches the outline on explicitly.
   */
  protected TLcdGLPaintablePainter2 createLinePainter(String prefix, ILcdGLPainter pointPainter) {
    TLcdGLPaintablePainter2 painter = null;
    if (pointPainter != null) {
      painter = new PolylinePointPainter(pointPainter);
    } else {
      painter = new TLcdGLPaintablePainter2(new TLcdGLPolylinePaintableFactory());
      painter.setPaintOutline(true);
    }
    // The five keys cover anti-aliasing, line width, selection line width, color and selection
    // color, all under the same "lineStyle." sub-prefix.
    painter.setOutlineStyleProvider(createOutlineStyleProvider(prefix + "lineStyle." + "antiAliasing",
                                                              prefix + "lineStyle." + "lineWidth",
                                                              prefix + "lineStyle." + "selectionLineWidth",
                                                              prefix + "lineStyle." + "color",
                                                              prefix + "lineStyle." + "selectionColor"));
    return painter;
  }

  protected TLcdGLPaintablePainter2 createPolygonPainter(String prefix, ILcdGLPainter pointPainter) {
    TLcdGLPaintablePainter2 painter = null;
    if (pointPainter != null) {
      // PointAwarePainter receives its polygon paintable factory after construction, while the
      // plain branch passes the factory to the constructor.
      painter = new PointAwarePainter(pointPainter);
      painter.setPaintableFactory(new TLcdGLPolygonPaintableFactory());
    } else {
      painter = new TLcdGLPaintablePainter2(new TLcdGLPolygonPaintableFactory());
    }
    painter.setPaintOutline(true);
    painter.setPaintFill(true);
    painter.setOutlineStyleProvider(createOutlineStyleProvider(prefix + "lineStyle." + "antiAliasing",
                                                              prefix + "lineStyle." + "lineWidth",
                                                              prefix + "lineStyle." + "selectionLineWidth",
                                                              prefix + "lineStyle." + "color",
                                                              prefix + "lineStyle." + "selectionColor"));
    // Example: for the helipad prefix the keys are "layerconfig.helipad.fillStyle.color" and
    // "layerconfig.helipad.fillStyle.selectionColor".
    ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> fillStyle = createFillStyleProvider(
        prefix + "fillStyle." + "color",
        prefix + "fillStyle." + "selectionColor");
    if (fillStyle != null) {
      painter.setFillStyleProvider(fillStyle);
    } else {
      painter.setPaintFill(false);
    }
    return painter;
  }

  @Override
  protected int[] getHoldingFeatureIndices(TLcdGLLayer aLayer) {
    // Holding patterns are labeled by their "ICAO Code" only. The descriptor must be a
    // TLcdHoldingModelDescriptor.
    return new int[] {((TLcdHoldingModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("ICAO Code")};
  }

  @Override
  protected int[] getHeliportFeatureIndices(TLcdGLLayer aLayer) {
    // Returns the name index, then the country code index, both from a heliport descriptor.
    return new int[] {
        ((TLcdHeliportModelDescriptor)
            aLayer.getModel()
                .getModelDescriptor())
            .getFeatureIndex("Name"),
        ((TLcdHeliportModelDescriptor)
            aLayer.getModel()
                .getModelDescriptor())
            .getFeatureIndex("Country Code")};
  }

  @Override
  protected int[] getAirportFeatureIndices(TLcdGLLayer aLayer) {
    // Airports are labeled by "ICAO Code" only. The cast needs a TLcdAerodromeModelDescriptor, so
    // VFR aerodrome layers reaching this method would need a descriptor of that type.
    return new int[]{((TLcdAerodromeModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("ICAO Code")};
  }

}
