package selveria.cfmu.map.controller.popup.menuitem;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

public class DelayedEnvObjectMenuItem extends EnvObjectMenuItem {

  protected Timer enterTimer;

  protected boolean selected = false;

  /**
   * Creates a new DelayedEnvObjectMenuItem for objects from a {@link ILcdGXYLayer}.
   * 
   * @param aObject Env.Object to store.
   * @param aGXYLayer Layer of the env.object.
   * @param aLayerType Type of the layer of the env.object.
   * @param aModelType Type used for converting to iem data.
   * @param aLayeredType Layer type.
   * @param aGXYView GXYView on which this env.object is situated.
   * @param aInformationProvider Map information provider.
   * @param aPopulater Menu builder to use.
   * @param aDelay Delay after which the object will be selected.
   */
  public DelayedEnvObjectMenuItem(Object aObject, ILcdGXYLayer aGXYLayer, Enum aLayerType, Enum aModelType,
      int aLayeredType, ILcdGXYView aGXYView, MapInformation aInformationProvider, PopupBuilder aPopulater, int aDelay) {
    super(aObject, aGXYLayer, aModelType, aLayerType, aLayeredType, aGXYView, aInformationProvider, aPopulater);
    // A single-shot timer selects the object only after the mouse has rested on the item for the
    // given delay.
    enterTimer = new Timer(aDelay, new InsideTimerAction());
    enterTimer.setRepeats(false);
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    // The selection flag toggles on each change event; a deselect only clears the highlight and
    // re-arms selection on entry.
    menuItemSelected = !menuItemSelected;
    if (!menuItemSelected) {
      ILcdGXYView gxyView = getGXYView();
      boolean autoUpdate = gxyView.isAutoUpdate();
      try {
        // Auto-update is suspended during the change and restored in finally even if deselection
        // throws.
        gxyView.setAutoUpdate(false);
        deSelectElement();
        selected = false;
      } finally {
        gxyView.setAutoUpdate(autoUpdate);
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // Once the object has been selected, re-entering does not restart the timer.
    if (!selected) {
      enterTimer.start();
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // Leaving before the delay expires cancels the pending selection.
    enterTimer.stop();
  }

  private class InsideTimerAction implements ActionListener {
    public void actionPerformed(ActionEvent aEvent) {
      ILcdGXYView gxyView = DelayedEnvObjectMenuItem.this.getGXYView();
      boolean autoUpdate = gxyView.isAutoUpdate();
      try {
        gxyView.setAutoUpdate(false);
        DelayedEnvObjectMenuItem.this.selectElement();
        DelayedEnvObjectMenuItem.this.selected = true;
      } finally {
        gxyView.setAutoUpdate(autoUpdate);
      }
    }
  }
}
