package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>{@linkplain TLinIfcColumn column} and {@linkplain TLinIfcColumnType column} types normally are component elements for the construction of buildings.
 * The {@linkplain TLinIfcColumnType column type} can be used to identify particular types of columns, that may be related to  many individual {@linkplain TLinIfcColumn columns}.</p>
 * <div>
 *     If no {@linkplain TLinIfcColumnType column type} is provided then an {@linkplain ELinIfcColumnTypeEnum enumeration attribute} shall be provided with key value USERDEFINED.
 * </div>
 */
public class TLinIfcColumnType extends TLinIfcBuiltElementType {
    /**
     * The type may omit a predefined value; per the class rule, occurrences without a type carry
     * USERDEFINED instead.
     */
    private ELinIfcColumnTypeEnum predefinedType;

    public ELinIfcColumnTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Null is accepted; nothing here enforces the USERDEFINED rule described on the class.
     */
    public void setPredefinedType(ELinIfcColumnTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visits as a column type, kept distinct from visitIfcColumn so visitors can tell types
        // from occurrences.
        aVisitor.visitIfcColumnType(this);
    }
}
