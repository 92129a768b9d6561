package com.luciad.view.gxy.interaction;

import java.awt.Graphics;

/**
 * A GXYController that is intended for composition in a chain: other GXYController
 * objects can be appended to it.
 * <p/>
 * When this GXYController receives the startInteraction(aView) command and another
 * GXYController has been appended to it, this startInteraction(aView) command is also forwarded
 * to the appended GXYController and then further down the line.
 * When this GXYController receives the terminateInteraction(aView) command and another
 * GXYController has been appended to it, this terminateInteraction(aView) command is also
 * forwarded to the appended GXYController and then further down the line.
 * When this GXYController's paint(aGraphics) method is invoked and another GXYController has been
 * appended to it, this paint(aGraphics) method is also forwarded
 * to the appended GXYController and then further down the line.
 */
public abstract class ChainedGXYController
    extends AbstractController
    implements GXYController {

  @Override
  public GXYController getNextGXYController() {
    return nextController;
  }

  @Override
  public void setNextGXYController(GXYController aController) {
    nextController = aController;
  }

  /**
   * Recurses to the last controller, so aController always goes to the end of the chain and no
   * existing link is replaced.
   */
  @Override
  public void appendGXYController(GXYController aController) {
    if (getNextGXYController() == null) {
      setNextGXYController(aController);
    } else {
      getNextGXYController().appendGXYController(aController);
    }
  }

  @Override
  public void addStatusListener(com.luciad.util.StatusListener aListener) {
    super.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(com.luciad.util.StatusListener aListener) {
    super.removeStatusListener(aListener);
  }

  /**
   * This controller starts before the next one, so the chain starts front to back.
   */
  @Override
  public void startInteraction(com.luciad.view.gxy.ILcdGXYView aView) {
    super.startInteraction(aView);
    startInteractionImpl(aView);

    if (getNextGXYController() != null) {
      getNextGXYController().startInteraction(aView);
    }
  }

  /**
   * Termination also runs front to back, not in reverse.
   */
  @Override
  public void terminateInteraction(com.luciad.view.gxy.ILcdGXYView aView) {
    super.terminateInteraction(aView);
    terminateInteractionImpl(aView);
    if (getNextGXYController() != null) {
      getNextGXYController().terminateInteraction(aView);
    }
  }

  /**
   * The next controller paints after this one, so its drawing lands on top.
   */
  @Override
  public void paint(Graphics g) {
    paintImpl(g);
    if (getNextGXYController() != null) {
      getNextGXYController().paint(g);
    }
  }

  /**
   * Subclasses override these hooks instead of the public methods, which keeps the forwarding
   * along the chain intact.
   */
  protected void startInteractionImpl(com.luciad.view.gxy.ILcdGXYView aView) {}

  protected void terminateInteractionImpl(com.luciad.view.gxy.ILcdGXYView aView) {}

  protected void paintImpl(Graphics g) {}

  private GXYController nextController;
}
