/*
 * Lightweight profile for non-flight trajectories that holds an id, a date, a requested level and,
 * per element, a point profile with its colour and description keys. The airspace, restriction,
 * regulation, length and CPR accessors return fixed empty values, so only the point, colour and
 * description data reach the visitors.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfileVisitor;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SimpleTrajectoryProfile implements BasicProfile
{
    private String id;
    private int rfl;
    private DateTime date;
    
    /**
     * Three parallel lists: index i in each refers to the same element, and addProfiles appends to
     * all three together so they stay the same length.
     */
    private List<IPointProfile> trajectPointProfiles = new ArrayList<IPointProfile>();

    private List<PreferenceKey<Color>> trajectColorPropertyNames = 
                    new ArrayList<PreferenceKey<Color>>();
    
    private List<PreferenceKey<String>> trajectDescriptionPropertyNames = 
                    new ArrayList<PreferenceKey<String>>();
    
    /**
     * No element exists until addProfiles is called, so getProfilesCount starts at zero.
     */
    public SimpleTrajectoryProfile(String id, DateTime date, int rfl)
    {
        this.rfl = rfl;
        this.id = id;
        this.date = date;
    }

    @Override
    public String getId()
    {
        return id;
    }
    
    @Override
    public DateTime getDate()
    {
        return date;
    }
    
    public int getRfl()
    {
        return rfl;
    }
    
    /**
     * Only the point profile and the colour and description keys are stored; the other arguments,
     * length and CPR index included, are dropped.
     */
    public void addProfiles(IPointProfile pointProfile, IAirspaceProfile airspaceProfile,
            IRestrictionProfile restrictionProfile, IRegulationProfile regulationProfile,
            PreferenceKey<Color> colorPropertyName, PreferenceKey<String> descritptionPropertyName,
            String length, int cprPointIndex)
    {
        trajectPointProfiles.add(pointProfile);
        
        trajectColorPropertyNames.add(colorPropertyName);

        trajectDescriptionPropertyNames.add(descritptionPropertyName);
    }
    
    @Override
    public int getProfilesCount()
    {
        // The count follows the point list, which is valid for the other lists because they grow
        // in step.
        return trajectPointProfiles.size();
    }
    
    @Override
    public void accept(IProfileVisitor profileVisitor)
    {
        // Double dispatch: the visitor receives this object through its own visit overload.
        profileVisitor.visit(this);
    }
    
    @Override
    public IPointProfile getPointProfileAt(int index)
    { 
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1, as the other
        // list getters do.
        return trajectPointProfiles.get(index);
    }
    
    @Override
    public IAirspaceProfile getAirspaceProfileAt(int index)
    {
        // Always null, whatever the index, because airspace data is never kept.
        return null;
    }

    @Override
    public IRestrictionProfile getRestrictionProfileAt(int index)
    {
        return null;
    }

    @Override
    public IRegulationProfile getRegulationProfileAt(int index)
    {
        return null;
    }
    
    @Override
    public PreferenceKey<Color> getColorPropertyNameAt(int index)
    {
        return trajectColorPropertyNames.get(index);
    }

    @Override
    public PreferenceKey<String> getDescriptionPropertyNameAt(int index)
    {
        // ProfilesManager reads index 0 of this list to tell alternate routes from route catalogue
        // entries.
        return trajectDescriptionPropertyNames.get(index);
    }

    @Override
    public String getLength(int index)
    {
        return null;
    }
    
    @Override
    public int getCprPointIndex(int index)
    {
        // Always 0, because the CPR index passed to addProfiles is not stored.
        return 0;
    }
}
