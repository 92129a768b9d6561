/*
 * Builds OpenGL layers for AIS models and stores or restores their labeling through a style codec.
 * createLayer checks isValidModel and wraps the model in a StyledModelLayer with draping on. It
 * then picks the painter, layer style and draping from the model-kind predicates, sets a geodetic
 * path factory and finally hands the layer to the configurator. createLayer2 builds a layer the
 * same way and then decodes its labeling from properties, while restoreLayer encodes an existing
 * layer's labeling. setConfiguration can swap the configurator at any time, and the change only
 * affects layers created afterwards.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdHeliportModelDescriptor;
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
import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.ais.model.refuelingtrack.TLcdRefuelingTrackModelDescriptor;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.ais.model.route.TLcdMilitaryTrainingRouteModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFRAerodromeModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFROffsetModelDescriptor;
import com.luciad.ais.model.vfr.TLcdVFRRouteModelDescriptor;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;

/**
 * Generates GLLayers for AIS models.
 *
 */
public class AisGLLayerFactory implements GLLayerCodec, ILcdGLLayerFactory {

  /**
   * Shared by createLayer2 and restoreLayer, so both read and write labeling through the same
   * codec instance.
   */
  GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();

  /**
   * Null until setConfiguration is called; until then getConfiguration supplies a configurator
   * that does nothing.
   */
  private GLLayerConfigurator fConfiguration;
  /**
   * Passed to every StyledModelLayer this factory creates.
   */
  private String fLayerId;

  /**
   * Creates a new AisGLLayerFactory with a given layerId
   *
   * @param aID         ID of a layer
   */
  public AisGLLayerFactory(String aID) {
    fLayerId = aID;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aG4JView) {
    // Invalid models yield null rather than an exception, so callers must check the result.
    if (isValidModel(aModel, aG4JView)) {
      TLcdGLLayer layer = new StyledModelLayer(aModel, fLayerId);
      // Draping is the default; the airspace, aerodrome-like, procedure and ILS branches switch it
      // off below, while the route and air-route branches keep it on.
      layer.setDrapingEnabled(true);
      // The branches are tested in order and only the first match applies. Refueling track models
      // satisfy both isRouteModel and isAirRouteModel, so they get the line painter of the route
      // branch. Heliport, VFR offset and VFR aerodrome models pass isValidModel but match no
      // branch, so they keep the layer's default painter with draping on.
      if (aModel.getModelDescriptor() instanceof TLcdAirspaceModelDescriptor) {
        TLcdAirspaceModelDescriptor descriptor = (TLcdAirspaceModelDescriptor) aModel.getModelDescriptor();
        // Airspace layers turn on transparency and get a painter built from the airspace
        // descriptor.
        layer.setTransparencyEnabled(true);
        layer.setDrapingEnabled(false);
        layer.setPainter(new AirspacePainter(descriptor));
      } else if (isAerodromeModel(aModel)) {
        layer.setDrapingEnabled(false);
        applyLayerStyle(aModel, layer);
      } else if (isRouteModel(aModel)) {
        applyOutlinePainter(aModel, layer);
      } else if (isProcedureModel(aModel)) {
        layer.setDrapingEnabled(false);
        applyFillPainter(aModel, layer);
      } else if (isAirRouteModel(aModel)) {
        applyPolylinePainter(aModel, layer);
      } else if (aModel.getModelDescriptor() instanceof TLcdILSModelDescriptor) {
        layer.setDrapingEnabled(false);
        applyLayerStyle(aModel, layer);
      }
      layer.setPathFactory(new TLcdGLGeodeticPathFactory());

      // The configurator runs last, so it can override any setting made above.
      getConfiguration().configureLayer(layer);
      return layer;
    } else {
      return null;
    }
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Accepts the same kinds as the branches of createLayer, plus a few that createLayer leaves on
    // default settings; a null descriptor fails every instanceof test and is rejected.
    return descriptor instanceof TLcdAirspaceModelDescriptor ||
           isAerodromeModel(aModel) ||
           isAirRouteModel(aModel) ||
           isRouteModel(aModel) ||
           isProcedureModel(aModel) ||
           descriptor instanceof TLcdILSModelDescriptor ||
           descriptor instanceof TLcdVFRRouteModelDescriptor ||
           descriptor instanceof TLcdVFROffsetModelDescriptor ||
           descriptor instanceof TLcdHeliportModelDescriptor ||
           descriptor instanceof TLcdVFRAerodromeModelDescriptor;
  }

  private void applyFillPainter(ILcdModel aModel, TLcdGLLayer aLayer) {
    // Draws both the outline and the fill of procedure trajectory and holding models.
    TLcdGLPaintablePainter2 painter = new CompositeOutlinePainter();
    painter.setPaintOutline(true);
    painter.setPaintFill(true);
    aLayer.setPainter(painter);
  }

  private void applyPolylinePainter(ILcdModel aModel, TLcdGLLayer aLayer) {
    TLcdGLPaintablePainter2 painter = new TLcdGLPaintablePainter2();
    // The outline style provider receives a black and a red outline style; OutlineStyleProvider
    // decides which one applies to which object.
    painter.setOutlineStyleProvider(new OutlineStyleProvider<>(
        (ILcdGLObjectStyleProvider) new TLcdGLOutlineStyle(Color.black),
        (ILcdGLObjectStyleProvider) new TLcdGLOutlineStyle(Color.red)
    ));
    painter.setPaintOutline(true);
    painter.setPaintableFactory(new TLcdGLPolylinePaintableFactory());
    aLayer.setPainter(painter);
  }

  private void applyOutlinePainter(ILcdModel aModel, TLcdGLLayer aLayer) {
    CompositeLinePainter painter = new CompositeLinePainter();
    painter.setPaintOutline(true);
    aLayer.setPainter(painter);
  }

  private void applyLayerStyle(ILcdModel aModel, TLcdGLLayer aLayer) {
    // The layer-wide blend style lets semi-transparent aerodrome, navaid and ILS symbols mix with
    // what is already drawn beneath them.
    aLayer.setLayerStyle(new BlendStyle());
  }

  /**
   * Protected, so subclasses can change which descriptors count as routes; both createLayer and
   * isValidModel call it.
   */
  protected boolean isRouteModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return
        modelDescriptor instanceof TLcdATSRouteModelDescriptor ||
            modelDescriptor instanceof TLcdMilitaryTrainingRouteModelDescriptor ||
            modelDescriptor instanceof TLcdRefuelingTrackModelDescriptor;
  }

  protected boolean isProcedureModel(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    return
        descriptor instanceof TLcdProcedureTrajectoryModelDescriptor ||
            descriptor instanceof TLcdHoldingModelDescriptor;
  }

  protected boolean isAerodromeModel(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    return
        descriptor instanceof TLcdAerodromeModelDescriptor ||
            descriptor instanceof TLcdMarkerModelDescriptor ||
            descriptor instanceof TLcdDMEModelDescriptor ||
            descriptor instanceof TLcdLocalizerModelDescriptor ||
            descriptor instanceof TLcdNDBModelDescriptor ||
            descriptor instanceof TLcdTACANModelDescriptor ||
            descriptor instanceof TLcdVORModelDescriptor ||
            descriptor instanceof TLcdWayPointModelDescriptor ||
            descriptor instanceof TLcdGlidePathModelDescriptor ||
            descriptor instanceof TLcdILSDMEModelDescriptor ||
            descriptor instanceof TLcdObstacleModelDescriptor ||
            descriptor instanceof TLcdMarkerModelDescriptor;
  }

  /**
   * createLayer checks this after isRouteModel, so of these three kinds only VFR routes and
   * geoborders reach the polyline painter.
   */
  protected boolean isAirRouteModel(ILcdModel aModel) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    return descriptor instanceof TLcdVFRRouteModelDescriptor ||
        descriptor instanceof TLcdGeoborderModelDescriptor ||
        descriptor instanceof TLcdRefuelingTrackModelDescriptor;
  }


  /**
   * When no configurator is set, a new no-op instance is returned on every call and is not stored
   * in the field.
   */
  public GLLayerConfigurator getConfiguration() {
    if (fConfiguration == null) {
      return new GLLayerConfigurator() {
        @Override
        public void configureLayer(ILcdGLLayer aLayer) {
        }
      };
    }
    return fConfiguration;
  }

  public void setConfiguration(GLLayerConfigurator aConfiguration) {
    fConfiguration = aConfiguration;
  }

  /**
   * Creates a new layer and decodes its labeling with the style codec.
   *
   * @param aModel            model to create a layer for
   * @param aTargetView       view to create a layer for
   * @param aPrefix           prefix used when decoding the style
   * @param aProperties       properties used when decoding the style
   * @return the created layer
   */
  @Override
  public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
    // createLayer returns null for models it does not accept, and that null is passed to the codec
    // as is.
    ILcdGLLayer layer = createLayer(aModel, aTargetView);
    styleCodec.decodeLayerLabeling(layer, aPrefix, aProperties);
    return layer;
  }

  /**
   * Encodes the labeling of an existing layer with the style codec.
   *
   * @param aGLLayer          layer whose labeling is encoded
   * @param aPrefix           prefix used for the layer's style
   * @param aProperties       properties used for the layer's style
   */
  @Override
  public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
    // Writes the layer's current labeling into the given properties under the given prefix.
    styleCodec.encodeLayerLabeling(aGLLayer, aPrefix, aProperties);
  }

  /**
   * Layer style that enables alpha blending while a layer paints and restores the previous GL
   * attribute state afterwards.
   */
  private static class BlendStyle implements ILcdGLStyle {

    @Override
    public void setUp(ILcdGLDrawable aIlcdGLDrawable, Object aO, ILcdGLPaintMode aIlcdGLPaintMode, ILcdGLStyleMode aIlcdGLStyleMode, ILcdGLContext aIlcdGLContext) {
      ILcdGL gl = aIlcdGLDrawable.getGL();
      // Saves GL attribute state so that cleanUp can restore it with glPopAttrib; without the
      // matching pop, blending would stay enabled for the layers painted later.
      gl.glPushAttrib(1048575);
      gl.glEnable(ILcdGL.GL_BLEND);
      // Standard alpha blending: a fragment with alpha 0.25 contributes 25% of its colour, and the
      // existing pixel keeps 75%.
      gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void cleanUp(ILcdGLDrawable aIlcdGLDrawable, Object aO, ILcdGLPaintMode aIlcdGLPaintMode, ILcdGLStyleMode aIlcdGLStyleMode, ILcdGLContext aIlcdGLContext) {
      ILcdGL gl = aIlcdGLDrawable.getGL();
      gl.glPopAttrib();
    }
  }

}
