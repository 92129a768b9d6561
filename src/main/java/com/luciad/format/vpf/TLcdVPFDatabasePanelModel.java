/*
 * Lets a user recolor a feature class from a UI event. It finds the frame that owns the event
 * source, opens a color chooser seeded with the current foreground, and stores the chosen color in
 * the inherited foreground map.
 */
package com.luciad.format.vpf;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Frame;
import java.util.EventObject;

import javax.swing.JColorChooser;

/**
 * Default model that is used for configuring the layers of a TLcdVPFDatabasePanel + TLcdGXYView combination.
 */
public class TLcdVPFDatabasePanelModel extends TLcdVPFLayerFactoryModel implements ILcdVPFDatabasePanelModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdVPFDatabasePanelModel.class.getName() );

  // Implementation of ILcdVPFDatabasePanelModel.

  public void changeStyle( EventObject aEventObject, TLcdVPFFeatureClass aVPFFeatureClass ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "changeStyle[" + aVPFFeatureClass.getDescription() + "]" );
    }
    // Without a parent frame no dialog is shown and the style stays unchanged.
    Frame frame = TLcdAWTUtil.findParentFrame( aEventObject.getSource() );
    if ( frame != null ) {
      Color initial_color = getForeground( aVPFFeatureClass );
      Color chosen_color = JColorChooser.showDialog( frame, "", initial_color );
      // Null means the dialog was cancelled, so the stored color is kept.
      if ( chosen_color != null ) {
        // Keyed by the lowercased description, so descriptions differing only in case share one
        // color.
        fForegrounds.put( aVPFFeatureClass.getDescription().toLowerCase(), chosen_color );
      }
    }
  }
}
