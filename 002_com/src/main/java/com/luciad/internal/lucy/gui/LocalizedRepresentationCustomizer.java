package com.luciad.internal.lucy.gui;

import com.luciad.gui.DomainObjectWrapper;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.WeakHashMap;

import javax.swing.Action;

/**
 * A localization support for menu actions.
 * <p>
 * This class stores the initial texts of each customized menu action and uses them as message formats,
 * filled in with the current format arguments.
 * </p>
 */
public abstract class LocalizedRepresentationCustomizer extends DomainObjectWrapper implements ILcyCustomizableRepresentationAction {

  /**
   * The initial texts of each customized action, kept with weak keys.
   */
  private final WeakHashMap<ILcdAction, LocalizedTexts> stateByAction = new WeakHashMap<ILcdAction, LocalizedTexts>();


  /**
   * Abstract method to be overridden by subclasses. This will return the arguments for which the localized
   * strings should be populated.
   *
   * @return An array of objects containing the format arguments for the MessageFormats.
   */
  protected abstract Object[] getFormatArgs();

  /**
   * Creates a new LocalizedRepresentationCustomizer with the specified action as the domain object.
   *
   * @param aMenuAction the action for which this LocalizedRepresentationCustomizer should be registered.
   */
  protected LocalizedRepresentationCustomizer(ILcdAction aMenuAction) {
    super(aMenuAction);
  }


  @Override
  public final Component customizeRepresentation(Component aComponent, ILcdAction aAction, ILcyActionBar aActionBar) {
    // The texts are captured only the first time an action is seen. Capturing them again would
    // take the already formatted text as the pattern.
    if (!stateByAction.containsKey(aAction)) {
      stateByAction.put(aAction, new LocalizedTexts(aAction));
    }
    applyLocalizedText(aAction);
    return aComponent;
  }

  /**
   * Reapplies the localized texts to all known actions.
   */
  public void refreshAll() {
    // Because the keys are weak, actions that are no longer referenced elsewhere drop out and are
    // not refreshed.
    for (ILcdAction action : stateByAction.keySet()) {
      if (action != null) {
        applyLocalizedText(action);
      }
    }
  }


  private void applyLocalizedText(ILcdAction aAction) {
    // When the arguments are null, the action's texts are left unchanged.
    Object[] args = this.getFormatArgs();
    if (args != null) {
      LocalizedTexts localizedTexts = stateByAction.get(aAction);
      if (localizedTexts != null) {
        if (localizedTexts.name != null) {
          // Each pattern is parsed with MessageFormat syntax. For example, "Open {0}" with the
          // arguments {"map"} gives "Open map". A single quote acts as an escape character.
          aAction.putValue(Action.NAME, new MessageFormat(localizedTexts.name).format(args));
        }
        if (localizedTexts.shortDescription != null) {
          aAction.putValue(Action.SHORT_DESCRIPTION, new MessageFormat(localizedTexts.shortDescription).format(args));
        }
        if (localizedTexts.longDescription != null) {
          aAction.putValue(Action.LONG_DESCRIPTION, new MessageFormat(localizedTexts.longDescription).format(args));
        }
      }
    }
  }
}
