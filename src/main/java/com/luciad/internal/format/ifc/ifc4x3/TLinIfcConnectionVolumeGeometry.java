package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>A volume geometry connection describes the coincidence of a particular volume represented within two physical elements. It assumes that, through some means, identical representations within both physical elements have been created.</div>
 * <div>NOTE: Although IfcConnectionVolumeGeometry is called a physical connection, it is still an association and not a physical constraint to recreate the connection, whenever the physical elements are moved, for example. It is left to the CAD system how a connection of physical behaviour among both objects shall be maintained.</div>
 */
public class TLinIfcConnectionVolumeGeometry extends ALinIfcConnectionGeometry {
    /**
     * Either a solid or a shell may be held, as the select-type interface allows.
     */
    private ILinIfcSolidOrShell volumeOnRelatingElement;
    /**
     * Meant to match the relating volume, since both elements hold identical representations.
     */
    private ILinIfcSolidOrShell volumeOnRelatedElement;

    /**
     * The volume on the (preferred) relating element is the volume which constraints the connection geometry.
     *
     * @return volume on the relating element
     */
    public ILinIfcSolidOrShell getVolumeOnRelatingElement() {
        return volumeOnRelatingElement;
    }
    public void setVolumeOnRelatingElement(ILinIfcSolidOrShell aVolumeOnRelatingElement) {
        volumeOnRelatingElement = aVolumeOnRelatingElement;
    }

    /**
     * The volume on the (preferred) related element is the volume which constraints the connection geometry.
     *
     * @return volume on related element
     */
    public ILinIfcSolidOrShell getVolumeOnRelatedElement() {
        return volumeOnRelatedElement;
    }
    public void setVolumeOnRelatedElement(ILinIfcSolidOrShell aVolumeOnRelatedElement) {
        volumeOnRelatedElement = aVolumeOnRelatedElement;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches for the volume connection only; the volumes are reached through the visitor.
        aVisitor.visitIfcConnectionVolumeGeometry(this);
    }
}
