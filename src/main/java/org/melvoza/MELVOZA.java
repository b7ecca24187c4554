/*
 * Drives the whole run: it loads features, buildings and courses from an XML document, merges the
 * sessions of groups that share a professor, places every session into a room in priority-ordered
 * greedy passes, and writes the result back to XML. Allocation state lives in the Session objects
 * (ids and allocated flag) and in the Room session lists, and the helpers update both together.
 * allocateSession is the single entry point: it skips sessions already placed and routes the rest
 * by requirement. A conflict may displace a smaller feature-bound session, which is then placed
 * again recursively.
 */
package org.melvoza;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.melvoza.utils.Hour;
import org.w3c.dom.Document;

public class MELVOZA {
	/**
	 * One shared handler serves both reading and writing.
	 */
	private static XMLHandler xmlHandler = new XMLHandler();

	public MELVOZA() {
	}
	/**
	 * Merging must run before sessions are collected, so that the shared Session objects are
	 * allocated rather than the ones they replaced. A session shared by two groups is collected
	 * twice, and the second visit is skipped because allocateSession ignores sessions already
	 * marked allocated.
	 */
	public static Allocation loadXML(String file) throws ParserConfigurationException {
		Document doc = null;
		try {
			doc = xmlHandler.readXML(file);
		} catch (ParserConfigurationException e) {
			throw e;
		}
		
		List<Feature> features = xmlHandler.loadFeatures(doc);
		
		List<Building> buildings = xmlHandler.loadBuildings(doc);
		
		List<Course> courses = xmlHandler.loadCourses(doc);
		
		mergeSessionsByTeacher(courses);
		
		List<Session> sessions = new ArrayList<Session>();
		
		for(Course c: courses){
			for(Session s : c.getSessions()){
				sessions.add(s);
			}
		}
		
		allocateSessions(buildings, sessions);
		
		return new Allocation(courses, buildings, features);
	}
	// Allocate each of the provided sessions to an available room that meets all their requirements.
	public static void allocateSessions(List<Building> locations, List<Session> sessions) {
		// Sorting by start time lets earlier sessions claim rooms first within each pass. The list
		// is sorted in place, so the caller's order changes.
		Collections.sort(sessions, new Session.StartTimeComparator());
		
		// Highest priority: Course with room requirements
		for(Session session : sessions) {
			// A session that fails here is retried in the later passes, so its failure message can
			// be printed up to three times.
			if(session.hasLocationRequirements()) {
				try{
					allocateSession(locations, session);
				}catch(AllocationException e){
					System.out.println(e.getMessage());
				}
			}
		}
		
		// Middle Priority: Course with feature requirements
		for(Session session : sessions) {
			if(!session.getRequeriments().isEmpty()) {
				try{
					allocateSession(locations, session);
				}catch(AllocationException e) {
					System.out.println(e.getMessage());
				}
			}
		}
		
		// Lowest Priority: Course with no requirements
		for(Session session : sessions) {
			// This pass visits every session, and sessions already placed return immediately
			// inside allocateSession.
			try {
				allocateSession(locations, session);
			}catch(AllocationException e) {
				System.out.println(e.getMessage());
			}
		}
		
	}
	
	//Auxiliary function. Allocate a particular session.
	public static void allocateSession(List<Building> locations, Session session) throws AllocationException{
		// A required room takes precedence. A session that requires only a building takes the
		// other path, which limits its search to that building.
		try{
			if(!session.getAllocated()){
				if(session.getRequiredRoom() == null){
					allocateSessionWithoutRoomRequirement(locations, session);
				}else{
					allocateSessionWithLocationRequirement(locations, session);
				}
			}
		}catch(AllocationException e){
			throw e;
		}
	}

	/*
	 * Handles the rooms with room requirements.
	 * 
	 * The main difference in this method is that only a specific
	 * room should be analyzed instead of the rooms in a building.
	 * In all other aspects the implementation is the same
	 * 
	 */
	
	private static void allocateSessionWithLocationRequirement(List<Building> buildings, Session session) throws AllocationException {
		// getRoom already checks availability and requirements, so null means there is no suitable
		// room; the compareRequirements call repeats that check.
		Room requiredRoom = getRoom(buildings, session);
		boolean roomHasRequirements;
		if (requiredRoom != null) {
			roomHasRequirements = requiredRoom.compareRequirements(session.getRequeriments(), session.getNumberOfStudents());
		}
		else {
			roomHasRequirements = false;
		}
		if (roomHasRequirements) {
			List<Session> allocatedRoomSessions = new ArrayList<>();
			// The sessions are copied because handleConflict removes and adds sessions on the
			// room's live list, which would break iteration over it.
			allocatedRoomSessions.addAll(requiredRoom.getSessions());
			if (allocatedRoomSessions.isEmpty()) {
				session.setRoomAllocation(requiredRoom);
				requiredRoom.addSession(session);
			} else {
				boolean conflict = false;
				for (Session allocatedSession : allocatedRoomSessions) {
					// Once handleConflict has given the room to this session, the remaining
					// allocated sessions are no longer examined.
					if(!session.getAllocated()){
						if (allocatedSession.checkConflict(session)) {
							conflict = true;
							try{
								handleConflict(buildings, session, allocatedSession, requiredRoom);	
							}catch(AllocationException e) {
								throw new AllocationException("Could not allocate session: " + "conflict with another session " + session.toString());
							}
						}
					}
				}
				// When there was a conflict, the session can only be placed by handleConflict
				// displacing the occupant; otherwise it stays unplaced and the method fails.
				if(!conflict){
					session.setRoomAllocation(requiredRoom);
					requiredRoom.addSession(session);
				}else if(!session.getAllocated()){
					throw new AllocationException("Could not allocate session: " + "conflict with another session " + session.toString());
				}
			}
			try{
				// Sisters go into the same room after the session is placed. If they conflict, the
				// exception propagates while this session stays allocated.
				allocateSisterSessions(buildings, requiredRoom, session);
			}catch(AllocationException e){
				throw e;
			}


		} else {
			throw new AllocationException("Room don't satisfies requirements of session " + session.toString());
		}
	}
	
	
	/**
	 * Searches candidate rooms in building order and takes the first one that fits, has no
	 * conflict left unresolved and can also host the session's sister sessions.
	 */
	private static void allocateSessionWithoutRoomRequirement(List<Building> locations, Session session) throws AllocationException{
		List <Room> rooms = new ArrayList<>();
		AllocationException except = null;
		// With a required building, only the rooms of the matching building are tried. If no
		// building matches, the list stays empty and the method throws the generic message.
		if(session.getRequiredBuilding() != null) {
			for(Building building : locations) {
				if(building.getIdentifier().equals(session.getRequiredBuilding())) {
					rooms = building.getRooms();
				}
			}
		} else {
			rooms = new ArrayList<>();
			for(Building building : locations) {
				rooms.addAll(building.getRooms());
			}
		}
		for(Room room : rooms){ // Check room requirements
			boolean roomHasRequirements = room.compareRequirements(session.getRequeriments(), session.getNumberOfStudents());	
			// The allocated check stops the search at later rooms once handleConflict has placed
			// the session in an earlier iteration.
			if(!session.getAllocated() && room.getAvailableForAllocation() && roomHasRequirements){
				List<Session> allocatedRoomSessions = new ArrayList<>(room.getSessions());
				boolean conflict = false;
				for (Session allocatedSession : allocatedRoomSessions) {
					if(allocatedSession.checkConflict(session)){
						// An exception from placing a displaced session again propagates straight
						// out and skips the remaining rooms.
						handleConflict(locations, session, allocatedSession, room);
						conflict = true;
					}
				}
				// Any conflict moves on to the next room, even when handleConflict just gave this
				// room to the session; the allocated check above then skips every later room.
				if(conflict) continue;
				try{
					// Sisters are placed before this session, so their conflict check does not see
					// it. If they fail, the failure is remembered and the next room is tried.
					allocateSisterSessions(locations, room, session);
					room.addSession(session);
					session.setRoomAllocation(room);
					session.setAllocated(true);
					break;
				}catch (AllocationException e) {
					except = e;
					continue;
				}
				
			}
		}
		// The last sister failure is reported in preference to the generic message.
		if(!session.getAllocated()) {
			if(except != null) {
				throw except;
			}
			throw new AllocationException(
					"couldn't find a room to allocate session " + session.toString());
		}
	}
	/*
	 * Resolves a conflict between an incoming session and a session
	 * already allocated to the room.
	 * 
	 * If the allocated session has feature requirements but no
	 * location, and the incoming session has more students, the
	 * incoming session takes the room and the allocated session
	 * is allocated again.
	 */
	private static void handleConflict(List<Building> buildings, Session session, Session allocatedSession, Room room) throws AllocationException {
		// Only an occupant with feature requirements and no location requirement can be displaced,
		// and only by a strictly larger session. Example: 40 students against 25 takes the room,
		// while 25 against 25 leaves both as they are and the caller treats it as a conflict.
		if(!allocatedSession.hasLocationRequirements() && !allocatedSession.getRequeriments().isEmpty()){
			if(session.getNumberOfStudents() > allocatedSession.getNumberOfStudents()){
				session.setRoomAllocation(room);
				
				// Placement must be cleared before allocateSession runs again, because that method
				// skips sessions still marked allocated.
				allocatedSession.setBuildingId(null);
				allocatedSession.setRoomId(null);
				allocatedSession.setAllocated(false);
				
				room.removeSession(allocatedSession);
				room.addSession(session);
				try {
					// If the displaced session cannot be placed again, the exception propagates
					// but the incoming session keeps the room.
					allocateSession(buildings, allocatedSession);
				} catch(AllocationException e) {
					throw e;
				}
			}
		}
	}
	
	// Allocates all sisterSessions of a new allocated session,
	// but those with location requirements, which are allocated on their own.
	private static void allocateSisterSessions(List<Building> locations, Room room, Session session) throws AllocationException{
		// All sisters are checked first and placed only when none conflicts, so a failure leaves
		// the room unchanged.
		boolean hasConflict = false;
		List<Session> sisterSessions = session.getSisterSessions();
		for(Session sister : sisterSessions) {
			if(sister.hasLocationRequirements()) continue;
			List<Session> allocatedSessions = room.getSessions();
			for(Session allocatedSession : allocatedSessions) {
				if(allocatedSession.checkConflict(sister)) hasConflict = true;
			}
		}
		if (!hasConflict) {
			for(Session sister : sisterSessions) {
				if(sister.hasLocationRequirements()) continue;
				// The ids are set directly rather than through setRoomAllocation, so
				// room.getBuilding() must already be non-null here.
				sister.setBuildingId(room.getBuilding().getIdentifier());
				sister.setRoomId(room.getIdentifier());
				room.addSession(sister);
				sister.setAllocated(true);
			}
		} else {
			throw new AllocationException("Sister sessions encountered an conflict. ");
		}
	}
	
	// Get the room required by session in the given building.
	

	private static Room getRoom(List<Building> buildings, Session session) {
		// A null building requirement searches every building. The method returns the first
		// available room with the required id that also meets capacity and features.
		Identifier requiredBuildingId = session.getRequiredBuilding();
		Identifier requiredRoomId = session.getRequiredRoom();
		
		for (Building building: buildings) {
			// This is called for every building before the filter, so it sets each room's building
			// back-reference as a side effect.
			List<Room> buildingRooms = building.getRooms();
			if (requiredBuildingId == null || building.getIdentifier().equals(requiredBuildingId)) {

				for (Room room: buildingRooms) {
					if (room.getAvailableForAllocation() && room.getIdentifier().equals(requiredRoomId)) {
						if (room.compareRequirements(session.getRequeriments(), session.getNumberOfStudents())) {
							return room;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Groups that share a professor end up holding the same Session object for any slot with the
	 * same start time and weekday, so that slot is allocated only once.
	 */
	public static void mergeSessionsByTeacher(List<Course> courses){
		List<Group> groups = new ArrayList<>();
		
		for(Course c : courses){
			groups.addAll(c.getGroups());
		}
		
		for(Group group : groups){
			List<Group> commonGroups = new ArrayList<>();
			for(Group g : groups){
				// Identifier references are compared, so only the same identifier object counts as
				// the same group.
				if(g.getID()!=group.getID()){ // NEED TO VERIFY BY IDENTIFIER
					boolean match = false;

					// A group matches when any of its professors equals the first professor of the
					// current group. A current group without professors matches nothing.
					for(String s : g.getProfessors()){
						boolean innermatch = true;
						// Only the first professor of the group is compared
						for(String p : group.getProfessors()){
							if(s.equals(p)){
								innermatch = true;
								match = true;
							}else{
								match = false;
								innermatch = false;
							}
							break;
						}
						if(match) break;
					}
					
					if(match) commonGroups.add(g);
				}
			}
			
			for(Group g : commonGroups){
				
				// Replacements go into a copy at gS's position, then g's list is cleared and
				// refilled from it, so that slot holds the current group's session object.
				ArrayList<Session> sessions = new ArrayList<>(g.getSessions());
				for(Session groupS : group.getSessions()){
					for(Session gS : g.getSessions()){
						// When g later becomes the current group, both lists hold the same object
						// at that slot, so the gS != groupS test skips it.
						if(gS != groupS && Hour.Equal(gS.getStartTime(),groupS.getStartTime()) && gS.getWeekday() == groupS.getWeekday()){
							sessions.set(g.getSessions().indexOf(gS), groupS);
							System.out.println("Merge: " + group.toString() + "," + g.toString());
						}
						
					}
				}
				g.getSessions().clear();
				for(Session s : sessions)
					g.addSession(s);
			}
		}
		
	}

	/**
	 * Writing is delegated to the shared handler, and an IOException is passed on to the caller.
	 */
	public static void createXML(Allocation allocation, String filename) throws IOException{
		xmlHandler.createFile(allocation, filename);
	}
}
