/*
 * Service-side Binder for the ObjectWrapper interface, registered under one descriptor string. The
 * static asInterface turns any IBinder into an ObjectWrapper. Apart from the interface-descriptor
 * query, every transaction code goes to Binder's default handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ObjectWrapperStub extends Binder
  implements ObjectWrapper
{
  public ObjectWrapperStub()
  {
    // Registers this object as the local interface for the descriptor, so asInterface in the same
    // process gets it back directly instead of through a proxy.
    attachInterface(this, "com.google.android.youtube.player.internal.dynamic.IObjectWrapper");
  }

  public static ObjectWrapper asInterface(IBinder binder)
  {
    ObjectWrapper wrapper;
    // A null binder yields null, a binder in the same process yields its local object, and any
    // other binder is wrapped in a proxy.
    if (binder == null) {
      wrapper = null;
    }
    else {
      IInterface localInterface = binder.queryLocalInterface("com.google.android.youtube.player.internal.dynamic.IObjectWrapper");
      if ((localInterface != null) && ((localInterface instanceof ObjectWrapper))) {
        wrapper = (ObjectWrapper)localInterface;
      } else {
        wrapper = new ObjectWrapperProxy(binder);
      }
    }
    return wrapper;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled;
    switch (code)
    {
    case IBinder.INTERFACE_TRANSACTION:
      // interface transaction: answer with the descriptor
      reply.writeString("com.google.android.youtube.player.internal.dynamic.IObjectWrapper");
      handled = true;
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }
}
