/*
 * Lays out up to two child components side by side (horizontal) or stacked (vertical), with a
 * draggable divider between them; there is no layout manager, and doLayout places every child
 * itself. The divider position is kept as a fraction of the panel size. doLayout turns it into
 * pixel bounds, and a press followed by a release on the divider turns the mouse offset into a new
 * fraction through changeDividerLocation, which fires a property change and revalidates. The
 * divider and drag-line canvases are created lazily once both children are present and are
 * discarded when either child is removed, so the next layout rebuilds them. One mouse handler is
 * shared by the divider and both children, and the dragging flag links its press, drag and release
 * callbacks.
 */
package com.luciad.gui.awt;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** A split pane
*
**/
public class TLcdSplitPane extends Panel
{
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdSplitPane.class.getName() );

    /**
     * HORIZONTAL places the components left and right, and VERTICAL places them top and bottom;
     * the code only tests for HORIZONTAL, so any other value passed to the constructor is laid out
     * as vertical.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    int orientation = HORIZONTAL;
    int dividerSize = 10;
    /**
     * Fraction of the length left after the divider is taken off that goes to the left or top
     * component; 0.3 gives that side 30 percent.
     */
    float dividerLocation = 0.3f;
    /**
     * Both canvases stay null until doLayout first sees two children, and both are reset to null
     * whenever a tracked child is removed.
     */
    DividerCanvas divider;
    DividerCanvas dragLine;
    Color dividerColor = SystemColor.controlShadow;
    Component leftComponent;
    Component rightComponent;

    /**
     * Set by a press on the divider and cleared by the matching release; mouseDragged only moves
     * the drag line while this is true.
     */
    boolean dragging = false;

    /**
     * A single handler instance is registered on the divider and on both children, so the press
     * coordinates it stores are shared by all of them.
     */
    DividerMouseHandler mouseHandler = new DividerMouseHandler();
    PropertyChangeSupport propertyChangeSupport;

    /** Default constructor, with a horizontal orientation.
    */
    public  TLcdSplitPane()
    {
        this(HORIZONTAL);
    }
    /** Constructor that takes the
    *  orientation as a parameter.
    */
    public TLcdSplitPane(int aSplitOrientation)
    {
        super();
        orientation = aSplitOrientation;
        // With a null layout no layout manager positions the children, so all placement happens in
        // the overridden doLayout.
        setLayout(null);
    }

    /** Overwrite doLayout in order to layout
    *  the children right.
    */
    public void doLayout(){
        // Only the children's bounds are set here; when one child is missing, the other fills the
        // whole panel and no divider is created.
        Dimension size = getSize();

        if (leftComponent != null && rightComponent != null) {
            // The divider is added to the panel once, on the first layout with both children;
            // dragLine is created here too but only joins the panel while a drag is in progress.
            if (divider == null) {
                divider = new DividerCanvas();
                dragLine = new DividerCanvas();
                add(divider);
            }

            if (getOrientation() == HORIZONTAL) {
                // Example: width 1000, divider size 10 and location 0.3 give width_left (int)(990
                // * 0.3) = 297 and width_right 1000 - 10 - 297 = 693, so the divider spans x 297
                // to 306.
                int width_left = (int) ((size.width - getDividerSize()) * dividerLocation);
                int width_right = size.width - getDividerSize() - width_left;

                leftComponent.setBounds(0, 0, width_left, size.height);
                divider.setBounds(width_left, 0, getDividerSize(), size.height);
                rightComponent.setBounds(width_left + getDividerSize(), 0, width_right, size.height);
            }
            else {
                // Same split along the height: the top component gets the fraction of the height
                // minus the divider, and the bottom one gets the rest.
                int height_top = (int) ((size.height - getDividerSize()) * dividerLocation);
                int height_bottom = size.height - getDividerSize() - height_top;

                leftComponent.setBounds(0, 0, size.width, height_top);
                divider.setBounds(0, height_top, size.width, getDividerSize());
                rightComponent.setBounds(0, height_top + getDividerSize(), size.width, height_bottom);
            }
        } else if (rightComponent != null) {
            rightComponent.setBounds(0, 0, size.width, size.height);
        } else if (leftComponent != null) {
            leftComponent.setBounds(0, 0, size.width, size.height);
        }
    }

    /** A divider canvas.
    */
    class DividerCanvas extends Canvas
    {
        /**
         * Each divider canvas receives press, release, enter and exit events from the shared
         * handler; no motion listener is registered on it.
         */
        public DividerCanvas()
        {
            addMouseListener(mouseHandler);
        }

        public void paint(Graphics g)
        {
            // Fills the whole canvas with the control colour, then draws a relief frame and grip
            // points over the same area.
            g.setColor(SystemColor.control);
            g.fillRect(0,0,getSize().width, getSize().height);

            TLcdAWTUtil.drawReliefFrame(g,0,0,getSize().width,getSize().height);
            TLcdAWTUtil.drawReliefPoints(g,0,0,getSize().width,getSize().height);
        }
    }

    class DividerMouseHandler extends MouseAdapter implements MouseMotionListener
    {
         /**
          * -1 means no press on the divider is pending; a release only moves the divider when both
          * coordinates are set.
          */
         int fXPressed = -1;
         int fYPressed = -1;

         public void mouseDragged(MouseEvent e)
         {
             if( dragging && e.getSource() != divider ){

                 Component c1 = (Component) e.getSource();

                 if (getOrientation() == HORIZONTAL) {
                     // Positions the drag line at the mouse x across the full height of the
                     // component that sent the event, using that component's own coordinates.
                     dragLine.setBounds(e.getX(), 0, getDividerSize(), c1.getSize().height);
                 } else {
                     dragLine.setBounds(0, e.getY(), c1.getSize().width, getDividerSize());
                 }
             }
         }

         public void mouseMoved(MouseEvent e)
         {
         }

         public void mouseClicked(MouseEvent e)
         {
         }

         public void mousePressed(MouseEvent e)
         {
              // Only presses on the divider start a drag, and the coordinates saved are relative
              // to the divider canvas.
              if (e.getSource() == divider) {
                 // Save locations.
                 fXPressed = e.getX();
                 fYPressed = e.getY();
                 dragging = true;

                 // The drag-line canvas becomes a child of the panel for the length of the drag
                 // and is removed again on release.
                 add(dragLine);
              }
         }

         public void mouseReleased(MouseEvent e)
         {
             if (e.getSource() == divider) {
                  // Only the unset value -1 counts as invalid, so such a release changes nothing.
                  if (fXPressed >= 0 && fYPressed >= 0) {

                     Dimension size = size();
                     if (orientation == HORIZONTAL) {
                         // Example: width 1000 and location 0.3 give left_size 300; a press at x 5
                         // and a release at x 55 on the divider give delta_pixel -50 and a new
                         // location of (300 + 50) / 1000 = 0.35.
                         int left_size = (int) (dividerLocation * size.width);
                         int delta_pixel = fXPressed - e.getX();
                         float new_divider_location = (float) (left_size - delta_pixel) / size.width;
                         changeDividerLocation(new_divider_location, true);
                     } else {
                         int top_size = (int) (dividerLocation * size.height);
                         int delta_pixel = fYPressed - e.getY();
                         float new_divider_location = (float) (top_size - delta_pixel) / size.height;
                         changeDividerLocation(new_divider_location, true);
                     }
                  }

                  // Every release over the divider ends the drag and removes the drag line,
                  // including one that had no recorded press.
                  dragging = false;
                  remove(dragLine);

                  fXPressed = -1;
                  fYPressed = -1;
             }
         }

         public void mouseEntered(MouseEvent e)
         {
              if (e.getSource() == divider) {
                  // Sets a horizontal-resize cursor for a side-by-side split and a vertical-resize
                  // cursor for a stacked split, on the divider itself.
                  if (getOrientation() == HORIZONTAL) {
                      ((Component) e.getSource()).setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                  } else {
                      ((Component) e.getSource()).setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
                  }
              }
         }

         public void mouseExited(MouseEvent e)
         {
              // The default cursor is set on the split pane, not on the component the mouse is
              // leaving.
              setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         }
    }

    /** Split pane resize listener class.
    *  Revalidates the split pane when it is resized.
    */
    class SplitPaneResizeListener extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            invalidate();
            validate();
        }
    }

    public Dimension getPreferredSize()
    {
        // Adds up the children's preferred sizes along the split direction plus the divider; for
        // example, horizontal children 200 and 300 wide with a divider of 10 give 510. In vertical
        // mode the width is the larger of the two children's widths, while in horizontal mode only
        // the width is computed and the height stays 0.
        Dimension dim = new Dimension();
        if (leftComponent != null) {
            if (getOrientation() == HORIZONTAL) {
                dim.width += leftComponent.getPreferredSize().width;
            } else {
                dim.height += leftComponent.getPreferredSize().height;
                dim.width = Math.max(dim.width, leftComponent.getPreferredSize().width);
            }
        }

        if (rightComponent != null) {
            if (getOrientation() == HORIZONTAL) {
                dim.width += rightComponent.getPreferredSize().width;
            } else {
                dim.height += rightComponent.getPreferredSize().height;
                dim.width = Math.max(dim.width, rightComponent.getPreferredSize().width);
            }
        }

        // The divider is added to the width in horizontal mode and to the height in vertical
        // mode. The same holds for the minimum and maximum sizes.
        if (getOrientation() == HORIZONTAL) {
            dim.width += getDividerSize();
        } else {
            dim.height += getDividerSize();
        }

        return dim;
    }

    public Dimension getMinimumSize()
    {
        // Same rules as the preferred size, applied to the children's minimum sizes.
        Dimension dim = new Dimension();
        if (leftComponent != null) {
            if (getOrientation() == HORIZONTAL) {
                dim.width += leftComponent.getMinimumSize().width;
            } else {
                dim.height += leftComponent.getMinimumSize().height;
                dim.width = Math.max(dim.width, leftComponent.getMinimumSize().width);
            }
        }

        if (rightComponent != null) {
            if (getOrientation() == HORIZONTAL) {
                dim.width += rightComponent.getMinimumSize().width;
            } else {
                dim.height += rightComponent.getMinimumSize().height;
                dim.width = Math.max(dim.width, rightComponent.getMinimumSize().width);
            }
        }

        if (getOrientation() == HORIZONTAL) {
            dim.width += getDividerSize();
        } else {
            dim.height += getDividerSize();
        }

        return dim;
    }

    public Dimension getMaximumSize()
    {
        // Same rules again, applied to the children's maximum sizes.
        Dimension dim = new Dimension();
        if (leftComponent != null) {
            if (getOrientation() == HORIZONTAL) {
                dim.width += leftComponent.getMaximumSize().width;
            } else {
                dim.height += leftComponent.getMaximumSize().height;
                dim.width = Math.max(dim.width, leftComponent.getMaximumSize().width);
            }
        }

        if (rightComponent != null) {
            if (getOrientation() == HORIZONTAL) {
                dim.width += rightComponent.getMaximumSize().width;
            } else {
                dim.height += rightComponent.getMaximumSize().height;
                dim.width = Math.max(dim.width, rightComponent.getMaximumSize().width);
            }
        }

        if (getOrientation() == HORIZONTAL) {
            dim.width += getDividerSize();
        } else {
            dim.height += getDividerSize();
        }

        return dim;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener aListener)
    {
        // The support object is created at the first listener registration, so until then the
        // setters fire no events.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(aListener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener aListener)
    {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(aListener);
        }
    }

    public int getOrientation()
    {
        return orientation;
    }

    public void setDividerSize(int aDividerSize)
    {
        int oldSize = dividerSize;
        // DividerSize is fired only when the value actually changes and a listener exists; this
        // setter does not revalidate, so the new size takes effect at the next layout.
        if (oldSize != aDividerSize) {
            this.dividerSize = aDividerSize;
            if (propertyChangeSupport != null) {
                propertyChangeSupport.firePropertyChange("DividerSize", new Integer(oldSize), new Integer(aDividerSize));
            }
        }
    }

    public int getDividerSize()
    {
        return dividerSize;
    }

    public float getDividerLocation()
    {
        return dividerLocation;
    }

    public void setDividerLocation(float aDividerLocation)
    {
        // Always asks for revalidation, so the children are laid out again straight away.
        changeDividerLocation(aDividerLocation, true);
    }

    /** Change the divider location.
    *  aRevalidate should be set to false if something special has to
    *  happen in between.
    */
    public void changeDividerLocation(float aDividerLocation, boolean aRevalidate)
    {
        float oldSize = dividerLocation;
        // An exact float comparison decides whether DividerLocation is fired; the revalidation
        // below runs whenever aRevalidate is true, even if the value did not change.
        if (oldSize != aDividerLocation) {
            this.dividerLocation = aDividerLocation;
            if (propertyChangeSupport != null) {
                propertyChangeSupport.firePropertyChange("DividerLocation", new Float(oldSize), new Float(aDividerLocation));
            }
        }

        if (aRevalidate) {
            invalidate();
            validate();
        }
    }

    public void setLeftComponent(Component comp)
    {
        // Passing null removes the current left child through remove(Component), which also
        // detaches the mouse handler, clears the field and discards the divider.
        if (comp == null) {
            if (leftComponent != null) {
                leftComponent.removeMouseListener(mouseHandler);
                leftComponent.removeMouseMotionListener(mouseHandler);
                remove(leftComponent);
            }
        } else {
            // A replaced child is removed first, so the old component leaves the panel and drops
            // the mouse handler.
            if (leftComponent != null && leftComponent != comp) {
                // Removing the old child also discards the divider, so the next layout creates a
                // new one for the new pair.
                remove(leftComponent);
            }
            leftComponent = comp;
            // The child gets the shared handler for presses and motion, so drags that are reported
            // by it reach mouseDragged.
            leftComponent.addMouseListener(mouseHandler);
            leftComponent.addMouseMotionListener(mouseHandler);
            add(comp);
        }
    }

    public Component getLeftComponent()
    {
        return leftComponent;
    }

    /**
     * Top and left are the same slot; only the name differs, to suit a vertical split.
     */
    public void setTopComponent(Component comp)
    {
        setLeftComponent(comp);
    }

    public Component getTopComponent()
    {
        return leftComponent;
    }

    public void setRightComponent(Component comp)
    {
        // Mirrors setLeftComponent for the right or bottom slot.
        if (comp == null) {
            if (rightComponent != null) {
                rightComponent.removeMouseListener(mouseHandler);
                rightComponent.removeMouseMotionListener(mouseHandler);
                remove(rightComponent);
            }
        } else {
            if (rightComponent != null && rightComponent != comp) {
                remove(rightComponent);
            }
            rightComponent = comp;
            rightComponent.addMouseListener(mouseHandler);
            rightComponent.addMouseMotionListener(mouseHandler);
            add(comp);
        }
    }

    public Component getRightComponent()
    {
        return rightComponent;
    }

    public void setBottomComponent(Component comp)
    {
        setRightComponent(comp);
    }

    public Component getBottomComponent()
    {
        return rightComponent;
    }

    public void remove(Component component)
    {
        // Removing either tracked child detaches the shared handler and drops the divider and drag
        // line, because a divider is only laid out between two children; the nested
        // remove(divider) call falls through to the superclass, since the divider is neither
        // child.
        if(component == leftComponent)
        {
            leftComponent.removeMouseListener(mouseHandler);
            leftComponent.removeMouseMotionListener(mouseHandler);
            leftComponent = null;
            if (divider != null) {
                remove(divider);
            }
            divider = null;
            dragLine = null;
        }
        else if(component == rightComponent)
        {
            rightComponent.removeMouseListener(mouseHandler);
            rightComponent.removeMouseMotionListener(mouseHandler);
            rightComponent = null;
            if (divider != null) {
                remove(divider);
            }
            divider = null;
            dragLine = null;
        }
        super.remove(component);
    }

    public void remove(int index)
    {
        Component comp = getComponent(index);
        // Clears the matching slot field before the superclass removes the component, so doLayout
        // no longer places it.
        if (comp == leftComponent) {
            leftComponent = null;
        }
        else if (comp == rightComponent) {
            rightComponent = null;
        }

        super.remove(index);
    }

    public void removeAll()
    {
        // Resets both slots and both divider canvases, so the next layout starts from an empty
        // pane.
        rightComponent = leftComponent = null;
        divider = null;
        dragLine = null;
        super.removeAll();
    }


}
