package com.prirario.retailtherapy.model.server;

/**
 * The Class ShopKey.
 */
public class ShopKey {

	/** The shop owner id. */
	private int shopOwnerId;

	/** The shop id. */
	private int shopId;

	/** The shop owner name. */
	private String shopOwnerName;

	/**
	 * Instantiates a new shop key.
	 */
	public ShopKey() {

	}

	/**
	 * Instantiates a new shop key.
	 *
	 * @param shopOwnerId            the shop owner id
	 * @param shopId            the shop id
	 * @param shopOwnerName            the shop owner name
	 */
	public ShopKey(int shopOwnerId, int shopId, String shopOwnerName) {
		this.shopOwnerId = shopOwnerId;
		this.shopId = shopId;
		this.shopOwnerName = shopOwnerName;
	}

	/**
	 * Gets the shop owner id.
	 *
	 * @return the shop owner id
	 */
	public int getShopOwnerId() {
		return shopOwnerId;
	}

	/**
	 * Gets the shop id.
	 *
	 * @return the shop id
	 */
	public int getShopId() {
		return shopId;
	}

	/**
	 * Gets the shop owner name.
	 *
	 * @return the shop owner name
	 */
	public String getShopOwnerName() {
		return shopOwnerName;
	}

	/**
	 * Sets the shop owner id.
	 *
	 * @param id
	 *            the new shop owner id
	 */
	public void setShopOwnerId(int id) {
		shopOwnerId = id;
	}

	/**
	 * Sets the shop id.
	 *
	 * @param id
	 *            the new shop id
	 */
	public void setShopId(int id) {
		shopId = id;
	}

	/**
	 * Sets the shop owner name.
	 *
	 * @param shopOwnerName
	 *            the new shop owner name
	 */
	public void setShopOwnerName(String shopOwnerName) {
		this.shopOwnerName = shopOwnerName;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only the two ids feed the hash, matching equals; the owner name is ignored. For example,
		// shopId 2 and owner 5 give 31*(31+2)+5 = 1028.
		final int prime = 31;
		int result = 1;
		result = prime * result + shopId;
		result = prime * result + shopOwnerId;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a ShopKey.
		if (getClass() != obj.getClass())
			return false;
		ShopKey other = (ShopKey) obj;
		if (shopId != other.shopId)
			return false;
		if (shopOwnerId != other.shopOwnerId)
			return false;
		return true;
	}

}
