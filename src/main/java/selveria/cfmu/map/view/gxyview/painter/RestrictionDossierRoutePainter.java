package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

/**
 * Class does not support LABEL_SEGMENTS flag: in case of a restriction dossier
 * there are no segment labels.
 */
class RestrictionDossierRoutePainter extends AirRoutePainter {
  private static final long serialVersionUID = -827374379411817762L;

  public RestrictionDossierRoutePainter(PointStyle aPointStyle, AirRouteStrokeSet aGeneralStrokeSet, AirRouteColorSet aGeneralColorSet, AirRouteStrokeSet aCatStrokeSet, AirRouteColorSet aCatColorSet) {
    super(aPointStyle, aGeneralStrokeSet, aGeneralColorSet, aCatStrokeSet, aCatColorSet);
  }
  
   
  /**
   * Always false, so segment labels are never drawn whatever setLabelSegments was given.
   */
  @Override
  protected boolean isLabelSegments() {
    return false;
  }
}
