package selveria.cfmu.map.model;

/**
 * An object that returns its tooltip.
 * The tooltip is built on the base of the states (among other things) of the object.
 */
public interface ITooltipped {

   /**
     * Gets the tooltip of the latest state of the object.
     *
     * @return the tooltip as a single line (using &lt;br&gt; for the line breaks.)
     */
    String getTooltip();    
}
