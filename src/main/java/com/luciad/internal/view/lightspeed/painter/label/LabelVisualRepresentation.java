package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

/**
 * Abstraction of a visual representation of a label.
 */
abstract class LabelVisualRepresentation {

  /**
   * Determines if this visual representation is currently visible or not.
   *
   * @param aLabel    The label
   * @param aLocation The label location
   * @param aContext  The context
   * @return true if this visual representation is currently visible, false otherwise
   */
  public abstract boolean isVisible(TLspLabelID aLabel, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext);

  /**
   * Release any resources used by the visual representation of the label.
   *
   * @param aLabel   The label
   * @param aContext The context
   */
  public abstract void release(TLspLabelID aLabel, TLspContext aContext);

  /**
   * Paint the specified label.
   *  @param aLabel    The label
   * @param aLocation The label location
   * @param aStyles    The label styles
   * @param aContext  The context
   */
  public abstract void paint(TLspLabelID aLabel, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext);

  /**
   * Update label resources.
   *  @param aLabel       The label
   * @param aLocation    The label location
   * @param aUpdateStyles Repaint the label if the styles have changed
   * @param aStyles       The label styles
   * @param aContext     The context
   */
  public abstract void update(TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aUpdateStyles, List<ALspStyle> aStyles, TLspContext aContext);

  /**
   * Indicate if the rendering should be performed in an off-screen buffer or not.
   *
   * @param aDoubleBuffer Determines if rendering should take place in an off-screen buffer
   */
  public abstract void setDoubleBuffered(boolean aDoubleBuffer);

  /**
   * Gives the representation access to the view before it paints. The composite implementation
   * forwards this call to its children only the first time it is made.
   */
  public abstract void initialize(ILspView aView);
}
