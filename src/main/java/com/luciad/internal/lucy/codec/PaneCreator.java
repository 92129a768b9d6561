package com.luciad.internal.lucy.codec;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.PaneFactory;

import java.io.IOException;

/**
 * Utility class to create a pane on the AWT-EventThread.
 */
class PaneCreator implements Runnable {

  private final PaneFactory factory;
  private final int paneKind;
  private final ILcyApplicationPaneOwner params;
  /**
   * Written by run on the event thread and read by the caller only after invokeAndWait has
   * returned.
   */
  private ApplicationPane pane;

  /**
   * Constructor.
   *
   * @param aFactory The factory used to create the pane.
   * @param aPaneKind The kind of pane that should be created.
   * @param aParams The pane initialization parameters.
   */
  public PaneCreator(PaneFactory aFactory, int aPaneKind, ILcyApplicationPaneOwner aParams) {
    factory = aFactory;
    paneKind = aPaneKind;
    params = aParams;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    pane = factory.createApplicationPane(paneKind, params);
  }

  /**
   * Returns the created pane.
   *
   * @return The created pane.
   */
  public ApplicationPane getPane() {
    return pane;
  }

  /**
   * Creates a pane on the AWT-EventThread.
   *
   * @param aFactory The factory used to create the pane.
   * @param aPaneKind The kind of pane that should be created.
   * @param aParams The pane initialization parameters.
   * @return The created pane.
   * @throws IOException To throw an IOException if something went wrong while creating the pane.
   */
  public static ApplicationPane createPane(PaneFactory aFactory, int aPaneKind, ILcyApplicationPaneOwner aParams) throws IOException {
    PaneCreator creator = new PaneCreator(aFactory, aPaneKind, aParams);
    // This blocks until run has finished, so getPane sees the assigned pane. The result is null if
    // run never assigned it.
    TLcdAWTUtil.invokeAndWait(creator);
    return creator.getPane();
  }
}
