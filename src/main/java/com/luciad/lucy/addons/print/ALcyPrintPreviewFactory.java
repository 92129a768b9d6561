package com.luciad.lucy.addons.print;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;

/**
 * <p>Use this factory to provide an AWT {@link Component} which can be used
 * to preview the printed area before actually printing it.</p>
 *
 * <p>Override this factory to add your own print preview panel implementation.</p>
 */
public abstract class ALcyPrintPreviewFactory<C extends ALcyPrintContext> {

  /**
   * Protected so that only subclasses can create a factory; they supply the Lucy environment and
   * the preview component.
   */
  protected ALcyPrintPreviewFactory() {
    // Empty constructor
  }

  /**
   * Returns the current Lucy ENV.
   * @return the current Lucy ENV.
   * @see #setLucyEnv(com.luciad.lucy.ILcyLucyEnv)
   */
  public abstract ILcyLucyEnv getLucyEnv();

  /**
   * Sets the current Lucy ENV.
   * @param aLucyEnv the Lucy ENV.
   */
  public abstract void setLucyEnv( ILcyLucyEnv aLucyEnv );

  /**
   * This method is used to create a print preview {@link Component} for the given print context and print context action.
   * @param aPrintContext the print context for which the {@code Component} needs to be created.
   * @param aPrintAction  the action instance used to open the print dialog.
   * @return a new {@code Component} instance.
   */
  public abstract Component createPrintPreview( C aPrintContext, ILcdAction aPrintAction );
}
