package com.luciad.gui.awt;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>TLcdButtonBarAction</code> is a composite
 * AWT component that groups ILcdActions.
 * It lays out the ILcdActions in a button bar that can be double clicked.
 * When double clicked, the button bar will pop up in a dialog.  A second double click
 * will move the button bar back to the original position.
 * <p>To get traces for the events and the actions, do<P>
 * <pre>
 * TLcdButtonBarAction.setClassTraceOn(true);
 * aButtonBar.setTraceOn(true);
 * </pre>
 * <p>If NROW is greater than zero, then the buttons will be added top to bottom and left to right.
 * Example: for n buttons with NROW = 2 and NCOLUMN = 0
 * <pre>
 * [0     2     4     6 ...]
 * [1     3     5     7 ...]
 * </pre>
 */
public class TLcdButtonBarAction
    extends Container {


//// Tracing /////////////////////////////////////////////////////////////////////////////////////////

    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdButtonBarAction.class.getName());


    /**
     * Reassigns the shared static logger, so the setting applies to every instance of this class.
     */
    public static void setClassTraceOn(boolean aClassTraceOn) {
        sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
    }

    /**
     * Changes the same static logger as setClassTraceOn, so it is not limited to this instance.
     */
    public void setTraceOn(boolean aTraceOn) {
        sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    }

    public boolean isTraceOn() {

        return sLogger.isTraceEnabled();
    }


//// Members /////////////////////////////////////////////////////////////////////////////////////////

    private int hGap = 0;
    private int vGap = 0;
    private int buttonWidth = 22;
    private int buttonHeight = 22;
    private int nRow = 1;        // number of rows (see class description)
    private int nColumn = 0;     // number of columns (see class description)

    private int doubleClickDelay = 300;   // time needed to consider 2 clicks as a doubleclick
    private boolean inDialog = false;
    private Dialog dialog;

    private ButtonPanel buttonPanel;        // the panel containing all components
    private ReliefCanvas reliefCanvas = new ReliefCanvas(); // the canvas with the relief points to double click

    // the following vectors always have the same number of elements
    private Vector buttons = new Vector();  // all buttons
    private Vector actions = new Vector();  // all actions corresponding to the buttons

    // precalculate the preferred size
    private Dimension preferredSize = new Dimension();


    /**
     * Constructor for a TLcdButtonBarAction object
     */
    public TLcdButtonBarAction() {
        // One row, with the number of columns following the button count.
        this(1, 0);
    }

    /**
     * Returns the component. Equivalent to this.
     */
    public Component getComponent() {
        return this;
    }


    public int countILcdActions() {
        return actions.size();
    }

    /**
     * Constructor for a TLcdButtonBarAction object
     *
     * @param aNRow    the number of rows in which the Actions are put.
     *                 When 0, the rows are determined by the column count.
     * @param aNColumn the number of columns in which the Actions are put
     *                 When 0, the columns are determined by the row count.
     */
    public TLcdButtonBarAction(int aNRow, int aNColumn) {

        setBackground(SystemColor.control);
        nRow = aNRow;
        nColumn = aNColumn;

        setLayout(new BorderLayout());
        setBackground(SystemColor.control);
        buttonPanel = new ButtonPanel();
        buttonPanel.add(reliefCanvas);
        add("Center", buttonPanel);
    }


    /**
     * An ILcdAction is added at the end of the buttons.
     */
    public void addILcdAction(ILcdAction aAction) {
        setILcdAction(aAction, actions.size());
    }

    /**
     * An ILcdAction is inserted at the given index of the buttons.
     */
    public void setILcdAction(ILcdAction aAction, int index) {
        TLcdButton button = new TLcdButton(aAction);
        buttons.insertElementAt(button, index);
        actions.insertElementAt(aAction, index);
        buttonPanel.add(button);

        buttonPanel.doLayout();
        buttonPanel.invalidate();
        buttonPanel.validate();
    }


    /**
     * Out-of-range indexes are ignored. The button is looked up and removed from the panel before
     * its vector entry is dropped.
     */
    public void removeILcdActionAt(int aIndex) {
        if ((aIndex > -1) && (aIndex < actions.size())) {
            actions.removeElementAt(aIndex);
            buttonPanel.remove((Component) buttons.elementAt(aIndex));
            buttons.removeElementAt(aIndex);

            buttonPanel.doLayout();
            buttonPanel.invalidate();
            buttonPanel.validate();
        }
    }

    public ILcdAction getILcdAction(int index) {
        return (ILcdAction) actions.elementAt(index);
    }

    /**
     * All ILcdActions are replaced by the given ones
     */
    public void setILcdAction(ILcdAction[] aActionArray) {
        // removeAll also drops the relief canvas, which is not in the buttons vector, so it is
        // added back first.
        buttonPanel.removeAll();
        buttons.removeAllElements();
        actions.removeAllElements();
        buttonPanel.add(reliefCanvas);
        for (int index = 0; index < aActionArray.length; index++) {
            TLcdButton button = new TLcdButton(aActionArray[index]);
            buttons.insertElementAt(button, index);
            actions.insertElementAt(aActionArray[index], index);
            buttonPanel.add(button);
        }
        buttonPanel.doLayout();
        buttonPanel.invalidate();
        buttonPanel.validate();
    }

    /**
     * Returns a new array in button order.
     */
    public ILcdAction[] getILcdAction() {
        int index = 0;
        ILcdAction[] array = new ILcdAction[actions.size()];
        Enumeration elements = actions.elements();
        while (elements.hasMoreElements()) {
            ILcdAction action = (ILcdAction) elements.nextElement();
            array[index] = action;
            index++;
        }
        return array;
    }

// inner class ReliefCanvas

    class ReliefCanvas extends Canvas {
        public ReliefCanvas() {
            addMouseListener(new DoubleClickListener());
            setBackground(SystemColor.control);
        }

        @Override
        public void paint(Graphics g) {
            TLcdAWTUtil.drawReliefPoints(g, 0, 0, getSize().width, getSize().height);
        }

    }

// inner class DoubleClickListener

    class DoubleClickListener extends MouseAdapter {
        long lastClickTime = -1;

        @Override
        public void mousePressed(MouseEvent e) {
            long current_date = System.currentTimeMillis();

            if (sLogger.isTraceEnabled()) {
                sLogger.trace("mousePressed: now:" + current_date + " last:" + lastClickTime +
                              " diff:" + (current_date - lastClickTime) + " : " + doubleClickDelay);
            }

            // -1 marks that no press has happened yet, so the first press can never count as a
            // double click.
            if (lastClickTime != -1) {
                if ((current_date - lastClickTime) < doubleClickDelay) {
                    // Each press within doubleClickDelay ms of the previous press toggles between
                    // dialog and inline, and the timestamp is updated on every press.
                    if (inDialog) {
                        hideFromDialog();
                    } else {
                        showInDialog();
                    }
                }
            }
            lastClickTime = current_date;
        }
    }


// private methods
//
// showInDialog

    private void showInDialog() {
        // The dialog is created once, non-modal, on the frame found from this component, and is
        // reused for later toggles.
        if (dialog == null) {
            dialog = new Dialog(TLcdAWTUtil.findParentFrame(this), false);
        }


        // Set before layout so that doLayout centers the buttons and this container reports a zero
        // size to its parent.
        inDialog = true;
        // Removes buttonPanel, and the relief canvas inside it, from the bar. A double click in
        // the dialog can then toggle back.
        removeAll();
        dialog.setLayout(new BorderLayout());
        dialog.add("Center", buttonPanel);
        dialog.pack();
        dialog.setVisible(true);
        buttonPanel.doLayout();

        // The parent re-lays out with this bar at zero size.
        if (getParent() != null) {
            getParent().invalidate();
            getParent().validate();
        }
    }

//
// hideFromDialog

    private void hideFromDialog() {
        // Detach from the dialog before re-adding here. inDialog is cleared before validate so
        // that the layout uses dx = 0.
        dialog.remove(buttonPanel);
        dialog.setVisible(false);
        add("Center", buttonPanel);
        inDialog = false;
        invalidate();
        validate();
        if (getParent() != null) {
            getParent().invalidate();
            getParent().validate();
        }
    }


// compute grid size

    class GridSize {
        public int row;
        public int col;
    }

    /**
     * Turns nRow/nColumn into the grid actually used for the current button count. Examples with 7
     * buttons: nRow=0, nColumn=3 gives 3 rows (7 % 3 != 0, so 1 + 7/3). nRow=2, nColumn=0 gives 4
     * columns. nRow=2, nColumn=3 has only 6 cells, so rows grow to 1 + 7/3 = 3.
     */
    private GridSize computeGrid() {
        int n_components = buttons.size();
        int n_column = getNColumn();
        int n_row = getNRow();

        // With both counts 0, all buttons go in one row. This also keeps the divisions below from
        // dividing by zero.
        if (n_row == 0 && n_column == 0) {
            n_row = 1;
            n_column = n_components;
        } else if (n_row == 0) {
            if (n_components % n_column == 0) {
                n_row = 0 + (n_components / n_column);
            } else {
                n_row = 1 + (n_components / n_column);
            }
        } else if (n_column == 0) {
            if (n_components % n_row == 0) {
                n_column = 0 + (n_components / n_row);
            } else {
                n_column = 1 + (n_components / n_row);
            }
        } else // n_row and n_column != 0
        {
            if (n_components > (n_row * n_column)) {
                // A single fixed row grows sideways instead of adding rows. For example, nRow=1,
                // nColumn=3 with 5 buttons gives 5 columns.
                if (n_row == 1) {
                    n_column = n_components;
                } else {
                    n_row = 1 + (n_components / n_column);
                }
            }
        }

        GridSize row_col = new GridSize();
        row_col.row = n_row;
        row_col.col = n_column;

        return row_col;
    }


// inner class ButtonPanel

    class ButtonPanel extends Panel {
        public ButtonPanel() {
            super();
        }

        @Override
        public void doLayout() {

            int index = 0;
            GridSize row_col = computeGrid();
            int n_row = row_col.row;
            int n_column = row_col.col;

            int x = 0, y = 0;
            int size = 12;  // size of the ReliefCanvas
            int dx;
            // Only in the dialog are the buttons centered horizontally. For example, a dialog
            // width of 200 with 5 columns of 22 gives dx = (200 - 12 - 110) / 2 = 39.
            if (inDialog) {
                if (n_row > n_column) {
                    dx = Math.max(0, (getSize().width - (n_column * (getHGap() + getButtonWidth()))) / 2);
                } else {
                    dx = Math.max(0, (getSize().width - size - (n_column * (getHGap() + getButtonWidth()))) / 2);
                }
            } else {
                dx = 0;
            }

            // A grid taller than it is wide puts the 12-pixel double-click strip above the
            // buttons. Otherwise the strip goes to their left.
            if (n_row > n_column) {
                //  items listing horizontally, but vertically further.
                //  Add a double click canvas above ...
                preferredSize.width = n_column * (getHGap() + getButtonWidth());
                preferredSize.height = n_row * (getVGap() + getButtonHeight()) + size;
                x = dx;
                y = getVGap();
                reliefCanvas.setBounds(x, y, preferredSize.width, size);
            } else {
                preferredSize.width = n_column * (getHGap() + getButtonWidth()) + size;
                preferredSize.height = n_row * (getVGap() + getButtonHeight());
                //  Add a double click canvas before ...
                x = dx;
                y = getVGap();
                reliefCanvas.setBounds(x, y, size, n_row * (getVGap() + getButtonHeight()));
            }

            Enumeration elements = buttons.elements();
            while (elements.hasMoreElements()) {
                if (n_row == 0) {
                    // no row given: index + column => set x, y
                    x = dx + (index % n_column) * (getHGap() + getButtonWidth());
                    y = size + (index / n_column) * (getVGap() + getButtonHeight());
                } else {
                    // n_row given
                    if (n_row > n_column) {
                        // x + index + row => set x, y
                        x = dx + (index / n_row) * (getHGap() + getButtonWidth());
                        // size in vertical
                        y = size + (index % n_row) * (getVGap() + getButtonHeight());
                    } else {
                        // x + size, index + row => set x, y
                        x = dx + size + (index / n_row) * (getHGap() + getButtonWidth());
                        y = (index % n_row) * (getVGap() + getButtonHeight());
                    }
                }
                Component component = (Component) elements.nextElement();
                component.setBounds(x, y, getButtonWidth(), getButtonHeight());
                index++;
            }
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        /**
         * Returns the Dimension filled in by the latest doLayout. It stays 0x0 until the first
         * layout.
         */
        @Override
        public Dimension getPreferredSize() {
            return preferredSize;
        }
    }


//
// override AWT functions dealing with size

    @Override
    public Dimension getMinimumSize() {
        // While the buttons are in the dialog, the bar's original slot collapses to nothing.
        if (inDialog) {
            return new Dimension(0, 0);
        }
        return buttonPanel.getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        if (inDialog) {
            return new Dimension(0, 0);
        }
        return buttonPanel.getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        if (inDialog) {
            return new Dimension(0, 0);
        }
        return buttonPanel.getPreferredSize();
    }


// inner class ActionListenerAdapter
//
// An AWT button fires only an action command, when it is clicked.
// The connected Action has to have an actionPerformed method.

    class ActionListenerAdapter
        implements ActionListener {
        ILcdAction action;

        public ActionListenerAdapter(ILcdAction aAction) {
            action = aAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            action.actionPerformed(e);
        }
    }


// Override Container

    /**
     * Adds the given button to this container.
     **/
    protected void addButton(Button aButton) {
        add(aButton);
    }

    /**
     * Returns the AWT component.
     *
     * @return this container
     */
    public Component getAWTComponent() {
        return this;
    }

    /**
     * Additional actions when a component is added to the Container
     */
    protected void filterComponent(Component comp) {
    }

    @Override
    public Component add(Component comp) {
        // Every add, including the constructor's add of buttonPanel, passes through this hook
        // first. A subclass override therefore runs before the subclass's own fields are
        // initialized.
        filterComponent(comp);
        return super.add(comp);
    }

    @Override
    public Component add(String name, Component comp) {
        filterComponent(comp);
        return super.add(name, comp);
    }

    @Override
    public Component add(Component comp, int index) {
        filterComponent(comp);
        return super.add(comp, index);
    }

    @Override
    public void add(Component comp, Object constraints) {
        filterComponent(comp);
        super.add(comp, constraints);
    }

    @Override
    public void add(Component comp, Object constraints, int index) {
        filterComponent(comp);
        super.add(comp, constraints, index);
    }

    /**
     * Set the horizontal gap
     *
     * @param newHGap int
     */
    public void setHGap(int newHGap) {
        // Sizes and grid counts take effect only at the next doLayout. Setting them does not
        // trigger a relayout.
        hGap = newHGap;
    }

    /**
     * Get the horizontal gap
     *
     * @return int
     */
    public int getHGap() {
        return hGap;
    }

    /**
     * Set the vertical gap
     *
     * @param newVGap int
     */
    public void setVGap(int newVGap) {
        vGap = newVGap;
    }

    /**
     * Get the vertical gap
     *
     * @return int
     */
    public int getVGap() {
        return vGap;
    }

    /**
     * Set the button width
     *
     * @param newButtonWidth int
     */
    public void setButtonWidth(int newButtonWidth) {
        buttonWidth = newButtonWidth;
    }

    /**
     * Get the button width
     *
     * @return int
     */
    public int getButtonWidth() {
        return buttonWidth;
    }

    /**
     * Set the button height
     *
     * @param newButtonHeight int
     */
    public void setButtonHeight(int newButtonHeight) {
        buttonHeight = newButtonHeight;
    }

    /**
     * Get the button height
     *
     * @return int
     */
    public int getButtonHeight() {
        return buttonHeight;
    }

    /**
     * Set the the number of rows (see class description)
     *
     * @param newNRow int
     */
    public void setNRow(int newNRow) {
        nRow = newNRow;
    }

    /**
     * Get the number of rows (see class description)
     *
     * @return int
     */
    public int getNRow() {
        return nRow;
    }

    /**
     * Set the the number of columns (see class description)
     *
     * @param newNColumn int
     */
    public void setNColumn(int newNColumn) {
        nColumn = newNColumn;
    }

    /**
     * Get the number of columns (see class description)
     *
     * @return int
     */
    public int getNColumn() {
        return nColumn;
    }
}
