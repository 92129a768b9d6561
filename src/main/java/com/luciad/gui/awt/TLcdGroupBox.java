package com.luciad.gui.awt;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerListener;

/**
 * The <code>TLcdGroupBox</code> puts a border around a component and places a label in
 * the top margin.  The component is placed inside the rectangle defined by the
 * border.
 */
public class TLcdGroupBox
    extends Panel {

    private String label = "";
    private Container contentPanel = new Panel();
    private int xMargin = 5;
    private int yMargin = 5;
    private int frameInset = 2;
    private int labelIndent = 5;

    private Rectangle labelRect = new Rectangle();

    private Dimension minimumSizeCache = new Dimension();
    private Dimension maximumSizeCache = new Dimension();
    private Dimension preferredSizeCache = new Dimension();

    private boolean unusedFlag = false;

    /**
     * Constructs a <code>TLcdGroupBox</code>
     */
    public TLcdGroupBox() {
        this(null);
    }

    /**
     * Constructs a <code>TLcdGroupBox</code> with the <code>aLabel</code> string
     *
     * @param aLabel the text placed in the top margin
     */
    public TLcdGroupBox(String aLabel) {

        // super.add bypasses the overridden add, which forwards to contentPanel. contentPanel is
        // thus the only direct child, and all add, remove, get and listener calls act on it.
        super.add(contentPanel);
        contentPanel.setLayout(new BorderLayout());

        setLabel(aLabel);
    }

    /**
     * @param aLabel the text placed in the top margin
     */
    public void setLabel(String aLabel) {
        label = aLabel;
    }

    /**
     * @return String the label string
     */
    public String getLabel() {
        return label;
    }

// size stuff

    /**
     * size stuff
     */
    @Override
    public Dimension getMinimumSize() {
        // Box size is the content size plus fixed borders. With the defaults, 24 extra pixels wide
        // (2*5 + 2*2 + 2*5) and 14 plus the label height high. The cached Dimension is refilled on
        // every call.
        minimumSizeCache.width = 2 * xMargin + 2 * frameInset + 2 * labelIndent +
                                 contentPanel.getMinimumSize().width;
        minimumSizeCache.height = 2 * yMargin + 2 * frameInset + getLabelHeight() +
                                  contentPanel.getMinimumSize().height;
        return minimumSizeCache;
    }

    /**
     * size stuff
     */
    @Override
    public Dimension getMaximumSize() {
        maximumSizeCache.width = 2 * xMargin + 2 * frameInset + 2 * labelIndent +
                                 contentPanel.getMaximumSize().width;
        maximumSizeCache.height = 2 * yMargin + 2 * frameInset + getLabelHeight() +
                                  contentPanel.getMaximumSize().height;
        return maximumSizeCache;
    }

    /**
     * size stuff
     */
    @Override
    public Dimension getPreferredSize() {
        preferredSizeCache.width = 2 * xMargin + 2 * frameInset + 2 * labelIndent +
                                   contentPanel.getPreferredSize().width;
        preferredSizeCache.height = 2 * yMargin + 2 * frameInset + getLabelHeight() +
                                    contentPanel.getPreferredSize().height;
        return preferredSizeCache;
    }

//
// AWT stuff


    /**
     * AWT stuff
     *
     * @param comp comp Component
     * @see java.awt.Container#add(Component comp)
     */
    public void setComponent(Component comp) {
        // Replaces all content with a single centered component and resets the layout to
        // BorderLayout.
        contentPanel.removeAll();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(comp, "Center");
    }

    /**
     * AWT stuff
     *
     * @param comp comp Component
     * @return Component
     * @see java.awt.Container#add(Component comp)
     */
    @Override
    public Component add(Component comp) {
        return contentPanel.add(comp);
    }

    /**
     * AWT stuff
     *
     * @param name name String
     * @param comp comp Component
     * @return Component
     * @see java.awt.Container#add(String name, Component comp)
     */
    @Override
    public Component add(String name, Component comp) {
        return contentPanel.add(name, comp);
    }

    /**
     * AWT stuff
     *
     * @param comp  comp Component
     * @param index index int
     * @return Component
     * @see java.awt.Container#add(Component comp, int index)
     */
    @Override
    public Component add(Component comp, int index) {
        return contentPanel.add(comp, index);
    }

    /**
     * AWT stuff
     *
     * @param comp        comp Component
     * @param constraints constraints Object
     * @see java.awt.Container#add(Component comp, Object constraints)
     */
    @Override
    public void add(Component comp, Object constraints) {
        contentPanel.add(comp, constraints);
    }

    /**
     * AWT stuff
     *
     * @param comp        comp Component
     * @param constraints constraints Object
     * @param index       index int
     * @see java.awt.Container#add(Component comp, Object constraints, int index)
     */
    @Override
    public void add(Component comp, Object constraints, int index) {
        contentPanel.add(comp, constraints, index);
    }

    /**
     * AWT stuff
     *
     * @param comp Component
     * @see java.awt.Container#remove(Component comp)
     */
    @Override
    public void remove(Component comp) {
        contentPanel.remove(comp);
    }

    /**
     * AWT stuff
     *
     * @param index int
     * @see java.awt.Container#remove(int index)
     */
    @Override
    public void remove(int index) {
        contentPanel.remove(index);
    }

    /**
     * AWT stuff
     *
     * @see java.awt.Container#removeAll()
     */
    @Override
    public void removeAll() {
        contentPanel.removeAll();
    }

    /**
     * AWT stuff
     *
     * @return Component
     */
    public Component getComponent() {
        // Returns the box itself, while getComponent(int) indexes contentPanel's children.
        return this;
    }

    /**
     * AWT stuff
     *
     * @param n int
     * @return Component
     */
    @Override
    public Component getComponent(int n) {
        return contentPanel.getComponent(n);
    }

    /**
     * AWT stuff
     *
     * @return Component[]
     */
    @Override
    public Component[] getComponents() {
        return contentPanel.getComponents();
    }

    /**
     * AWT stuff
     *
     * @param x int
     * @param y int
     * @return Component
     */
    @Override
    public Component getComponentAt(int x, int y) {
        return contentPanel.getComponentAt(x, y);
    }

    /**
     * AWT stuff
     *
     * @param aPoint Point
     * @return Component
     */
    @Override
    public Component getComponentAt(Point aPoint) {
        return contentPanel.getComponentAt(aPoint);
    }

    /**
     * AWT stuff
     *
     * @param aLayout LayoutManager
     */
    @Override
    public void setLayout(LayoutManager aLayout) {
        // Panel's constructor calls setLayout before contentPanel is assigned, so it is null on
        // that first call. Every layout manager set later goes to contentPanel.
        if (contentPanel != null) {
            contentPanel.setLayout(aLayout);
        }
    }

    /**
     * AWT stuff
     *
     * @return LayoutManager
     */
    @Override
    public LayoutManager getLayout() {
        return contentPanel.getLayout();
    }

    /**
     * AWT stuff
     */
    @Override
    public void doLayout() {
        // Defaults give delta_x = 5+2+5 = 12. delta_y is 7 plus the label height + 1, or plus
        // another yMargin (12 in total) when there is no label height.
        int delta_x = xMargin + frameInset + labelIndent;
        int delta_y = yMargin + frameInset;
        if (getLabelHeight() == 0) {
            delta_y = delta_y + yMargin;
        } else {
            delta_y = delta_y + getLabelHeight() + 1;
        }

        // The bottom edge reserves only yMargin + frameInset, unlike the top.
        int width = getSize().width - 2 * delta_x;
        int height = getSize().height - yMargin - frameInset - delta_y;

        contentPanel.setBounds(delta_x, delta_y, width - 1, height - 1);
    }

    /**
     * AWT stuff
     *
     * @return int
     */
    protected int getLabelHeight() {
        // Returns 0 while the box is not displayable, because getGraphics gives null, or when the
        // label is null. The Graphics obtained here is disposed on every path.
        Graphics g = getGraphics();
        if (getLabel() == null || g == null) {
            if (g != null) {
                g.dispose();
            }
            return 0;
        } else {
            FontMetrics fm = g.getFontMetrics();
            int height = fm.getHeight();
            g.dispose();
            return height;
        }
    }

    /**
     * Paints the frame and the label.
     */
    @Override
    public void paint(Graphics g) {
        int w = getSize().width;
        int h = getSize().height;

        int label_offset = 0;
        if (getLabel() == null) {
            labelRect.x = getXMargin() + label_offset;
            labelRect.y = getYMargin();
            labelRect.width = 0;
            labelRect.height = 0;
            label_offset = 0;
        } else {
            // the indentation of the label string
            if (getLabel().length() > 0) {
                label_offset = labelIndent;
                labelRect.height = getLabelHeight();
            }
            // the width of the label rectangle
            labelRect.x = getXMargin() + 2 * label_offset;
            labelRect.y = getYMargin();
            labelRect.width = w - 2 * getXMargin() - 2 * label_offset;
        }


        // The frame's top edge is lowered to the middle of the label, so the text sits on the
        // line.
        TLcdAWTUtil.drawFrame(g, getXMargin(), getYMargin() + labelRect.height / 2 + 1,
                              w - 2 * getXMargin(), h - 2 * getYMargin() - labelRect.height / 2 - 1);
        if (getLabel() != null) {
            // The first drawString is used for the width it returns. The fill then covers the
            // frame line behind the text, one indent on each side, and the text is drawn again in
            // the foreground color. Defaults put the text at x = 15 and start the fill at 10.
            int fill_width = TLcdAWTUtil.drawString(getLabel(), g, labelRect.x,
                                                    labelRect.y, labelRect.width, labelRect.height);
            g.setColor(getBackground());
            g.fillRect(labelRect.x - label_offset, labelRect.y, fill_width + 2 * label_offset,
                       labelRect.height);
            g.setColor(getForeground());
            TLcdAWTUtil.drawString(getLabel(), g, labelRect.x, labelRect.y,
                                   labelRect.width, labelRect.height);
        }
    }


    /**
     * AWT stuff
     *
     * @see java.awt.Container#addContainerListener(ContainerListener l)
     */
    @Override
    public synchronized void addContainerListener(ContainerListener l) {
        contentPanel.addContainerListener(l);
    }

    /**
     * AWT stuff
     *
     * @see java.awt.Container#removeContainerListener(ContainerListener l)
     */
    @Override
    public synchronized void removeContainerListener(ContainerListener l) {
        contentPanel.removeContainerListener(l);
    }

    /**
     * AWT stuff
     *
     * @return int
     * @see java.awt.Container#countComponents()
     */
    @Override
    public int countComponents() {
        return contentPanel.countComponents();
    }

    /**
     * AWT stuff
     *
     * @see java.awt.Container#deliverEvent(Event e)
     */
    @Override
    public void deliverEvent(Event e) {
        contentPanel.deliverEvent(e);
    }

    /**
     * Set the xmargin
     *
     * @param newXMargin int
     * @see TLcdGroupBox
     */
    public void setXMargin(int newXMargin) {
        xMargin = newXMargin;
    }

    /**
     * Get the Xmargin
     *
     * @return int
     * @see TLcdGroupBox
     */
    public int getXMargin() {
        return xMargin;
    }

    /**
     * Set the Ymargin
     *
     * @param newYMargin int
     * @see TLcdGroupBox
     */

    public void setYMargin(int newYMargin) {
        yMargin = newYMargin;
    }

    /**
     * Get the Ymargin
     *
     * @return int
     * @see TLcdGroupBox
     */
    public int getYMargin() {
        return yMargin;
    }
}
