package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen for property changes on a <code>TLcdRangeSlider</code> object.
 *
 * @see com.luciad.gui.swing.TLcdBasicRangeSliderUI
 */
public class SliderPropertyListener
implements PropertyChangeListener
{
  /**
   * Keeps the UI geometry and model listener in step with property changes of the slider.
   */
  final TLcdBasicRangeSliderUI ui;

  /**
   * Constructor to prohibit instantiation without an owner.
   */
  protected SliderPropertyListener(TLcdBasicRangeSliderUI aUI)
  {
    ui = aUI;
  }

  /**
   * This method gets called when the properties set on the slider changes.
   *
   * @param aEvent the <code>PropertyChangeEvent</code>
   */
  public void propertyChange(PropertyChangeEvent aEvent)
  {
    String lPropertyName = aEvent.getPropertyName();
    if (lPropertyName.equals("orientation") ||
        lPropertyName.equals("majorTickSpacing") ||
        lPropertyName.equals("minorTickSpacing") ||
        lPropertyName.equals("paintMajorTicks") ||
        lPropertyName.equals("paintMinorTicks"))
    {
      // These properties change the layout, so the whole geometry is recomputed rather than only
      // the thumbs.
      ui.calculateGeometry();
    }
    else if (lPropertyName.equals("model"))
    {
      ((RangeSliderModel)aEvent.getOldValue()).removeChangeListener(ui.changeListener);
      ((RangeSliderModel)aEvent.getNewValue()).addChangeListener(ui.changeListener);
      ui.calculateThumbLocations();
      ui.slider.repaint();
    }
  }
}
