/*
 * Adds Lightspeed layers for AIXM 5.1 models on top of the AIXM 5.1 add-on. plugInto validates the
 * AIXM5 product, forces the SLD styler class to load, and looks up the AIXM 5.1 add-on. Only then
 * does it let the base class build its format, which receives that add-on. Afterwards it registers
 * a read-only customizer panel codec and a workspace codec delegate under a fixed id.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.format.sld.lightspeed.styler.DataTypeSldStyler;
import com.luciad.internal.lucy.codec.NoEncodeCodec;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.LayerTreeNodeFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * Add-on that adds Lightspeed support for AIXM 5.1 models to Lucy.
 * It requires the {@link TLcyAIXM51AddOn} to be loaded first.
 */
public class TLcyLspAIXM51FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * This is set in plugInto before the base format is created, and createBaseFormat reads it, so
   * it must be found first.
   */
  private TLcyAIXM51AddOn aixm51AddOn;

  public TLcyLspAIXM51FormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspAIXM51FormatAddOn.class), AbstractLucyTool.getShortPrefix(TLcyLspAIXM51FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.AIXM5});
    loadCodecClasses();
    aixm51AddOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class);
    // Fails here, before any format is created, when the AIXM 5.1 add-on is not registered.
    Preconditions.checkPresent(aixm51AddOn, "Please load the TLcyAIXM51AddOn before loading this add-on.");

    super.plugInto(aLucyEnv);

    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(new ReadOnlyCodec(
        new CustomizerPanelCodec(getLongPrefix() + "LspCustomizerPanelCodec", getShortPrefix(), new CompositeCustomizerPanelFactory(aLucyEnv), aLucyEnv)));
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new NoEncodeCodec("com.luciad.lucy.addons.aixm5.lightspeed.workspacePreferencesCodecDelegate"));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspAIXM51Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), aixm51AddOn);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    // The format is guarded twice: once inside the layer tree node format and once around it.
    return new TLcyLspSafeGuardFormatWrapper(new LayerTreeNodeFormat(new TLcyLspSafeGuardFormatWrapper(aFormat)));
  }


  private void loadCodecClasses() {
    // Reference the styler class so that it is loaded
    DataTypeSldStyler.class.getName();
  }
}
