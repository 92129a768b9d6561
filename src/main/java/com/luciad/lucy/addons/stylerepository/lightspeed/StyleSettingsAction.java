/*
 * Action that opens a tabbed customizer for the Lightspeed color style repository. It is enabled
 * only while the active map's main view is a Lightspeed view. The constructor sets the starting
 * enabled state, then follows activeMapComponent changes on the combined map manager.
 * actionPerformed builds two tabs, elevation colors and selection colors. Each tab is wrapped in a
 * morphing panel that accepts the repository and hands the inner panel the repository's style
 * properties. The panel is then shown with changes applied immediately.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.ILspView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * General action to edit Lightspeed style settings.
 */
class StyleSettingsAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;
  private final ColorPropertiesStyleRepository styleRepository;

  protected StyleSettingsAction(ILcyLucyEnv aLucyEnv,
                                ColorPropertiesStyleRepository aStyleRepository) {

    fLucyEnv = aLucyEnv;
    styleRepository = aStyleRepository;

    // Sets the starting state; when there is no active map, the null check in isLspMapComponent
    // leaves the action disabled.
    setEnabled(isLspMapComponent(aLucyEnv.getCombinedMapManager().getActiveMapComponent()));

    aLucyEnv.getCombinedMapManager().addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        if ("activeMapComponent".equals(aPropertyChangeEvent.getPropertyName())) {
          // The new value can be null when no map is active; isLspMapComponent treats that as
          // disabled.
          ILcyGenericMapComponent<?, ?> mapComponent = (ILcyGenericMapComponent<?, ?>) aPropertyChangeEvent.getNewValue();
          setEnabled(isLspMapComponent(mapComponent));
        }
      }
    });
  }

  private boolean isLspMapComponent(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return aMapComponent != null && aMapComponent.getMainView() instanceof ILspView;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    TLcyCompositeCustomizerTabbedPane customizerPanel = new TLcyCompositeCustomizerTabbedPane();

    // Passing a null level format makes the panel follow the environment's altitude format. The
    // key suffix matches the default color map key that TLcyLspStyleRepositoryAddOn writes into
    // its preferences.
    ILcyCustomizerPanel elevationColorMapPanel = new ElevationColorMapPanel(styleRepository.getPrefix() + "elevation.default.colorMap.", null, fLucyEnv);
    // The inner panel gets the repository's style properties through the morpher, not the
    // repository itself.
    elevationColorMapPanel = new MorphingCustomizerPanel(new StyleRepositoryFilter(), elevationColorMapPanel, new StyleRepositoryMorpher());
    customizerPanel.addCustomizerPanel(elevationColorMapPanel);

    ILcyCustomizerPanel selectionCustomizerPanel = new SelectionColorsCustomizerPanel(fLucyEnv, styleRepository.getPrefix());
    selectionCustomizerPanel = new MorphingCustomizerPanel(new StyleRepositoryFilter(), selectionCustomizerPanel, new StyleRepositoryMorpher());
    customizerPanel.addCustomizerPanel(selectionCustomizerPanel);

    customizerPanel.setObject(styleRepository);
    // "Name" is the Swing Action.NAME key, used here as the title of the shown panel.
    customizerPanel.putValue("Name", TLcyLang.getString("Style settings"));
    ALinGUIUtil.showCustomizerPanelApplyImmediatelyPanel(customizerPanel, aActionEvent);
  }

  /**
   * Accepts style repositories.
   */
  private class StyleRepositoryFilter implements ILcdFilter<Object> {
    @Override
    public boolean accept(Object aObject) {
      // Matches exactly the objects that StyleRepositoryMorpher can convert.
      return (aObject instanceof ColorPropertiesStyleRepository);
    }
  }

  /**
   * Morphs a style repository into its style properties.
   */
  private class StyleRepositoryMorpher implements ILcdMorphingFunction<Object, Object> {
    @Override
    public Object morph(Object aObject) {
      if (aObject instanceof ColorPropertiesStyleRepository) {
        return ((ColorPropertiesStyleRepository) aObject).getStyleProperties();
      }
      // Other objects map to null; the paired filter already rejects them.
      return null;
    }
  }
}
