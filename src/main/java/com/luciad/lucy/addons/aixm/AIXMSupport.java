/*
 * Decides which models belong to the AIXM format and plugs an OpenGL format for them into the Lucy
 * environment. installAddOn builds an AixmGLFormat, wraps it for the layer tree and then for the
 * internal format tool, and plugs the resulting TLcyGLFormatTool into the environment. The format
 * hands out a single AixmAisLayerFactory, and both of them defer to the shared static
 * isModelOfFormat check. That check accepts a model by the class of its descriptor or, for routes,
 * by its type and display name. The factory keeps a default layer configurator built from the
 * add-on properties and swaps in a per-call one only while it creates a layer.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.ais.model.navaid.TLcdGlidePathModelDescriptor;
import com.luciad.ais.model.navaid.TLcdILSModelDescriptor;
import com.luciad.ais.model.navaid.TLcdLocalizerModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.format.aixm.model.TLcdAIXMModelListDescriptor;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMAerodromeModelDescriptor;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMRunwayModelDescriptor;
import com.luciad.format.aixm.model.airspace.TLcdAIXMAirspaceModelDescriptor;
import com.luciad.format.aixm.model.geoborder.TLcdAIXMGeoborderModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDMEModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDesignatedPointModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMMarkerModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMNDBModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMTACANModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMVORModelDescriptor;
import com.luciad.format.aixm.model.obstacle.TLcdAIXMObstacleModelDescriptor;
import com.luciad.internal.lucy.addons.ais.AisGLLayerFactory;
import com.luciad.internal.lucy.addons.ais.GLLayerConfigurator;
import com.luciad.internal.lucy.addons.ais.LayerConfigurator;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Installs the AIXM OpenGL format into a Lucy application.
 */
class AIXMSupport {

  /**
   * Only static members are used from outside, so no instance is ever created.
   */
  private AIXMSupport() {
  }

  /**
   * Installs the AIXM format into the application environment
   *
   * @param aLucyEnv    the application environment
   * @param aProperties property file with settings
   */
  static void installAddOn( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
    AixmGLFormat glFormat = new AixmGLFormat( aLucyEnv, aProperties );
    TLcyGLLayerTreeNodeFormatWrapper glFormatWrapper = new TLcyGLLayerTreeNodeFormatWrapper( glFormat );
    // The format is wrapped twice, first for layer tree nodes and then by
    // TLinInternalGLFormatTool, and plugInto registers the tool built on the result with aLucyEnv.
    new TLcyGLFormatTool( TLinInternalGLFormatTool.createFormatWrapper( glFormatWrapper ) ).plugInto( aLucyEnv );
  }

  private static class AixmAisLayerFactory extends AisGLLayerFactory {

    /**
     * Default configurator that createLayer2 puts back after each layer; it stays null until
     * setConfiguration4 is called.
     */
    GLLayerConfigurator configuration4;

    public AixmAisLayerFactory() {
      super( "TLcyAIXMAddOn." );
      // Starts from a LayerConfigurator without properties until setConfiguration4 supplies the
      // default.
      this.setConfiguration( new LayerConfigurator() );
    }

    /**
     * Makes the configurator active now and also remembers it as the default that createLayer2
     * restores.
     */
    public void setConfiguration4( GLLayerConfigurator aConfiguration ) {
      this.setConfiguration( aConfiguration );
      configuration4 = aConfiguration;
    }

    @Override
    public boolean isValidModel( ILcdModel aModel, ILcdGLView aG4JView ) {
      // Uses the same static test as AixmGLFormat.isModelOfFormat, so the factory and the format
      // accept the same models.
      return AIXMSupport.isModelOfFormat( aModel );
    }

    // Creates the layer with the given properties, then restores the default configuration.
    @Override
    public ILcdGLLayer createLayer2( ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties ) {
      // The configurator built from this call's properties is set before super.createLayer2 runs,
      // so the layer is created under it rather than under the default.
      this.setConfiguration( new LayerConfigurator( aProperties ) );
      ILcdGLLayer result = super.createLayer2( aModel, aTargetView, aPrefix, aProperties );
      // Puts the default back so the per-call properties do not leak into later layers.
      this.setConfiguration( configuration4 );
      return result;
    }
  }

  private static class AixmGLFormat extends ALcyGLFormatWithStyle {

    /**
     * Created once per format; createGLLayerFactory returns this same object on every call.
     */
    AixmAisLayerFactory layerFactory = new AixmAisLayerFactory();

    public AixmGLFormat( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
      super( aLucyEnv,
             "com.luciad.lucy.addons.aixm.TLcyAIXMAddOn.",
             "TLcyAIXMAddOn.",
             aProperties );
      // A null aProperties falls back to empty string properties, so the default configurator
      // always gets a properties object.
      layerFactory.setConfiguration4( new LayerConfigurator( aProperties != null ? aProperties : new TLcyStringProperties() ) );

    }

    @Override
    protected ILcdGLLayerFactory createGLLayerFactory() {
      return layerFactory;
    }

    @Override
    public boolean isModelOfFormat( ILcdModel aModel ) {
      return AIXMSupport.isModelOfFormat( aModel );
    }

  }

  /**
   * Tests the descriptor in this order: airspace; then aerodrome, navaid, obstacle, designated
   * point, localizer and glide path; then runway, geoborder and procedure trajectory; then routes
   * by name; then ILS and AIXM model lists. Any match returns true, anything else false. For
   * example, type name "AIXM" with display name "Routes" is rejected, because both names must
   * match exactly.
   */
  private static boolean isModelOfFormat( ILcdModel aModel ) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    if ( descriptor instanceof TLcdAIXMAirspaceModelDescriptor ) {
      return true;
    }
    else if ( !isNavaidOrAerodromeModel( aModel ) ) {
      if ( !isRunwayOrTrajectoryModel( aModel ) )
        // ShowRoutes
        if ( descriptor.getTypeName().equals( "AIXM" ) && descriptor.getDisplayName().equals( "Route" ) ) {
          return true;
          // Show ILS models
        }
        else if ( descriptor instanceof TLcdILSModelDescriptor ) {
          return true;
          // Show AIXM composite list models
        }
        else if ( descriptor instanceof TLcdAIXMModelListDescriptor ) {
          return true;
        }
        else {
          return false;
        }
      else {
        return true;
      }
    }
    else {
      return true;
    }
  }

  /**
   * Besides the AIXM aerodrome, point, obstacle and navaid descriptors, this also accepts the
   * generic localizer and glide path descriptors.
   */
  private static boolean isNavaidOrAerodromeModel( ILcdModel aModel ) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    return descriptor instanceof TLcdAIXMAerodromeModelDescriptor ||
           descriptor instanceof TLcdAIXMDesignatedPointModelDescriptor ||
           descriptor instanceof TLcdAIXMObstacleModelDescriptor ||
           descriptor instanceof TLcdAIXMDMEModelDescriptor ||
           descriptor instanceof TLcdAIXMMarkerModelDescriptor ||
           descriptor instanceof TLcdAIXMNDBModelDescriptor ||
           descriptor instanceof TLcdAIXMTACANModelDescriptor ||
           descriptor instanceof TLcdAIXMVORModelDescriptor ||
           descriptor instanceof TLcdLocalizerModelDescriptor ||
           descriptor instanceof TLcdGlidePathModelDescriptor;
  }

  /**
   * Also accepts geoborder descriptors, not just runways and trajectories.
   */
  private static boolean isRunwayOrTrajectoryModel( ILcdModel aModel ) {
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    return descriptor instanceof TLcdAIXMRunwayModelDescriptor ||
           descriptor instanceof TLcdAIXMGeoborderModelDescriptor ||
           descriptor instanceof TLcdProcedureTrajectoryModelDescriptor;
  }
}
