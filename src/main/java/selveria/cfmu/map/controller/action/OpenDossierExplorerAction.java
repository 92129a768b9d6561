/*
 * A Luciad action labelled "Dossier Explorer", with an icon, a short description and a Ctrl+X
 * accelerator. Each time it runs, it hands the event to the Swing action given at construction,
 * which does the actual launching.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdGUIIcon;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class OpenDossierExplorerAction extends ALcdAction {

  private static final long serialVersionUID = -2727265985364962117L;

  private Action launchDossierExplorerAction;

  /**
   * Constructs an <code>OpenDossierExplorerAction</code> that delegates to the given action.
   *
   * @param launchDossierExplorerAction the action that launches the dossier explorer
   */
  public OpenDossierExplorerAction(Action launchDossierExplorerAction) {
    super("Dossier Explorer");
    putValue("SmallIcon", new TLcdGUIIcon((short) 69));
    putValue("ShortDescription", "Dossier Explorer...");
    // The last argument, false, makes the keystroke fire on key press rather than on release.
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));
    this.launchDossierExplorerAction = launchDossierExplorerAction;
  }

  /**
   * Does nothing; the delegate action is left untouched.
   */
  public void dispose() {}

  public void actionPerformed(ActionEvent evt) {
    // A null delegate given to the constructor surfaces here as a NullPointerException.
    this.launchDossierExplorerAction.actionPerformed(evt);
  }

}
