/*
 * Text field for typing a location, with a completion popup tied to the model and a search button
 * painted at its right edge. Mouse listeners open the popup from that button and switch the cursor
 * over it, and gaining focus refreshes the model's full list.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.internal.samples.common.SearchIcon;
import com.luciad.internal.samples.common.completion.CompletionPopup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * The location search field.
 */
class SearchField extends JTextField {

  final FavoriteListModel model;
  final CompletionPopup suggestions;

  SearchField(FavoriteListModel model) {
    this.model = model;
    suggestions = CompletionPopup.attach(this, this.model);

    addMouseMotionListener(new SearchCursorListener(this));
    addFocusListener(new SearchFocusListener(this));
    addMouseListener(new SearchClickListener(this));
  }

  /**
   * Text set in code runs with model updates turned off, and the earlier setting is restored even
   * if setting the text throws.
   */
  @Override
  public void setText(String aText) {
    boolean enable = this.model.isUpdatesEnabled();
    try {
      this.model.setUpdatesEnabled(false);
      super.setText(aText);
    } finally {
      this.model.setUpdatesEnabled(enable);
    }
  }

  /**
   * Width in pixels of the button area at the right edge, shared by the painting code and both
   * mouse listeners.
   */
  static final int SEARCH_BUTTON_WIDTH = 20;

  @Override
  protected void paintComponent(Graphics aGraphics) {
    super.paintComponent(aGraphics);
    final boolean isEnabled = isEnabled();
    if (isEnabled) {
      SearchIcon icon = new SearchIcon(16);
      icon.setColor(Color.GRAY);

      Insets insets = getInsets();
      aGraphics.setColor(SamplesUtil.getButtonBackground());
      aGraphics.fillRect(getWidth() - SEARCH_BUTTON_WIDTH, insets.top, SEARCH_BUTTON_WIDTH - insets.right, getHeight() - insets.top - insets.bottom);
      // The 16-pixel icon starts 16 pixels from the right edge and is centered vertically within
      // the insets.
      icon.paintIcon(this, aGraphics, getWidth() - 16, insets.top + ((getHeight() - insets.top - insets.bottom) - icon.getIconHeight()) / 2);
    }
  }
}
