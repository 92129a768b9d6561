/*
 * Lets the user browse and pick a grid or geodetic model reference. The left side holds a type
 * combo box, a filter field, a card panel of reference lists, and Import, Copy and Export buttons;
 * the right side holds a card panel with the editor of the selected type. Both card panels use
 * ReferenceType.name() as card keys and are switched together by updateSelection. The four arrays
 * of grid references, geodetic references, datums and ellipsoids are shared state:
 * updateReferences fills them with defaults and pushes them to the selectors. The register
 * methods, called by the Copy and Import actions, append missing entries. The filter field holds
 * only one FilterDocumentListener at a time, the one for the current type.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.gui.TitledPanelFactory;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdDHDNGermanGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdLambertFrenchGridReference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Panel to select model reference objects.
 */
class ReferenceSelectionPanel extends JPanel {
    /**
     * Localized name shared by the custom ellipsoid, datum, grid reference and geodetic reference
     * that updateReferences creates.
     */
    static final String CUSTOM_NAME = Language.getString("Custom");

    /**
     * All four arrays start as null; the constructor's call to updateReferences replaces the null
     * reference arrays with defaults and derives the datums and ellipsoids from them.
     */
    ILcdGridReference[] gridReferences = null;
    ILcdGeodeticReference[] geodeticReferences = null;
    ILcdGeodeticDatum[] geodeticDatums = null;
    ILcdEllipsoid[] ellipsoids = null;

    /**
     * Package-private so the Copy and Import actions can select elements directly.
     */
    final GeodeticReferenceSelector geodeticPanel;
    final GridReferenceSelector gridPanel;
    final JComboBox<ReferenceType> typeComboBox =
            new JComboBox<>();
    final JTextField filterField = new JTextField();
    /**
     * One listener per selector; updateFilterListener keeps only the one for the selected type
     * attached to the filter field.
     */
    private final FilterDocumentListener gridFilterListener;
    private final FilterDocumentListener geodeticFilterListener;
    private final CardLayout typeCardLayout =
            new CardLayout();
    private final JPanel typeCardPanel =
            new JPanel(typeCardLayout);

    final ILcyLucyEnv context;
    private final CardLayout listCardLayout =
            new CardLayout();
    private final JPanel listCardPanel =
            new JPanel(listCardLayout);

    public ReferenceSelectionPanel(ILcyLucyEnv aLucyEnv) {
        context = aLucyEnv;
        typeComboBox.setEditable(false);

        // The arrays are still null here; the real contents arrive through updateReferences at the
        // end of the constructor.
        gridPanel = new GridReferenceSelector(
                gridReferences, geodeticDatums, ellipsoids, context);
        // These combo items exist only for the initial updateSelection call, because
        // updateReferences removes all items and adds them again.
        typeComboBox.addItem(ReferenceType.GRID_TYPE);
        typeCardPanel.add((Component) gridPanel.getEditorComponent(), ReferenceType.GRID_TYPE.name());
        gridPanel.addElementListener(new ElementSelectionListener(gridPanel.getSelectionModel(), gridPanel));

        geodeticPanel = new GeodeticReferenceSelector(geodeticReferences, ellipsoids, context);
        typeComboBox.addItem(ReferenceType.GEODETIC_TYPE);
        typeCardPanel.add((Component) geodeticPanel.getEditorComponent(), ReferenceType.GEODETIC_TYPE.name());
        geodeticPanel.addElementListener(new ElementSelectionListener(geodeticPanel.getSelectionModel(), geodeticPanel));

        // The list cards use the same keys as the editor cards, so one type name switches both
        // panels.
        JScrollPane geodeticTreeScrollPanel = new JScrollPane(geodeticPanel.getListComponent());
        listCardPanel.add(geodeticTreeScrollPanel, ReferenceType.GEODETIC_TYPE.name());
        JScrollPane gridTreeScrollPanel = new JScrollPane(gridPanel.getListComponent());
        listCardPanel.add(gridTreeScrollPanel, ReferenceType.GRID_TYPE.name());

        JPanel lFilterPanel = new JPanel(new BorderLayout(5, 0));
        lFilterPanel.add(new JLabel(Language.getString("Filter") + ":"), BorderLayout.WEST);
        lFilterPanel.add(filterField, BorderLayout.CENTER);
        JPanel lListOptionsPanel = new JPanel(new BorderLayout(5, 5));
        lListOptionsPanel.add(typeComboBox, BorderLayout.NORTH);
        lListOptionsPanel.add(lFilterPanel, BorderLayout.SOUTH);

        filterField.addActionListener(new FilterActionListener());
        // The document listeners are only created here; updateSelection attaches the right one.
        gridFilterListener = new FilterDocumentListener(this, gridPanel);
        geodeticFilterListener = new FilterDocumentListener(this, geodeticPanel);

        JPanel lButtonPanel = new JPanel(new GridLayout(1, 3));
        lButtonPanel.add(new JButton(new TLcdSWAction(new ImportReferenceAction(this))));
        lButtonPanel.add(new JButton(new TLcdSWAction(new CopyReferenceAction(this))));
        lButtonPanel.add(new JButton(new TLcdSWAction(new ExportReferenceAction(this))));

        JPanel lBasePanel = new JPanel();
        lBasePanel.setLayout(new BorderLayout(0, 5));
        // Preferred width follows the button row and height is fixed at 590.
        lBasePanel.setPreferredSize(new Dimension(lButtonPanel.getPreferredSize().width, 590));
        lBasePanel.add(lListOptionsPanel, BorderLayout.NORTH);
        lBasePanel.add(listCardPanel, BorderLayout.CENTER);
        lBasePanel.add(lButtonPanel, BorderLayout.SOUTH);
        Component lLeftPanel = TitledPanelFactory.getInstance().createTitledPanel(Language.getString("Reference"), lBasePanel);

        JPanel lCenterPanel = new JPanel(new GridBagLayout());
        // Extra width is shared 0.4 to the reference list and 0.6 to the editor, with a fixed
        // 5-pixel strut between them.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                        new Insets(0, 0, 0, 0), 0, 0);
        gbc.weightx = .4;
        gbc.weighty = .5;
        lCenterPanel.add(lLeftPanel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        lCenterPanel.add(Box.createHorizontalStrut(5), gbc);
        gbc.gridx = 2;
        gbc.weightx = .6;
        gbc.weighty = .5;
        lCenterPanel.add(typeCardPanel, gbc);

        setLayout(new BorderLayout(5, 5));
        add(lCenterPanel, BorderLayout.CENTER);

        typeComboBox.addItemListener(new TypeSelectionListener(this));
        // updateSelection runs before updateReferences, so it works on the two placeholder items
        // added above.
        updateSelection();
        updateReferences();
    }

    /**
     * Each call creates a new editable custom ellipsoid and datum that both custom references
     * share. Defaults replace a list when it is null, or when both lists are null or empty. For
     * example, an empty grid list with a non-empty geodetic list stays empty, and the grid type
     * then drops out of the combo box.
     */
    private void updateReferences() {
        EditableEllipsoid lCustomEllipsoid = new EditableEllipsoid(new TLcdEllipsoid());
        lCustomEllipsoid.setName(CUSTOM_NAME);
        lCustomEllipsoid.setEditable(true);
        EditableGeodeticDatum lCustomGeodeticDatum = new EditableGeodeticDatum(new TLcdGeodeticDatum(lCustomEllipsoid, CUSTOM_NAME));
        lCustomGeodeticDatum.setEditable(true);
        // Without any grid or geodetic references, both lists are reset to the defaults.
        boolean lCustomReferences =
                (gridReferences == null || gridReferences.length == 0) &&
                (geodeticReferences == null || geodeticReferences.length == 0);

        if (gridReferences == null || lCustomReferences) {
            TLcyGridReference lCustomGridReference = new TLcyGridReference(
                    lCustomGeodeticDatum, new TLcdEquidistantCylindrical(), CUSTOM_NAME, true);
            lCustomGridReference.setName(CUSTOM_NAME);
            ReferenceUtil.setEditable(lCustomGridReference, true);
            gridReferences = new ILcdGridReference[]{
                    ReferenceUtil.toLucyGridReference(new TLcdDHDNGermanGridReference()),
                    ReferenceUtil.toLucyGridReference(new TLcdLambert1972BelgiumGridReference()),
                    ReferenceUtil.toLucyGridReference(new TLcdLambertFrenchGridReference()),
                    lCustomGridReference
            };
        }
        if (geodeticReferences == null || lCustomReferences) {
            TLcyGeodeticReference lCustomGeodeticReference =
                    new TLcyGeodeticReference(lCustomGeodeticDatum, CUSTOM_NAME, true);
            ReferenceUtil.setEditable(lCustomGeodeticReference, true);
            geodeticReferences = new ILcdGeodeticReference[]{
                    ReferenceUtil.toLucyGeodeticReference(new TLcdGeodeticReference()),
                    lCustomGeodeticReference
            };
        }
        // Datums and ellipsoids are rebuilt from the references, replacing any earlier additions
        // from the register methods.
        Object[] lAssembledElements = ReferenceUtil.collectDatumsAndEllipsoids(geodeticReferences, gridReferences);
        geodeticDatums = (ILcdGeodeticDatum[]) lAssembledElements[0];
        ellipsoids = (ILcdEllipsoid[]) lAssembledElements[1];

        gridPanel.setGridReferences(gridReferences);
        gridPanel.setGeodeticDatums(geodeticDatums);
        gridPanel.setEllipsoids(ellipsoids);

        // The geodetic selector receives references and ellipsoids but no datum list.
        geodeticPanel.setGeodeticReferences(geodeticReferences);
        geodeticPanel.setEllipsoids(ellipsoids);

        // The combo box is rebuilt so it offers only the types whose list is non-empty, and the
        // first element of each such list is selected.
        typeComboBox.removeAllItems();
        if (gridReferences.length > 0) {
            gridPanel.setSelectedElement(gridReferences[0]);
            typeComboBox.addItem(ReferenceType.GRID_TYPE);
        }

        if (geodeticReferences.length > 0) {
            geodeticPanel.setSelectedElement(geodeticReferences[0]);
            typeComboBox.addItem(ReferenceType.GEODETIC_TYPE);
        }

    }

    public ILcdGeodeticReference[] getGeodeticReferences() {
        return geodeticReferences;
    }

    public void setGeodeticReferences(ILcdGeodeticReference[] aGeodeticReferences) {
        geodeticReferences = aGeodeticReferences;
        updateReferences();
    }

    /**
     * The new array has the runtime type TLcyGeodeticReference[], so the argument must be one or
     * the store throws ArrayStoreException. No selector is updated here.
     */
    public void addGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
        ILcdGeodeticReference[] lGeodeticReferences = new TLcyGeodeticReference[geodeticReferences.length + 1];
        System.arraycopy(geodeticReferences, 0, lGeodeticReferences, 0, geodeticReferences.length);
        lGeodeticReferences[lGeodeticReferences.length - 1] = aGeodeticReference;
        geodeticReferences = lGeodeticReferences;
    }

    public ILcdGridReference[] getGridReferences() {
        return gridReferences;
    }

    public void setGridReferences(ILcdGridReference[] aGridReferences) {
        gridReferences = aGridReferences;
        updateReferences();
    }

    /**
     * Same rule as above: the element must be a TLcyGridReference.
     */
    public void addGridReference(ILcdGridReference aGridReference) {
        ILcdGridReference[] lGridReferences = new TLcyGridReference[gridReferences.length + 1];
        System.arraycopy(gridReferences, 0, lGridReferences, 0, gridReferences.length);
        lGridReferences[lGridReferences.length - 1] = aGridReference;
        gridReferences = lGridReferences;
    }

    public void addGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) {
        // The datum must be an EditableGeodeticDatum, and in addEllipsoid below the ellipsoid must
        // be an EditableEllipsoid, because of the array types.
        ILcdGeodeticDatum[] lGeodeticDatums = new EditableGeodeticDatum[geodeticDatums.length + 1];
        System.arraycopy(geodeticDatums, 0, lGeodeticDatums, 0, geodeticDatums.length);
        lGeodeticDatums[lGeodeticDatums.length - 1] = aGeodeticDatum;
        geodeticDatums = lGeodeticDatums;
    }

    public void addEllipsoid(ILcdEllipsoid aEllipsoid) {
        ILcdEllipsoid[] lEllipsoids = new EditableEllipsoid[ellipsoids.length + 1];
        System.arraycopy(ellipsoids, 0, lEllipsoids, 0, ellipsoids.length);
        lEllipsoids[lEllipsoids.length - 1] = aEllipsoid;
        ellipsoids = lEllipsoids;
    }

    /**
     * Ellipsoid, datum and reference are each checked with equals through List.contains, so
     * duplicates are skipped. Only missing items are appended and pushed to the grid selector.
     */
    public void registerGridReference(ILcdGridReference aGridReference) {
        if(!Arrays.asList(ellipsoids).contains(aGridReference.getGeodeticDatum().getEllipsoid())) {
            addEllipsoid(aGridReference.getGeodeticDatum().getEllipsoid());
            gridPanel.setEllipsoids(ellipsoids);
        }
        if(!Arrays.asList(geodeticDatums).contains(aGridReference.getGeodeticDatum())) {
            addGeodeticDatum(aGridReference.getGeodeticDatum());
            gridPanel.setGeodeticDatums(geodeticDatums);
        }
        if (!Arrays.asList(gridReferences).contains(aGridReference)) {
            addGridReference(aGridReference);
            gridPanel.setGridReferences(gridReferences);
        }
    }

    /**
     * The geodetic selector receives updated ellipsoids and references; a new datum is appended to
     * geodeticDatums but is pushed to neither selector here.
     */
    public void registerGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
        if(!Arrays.asList(ellipsoids).contains(aGeodeticReference.getGeodeticDatum().getEllipsoid())) {
            addEllipsoid(aGeodeticReference.getGeodeticDatum().getEllipsoid());
            geodeticPanel.setEllipsoids(ellipsoids);
        }
        if(!Arrays.asList(geodeticDatums).contains(aGeodeticReference.getGeodeticDatum())) {
            addGeodeticDatum(aGeodeticReference.getGeodeticDatum());
        }
        if (!Arrays.asList(geodeticReferences).contains(aGeodeticReference)) {
            addGeodeticReference(aGeodeticReference);
            geodeticPanel.setGeodeticReferences(geodeticReferences);
        }
    }

    /**
     * Returns the selected reference in this panel.
     *
     * @return the selected reference.
     */
    public ILcdModelReference getSelectedReference() {
        // With an empty combo box the selected index is -1, getItemAt returns null, and the method
        // returns null.
        ReferenceType type = typeComboBox.getItemAt(typeComboBox.getSelectedIndex());
        if (type != null) {
            switch (type) {
            case GEODETIC_TYPE:
                return (ILcdModelReference)geodeticPanel.getSelectedElement();
            case GRID_TYPE:
                return (ILcdModelReference)gridPanel.getSelectedElement();
            }
        }

        return null;
    }

    /**
     * The type is switched before the element is selected; selectGeodeticReference below follows
     * the same order.
     */
    void selectGridReference(ILcdGridReference aGridReference) {
        typeComboBox.setSelectedItem(ReferenceType.GRID_TYPE);
        gridPanel.setSelectedElement(aGridReference);
    }

    void selectGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
        typeComboBox.setSelectedItem(ReferenceType.GEODETIC_TYPE);
        geodeticPanel.setSelectedElement(aGeodeticReference);
    }

    /**
     * Reattaches the filter listener, shows the list and editor cards of the selected type, and
     * refreshes that selector.
     */
    public void updateSelection() {
        updateFilterListener();
        ReferenceType lType = typeComboBox.getItemAt(typeComboBox.getSelectedIndex());
        if (lType != null) {
            typeCardLayout.show(typeCardPanel, lType.name());
            listCardLayout.show(listCardPanel, lType.name());
            switch (lType) {
            case GEODETIC_TYPE:
                geodeticPanel.refresh();
                break;
            case GRID_TYPE:
                gridPanel.refresh();
                break;
            }
        }
    }

    /**
     * Both listeners are removed first, so neither stays attached for the wrong type or gets
     * attached twice. The current text is then applied at once, so the newly shown selector uses
     * the same filter text as the one it replaces.
     */
    private void updateFilterListener() {
        filterField.getDocument().removeDocumentListener(geodeticFilterListener);
        filterField.getDocument().removeDocumentListener(gridFilterListener);
        ReferenceType lType = typeComboBox.getItemAt(typeComboBox.getSelectedIndex());
        if (lType != null) {
            switch (lType) {
            case GEODETIC_TYPE:
                filterField.getDocument().addDocumentListener(geodeticFilterListener);
                geodeticFilterListener.updateFilter();
                break;
            case GRID_TYPE:
                filterField.getDocument().addDocumentListener(gridFilterListener);
                gridFilterListener.updateFilter();
                break;
            }
        }
    }

}
