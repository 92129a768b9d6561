/*
 * Marks the owning paint style customizer as having pending changes whenever a watched check box
 * changes, whatever its new state.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PaintStyleChangeListener2
  implements ItemListener
{
  PaintStyleChangeListener2(PaintStyleCustomizer2 paintstylecustomizer2)
  {
    customizer = paintstylecustomizer2;
  }

  public void itemStateChanged(ItemEvent itemevent)
  {
    customizer.setChangesPending(true);
  }

  final PaintStyleCustomizer2 customizer;
}
