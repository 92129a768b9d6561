/*
 * Installs one about action per plugInto. Where the platform supports a native about action, it is
 * registered there. Otherwise it is placed in the action bars, following the properties loaded
 * from the add-on's configuration source.
 */
package com.luciad.lucy.addons.about;

import com.luciad.internal.samples.common.AboutActionSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;

import java.io.IOException;

/**
 * Add-on that defines an "About ..." action. Where supported, it is set as the application's about action;
 * otherwise it is configured in the action bars.
 */
public class TLcyAboutBoxAddon extends ALcyAddOn {

  private static final String aboutPrefix = "TLcyAboutBoxAddon.";

  @Override
  public void plugInto( ILcyLucyEnv lucyEnv ) {
    String configSourceName = getConfigSourceName();
    try {
      // The configuration is loaded even when it ends up unused in the native branch. A missing or
      // unreadable file therefore aborts plugging in either way.
      ALcyProperties config = new PropertyFileCodec().load( configSourceName );

      AboutAction aboutAction = new AboutAction();
      if ( AboutActionSupport.supportsAboutAction() ) {
        AboutActionSupport.setAboutAction( aboutAction );
      }
      else {
        // The configured action bar manager and the loaded properties decide where the action
        // appears.
        ActionBarUtil.configureAction( aboutAction, null, lucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       config );
      }
    }
    catch ( IOException e ) {
      // A load failure is rethrown unchecked, because plugInto cannot declare IOException.
      throw new RuntimeException( e );
    }
  }

  @Override
  public void unplugFrom( ILcyLucyEnv lucyEnv ) {
  }

}
