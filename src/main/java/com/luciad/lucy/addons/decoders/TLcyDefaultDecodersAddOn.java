/*
 * Registers a set of file format tools with a Lucy environment, each one switched on or off by a
 * boolean preference that defaults to true. plugInto first adds a model reference decoder to the
 * environment's composite decoder. It then wraps each enabled legacy format in an internal format
 * tool, adds extra tools for the SHP and MIF formats when OpenGL is available, and plugs every
 * collected tool in. unplugFrom reverses this: it unplugs and forgets the tools, removes the
 * reference decoder and runs the superclass cleanup, so plugInto must have run first.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.TLcdModelReferenceDecoder;

import java.util.LinkedList;
import java.util.List;

/**
 * Lucy add-on providing decoders and formats for:
 * <ul>
 * <li>SHP Shapefile</li>
 * <li>GML Universal GML</li>
 * <li>GML2 GML 2</li>
 * <li>GML3 GML 3</li>
 * <li>GML32 GML 3.2</li>
 * <li>SVG Scalable Vector Graphics</li>
 * <li>MIF MapInfo Interchange Format</li>
 * <li>CGM Computer Graphics Metafile</li>
 * <li>BIL ESRI BIL Image</li>
 * <li>DEM Digital Elevation Model</li>
 * <li>JaiTabTfwImage Images</li>
 * <li>DMED Variable resolution Digital Military Elevation Data</li>
 * <li>DTEDFormat DTED Elevation</li>
 * <li>ETOPOFormat ETOPO Elevation</li>
 * <li>RST Idrisi Image</li>
 * <li>GeoTIFF GeoTIFF Image</li>
 * <li>MTM Multilevel Tiled Model</li>
 * </ul>
 */
public class TLcyDefaultDecodersAddOn extends ALcyPreferencesAddOn {
  /**
   * Kept as a field so that unplugFrom removes the very instance that plugInto added to the
   * composite decoder.
   */
  private final TLcdModelReferenceDecoder modelReferenceDecoder = new TLcdModelReferenceDecoder();
  /**
   * Filled by plugInto in registration order, plugged in only after every entry is created, and
   * emptied by unplugFrom.
   */
  private List<ALcyTool> formatTools;

  /**
   * Holds the wrapper tool's format, not the one createSHPFormat returned; stays null when SHP is
   * disabled, which also keeps the OpenGL shapefile tool out.
   */
  private ALcyFormat shpFormat;
  /**
   * Null when the MIFFormat preference is false; this null check decides whether the OpenGL MIF
   * tool is added.
   */
  private TLcyMIFFormat mifFormat;

  public TLcyDefaultDecodersAddOn() {
    super(ALcyTool.getLongPrefixWithClassName(TLcyDefaultDecodersAddOn.class), "");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    new TLcyCompositeModelReferenceDecoder(aLucyEnv).addModelReferenceDecoder(modelReferenceDecoder);
    // Every key below is looked up with a default of true, so a key missing from the preferences
    // leaves that format enabled.
    ALcyProperties configuration = getPreferences();
    formatTools = new LinkedList<ALcyTool>();
    if (configuration.getBoolean("SHPFormat", true)) {
      ALcyFormat shpFormat = createSHPFormat();
      TLinInternalFormatTool legacyFormatWrapperTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(shpFormat);
      formatTools.add(legacyFormatWrapperTool);
      // The format returned by the wrapper is stored, so getSHPFormat and the OpenGL tool below
      // see the format that is actually registered.
      this.shpFormat = legacyFormatWrapperTool.getFormat();
    }
    if (configuration.getBoolean("GMLFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new UniversalGMLFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("GML2Format", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new GML2FileFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("GML3Format", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new GML3FileFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("GML32Format", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new GML32FileFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("SVGFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new SVGFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("MIFFormat", true)) {
      mifFormat = new TLcyMIFFormat(aLucyEnv, configuration);
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(mifFormat));
    }
    if (configuration.getBoolean("CGMFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new CgmFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("BILFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new BILFormat(aLucyEnv, configuration)));
    }

    if (configuration.getBoolean("DEMFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new DemFormat(aLucyEnv, configuration)));
    }
    // One image tool covers three keys: it is added if any one of them is true, and only turning
    // all three off leaves it out. For example, JaiFormat=false and TABFormat=false still add it,
    // because TFWFormat defaults to true.
    if (configuration.getBoolean("JaiFormat", true) ||
        configuration.getBoolean("TABFormat", true) ||
        configuration.getBoolean("TFWFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new JaiTabTfwFormat(aLucyEnv, configuration)));
    }
    // Same rule for DMED: the tool is added unless both DMED keys are false.
    if (configuration.getBoolean("DMEDFormat", true) ||
        configuration.getBoolean("DMEDShadowFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new DMEDFormatAddOn(aLucyEnv, configuration)));
    }

    if (configuration.getBoolean("DTEDFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new DTEDFormatAddOn(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("ETOPOFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new ETOPOFormatAddOn(aLucyEnv, configuration)));
    }

    if (configuration.getBoolean("RstFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new RstFileFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("GeoTIFFFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new GeoTiffFormat(aLucyEnv, configuration)));
    }
    if (configuration.getBoolean("MTMFormat", true)) {
      formatTools.add(TLinInternalFormatTool.createLegacyFormatWrapperTool(new MultilevelTiledFormat(aLucyEnv, configuration)));
    }

    // These extra tools are added after the legacy wrappers and only for SHP and MIF when those
    // were enabled above.
    if (OpenGLSupport.isOpenGLAvailable(aLucyEnv)) {
      // This reads the field assigned in the SHP branch, not the local variable declared inside
      // that branch.
      if (shpFormat != null) {
        formatTools.add(ShapefileFormat.createTool(aLucyEnv, shpFormat, configuration));
      }
      if (mifFormat != null) {
        formatTools.add(MifFormat.createTool(aLucyEnv, configuration));
      }
    }

    // Plugging in starts only once the whole list is built, so the tools join the environment in
    // the order they were added.
    for (ALcyTool format : formatTools) {
      format.plugInto(aLucyEnv);
    }
  }

  /**
   * Overridable factory for the SHP format; the three strings share the SHPFormat. suffix behind a
   * full and a short prefix. It calls getLucyEnv, so it is meant to run from plugInto after the
   * superclass has plugged in.
   */
  protected ALcyFormat createSHPFormat() {
    String formatPrefix = "SHPFormat.";
    return new TLcySHPFormat(getLucyEnv(),
                             "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + formatPrefix,
                             "TLcyDefaultDecodersAddOn." + formatPrefix,
                             formatPrefix, getPreferences());
  }

  /**
   * Returns null before plugInto or when the SHPFormat preference is false; unplugFrom does not
   * reset it.
   */
  public final ALcyFormat getSHPFormat() {
    return shpFormat;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Tools are unplugged before the reference decoder is removed and before the superclass
    // cleanup, the reverse of the order in plugInto.
    for (ALcyTool format : formatTools) {
      format.unplugFrom(aLucyEnv);
    }
    // Clearing drops the references to the unplugged tools; a later plugInto builds a fresh list
    // anyway.
    formatTools.clear();
    new TLcyCompositeModelReferenceDecoder(aLucyEnv).removeModelReferenceDecoder(modelReferenceDecoder);
    super.unplugFrom(aLucyEnv);
  }
}
