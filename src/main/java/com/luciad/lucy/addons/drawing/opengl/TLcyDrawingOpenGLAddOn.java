package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.util.RedliningPropertyConverter;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.view.opengl.ILcdGLView;

/**
 * <code>TLcyDrawingOpenGLAddOn</code> is an add-on that provides a default implementation
 * for rendering the drawing format on OpenGL.
 *
 * Use this add-on when your application needs to be able to display the drawing format on OpenGL.
 *
 * This add-on depends on the following:
 * <ul>
 * <li>{@link TLcyDrawingAddOn} for the internal representation of the drawing format.</li>
 * <li>{@link TLcyGLDrawingFormat} for the default OpenGL implementations of the internal representations.</li>
 * </ul>
 */
public class TLcyDrawingOpenGLAddOn extends ALcyGLFormatAddOn {

  private TLcyDrawingAddOn drawingAddOn;

  public TLcyDrawingOpenGLAddOn() {
    super( ALcyTool.getLongPrefix( TLcyDrawingOpenGLAddOn.class ), ALcyTool.getShortPrefix( TLcyDrawingOpenGLAddOn.class ) );
  }

  /**
   * This addon requires an instance of the TLcyDrawingAddOn.
   */
  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // The license and OpenGL availability are checked first, so an unlicensed or non-OpenGL setup
    // fails before any add-on lookup or format creation.
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{ TLinAddOnLicenseUtil.Module.THREE_D } );
    verifyGLViewAvailable();

    drawingAddOn = aLucyEnv.retrieveAddOnByClass( TLcyDrawingAddOn.class );
    // drawingAddOn is assigned before super.plugInto. createBaseGLFormat dereferences it and would
    // fail if called while it is still null.
    TLinCheck.checkAddOnNotNull( drawingAddOn, "Please load the TLcyDrawingAddOn before this TLcyDrawingOpenGLAddOn" );

    super.plugInto( aLucyEnv );
  }

  @Override
  protected TLcyGLDrawingFormat createBaseGLFormat() {
    return new TLcyGLDrawingFormat(
        drawingAddOn.getDrawingFormat(),
        this.getPreferencesTool().getCompositeWorkspacePreferences(),
        this.getLongPrefix(),
        this.getShortPrefix() );
  }

  public TLcyGLDrawingFormat getDrawingGLFormat() {
    // The cast requires getGLFormat to return a TLcyGLDrawingFormat. Any other format throws
    // ClassCastException.
    return (TLcyGLDrawingFormat) super.getGLFormat();
  }

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    final TLcyPreferencesTool preferencesTool = super.createPreferencesTool();
    // The redlining converter is added on top of the default converters and uses this add-on's
    // short prefix.
    final RedliningPropertyConverter converter = new RedliningPropertyConverter( this.getShortPrefix() );
    preferencesTool.getCompositePropertyConverter().addPropertyConverter( converter );
    return preferencesTool;
  }

  @Override
  protected final ALcyGLFormat createGLFormatWrapper( ALcyGLFormat aBaseFormat ) {
    return TLinInternalGLFormatTool.createFormatWrapper( aBaseFormat );
  }

  // Touches the OpenGL view class so that it is loaded
  private void verifyGLViewAvailable() {
    // When the OpenGL classes can't be loaded, this throws a linkage error before plugInto does
    // any other setup.
    ILcdGLView.class.getName();
  }
}
