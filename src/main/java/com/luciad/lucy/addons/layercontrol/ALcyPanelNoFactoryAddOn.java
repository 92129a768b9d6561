package com.luciad.lucy.addons.layercontrol;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;

/**
 * Convenience class for Lucy add-ons that create a panel using an {@link com.luciad.lucy.gui.ALcyApplicationPaneTool}.
 * Override {@link #createApplicationPaneTool()} to create the {@link com.luciad.lucy.gui.ALcyApplicationPaneTool} that
 * controls this {@link ALcyPanelNoFactoryAddOn} instance.
 */
abstract class ALcyPanelNoFactoryAddOn extends ALcyPreferencesAddOn {

  private ALcyApplicationPaneTool applicationPaneTool;

  protected ALcyPanelNoFactoryAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  /**
   * Returns the {@link ALcyApplicationPaneTool} that controls this Add On.
   *
   * @return The {@link ALcyApplicationPaneTool}. May be <code>null</code>.
   */
  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  /**
   * Plugs the {@link ALcyApplicationPaneTool} obtained with {@link #createApplicationPaneTool()} in the specified
   * {@link ILcyLucyEnv}. Consider overriding {@link #plugInto(ILcyLucyEnv)} for additional logic.
   *
   * @param aLucyEnv The {@link ILcyLucyEnv} to plug this {@link ALcyPanelNoFactoryAddOn} into.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before the tool is created, so the add-on is already plugged in when
    // createApplicationPaneTool is called.
    super.plugInto(aLucyEnv);

    // A new tool is created on every plug. The result may be null; then nothing is plugged in, and
    // the getter returns null.
    applicationPaneTool = createApplicationPaneTool();

    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  /**
   * Unplugs the {@link ALcyApplicationPaneTool} obtained with {@link #createApplicationPaneTool()} from the specified
   * {@link ILcyLucyEnv}. Consider overriding {@link #unplugFrom(ILcyLucyEnv)} for additional logic.
   *
   * @param aLucyEnv The {@link ILcyLucyEnv} to unplug this {@link ALcyPanelNoFactoryAddOn} from.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Reverse of plugInto: the tool is unplugged before the add-on itself. The field is not
    // cleared, so getApplicationPaneTool keeps returning the tool after unplugging.
    if (applicationPaneTool != null) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }

    super.unplugFrom(aLucyEnv);
  }

  /**
   * @return The {@link ALcyApplicationPaneTool} that creates the panel for this {@link
   * ALcyPanelNoFactoryAddOn}. May be <code>null</code>.
   */
  protected abstract ALcyApplicationPaneTool createApplicationPaneTool();
}
