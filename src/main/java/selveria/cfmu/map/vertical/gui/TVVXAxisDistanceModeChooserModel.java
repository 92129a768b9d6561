package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.MainProfile;

/**
 * This model contains the current distance mode and passes it on to the main profile.
 *
 */
public class TVVXAxisDistanceModeChooserModel {

  /**
   * The user must see the distances in [km], [NM], [ft], ...
   */
  public static final int DISTANCE = 1;
  /**
   * The user must see the distances in seconds, minutes, hours, ...
   */
  public static final int TIME = 1 << 1;
  /**
   * The user must see the profile as if it were equidistant.
   */
  public static final int EQUIDISTANT = 1 << 2;
  /**
   * The current mode.
   */
  private int fMode = TIME;
  /**
   * Layered view to repaint if a mode changes.
   */
  private VvLayeredJPanel layeredJPanel;
  /**
   * The main profile
   */
  private MainProfile mainProfile;


  /**
   * Constructor.
   * @param aLayeredJPanel the view to repaint.
   * @param aMode the mode
   */
  public TVVXAxisDistanceModeChooserModel(VvLayeredJPanel aLayeredJPanel, int aMode) {
    this.layeredJPanel = aLayeredJPanel;
    setMode(aMode);
  }

  /**
   * Sets a main profile to be controlled by this model.
   *
   * @param aMainProfile the main profile
   */
  public void setMainProfile(MainProfile aMainProfile) {
    mainProfile = aMainProfile;
    updateMainProfile();
  }
  /**
   * Returns the current mode.
   * @return the current mode.
   */
  public int getMode() {
    return fMode;
  }

  /**
   * Sets the current mode
   * @param aMode the mode
   */
  public void setMode(int aMode) {
    fMode = aMode;

    updateMainProfile();
  }

  /**
   * Disposes this model.
   */
  public void dispose(){
    layeredJPanel = null;
    mainProfile = null;
  }

  // Maps this model's mode to the x axis mode of the main profile.
  private int getSelectedMode() {
    switch (getMode()) {
      case TVVXAxisDistanceModeChooserModel.DISTANCE:
        return 0;
      case TVVXAxisDistanceModeChooserModel.TIME:
        return 2;
      case TVVXAxisDistanceModeChooserModel.EQUIDISTANT:
        return 1;
      default:
        return -1;
    }
  }

  /**
   * Nothing is forwarded until a main profile is set; setMainProfile then pushes the current mode.
   */
  private void updateMainProfile() {
    if (mainProfile != null) {
      mainProfile.setXAxisMode(getSelectedMode());
      layeredJPanel.invalidate(true);
    }
  }

}
