package com.luciad.format.s57;

import com.luciad.internal.format.iso8211.CompositeField;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.s57.S57FieldTags;

/**
 * Used by the update reader to apply an update subfield system i.e., to update an existing main cell record
 * with the new values read from the update.
 */
class RecordUpdater {

  /**
   * Returns the first child with the given tag, or null if there is none.
   */
  private FieldRecord findField( CompositeField aRecord, int aName ) {
    FieldRecord result = null;
    int i;

    for ( i = 0; i < aRecord.getFieldCount(); i++ ) {
      result = aRecord.getChild( i );
      if ( result.getTagId() == aName ) {
        return result;
      }
    }
    return null;
  }

  /**
   * -1 stands for a missing field or subfield. As an instruction it matches no case, and as a
   * count or index it fails isRange.
   */
  private int readIntField( FieldRecord aRecord, int aField ) {
    if ( aRecord == null ) {
      return -1;
    }
    Integer value = (Integer) aRecord.getValue( aField );
    if ( value != null ) {
      return value.intValue();
    }
    return -1;
  }

  /**
   * True when aCount items starting at aIndex fit in aSize. Writing aIndex <= aSize - aCount keeps
   * the sum from overflowing. Example: index 2, count 3, size 5 passes and covers items 2 to 4.
   * With count 0, an index equal to aSize passes, which allows appending at the end.
   */
  private static boolean isRange( int aIndex, int aCount, int aSize ) {
    return aIndex >= 0 && aCount >= 0 && aIndex <= aSize - aCount;
  }

  private void updatePoints2D( FieldRecord aBase, CompositeField aUpdate ) {
    CompositeField base = (CompositeField) aBase;
    FieldRecord sgcc = findField( aUpdate, 17 ); // SGCC_name //Coordinate reference control
    CompositeField sg2d = (CompositeField) findField( aUpdate, 11 ); //SG2D_name //2D five-byte coordinate

    // Dont update anything without the coordinate control field.
    if ( sgcc == null ) return;

    int ccui = readIntField( sgcc, 0 ); // CCUI_name
    int ccnc = readIntField( sgcc, 2 ); // CCNC_name
    // The index in the update is 1-based. A missing subfield becomes -2 here and fails the range
    // check.
    int ccix = readIntField( sgcc, 1 ) - 1; // CCIX_name

    switch ( ccui ) {
    case 1: // INSERT
      // Each case checks its ranges before changing anything, so an out-of-range instruction
      // leaves the record untouched instead of applying part of it.
      if ( sg2d == null || !isRange( ccix, 0, base.getFieldCount() ) || !isRange( 0, ccnc, sg2d.getFieldCount() ) ) return;
      int i;
      for ( i = 0; i < ccnc; i++ ) {
        FieldRecord newcoord = sg2d.getChild( i );
        FieldRecord insertcoord = new FieldRecord( 11, 2 );
        // Subfield 1 is copied to subfield 1 and subfield 0 to subfield 0, so each coordinate
        // keeps its layout.
        insertcoord.setInt( 1, newcoord.getInt( 1 ) ); // X
        insertcoord.setInt( 0, newcoord.getInt( 0 ) ); // Y
        // Inserting at ccix + i keeps the new points in update order: ccix 2 with ccnc 3 places
        // them at 2, 3 and 4.
        base.insertChild( insertcoord, ccix + i );
      } // for ==>  (int i = 0; i < ccnc; i++) {
      break; // case 1: // INSERT
    case 2: // DELETE
      if ( !isRange( ccix, ccnc, base.getFieldCount() ) ) return;
      for ( i = 0; i < ccnc; i++ ) {
        // Removing at the same index each time works because later children shift left: ccix 1
        // with ccnc 2 removes the original children 1 and 2.
        base.removeChild( ccix );
      }
      break; // case 2: // DELETE
    case 3: // MODIFY
      if ( sg2d == null || !isRange( ccix, ccnc, base.getFieldCount() ) || !isRange( 0, ccnc, sg2d.getFieldCount() ) ) return;
      for ( i = 0; i < ccnc; i++ ) {
        // MODIFY overwrites the existing coordinate records in place, so the child count does not
        // change.
        FieldRecord oldcoord = base.getChild( ccix + i );
        FieldRecord newcoord = sg2d.getChild( i );
        oldcoord.setInt( 1, newcoord.getInt( 1 ) ); // X
        oldcoord.setInt( 0, newcoord.getInt( 0 ) ); // Y
      } // for ==> (int i = 0; i < ccnc; i++) {
      break; // case 3: // MODIFY
    default:
      break;
    }
  }

  private void updatePoints3D( FieldRecord aBase, CompositeField aUpdate ) {
    int ccui; // CCUI_name //Coordinate reference control
    int ccnc; // CCNC_name
    int ccix; // CCIX_name

    CompositeField base = (CompositeField) aBase;
    FieldRecord sgcc = findField( aUpdate, 17 ); // SGCC_name
    CompositeField sg3d = (CompositeField) findField( aUpdate, 12 );//SG3D_name //3D eight-byte coordinate

    // Alter the appropriate points in the array.
    // If neither the control field nor the 3D coordinates are present, ignore the update altogether.
    if ( ( sgcc == null ) && ( sg3d == null ) ) {
      return;
    }

    // If sgcc is absent these all read -1, so no case matches and the update is ignored.
    ccui = readIntField( sgcc, 0 ); // CCUI_name
    ccnc = readIntField( sgcc, 2 ); // CCNC_name
    ccix = readIntField( sgcc, 1 ) - 1; // CCIX_name

    switch ( ccui ) {
    case 1: // INSERT
      if ( sg3d == null || !isRange( ccix, 0, base.getFieldCount() ) || !isRange( 0, ccnc, sg3d.getFieldCount() ) ) return;
      for ( int i = 0; i < ccnc; i++ ) {
        FieldRecord newcoord = sg3d.getChild( i );
        FieldRecord insertcoord = new FieldRecord( 12, 3 );
        insertcoord.setInt( 1, newcoord.getInt( 1 ) ); // X
        insertcoord.setInt( 0, newcoord.getInt( 0 ) ); // Y
        insertcoord.setInt( 2, newcoord.getInt( 2 ) ); // Z
        base.insertChild( insertcoord, ccix + i );
      } // for ==> // insert values
      break;
    case 2: // DELETE
      if ( !isRange( ccix, ccnc, base.getFieldCount() ) ) return;
      for ( int i = 0; i < ccnc; i++ ) {
        base.removeChild( ccix );
      }
      break;
    case 3: // MODIFY
      if ( sg3d == null || !isRange( ccix, ccnc, base.getFieldCount() ) || !isRange( 0, ccnc, sg3d.getFieldCount() ) ) return;
      for ( int i = 0; i < ccnc; i++ ) {
        FieldRecord oldcoord = base.getChild( ccix + i );
        FieldRecord newcoord = sg3d.getChild( i );
        oldcoord.setInt( 1, newcoord.getInt( 1 ) ); // X
        oldcoord.setInt( 0, newcoord.getInt( 0 ) ); // Y
        oldcoord.setInt( 2, newcoord.getInt( 2 ) ); // Z
      } // for ==> (int i = 0; i < ccnc; i++) {
      break;
    default:
      break;
    }
  }

  private void updateVectorPointers( FieldRecord aBase, CompositeField aUpdate ) {
    CompositeField base = (CompositeField) aBase;

    FieldRecord vrpc = findField( aUpdate, 18 ); //VRPC_name
    CompositeField vrpt = (CompositeField) findField( aUpdate, 10 ); //VRPT_name

    // If neither field exists, then no update to vector pointers is necessary
    if ( ( vrpc == null ) && ( vrpt == null ) ) return;

    // If vrpc is absent every control value is -1 and no case runs.
    int vpui = readIntField( vrpc, 0 ); // VPUI_name
    int nvpt = readIntField( vrpc, 2 ); // NVPT_name
    int vpix = readIntField( vrpc, 1 ) - 1; // VPIX_name

    switch ( vpui ) {
    case 1: // INSERT
      // If no vector points, then ignore inserts
      if ( vrpt == null || !isRange( vpix, 0, base.getFieldCount() ) || !isRange( 0, nvpt, vrpt.getFieldCount() ) ) return;
      for ( int i = 0; i < nvpt; i++ ) {
        FieldRecord newptr = vrpt.getChild( i );
        Long name = (Long) newptr.getValue( 0 ); // NAME_name
        Integer ornt = (Integer) newptr.getValue( 1 ); // ORNT_name
        Integer usag = (Integer) newptr.getValue( 2 ); // USAG_name
        Integer topi = (Integer) newptr.getValue( 3 ); // TOPI_name
        Integer mask = (Integer) newptr.getValue( 4 ); // MASK_name
        // A pointer with any of these subfields missing is not inserted.
        if ( ( ornt != null ) && ( usag != null ) && ( topi != null ) && ( mask != null ) ) {
          FieldRecord insertptr =
                new FieldRecord( 10, S57FieldTags.getDictionary().getSubfieldCount( 10 ) );
          insertptr.setValue( 0, new Long( name.longValue() ) ); // NAME_name
          insertptr.setValue( 1, new Integer( ornt.intValue() ) ); // ORNT_name
          insertptr.setValue( 2, new Integer( usag.intValue() ) ); // USAG_name
          insertptr.setValue( 3, new Integer( topi.intValue() ) ); // TOPI_name
          insertptr.setValue( 4, new Integer( mask.intValue() ) ); // MASK_name
          base.insertChild( insertptr, Math.min( vpix + i, base.getFieldCount() ) );
        }
      }
      break;
    case 2: // DELETE
      int i;
      if ( !isRange( vpix, nvpt, base.getFieldCount() ) ) return;
      for ( i = 0; i < nvpt; i++ ) {
        base.removeChild( vpix );
      }
      break;
    case 3: // MODIFY
      // If no vector points, then ignore modifies
      if ( vrpt == null || !isRange( vpix, nvpt, base.getFieldCount() ) || !isRange( 0, nvpt, vrpt.getFieldCount() ) ) return;
      for ( i = 0; i < nvpt; i++ ) {
        FieldRecord oldptr = base.getChild( vpix + i );
        FieldRecord newptr = vrpt.getChild( i );
        Long name = (Long) newptr.getValue( 0 ); // NAME_name
        Integer ornt = (Integer) newptr.getValue( 1 ); // ORNT_name
        Integer usag = (Integer) newptr.getValue( 2 ); // USAG_name
        Integer topi = (Integer) newptr.getValue( 3 ); // TOPI_name
        Integer mask = (Integer) newptr.getValue( 4 ); // MASK_name
        if ( ( ornt != null ) && ( usag != null ) && ( topi != null ) && ( mask != null ) ) {
          oldptr.setValue( 0, new Long( name.longValue() ) ); // NAME_name
          oldptr.setValue( 1, new Integer( ornt.intValue() ) ); // ORNT_name
          oldptr.setValue( 2, new Integer( usag.intValue() ) ); // USAG_name
          oldptr.setValue( 3, new Integer( topi.intValue() ) ); // TOPI_name
          oldptr.setValue( 4, new Integer( mask.intValue() ) ); // MASK_name
        }
      }
      break;
    default:
      break;
    }
  }

  private void updateAttributes( FieldRecord aBase, CompositeField aUpdate ) {
    CompositeField base = (CompositeField) aBase;

    // The update is searched for a field with the base's own tag, so each attribute field changes
    // only from its matching update field.
    CompositeField attv = (CompositeField) findField( aUpdate, base.getTagId() );
    if ( attv == null ) {
      return;
    }

    for ( int i = 0; i < attv.getFieldCount(); i++ ) {

      FieldRecord newattrib = attv.getChild( i );
      Integer newlabel = (Integer) newattrib.getValue( 0 ); // ATTL_name
      String newvalue = (String) newattrib.getValue( 1 ); // ATVL_name
      // Entries without a label or a value are ignored.
      if ( ( newlabel == null ) || ( newvalue == null ) ) {
        continue;
      }

      boolean exists = false;
      for ( int j = 0; j < base.getFieldCount(); j++ ) {
        FieldRecord oldattrib = base.getChild( j );

        Integer oldlabel = (Integer) oldattrib.getValue( 0 ); // ATTL_name
        if ( oldlabel == null ) {
          // A child without a label ends the scan, and the new attribute is then appended as if
          // its label were absent.
          break;
        }
        if ( oldlabel.intValue() != newlabel.intValue() ) {
          continue;
        }
        exists = true;

        // If we should delete an existing attribute
        if ( ( newvalue.length() > 0 ) && ( newvalue.charAt( 0 ) == (char) 127 ) ) {
          // Only the first child with the label is changed, because of the break below.
          base.removeChild( j );
        } else {
          oldattrib.setString( 1, newvalue ); // ATVL_name
        }
        break;
      }

      if ( !exists ) {
        // Labels not found in the base are appended at the end, using the base's subfield count.
        FieldRecord insertattrib =
                new FieldRecord( base.getTagId(), base.getSubfieldCount() );
        insertattrib.setValue( 0, new Integer( newlabel.intValue() ) ); // ATTL_name
        insertattrib.setString( 1, newvalue ); // ATVL_name
        base.addChild( insertattrib );
      } // if ==> Attribute newly added ...
    } // for ==> for each new attribute
  }

  private void updateFeaturePointers( FieldRecord aBase, CompositeField aUpdate ) {
    CompositeField base = (CompositeField) aBase;

    FieldRecord ffpc = findField( aUpdate, 20 ); // FFPC_name
    CompositeField ffpt = (CompositeField) findField( aUpdate, 15 ); // FFPT_name

    // If neither field exists in an update, then this is an update hole, so dont update anything.
    if ( ffpc == null && ffpt == null ) return;

    int ffui = readIntField( ffpc, 0 ); // FFUI_name
    int nfpt = readIntField( ffpc, 2 ); // NFPT_name
    int ffix = readIntField( ffpc, 1 ) - 1; // FFIX_name

    switch ( ffui ) {
    case 1: // INSRT
      // If there are no new ffpt fields then theres nothing to insert.
      if ( ffpt == null || !isRange( ffix, 0, base.getFieldCount() ) || !isRange( 0, nfpt, ffpt.getFieldCount() ) ) return;
      for ( int i = 0; i < nfpt; i++ ) {
        FieldRecord newptr = ffpt.getChild( i );
        Long lnam = (Long) newptr.getValue( 0 ); // LNAM_name
        Integer rind = (Integer) newptr.getValue( 1 ); // RIND_name
        String comt = (String) newptr.getValue( 2 ); // COMT_name
        // Incomplete pointers are skipped in both INSERT and MODIFY. In MODIFY, the old pointer at
        // that position stays as it was.
        if ( ( lnam == null ) || ( rind == null ) || ( comt == null ) ) {
          continue;
        }
        FieldRecord insertptr =
                new FieldRecord( 15, S57FieldTags.getDictionary().getSubfieldCount( 15 ) );
        insertptr.setValue( 0, new Long( lnam.longValue() ) ); // LNAM_name
        insertptr.setValue( 1, new Integer( rind.intValue() ) ); // RIND_name
        insertptr.setString( 2, new String( comt ) ); // COMT_name
        base.insertChild( insertptr, Math.min( ffix + i, base.getFieldCount() ) );
      }
      break;
    case 2: // DELET

      if ( !isRange( ffix, nfpt, base.getFieldCount() ) ) return;
      for ( int i = 0; i < nfpt; i++ ) {
        base.removeChild( ffix );
      }
      break;
    case 3: // MODIF - MODIFY
      if ( ffpt == null || !isRange( ffix, nfpt, base.getFieldCount() ) || !isRange( 0, nfpt, ffpt.getFieldCount() ) ) return;
      for ( int i = 0; i < nfpt; i++ ) {
        FieldRecord oldptr = base.getChild( ffix + i );
        FieldRecord newptr = ffpt.getChild( i );
        Long lnam = (Long) newptr.getValue( 0 ); // LNAM_name
        Integer rind = (Integer) newptr.getValue( 1 ); // RIND_name
        String comt = (String) newptr.getValue( 2 ); // COMT_name
        if ( ( lnam == null ) || ( rind == null ) || ( comt == null ) ) {
          continue;
        }
        oldptr.setValue( 0, new Long( lnam.longValue() ) ); // LNAM_name
        oldptr.setValue( 1, new Integer( rind.intValue() ) ); // RIND_name
        oldptr.setString( 2, new String( comt ) ); // COMT_name
      }
      break;
    default:
      break;
    }
  }

  private void updateSpatialPointers( FieldRecord aBase, CompositeField aUpdate ) {
    CompositeField base = (CompositeField) aBase;

    FieldRecord fspc = findField( aUpdate, 19 ); // FSPC_name.
    CompositeField fspt = (CompositeField) findField( aUpdate, 8 ); // FSPT_name

    // If neither field exists in an update, then this is an update hole, so dont update anything.
    if ( fspc == null && fspt == null ) return;

    int fsui = readIntField( fspc, 0 ); // FSUI_name
    int fsix = readIntField( fspc, 1 ) - 1; // FSIX_name
    int nspt = readIntField( fspc, 2 ); // NSPT_name
    int i;
    switch ( fsui ) {
    case 1: // INSRT
      // If there are no new fspt fields then theres nothing to insert.
      if ( fspt == null || !isRange( fsix, 0, base.getFieldCount() ) || !isRange( 0, nspt, fspt.getFieldCount() ) ) return;
      for ( i = 0; i < nspt; i++ ) {
        FieldRecord newptr = fspt.getChild( i );
        Long name = (Long) newptr.getValue( 0 ); // NAME_name
        Integer ornt = (Integer) newptr.getValue( 1 ); // ORNT_name
        Integer usag = (Integer) newptr.getValue( 2 ); // USAG_name
        Integer mask = (Integer) newptr.getValue( 3 ); // MASK_name
        if ( ( ornt == null ) || ( usag == null ) || ( mask == null ) ) {
          continue;
        }
        FieldRecord insertptr =
                new FieldRecord( 8, S57FieldTags.getDictionary().getSubfieldCount( 8 ) );
        insertptr.setValue( 0, new Long( name.longValue() ) ); // NAME_name
        insertptr.setValue( 1, new Integer( ornt.intValue() ) ); // ORNT_name
        insertptr.setValue( 2, new Integer( usag.intValue() ) ); // USAG_name
        insertptr.setValue( 3, new Integer( mask.intValue() ) ); // MASK_name
        base.insertChild( insertptr, Math.min( fsix + i, base.getFieldCount() ) );
      }
      break;
    case 2: // DELET - DELETE
      if ( !isRange( fsix, nspt, base.getFieldCount() ) ) return;
      for ( i = 0; i < nspt; i++ ) {
        base.removeChild( fsix );
      }
      break;
    case 3: // MODIF - MODIFY
      if ( fspt == null || !isRange( fsix, nspt, base.getFieldCount() ) || !isRange( 0, nspt, fspt.getFieldCount() ) ) return;
      for ( i = 0; i < nspt; i++ ) {
        FieldRecord oldptr = base.getChild( fsix + i );
        FieldRecord newptr = fspt.getChild( i );
        Long name = (Long) newptr.getValue( 0 ); // NAME_name
        Integer ornt = (Integer) newptr.getValue( 1 ); // ORNT_name
        Integer usag = (Integer) newptr.getValue( 2 ); // USAG_name
        Integer mask = (Integer) newptr.getValue( 3 ); // MASK_name
        if ( ( ornt == null ) || ( usag == null ) || ( mask == null ) ) {
          continue;
        }
        oldptr.setValue( 0, new Long( name.longValue() ) ); // NAME_name
        oldptr.setValue( 1, new Integer( ornt.intValue() ) ); // ORNT_name
        oldptr.setValue( 2, new Integer( usag.intValue() ) ); // USAG_name
        oldptr.setValue( 3, new Integer( mask.intValue() ) ); // MASK_name
      }
      break;
    default:
      break;
    }
  }

  private void updateFeatureId( FieldRecord aBase, CompositeField aUpdate ) {
    FieldRecord foid = findField( aUpdate, 16 ); // FOID_name
    // If the update has no feature identifier field, there is nothing to change.
    if ( foid == null ) {
      return;
    }
    Integer agen = (Integer) foid.getValue( 0 ); // AGEN_name
    Long fidn = (Long) foid.getValue( 1 ); // FIDN_name
    Integer fids = (Integer) foid.getValue( 2 ); // FIDS_name
    // Only subfields present in the update overwrite the base, and null ones keep their old value.
    if ( agen != null ) {
      aBase.setValue( 0, agen ); // 0 === AGEN_name
    }
    if ( fidn != null ) {
      aBase.setValue( 1, fidn ); // 1 === FIDN_name
    }
    if ( fids != null ) {
      aBase.setValue( 2, fids ); // 2 === FIDS_name
    }
  }

  /**
   * Dispatches on the base field's tag, and fields with any other tag pass through unchanged. Tags
   * 14, 6 and 7 share the attribute handler. Each handler picks out only the update fields it
   * needs.
   */
  public void applyUpdate( FieldRecord aBase, CompositeField aUpdate ) {
    if ( aBase.getTagId() == 11 /*SG2D_name*/ ) {
      updatePoints2D( aBase, aUpdate );
    } else if ( aBase.getTagId() == 12 /*SG3D_name*/ ) {
      updatePoints3D( aBase, aUpdate );
    } else if ( aBase.getTagId() == 10 /*VRPT_name*/ ) {
      updateVectorPointers( aBase, aUpdate );
    } else if ( ( aBase.getTagId() == 14 ) ||
                ( aBase.getTagId() == 6 ) ||
                ( aBase.getTagId() == 7 ) ) {
      // attribute fields
      updateAttributes( aBase, aUpdate );
    } else if ( aBase.getTagId() == 15 /*FFPT_name*/ ) {
      updateFeaturePointers( aBase, aUpdate );
    } else if ( aBase.getTagId() == 8 /*FSPT_name*/ ) {
      updateSpatialPointers( aBase, aUpdate );
    } else if ( aBase.getTagId() == 16 /*FOID_name*/ ) {
      updateFeatureId( aBase, aUpdate );
    }
  }

}
