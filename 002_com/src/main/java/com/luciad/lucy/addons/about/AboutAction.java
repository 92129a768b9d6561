package com.luciad.lucy.addons.about;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.NamedAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ProductVersion;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

class AboutAction extends NamedAction {

  public AboutAction() {
    super( Language.getString( "About ..." ) );
    // Gives the action a fixed ID under the LuciadMapActionID key, which is the same key the AIXM
    // add-on uses for its layer actions.
    putValue( "LuciadMapActionID", "TLcyAboutBoxAddon.aboutAction" );
  }

  @Override
  public void actionPerformed( final ActionEvent e ) {
    // The icon is optional: if the image cannot be loaded, null is passed and the dialog shows no
    // icon.
    Image image = TLcdImageIcon.getImage( "images/luciad_icon32.png" );
    String v = "Lucy version " + ProductVersion.getVersion();
    JOptionPane.showMessageDialog( TLcdAWTUtil.findParentFrame( e ),
                                   new String[]{ v, "Contains LuciadLightspeed\u2122 Software \u00a9 by Example Software\u00ae, Sampletown (Exampleland). All Rights Reserved." },
                                   Language.getString( "About" ),
                                   JOptionPane.INFORMATION_MESSAGE,
                                   image != null ? new ImageIcon( image ) : null );
  }

}
