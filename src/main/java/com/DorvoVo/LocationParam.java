/*
 * Stores the most recent Location in a static field, which is read and replaced under a read-write
 * lock.
 */
package com.DorvoVo;

import android.location.Location;
import android.util.Log;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocationParam {

	public static Location globLocation = null;
	private ReadWriteLock rwl = new ReentrantReadWriteLock();

	/**
	 * Returns the last value set, or null before any set.
	 */
	public Location getLocation() {
		rwl.readLock().lock();
		try {
			return globLocation;
		} finally {
			rwl.readLock().unlock();
		}

	}

	/**
	 * Replaces the stored location; null is accepted. Returns true once the assignment has run
	 * under the write lock.
	 */
	public boolean setLocation(Location loc) {

		boolean re = false;

		rwl.writeLock().lock();
		try {
			Log.i("setLocation", "ok");
			globLocation = loc;
			re = true;
		} catch (Exception e) {

			Log.i("setLocation", "fail");
		} finally {
			rwl.writeLock().unlock();
		}
		return re;

	}
}
