/*
 * Swing panel for editing the four selection colors (fill, line, text and icon) stored in an
 * ALcyProperties under a key prefix. Edits in the color picks only mark changes pending;
 * applyChangesImpl writes each changed color back and fires one undoable per color. A weak
 * listener on the properties refreshes the picks when any of the four keys changes elsewhere,
 * including through undo or redo. Two flags break the loops between these paths. One stops picks
 * refreshed from the properties from marking changes pending, and the other stops writes made by
 * apply from refreshing the picks.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.FILL_COLOR_KEY;
import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.ICON_COLOR_KEY;
import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.LINE_COLOR_KEY;
import static com.luciad.lucy.addons.stylerepository.lightspeed.ColorPropertiesStyleRepository.TEXT_COLOR_KEY;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFilter;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Customizer panel changing the selection colors stored in the style properties.
 */
final class SelectionColorsCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Package-visible picks: applyChangesImpl reads their colors and updateCustomizerPanelFromObject
   * sets them.
   */
  TLinColorPick fillColorPick;
  TLinColorPick lineColorPick;
  TLinColorPick textColorPick;
  TLinColorPick iconColorPick;

  private final String keyPrefix;

  /**
   * Bound to the current object only; setObject replaces it whenever the object changes.
   */
  private CustomizerPropertyChangeListener colorKeyListener;

  //Boolean flag preventing us to update the customizer when receiving changes made in apply().
  private boolean applyingChanges = false;
  //Boolean flag preventing us to mark changes as pending while the panel is updated from the object.
  private boolean updatingFromObject = false;

  public SelectionColorsCustomizerPanel(ILcyLucyEnv aLucyEnv, String aColorKeyPrefix) {
    // The filter accepts only ALcyProperties objects, matching the casts of getObject used
    // throughout the panel.
    super(new ColorPropertiesFilter(), TLcyLang.getString("Selection colors"));
    keyPrefix = aColorKeyPrefix;
    buildUi(aLucyEnv);
  }

  private void buildUi(ILcyLucyEnv aLucyEnv) {
    fillColorPick = new TLinColorPick(aLucyEnv);
    lineColorPick = new TLinColorPick(aLucyEnv);
    textColorPick = new TLinColorPick(aLucyEnv);
    iconColorPick = new TLinColorPick(aLucyEnv);

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    builder.row()
           .spanBothColumns(createMessageHeader(TLcyLang.getString("Define colors of selected objects")))
           .build();
    builder.row().columnOne(new JLabel(TLcyLang.getString("Fill selection")), fillColorPick).build();
    builder.row().columnOne(new JLabel(TLcyLang.getString("Line selection")), lineColorPick).build();
    builder.row().columnOne(new JLabel(TLcyLang.getString("Text selection")), textColorPick).build();
    builder.row().columnOne(new JLabel(TLcyLang.getString("Icon selection")), iconColorPick).build();
    builder.populate(this);

    // One listener instance serves all four picks, since it only needs to know that some color
    // changed.
    ColorPickChangeListener colorPickPropertyChangeListener = new ColorPickChangeListener();
    fillColorPick.addPropertyChangeListener(colorPickPropertyChangeListener);
    lineColorPick.addPropertyChangeListener(colorPickPropertyChangeListener);
    textColorPick.addPropertyChangeListener(colorPickPropertyChangeListener);
    iconColorPick.addPropertyChangeListener(colorPickPropertyChangeListener);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Saves and restores the previous flag value instead of resetting it to false, so a nested
    // call leaves the outer call's state intact.
    boolean active = applyingChanges;
    applyingChanges = true;
    try {
      Color newColor = fillColorPick.getColor();
      // Only a color that differs from the stored one is written and recorded, so applying with
      // unchanged picks fires no undoable. The old color is read before setFillColor so the
      // undoable can restore it; reading it afterwards would capture the new color.
      if (!newColor.equals(getFillColor())) {
        Color oldColor = getFillColor();
        setFillColor(newColor);
        // The literal key equals keyPrefix + FILL_COLOR_KEY, the same key that setFillColor
        // writes.
        fireUndoableHappened(new ColorChangeUndoable((ALcyProperties) getObject(), TLcyLang.getString("fill selection change"), oldColor, newColor, keyPrefix + "selection.fillColor"));
      }
      newColor = lineColorPick.getColor();
      if (!newColor.equals(getLineColor())) {
        Color oldColor = getLineColor();
        setLineColor(newColor);
        fireUndoableHappened(new ColorChangeUndoable((ALcyProperties) getObject(), TLcyLang.getString("line selection change"), oldColor, newColor, keyPrefix + "selection.lineColor"));
      }
      newColor = textColorPick.getColor();
      if (!newColor.equals(getTextColor())) {
        Color oldColor = getTextColor();
        setTextColor(newColor);
        fireUndoableHappened(new ColorChangeUndoable((ALcyProperties) getObject(), TLcyLang.getString("text selection change"), oldColor, newColor, keyPrefix + "selection.textColor"));
      }
      newColor = iconColorPick.getColor();
      if (!newColor.equals(getIconColor())) {
        Color oldColor = getIconColor();
        setIconColor(newColor);
        fireUndoableHappened(new ColorChangeUndoable((ALcyProperties) getObject(), TLcyLang.getString("icon selection change"), oldColor, newColor, keyPrefix + "selection.iconColor"));
      }

      // Always reports success; a write is skipped only when there is no ALcyProperties object.
      return true;
    } finally {
      applyingChanges = active;
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Detaches from the previous object before switching, so edits to a former object no longer
    // refresh this panel.
    if (getObject() != null && colorKeyListener != null) {
      ((ALcyProperties) getObject()).removePropertyChangeListener(colorKeyListener);
    }

    ALcyProperties aStyleProperties = (ALcyProperties) aObject;
    if (aStyleProperties != null) {
      // A fresh listener is created per object, and it copies keyPrefix when it is built.
      colorKeyListener = new CustomizerPropertyChangeListener(this);
      aStyleProperties.addPropertyChangeListener(colorKeyListener);
    }

    // Called after the new listener is attached, so changes made to the new object from then on
    // reach the panel.
    super.setObject(aObject);
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    boolean active = updatingFromObject;
    // Setting pick colors fires their "color" events. This flag lets ColorPickChangeListener
    // ignore them, so loading the object does not mark changes pending.
    updatingFromObject = true;
    try {
      fillColorPick.setColor(getFillColor());
      lineColorPick.setColor(getLineColor());
      textColorPick.setColor(getTextColor());
      iconColorPick.setColor(getIconColor());
    } finally {
      updatingFromObject = active;
    }
  }

  private Component createMessageHeader(String aMessage) {
    JTextArea textArea = LspStyleUtil.createMessageTextArea(aMessage);
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
    result.add(textArea);
    return result;
  }

  private Color getFillColor() {
    return getColorOrDefault(TLinSelectionStyler.DEFAULT_FILL_COLOR, FILL_COLOR_KEY);
  }

  private Color getLineColor() {
    return getColorOrDefault(TLinSelectionStyler.DEFAULT_LINE_COLOR, LINE_COLOR_KEY);
  }

  private Color getTextColor() {
    return getColorOrDefault(TLinSelectionStyler.DEFAULT_TEXT_COLOR, TEXT_COLOR_KEY);
  }

  private Color getIconColor() {
    return getColorOrDefault(TLinSelectionStyler.DEFAULT_ICON_COLOR, ICON_COLOR_KEY);
  }

  /**
   * With no object, the panel shows the defaults. With an object, a missing key also yields the
   * default: a "p.selection.textColor" that is not yet stored shows DEFAULT_TEXT_COLOR.
   */
  private Color getColorOrDefault(Color aDefaultColor, String aColorKey) {
    if (getObject() == null) {
      return aDefaultColor;
    } else {
      return ((ALcyProperties) getObject()).getColor(keyPrefix + aColorKey, aDefaultColor);
    }
  }

  private void storeColor(Color aColor, String aColorKey) {
    // A null object fails instanceof, so nothing is stored when no object is set.
    if ((getObject() instanceof ALcyProperties)) {
      ((ALcyProperties) getObject()).putColor(keyPrefix + aColorKey, aColor);
    }
  }

  private void setFillColor(Color aColor) {
    storeColor(aColor, FILL_COLOR_KEY);
  }

  private void setLineColor(Color aColor) {
    storeColor(aColor, LINE_COLOR_KEY);
  }

  private void setTextColor(Color aColor) {
    storeColor(aColor, TEXT_COLOR_KEY);
  }

  private void setIconColor(Color aColor) {
    storeColor(aColor, ICON_COLOR_KEY);
  }

  private class ColorPickChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only user edits count here: programmatic updates from the object are skipped, and other
      // pick properties are ignored.
      if (!updatingFromObject) {
        String propertyName = evt.getPropertyName();
        if ("color".equals(propertyName)) {
          setChangesPending(true);
        }
      }
    }
  }

  private static class ColorPropertiesFilter implements ILcdFilter<Object> {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ALcyProperties;
    }
  }

  private static class CustomizerPropertyChangeListener extends ALcdWeakPropertyChangeListener<SelectionColorsCustomizerPanel> {

    private final String keyPrefix;

    public CustomizerPropertyChangeListener(SelectionColorsCustomizerPanel aContainer) {
      super(aContainer);
      keyPrefix = aContainer.keyPrefix;
    }

    @Override
    protected void propertyChangeImpl(SelectionColorsCustomizerPanel aContainer, PropertyChangeEvent aPropertyChangeEvent) {
      String propertyName = aPropertyChangeEvent.getPropertyName();

      // Writes from applyChangesImpl are skipped because the picks already show those colors. A
      // change from elsewhere, such as an undo, passes this check and reloads all four picks.
      if (!aContainer.applyingChanges) {
        if ((keyPrefix + FILL_COLOR_KEY).equals(propertyName)
            || (keyPrefix + LINE_COLOR_KEY).equals(propertyName)
            || (keyPrefix + TEXT_COLOR_KEY).equals(propertyName)
            || (keyPrefix + ICON_COLOR_KEY).equals(propertyName)) {
          aContainer.updateCustomizerPanelFromObject();
        }
      }
    }
  }

  /**
   * Records one color change on one full property key, and undo and redo write straight to the
   * properties. Because applyingChanges is false at that point, the panel listener reloads the
   * picks.
   */
  private static class ColorChangeUndoable extends ALcdUndoable {

    private final ALcyProperties properties;
    private final Color fPreviousColor;
    private final Color newColor;
    private final String propertyName;

    public ColorChangeUndoable(
        ALcyProperties aStyleProperties,
        String aDisplayName,
        Color aPreviousColor,
        Color aNewColor,
        String aPropertyName) {
      super(aDisplayName);
      properties = aStyleProperties;
      fPreviousColor = aPreviousColor;
      newColor = aNewColor;
      propertyName = aPropertyName;
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      properties.putColor(propertyName, newColor);
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      properties.putColor(propertyName, fPreviousColor);
    }
  }
}
