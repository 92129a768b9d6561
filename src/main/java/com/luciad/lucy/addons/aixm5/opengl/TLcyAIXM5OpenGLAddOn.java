package com.luciad.lucy.addons.aixm5.opengl;

import com.luciad.format.aixm5.xml.TLcdAIXM5ModelDecoder;
import com.luciad.internal.format.aixm5.common.ALinAIXM5xFacade;
import com.luciad.internal.format.aixm5.common.ELinAIXM5xClass;
import com.luciad.internal.lucy.addons.aixm5.c;
import com.luciad.internal.lucy.addons.aixm5.common.g;
import com.luciad.internal.lucy.addons.aixm5.common.h;
import com.luciad.internal.lucy.addons.tote.opengl.b;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.tableview.at;
import com.luciad.internal.samples.lucy.tableview.av;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm5.TLcyAIXM5AddOn;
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
  private static final String LONG_PREFIX = ALcyTool.getLongPrefix(TLcyAIXM5OpenGLAddOn.class) + "gl.";

  private final com.luciad.internal.lucy.addons.aixm5.a aixm5Tool = new com.luciad.lucy.addons.aixm5.opengl.a();
  private ALinAIXM5xFacade aixm5Facade;
  private at tableViewService;
  private AbstractMessageFilter messageFilter;

  /**
   * Creates an AIXM 5 add-on for OpenGL.
   */
  public TLcyAIXM5OpenGLAddOn() {
    super(LONG_PREFIX, SHORT_PREFIX);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The decoder class is referenced before the dependency check and before any registration, so
    // it is loaded even if plugInto fails later on.
    ensureDecoderLoaded();

    TLcyAIXM5AddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM5AddOn.class);
    // This check runs before anything is registered with the Lucy environment, so a missing
    // TLcyAIXM5AddOn stops plugInto before it has changed anything.
    TLinCheck.checkAddOnNotNull(addOn, "Please load TLcyAIXM5AddOn before this add-on");
    // This is assigned before super.plugInto so that aixm5Facade is already set whenever
    // createBaseGLFormat passes it on.
    aixm5Facade = new c(aLucyEnv);

    super.plugInto(aLucyEnv);

    // Built after super.plugInto. The same filter instance is shared by the table view service and
    // its helper, so both accept the same models.
    this.messageFilter = new AbstractMessageFilter(getLucyEnv());
    this.tableViewService = new at(new av(messageFilter), new h(getShortPrefix(), messageFilter, getLucyEnv(), aixm5Facade), getShortPrefix(), getPreferences());
    aLucyEnv.addService(tableViewService);

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new g(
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
    return new com.luciad.internal.lucy.addons.aixm5.common.opengl.a(
        getLucyEnv(),
        getShortPrefix(),
        getLongPrefix(),
        getPreferencesTool().getCompositeWorkspacePreferences(),
        aixm5Facade,
        aixm5Tool
    );
  }

  @Override
  protected ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
    ALcyGLFormat wrapper = TLinInternalGLFormatTool.createFormatWrapper(aBaseFormat);
    return new TLcyGLLayerTreeNodeFormatWrapper(wrapper);
  }

  private void ensureDecoderLoaded() {
    // References the decoder class so that it is loaded as early as possible.
    TLcdAIXM5ModelDecoder.class.getName();
  }

  /**
   * Accepts a model only if the inherited check passes and the model is an instance of the
   * facade's AbstractMessage class. It is an inner class so that it can read aixm5Facade.
   */
  private class AbstractMessageFilter extends b {

    private AbstractMessageFilter(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv);
    }

    @Override
    public boolean a(TLcyModelContext aModelContext) {
      // Because of the short-circuit, the facade class lookup runs only when the inherited check
      // already passed.
      return super.a(aModelContext) && aixm5Facade.getClass(ELinAIXM5xClass.AbstractMessage).isInstance(aModelContext.getModel());
    }
  }
}
