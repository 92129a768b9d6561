/*
 * Keeps track of which trajectories were plotted for each profile list proxy and which
 * repositories each proxy was plotted into, so that removals on the map can be traced back to the
 * proxy. addProfiles builds trajectories with a visitor chosen by profile kind, and plotProfile
 * records them per profile and links them as siblings. plotProfile then registers the repository
 * listener, hands the trajectories to the trajectory manager and notifies the listener. When a
 * repository reports unplotted trajectories, the bookkeeping is pruned from the trajectory up to
 * the profile and then the proxy, and the listener hears of every proxy left empty. Alternate
 * route and route catalogue profiles are also indexed by profile id, so a later plot of the same
 * id replaces the earlier one.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.RepositoryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProfilesManager
{
    /**
     * Mapping of IProfileListProxy to a List of BasicTrajectories, indexed per profile.
     */
    private HashMap<IProfileListProxy, Map<BasicProfile, List<BasicTrajectory>>> profileListProxiesMappingTrajectories =
                                                   new HashMap<IProfileListProxy, Map<BasicProfile, List<BasicTrajectory>>>();
    
    /**
     * Alternate route profile id to the proxy that last plotted a profile with that id;
     * plotProfile reads it to find the earlier owner and then overwrites the entry.
     */
    private HashMap<String, IProfileListProxy> aRProfileIdsMappingProfileListProxies = new HashMap<String, IProfileListProxy>();
    /**
     * Same as the alternate route map, but for route catalogue profiles; the two maps are kept
     * apart so equal ids of the two kinds never replace each other.
     */
    private HashMap<String, IProfileListProxy> rCProfileIdsMappingProfileListProxies = new HashMap<String, IProfileListProxy>();
    
    /**
     * Mapping of Repositories to List of its IProfileListProxies
     */
    private HashMap<Repository, List<IProfileListProxy>> repositoryToProxyMap = new HashMap<Repository, List<IProfileListProxy>>();
    private TrajectoryManager flightTrajectoryManager;
    private FlightObjectProvider profileObjectProvider;
    
    /**
     * Registered on every repository that plotProfile plots into; every event is handled the same
     * way whichever repository sent it.
     */
    RepositoryListener repositoryListener = new RepositoryListener()
    {
        @Override
        public void unplotted(Repository repository, Collection<?> environmentObjects, Enum<?> objectType)
        {
            // Each unplotted object is taken out of the per-proxy bookkeeping, which may cascade
            // into dropping empty profiles and proxies.
            objectUnplotted(environmentObjects, objectType);
        }
        
        @Override
        public void plotted(Repository repository, Collection<?> environmentObjects, Enum<?> objectType)
        {
            objectPlotted(environmentObjects, objectType);
        }
        
        @Override
        public void cleared(Repository repository)
        {
            repositoryCleared(repository);
        }
    };
    private ProfilesManagerListener profilesManagerListener;
    
    /**
     * The listener is called on every plot without a null check, so all three collaborators must
     * be supplied.
     */
    public ProfilesManager(FlightObjectProvider profileObjectProvider, TrajectoryManager flightTrajectoryManager, 
            ProfilesManagerListener profilesManagerListener)
    {
        this.flightTrajectoryManager = flightTrajectoryManager;
        this.profileObjectProvider = profileObjectProvider;
        this.profilesManagerListener = profilesManagerListener;
    }
    
    /**
     * Returns the live per-profile map, or null for a proxy that was never plotted or has since
     * been removed.
     */
    public Map<BasicProfile, List<BasicTrajectory>> getTrajectories(IProfileListProxy profileListProxy)
    {
        return profileListProxiesMappingTrajectories.get(profileListProxy);
    }
    
    /**
     * Adds Profiles to the list of Profiles to be added/updated.
     * If the addition resulted in a new added trajectory, each existing trajectory gets 
     * the new one added to the sibling list and the new one gets the existing ones added.
     * 
     * @param listProfileProxy the IProfileListProxy instance.
     * 
     */
    public void addProfiles(IProfileListProxy listProfileProxy, int where, Repository repository, Repository dossierRepository, 
            boolean setMainFlight)
    {
        // A list whose first profile is an IProfile, or an empty list, gets the flight visitor;
        // any other list gets the simple one.
        AbstractCreateTrajectoriesVisitor createMapProfileVisitor = null;
        if (isFlightProfile(listProfileProxy))
        {
            createMapProfileVisitor = new CreateFlightTrajectoriesVisitor(profileObjectProvider);
        }
        else
        {
            createMapProfileVisitor = new CreateSimpleTrajectoriesVisitor(profileObjectProvider);
        }
        
        // Visiting fills the visitor's trajectory map, which plotProfile reads next; plotting must
        // come after this call.
        listProfileProxy.accept(createMapProfileVisitor);
        
        plotProfile(listProfileProxy, createMapProfileVisitor.getTrajectoryMap(), where, repository, dossierRepository, 
                setMainFlight);
        
        // The proxy is appended even if already listed for this repository, so a second plot
        // leaves two entries; removeTrajectory later removes every copy at once.
        List<IProfileListProxy> profiles = repositoryToProxyMap.get(repository);
        if (profiles == null)
        {
            profiles = new ArrayList<IProfileListProxy>();
            repositoryToProxyMap.put(repository, profiles);
        }
        profiles.add(listProfileProxy);
    }
    
    /**
     * Removes every trajectory of every profile through the trajectory manager, then forgets the
     * proxy; an unknown proxy is a no-op.
     */
    public void removeProfiles(IProfileListProxy profileListProxy, Repository repository, Repository dossierRepository)
    {
        Map<BasicProfile, List<BasicTrajectory>> profiles =
                profileListProxiesMappingTrajectories.get(profileListProxy);
        
        if (profiles != null)
        {
            Iterator<List<BasicTrajectory>> mapProfilesIterator = profiles.values().iterator();
            
            while (mapProfilesIterator.hasNext())
            {
                List<BasicTrajectory> profileFlights = mapProfilesIterator.next();
                
                flightTrajectoryManager.remove(profileFlights, repository, dossierRepository);
            }
            
            // Changes are fired once, after all profiles are removed, so each repository reports
            // the removal as one batch.
            repository.fireCollectedModelChanges();
            if (dossierRepository != null) {
                dossierRepository.fireCollectedModelChanges();
            }
            
            profileListProxiesMappingTrajectories.remove(profileListProxy);
        }
    }
    
    /**
     * True only when every profile has at least one trajectory that the dossier still holds; an
     * unknown proxy gives false. Example: profile A with [t1, t2], where only t2 is in the
     * dossier, passes, but profile B with [t3], absent, makes the result false. A profile with an
     * empty list also gives false.
     */
    public boolean profilesExists(IProfileListProxy profileListProxy, Repository repository, Repository dossierRepository)
    {
        Map<BasicProfile, List<BasicTrajectory>> profiles =
            profileListProxiesMappingTrajectories.get(profileListProxy);
        
        if (profiles != null)
        {
            Iterator<List<BasicTrajectory>> mapProfilesIterator = profiles.values().iterator();
            
            while (mapProfilesIterator.hasNext())
            {
                List<BasicTrajectory> profileFlights = mapProfilesIterator.next();
                
                boolean profileExists = false;
                for (Iterator<BasicTrajectory> profileFlightsIterator = profileFlights.iterator();
                profileFlightsIterator.hasNext(); )
                {
                    BasicTrajectory trajectory = profileFlightsIterator.next();
                    if (flightTrajectoryManager.trajectoryExistsInDossier(trajectory, repository, dossierRepository))
                    {
                        profileExists = true;
                    }
                }
                
                if (!profileExists)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Merges the visitor's trajectories into the proxy's per-profile map, replaces earlier
     * profiles with the same id, links siblings, and sends all new trajectories to the trajectory
     * manager in one add call.
     */
    private void plotProfile(IProfileListProxy profileListProxy, Map<BasicProfile,List<BasicTrajectory>> trajectoryMap, 
            int where, Repository repository, Repository dossierRepository, boolean setMainFlight)
    {
        List<BasicTrajectory> trajectoriesToAdd = new ArrayList<BasicTrajectory>();
        Map<BasicProfile, List<BasicTrajectory>> trajectoriesPerProfile =
            profileListProxiesMappingTrajectories.get(profileListProxy);
        
        if (trajectoriesPerProfile == null)
        {
            trajectoriesPerProfile = new HashMap<BasicProfile, List<BasicTrajectory>>();
            profileListProxiesMappingTrajectories.put(profileListProxy, trajectoriesPerProfile);
        }
    
        Iterator<BasicProfile> profiles = trajectoryMap.keySet().iterator();
        while (profiles.hasNext())
        {
            BasicProfile profile = profiles.next();
            
            //for non-flight profiles (alternate routes and route catalogue entries), a profile
            //with an already plotted id replaces the earlier one
            if (!isFlightProfile(profileListProxy) && profile.getProfilesCount() > 0)
            {
                Map<String, IProfileListProxy> profileIdsMappingProfileListProxies = null;
                
                // Only the first element's description key decides the kind; any other key leaves
                // the id map null, and the profile is then merged without replacement.
                PreferenceKey<String> descriptionPropertyName = profile.getDescriptionPropertyNameAt(0);
                
                if ("chmi.atfm.flights.general.alternateRouteDescription".equalsIgnoreCase(descriptionPropertyName.getId()))
                {
                    profileIdsMappingProfileListProxies = aRProfileIdsMappingProfileListProxies;
                }
                else if ("chmi.atfm.flights.general.routeCatalogDescription".equalsIgnoreCase(
                        descriptionPropertyName.getId()))
                {
                    profileIdsMappingProfileListProxies = rCProfileIdsMappingProfileListProxies;
                }
                    
                if (profileIdsMappingProfileListProxies != null)
                {
                    String profileId = profile.getId();
                    // The old proxy may be this same proxy, in which case only the earlier
                    // trajectories of the profile are removed before the new ones are added.
                    IProfileListProxy oldProfileListProxy = profileIdsMappingProfileListProxies.get(profileId);
                    
                    // Identity comparison: a different proxy object with the same id counts as
                    // another owner.
                    if (oldProfileListProxy == profileListProxy)
                    {
                        // The key set is copied because entries are removed inside the loop, and
                        // profiles are matched by id because the new profile is a different key
                        // object.
                        for (BasicProfile oldProfile : new ArrayList<BasicProfile>(trajectoriesPerProfile.keySet()))
                        {
                            if (oldProfile.getId().equals(profileId))
                            {
                                // The list removed from the map is copied before the trajectory
                                // manager gets it.
                                flightTrajectoryManager.remove(new ArrayList<BasicTrajectory>(
                                        trajectoriesPerProfile.remove(oldProfile)), repository, dossierRepository);
                            }
                        }
                    }
                    else if (oldProfileListProxy != null)
                    {
                        //remove the profile from the oldProfileListProxy.
                        removeProfile(profileId, oldProfileListProxy, repository, dossierRepository);
                    }
                    
                    // From now on this proxy owns the id, so the next plot of the same id replaces
                    // these trajectories.
                    profileIdsMappingProfileListProxies.put(profileId, profileListProxy);
                }
            }
        
            // After a replacement above, the id's earlier key is gone, so this usually starts a
            // fresh empty list.
            List<BasicTrajectory> existingTrajectories = trajectoriesPerProfile.get(profile);
        
            if (existingTrajectories == null)
            {
                existingTrajectories = new ArrayList<BasicTrajectory>();
                trajectoriesPerProfile.put(profile, existingTrajectories);
            }
        
            List<BasicTrajectory> newTrajectories = trajectoryMap.get(profile); 
                
            // Links every new trajectory with all trajectories already under the profile, both
            // ways. Example: existing [a, b] and new [c, d]: c is added to a and b and gets [a,
            // b]; then d is added to a, b and c and gets [a, b, c], so every pair ends up linked.
            for (int i = 0; i < newTrajectories.size(); i++)
            {
                BasicTrajectory newTrajectory = newTrajectories.get(i);
                    
                for (int j = 0; j < existingTrajectories.size(); j++)
                {
                    BasicTrajectory trajectory = existingTrajectories.get(j);
                    trajectory.addAssociatedTrajectory(newTrajectory);
                    
                }
                newTrajectory.addAssociatedTrajectories(existingTrajectories);
                existingTrajectories.add(newTrajectory);
            }
                
            // Collected across all profiles so the trajectory manager is called once per plot.
            trajectoriesToAdd.addAll(newTrajectories);
        }
        
        // Removing before adding keeps repeated plots into one repository from registering the
        // listener more than once.
        repository.removeListener(repositoryListener);
        repository.addListener(repositoryListener);

        flightTrajectoryManager.add(trajectoriesToAdd, where, repository, dossierRepository, setMainFlight);
        
        // Notified after every plot, even when the visitor produced no trajectories.
        profilesManagerListener.plotted(profileListProxy);
    }
    
    /**
     * Each object is cast to BasicTrajectory; the object type is not consulted.
     */
    protected void objectUnplotted(Collection<?> environmentObjects, Enum<?> objectType)
    {
        for (Object obj : environmentObjects)
        {
            BasicTrajectory trajectory = (BasicTrajectory)obj;
            removeTrajectory(trajectory);
        }
    }

    /**
     * Prunes upwards: the trajectory leaves each profile list; an emptied profile leaves the
     * proxy's map; an emptied proxy leaves every repository list and the main map, and the
     * listener is told.
     */
    private void removeTrajectory(BasicTrajectory trajectory)
    {
        for (IProfileListProxy proxy : getProxiesContainingTrajectory(trajectory))
        {
            Map<BasicProfile, List<BasicTrajectory>> trajForProxy = profileListProxiesMappingTrajectories.get(proxy);

            // The profile list is built before any removal, so removing keys from trajForProxy
            // inside the loop does not disturb this iteration.
            for (BasicProfile profile: getProfilesForTrajectory(trajForProxy, trajectory))
            {
                List<BasicTrajectory> trajectories = trajForProxy.get(profile);
                trajectories.remove(trajectory);

                if ( trajectories.size() == 0 )
                {
                    trajForProxy.remove(profile);

                    if( trajForProxy.size() == 0 )
                    {
                        for (Repository rep: getRepositoryListForProxy(proxy))
                        {
                            // removeAll with a one-element list drops every copy of the proxy,
                            // including duplicates left by repeated addProfiles calls.
                            repositoryToProxyMap.get(rep).removeAll(List.of(proxy));
                        }

                        profileListProxiesMappingTrajectories.remove(proxy);

                        profilesManagerListener.unplotted(proxy);
                    }
                }
            }
        }
    }
    
    /**
     * Linear scan over all profiles of one proxy; returns a new list, so callers may change the
     * map while walking it.
     */
    private static List<BasicProfile> getProfilesForTrajectory(Map<BasicProfile, List<BasicTrajectory>> trajForProxy, 
            BasicTrajectory trajectory)
    {
        List<BasicProfile> profiles = new ArrayList<BasicProfile>();
        for (BasicProfile profile: trajForProxy.keySet())
        {
            List<BasicTrajectory> trajectories = trajForProxy.get(profile);
            if (trajectories.contains(trajectory))
            {
                profiles.add(profile);
            }
        }
        return profiles;
    }
    
    /**
     * A proxy is added once for each of its profiles whose list holds the trajectory, so it can
     * appear more than once.
     */
    List<IProfileListProxy> getProxiesContainingTrajectory(BasicTrajectory trajectory)
    {
        List<IProfileListProxy> proxies = new ArrayList<IProfileListProxy>();
        for (IProfileListProxy proxy: profileListProxiesMappingTrajectories.keySet())
        {
            Map<BasicProfile, List<BasicTrajectory>> trajForProxy = profileListProxiesMappingTrajectories.get(proxy);
            for (BasicProfile profile: trajForProxy.keySet())
            {
            List<BasicTrajectory> trajectories = trajForProxy.get(profile);
            if (trajectories.contains(trajectory))
            {
                proxies.add(proxy);
                    }
                }
        }
        return proxies;
    }
    
    /**
     * Linear scan over all repositories; returns a new list, so callers may change the repository
     * lists while walking it.
     */
    List<Repository> getRepositoryListForProxy(IProfileListProxy proxy)
    {
        List<Repository> repositories = new ArrayList<Repository>();
        for (Repository rep: repositoryToProxyMap.keySet())
        {
            List<IProfileListProxy> list = repositoryToProxyMap.get(rep);
            if (list.contains(proxy))
            {
                repositories.add(rep);
            }
        }
        return repositories;
    }
    
    /**
     * Plotting is recorded only through addProfiles, so plotted events are ignored.
     */
    protected void objectPlotted(Collection<?> environmentObjects, Enum<?> objectType)
    {
        // Should be managed with addProfiles method
    }
    
    /**
     * Only the bookkeeping and the listener are updated here; the trajectory manager is not
     * called.
     */
    protected void repositoryCleared(Repository repository)
    {
        final List<IProfileListProxy> profiles = repositoryToProxyMap.get(repository);
        if (profiles != null)
        {
            for (IProfileListProxy profile : profiles)
            {
                profileListProxiesMappingTrajectories.remove(profile);
                profilesManagerListener.unplotted(profile);
            }
            repositoryToProxyMap.remove(repository);
        }
    }
    
    /**
     * Only the first profile is inspected, so a mixed list is classified by its first element.
     */
    private static boolean isFlightProfile (IProfileListProxy listProfileProxy)
    {
        //an empty list is treated as a flight profile list.
        if (listProfileProxy.getProfileCount() == 0)
        {
            return true;
        }
        
        if (listProfileProxy.getProfileAt(0) instanceof IProfile)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Takes one profile, found by id, off another proxy: its trajectories leave the map, its entry
     * leaves the per-profile map and the profile leaves the proxy itself.
     */
    private void removeProfile(String profileId,
            IProfileListProxy profileListProxy, Repository repository, Repository dossierRepository)
    {
        Map<BasicProfile, List<BasicTrajectory>> oldTrajectoriesPerProfile =
            profileListProxiesMappingTrajectories.get(profileListProxy);
        
        if (oldTrajectoriesPerProfile != null)
        {
            BasicProfile profile = null;
            Iterator<BasicProfile> profileIterator = oldTrajectoriesPerProfile.keySet().iterator();
            while (profileIterator.hasNext())
            {
                BasicProfile basicProfile = profileIterator.next();
                // If several keys share the id, the last one iterated is the one removed.
                if (basicProfile.getId().equals(profileId))
                {
                    profile = basicProfile;
                }
            }
            
            // None when the profile's trajectories were already unplotted from the map.
            if (profile == null)
            {
                return;
            }
            
            // Copied so the trajectory manager works on a list that the later map removal does not
            // touch.
            List<BasicTrajectory> existingTrajectories = new ArrayList<BasicTrajectory>(oldTrajectoriesPerProfile.get(profile));
            
            //removes them from the map.
            flightTrajectoryManager.remove(existingTrajectories, repository, dossierRepository);
            
            //removes the profile from the map.
            oldTrajectoriesPerProfile.remove(profile);
            
            //removes the profile from the IProfileListProxy.
            profileListProxy.remove(profile);
            
            //remove the IProfileListProxy from the main map if it is empty.
            if (profileListProxy.getProfileCount() == 0)
            {
                // Whether to drop the proxy depends on the proxy's own profile count, not on the
                // size of its trajectory map.
                profileListProxiesMappingTrajectories.remove(profileListProxy);
            }
        }
    }
    
    /**
     * Called with plotted after each plot, and with unplotted when a proxy's last trajectory is
     * unplotted or its repository is cleared.
     */
    public interface ProfilesManagerListener
    {
        void plotted(IProfileListProxy profileListProxy);
        
        void unplotted(IProfileListProxy profileListProxy);
    }
}
