package com.luciad.view.swing;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.view.balloon.BalloonTails;
import com.luciad.util.service.TLcdServiceLoader;

/**
 * One balloon component is created per manager and reused for every target. It is shown only while
 * there is both a target and content from the content provider.
 */
public abstract class ALcdBalloonManager {
  static {
    // Registers the tail factory once, when this class is first loaded, before any manager exists.
    BalloonTails.setTailFactory(new BalloonViewAccessor());
  }

  /**
   * Gap in pixels kept between the balloon and the container edges, and between an anchor and the
   * balloon.
   */
  static final int margin = 20;

  ALcdBalloonDescriptor target;
  private final BalloonStateListener targetListener;
  private ILcdBalloonContentProvider contentProvider;
  private BalloonFactory componentFactory;
  private boolean enabled = true;
  private final Container container;
  private final JComponent balloonComponent;
  private final BalloonContentPanel contentPanel;
  private JComponent content;

  /**
   * Both flags are reset whenever showBalloon switches to a different target, so kept geometry
   * never carries over to another target.
   */
  boolean keepLocation = false;
  boolean keepSize = false;
  BalloonLayoutHelper layoutHelper = new BalloonLayoutHelper(this);

  private BalloonPropertyListener propertyListener = new BalloonPropertyListener(this);

  protected ALcdBalloonManager(Container container) {
    this(container, new ServicesBasedBalloonContentProvider(), null);
  }

  protected ALcdBalloonManager(Container container, ILcdBalloonContentProvider contentProviders) {
    this(container, contentProviders, null);
  }

  /**
   * A null factory means the default BalloonFactory. The balloon starts hidden; only showBalloon
   * makes it visible.
   */
  protected ALcdBalloonManager(Container container, ILcdBalloonContentProvider contentProviders, BalloonFactory factory) {
    this.container = container;
    this.contentProvider = contentProviders;
    contentPanel = new BalloonContentPanel(null);
    if (factory == null) {
      componentFactory = new BalloonFactory();
    } else {
      componentFactory = factory;
    }
    balloonComponent = componentFactory.createBalloon(this, contentPanel);
    balloonComponent.setVisible(false);
    balloonComponent.addPropertyChangeListener(propertyListener);
    targetListener = new BalloonStateListener(this);
  }

  /**
   * Returns the content shown in the balloon. Subclasses may override this.
   */
  public JComponent getContent(ALcdBalloonDescriptor target) {
    return content;
  }

  /**
   * Returns the component used by this balloon manager to display balloons.
   * This manager will call its <code>setVisible</code> method to show or hide it.
   */
  public final JComponent getBalloonComponent(ALcdBalloonDescriptor target) {
    return balloonComponent;
  }

  /**
   * Returns the component to which the balloon is added.
   */
  public Container getContainer(ALcdBalloonDescriptor target) {
    return container;
  }

  /**
   * Returns if this manager is enabled or not. A disabled manager will not display the balloon component.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Controls if the balloons are enabled or not. A disabled manager will not display the balloon component.
   */
  public void setEnabled(boolean enabled) {
    // Hide first: showBalloon returns early once the flag is false, so swapping these steps would
    // leave a shown balloon on screen.
    if (!enabled) {
      showBalloon(null);
    }
    this.enabled = enabled;
  }

  /**
   * Shows or hide the balloon component for a certain target. When called
   * with <code>null</code> the currently shown balloon is hidden if any.
   */
  public void showBalloon(ALcdBalloonDescriptor target) {
    // Check content provider
    if (contentProvider == null) {
      // This check runs even for a null target, so hiding the balloon also requires a provider.
      throw new NullPointerException(
          "Balloon content panel provider must be set before using this method.");
    }

    // Check if we're enabled
    if (!isEnabled()) {
      return;
    }

    // getBalloonComponent ignores its argument, so this is always the component made in the
    // constructor. Z-order 0 paints it above its siblings; it must already have a parent or this
    // throws NullPointerException.
    JComponent balloonComponent = getBalloonComponent(getTarget());
    if (balloonComponent != null) {
      balloonComponent.getParent().setComponentZOrder(balloonComponent, 0);
    }
    // Detach from the old target first so its changes no longer update this balloon.
    if (this.target != null) {
      this.target.removeChangeListener(targetListener);
    }

    // Showing the same target again keeps the kept location and size.
    if (target != null && this.target != target) {
      keepLocation = false;
      keepSize = false;
    }
    this.target = target;

    // Update contents with current selection
    if (target != null) {
      target.addChangeListener(targetListener);
      // Content from the previous target is dropped before the provider is asked.
      content = null;

      // Get viewContent from viewContent provider
      if (contentProvider.canGetContent(target)) {
        content = contentProvider.getContent(target);
      }

      // If we did, add it.
      if (content != null) {
        // setContent removes and re-adds children, so it is skipped when this content is already
        // in place.
        if(contentPanel.getContent() != content)
          contentPanel.setContent(content);
        balloonComponent.setBorder(componentFactory.createBorder(this, content));
        // Gives the balloon and its wrappers the content's background; the content and its own
        // children are left untouched.
        setBackgroundRecursive(balloonComponent, content, content.getBackground());
        updateBounds();
        balloonComponent.revalidate();
      }
      propertyListener.setTarget(target);
    } else {
      content = null;
      contentPanel.setContent(null);
      propertyListener.setTarget(null);
    }

    // Show/Hide the balloon
    balloonComponent.setVisible(target != null && content != null);
    if (content != null) {
      content.setVisible(target != null);
    }
  }

  private void updateLocation(ALcdBalloonDescriptor target, Point location) {
    if (content != null) {
      Rectangle bounds = computeBounds(target, new Rectangle(0, 0,
                                                             getContainer(target).getWidth(),
                                                             getContainer(target).getHeight()),
                                       keepLocation, location,
                                       keepSize, null);
      balloonComponent.setBounds(bounds);
    }
  }

  private void updateSize(ALcdBalloonDescriptor target, Dimension size) {
    if (content != null) {
      Rectangle bounds = computeBounds(target, new Rectangle(0, 0,
                                                             getContainer(target).getWidth(),
                                                             getContainer(target).getHeight()),
                                       keepLocation, null,
                                       keepSize, size);
      balloonComponent.setBounds(bounds);
    }
  }

  /**
   * Recomputes bounds within the container using the current keep flags; setBounds is only called
   * on an actual change, avoiding needless relayout.
   */
  final void updateBounds() {
    if (content != null) {
      Rectangle balloonBounds = balloonComponent.getBounds();
      Container container = getContainer(target);
      Rectangle cleanBounds = new Rectangle(0, 0, container.getWidth(),
                                            getContainer(target).getHeight());
      Rectangle newBounds = computeBounds(target, cleanBounds, keepLocation, null, keepSize, null);
      if (!balloonBounds.equals(newBounds)) {
        balloonComponent.setBounds(newBounds);
      }
    }
  }

  /**
   * Sets the color on component and every descendant, but stops at root: root and its subtree keep
   * their own background.
   */
  private static void setBackgroundRecursive(final Component component, final Component root,
                                             final Color color) {
    if (component != root) {
      component.setBackground(color);
      if (component instanceof Container) {
        Container container = (Container) component;
        for (int i = 0; i < container.getComponentCount(); i++) {
          Component child = container.getComponent(i);
          setBackgroundRecursive(child, root, color);
        }
      }
    }
  }

  /**
   * Computes the bounds of the balloon given the bounds within which it should
   * be placed.
   *
   * @param target the object for which the balloon is shown.
   * @param windowBounds the bounds within which the balloon must be placed.
   * @param keepPosition when <code>true</code> the forced location, or else the current
   *   location of the balloon, is used instead of computing it
   * @param forcedLocation the location to use when <code>keepPosition</code> is <code>true</code>,
   *   or <code>null</code> to use the current location
   * @param keepSize when <code>true</code> the current size of the balloon is used instead of
   *   computing the preferred size of its content
   * @param forcedsize the size to use, or <code>null</code> to determine it
   * automatically
   * @return the computed bounds of the balloon.
   */
  protected Rectangle computeBounds(ALcdBalloonDescriptor target, Rectangle windowBounds,
                                    boolean keepPosition, Point forcedLocation,
                                    boolean keepSize, Dimension forcedsize) {
    // Order matters: size, then location, then window clamps, and minimum size last so it wins
    // even past the right or bottom margin. Example: window 800 wide, x 700, width 200: 700 + 200
    // > 780, so width becomes 80; a minimum width of 100 raises it back to 100.
    Dimension balloonSize;
    if(keepSize != true) {
      balloonSize = getPreferredBalloonSize(getContent(target));
    } else {
      // A forced size, like a forced location below, is used as given, so the clamps further down
      // change the caller's object in place.
      if(forcedsize != null) {
        balloonSize = forcedsize;
      } else {
        balloonSize = getBalloonComponent(target).getBounds().getSize();
      }
    }
    //By the way adjust the balloon size limit it if it is too big
    if(keepSize != true) {
      // The maximum-size cap only applies to a computed size; a kept size is never capped here.
      Dimension maxSize = balloonComponent.getMaximumSize();
      if (balloonSize.width > maxSize.width){
        balloonSize.setSize(maxSize.width, balloonSize.height);
      }
      if (balloonSize.height > maxSize.height){
        balloonSize.setSize(balloonSize.width, maxSize.height);
      }
    }

    // Compute the location of the balloon
    Point target_loc;
    if(keepPosition) {
      if(forcedLocation != null) {
        target_loc = forcedLocation;
      } else {
        target_loc = getBalloonComponent(target).getBounds().getLocation();
      }
    } else {
      target_loc = computeLocation(getAnchorLocation(target), balloonSize, windowBounds);
    }

    // Bound the balloon inside the target component (Left / top)
    if (target_loc.x < margin) {
      target_loc.setLocation(margin, target_loc.y);
    }
    if (target_loc.y < margin) {
      target_loc.setLocation(target_loc.x, margin);
    }

    // Bound the balloon inside the target component (Right / bottom)
    if (target_loc.x + balloonSize.width > windowBounds.width - margin) {
      // A computed balloon shrinks to fit; with a kept position or size it instead falls back to
      // the balloon's current width and x.
      if(keepPosition == false && keepSize == false) {
        int maxwidth = windowBounds.width - margin - target_loc.x;
        balloonSize.setSize(maxwidth, balloonSize.height);
      } else {
        int sizeWidth = balloonComponent.getSize().width;
        balloonSize.setSize(sizeWidth, balloonSize.height);
        int posX = balloonComponent.getLocation().x;
        target_loc.setLocation(posX, target_loc.y);
      }
    }
    if (target_loc.y + balloonSize.height > windowBounds.height - margin) {
      // Same rule vertically: shrink when computed, otherwise restore the current height and y.
      if(keepPosition == false && keepSize == false) {
        int maxHeight = windowBounds.height - margin - target_loc.y;
        balloonSize.setSize(balloonSize.width, maxHeight);
      } else {
        int sizeHeight = balloonComponent.getSize().height;
        balloonSize.setSize(balloonSize.width, sizeHeight);
        int posY = balloonComponent.getLocation().y;
        target_loc.setLocation(target_loc.x, posY);
      }
    }

    // Use min size
    Dimension minimumSize = balloonComponent.getMinimumSize();
    if (balloonSize.width < minimumSize.width) {
      balloonSize.setSize(minimumSize.width, balloonSize.height);
    }
    if (balloonSize.height < minimumSize.height) {
      balloonSize.setSize(balloonSize.width, minimumSize.height);
    }

    return new Rectangle(target_loc, balloonSize);
  }

  /**
   * Uses the balloon component's preferred size, which includes its border and content panel. With
   * no content the size is 0 by 0 and the minimum-size step in computeBounds raises it.
   */
  private Dimension getPreferredBalloonSize(JComponent balloonContent) {
    Dimension balloonSize;
    if (balloonContent != null) {
      balloonSize = balloonComponent.getPreferredSize();
      Dimension containerSize = container.getSize();
      // Limit the preferred size to the container size minus the margins
      limitSize(containerSize, balloonSize);
    } else {
      balloonSize = new Dimension(0, 0);
    }
    return balloonSize;
  }

  /**
   * With no anchor the balloon is centered. Otherwise it goes right of an anchor in the left half
   * and left of one in the right half, likewise below or above, one margin away. The edge checks
   * use only width and height, so bounds are taken to start at (0,0), as the callers here pass.
   * Example: bounds 800x600, size 200x100, anchor (700, 500): x = min(480, 580) = 480, y =
   * min(380, 480) = 380.
   */
  private Point computeLocation(Point anchor, Dimension size, Rectangle bounds) {
    Point location;
    int screen_mid_x = (int) (bounds.getX() + (bounds.getWidth() / 2));
    int screen_mid_y = (int) (bounds.getY() + (bounds.getHeight() / 2));
    if (anchor == null) { // Default location: center of the container.
      location = new Point((int) (screen_mid_x - (size.getWidth() / 2)),
                           (int) (screen_mid_y - (size.getHeight() / 2)));
    } else { // Location next to anchor point
      location = new Point(anchor);
      if (anchor.getX() <= screen_mid_x) {
        location.setLocation(Math.max(anchor.x + margin, margin),
                             location.y);
        if (location.x > bounds.width - size.width - margin) {
          location.setLocation(bounds.width - margin - size.width, location.y);
        }
      } else {
        location.setLocation(Math.min(anchor.x - size.width - margin, bounds.width - size.width - margin),
                             location.y);
        if (location.x < margin) {
          location.setLocation(margin, location.y);
        }
      }
      if (anchor.getY() <= screen_mid_y) {
        location.setLocation(location.x,
            Math.max(anchor.y + margin, margin));
        if (location.y > bounds.height - size.height - margin) {
          location.setLocation(location.x, bounds.height - size.height - margin);
        }
      } else {
        location.setLocation(location.x, Math.min(
            anchor.y - size.height - margin,
            bounds.height - size.height - margin));
        if (location.y < margin) {
          location.setLocation(location.x, margin);
        }
      }
    }
    return location;
  }

  /**
   * Limits size to the container minus a margin on each side; container is changed in place.
   * Example: container 500x400 gives a limit of 460x360, so a preferred 600x300 becomes 460 wide
   * and 300 plus a horizontal scrollbar height tall.
   */
  private static void limitSize(Dimension container, Dimension size) {
    container.setSize(container.width - margin * 2, container.height - margin * 2);
    if (size.width > container.width) {
      size.width = container.width;
      // Once the width is limited, a horizontal scrollbar may be needed,
      // so reserve room for it in the height.
      size.height += new JScrollBar(Adjustable.HORIZONTAL).getPreferredSize().height;
    }
    // Capping the height adds room for a vertical scrollbar, then the width is capped again so
    // that extra width cannot pass the limit.
    if (size.height > container.height) {
      size.height = container.height;
      size.width += new JScrollBar(Adjustable.VERTICAL).getPreferredSize().width;
      if (size.width > container.width) {
        size.width = container.width;
      }
    }
  }

  public ALcdBalloonDescriptor getTarget() {
    return target;
  }

  public void setContentProvider(ILcdBalloonContentProvider provider) {
    this.contentProvider = provider;
  }

  public ILcdBalloonContentProvider getContentProvider() {
    return contentProvider;
  }

  /**
   * anchor, arrow1 and arrow2 are output parameters, written only when true is returned; false
   * means no target, a hidden balloon or no anchor location.
   */
  private boolean computeArrowPoints(Point anchor, final Point arrow1, final Point arrow2) {
    if (getTarget() == null || balloonComponent.isVisible() == false) {
      return false;
    }

    // Define the anchor from where the arrow will start (the ball of the head).
    Point tempanchor = getClampedAnchor(target);
    if (tempanchor == null) {
      return false;
    }
    anchor.setLocation(tempanchor.getLocation());

    // Define the center of the balloon that will be use to calculate the
    // tilt of the arrows
    Point center = new Point(balloonComponent.getX() + (balloonComponent.getWidth() / 2),
                             balloonComponent.getY() + (balloonComponent.getHeight() / 2));

    // Compute the size of the arrow in proportion of the size of the balloon
    double arrowlength = Math.sqrt((double) balloonComponent.getWidth() * balloonComponent.getHeight()) * 0.1;

    // Compute the tilt of the arrow given the anchor location.
    double vec_angle = AngleUtil.angle(anchor.x, anchor.y, center.x, center.y);
    // The arrow length is a tenth of the geometric mean of the balloon's sides: 400 by 100 gives
    // sqrt(40000) * 0.1 = 20 pixels. The two base points sit that far from the center, on either
    // side, at right angles to the computed angle.
    double tangent_angle = vec_angle + (Math.PI / 2.0);
    int x = (int) (arrowlength * Math.sin(tangent_angle));
    int y = (int) (arrowlength * Math.cos(tangent_angle));

    // Update the bottom of the arrow location along the perpendicular to imitate a tangent
    arrow1.setLocation(center.x + x, center.y + y);
    arrow2.setLocation(center.x - x, center.y - y);

    return true;
  }

  /**
   * Returns the location to use within the anchor for the given balloon target. May return
   * <code>null</code>.
   */
  protected abstract Point getAnchorLocation(ALcdBalloonDescriptor target);

  /**
   * Clamps the anchor into 0..width by 0..height of the container so the arrow root stays inside
   * the view. The point from getAnchorLocation is changed in place; null passes through.
   */
  private  Point getClampedAnchor(ALcdBalloonDescriptor target) {
    Point anchor = getAnchorLocation(target);

    if(anchor != null) {
      // Make sure the root of the balloon doesn't go outside the current view
      if(anchor.x < 0) {
        anchor.setLocation(0, anchor.getLocation().y);
      }
      if(anchor.y < 0) {
        anchor.setLocation(anchor.getLocation().x, 0);
      }
      if(anchor.x > container.getWidth()) {
        anchor.setLocation(container.getWidth(), anchor.getLocation().y);
      }
      if(anchor.y > container.getHeight()) {
        anchor.setLocation(anchor.getLocation().x, container.getHeight());
      }
    }
    return anchor;
  }

  /**
   * Combines all providers found by TLcdServiceLoader, in its iteration order. canGetContent
   * is true if any provider accepts; getContent returns the first non-null content, which need not
   * come from the provider that accepted.
   */
  private static class ServicesBasedBalloonContentProvider implements ILcdBalloonContentProvider {
    private final TLcdServiceLoader<ILcdBalloonContentProvider> providers = TLcdServiceLoader.getInstance(ILcdBalloonContentProvider.class);

    @Override
    public boolean canGetContent(ALcdBalloonDescriptor target) {
      for (ILcdBalloonContentProvider component : providers) {
        if (component.canGetContent(target)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public JComponent getContent(ALcdBalloonDescriptor target) {
      for (ILcdBalloonContentProvider component : providers) {
        JComponent content = component.getContent(target);
        if (content != null) {
          return content;
        }
      }
      return null;
    }
  }
}
