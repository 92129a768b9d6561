/*
 * Registers the drawing format in Lucy and keeps one TLcyDrawingSettings object for each view.
 * createFormatWrapper builds the wrapper chain: mutable-file wrapper, then embed-in-workspace
 * wrapper, then an optional legacy redlining wrapper, then an internal wrapper.
 * createFormatWrapper also sets trailingCount. createFormatTool reads the format only through
 * LegacyTrimFormatWrapper. That wrapper cuts each decoder, encoder and descriptor array down to
 * its first entry plus the last trailingCount entries. Because trimming reads trailingCount each
 * time it runs, it accounts for the legacy wrapper only after createFormatWrapper has run.
 * plugInto rejects a second instance, then registers a listener that drops per-view settings when
 * a map is removed.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.util.RedliningPropertyConverter;
import com.luciad.internal.lucy.datatransfer.LayerSubsetDataFlavors;
import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingSettings;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Array;
import java.util.HashMap;

/**
 * Add-on that adds a <code>TLcyDrawingFormat</code> to Lucy.
 */
public class TLcyDrawingAddOn extends ALcyFormatAddOn {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyDrawingAddOn.class.getName());

  /**
   * This value is compared with TLcyMapManagerEvent.getId() in DrawingMapManagerListener to
   * recognise the map-removed event.
   */
  private static final int MAP_REMOVED_EVENT_ID = 1;
  public static final DataFlavor DRAWING_FLAVOR = LayerSubsetDataFlavors.layerSubsetFlavor();

  /**
   * getDrawingSettingsForMap fills this map lazily, and DrawingMapManagerListener removes entries
   * from it; the map is keyed by view identity as defined by the view's equals.
   */
  private final HashMap<ILcdView, TLcyDrawingSettings> drawingSettingsByView = new HashMap<ILcdView, TLcyDrawingSettings>();

  /**
   * The number of trailing entries, contributed by the {@link TLcyLegacyDrawingFormat} wrapper, that are kept
   * at the end of the arrays when the format tool trims the format's decoders, encoders and descriptors.
   */
  private int trailingCount = 0;

  public TLcyDrawingAddOn() {
    super(ALcyTool.getLongPrefix(TLcyDrawingAddOn.class), ALcyTool.getShortPrefix(TLcyDrawingAddOn.class));
  }

  /**
   * Creates the base format for this add-on. This base format is wrapped by other formats.
   *
   * @return the base format for this add-on
   */
  @Override
  protected TLcyDrawingFormat createBaseFormat() {
    return new TLcyDrawingFormat(this);
  }

  /**
   * Returns the base drawing format returned by {@link #createBaseFormat()}.  Additional wrappers added to
   * this add-on do not change the result of this method.
   */
  public TLcyDrawingFormat getDrawingFormat() {
    return TLcyFormatTool.findFormat(getFormat(), TLcyDrawingFormat.class);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    ALcyFormat format = new TLcyMutableFileFormatWrapper(aBaseFormat, false, false);
    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(format);
    // Whether drawing data is embedded in the workspace comes from the workspace property
    // "<shortPrefix>saveDataInWorkspace", which defaults to false.
    embedFormat.setEmbedInWorkspace(getWorkspaceProperties().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    format = embedFormat;

    // optionally, add wrapper to deal with legacy redlining data
    if (getWorkspaceProperties().getBoolean(getShortPrefix() + "redliningFormat.enabled", true)) {
      // The legacy wrapper appends one extra decoder, decoder file type descriptor and descriptor
      // group, so trailingCount becomes 1. If "<shortPrefix>redliningFormat.enabled" is false, the
      // legacy wrapper is skipped and trailingCount stays 0, so trimming keeps only the first
      // entry.
      format = new TLcyLegacyDrawingFormat(format, this);
      trailingCount = 1;
    }

    return TLinInternalFormatTool.createFormatWrapper(format, false, false, null);
  }

  @Override
  protected TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    // Because the format tool sees the format only through the trim wrapper, the tool receives the
    // cut-down arrays rather than the full ones.
    return TLinInternalFormatTool.createLegacyFormatTool(new LegacyTrimFormatWrapper(aFormat));
  }

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    TLcyPreferencesTool preferencesTool = super.createPreferencesTool();
    RedliningPropertyConverter converter = new RedliningPropertyConverter(getShortPrefix());
    // The redlining converter, made for this add-on's short prefix, is added to the composite
    // converter of the default preferences tool before that tool is returned.
    preferencesTool.getCompositePropertyConverter().addPropertyConverter(converter);
    return preferencesTool;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // only one TLcyDrawingAddOn can be plugged into a Lucy instance
    ALcyAddOn other = aLucyEnv.retrieveAddOnByClass(TLcyDrawingAddOn.class);
    // This check runs before super.plugInto, so a second drawing add-on is caught before it
    // registers anything with the Lucy environment.
    TLinCheck.checkTrue(other == null, "Only one TLcyDrawingAddOn (or extension) can be loaded.  Both [" +
                                       other + "] and [" + this + "] are loaded.");

    super.plugInto(aLucyEnv);

    LOGGER.debug("isUseDataModel: " + DrawingModelDescriptorBuilder.isDataModelEnabled(getShortPrefix(), getPreferences()));

    // From this point, removing a map also discards the drawing settings stored for that map's
    // main GXY view.
    aLucyEnv.getMapManager().addMapManagerListener(new DrawingMapManagerListener(), true);
  }

  private ALcyProperties getWorkspaceProperties() {
    return getPreferencesTool().getCompositeWorkspacePreferences();
  }

  public TLcyDrawingSettings getDrawingSettingsForMap(ILcdView aView) {
    // The first call for a view creates its settings; later calls return that same object until
    // the map-removed listener removes the entry.
    if (!drawingSettingsByView.containsKey(aView)) {
      drawingSettingsByView.put(aView, new TLcyDrawingSettings(getLucyEnv()));
    }

    return drawingSettingsByView.get(aView);
  }

  /**
   * Listens for the map removed event and drops the drawing settings of the removed map.
   */
  private class DrawingMapManagerListener implements ILcyMapManagerListener {
    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      if (aMapManagerEvent.getId() == MAP_REMOVED_EVENT_ID) {
        // Only the entry keyed by the removed map's main GXY view is dropped. Settings stored
        // under any other view of that map stay in the map.
        final ILcdGXYView view = aMapManagerEvent.getMapComponent().getMainGXYView();
        TLcyDrawingSettings settings = drawingSettingsByView.remove(view);
        if (settings != null) {
          // The removed settings lose their drawing layer, so they no longer point to a layer of
          // the removed map.
          settings.setDrawingLayer(null);
          // The second removal runs later on the AWT event thread. It also discards any entry that
          // getDrawingSettingsForMap created again for this view before that point.
          TLcdAWTUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              drawingSettingsByView.remove(view);
            }
          });
        }
      }
    }
  }

  private class LegacyTrimFormatWrapper extends ALcyFormatWrapper {

    public LegacyTrimFormatWrapper(ALcyFormat aFormat) {
      super(aFormat);
    }

    /**
     * Keeps the first element and the last trailingCount elements. Example with 5 entries and
     * trailingCount 1: length = min(2, 5) = 2, so the result is [a[0], a[4]]. With 1 entry and
     * trailingCount 1, length is 1, the first copy moves nothing, and the second copy keeps a[0].
     * A null array is returned as null, and an empty array is returned unchanged.
     */
    private Object[] trimArray(Object... aArray) {
      if (aArray == null) {
        return null;
      } else if (aArray.length == 0) {
        return aArray;
      } else {
        int length = Math.min(1 + trailingCount, aArray.length);
        // The new array has the same runtime component type as the input, so callers can cast the
        // result back, for example to ILcdModelDecoder[] or String[][].
        Object[] trimmed = (Object[]) Array.newInstance(aArray.getClass().getComponentType(), length);
        System.arraycopy(aArray, 0, trimmed, 0, length - trailingCount);
        System.arraycopy(aArray, aArray.length - trailingCount, trimmed, length - trailingCount, trailingCount);
        return trimmed;
      }
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
      return (ILcdModelDecoder[]) trimArray((Object[]) super.createModelDecoders());
    }

    @Override
    protected ILcdModelEncoder[] createModelEncoders() {
      return (ILcdModelEncoder[]) trimArray((Object[]) super.createModelEncoders());
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
      return (ALcyFileTypeDescriptor[]) trimArray((Object[]) super.createModelDecoderFileTypeDescriptors());
    }

    @Override
    protected String[][] createModelDecoderFileTypeDescriptorGroups() {
      return (String[][]) trimArray((Object[]) super.createModelDecoderFileTypeDescriptorGroups());
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
      return (ALcyFileTypeDescriptor[]) trimArray((Object[]) super.createModelEncoderFileTypeDescriptors());
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
      return (ILcyCustomizerPanelFactory[]) trimArray((Object[]) super.createModelEncoderCustomizerPanelFactories());
    }

  }
}
