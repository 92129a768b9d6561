/*
 * Resolves a reference in a record to a point in a model decoded earlier. Callers set the model of
 * each referred kind through the setters. Subclasses call findPoint while they handle records; the
 * section and subsection letters of the reference choose which model, or which chain of models, is
 * searched.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.aerodrome.TLcdRunway;
import com.luciad.ais.model.navaid.ILcdILS;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;

/**
 * Base of the handlers whose records refer to objects of other record kinds (fixes, navaids,
 * aerodromes): the models of those kinds, decoded beforehand, are set on the handler, and a
 * reference resolves against them by identifier, ICAO code and the section of the referred record.
 */
public abstract class ALcdARINCReferencingHandler extends ALcdARINCHandler {

  /**
   * Each model stays null until its setter is called. findPoint only reads these fields, so they
   * must be set before the referring records are handled.
   */
  private ILcdModel fWaypointModel;
  private ILcdModel fVORModel;
  private ILcdModel fNDBModel;
  private ILcdModel fDMEModel;
  private ILcdModel fTACANModel;
  private ILcdModel fAerodromeModel;
  private ILcdModel fRunwayModel;
  private ILcdModel fLocalizerGlideSlopeModel;
  private ILcdModel fMarkerModel;

  public void setWaypointModel(ILcdModel aModel) {
    fWaypointModel = aModel;
  }

  public void setVORModel(ILcdModel aModel) {
    fVORModel = aModel;
  }

  public void setNDBModel(ILcdModel aModel) {
    fNDBModel = aModel;
  }

  public void setDMEModel(ILcdModel aModel) {
    fDMEModel = aModel;
  }

  public void setTACANModel(ILcdModel aModel) {
    fTACANModel = aModel;
  }

  public void setAerodromeModel(ILcdModel aModel) {
    fAerodromeModel = aModel;
  }

  /**
   * Writes the same field as setAerodromeModel, so the two setters set one model and the later
   * call wins.
   */
  public void setAirportModel(ILcdModel aModel) {
    fAerodromeModel = aModel;
  }

  public void setRunwayModel(ILcdModel aModel) {
    fRunwayModel = aModel;
  }

  public void setLocalizerGlideSlopeModel(ILcdModel aModel) {
    fLocalizerGlideSlopeModel = aModel;
  }

  public void setMarkerModel(ILcdModel aModel) {
    fMarkerModel = aModel;
  }

  /**
   * @param aSection    the section code of the referred record (D navaid, E enroute, P airport, H heliport)
   * @param aSubsection its subsection code
   * @return the point referred to, or null when no model set holds it
   */
  protected ILcdPoint findPoint(char aSection, char aSubsection, String aIdentifier, String aICAOCode, String aAirport) {
    // An empty identifier refers to nothing, so no model is searched.
    if (aIdentifier.isEmpty()) {
      return null;
    }
    Object found = null;
    // The NDB test comes before the general D branch, so a D/B reference is searched only among
    // NDBs and never reaches the VOR chain.
    if (aSection == 'D' && aSubsection == 'B' || aSection == 'P' && aSubsection == 'N') {
      found = findElement(fNDBModel, aIdentifier, aICAOCode);
    } else if (aSection == 'D') {
      // Any other D reference tries VOR, then DME, then TACAN, and keeps the first hit. An
      // identifier held in both the VOR and DME models therefore resolves to the VOR.
      found = findElement(fVORModel, aIdentifier, aICAOCode);
      found = found != null ? found : findElement(fDMEModel, aIdentifier, aICAOCode);
      found = found != null ? found : findElement(fTACANModel, aIdentifier, aICAOCode);
    } else if (aSection == 'E' || aSection == 'P' && aSubsection == 'C') {
      found = findElement(fWaypointModel, aIdentifier, aICAOCode);
    } else if ((aSection == 'P' || aSection == 'H') && aSubsection == 'A') {
      found = findElement(fAerodromeModel, aIdentifier, aICAOCode);
    } else if (aSection == 'P' && aSubsection == 'G') {
      // Runways, localizers and markers are matched on the airport identifier instead of the ICAO
      // code.
      found = findElement(fRunwayModel, aIdentifier, aAirport);
    } else if (aSection == 'P' && aSubsection == 'I') {
      found = findElement(fLocalizerGlideSlopeModel, aIdentifier, aAirport);
    } else if (aSection == 'P' && aSubsection == 'M') {
      found = findElement(fMarkerModel, aIdentifier, aAirport);
    }
    // A runway stands for its first point and an ILS for its localizer. An ILS without a localizer
    // falls through to the last check, as does any unmatched section, which leaves found null and
    // returns null.
    if (found instanceof TLcdRunway runway) {
      return runway.getPoint(0);
    }
    if (found instanceof ILcdILS ils && ils.getLocalizer() != null) {
      return ils.getLocalizer();
    }
    return found instanceof ILcdPoint point ? point : null;
  }
}
