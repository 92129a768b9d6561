/*
 * Add-on that registers the POL format with Lucy. createBaseFormat builds the format from the
 * composite workspace preferences, keeps its type and color tables, and publishes them to the Lucy
 * environment as a PolTables service. createFormatWrapper then wraps the base format twice, first
 * in a mutable file format wrapper and then in the internal format wrapper. The table getters
 * return null until createBaseFormat has run.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.internal.lucy.addons.decoders.PolTables;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;

/**
 * Add-on to support POL formats.
 *
 * @see TLcyPOLFormat
 */
public class TLcyPOLDecoderAddOn extends ALcyFormatAddOnPackageProtected {

  static final String HEADER = "com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn";
  static final String DOT_SEPARATOR = ".";
  static final String PREFIX = "TLcyPOLDecoderAddOn.";
  /**
   * Evaluates to HEADER followed by a dot.
   */
  static final String UID_PREFIX = HEADER + DOT_SEPARATOR;

  private ILcdPOLTypeTable typeTable;
  private ILcdPOLColorTable colorTable;

  /**
   * Creates a new instance.
   */
  public TLcyPOLDecoderAddOn() {
    // The property prefix passed on is PREFIX followed by "POLFormat.".
    super(TLcyFormatTool.getLongPrefix(TLcyPOLDecoderAddOn.class), PREFIX + "POLFormat.");
  }

  @Override
  ALcyFormat createBaseFormat() {
    TLcyPOLFormat format = new TLcyPOLFormat(getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences());
    typeTable = format.getTypeTable();
    colorTable = format.getColorTable();

    // Registers the tables only after they have been read from the format, so the service holds
    // the same instances the getters return.
    getLucyEnv().addService(new PolTables(typeTable, colorTable));

    return format;
  }

  @Override
  ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    ALcyFormat format = new TLcyMutableFileFormatWrapper(aBaseFormat, false, false);
    // Wraps the mutable wrapper rather than the base format, so the wrappers are layered in that
    // order.
    return TLinInternalFormatTool.createFormatWrapper(format, false, false, null);
  }

  /**
   * Returns the type table.
   * @return the type table.
   */
  ILcdPOLTypeTable getTypeTable() {
    // Null until createBaseFormat has run.
    return typeTable;
  }

  /**
   * Returns the color table.
   * @return the color table.
   */
  ILcdPOLColorTable getColorTable() {
    return colorTable;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

}
