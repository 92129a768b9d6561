/*
 * Add-on for AIXM 5.1 data in GXY views. It creates a TLcyAIXM5Format whose property prefixes are
 * the add-on's prefixes extended with AIXM51Format., backed by the composite workspace
 * preferences. It then wraps that format so models are handled by the AIXM 5.1 asynchronous
 * wrapper and turned into layer tree nodes. plugInto checks the AIS and AIXM5 license options,
 * references the decoder and symbol provider classes, runs the base plug-in and then adds a
 * workspace codec delegate.
 */
package com.luciad.lucy.addons.aixm51;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.ais.symbology.icao.TLcdICAODefaultSymbolProvider;
import com.luciad.internal.lucy.addons.aixm51.AIXM51AsyncFormatWrapper;
import com.luciad.internal.lucy.addons.aixm51.AIXM51AsyncLayerTreeNodeFormatWrapper;
import com.luciad.internal.lucy.addons.aixm51.TLcyAIXM5Format;
import com.luciad.internal.lucy.format.DelegatingFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.workspace.NonEncodingCodecDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper2;
import com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add on that makes it possible to show AIXM 5.1 data in Lucy.
 */
public class TLcyAIXM51AddOn extends ALcyFormatAddOn {

  /**
   * Appended to both the long and the short prefix, so the format's property keys sit under their
   * own segment, separate from the add-on's.
   */
  private static final String aixm51FormatPrefix = "AIXM51Format.";

  public TLcyAIXM51AddOn() {
    super(
            ALcyTool.getLongPrefix(TLcyAIXM51AddOn.class),
            ALcyTool.getShortPrefix(TLcyAIXM51AddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(
        TLinAddOnLicenseUtil.Module.AIS,
        TLinAddOnLicenseUtil.Module.AIXM5
    );
    //Reference so the jars are contained
    referenceRequiredClasses();
    super.plugInto(aLucyEnv);
    // Added after super.plugInto; the delegate is identified by a fixed id string.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new NonEncodingCodecDelegate(
        "com.luciad.lucy.addons.aixm5.workspacePreferencesCodecDelegate"));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyAIXM5Format(
        getLucyEnv(),
        getLongPrefix() + aixm51FormatPrefix,
        getShortPrefix() + aixm51FormatPrefix,
        getPreferencesTool().getCompositeWorkspacePreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Innermost chain: the base format behind a DelegatingFormatWrapper, inside the AIXM 5.1
    // asynchronous wrapper.
    TLcyAsynchronousFormatWrapper asynchronousWrapper = new AIXM51AsyncFormatWrapper(
            new DelegatingFormatWrapper(aBaseFormat));
    TLcyModelListToTreeNodeFormatWrapper formatWrapper = new TLcyModelListToTreeNodeFormatWrapper(asynchronousWrapper);
    // Outward from the model-list-to-tree-node wrapper come the GXY layer tree node wrapper and
    // then the AIXM 5.1 asynchronous layer tree node wrapper.
    return new AIXM51AsyncLayerTreeNodeFormatWrapper(new TLcyGXYLayerTreeNodeFormatWrapper2(formatWrapper));
  }

  private void referenceRequiredClasses() {
    TLcdAIXM51ModelDecoder.class.getName();
    TLcdICAODefaultSymbolProvider.class.getName();
  }
}
