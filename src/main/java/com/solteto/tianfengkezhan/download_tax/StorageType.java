/*
 * Bean for one storage location; available and size are long, so byte counts past the int limit of
 * about 2.1 GB fit. Only storage and available have getters; type, size and enable have setters
 * only.
 */
package com.solteto.tianfengkezhan.download_tax;

/**
 * A storage location with its free and total bytes.
 */
public class StorageType {
	private String storage;
	private String type;
	private long available;
	private long size;
	private boolean enable;

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getAvailable() {
		return available;
	}

	public void setAvailable(long available) {
		this.available = available;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
