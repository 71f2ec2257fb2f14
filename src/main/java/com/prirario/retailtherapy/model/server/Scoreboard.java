/*
 * Holds a single integer id, exposed read-only through GetId.
 */
package com.prirario.retailtherapy.model.server;

public class Scoreboard {
	private int id;

	public int GetId() {
		return id;
	}
}
