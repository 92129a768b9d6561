package selveria.cfmu.map.vertical.renderer.label;

import java.util.HashSet;

/**
 * A {@link PaintedLabels} implementation, that uses a HashSet to store the labels that have been painted.
 */
public class PaintedLabelsHash implements selveria.cfmu.map.vertical.renderer.label.PaintedLabels {
    /**
     * Because this is a set, painting the same label twice stores it once. Lookups use String
     * equality.
     */
    private HashSet labels = new HashSet();

    /**
     * Returns true if the label has been painted.
     *
     * @param label the label.
     * @return true if the label has been painted, false otherwise.
     */
    @Override
    public boolean isLabelPainted(String label) {
        return labels.contains(label);
    }

    /**
     * Sets the label as painted.
     *
     * @param label the label.
     */
    @Override
    public void labelPainted(String label) {
        labels.add(label);
    }

    /**
     * Clears the labels collection.
     */
    @Override
    public void resetLabels() {
        // Once cleared, every label reports as not painted.
        labels.clear();
    }

}
