/*
 * Wraps another LspFormat and forwards everything to it. Names, the service lookup and the model
 * and layer checks go straight to the wrapped format. Each artifact hook returns the artifact the
 * wrapped format already built. createAll initializes the wrapped format first and then runs the
 * base creation, which calls these hooks, so a subclass can override a single hook to replace one
 * artifact and keep the rest.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

public abstract class DelegatingLspFormat extends LspFormat {

  private final LspFormat wrappedFormat;

  /**
   * Creates a new {@link DelegatingLspFormat} that wraps the given format.
   * @param aFormat the format to wrap.
   */
  protected DelegatingLspFormat(LspFormat aFormat) {
    // Rejecting null here lets every forwarding method below use the wrapped format without
    // further checks.
    com.luciad.internal.lucy.util.Preconditions.checkNotNull(aFormat, "The format to be wrapped must not be null");
    wrappedFormat = aFormat;
  }

  /**
   * Returns the format that is wrapped by this instance.
   * @return the wrapped format.
   */
  public LspFormat getFormat() {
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
  public com.luciad.lucy.ServiceLookup getLucyEnv() {
    return wrappedFormat.getLucyEnv();
  }

  @Override
  public boolean canHandleModel(com.luciad.model.ILcdModel aModel) {
    return wrappedFormat.canHandleModel(aModel);
  }

  @Override
  public boolean isLayerOfFormat(com.luciad.view.lightspeed.layer.ILspLayer aLayer) {
    return wrappedFormat.isLayerOfFormat(aLayer);
  }

  @Override
  public void createAll() {
    // The wrapped format must be initialized first, because the create methods below call its
    // getters, and those throw IllegalStateException until its createAll has run. If it is already
    // initialized, this call only logs a warning.
    wrappedFormat.createAll();
    // Runs the base creation against this wrapper's own initialized flag; it calls the overrides
    // below and validates their arrays again.
    super.createAll();
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    // The getters return their fields directly, so the wrapper holds the very same factory and
    // array objects as the wrapped format.
    return wrappedFormat.getLayerFactory();
  }

  @Override
  public com.luciad.lucy.map.LayerStyleProvider[] createLayerStyleProviders() {
    return wrappedFormat.getLayerStyleProviders();
  }

  @Override
  public com.luciad.lucy.map.LayerStyleCodec[] createLayerStyleCodecs() {
    return wrappedFormat.getLayerStyleCodecs();
  }

  @Override
  public com.luciad.lucy.model.FileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    return wrappedFormat.getLayerStyleCodecFileTypeDescriptors();
  }

  @Override
  protected com.luciad.lucy.gui.customizer.CustomizerPanelProvider[] createLayerCustomizerPanelFactories() {
    return wrappedFormat.getLayerCustomizerPanelFactories();
  }

  @Override
  protected com.luciad.lucy.workspace.WorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getLayerCustomizerPanelWorkspaceCodecs();
  }

  @Override
  public com.luciad.lucy.workspace.WorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return wrappedFormat.getLayerWorkspaceCodecs();
  }

  @Override
  protected com.luciad.lucy.transfer.LayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
    return wrappedFormat.getLayerSelectionTransferHandlers();
  }

  @Override
  protected com.luciad.lucy.gui.formatbar.FormatBarFactory createFormatBarFactory() {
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
