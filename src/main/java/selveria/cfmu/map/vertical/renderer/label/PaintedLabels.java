package selveria.cfmu.map.vertical.renderer.label;

/**
 * Implemented by objects responsible for keeping track of
 * labels that have been painted.<br>
 */
public interface PaintedLabels {

    /**
     * Notifies this object that the label has been painted.
     *
     * @param label the label.
     */
    public void labelPainted(String label);

    /**
     * Checks whether a label has already been painted.
     *
     * @param label the label.
     * @return true if the label has been painted, false otherwise.
     */
    public boolean isLabelPainted(String label);

    /**
     * Notifies this object that the labels collection has to be reset.
     */
    public void resetLabels();

}
