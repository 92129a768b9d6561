package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdActionWrapper;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Action;

/**
 * Base class for Lucy tasks. Tasks are action wrappers that can be {@link ILcyCustomizableRepresentationAction customized} by a
 * ILcyActionBar. Parameterizable actions have names, short descriptions and long descriptions that
 * contain parameters, of which the values are provided by {@link #getParameters()}.
 */
public abstract class AbstractLucyTask extends ALcdActionWrapper implements ILcyCustomizableRepresentationAction {

  /**
   * Weak keys let wrapper actions be collected; each value keeps the unformatted name and
   * descriptions of its action.
   */
  private final WeakHashMap<ILcdAction, OriginalActionProperties> originalPropertiesByAction = new WeakHashMap<ILcdAction, OriginalActionProperties>();

  protected abstract Object[] getParameters();

  protected AbstractLucyTask(ILcdAction aDelegateAction) {
    super(aDelegateAction);
  }

  /**
   * Provide a representation for this task on the given action bar.
   *
   * @param aDefaultComponent The default representation
   * @param aWrapperAction    This task action
   *
   * @return a customized representation for this task on the given action bar.
   */
  public final Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // Originals are captured once, so later calls format from the patterns rather than from text
    // already formatted, which would have lost its placeholders.
    if (!originalPropertiesByAction.containsKey(aWrapperAction)) {
      originalPropertiesByAction.put(aWrapperAction, new OriginalActionProperties(aWrapperAction));
    }

    applyParameters(aWrapperAction);

    return aDefaultComponent;
  }

  /**
   * Updates the parameters of all actions managed by this task.
   */
  protected void updateAllActions() {
    Set<ILcdAction> actions = originalPropertiesByAction.keySet();
    for (ILcdAction action : actions) {
      if (action != null) {
        applyParameters(action);
      }
    }
  }

  /**
   * Uses the original name, short description and long description of the wrapper action as a Java MessageFormat.
   * If any ({0},{1},...) parameters exist, these will be replaced by their corresponding value in
   * an object array.
   *
   * @param aWrapperAction This task action, acting as a wrapper for the delegate ILcdAction.
   */
  private void applyParameters(ILcdAction aWrapperAction) {
    Object[] parameters = getParameters();
    // Without parameters the action keeps its current text.
    if (parameters == null) {
      return;
    }

    OriginalActionProperties originalActionPropertiesContainer = originalPropertiesByAction.get(aWrapperAction);
    // Actions never passed to customizeRepresentation are left untouched.
    if (originalActionPropertiesContainer == null) {
      return;
    }

    String name = originalActionPropertiesContainer.fName;
    if (name != null) {
      // Example: pattern "Open {0}" with parameters {"Map"} gives "Open Map". Single quotes quote
      // text, so an apostrophe must be written as two; a malformed pattern throws
      // IllegalArgumentException.
      MessageFormat formatter = new MessageFormat(name);
      aWrapperAction.putValue(Action.NAME, formatter.format(parameters));
    }

    String shortDescription = originalActionPropertiesContainer.shortDescription;
    if (shortDescription != null) {
      MessageFormat formatter = new MessageFormat(shortDescription);
      aWrapperAction.putValue(Action.SHORT_DESCRIPTION, formatter.format(parameters));
    }

    String longDescription = originalActionPropertiesContainer.longDescription;
    if (longDescription != null) {
      MessageFormat formatter = new MessageFormat(longDescription);
      aWrapperAction.putValue(Action.LONG_DESCRIPTION, formatter.format(parameters));
    }
  }

  private static final class OriginalActionProperties {

    private final String fName;
    private final String shortDescription;
    private final String longDescription;


    private OriginalActionProperties(ILcdAction aAction) {
      // Each value must be a String or null, otherwise the cast throws ClassCastException.
      fName = (String) aAction.getValue(Action.NAME);
      shortDescription = (String) aAction.getValue(Action.SHORT_DESCRIPTION);
      longDescription = (String) aAction.getValue(Action.LONG_DESCRIPTION);
    }
  }
}
