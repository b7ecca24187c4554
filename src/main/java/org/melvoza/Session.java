/*
 * A timed meeting of a group with optional building, room and feature requirements, plus the room
 * it ends up in. The allocator sorts sessions by start time and tests overlaps with checkConflict.
 * It also gathers the sister sessions of the same group, and records placement either through
 * setRoomAllocation or through the id setters together with the allocated flag.
 */
package org.melvoza;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.melvoza.utils.Hour;

public class Session{
	private int duration;
	private List<Feature> requirements;
	/**
	 * requiredBuilding and requiredRoom are input constraints. buildingId and roomId hold the
	 * placement and stay null until the session is allocated.
	 */
	private Identifier requiredBuilding, requiredRoom, roomId, buildingId;
	private Hour startTime;
	private int weekday;
	private Group group;
	private boolean allocated;

	public Session(Group group, String start_time, int duration, int weekday, Identifier requiredBuilding, Identifier requiredRoom){
		this.group = group;

		// Expects "H:M". A part that is not an integer throws NumberFormatException, and a string
		// without a colon throws ArrayIndexOutOfBoundsException.
		String[] parts = start_time.split(":");
		this.startTime = new Hour(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
		this.duration = duration;
		this.weekday = weekday;
		if(requiredBuilding != null)
			this.requiredBuilding = requiredBuilding;
		if (requiredRoom != null) 
				this.requiredRoom = requiredRoom;

		this.requirements = new ArrayList<Feature>();
		this.allocated = false;
	}

	public Identifier getRoomId() {
		return roomId;
	}

	public Identifier getBuildingId() {
		return buildingId;
	}

	public void setRoomId(Identifier roomId) {
		this.roomId = roomId;
	}

	public void setBuildingId(Identifier buildingId) {
		this.buildingId = buildingId;
	}
	
	public void addRequirement(Feature requirement) {
		requirements.add(requirement);
	}
	
	/**
	 * Sessions conflict only on the same weekday, and only when either start falls within the
	 * other's span of start plus duration via add_min, as judged by Hour.in_interval. Testing both
	 * directions catches the case where one session starts inside the other.
	 */
	public boolean checkConflict(Session S) {
		return (S.getWeekday() == weekday && (Hour.in_interval(startTime, startTime.add_min(duration), S.getStartTime())
				|| Hour.in_interval(S.getStartTime(), S.getStartTime().add_min(S.duration), startTime)));
	}
	
	public Hour getStartTime() {
		return startTime;
	}

	public List<Feature> getRequeriments() {
		return requirements;
	}
	
	/**
	 * Returns -1 for a session without a group.
	 */
	public int getNumberOfStudents() {
		if(group != null) {
			return group.getNumberOfStudents();
		}
		else return -1;
	}

	public int getWeekday() {
		return weekday;
	}

	public Identifier[] getRequiredLocation() {
		Identifier[] ids = new Identifier[2];
		ids[0] = requiredBuilding;
		ids[1] = requiredRoom;
		
		return ids;
	}

	public Identifier getRequiredBuilding() {
		return requiredBuilding;
	}

	public Identifier getRequiredRoom() {
		return requiredRoom;
	}
	
	public Group getGroup(){
		return this.group;
	}

	@Override
	public String toString() {
		String output = "<session ";
		if(roomId != null){
			output+= "room_id=\"" + roomId.getId() + "\" ";
		} else{
			output+="room_id=\"\" ";
		}		
		output+= "duration=\"" + duration+ "\" ";
		
		// Verify if it has requirements
		if(requirements.size() != 0) {
			output+= "feature_ids=\"";
			for(int i=0; i < requirements.size(); i++) {
				Feature requiredFeature = requirements.get(i);
				output+= requiredFeature.getIdentifier().getId();
				if(i != (requirements.size()-1)) {
					output+= ", ";
				}
			}
			output+="\" ";
		}
		if(requiredBuilding != null) {
			output+= "requires_building_id=\"" + requiredBuilding.getId() + "\" ";	
		}
		if(requiredRoom != null) {
			output+= "requires_room_id=\"" + requiredRoom.getId() + "\" ";
		}			
		if(buildingId != null) {
			output+="building_id=\"" + buildingId.getId() + "\" ";
		} else {
			output+="building_id=\"\" ";
		}
		output+= "weekday=\"" + Integer.toString(weekday) + "\" ";
		output+="start_time=\""+ startTime.toString() + "\"/>";
		return output;
	}
	
	/**
	 * Collects the other sessions of the same group whose requirement lists contain each other by
	 * Feature.equals, so order and duplicates are ignored. Example: [projector] matches
	 * [projector, projector] but not [projector, lab]. A null group throws NullPointerException.
	 */
	public List<Session> getSisterSessions() {
		List<Session> groupSessions = group.getSessions();
		List<Session> sisterSessions = new ArrayList<Session>();
		for(int i = 0; i < groupSessions.size(); i++) {
			Session groupSession = groupSessions.get(i);
			List<Feature> groupSessionRequirements = groupSession.getRequeriments(); 
			boolean hasSameRequirements = false;
			if(groupSessionRequirements.containsAll(this.requirements) && this.requirements.containsAll(groupSessionRequirements)){
				hasSameRequirements = true;
			}
			if(groupSession != this && hasSameRequirements) sisterSessions.add(groupSession);
		}
		return sisterSessions;
	}

	public boolean getAllocated() {
		return this.allocated;
	}
	
	public void setAllocated(boolean allocated) {
		this.allocated = allocated;
	}

	/**
	 * Sets both placement ids and the flag in one step. The room must already know its building,
	 * or this throws NullPointerException.
	 */
	public void setRoomAllocation(Room room) {
		buildingId = room.getBuilding().getIdentifier();
		roomId = room.getIdentifier();
		setAllocated(true);
	}

	public boolean hasLocationRequirements() {
		if (requiredBuilding == null && requiredRoom == null) return false;
		return true;
	}

	/**
	 * Orders by start time only and ignores the weekday. Equal start times compare as 0, and since
	 * Collections.sort is stable they keep their input order.
	 */
	public static class StartTimeComparator implements Comparator<Session> {
		@Override
		public int compare(Session s1, Session s2) {

			if (Hour.Before(s1.getStartTime(), s2.getStartTime())) { 
				return -1;
			}
			if (Hour.Before(s2.getStartTime(), s1.getStartTime())) { 
				return 1;
			}
			return 0;
		}
	}
}
