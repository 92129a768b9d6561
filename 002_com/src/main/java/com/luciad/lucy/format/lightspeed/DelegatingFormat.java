/*
 * Wraps another Lightspeed format and answers from it: prefixes, the Lucy environment, model and
 * layer checks come straight from the wrapped format, and every create method returns what the
 * wrapped format's matching getter holds. Subclasses override single create methods to decorate
 * those elements, which they read through super. The wrapped format is built in createAll before
 * this one, so its getters are ready when this format's own elements are created.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.LayerCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * A format delegate that forwards all calls to the delegated format.
 */
public abstract class DelegatingFormat extends com.luciad.lucy.format.lightspeed.ALcyLspFormat {

  /**
   * The one delegate for every call; it is set once in the constructor and cannot be replaced.
   */
  private final com.luciad.lucy.format.lightspeed.ALcyLspFormat wrappedFormat;

  /**
   * Constructor.
   *
   * @param aWrappedFormat the format to be delegated to.
   */
  protected DelegatingFormat(com.luciad.lucy.format.lightspeed.ALcyLspFormat aWrappedFormat) {
    // Fails at construction, so no method below has to deal with a missing delegate.
    Checks.checkNotNull(aWrappedFormat, "The format to be wrapped must not be null");
    wrappedFormat = aWrappedFormat;
  }

  /**
   * Returns the delegated format.
   *
   * @return the delegated format.
   */
  public com.luciad.lucy.format.lightspeed.ALcyLspFormat getFormat() {
    return wrappedFormat;
  }

  /**
   * Returns the short prefix of the delegate.
   *
   * @return the short prefix of the delegate.
   */
  @Override
  public String getShortPrefix() {
    return wrappedFormat.getShortPrefix();
  }

  /**
   * Returns the long prefix of the delegate.
   *
   * @return the long prefix of the delegate.
   */
  @Override
  public String getLongPrefix() {
    return wrappedFormat.getLongPrefix();
  }

  /**
   * No environment or prefixes are passed up to the superclass, so these getters must come from
   * the delegate.
   */
  @Override
  public ILcyLucyEnv getLucyEnv() {
    return wrappedFormat.getLucyEnv();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return wrappedFormat.canHandleModel(aModel);
  }

  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    return wrappedFormat.isLayerOfFormat(aLayer);
  }

  /**
   * Order matters: the create methods below read from the wrapped format's getters, so the wrapped
   * format is fully built first, and only then does this format build its own elements.
   */
  @Override
  public void createAll() {
    wrappedFormat.createAll();
    super.createAll();
  }

  /**
   * From here on, each create method calls the wrapped format's getter, not its create method, so
   * it takes what the delegate has already built instead of asking it to build new elements.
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
  public SourceDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    return wrappedFormat.getLayerStyleCodecFileTypeDescriptors();
  }

  @Override
  protected LayerCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return wrappedFormat.getLayerCustomizerPanelFactories();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getLayerCustomizerPanelWorkspaceCodecs();
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return wrappedFormat.getLayerWorkspaceCodecs();
  }

  @Override
  protected UndoableTransferHandler[] createLayerSelectionTransferHandlers() {
    return wrappedFormat.getLayerSelectionTransferHandlers();
  }

  @Override
  protected FormatBarFactory createFormatBarFactory() {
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
