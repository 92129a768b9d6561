/*
 * Builds the map legend as a Swing panel of read-only tables, grouped into one top-level tab per
 * map feature family, with every table model built from the same MapProperties. Each table is made
 * by createJTable and wrapped in a scroll pane from createJScrollPane, so all tables share the
 * white foreground and the background colour that the constructor reads from the country fill
 * preference. The create*Pane helpers stack these scroll panes in box or grid layouts, and some of
 * them fix a preferred height or a row height. The panel also serves as its own workspace
 * component and holds nothing to release on dispose.
 */
package selveria.cfmu.map.view.legend;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.legend.table.ATFCMColorTableModel;
import selveria.cfmu.map.view.legend.table.ATFCMTableModel;
import selveria.cfmu.map.view.legend.table.AerodromeTableModel;
import selveria.cfmu.map.view.legend.table.AirblockAirspaceTableModel;
import selveria.cfmu.map.view.legend.table.FlightATFCMTableModel;
import selveria.cfmu.map.view.legend.table.FlightIFPSTableModel;
import selveria.cfmu.map.view.legend.table.FlightOtherTableModel;
import selveria.cfmu.map.view.legend.table.FlowConditionColorTableModel;
import selveria.cfmu.map.view.legend.table.FlowConditionPatternTableModel;
import selveria.cfmu.map.view.legend.table.FlowRoutingColorTableModel;
import selveria.cfmu.map.view.legend.table.FlowRoutingPatternTableModel;
import selveria.cfmu.map.view.legend.table.IFPSTypeTableModel;
import selveria.cfmu.map.view.legend.table.PointTableModel;
import selveria.cfmu.map.view.legend.table.PointTableModelETFMS;
import selveria.cfmu.map.view.legend.table.RouteTableModel;
import selveria.cfmu.map.view.legend.table.RouteTableModelVV;
import selveria.cfmu.map.view.legend.table.ToolTipTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class Legend extends JPanel implements IWorkspaceComponentClient {

    private static final long serialVersionUID = -5224296303556632874L;
    /**
     * Used for table text, grid lines, scroll bars and viewports alike.
     */
    private final Color foregroundColor = Color.white;
    /**
     * Black is only the starting value; the constructor replaces it before any table or scroll
     * pane is built.
     */
    private Color backgroundColor = Color.black;

    public Legend(MapProperties mapProperties) {

        // This must run before the tabs are created, because createJScrollPane and createJTable
        // read this field at the moment each component is built. If it ran later, every table
        // would keep the black default.
        backgroundColor = PreferenceService.getValue(MapPreferences.CountryFillColor);
        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.add("Aerodrome", createComponent(new AerodromeTableModel(mapProperties)));
        // The Point tab stacks three tables vertically, combining the general point types, the
        // ETFMS point table and the IFPS type table.
        tabbedPane.add("Point", createPointPane(new PointTableModel(mapProperties), new PointTableModelETFMS(mapProperties), new IFPSTypeTableModel(mapProperties)));
        tabbedPane.add("Airblock & Airspace", createComponent(new AirblockAirspaceTableModel(mapProperties)));
        tabbedPane.add("Route", createRoutePane(new RouteTableModel(mapProperties), new RouteTableModelVV(mapProperties)));
        // Unlike the other tabs, this one builds its own models inside createRestrictionPane and
        // nests a second tabbed pane.
        tabbedPane.add("Restriction", createRestrictionPane(mapProperties));
        tabbedPane.add("ATFCM", createAtfcmPane(new ATFCMTableModel(mapProperties), new ATFCMColorTableModel(mapProperties)));
        tabbedPane.add("Flight", createFlightPane(new FlightATFCMTableModel(mapProperties), new FlightIFPSTableModel(mapProperties), new FlightOtherTableModel(mapProperties)));
        // Asks for 650 by 400 pixels; BorderLayout.CENTER then gives the tabbed pane all of that
        // space.
        setPreferredSize(new Dimension(650, 400));
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);

    }

    @Override
    public JPanel getComponent() {
        // The workspace hosts this panel directly, with no wrapper.
        return this;
    }

    @Override
    public boolean canDispose() {
        // Always true, since the legend has no unsaved state that could block closing.
        return true;
    }

    @Override
    public void dispose() {
        //nothing to do
    }

    @Override
    public String getDisplayName() {
        return "Map Legend";
    }

    @Override
    public JComponent getFirstFocusedComponent() {
        // Returns null, so the legend names no component to receive focus first.
        return null;
    }

    /**
     * Two sub-tabs, Flow Routing and Flow Condition, are built the same way. Each stacks a pattern
     * table with 40-pixel rows above a colour table whose preferred height is set to 120 pixels.
     */
    private JComponent createRestrictionPane(MapProperties mapProperties) {

        JTabbedPane tabbedPane = new JTabbedPane();

        JPanel flowRoutingssubPanel = new JPanel();
        flowRoutingssubPanel.setLayout(new BoxLayout(flowRoutingssubPanel, BoxLayout.Y_AXIS));
        flowRoutingssubPanel.add(createComponentWithRowHeight(new FlowRoutingPatternTableModel(mapProperties), 40));
        flowRoutingssubPanel.add(createComponent(new FlowRoutingColorTableModel(mapProperties), 120));
        tabbedPane.add("Flow Routing", flowRoutingssubPanel);

        JPanel flowConditionsubPanel = new JPanel();
        flowConditionsubPanel.setLayout(new BoxLayout(flowConditionsubPanel, BoxLayout.Y_AXIS));
        // Only the flow condition pattern table gets an extra 5 pixels of intercell spacing, both
        // horizontally and vertically; the flow routing pattern table keeps the default spacing.
        flowConditionsubPanel.add(createComponentWithRowHeightAndMargin(new FlowConditionPatternTableModel(mapProperties), 40, 5));
        flowConditionsubPanel.add(createComponent(new FlowConditionColorTableModel(mapProperties), 120));
        tabbedPane.add("Flow Condition", flowConditionsubPanel);

        return tabbedPane;
    }

    private JComponent createPointPane(AbstractTableModel pointModel, AbstractTableModel pointEtfmsModel, AbstractTableModel ifpsTypeModel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createComponent(pointModel));
        // The first table keeps its natural preferred size, while the ETFMS and IFPS tables get
        // preferred heights of 140 and 100 pixels.
        panel.add(createComponent(pointEtfmsModel, 140));
        panel.add(createComponent(ifpsTypeModel,100));
        return panel;
    }

    /**
     * GridLayout(2, 1) splits the pane into two halves of equal height. The upper half holds the
     * route table, and the lower half holds the vertical-view colour table under a caption label.
     */
    private JComponent createRoutePane(AbstractTableModel routeModel, AbstractTableModel routeVvModel) {
        JPanel background_panel = new JPanel(new BorderLayout());
        background_panel.add(BorderLayout.NORTH, new JLabel("Vertical view background color:"));
        background_panel.add(BorderLayout.CENTER, createComponent(routeVvModel));

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(createComponent(routeModel));
        panel.add(background_panel);
        return panel;
    }

    private JComponent createFlightPane(AbstractTableModel atfcmModel, AbstractTableModel ifpsModel, AbstractTableModel otherModel) {
        JPanel panel = new JPanel();
        // Three rows of equal height for the ATFCM, IFPS and other flight tables, in that order
        // from top to bottom.
        panel.setLayout(new GridLayout(3, 1));
        panel.add(createComponent(atfcmModel));
        panel.add(createComponent(ifpsModel));
        panel.add(createComponent(otherModel));
        return panel;
    }

    private JComponent createAtfcmPane(AbstractTableModel atfcmModel, AbstractTableModel colorModel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Rows 64 pixels tall leave room for the ATFCM icons; the colour table below gets a
        // preferred height of 200 pixels.
        panel.add(createComponentWithRowHeight(atfcmModel, 64));
        panel.add(createComponent(colorModel, 200));
        return panel;
    }

    /**
     * This is the basic building block that every other create* helper either calls or repeats: a
     * styled table placed in the viewport of a styled scroll pane.
     */
    private JComponent createComponent(AbstractTableModel tableModel) {
        JScrollPane scrollPane = createJScrollPane();
        JTable table = createJTable(tableModel);
        scrollPane.setViewportView(table);
        return scrollPane;
    }

    private JComponent createComponent(AbstractTableModel tableModel, int height) {
        JComponent component = createComponent(tableModel);
        // Only the height is overridden; the width is taken from the scroll pane's current
        // preferred width. For example, a height of 120 yields a preferred size of (that width,
        // 120).
        component.setPreferredSize(new Dimension((int) component.getPreferredSize().getWidth(), height));
        return component;
    }

    /**
     * Same steps as createComponent(tableModel), except that the row height is set before the
     * table goes into the viewport.
     */
    private JComponent createComponentWithRowHeight(AbstractTableModel tableModel, int rowHeight) {
        JScrollPane scrollPane = createJScrollPane();
        JTable table = createJTable(tableModel);
        table.setRowHeight(rowHeight);
        scrollPane.setViewportView(table);
        return scrollPane;
    }

    /**
     * The margin is applied as both the horizontal and the vertical gap between cells.
     */
    private JComponent createComponentWithRowHeightAndMargin(AbstractTableModel tableModel, int rowHeight, int margin) {
        JScrollPane scrollPane = createJScrollPane();
        JTable table = createJTable(tableModel);
        table.setRowHeight(rowHeight);
        table.setIntercellSpacing(new Dimension(margin, margin));
        scrollPane.setViewportView(table);
        return scrollPane;
    }

    /**
     * The scroll pane, both of its scroll bars and its viewport all get the legend colours. This
     * makes the empty area below a short table match the table background.
     */
    private JScrollPane createJScrollPane() {
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setForeground(foregroundColor);
        scrollPane.setBackground(backgroundColor);

        ((scrollPane.getHorizontalScrollBar())).setForeground(foregroundColor);
        ((scrollPane.getHorizontalScrollBar())).setBackground(backgroundColor);

        (scrollPane.getVerticalScrollBar()).setForeground(foregroundColor);
        (scrollPane.getVerticalScrollBar()).setBackground(backgroundColor);

        (scrollPane.getViewport()).setBackground(backgroundColor);
        (scrollPane.getViewport()).setForeground(foregroundColor);
        return scrollPane;
    }

    /**
     * Row and cell selection are switched off, so clicking a cell highlights nothing and the
     * legend stays purely visual.
     */
    private JTable createJTable(AbstractTableModel model) {
        JTable table = new JTable(model);
        table.setRowSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setForeground(foregroundColor);
        table.setGridColor(foregroundColor);
        table.setBackground(backgroundColor);
        
        // Models such as AerodromeTableModel report Enum.class for column 0, so their label cells
        // are drawn by this renderer rather than the default one.
        table.setDefaultRenderer(Enum.class, new ToolTipTableCellRenderer());
        
        // The reordering flag is changed only when the table has a header. Turning it off keeps
        // the columns in model order, which getValueAt relies on.
        if (table.getTableHeader() != null) {
            table.getTableHeader().setReorderingAllowed(false);
        }
        return table;
    }
}
