/*
 * Builds an editor for a TLcyGridReference from three titled sections stacked top to bottom: a
 * geodetic datum selector, a projection selector and a panel of grid parameters. setObject binds a
 * reference and pushes its datum, projection and grid values into the sections. The
 * GeodeticDatumListener and ProjectionListener registered in the constructor write later
 * selections back into gridReference and re-fire them on this panel as "GeodeticDatum" and
 * "Projection" property changes. Both listeners read gridReference, geodeticDatumPanel and
 * projectionPanel directly, so these fields are shared state between the classes.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.TitledPanelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdCompositeStringTranslator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Customizer;

import javax.swing.JPanel;

class GridReferenceCustomizer
    extends JPanel
    implements Customizer {

    /**
     * The reference under edit, or null when nothing is bound; while null, both listeners ignore
     * selection events.
     */
    TLcyGridReference gridReference;

    /**
     * Package-private so the datum and projection listeners can read the current selection from
     * these selectors.
     */
    GeodeticDatumSelector geodeticDatumPanel;
    ProjectionSelector projectionPanel;

    private GridReferencePanel gridPanel;

    private Component geodeticDatumComponent;
    private Component projectionComponent;
    private Component gridComponent;

    /**
     * Delegates with null datum and ellipsoid arrays, leaving GeodeticDatumSelector to decide what
     * lists to offer.
     */
    public GridReferenceCustomizer(ILcyLucyEnv aLucyEnv) {
        this(null, null, aLucyEnv);
    }

    /**
     * Every section is created and wrapped in its titled panel before initGUI runs, because
     * initGUI reaches them only through the getters and would otherwise add null components.
     */
    public GridReferenceCustomizer(ILcdGeodeticDatum[] aDatums, ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
        geodeticDatumPanel = new GeodeticDatumSelector(aDatums, aEllipsoids, aLucyEnv);
        geodeticDatumPanel.addPropertyChangeListener(new GeodeticDatumListener(this));
        geodeticDatumPanel.setAlignmentX(LEFT_ALIGNMENT);
        // The composite translator is built here with the language translator as its only entry
        // before it is handed to the projection selector.
        TLcdCompositeStringTranslator lStringTranslator = new TLcdCompositeStringTranslator();
        lStringTranslator.addStringTranslator(Language.getStringTranslator());
        projectionPanel = new ProjectionSelector(lStringTranslator);
        projectionPanel.addPropertyChangeListener(new ProjectionListener(this));
        projectionPanel.setPreferredSize(new Dimension(200, 110));
        projectionPanel.setAlignmentX(LEFT_ALIGNMENT);
        gridPanel = new GridReferencePanel(aLucyEnv);
        gridPanel.setAlignmentX(LEFT_ALIGNMENT);
        geodeticDatumComponent = TitledPanelFactory.getInstance().createTitledPanel(Language.getString("Geodetic Datum"), geodeticDatumPanel);
        projectionComponent = TitledPanelFactory.getInstance().createTitledPanel(Language.getString("Projection"), projectionPanel);
        gridComponent = TitledPanelFactory.getInstance().createTitledPanel(Language.getString("Grid"), gridPanel);
        initGUI();
    }

    public ILcdGeodeticDatum[] getGeodeticDatums() {
        return geodeticDatumPanel.getGeodeticDatums();
    }

    public void setGeodeticDatums(ILcdGeodeticDatum[] aDatums) {
        geodeticDatumPanel.setGeodeticDatums(aDatums);
    }

    public ILcdEllipsoid[] getEllipsoids() {
        return geodeticDatumPanel.getEllipsoids();
    }

    public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
        geodeticDatumPanel.setEllipsoids(aEllipsoids);
    }

    /**
     * Any non-null object that is not a TLcyGridReference is rejected before any state changes.
     * gridReference is assigned before the selectors are updated, so any selectedElement event
     * those updates raise reaches the listeners with the new reference, not the previous one.
     */
    public void setObject(Object aObject) {
        if (aObject != null && !(aObject instanceof TLcyGridReference)) {
            throw new IllegalArgumentException("Only accepts TLcyGridReference, not " + aObject);
        }
        gridReference = (TLcyGridReference) aObject;

        if (gridReference != null) {
            ComponentLabels.setEnabledRecursively(geodeticDatumPanel, gridReference.isEditable(), ReferenceGuiUtil.ENABLE_FILTER);
            // The datum section follows isEditable alone, while projection and grid are also
            // locked for UTM references; for example, an editable UTM reference leaves the datum
            // section enabled and the other two disabled.
            boolean lEniProjectionEditable = !(gridReference instanceof TLcyUTMGridReference) &&
                                             gridReference.isEditable();
            ComponentLabels.setEnabledRecursively(projectionPanel, lEniProjectionEditable, ReferenceGuiUtil.ENABLE_FILTER);
            ComponentLabels.setEnabledRecursively(gridPanel, lEniProjectionEditable, ReferenceGuiUtil.ENABLE_FILTER);
            geodeticDatumPanel.setSelectedElement(gridReference.getGeodeticDatum());
            projectionPanel.setSelectedElement(gridReference.getProjection());
            gridPanel.setObject(gridReference);
        } else {
            // With no reference, all three sections are disabled and cleared, and the listeners do
            // nothing because gridReference is null.
            ComponentLabels.setEnabledRecursively(geodeticDatumPanel, false, ReferenceGuiUtil.ENABLE_FILTER);
            ComponentLabels.setEnabledRecursively(projectionPanel, false, ReferenceGuiUtil.ENABLE_FILTER);
            ComponentLabels.setEnabledRecursively(gridPanel, false, ReferenceGuiUtil.ENABLE_FILTER);
            geodeticDatumPanel.setSelectedElement(null);
            projectionPanel.setSelectedElement(null);
            gridPanel.setObject(null);
        }
    }


    /**
     * BorderLayout puts the datum section on top and the grid section at the bottom at their
     * preferred heights, so any extra vertical space goes to the projection section in the centre.
     */
    protected void initGUI() {
        JPanel lMainPanel = new JPanel();
        lMainPanel.setLayout(new BorderLayout(5, 5));
        lMainPanel.add(getGeodeticDatumComponent(), BorderLayout.NORTH);
        lMainPanel.add(getProjectionComponent(), BorderLayout.CENTER);
        lMainPanel.add(getGridComponent(), BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(lMainPanel, BorderLayout.CENTER);
    }

    /**
     * Returns the titled wrapper around the selector, not the selector itself; the same holds for
     * the two getters below.
     */
    public Component getGeodeticDatumComponent() {
        return geodeticDatumComponent;
    }

    public Component getProjectionComponent() {
        return projectionComponent;
    }

    public Component getGridComponent() {
        return gridComponent;
    }
}
