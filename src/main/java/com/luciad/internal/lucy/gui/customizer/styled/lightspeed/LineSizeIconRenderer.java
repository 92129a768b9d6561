package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.gui.action.LineIcon;
import com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p>Convenience base class that wraps a list cell renderer and adds an icon depicting a colored
 * line of the given width. Used by the {@link DensityLineCustomizer}.</p>
 */
public class LineSizeIconRenderer extends IconStyleCustomizerPanel.IconCellRenderer {
  public LineSizeIconRenderer( ListCellRenderer aDelegateRenderer ) {
    super( aDelegateRenderer );
  }

  /**
   * Creates an icon representing the given value as a line if it is a number,
   * and returns <code>null</code> otherwise.
   *
   * @return a line icon, null otherwise.
   */
  @Override
  public Icon createIcon(Object aValue, JList aComponent, boolean aSelected, int aIndex ) {
    if ( aValue instanceof Number ) {
      // The selection foreground is used for selected rows so the line stays visible against the
      // selection background.
      final Color lineColor = aSelected ? aComponent.getSelectionForeground() : aComponent.getForeground();
      // The number is used as the line width in pixels, drawn in a 74 by 16 icon; fractional
      // values are truncated by intValue.
      LineIcon lineSizeIcon = new LineIcon( ( ( Number ) aValue ).intValue(), 74, 16, lineColor );
      lineSizeIcon.setXMargin( 5 );
      return new TLcdSWIcon( lineSizeIcon );
    }
    // With null the wrapped renderer shows the cell without an icon.
    return null;
  }
}
