package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * <p>
 * Represents all information necessary to create a label text and place it on the screen. It contains:
 *   <ol>
 *     <li>An ordered array of all modifier fields that need to appear on the label.</li>
 *     <li>A <code>String</code> separating the modifier fields on the label.</li>
 *     <li>The exact place where the label will appear (on which row and in which column).</li>
 *   </ol>
 * </p>
 * <p>
 * A <code>LabelTemplate</code> does not contain an actual label, instead it should be interpreted as
 * transformation function which can be applied to any military symbol to generate a
 * label.
 * </p>
 */
class LabelTemplate {

  private final LabelModifier[] modifiers;
  private final String modifierSeparator;
  private final LabelPosition position;
  private final String[] modifierTexts;

  public LabelTemplate(LabelModifier[] aModifiers, LabelPosition aPosition) {
    // The default separator is "/".
    this(aModifiers, "/", aPosition);
  }

  public LabelTemplate(LabelModifier[] aModifiers, String aModifierSeparator, LabelPosition aPosition) {
    modifiers = aModifiers;
    modifierSeparator = aModifierSeparator;
    position = aPosition;
    // Texts are computed once here; the modifiers array is stored as given, so later changes to it
    // do not update these texts.
    modifierTexts = new String[modifiers.length];
    for (int i = 0; i < aModifiers.length; i++) {
      LabelModifier modifier = aModifiers[i];
      // A null element in aModifiers causes a NullPointerException here.
      modifierTexts[i] = modifier.getText();
    }
  }

  public LabelModifier[] getModifiers() {
    return modifiers;
  }

  public String getModifierSeparator() {
    return modifierSeparator;
  }

  public String[] getModifierTexts() {
    return modifierTexts;
  }

  public LabelPosition getPosition() {
    return position;
  }
}
