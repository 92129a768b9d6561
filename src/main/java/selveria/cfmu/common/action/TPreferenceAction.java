/*
 * Defines a Swing action that opens the preferences dialog: the constructor fills in the standard
 * action keys plus a custom publication destination key, and performing the action calls the
 * dialog's static show method.
 */
package selveria.cfmu.common.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.preference.ChmiPreferenceDialog;
import selveria.cfmu.chmi.view.ChmiIconManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Preference action.
 */
public class TPreferenceAction extends AbstractAction implements IPreferenceAction
{
   private static final long serialVersionUID = -4440479110528395443L;
   public TPreferenceAction()
   {
      // The defaultPath argument is never read, so both constructors build identical actions.
      this("");
   }

   public TPreferenceAction(String defaultPath)
   {

      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
      putValue(Action.NAME, "Preferences...");
      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_preference_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Open preferences dialog");
      // Custom key set next to the standard Action keys, with the value MENU_AND_TOOLBAR.
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

      setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent)
   {
      ChmiPreferenceDialog.showChmiPreferenceDialog(null);
   }

}
