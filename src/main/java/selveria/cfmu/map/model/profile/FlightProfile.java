/*
 * Holds one flight's identity (two ids, off-block date, departure identifier and a level) plus an
 * ordered series of profile entries. Each entry is a point, airspace, restriction and regulation
 * profile with colour and description keys, a length string and a CPR point index. addProfiles
 * appends one value to each of eight parallel lists, so position i in every list belongs to the
 * same entry, and each ...At getter reads that position. Equality and hashing use only the five
 * constructor values. accept hands the object to a profile visitor.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileVisitor;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Flight Profile IF
 * 
 * 
 */
public class FlightProfile implements IProfile {


    private String ifpsId;
    private String arcId;
    private DateTime iobt;
    private IUniqueIdentifier adep;
    private int rfl;
    /**
     * These eight lists are only ever appended to together, by addProfiles, so they always have
     * equal sizes.
     */
    private List<IPointProfile> trajectPointProfiles = new ArrayList<IPointProfile>();
    private List<IAirspaceProfile> trajectAirspaceProfiles = new ArrayList<IAirspaceProfile>();
    private List<IRestrictionProfile> trajectRestrictionProfiles = new ArrayList<IRestrictionProfile>();
    private List<IRegulationProfile> trajectRegulationProfiles = new ArrayList<IRegulationProfile>();
    private List<PreferenceKey<Color>> trajectColorPropertyNames = new ArrayList<PreferenceKey<Color>>();
    private List<PreferenceKey<String>> trajectDescriptionPropertyNames = new ArrayList<PreferenceKey<String>>();
    private List<String> lengths = new ArrayList<String>();
    private List<Integer> cprPoints = new ArrayList<Integer>();
    
    public FlightProfile(String ifpsID, String arcId, DateTime iobt, IUniqueIdentifier adep, int rfl) {
        this.ifpsId = ifpsID;
        this.arcId = arcId;
        this.iobt = iobt;
        this.adep = adep;
        this.rfl = rfl;
    }

    public IUniqueIdentifier getAdep() {
        return adep;
    }

    public String getArcId() {
        return arcId;
    }

    public String getId() {
        return arcId;
    }

    public String getIfplId() {
        return ifpsId;
    }

    public DateTime getIobdt() {
        return iobt;
    }

    public DateTime getDate() {
        return iobt;
    }

    public int getRfl() {
        return rfl;
    }

    public void addProfiles(IPointProfile pointProfile, IAirspaceProfile airspaceProfile,
                            IRestrictionProfile restrictionProfile, IRegulationProfile regulationProfile,
                            PreferenceKey<Color> colorPropertyName, PreferenceKey<String> descritptionPropertyName,
                            String length, int cprPointIndex) {

        // Null arguments are stored as they are, and the matching getter later returns null for
        // that index.
        trajectPointProfiles.add(pointProfile);
        trajectAirspaceProfiles.add(airspaceProfile);
        trajectRestrictionProfiles.add(restrictionProfile);
        trajectRegulationProfiles.add(regulationProfile);
        trajectColorPropertyNames.add(colorPropertyName);
        trajectDescriptionPropertyNames.add(descritptionPropertyName);
        lengths.add(length);
        cprPoints.add(cprPointIndex);
    }

    public int getProfilesCount() {
        // The count comes from the point list, which is valid for all eight lists because they
        // grow in step.
        return trajectPointProfiles.size();
    }

    public IPointProfile getPointProfileAt(int index) {
        // Valid indices run from 0 to getProfilesCount() - 1; any other index makes ArrayList.get
        // throw IndexOutOfBoundsException.
        return trajectPointProfiles.get(index);
    }

    public IAirspaceProfile getAirspaceProfileAt(int index) {
        return trajectAirspaceProfiles.get(index);
    }

    public IRestrictionProfile getRestrictionProfileAt(int index) {
        return trajectRestrictionProfiles.get(index);
    }

    public IRegulationProfile getRegulationProfileAt(int index) {
        return trajectRegulationProfiles.get(index);
    }

    public PreferenceKey<Color> getColorPropertyNameAt(int index) {
        return trajectColorPropertyNames.get(index);
    }

    public PreferenceKey<String> getDescriptionPropertyNameAt(int index) {
        return trajectDescriptionPropertyNames.get(index);
    }

    public String getLength(int index) {
        return lengths.get(index);
    }

    public int getCprPointIndex(int index) {
        // The stored Integer was autoboxed from an int in addProfiles, so unboxing it never meets
        // null.
        return cprPoints.get(index).intValue();
    }

    public void accept(IProfileVisitor profileVisitor) {
        // The visitor receives this profile; Java picks which visit overload runs from the static
        // type FlightProfile at compile time.
        profileVisitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Worked example: with all four references null and rfl 350, result goes 31, 961, 29791,
        // 923521, then 31 * 923521 + 350 = 28629501.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.adep == null) ? 0 : this.adep.hashCode());
        result = prime * result + ((this.arcId == null) ? 0 : this.arcId.hashCode());
        result = prime * result + ((this.ifpsId == null) ? 0 : this.ifpsId.hashCode());
        result = prime * result + ((this.iobt == null) ? 0 : this.iobt.hashCode());
        result = prime * result + rfl;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // FlightProfile, even with matching fields.
        if (this.getClass() != obj.getClass())
            return false;
        FlightProfile other = (FlightProfile)obj;
        // Compares the same five fields that hashCode uses, with null-aware checks, so equal
        // objects get equal hashes. The entry lists are not compared, so two profiles with
        // different entries can be equal.
        return      (adep == null ? other.adep == null : adep.equals(other.adep))
                 && (arcId == null ? other.arcId == null : arcId.equals(other.arcId))
         && (ifpsId == null ? other.ifpsId == null : ifpsId.equals(other.ifpsId))
         && (iobt == null ? other.iobt == null : iobt.equals(other.iobt))
         && rfl == other.rfl;
    }
}
