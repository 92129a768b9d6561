package com.luciad.view.swing;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.swing.ILinALcdBalloonManager;
import com.luciad.internal.view.swing.TLinBalloonManagerInterfaceProvider;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Abstract class that is responsible for showing and manipulating a balloon. This class relies on objects of the
 * following types:
 * <ul>
 * <li><code>ILcdBalloonContentProvider</code>: object that provides balloon content for a given descriptor.</li>
 * <li><code>ALcdBalloonDescriptor</code>: object that describes all information for which a balloon is to be shown.</li>
 * <li><code>TLcdBalloonGUIFactory</code>: object that provides the container in which the balloon is to be shown.</li>
 * </ul>
 * The easiest way to show a balloon is by setting a balloon descriptor.
 * <br>
 * Setting a different balloon descriptor with {@link #setBalloonDescriptor(ALcdBalloonDescriptor)} discards
 * any manual drag or resize operation done on the balloon.
 */
public abstract class ALcdBalloonManager {

  /**
   * Pixel gap kept between the balloon and the view border. limitSizeToContainer takes it off both
   * sides, so a 500x400 container allows at most 460x360.
   */
  final static int BALLOON_MARGIN = 20;

  // whether the user moved the balloon manually
  private boolean manuallyRepositioned = false;
  // whether the user resized the balloon manually
  private boolean manuallyResized = false;

  // provides access to internal interface
  private BalloonInternalInterface internalInterface = new BalloonInternalInterface();

  private BalloonPropertyListener balloonPropertyListener = new BalloonPropertyListener(this);

  // the container in which the balloon is shown
  private final Container balloonContainer;

  // backing descriptor
  private ALcdBalloonDescriptor balloonDescriptor;

  private ILcdBalloonContentProvider balloonContentProvider;

  private final JComponent balloon;
  private final ALcdBalloonManager.ContentPanel contentPanel;

  private TLcdBalloonGUIFactory balloonGUIFactory;

  private final ALcdBalloonManager.DescriptorChangeListener descriptorChangeListener;

  private JComponent balloonContent;
  private boolean balloonsEnabled = true;

  static {
    // Runs once, when the class loads, so that internal code can reach each manager's
    // internalInterface through the provider.
    TLinBalloonManagerInterfaceProvider.registerInternalInterfaceProvider(new InternalInterfaceProvider());
  }

  /**
   * Constructs a balloon controller backed by the given container, without a content provider and with a default
   * {@link TLcdBalloonGUIFactory}.
   */
  protected ALcdBalloonManager(Container aBalloonContainer) {
    this(aBalloonContainer, null, null);
  }

  /**
   * Constructs a balloon controller backed by the given container and the {@link ILcdBalloonContentProvider} object,
   * with a default {@link TLcdBalloonGUIFactory}.
   */
  protected ALcdBalloonManager(Container aBalloonContainer, ILcdBalloonContentProvider aBalloonContentProvider) {
    this(aBalloonContainer, aBalloonContentProvider, null);
  }

  /**
   * Constructs a balloon controller backed by the given container, and the {@link ILcdBalloonContentProvider} and
   * {@link TLcdBalloonGUIFactory} objects. A default GUI factory is used when the given one is <code>null</code>.
   */
  protected ALcdBalloonManager(Container aBalloonContainer, ILcdBalloonContentProvider aBalloonContentProvider, TLcdBalloonGUIFactory aBalloonGUIFactory) {
    this.balloonContainer = aBalloonContainer;
    this.balloonContentProvider = aBalloonContentProvider;
    // Created empty before the GUI factory is called, because the factory is given this panel.
    // Content is swapped in later by setBalloonDescriptor.
    this.contentPanel = new ALcdBalloonManager.ContentPanel(null);

    if (aBalloonGUIFactory == null) {
      this.balloonGUIFactory = new TLcdBalloonGUIFactory();
    } else {
      this.balloonGUIFactory = aBalloonGUIFactory;
    }
    this.balloon = balloonGUIFactory.createBalloon(this, contentPanel);
    // Stays hidden until a descriptor with non-null content is set.
    this.balloon.setVisible(false);
    balloon.addPropertyChangeListener(balloonPropertyListener);
    descriptorChangeListener = new DescriptorChangeListener();
  }

  /**
   * The content of the balloon that is used when the balloon is enabled, it's provided by {@link ILcdBalloonContentProvider} for a given descriptor.
   * @param aBalloonDescriptor the descriptor for which the balloon content needs to be found
   * @return balloon content
   */
  public JComponent getBalloonContent(ALcdBalloonDescriptor aBalloonDescriptor) {
    return balloonContent;
  }

  /**
   * The balloon that keeps the content when the balloon is enabled, it's provided by {@link com.luciad.view.swing.TLcdBalloonGUIFactory}
   * for a given descriptor.
   * @param aBalloonDescriptor the descriptor for which the balloon has to found
   * @return the balloon
   */
  public final JComponent getBalloon(ALcdBalloonDescriptor aBalloonDescriptor) {
    return balloon;
  }

  /**
   * The swing component that can be used to scope the balloon.
   * @param aBalloonDescriptor aBalloonDescriptor
   * @return the container which the balloon is into
   */
  public Container getBalloonContainer(ALcdBalloonDescriptor aBalloonDescriptor) {
    return balloonContainer;
  }

  /**
   * Returns <code>true</code> if balloons are enabled for this controller. Disabling the balloons results the
   * {@link #setBalloonDescriptor(ALcdBalloonDescriptor)} to omit all the functionality and also dispose the created
   * balloon.
   * @return <code>true</code> if balloons are enabled for this controller, <code>false</code> otherwise.
   * @see #setBalloonsEnabled(boolean)
   */
  public boolean isBalloonsEnabled() {
    return balloonsEnabled;
  }

  /**
   * Sets if balloons should be enabled for this controller. See {@link #isBalloonsEnabled()} for more info.
   * @param aBalloonsEnabled <code>true</code> if balloons are to be enabled for this controller, <code>false</code> otherwise.
   * @see #isBalloonsEnabled()
   */
  public void setBalloonsEnabled(boolean aBalloonsEnabled) {
    // This must come before the flag is cleared. setBalloonDescriptor returns early when balloons
    // are disabled, so the balloon would otherwise not be disposed.
    if (!aBalloonsEnabled) {
      setBalloonDescriptor(null);
    }
    balloonsEnabled = aBalloonsEnabled;
  }

  /**
   * Shows a balloon according to the given descriptor. To update the balloon with new information, you can
   * just <i>twist</i> the content of the descriptor, and inform the balloon controller of the change with the
   * {@link com.luciad.util.ILcdChangeListener} interface.<br>
   * Passing null as the balloon descriptor argument to this method will dispose of
   * the balloon.
   */
  public void setBalloonDescriptor(ALcdBalloonDescriptor aBalloonDescriptor) {
    // This check runs before the enabled check, so even a null descriptor throws when no content
    // provider is set.
    if (balloonContentProvider == null) {
      throw new NullPointerException("Balloon content panel provider must be set before using this method.");
    }

    if (!isBalloonsEnabled()) {
      return;
    }

    JComponent balloon = getBalloon(getBalloonDescriptor());
    if (balloon != null) {
      balloon.getParent().setComponentZOrder(balloon, 0);
    }
    if (balloonDescriptor != null) {
      balloonDescriptor.removeChangeListener(descriptorChangeListener);
    }
    // Manual flags are reset only for a different non-null descriptor. Passing the current
    // descriptor again, as DescriptorChangeListener does, keeps the user's drag and resize.
    if (aBalloonDescriptor != null && this.balloonDescriptor != aBalloonDescriptor) {
      manuallyRepositioned = false;
      manuallyResized = false;
    }
    balloonDescriptor = aBalloonDescriptor;
    if (aBalloonDescriptor != null) {
      // The listener was removed from the previous descriptor above, so only the current
      // descriptor notifies this manager.
      aBalloonDescriptor.addChangeListener(descriptorChangeListener);
      balloonContent = null;
      if (balloonContentProvider.canGetContent(aBalloonDescriptor)) {
        balloonContent = balloonContentProvider.getContent(aBalloonDescriptor);
      }
      if (balloonContent != null) {
        // Skips removeAll/add when the provider returns the same component again.
        if (contentPanel.getContent() != balloonContent) {
          contentPanel.setContent(balloonContent);
        }
        this.balloon.setBorder(balloonGUIFactory.createBorder(this, balloonContent));
        // Applied to the whole balloon tree so that the border area and the panels match the
        // content's background.
        setBackgroundRecursively(this.balloon, balloonContent.getBackground());

        updateBalloonBounds();
        this.balloon.revalidate();
      }
      // Drag and resize events from the balloon are recomputed against this descriptor.
      balloonPropertyListener.setBalloonDescriptor(aBalloonDescriptor);
    } else {
      balloonContent = null;
      contentPanel.setContent(null);
      balloonPropertyListener.setBalloonDescriptor(null);
    }

    // The balloon is shown only when there is both a descriptor and content. A provider that
    // refuses the descriptor leaves it hidden.
    balloon.setVisible(aBalloonDescriptor != null && balloonContent != null);
    if (balloonContent != null) {
      balloonContent.setVisible(aBalloonDescriptor != null);
    }
  }

  private void placeBalloon(ALcdBalloonDescriptor aBalloonDescriptor, Point aPoint) {
    if (balloonContent != null) {
      Rectangle finalRectangle = computeBalloonBounds(aBalloonDescriptor,
                                                      new Rectangle(0, 0,
                                                                    getBalloonContainer(aBalloonDescriptor).getWidth(),
                                                                    getBalloonContainer(aBalloonDescriptor).getHeight()),
                                                      manuallyRepositioned, aPoint, manuallyResized, null);
      balloon.setBounds(finalRectangle);
    }
  }

  private void resizeBalloon(ALcdBalloonDescriptor aBalloonDescriptor, Dimension aSize) {
    if (balloonContent != null) {
      Rectangle finalRectangle = computeBalloonBounds(aBalloonDescriptor,
                                                      new Rectangle(0, 0,
                                                                    getBalloonContainer(aBalloonDescriptor).getWidth(),
                                                                    getBalloonContainer(aBalloonDescriptor).getHeight()),
                                                      manuallyRepositioned, null, manuallyResized, aSize);
      balloon.setBounds(finalRectangle);
    }
  }

  private void updateBalloonBounds() {
    if (balloonContent != null) {
      Rectangle oldBounds = balloon.getBounds();

      Container balloonContainer = getBalloonContainer(balloonDescriptor);

      Rectangle containerBounds = new Rectangle(0, 0,
                                                balloonContainer.getWidth(),
                                                getBalloonContainer(balloonDescriptor).getHeight());
      Rectangle newBounds = computeBalloonBounds(balloonDescriptor,
                                                 containerBounds, manuallyRepositioned,
                                                 null, manuallyResized, null);
      // setBounds is called only on a real change, which avoids a relayout on every update.
      if (!oldBounds.equals(newBounds)) {
        balloon.setBounds(newBounds);
      }
    }
  }

  private static void setBackgroundRecursively(Component aComponent, Color aBackgroundColor) {
    aComponent.setBackground(aBackgroundColor);
    if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      for (int i = 0; i < container.getComponentCount(); i++) {
        setBackgroundRecursively(container.getComponent(i), aBackgroundColor);
      }
    }
  }

  /**
   * Returns the bounds in pixel coordinates the balloon should have, for the given view bounded by aViewBounds.
   */
  protected Rectangle computeBalloonBounds(ALcdBalloonDescriptor aBalloonDescriptor,
                                           Rectangle aViewBounds,
                                           boolean aIsManualRepositioned,
                                           Point aEnforcedPosition,
                                           boolean aIsManualResized,
                                           Dimension aEnforcedSize) {
    // Look if this balloon has preference to be resized and re-located
    Dimension size;
    // A manual resize keeps the enforced size, or else the balloon's current size. Otherwise the
    // preferred size is used, capped below by the maximum size.
    if (aIsManualResized) {
      if (aEnforcedSize != null) {
        size = aEnforcedSize;
      } else {
        size = getBalloon(aBalloonDescriptor).getBounds().getSize();
      }
    } else {
      size = computeBalloonSize(getBalloonContent(aBalloonDescriptor));
    }

    // Limit the size so it does not exceed the maximum size for this component
    if (!aIsManualResized) {
      Dimension maximumSize = balloon.getMaximumSize();
      if (size.width > maximumSize.width) {
        size.setSize(maximumSize.width, size.height);
      }
      if (size.height > maximumSize.height) {
        size.setSize(size.width, maximumSize.height);
      }
    }

    Point location;
    // A manual move keeps the enforced or current location. Otherwise the location is placed next
    // to the focus point, or centred when there is none.
    if (aIsManualRepositioned) {
      if (aEnforcedPosition != null) {
        location = aEnforcedPosition;
      } else {
        location = getBalloon(aBalloonDescriptor).getBounds().getLocation();
      }
    } else {
      location = computeBalloonLocation(getFocusPoint(aBalloonDescriptor), size, aViewBounds);
    }

    // Keep a margin from the view border. A balloon that extends out of the view is shrunk when placed
    // automatically, and keeps its current size and position when moved or resized manually.
    if (location.x < BALLOON_MARGIN) {
      location.setLocation(BALLOON_MARGIN, location.y);
    }
    if (location.y < BALLOON_MARGIN) {
      location.setLocation(location.x, BALLOON_MARGIN);
    }
    // For manual placement, only the axis that overflows falls back to the balloon's current size
    // and position. The other axis keeps the new value.
    if (location.x + size.width > aViewBounds.width - BALLOON_MARGIN) {
      if (aIsManualRepositioned || aIsManualResized) {
        size.setSize(balloon.getSize().width, size.height);
        location.setLocation(balloon.getLocation().x, location.y);
      } else {
        // Example: view width 800, x 700, width 200 gives 900 > 780, so the width becomes 800 - 20
        // - 700 = 80, before the minimum size is applied.
        size.setSize(aViewBounds.width - BALLOON_MARGIN - location.x, size.height);
      }
    }

    if (location.y + size.height > aViewBounds.height - BALLOON_MARGIN) {
      if (aIsManualRepositioned || aIsManualResized) {
        size.setSize(size.width, balloon.getSize().height);
        location.setLocation(location.x, balloon.getLocation().y);
      } else {
        size.setSize(size.width, aViewBounds.height - BALLOON_MARGIN - location.y);
      }
    }

    // Enforce the minimum size of the balloon
    Dimension minimumSize = balloon.getMinimumSize();
    if (size.width < minimumSize.width) {
      size.setSize(minimumSize.width, size.height);
    }
    if (size.height < minimumSize.height) {
      size.setSize(size.width, minimumSize.height);
    }

    return new Rectangle(location, size);
  }

  private Dimension computeBalloonSize(JComponent aBalloonContentPanel) {
    Dimension size;
    if (aBalloonContentPanel != null) {
      // Use the balloon's preferred size, limited to the size of the container.
      size = balloon.getPreferredSize();
      // Component.getSize returns a new Dimension, so the shrinking done inside
      // limitSizeToContainer does not alter the container.
      limitSizeToContainer(balloonContainer.getSize(), size);
    } else {
      size = new Dimension(0, 0);
    }
    return size;
  }

  private Point computeBalloonLocation(Point aFocusPoint, Dimension aSize, Rectangle aViewBounds) {

    Point returnLocation;
    // With no focus point, the balloon is centred in the view.
    if (aFocusPoint == null) {
      int aViewCenterX = (int) (aViewBounds.getX() + aViewBounds.getWidth() / 2.0);
      int aViewCenterY = (int) (aViewBounds.getY() + aViewBounds.getHeight() / 2.0);
      returnLocation = new Point((int) (aViewCenterX - aSize.getWidth() / 2.0), (int) (aViewCenterY - aSize.getHeight() / 2.0));
    } else {
      returnLocation = new Point(aFocusPoint);
      int aViewCenterX = (int) (aViewBounds.getX() + aViewBounds.getWidth() / 2.0);
      int aViewCenterY = (int) (aViewBounds.getY() + aViewBounds.getHeight() / 2.0);
      // The balloon goes on the side of the focus point facing the view centre. Example: view
      // 800x600, size 200x100, focus (100,400) gives x = 120 and y = min(400-100-20, 600-100-20) =
      // 280.
      if (aFocusPoint.getX() <= aViewCenterX) {
        returnLocation.setLocation(Math.max(aFocusPoint.x + BALLOON_MARGIN, BALLOON_MARGIN), returnLocation.y);
        if (returnLocation.x > aViewBounds.width - aSize.width - BALLOON_MARGIN) {
          returnLocation.setLocation(aViewBounds.width - BALLOON_MARGIN - aSize.width, returnLocation.y);
        }
      } else {
        returnLocation.setLocation(Math.min(aFocusPoint.x - aSize.width - BALLOON_MARGIN, aViewBounds.width - aSize.width - BALLOON_MARGIN), returnLocation.y);
        if (returnLocation.x < BALLOON_MARGIN) {
          returnLocation.setLocation(BALLOON_MARGIN, returnLocation.y);
        }
      }
      if (aFocusPoint.getY() <= aViewCenterY) {
        returnLocation.setLocation(returnLocation.x, Math.max(aFocusPoint.y + BALLOON_MARGIN, BALLOON_MARGIN));
        if (returnLocation.y > aViewBounds.height - aSize.height - BALLOON_MARGIN) {
          returnLocation.setLocation(returnLocation.x, aViewBounds.height - aSize.height - BALLOON_MARGIN);
        }
      } else {
        returnLocation.setLocation(returnLocation.x, Math.min(aFocusPoint.y - aSize.height - BALLOON_MARGIN, aViewBounds.height - aSize.height - BALLOON_MARGIN));
        if (returnLocation.y < BALLOON_MARGIN) {
          returnLocation.setLocation(returnLocation.x, BALLOON_MARGIN);
        }
      }
    }
    return returnLocation;
  }

  // Limits the size to the passed size, by adding room for the margins and the scrollbars if necessary.
  private static void limitSizeToContainer(Dimension aMaxSize, Dimension aSizeSFCT) {
    // aMaxSize is modified in place, so callers must pass a Dimension they own.
    aMaxSize.setSize(aMaxSize.width - 2 * BALLOON_MARGIN, aMaxSize.height - 2 * BALLOON_MARGIN);
    if (aSizeSFCT.width > aMaxSize.width) {
      aSizeSFCT.width = aMaxSize.width;
      // Narrowing the content leaves room for a horizontal scroll bar below it, and shortening it
      // leaves room for a vertical one. The width is capped again after adding the scroll bar.
      aSizeSFCT.height += new JScrollBar(Adjustable.HORIZONTAL).getPreferredSize().height;
    }
    if (aSizeSFCT.height > aMaxSize.height) {
      aSizeSFCT.height = aMaxSize.height;
      aSizeSFCT.width += new JScrollBar(Adjustable.VERTICAL).getPreferredSize().width;
      if (aSizeSFCT.width > aMaxSize.width) {
        aSizeSFCT.width = aMaxSize.width;
      }
    }
  }

  /**
   * Returns the current balloon descriptor.
   * @return the current balloon descriptor.
   */
  public ALcdBalloonDescriptor getBalloonDescriptor() {
    return balloonDescriptor;
  }

  /**
   * Sets the balloon content panel provider for this balloon controller.
   */
  public void setBalloonContentProvider(ILcdBalloonContentProvider aBalloonContentProvider) {
    balloonContentProvider = aBalloonContentProvider;
  }

  /**
   * Returns the balloon content panel provider for this balloon controller.
   */
  public ILcdBalloonContentProvider getBalloonContentProvider() {
    return balloonContentProvider;
  }

  private boolean computeArrowPointsSFCT(Point aPointerPoint, Point aBasePoint1, Point aBasePoint2) {
    if (getBalloonDescriptor() != null && balloon.isVisible()) {
      // The focus point is clamped to the container, so the arrow never points outside it.
      Point focusPoint = clampFocusPoint(balloonDescriptor);
      if (focusPoint == null) {
        return false;
      }

      aPointerPoint.setLocation(focusPoint.getLocation());
      Point balloon_center = new Point(balloon.getX() + balloon.getWidth() / 2, balloon.getY() + balloon.getHeight() / 2);
      // The arrow base width scales with the balloon. For 400x100 it is sqrt(40000) * 0.1 = 20
      // pixels.
      double arrowSize = Math.sqrt((double) balloon.getWidth() * balloon.getHeight()) * 0.1;

      // The base points are offset by the same amount on opposite sides of the balloon centre, in
      // a direction derived from this angle. The int casts truncate the offsets.
      double forward_angle = TLcdCartesian.forwardAngle2D(aPointerPoint.x, aPointerPoint.y, balloon_center.x, balloon_center.y) + Math.PI / 2;
      int sin = (int) (arrowSize * Math.sin(forward_angle));
      int cos = (int) (arrowSize * Math.cos(forward_angle));
      aBasePoint1.setLocation(balloon_center.x + sin, balloon_center.y + cos);
      aBasePoint2.setLocation(balloon_center.x - sin, balloon_center.y - cos);

      return true;
    }
    return false;
  }

  /**
   * Returns the point the arrow of the balloon points to, or <code>null</code> if there is none.
   * @param aBalloonDescriptor the descriptor of the balloon
   * @return the point the arrow of the balloon points to, or <code>null</code>.
   */
  protected abstract Point getFocusPoint(ALcdBalloonDescriptor aBalloonDescriptor);

  private Point clampFocusPoint(ALcdBalloonDescriptor aBalloonDescriptor) {
    // The Point returned by getFocusPoint is modified in place by the clamping below.
    Point point = getFocusPoint(aBalloonDescriptor);

    if (point != null) {
      // Clamps to the range [0, width] x [0, height] of the container.
      if (point.x < 0) {
        point.setLocation(0, point.getLocation().y);
      }
      if (point.y < 0) {
        point.setLocation(point.getLocation().x, 0);
      }
      if (point.x > balloonContainer.getWidth()) {
        point.setLocation(balloonContainer.getWidth(), point.getLocation().y);
      }
      if (point.y > balloonContainer.getHeight()) {
        point.setLocation(point.getLocation().x, balloonContainer.getHeight());
      }
    }
    return point;
  }

  // Panel that contains a balloon's content panel
  static class ContentPanel extends JPanel {
    private JComponent content;

    private ContentPanel(JComponent aContentField) {
      setLayout(new TLcdBorderLayoutWithMaximum());
      setContent(aContentField);
    }

    public JComponent getContent() {
      return content;
    }

    public void setContent(JComponent aContentPanel) {
      content = aContentPanel;
      // removeAll runs before add, so the panel holds at most one child. A null argument leaves it
      // empty.
      removeAll();
      if (content != null) {
        add(content);
      }
    }
  }

  private static class BalloonPropertyListener implements PropertyChangeListener {
    private ALcdBalloonDescriptor balloonDescriptor;
    /**
     * Held weakly so that the balloon's listener list does not keep the manager alive. Once the
     * manager is collected, the next event removes this listener from its source.
     */
    private final WeakReference<ALcdBalloonManager> managerReference;

    public BalloonPropertyListener(ALcdBalloonManager aALcdBalloonController) {
      managerReference = new WeakReference<ALcdBalloonManager>(aALcdBalloonController);
    }

    public void setBalloonDescriptor(ALcdBalloonDescriptor aBalloonDescriptor) {
      balloonDescriptor = aBalloonDescriptor;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      ALcdBalloonManager manager = managerReference.get();
      if (manager != null) {
        if ("balloon_size".equals(evt.getPropertyName())) {
          // A resize also marks the position as manual, so the location is taken from the balloon
          // rather than recomputed from the focus point.
          manager.manuallyResized = true;
          manager.manuallyRepositioned = true;
          manager.resizeBalloon(balloonDescriptor, (Dimension) evt.getNewValue());
        } else if ("balloon_location".equals(evt.getPropertyName())) {
          manager.manuallyRepositioned = true;
          manager.placeBalloon(balloonDescriptor, (Point) evt.getNewValue());
        }
      } else {
        if (evt.getSource() instanceof Container) {
          Container container = (Container) evt.getSource();
          container.removePropertyChangeListener(this);
        }
      }
    }
  }

  // listening to descriptor change
  private class DescriptorChangeListener implements ILcdChangeListener {
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      if (balloonDescriptor != null) {
        // Runs the descriptor through setBalloonDescriptor again to rebuild the content and
        // bounds, while keeping the manual flags.
        setBalloonDescriptor(balloonDescriptor);
      }
    }
  }

  // Contains internal interfaces
  private class BalloonInternalInterface implements ILinALcdBalloonManager {

    public void updateBalloon() {
      ALcdBalloonDescriptor descriptor = getBalloonDescriptor();
      JComponent balloon = getBalloon(descriptor);
      // Bounds are recomputed only while the balloon is visible.
      if (balloon != null && balloon.isVisible()) {
        updateBalloonBounds();
      }
    }

    public boolean computeArrowPointsSFCT(Point aPointerPoint, Point aBasePoint1, Point aBasePoint2) {
      return ALcdBalloonManager.this.computeArrowPointsSFCT(aPointerPoint, aBasePoint1, aBasePoint2);
    }
  }

  private static class InternalInterfaceProvider implements ILinALcdBalloonManager.InterfaceProvider {
    public ILinALcdBalloonManager getInternalInterface(ALcdBalloonManager aAbstractController) {
      return aAbstractController.internalInterface;
    }
  }
}
