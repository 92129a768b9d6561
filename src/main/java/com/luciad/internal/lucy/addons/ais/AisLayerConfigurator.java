/*
 * Chooses painters and label painters for AIS layers in an OpenGL view by testing the layer's
 * model descriptor type, then delegating to configure methods inherited from
 * AbstractAisLayerConfigurator. This subclass supplies the feature names: each get*FeatureIndices
 * method turns names into indices through the descriptor, and each apply*Label method writes
 * indices into a NavaidLabelPainter or AirspaceLabelPainter. configureLayer is the entry point. It
 * casts the layer to TLcdGLLayer and calls at most three configure methods: one for aerodromes,
 * one for services and one from the descriptor chain. Communication layers are configured in this
 * class under their own prefix.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.ILcdAerodrome;
import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;
import com.luciad.ais.model.navaid.TLcdDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdGlidePathModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSDMEModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSModelDescriptor;
import com.luciad.ais.model.navaid.TLcdLocalizerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdMarkerModelDescriptor;
import com.luciad.ais.model.navaid.TLcdNDBModelDescriptor;
import com.luciad.ais.model.navaid.TLcdTACANModelDescriptor;
import com.luciad.ais.model.navaid.TLcdVORModelDescriptor;
import com.luciad.ais.model.navaid.TLcdWayPointModelDescriptor;
import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.ais.model.service.TLcdServiceModelDescriptor;
import com.luciad.format.arinc.model.communication.TLcdARINCEnrouteCommunicationModelDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdRegularTiled2DBoundsIndexedModel;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.util.Enumeration;

/**
 * Implementation of <code>{@link GLLayerConfigurator}</code> for AIS data.
 * <p>
 * Layers are configured based on the type of their model descriptor, using the settings
 * found under prefixes of the form <b>layerconfig.<i>name</i>.</b>, for example
 * <code>layerconfig.communication.</code> for communication layers.
 */
public class AisLayerConfigurator extends AbstractAisLayerConfigurator implements GLLayerConfigurator {

  /**
   * Prefix under which communication layer settings are looked up. It is passed both to
   * createConfiguredIconPainter and to configureLayer(String, TLcdGLLayer).
   */
  protected static final String COMMUNICATION_PREFIX = "layerconfig.communication.";

  public AisLayerConfigurator() {
  }

  public AisLayerConfigurator(ALcyProperties aProperties) {
    super(aProperties);
  }

  @Override
  public void configureLayer(ILcdGLLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    // Requires aLayer to be a TLcdGLLayer; any other ILcdGLLayer implementation throws
    // ClassCastException here.
    TLcdGLLayer layer = (TLcdGLLayer) aLayer;

    if (model_descriptor instanceof TLcdAerodromeModelDescriptor) {
      // This block leaves aerodrome models of type TLcdRegularTiled2DBoundsIndexedModel
      // unconfigured.
      if (!(model instanceof TLcdRegularTiled2DBoundsIndexedModel)) {
        Enumeration enumeration = layer.getModel().elements();
        // Only the first element decides the layer kind, and it is cast to ILcdAerodrome. AIRPORT
        // or AIRPORT_HELIPORT gives an airport layer and HELIPORT gives a heliport layer. Any
        // other aerodrome type configures nothing here.
        if (enumeration.hasMoreElements()) {
          ILcdAerodrome aerodrome = (ILcdAerodrome) enumeration.nextElement();
          if (aerodrome.getAerodromeType().equals(TLcdAerodromeType.AIRPORT) ||
              aerodrome.getAerodromeType().equals(TLcdAerodromeType.AIRPORT_HELIPORT)) {
            configureAirportLayer(layer);
          } else if (aerodrome.getAerodromeType().equals(TLcdAerodromeType.HELIPORT)) {
            configureHeliportLayer(layer);
          }
        } else {
          // An empty model has no element to inspect, so it defaults to the airport configuration.
          configureAirportLayer(layer);
        }
      }
    }

    // This is a separate if rather than part of the chain, so a service descriptor is still tested
    // against the chain below.
    if (model_descriptor instanceof TLcdServiceModelDescriptor) {
      configureCommunicationLayer(layer);
    }

    // Only the first matching branch runs, so a descriptor that is an instance of several listed
    // types is configured by the earliest one. A descriptor matching none of them gets no further
    // configuration.
    if (model_descriptor instanceof TLcdAirspaceModelDescriptor) {
      configureAirspaceLayer(layer);
    } else if (model_descriptor instanceof TLcdRunwayModelDescriptor) {
      configureRunwayLayer(layer);
    } else if (model_descriptor instanceof TLcdWayPointModelDescriptor) {
      configureWaypointLayer(layer);
    } else if (model_descriptor instanceof TLcdATSRouteModelDescriptor) {
      configureAtsRouteLayer(layer);
    } else if (model_descriptor instanceof TLcdHoldingModelDescriptor) {
      configureHoldingLayer(layer);
    } else if (model_descriptor instanceof TLcdProcedureTrajectoryModelDescriptor) {
      configureProcedureLayer(layer);
    } else if (model_descriptor instanceof TLcdGlidePathModelDescriptor) {
      // Glide path, localizer, marker, ILS/DME and ILS descriptors all go to the same
      // configureIlsLayer call.
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdLocalizerModelDescriptor) {
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdMarkerModelDescriptor) {
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdILSDMEModelDescriptor){
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdILSModelDescriptor) {
      configureIlsLayer(layer);
    } else if (model_descriptor instanceof TLcdVORModelDescriptor) {
      configureVorLayer(layer);
    } else if (model_descriptor instanceof TLcdTACANModelDescriptor) {
      configureTacanLayer(layer);
    } else if (model_descriptor instanceof TLcdNDBModelDescriptor) {
      configureNdbLayer(layer);
    } else if (model_descriptor instanceof TLcdDMEModelDescriptor) {
      configureDmeLayer(layer);
    }
  }

  static {
    // Runs once at class load and registers a label text per settings prefix through the inherited
    // registerLayerLabel; the airspace prefix is registered with an empty text.
    registerLayerLabel("layerconfig.procedure.", "Procedure");
    registerLayerLabel("layerconfig.waypoint.", "Waypoints");
    registerLayerLabel("layerconfig.airspace.", "");
    registerLayerLabel("layerconfig.atsRoute.", "Enroute Airway");
  }

  protected void configureCommunicationLayer(TLcdGLLayer aLayer) {
    // Order of steps: set the painter, build the label indices, apply the prefix settings through
    // configureLayer, enable labels, then set the label painter built from the indices.
    ILcdGLPainter painter = createConfiguredIconPainter(COMMUNICATION_PREFIX);
    aLayer.setPainter(painter);

    int[] indices;
    // ARINC enroute communication models are labelled from three features and other service models
    // from two. The array order is the order handed to createLabelPainter.
    if (aLayer.getModel().getModelDescriptor() instanceof TLcdARINCEnrouteCommunicationModelDescriptor) {
      // Each getFeatureIndex call casts the descriptor to ILcdFeaturedDescriptor, so the model
      // descriptor must implement that interface.
      indices = new int[]{
          ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("FIR/RDO identifier"),
          ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("FIR/UIR address"),
          ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Communication type")
      };
    } else {
      indices = new int[]{
          ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Aerodrome identifier"),
          ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Communication type")
      };
    }
    configureLayer(COMMUNICATION_PREFIX, aLayer);
    aLayer.setLabeledSupported(true);
    // The label painter is built from the same prefix as the icon painter, so both read one group
    // of settings.
    aLayer.setLabelPainter(createLabelPainter(indices, COMMUNICATION_PREFIX));
  }

  @Override
  protected void applyDmeLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor) {
    // DME labels take identifier, navaid class, name and frequency. "Identifier" fills both the
    // identifier slot and the Morse code slot.
    aLabelPainter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabelPainter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    aLabelPainter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabelPainter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    aLabelPainter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyTacanLabel(NavaidLabelPainter label_painter, ILcdModelDescriptor aModelDescriptor) {
    // TACAN labels use the same five feature names and slot assignments as DME.
    label_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    label_painter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    label_painter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    label_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    label_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected int[] getAirspaceFeatureIndices(ILcdModelDescriptor aModelDescriptor) {
    // Returns Name first and Type second, in the order the superclass receives them for airspace
    // layers.
    return new int[]{
        ((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"),
        ((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Type")
    };
  }

  @Override
  protected void applyAirspaceLabel(AirspaceLabelPainter aLabelPainter, ILcdModelDescriptor model_descriptor) {
    // Sets the class, both limit triples, the name and the type. setUnitProvidingServiceIndex is
    // not called, so that AirspaceLabelPainter slot stays at -1 and the controlling agency renders
    // as an empty string.
    aLabelPainter.setClassIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Class"));
    aLabelPainter.setLowerLimitReferenceIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Lower Limit Reference"));
    aLabelPainter.setLowerLimitValueIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Lower Limit"));
    aLabelPainter.setLowerLimitUnitIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Lower Limit Unit"));
    aLabelPainter.setUpperLimitReferenceIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Upper Limit Reference"));
    aLabelPainter.setUpperLimitValueIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Upper Limit"));
    aLabelPainter.setUpperLimitUnitIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Upper Limit Unit"));
    aLabelPainter.setNameIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Name"));
    aLabelPainter.setTypeIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Type"));
  }

  @Override
  protected int[] getRunwayFeatureIndices(TLcdGLLayer aLayer) {
    // Runways supply a single index, the identification of their aerodrome.
    return new int[]{
        ((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Aerodrome identification")
    };
  }

  @Override
  protected int[] getDmeFeatureIndices(TLcdGLLayer aLayer) {
    // Empty array: DME layers receive no feature indices from this configurator.
    return new int[0];
  }

  @Override
  protected int[] getIlsFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    // Order is airport identifier, runway identifier, then the navaid's own identifier.
    return new int[]{
        ((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Airport Identifier"),
        ((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Runway Identifier"),
        ((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Identifier")
    };
  }

  @Override
  protected int[] getMarkerFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    // Casts to TLcdMarkerModelDescriptor, so this is valid only for marker layers; order is
    // identifier, then airport identifier.
    return new int[]{
        ((TLcdMarkerModelDescriptor) model_descriptor).getFeatureIndex("Identifier"),
        ((TLcdMarkerModelDescriptor) model_descriptor).getFeatureIndex("Airport Identifier")
    };
  }

  @Override
  protected int[] getLocalizerFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    // Same two features and order as markers, read through a TLcdLocalizerModelDescriptor cast.
    return new int[]{
        ((TLcdLocalizerModelDescriptor) model_descriptor).getFeatureIndex("Identifier"),
        ((TLcdLocalizerModelDescriptor) model_descriptor).getFeatureIndex("Airport Identifier")
    };
  }

  @Override
  protected int[] getGlidePathFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    // Same two features and order as markers, read through a TLcdGlidePathModelDescriptor cast.
    return new int[]{
        ((TLcdGlidePathModelDescriptor) model_descriptor).getFeatureIndex("Identifier"),
        ((TLcdGlidePathModelDescriptor) model_descriptor).getFeatureIndex("Airport Identifier")
    };
  }

  @Override
  protected void applyVorLabel(NavaidLabelPainter label_painter, ILcdModelDescriptor model_descriptor) {
    // VOR labels use the same mapping as DME and TACAN, including "Identifier" for the Morse code
    // slot.
    label_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Identifier"));
    label_painter.setTypeIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Navaid Class"));
    label_painter.setNameIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Name"));
    label_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Frequency"));
    label_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) model_descriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyNdbLabel(NavaidLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor) {
    // NDB labels use the same mapping as the other navaid kinds.
    aLabelPainter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabelPainter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    aLabelPainter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabelPainter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    aLabelPainter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected int[] getHoldingFeatureIndices(TLcdGLLayer aLayer) {
    // Holding layers supply only the ICAO region index, read through a TLcdHoldingModelDescriptor
    // cast.
    int[] features = new int[]{
        ((TLcdHoldingModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("ICAO Region")
    };
    return features;
  }

  @Override
  protected int[] getHeliportFeatureIndices(TLcdGLLayer aLayer) {
    // Heliports use the aerodrome "Identification" feature, so the descriptor must be a
    // TLcdAerodromeModelDescriptor.
    int[] features = new int[]{
        ((TLcdAerodromeModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Identification")
    };
    return features;
  }

  @Override
  protected int[] getAirportFeatureIndices(TLcdGLLayer aLayer) {
    // Airports use the same single "Identification" index as heliports.
    int[] id = new int[]{
        ((TLcdAerodromeModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Identification")
    };
    return id;
  }

}
