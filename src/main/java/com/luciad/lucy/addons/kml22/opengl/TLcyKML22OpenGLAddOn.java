/*
 * Adds KML support to OpenGL views. plugInto checks the 3D and KML license options and references
 * the decoder and view classes. It then requires the base KML add-on to be loaded and registers a
 * view-fit action service, all before calling super. unplugFrom calls super first. It then removes
 * the service kept in a field and clears that field, so a repeated unplug removes nothing.
 */
package com.luciad.lucy.addons.kml22.opengl;

import com.luciad.format.kml22.view.opengl.TLcdKML22GLViewFitAction;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ViewFitActionService;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.kml22.TLcyKML22AddOn;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.opengl.ILcdGLView;

/**
 * <p>This add-on supports KML files in Lucy for OpenGL views.</p>
 * It introduces new objects:
 * <ul>
 *   <li>{@link TLcyKML22OpenGLFormat KML format}</li>
 * </ul>
 * The {@link TLcyKML22AddOn} must be loaded before this add-on.
 */
public class TLcyKML22OpenGLAddOn extends ALcyGLFormatAddOn {

  /**
   * Keeps the exact service instance added in plugInto so unplugFrom can remove it. It is null
   * before plug-in and after unplug.
   */
  private ViewFitActionService fitActionService;

  /**
   * Creates a KML add-on.
   */
  public TLcyKML22OpenGLAddOn() {
    super( ALcyTool.getLongPrefix( TLcyKML22OpenGLAddOn.class ), ALcyTool.getShortPrefix( TLcyKML22OpenGLAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{ TLinAddOnLicenseUtil.Module.THREE_D, TLinAddOnLicenseUtil.Module.KML } );
    checkKmlDecoderAvailable();

    TLcyKML22AddOn kml22AddOn = aLucyEnv.retrieveAddOnByClass( TLcyKML22AddOn.class );
    // Fails here when the base KML add-on has not been plugged in, before any service is added.
    TLinCheck.checkAddOnNotNull( kml22AddOn, "Please load TLcyKML22AddOn before this add-on" );
    fitActionService = new ViewFitActionService( new TLcdKML22GLViewFitAction() );
    // The service is added before super.plugInto, so it is already registered while the format is
    // set up.
    aLucyEnv.addService( fitActionService );
    super.plugInto( aLucyEnv );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    super.unplugFrom( aLucyEnv );
    // Skips removal when plugInto never ran or the add-on was already unplugged.
    if ( fitActionService != null ) {
      aLucyEnv.removeService( fitActionService );
      fitActionService =null;
    }
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    return new TLcyKML22OpenGLFormat( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  @Override
  protected final ALcyGLFormat createGLFormatWrapper( ALcyGLFormat aBaseFormat ) {
    // The method is final, so subclasses can change the base format but not how it is wrapped.
    return TLinInternalGLFormatTool.createFormatWrapper( aBaseFormat );
  }

  /**
   * References the KML decoder and OpenGL view classes so that a missing library fails early.
   */
  private void checkKmlDecoderAvailable() {
    TLcdKML22ModelDecoder.class.getName();
    ILcdGLView.class.getName();
  }

}
