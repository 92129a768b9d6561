/*
 * Lays out two components side by side or stacked, separated by a draggable divider, with the
 * first component's share of the space held as a fraction. Layout is manual: doLayout sizes the
 * first component by the fraction, places the divider after it and gives the rest to the second.
 * The divider and its ghost copy are created lazily once both components exist and are discarded
 * when either is removed. A mouse handler shared with the components and divider moves the ghost
 * during a drag and commits the new fraction through setDividerLocation, which notifies property
 * listeners and relays out.
 */
package com.luciad.gui.action;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.SystemColor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SplitPanel extends Panel {

  private static Logger sLogger = LoggerFactory.getLogger(SplitPanel.class.getName());

  /**
   * VERTICAL stacks the components top to bottom; HORIZONTAL, the default, places them left to
   * right.
   */
  public static final int VERTICAL = 0;

  public static final int HORIZONTAL = 1;

  int orientation = HORIZONTAL;

  int dividerSize = 10;

  /**
   * Fraction of the space, excluding the divider, given to the first component; setDividerLocation
   * stores whatever value it is given.
   */
  float dividerLocation = 0.3f;

  /**
   * Both stay null until doLayout runs with two components; the ghost is added to the panel only
   * while a drag is in progress.
   */
  DividerCanvas2 divider;
  DividerCanvas2 ghostDivider;
  Color dividerColor = SystemColor.controlShadow;

  Component firstComponent;

  Component secondComponent;

  /**
   * Set on a divider press and cleared on release; mouseDragged moves the ghost only while it is
   * true.
   */
  boolean dragging = false;

  /**
   * Initialized before the constructor body runs, so dividers built later in doLayout can register
   * it.
   */
  DividerMouseHandler mouseHandler = new DividerMouseHandler(this);

  /**
   * Created on the first listener registration; until then property changes are not fired.
   */
  PropertyChangeSupport changeSupport;


  public SplitPanel() {
    this(HORIZONTAL);
  }

  public SplitPanel(int orientation) {

    this.orientation = orientation;

    // A null layout manager leaves all positioning to the doLayout override.
    setLayout(null);
  }

  public void doLayout() {
    Dimension s = getSize();

    // With one component it fills the whole panel and no divider is made; with none, nothing is
    // laid out.
    if (firstComponent == null || secondComponent == null) {
      if (secondComponent != null) {
        secondComponent.setBounds(0, 0, s.width, s.height);
      } else if (firstComponent != null) {
        firstComponent.setBounds(0, 0, s.width, s.height);
      }
      return;
    }

    // Created lazily on the first full layout; remove() drops both, so a fresh pair is built next
    // time.
    if (divider == null) {
      divider = new DividerCanvas2(this);
      ghostDivider = new DividerCanvas2(this);
      add(divider);
    }

    // compute pixel size for first and second components
    if (getOrientation() == HORIZONTAL) {
      // Width 510, divider 10 and location 0.3 give sizeA = (int)(500 × 0.3) = 150 and sizeB =
      // 350, so the divider sits at x 150 and the second component starts at x 160.
      int sizeA = (int) ( (float) (s.width - getDividerSize()) * dividerLocation);
      int sizeB = (s.width - getDividerSize()) - sizeA;

      firstComponent.setBounds(0, 0, sizeA, s.height);
      divider.setBounds(sizeA, 0, getDividerSize(), s.height);
      secondComponent.setBounds(sizeA + getDividerSize(), 0, sizeB, s.height);

    } else {
      int sizeA = (int) ( (float) (s.height - getDividerSize()) * dividerLocation);
      int sizeB = (s.height - getDividerSize()) - sizeA;

      firstComponent.setBounds(0, 0, s.width, sizeA);
      divider.setBounds(0, sizeA, s.width, getDividerSize());
      secondComponent.setBounds(0, sizeA + getDividerSize(), s.width, sizeB);
    }
  }

  /**
   * The size is summed along the split axis, divider included. In vertical mode the width is that
   * of the widest component.
   */
  public Dimension getPreferredSize() {
    Dimension d = new Dimension();

    if (firstComponent != null) {
      if (getOrientation() == HORIZONTAL) {
        d.width += firstComponent.getPreferredSize().width;
      } else {
        // Vertical example: preferred sizes 50×100 and 80×200 with divider 10 give 80 wide and 310
        // tall.
        d.height += firstComponent.getPreferredSize().height;
        d.width = Math.max(d.width, firstComponent.getPreferredSize().width);
      }
    }
    if (secondComponent != null) {
      if (getOrientation() == HORIZONTAL) {
        d.width += secondComponent.getPreferredSize().width;
      } else {
        d.height += secondComponent.getPreferredSize().height;
        d.width = Math.max(d.width, secondComponent.getPreferredSize().width);
      }
    }

    if (getOrientation() == HORIZONTAL) {
      d.width += getDividerSize();
    } else {
      d.height += getDividerSize();
    }
    return d;
  }

  public Dimension getMinimumSize() {
    // Same summing as getPreferredSize, applied to the components' minimum sizes.
    Dimension d = new Dimension();

    if (firstComponent != null) {
      if (getOrientation() == HORIZONTAL) {
        d.width += firstComponent.getMinimumSize().width;
      } else {
        d.height += firstComponent.getMinimumSize().height;
        d.width = Math.max(d.width, firstComponent.getMinimumSize().width);
      }
    }
    if (secondComponent != null) {
      if (getOrientation() == HORIZONTAL) {
        d.width += secondComponent.getMinimumSize().width;
      } else {
        d.height += secondComponent.getMinimumSize().height;
        d.width = Math.max(d.width, secondComponent.getMinimumSize().width);
      }
    }

    if (getOrientation() == HORIZONTAL) {
      d.width += getDividerSize();
    } else {
      d.height += getDividerSize();
    }
    return d;
  }

  public Dimension getMaximumSize() {
    // Same summing again, over the components' maximum sizes.
    Dimension d = new Dimension();

    if (firstComponent != null) {
      if (getOrientation() == HORIZONTAL) {
        d.width += firstComponent.getMaximumSize().width;
      } else {
        d.height += firstComponent.getMaximumSize().height;
        d.width = Math.max(d.width, firstComponent.getMaximumSize().width);
      }
    }
    if (secondComponent != null) {
      if (getOrientation() == HORIZONTAL) {
        d.width += secondComponent.getMaximumSize().width;
      } else {
        d.height += secondComponent.getMaximumSize().height;
        d.width = Math.max(d.width, secondComponent.getMaximumSize().width);
      }
    }

    if (getOrientation() == HORIZONTAL) {
      d.width += getDividerSize();
    } else {
      d.height += getDividerSize();
    }
    return d;
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    // Synchronized so concurrent first registrations share one support instance.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(l);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(l);
    }
  }

  public int getOrientation() {
    return orientation;
  }

  /**
   * Sets width or height for a divider size. If the divider orientation
   * is horizontal, the divider size is the width of the divider, otherwise
   * it is the height
   *
   * @param dividerSize new divider size in pixels
   */

  public void setDividerSize(int dividerSize) {
    int oldSize = this.dividerSize;

    // An unchanged size fires nothing; a change is reported but does not by itself relay out the
    // panel.
    if (oldSize == dividerSize) {
      return;
    }

    this.dividerSize = dividerSize;

    if (changeSupport != null) {
      changeSupport.firePropertyChange("DividerSize", Integer.valueOf(oldSize), Integer.valueOf(dividerSize));
    }
  }


  /**
   * Returns divider size.
   *
   * @return size of the divider
   * @see #setDividerSize
   */

  public int getDividerSize() {
    return dividerSize;
  }

  public float getDividerLocation() {
    return dividerLocation;
  }

  public void setDividerLocation(float d) {
    setDividerLocation(d, true);
  }

  public void setDividerLocation(float d, boolean validate) {
    float oldDividerLocation = dividerLocation;
    // The event fires only on a real change, but with validate true the panel is relaid out even
    // when the value is unchanged.
    if (oldDividerLocation != d) {
      dividerLocation = d;
      if (changeSupport != null) {
        changeSupport.firePropertyChange("DividerLocation", Float.valueOf(oldDividerLocation), Float.valueOf(d));
      }
    }
    if (validate) {
      invalidate();
      validate();
    }
  }


  public void setFirstComponent(Component comp) {
    // Passing null removes the current component through the overridden remove, which also
    // detaches the mouse handler and discards the divider.
    if (comp == null) {
      if (firstComponent != null) {
        firstComponent.removeMouseListener(mouseHandler);
        firstComponent.removeMouseMotionListener(mouseHandler);
        remove(firstComponent);
      }
    } else {
      // The overridden remove detaches the handler from the old component and drops the divider,
      // so the next layout rebuilds it around the new one.
      if (firstComponent != null) {
        remove(firstComponent);
      }
      this.firstComponent = comp;
      firstComponent.addMouseListener(mouseHandler);
      firstComponent.addMouseMotionListener(mouseHandler);
      add(comp);
    }
  }

  public Component getFirstComponent() {
    return firstComponent;
  }

  public void setLeftOrTopComponent(Component comp) {
    setFirstComponent(comp);
  }

  public Component getLeftOrTopComponent() {
    return firstComponent;
  }

  public void setSecondComponent(Component comp) {
    if (comp == null) {
      if (secondComponent != null) {
        secondComponent.removeMouseListener(mouseHandler);
        secondComponent.removeMouseMotionListener(mouseHandler);
        remove(secondComponent);
      }
    } else {
      if (secondComponent != null) {
        remove(secondComponent);
      }
      this.secondComponent = comp;
      secondComponent.addMouseListener(mouseHandler);
      secondComponent.addMouseMotionListener(mouseHandler);
      add(comp);
    }
  }

  public Component getSecondComponent() {
    return secondComponent;
  }

  public void setRightOrBottomComponent(Component comp) {
    setSecondComponent(comp);
  }

  public Component getRightOrBottomComponent() {
    return secondComponent;
  }

  public void remove(Component c) {
    // Removing either split component detaches the shared mouse handler from it and clears both
    // divider fields before the component leaves the container.
    if (c == firstComponent) {
      firstComponent.removeMouseListener(mouseHandler);
      firstComponent.removeMouseMotionListener(mouseHandler);
      firstComponent = null;
      // the divider only exists once both components have been laid out
      if (divider != null) {
        remove(divider);
      }
      divider = null;
      ghostDivider = null;
    } else if (c == secondComponent) {
      secondComponent.removeMouseListener(mouseHandler);
      secondComponent.removeMouseMotionListener(mouseHandler);
      secondComponent = null;
      if (divider != null) {
        remove(divider);
      }

      divider = null;
      ghostDivider = null;
    }

    super.remove(c);
  }

  public void remove(int index) {
    Component c = getComponent(index);
    // Index-based removal clears whichever component field matches, so doLayout stops placing that
    // component.
    if (c == firstComponent) {
      firstComponent = null;
    } else if (c == secondComponent) {
      secondComponent = null;
    }
    super.remove(index);
  }

  public void removeAll() {
    // Clears both component fields and both dividers so the next layout starts from an empty
    // panel.
    secondComponent = null;
    firstComponent = null;
    divider = null;
    ghostDivider = null;
    super.removeAll();
  }

  private boolean dirty = false;
}
