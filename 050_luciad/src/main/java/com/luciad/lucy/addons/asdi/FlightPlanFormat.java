/*
 * Realtime format for flight-plan history models: it decides which models and tracks belong to it,
 * builds a FlightPlanModel track from an accepted history model, and returns a track's model
 * through cvU. StaticModelCodec relies on b, a and cw to save and restore such tracks.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.lucy.util.e.a_2;
import com.luciad.util.G;

/*
 * Realtime format for ASDI flight plan history models.
 */
class FlightPlanFormat extends ALcyASDIRealtimeFormat {

  private static final G flightPlanFilter = new FlightPlanFilter();

  public FlightPlanFormat( com.luciad.lucy.format.b aFormat, com.luciad.lucy.d aServiceLookup, a_2 aConfigSource ) {
    super( aFormat, "flightPlan.", com.luciad.lucy.util.language.a.KG( "ASDI Flight Plans" ), com.luciad.lucy.util.language.a.KG( "Flight Plan features" ), flightPlanFilter, aServiceLookup, aConfigSource );
  }

  @Override
  protected com.luciad.lucy.model.f createModelContentTypeProvider() {
    return new FlightPlanContentTypeProvider( this );
  }

  @Override
  public boolean isModelOfFormat( com.luciad.model.ILcdModel model ) {
    // Matches by descriptor type alone, so models described by a FlightPlanDescriptor or any other
    // a_2 subtype count as this format.
    return model.getModelDescriptor() instanceof com.luciad.internal.lucy.addons.c.a_2;
  }

  @Override
  protected boolean b( com.luciad.i.e aTrack ) {
    return aTrack instanceof com.luciad.internal.lucy.addons.c.b;
  }

  @Override
  protected boolean eo( com.luciad.model.ILcdModel model ) {
    // A model qualifies only if it carries a flight-plan history descriptor and also passes gf.
    return model.getModelDescriptor() instanceof TLcdASDIFlightPlanHistoryModelDescriptor
           && gf( model );
  }

  @Override
  protected com.luciad.i.e cw( com.luciad.model.ILcdModel model ) {
    com.luciad.internal.lucy.addons.c.b historyModel = new FlightPlanModel( this );
    historyModel.cz( model );
    return historyModel;
  }

  @Override
  protected com.luciad.model.ILcdModel a( com.luciad.i.e track ) {
    return ( (com.luciad.internal.lucy.addons.c.b) track ).cvU();
  }
}
