package com.luciad.internal.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.gui.HyperlinkLabel;

/**
 * Hyperlink label that supports opening a web page or a file as a result of clicking the label.
 */
public class TLinHyperlink extends HyperlinkLabel {

  /**
   * These constructors only forward their arguments; all behaviour comes from HyperlinkLabel.
   */
  public TLinHyperlink(String aURLOrFile, String aText) {
    super(aURLOrFile, aText);
  }

  public TLinHyperlink(ILcdAction aAction) {
    super(aAction);
  }
}
