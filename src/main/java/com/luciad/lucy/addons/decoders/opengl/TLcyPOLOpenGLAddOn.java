/*
 * Adds OpenGL rendering of POL models on top of the POL decoder add-on. Plugging in first checks
 * the 3D license option and loads two classes. It then requires the decoder add-on and takes the
 * POL type and color tables from the PolTables service. Only after that does it run the inherited
 * plug-in. The base format it creates is a POLGLFormat built with those tables, wrapped by the
 * internal format tool.
 */
package com.luciad.lucy.addons.decoders.opengl;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.internal.lucy.addons.decoders.PolTables;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.view.opengl.ILcdGLView;

/**
 * OpenGL rendering for POL files.
 */
public class TLcyPOLOpenGLAddOn extends ALcyGLFormatAddOn {
  private ILcdPOLTypeTable typeTable;
  private ILcdPOLColorTable colorTable;

  public TLcyPOLOpenGLAddOn() {
    super(TLcyFormatTool.getLongPrefixWithClassName(TLcyPOLOpenGLAddOn.class),
          TLcyFormatTool.getShortPrefix(TLcyPOLOpenGLAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Checked before any other step, so no class loading or lookup happens ahead of the 3D license
    // check.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});
    loadRequiredClasses();

    TLcyPOLDecoderAddOn POLDecoderAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPOLDecoderAddOn.class);
    // The decoder add-on has to be loaded before this one, as the message states.
    TLinCheck.checkAddOnNotNull(POLDecoderAddOn,
                                "Please load the TLcyPOLDecoderAddOn before this TLcyPOLOpenGLAddOn");

    PolTables polTables = aLucyEnv.getService(PolTables.class);

    // Both tables come from the PolTables service and are kept in fields for createBaseGLFormat.
    typeTable = polTables.getTypeTable();
    colorTable = polTables.getColorTable();

    // Runs last so the tables are already assigned when createBaseGLFormat reads them.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    return new POLGLFormat(getLongPrefix(), getShortPrefix(), typeTable, colorTable, getPreferences(), getLucyEnv());
  }

  @Override
  protected final ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
    // Final, so subclasses cannot replace the wrapper.
    return TLinInternalGLFormatTool.createFormatWrapper(aBaseFormat);
  }

  private void loadRequiredClasses() {
    // touches these classes so that they are loaded before the add-on plugs in
    ILcdEarthModelDescriptor.class.getName();
    ILcdGLView.class.getName();
  }

}
