/*
 * Declares the calls bound clients make on the music service and a Stub that only links a local
 * binder to that same object. Stub implements none of the calls, so a subclass supplies them, and
 * asInterface hands a client the object itself by casting what queryLocalInterface finds under the
 * descriptor.
 */
package com.galbetra.common;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.galbetra.model.MusicInformationObject;

import java.util.List;

/**
 * The music service's interface as bound clients see it. The service runs in the app's own
 * process, so the binder is the service's local stub and no call is marshalled.
 */
public interface IApodMusicService extends IInterface {
	void stop() throws RemoteException;
	void setInit(List<MusicInformationObject> mList, int currentPostion) throws RemoteException;
	void seek(int currentTime) throws RemoteException;
	void PlayListAuto() throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void onPrev() throws RemoteException;
	void onNext() throws RemoteException;
	void initPlayList() throws RemoteException;
	void init(Uri mUri) throws RemoteException;
	void currentMode(int mode) throws RemoteException;
	void PlayListSuffle() throws RemoteException;
	void playTo(int currentTime) throws RemoteException;
	MusicInformationObject getCurrentPlayObject() throws RemoteException;
	int getCurrentPlayBackPosition() throws RemoteException;
	int getCurrentMode() throws RemoteException;
	int getMusicPlayerStatus() throws RemoteException;
	int getSessionId() throws RemoteException;
	int getCurrentPlayCount() throws RemoteException;
	int getTotalPlayListCount() throws RemoteException;

	public static abstract class Stub extends Binder implements IApodMusicService {
		private static final String DESCRIPTOR = "com.galbetra.common.IApodMusicService";

		/**
		 * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
		 * find it again.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null, and a binder from another process has no local interface, so
		 * the lookup and therefore the result are null there too.
		 */
		public static IApodMusicService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IApodMusicService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
