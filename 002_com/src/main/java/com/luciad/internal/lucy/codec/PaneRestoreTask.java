/*
 * Applies pane settings decoded by AbstractPaneCodec.restorePane to an ApplicationPane when run.
 * restorePane hands it to TLcdAWTUtil.invokeAndWait before restoring pane-specific details, and a
 * separate task sets visibility afterwards.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.gui.ApplicationPane;

import java.awt.Dimension;
import java.awt.Point;

class PaneRestoreTask implements Runnable {

  final ApplicationPane pane;
  final String title;
  final Dimension size;
  final boolean disposable;
  final String longDescr;
  final String shortDescr;
  final Boolean hintAutoHide;
  final Boolean hintFloating;
  /**
   * One-element arrays: restorePane leaves the element null when the property was not stored, and
   * run then applies nothing for it.
   */
  final Point[] hintFloatingLocation;
  final ILcdIcon[] smallIcon;
  final AbstractPaneCodec owner;

  PaneRestoreTask(AbstractPaneCodec aOwner, ApplicationPane aPane, String aTitle, Dimension aSize, boolean aDisposable,
                  String aLongDescr, String aShortDescr, Boolean aHintAutoHide, Boolean aHintFloating,
                  Point[] aHintFloatingLocation, ILcdIcon[] aSmallIcon) {
    owner = aOwner;
    pane = aPane;
    title = aTitle;
    size = aSize;
    disposable = aDisposable;
    longDescr = aLongDescr;
    shortDescr = aShortDescr;
    hintAutoHide = aHintAutoHide;
    hintFloating = aHintFloating;
    hintFloatingLocation = aHintFloatingLocation;
    smallIcon = aSmallIcon;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    pane.setAppTitle(title);
    pane.setAppSize(size);

    pane.setDisposable(disposable);
    // Descriptions and the nullable Boolean hints are put only when present, so properties missing
    // from the workspace leave the pane's current values unchanged.
    if (longDescr != null) pane.putValue("LongDescription", longDescr);
    if (shortDescr != null) pane.putValue("ShortDescription", shortDescr);
    if (hintAutoHide != null) pane.putValue("HintAutoHide", hintAutoHide);
    if (hintFloating != null) pane.putValue("HintFloating", hintFloating);
    if (hintFloatingLocation[0] instanceof Point) pane.putValue("HintFloatingLocation", hintFloatingLocation[0]);
    if (smallIcon[0] instanceof ILcdIcon) pane.putValue("SmallIcon", smallIcon[0]);
  }
}
