package com.luciad.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

/**
 * TiledPanel allows you to display a set of 'ActionCallback' based
 * items in a grid layout fashion. So if you specify the dimensions
 * of each item and the space between them you get a regular grid.
 * It is possible to use a fixed number of columns or rows; the other
 * dimension then follows from the number of items.
 * <p/>
 * A special feature of the TiledPanel is that you can move it to
 * a detached window by double clicking on its header.
 * In this detached state the items are centered in the window.
 *
 * @see ActionButton
 */
public class TiledPanel extends Container {

    /**
     * Set the tracing for all instances(class) of TiledPanel.
     *
     * @param trace whether tracing is on.
     */
    public static void setClassTraceOn(boolean trace) {
        // The logger is static, so this switches tracing for every TiledPanel at once.
        sLogger = LogConfig.withTraceAll(sLogger, trace);
    }

    /**
     * Set the tracing for this instance of TiledPanel.
     *
     * @param trace whether tracing is on.
     */
    public void setTraceOn(boolean trace) {
        // The result replaces the shared static logger, so isTraceOn on any instance reads that
        // same logger.
        sLogger = LogConfig.withTracedObject(sLogger, this, trace);
    }

    /**
     * Returns true if tracing is enabled, false otherwise.
     */
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    /**
     * Package-private because DoubleClickListener traces through it.
     */
    static Logger sLogger = LoggerFactory.getLogger(TiledPanel.class.getName());

    public TiledPanel() {
        // One fixed row; the column count follows from the number of items.
        this(1, 0);
    }

    public Component getComponent() {
        return this;
    }

    public int itemCount() {
        return items.size();
    }

    private int horizontalGap = 0;
    private int verticalGap = 0;

    private int itemWidth = 22;
    private int itemHeight = 22;

    private int rows=1;
    private int columns=0;

    /**
     * Longest gap in milliseconds between two presses on the header that still counts as a double
     * click.
     */
    int doubleClickMillis = 300;
    /**
     * True while gridPanel lives in the detached dialog; the size methods then report 0x0.
     */
    boolean maximized = false ;

    private Dialog dialog;

    private GridLayoutPanel gridPanel;
    /**
     * Always the first child of gridPanel and kept out of itemButtons, so doLayout places it apart
     * from the buttons.
     */
    HeaderCanvas headerCanvas = new HeaderCanvas(this);

    /**
     * Buttons displayed in the tiled panel
     */
    Vector itemButtons = new Vector();

    /**
     * ActionCallbacks held by the tiled panel
     */
    private Vector items = new Vector();

    /**
     * @param nbRows number of horizontal rows, 0 means: determined by the grid layout
     * @param nbColumns number of vertical columns, 0 means: determined by the grid layout
     */
    public TiledPanel(int nbRows, int nbColumns) {
        setBackground(SystemColor.control);
        rows = nbRows;
        columns = nbColumns;
        setLayout(new BorderLayout());
        setBackground(SystemColor.control);
        gridPanel=new GridLayoutPanel(this);
        gridPanel.add(headerCanvas);

        add("Center",gridPanel);
    }

    /**
     * Rewritten by GridLayoutPanel.doLayout and handed out as its preferred size; it stays 0x0
     * until the first layout.
     */
    Dimension layoutSize=new Dimension();

    /**
     * Add a callback item
     *
     * @param callback the ActionCallback item to be added
     */
    public void addItem(ILcdAction callback) {
        insertItem(callback , items.size());
    }

    /**
     * Insert a callback item at a given position.
     *
     * @param item the ActionCallback item to be added
     * @param index The position at which the callback item should be added
     */
    public void insertItem(ILcdAction item , int index) {
        // The index must lie in 0..itemCount(), or insertElementAt throws before anything changes.
        // The button is still appended as gridPanel's last child; only the itemButtons order
        // decides where it is drawn.
        ActionButton button = new ActionButton(item);
        itemButtons.insertElementAt(button , index);
        items.insertElementAt(item , index);

        gridPanel.add(button);
        // doLayout runs first so layoutSize already reflects the new item count when validate asks
        // for sizes.
        gridPanel.doLayout();
        gridPanel.invalidate();
        gridPanel.validate();
    }

    /**
     * Remove the ActionCallback item at the given position.
     *
     * @param index The index where the ActionCallback should be removed
     */
    public void removeItem (int index) {
        // An out-of-range index is ignored silently.
        if (index > -1 && index < items.size()) {
            items.removeElementAt(index);

            // The button is looked up before its entry is removed from itemButtons; swapping these
            // steps would remove the wrong component.
            gridPanel.remove((Component) itemButtons.elementAt(index));
            itemButtons.removeElementAt(index);

            gridPanel.doLayout();
            gridPanel.invalidate();
            gridPanel.validate();
        }
    }

    /**
     * Get a callback item
     *
     * @param index The index where the item is located
     */
    public ILcdAction getItem (int index) {
        return (ILcdAction) items.elementAt(index);
    }
    /**
     * Replace the contents of the panel by a new set
     * of callbacks. This discards all the previous callbacks and sets
     * the given ones as the new items.
     *
     * @see #getItems
     */

    public void setItems(ILcdAction[] items) {
        // removeAll also drops the header, so it is added back before any button.
        gridPanel.removeAll();

        itemButtons.removeAllElements();
        this.items.removeAllElements();

        gridPanel.add( headerCanvas );

        // A null array throws here, after the panel has already been emptied.
        for (int i=0; i < items.length; i++) {
            ActionButton b=new ActionButton(items[i]);
            itemButtons.insertElementAt(b, i);
            this.items.insertElementAt(items[i], i);

            gridPanel.add(b);
        }

        gridPanel.doLayout();
        gridPanel.invalidate();
        gridPanel.validate();
    }

    public ILcdAction[] getItems() {
        // Returns a fresh array; changing it does not touch the panel.
        ILcdAction[] items = new ILcdAction[this.items.size()];

        int currentElement = 0;
        Enumeration e = this.items.elements();

        while (e.hasMoreElements()) {
            items[currentElement] = (ILcdAction) e.nextElement();
            currentElement++;
        }

        return items;
    }

    final void maximize() {
        // The dialog is created once and reused on every later detach.
        if (dialog == null) {
            Frame frame = GraphicsUtil.findFrameFor(this);
            dialog = new Dialog(frame , false);
        }

        // Set before the layout calls below so doLayout centers the items and the size methods
        // return 0x0.
        maximized = true;

        removeAll ();
        dialog.setLayout(new BorderLayout());
        dialog.add("Center", gridPanel);

        dialog.pack();
        dialog.setVisible(true);

        // Laid out again after the dialog is shown so centering uses the dialog's real width.
        gridPanel.doLayout();

        // The parent is revalidated so it reclaims the space this panel no longer asks for.
        if (getParent()!=null) {
            getParent().invalidate();
            getParent().validate();
        }
    }

    /**
     * Requires an earlier maximize, since dialog is only created there; the dialog is hidden, not
     * disposed, and reused.
     */
    final void restore() {
        dialog.remove(gridPanel);
        dialog.setVisible(false);
        add("Center" , gridPanel);

        maximized=false;

        invalidate();
        validate();

        if (getParent()!=null) {
            getParent().invalidate();
            getParent().validate();
        }
    }

    /**
     * Counts buttons only, not the header. Examples: 3 fixed columns and 7 items give 3 rows; 2
     * fixed rows and 5 items give 3 columns; a fixed 2x3 grid with 7 items grows to 3 rows.
     */
    final GridSize computeGridSize() {
        int itemCount=itemButtons.size();
        int currentColumns=getColumns();
        int currentRows=getRows();

        //no fixed col and no fixed rows
        if (currentRows == 0 && currentColumns == 0) {
            currentRows=1;
            currentColumns=itemCount;
        //fixed number of columns
        } else if (currentRows == 0) {
            if (itemCount%currentColumns==0) currentRows+=itemCount/currentColumns;
            else currentRows+=1+itemCount/currentColumns;
        //fixed number of rows
        } else if (currentColumns == 0 ) {
            if (itemCount%currentRows==0) currentColumns+=itemCount/currentRows;
            else currentColumns+=1+itemCount/currentRows;
        //both columns and rows fixed
        } else if (itemCount>currentRows*currentColumns) {
            if (currentRows==1) currentColumns=itemCount;
            else currentRows=1+itemCount/currentColumns;
        }

        GridSize result = new GridSize(this);
        result.rows=currentRows;
        result.columns=currentColumns;

        return result;
    }

    @Override
    public Dimension getMinimumSize() {
        if (maximized) {
            return new Dimension(0 , 0);
        } else {
            return gridPanel.getPreferredSize();
        }
    }

    @Override
    public Dimension getMaximumSize() {
        if (maximized) {
            return new Dimension(0,0);
        } else {
            return gridPanel.getPreferredSize();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (maximized) {
            return new Dimension(0 , 0);
        } else {
            return gridPanel.getPreferredSize();
        }
    }

    /**
     * Add button to the panel
     */
    protected void addButton(Button button) {
        add(button);
    }

    public java.awt.Component asComponent() {
        return this;
    }

    /**
     * Hook called before a component is added to this panel.
     */

    protected void beforeAdd(Component comp) {}

    @Override
    public Component add(Component comp) {
        // Every add variant calls beforeAdd first. The constructor already adds gridPanel, so the
        // hook can run before a subclass's own fields are set.
        beforeAdd(comp);
        return super.add(comp);
    }

    @Override
    public Component add(String name, Component comp) {
        beforeAdd(comp);
        return super.add(name, comp);
    }

    @Override
    public Component add(Component comp, int index) {
        beforeAdd(comp);
        return super.add(comp, index);
    }

    @Override
    public void add(Component comp, Object constraints) {
        beforeAdd(comp);
        super.add(comp, constraints);
    }

    @Override
    public void add(Component comp, Object constraints, int index) {
        beforeAdd(comp);
        super.add(comp, constraints, index);
    }

    /**
     * Gap, item size and row or column setters do not relayout; they take effect on the next
     * doLayout.
     */
    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setItemWidth(int w) {
        itemWidth = w;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemHeight(int h) {
        itemHeight = h;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * 0 means the row count is derived from the item count.
     */
    public void setRows(int nbRows) {
        rows = nbRows;
    }

    public int getRows() {
        return rows;
    }

    public void setColumns(int nbColumns) {
        columns = nbColumns;
    }

    public int getColumns() {
        return columns;
    }
}
