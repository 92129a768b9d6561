/*
 * Application pane tool whose content is a titled rotation panel for the map components. It builds
 * the panel either for an explicit array of map components or, when none is set, from the Lucy env
 * alone, passing the continuous-repaint flag in both cases. The panel is kept so that disposing
 * the pane also disposes it. Both settings are read only in createContent, so changing them later
 * does not affect a panel that already exists.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Insets;

/**
 * The MapRotationTool can rotate one or more <code>ILcyMapComponent</code>s.
 */
class MapRotationTool extends ALcyApplicationPaneTool {

  private ILcyMapComponent[] mapComponents;
  /**
   * Defaults to true and is passed to the panel when the content is created.
   */
  private boolean continuousRepaint = true;
  private MapRotationPanel rotationPanel;

  MapRotationTool( ALcyProperties aProperties, String aLongPrefix, String aShortPrefix ) {
    super( aProperties, aLongPrefix, aShortPrefix );
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();

    // The null check covers disposal before any content was created and a second disposal after
    // the field was cleared.
    if ( rotationPanel != null ) {
      rotationPanel.dispose();
      rotationPanel = null;
    }
  }

  public boolean isContinuousRepaint() {
    return continuousRepaint;
  }

  public void setContinuousRepaint( boolean aContinuousRepaint ) {
    continuousRepaint = aContinuousRepaint;
  }

  @Override
  protected Component createContent() {
    MapRotationPanel map_rotation_panel;
    // A null array selects the constructor that takes only the env and the repaint flag.
    if ( mapComponents == null ) {
      map_rotation_panel = new MapRotationPanel( getLucyEnv(), continuousRepaint );
    }
    else {
      map_rotation_panel = new MapRotationPanel( mapComponents,
                                                 continuousRepaint,
                                                 getLucyEnv() );
    }
    rotationPanel = map_rotation_panel;
    return TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Map Rotation" ), map_rotation_panel, new Insets( 5, 5, 5, 5 ) );
  }

  public ILcyMapComponent[] getMapComponentArray() {
    return mapComponents;
  }

  public void setMapComponentArray( ILcyMapComponent[] aMapComponentArray ) {
    this.mapComponents = aMapComponentArray;
  }
}
