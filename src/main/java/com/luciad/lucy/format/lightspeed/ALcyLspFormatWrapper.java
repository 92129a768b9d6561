/*
 * Adapts an existing ALcyLspFormat by passing every identity query and every element request on to
 * it, so a subclass can override selected createXXX methods and reuse the rest. createAll first
 * initializes the wrapped format and then runs the inherited createAll. The inherited createAll
 * calls the createXXX overrides below, which read the wrapped format's getters and so hand back
 * the instances it already built.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

public abstract class ALcyLspFormatWrapper extends ALcyLspFormat {

  private final ALcyLspFormat wrappedFormat;

  /**
   * The wrapped format is fixed at construction, and every delegating method below dereferences
   * it.
   */
  protected ALcyLspFormatWrapper(ALcyLspFormat aFormat) {
    TLinCheck.checkNotNull(aFormat, "The format to be wrapped must not be null");
    wrappedFormat = aFormat;
  }

  public ALcyLspFormat getFormat() {
    return wrappedFormat;
  }

  @Override
  public String getShortPrefix() {
    return wrappedFormat.getShortPrefix();
  }

  @Override
  public String getLongPrefix() {
    return wrappedFormat.getLongPrefix();
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return wrappedFormat.getLucyEnv();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return wrappedFormat.canHandleModel(aModel);
  }

  /**
   * Because the whole test is delegated, a subclass that overrides canHandleModel does not change
   * this result.
   */
  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    return wrappedFormat.isLayerOfFormat(aLayer);
  }

  /**
   * The order matters: the create overrides call the wrapped getters, which throw
   * IllegalStateException until the wrapped format is initialized. If it already is, its createAll
   * only logs a warning and returns.
   */
  @Override
  public void createAll() {
    wrappedFormat.createAll();
    super.createAll();
  }

  /**
   * Returns the wrapped format's existing instance, so both formats share it. The inherited
   * createAll still applies its null and length checks to the arrays returned below.
   */
  @Override
  public ILspLayerFactory createLayerFactory() {
    return wrappedFormat.getLayerFactory();
  }

  @Override
  public ILcyLayerStyleProvider[] createLayerStyleProviders() {
    return wrappedFormat.getLayerStyleProviders();
  }

  @Override
  public ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    return wrappedFormat.getLayerStyleCodecs();
  }

  @Override
  public ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    return wrappedFormat.getLayerStyleCodecFileTypeDescriptors();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return wrappedFormat.getLayerCustomizerPanelFactories();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getLayerCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Reuses the wrapped format's codecs instead of the base default, which would build a
   * LayerObjectCodec bound to this wrapper.
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return wrappedFormat.getLayerWorkspaceCodecs();
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
    return wrappedFormat.getLayerSelectionTransferHandlers();
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return wrappedFormat.getFormatBarFactory();
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return wrappedFormat.getBalloonContentProviders();
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return wrappedFormat.getLayerMeasureProviderFactory();
  }
}
