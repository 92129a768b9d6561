package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>Columns are structural or architectural components, usually but not necessarily vertically oriented, that support, or are intended to support, loads other than their own self-weight.<div/>
 */
public class TLinIfcColumn extends TLinIfcBuiltElement {
    /**
     * predefinedType: identifies the predefined types of a column element from which the type required may be set.
     *
     * @return the {@linkplain ELinIfcColumnTypeEnum predefined type}
     */
    private ELinIfcColumnTypeEnum predefinedType;

    /**
     * No default is set, so this is null until setPredefinedType is called.
     */
    public ELinIfcColumnTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Accepts any value, including null; nothing checks it against a related column type.
     */
    public void setPredefinedType(ELinIfcColumnTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Double dispatch: the visitor is told the concrete type, so a subclass must override
        // accept to reach its own visit method.
        aVisitor.visitIfcColumn(this);
    }
}
