package com.luciad.lucy.format.opengl;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * <p>A wrapper class for {@link ALcyGLFormat}. It wraps the given GL format and delegates all calls on
 * the format to it.</p>
 * <p/>
 * <p>Do not forget to call this class' <code>createAll</code> method when your wrapper
 * instances  are created!
 * As a matter of fact, overriding the <code>createAll</code> pattern might not be useful
 * anyway because that method can only be called once. And even worse,
 * {@link ALcyGLFormat#createAll}
 * checks the allowed size and null-ness of the result arrays.</p>
 */
public abstract class ALcyGLFormatWrapper extends ALcyGLFormat {

  private final ALcyGLFormat wrappedFormat;

  /**
   * Creates a wrapper around the given format.
   *
   * @param aGLFormat the format to wrap
   */
  protected ALcyGLFormatWrapper( ALcyGLFormat aGLFormat ) {
    // A null format is rejected here, since every delegating method would otherwise fail later.
    TLinCheck.checkNotNull( aGLFormat, "The format to be wrapped must not be null" );
    wrappedFormat = aGLFormat;
  }

  // Custom getters.

  /**
   * Returns the inner wrapped format.
   *
   * @return the inner wrapped format.
   */
  public ALcyGLFormat getGLFormat() {
    return wrappedFormat;
  }

  // Implementation of ALcyGLFormat, refers to the inner format.

  public ILcyLucyEnv getLucyEnv() {
    return wrappedFormat.getLucyEnv();
  }

  public String getLongPrefix() {
    return wrappedFormat.getLongPrefix();
  }

  public String getShortPrefix() {
    return wrappedFormat.getShortPrefix();
  }

  /**
   * The wrapped format must be initialized first, because the create methods below read its
   * getters, which throw until its createAll has run. If the wrapped format was already
   * initialized, its call only logs a warning.
   */
  public void createAll() {
    wrappedFormat.createAll();
    super.createAll();
  }

  public boolean isModelOfFormat( ILcdModel aModel ) {
    return wrappedFormat.isModelOfFormat( aModel );
  }

  /**
   * Overridden so a wrapped format that tests layers directly rather than through their model
   * keeps that test.
   */
  public boolean isLayerOfFormat( ILcdGLLayer aGLLayer ) {
    return wrappedFormat.isLayerOfFormat( aGLLayer );
  }

  /**
   * Each create method hands out the wrapped format's object, so both formats share the same
   * factory, codecs, encoders and providers rather than copies.
   */
  protected ILcdGLLayerFactory createLayerFactory() {
    return wrappedFormat.getLayerFactory();
  }

  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return wrappedFormat.getLayerWorkspaceCodecs();
  }

  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getLayerCustomizerPanelWorkspaceCodecs();
  }

  protected ILcdGLLayerEncoder[] createLayerEncoders() {
    return wrappedFormat.getLayerEncoders();
  }

  protected ALcyFileTypeDescriptor[] createLayerEncoderFileTypeDescriptors() {
    return wrappedFormat.getLayerEncoderFileTypeDescriptors();
  }

  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return wrappedFormat.getLayerCustomizerPanelFactories();
  }

  protected ILcyLayerStyleProvider createLayerStyleProvider() {
    return wrappedFormat.getLayerStyleProvider();
  }

  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return wrappedFormat.getBalloonContentProviders();
  }

  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return wrappedFormat.getLayerHeightProviderFactory();
  }
}
