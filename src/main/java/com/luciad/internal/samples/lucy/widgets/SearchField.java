package com.luciad.internal.samples.lucy.widgets;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.gui.OffsetIcon;
import com.luciad.util.StatusSource;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jdesktop.swingx.JXSearchField;
import org.jdesktop.swingx.plaf.PromptTextFieldUI;

/**
 * Search component that can be associated with a {@link StatusSource} object
 * to show a progress icon during search operations. Based on the common JXSearchField component.
 */
final class SearchField extends JXSearchField {

  /**
   * Fixed icons replace the look and feel's own icons, so the busy icon can later be swapped into
   * the find button.
   */
  SearchField(String aPrompt, StatusSource aStatusSource) {
    super(aPrompt);

    setColumns(15);
    Icon searchIcon = createIcon(TLcdIconFactory.create("search"));
    Icon cancelIcon = createIcon(new TLcdResizeableIcon(TLcdIconFactory.create("close"), 12, 12));
    setButtonIcons(searchIcon, getFindButton());
    setButtonIcons(cancelIcon, getCancelButton());
    // Without a status source no busy icon is made and the find icon never changes.
    if (aStatusSource != null) {
      Icon busyIcon = createIcon(TLcdIconFactory.create("busy"));
      aStatusSource.addStatusListener(new SearchStatusListener(this, searchIcon, busyIcon));
    }
    setName("emphasizedTextField");
  }

  /**
   * Sets every state icon so that rollover, press or selection never shows a different icon. Also
   * used by the status listener to swap icons.
   */
  static void setButtonIcons(Icon aIcon, JButton aButton) {
    aButton.setIcon(aIcon);
    aButton.setRolloverIcon(aIcon);
    aButton.setPressedIcon(aIcon);
    aButton.setSelectedIcon(aIcon);
    aButton.setRolloverSelectedIcon(aIcon);
  }

  @Override
  public void updateUI() {
    // Runs after the new UI is installed, so the prompt component is the one that UI created.
    super.updateUI();
    // Give the prompt component the same name as this field.
    if (getUI() instanceof PromptTextFieldUI promptTextFieldUI) {
      promptTextFieldUI.getPromptComponent(this).setName(getName());
    }
  }

  private static Icon createIcon(ILcdIcon aIcon) {
    return new TLcdSWIcon(new OffsetIcon(aIcon, 3, 0));
  }
}
