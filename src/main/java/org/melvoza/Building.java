/*
 * Groups rooms under one identifier and renders them as a building element.
 */
package org.melvoza;

import java.util.ArrayList;
import java.util.List;

public class Building {
	private List<Room> rooms;
	private Identifier identifier;
	

	public Building(Identifier identifier) {
		this.identifier = identifier;
		this.rooms = new ArrayList<Room>();
	}
	
	public void addRoom(Room room) {
		rooms.add(room);
	}
	
	/**
	 * Each call points every room's back-reference at this building before returning the live
	 * list. Session.setRoomAllocation reads room.getBuilding(), so rooms should be fetched through
	 * here first.
	 */
	public List<Room> getRooms() {
		for(Room room : rooms) {
			room.setBuilding(this);
		}
		return rooms;
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		String output = new String("<building " + identifier.toString() + ">\n");
		for(Room room : rooms) {
			output += room.toString() + "\n";
		}
		output += "</building>";
		return output;
	}

	
}
