/*
 * Registers AIXM 5.1 as a Lucy format. plugInto validates the AIS and AIXM5 products, forces the
 * decoder classes to load, lets the base add-on create the formats, and then registers a workspace
 * codec delegate under a fixed id. The base format uses the add-on's prefixes extended with
 * "AIXM51Format.", and createFormatWrapper nests it inside a chain of wrappers that ends in a
 * tree-node AIXM 5.1 wrapper.
 */
package com.luciad.lucy.addons.aixm51;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm51.xml.AIXM51DecoderSupport;
import com.luciad.internal.lucy.addons.aixm51.AIXM51FormatWrapper;
import com.luciad.internal.lucy.addons.aixm51.AIXM51TreeFormatWrapper;
import com.luciad.internal.lucy.addons.aixm51.TLcyAIXM5Format;
import com.luciad.internal.lucy.codec.NoEncodeCodec;
import com.luciad.internal.lucy.format.BasicFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper;
import com.luciad.lucy.format.TreeNodeFormat;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * Add-on that adds AIXM 5.1 support to Lucy.
 */
public class TLcyAIXM51AddOn extends ALcyFormatAddOn {

  private static final String aixm51FormatPrefix = "AIXM51Format.";

  public TLcyAIXM51AddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyAIXM51AddOn.class), AbstractLucyTool.getShortPrefix(TLcyAIXM51AddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Validation comes first, before the codec classes are loaded or any format is built.
    ValidationUtil.validate(new ProductId[]{ProductId.AIS, ProductId.AIXM5});
    loadCodecClasses();
    super.plugInto(aLucyEnv);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new NoEncodeCodec("com.luciad.lucy.addons.aixm5.workspacePreferencesCodecDelegate"));
  }

  @Override
  protected FormatContext createBaseFormat() {
    // Both prefixes get the "AIXM51Format." suffix, so a short prefix "x." makes the format's keys
    // start with "x.AIXM51Format.".
    return new TLcyAIXM5Format(
        getLucyEnv(),
        getLongPrefix() + aixm51FormatPrefix,
        getShortPrefix() + aixm51FormatPrefix,
        getPreferencesTool().getCompositePreferences()
    );
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext formatContext) {
    // Wrapping runs from the inside out: the basic wrapper, the AIXM 5.1 wrapper, the
    // model-list-to-tree-node wrapper, a tree node format, and finally the AIXM 5.1 tree wrapper
    // that is returned.
    AIXM51FormatWrapper aixm5Wrapper = new AIXM51FormatWrapper(new BasicFormatWrapper(formatContext));
    TLcyModelListToTreeNodeFormatWrapper nodeWrapper = new TLcyModelListToTreeNodeFormatWrapper(aixm5Wrapper);
    return new AIXM51TreeFormatWrapper(new TreeNodeFormat(nodeWrapper));
  }

  private void loadCodecClasses() {
    // Reference the decoder classes so that they are loaded
    TLcdAIXM51ModelDecoder.class.getName();
    // The getName() results are discarded; only referencing the classes matters.
    AIXM51DecoderSupport.class.getName();
  }
}
