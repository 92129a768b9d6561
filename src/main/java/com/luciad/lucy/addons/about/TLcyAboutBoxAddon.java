package com.luciad.lucy.addons.about;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.samples.common.PlatformCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.util.TLcdCopyright;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Add-on which takes care of the creation of an about box.
 */
public class TLcyAboutBoxAddon extends ALcyAddOn {

  /**
   * Forms the action ID "TLcyAboutBoxAddon.aboutAction", which is the key that action bar
   * configuration entries match.
   */
  private static final String PREFIX = "TLcyAboutBoxAddon.";

  @Override
  public void
  plugInto( ILcyLucyEnv aLucyEnv ) {
    try {
      // Read the configuration from the add-on's configuration source.
      TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
      // Decoding runs before the platform check, so an unreadable configuration stops plug-in on
      // both branches, even though only the action-bar branch reads config.
      ALcyProperties config = codec.decode( getConfigSourceName() );

      // This add-on provides an About action.
      ILcdAction aboutAction = new AboutAction();
      // On this branch the action bars are left alone and the decoded configuration goes unused.
      if ( PlatformCheck.isSupported() ) {
        PlatformCheck.register( aboutAction );
      } else {
        TLcyActionBarUtil.insertInConfiguredActionBars(
            aboutAction,
            null,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(),
            config
        );
      }
    } catch ( IOException e ) {
      // Plug-in aborts with an unchecked exception that keeps the IOException as its cause.
      throw new RuntimeException( e );
    }
  }

  @Override
  public void
  unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // We don't need to do anything here.
  }

  /**
   * Implements the About action.
   */
  private static class AboutAction extends ALcdAction {

    public AboutAction() {
      super( TLcyLang.getString( "About ..." ) );
      // Without this ID, insertInConfiguredActionBars has no key to find the action under in the
      // configuration.
      putValue( "LuciadMapActionID", PREFIX + "aboutAction" );
    }

    @Override
    public void
    actionPerformed( ActionEvent e ) {
      // getImage can yield null; the icon argument below then becomes null, and JOptionPane falls
      // back to the default icon for INFORMATION_MESSAGE.
      Image image = TLcdImageIcon.getImage( "images/luciad_icon32.png" );
      String versionNumber = "Lucy version " + TLcdCopyright.getVersionNumber();
      String copyright = "Contains LuciadLightspeed\u2122 Software \u00A9 by Example Corp\u00AE, Example City (Exampleland). All Rights Reserved.";
      // A String array as the message puts each element on its own line, and the owner window is
      // found from the event so the dialog opens over it.
      JOptionPane.showMessageDialog( TLcdAWTUtil.findParentWindow( e ),
                                     new String[] { versionNumber, copyright },
                                     TLcyLang.getString( "About" ),
                                     JOptionPane.INFORMATION_MESSAGE,
                                     image != null ? new ImageIcon( image ) : null );
    }
  }
}
