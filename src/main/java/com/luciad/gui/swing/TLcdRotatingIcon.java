package com.luciad.gui.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * This class can be used to wrap any icon and enable display-rotation of that Icon when the
 * {@link #paintIcon(Component, Graphics, int, int)} method is invoked. By default the rotation that is applied by this
 * class is automatic. The constructors with the aAutomaticRotation parameter can be used to disable automatic rotation,
 * in which case explicit calls to the {@link #rotate(double)} need to be made. Explicit calls to the
 * {@link #paintIcon(Component, Graphics, int, int)} method also
 * need to occur. For e.g. if the class is used in conjunction with a javax.swing.JLabel, the
 * displayed icon will be rotated when the label is repainted.
 */
public class TLcdRotatingIcon implements ILcdIcon, Cloneable, Icon {

  private static final int ANIMATION_STEPS = 20;
  /**
   * Radians added to the angle on each automatic tick, which runs 50 ms after a paint.
   */
  private static final double ROTATION_STEP = 0.19634954084936207;

  private double angle = 0.0;
  private Timer timer;
  private ILcdIcon icon;
  private boolean automaticRotation = true;

  /**
   * Creates a rotating icon for the given symbol icon.
   * @param aImageSource the <code>URL</code> of the icon
   * @see TLcdImageIcon
   */
  public TLcdRotatingIcon(String aImageSource) {
    this(new TLcdImageIcon(aImageSource), true);
  }

  /**
   * Creates a rotating icon for the given symbol icon, with automatic rotation specified by the aAutomaticRotation
   * parameter.
   * @param aImageSource     the <code>URL</code> of the icon
   * @param aAutomaticRotation specifies whether the rotation is either automatic or explicit.
   * When set to <code>true</code>, repetetive timed explicit calls will be made to {@link #rotate(double)} and
   * to {@link #paintIcon(Component, Graphics, int, int)} to produce an automatic rotation.
   * When set to <code>false</code>, the rotation can be triggered by explicitly calling {@link #rotate(double)} and then
   * by calling the {@link #paintIcon(Component, Graphics, int, int)} method to display the rotation of the icon.
   */
  public TLcdRotatingIcon(String aImageSource, boolean aAutomaticRotation) {
    this(new TLcdImageIcon(aImageSource), aAutomaticRotation);
  }

  /**
   * Creates a rotating icon for the given symbol icon.
   * @param aIconToRotate the given symbol icon.
   */
  public TLcdRotatingIcon(ILcdIcon aIconToRotate) {
    this(aIconToRotate, true);
  }

  /**
   * Creates a rotating icon for the given symbol icon, with automatic rotation specified by the aAutomaticRotation
   * parameter.
   * @param aIconToRotate the given icon to rotate
   * @param aAutomaticRotation specifies whether the rotation is either automatic or explicit.
   * When set to <code>true</code>, repetetive timed explicit calls will be made to {@link #rotate(double)} and
   * to {@link #paintIcon(Component, Graphics, int, int)} to produce an automatic rotation.
   * When set to <code>false</code>, the rotation can be triggered by explicitly calling {@link #rotate(double)} and then
   * by calling the {@link #paintIcon(Component, Graphics, int, int)} method to display the rotation of the icon.
   */
  public TLcdRotatingIcon(ILcdIcon aIconToRotate, boolean aAutomaticRotation) {
    // Must not be null, because sizing and painting call it directly.
    icon = aIconToRotate;
    automaticRotation = aAutomaticRotation;
  }

  /**
   * Returns the larger value of the width and the height of the original icon passed into this icon. Since the icon
   * is rotated, this value is returned as both the width and the height that have to be allocated for this icon.
   *
   * @return the larger value of the width and height of the original icon
   */
  @Override
  public int getIconWidth() {
    // Reports a square so the rotated icon keeps one fixed size. For example, a 16x24 icon is
    // reported as 24x24.
    return Math.max(icon.getIconWidth(), icon.getIconHeight());
  }

  /**
   * Returns the larger value of the width and the height of the original icon passed into this icon. Since the icon
   * is rotated, this value is returned as both the width and the height that have to be allocated for this icon.
   *
   * @return the larger value of the width and height of the original icon
   */
  @Override
  public int getIconHeight() {
    return getIconWidth();
  }

  @Override
  public Object clone() {
    try {
      TLcdRotatingIcon clone = (TLcdRotatingIcon) super.clone();
      // super.clone is shallow, so the clone shares the wrapped icon and starts from the same
      // angle. Dropping the pending timer lets the clone start its own ticks on its first paint.
      clone.timer = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Paints the icon rotated at the current angle.  An automatic rotation occurs if the
   * {@link TLcdRotatingIcon#TLcdRotatingIcon(ILcdIcon, boolean aAutomaticRotation) <code>class</code> constructor}
   * that was invoked to create this icon allowed for it. If automatic rotation is enabled, this involves triggering
   * a repaint after the method {@link #rotate(double)} has been called.
   * <p/>
   * If the rotation is to be explicit (not automatic rotation), an explicit repaint is normally made. This occurs if,
   * for example, the class is used in conjunction with a javax.swing.JLabel, in which case the displayed icon is
   * rotated when the label is repainted.
   * </p>
   * @param aComponent the <code>java.awt.Component</code> that is painted on
   * @param aGraphics  the <code>Graphics</code> object used for painting
   * @param aX         the top x-coordinate of the icon
   * @param aY         the top y-coordinate of the icon
   */
  @Override
  public void paintIcon(final Component aComponent, Graphics aGraphics, int aX, int aY) {
    // The centre comes from the square size, not the wrapped icon's own size. For a 16x24 icon at
    // (0,0) it is (12,12).
    int center_x = aX + getIconWidth() / 2;
    int center_y = aY + getIconHeight() / 2;
    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    // Rotates about the centre and then undoes the rotation, so the caller's Graphics is left with
    // its original transform for whatever it paints next.
    g2d.rotate(angle, center_x, center_y);
    icon.paintIcon(aComponent, aGraphics, aX + (getIconWidth() - icon.getIconWidth()) / 2,
                   aY + (getIconHeight() - icon.getIconHeight()) / 2);
    g2d.rotate(-angle, center_x, center_y);

    // At most one tick is pending at a time. Repaints that happen while a tick waits do not start
    // another timer. Rotation only continues while something keeps painting this icon.
    if (automaticRotation && timer == null) {
      timer = new Timer(50, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Cleared before the repaint so that the paint it causes can schedule the next tick.
          timer = null;
          rotate(ROTATION_STEP);
          // Revalidated first so a JComponent lays out again before it repaints.
          if (aComponent instanceof JComponent) {
            ((JComponent) aComponent).revalidate();
          }
          aComponent.repaint();
        }
      });

      // Runs only once. The next tick is started by the next paintIcon call, not by the timer
      // itself.
      timer.setRepeats(false);
      timer.start();

    }
  }

  /**
   * Puts the rotation back at zero.
   */
  public void reset() {
    // This does not repaint. The new angle shows on the next paintIcon call.
    angle = 0.0;
  }

  /**
   * Rotates the icon over the given angle. This method is used in conjunction with the {@link #paintIcon(Component, Graphics, int, int)} method
   * to explicitly perform the icon rotation. The {@link #paintIcon(Component, Graphics, int, int)} method and this {@link #rotate(double)} method can be used
   * with both automatic and explicit rotation.
   * @param aAngleStepRadians specifies the rotation angle step in radians (see {@link #paintIcon(Component, Graphics, int, int)}).
   */
  public void rotate(double aAngleStepRadians) {
    // The angle keeps adding up and is never wrapped. Graphics2D.rotate accepts any value.
    angle += aAngleStepRadians;
  }

}
