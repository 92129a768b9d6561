/*
 * Exposes S-52 painter settings to the GXY view as both a painter provider and a label painter
 * provider, forwarding every read and write to one PainterProvider it owns. The facade stores no
 * settings of its own, so each getter returns whatever the delegate currently holds. Several
 * accessors map to a delegate property with a different name, so the delegate's names describe
 * what actually changes. Cloning replaces the copied delegate reference with the delegate's own
 * clone.
 */
package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s52.SymbolizationContext;
import com.luciad.format.s57.AttributeCodeTable;
import com.luciad.format.s57.CodeTable;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.Translator;
import com.luciad.internal.format.s52.paint.PainterProvider;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.List;

/**
 * Delegates the properties of the S-52 painters to a {@link PainterProvider}.
 */
public class S52GxyFacade implements ILcdGXYPainterProvider, GXYLabelPainterProvider {

    /**
     * Holds all settings; reassigned only in clone, so every accessor works on the instance made
     * by a constructor or by clone.
     */
    private PainterProvider delegate;

    public S52GxyFacade() {
        // The delegate starts from its own defaults, which getDisplaySettings then reports.
        delegate = new PainterProvider();
    }

    public S52GxyFacade(DisplaySettings displaySettings) {
        // Hands the settings to the delegate; getDisplaySettings reads them back from the
        // delegate, not from a field here.
        delegate = new PainterProvider(displaySettings);
    }

    public DisplaySettings getDisplaySettings() {
        return delegate.getDisplaySettings();
    }

    public void setCatalog(AttributeCodeTable catalog) {
        delegate.setCatalog(catalog);
    }

    public AttributeCodeTable getCatalog() {
        return delegate.getCatalog();
    }

    public void setChart(CodeTable chart) {
        // The chart is stored as the delegate's symbol library, and getChart reads that same
        // property back.
        delegate.setSymbolLibrary(chart);
    }

    public CodeTable getChart() {
        return delegate.getSymbolLibrary();
    }

    public void setCell(Translator cell) {
        // The cell is stored as the delegate's label settings.
        delegate.setLabelSettings(cell);
    }

    public Translator getCell() {
        return delegate.getLabelSettings();
    }

    public void setPalette(SymbolContext palette) {
        delegate.setPalette(palette);
    }

    public SymbolContext getPalette() {
        return delegate.getPalette();
    }

    public void setSymbolSet(SymbolizationContext symbolSet) {
        delegate.setSymbolizer(symbolSet);
    }

    public SymbolizationContext getSymbolSet() {
        return delegate.getSymbolizer();
    }

    public int getTextSize() {
        return delegate.getTextSize();
    }

    public void setTextSize(int textSize) {
        delegate.setTextSize(textSize);
    }

    public int getSymbolSize() {
        return delegate.getSymbolSize();
    }

    public void setSymbolSize(int symbolSize) {
        delegate.setSymbolSize(symbolSize);
    }

    public int getLabelSize() {
        // Reads the delegate's icon size; setLabelSize writes that same property.
        return delegate.getIconSize();
    }

    public void setLabelSize(int labelSize) {
        delegate.setIconSize(labelSize);
    }

    public int getPointSize() {
        // Reads the delegate's line width; setPointSize writes that same property.
        return delegate.getLineWidth();
    }

    public void setPointSize(int pointSize) {
        delegate.setLineWidth(pointSize);
    }

    public double getRotation() {
        // Reads the delegate's brightness; setRotation writes that same property.
        return delegate.getBrightness();
    }

    public void setRotation(double v) {
        delegate.setBrightness(v);
    }

    public double getOffsetX() {
        // Reads the delegate's contrast; setOffsetX writes that same property.
        return delegate.getContrast();
    }

    public void setOffsetX(double v) {
        delegate.setContrast(v);
    }

    public double getOffsetY() {
        // Reads the delegate's gamma; setOffsetY writes that same property.
        return delegate.getGamma();
    }

    public void setOffsetY(double v) {
        delegate.setGamma(v);
    }

    public double getScaleFactor() {
        // Reads the delegate's saturation; setScaleFactor writes that same property.
        return delegate.getSaturation();
    }

    public void setScaleFactor(double v) {
        delegate.setSaturation(v);
    }

    public boolean isTwoShades() {
        return delegate.isTwoShades();
    }

    public void setTwoShades(boolean twoShades) {
        delegate.setTwoShades(twoShades);
    }

    public boolean isDashed() {
        // Reads the delegate's outlines flag.
        return delegate.isOutlines();
    }

    public void setDashed(boolean dashed) {
        delegate.setOutlines(dashed);
    }

    public boolean isFilled() {
        // Reads the delegate's fill-areas flag.
        return delegate.isFillAreas();
    }

    public void setFilled(boolean filled) {
        delegate.setFillAreas(filled);
    }

    public boolean isVisible() {
        // Reads the delegate's show-labels flag.
        return delegate.isShowLabels();
    }

    public void setVisible(boolean visible) {
        delegate.setShowLabels(visible);
    }

    public boolean isBold() {
        // Reads the delegate's show-hidden flag.
        return delegate.isShowHidden();
    }

    public void setBold(boolean bold) {
        delegate.setShowHidden(bold);
    }

    public boolean isItalic() {
        // Reads the delegate's show-soundings flag.
        return delegate.isShowSoundings();
    }

    public void setItalic(boolean italic) {
        delegate.setShowSoundings(italic);
    }

    public boolean isLayerEnabled(int layerNumber) {
        return delegate.isLayerEnabled(layerNumber);
    }

    public void setLayerEnabled(int layerNumber, boolean layerEnabled) {
        delegate.setLayerEnabled(layerNumber, layerEnabled);
    }

    public boolean isUnderlined() {
        // Reads the delegate's show-depth-areas flag.
        return delegate.isShowDepthAreas();
    }

    public void setUnderlined(boolean underlined) {
        delegate.setShowDepthAreas(underlined);
    }

    public boolean isOutlined() {
        // Reads the delegate's show-icons flag.
        return delegate.isShowIcons();
    }

    public void setOutlined(boolean outlined) {
        delegate.setShowIcons(outlined);
    }

    /**
     * Package-private, so only code in this package can set features; the delegate receives them
     * as line features.
     */
    void setFeatures(List<FeatureView> features) {
        delegate.setLineFeatures(features);
    }

    public void setShowDepth(boolean paintCache) {
        // Sets the delegate's paint-cache flag; isShowDepth reads that same flag.
        delegate.setPaintCache(paintCache);
    }

    public boolean isShowDepth() {
        return delegate.isPaintCache();
    }

    public boolean isClipped() {
        // Reads the delegate's auto-icons flag.
        return delegate.isAutoIcons();
    }

    public void setClipped(boolean autoIcons) {
        delegate.setAutoIcons(autoIcons);
    }

    public void setAntiAliased( boolean enableAntiAliasing ) {
        delegate.setAntiAliased( enableAntiAliasing );
    }

    public boolean isAntiAliased() {
        return delegate.isAntiAliased();
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object o) {
        // The delegate alone decides which painter, if any, serves each object.
        return delegate.getGXYPainter(o);
    }

    public GXYLabelPainter getGXYLabelPainter(Object o) {
        return delegate.getGXYLabelPainter(o);
    }

    @Override
    public Object clone() {
        try {
            S52GxyFacade result = (S52GxyFacade) super.clone();
            // super.clone copies the delegate reference, so without this line the copy would keep
            // pointing at the original's PainterProvider.
            result.delegate = (PainterProvider) delegate.clone();
            return result;
        } catch (CloneNotSupportedException ex) {
            // Wraps the checked exception in an unchecked one, so callers of clone need no throws
            // clause.
            throw new RuntimeException( ex );
        }
    }
}
