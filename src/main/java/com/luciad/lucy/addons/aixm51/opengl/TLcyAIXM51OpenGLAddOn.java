/*
 * Makes AIXM 5.1 data usable in Lucy's OpenGL view. plugInto checks license options, forces key
 * classes to load and requires the AIXM 5.1 add-on before it hands over to the base class, and
 * then it registers workspace codecs. The two protected factory methods supply the base format and
 * the chain of wrappers around it.
 */
package com.luciad.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.lucy.addons.aixm51.opengl.Aixm51GLFormat;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.NonEncodingCodecDelegate;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Add-on to be able to work with Aixm51 files in an OpenGL environment.
 */
public class TLcyAIXM51OpenGLAddOn
    extends ALcyGLFormatAddOn {

  private static final String shortPrefix3 = ALcyTool.getShortPrefix( TLcyAIXM51OpenGLAddOn.class );
  /**
   * Both prefixes derive from this class; the long one gets an extra gl. segment. The constructor
   * passes both to the base class.
   */
  private static final String longPrefix3 = ALcyTool.getLongPrefix( TLcyAIXM51OpenGLAddOn.class ) + "gl.";

  /**
   * Creates a new add-on with default prefixes
   */
  public TLcyAIXM51OpenGLAddOn() {
    super( longPrefix3, shortPrefix3 );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Both the AIXM5 and THREE_D modules are checked first, before any class loading, lookup or
    // registration.
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.AIXM5,
                                                                                 TLinAddOnLicenseUtil.Module.THREE_D} );
    // Runs before the add-on lookup, so an absent library shows up at the very start of plugging
    // in.
    ensureClassesLoaded();
    TLcyAIXM51AddOn addOn = aLucyEnv.retrieveAddOnByClass( TLcyAIXM51AddOn.class );
    // The AIXM 5.1 add-on must already be plugged in. This check comes before super.plugInto, so
    // the base class is not set up without it.
    TLinCheck.checkAddOnNotNull( addOn, "Please load TLcyAIXM5AddOn before this add-on" );
    super.plugInto( aLucyEnv );

    // The customizer panel codec takes its id from this add-on's long prefix and is wrapped in a
    // ReadOnlyObjectCodec.
    aLucyEnv.getWorkspaceManager()
            .addWorkspaceObjectCodec( new ReadOnlyObjectCodec( new CustomizerPanelCodec( getLongPrefix() + "GLCustomizerPanelCodec", getShortPrefix(),
                                                                                         new TLcyCompositeCustomizerPanelFactory( getLucyEnv() ),
                                                                                         getLucyEnv() ) ) );
    // The delegate id is a fixed string and is not built from this add-on's prefixes.
    aLucyEnv.getWorkspaceManager()
            .addWorkspaceCodecDelegate( new NonEncodingCodecDelegate( "com.luciad.lucy.addons.aixm5.opengl.gl.workspacePreferencesCodecDelegate" ) );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom( aLucyEnv );
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    // The base format receives both prefixes and reads workspace preferences from the preferences
    // tool's composite preferences.
    return new Aixm51GLFormat( getLucyEnv(), getShortPrefix(), getLongPrefix(),
                               getPreferencesTool().getCompositeWorkspacePreferences() );
  }

  @Override
  protected final ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
    // The internal tool wraps the base format first, and the layer tree node wrapper sits
    // outermost. Because the method is final, subclasses cannot change this chain.
    ALcyGLFormat wrapper = TLinInternalGLFormatTool.createFormatWrapper( aBaseFormat );
    return new TLcyGLLayerTreeNodeFormatWrapper( wrapper );
  }

  private void ensureClassesLoaded() {
    // Make sure the required classes are available before the add-on is plugged in
    TLcdAIXM51ModelDecoder.class.getName();
    ILcdGLView.class.getName();
  }

}
