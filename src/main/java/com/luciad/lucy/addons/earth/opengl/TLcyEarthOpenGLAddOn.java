/*
 * Plugs Earth terrain into OpenGL views. After a license check, it lets the base class create one
 * terrain repository format, wrapped in safeguard and asynchronous wrappers. It then looks up the
 * earth add-on, which is required, and a 3D globe add-on by class name. Without a globe and with
 * the mergeEarthRepositories preference on, it plugs a terrain logic tool with an accept-all layer
 * factory filter, registers terrain codecs and adds a pending tile status service. Otherwise it
 * plugs an EarthGL format tool. When no globe view manager exists, it also registers decode-only
 * codecs for legacy terrain models and GXY layers.
 */
package com.luciad.lucy.addons.earth.opengl;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.internal.lucy.addons.earth.TrnRepositoryFormat;
import com.luciad.internal.lucy.addons.earth.EarthGLFormat;
import com.luciad.internal.lucy.addons.earth.layer.TLcyEarthGXYTileSetLayerFactory;
import com.luciad.internal.lucy.addons.earth.opengl.EarthGLFacadeFactory;
import com.luciad.internal.lucy.addons.earth.opengl.EarthGLViewManager;
import com.luciad.internal.lucy.addons.earth.opengl.TerrainLogicPlugTool;
import com.luciad.internal.lucy.addons.earth.opengl.TerrainViewHandle;
import com.luciad.internal.lucy.earth.terrain.PendingTileStatusProvider;
import com.luciad.internal.lucy.earth.terrain.TerrainLayer;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.earth.TLcyEarthAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLView;

public class TLcyEarthOpenGLAddOn extends ALcyMultiFormatAddOn {

  /**
   * Index of the only format, since countFormats returns 1. It also selects the model decoder used
   * for legacy terrain models.
   */
  private static final int DEFAULT_FORMAT_INDEX = 0;
  private static final String UID_PREFIX = "com.luciad.lucy.addons.earth.TLcyEarthOpenGLAddOn.";
  private static final String PREFIX = "TLcyEarthOpenGLAddOn.";
  /**
   * Set only when the globe add-on was found; its null state picks which legacy codecs get
   * registered.
   */
  private EarthGLViewManager earthFacadeHelper;
  private ALcyTool glFormatTool;
  private TerrainLogicPlugTool terrainFacade;
  private ALcyProperties properties;

  public TLcyEarthOpenGLAddOn() {
    super(UID_PREFIX, PREFIX);
  }

  ALcyProperties getProperties() {
    return properties;
  }

  /**
   * terrainFacade is assigned in plugInto, so this works only after plugging.
   */
  TerrainLayer getTerrain(ILcdGLView aView) {
    return terrainFacade.getTerrainLayer(aView);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D,
        TLinAddOnLicenseUtil.Module.EARTH});

    // Touching these class literals makes a missing OpenGL or Earth model class fail here, before
    // any state is set.
    checkModelClasses();

    // After this call the preferences tool is plugged and the terrain format exists, so
    // getPreferencesTool and getFormatAt can be used below.
    super.plugInto(aLucyEnv);

    properties = getPreferencesTool().getCompositeWorkspacePreferences();
    terrainFacade = new TerrainLogicPlugTool(properties, UID_PREFIX, PREFIX);

    // add-ons are looked up by class name, as they may not be available
    final TLcyEarthAddOn[] earthAddOnRef = new TLcyEarthAddOn[1];
    // The one-element arrays let the anonymous connectors hand back the add-on. The checks below
    // read them right after these calls, so only a connection made during the call counts.
    ActionBarConfigs.addOnWhenAvailable("com.luciad.lucy.addons.earth.TLcyEarthAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        earthAddOnRef[0] = (TLcyEarthAddOn) aAddOn;
      }
    });

    final TerrainViewHandle[] earth3DfacadeRef = new TerrainViewHandle[1];
    ActionBarConfigs.addOnWhenAvailable("com.luciad.lucy.addons.g4j.TLcyG4JAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        earth3DfacadeRef[0] = EarthGLFacadeFactory.create(aAddOn);
      }
    });

    // The base class has already plugged its format when this throws.
    if (earthAddOnRef[0] == null) {
      throw new IllegalStateException("Can't load earth opengl add-on if the earth add-on is not available.");
    }
    if (earth3DfacadeRef[0] != null) {
      earthFacadeHelper = new EarthGLViewManager(getLucyEnv(), earthAddOnRef[0], earth3DfacadeRef[0]);
    }
    // Example: with no globe and the preference true, the merging path runs. With no globe and the
    // preference absent, it defaults to false and the EarthGL format path runs, as it always does
    // when a globe is present.
    boolean performMagic = earth3DfacadeRef[0] == null
        && properties.getBoolean(PREFIX + "mergeEarthRepositories", false); //globe is not there, try to merge

    if (performMagic) {
      terrainFacade.setLayerFactoryFilter(createFallBackLayerFactoryFilter());
      setUpTerrainCodecs(aLucyEnv);
      aLucyEnv.addService(new PendingTileStatusProvider());
    } else {
      setUpEarthFormat(aLucyEnv, properties);
    }
    if (earthFacadeHelper == null) {
      // The repository format is found by unwrapping the base format. Its first model decoder
      // reads terrain models saved under the legacy id.
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new TerrainModelCodec(findEarthFormat().getModelDecoders()[DEFAULT_FORMAT_INDEX]));
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new TerrainGXYLayerCodec(aLucyEnv, new TLcyEarthGXYTileSetLayerFactory(aLucyEnv, getShortPrefix())));
    }
  }

  private void setUpTerrainCodecs(ILcyLucyEnv aLucyEnv) {
    terrainFacade.plugInto(aLucyEnv);
    if (earthFacadeHelper == null) {
      // The terrain GL layer codec is only added without a globe view manager. The earth GL layer
      // codec below is always added on this path, and both use the terrain format's layer factory.
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new TerrainGLLayerCodec(terrainFacade.getTerrainFormat().getLayerFactory(), aLucyEnv));
    }
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new EarthGLLayerCodec(terrainFacade.getTerrainFormat().getLayerFactory(), aLucyEnv));
  }

  /**
   * Protected hook for the filter used on the merging path; by default it accepts every object.
   */
  protected ILcdFilter createFallBackLayerFactoryFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return true;
      }
    };
  }

  private void setUpEarthFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    EarthGLFormat format = new EarthGLFormat(aLucyEnv, UID_PREFIX, PREFIX, aProperties, earthFacadeHelper);
    // The format is wrapped in a layer tree node wrapper and then an internal wrapper before the
    // GL tool is made from it.
    glFormatTool = new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(new TLcyGLLayerTreeNodeFormatWrapper(format)));
    glFormatTool.plugInto(aLucyEnv);
    if (earthFacadeHelper == null) {
      // deprecated layer is only required for reading legacy lrws
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new TerrainGLLayerCodec(format.getLayerFactory(), aLucyEnv));
    }
  }

  /**
   * Tears down in reverse: it disposes the view manager, unplugs and drops the GL format tool,
   * unplugs the terrain tool, then lets the base class unplug the format tools and preferences.
   * Each step is guarded because which parts exist depends on the path plugInto took.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (earthFacadeHelper != null)
      earthFacadeHelper.dispose();
    if (glFormatTool != null) {
      glFormatTool.unplugFrom(aLucyEnv);
      glFormatTool = null;
    }
    if (terrainFacade != null) {
      terrainFacade.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Unwraps the wrapper chain. For example, Asynchronous(SafeGuard(TrnRepositoryFormat)) needs two
   * unwraps. It returns null if it meets an empty slot or a non-wrapper that is not a repository
   * format.
   */
  private TrnRepositoryFormat findEarthFormat() {
    TrnRepositoryFormat ret = null;
    ALcyFormat format = getFormatAt(DEFAULT_FORMAT_INDEX);
    while (format != null && ret == null) {
      if (format instanceof TrnRepositoryFormat) {
        ret = (TrnRepositoryFormat) format;
      } else if (format instanceof ALcyFormatWrapper) {
        format = ((ALcyFormatWrapper) format).getFormat();
      } else {
        format = null;
      }
    }
    return ret;
  }

  @Override
  int countFormats() {
    return 1;
  }

  @Override
  ALcyFormat createFormat(int aIndex) {
    switch (aIndex) {
    case DEFAULT_FORMAT_INDEX:
      // Reads the workspace preferences, which relies on the base class plugging the preferences
      // tool before calling createFormat.
      return new TrnRepositoryFormat(getLucyEnv(), UID_PREFIX, PREFIX, getPreferencesTool().getCompositeWorkspacePreferences());
    default:
      throw new IndexOutOfBoundsException();
    }
  }

  @Override
  ALcyFormat wrapFormat(int aIndex, ALcyFormat aBaseFormat) {
    switch (aIndex) {
    case DEFAULT_FORMAT_INDEX:
      // Safeguard goes innermost and asynchronous outermost; findEarthFormat peels both to reach
      // the repository format.
      return new TLcyAsynchronousFormatWrapper(new TLcySafeGuardFormatWrapper(aBaseFormat));
    default:
      throw new IndexOutOfBoundsException();
    }
  }

  private void checkModelClasses() {
    ILcdGLView.class.getName();
    TLcdEarthModelDescriptor.class.getName();
  }

}
