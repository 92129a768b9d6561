package com.luciad.lucy.addons.layercontrol;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ApplicationPaneTool;

/**
 * Add-on that creates an {@link ApplicationPaneTool} and plugs it into the Lucy environment
 * together with itself.
 */
abstract class ALcyPanelNoFactoryAddOn extends ALcyPreferencesAddOn {

  private ApplicationPaneTool contentPanel;

  protected ALcyPanelNoFactoryAddOn(String aLongPrefix, String aShortPrefix) {
    super( aLongPrefix, aShortPrefix );
  }

  /**
   * Returns null before plugInto has run, and also when createContentPanel returned null.
   */
  public ApplicationPaneTool getContentPanel() {
    return contentPanel;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    // Runs first so that the Lucy environment is available when createContentPanel is called, as
    // that method's contract states.
    super.plugInto(aLucyEnv);

    contentPanel = createContentPanel();
    if (contentPanel != null) {
      contentPanel.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv){
    // This undoes plugInto in reverse order: the pane tool is unplugged before the superclass.
    if (contentPanel != null) {
      contentPanel.unplugFrom(aLucyEnv);
    }
    super.unplugFrom( aLucyEnv );
  }

  /**
   * Create a {@link com.luciad.lucy.gui.ApplicationPaneTool} that is plugged in into the {@link #getLucyEnv() Lucy environment}
   * of this plug-in. If the value returned is non-{@code null} it is automatically plugged in into the {@link #getLucyEnv() Lucy environment}
   * after a call of this method. Consequently, the {@link #getLucyEnv() Lucy environment} is available when this method is invoked.
   *
   * @return an {@link com.luciad.lucy.gui.ApplicationPaneTool} that should be plugged in into the {@link #getLucyEnv() Lucy environment}
   * of this plug-in
   */
  protected abstract ApplicationPaneTool createContentPanel();
}
