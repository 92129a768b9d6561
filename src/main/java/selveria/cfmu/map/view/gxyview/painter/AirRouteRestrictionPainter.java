package selveria.cfmu.map.view.gxyview.painter;

/**
 * Painter of air route restrictions that gives access to the air route painter it uses.
 */
public interface AirRouteRestrictionPainter {
    /**
     * Gives access to the air route painter used by a restriction painter.
     */
    AirRoutePainter getAirRoutePainter();
}
