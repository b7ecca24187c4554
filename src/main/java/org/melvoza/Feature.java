/*
 * A feature of a room or session, identified by an identifier, with a hidden flag that only
 * affects its rendering.
 */
package org.melvoza;

public class Feature {
	private boolean hidden;
	private Identifier identifier;

	public Feature(Identifier Id, boolean hidden) {
		this.identifier = Id;
		this.hidden = hidden;
	}
	
	public Identifier getIdentifier() {
		return this.identifier;
	}
	
	public Boolean isHidden() {
		return this.hidden;
	}

	@Override
	public String toString() {
		String output = new String("<feature ");
		output += identifier.toString();
		if(hidden) output += " hidden=\"true\"";
		output+=" />";
		return output;
		}
	
	/**
	 * Equality uses the identifier alone and ignores the hidden flag; subclasses also pass the
	 * type check. Room.compareRequirements and Session.getSisterSessions depend on this through
	 * contains and containsAll.
	 */
	@Override
    public boolean equals(Object object ){
        if (object == null )
            return false;
        if (!Feature.class.isAssignableFrom(object.getClass()))
            return false;
        Feature otherObject = (Feature)object;
        if (!this.identifier.equals(otherObject.getIdentifier()))
            return false;
        return true;
    }



}
