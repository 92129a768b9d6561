/*
 * Plugs OpenGL rendering of extreme point layers into Lucy, building on the GL format add-on base
 * class. plugInto checks the TEA and 3D license modules, makes the terrain and OpenGL classes
 * resolve, and requires the extreme point add-on to be registered before handing over to the
 * superclass. The base GL format gets a property codec whose keys all start with this add-on's
 * short prefix, and that format is then wrapped for layer tree nodes.
 */
package com.luciad.lucy.addons.tea.extremepoint.opengl;

import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointCodec;
import com.luciad.internal.lucy.addons.tea.extremepoint.opengl.ExtremePointGLFormat;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.addons.tea.extremepoint.TLcyExtremePointAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Add-on adding OpenGL support for the extreme point layer.
 */
public class TLcyExtremePointOpenGLAddOn extends ALcyGLFormatAddOn {

  private static final String SHORT_PREFIX = ALcyTool.getShortPrefix(TLcyExtremePointOpenGLAddOn.class);
  private static final String LONG_PREFIX = ALcyTool.getLongPrefix(TLcyExtremePointOpenGLAddOn.class);

  public TLcyExtremePointOpenGLAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA,
                                                                               TLinAddOnLicenseUtil.Module.THREE_D});
    verifyRequiredClasses();
    // The extreme point add-on must already be loaded; a null lookup is reported with the message
    // below before the superclass plug-in runs.
    ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyExtremePointAddOn.class);
    TLinCheck.checkAddOnNotNull(addOn, "Please load TLcyExtremePointAddOn before this add-on");
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    return new ExtremePointGLFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), createPropertyCodec());
  }

  @Override
  protected final ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
    return new TLcyGLLayerTreeNodeFormatWrapper(TLinInternalGLFormatTool.createFormatWrapper(aBaseFormat));
  }

  WorkspacePropertyConverter createPropertyCodec() {
    // With a short prefix of "p.", the three keys are "p.layer.tea.list.", "p.gui.linkedLayer" and
    // "p.layer.tea.extremePointMode".
    return new ExtremePointCodec(SHORT_PREFIX + "layer.tea." + "list.", SHORT_PREFIX + "gui" + ".linkedLayer",
                                           SHORT_PREFIX + "layer.tea." + "extremePointMode");
  }

  private void verifyRequiredClasses() {
    // Referencing the class literals makes the JVM resolve both classes, so a missing terrain or
    // OpenGL library surfaces as an error during plug-in; the returned names are discarded.
    ALcdTerrainElevationProvider.class.getName();
    ILcdGLView.class.getName();
  }
}
