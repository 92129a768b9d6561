package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import java.awt.Graphics;
import java.util.Enumeration;

/**
 * Settings for painting labels into a GXYView, plus paintLabels, which paints an enumeration of
 * labels. Callers must handle the CloneNotSupportedException it declares.
 */
interface LabelPainterSettings {
    public void setLabelPainter(LabelCounter aPainter);

    public LabelCounter getLabelPainter();

    public void setForcedPaintingThresholdPriority(int aPriority);

    public int getForcedPaintingThresholdPriority();

    public void paintLabels(Graphics g, Enumeration aLabelsEnum,
                            ILcdGXYView view, int aSelectionMode)
            throws CloneNotSupportedException;

    public boolean isDrawingEnabled();

    public void setDrawingEnabled(boolean enabled);

    public boolean isOverlayEnabled();

    public void setOverlayEnabled(boolean overlay);

    public double getLabelScale();

    public void setLabelScale(double labelScale);

    public void setInteractive(boolean interactive);

    public boolean isInteractive();

    public void setSelectionLabeled(boolean selectionLabeled);

    public boolean isSelectionLabeled();

    public void invalidateCache();
}
