package com.zalsabex.okey.game.model;

import java.io.Serializable;

/**
 * The table the user sat at: its room and chosen bet. isTraining is set by the engine when the
 * user cannot cover the bet.
 */
public class TableData implements Serializable {
	/**
	 * The room object is shared, and it is serialised along with the table.
	 */
	public RoomData room;
	public long betCount;
	public boolean isTraining;

	public TableData(RoomData room, long betCount) {
		this.room = room;
		this.betCount = betCount;
	}
}
