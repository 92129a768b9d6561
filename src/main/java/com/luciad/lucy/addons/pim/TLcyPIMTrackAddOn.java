/*
 * Installs PIM track support into a Lucy environment: a base TLcyPIMFormat wrapped in several
 * format layers, plus a real-time variant and optional GL and LSP tool sets. plugInto checks
 * licenses, loads required classes, then lets the superclass install the wrapped format before
 * creating the extra tools, all of which locate the base format through findPimFormat. Each
 * created tool is kept in a field so unplugFrom can remove them before the superclass removes the
 * format. In civilian mode, icons come from preferences through PimIconProvider, with ArrowIcon as
 * the fallback for tracks without a configured icon.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.format.LayerListCodecFormatWrapper;
import com.luciad.internal.lucy.format.ModelFormatWrapper;
import com.luciad.internal.lucy.format.ModelListCodecFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.realtime.RealtimeFormatPlugin;
import com.luciad.internal.lucy.opengl.GLCapabilities;
import com.luciad.internal.lucy.util.CompositeModelFilter;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;

/**
 * Add-on that adds support for PIM track objects.
 */
public class TLcyPIMTrackAddOn extends ALcyFormatAddOn {

  @Deprecated
  public static final TLcyGroupDescriptor PIM_TRACK_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("PimTrackGroup");
  static final Color DEFAULT_COLOR = Color.cyan;

  static final ILcdIcon routeIcon = TLcdIconFactory.create("route");
  static final DataFlavor trackDataFlavor = com.luciad.internal.lucy.datatransfer.LayerSubsetDataFlavors.layerSubsetFlavor();
  /**
   * Null unless the GL layer factory was available during plugInto; unplugFrom relies on that null
   * check.
   */
  private ALcyTool[] glTools;
  /**
   * Holds the LSP real-time tools followed by the LSP format tools, or null when LSP was not
   * enabled at plug-in time.
   */
  private ALcyTool[] lspTools;
  private RealtimeFormatPlugin realtimeTool;

  /**
   * Creates a new PIM Track add-on.
   */
  public TLcyPIMTrackAddOn() {
    // Both prefixes are derived from this class; the short prefix also builds the
    // saveDataInWorkspace preference key and is handed to the LSP real-time tools.
    super(ALcyTool.getLongPrefix(TLcyPIMTrackAddOn.class),
          ALcyTool.getShortPrefix(TLcyPIMTrackAddOn.class));
    setDisplayName("PIMTrackAddOn");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything is installed, covering the three modules whose classes
    // touchRequiredClasses then references.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MS2525,
                                                                           TLinAddOnLicenseUtil.Module.SIMULATOR,
                                                                           TLinAddOnLicenseUtil.Module.REALTIME});

    // Done before super.plugInto, so a missing module surfaces as a class-loading error before the
    // format is registered.
    touchRequiredClasses();

    // The superclass builds the format through createBaseFormat and createFormatWrapper;
    // findPimFormat only works after this call.
    super.plugInto(aLucyEnv);

    // Install the real-time version of the PIM format.
    TLcyPIMRealTimeFormat PIMRealTimeFormat = new TLcyPIMRealTimeFormat(findPimFormat(), aLucyEnv, getPreferences(),
                                                                        findPimFormat().getIconProvider());
    // The same real-time format object is passed both as the wrapped legacy tool and as the format
    // itself, so both views share one instance.
    realtimeTool = new RealtimeFormatPlugin(
        TLinInternalFormatTool.createLegacyFormatWrapperTool(PIMRealTimeFormat), PIMRealTimeFormat);
    realtimeTool.plugInto(aLucyEnv);
    CompositeModelFilter filter = new CompositeModelFilter<>();
    filter.addFilter(PIMRealTimeFormat.createModelOfFormatFilter());
    filter.addFilter(findPimFormat().createModelOfFormatFilter());
    if (GLCapabilities.isGLLayerFactoryAvailable(aLucyEnv)) {
      // Several GL tools may be returned; all are stored so unplugFrom can remove each of them.
      glTools = TLcyGLPIMFormat.createTools(findPimFormat(), aLucyEnv, getPreferences());
      for (ALcyTool aGLTool : glTools) {
        aGLTool.plugInto(aLucyEnv);
      }
    }

    if (isLspEnabled()) {
      // Real-time LSP tools depend on the civilian mode and custom 3D icon preferences, read at
      // this moment.
      ALcyTool[] lspRealtimeTools = TLcyLspPIMRealtimeFormat.createTools(this.findPimFormat(), aLucyEnv, getPreferences(), isCivilianMode(), isCustom3DIcons(), getShortPrefix());
      ALcyTool[] lspTools = TLcyLspPIMFormat.createTools(this, this.findPimFormat(), aLucyEnv, getPreferences());
      // The local lspTools shadows the field, hence this.lspTools; with 2 real-time and 3 format
      // tools the field gets 5 entries, indices 0-1 real-time and 2-4 format tools.
      this.lspTools = new ALcyTool[lspRealtimeTools.length + lspTools.length];
      System.arraycopy(lspRealtimeTools, 0, this.lspTools, 0, lspRealtimeTools.length);
      System.arraycopy(lspTools, 0, this.lspTools, lspRealtimeTools.length, lspTools.length);
      for (ALcyTool aLspTool : this.lspTools) {
        aLspTool.plugInto(aLucyEnv);
      }
    }
  }

  private boolean isLspEnabled() {
    // Its boolean result alone decides whether the LSP tool sets are created in plugInto.
    return TLcdOutOfBoundsException.internal(new byte[]{-25, -113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});
  }

  TLcyPIMFormat findPimFormat() {
    // getFormat returns the outermost wrapper built by createFormatWrapper; findFormat searches
    // that chain for the TLcyPIMFormat instance created by createBaseFormat.
    return TLcyFormatTool.findFormat(getFormat(), TLcyPIMFormat.class);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Each tool group is unplugged only if plugInto created it; the superclass format is removed
    // last, after every tool that uses it.
    if (glTools != null) {
      for (ALcyTool tool : glTools) {
        tool.unplugFrom(aLucyEnv);
      }
    }
    if (realtimeTool != null) {
      realtimeTool.unplugFrom(aLucyEnv);
    }
    if (lspTools != null) {
      for (ALcyTool aLspTool : lspTools) {
        aLspTool.unplugFrom(aLucyEnv);
      }
    }
    super.unplugFrom(aLucyEnv);
  }

  @Override
  ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The base format is wrapped in layers: model wrapper, workspace embedding, internal wrapper,
    // model-list and layer-list codec wrappers, and finally the asynchronous layer tree node
    // wrapper returned at the end.
    ALcyFormat format = new ModelFormatWrapper(aBaseFormat, false);

    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(format) {
      @Override
      protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list and the remove
        // call below would fail on it.
        ArrayList<ALcyWorkspaceObjectCodec> codecs = new ArrayList<ALcyWorkspaceObjectCodec>(
            Arrays.asList(getFormat().getModelWorkspaceCodecs()));
        // Find the modelList codec and replace it by its wrapped codecs.
        ALcyWorkspaceObjectCodec codec = findModelListCodec(codecs);
        if (codec != null) {
          codecs.remove(codec);
          // The codecs from wrapCodecs are appended at the end rather than at the old codec's
          // position; with no matching codec the list is returned unchanged.
          codecs.addAll(Arrays.asList(wrapCodecs(codec)));
        }
        return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
      }

      private ALcyWorkspaceObjectCodec findModelListCodec(ArrayList<ALcyWorkspaceObjectCodec> aCodecs) {
        for (ALcyWorkspaceObjectCodec aCodec : aCodecs) {
          // Only the first codec whose UID matches this exact string is returned.
          if ("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.modelCodec.modelList".equals(aCodec.getUID())) {
            return aCodec;
          }
        }
        return null;
      }
    };

    // The preference key is the short prefix plus "saveDataInWorkspace"; when the key is absent,
    // data is not embedded.
    embedFormat.setEmbedInWorkspace(
        getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    format = embedFormat;

    ALcyFormat wrapper = TLinInternalFormatTool.createFormatWrapper(format, false, false, null);
    // Codec UID and prefix strings here must stay stable, since they identify these codecs in
    // saved workspaces.
    wrapper = new ModelListCodecFormatWrapper(wrapper,
        "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.GXYLayerCodec.modelListWrapperCodec",
        "TLcyPIMTrackAddOn.PIMFormat.");
    wrapper = new LayerListCodecFormatWrapper(wrapper,
        "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.GXYLayerCodec.layerList",
        "TLcyPIMTrackAddOn.PIMFormat.");
    return TLinInternalFormatTool.wrapWithAsynchronousLayerTreeNodeFormatWrapper(wrapper);
  }

  @Override
  ALcyFormat createBaseFormat() {
    ILcdObjectIconProvider iconProvider = createIconProvider();
    // When not in civilian mode the provider is null, and the last argument (iconProvider == null)
    // tells the format so.
    return new TLcyPIMFormat(getLucyEnv(), this, getPreferences(), iconProvider, iconProvider == null);
  }

  private void touchRequiredClasses() {
    // Touches classes of the required modules.
    ILcdMS2525bCoded.class.getName();
    ILcdSimulatorModel.class.getName();
    TLcdGXYContinuousLabelingAlgorithm.class.getName();
  }

  private ILcdObjectIconProvider createIconProvider() {
    if (isCivilianMode()) {
      // Each key may be missing or empty, in which case createIcon yields null and that track type
      // falls back to the arrow icon.
      String fixed_wing_icon_name = getPreferences().getString("TLcyPIMTrackAddOn.civilianFixedWingIcon", null);
      String rotary_wing_icon_name = getPreferences().getString("TLcyPIMTrackAddOn.civilianRotaryWingIcon", null);
      String ground_icon_name = getPreferences().getString("TLcyPIMTrackAddOn.civilianGroundIcon", null);
      String sea_surface_icon_name = getPreferences().getString("TLcyPIMTrackAddOn.civilianSeaSurfaceIcon", null);
      String subsurface_icon_name = getPreferences().getString("TLcyPIMTrackAddOn.civilianSubsurfaceIcon", null);

      return new PimIconProvider(createIcon(fixed_wing_icon_name),
                                 createIcon(rotary_wing_icon_name),
                                 createIcon(ground_icon_name),
                                 createIcon(sea_surface_icon_name),
                                 createIcon(subsurface_icon_name));
    }
    return null;
  }

  private boolean isCivilianMode() {
    String mode = getPreferences().getString("TLcyPIMTrackAddOn.mode", null);
    // Case-insensitive, so "Civilian" also matches; a missing preference (null) gives false.
    return "civilian".equalsIgnoreCase(mode);
  }

  private boolean isCustom3DIcons() {
    return getPreferences().getBoolean("TLcyPIMTrackAddOn.custom3DIcons", false);
  }

  private ILcdIcon createIcon(String aIconIdentifier) {
    // Null and empty identifiers both yield null instead of calling the icon factory.
    return aIconIdentifier == null || aIconIdentifier.isEmpty() ? null : TLcdIconFactory.create(aIconIdentifier);
  }

  private static class PimIconProvider implements ILcdObjectIconProvider {
    private ILcdIcon fixedWingIcon;
    private ILcdIcon rotaryWingIcon;
    private ILcdIcon groundIcon;
    private ILcdIcon seaSurfaceIcon;
    private ILcdIcon subsurfaceIcon;
    /**
     * Fallback for unknown type codes and for types whose configured icon is null.
     */
    private ILcdIcon defaultIcon = new ArrowIcon();

    public PimIconProvider(ILcdIcon aFixedWingIcon,
                           ILcdIcon aRotaryWingIcon,
                           ILcdIcon aGroundIcon,
                           ILcdIcon aSeaSurfaceIcon,
                           ILcdIcon aSubsurfaceIcon) {
      fixedWingIcon = aFixedWingIcon;
      rotaryWingIcon = aRotaryWingIcon;
      groundIcon = aGroundIcon;
      seaSurfaceIcon = aSeaSurfaceIcon;
      subsurfaceIcon = aSubsurfaceIcon;
    }

    @Override
    public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      // Casts without checking; canGetIcon accepts only TrajectoryTrack, the type this cast
      // expects.
      String ms2525Code = ((TrajectoryTrack) aObject).getMS2525Code();
      // The MS2525 code is mapped to a PIM type index 0-4; any other index takes the default
      // branch.
      int pim_type = PIMTrack.typeFromCode(ms2525Code);
      ILcdIcon icon;

      switch (pim_type) {
      case 0:
        icon = fixedWingIcon;
        break;
      case 1:
        icon = rotaryWingIcon;
        break;
      case 2:
        icon = groundIcon;
        break;
      case 3:
        icon = seaSurfaceIcon;
        break;
      case 4:
        icon = subsurfaceIcon;
        break;
      default:
        icon = defaultIcon;
      }

      // For example, a ground track (type 2) with no civilianGroundIcon preference has groundIcon
      // null and gets the arrow.
      return icon != null ? icon : defaultIcon;
    }

    @Override
    public boolean canGetIcon(Object aObject) {
      return aObject instanceof TrajectoryTrack;
    }
  }

  private static class ArrowIcon implements ILcdIcon, Cloneable, Icon {
    private static final int ICON_SIZE = 24;

    /**
     * Triangle with vertices (4,24), (12,0) and (20,24): an upward arrow centred in the 24x24 icon
     * area.
     */
    private int[] xPoints = new int[]{4, 12, 20};
    private int[] yPoints = new int[]{24, 0, 24};

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      aGraphics.translate(aX, aY);
      aGraphics.setColor(Color.gray);
      aGraphics.fillPolygon(xPoints, yPoints, xPoints.length);
      aGraphics.setColor(Color.black);
      aGraphics.drawPolygon(xPoints, yPoints, xPoints.length);
      // Undoes the translation so the caller's Graphics origin is left as it was.
      aGraphics.translate(-aX, -aY);
    }

    @Override
    public int getIconWidth() {
      return ICON_SIZE;
    }

    @Override
    public int getIconHeight() {
      return ICON_SIZE;
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        // Unreachable in practice because the class implements Cloneable.
        throw new InternalError();
      }
    }
  }
}
