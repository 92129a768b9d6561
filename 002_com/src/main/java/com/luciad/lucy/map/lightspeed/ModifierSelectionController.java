/*
 * Mouse selection controller that decides how a click or drag selects from the modifier keys held.
 * The primary modifier asks for a choice among candidates. The invert modifier inverts the
 * selection, and otherwise the mode is toggle or replace. The constructor checks both keys, and
 * each must be the platform command mask, alt or shift. When both are the same key, the invert key
 * is set to noModifier, which the debug message describes as turning invert behaviour off.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.samples.common.ShortcutKeys;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.controller.selection.PointSelectInput;
import com.luciad.view.lightspeed.controller.selection.SelectChoice;
import com.luciad.view.lightspeed.controller.selection.SelectController;
import com.luciad.view.lightspeed.controller.selection.SelectControllerModel;
import com.luciad.view.lightspeed.controller.selection.SelectInput;
import com.luciad.view.lightspeed.controller.selection.SelectMode;
import com.luciad.view.lightspeed.layer.SelectionCandidate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Set;

/**
 * Selection controller that uses the choose behaviour while the primary modifier key is pressed,
 * and inverts the selection while the invert modifier key is pressed.
 */
class ModifierSelectionController extends SelectController {

  private static final Logger logger = LoggerFactory.getLogger(TLcyLspMapComponentFactory.class);

  private static final int noModifier = -3;
  /**
   * These defaults are always overwritten by the only constructor.
   */
  private int primaryModifier = InputEvent.ALT_DOWN_MASK;
  private int invertModifier = InputEvent.SHIFT_DOWN_MASK;
  private com.luciad.internal.input.ModifierMatcher modifierMatcher = new com.luciad.internal.input.ModifierMatcher();

  public ModifierSelectionController(SelectControllerModel aLcyLspSelectionController, int primaryModifier, int invertModifier) {
    super(aLcyLspSelectionController);
    // A key that fails the check throws IllegalArgumentException before any field is assigned.
    checkModifierKey(primaryModifier);
    checkModifierKey(invertModifier);
    this.primaryModifier = primaryModifier;
    this.invertModifier = invertModifier;
    if (primaryModifier == invertModifier) {
      this.invertModifier = noModifier;
      logger.debug("Selection controller: clashing modifier key configuration, disabling invert behavior.");
    }
  }

  protected SelectChoice selectChoice(MouseEvent e, SelectInput aLspInput, Set<SelectionCandidate> candidates) {
    // The choice depends on the primary key alone; the input and candidates are not consulted.
    return modifierMatcher.matches(primaryModifier, e) ? SelectChoice.CHOOSE : SelectChoice.DIRECT;
  }

  protected SelectMode selectMode(MouseEvent e, SelectInput aLspInput, Set<SelectionCandidate> candidates, SelectChoice choice) {
    // Invert is tested first, so holding the invert key takes precedence over the toggle branch.
    if (modifierMatcher.matches(invertModifier, e)) {
      return SelectMode.INVERT;
    } else if (modifierMatcher.matches(-2, e) && canInvert(e, aLspInput, candidates)) {
      return SelectMode.TOGGLE;
    } else {
      return SelectMode.REPLACE;
    }
  }

  private void checkModifierKey(int maskNameLegacy) {
    // Masks are compared for equality, not bit by bit, so a mask with several keys set passes only
    // if it equals one of the three allowed values.
    if (maskNameLegacy != ShortcutKeys.getCommandMask() && // need command/control symbol
        maskNameLegacy != InputEvent.ALT_DOWN_MASK &&
        maskNameLegacy != InputEvent.SHIFT_DOWN_MASK) {
      throw new IllegalArgumentException("Invalid key: must be shift, alt, or cmd but got the following mask code: " + maskNameLegacy);
    }
  }

  private boolean canInvert(MouseEvent e, SelectInput aLspInput, Set<SelectionCandidate> candidates) {
    // Toggle needs a click rather than a drag, on point input, and the selection utility must
    // agree that the candidates can be inverted; a drag with modifier -2 therefore gets replace
    // mode.
    return isClick(e) &&
           aLspInput instanceof PointSelectInput &&
           com.luciad.internal.view.lightspeed.controller.selection.SelectionUtil.canInvert(this.getSelectControllerModel(), aLspInput, candidates, getView());
  }
}
