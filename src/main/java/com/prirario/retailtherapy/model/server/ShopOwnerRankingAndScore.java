/*
 * Filled only through setters, with no getters; Gson writes the five keys and sets the fields
 * directly when reading.
 */
package com.prirario.retailtherapy.model.server;

import com.google.gson.annotations.SerializedName;

/**
 * One team's line in a scores file; GamePersistence.loadGameScore reads it back.
 */
public class ShopOwnerRankingAndScore {
	/**
	 * Counts from 0: ScoringTest reads ranking 0 for the team with the higher round score.
	 */
	@SerializedName("ranking")
	private int ranking;
	@SerializedName("shopOwnerId")
	private int shopOwnerId;
	@SerializedName("shopOwnerName")
	private String shopOwnerName;
	@SerializedName("gameScore")
	private double gameScore;
	@SerializedName("roundScore")
	private double roundScore;

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setShopOwnerId(int shopOwnerId) {
		this.shopOwnerId = shopOwnerId;
	}

	public void setShopOwnerName(String shopOwnerName) {
		this.shopOwnerName = shopOwnerName;
	}

	public void setGameScore(double gameScore) {
		this.gameScore = gameScore;
	}

	public void setRoundScore(double roundScore) {
		this.roundScore = roundScore;
	}
}
