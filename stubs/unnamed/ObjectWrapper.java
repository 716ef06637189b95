package unnamed;

import android.os.IInterface;

/**
 * Stand-in for the YouTube player library's internal IObjectWrapper Binder interface, which
 * ObjectWrapperStub and ObjectWrapperProxy implement.
 */
public interface ObjectWrapper extends IInterface {
}
