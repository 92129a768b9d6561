/*
 * Action that opens a tabbed style settings dialog for the elevation color map style. It stays
 * enabled only while the active map has a Lightspeed view, which ActiveMapComponentListener
 * tracks. Each invocation builds two fresh customizers, one for elevation colors and one for
 * selection colors. Each customizer sits in a filtered panel that accepts the style and passes its
 * properties on.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.BaseAction;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.RasterLevels;
import com.luciad.view.lightspeed.LightspeedView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class StyleSettingsAction extends BaseAction {

  private final ILcyLucyEnv application;
  private final ElevationColorMapStyle styleRepository;
  /**
   * A snapshot taken once at construction; the "Default" preset of every dialog restores this
   * copy, not the repository's current map.
   */
  private final RasterLevels colorMap;

  protected StyleSettingsAction(ILcyLucyEnv aApplication,
                                ElevationColorMapStyle aStyleRepository) {
    application = aApplication; // ILcyLucyEnv
    styleRepository = aStyleRepository; // ElevationColorMapStyle
    colorMap = ColorMapCodec.copyColorMap(styleRepository.getElevationColorMap());
    // The enabled state is set once from the current active map; the listener added next keeps it
    // updated afterwards.
    setEnabled(isLightspeedLayer(aApplication.getCombinedMapManager().getActiveMapComponent()));
    aApplication.getCombinedMapManager().addPropertyChangeListener(new ActiveMapComponentListener(this));
  }

  final boolean isLightspeedLayer(ILcyGenericMapComponent<?, ?> aActiveMapComponent) {
    return aActiveMapComponent != null && aActiveMapComponent.getMainView() instanceof LightspeedView;
  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    TabbedCustomizerPanel panel = new TabbedCustomizerPanel();

    // Add instance that deals with elevation colors
    ElevationColorMapPanel elevationPanel = new ElevationColorMapPanel(styleRepository.getPrefix() + "elevation.default.colorMap.", null, application, colorMap);
    FilteredCustomizerPanel styleRepositoryPanel = new FilteredCustomizerPanel(new StyleRepositoryFilter(this), elevationPanel,
                                                                               new StyleRepositoryPreferencesMorpher(this));
    panel.addCustomizerPanel(styleRepositoryPanel);

    // Add an instance that deals with selection colors
    SelectionColorCustomizer selectionColorCustomizer = new SelectionColorCustomizer(application, styleRepository.getPrefix());
    FilteredCustomizerPanel selectionPanel = new FilteredCustomizerPanel(new StyleRepositoryFilter(this), selectionColorCustomizer,
                                                                         new StyleRepositoryPreferencesMorpher(this));
    panel.addCustomizerPanel(selectionPanel);
    // The style is set after both tabs are added; their filters accept it and their morphers turn
    // it into its properties.
    panel.setObject(styleRepository);

    panel.putValue(Action.NAME, Language.getString("Style settings"));
    ComponentLabels.showDialogForEvent(panel, aE);
  }
}
