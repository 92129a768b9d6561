/*
 * Lightspeed add-on for AIXM 5.1 that depends on TLcyAIXM51AddOn being loaded. plugInto checks the
 * AIXM5 license option, looks that add-on up and requires it to be present, then runs the base
 * plug-in. createBaseFormat hands the looked-up add-on to an AIXM51LspStyleFileFormat, which is
 * wrapped in safeguard and layer-tree-node wrappers. After the base plug-in, it registers a
 * read-only customizer panel codec and a workspace codec delegate.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.format.aixmcommon.view.lightspeed.TLspAIXMStyler;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.NonEncodingCodecDelegate;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add on that makes it possible to show AIXM 5.1 data in Lucy.
 */
public class TLcyLspAIXM51FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Filled in plugInto before super.plugInto; createBaseFormat passes it to the style file format,
   * whose model filter calls its getFormat.
   */
  private TLcyAIXM51AddOn aixm51AddOn;

  public TLcyLspAIXM51FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspAIXM51FormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspAIXM51FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(
        TLinAddOnLicenseUtil.Module.AIXM5
    );
    //Reference so the jars are contained
    referenceRequiredClasses();
    // The lookup precedes super.plugInto, so the field is set before the base plug-in runs.
    aixm51AddOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class);
    // The message names the add-on that has to be loaded first.
    TLinCheck.checkAddOnNotNull(aixm51AddOn, "Please load the TLcyAIXM51AddOn before loading this add-on.");
    super.plugInto(aLucyEnv);
    // The customizer panel codec is named by the long prefix plus LspCustomizerPanelCodec and
    // wrapped read-only.
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(
        new ReadOnlyObjectCodec(
            new CustomizerPanelCodec(
                getLongPrefix() + "LspCustomizerPanelCodec",
                getShortPrefix(),
                new TLcyCompositeCustomizerPanelFactory(aLucyEnv),
                aLucyEnv)
        )
    );
    // Uses its own delegate id with a lightspeed segment, distinct from the GXY AIXM 5.1 add-on's
    // delegate.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new NonEncodingCodecDelegate(
        "com.luciad.lucy.addons.aixm5.lightspeed.workspacePreferencesCodecDelegate"
    ));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new AIXM51LspStyleFileFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), aixm51AddOn);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Same nesting as the AIXM Lightspeed add-on: safeguard, then layer tree node, then safeguard
    // outermost.
    return new TLcyLspSafeGuardFormatWrapper(
            new TLcyLspLayerTreeNodeFormatWrapper(
                    new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  private void referenceRequiredClasses() {
    TLspAIXMStyler.class.getName();
  }
}
