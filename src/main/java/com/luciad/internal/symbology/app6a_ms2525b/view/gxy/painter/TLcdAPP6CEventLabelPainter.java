/*
 * Lays out event labels around the symbol icon with a fixed set of seven rules. Each rule places
 * one named field at an alignment with an ordering number. Every instance gets a fresh layout but
 * shares one static logger.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdAPP6CEventLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdAPP6CXLabelPainter.class.getName() );

  TLcdAPP6CEventLabelPainter() {
    super( new EventLabelLayout() );
    setLogger( sLogger );
  }

  private static class EventLabelLayout extends LabelLayout {
    /**
     * Each rule holds a single field looked up by name with a default. The second LabelPlacement
     * argument tells apart the fields that share an alignment, and ranges from -1 to 3 here.
     */
    private static final LabelRule[] labelRules = {
            new LabelRule( new LabelField[] { LabelField.withDefault( "QuantityOfEquipment" ) }, new LabelPlacement( Alignment.MIDDLE, -1) ),
            new LabelRule( new LabelField[] { LabelField.withDefault( "DateTimeGroup" ) }, new LabelPlacement( Alignment.LEFT, 0 ) ),
            new LabelRule( new LabelField[] { LabelField.withDefault( "TypeOfEquipment" ) }, new LabelPlacement( Alignment.LEFT, 1 ) ),
            new LabelRule( new LabelField[] { LabelField.withDefault( "UniqueDesignation" ) }, new LabelPlacement( Alignment.LEFT, 2  ) ),
            new LabelRule( new LabelField[] { LabelField.withDefault( "AdditionalInformation" ) }, new LabelPlacement( Alignment.RIGHT, 0 ) ),
            new LabelRule( new LabelField[] { LabelField.withDefault( "Hostile" ) }, new LabelPlacement( Alignment.RIGHT, 2 ) ),
            new LabelRule( new LabelField[] { LabelField.withDefault( "LocationLabel" ) }, new LabelPlacement( Alignment.MIDDLE, 3) )
    };

    public EventLabelLayout() {
      super( 3, 1.0, 1.0, 0.0, labelRules );
    }

  }
}
