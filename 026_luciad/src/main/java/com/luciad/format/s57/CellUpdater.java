package com.luciad.format.s57;

/**
 * The typical S-57 structure used for storing updates is as follows:
 * The root field contains a number of records for various field types.
 * Each of these records contains a field that indicates the update code (insert, delete, update),
 * the index within the target record that is being updated and the number of records being updated.
 * The data is contained in an additional field holding the updated records.
 * <p/>
 * This class handles the updates as described in this structure.
 */
class CellUpdater {

    /**
     * The logger is keyed on the decoder class name, so update diagnostics appear under the
     * decoder's logging category.
     */
    private static final com.luciad.util.logging.Logger log = com.luciad.util.logging.LoggerFactory.getLogger(TLcdS57ModelDecoder.class.getName());

    /**
     * Returns the first field of the given type in the update record, or null when none has it;
     * later fields of the same type are ignored.
     */
    private com.luciad.internal.format.record.DataField findByType(com.luciad.internal.format.record.DataRecord aUpdateRecord, int aType) {
        for (int i = 0; i < aUpdateRecord.getFieldCount(); i++) {
            com.luciad.internal.format.record.DataField field = aUpdateRecord.getField(i);
            if (field.getType() == aType) {
                return field;
            }
        }
        return null;
    }

    /**
     * A missing subfield reads as -1, so an absent count makes the update loops run zero times and
     * an absent index becomes -2 after the one-based shift.
     */
    private int readInt(com.luciad.internal.format.record.DataField aField, int aIndex) {
        Integer i = (Integer) aField.getValue(aIndex);
        if (i != null) {
            return i;
        } else {
            return -1;
        }
    }

    /**
     * Applies the given point update on the given target.
     *
     * @param aTarget       The target point record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyPointUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        // The target field is cast to a record; a point update only works on targets that hold
        // nested fields.
        com.luciad.internal.format.record.DataRecord target = (com.luciad.internal.format.record.DataRecord) aTarget;
        com.luciad.internal.format.record.DataField info = findByType(aUpdateRecord, 17);
        com.luciad.internal.format.record.DataRecord payload = (com.luciad.internal.format.record.DataRecord) findByType(aUpdateRecord, 11);

        if (info == null) {
            //no update information available. Continue without the update.
            return;
        }
        // The info field holds the update code at subfield 0, the one-based start index at 1 and
        // the entry count at 2.
        int cmi = readInt(info, 0);
        int cmn = readInt(info, 2);
        // The start index is one-based in the file and converted here to the zero-based index used
        // by insertField and removeField, e.g. 3 becomes 2.
        int cxi = readInt(info, 1) - 1;

        //update code: 1 = insert, 2 = delete, 3 = modify
        switch (cmi) {
            case 1: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                // Each inserted entry goes at consecutive positions, so entries keep payload
                // order: with index 2 and count 3 they land at 2, 3 and 4.
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    // A fresh two-value field is built so the target never shares a field object
                    // with the update payload.
                    com.luciad.internal.format.record.DataField copy = new com.luciad.internal.format.record.DataField(11, 2);
                    copy.setRawValue(1, field.getRawValue(1));
                    copy.setRawValue(0, field.getRawValue(0));
                    target.insertField(copy, cxi + cii);
                }
            }
            break;
            case 2: {
                // Removing at the same index repeatedly works because each removal shifts the
                // following entries down; with index 2 and count 3 the entries originally at 2, 3
                // and 4 go.
                for (int j = 0; j < cmn; j++) {
                    target.removeField(cxi);
                }
            }
            break;
            case 3: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                // This check only logs; the loop below still runs and wraps indices past the end
                // back to the start of the target.
                if (cxi + cmn >= target.getFieldCount()) {
                    //Although this should be an illegal update, we can
                    //still apply the update by modifying the first entries of the target.
                    log.debug("Incorrect cell update found: ccix " + cxi + ", ccnc " + cmn
                              + ", field count " + target.getFieldCount() + ".  We can still apply the update.");
                }
                for (int cii = 0; cii < cmn; cii++) {
                    // The modulo wraps out-of-range positions: with 5 fields, index 4 and count 3
                    // the updated entries are 4, 0 and 1. An empty target makes this a division by
                    // zero.
                    com.luciad.internal.format.record.DataField field = target.getField((cxi + cii) % target.getFieldCount());
                    com.luciad.internal.format.record.DataField point = payload.getField(cii);
                    field.setRawValue(1, point.getRawValue(1));
                    field.setRawValue(0, point.getRawValue(0));
                }
            }
            break;
        }
    }

    /**
     * Applies the given line update on the given target.
     *
     * @param aTarget       The target line record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyLineUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        com.luciad.internal.format.record.DataRecord target = (com.luciad.internal.format.record.DataRecord) aTarget;
        com.luciad.internal.format.record.DataField info = findByType(aUpdateRecord, 17);
        com.luciad.internal.format.record.DataRecord payload = (com.luciad.internal.format.record.DataRecord) findByType(aUpdateRecord, 12);
        // As for point updates, this returns when the info field is absent, so readInt is never
        // called with a null info field.
        if (info == null) {
            //no update information available. Continue without the update.
            return;
        }
        int cmi = readInt(info, 0);
        int cmn = readInt(info, 2);
        int cxi = readInt(info, 1) - 1;

        //update code: 1 = insert, 2 = delete, 3 = modify
        switch (cmi) {
            case 1: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    // Line entries carry three values, one more than point entries, and all three
                    // are copied.
                    com.luciad.internal.format.record.DataField copy = new com.luciad.internal.format.record.DataField(12, 3);
                    copy.setRawValue(1, field.getRawValue(1));
                    copy.setRawValue(0, field.getRawValue(0));
                    copy.setRawValue(2, field.getRawValue(2));
                    target.insertField(copy, cxi + cii);
                }
            }
            break;
            case 2: {
                for (int j = 0; j < cmn; j++) {
                    target.removeField(cxi);
                }
            }
            break;
            case 3: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                if (cxi + cmn >= target.getFieldCount()) {
                    //Although this should be an illegal update, we can
                    //still apply the update by modifying the first entries of the target.
                    log.debug("Incorrect cell update found: ccix " + cxi + ", ccnc " + cmn
                              + ", field count " + target.getFieldCount() + ".  We can still apply the update.");
                }
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField field = target.getField((cxi + cii) % target.getFieldCount());
                    com.luciad.internal.format.record.DataField point = payload.getField(cii);
                    field.setRawValue(1, point.getRawValue(1));
                    field.setRawValue(0, point.getRawValue(0));
                    field.setRawValue(2, point.getRawValue(2));
                }
            }
            break;
        }
    }

    /**
     * Applies the given vector point update on the given target.
     *
     * @param aTarget       The target vector point record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyVectorPointUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        com.luciad.internal.format.record.DataRecord target = (com.luciad.internal.format.record.DataRecord) aTarget;
        // Vector point updates use a different info field type than point and line updates.
        com.luciad.internal.format.record.DataField info = findByType(aUpdateRecord, 18);
        com.luciad.internal.format.record.DataRecord payload = (com.luciad.internal.format.record.DataRecord) findByType(aUpdateRecord, 10);
        if (info == null) {
            //no update information available. Continue without the update.
            return;
        }
        int cmi = readInt(info, 0);
        int cmn = readInt(info, 2);
        int cxi = readInt(info, 1) - 1;

        //update code: 1 = insert, 2 = delete, 3 = modify
        switch (cmi) {
            case 1: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                // Entries whose coordinate values are missing are skipped, but the insert position
                // still advances with the loop counter, leaving a gap in the index sequence.
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    Long recordIdentifier = (Long) field.getValue(0);
                    Integer xcoo = (Integer) field.getValue(1);
                    Integer ycoo = (Integer) field.getValue(2);
                    Integer c2dx = (Integer) field.getValue(3);
                    Integer c2dy = (Integer) field.getValue(4);
                    if ((xcoo == null) || (ycoo == null) || (c2dx == null) || (c2dy == null)) {
                        continue;
                    }
                    // The value count comes from the field dictionary so the copy matches the
                    // declared layout of this field type.
                    com.luciad.internal.format.record.DataField copy = new com.luciad.internal.format.record.DataField(10, com.luciad.internal.format.s57.FieldDictionary.getInstance().getSubfieldCount(10));
                    // The record identifier is not null-checked, so a missing identifier with
                    // present coordinates fails here.
                    copy.setValue(0, new Long(recordIdentifier.longValue()));
                    copy.setValue(1, new Integer(xcoo.intValue()));
                    copy.setValue(2, new Integer(ycoo.intValue()));
                    copy.setValue(3, new Integer(c2dx.intValue()));
                    copy.setValue(4, new Integer(c2dy.intValue()));
                    target.insertField(copy, cxi + cii);
                }
            }
            break;
            case 2: {
                for (int j = 0; j < cmn; j++) {
                    target.removeField(cxi);
                }
            }
            break;
            case 3: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                // As for points, an overrun only logs and the modify loop wraps around with the
                // modulo below.
                if (cxi + cmn >= target.getFieldCount()) {
                    //Although this should be an illegal update, we can
                    //still apply the update by modifying the first entries of the target.
                    log.debug("Incorrect cell update found: vpix " + cxi + ", nvpt " + cmn
                              + ", field count " + target.getFieldCount() + ".  We can still apply the update.");
                }

                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField vector = target.getField((cxi + cii) % target.getFieldCount());
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    Long recordIdentifier = (Long) field.getValue(0);
                    Integer xcoo = (Integer) field.getValue(1);
                    Integer ycoo = (Integer) field.getValue(2);
                    Integer c2dx = (Integer) field.getValue(3);
                    Integer c2dy = (Integer) field.getValue(4);
                    if ((xcoo == null) || (ycoo == null) || (c2dx == null) || (c2dy == null)) {
                        continue;
                    }
                    vector.setValue(0, new Long(recordIdentifier.longValue()));
                    vector.setValue(1, new Integer(xcoo.intValue()));
                    vector.setValue(2, new Integer(ycoo.intValue()));
                    vector.setValue(3, new Integer(c2dx.intValue()));
                    vector.setValue(4, new Integer(c2dy.intValue()));
                }
            }
            break;
        }
    }

    /**
     * Applies the given label update on the given target.
     *
     * @param aTarget       The target label record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyLabelUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        com.luciad.internal.format.record.DataRecord target = (com.luciad.internal.format.record.DataRecord) aTarget;
        // Label payloads are found by the target's own type, so one method serves all label field
        // types.
        com.luciad.internal.format.record.DataRecord payload = (com.luciad.internal.format.record.DataRecord) findByType(aUpdateRecord, target.getType());
        if (payload == null) {
            //no update data available. Continue without the update.
            return;
        }

        // Labels are matched by record id instead of by position, so the whole payload is
        // processed and no update code or count is read.
        for (int cii = 0; cii < payload.getFieldCount(); cii++) {
            com.luciad.internal.format.record.DataField field = payload.getField(cii);
            Integer rcid = (Integer) field.getValue(0);
            String value = (String) field.getValue(1);

            if ((rcid == null) || (value == null)) {
                continue;
            }
            boolean found = false;

            for (int j = 0; j < target.getFieldCount(); j++) {
                com.luciad.internal.format.record.DataField label = target.getField(j);
                Integer idPresent = (Integer) label.getValue(0);
                // A label without an id stops the search, and the update is then appended as a new
                // entry.
                if (idPresent == null) {
                    //this is an invalid record, no reason to continue
                    break;
                }

                if (idPresent.intValue() == rcid.intValue()) {
                    //found corresponding entry
                    found = true;

                    //a value starting with the DEL character removes the entry
                    if ((value.length() > 0) && (value.charAt(0) == '\u007f')) {
                        // Removing during the scan is fine only because the loop breaks right
                        // after.
                        target.removeField(j);
                    } else {
                        label.setStringValue(1, value);
                    }
                    break;
                }
            }

            if (!found) {
                //append new entry to the label record
                com.luciad.internal.format.record.DataField copy = new com.luciad.internal.format.record.DataField(target.getType(), target.getValueCount());
                copy.setValue(0, new Integer(rcid.intValue()));
                copy.setStringValue(1, value);
                target.addField(copy);
            }
        }
    }

    /**
     * Applies the given attribute update on the given target.
     *
     * @param aTarget       The target attribute record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyAttributeUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        com.luciad.internal.format.record.DataRecord target = (com.luciad.internal.format.record.DataRecord) aTarget;
        com.luciad.internal.format.record.DataField info = findByType(aUpdateRecord, 20);
        com.luciad.internal.format.record.DataRecord payload = (com.luciad.internal.format.record.DataRecord) findByType(aUpdateRecord, 15);
        if (info == null) {
            //no update information available. Continue without the update.
            return;
        }
        int cmi = readInt(info, 0);
        int cmn = readInt(info, 2);
        int cxi = readInt(info, 1) - 1;

        //update code: 1 = insert, 2 = delete, 3 = modify
        switch (cmi) {
            case 1: {
                // With no payload an insert is ignored without logging.
                if (payload == null) {
                    break;
                }
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    Long recordIdentifier = (Long) field.getValue(0);
                    Integer attributeLabel = (Integer) field.getValue(1);
                    String value = (String) field.getValue(2);
                    if ((recordIdentifier == null) || (attributeLabel == null) || (value == null)) {
                        continue;
                    }

                    com.luciad.internal.format.record.DataField copy = new com.luciad.internal.format.record.DataField(15, com.luciad.internal.format.s57.FieldDictionary.getInstance().getSubfieldCount(15));
                    copy.setValue(0, new Long(recordIdentifier.longValue()));
                    copy.setValue(1, new Integer(attributeLabel.intValue()));
                    copy.setStringValue(2, value);
                    target.insertField(copy, cxi + cii);
                }
            }
            break;
            case 2: {
                for (int j = 0; j < cmn; j++) {
                    target.removeField(cxi);
                }
            }
            break;
            case 3: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                // Attribute modifies do not wrap; an index past the end of the target reaches
                // getField unchecked.
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField attributeRecord = target.getField(cxi + cii);
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    Long recordIdentifier = (Long) field.getValue(0);
                    Integer attributeLabel = (Integer) field.getValue(1);
                    String value = (String) field.getValue(2);
                    if ((recordIdentifier == null) || (attributeLabel == null) || (value == null)) {
                        continue;
                    }

                    attributeRecord.setValue(0, new Long(recordIdentifier.longValue()));
                    attributeRecord.setValue(1, new Integer(attributeLabel.intValue()));
                    attributeRecord.setStringValue(2, value);
                }
            }
            break;
        }
    }

    /**
     * Applies the given edge update on the given target.
     *
     * @param aTarget       The target edge record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyEdgeUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        com.luciad.internal.format.record.DataRecord target = (com.luciad.internal.format.record.DataRecord) aTarget;
        com.luciad.internal.format.record.DataField info = findByType(aUpdateRecord, 19);
        com.luciad.internal.format.record.DataRecord payload = (com.luciad.internal.format.record.DataRecord) findByType(aUpdateRecord, 8);
        if (info == null) {
            //no update information available. Continue without the update.
            return;
        }
        int cmi = readInt(info, 0);
        // Here the index is read before the count; the subfield positions are the same as in the
        // other methods.
        int cxi = readInt(info, 1) - 1;
        int cmn = readInt(info, 2);

        //update code: 1 = insert, 2 = delete, 3 = modify
        switch (cmi) {
            case 1: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    Long recordIdentifier = (Long) field.getValue(0);
                    Integer srp1 = (Integer) field.getValue(1);
                    Integer ortnt = (Integer) field.getValue(2);
                    Integer srp2 = (Integer) field.getValue(3);
                    // The record identifier is not part of the null check and is dereferenced
                    // below.
                    if ((srp1 == null) || (ortnt == null) || (srp2 == null)) {
                        continue;
                    }
                    // The value count is taken from the field definition's subfield list rather
                    // than getSubfieldCount.
                    com.luciad.internal.format.record.DataField copy = new com.luciad.internal.format.record.DataField(8, com.luciad.internal.format.s57.FieldDictionary.getInstance().getFieldDefinition(8).getSubfields().size());
                    copy.setValue(0, new Long(recordIdentifier.longValue()));
                    copy.setValue(1, new Integer(srp1.intValue()));
                    copy.setValue(2, new Integer(ortnt.intValue()));
                    copy.setValue(3, new Integer(srp2.intValue()));
                    target.insertField(copy, cxi + cii);
                }
            }
            break;
            case 2: {
                for (int j = 0; j < cmn; j++) {
                    target.removeField(cxi);
                }
            }
            break;
            case 3: {
                if (payload == null) {
                    //no update data available. Continue without the update.
                    break;
                }
                for (int cii = 0; cii < cmn; cii++) {
                    com.luciad.internal.format.record.DataField edgeRecord = target.getField(cxi + cii);
                    com.luciad.internal.format.record.DataField field = payload.getField(cii);
                    Long recordIdentifier = (Long) field.getValue(0);
                    Integer srp1 = (Integer) field.getValue(1);
                    Integer ortnt = (Integer) field.getValue(2);
                    Integer srp2 = (Integer) field.getValue(3);
                    if ((srp1 == null) || (ortnt == null) || (srp2 == null)) {
                        continue;
                    }

                    edgeRecord.setValue(0, new Long(recordIdentifier.longValue()));
                    edgeRecord.setValue(1, new Integer(srp1.intValue()));
                    edgeRecord.setValue(2, new Integer(ortnt.intValue()));
                    edgeRecord.setValue(3, new Integer(srp2.intValue()));
                }
            }
            break;
        }
    }

    /**
     * Applies the given identifier update on the given target.
     *
     * @param aTarget       The target identifier record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    private void applyIdentifierUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        // Only subfields that are present overwrite the target; missing ones leave the current
        // values.
        com.luciad.internal.format.record.DataField junkField = findByType(aUpdateRecord, 16);
        if (junkField == null) {
            return;
        }
        Integer rcnm = (Integer) junkField.getValue(0);
        Long rcid = (Long) junkField.getValue(1);
        Integer rver = (Integer) junkField.getValue(2);
        if (rcnm != null) {
            aTarget.setValue(0, rcnm);
        }
        if (rcid != null) {
            aTarget.setValue(1, rcid);
        }
        if (rver != null) {
            aTarget.setValue(2, rver);
        }
    }

    /**
     * Applies the given updates on the given target.
     *
     * @param aTarget       The target record to be updated
     * @param aUpdateRecord The update record for the given target
     */
    public void applyUpdate(com.luciad.internal.format.record.DataField aTarget, com.luciad.internal.format.record.DataRecord aUpdateRecord) {
        // Dispatches on the target field type; types not listed here are left unchanged.
        if (aTarget.getType() == 11) {
            //apply the point update
            applyPointUpdate(aTarget, aUpdateRecord);
        } else if (aTarget.getType() == 12) {
            //apply the line update
            applyLineUpdate(aTarget, aUpdateRecord);
        } else if (aTarget.getType() == 10) {
            //apply the vector point update
            applyVectorPointUpdate(aTarget, aUpdateRecord);
        } else if ((aTarget.getType() == 14)
                   || (aTarget.getType() == 6)
                   || (aTarget.getType() == 7)) {
            //apply the label update
            applyLabelUpdate(aTarget, aUpdateRecord);
        } else if (aTarget.getType() == 15) {
            //apply the attribute update
            applyAttributeUpdate(aTarget, aUpdateRecord);
        } else if (aTarget.getType() == 8) {
            //apply the edge update
            applyEdgeUpdate(aTarget, aUpdateRecord);
        } else if (aTarget.getType() == 16) {
            //apply the identifier update
            applyIdentifierUpdate(aTarget, aUpdateRecord);
        }
    }
}
