package unnamed;

import android.os.RemoteException;

/**
 * Map stand-in (the map service can't be had here): the unchecked error a map call throws when
 * the map service fails.
 */
public class MapRemoteError extends RuntimeException {
	public MapRemoteError(RemoteException e) {
		super(e);
	}
}
