/*
 * Groups several ServicePiece objects behind one ServicePiece so that a single Service can forward
 * its callbacks here. onCreate, onDestroy and setService reach every piece in insertion order.
 * onStartCommand stops at the first piece that claims the intent, and onBind stops at the first
 * piece that returns a binder.
 */
package gn.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public class ServicePieceManager implements ServicePiece, ServicePieceContainer {
	private ArrayList<ServicePiece> mPieces = new ArrayList<ServicePiece>();
	private Service mService;

	@Override
	public void add(ServicePiece piece) {
		mPieces.add(piece);
		// A piece added after setService still receives the stored service.
		if (mService != null) {
			piece.setService(mService);
		}
	}

	@Override
	public void remove(ServicePiece piece) {
		mPieces.remove(piece);
	}

	@Override
	public void onCreate() {
		for (ServicePiece piece : mPieces) {
			piece.onCreate();
		}
	}

	@Override
	public void onDestroy() {
		for (ServicePiece piece : mPieces) {
			piece.onDestroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (ServicePiece piece : mPieces) {
			if (piece.isTarget(intent)){
				return piece.onStartCommand(intent, flags, startId);
			}
		}
		// If no piece claims the intent, the service is not restarted after the system kills it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public boolean isTarget(Intent intent) {
		return false;
	}

	@Override
	public void setService(Service service) {
		mService = service;
		for (ServicePiece piece : mPieces) {
			piece.setService(mService);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ib;
		for (ServicePiece piece : mPieces) {
			ib = piece.onBind(intent);
			if (ib != null) {
				return ib;
			}
		}
		return null;
	}

}
