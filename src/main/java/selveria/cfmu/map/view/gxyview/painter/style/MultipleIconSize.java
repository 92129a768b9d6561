/*
 * Lets an icon size be set and read as a ScaledIconSizes value.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

public interface MultipleIconSize {

    void setIconSizeIndex(ScaledIconSizes aIconSizeIndex);

    ScaledIconSizes getIconSizeIndex();

}
