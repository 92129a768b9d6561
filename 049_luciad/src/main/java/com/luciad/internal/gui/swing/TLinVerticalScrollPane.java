/*
 * Exposes the shared VerticalScrollPane in this package, handing the given content straight to its
 * constructor.
 */
package com.luciad.internal.gui.swing;

import com.luciad.internal.samples.common.VerticalScrollPane;

import javax.swing.JComponent;

public class TLinVerticalScrollPane extends VerticalScrollPane{
  public TLinVerticalScrollPane(JComponent aContent) {
    super(aContent);
  }
}
