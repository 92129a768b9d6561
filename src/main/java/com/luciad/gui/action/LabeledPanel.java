/*
 * Draws an etched border, with a text label along its top edge, around a single inner Panel that
 * holds all content. Add, remove, component lookup, layout manager and container-listener calls
 * are forwarded to that inner panel, so callers treat it as this panel's body. The inner panel is
 * the only child added to the outer panel here. doLayout and the size getters use the same insets:
 * margins, border width, label padding and the font height of the label.
 */
package com.luciad.gui.action;

import com.luciad.gui.GraphicsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerListener;

/**
 * The LabeledPanel allows you to put any component within it and separate
 * it from all the other surrounding components by a border. Its unique
 * feature is to have a Label which is displayed at the top of the border
 * and is padded left and right within the etched border.
 */
public class LabeledPanel extends Panel {
    private String label = "";
    /**
     * Real parent of every child added through this class. It uses a BorderLayout until setLayout
     * replaces it.
     */
    private Container container = new Panel();

    private int marginX = 5;
    private int marginY = 5;
    private int borderWidth = 2;
    private int labelPadding = 5;

    private Rectangle labelBounds = new Rectangle();

    public LabeledPanel() {
        this(null);
    }

    public LabeledPanel(String label) {
        super();
        // super.add is needed here because the overridden add would try to put the inner panel
        // into itself.
        super.add(container);
        container.setLayout(new BorderLayout());
        setLabel(label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each getter mutates and returns one of these shared objects, so a caller that keeps the
     * result sees it change on the next call.
     */
    private Dimension minimumSize = new Dimension();
    private Dimension maximumSize = new Dimension();
    private Dimension preferredSize = new Dimension();

    @Override
    public Dimension getMinimumSize() {
        // Width adds margin, border and label padding on both sides; with the defaults that is 10
        // + 4 + 10 = 24 pixels around the content. Height adds two margins, two borders and the
        // label height, which is 0 before the panel has a Graphics.
        minimumSize.width = 2 * marginX + 2 * borderWidth + 2 * labelPadding +
                container.getMinimumSize().width;
        minimumSize.height = 2 * marginY + 2 * borderWidth + getLabelHeight() +
                container.getMinimumSize().height;
        return minimumSize;
    }

    @Override
    public Dimension getMaximumSize() {
        maximumSize.width = 2 * marginX + 2 * borderWidth + 2 * labelPadding +
                container.getMaximumSize().width;
        maximumSize.height = 2 * marginY + 2 * borderWidth + getLabelHeight() +
                container.getMaximumSize().height;
        return maximumSize;
    }

    @Override
    public Dimension getPreferredSize() {
        preferredSize.width = 2 * marginX + 2 * borderWidth + 2 * labelPadding +
                container.getPreferredSize().width;
        preferredSize.height = 2 * marginY + 2 * borderWidth + getLabelHeight() +
                container.getPreferredSize().height;
        return preferredSize;
    }

    public void setContent(Component comp) {
        // Clears everything and installs a fresh BorderLayout, so a layout set earlier through
        // setLayout is dropped.
        container.removeAll();
        container.setLayout(new BorderLayout());
        container.add(comp , "Center");
    }

    @Override
    public Component add(Component comp) {
        return container.add(comp);
    }

    @Override
    public Component add(String name , Component comp) {
        return container.add(name , comp);
    }

    @Override
    public Component add(Component comp , int index) {
        return container.add(comp , index);
    }

    @Override
    public void add(Component comp , Object constraints) {
        container.add(comp , constraints);
    }

    @Override
    public void add(Component comp , Object constraints , int index) {
        container.add(comp , constraints , index);
    }

    @Override
    public void remove(Component comp) {
        container.remove(comp);
    }

    @Override
    public void remove(int index) {
        container.remove(index);
    }

    @Override
    public void removeAll() {
        container.removeAll();
    }

    public java.awt.Component getComponent() {
        return this;
    }

    @Override
    public java.awt.Component getComponent(int n) {
        return container.getComponent(n);
    }

    @Override
    public java.awt.Component[] getComponents() {
        return container.getComponents();
    }

    @Override
    public java.awt.Component getComponentAt(int x, int y) {
        return container.getComponentAt(x , y);
    }

    @Override
    public java.awt.Component getComponentAt(Point p) {
        return container.getComponentAt(p);
    }

    @Override
    public void setLayout(LayoutManager mgr) {
        // called by the Panel constructor before the container exists
        if (container != null) {
            // The outer panel's own layout manager is therefore never set here, and its child is
            // positioned only by doLayout.
            container.setLayout(mgr);
        }
    }

    @Override
    public LayoutManager getLayout() {
        return container.getLayout();
    }

    @Override
    public void doLayout() {
        // Insets match the size getters. Example with the defaults, a 15-pixel font and a
        // 100-pixel height: y = 7 + 16 = 23 and h = 100 - 7 - 23 = 70, so the inner panel gets
        // height 69. Without a label, the top gap grows by marginY instead.
        int x = marginX + borderWidth + labelPadding;
        int y = marginY + borderWidth;
        int h = 0;
        int w = 0;

        if (getLabelHeight() == 0)
            y += marginY;
        else
            y += (getLabelHeight() + 1);
        w = getSize().width - 2 * x;
        h = getSize().height - marginY - borderWidth - y;

        container.setBounds(x, y, w - 1, h - 1);
    }

    protected int getLabelHeight() {
        // getGraphics returns null until the panel is displayable, so the height is 0 then. Each
        // Graphics obtained is disposed before returning.
        Graphics g = getGraphics();
        int h;
        if (getLabel() != null && g != null) {
            h = g.getFontMetrics().getHeight();
            g.dispose();
        } else {
            if (g != null) g.dispose();
            return 0;
        }
        return h;
    }

    @Override
    public void paint(Graphics g) {
        int w = getSize().width;
        int h = getSize().height;

        int contentBorder = 0;

        // A null label collapses labelBounds, so the top of the border sits at marginY + 1.
        if (getLabel() == null) {
            labelBounds.setLocation(getMarginX(), getMarginY());
            labelBounds.setSize(0, 0);
            contentBorder = 0;
        } else {
            if (getLabel().length() > 0) {
                contentBorder = labelPadding;
                labelBounds.height = getLabelHeight();
            }
            // Text starts two paddings in from the margin. The background patch below begins one
            // padding earlier and ends one padding after the text, leaving a gap on each side.
            labelBounds.x = getMarginX() + 2 * contentBorder;
            labelBounds.y = getMarginY();
            labelBounds.width = w - 2 * getMarginX() - 2 * contentBorder;
        }


        // The top line of the border runs through the vertical middle of the label.
        GraphicsUtil.drawEtchedBorder(g, getMarginX(), getMarginY() + labelBounds.height / 2 + 1, w - 2 * getMarginX(), h - 2 * getMarginY() - labelBounds.height / 2 - 1);

        if (getLabel() != null) {
            // The first drawText is used for the width it returns. The fill then covers the border
            // line and that text behind the label, and the second drawText paints the visible
            // text.
            int labelWidth = GraphicsUtil.drawText(getLabel(), g, labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
            g.setColor(getBackground());
            g.fillRect(labelBounds.x - contentBorder, labelBounds.y, labelWidth + 2 * contentBorder, labelBounds.height);

            g.setColor(getForeground());
            GraphicsUtil.drawText(getLabel(), g, labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
        }
    }

    @Override
    public synchronized void addContainerListener(ContainerListener l) {
        // Listeners are registered on the inner panel, so they hear about the children added
        // through this class.
        container.addContainerListener(l);
    }

    @Override
    public synchronized void removeContainerListener(ContainerListener l) {
        container.removeContainerListener(l);
    }

    @Override
    public int countComponents() {
        return container.countComponents();
    }

    @Override
    public void deliverEvent(Event e) {
        container.deliverEvent(e);
    }

    /**
     * Access method for property <code>marginX</code>
     *
     * @return int marginX property
     */
    public int getMarginX() {
        return marginX;
    }

    /**
     * Set the marginX to the given value
     *
     * @param newMarginX value to set
     */
    public void setMarginX(int newMarginX) {
        // The value is only stored; it takes effect at the next doLayout, paint or size query.
        marginX = newMarginX;
    }

    /**
     * Access method for property <code>marginY</code>
     *
     * @return int marginY property
     */
    public int getMarginY() {
        return marginY;
    }

    /**
     * Set the marginY to the given value
     *
     * @param newMarginY value to set
     */
    public void setMarginY(int newMarginY) {
        marginY = newMarginY;
    }
}
