/*
 * Configures OpenGL layers of aeronautical data according to the kind of model descriptor that
 * each layer's model carries. configureLayer is the entry point: it acts only on TLcdGLLayer
 * instances and routes each descriptor type to its own configure method, and five
 * instrument-landing descriptor types share configureIlsLayer. The overriding apply*Label and
 * get*FeatureIndices methods turn feature names into feature indices on the descriptor for label
 * painters. Property keys are grouped under prefixes such as layerconfig.obstacle. and
 * layerconfig.aerodrome.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdRunwayModelDescriptor;
import com.luciad.ais.model.airspace.TLcdAirspaceModelDescriptor;
import com.luciad.ais.model.geoborder.TLcdGeoborderModelDescriptor;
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
import com.luciad.ais.model.obstacle.TLcdObstacleModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.painter.TLcdGLLabelPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

public class LayerConfigurator extends AbstractAisLayerConfigurator implements GLLayerConfigurator {
  public LayerConfigurator() {
  }

  public LayerConfigurator(ALcyProperties aProperties) {
    super(aProperties);
  }

  @Override
  public void configureLayer(ILcdGLLayer aLayer) {
    // The model is read before the type check, and layers that are not a TLcdGLLayer are left as
    // they are.
    ILcdModel model = aLayer.getModel();
    if (aLayer instanceof TLcdGLLayer) {
      ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
      // The first matching instanceof wins, so reordering this chain changes the result for any
      // descriptor that is an instance of more than one of these types. A descriptor that matches
      // none of them leaves the layer unchanged.
      if (modelDescriptor instanceof TLcdAerodromeModelDescriptor) {
        configureAerodromeLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdVORModelDescriptor) {
        configureVorLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdObstacleModelDescriptor) {
        configureObstacleLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdDMEModelDescriptor) {
        configureDmeLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdNDBModelDescriptor) {
        configureNdbLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdTACANModelDescriptor) {
        configureTacanLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdATSRouteModelDescriptor) {
        configureAtsRouteLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdGeoborderModelDescriptor) {
        configureGeoborderLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdRunwayModelDescriptor) {
        configureRunwayLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdWayPointModelDescriptor) {
        configureWaypointLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdProcedureTrajectoryModelDescriptor) {
        configureProcedureLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdAirspaceModelDescriptor) {
        configureAirspaceLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdGlidePathModelDescriptor) {
        // Glide path, localizer, marker, ILS-DME and ILS descriptors all receive the same
        // configureIlsLayer call.
        configureIlsLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdLocalizerModelDescriptor) {
        configureIlsLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdMarkerModelDescriptor) {
        configureIlsLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdILSDMEModelDescriptor) {
        configureIlsLayer((TLcdGLLayer) aLayer);
      } else if (modelDescriptor instanceof TLcdILSModelDescriptor) {
        configureIlsLayer((TLcdGLLayer) aLayer);
      }
    }
  }

  /**
   * Sets an icon painter and layer settings read under the layerconfig.obstacle. prefix, and
   * builds a label painter from the obstacle feature indices. It is protected so that subclasses
   * can replace the obstacle setup.
   */
  protected void configureObstacleLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter("layerconfig.obstacle."));
    createLabelPainter(obstacleFeatureIndices(aLayer), "layerconfig.obstacle.");
    configureLayer("layerconfig.obstacle.", aLayer);
  }

  /**
   * Returns a single index, that of the Name feature. The cast holds only when the layer's
   * descriptor is a TLcdObstacleModelDescriptor, which configureLayer checks before its call.
   */
  protected int[] obstacleFeatureIndices(TLcdGLLayer aLayer) {
    return new int[]{
        ((TLcdObstacleModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Name")
    };
  }

  /**
   * The icon painter, layer settings and labels all use the layerconfig.aerodrome. prefix, and
   * labels show the Identification feature. Labeling is switched on and the label painter is set
   * only after configureLayer has applied the prefixed settings.
   */
  private void configureAerodromeLayer(TLcdGLLayer aLayer) {
    aLayer.setPainter(createConfiguredIconPainter("layerconfig.aerodrome."));

    TLcdGLLabelPainter label_painter = createLabelPainter(new int[]{
        ((TLcdAerodromeModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Identification")
    }, "layerconfig.aerodrome.");

    configureLayer("layerconfig.aerodrome.", aLayer);
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  @Override
  protected void applyDmeLabel(NavaidLabelPainter aLabel_painter, ILcdModelDescriptor aModelDescriptor) {
    aLabel_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabel_painter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    aLabel_painter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabel_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Ghost Frequency"));
    aLabel_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyNdbLabel(NavaidLabelPainter aLabel_painter, ILcdModelDescriptor aModelDescriptor) {
    aLabel_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabel_painter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    aLabel_painter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabel_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    aLabel_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyTacanLabel(NavaidLabelPainter aLabel_painter, ILcdModelDescriptor aModelDescriptor) {
    aLabel_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    aLabel_painter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    aLabel_painter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabel_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  @Override
  protected void applyVorLabel(NavaidLabelPainter label_painter, ILcdModelDescriptor aModelDescriptor) {
    label_painter.setIdentifierIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
    label_painter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Navaid Class"));
    label_painter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    label_painter.setFrequencyIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Frequency"));
    label_painter.setMorseCodeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Identifier"));
  }

  /**
   * Only the outline style provider is replaced, so the cast requires the layer's existing painter
   * to be a TLcdGLPaintablePainter2; otherwise a ClassCastException is thrown. The five keys
   * supply anti-aliasing, line width, selection line width, color and selection color.
   */
  private void configureGeoborderLayer(TLcdGLLayer aLayer) {
    ((TLcdGLPaintablePainter2) aLayer.getPainter()).setOutlineStyleProvider(
        createOutlineStyleProvider(
            "layerconfig.geoborder.lineStyle.antiAliasing",
            "layerconfig.geoborder.lineStyle.lineWidth",
            "layerconfig.geoborder.lineStyle.selectionLineWidth",
            "layerconfig.geoborder.lineStyle.color",
            "layerconfig.geoborder.lineStyle.selectionColor"));

    // Geoborder labels show the Name feature, and labeling is enabled directly on the layer.
    int fID = ((TLcdGeoborderModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Name");
    TLcdGLLabelPainter label_painter = createLabelPainter(new int[]{fID}, "layerconfig.geoborder.");
    aLayer.setLabeledSupported(true);
    aLayer.setLabelPainter(label_painter);
  }

  @Override
  protected int[] getRunwayFeatureIndices(TLcdGLLayer aLayer) {
    return new int[]{
        ((TLcdRunwayModelDescriptor) aLayer.getModel().getModelDescriptor()).getFeatureIndex("Aerodrome identification")
    };
  }

  @Override
  protected int[] getDmeFeatureIndices(TLcdGLLayer aLayer) {
    return new int[0];
  }

  @Override
  protected int[] getIlsFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    return new int[]{
            ((ILcdFeaturedDescriptor) modelDescriptor).getFeatureIndex("Airport Identifier"),
            ((ILcdFeaturedDescriptor) modelDescriptor).getFeatureIndex("Runway Designator"),
            ((ILcdFeaturedDescriptor) modelDescriptor).getFeatureIndex("Fato Designator")
    };
  }

  @Override
  protected int[] getMarkerFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    return filterValidIndices(
            new int[]{
                    ((TLcdMarkerModelDescriptor) modelDescriptor).getFeatureIndex("Identifier"),
                    ((TLcdMarkerModelDescriptor) modelDescriptor).getFeatureIndex("Name")
            });
  }

  @Override
  protected int[] getGlidePathFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    return filterValidIndices(
            new int[]{
                    ((TLcdGlidePathModelDescriptor) modelDescriptor).getFeatureIndex("Glide path Angle")
            });
  }

  @Override
  protected int[] getLocalizerFeatureIndices(TLcdGLLayer aLayer) {
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    return filterValidIndices(
            new int[]{
                    ((TLcdLocalizerModelDescriptor) modelDescriptor).getFeatureIndex("Identifier"),
                    ((TLcdLocalizerModelDescriptor) modelDescriptor).getFeatureIndex("Width")
            });

  }


  @Override
  protected void applyAirspaceLabel(AirspaceLabelPainter aLabelPainter, ILcdModelDescriptor aModelDescriptor) {
    aLabelPainter.setClassIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Class"));
    aLabelPainter.setLowerLimitReferenceIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Lower Limit Reference"));
    aLabelPainter.setLowerLimitValueIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Lower Limit"));
    aLabelPainter.setLowerLimitUnitIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Lower Limit Unit"));
    aLabelPainter.setUpperLimitReferenceIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Upper Limit Reference"));
    aLabelPainter.setUpperLimitValueIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Upper Limit"));
    aLabelPainter.setUpperLimitUnitIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Upper Limit Unit"));
    aLabelPainter.setNameIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"));
    aLabelPainter.setTypeIndex(((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Type"));
  }

  @Override
  protected int[] getAirspaceFeatureIndices(ILcdModelDescriptor aModelDescriptor) {
    return new int[]{
        ((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Class"),
        ((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Name"),
        ((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureIndex("Type")
    };
  }

  @Override
  protected int[] getHoldingFeatureIndices(TLcdGLLayer aLayer) {
    return new int[0];
  }

  @Override
  protected int[] getHeliportFeatureIndices(TLcdGLLayer aLayer) {
    return new int[0];
  }

  @Override
  protected int[] getAirportFeatureIndices(TLcdGLLayer aLayer) {
    return new int[0];
  }
}
