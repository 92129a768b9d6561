/*
 * Customizer panel with four color pickers for the fill, line, text and icon selection colors,
 * stored in an ALcyProperties object under the prefix plus "selection.*". Editing a picker only
 * marks changes as pending. applyChangesImpl then writes each color that differs and fires one
 * undoable for each. A listener on the properties reloads the pickers when they change from
 * outside, and two flags keep the two directions from triggering each other.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.internal.lucy.gui.ColorPickerPanel;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.view.style.selection.SelectionColors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class SelectionColorCustomizer extends ALcyCustomizerPanel {

  ColorPickerPanel fillColorEditor;
  ColorPickerPanel lineColorEditor;
  ColorPickerPanel textColorEditor;
  ColorPickerPanel iconColorEditor;

  /**
   * Key prefix, also copied by SelectionColorChangeHandler at construction; each key is this plus
   * e.g. "selection.fillColor".
   */
  final String prefix;

  /**
   * The handler currently registered on the edited properties; setObject moves it when the object
   * changes.
   */
  private SelectionColorChangeHandler preferencesListener;

  /**
   * True while applyChangesImpl runs; SelectionColorChangeHandler skips reloads during that time.
   */
  boolean applyingChanges = false;
  /**
   * True while updateCustomizerPanelFromObject fills the pickers; SelectionEditorListener ignores
   * their color events then, so a reload does not mark changes pending.
   */
  boolean updatingEditors = false;

  public SelectionColorCustomizer(ILcyLucyEnv aLucyEnv, String aPrefix) {
    super(new SelectionCustomizerFilter(), Language.getString("Selection colors"));
    prefix = aPrefix;
    initEditors(aLucyEnv);
  }

  private void initEditors(ILcyLucyEnv aLucyEnv) {
    fillColorEditor = new ColorPickerPanel(aLucyEnv);
    lineColorEditor = new ColorPickerPanel(aLucyEnv);
    textColorEditor = new ColorPickerPanel(aLucyEnv, 4, false);
    iconColorEditor = new ColorPickerPanel(aLucyEnv);

    FormBuilder fb = FormBuilder.create();
    fb.row()
      .addComponent(createDescriptionPanel(Language.getString("Define colors of selected objects")))
      .endRow();
    fb.row()
      .addLabeled(new JLabel(Language.getString("Fill selection")), fillColorEditor)
      .endRow();
    fb.row()
      .addLabeled(new JLabel(Language.getString("Line selection")), lineColorEditor)
      .endRow();
    fb.row()
      .addLabeled(new JLabel(Language.getString("Text selection")), textColorEditor)
      .endRow();
    fb.row()
      .addLabeled(new JLabel(Language.getString("Icon selection")), iconColorEditor)
      .endRow();

    fb.populate(this);

    // Add listeners
    SelectionEditorListener listener = new SelectionEditorListener(this);
    fillColorEditor.addPropertyChangeListener(listener);
    lineColorEditor.addPropertyChangeListener(listener);
    textColorEditor.addPropertyChangeListener(listener);
    iconColorEditor.addPropertyChangeListener(listener);
  }

  @Override
  protected boolean applyChangesImpl() {
    // The previous value is saved and restored in finally, so nested calls and exceptions leave
    // the flag as it was.
    boolean oldApplyingChanges = applyingChanges;
    applyingChanges = true;
    try {
      // Fill selection
      Color newColor = fillColorEditor.getColor();
      // Only changed colors are written, so an unchanged color creates no undoable and no property
      // event. For example, if only the line picker changed, exactly one "line selection change"
      // undoable is fired.
      if (!newColor.equals(getFillColor())) {
        // The old color is read before the put, because afterwards getFillColor would already
        // return the new one.
        Color oldColor = getFillColor();
        setFillColor(newColor);
        // The undoable keeps the properties, the key and both colors, so undo and redo can put
        // either value back.
        fireUndoableHappened(new SelectionColorUndoable(
                (ALcyProperties) getObject(),
                Language.getString("fill selection change"), oldColor, newColor, prefix + "selection.fillColor"));
      }

      // Line selection
      newColor = lineColorEditor.getColor();
      if (!newColor.equals(getLineColor())) {
        Color oldColor = getLineColor();
        setLineColor(newColor);
        fireUndoableHappened(new SelectionColorUndoable(
                (ALcyProperties) getObject(),
                Language.getString("line selection change"), oldColor, newColor, prefix + "selection.lineColor"));
      }

      // Text selection
      newColor = textColorEditor.getColor();
      if (!newColor.equals(getTextColor())) {
        Color oldColor = getTextColor();
        setTextColor(newColor);
        fireUndoableHappened(new SelectionColorUndoable(
                (ALcyProperties) getObject(),
                Language.getString("text selection change"), oldColor, newColor, prefix + "selection.textColor"));
      }

      // Icon selection
      newColor = iconColorEditor.getColor();
      if (!newColor.equals(getIconColor())) {
        Color oldColor = getIconColor();
        setIconColor(newColor);
        fireUndoableHappened(new SelectionColorUndoable(
                (ALcyProperties) getObject(),
                Language.getString("icon selection change"), oldColor, newColor, prefix + "selection.iconColor"));
      }

      // Always reports success; nothing in this method rejects a color.
      return true;
    } finally {
      applyingChanges = oldApplyingChanges;
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Detaches the handler from the previous object before attaching it to the new one; otherwise
    // the old properties would keep reloading this panel.
    if (getObject() != null && preferencesListener != null) {
      (((ALcyProperties) getObject())).removePropertyChangeListener(preferencesListener);
    }
    ALcyProperties properties = (ALcyProperties) aObject;
    if (properties != null) {
      // A fresh handler is created for each non-null object; a null object gets no listener.
      preferencesListener = new SelectionColorChangeHandler(this);
      properties.addPropertyChangeListener(preferencesListener);
    }
    super.setObject(aObject);
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Same save-and-restore pattern as applyingChanges; the color events fired by setColor are
    // ignored by SelectionEditorListener.
    boolean oldUpdatingEditors = updatingEditors;
    updatingEditors = true;
    try {
      fillColorEditor.setColor(getFillColor());
      lineColorEditor.setColor(getLineColor());
      textColorEditor.setColor(getTextColor());
      iconColorEditor.setColor(getIconColor());
    } finally {
      updatingEditors = oldUpdatingEditors;
    }
  }

  private Component createDescriptionPanel(String aMessage) {
    JTextArea mArea = ContextMenus.createTextArea(aMessage);
    JPanel mDescriptionPanel = new JPanel();
    mDescriptionPanel.setLayout(new BoxLayout(mDescriptionPanel, BoxLayout.PAGE_AXIS));
    mDescriptionPanel.add(mArea);
    return mDescriptionPanel;
  }

  private Color getFillColor() {
    return colorOrDefault(SelectionColors.DEFAULT_FILL_COLOR, "selection.fillColor");
  }

  private Color getLineColor() {
    return colorOrDefault(SelectionColors.DEFAULT_LINE_COLOR, "selection.lineColor");
  }

  private Color getTextColor() {
    return colorOrDefault(SelectionColors.DEFAULT_TEXT_COLOR, "selection.textColor");
  }

  private Color getIconColor() {
    return colorOrDefault(SelectionColors.DEFAULT_ICON_COLOR, "selection.iconColor");
  }

  private Color colorOrDefault(Color aDefault, String aPropertyName) {
    // With no object set, the defaults are both shown and compared against.
    if (getObject() == null) {
      return aDefault;
    } else {
      // aDefault is passed as the fallback, e.g. an unset "selection.lineColor" yields
      // SelectionColors.DEFAULT_LINE_COLOR.
      return ((ALcyProperties) getObject()).getColor(prefix + aPropertyName, aDefault);
    }
  }

  private void putColor(Color aColor, String aPropertyName) {
    // Writes nothing unless the object is an ALcyProperties.
    if (getObject() instanceof ALcyProperties) {
      ((ALcyProperties) getObject()).putColor(prefix + aPropertyName, aColor);
    }
  }

  private void setFillColor(Color aColor) {
    putColor(aColor, "selection.fillColor");
  }

  private void setLineColor(Color aColor) {
    putColor(aColor, "selection.lineColor");
  }

  private void setTextColor(Color aColor) {
    putColor(aColor, "selection.textColor");
  }

  private void setIconColor(Color aColor) {
    putColor(aColor, "selection.iconColor");
  }
}
