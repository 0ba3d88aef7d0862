/*
 * Contract for one part of an Android Service: lifecycle callbacks, receiving the service, and
 * isTarget to claim an incoming intent.
 */
package gn.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public interface ServicePiece {
	void onCreate();

	void onDestroy();

	int onStartCommand(Intent intent, int flags, int startId);

	boolean isTarget(Intent intent);

	void setService(Service service);

	IBinder onBind(Intent intent);
}
