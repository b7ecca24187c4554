/*
 * A room with a capacity, features and the sessions allocated to it. The allocator checks fit with
 * compareRequirements and keeps the session list current as sessions are placed, displaced and
 * removed.
 */
package org.melvoza;

import java.util.ArrayList;
import java.util.List;

public class Room {
	private boolean availableForAllocation;
	/**
	 * Back-reference set by Building.getRooms; it is null until then.
	 */
	private Building building;
	private List<Feature> features;
	private List<Session> sessions;
	private int numberOfPlaces;
	private Session session;
	
	private Identifier identifier;

	public Room(Identifier ID, int numberOfPlaces) {
		// Rooms are available for allocation unless stated otherwise.
		this(ID, numberOfPlaces, true);
	}
	
	public Room(Identifier ID, int numberOfPlaces, boolean available){
		this.identifier = ID;
		this.availableForAllocation = available;
		this.numberOfPlaces = numberOfPlaces;
		this.features = new ArrayList<Feature>();
		this.sessions = new ArrayList<Session>();
	}
	
	public void setBuilding(Building building) {
		this.building = building;
	}

	public Building getBuilding() {
		return building;
	}

	public void addFeature(Feature feature) {
		features.add(feature);
	}
	
	/**
	 * Returns the live list, so allocator code iterates over a copy when it may add or remove
	 * sessions during the loop.
	 */
	public List<Session> getSessions() {
		return sessions;
	}
	
	public void addSession(Session session) {
		sessions.add(session);
	}
	
	public void removeSession(Session session) {
		sessions.remove(session);
	}
	
	/**
	 * Fails fast on capacity, then requires every required feature to be present by
	 * Feature.equals, which matches identifiers. Example: 30 places against 40 students returns
	 * false, and with no requirements only capacity counts. The -1 returned for a session without
	 * a group passes the capacity test whenever places are not negative.
	 */
	public boolean compareRequirements(List<Feature> requirements, int numberOfPlaces) {
		if(this.numberOfPlaces < numberOfPlaces) return false;
		for(int i=0; i<requirements.size();i++) {
			Feature requiredFeature = requirements.get(i);
			if(!features.contains(requiredFeature)) return false;
		}
		
		return true;
	}
	@Override
	public String toString() {
		String output = new String("<room ");
		// The availability attribute is written only when the room is unavailable.
		if (!availableForAllocation) output += "available_for_allocation=\"false\" ";
		output += identifier.toString();
		output += " feature_ids=\"";
		for(Feature feature: features) {
			output += feature.getIdentifier().getId();
			if (features.indexOf(feature) != features.size()-1) output+= ", ";	
		}
		output += "\"";
		output += " number_of_places=\"" + numberOfPlaces + "\"";
		output += " />";
		return output;
	}

	public boolean getAvailableForAllocation() {
		return availableForAllocation;
	}
	
	public Identifier getIdentifier() {
		return this.identifier;
	}

}
