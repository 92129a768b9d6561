/*
 * Action that creates a new LOS coverage layer through AbstractNewTeaLayerAction, taking the
 * format and back end from the add-on and passing a localized name pattern and default title.
 * create builds the action and binds it to the map component that is active when it runs.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

class LosCoverageAction extends AbstractNewTeaLayerAction {

  /**
   * Looked up once when the class loads, so every instance shares the same translated default
   * title.
   */
  private static final String defaultTitle = TLcyLang.getString( "LOS Coverages" );

  protected LosCoverageAction( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyLOSCoverageAddOn aLOSCoverageAddOn ) {
    super( aLucyEnv, aProperties, aLOSCoverageAddOn.getFormat(), aLOSCoverageAddOn.getLOSCoverageBackEnd(),
           TLcyLang.getString( "LOS Coverage {0}" ), defaultTitle );
  }

  public static LosCoverageAction create( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyLOSCoverageAddOn aLOSCoverageAddOn ) {
    LosCoverageAction action = new LosCoverageAction( aLucyEnv, aProperties, aLOSCoverageAddOn );
    // Only the map component active at this moment is set; create does not follow later changes of
    // the active map.
    action.setActiveMapComponent( aLucyEnv.getMapManager().getActiveMapComponent() );
    return action;
  }

  @Override
  public String getLayerTypeName() {
    return "TLcyLOSCoverageAddOn.layer.tea.";
  }


}
