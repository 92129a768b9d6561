/*
 * Draws map labels as snapshot images of Swing components that a subclass supplies per label. A
 * lookup in a concurrent cache keyed by label identifier returns the image; on a miss it queues
 * the identifier and, unless an update is already pending, hands one update task to
 * TLinThreadInvocationUtil. That task drains the queue, paints each component into an ARGB image
 * through a shared CellRendererPane, stores the result, then invalidates each affected TLcdLayer
 * so its labels are asked for again. Until then, dimension lookups throw and painting draws
 * nothing.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ALcdGXYLabelStamp;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

public abstract class ALinGXYSwingLabelStamp extends ALcdGXYLabelStamp {

  private final CellRendererPane rendererPane = new CellRendererPane();
  /**
   * Keyed by layer, object, label index and sublabel index; entries are written only by
   * renderComponentImage and dropped there or by removeComponentImageFromCache.
   */
  private final Map<TLcdLabelIdentifier, BufferedImage> componentImages = new ConcurrentHashMap<TLcdLabelIdentifier, BufferedImage>();
  private final Queue<TLcdLabelIdentifier> pendingLabels = new ConcurrentLinkedQueue<TLcdLabelIdentifier>();
  /**
   * True from the first queued miss until update has drained the queue, so a burst of misses
   * schedules a single task.
   */
  private final AtomicBoolean updateScheduled = new AtomicBoolean(false);
  private final Runnable updateTask = new UpdateRunnable();

  public ALinGXYSwingLabelStamp() {
  }

  /**
   * Calculates the dimension of the specified label from its cached component image.
   * Throws a {@link TLcdNoBoundsException} when no image is cached yet.
   */
  @Override
  public void dimensionSFCT(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode, ILcdGXYContext aContext, Dimension aDimensionSFCT) throws TLcdNoBoundsException {
    BufferedImage image = getComponentImage(aObject, aLabelIndex, aSubLabelIndex, aContext);
    if (image != null) {
      aDimensionSFCT.setSize(new Dimension(image.getWidth(), image.getHeight()));
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Paints the cached component image of the label, if one is available.
   */
  @Override
  public void paint(Graphics aGraphics, Object aObject, int aLabelIndex, int aSubLabelIndex, int aMode, ILcdGXYContext aContext, int aX, int aY, double aRotation) {
    BufferedImage image = getComponentImage(aObject, aLabelIndex, aSubLabelIndex, aContext);
    if (image != null) {
      aGraphics.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
    }
  }

  /**
   * A null result leaves no image cached, so that label keeps reporting no bounds.
   */
  protected abstract JComponent getComponent(TLcdLabelIdentifier aLabelIdentifier);

  protected void removeComponentImageFromCache(TLcdLabelIdentifier aLabelIdentifier) {
    componentImages.remove(aLabelIdentifier);
  }

  protected BufferedImage getComponentImage(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aContext) {
    // A fresh identifier is built on each call, so cache hits rely on equal identifiers matching
    // as map keys.
    TLcdLabelIdentifier labelIdentifier = new TLcdLabelIdentifier(aContext.getGXYLayer(), aObject, aLabelIndex, aSubLabelIndex);
    BufferedImage componentImage = componentImages.get(labelIdentifier);
    if (componentImage == null) {
      queueComponentImage(labelIdentifier);
      componentImage = null;
    }
    return componentImage;
  }

  private void queueComponentImage(TLcdLabelIdentifier aLabelIdentifier) {
    // Skips identifiers already waiting, so repeated misses for one label before the task runs
    // queue it once.
    if (!pendingLabels.contains(aLabelIdentifier)) {
      pendingLabels.add(aLabelIdentifier);
      // Only the caller that flips the flag from false to true schedules the task.
      boolean wasScheduled = updateScheduled.getAndSet(true);
      if (!wasScheduled) {
        TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread(updateTask);
      }
    }
  }

  private void update() {
    TLcdLabelIdentifier aLabelIdentifier;
    // A set, so a layer with many pending labels is invalidated once.
    Collection<ILcdGXYLayer> toFire = new HashSet<ILcdGXYLayer>(pendingLabels.size());
    while ((aLabelIdentifier = pendingLabels.poll()) != null) {
      renderComponentImage(aLabelIdentifier);
      toFire.add((ILcdGXYLayer) aLabelIdentifier.getLayer());
    }
    // Cleared before invalidating, so misses raised while layers repaint schedule a new task.
    updateScheduled.set(false);
    for (ILcdGXYLayer layer : toFire) {
      if (layer instanceof TLcdLayer) {
        ((TLcdLayer) layer).invalidate();
      }
    }
  }

  private void renderComponentImage(TLcdLabelIdentifier aLabelIdentifier) {
    JComponent component = getComponent(aLabelIdentifier);
    BufferedImage componentImage = null;
    if (component != null) {
      rendererPane.add(component);
      Dimension dim = new Dimension(component.getPreferredSize());
      // The double-buffering flag and size are saved here and restored after painting, leaving the
      // component as it was found.
      boolean oldDoubleBuffered = component.isDoubleBuffered();
      Dimension oldDim = component.getSize();
      component.setDoubleBuffered(false);
      component.setSize(dim);
      // The image is at least one pixel wide and high, as this constructor rejects a zero size.
      componentImage = new BufferedImage(Math.max(1, (int) dim.getWidth()), Math.max(1, (int) dim.getHeight()), BufferedImage.TYPE_INT_ARGB);
      Graphics g = componentImage.getGraphics();
      try {
        // The final true asks the pane to validate the component before painting, so its layout
        // matches the size just set.
        rendererPane.paintComponent(
            g,
            component,
            null,
            0, 0,
            dim.width, dim.height,
            true);
      } finally {
        // Runs even if painting throws, so the component never stays in the pane and the graphics
        // is always released.
        rendererPane.remove(component);
        g.dispose();
      }
      component.setSize(oldDim);
      component.setDoubleBuffered(oldDoubleBuffered);
    }
    // A null component also removes any older image, so a stale snapshot is not shown.
    if (componentImage == null) {
      componentImages.remove(aLabelIdentifier);
    } else {
      componentImages.put(aLabelIdentifier, componentImage);
    }
  }

  private class UpdateRunnable implements Runnable {

    @Override
    public void run() {
      update();
    }
  }
}
