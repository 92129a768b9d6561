/*
 * Lucy add-on that installs the AIXM 5 Lightspeed format and depends on the AIXM 5.1 add-on having
 * been loaded first. plugInto looks that add-on up, checks it, lets the base class plug in, and
 * then registers a table-view panel factory as a service together with a workspace codec for those
 * panels. Both share one message controller built over a single facade. The format is an
 * AIXM51LspStyleFileFormat wrapped as safeguard, then layer-tree node, then safeguard again.
 */
package com.luciad.lucy.addons.aixm5.lightspeed;

import com.luciad.format.aixmcommon.view.lightspeed.TLspAIXMStyler;
import com.luciad.internal.format.aixm5.model.TLinAIXM5Facade;
import com.luciad.internal.lucy.addons.aixm51.TimeSliceTableGUIFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.internal.samples.lucy.tableview.ModelContextPanelFactory;
import com.luciad.internal.samples.lucy.tableview.TableViewLogicFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.aixm51.lightspeed.AIXM51LspStyleFileFormat;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Lucy add-on for the AIXM 5 light-speed format.
 */
public class TLcyLspAIXM5FormatAddOn
    extends ALcyLspFormatAddOn {

  /**
   * Passed on to the base format in createBaseFormat.
   */
  private TLcyAIXM51AddOn aixm5AddOn;

  public TLcyLspAIXM5FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspAIXM5FormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspAIXM5FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Reference the AIXM styler class together with the format
    TLspAIXMStyler.class.getName();
    // Retrieved before super.plugInto, so the field is already set if the base class creates the
    // format during that call.
    aixm5AddOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class);
    TLinCheck.checkAddOnNotNull(aixm5AddOn, "Please load the TLcyAIXM5AddOn before loading this add-on.");

    super.plugInto(aLucyEnv);
    // registerServices reads the environment and preferences through base-class getters rather
    // than its argument, so it runs after super.plugInto.
    registerServices(aLucyEnv);
  }

  private void registerServices(ILcyLucyEnv aLucyEnv) {
    TLinAIXM5Facade facade = new TLinAIXM5Facade();
    // One controller feeds both the view filter and the control-panel factory, so the table and
    // its controls act on the same state.
    MessageTableViewLogic alternateController = new MessageTableViewLogic(getLucyEnv(), facade);
    TableViewLogicFilter viewFactory = new TableViewLogicFilter(alternateController);

    TimeSliceTableGUIFactory controlPanelFactory = new TimeSliceTableGUIFactory(getShortPrefix(), alternateController, getLucyEnv(), facade);
    ModelContextPanelFactory factory = new ModelContextPanelFactory(viewFactory, controlPanelFactory, getShortPrefix(), getPreferences());
    getLucyEnv().addService(factory);

    //The workspace manager needs the factory
    CustomizerPanelCodec customizerPanelCodec =
        new CustomizerPanelCodec(getLongPrefix() + "LspCustomizerPanelCodec", getShortPrefix(), factory, getLucyEnv());
    // The codec's identifier is the long prefix followed by "LspCustomizerPanelCodec", and it
    // wraps the same factory that was registered as a service.
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(customizerPanelCodec);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new AIXM51LspStyleFileFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), aixm5AddOn);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Calls from outside pass the outer safeguard first, then the layer-tree node wrapper, then
    // the inner safeguard, before reaching the base format; final keeps this chain fixed in
    // subclasses.
    return
        new TLcyLspSafeGuardFormatWrapper(
            new TLcyLspLayerTreeNodeFormatWrapper(
                new TLcyLspSafeGuardFormatWrapper(aBaseFormat)
            )
        );
  }
}
