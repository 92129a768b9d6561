/*
 * Registers AIXM 5 support for the OpenGL view in Lucy: a layer format, a table view service
 * restricted to AIXM 5 abstract-message models, and a workspace codec for the table customizer
 * panels. plugInto first requires the AIXM 5.1 add-on to be loaded and then creates the facade,
 * because both the format and the filter depend on it. After that it lets the base class plug in,
 * and finally builds the filter and service. The same AbstractMessageFilter instance gates both
 * the table view logic and the time-slice GUI factory.
 */
package com.luciad.lucy.addons.aixm5.opengl;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm5.common.ALinAIXM5xFacade;
import com.luciad.internal.format.aixm5.common.ELinAIXM5xClass;
import com.luciad.internal.format.aixm5.model.TLinAIXM5Facade;
import com.luciad.internal.lucy.addons.aixm51.TimeSliceTableGUIFactory;
import com.luciad.internal.lucy.addons.aixm51.opengl.Aixm51GLFormat;
import com.luciad.internal.lucy.addons.tote.opengl.OpenGLTableViewHelper;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.internal.samples.lucy.tableview.ModelContextPanelFactory;
import com.luciad.internal.samples.lucy.tableview.TableViewLogicFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.context.TLcyModelContext;

/**
 * This add-on contributes AIXM 5 layer factories to Lucy.
 */
public class TLcyAIXM5OpenGLAddOn extends ALcyGLFormatAddOn {

  private static final String SHORT_PREFIX = ALcyTool.getShortPrefix(TLcyAIXM5OpenGLAddOn.class);
  /**
   * The "gl." suffix separates this add-on's long-prefix keys from those of other add-ons sharing
   * the same class-derived prefix.
   */
  private static final String LONG_PREFIX = ALcyTool.getLongPrefix(TLcyAIXM5OpenGLAddOn.class) + "gl.";

  private ALinAIXM5xFacade aixm5Facade;
  private ModelContextPanelFactory tableViewService;
  private AbstractMessageFilter messageFilter;

  /**
   * Creates an AIXM 5 add-on for OpenGL.
   */
  public TLcyAIXM5OpenGLAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ensureDecoderLoaded();

    TLcyAIXM51AddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class);
    // Plugging in stops here when the AIXM 5.1 add-on is not loaded, before anything has been
    // registered.
    TLinCheck.checkAddOnNotNull(addOn, "Please load TLcyAIXM5AddOn before this add-on");
    // This is assigned before super.plugInto, so aixm5Facade is set before any part of the add-on
    // reads it.
    aixm5Facade = new TLinAIXM5Facade();

    super.plugInto(aLucyEnv);

    this.messageFilter = new AbstractMessageFilter(getLucyEnv());
    // One filter instance is passed to both the logic filter and the GUI factory, so both apply
    // the same availability rule.
    this.tableViewService = new ModelContextPanelFactory(new TableViewLogicFilter(messageFilter), new TimeSliceTableGUIFactory(getShortPrefix(), messageFilter, getLucyEnv(), aixm5Facade), getShortPrefix(), getPreferences());
    aLucyEnv.addService(tableViewService);

    // The codec is keyed by the long prefix plus "GLCustomizerPanelCodec" and uses the table view
    // service to recreate panels when a workspace is restored.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new CustomizerPanelCodec(
            getLongPrefix() + "GLCustomizerPanelCodec",
            getShortPrefix(),
            tableViewService,
            getLucyEnv()
        )
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    return new Aixm51GLFormat(
        getLucyEnv(),
        getShortPrefix(),
        getLongPrefix(),
        getPreferencesTool().getCompositeWorkspacePreferences()
    );
  }

  @Override
  protected ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
    // The internal wrapper is applied first, and the layer tree node wrapper is outermost.
    ALcyGLFormat wrapper = TLinInternalGLFormatTool.createFormatWrapper(aBaseFormat);
    return new TLcyGLLayerTreeNodeFormatWrapper(wrapper);
  }

  private void ensureDecoderLoaded() {
    // References the decoder class so that it is loaded as early as possible.
    TLcdAIXM51ModelDecoder.class.getName();
  }

  private class AbstractMessageFilter extends OpenGLTableViewHelper {

    private AbstractMessageFilter(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv);
    }

    @Override
    public boolean isAvailableFor(TLcyModelContext aModelContext) {
      // A model context qualifies only when the superclass accepts it and the model is an instance
      // of the facade's AbstractMessage class. This depends on aixm5Facade being set in plugInto.
      return super.isAvailableFor(aModelContext) && aixm5Facade.getClass(ELinAIXM5xClass.AbstractMessage).isInstance(aModelContext.getModel());
    }
  }
}
